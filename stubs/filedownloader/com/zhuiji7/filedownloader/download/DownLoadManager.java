// Stand-in for the zhuiji7 file downloader (com.zhuiji7.filedownloader), which no registry here serves.
// OkHttp downloads each task to a temp file (resumed by Range when breakpoints are on), then moves it to the download folder;
// listeners are called on the main thread, and the app name and icon URL are read from the caller's bean by their getters.
package com.zhuiji7.filedownloader.download;

import android.os.Handler;
import android.os.Looper;

import com.zhuiji7.filedownloader.download.dbcontrol.DataKeeper;
import com.zhuiji7.filedownloader.download.dbcontrol.FileHelper;
import com.zhuiji7.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadManager {
    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int STOP = 2;
    private static final int SUCCESS = 3;
    private static final int ERROR = 4;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownLoader> mTasks = new HashMap<>();
    private String mUserID;
    private boolean mSupportBreakpoint;
    private DownLoadListener mAllTaskListener;

    DownLoadManager() {
    }

    public void changeUser(String userID) {
        mUserID = userID;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        mSupportBreakpoint = supportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        mAllTaskListener = listener;
    }

    public int addTask(String taskID, String url, String fileName, Serializable extra) {
        if (mTasks.containsKey(taskID)) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUserID(mUserID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(new File(FileHelper.getFileDefaultPath(), localName(info)).getPath());
        info.setAppName(property(extra, "getAppName"));
        info.setIconUrl(property(extra, "getIconUrl"));
        DownLoader task = new DownLoader(info);
        mTasks.put(taskID, task);
        new DataKeeper(DownLoadService.getContext()).saveDownLoadInfo(info);
        task.start();
        return 1;
    }

    public void startTask(String taskID) {
        DownLoader task = mTasks.get(taskID);
        if (task != null) {
            task.start();
        }
    }

    public void stopTask(String taskID) {
        DownLoader task = mTasks.get(taskID);
        if (task != null) {
            task.stop();
        }
    }

    public void deleteSuccessFile(String taskID) {
        DownLoader task = mTasks.get(taskID);
        if (task != null) {
            new File(task.mInfo.getFilePath()).delete();
        }
    }

    public void deleteTask(String taskID) {
        DownLoader task = mTasks.remove(taskID);
        if (task != null) {
            task.stop();
            task.tempFile().delete();
        }
        new DataKeeper(DownLoadService.getContext()).deleteDownLoadInfo(taskID);
    }

    private static String localName(SQLDownLoadInfo info) {
        return "(" + FileHelper.filterIDChars(info.getTaskID()) + ")" + info.getFileName();
    }

    private static String property(Object bean, String getter) {
        try {
            Object value = bean.getClass().getMethod(getter).invoke(bean);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private class DownLoader implements Callback {
        private final SQLDownLoadInfo mInfo;
        private Call mCall;
        private volatile boolean mStopped;

        DownLoader(SQLDownLoadInfo info) {
            mInfo = info;
        }

        File tempFile() {
            return new File(FileHelper.getTempDirPath(), localName(mInfo));
        }

        void start() {
            if (mCall != null) {
                return;
            }
            mStopped = false;
            File temp = tempFile();
            Request.Builder builder = new Request.Builder().url(mInfo.getUrl());
            if (mSupportBreakpoint && temp.exists()) {
                mInfo.setDownloadSize(temp.length());
                builder.header("Range", "bytes=" + temp.length() + "-");
            } else {
                mInfo.setDownloadSize(0);
            }
            mCall = mClient.newCall(builder.build());
            mCall.enqueue(this);
            post(START);
        }

        void stop() {
            if (mCall != null) {
                mStopped = true;
                mCall.cancel();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            post(mStopped ? STOP : ERROR);
        }

        @Override
        public void onResponse(Call call, Response response) {
            OutputStream out = null;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                File temp = tempFile();
                temp.getParentFile().mkdirs();
                boolean append = response.code() == 206;
                long done = append ? mInfo.getDownloadSize() : 0;
                long length = response.body().contentLength();
                mInfo.setFileSize(length < 0 ? 0 : done + length);
                mInfo.setDownloadSize(done);
                InputStream in = response.body().byteStream();
                out = new FileOutputStream(temp, append);
                byte[] buffer = new byte[8192];
                long lastProgress = System.currentTimeMillis();
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    mInfo.setDownloadSize(done);
                    if (System.currentTimeMillis() - lastProgress >= 1000) {
                        lastProgress = System.currentTimeMillis();
                        post(PROGRESS);
                    }
                }
                out.close();
                mInfo.setFileSize(done);
                File file = new File(mInfo.getFilePath());
                file.getParentFile().mkdirs();
                file.delete();
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot move " + temp + " to " + file);
                }
                post(SUCCESS);
            } catch (IOException e) {
                post(mStopped ? STOP : ERROR);
            } finally {
                response.close();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void post(final int event) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (event >= STOP) {
                        mCall = null;
                        if (mTasks.get(mInfo.getTaskID()) != DownLoader.this) {
                            return;
                        }
                        new DataKeeper(DownLoadService.getContext()).saveDownLoadInfo(mInfo);
                    }
                    if (mAllTaskListener == null) {
                        return;
                    }
                    switch (event) {
                        case START:
                            mAllTaskListener.onStart(mInfo);
                            break;
                        case PROGRESS:
                            mAllTaskListener.onProgress(mInfo, mSupportBreakpoint);
                            break;
                        case STOP:
                            mAllTaskListener.onStop(mInfo, mSupportBreakpoint);
                            break;
                        case SUCCESS:
                            mAllTaskListener.onSuccess(mInfo);
                            break;
                        default:
                            mAllTaskListener.onError(mInfo);
                            break;
                    }
                }
            });
        }
    }
}
