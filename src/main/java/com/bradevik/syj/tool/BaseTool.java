/*
 * Static helpers shared across the app's screens, with no instances and only one piece of shared
 * state: the mDownloadListenerMap registry, which download code fills and the check methods scan
 * by each listener's isStop() code. The rest are independent conversions and actions. These turn
 * second or millisecond timestamp strings into localized date, countdown and duration text, query
 * and install packages through PackageManager and FileProvider, and style the pay and recharge
 * widgets by numeric type codes. They also fire intents for the browser, dialer, image crop and
 * chat links, strip HTML to plain text, and switch the launcher icon by toggling activity
 * components.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.ExitApplication;
import com.norrono.library.interfaces.EventListener;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;
import com.bradevik.syj.activites.DownloadManagerActivity;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.MyPlayGameActivity;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.fragment.GameFragment;
import com.bradevik.syj.view.PayView;
import com.bradevik.syj.view.RechargeView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BaseTool {
    /**
     * Registry of download listeners keyed by string, read by the four check methods below. They
     * treat isStop() == 2 as the counted state and isStop() == 1 as waiting. It is a plain
     * HashMap, so iteration order is unspecified and "first" in the scans below means whatever
     * order the map yields.
     */
    public static Map<String, DownloadListener> mDownloadListenerMap = new HashMap<String, DownloadListener>();


    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; //定义HTML标签的正则表达式
    /**
     * Because the first alternative \s* already matches tabs, carriage returns and newlines, it
     * decides every match. With replaceAll this removes all whitespace, including the spaces
     * between words.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";//定义空格回车换行符

    /**
     * Marks the first label as selected: mTextIndex gets focus, colour textcolor and top drawable
     * drawableId. The other three labels lose focus and each gets colour textcolor2 plus its own
     * top drawable. Each drawable needs setBounds first, because setCompoundDrawables draws
     * nothing for a drawable without bounds.
     */
    public static void ShowSelected(Context mContext, int drawableId, TextView mTextIndex, int
            textcolor, int textcolor2, TextView mTextFind,
                                    int findId, TextView mTextSort, int mCardImg, TextView mTextMine,
                                    int mUserImg) {
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextIndex.setCompoundDrawables(null, drawable, null, null);
        mTextIndex.setFocusable(true);
        mTextFind.setFocusable(false);
        mTextSort.setFocusable(false);
        mTextMine.setFocusable(false);
        mTextIndex.setTextColor(mContext.getResources().getColor(textcolor));
        mTextFind.setTextColor(mContext.getResources().getColor(textcolor2));
        Drawable drawable1 = mContext.getResources().getDrawable(findId);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        mTextFind.setCompoundDrawables(null, drawable1, null, null);
        mTextSort.setTextColor(mContext.getResources().getColor(textcolor2));
        Drawable drawable2 = mContext.getResources().getDrawable(mCardImg);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        mTextSort.setCompoundDrawables(null, drawable2, null, null);
        mTextMine.setTextColor(mContext.getResources().getColor(textcolor2));
        Drawable drawable3 = mContext.getResources().getDrawable(mUserImg);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        mTextMine.setCompoundDrawables(null, drawable3, null, null);
    }

    /**
     * 是否有大於五個下载
     *
     * @return
     */
    public static boolean checkDownload() {
        // Counts listeners in state 2 and returns true as soon as the count passes five, that is
        // at the sixth. Example: five listeners in state 2 give false, six give true. It returns
        // false for an empty map.
        if (mDownloadListenerMap != null) {
            int num = 0;
            for (Object o : mDownloadListenerMap.keySet()) {
                String key = String.valueOf(o);
                DownloadListener downloadListener = mDownloadListenerMap.get(key);
                if (downloadListener.isStop() == 2) {
                    num++;
                }
                if (num > 5) {
                    return true;
                }
            }

        }
        return false;
    }
    /**
     * 暂停五个下载
     *
     * @return
     */
    public static boolean checkPauseDownload() {
        // Same scan as checkDownload, but the threshold is reached at the fifth listener in state
        // 2. So exactly five gives true here, where checkDownload gives false.
        if (mDownloadListenerMap != null) {
            int num = 0;
            for (Object o : mDownloadListenerMap.keySet()) {
                String key = String.valueOf(o);
                DownloadListener downloadListener = mDownloadListenerMap.get(key);
                if (downloadListener.isStop() == 2) {
                    num++;
                }
                if (num >= 5) {
                    return true;
                }
            }

        }
        return false;
    }

    //检查是否有待下载
    public static boolean checkPendingDownload() {
        // True on the first listener found in state 1, false if none is in that state or the map
        // is empty.
        if (mDownloadListenerMap != null) {
            for (Object o : mDownloadListenerMap.keySet()) {
                String key = String.valueOf(o);
                DownloadListener downloadListener = mDownloadListenerMap.get(key);
                if (downloadListener.isStop() == 1) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the first listener in state 1 in map iteration order, or null when none is waiting.
     * Callers must handle null.
     */
    public static DownloadListener getWaitDownload() {
        if (mDownloadListenerMap != null) {
            for (Object o : mDownloadListenerMap.keySet()) {
                String key = String.valueOf(o);
                DownloadListener downloadListener = mDownloadListenerMap.get(key);
                if (downloadListener.isStop() == 1) {
                    return downloadListener;
                }
            }

        }
        return null;
    }

    /**
     * Reads the version name of the fixed package com.bradevik.syj, not of the package behind
     * mContext. Returns an empty string if that package is not found.
     */
    public static String getVersionName(Context mContext) {
        String version = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.bradevik.syj",
                    PackageManager.GET_PERMISSIONS);
             version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 when apkPacket is not installed, so 0 doubles as "absent".
     */
    public static int getVersionCode(Context mContext, String apkPacket) {
        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(apkPacket, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * The target path is getLoginPath() concatenated directly with filePath, so filePath must
     * carry any separator it needs. PNG is lossless, so the quality value 50 has no effect. The
     * finally block closes the stream even when compress or flush throws, and failures are only
     * printed, never reported to the caller.
     */
    public static void saveLoginHeadIcon(Bitmap bitmap, String filePath) {
        File headIconFile = new File(FileUtils.getLoginPath() + filePath);
        try {
            FileOutputStream fOut = new FileOutputStream(headIconFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            if (headIconFile.exists()) {

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes mBitmap as PNG into saveFile, replacing any existing content. I/O failures are
     * printed and swallowed.
     */
    public static void compressBitmap(Bitmap mBitmap, File saveFile) {
        try {
            FileOutputStream fOut = new FileOutputStream(saveFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            fOut.flush();
            fOut.close();
            if (saveFile.exists()) {

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strings of at most ten characters are taken as seconds and get "000" appended to become
     * milliseconds. Example: "1500000000" becomes 1500000000000 ms. The state value picks the
     * pattern: 0 full date and time, 1 month-day, 2 hour:minute, 3 month and day with Chinese unit
     * characters. Formatting uses the device's default time zone. Null input gives an empty
     * string.
     */
    public static String getFormatedDateTime(String strDate, int state) {

        if (strDate != null) {
            long shortTime;
            shortTime = strDate.length() <= 10 ? Util.getLong(strDate + "000") : Util.getLong(strDate);

            SimpleDateFormat df = null;
            if (state == 0) {
                df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");// 设置日期格式
            } else if (state == 1) {
                df = new SimpleDateFormat(
                        "MM-dd");// 设置日期格式
            } else if (state == 2) {
                df = new SimpleDateFormat(
                        "HH:mm");// 设置日期格式
            } else if (state == 3) {
                df = new SimpleDateFormat(
                        "MM月dd日");// 设置日期格式
            }
            return df.format(new Date(shortTime));
        } else {
            return "";
        }

    }

    /**
     * Computes the milliseconds left until the timestamp and reports only the largest whole unit
     * that is above zero. Integer division truncates. Example: 90,000,000 ms left gives days = 1,
     * so the text says one day and drops the extra hour. 5,400,000 ms gives days = 0, hours = 1,
     * so hours are shown. Anything under a minute, or already past, gives the outDate string.
     */
    public static String getValidDateTime(String strDate, Context mContext) {
        if (strDate != null) {
            long shortTime;
            shortTime = strDate.length() <= 10 ? Util.getLong(strDate + "000") : Util.getLong(strDate);
            // 结束时间
            long diff = shortTime - System.currentTimeMillis();

            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff / (1000 * 60 * 60));

            long minutes = (diff / (1000 * 60));
            if (days > 0) {
                return mContext.getResources().getString(R.string.validDate) + days
                        + mContext.getResources().getString(R.string.day);
            } else if (hours > 0) {
                return mContext.getResources().getString(R.string.validDate) + hours
                        + mContext.getResources().getString(R.string.hours);


            } else if (minutes > 0) {
                return mContext.getResources().getString(R.string.validDate) + minutes
                        + mContext.getResources().getString(R.string.minute);

            } else {
                return mContext.getResources().getString(R.string.outDate);
            }
        } else {
            return "";
        }
    }


    /**
     * Collects the package name of every installed package, in the order PackageManager returns
     * them.
     */
    public static List<String> getAllPackages(Context cxt) {

        List<String> al = new ArrayList<String>();
        List<PackageInfo> pinfo = cxt.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {

            al.add(pinfo.get(i).packageName);
        }


        return al;

    }

    // 复制内容到粘贴板
    public static void getCopyContent(Context mContext, String copyContent) {
        // Replaces the current clipboard content with copyContent as plain text.
        ClipboardManager clipboard = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(copyContent);
    }

    /**
     * Decides today or yesterday by comparing only the two-digit month and day-of-month strings.
     * The year is not compared. Yesterday is checked only inside the same-month branch, so on
     * March 1 a timestamp from February 28 goes to getFormatedDateTime instead. strDate is already
     * in milliseconds when passed on, so getFormatedDateTime does not append "000" a second time.
     */
    public static String getDateTime(String strDate, Context mContext, int state) {

        String result;
        if (strDate != null) {
            if (strDate.length() <= 10) {
                strDate = strDate + "000";
            }
            long shortTime = Util.getLong(strDate);

            long currentTime = System.currentTimeMillis();
            SimpleDateFormat df = new SimpleDateFormat("MM");// 设置日期格式
            SimpleDateFormat df1 = new SimpleDateFormat("dd");// 设置日期格式
            String shortMonth = df.format(new Date(shortTime));
            String currentMonth = df.format(new Date(currentTime));
            String shortDay = df1.format(new Date(shortTime));
            String currentDay = df1.format(new Date(currentTime));
            long oldTime = currentTime - (1 * 24 * 60 * 60 * 1000);
            String oldDay = df1.format(new Date(oldTime));
            if (shortMonth.equalsIgnoreCase(currentMonth)) {
                if (shortDay.equalsIgnoreCase(currentDay)) {
                    result = mContext.getResources().getString(R.string.today);
                } else if (shortDay.equalsIgnoreCase(oldDay)) {
                    result = mContext.getResources().getString(R.string.yesterday);
                } else {
                    result = getFormatedDateTime(strDate, state);
                }
            } else {
                result = getFormatedDateTime(strDate, state);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Negates moneyNum and then multiplies by proportion. Example: moneyNum "-10" and proportion
     * "0.5" give 10 × 0.5 = 5, formatted as "5.00" between the redPacket and yuan strings. A
     * product of zero yields the bare string "0". A null or unparsable argument is caught and the
     * method returns null.
     */
    public static String getPacketNum(String moneyNum, String proportion, Context mContext) {
        String resultHint = null;
        try {
            float conunpon = -Float.parseFloat(moneyNum.trim());
            float proportion1 = Float.parseFloat(proportion.trim());
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            float finalMoney = conunpon * proportion1;
            if (finalMoney == 0) {
                resultHint = "0";
            } else {
                resultHint = mContext.getResources().getString(R.string.redPacket) +
                        decimalFormat.format(finalMoney) + mContext.getResources().getString(R.string.yuan);
            }
        } catch (Exception e) {

        }
        return resultHint;
    }

    public static int getResultColor(int conpletStatus, Context mContext) {
        switch (conpletStatus) {
            case 0:
                return mContext.getResources().getColor(R.color.color_ffb459);
            case 1:
                return mContext.getResources().getColor(R.color.color_666);
            // Case 2 has no return and falls through, so status 2 gets the same colour as status
            // 3.
            case 2:

            case 3:
                return mContext.getResources().getColor(R.color.color_67cd69);
            case 4:
                return mContext.getResources().getColor(R.color.color_ff7278);
            // Unknown statuses get the same colour as status 0.
            default:
                return mContext.getResources().getColor(R.color.color_ffb459);
        }
    }

    /**
     * Looks up each id in order and keeps the matching label maps. Ids with no entry are skipped,
     * and a repeated id adds the same map again. Null or empty inputs return an empty list, never
     * null.
     */
    public static List<Map<String, Object>> getLabel(Map<String, Map<String, Object>> label, String[] ids) {

        List<Map<String, Object>> labelList = new ArrayList<Map<String, Object>>();
        if (ids != null && label != null) {
            if (ids.length > 0 && label.size() > 0) {
                for (int i = 0; i < ids.length; i++) {
                    String key = ids[i];
                    if (label.containsKey(key)) {
                        labelList.add(label.get(key));
                    }
                }
            }
        }
        return labelList;
    }

    // 状态 0,立即打开 1,立即安装 2,立即更新 3,立即下载 4,暂停 5,继续

    public static String getType(Context mContext, int type) {
        switch (type) {
            case 0:
                return mContext.getString(R.string.downOpen);
            case 1:
                return mContext.getString(R.string.downInstall);
            case 2:
                return mContext.getString(R.string.upgrade);
            case 3:
                return mContext.getString(R.string.download);
            case 4:
                return mContext.getResources().getString(R.string.pause);
            case 5:
                return mContext.getResources().getString(R.string
                        .downcontinue);
            // Any code outside 0–5 yields the unApkFile string.
            default:
                return mContext.getString(R.string.unApkFile);
        }

    }

    /**
     * 鉴别应用是否安装
     *
     * @param mContext
     * @param apkPackage
     */
    public static int getInstallAppInfo(Context mContext, String apkPackage) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    apkPackage,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return 3; // 未安装
        }
        if (applicationInfo != null) {
            // 已安装
            return 0;
        } else {
            // 未安装
            return 3;
        }
    }


    public static void installApk(File toFile, Context mContext) {
        try {
            if (toFile != null && toFile.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", toFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, mContext.getContentResolver().getType(contentUri));
                } else {
                    intent.setDataAndType(Uri.fromFile(toFile), Util.getMIMEType(toFile));
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the "continue" label (getType code 5) when the task store holds a record for id.
     * Otherwise it returns null, which includes an empty id, a missing helper or DAO, or a null
     * context.
     */
    public static String getTaskResult(String completeNum, String id, Context mContext, DownLoadUtil mDownloadHelper) {
        if (!TextUtils.isEmpty(id)) {
            if (mDownloadHelper != null) {
                if (mDownloadHelper.getmTaskDao() != null) {
                    DLInfo mInfo = mDownloadHelper.getmTaskDao().queryTaskInfo(Util.getString(id));
                    if (mInfo != null) {
                        if (mContext != null) {
                            return getType(mContext, 5);
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Inspects the foreground activity. In MainActivity it scans every fragment: a visible
     * GameFragment sets 0 and a visible DownloadFragment sets 1, and a later match in the list
     * overrides an earlier one. If neither is visible, or the list is empty or null, it returns
     * -1. The five listed detail, search and download activities give 0, and any other activity or
     * none gives -1.
     */
    public static int getDownloadType() {
        Activity mActivity = ExitApplication.getInstance().currentActivity();
        if (mActivity != null) {
            if (mActivity instanceof MainActivity) {
                ArrayList<Fragment> mFragmentList = ((MainActivity) mActivity).getFragmentList();
                if (mFragmentList != null) {
                    if (mFragmentList.size() > 0) {
                        int count = mFragmentList.size();
                        int type = -1;
                        for (int i = 0; i < count; i++) {
                            if (mFragmentList.get(i) instanceof GameFragment) {
                                if (((GameFragment) mFragmentList.get(i)).isVisible) {
                                    type = 0;
                                }
                            } else if (mFragmentList.get(i) instanceof DownloadFragment) {
                                if (((DownloadFragment) mFragmentList.get(i)).isVisible) {
                                    type = 1;
                                }
                            }
                        }
                        return type;
                    }
                }
            } else if (mActivity instanceof GameDetailActivity
                    || mActivity instanceof ClassifyDetailActivity
                    || mActivity instanceof MyPlayGameActivity
                    || mActivity instanceof SearchMainActivity
                    || mActivity instanceof DownloadManagerActivity) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Reads an asset as text, appending lines without separators, so line breaks are lost. A
     * missing asset or read error is printed and whatever was read so far, possibly empty, is
     * returned.
     */
    public static String getAssetData(Context mContext, String name) {
        StringBuffer outputBuffer = new StringBuffer();
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getAssets().open(name));
            BufferedReader bufReader = new BufferedReader(inputReader);
            try {
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    outputBuffer.append(line);
            } finally {
                bufReader.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * True on API level 19 and above.
     */
    public static boolean sdkVersion() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 转换时间
     *
     * @param second
     * @return
     */
    public static String displaySurplusTime(Context mContext, String timeContent, long second) {
        long m = 24 * 60 * 60;
        long h = 60 * 60;
        long g = 60;
        if (second >= m) {
            int day = (int) (second / m);
            timeContent += day;
            timeContent += displaySurplusTime(mContext, mContext.getResources().getString(R.string.day), second % (day * m));
        } else if (second >= h) {
            int hour = (int) (second / h);
            timeContent += hour;
            timeContent += displaySurplusTime(mContext, mContext.getResources().getString(R.string.hour), second % (hour * h));
        } else if (second >= g) {
            int min = (int) (second / g);
            timeContent += min;
            timeContent += displaySurplusTime(mContext, mContext.getResources().getString(R.string.min), second % (min * g));
        } else {
            timeContent += second;
            timeContent += mContext.getResources().getString(R.string.sec);
        }
        return timeContent;
    }

    //充值
    public static void getPayContent(Context mContext, PayView payView, int type) {
        // Type 3 leaves the view untouched. Every other type first resets the choice icon to
        // unselected.
        if (type == 3) {
            return;
        }
        payView.getChoseicon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.no_choose));
        if (type == 2) {
            payView.getIcon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.payyinlian));
            payView.getPayTitle().setText(mContext.getResources().getString(R.string.Unionpay));
            payView.getPayContent().setText(mContext.getResources().getString(R.string.UnionpayContent));
        }
        if (type == 4) {
            payView.getIcon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.payweixin));
            payView.getPayTitle().setText(mContext.getResources().getString(R.string.wechat));
            payView.getPayContent().setText(mContext.getResources().getString(R.string.wechatContent));
        }
        // Only types 2, 4 and 13 fill icon, title and description. Other types get only the icon
        // reset.
        if (type == 13) {
            payView.getIcon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.payqq));
            payView.getPayTitle().setText(mContext.getResources().getString(R.string.qqPacket));
            payView.getPayContent().setText(mContext.getResources().getString(R.string.qqPacketConent));
        }
    }

    /**
     * Type 0 shows the chosen icon and 1 the unchosen one. Any other value leaves the icon as it
     * was.
     */
    public static void getPayChoseIcon(Context mContext, PayView payView, int type) {
        if (type == 0) {
            payView.getChoseicon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.paychoose));
        }
        if (type == 1) {
            payView.getChoseicon().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.no_choose));
        }
    }

    //快充--自定义
    public static void getRechargeContent(RechargeView rechargeView, Context mContext, int type) {
        // Zero width with weight 1 makes sibling recharge views in a horizontal LinearLayout share
        // the row equally. Type 1 highlights the title and shows the bottom view, type 0 greys the
        // title and hides it, and other types change neither.
        rechargeView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (type == 1) {
            rechargeView.getRechargeTitle().setTextColor(mContext.getResources().getColor(R.color.green));
            rechargeView.getBottomView().setVisibility(View.VISIBLE);
        }
        if (type == 0) {
            rechargeView.getRechargeTitle().setTextColor(mContext.getResources().getColor(R.color.color_999));
            rechargeView.getBottomView().setVisibility(View.GONE);
        }
        rechargeView.setGravity(Gravity.CENTER);
    }

    //快充
    public static void getMoneyContent(TextView textView, Context mContext, int type) {
        // These padding values are raw pixels, so their visual size varies with screen density.
        textView.setPadding(90, 0, 0, 90);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_666));
        Drawable mDrawable = null;
        if (type == 1) {
            mDrawable = mContext.getResources().getDrawable(R.mipmap.paychoose);
        }
        if (type == 0) {
            mDrawable = mContext.getResources().getDrawable(R.mipmap.no_choose);
        }
        // For types other than 0 and 1 no drawable is set, so the view keeps whatever compound
        // drawables it already had.
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            textView.setCompoundDrawables(mDrawable, null, null, null);
            textView.setCompoundDrawablePadding(20);
        }
    }

    /**
     * Returns a disabled field, so the caller must enable it before the user can type. The margin
     * and padding are in pixels, while setTextSize(13) is in scaled pixels.
     */
    public static EditText getEditText(Context mContext) {
        EditText mEditText = new EditText(mContext);
        LinearLayout.LayoutParams las = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        las.setMargins(20, 0, 0, 0);
        mEditText.setLayoutParams(las);
        mEditText.setPadding(30, 30, 30, 30);
        mEditText.setHint(mContext.getResources().getString(R.string.custom));
        mEditText.setBackgroundResource(R.drawable.gray_back);
        mEditText.setHintTextColor(mContext.getResources().getColor(R.color.color_999));
        mEditText.setTextColor(mContext.getResources().getColor(R.color.color_666));
        mEditText.setTextSize(13);
        mEditText.setEnabled(false);
        return mEditText;
    }

    /**
     * Joins the telephony device id and the Android ID with "-". The first thrown exception stops
     * the lookup, and any part not yet read stays empty. If getDeviceId throws, the result is just
     * "-".
     */
    public static String getDevice(Context mContext) {
        String imei = "";
        String andriodId = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            andriodId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei + "-" + andriodId;
    }

    /**
     * Parses the JSON stored under "data_tag"/"data_key" and returns its "digital" field. A
     * missing field, a missing entry or malformed JSON gives an empty string, with parse errors
     * printed.
     */
    public static String getUserId(Context mContext) {
        String userModle = SharePreferenceUtil.getString(mContext, "data_tag", "data_key");
        String userId = "";
        try {
            JSONObject mObject = new JSONObject(userModle);
            if (mObject.has("digital")) {
                userId = mObject.getString("digital");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp       A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param mContext Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertDpToPixel(Context mContext,int dp) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: density 2.0 and 16 dp give round(32.0) = 32 px.
        int px = Math.round(dp * (metrics.density));
        return px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px       A value in px (pixels) unit. Which we need to convert into dp
     * @param mContext Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(Context mContext,int px) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density is derived as densityDpi / 160. Example: 480 dpi gives 3.0, so 90 px becomes
        // 30.0 dp. The 160f keeps the division in floating point.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    // 裁剪图片
    public static void cropImg(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // Asks for a 250×250 square crop with the image returned in the result extras
        // ("return-data"). The caller receives it in onActivityResult under request code 3.
        activity.startActivityForResult(intent, 3);
    }

    // 裁剪图片
    public static void cropImg(Uri uri, Activity activity,boolean isCrup) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置是否可裁剪
        if (isCrup) {
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("crop", "false");
        }
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 3);
    }

    //裁剪图片
    public static  Bitmap cropAutoImg(Uri uri, Activity mActivity){
        int screenWidth = Util.getWindowsInfo(mActivity).widthPixels;
        int screenHeight = Util.getWindowsInfo(mActivity).heightPixels/2;
        Bitmap bitmap = null;
        try{
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream input = mActivity.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(input,null,opts);
            } finally {
                input.close();
            }
            //计算图片缩放比例
            int imageHeight = opts.outHeight;
            int imageWidth = opts.outWidth;
            // Example: a 3000-wide, 4000-high image on a 1080×1920 screen targets a height of 960.
            // This gives scale = ceil(4000 / 960) = 5 and scalex = ceil(3000 / 1080) = 3, so
            // inSampleSize becomes 5. The decoder may round this down to a power of two.
            int scale = (int) Math.ceil((float) imageHeight / screenHeight);
            int scalex = (int) Math.ceil((float) imageWidth / screenWidth);
            System.out.println("hRatio:"  + scale  +"  wRatio:"  + scalex );

            if(scale > 1 || scalex > 1)
            {
                if  (scale > scalex  )
                {
                    opts.inSampleSize = scale;
                }
                else
                {
                    opts.inSampleSize = scalex;
                }
            }
            opts.inJustDecodeBounds = false;
            input = mActivity.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(input,null,opts);
            } finally {
                input.close();
            }
        }catch (Exception e) {
        }
        return bitmap;

    }

    /**
     * 是否包含站点域名
     *
     * @param content
     * @return
     */
    public static boolean isContains77l(String content) {
        if (!TextUtils.isEmpty(content)) {
            // A plain substring test, so the marker anywhere in the text, including inside a
            // longer host or path, gives true. Null or empty content gives false.
            if (content.contains("appstore.example")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    public static void openBrowser(Context mContext,String url) {
        // No NEW_TASK flag is added, so mContext should be an Activity. startActivity throws if no
        // app can handle the URI.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

    /**
     * 打开QQ群
     *
     * @param mContext
     * @param url
     */
    public static void openQqGroup(Context mContext,String url) {
        // url is placed unencoded as the uin query value, so it should be a bare group number.
        String qqUrls = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + url
                + "&card_type=group&source=qrcode";
        Intent qqGroupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrls));
        mContext.startActivity(qqGroupIntent);
    }

    /**
     * 打开Qq
     *
     * @param mContext
     * @param url
     */
    public static void openQQ(Context mContext,String url) {
        // As above, url is the raw account number appended as uin.
        String qqUrls = "mqqwpa://im/chat?chat_type=wpa&uin=" + url;
        Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrls));
        mContext.startActivity(qqIntent);
    }

    public static void openCalPhone(Context mContext,String tel){
        Uri uri = Uri.parse("tel:" + tel);
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    public static void hintTitle(Context context){

    }

    public static void openOrClosePush(Context mContext, final boolean openOrClose,final EventListener listener){
        try{
            PushAgent mPushAgent = PushAgent.getInstance(mContext);
            // Push registration happens only when the is_receive_push preference is true. The
            // callback runs later and hands a non-empty device token to listener. Registration
            // failures are logged, and any exception while setting up is swallowed.
            if(SharePreUtil.getBoolean(mContext, "is_receive_push")) {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s) && listener != null) {
                            listener.listener(s);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.e("", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
                    }
                });
            }
        }catch (Exception e){

        }

    }

    /**
     * 基于正则表达式处理html标签
     *
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        // Order matters: script and style blocks are removed with their contents before generic
        // tags are stripped. Otherwise only their tags would go and the code or CSS text would
        // remain. Example: "<p>Hi <b>there</b></p>" becomes "Hithere" once the whitespace pass
        // runs.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE); // 定义script的正则表达式
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE); //定义style的正则表达式
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE); //定义HTML标签的正则表达式
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern .CASE_INSENSITIVE); //定义空格回车换行符
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); //过滤空格回车标签
        return htmlStr.trim(); //返回文本字符串
    }

    /**
     * 替换app图标
     *
     * @param iconName 图标类名
     * @param context  上下文
     */
    public static void changeLuncher(String iconName, Activity context) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = context.getComponentName();
        // Disables the calling activity's own component and enables iconName, which is resolved in
        // the same package as context. DONT_KILL_APP keeps this app alive during the switch. The
        // caller must be the currently enabled launcher entry for the old icon to disappear.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName component = new ComponentName((Context) context, iconName);
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Kills the background process of every app that handles HOME, so launchers reload and
        // show the new icon. This needs the KILL_BACKGROUND_PROCESSES permission.
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : resolves) {
            if (res.activityInfo != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(res.activityInfo.packageName);
            }
        }
    }

    public static String getUmDeviceToken(Context mContext) {
        try {
            // Returns the stored push token, or an empty string if reading it throws.
            return SharePreUtil.getString(mContext, "um_token_key");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Channels 2 and 7, 3 and 6, and 4 and 5 share icons. Channels 10 and 11 and any other
     * unlisted value fall to the default icon.
     */
    public static int getIcon(int channel) {
        int iconId;
        switch (channel) {
            case 1:
                iconId = R.mipmap.icon_lebi;
                break;
            case 2:
            case 7:
                iconId = R.mipmap.icon_yinlianka;
                break;
            case 3:
            case 6:
                iconId = R.mipmap.icon_zhifubao;
                break;
            case 4:
            case 5:
                iconId = R.mipmap.icon_weixin;
                break;
            case 8:
                iconId = R.mipmap.icon_xianjin;
                break;
            case 9:
                iconId = R.mipmap.icon_daoli;
                break;
            case 12:
                iconId = R.mipmap.icon_youhuiquan;
                break;
            case 13:
                iconId = R.mipmap.icon_qq;
                break;
            case 14:
                iconId = R.mipmap.icon_hongbao;
                break;
            default:
                iconId = R.mipmap.icon_qita;
                break;
        }
        return iconId;
    }
}
