// Stand-in for the ipaynow pay plugin (com.ipaynow.plugin), which no registry here serves.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
