/*
 * Fetches a startup tip from the partner API and turns it into an app event. requestFirstOpenTips
 * posts an empty map, so OkHttpUtil adds no sign. On success, the "actionType" field of the
 * returned data is parsed as a second JSON object and passed to BuildTools.eventFunction, and on
 * failure the message is shown as a toast.
 */
package com.bradevik.syj.tool;

import android.content.Context;

import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;

import java.util.HashMap;
import java.util.Map;

public class RequestTools {
    private static RequestTools tools = new RequestTools();

    public static RequestTools getInstance(){
      return tools;
    };

    public void requestFirstOpenTips(final Context context){
        try {
            Map<String,String> parames = new HashMap<>();
            OkHttpUtil.getInstance().postHttp("https://partner.example/api/index/syjtips", parames, new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String requestParam) {
                    try {
                        if(!Tools.getInstance().isEmpty(requestParam)){
                            // requestParam is the response's "data" value, or the whole response
                            // object when there is no "data".
                            Map<String, Object> javaParam = JsonConvertor.getMap(requestParam);
                            String eventValue = Tools.getInstance().getString(javaParam.get("actionType"));
                            Map<String, Object> eventMap = JsonConvertor.getMap(eventValue);
                            BuildTools.getInstance().eventFunction(context,eventMap);
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String requestParam, int failCode) {
                    // Shows the failure text as given, which is an empty string when the response
                    // body was empty.
                    Tools.getInstance().myToast(context,requestParam,true);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}
