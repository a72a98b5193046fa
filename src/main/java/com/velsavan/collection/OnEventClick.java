package com.velsavan.collection;

import android.view.View;

import com.velsavan.interfaces.OnEventReferListener;

import java.util.Map;

/**
 * Hands the map given at construction to the listener on each click.
 */
public class OnEventClick implements View.OnClickListener {

    private Map<String, Object> mMap;
    private OnEventReferListener mListener;

    public OnEventClick(Map<String, Object> map, OnEventReferListener listener) {
        this.mMap = map;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.referListener(mMap);
        }
    }
}
