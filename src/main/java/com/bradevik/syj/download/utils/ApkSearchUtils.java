/*
 * Scans files for Android package archives and classifies each one against what is installed on
 * the device. findAPKFile parses a single file with the PackageManager, reads its icon and
 * version, and asks doType whether the package is missing, installed, or installed at a lower
 * version. The directory scanner and the finished-download scanner feed files through it and store
 * the results in the shared myFiles map. The scanners never remove entries, only replace them; the
 * key is the absolute path, except in findAllapkFileSavePackage, which keys by package name.
 */
package com.bradevik.syj.download.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bradevik.syj.download.info.TaskFinishInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描apk
 */
public class ApkSearchUtils {

    private final String TAG = ApkSearchUtils.class.getName();
    //key:文件路径或包名  value:安装包文件对象
    private Map<String, MyFile> myFiles;

    private Context context;
    /**
     * Values 0, 1 and 2 are what findAPKFile stores through setInstalled, and DownLoadUtil.getType
     * maps each of them to a display string.
     */
    public static final int INSTALLED = 0;//已安装
    public static final int UNINSTALLED = 1;//未安装
    public static final int INSTALLED_UPDATE = 2;//有版本更新

    public Map<String, MyFile> getMyFiles() {
        return myFiles;
    }

    public void setMyFiles(Map<String, MyFile> myFiles) {
        this.myFiles = myFiles;
    }

    public ApkSearchUtils(Context context) {
        this.context = context;
        myFiles = new HashMap<String, MyFile>();
    }

    /**
     * 描文件夹
     *
     * @param path
     */
    public void findAllapkFile(File path) {
        // Only the directory's direct entries are examined, because subdirectories fail
        // findAPKFile's isFile check and are skipped. listFiles returns null for a path that is
        // not a directory, and the check below handles that.
        File[] files = path.listFiles();
        if (myFiles == null) {
            myFiles = new HashMap<String, MyFile>();
        }
        if (files != null && files.length > 0) {
            for (File file : files) {
                MyFile myFile = findAPKFile(file);
                if (myFile != null) {
                    // Keyed by absolute path, so rescanning the same directory replaces entries
                    // instead of adding duplicates.
                    myFiles.put(myFile.getFilePath(), myFile);
                }
            }
        }
    }

    /**
     * 扫描已下载完的文件
     *
     * @param taskFinishInfoList
     */
    public void findDownloadFinishFile(List<TaskFinishInfo> taskFinishInfoList) {
        if (taskFinishInfoList != null && taskFinishInfoList.size() > 0) {
            if (myFiles == null) {
                myFiles = new HashMap<String, MyFile>();
            }
            for (int i = 0, size = taskFinishInfoList.size(); i < size; i++) {
                TaskFinishInfo finishInfo = taskFinishInfoList.get(i);
                MyFile myFile = null;
                // The assignment to myFile runs only when totalBytes equals currentBytes, because
                // || short-circuits. When the two differ, myFile stays null and the trailing check
                // skips the record. A record is therefore added only when its byte counts match
                // and the file parses as an archive.
                if ((finishInfo.totalBytes != finishInfo.currentBytes || (myFile = findAPKFile(finishInfo.file)) != null) && myFile != null) {
                    myFiles.put(myFile.getFilePath(), myFile);
                }
            }
        }
    }

    /**
     * 扫描文件
     *
     * @param file
     * @return
     */
    public MyFile findAPKFile(File file) {
        // Anything that is not an existing regular file yields null.
        boolean isExsit = file.isFile();
        MyFile apkFile = null;
        if (isExsit) {
            String fileName = file.getName();
            apkFile = new MyFile();
            if (fileName != null) {
                // 如果是apk文件，则读取包名和图标组装到自定义Model中
                String path = file.getAbsolutePath();
                if (TextUtils.isEmpty(path)){
                    return null;
                }
                PackageManager pkgManager = context.getPackageManager();
                // getPackageArchiveInfo returns null when the file cannot be parsed as a package
                // archive, and this method then returns null for it.
                PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);

                if (packageInfo == null){
                    return null;
                }
                ApplicationInfo ai = packageInfo.applicationInfo;
                // loadIcon resolves resources from the application's source directory. Pointing
                // both fields at the archive lets it read the icon from a file that has not been
                // installed.
                ai.sourceDir = path;
                ai.publicSourceDir = path;
                // 加载应用程序的图标
                Drawable pkgIcon = ai.loadIcon(pkgManager);

                apkFile.setApk_icon(pkgIcon);

                //应用程序信息的包名
                String pkName = packageInfo.packageName;
                apkFile.setPackageName(pkName);

                apkFile.setFilePath(file.getAbsolutePath());

                apkFile.setVersionName(packageInfo.versionName);

                int versionCode = packageInfo.versionCode;
                apkFile.setVersionCode(versionCode);

                int doType = doType(pkgManager,pkName,versionCode);

                apkFile.setInstalled(doType);
            } else {
                apkFile.setInstalled(-1);
            }
        }
        return apkFile;
    }

    /**
     * Compares the archive's versionCode with the installed package's versionCode. For example,
     * installed 5 against archive 7 gives INSTALLED_UPDATE, while installed 7 or 9 gives
     * INSTALLED. An empty name, or a package that is not installed, gives UNINSTALLED.
     */
    public int doType(PackageManager pm,String packageName,int versionCode){
        try {
            if (!TextUtils.isEmpty(packageName)){
                PackageInfo mPackageInfo = pm.getPackageInfo(packageName, 0);
                if (mPackageInfo!= null){
                    int pakageVersionCode = mPackageInfo.versionCode;
                    if (pakageVersionCode < versionCode){
                        return INSTALLED_UPDATE;
                    }else{
                        return INSTALLED;
                    }
                }
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return UNINSTALLED;
        }
        return UNINSTALLED;
    }

    /**
     * Checks only whether the package is present and ignores versions. A missing package throws
     * NameNotFoundException, which is caught and reported as UNINSTALLED.
     */
    public int doType(PackageManager pm,String packageName) {
        try {
            PackageInfo mPackageInfo = pm.getPackageInfo(packageName, 0);
            if (mPackageInfo != null) {
                return INSTALLED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return UNINSTALLED;
    }

    public void findAllapkFileSavePackage(File path) {
        File[] files = path.listFiles();
        if (myFiles == null) {
            myFiles = new HashMap<String, MyFile>();
        }
        if (files != null && files.length > 0) {
            for (File file : files) {
                MyFile myFile = findAPKFile(file);
                if (myFile != null) {
                    // Keyed by package name, so when two archives belong to the same package, only
                    // the one listed later in the directory is kept.
                    myFiles.put(myFile.getPackageName(), myFile);
                }
            }
        }
    }
}
