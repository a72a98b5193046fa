/*
 * Static helpers for an Android app. They cover gzip compression of byte arrays and files, bitmap
 * and date conversion, size formatting, lenient parsing of loosely typed values, toasts, dialogs
 * and the soft keyboard, network checks, coloured span text, small token and crash files, and
 * device and package queries. The channel string is read from an entry name inside the installed
 * APK and cached in SharePreUtil under a modification-time check; getChannelNumber, getPid and
 * isExistAdvertis all derive from it. The static context is captured once, when the class is first
 * loaded. getFont, checkNetworkState and installApk rely on it, so an activity must be current in
 * ExitApplication at that moment.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dovar.dtoast.DToast;
import com.norrono.library.ExitApplication;
import com.norrono.library.R;
import com.norrono.library.widget.LoadingImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class Util {
	public static int titleStatus;
	/**
	 * Typeface loaded lazily by getFont and then reused for every later call.
	 */
	private static Typeface font;
	/**
	 * Application context of whichever activity ExitApplication reports as current when Util is
	 * initialised, or null if there is none. It is fixed for the life of the class.
	 */
	private static Context context = appContext(ExitApplication.getInstance()
			.currentActivity());

	/**
	 * Maps an activity to its application context, so the static field does not keep the activity
	 * itself alive. A null input passes through as null.
	 */
	private static Context appContext(Context c) {
		return c == null ? null : c.getApplicationContext();
	}
	private static Toast mToast;

	/**
	 * Loads the font file from the assets of the static context on the first call only. Later
	 * calls return the same instance.
	 */
	public static Typeface getFont() {
		if (font == null)
			font = Typeface.createFromAsset(context.getAssets(),
					"fontawesome-webfont.ttf");
		return font;
	}

	/**
	 * 使用gzip进行压缩
	 */
	public static byte[] gzip(byte[] primStr) throws IOException {
		// The gzip stream must be closed before toByteArray, because GZIPOutputStream writes its
		// remaining deflate data and trailer only on finish or close. Reading earlier would give a
		// truncated archive.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(primStr);
		gzip.close();
		out.close();
		return out.toByteArray();
	}

	/**
	 * 使用gzip进行压缩
	 * 
	 * @throws IOException
	 */
	public static void gzip(byte[] data, File childFile) throws IOException {
		// Creates or truncates childFile. Closing the gzip stream also closes out, so the second
		// close has no further effect.
		FileOutputStream out = new FileOutputStream(childFile);
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		out.close();
	}

	/**
	 * 对文件进行gzip压缩
	 */
	public static void gzip(File source, File target) throws IOException {

		// Copies in 256-byte chunks, so memory use stays fixed whatever the size of the source
		// file.
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = new FileOutputStream(target);
		GZIPOutputStream gzip = new GZIPOutputStream(out);

		byte[] bu = new byte[256];
		int len;
		while ((len = in.read(bu)) != -1) {
			gzip.write(bu, 0, len);
		}
		gzip.close();
		out.close();
		in.close();
	}

	/**
	 * 解压缩
	 */
	public static byte[] gunzip(byte[] rgbytes) throws IOException {

		// Throws an IOException straight away if rgbytes does not start with a gzip header.
		// Otherwise it inflates until read returns -1.
		GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(
				rgbytes));
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] byteCache = new byte[256];
		int len;
		while ((len = gzin.read(byteCache)) != -1) {
			out.write(byteCache, 0, len);
		}
		out.close();
		gzin.close();
		return out.toByteArray();
	}

	/**
	 * 解压缩
	 */
	public static void gunzip(File source, File target) throws IOException {

		// Streams the decompressed data from source into target in 256-byte chunks. target is
		// created or truncated.
		GZIPInputStream gzin = new GZIPInputStream(new FileInputStream(source));
		FileOutputStream out = new FileOutputStream(target);

		byte[] byteCache = new byte[256];
		int len;
		while ((len = gzin.read(byteCache)) != -1) {
			out.write(byteCache, 0, len);
		}
		out.close();
		gzin.close();
	}

	/**
	 * 对文件进行解压缩
	 */
	public static byte[] gunzip(File zipfile) throws IOException {

		// The finally block closes fin even when the GZIPInputStream constructor fails on a bad
		// header, since in that case gzin never exists.
		FileInputStream fin = new FileInputStream(zipfile);
		try {
			GZIPInputStream gzin = new GZIPInputStream(fin);
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] byteCache = new byte[256];
			int len;
			while ((len = gzin.read(byteCache)) != -1) {
				out.write(byteCache, 0, len);
			}
			out.close();
			gzin.close();
			return out.toByteArray();
		} finally {
			fin.close();
		}
	}

	/**
	 * 把图片变成byte[]
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality argument of 100 has no effect. Closing a
		// ByteArrayOutputStream does nothing, and its bytes stay readable afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * 把byte[]变成图片
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		// An empty array returns null without decoding. BitmapFactory also returns null when the
		// bytes are not a decodable image. b itself must not be null.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 获取当前的时间 当前时间strPattern到毫秒
	 * 
	 * @param strPattern
	 * @return
	 */
	public static String getCurrentTime(String strPattern) {
		// Formats the current instant with the default locale and default time zone.
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(strPattern,
				Locale.getDefault());
		return dateFormat.format(now);
	}

	/**
	 * 如：HH:mm:ss
	 * 
	 * @param strPattern
	 * @param time
	 * @return
	 */
	public static String getFormatDate(String strPattern, long time) {
		// time is epoch milliseconds, boxed because SimpleDateFormat.format(Object) accepts any
		// Number. For example, pattern "HH:mm" with time 0 gives "00:00" only when the default
		// zone is UTC.
		SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
		Long timestamp = time;
		return sdf.format(timestamp);
	}

	/**
	 * Parses time with strPattern and returns epoch milliseconds. If parsing fails, the Date made
	 * on the next line is kept, so the result is the current time rather than an error.
	 */
	public static long getStringToTime(String time, String strPattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
		// 解析失败时返回当前时间
		Date oldDate = new Date();
		try {
			oldDate = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldDate.getTime();
	}

	// 取得文件夹大小
	public static long getFolderSize(File file) throws Exception {
		// Recursively sums the lengths of plain files below the folder. The return inside finally
		// discards any exception, so the caller receives the partial sum and never sees a throw. A
		// non-directory or unreadable folder gives 0.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					// 如果下面还有文件
					if (fileList[i].isDirectory()) {
						size = size + getFolderSize(fileList[i]);
					} else {
						size = size + fileList[i].length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return size;
		}
	}

	// 大小单位转换B,KB,MB
	public static String getFileSizeString(String sizeStr) {
		// Uses thresholds in powers of 1024 and always shows two decimals. For example, "512"
		// gives "512.00B", "1536" gives "1.50KB" and "2097152" gives "2.00MB". Null or unparsable
		// input falls to the catch and gives "0B".
		try {
			float size = Float.parseFloat(sizeStr.trim());
			DecimalFormat df = new DecimalFormat("##0.00");
			if (size >= 1024 * 1024) {
				return df.format(size / 1024 / 1024) + "MB";
			} else if (size >= 1024 && size < 1024 * 1024) {
				return df.format(size / 1024) + "KB";
			} else {
				return df.format(size) + "B";
			}
		} catch (Exception e) {
			return "0B";
		}
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Returns the part of getChannel before the first underscore; "a_b_c" gives "a". Because
	 * getChannel falls back to a constant when it finds nothing, this result is not empty in
	 * practice.
	 */
	public static String getChannelNumber(Context context) {
		String channel = "";
		try {
			String channelAll = getChannel(context);
			String[] result = null;
			if (!TextUtils.isEmpty(channelAll)) {
				result = channelAll.split("_");
				if (result != null && result.length > 0)
					channel = result[0];
			}
		} catch (Exception e) {
		}
		return channel;
	}

	/**
	 * Starts from the value cached under "channel_key". The APK is rescanned only when its
	 * lastModified time, stored as a string, differs from the time saved under
	 * "qql_apk_modify_time". A rescan strips the fixed prefix from a matching entry name, so
	 * "META-INF/qtchannel_x_y_z" becomes "x_y_z", and the result is saved back.
	 */
	public static String getChannel(Context ctx) {
		String channel = null;
		String sourceDir = ctx.getApplicationInfo().sourceDir;
		String key = "META-INF/qtchannel_";
		ZipFile zipfile = null;
		try {
			channel = SharePreUtil.getString(ctx, "channel_key");
			File pkgapk = new File(ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName() + "", 0).sourceDir);
			if (pkgapk.exists()) {
				String currentApkLastModifyTimeLong = pkgapk.lastModified() + "";
				// 仅在apk变更后重新读取渠道
				if (!currentApkLastModifyTimeLong
						.equalsIgnoreCase(SharePreUtil.getString(ctx,
								"qql_apk_modify_time"))) {

					// The time is saved before the scan. A scan that fails with IOException is
					// therefore not retried until the APK file changes again.
					SharePreUtil.saveString(ctx,
							"qql_apk_modify_time", currentApkLastModifyTimeLong);
					zipfile = new ZipFile(sourceDir);
					Enumeration<?> entries = zipfile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = ((ZipEntry) entries.nextElement());
						String entryName = entry.getName();
						// The match uses contains, and each hit overwrites channel, so the last
						// matching entry in the zip order wins. If nothing matches, the earlier
						// cached value is kept and saved again.
						if (entryName.contains(key)) {
							channel = entryName.replace(key, "");
							continue;
						}
					}
					SharePreUtil.saveString(ctx, "channel_key", channel);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Used when neither the cache nor the scan produced a value.
		if (TextUtils.isEmpty(channel))
			channel = "F1243";
		return channel;
	}

	/**
	 * Runs the same APK entry scan as getChannel, with the prefix "META-INF/" plus url and no
	 * caching. It returns the remainder of the last matching entry name, or "" when none matches
	 * or the APK cannot be read.
	 */
	public static String getDownFile(Context ctx, String url) {
		String apkName = "";
		String key = "META-INF/" + url;
		String sourceDir = ctx.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		try {
			File pkgapk = new File(ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName() + "", 0).sourceDir);
			if (pkgapk.exists()) {
				zipfile = new ZipFile(sourceDir);
				Enumeration<?> entries = zipfile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = ((ZipEntry) entries.nextElement());
					String entryName = entry.getName();
					if (entryName.contains(key)) {
						apkName = entryName.replace(key, "");
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return apkName;
	}

	/**
	 * Compares the first channel segment against a fixed list without regard to case. A match
	 * returns false and anything else returns true.
	 */
	public static boolean isExistAdvertis(Context ctx) {
		String channel = getChannelNumber(ctx);
		if (channel != null) {
			if (channel.equalsIgnoreCase("baidu")
					|| channel.equalsIgnoreCase("360")
					|| channel.equalsIgnoreCase("maopaotang")
					|| channel.equalsIgnoreCase("163")
					|| channel.equalsIgnoreCase("guanfang")) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * context must be an Activity, because of the cast. The result is the density of the default
	 * display.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		return mDisplayMetrics.density;
	}

	/**
	 * 获取 sessionid header
	 * 
	 * @return
	 */
	public static String getSessionidHeader() {
		// The sign is the SHA-256 hex of "nonce<n>timestamp<t>uuid<u>", but the header carries
		// only nonce, timestamp and sign. The whole string is URL-encoded, so '=' becomes %3D and
		// '&' becomes %26. With nonce 12345678 and timestamp 1000 the result is
		// "nonce%3D12345678%26timestamp%3D1000%26sign%3D" followed by 64 hex characters. Returns
		// null if hashing or encoding throws.
		try {
			long timestamp = System.currentTimeMillis();
			String nonce = getRandomNumber(8);
			String uuid = UUID.randomUUID().toString();
			String signSrc = "nonce" + nonce + "timestamp" + timestamp + "uuid"
					+ uuid;// 拼装出未加密字符串
			String sign = digestSHA256(signSrc);

			StringBuilder sb = new StringBuilder();
			sb.append("nonce");
			sb.append("=");
			sb.append(nonce);
			sb.append("&");
			sb.append("timestamp");
			sb.append("=");
			sb.append(timestamp);
			sb.append("&");
			sb.append("sign");
			sb.append("=");
			sb.append(sign);
			String sessionId = sb.toString();
			return URLEncoder.encode(sessionId, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * 获取随机数
	 * 
	 * @param codeLength
	 * @return
	 */
	public static String getRandomNumber(int codeLength) {
		// Builds codeLength independent decimal digits from SecureRandom and keeps leading zeros,
		// so 8 can give "00419273". Zero or a negative length gives "".
		StringBuffer sb = new StringBuffer();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < codeLength; i++) {
			sb.append(String.valueOf(random.nextInt(10)));
		}
		return sb.toString();
	}

	/**
	 * SHA-256摘要
	 * 
	 * @param paramStr
	 * @return
	 * @throws Exception
	 */
	public static String digestSHA256(String paramStr) throws Exception {
		String retStr = "";
		// Hashes the UTF-8 bytes and returns 64 lowercase hex characters.
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		messageDigest.update(paramStr.getBytes("UTF-8"));
		retStr = byteArrayToHexString(messageDigest.digest());
		return retStr;
	}
	/**
	 * 转换成16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String byteArrayToHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading '1' so a
			// zero pad is kept. Byte 0x0A becomes 266, then "10a", then "0a". Byte -1 masks to
			// 255, becomes 511, then "1ff", then "ff".
			ret += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return ret;
	}

	/**
	 * An instance method, unlike the rest. It returns null when MimeTypeMap knows no type for the
	 * URL's extension.
	 */
	public String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
		}
		return type;
	}

	/**
	 * Fills a fresh DisplayMetrics from the activity's default display.
	 */
	public final static DisplayMetrics getWindowsInfo(Activity activty) {
		DisplayMetrics dm = new DisplayMetrics();
		activty.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Treats null, an empty toString and the literal text "null" in any case as "" and otherwise
	 * returns toString. The other get helpers parse this result.
	 */
	public static String getString(Object object) {
		String result = "";
		if (null != object && !TextUtils.isEmpty(object.toString())
				&& !object.toString().equalsIgnoreCase("null")) {
			try {
				result = object.toString();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 获取整形数据
	 * 
	 */
	public static int getInt(Object object) {
		// Any parse failure gives 0. For example, "12" gives 12, while "1.5", "" and null all give
		// 0.
		int result = 0;
		try {
			if (null != object)
				result = Integer.parseInt(getString(object));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取浮点数据
	 * 
	 */
	public static float getFloat(Object object) {
		// Any parse failure gives 0. For example, "1.5" gives 1.5 and "abc" gives 0.
		float result = 0;
		try {
			if (null != object)
				result = Float.parseFloat(getString(object));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取布尔数据
	 * 
	 */
	public static boolean getBoolean(Object object) {
		// Boolean.parseBoolean gives true only for "true" ignoring case. Every other string,
		// including "1", gives false.
		boolean result = false;
		try {
			if (null != object)
				result = Boolean.parseBoolean(getString(object));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取长整形数据
	 * 
	 */
	public static long getLong(Object object) {
		// Any parse failure gives 0. For example, "9000000000" gives that value and "9e9" gives 0.
		long result = 0;
		try {
			if (null != object)
				result = Long.parseLong(Util.getString(object));
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * 普通的文本提示，使用Toast显示
	 * 
	 * @param text
	 *            提示消息
	 */
	public static void showTextToast(final Context context, final String text) {
		// Returns at once for null or empty text. context must be an Activity; any other context
		// throws ClassCastException in the outer try, and nothing is shown. Posting with
		// runOnUiThread lets callers on background threads use this method.
		try {
			if (TextUtils.isEmpty(text))
				return;
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						DToast.make(context)
								.setText(R.id.tv_content_default, text)
								.setGravity(Gravity.CENTER, 0, 30).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 检查网络状态，同样需要用到ConnectivityManager
	 * 
	 * @return
	 */
	public static boolean checkNetworkState() {
		// Uses the static context. It reports true if either the mobile or the Wi-Fi network is
		// connected, checking mobile first. The toast appears only when there is no
		// ConnectivityManager at all, not when both networks are down.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {

			NetworkInfo mobileNetworkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetworkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
				flag = true;
			} else if (wifiNetworkInfo != null
					&& wifiNetworkInfo.isConnected()) {
				flag = true;
			}
		} else {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 显示软键盘
	 * 
	 * @param txt
	 */
	public static void displaySoftKeyBoard(EditText txt) {
		txt.setFocusable(true);// 这两个属性没有设置，就会出现光标移进去了，但是键盘还没有出现的情况。
		txt.setFocusableInTouchMode(true);
		// requestFocus must come before showSoftInput, since the input method shows only for the
		// view that has focus.
		txt.requestFocus();
		InputMethodManager imm = (InputMethodManager) txt.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txt, 0);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param txt
	 */
	public static void hideKeyboard(EditText txt) {
		txt.setFocusable(false);
		// setFocusableInTouchMode(true) also turns focusable back on, so after focus is cleared
		// the field can still be tapped to edit again.
		txt.setFocusableInTouchMode(true);
		txt.clearFocus();// 直接通过这两个方法隐藏键盘
		InputMethodManager imm = (InputMethodManager) txt.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
	}

	/**
	 * 加载圆圈进度框
	 * 
	 * @param context
	 * @param msg
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Inflates the loading layout without a parent, fills in the tip text, and ties the
		// LoadingImageView timer to the new dialog. The dialog can be dismissed by the back key or
		// an outside touch.
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		LoadingImageView spaceshipImage = (LoadingImageView) v
				.findViewById(R.id.id_loadingImg);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		/* 设置加载信息 */
		tipTextView.setText(msg);
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		spaceshipImage.startTimerTask(loadingDialog);

		/* 设置点击外部可取消 */
		loadingDialog.setCanceledOnTouchOutside(true);
		/* 设置是否可以按'返回'键取消 */
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * 找到根部的Activity
	 * 
	 * @param context
	 * @return
	 */
	public static Activity scanForActivity(Context context) {
		// Walks the getBaseContext chain of ContextWrapper until an Activity appears. It returns
		// null if the chain ends at a context that is not a wrapper, as happens when starting from
		// an application context.
		if (context == null) {
			return null;
		}

		if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		}

		return null;
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	public static void installApk(File file) {
		try {
			if (file != null && file.exists()) {
				Intent it = new Intent();
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setAction(Intent.ACTION_VIEW);
				//判断是否是AndroidN以及更高的版本
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri contentUri = FileProvider.getUriForFile(context,
							context.getApplicationContext().getPackageName()+".provider",
							file);
					it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					it.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					it.setDataAndType(Uri.fromFile(file), getMIMEType(file));
				}
				it.addCategory("android.intent.category.DEFAULT");
				context.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getMIMEType(File file) {
		String type = "";
		String name = file.getName();
		// Takes the text after the last dot, lowercased, so "App.APK" gives "apk". A name without
		// a dot uses the whole name, because lastIndexOf gives -1 and +1 makes it 0.
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length()).toLowerCase();
		type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type;
	}
	
	  
    //获取设备信息
    public static String getDevice(Context context){
        // Returns "<deviceId>-<androidId>". If getDeviceId fails, the left part is "". If Settings
        // throws, the right part stays "". The result is at least "-".
        String str1="";
        String str2="";
        try {
              //获取设备的ID
            str1 = getDeviceId(context);
              //获取androidID
            str2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          } catch (Exception e) {
              e.printStackTrace();
          }
        String deviceInfo=str1+"-"+str2;
        return deviceInfo;
    }
  
    //利用反射获取设备imei号
    public static String getDeviceId(Context context)
    {
        // Calls getDeviceId(int) by reflection with slot 0. Any failure, such as a missing method
        // or a denied permission, falls through and returns "".
        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephonyManager.getClass().getMethod("getDeviceId", new Class[] { int.class });
            return (String) method.invoke(telephonyManager, new Object[] { Integer.valueOf(0) });
        }
        catch (Exception localException) {
        }
        return  "";
    }
  
    public static boolean hasSdcard(){
        // True only when the external storage state is exactly MEDIA_MOUNTED, so read-only media
        // returns false.
        return Environment.getExternalStorageState().equals(
              Environment.MEDIA_MOUNTED);
    }
     
     /**
      * 删除升级包
      */
     public static void deleteApk(File file){
    	 // The boolean result of delete is ignored.
    	 if(null!=file&&file.exists()){
    		 file.delete();
    	 }
     }
     
     /**
      * The body is empty, so calls produce no output.
      */
     public static void printLog(Object msg) {
	}
     
     private static Runnable cancelToastTask = new Runnable() {
         public void run() {
        	 // Requires mToast to have been assigned before the task runs.
        	 mToast.cancel();
         }
     };
     /**
      * 写入崩溃信息到sd卡
      */
	public static void writeSdCardInfo(String message,String pathName){
		// The crash directory and pathName are joined without a separator, so one of them must
		// supply it. The file is overwritten, written in the default charset, and any error is
		// silently dropped.
		try {
			FileUtils fileUtils = new FileUtils();
			String path = fileUtils.getCrashPath();
			FileOutputStream fio=new FileOutputStream(path+pathName);
			fio.write(message.getBytes());
			fio.close();
		} catch (Exception e) {
		}
	}
	/**
	 * 保存token到sd卡
	 * @param message
	 * @param pathName
	 */
	public static void writeTokenSdCard(String message,String pathName){
		// Same write pattern as writeSdCardInfo but into the token directory. An existing file is
		// replaced.
		try {
			FileUtils fileUtils = new FileUtils();
			String path = fileUtils.getTokenPath();
			FileOutputStream fio=new FileOutputStream(path+pathName);
			fio.write(message.getBytes());
			fio.close();
		} catch (Exception e) {
		}
	}
	/**
	 * 删除token
	 * @param pathName
	 */
	public static void deleteTokenSdCard(String pathName){
		// Deletes the token file if it exists. Errors are swallowed.
		try {
			FileUtils fileUtils = new FileUtils();
			String path = fileUtils.getTokenPath();
			File file = new File(path+pathName);
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 读取sd卡中文件的内容
	 * @param fileName
	 * @return
	 */
	public static String readTokenSdCard(String fileName){
		// Sizes the buffer from available(), which for a local file is its remaining length, and
		// decodes it as UTF-8. A missing file or any other failure returns "".
		String res="";
		try{
			FileUtils fileUtils = new FileUtils();
			String path = fileUtils.getTokenPath();
			FileInputStream fin = new FileInputStream(path+fileName);
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * 为一串字符串数据设定字体大小和颜色
	 * @param text1
	 * @param text2
	 * @param textSize1
	 * @param textSize2
	 * @param color1
	 * @param color2
	 * @return
	 */
	public static SpannableString getSpannableString(String text1,String text2,int textSize1,int textSize2,int color1,int color2){
		// The two parts cover ranges [0, len1) and [len1, len1+len2). A zero size or colour means
		// that span is skipped, so colour value 0 cannot be applied here. Sizes are in dip because
		// of the true flag. For example, "Total: " plus "12" styles ranges 0–7 and 7–9.
		SpannableString sbReg = new SpannableString(text1+text2);
		if(textSize1!=0)
		{
			sbReg.setSpan(new AbsoluteSizeSpan(textSize1, true), 0,  text1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(textSize2!=0)
		{
			sbReg.setSpan(new AbsoluteSizeSpan(textSize2, true), text1.length(), text1.length()+text2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(color1!=0)
		sbReg.setSpan(new ForegroundColorSpan(color1), 0,  text1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color2!=0)
		sbReg.setSpan(new ForegroundColorSpan(color2), text1.length(), text1.length()+text2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sbReg;
	}
	/**
	 * 为一串字符串数据设定字体颜色
	 * @param text
	 * @param start
	 * @param end
	 * @param color
	 * @return
	 */
	public static SpannableString getSpannableString(String text,int start,int end,int color){
		// start and end must satisfy 0 <= start <= end <= text.length(), or setSpan throws
		// IndexOutOfBoundsException.
		SpannableString sbReg = new SpannableString(text);
		sbReg.setSpan(new ForegroundColorSpan(color), start,  end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sbReg;
	}
	/**
	 * 为一串字符串数据设定字体颜色
	 * @param text1
	 * @param text2
	 * @param text3
	 * @param color1
	 * @param color2
	 * @param color3
	 * @return
	 */
	public static SpannableString getSpannableString(String text1,String text2,String text3,int color1,int color2,int color3){
		// The three ranges follow one another. The last runs to sbReg.length(), which equals the
		// combined length of all three parts.
		SpannableString sbReg = new SpannableString(text1+text2+text3);
		if(color1!=0)
			sbReg.setSpan(new ForegroundColorSpan(color1), 0,  text1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color2!=0)
			sbReg.setSpan(new ForegroundColorSpan(color2), text1.length(), text1.length()+text2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color3!=0)
			sbReg.setSpan(new ForegroundColorSpan(color3), text1.length()+text2.length(),sbReg.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sbReg;
	}
	/**
	 * 为一串字符串数据设定字体颜色
	 * @param text1
	 * @param text2
	 * @param color1
	 * @param color2
	 * @return
	 */
	public static SpannableString getSpannableString(String text1,String text2,int color1,int color2){
		// Like the four-argument size variant but colours only. A zero colour leaves its part
		// unstyled.
		SpannableString sbReg = new SpannableString(text1+text2);
		if(color1!=0)
			sbReg.setSpan(new ForegroundColorSpan(color1), 0,  text1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color2!=0)
			sbReg.setSpan(new ForegroundColorSpan(color2), text1.length(), text1.length()+text2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sbReg;
	}
	/**
	 * 为一串字符串数据设定字体颜色
	 * @param text1
	 * @param text2
	 * @param text3
	 * @param text4
	 * @param color1
	 * @param color2
	 * @param color3
	 * @param color4
	 * @return
	 */
	public static SpannableString getSpannableString(String text1,String text2,String text3,String text4,int color1,int color2,int color3,int color4){
		// The four ranges follow one another, each starting at the sum of the lengths before it,
		// and the last ends at the full length. For example, the parts "a", "bc", "d" and "ef"
		// give 0–1, 1–3, 3–4 and 4–6.
		SpannableString sbReg = new SpannableString(text1+text2+text3+text4);
		if(color1!=0)
			sbReg.setSpan(new ForegroundColorSpan(color1), 0,  text1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color2!=0)
			sbReg.setSpan(new ForegroundColorSpan(color2), text1.length(), text1.length()+text2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color3!=0)
			sbReg.setSpan(new ForegroundColorSpan(color3), text1.length()+text2.length(),text1.length()+text2.length()+text3.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if(color4!=0)
			sbReg.setSpan(new ForegroundColorSpan(color4), text1.length()+text2.length()+text3.length(),sbReg.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sbReg;
	}
	
	/**
	 * 判断当前网络状态
	 * @param context
	 * @return
	 */
	public static boolean isOnline(Context context) {
		// Uses the supplied context, not the static one, and checks Wi-Fi before mobile. Any
		// exception is printed and returns false.
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {

				NetworkInfo mobileNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
					result = true;
				else if (mobileNetworkInfo != null
						&& mobileNetworkInfo.isConnected())
					result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * check is has network
	 * 
	 * @return
	 */
	public static boolean isHasNetWork(Context mContext) {
		// On failure the message goes through showTextToast, so it is shown only when mContext is
		// an Activity.
		if (isOnline(mContext))
			return true;
		else
			showTextToast(mContext,
					mContext.getResources().getString(R.string.no_network));

		return false;
	}

	public static ApplicationInfo getInstallAppInfo(Context context, String pkgName) {
		ApplicationInfo applicationInfo = null;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed while their data
			// was kept. An unknown name returns null.
			applicationInfo = context.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException nnfe) {
			applicationInfo = null;
		}
		return applicationInfo;
	}

	public static void openLaunchIntent(Context context, String pkg) {
		PackageManager packageManager = context.getPackageManager();
		// Does nothing when the package has no launcher intent or is not installed.
		Intent intent = packageManager.getLaunchIntentForPackage(pkg);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Returns the third underscore segment of the channel; "a_b_c" gives "c". With fewer than
	 * three segments the result is "0".
	 */
	public static String getPid(Context context) {
		String pId = "0";
		String channel = getChannel(context);
		String[] result = null;
		if (!TextUtils.isEmpty(channel)) {
			result = channel.split("_");
			if (result != null && result.length >= 3) {
				pId = result[2];
			}
		}
		return pId;
	}

	/**
	 * Despite its name, this builds a report string of Build fields, formatted as
	 * "model:…;---device:…", and returns it. "False" is returned only if reading a field throws.
	 */
	public static String isEmulator(Context context) {
		try {
			String model = android.os.Build.MODEL;
			String device = android.os.Build.DEVICE;
			String bootloader = android.os.Build.BOOTLOADER;
			String unknown = android.os.Build.UNKNOWN;
			String id = android.os.Build.ID;
			String display = android.os.Build.DISPLAY;
			String product = android.os.Build.PRODUCT;
			String board = android.os.Build.BOARD;
			String cpu_abi = android.os.Build.CPU_ABI;
			String cpu_abi2 = android.os.Build.CPU_ABI2;
			String manufacturer = android.os.Build.MANUFACTURER;
			String brand = android.os.Build.BRAND;
			String RADIO = android.os.Build.RADIO;
			String HARDWARE = android.os.Build.HARDWARE;
			String SERIAL = android.os.Build.SERIAL;
			String TYPE = android.os.Build.TYPE;
			String TAGS = android.os.Build.TAGS;
			String FINGERPRINT = android.os.Build.FINGERPRINT;
			StringBuffer buffer = new StringBuffer();
			buffer.append("model:");
			buffer.append(model);
			buffer.append(";---device:");
			buffer.append(device);
			buffer.append(";---bootLoader:");
			buffer.append(bootloader);
			buffer.append(";---unknown:");
			buffer.append(unknown);
			buffer.append(";---id:");
			buffer.append(id);
			buffer.append(";---display:");
			buffer.append(display);
			buffer.append(";---product:");
			buffer.append(product);
			buffer.append(";---board:");
			buffer.append(board);
			buffer.append(";---cpu_abi:");
			buffer.append(cpu_abi);
			buffer.append(";---cpu_abi2:");
			buffer.append(cpu_abi2);
			buffer.append(";---manufacturer:");
			buffer.append(manufacturer);
			buffer.append(";---brand:");
			buffer.append(brand);

			buffer.append(";---RADIO:");
			buffer.append(RADIO);

			buffer.append(";---HARDWARE:");
			buffer.append(HARDWARE);
			buffer.append(";---SERIAL:");
			buffer.append(SERIAL);
			buffer.append(";---TYPE:");
			buffer.append(TYPE);
			buffer.append(";---TAGS:");
			buffer.append(TAGS);

			buffer.append(";---FINGERPRINT:");
			buffer.append(FINGERPRINT);

			return buffer.toString();
		} catch (Exception e) {
			return "False";
		}
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 * @param txt
	 */
	public static void hideSoftInputFromWindow(Context context, EditText txt) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Has no effect when txt is not attached to a window, because its window token is then
		// null.
		imm.hideSoftInputFromWindow(txt
						.getWindowToken(),
				0);
	}

	/**
	 * 显示软键盘
	 *
	 * @param view
	 */
	public static void showSoftInput(Context context, View view) {

		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, rather than only until
		// the user navigates away.
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * 隐藏或者打开软键盘
	 *
	 * @param context
	 * @return
	 */
	public static boolean hideOrShowSoftInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Neither hides nor shows anything. It only reports InputMethodManager.isActive, whether
		// any view is active in the input method.
		return inputMethodManager.isActive();
	}

	@SuppressWarnings("deprecation")
	public static String getRealPath(Uri fileUrl, Context context) {
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			if (fileUrl.getScheme().toString().compareTo("content") == 0)
			{
				// content://开头的uri
				Cursor cursor = context.getContentResolver().query(fileUrl,
						null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst())
					{
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						fileName = cursor.getString(column_index);
					}
				} finally {
					if (cursor != null)
						cursor.close();
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) // file:///开头的uri
			{
				fileName = filePathUri.toString().replace(
						"file://", "");
				/**
				 * 这样就得到了照片的绝对路径：fileName
				 */
			}
		}
		return fileName;
	}
	
	/**
	 * 按照sp返回实际的px
	 * @param size
	 * @param activity
	 * @return
	 */
	public static int getTypeSize(int size,Activity activity){
		// Converts sp to px with the activity's metrics; with scaledDensity 2, size 14 gives 28.
		// Zero or negative sizes come back unchanged.
		if(size>0){
			size = (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, size,
					getWindowsInfo(activity));
		}
		return size;
	}
	
	/**
	 * 获取已安装的应用
	 * @param activity
	 */
	public static List<PackageInfo> getInstall(Activity activity){
		// Keeps only packages whose name contains the fixed substring checked below. Empty names
		// are skipped, and the order of the package manager's list is preserved.
		List<PackageInfo> list = new ArrayList<PackageInfo>();
		List<PackageInfo> packages = activity.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;
			if (TextUtils.isEmpty(packageName) || !packageName.contains("bradevik")) {
				continue;
			}
			list.add(packageInfo);
		}
		return list;
	}
}
