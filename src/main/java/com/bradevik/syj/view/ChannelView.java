/*
 * A row that inflates channel_view into itself and exposes the parent layout, dropdown icon and
 * channel-name text so callers can fill them in. It has only the Context constructor, so it is
 * built in code; XML inflation needs a (Context, AttributeSet) constructor.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ChannelView extends LinearLayout{

	//父布局
	private RelativeLayout mParentLayout;
	//下拉图标
	private ImageView downIcon;
	//渠道名称
	private TextView channelName;
	
	public ChannelView(Context context) {
		super(context);
		// Must come before the lookups, which search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.channel_view, this, true);
		
		mParentLayout = (RelativeLayout) findViewById(R.id.id_parentLayout);
		downIcon = (ImageView) findViewById(R.id.downIcon);
		channelName = (TextView) findViewById(R.id.channelName);
		
	}

	public RelativeLayout getmParentLayout() {
		return mParentLayout;
	}

	public ImageView getDownIcon() {
		return downIcon;
	}

	public TextView getChannelName() {
		return channelName;
	}
	
	
}
