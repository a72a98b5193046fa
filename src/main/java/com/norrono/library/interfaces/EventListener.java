/*
 * Callback that takes any number of strings in one call.
 */
package com.norrono.library.interfaces;

public interface EventListener {

    void listener(String... msg);
}
