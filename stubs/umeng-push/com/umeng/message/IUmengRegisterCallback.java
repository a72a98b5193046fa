// Stand-in for the UMeng push SDK (com.umeng.umsdk:push:6.0.1): see PushAgent.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
