/*
 * Offers an app update in a dialog. On confirmation it downloads the APK on a background thread
 * into external storage, shows progress in the dialog widget and in a custom notification, and
 * then launches the system installer. showUpdateDialog must run first, because it creates the
 * notification objects, file paths and dialog views that the download thread and mHandler use. The
 * download Runnable writes the progress and maxLength fields and posts DOWN_UPDATE, DOWN_OVER or
 * DOWN_ERROR to mHandler, which updates the notification and dialog. On error the buttons come
 * back so the user can try again.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.widget.VersionUpdateBarWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateVersion {
    /**
     * Cast to Activity in setUpdateInfo and on DOWN_OVER, so an Activity is expected here.
     */
    private Context context;
    private String apkUrl;
    private String mUpdateContentValue;
    private TextView mUpdateContent;
    private TextView cancel;
    private TextView sure;
    private View mBottomVLine;

    private AlertDialog dialog;
    private View dialogView;

    /**
     * 保存apk的文件路径
     */
    private String saveFileName;
    /**
     * 保存apk的SD目录
     */
    private String savePath;

    /**
     * Message codes the download thread posts to mHandler.
     */
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;
    private static final int DOWN_ERROR = 2;
    /**
     * 下载进度和文件总长度
     */
    private int progress, maxLength;

    /**
     * Last whole percentage reported to the notification, starting at 1. The download thread
     * raises it by at most one per chunk, and DOWN_ERROR resets it to 1.
     */
    private int handmsg = 1;
    private NotificationManager nm = null;
    private Notification nn = null;
    /**
     * Created on each tap of the update button, before the thread starts, because DOWN_UPDATE
     * writes into it.
     */
    private RemoteViews view = null;

    private VersionUpdateBarWidget mVersionUpdateBar;
    private LinearLayout mBtnLayout;
    private View mBtnLine;

    public UpdateVersion(Context context, String apkUrl, String mUpdateContentValue) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.mUpdateContentValue = mUpdateContentValue;
    }

    public void showUpdateDialog() {
        try {
            // The notification objects are built before the dialog, since the handler uses them
            // once a download starts.
            nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            nn = new Notification();
            // The APK goes to 77l/77l.apk under external storage, and each download overwrites
            // that file.
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/77l";
            saveFileName = savePath + "/77l.apk";
            // Must come before the listeners, because viewInit inside it assigns cancel and sure.
            createDialog();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; no download is started.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        view = new RemoteViews(context.getPackageName(), R.layout.download_progress_state_view);
                        nn.icon = R.mipmap.logo;
                        view.setImageViewResource(R.id.download_progress_img, R.mipmap.logo);
                        // The text and buttons are hidden before the thread starts, so the update
                        // button cannot be tapped again during a download.
                        hideUpdateButton();
                        new Thread(mdownApkRunnable).start();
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
     * 安装apk
     */
    public void installApk(String saveFileName) {
        try {
            File apkfile = new File(saveFileName);
            // A missing file returns without any message.
            if (!apkfile.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkfile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
            } else
                intent.setDataAndType(Uri.fromFile(apkfile), Util.getMIMEType(apkfile));

            context.startActivity(intent);
            // Saved only after the installer activity has been started without an exception.
            SharePreferenceUtil.saveBoolean(context, false, "isFirst");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall prompt for com.bradevik.syj.
     */
    public void unInstallApk() {
        //通过程序的包名创建URI
        Uri packageURI = Uri.parse("package:com.bradevik.syj");
        //创建Intent意图
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        //执行卸载程序
        context.startActivity(intent);
    }

    /**
     * Binds the dialog's views. An empty or null update text falls back to
     * R.string.updateNewVersion.
     */
    private void viewInit(View view) {
        mUpdateContent = (TextView) view.findViewById(R.id.id_content);
        sure = (TextView) view.findViewById(R.id.id_updateView);
        mBottomVLine = view.findViewById(R.id.id_bottomVLine);
        cancel = (TextView) view.findViewById(R.id.cancel);
        mBtnLine = view.findViewById(R.id.id_btnLine);
        mBtnLayout = (LinearLayout) view.findViewById(R.id.id_btnLayout);
        mVersionUpdateBar = (VersionUpdateBarWidget) view.findViewById(R.id.id_versionUpdateBar);
        if (!TextUtils.isEmpty(mUpdateContentValue))
            mUpdateContent.setText(mUpdateContentValue);
        else
            mUpdateContent.setText(context.getResources().getString(R.string.updateNewVersion));
    }

    /**
     * The dialog cannot be closed by touching outside it or by Back. The layout is set after
     * show(), replacing the default content with the inflated view.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = View.inflate(context, R.layout.update_version_view, null);
        viewInit(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(dialogView);
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancel() {
        // The null checks matter because the buttons exist only after showUpdateDialog. Calling
        // this afterwards leaves the update button as the only choice.
        if (cancel != null)
            cancel.setVisibility(View.GONE);
        if (mBottomVLine != null)
            mBottomVLine.setVisibility(View.GONE);
    }

    /**
     * 隐藏升级按钮
     */
    private void hideUpdateButton() {
        // Swaps the text and buttons for the progress widget. DOWN_ERROR reverses exactly these
        // four changes.
        mUpdateContent.setVisibility(View.GONE);
        mBtnLine.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mVersionUpdateBar.setVisibility(View.VISIBLE);
    }

    private void setUpdateInfo(final int downProgress) {
        try {
            // Example: downProgress 512000 with maxLength 1024000 gives the text
            // "size(512000)/size(1024000)", with both sizes formatted by Util.getFileSizeString.
            // Only this size text is posted to the UI thread; the bar and percent are set directly
            // because the callers run inside mHandler.
            final String lengthStr = Util.getFileSizeString(maxLength + "");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVersionUpdateBar.getmApkSize().setText(Util.getFileSizeString(downProgress + "") + "/" + lengthStr);
                }
            });
            mVersionUpdateBar.getmProgressBar().setProgress(progress);
            mVersionUpdateBar.getmProgressView().setText(progress + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载apk的线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                // Runs on its own thread and reports back only through mHandler messages.
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The content length is -1 when the server does not send it, and it is the divisor
                // for every percentage below.
                maxLength = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(savePath);
                // mkdir creates only the last folder level.
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numread = is.read(buffer);
                    count += numread;
                    // Example: count 256000 of maxLength 1024000 gives progress 25.
                    progress = (int) (((float) count / maxLength) * 100);
                    // 下载进度
                    if (handmsg < (int) (((float) count / maxLength) * 100)) {
                        handmsg = handmsg + 1;
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWN_UPDATE;
                        msg.arg1 = count;
                        mHandler.sendMessage(msg);
                    }
                    // read returns -1 at the end of the stream. The loop then posts DOWN_OVER and
                    // closes the streams before writing anything more.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        fos.close();
                        is.close();
                        break;
                    }
                    fos.write(buffer, 0, numread);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL and an I/O failure both post DOWN_ERROR, so the user sees the update
                // buttons again.
                mHandler.sendEmptyMessage(DOWN_ERROR);

            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);

            } finally {
                // Releases the streams and the connection on every exit path, including after the
                // loop's own close calls.
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
        }
    };

    /**
     * 接收通知下载进度
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no arguments uses the looper of the thread that creates
            // UpdateVersion, so the view updates below run there.
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The notification shows handmsg, not the percentage from arg1, and always
                    // uses notification id 0.
                    view.setProgressBar(R.id.download_progressbar, 100, handmsg, false);
                    view.setTextViewText(R.id.download_progress_text, handmsg + "%");
                    nn.contentView = view;
                    nm.notify(0, nn);
                    setUpdateInfo(msg.arg1);
                    super.handleMessage(msg);
                    break;
                case DOWN_OVER:
                    // The dialog is dismissed only while the Activity is not finishing. Then the
                    // widget is filled to 100 percent with the full size, and the installer is
                    // launched.
                    if (dialog != null && context != null&&!((Activity) context).isFinishing()&& dialog.isShowing())
                        dialog.dismiss();
                    progress = 100;
                    setUpdateInfo(maxLength);
                    installApk(saveFileName);
                    break;
                case DOWN_ERROR:
                    // Resets the counter and cancels notification 0, then shows the text and
                    // buttons again so the user can tap update again.
                    handmsg = 1;
                    nm.cancel(0);
                    mUpdateContent.setVisibility(View.VISIBLE);
                    mBtnLine.setVisibility(View.VISIBLE);
                    mBtnLayout.setVisibility(View.VISIBLE);
                    mVersionUpdateBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
