// Stand-in for the zhuiji7 file downloader (com.zhuiji7.filedownloader), which no registry here serves.
package com.zhuiji7.filedownloader.download;

public class TaskInfo {
    private String fileName;
    private String taskID;
    private boolean onDownloading;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }
}
