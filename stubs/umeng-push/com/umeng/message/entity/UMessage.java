// Stand-in for the UMeng push SDK (com.umeng.umsdk:push:6.0.1): see PushAgent. A push message read
// from the JSON that a run or test delivers: body.custom (the custom action) and the extra fields.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) throws JSONException {
        custom = json.getJSONObject("body").optString("custom");
        JSONObject fields = json.optJSONObject("extra");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, fields.getString(key));
            }
        }
    }
}
