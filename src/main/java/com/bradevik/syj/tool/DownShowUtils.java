/*
 * Stores the context, the download helper, the URL-to-status map and the APK search helper passed
 * to the constructor. It keeps them in fields for the class's own use.
 */
package com.bradevik.syj.tool;

import android.content.Context;

import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;

import java.util.Map;

/**
 * Description: 下载按钮状态显示所需的工具集合
 */
public class DownShowUtils {
    private Context mContext;
    private DownLoadUtil mDownLoadUtil;
    private Map<String, String> mUrlStatus;
    private ApkSearchUtils mUtils;

    public DownShowUtils(Context context, DownLoadUtil downLoadUtil, Map<String, String> urlStatus, ApkSearchUtils utils) {
        mContext = context;
        mDownLoadUtil = downLoadUtil;
        mUrlStatus = urlStatus;
        mUtils = utils;
    }
}
