/*
 * A plain Serializable bean holding an app name, a directory path, an icon URL, an int stop flag
 * and a URL, with getters and setters and no other logic. Being Serializable, the whole object can
 * be placed in an Intent or Bundle.
 */
package com.bradevik.syj.download.utils;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

	private String appName;
	private String dirPath;
	private String iconUrl;
	private int mIsStop;
	private String mUrl;
	
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getmIsStop() {
		return mIsStop;
	}

	public void setmIsStop(int mIsStop) {
		this.mIsStop = mIsStop;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

}
