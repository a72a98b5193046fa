// Stand-in for the ipaynow pay plugin (com.ipaynow.plugin), which no registry here serves.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams response);
}
