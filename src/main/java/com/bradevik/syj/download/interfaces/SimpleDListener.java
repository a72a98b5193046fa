/*
 * Implements all seven IDListener callbacks as empty methods. A listener can extend it and
 * override only the events it handles, and calls to the other callbacks do nothing.
 */
package com.bradevik.syj.download.interfaces;

import com.bradevik.syj.download.info.TaskFinishInfo;

import java.io.File;

public class SimpleDListener implements IDListener {

    @Override
    public void onPrepare(String baseUrl) {

    }

    @Override
    public void onProgress(int progress, int contentLenght, int currentBytes) {

    }

    @Override
    public void onStart(String baseUrl, String appName, int isStop) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onFinish(File file, TaskFinishInfo info) {

    }

    @Override
    public void onStop(int isStop) {

    }
}
