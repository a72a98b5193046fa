/*
 * Declares chained configuration for a rising-number text view: duration and target number setters
 * return RiseNumberTextView, while start and setOnEnd return nothing.
 */
package com.velsavan.utils.risenumber;

public interface RiseNumberBase {
    RiseNumberTextView setDuration(long duration);

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView withNumber(float number, boolean animated);

    void start();

    void setOnEnd(RiseNumberTextView.EndListener callback);
}
