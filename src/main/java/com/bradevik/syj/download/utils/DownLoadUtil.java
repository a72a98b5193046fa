/*
 * Connects the download database to the UI. It wraps the unfinished-task TaskDAO and the
 * finished-task TaskFinishDao behind methods synchronized on this instance. It turns a URL into a
 * button label by checking unfinished records first, then finished records, the archive on disk
 * and the installed packages through ApkSearchUtils. downHandler receives progress and completion
 * messages: each message's obj is the view to update and its Bundle carries the figures. Item-view
 * updates are posted with runOnUiThread, so the Context must then be an Activity.
 */
package com.bradevik.syj.download.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.download.bizs.TaskDAO;
import com.bradevik.syj.download.info.TaskFinishDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.WidgetUtil;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.DownloadItemView;

import java.io.File;
import java.util.List;
import java.util.Collections;
import java.util.Map;

public class DownLoadUtil {

    private TaskDAO mTaskDao;
    private TaskFinishDao mFinishDao;
    private Context mContext;
    /**
     * mUtils keeps its myFiles map across getTaskStatus calls, so results from earlier scans stay
     * available by path.
     */
    private ApkSearchUtils mUtils;

    public TaskDAO getmTaskDao() {
        return mTaskDao;
    }

    public TaskFinishDao getmFinishDao() {
        return mFinishDao;
    }

    public DownLoadUtil(Context mContext) {
        try {
            this.mContext = mContext;
            mTaskDao = new TaskDAO(this.mContext);
            mFinishDao = new TaskFinishDao(this.mContext);
            mUtils = new ApkSearchUtils(this.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created this object. what 3 carries progress, with the Bundle keys progress,
     * positionUrl, contentLength, downloadLength and speed. what 5 signals completion.
     */
    public Handler downHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg != null && msg.obj != null) {
                    Bundle b = msg.getData();
                    int downloadType = BaseTool.getDownloadType();
                    DownButton downButton = null;
                    DownloadItemView downloadItemView = null;
                    // BaseTool.getDownloadType decides which kind of view may be updated: 0
                    // accepts a DownButton and 1 accepts a DownloadItemView. If obj does not match
                    // the current type, both stay null and the message changes nothing.
                    if (msg.obj instanceof DownButton && downloadType == 0) {
                        downButton = (DownButton) msg.obj;
                    } else if (msg.obj instanceof DownloadItemView && downloadType == 1) {
                        downloadItemView = (DownloadItemView) msg.obj;
                    }

                    if (msg.what == 3) {
                        int progress = b.getInt("progress");
                        String positionUrl = b.getString("positionUrl");
                        if (downloadItemView != null) {
                            int contentLength = b.getInt("contentLength");
                            int downloadLength = b.getInt("downloadLength");
                            float speed = b.getFloat("speed");
                            updateDownloadItemView(downloadItemView, progress, contentLength, downloadLength, speed);
                        } else if (downButton != null) {
                            updateDownButton(downButton, progress, positionUrl);
                        }

                    } else if (msg.what == 5) {
                        //下载完成
                        if (downloadItemView != null) {
                            // A finished item is removed from its parent. The parent must be a
                            // LinearLayout; otherwise the cast throws and the catch below prints
                            // the exception.
                            LinearLayout ll = (LinearLayout) downloadItemView.getParent();
                            ll.removeView(downloadItemView);
                        }

                        if (downButton != null) {
                            // On completion the button shows the install label and a full bar
                            // whatever its tag, unlike progress updates, which check the tag.
                            downButton.getmDownText().setText(mContext.getString(R.string.downInstall));
                            downButton.getmDownProgress().setProgress(100);
                            downButton.getmDownText().postInvalidate();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private synchronized void updateDownButton(DownButton downButton, int progress, String positionUrl) {
        // At progress 100 a button whose tag equals the message URL (ignoring case) gets the
        // install label and is restyled through WidgetUtil.
        if (progress == 100 && downButton.getTag() != null && ((String) downButton.getTag()).equalsIgnoreCase(positionUrl)) {
            downButton.getmDownText().setText(mContext.getString(R.string.downInstall));
            WidgetUtil.setDownLoadBtnInfo(mContext, downButton.getmDownText(), downButton.getmDownProgress(), R.color.white, R.color.color_ff6666);
        } else {
            String current = "";
            if (downButton != null) {
                current = (String) downButton.getTag();
            }
            // A null tag, or a tag naming another URL, skips the update. For example, progress 42
            // with a matching tag sets the bar to 42 and the text to "42%".
            if (current != null) {
                if (current.equalsIgnoreCase(positionUrl)) {
                    downButton.getmDownProgress().setProgress(progress);
                    downButton.getmDownText().setText(progress + "%");
                    downButton.getmDownText().setTextColor(mContext.getResources().getColor(R.color.color_999));
                }
            }
        }
    }

    private synchronized void updateDownloadItemView(DownloadItemView downloadItemView, final int progress, int contentLength, int downloadLength, float i) {
        // Sizes and speed are formatted before switching threads, and only the view changes run on
        // the UI thread. This requires mContext to be an Activity. The speed text gets a "/S"
        // suffix.
        final String total = Util.getFileSizeString(Util.getString(contentLength));
        final String down = Util.getFileSizeString(Util.getString(downloadLength));
        final String downSpeed = Util.getFileSizeString(Util.getString(i)) + "/S";
        final DownloadItemView itemView = downloadItemView;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemView.getmGameDownload().getmBar().setProgress(progress);
                itemView.getmGameDownload().getmApkSize().setText(down + "/" + total);
                itemView.getmGameDownload().getmSecondSpeed().setTextColor(mContext.getResources().getColor(R.color.color_999));
                itemView.getmGameDownload().getmSecondSpeed().setText(downSpeed);
                itemView.getmGameDownload().getmBar().setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_speed_bg));
            }
        });
    }

