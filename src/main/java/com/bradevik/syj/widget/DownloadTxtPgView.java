/*
 * Wraps a progress bar and two text fields, one for per-second speed and one for package size,
 * inflated from download_txtpg_view. It sets no values itself; the owner drives all three through
 * the getters.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class DownloadTxtPgView extends LinearLayout {
    private ProgressBar mBar;
    private TextView mSecondSpeed;
    private TextView mApkSize;
    public DownloadTxtPgView(Context context) {
        this(context,null);
    }

    public DownloadTxtPgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are looked up only after inflation has attached them to this layout.
        LayoutInflater.from(context).inflate(R.layout.download_txtpg_view,this,true);
        mBar = (ProgressBar) findViewById(R.id.id_progressBar);
        mSecondSpeed = (TextView) findViewById(R.id.id_secondeSpeed);
        mApkSize = (TextView) findViewById(R.id.id_apkSize);
    }

    public TextView getmApkSize() {
        return mApkSize;
    }

    public ProgressBar getmBar() {
        return mBar;
    }

    public TextView getmSecondSpeed() {
        return mSecondSpeed;
    }
}
