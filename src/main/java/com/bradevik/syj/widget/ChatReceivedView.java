/*
 * Compound view for one incoming chat message row: it inflates chat_received_view and keeps its
 * time label, message text and round head icon, which callers reach through the getters to bind a
 * message.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ChatReceivedView extends LinearLayout {

	private TextView mChatTime;
	private TextView mChatContent;
	private RoundImageView mChatHeadIcon;

	public ChatReceivedView(Context context) {
		this(context, null);
	}

	public ChatReceivedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.chat_received_view, this, true);

		mChatTime = (TextView) findViewById(R.id.id_chatTime);
		// The cast requires the layout's id_chatHeadIcon element to be a RoundImageView; any other
		// view type throws ClassCastException here.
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
