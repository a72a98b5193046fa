/*
 * Compound view for one outgoing chat message row, built the same way as the received row but from
 * chat_send_view; it keeps the time label, message text and round head icon for callers to bind
 * through the getters.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ChatSendView extends LinearLayout {

	private TextView mChatTime;
	private TextView mChatContent;
	private RoundImageView mChatHeadIcon;

	public ChatSendView(Context context) {
		this(context, null);
	}

	public ChatSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true places the layout's views under this LinearLayout, so
		// the findViewById calls that follow can see them.
		LayoutInflater.from(context).inflate(R.layout.chat_send_view, this,
				true);

		mChatTime = (TextView) findViewById(R.id.id_chatTime);
		mChatHeadIcon = (RoundImageView) findViewById(R.id.id_chatHeadIcon);
		mChatContent = (TextView) findViewById(R.id.id_chatContent);
	}

	public TextView getmChatContent() {
		return mChatContent;
	}
	
	public RoundImageView getmChatHeadIcon() {
		return mChatHeadIcon;
	}
	
	public TextView getmChatTime() {
		return mChatTime;
	}
}
