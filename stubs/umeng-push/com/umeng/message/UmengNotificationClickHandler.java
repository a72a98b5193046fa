// Stand-in for the UMeng push SDK (com.umeng.umsdk:push:6.0.1): see PushAgent. The app sets its own
// handler on PushAgent; the message of a tapped notification goes to dealWithCustomAction (here
// handed on by the run or test), which does nothing unless the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
