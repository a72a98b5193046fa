/*
 * Describes an unfinished download: progress, length, icon URL, name, a stop flag and a Handler.
 * The Handler is transient, so serialization skips it and a deserialized copy holds null there.
 */
package com.bradevik.syj.download.info;

import android.os.Handler;

import com.bradevik.syj.download.bizs.DLInfo;

import java.io.File;
import java.io.Serializable;

public class TaskInfo extends DLInfo implements Serializable{
	public int progress;
	public int length;
	public String iconUrl;
	public String appName;
	public int isStop;
	public transient Handler mHandler;
	
	public TaskInfo(File file, String baseUrl, String realUrl, int progress, int length, String iconUrl, String appName, int isStop, Handler mHandler) {
		super(file, baseUrl, realUrl);

		this.progress= progress;
		this.length = length;
		this.iconUrl = iconUrl;
		this.appName = appName;
		this.isStop = isStop;
		this.mHandler = mHandler;
	}

}
