/*
 * Tracks activities so callers can find the newest one or finish them. The constructor stores
 * itself as the shared instance, so the instance the system creates is the one getInstance
 * returns.
 */
package com.norrono.library;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Application base that keeps the live activities, the most recent last.
 */
public class ExitApplication extends Application {

    private static ExitApplication instance;

    private List<Activity> mActivityList = new LinkedList<>();

    public ExitApplication() {
        instance = this;
    }

    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so an activity appears only once however often it is added.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public Activity currentActivity() {
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }

    public List<Activity> getActivityList() {
        return mActivityList;
    }

    public void exit(Activity activity) {
        mActivityList.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void exit() {
        // Loops over a copy because exit(activity) removes from the live list.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            exit(activity);
        }
    }
}
