/*
 * Adds an event with a reminder to the device calendar and steps a Calendar to the first day of
 * the previous or next month. writeCalendarEvent reads the calendar id, then inserts the event,
 * then inserts a reminder that refers to the new event's id. Each step needs the result of the one
 * before, so the order cannot change. The month helpers change the Calendar they are given.
 */
package com.bradevik.syj.tool;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历工具：写入系统日历提醒，月份前后切换
 */
public class CalendarUtil {

    /**
     * Event length is one hour in milliseconds, so DTEND is always DTSTART plus 3,600,000.
     */
    private static final long EVENT_LENGTH = 60 * 60 * 1000L;
    /**
     * The reminder fires this many minutes before DTSTART.
     */
    private static final int REMIND_MINUTES = 10;

    /**
     * 在系统第一个日历账户里加一条带提醒的事件
     */
    public static void writeCalendarEvent(Context context, long startMillis, String gameName, String title, String id) {
        // Any exception from the provider is caught and logged, so callers never see a failure.
        // This includes a SecurityException when calendar permission is missing.
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = -1;
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null) {
                // Only the first row returned is used. If the provider has no calendars,
                // calendarId stays -1 and the method returns without writing.
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                cursor.close();
            }
            if (calendarId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, gameName);
            event.put(CalendarContract.Events.DESCRIPTION, title);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, startMillis + EVENT_LENGTH);
            // The device's default zone is stored, so startMillis is shown in the user's local
            // time.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The reminder is linked through the numeric id at the end of the inserted event's
            // Uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 把calendar移到上个月1号并返回它
     */
    public Calendar getPreviousMonthFirstL(Calendar calendar) {
        // Setting day 1 before moving the month keeps the result from being clamped. For example,
        // March 31 becomes March 1 and then February 1. Adding -1 month straight from March 31
        // would give February 28 or 29 instead.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return calendar;
    }

    /**
     * 把calendar移到下个月1号并返回它
     */
    public Calendar getNextMonthFirstN(Calendar calendar) {
        // The same day-1 step stops month-end clamping. For example, January 31 becomes January 1
        // and then February 1. The Calendar passed in is changed and returned.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar;
    }
}
