package com.bradevik.syj.download.bizs;

/**
 * Exception for when a task can't be completed.
 */
class DLException extends Exception {

    DLException() {
        super();
    }

    DLException(String msg) {
        super(msg);
    }

    DLException(String msg, Throwable th) {
        super(msg, th);
    }

    DLException(Throwable th) {
        super(th);
    }
}
