/*
 * Sends an analytics event to Umeng that carries exactly one key/value attribute, wrapped in a
 * single-entry map.
 */
package com.bradevik.syj.tool;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：一个事件带一个属性
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String eventId, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
