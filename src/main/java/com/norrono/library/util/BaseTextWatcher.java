/*
 * Watches the edits of a field and, after each one, reports whether its length passes the rule.
 * The EditText argument is not stored or registered, so the caller still has to add this watcher
 * to the field.
 */
package com.norrono.library.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrono.library.interfaces.JWTextWatcherListener;

/**
 * Tells the listener on every change whether the text is valid: its length within
 * [minLength, maxLength] when checkLength is set, else not empty.
 */
public class BaseTextWatcher implements TextWatcher {

    private int mMinLength;
    private int mMaxLength;
    private boolean mCheckLength;
    private JWTextWatcherListener mListener;

    public BaseTextWatcher(EditText editText, int minLength, int maxLength, boolean checkLength,
                           JWTextWatcherListener listener) {
        this.mMinLength = minLength;
        this.mMaxLength = maxLength;
        this.mCheckLength = checkLength;
        this.mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // Example: with checkLength, min 6 and max 16, a length of 5 gives false and 16 gives
        // true; without checkLength only an empty field gives false.
        boolean valid = mCheckLength ? length >= mMinLength && length <= mMaxLength : length > 0;
        // A null listener is allowed; the check still runs, but nothing is reported.
        if (mListener != null) {
            mListener.onCallback(valid);
        }
    }
}
