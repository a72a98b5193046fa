/*
 * Download button that overlays a text label on a ProgressBar, inflated from down_button_view.
 * Styled attributes can set the label text (index 2), its colour (index 3, white by default), the
 * bar's background (index 1) and its progress drawable (index 0). setProgress also switches the
 * bar's background to game_down_on.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class DownButton extends LinearLayout {

	private ProgressBar mDownProgress;
	private TextView mDownText;

	public DownButton(Context context) {
		this(context, null);
	}

	public DownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = null;
		// An exception during inflation or attribute reading is printed and construction
		// continues. The finally block recycles the TypedArray whenever one was obtained.
		try {
			LayoutInflater.from(context).inflate(R.layout.down_button_view,
					this, true);

			mDownText = (TextView) findViewById(R.id.id_downText);
			mDownProgress = (ProgressBar) findViewById(R.id.id_downProgress);

			a = context.obtainStyledAttributes(attrs,
					R.styleable.DownButton);
			CharSequence text = a.getText(2);
			if (!TextUtils.isEmpty(text)) {
				mDownText.setText(text);
			}
			int txtColor = a.getColor(3,
					getResources().getColor(R.color.white));
			// Because the default is white, this check skips only a colour given explicitly as 0,
			// which is fully transparent.
			if (txtColor != 0) {
				mDownText.setTextColor(txtColor);
			}
			Drawable bg = a.getDrawable(1);
			if(bg != null){
				mDownProgress.setBackground(bg);
			}
			Drawable progDrawable = a
					.getDrawable(0);
			if (progDrawable != null) {
				mDownProgress.setProgressDrawable(progDrawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
	}

	public ProgressBar getmDownProgress() {
		return mDownProgress;
	}

	public TextView getmDownText() {
		return mDownText;
	}

	public void setText(CharSequence textStr) {
		try {
			// Null or empty text leaves the label unchanged, as resId 0 does in the int overload;
			// exceptions here are swallowed silently.
			if (!TextUtils.isEmpty(textStr)) {
				mDownText.setText(textStr);
			}
		} catch (Exception e) {

		}
	}

	public void setText(int resId) {
		try {
			if (resId != 0) {
				mDownText.setText(resId);
			}
		} catch (Exception e) {

		}
	}

	public void setProgress(int progress) {
		try {
			mDownProgress.setProgress(progress);
			// Each progress update reapplies game_down_on, replacing any background set from
			// attributes.
			mDownProgress.setBackgroundResource(R.drawable.game_down_on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
