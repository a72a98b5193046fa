/*
 * Callback taking any number of untyped arguments, for example the hours, minutes and seconds that
 * CountdownTime passes.
 */
package com.velsavan.interfaces;

public interface WidgetEventListener {

    void listener(Object... params);
}
