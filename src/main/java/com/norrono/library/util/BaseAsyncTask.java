/*
 * Sends one signed POST off the main thread with OkHttp and reports the outcome on the main
 * thread. The caller picks the Handler or the callback constructor, may set a file map, then calls
 * execute with the mode, the server path and, for single-file mode, a file path. doInBackground
 * builds and sends the body, and leaves an error text in mError when there is no reply.
 * onPostExecute reads that text to report the failure, so the two phases share it.
 */
package com.norrono.library.util;

import android.os.AsyncTask;
import android.os.Handler;

import com.norrono.library.interfaces.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs the signed parameters to the server path params[1]: "post" as a form, "files" with the
 * files of setmFileMap, any other mode with the one file params[2]. A Handler gets what 100 and
 * the whole reply (what -1 and no reply on failure); a callback gets data when err is 0, else
 * msg and err.
 */
public class BaseAsyncTask extends AsyncTask<String, Void, String> {

    private Handler mHandler;
    private HttpRequestCallback mCallback;
    private Map<String, String> mParams;
    private Map<String, String> mFileMap;
    /**
     * Set only on the paths where doInBackground returns null, and read afterwards by
     * onPostExecute.
     */
    private String mError;

    public BaseAsyncTask(Handler handler, Map<String, String> params) {
        this.mHandler = handler;
        this.mParams = params;
    }

    public BaseAsyncTask(Map<String, String> params, HttpRequestCallback callback) {
        this.mParams = params;
        this.mCallback = callback;
    }

    public void setmFileMap(Map<String, String> fileMap) {
        this.mFileMap = fileMap;
    }

    @Override
    protected String doInBackground(String... params) {
        // A sorted copy, so the caller's map never gets the sign entry and the fields go out in
        // name order.
        Map<String, String> form = new TreeMap<>(mParams);
        if (!form.isEmpty()) {
            // The sign is the hash of every other field, because it is worked out before it is
            // added; no sign is sent when there are no parameters.
            form.put("sign", HttpTool.getMd5Crc(form));
        }
        RequestBody body;
        if ("post".equals(params[0])) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // String.valueOf turns a null value into the text null rather than failing.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = builder.build();
        } else {
            // Example: execute("upload", path, "/a/b.jpg") sends one part named file with the name
            // b.jpg; in "files" mode each map key becomes a part name and each value a file path.
            Map<String, String> files = "files".equals(params[0]) ? mFileMap
                    : Collections.singletonMap("file", params[2]);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : form.entrySet()) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // Only "files" mode without a setmFileMap call gets here with null, and then only the
            // form fields are sent.
            if (files != null) {
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    File file = new File(entry.getValue());
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = builder.build();
        }
        Request request = new Request.Builder()
                .url(HttpTool.getServerUrl(HttpTool.BASE_URL + params[1])).post(body).build();
        // Try-with-resources closes the response after the body has been read into a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
            // For a non-2xx reply the error text is the status code and its message, for example
            // 404 Not Found.
            mError = response.code() + " " + response.message();
        } catch (IOException e) {
            mError = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mHandler != null) {
            // The Handler gets the raw reply even when it holds a nonzero err, because only a
            // missing reply counts as failure here.
            mHandler.obtainMessage(result != null ? 100 : -1, result).sendToTarget();
        }
        if (mCallback == null) {
            return;
        }
        if (result == null) {
            // Code 3 marks a transport failure; a reply that is not JSON or has no int err field
            // also gets 3, in the catch below.
            mCallback.onRequestFail(mError, 3);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int err = json.getInt("err");
            if (err == 0) {
                // optString yields an empty string when data is missing, so a success always
                // passes a non-null string.
                mCallback.onRequestSuccess(json.optString("data"));
            } else {
                mCallback.onRequestFail(json.optString("msg"), err);
            }
        } catch (JSONException e) {
            mCallback.onRequestFail(e.getMessage(), 3);
        }
    }
}
