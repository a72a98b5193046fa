/*
 * The save directory, computed once when the class loads.
 */
package com.bradevik.syj.download.utils;

import com.norrono.library.util.FileUtils;

/**
 * 下载文件的保存目录
 */
public class FileUtil {
    public static final String SAVEDIR = new FileUtils().getSAVEDIR();
}
