/*
 * Inflates a fixed update-bar layout into itself and hands out its size label, progress bar and
 * progress text through getters, so callers drive every update.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class VersionUpdateBarWidget extends LinearLayout {

	private TextView mApkSize ;
	private ProgressBar mProgressBar ;
	private TextView mProgressView ;
	
	public VersionUpdateBarWidget(Context context) {
		this(context,null);
	}

	public VersionUpdateBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The three views below exist only after this inflation attaches them to this layout,
		// which is why the lookups come after it.
		LayoutInflater.from(context).inflate(R.layout.version_updatebar_widgetview, this,true) ;
	
		mApkSize = (TextView) findViewById(R.id.id_apkSize);
		mProgressBar = (ProgressBar) findViewById(R.id.id_progressBar);
		mProgressView = (TextView) findViewById(R.id.id_progressView);
		
		
		
	}

	public TextView getmApkSize() {
		return mApkSize;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public TextView getmProgressView() {
		return mProgressView;
	}
	
	
	
	
	
	
}
