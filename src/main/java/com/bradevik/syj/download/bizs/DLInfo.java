/*
 * Describes one download as a row of task_info: the local file, the URL first requested, the URL
 * actually served, and the byte counts. DLManager writes the public fields directly while
 * downloading, and TaskDAO reads them to store the row.
 */
package com.bradevik.syj.download.bizs;

import com.bradevik.syj.download.utils.DownloadInfo;

import java.io.File;

/**
 * 下载任务信息，对应task_info表的一行
 */
public class DLInfo extends DownloadInfo {
    public File file;
    public String baseUrl;
    public String realUrl;
    public String fileName;
    public int totalBytes;
    public int currentBytes;

    public DLInfo(File file, String baseUrl, String realUrl) {
        this.file = file;
        this.baseUrl = baseUrl;
        this.realUrl = realUrl;
    }

    public File getFile() {
        // Without an explicit File, the path falls back to the inherited getDirPath() joined with
        // fileName.
        return file != null ? file : new File(getDirPath(), fileName);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCurrentBytes(int currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }
}
