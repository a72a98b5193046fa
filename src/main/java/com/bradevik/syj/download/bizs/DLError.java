/*
 * Integer error codes for download failures, grouped as constants; the private constructor keeps
 * the class from being instantiated.
 */
package com.bradevik.syj.download.bizs;

public final class DLError {
	/**当没有网络的时候*/
	public static final int ERROR_NOT_NETWORK = 0x0;
	/**当创建文件错误的时候*/
	public static final int ERROR_CREATE_FILE = 0x01;
	/**无效的网址*/
	public static final int ERROR_INVALID_URL = 0x02;
	/**重复的网址*/
	public static final int ERROR_REPEAT_URL = 0x65;
	/**未处理的重定向*/
	public static final int ERROR_UNHANDLED_REDIRECT = 0x14d;
	/** 连接失败 */
	public static final int ERROR_OPEN_CONNECT = 0x8a;
	/**错误的下载地址*/
	public static final int ERROR_CANNOT_GET_URL = 0x89;
	
	private DLError() {
	}
}