    /**
     * 获取下载列表
     *
     * @return
     */
    public synchronized List<TaskInfo> getTaskInfoList() {
        // These delegating methods are synchronized on this object, so database reads and deletes
        // made through one DownLoadUtil run one at a time.
        return mTaskDao.queryAllInfo();
    }

    /**
     * 获取下载列表
     *
     * @return
     */
    public synchronized Map<String, TaskInfo> getTaskInfoMap() {
        return mTaskDao.queryAllMapInfo();
    }

    /**
     * 获取下载列表
     *
     * @return
     */
    public synchronized List<TaskFinishInfo> getTaskFinishInfoList() {
        // Returns null, not an empty list, when there are no finished records.
        return mFinishDao.queryFinishAllInfo();
    }

    /**
     * 删除下载已完成队列
     *
     * @param url
     */
    public synchronized void deleteTaskFinishInfo(String url) {
        mFinishDao.deleteTaskInfo(url);
    }


    /**
     * 获取下载列表
     *
     * @return
     */
    public synchronized Map<String, TaskFinishInfo> getTaskFinishInfoMap() {
        // Keyed by base_url, the same key getTaskStatus looks up.
        return mFinishDao.queryFinishAllMapInfo();
    }

    /**
     * 获取下载正在下载记录数
     *
     * @return
     */
    public synchronized int getTaskInfoCount() {
        return mTaskDao.getTaskInfoCount();
    }

    /**
     * 获取下载完成下载记录数
     *
     * @return
     */
    public synchronized int getTaskFinishInfoCount() {
        return mFinishDao.getTaskFinishInfoCount();
    }


    /**
     * 获取下载状态
     *
     * @param positionUrl
     * @return
     */
    public synchronized String getTaskStatus(String positionUrl) {

        // In-progress records take priority. A URL not found among unfinished tasks is looked up
        // in the finished table.
        Map<String, TaskInfo> taskInfoMap = this.getTaskInfoMap();
        if (taskInfoMap != null && taskInfoMap.size() > 0 && taskInfoMap.get(positionUrl) != null) {
            TaskInfo taskInfo = taskInfoMap.get(positionUrl);

            if (taskInfo == null) {
                return null;
            } else {
                return mContext.getString(R.string.downcontinue);
            }
        } else {
            Map<String, TaskFinishInfo> taskFinishInfoMap = this.getTaskFinishInfoMap();
            // An absent or empty finished table gives null, the same as an unknown URL.
            if (taskFinishInfoMap != null && taskFinishInfoMap.size() > 0) {
                TaskFinishInfo taskFinishInfo = taskFinishInfoMap.get(positionUrl);
                if (taskFinishInfo == null) {
                    return null;
                } else {
                    File file = taskFinishInfo.file;
                    // When the archive is gone, the label depends only on whether the package is
                    // installed: the open label if it is, otherwise null.
                    if (!file.exists()) {
                        boolean isInstall = mUtils.doType(mContext.getPackageManager(), taskFinishInfo.packageName) == ApkSearchUtils.INSTALLED ? true : false;
                        if (isInstall) {
                            return mContext.getString(R.string.downOpen);
                        }
                        return null;
                    }
                    // The file was built from the absolute path stored at insert, so getPath
                    // matches the absolute-path key that findAPKFile uses in myFiles.
                    String path = file.getPath();
                    // Install state comes from the scan cache keyed by path, filled here from
                    // this finished file.
                    mUtils.findDownloadFinishFile(Collections.singletonList(taskFinishInfo));
                    Map<String, MyFile> myFiles = mUtils.getMyFiles();
                    MyFile myFile = myFiles.get(path);
                    // If the record's byte counts differ or the file does not parse, no entry is
                    // added for this path. Unless an earlier scan left one, isInstalled then stays
                    // -1 and getType returns the missing-file label.
                    int isInstalled = -1;
                    if (myFile != null) {
                        isInstalled = myFile.getInstalled();
                    }
                    return getType(isInstalled);
                }
            }
        }
        return null;
    }

    /**
     * 删除下载队列
     *
     * @param url
     */
    public synchronized void deleteTaskInfo(String url) {
        mTaskDao.deleteTaskInfo(url);
    }

    /**
     * Maps the ApkSearchUtils codes to labels: 1 gives install, 2 gives update and 0 gives open.
     * Any other value, such as the -1 from getTaskStatus, gives the missing-file label.
     */
    public String getType(int isInstalled) {
        switch (isInstalled) {
            case ApkSearchUtils.UNINSTALLED:
                //未安装
                return mContext.getString(R.string.downInstall);
            case ApkSearchUtils.INSTALLED_UPDATE:
                //更新
                return mContext.getString(R.string.updateApk);
            case ApkSearchUtils.INSTALLED:
                //已安装
                return mContext.getString(R.string.downOpen);
            default:
                //APK文件不存在
                return mContext.getString(R.string.unApkFile);
        }
    }
}
