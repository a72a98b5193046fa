// Stand-in for the UMeng share and sign-in SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
