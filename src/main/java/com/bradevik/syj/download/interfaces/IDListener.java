/*
 * Callbacks for a task's lifecycle: prepare, start, progress as a percentage or with byte counts,
 * error with a code and message, finish with the file and its record, and stop.
 */
package com.bradevik.syj.download.interfaces;

import com.bradevik.syj.download.info.TaskFinishInfo;

import java.io.File;

public interface IDListener {
	public void onPrepare(String baseUrl);
	public void onProgress(int progress,int contentLenght,int currentBytes);
	public void onStart(String baseUrl, String appName, int isStop);
	public void onProgress(int progress);
	public void onError(int code, String msg);
	public void onFinish(File file, TaskFinishInfo info);
	public void onStop(int isStop);
}
