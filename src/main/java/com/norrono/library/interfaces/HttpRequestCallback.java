package com.norrono.library.interfaces;

/**
 * Result of a server request, delivered on the main thread.
 */
public interface HttpRequestCallback {

    void onRequestSuccess(String result);

    void onRequestFail(String msg, int code);
}
