/*
 * Builds the paths of four folders under one directory on external storage and creates them, and
 * hashes strings into hex text with MessageDigest.
 */
package com.norrono.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * The app's folders on external storage, each path ending in a separator, and digest helpers.
 */
public class FileUtils {

    /**
     * Worked out once, when the class loads, from the external storage root.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/syj/";

    public void init(Context context) {
        // mkdirs also creates any missing parents and leaves folders that already exist as they
        // are.
        for (String path : new String[]{getSAVEDIR(), getCrashPath(), getTokenPath(), getLoginPath()}) {
            new File(path).mkdirs();
        }
    }

    public String getSAVEDIR() {
        return ROOT + "download/";
    }

    public String getCrashPath() {
        return ROOT + "crash/";
    }

    public String getTokenPath() {
        return ROOT + "token/";
    }

    public static String getLoginPath() {
        return ROOT + "login/";
    }

    public static String getMD5Str(String str) {
        return digest("MD5", str);
    }

    public static String getSHA1Str(String str) {
        return digest("SHA-1", str);
    }

    /**
     * Hashes the UTF-8 bytes and passes the digest to Util.byteArrayToHexString; on any exception
     * it returns an empty string instead of throwing.
     */
    private static String digest(String algorithm, String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return Util.byteArrayToHexString(messageDigest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
