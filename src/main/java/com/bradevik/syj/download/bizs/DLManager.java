/*
 * Runs downloads on a cached thread pool, with one DLTask per URL kept in mTasks while it runs.
 * dlStart checks the URL and registers a task; dlStop and dlCancel only set flags that the worker
 * loop polls. The worker writes progress to task_info through TaskDAO and deletes the row when the
 * file completes. A resume reads the saved row, takes the file's length on disk as the offset, and
 * asks the saved real URL for the remaining bytes with a Range header.
 */
package com.bradevik.syj.download.bizs;

import android.content.Context;
import android.webkit.URLUtil;

import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.interfaces.IDListener;
import com.bradevik.syj.download.utils.DownloadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器：每个任务一个后台线程，进度记录在task_info，暂停后用Range断点续传
 */
public final class DLManager {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 20000;
    private static DLManager sManager;

    private final Context mContext;
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    /**
     * Keyed by base URL. An entry exists only while its task is queued or running; isRunning and
     * the status that TaskDAO reports rely on this.
     */
    private final ConcurrentHashMap<String, DLTask> mTasks = new ConcurrentHashMap<String, DLTask>();

    private DLManager(Context context) {
        mContext = context;
    }

    public static synchronized DLManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new DLManager(context.getApplicationContext());
        }
        return sManager;
    }

    /**
     * URLs that are not http or https are reported through onError. A second start for a URL
     * already in mTasks is dropped with no callback to its listener.
     */
    public void dlStart(DownloadInfo info, String dirPath, IDListener listener) {
        String url = info.getmUrl();
        if (!URLUtil.isNetworkUrl(url)) {
            listener.onError(DLError.ERROR_INVALID_URL, url);
            return;
        }
        DLTask task = new DLTask(info, dirPath, listener);
        if (mTasks.putIfAbsent(url, task) != null) {
            return;
        }
        listener.onPrepare(url);
        mPool.execute(task);
    }

    /**
     * Only flags the task: the worker finishes its current read, saves the row and reports onStop.
     * Unknown URLs are ignored.
     */
    public void dlStop(String url) {
        DLTask task = mTasks.get(url);
        if (task != null) {
            task.mStop = true;
        }
    }

    /**
     * 停止任务并删除记录和未完成的文件
     */
    public void dlCancel(String url) {
        DLTask task = mTasks.get(url);
        if (task != null) {
            // mStop ends the read loop; mCancel makes the worker delete the file and row instead
            // of saving them.
            task.mCancel = true;
            task.mStop = true;
        } else {
            // No worker owns this record, so the file and row are removed here directly.
            deleteTask(url);
        }
    }

    /**
     * Drops the entry without stopping the worker; the worker's later remove(url, this) then does
     * nothing.
     */
    public void removeDLTask(String url) {
        mTasks.remove(url);
    }

    boolean isRunning(String url) {
        return mTasks.containsKey(url);
    }

    /**
     * Uses the file path stored in task_info and does nothing when no row exists.
     */
    private void deleteTask(String url) {
        TaskDAO dao = new TaskDAO(mContext);
        DLInfo info = dao.queryTaskInfo(url);
        if (info != null) {
            info.file.delete();
            dao.deleteTaskInfo(url);
        }
    }

    /**
     * The flags are volatile because dlStop and dlCancel set them from other threads while run
     * polls them.
     */
    private class DLTask implements Runnable {
        private final DownloadInfo mInfo;
        private final String mDirPath;
        private final IDListener mListener;
        private volatile boolean mStop;
        private volatile boolean mCancel;

        DLTask(DownloadInfo info, String dirPath, IDListener listener) {
            mInfo = info;
            mDirPath = dirPath;
            mListener = listener;
        }

        @Override
        public void run() {
            String url = mInfo.getmUrl();
            TaskDAO dao = new TaskDAO(mContext);
            DLInfo record = dao.queryTaskInfo(url);
            HttpURLConnection conn = null;
            try {
                // The resume offset is the file length on disk, not the saved currentBytes. Bytes
                // written since the last row update therefore still count.
                long start = record == null ? 0 : record.file.length();
                // A first run requests the base URL; a resume goes straight to the real URL saved
                // on the first run.
                conn = (HttpURLConnection) new URL(record == null ? url : record.realUrl).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DLException("HTTP " + code);
                }
                // A 200 means the server ignored the Range, so the whole file arrives again and
                // writing restarts at 0.
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                }
                if (record == null) {
                    // After the response, conn.getURL() reflects any redirect that was followed,
                    // so the file name and the real URL come from the final address. The row is
                    // inserted before any bytes are written.
                    String name = new File(conn.getURL().getPath()).getName();
                    record = new DLInfo(new File(mDirPath, name), url, conn.getURL().toString());
                    record.setFileName(name);
                    record.setAppName(mInfo.getAppName());
                    record.setIconUrl(mInfo.getIconUrl());
                    dao.insertTaskInfo(record);
                }
                // For a 206 the content length covers only the rest of the file: start 3000 plus
                // 7000 remaining gives 10000.
                record.totalBytes = (int) start + conn.getContentLength();
                mListener.onStart(record.fileName, url, record.totalBytes);

                record.file.getParentFile().mkdirs();
                RandomAccessFile out = new RandomAccessFile(record.file, "rw");
                InputStream in = conn.getInputStream();
                int len = 0;
                try {
                    // Truncates anything past the offset; with start 0 this empties an old file.
                    out.setLength(start);
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    long begin = System.currentTimeMillis();
                    long done = start;
                    int percent = -1;
                    // mStop is checked before each read, so a stop takes effect between 8 KB
                    // buffers.
                    while (!mStop && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        record.currentBytes = (int) done;
                        // The row and listener are updated only when the whole percent changes:
                        // 500 of 2000 gives 25. An unknown or zero total stays at 0.
                        int progress = record.totalBytes > 0 ? (int) (done * 100 / record.totalBytes) : 0;
                        if (progress != percent) {
                            percent = progress;
                            dao.updateTaskInfo(record);
                            long time = Math.max(1, System.currentTimeMillis() - begin);
                            // Speed is the bytes read in this session per second: 400000 bytes in
                            // 2000 ms gives 200000.
                            mListener.onProgress(progress, (int) done, (int) ((done - start) * 1000 / time));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Removes the entry only if the map still holds this task.
                mTasks.remove(url, this);
                // len is -1 only when the stream ended. A stop leaves the last read count, or 0 if
                // the stop came before the first read.
                if (len != -1) {
                    if (mCancel) {
                        deleteTask(url);
                    } else {
                        dao.updateTaskInfo(record);
                    }
                    // 4 is the paused value that TaskDAO reports for tasks that are not running.
                    mListener.onStop(4);
                } else {
                    // A finished download leaves task_info, but the file stays.
                    dao.deleteTaskInfo(url);
                    mListener.onFinish(record.file, new TaskFinishInfo(record.file, url, record.realUrl,
                            mInfo.getIconUrl(), mInfo.getAppName(), "", System.currentTimeMillis()));
                }
            } catch (DLException e) {
                // Responses other than 200 or 206 arrive here as DLException.
                fail(url, DLError.ERROR_CANNOT_GET_URL, e);
            } catch (FileNotFoundException e) {
                // Caught before its superclass IOException so that file creation failures keep
                // their own code.
                fail(url, DLError.ERROR_CREATE_FILE, e);
            } catch (IOException e) {
                fail(url, DLError.ERROR_OPEN_CONNECT, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Errors drop the task from mTasks but keep the row and the partial file, so a later
         * dlStart resumes from them.
         */
        private void fail(String url, int code, Exception e) {
            mTasks.remove(url, this);
            mListener.onError(code, e.getMessage());
        }
    }
}
