/*
 * URL prefixes for web pages. Two end in "token=" and one in "?", so callers append their query
 * value directly.
 */
package com.bradevik.syj.tool;

public class WebCofing {

    public static final String TRUMPET_URL = "https://open.example/Syj/xuser?";
    public static final String TRANS_URL = "https://open.example/Syj/sell?token=";
    public static final String MY_TRANS_URL = "https://open.example/Syj/sell/my_sell?token=";
}
