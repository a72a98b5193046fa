/*
 * Decides whether the app seems to run on an emulator by checking telephony values and CPU
 * information. isEmulator runs three checks in a fixed order: the network operator name, then the
 * line-1 phone number, then the contents of /proc/cpuinfo. It returns true at the first check that
 * matches. All state is static arrays of known values, which are compared with what
 * TelephonyManager reports.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 模拟器检测
 */
public class EmulatorUtil {
    private static String[] known_files = new String[] {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    /**
     * Compared as whole strings, ignoring case, with the device's line-1 number, so a number with
     * a prefix does not match. For example, "+15555215554" is not equal to "15555215554".
     */
    private static String[] known_numbers = new String[] {
            "15555215554",
            "15555215556",
            "15555215558",
            "15555215560",
            "15555215562",
            "15555215564",
            "15555215566",
            "15555215568",
            "15555215570",
            "15555215572",
            "15555215574",
            "15555215576",
            "15555215578",
            "15555215580",
            "15555215582",
            "15555215584",
    };

    private static String[] known_device_ids = new String[] {
            "000000000000000"
    };

    private static String[] known_imsi_ids = new String[] {
            "310260000000000"
    };

    private static String[] blockList = "google_sdk,sdk,sdk_x86,vbox86p".split(",");

    /**
     * Needs a Context that can supply the telephony service, because the first two checks get
     * TelephonyManager from it.
     */
    public static boolean isEmulator(Context context) {
        if (checkOperatorNameAndroid(context)) {
            return true;
        }

        if (checkPhoneNumber(context)) {
            return true;
        }

        // The CPU check starts a child process, and it runs only when both telephony checks return
        // false.
        if (checkCpu()) {
            return true;
        }

        return false;
    }

    private static Boolean checkEmulatorFiles() {
        for (int i = 0; i < known_files.length; i++) {
            String file_name = known_files[i];
            File qemu_file = new File(file_name);
            if (qemu_file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boxed Boolean that isEmulator unboxes. A null line-1 number gives false, because
     * String.equalsIgnoreCase returns false for a null argument.
     */
    private static Boolean checkPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phonenumber = tm.getLine1Number();
        for (String number : known_numbers) {
            if (number.equalsIgnoreCase(phonenumber)) {
                return true;
            }
        }
        return false;
    }

    private static Boolean checkDeviceIDS(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceIDS = tm.getDeviceId();
        for (String deviceID : known_device_ids) {
            if (deviceID.equalsIgnoreCase(deviceIDS)) {
                return true;
            }
        }
        return false;
    }

    private static Boolean checkImsiIDS(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsiIDS = tm.getSubscriberId();
        for (String imsiID : known_imsi_ids) {
            if (imsiID.equalsIgnoreCase(imsiIDS)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkOperatorNameAndroid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String operatorName = telephonyManager.getNetworkOperatorName();

        // Lower-casing first makes the match case-insensitive, so "Android" and "ANDROID" both
        // count. Any other operator name returns false.
        return operatorName.toLowerCase().equals("android");
    }

    /**
     * Runs cat on /proc/cpuinfo in a child process and returns the whole output lower-cased. It
     * returns "" when starting or reading the process throws an IOException.
     */
    public static String readCpuInfo() {
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            try {
                // readLine strips line endings, so the lines are joined with no separator;
                // "processor: 0" followed by "vendor: x" becomes "processor: 0vendor: x".
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
            } finally {
                // Closing in this inner finally releases the reader even when readLine throws, and
                // the IOException then reaches the outer catch.
                responseReader.close();
            }
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        } finally {
            // process is null only when start itself threw. Otherwise the child process is
            // destroyed on both the success and the failure path.
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    private static boolean checkCpu() {
        String cpuInfo = readCpuInfo();
        // A plain substring test on the lower-cased text: a model name "Intel(R) Core" becomes
        // "intel(r) core" and matches. An empty result from a failed read returns false.
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        return false;
    }
}
