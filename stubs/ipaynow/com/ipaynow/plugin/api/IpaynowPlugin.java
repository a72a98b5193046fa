// Stand-in for the ipaynow pay plugin (com.ipaynow.plugin), which no registry here serves.
// Billing is not rebuilt: every payment answers cancelled ("02"); only a test's own call to setPaidForTests makes it answer paid ("00").
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin sInstance = new IpaynowPlugin();
    private static boolean sPaidForTests;
    private ReceivePayResult mReceiver;

    public static IpaynowPlugin getInstance() {
        return sInstance;
    }

    public static void setPaidForTests(boolean paid) {
        sPaidForTests = paid;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String orderInfo) {
        ResponseParams response = new ResponseParams();
        response.respCode = sPaidForTests ? "00" : "02";
        mReceiver.onIpaynowTransResult(response);
    }
}
