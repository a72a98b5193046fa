/*
 * Assembles a request URL whose query string ends with a crc value computed over the sorted
 * parameters plus an optional secret. Callers construct it with a base URL and secret, add
 * parameters with addParam, and read the final URL from toString. Each toString call rebuilds the
 * whole string from the current parameters.
 */
package com.norrono.library.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RestApi {

	/**
	 * The TreeMap keeps parameters sorted by key, so the signed text is the same whatever order
	 * addParam was called in. Adding a key twice keeps the last value.
	 */
	private Map<String, String> params;
	private String url;
	private String secret;

	/**
	 * 创建一个Rest请求。
	 * @param url 请求的资源地址URL。
	 * @param secret 用于签名的密钥。
	 */
	public RestApi(String url, String secret) {
		params = new TreeMap<String, String>();
		this.url = url;
		this.secret = secret;
	}

	/**
	 * 添加请求的参数。
	 * @param key 参数的键值
	 * @param val 参数的值
	 */
	public final void addParam(String key, String val) {
		params.put(key, val);
	}

	/**
	 * 添加请求的参数。
	 * @param key 参数的键值
	 * @param val 参数的值
	 */
	public final void addParam(String key, int val) {
		addParam(key, String.valueOf(val));
	}

	/**
	 * <p>Description: 生成请求资源的URL，并在查询字符串末尾添加"crc"参数，
	 * 用于验证请求的合法性。如果指定了签名密钥，则将其加入签名内容。</p>
	 * @return 返回请求资源的URL。
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(url).append("?");

		StringBuffer signContent = new StringBuffer();
		StringBuffer query = new StringBuffer();
		for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			// The signed text uses raw values while the query uses URL-encoded ones. For example,
			// params b=2 and a=x y sign "a=x y&b=2" followed by the secret, but the query sends
			// a=x+y&b=2&crc=...
			signContent.append(key).append("=").append(params.get(key)).append("&");
			query.append(encode(key)).append("=").append(encode(String.valueOf(params.get(key)))).append("&");
		}

		// 去掉末尾的"&"
		if (signContent.length() > 0) {
			signContent.deleteCharAt(signContent.length() - 1);
		}
		// A null secret signs the parameters alone. With no parameters, the signed text is just
		// the secret, or empty if there is no secret either.
		if (secret != null) {
			signContent.append(secret);
		}
		String sha1 = FileUtils.getSHA1Str(signContent.toString());
		query.append("crc=").append(sha1);

		requestUrl.append(query);
		return requestUrl.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java runtime, so this rethrow only turns the
			// checked exception into an unchecked one.
			throw new RuntimeException(e);
		}
	}
}
