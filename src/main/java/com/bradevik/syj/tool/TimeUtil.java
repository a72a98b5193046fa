/*
 * Formats a timestamp for chat display by comparing it with the current day.
 */
package com.bradevik.syj.tool;

import android.content.Context;

import com.bradevik.syj.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 聊天式时间：今天 HH:mm、昨天 HH:mm、今年 MM-dd HH:mm、更早 yyyy-MM-dd HH:mm
 */
public class TimeUtil {

    /**
     * The current Calendar is moved back one day for the "yesterday" test and then forward again
     * for the year test. For example, on January 1 a time from December 31 shows as yesterday,
     * while December 30 gets the full yyyy-MM-dd form. Future times in the current year get MM-dd.
     */
    public static String getChatTime(long timeMillis, Context context) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar day = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time.getTime());
        if (isSameDay(time, day)) {
            return context.getString(R.string.today) + " " + clock;
        }
        day.add(Calendar.DATE, -1);
        if (isSameDay(time, day)) {
            return context.getString(R.string.yesterday) + " " + clock;
        }
        day.add(Calendar.DATE, 1);
        String pattern = time.get(Calendar.YEAR) == day.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Year and day of year are both compared, so the same date in a different year does not
        // count as the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
