/*
 * Looks up a game from a stored version id and either launches it or downloads it. initData sends
 * "game/gameinfo", and the reply reaches serviceJsonData through onRequestSuccess. serviceJsonData
 * keeps the "gameinfo" object as mGameInfoMap, saves its package name and loads the banner image.
 * It then launches the app if it is installed, or shows the download controls and starts the
 * download. Each later onResume checks the same map again and either launches the app or installs
 * the finished download, while updateProgressBar moves progress onto the UI thread.
 */
package com.bradevik.syj.activites;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.NotificationUtil;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.tool.AndroidBug54971Workaround;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 下载或者启动游戏的主页面
 */
public class DownFileActivity extends BaseActivity {

    private ImageView mGameBigImg;
    private ProgressBar mGameDownBar;
    private TextView mSpeedView;
    private TextView mDownLengthView;
    private LinearLayout mGameLayout;
    private DownLoadUtil mDownLoadUtil;
    /**
     * Game record from the gameinfo reply; it is null until that reply is parsed, so onResume does
     * nothing before then.
     */
    private Map<String, Object> mGameInfoMap;
    private TextView mEnterQQL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseTool.hintTitle(this);
        setContentView(R.layout.downfile_activity);
        // The workaround is attached to the content view, so it has to run after setContentView.
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content), getApplicationContext());
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example from the installer, re-checks whether the
        // package is now installed.
        if (mGameInfoMap == null)
            return;
        try {
            String pakname = Util.getString(mGameInfoMap.get("packname"));
            ApplicationInfo info = Util.getInstallAppInfo(this, pakname);
            if (info != null) {
                openGameApk(info, pakname);
            } else {
                // Not installed: look up the finished download stored under the same download URL
                // and hand its file to the installer. Any exception from the lookup or the install
                // is caught and only printed.
                String downpath = Util.getString(mGameInfoMap.get("downpath"));
                TaskFinishDao finishDao = new TaskFinishDao(this);
                DLInfo finishInfo = finishDao.queryTaskInfo(downpath);
                BaseTool.installApk(finishInfo.file, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mGameBigImg = (ImageView) findViewById(R.id.id_bigImg);
        mGameDownBar = (ProgressBar) findViewById(R.id.id_gameDownBar);
        mSpeedView = (TextView) findViewById(R.id.id_speed);
        mDownLengthView = (TextView) findViewById(R.id.id_downLength);
        mGameLayout = (LinearLayout) findViewById(R.id.id_gameLayout);
        mEnterQQL = (TextView) findViewById(R.id.id_enterQQL);
    }

    @Override
    protected void initData() {
        // httpParamsEntity is a fresh object here, so the request carries only the game version id
        // set below.
        setStatusBarColor(R.color.transparent);
        mDownLoadUtil = new DownLoadUtil(this);
        httpParamsEntity = new HttpParamsEntity();
        // The download controls stay hidden until the reply shows that the game is not installed.
        mGameLayout.setVisibility(View.GONE);
        mEnterQQL.setVisibility(View.GONE);
        // The game version id comes from Util.getDownFile, keyed by the R.string.downfile
        // resource.
        String game_ver_id = Util.getDownFile(this, getString(R.string.downfile));
        httpParamsEntity.setGame_ver_id(Util.getString(game_ver_id));
        HttpRequest.requestHttpParams(httpParamsEntity, "game/gameinfo", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGameLayout.setOnClickListener(this);
        mEnterQQL.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        serviceJsonData(result);
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            JSONObject object = new JSONObject(jsonData);
            // Without a "gameinfo" key mGameInfoMap keeps its old value, which is null on the
            // first reply, and nothing below runs.
            if (object.has("gameinfo")) {
                mGameInfoMap = JsonConvertor.getMap(object.getJSONObject("gameinfo").toString());
            }
            if (mGameInfoMap != null) {
                String big_img = Util.getString(mGameInfoMap.get("big_img"));
                String packageName = Util.getString(mGameInfoMap.get("packname"));
                // The package name is stored in preferences before any launch or install, so it
                // outlives this activity.
                SharePreferenceUtil.saveString(this, "QQL_SPU_TAG", "download_game_package", packageName);
                if (!TextUtils.isEmpty(big_img)) {
                    // Glide shows the placeholder until the image loads; an empty URL leaves the
                    // view's own image in place.
                    Glide.with(this).load(big_img).placeholder(R.mipmap.game_file_bg).into(mGameBigImg);
                }
                ApplicationInfo info = Util.getInstallAppInfo(this, packageName);
                // Already installed: launch it. Otherwise show the controls and start the download
                // at once.
                if (info != null) {
                    openGameApk(info, packageName);
                } else {
                    mGameLayout.setVisibility(View.VISIBLE);
                    mEnterQQL.setVisibility(View.VISIBLE);
                    downloadGameApk(mGameInfoMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String err, int errorCode) {
        super.onRequestFail(err, errorCode);
    }

    /**
     * Sizes are formatted on the calling thread and the views are only touched inside
     * runOnUiThread, so this may be called from a background thread. The speed text is the
     * formatted size with "/S" appended.
     */
    public void updateProgressBar(int progress, int length, int downLength, int speed) {
        final String length_s = Util.getFileSizeString(Util.getString(length));
        final String downLength_s = Util.getFileSizeString(Util.getString(downLength));
        final String speed_s = Util.getFileSizeString(Util.getString(speed)) + "/S";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameDownBar.setProgress(progress);
                mDownLengthView.setText(downLength_s + "/" + length_s);
                mSpeedView.setText(speed_s);
            }
        });
    }

    /**
     * Registers a DownloadListener for the download URL. It then starts the download through a
     * notification built from a DownloadInfo holding the same URL, save directory, icon and name.
     * A null map does nothing.
     */
    private void downloadGameApk(Map<String, Object> mMap) {
        if (mMap != null) {
            String downloadUrl = Util.getString(mMap.get("downpath"));
            String iconUrl = Util.getString(mMap.get("icon"));
            String gameName = Util.getString(mMap.get("gamename"));
            DownloadListener listener = new DownloadListener(this, downloadUrl, mDownLoadUtil, iconUrl, gameName, null, null);
            listener.setType(0);
            listener.setIsStop(2);
            // Only the first listener per URL is kept, so repeated taps reuse the listener already
            // in the shared static map.
            if (!BaseTool.mDownloadListenerMap.containsKey(downloadUrl)) {
                BaseTool.mDownloadListenerMap.put(downloadUrl, listener);
            }
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setmUrl(downloadUrl);
            downloadInfo.setDirPath(FileUtil.SAVEDIR);
            downloadInfo.setIconUrl(iconUrl);
            downloadInfo.setAppName(gameName);
            downloadInfo.setmIsStop(2);
            NotificationUtil.notificationForDLAPK(this, downloadInfo);
        }
    }

    /**
     * Only id_enterQQL opens MainActivity; every other view that reaches here, such as
     * mGameLayout, starts the download again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.id_enterQQL:
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            break;
        default:
            downloadGameApk(mGameInfoMap);
            break;
        }
    }

    /**
     * Broadcasts the launcher's uninstall-shortcut action for the app behind the given context.
     * The shortcut is named by the app label and points at the app's launch intent. The method
     * uses only its argument, not this activity.
     */
    public static void delShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        String title = null;
        // If the label lookup throws, the exception is ignored and the broadcast goes out with a
        // null name.
        try {
            final PackageManager pm = context.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {

        }

        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Intent shortcutIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);
    }

    /**
     * Launches only when the package is installed and has a launch intent;
     * getLaunchIntentForPackage returns null for a package without a launcher activity, and then
     * nothing happens.
     */
    private void openGameApk(ApplicationInfo info, String packageName) {
        if (info != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * These lifecycle hooks only delegate, and the listener put in BaseTool.mDownloadListenerMap
     * is not removed when this activity stops or is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
