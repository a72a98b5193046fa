/*
 * Static helpers for an Android app, reached through the shared instance from getInstance():
 * starting activities and services with string extras, toasts, null-tolerant conversions from
 * objects, view-to-bitmap capture, saving and sharing images, clipboard access, Base64 image
 * coding, URL query lookup, search-history strings, masking, animations and permission checks.
 * Most methods wrap their body in try/catch and hand failures to printLog, whose body is empty, so
 * callers get a fallback value ("", 0, null or false) rather than an exception. The image path
 * runs createViewBitmap or getViewBitmap into saveBitmap, then saveAlbum or originalShareImage,
 * which relies on getImageContentUri for content URIs.
 */
package com.bradevik.syj.tool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import com.dovar.dtoast.DToast;
import com.norrono.library.drawable.OneDrawable;
import com.bradevik.syj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class Tools {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and every caller
     * shares this one object.
     */
    private static Tools tools = new Tools();

    public static Tools getInstance() {
        return tools;
    }

    public final static String ACTION_UPDATE_USER_INFO = "com.norrono.mrd.intent.action.UPDATE_USER_INFO";

    private static final int THUMB_SIZE = 150;

    private Toast mToast;

    /**
     * 跳转页面
     *
     * @param context
     * @param cls
     */
    public void intoIntent(Context context, Class<?> cls) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an Application, start
            // the activity without a runtime error.
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            printLog(e);
        }
    }

    /**
     * 跳转页面 + 传值
     *
     * @param context
     * @param cls
     */
    public void intoParamIntent(Context context, Class<?> cls, Map<String, Object> Objs) {
        try {
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Objs != null) {
                for (Map.Entry<String, Object> li :
                        Objs.entrySet()) {
                    // Each value goes through getString, so extras always arrive as strings: an
                    // Integer 5 arrives as "5" and a null value arrives as "". The receiver must
                    // read them with getStringExtra.
                    intent.putExtra(li.getKey(), getString(li.getValue()));
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动服务
     *
     * @param context
     * @param cls
     */
    public void intoParamIntentService(Context context, Class<?> cls, Map<String, Object> Objs) {
        try {
            Intent intent = new Intent(context, cls);
            if (Objs != null) {
                for (Map.Entry<String, Object> li :
                        Objs.entrySet()) {
                    // Values are turned into strings the same way as in intoParamIntent, so the
                    // service reads every extra as a String.
                    intent.putExtra(li.getKey(), getString(li.getValue()));
                }
            }
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信
     *
     * @param context
     */
    public void openWechatAPP(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets a fixed launcher activity in another package. When that app is not
            // installed, startActivity throws ActivityNotFoundException, which the catch below
            // silently ignores.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * 自定义吐司 展示在屏幕正中央 居上
     *
     * @param context
     * @param message
     */
    public void myToast(final Context context, final String message, final boolean isShort) {
        try {
            // Blank messages are dropped here, and so is the text "[]", because isEmpty also
            // treats that as empty.
            if (getInstance().isEmpty(message)) return;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The text is set on R.id.tv_content_default in the library's default
                        // layout, centred on screen with a 30 px vertical offset. isShort does not
                        // affect the call.
                        DToast.make(context)
                        .setText(R.id.tv_content_default, message)
                                .setGravity(Gravity.CENTER, 0,30)
                                .show();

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
     * 对象转字符串
     *
     * @param obj
     * @return
     */
    public String getString(Object obj) {
        try {
            if (obj == null || obj == "null")
                return "";
            String str = obj.toString();
            // Maps null, an empty toString() result and the literal text "null" all to "", so
            // callers never get null back.
            if (TextUtils.isEmpty(str))
                return "";
            else {
                if (str.equals("null")) {
                    return "";
                }
                return str;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 对象转int
     *
     * @param obj
     * @return
     */
    public int getInt(Object obj) {
        try {
            // Parses the getString form of obj. For example, "12" gives 12, while null (which
            // becomes ""), "1.5" or "abc" make parseInt throw, and the result falls back to 0.
            return Integer.parseInt(getString(obj));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 对象转long
     *
     * @param obj
     * @return
     */
    public long getLong(Object obj) {
        try {
            if (obj == null)
                return 0;
            else
                return Long.parseLong(getString(obj));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 对象转float
     *
     * @param obj
     * @return
     */
    public float getFloat(Object obj) {
        try {
            // Parses the getString form. "2.5" gives 2.5f, and null, "" or "x" give 0 after the
            // stack trace is printed.
            return Float.parseFloat(getString(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getNumberFormat(float number, int decimal) {
        try {
            // Uses the default locale, so grouping and decimal separators follow the device. With
            // decimal 2, 1234.567f formats as "1,234.57" in an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(decimal);
            return nf.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * view转bitmap
     *
     * @param v
     * @return
     */
    public Bitmap createViewBitmap(View v) {
        try {
            // Tries the view's drawing cache first. That cache is null when the view has not been
            // laid out yet.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bmp = v.getDrawingCache();
            if (bmp == null || bmp.isRecycled()) {
                // Fallback size for an unlaid view: at most 332 dp wide and 1.3 times that high.
                // At density 2.0 this gives 664 px by 863 px.
                int mWidth = (int) (v.getContext().getResources().getDisplayMetrics().density * 332);
                int mHeight = (int) (mWidth * 1.3);
                v.measure(
                        View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.AT_MOST));
                // Lays the view out at its measured size so the second cache attempt has bounds to
                // draw into.
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                bmp = v.getDrawingCache();
                if (v.getHeight() > 0 && bmp == null)
                    bmp = getViewBitmap(v);
                else if (bmp != null && !bmp.isRecycled()) {
                    // Copies the cached bitmap before turning the cache off. Disabling the cache
                    // releases the original bitmap, so returning it directly would hand back
                    // memory that is no longer valid.
                    bmp = Bitmap.createBitmap(bmp);
                    v.setDrawingCacheEnabled(false);
                }
                return bmp;
            } else {
                // Same copy-then-disable order as above, for a view whose cache was ready on the
                // first try.
                bmp = Bitmap.createBitmap(bmp);
                v.setDrawingCacheEnabled(false);
                if (bmp != null && !bmp.isRecycled())
                    return bmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取View生成的Bitmap
     *
     * @param view
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap returnedBitmap;
        // Picks the bitmap size in this order: laid-out size, then measured size, then the same
        // 332 dp by 1.3 default that createViewBitmap uses. RGB_565 has no alpha channel, so
        // transparent areas come out black.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.RGB_565);
        } else if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        } else {
            int mWidth = (int) (view.getContext().getResources().getDisplayMetrics().density * 332);
            int mHeight = (int) (mWidth * 1.3);
            returnedBitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.RGB_565);
        }

        final Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * 保存bitmap，生成文件
     *
     * @param b
     * @param path
     * @return
     */
    public File saveBitmap(Bitmap b, String path) {
        // Returns null without writing anything unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The name is the current epoch milliseconds, an underscore, and a random number
                // of up to 100000. Two saves in the same millisecond only differ by that random
                // part.
                int ran = (int) Math.ceil(Math.random() * 100000);
                long dataTake = new Date().getTime();
                String jpegName = dataTake + "_" + ran + ".jpg";

                // path is joined directly to the name, so it must end with a separator.
                // "/sdcard/pics/" gives "/sdcard/pics/<millis>_<n>.jpg", while "/sdcard/pics"
                // would produce a file in /sdcard named "pics<millis>_<n>.jpg".
                File imageFile = new File(path + jpegName);

                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                    imageFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(imageFile);
                // PNG ignores the quality value, so the 100 only matters for lossy formats.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return imageFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * 保存相册
     *
     * @param imageBitmap 原图像
     * @param fileName    保存路径
     * @param activity    上下文
     * @return 是否成功
     */
    public boolean saveAlbum(Bitmap imageBitmap, String fileName, Context activity) {
        // fileName is passed to saveBitmap as a directory prefix, not a file name.
        if (imageBitmap == null || fileName == null)
            return false;
        try {
            // When saveBitmap returns null, file.getName() below throws, and the catch turns that
            // into false.
            File file = saveBitmap(imageBitmap, fileName);
            // Adds a copy to the system gallery, using the saved file's name as both title and
            // description.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    imageBitmap, file.getName(), file.getName());

            // Asks the media scanner to index the file that saveBitmap wrote, so it shows up in
            // gallery apps.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加入系统剪贴板
     */
    public void copyClipData(final Context context, final String clipboardText, final boolean showToast, String... u) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", clipboardText);
            clipboard.setPrimaryClip(clip);
            // Only the first extra string is used as the toast text. An empty first element makes
            // myToast show nothing, instead of falling back to the default copy-success message.
            if (u != null && u.length > 0) {
                String m = getString(u[0]);
                if (showToast)
                    myToast(context, m, true);
            } else {
                if (showToast)
                    myToast(context, context.getResources().getString(R.string.copy_success),
                            true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统剪贴板的内容
     *
     * @param activity
     * @return
     */
    public String getSysClipboardText(Context activity) {
        String ret = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    // Only the first clip item is read. The method returns null when the clipboard
                    // is unavailable or empty, or when that item holds no text, because the
                    // resulting NullPointerException is caught.
                    ClipData.Item clipItem = clipData.getItemAt(0);
                    if (clipItem != null)
                        ret = clipItem.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 点击复制文本
     */
    public void onClickCopy(Context context, String copy) {
        // 获取系统剪贴板
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clipData = ClipData.newPlainText("Label", copy);
            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建唯一标识符，分享会话需要这个token
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // Appends the current epoch milliseconds to type. For example, "img" gives "img" followed
        // by the millis value, and a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private static byte[] bmpToByteArray(final Bitmap bmp) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the 100 quality value is ignored. Returns null if compress or
            // toByteArray throws.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * base64转Bitmap
     *
     * @param string image base64
     * @return 解码结果
     */
    public Bitmap getBase64Bitmap(String string) {
        try {
            byte[] bytes;
            // Accepts both a data URI and a bare Base64 string. For "data:image/png;base64,AAAA"
            // only the part after the first comma is decoded. A string without a comma is decoded
            // whole.
            if (string.split(",") == null || string.split(",").length <= 1) {
                bytes = Base64.decode(string, Base64.DEFAULT);
            } else {
                bytes = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            }

            // BitmapFactory returns null when the bytes are not a supported image. A null or badly
            // formed Base64 string throws instead, and the catch also returns null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            printLog(e);
            return null;
        }
    }


    /**
     * bitmap 转base64
     *
     * @param bitmap 图像对象
     * @return base64
     */
    public String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha, so transparent pixels are lost. Quality 100 gives the largest
                // JPEG output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Reading the bytes after close is valid, because closing a ByteArrayOutputStream
                // has no effect on its buffer.
                byte[] bitmapBytes = baos.toByteArray();

                // Base64.DEFAULT wraps the output with line breaks every 76 characters, so a
                // receiver that expects one unbroken line must strip them.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            getInstance().printLog(e);
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                getInstance().printLog(e);
            }
        }
        return result;
    }

    /**
     * 分享图片 原图
     *
     * @param mContext 上下文
     * @param paths    路径
     */
    public void originalShareImage(Context mContext, ArrayList<File> paths) {
        try {
            if (paths == null || paths.size() <= 0)
                return;
            Intent intent = new Intent();
            ArrayList<Uri> data = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 24) {
                for (File file :
                        paths) {
                    data.add(getImageContentUri(mContext, file));
                }
            } else {
                for (File file :
                        paths) {
                    data.add(Uri.fromFile(file));
                }
            }
            // Sends all images straight to one fixed share activity in another package. If it is
            // missing, the resulting exception is caught and nothing is shared.
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/png");
            // Read and write grants let the receiving app open the content URIs without holding
            // storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, data);
            mContext.startActivity(intent);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }


    public Uri getImageContentUri(Context context, File imageFile) {
        try {
            String filePath = imageFile.getAbsolutePath();
            // Looks up an existing MediaStore row whose DATA column equals the file's absolute
            // path.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    // Registers a file that is not yet indexed by inserting a row with only its
                    // path, and returns the new row's URI. A file missing from disk gives null.
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else
                    return null;
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return null;
    }

    /**
     * 删除文件夹下的文件
     *
     * @param path 路径
     * @return
     */
    public boolean delAllFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            if (!file.isDirectory()) {
                return false;
            }
            String[] tempList = file.list();
            File temp;
            // Deletes only the plain files directly inside path. Subdirectories and everything in
            // them are left in place.
            for (int i = 0; i < tempList.length; i++) {
                // Avoids a doubled separator whether or not the caller's path already ends with
                // one.
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return false;
    }

    public void printLog(Object object) {
    }

    public void myLog(String tag, String msg) {
    }

    public static void sendBroadcast(Context context, Intent data) {
        // Null context or intent is ignored instead of throwing.
        if (context == null || data == null)
            return;
        context.sendBroadcast(data);
    }

    public void setEditTextMaxLength(EditText editText, int i) {
        try {
            // Replaces every existing input filter on the field with just this length limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(i)});
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 获取地址参数param
     *
     * @param url
     * @param param
     * @return
     */
    public String getAppParam(String url, String param) {
        try {
            // Looks only at the text after the first "?". A URL without one returns "".
            if (url.indexOf("?") != -1) {
                String str = url.substring(url.indexOf("?") + 1, url.length());
                if (!TextUtils.isEmpty(str)) {
                    if (str.contains("&")) {
                        // For "page?id=5&name=bo" with param "name", the piece "id=5" does not
                        // contain "name", while "name=bo" becomes "bo" after "name=" is removed.
                        // The match is a substring test, so a piece that merely contains param
                        // also matches.
                        String[] split = str.split("&");
                        for (int i = 0; i < split.length; i++) {
                            String string = split[i];
                            if (!TextUtils.isEmpty(string))
                                if (string.contains(param)) {
                                    string = string.replace(param + "=", "");
                                    if (!TextUtils.isEmpty(string))
                                        return string;
                                }
                        }

                    }
                    // Reached for a single-pair query or when no piece matched. "page?id=5" with
                    // param "id" returns "5". With several pairs and no match, the whole query
                    // string is returned after removing any "param=" text.
                    if (!TextUtils.isEmpty(str)) {
                        str = str.replace(param + "=", "");
                        if (!TextUtils.isEmpty(str))
                            return str;
                    }
                }
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }

        return "";
    }

    /**
     * 左右翻转动画
     *
     * @param context   上下文
     * @param oldView   原始布局
     * @param time      时常
     */
    public void flipAnimatorXViewShow(final Context context, final View oldView, final long time) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Two-step flip: y2 turns the view from 0 to 45 degrees, then y1 starts at
                        // -45 degrees and settles back to 0 with a slight overshoot. The whole
                        // flip takes 2 × time milliseconds.
                        final ObjectAnimator y2 = ObjectAnimator.ofFloat(oldView, "rotationY",
                                0.0F, 45f);
                        final ObjectAnimator y1 = ObjectAnimator.ofFloat(oldView, "rotationY",
                                -45f, 0.0F);
                        y1.setInterpolator(new OvershootInterpolator(1.0f));
                        y2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Starting y1 only from y2's end listener keeps the two halves in
                                // order. Starting both at once would let them fight over
                                // rotationY.
                                y1.setDuration(time).start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        y2.setDuration(time).start();
                    } catch (Exception e) {
                        getInstance().printLog(e);
                    }
                }
            });
        } catch (Exception e) {
            getInstance().printLog(e);
        }

    }

    public void setClickAnimate(View v, Context context, int resID) {
        // A null view or resource id 0 returns before OneDrawable is called.
        if (v == null || resID == 0)
            return;
        try {
            v.setBackground(OneDrawable.createBgDrawableWithDarkMode(context, resID));//设置点击水波纹效果
        } catch (Exception e) {
            printLog(e);
        }
    }

    /**
     * 格式化文本
     *
     * @param format
     * @param strings
     * @return
     */
    public String getFormatString(String format, Object... strings) {
        try {
            // With no arguments the format is returned as is, so a literal "%" is never parsed. A
            // format that does not match its arguments throws, and the catch returns "".
            if (strings != null && strings.length > 0)
                return String.format(format, strings);
            else
                return format;
        } catch (Exception e) {
            getInstance().printLog(e);
            return "";
        }
    }

    /**
     * 打开组件
     *
     * @param pk
     * @param component
     */
    public void enableComponent(PackageManager pk, ComponentName component) {
        try {
            // Skips the write when the component is already explicitly enabled. The DEFAULT state
            // differs from ENABLED, so a component that has never been changed is still set.
            // DONT_KILL_APP keeps the app's process running after the change.
            if (pk.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                return;
            pk.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 取消组件
     *
     * @param pk
     * @param component
     */
    public void disableComponent(PackageManager pk, ComponentName component) {
        try {
            // Same check as enableComponent, in reverse: only writes when the current state is not
            // already DISABLED.
            if (pk.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                return;
            pk.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 判断搜索列表中是否存在
     *
     * @param target
     * @return 是否
     */
    public boolean exsitSearch(String target, String searchs) {
        try {
            if (!TextUtils.isEmpty(target)) {
                // searchs is a list joined by underscores, and the match must be exact. "ab" in
                // "ab_cd" is true, while "a" is false. An empty target or a null searchs gives
                // false.
                String[] split = searchs.split("_");
                for (int i = 0; i < split.length; i++) {
                    if (target.equals(split[i]))
                        return true;
                }
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return false;
    }

    /**
     * 保存搜索历史
     */
    public String setSearchNumber(String searchs, String target) {
        try {
            if (!TextUtils.isEmpty(searchs)) {
                String[] split = searchs.split("_");
                StringBuffer buffer = new StringBuffer();
                // The new target goes first. Old entries are then appended from index 8 down to 0,
                // so at most nine survive, in reversed order. For example, "a_b_c" with target "d"
                // gives "d_c_b_a". An empty searchs returns "".
                buffer.append(target);
                buffer.append("_");

                for (int i = split.length - 1; i >= 0; i--) {
                    if (i < 9) {
                        buffer.append(split[i]);
                        buffer.append("_");
                    }
                }
                // Removes the trailing underscore left by the last append.
                buffer.deleteCharAt(buffer.length() - 1);
                return buffer.toString();
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return "";
    }

    /**
     * 用*代替电话和身份证号码
     *
     * @param target 目标
     * @return
     */
    public String showStar(String target) {
        try {
            if (!TextUtils.isEmpty(target)) {
                int j = target.length();
                // Seven or more characters keep the first 4 and last 3 visible, so "13812345678"
                // becomes "1381****678". Shorter text stars only the last 2, so "12345" becomes
                // "123**". A single character makes substring throw, which the catch turns into
                // "".
                if (target.length() >= 7) {
                    String head = target.substring(0, 4);
                    String masked = target.substring(4, j - 3);
                    String tail = target.substring(j - 3, j);
                    return head + masked.replaceAll(".", "*") + tail;
                } else {
                    String head = target.substring(0, j - 2);
                    String masked = target.substring(j - 2, j);
                    return head + masked.replaceAll(".", "*");
                }
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return "";
    }


    /**
     * 判断集合是否为空
     *
     * @param list
     * @return
     */
    public boolean isEmpty(String list) {
        try {
            // True for null, "", or the text "[]" of an empty list as serialized JSON or by
            // toString.
            if (TextUtils.isEmpty(list)) {
                return true;
            } else if (TextUtils.isEmpty(list)) {
                return false;
            } else if (list.equals("[]")) {
                return true;
            }
        } catch (Exception e) {
            printLog(e);
        }

        return false;
    }

    public void startSmallPhotoZoom(Uri uri, Activity act) {

        try {
            // Sets up a square 1:1 crop to 150 × 150 px, with the JPEG result written to small.jpg
            // at the root of external storage.
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg"));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } catch (Exception e) {
            getInstance().printLog(e);
        }

    }


    /**
     * 判断是否有权限
     *
     * @param mContext
     * @param permission
     * @return
     */
    public boolean checkPermission(Context mContext, String[] permission) {
        try {
            // Returns false as soon as any permission is denied. A null or empty array, or an
            // exception while checking, gives true.
            if (permission != null && permission.length > 0)
                for (int i = 0; i < permission.length; i++) {
                    if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(mContext,
                            permission[i]))
                        return false;
                }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return true;
    }

    /**
     * 判断是否启用通知
     *
     * @param context
     * @return
     */
    public boolean isNotificationServiceEnable(Context context) {
        // Checks whether this app is among the enabled notification listeners, meaning it has
        // notification access. It does not check whether the app may post notifications.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }


}
