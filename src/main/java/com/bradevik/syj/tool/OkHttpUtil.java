/*
 * Sends HTTP requests through OkHttp for the app and hands the results to HttpRequestCallback
 * listeners. getHttp performs a plain GET and reports straight from OkHttp's worker thread. Both
 * postHttp overloads sign the form fields, add device headers via getPostHead, and decode a JSON
 * envelope in which a "code" of 1 means success. The shared mContext field is reset from the
 * current activity at the start of each POST. It is later read for headers and by callbackMethod,
 * which moves delivery onto that activity's UI thread. Because one instance serves every call, a
 * newer POST replaces mContext before older responses arrive.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {

    /**
     * Created eagerly when the class loads; getInstance still rebuilds it if the field is null.
     */
    private static  OkHttpUtil okHttpUtil = new OkHttpUtil();
    /**
     * Holds the activity captured at the start of each POST, which getPostHead and callbackMethod
     * read afterwards. Both cast it to Activity, and getHttp never sets it.
     */
    private Context mContext;
    private static Gson gson = new Gson();
    /**
     * Relative paths are appended to this base, so a path such as "api/list" becomes this base
     * followed by "api/list".
     */
    private String mUrl = "https://service.example/";

    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            okHttpUtil = new OkHttpUtil();
        }
        return okHttpUtil;
    }

    /**
     * Sends a GET to mUrl plus inhomeUrl, passed through HttpTool.getServerUrl. Both outcomes call
     * the listener directly on OkHttp's background thread, not the UI thread. A non-2xx status
     * reports response.message() with code 3, and a 2xx body is returned as raw text with no JSON
     * decoding.
     */
    public void getHttp(String inhomeUrl, final HttpRequestCallback callback) {
        try {
            // A fresh client is built per call, so no connection pool or settings are shared
            // between requests.
            OkHttpClient okHttpClient = new OkHttpClient();
            String url = HttpTool.getServerUrl(mUrl + inhomeUrl);
            Request request = new Request.Builder()
                    .url(url).get()
                    .build();
            // enqueue returns at once, and results arrive later on an OkHttp thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        if (callback != null) {
                            // Transport failures such as timeouts or refused connections surface
                            // as the IOException's message with code 3.
                            callback.onRequestFail(e.getMessage(), 3);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (callback != null) {
                            if (!response.isSuccessful()) {
                                callback.onRequestFail(response.message(), 3);
                                return;
                            }
                            // string() reads the whole body and closes it, so it can be called
                            // only once per response.
                            callback.onRequestSuccess(response.body().string());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs and posts a form map. When postValue has entries, a "sign" field is computed over the
     * existing entries and then added to the same map, so the caller's map is changed and the
     * signature never covers itself. An empty or null map is sent without a sign. URLs containing
     * the partner host use HttpTool.getHzMd5Crc instead of getMd5Crc.
     */
    public void postHttp(String url, Map<String, String> postValue, final HttpRequestCallback mCallback) {
        try {
            // This must run before getPostHead, which builds headers from this context.
            mContext = ExitApplication.getInstance().currentActivity();
            FormBody.Builder builder = new FormBody.Builder();
            if (postValue != null && postValue.size() > 0) {
                if (url.contains("https://partner.example")) {
                    String hzUrlSign = HttpTool.getHzMd5Crc(postValue);
                    postValue.put("sign", hzUrlSign);
                } else {
                    String sign = HttpTool.getMd5Crc(postValue);
                    postValue.put("sign", sign);
                }
            }
            if (postValue != null) {
                // Values go through String.valueOf, so a null map value is sent as the text
                // "null".
                for (String key:postValue.keySet()) {
                    builder.add(key, String.valueOf(postValue.get(key)));
                }
            }

            FormBody formBody = builder.build();
            // Any url containing "http" is taken as absolute. Anything else is appended to mUrl,
            // e.g. "user/login" becomes mUrl + "user/login", before getServerUrl processes it.
            String baseUrl = HttpTool.getServerUrl(url.contains("http")?url:mUrl + url);
            Request.Builder requestBuilder = new Request.Builder().url(baseUrl).post(formBody);
            Request request = getPostHead(requestBuilder).build();
            OkHttpClient okHttpClient = new OkHttpClient();
            // Transport failures call the listener directly from OkHttp's thread. Every other
            // outcome goes through callbackMethod and so runs on the UI thread of mContext.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        if (mCallback != null) {
                            mCallback.onRequestFail(e.getMessage(), 3);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String requestResult = "";
                    try {
                        requestResult = response.body().string();
                        // Bodies that are empty, or equal ignoring case to
                        // "SocketTimeoutException" or "noNetwork", are treated as failures before
                        // any JSON parsing. The two marker strings map to localized messages with
                        // code 1. An empty body falls through to the final else and is reported as
                        // an empty message with code 3.
                        if (TextUtils.isEmpty(requestResult) || requestResult.equalsIgnoreCase("SocketTimeoutException") || requestResult.equalsIgnoreCase("noNetwork")) {
                            if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("SocketTimeoutException")) {
                                if (mCallback != null) {
                                    callbackMethod(false, mContext.getString(R.string.connecteError), 1, mCallback);
                                }
                                return;
                            }
                            if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("noNetwork")) {
                                if (mCallback != null) {
                                    callbackMethod(false, mContext.getString(R.string.no_network), 1, mCallback);
                                }
                                return;
                            }
                            if (mCallback != null) {
                                if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("noNetwork")) {
                                    callbackMethod(false, mContext.getString(R.string.no_network), 3, mCallback);
                                } else if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("SocketTimeoutException")) {
                                    callbackMethod(false, mContext.getString(R.string.connecteError), 3, mCallback);
                                } else {
                                    callbackMethod(false, requestResult, 3, mCallback);
                                }
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackMethod(false, e.getMessage(), 3, mCallback);
                        return;
                    }
                    try {
                        // Bare "404" or "500" bodies are replaced by localized server error
                        // messages with code 3.
                        if (requestResult.equalsIgnoreCase("404")) {
                            if (mCallback != null) {
                                callbackMethod(false, mContext.getString(R.string.server404Error), 3, mCallback);
                            }
                            return;
                        }
                        if (requestResult.equalsIgnoreCase("500")) {
                            if (mCallback != null) {
                                callbackMethod(false, mContext.getString(R.string.server500Error), 3, mCallback);
                            }
                            return;
                        }

                        // A body that is not a JSON object throws here and is caught below as a
                        // failure with code 3.
                        JSONObject jsonObject = new JSONObject(requestResult);
                        // A JSON object without a "code" key triggers no callback at all.
                        if(jsonObject.has("code")){
                            // Code 1 is success, and the "data" value is delivered as its string
                            // form, e.g. {"code":1,"data":{"id":7}} yields {"id":7}. Without
                            // "data", the whole object is delivered.
                            if (jsonObject.getInt("code") == 1) {
                                if (jsonObject.has("data")) {
                                    Object object = jsonObject.get("data");
                                    callbackMethod(true, object.toString(), 0, mCallback);
                                }else{
                                    callbackMethod(true,jsonObject.toString(), 0, mCallback);
                                }
                            } else {
                                // Other codes are passed on as the fail code, with "info" as the
                                // message when present and the raw body otherwise, e.g.
                                // {"code":0,"info":"x"} reports "x" with code 0.
                                if (jsonObject.has("info")) {
                                    String info = jsonObject.getString("info");
                                    int code = jsonObject.getInt("code");
                                    if (mCallback != null) {
                                        callbackMethod(false, info, code, mCallback);
                                    }
                                } else {
                                    callbackMethod(false, requestResult, jsonObject.getInt("code"), mCallback);
                                }
                            }
                        }
                    } catch (Exception e) {
                        callbackMethod(false, e.getMessage(), 3, mCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow for an entity. The object is serialized with Gson, converted to a
     * string map by JsonConvertor.getTreeMap, signed with getMd5Crc whatever the host, and posted
     * to mUrl plus url. Responses are handled differently from the map overload: marker-string and
     * 404/500 failures call the listener directly on OkHttp's thread, an empty body or a read
     * error reaches no callback, and a non-1 code without "info" is not reported.
     */
    public void postHttp(String url, HttpParamsEntity httpParamsEntity, final HttpRequestCallback mCallback) {
        try {
            mContext = ExitApplication.getInstance().currentActivity();
            FormBody.Builder builder = new FormBody.Builder();
            // Only fields that Gson serializes become form fields, and with Gson's defaults null
            // fields are left out.
            String jsonUrl = gson.toJson(httpParamsEntity);
            Map<String, String> postValue = JsonConvertor.getTreeMap(jsonUrl);
            if (postValue != null && postValue.size() > 0) {
                String sign = HttpTool.getMd5Crc(postValue);
                postValue.put("sign", sign);
            }
            if (postValue != null) {
                for (String key : postValue.keySet()) {
                    builder.add(key, String.valueOf(postValue.get(key)));
                }
            }
            FormBody formBody = builder.build();
            String baseUrl = HttpTool.getServerUrl(mUrl + url);
            Request.Builder requestBuilder = new Request.Builder().url(baseUrl).post(formBody);
            Request request = getPostHead(requestBuilder).build();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        if (mCallback != null) {
                            mCallback.onRequestFail(e.getMessage(), 3);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String requestResult = "";
                    try {
                        requestResult = response.body().string();
                        if (TextUtils.isEmpty(requestResult) || requestResult.equalsIgnoreCase("SocketTimeoutException") || requestResult.equalsIgnoreCase("noNetwork")) {
                            if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("SocketTimeoutException")) {
                                if (mCallback != null) {
                                    mCallback.onRequestFail(mContext.getString(R.string.connecteError), 1);
                                }
                                return;
                            }
                            if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("noNetwork")) {
                                if (mCallback != null) {
                                    mCallback.onRequestFail(mContext.getString(R.string.no_network), 1);
                                }
                                return;
                            }
                            if (mCallback != null) {
                                if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("noNetwork")) {
                                    mCallback.onRequestFail(mContext.getString(R.string.no_network), 3);
                                } else if (!TextUtils.isEmpty(requestResult) && requestResult.equalsIgnoreCase("SocketTimeoutException")) {
                                    mCallback.onRequestFail(mContext.getString(R.string.connecteError), 3);
                                }
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        if (requestResult.equalsIgnoreCase("404")) {
                            if (mCallback != null) {
                                mCallback.onRequestFail(mContext.getString(R.string.server404Error), 3);
                            }
                            return;
                        }
                        if (requestResult.equalsIgnoreCase("500")) {
                            if (mCallback != null) {
                                mCallback.onRequestFail(mContext.getString(R.string.server500Error), 3);
                            }
                            return;
                        }

                        // Success and coded failures still go through callbackMethod and so reach
                        // the listener on the UI thread.
                        JSONObject jsonObject = new JSONObject(requestResult);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 1) {
                                if (jsonObject.has("data")) {
                                    Object object = jsonObject.get("data");
                                    callbackMethod(true, object.toString(), 0, mCallback);
                                }else{
                                    callbackMethod(true,jsonObject.toString(), 0, mCallback);
                                }
                            } else {
                                if (jsonObject.has("info")) {
                                    String info = jsonObject.getString("info");
                                    int code = jsonObject.getInt("code");
                                    callbackMethod(false, info, code, mCallback);
                                }
                            }
                        }
                    } catch (Exception e) {
                        callbackMethod(false, e.getMessage(), 3, mCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers one result on the UI thread of mContext, where isSuccess selects onRequestSuccess
     * with paramValue or onRequestFail with paramValue and failCode. If mContext is null or not an
     * Activity, the cast throws, the error is only printed, and the listener is never called.
     */
    private void callbackMethod(final boolean isSuccess, final String paramValue, final int failCode, final HttpRequestCallback callback) {
        try {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isSuccess) {
                            if (callback != null) {
                                callback.onRequestSuccess(paramValue);
                            }
                        } else {
                            if (callback != null) {
                                callback.onRequestFail(paramValue, failCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the app's identifying headers and returns the same builder. If a step fails part way,
     * e.g. at the screen lookup when mContext is not an Activity, the headers added so far are
     * kept and the request is still sent without the rest.
     */
    private Request.Builder getPostHead(Request.Builder builder) {
        try {
            builder.addHeader("X-TOKEN", SharePreferenceUtil.getString(mContext, "data_tag", "token_key"));
            builder.addHeader("X-VERSION", Util.getVersionName(mContext));
            builder.addHeader("X-CHANNEL", Util.getChannelNumber(mContext));
            // header() replaces any existing values for the name, so the request carries a single
            // X-VERSION despite the addHeader above.
            builder.header("X-VERSION", Util.getVersionName(mContext));
            builder.addHeader("X-MODEL", Build.MODEL);
            builder.addHeader("X-SYSTEM", Build.VERSION.SDK_INT + "");
            DisplayMetrics dm = Util.getWindowsInfo((Activity) mContext);
            // Sends the screen size as width_height in pixels, e.g. "1080_1920".
            builder.addHeader("X-SCREEN", dm.widthPixels + "_" + dm.heightPixels);
            String device = Util.getDevice(mContext);
            TextUtils.isEmpty(device);
            // Appending "" turns a null device into the text "null" rather than passing null to
            // addHeader, which OkHttp rejects.
            builder.addHeader("X-DEVICE", device + "");
            builder.addHeader("X-SDK-ID", "10001");
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
            return builder;
        }
    }

    /**
     * Posts an empty form to mUrl plus url with the standard headers. The response body is read
     * and closed, and transport failures are ignored.
     */
    public void getVerifyCode(String url, final ImageView imageView) {
        try {
            mContext = ExitApplication.getInstance().currentActivity();
            // post() needs a non-null body, so an empty FormBody is built for it.
            FormBody.Builder builder = new FormBody.Builder();

            FormBody formBody = builder.build();
            String baseUrl = HttpTool.getServerUrl(mUrl + url);
            Request.Builder requestBuilder = new Request.Builder().url(baseUrl).post(formBody);
            Request request = getPostHead(requestBuilder).build();
            okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {

                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    try {
                        String requestResult = response.body().string();
                        TextUtils.isEmpty(requestResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
