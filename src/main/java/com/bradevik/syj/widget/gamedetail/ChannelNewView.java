/*
 * A single channel chip on the game detail screen. getResourceId names the layout for the base
 * class, and the constructor finds the text view in it. setData labels the chip with the channel
 * name and attaches a click handler that asks a hosting GameDetailActivity to reload data for that
 * channel's game version. DetailChannelWidget creates one chip per matched channel.
 */
package com.bradevik.syj.widget.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.Map;

public class ChannelNewView extends BaseLinearLayout {

	private TextView mChannelView ;
	
	
	/**
	 * @param context
	 */
	public ChannelNewView(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ChannelNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public ChannelNewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	
		try{
			// Relies on the base constructor having already inflated the layout from
			// getResourceId. A failure is logged rather than thrown.
			mChannelView = (TextView) findViewById(R.id.id_channelView) ;
			
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}

	
	/**
	 * Any exception, such as a null map, is caught and logged. The listener keeps a reference to
	 * the map, so "game_ver_id" is read when the chip is clicked, not now.
	 */
	public void setData(Map<String ,Object> map){
		try{
			String channelName = Util.getString(map.get("union_name")) ;
			mChannelView.setText(channelName);
			mChannelView.setOnClickListener(new ChannelOnClick(this,map));
			
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}
	
	
	public void setSelect(boolean isSelect){
		try{
			mChannelView.setSelected(isSelect);
			
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}
	
	
	
	/**  
	 * @see com.velsavan.basepackage.BaseLinearLayout#getResourceId()
	 */
	@Override
	public int getResourceId() {
		return R.layout.channel_new_view;
	}

	/**
	 * Non-static inner class, so onClick can read the enclosing view's mContext to reach the
	 * activity.
	 */
	private class ChannelOnClick implements View.OnClickListener{
		private ChannelNewView chView ;
		private Map<String ,Object> map ;
		
		public ChannelOnClick(ChannelNewView chView, Map<String ,Object> map){
			this.chView = chView ;
			this.map = map ;
		}
		
		@Override
		public void onClick(View arg0) {
			try{
				// Selects the chip view itself, while setSelect toggles the inner text view; other
				// chips' states are not touched here.
				chView.setSelected(true);
				int gameVerId = Util.getInt(map.get("game_ver_id")) ;
				//点击渠道刷新数据 
				if(mContext instanceof GameDetailActivity){
					GameDetailActivity activity = (GameDetailActivity) mContext ;
					activity.requestServerJson(gameVerId, true);
				}
			}catch(Exception e){
				Tools.getInstance().printLog(e);
			}
		}
	}
	
	
	
	
}
