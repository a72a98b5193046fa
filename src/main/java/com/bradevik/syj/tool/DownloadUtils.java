/*
 * Drives Aria downloads from a single download button and chooses the button's text from the task
 * state. singleDownload works out the next action from install status and then the Aria task
 * state. getEntity gives the lookup behind setDownloadViewText, and updateViewStatus maps a state
 * to a label.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.norrono.library.util.FileUtils;
import com.bradevik.syj.R;
import com.bradevik.syj.download.databases.DbDownloadDao;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.widget.DownButton;

import java.io.File;
import java.util.List;

/**
 * Description: Aria下载：开始、暂停、继续、安装、打开，以及按钮状态
 */
public class DownloadUtils {
    private static DownloadUtils downloadUtils = null;

    /**
     * Lazily creates one shared instance on first call; later calls return the same object.
     */
    public static DownloadUtils getInstance() {
        if (downloadUtils == null) {
            downloadUtils = new DownloadUtils();
        }
        return downloadUtils;
    }

    /**
     * 已安装则打开，下载完成则安装，下载中则暂停，暂停则继续，没有任务则新建
     */
    public void singleDownload(Context context, String downUrl, String gameName, String iconUrl, String packName) {
        // An installed package wins over every download state: its launch intent is started and
        // nothing else runs. An empty packName skips this check.
        Intent launch = TextUtils.isEmpty(packName) ? null : context.getPackageManager().getLaunchIntentForPackage(packName);
        if (launch != null) {
            context.startActivity(launch);
            return;
        }
        DownloadEntity entity = Aria.download(context).getFirstDownloadEntity(downUrl);
        if (entity == null) {
            // The file name is the MD5 of the URL plus ".apk", so each URL always maps to the same
            // file in FileUtil.SAVEDIR.
            String path = new File(FileUtil.SAVEDIR, FileUtils.getMD5Str(downUrl) + ".apk").getPath();
            Aria.download(context).load(downUrl).setFilePath(path, true).create();
            // The game's name, icon and package are written to the local download table only when
            // a new task is created.
            DbDownloadDao.getInstance(context).insertValue(downUrl, gameName, iconUrl, packName);
            return;
        }
        switch (entity.getState()) {
            case IEntity.STATE_COMPLETE:
                File file = new File(entity.getFilePath());
                // If the file of a completed task was deleted, the task is restarted instead of
                // installed.
                if (file.exists()) {
                    BaseTool.installApk(file, context);
                } else {
                    Aria.download(context).load(entity.getId()).reStart();
                }
                break;
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                Aria.download(context).load(entity.getId()).stop();
                break;
            // Every state not listed above, such as stopped or failed, resumes the task.
            default:
                Aria.download(context).load(entity.getId()).resume();
                break;
        }
    }

    /**
     * 按Aria任务状态设置按钮文字：1完成 2停止 4下载中，3等待(没有任务时也是3)
     */
    public void updateViewStatus(DownButton button, int state) {
        switch (state) {
            case IEntity.STATE_COMPLETE:
                button.setText(R.string.downInstall);
                break;
            case IEntity.STATE_STOP:
            case IEntity.STATE_FAIL:
                button.setText(R.string.downcontinue);
                break;
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                button.setText(R.string.pause);
                break;
            // STATE_WAIT is not listed here, so a waiting task shows the download text, just like
            // a state with no task.
            default:
                button.setText(R.string.download);
                break;
        }
    }

    /**
     * 已安装显示打开，下载完成且文件存在显示安装，否则显示下载
     */
    public void setDownloadViewText(String url, Context context, DownButton button, String packName) {
        // A result of 0 from BaseTool.getInstallAppInfo shows the open text before any task is
        // looked up. This method only chooses among open, install and download.
        if (BaseTool.getInstallAppInfo(context, packName) == 0) {
            button.setText(R.string.downOpen);
            return;
        }
        // getEntity never returns null, so getState can be called directly.
        DownloadEntity entity = getEntity(context, url);
        if (entity.getState() == IEntity.STATE_COMPLETE && new File(entity.getFilePath()).exists()) {
            button.setText(R.string.downInstall);
        } else {
            button.setText(R.string.download);
        }
    }

    /**
     * 按下载地址查找Aria任务(下载中的取内存中的实时进度)，没有任务时返回新实体(状态3，进度0)
     */
    public DownloadEntity getEntity(Context context, String url) {
        // Running tasks are checked first so that their in-memory entity is returned. A URL with
        // no match falls through to the stored lookup.
        List<DownloadEntity> running = Aria.download(context).getDRunningTask();
        for (int i = 0; running != null && i < running.size(); i++) {
            if (running.get(i).getUrl().equals(url)) {
                return running.get(i);
            }
        }
        DownloadEntity entity = Aria.download(context).getFirstDownloadEntity(url);
        return entity != null ? entity : new DownloadEntity();
    }
}
