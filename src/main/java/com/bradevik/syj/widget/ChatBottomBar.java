/*
 * Compound view for a chat input bar: it inflates chat_bottombar_view into itself and exposes the
 * send button and text field, leaving click handling and reading the text to the caller.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bradevik.syj.R;

public class ChatBottomBar extends LinearLayout {

	private Button mSendBtn;
	private EditText mSendEdit;

	public ChatBottomBar(Context context) {
		this(context, null);
	}

	public ChatBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_bottombar_view,
				this, true);

		mSendBtn = (Button) findViewById(R.id.id_send);
		// The lookup uses the id exactly as spelled, id_sendEidt, so the layout must use that
		// spelling.
		mSendEdit = (EditText) findViewById(R.id.id_sendEidt);

	}

	public Button getmSendBtn() {
		return mSendBtn;
	}

	public EditText getmSendEdit() {
		return mSendEdit;
	}
}
