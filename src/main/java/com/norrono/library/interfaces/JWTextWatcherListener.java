/*
 * Receives the boolean that BaseTextWatcher works out after each edit.
 */
package com.norrono.library.interfaces;

public interface JWTextWatcherListener {

    void onCallback(boolean isValid);
}
