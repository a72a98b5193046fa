/*
 * Helpers for server requests. getServerUrl rewrites the scheme and host of a server address,
 * getMd5Crc builds the sign field that BaseAsyncTask adds, and postRequest sends a blocking form
 * POST through Apache HttpClient. postRequest blocks until the reply is read, so it has to be
 * called off the main thread.
 */
package com.norrono.library.util;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server address, request signature and a blocking form POST.
 */
public class HttpTool {

    /**
     * Prefix that BaseAsyncTask puts in front of its path before passing the address through
     * getServerUrl.
     */
    public static final String BASE_URL = "https://service.example/";

    /**
     * The one server setting: the system property syj.server (scheme://host[:port]) takes the
     * place of scheme://host in every server address; without it an address stays as written.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty("syj.server");
        int start = url.indexOf("://");
        if (TextUtils.isEmpty(server) || start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        // An address with no path after the host becomes the property value alone.
        return server + (end < 0 ? "" : url.substring(end));
    }

    /**
     * MD5 of the parameters sorted by name, as name=value joined by &.
     */
    public static String getMd5Crc(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy fixes the order, so the same parameters give the same hash in any input
        // order. Example: {b=2, a=1} is hashed as a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // StringBuilder appends a null value as the text null.
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return FileUtils.getMD5Str(builder.toString());
    }

    public static String getHzMd5Crc(Map<String, String> params) {
        // Gives the same hash as getMd5Crc for the same map.
        return getMd5Crc(params);
    }

    public static String postRequest(Context context, String url, Map<String, String> params, HttpPost post)
            throws IOException {
        // The given HttpPost is changed in place: its address and its body are replaced.
        post.setURI(URI.create(getServerUrl(url)));
        List<NameValuePair> pairs = new ArrayList<>();
        // A null map sends an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            CloseableHttpResponse response = client.execute(post);
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            // The client is closed in finally, so an exception from execute or from reading the
            // body still releases it.
            client.close();
        }
    }
}
