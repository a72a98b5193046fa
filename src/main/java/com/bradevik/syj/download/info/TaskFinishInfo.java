/*
 * Describes one finished download. The constructor sets the file, URLs, icon URL, app name, app
 * type and finish time, while packageName and versionCode are assigned afterwards, as
 * TaskFinishDao does.
 */
package com.bradevik.syj.download.info;

import com.bradevik.syj.download.bizs.DLInfo;

import java.io.File;

public class TaskFinishInfo extends DLInfo {
	public String iconUrl;
	public String appName;
	public String appType;
	public long downloadTime;
	public String packageName;
	public int versionCode;
	
	public TaskFinishInfo(File file, String baseUrl, String realUrl, String iconUrl, String appName, String appType, long downloadTime) {
		super(file, baseUrl, realUrl);

		this.iconUrl = iconUrl;
		this.appName = appName;
		this.downloadTime = downloadTime;
		this.appType = appType;
	}

}
