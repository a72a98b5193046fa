/*
 * Builds the channel chip row on the game detail screen. The constructor loads the cached
 * "channel_type" list of known channels. setData reads the game's "pages_union" list from the
 * "gameinfo" JSON, keeps only the channels also found in the cache, and adds one ChannelNewView
 * per match to the flow layout. The chip whose id equals the game's current union id starts
 * selected, and with no matches the whole widget is hidden.
 */
package com.bradevik.syj.widget.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.FlowLayout;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description  主要是管理channel的排列显示
 * 
 * 
 */
public class DetailChannelWidget extends BaseLinearLayout {

	private FlowLayout mChannelFlowLayout ;
	
	private List<Map<String ,Object>> mUnionList = new ArrayList<Map<String,Object>>() ;	//该游戏所涵盖的渠道
	private List<Map<String ,Object>> mChannelList = new ArrayList<Map<String,Object>>() ;	//服务器端所有的渠道
	private List<Map<String, Object>> mCurChannelList = new ArrayList<Map<String,Object>>();	//该游戏所有的渠道	
	private ConfDao mDao ; 
	/**
	 * @param context
	 */
	public DetailChannelWidget(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public DetailChannelWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public DetailChannelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	
		try{
			mChannelFlowLayout = (FlowLayout) findViewById(R.id.id_channelFlowLayout) ;	
			mDao = new ConfDao(mContext) ;
			// Read once, at construction. If this throws, the exception is logged and the list
			// keeps its empty initial value, so setData finds no matches and hides the widget.
			mChannelList = JsonConvertor.jsonArray2List(mDao.getCacheData("channel_type")) ;
			
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}

	/**  
	 * @see com.velsavan.basepackage.BaseLinearLayout#getResourceId()
	 */
	@Override
	public int getResourceId() {
		return R.layout.detail_channel_widget;
	}

	/**
	 * Expects a "gameinfo" JSON string in the map. Any exception is logged and stops the rebuild
	 * at the point where it occurred.
	 */
	public void setData(Map<String, Object> map){
		try{
			//处理渠道子项内容
			Map<String ,Object> gameInfo = JsonConvertor.getMap(Tools.getInstance().getString(map.get("gameinfo"))) ;
			String currentUnionId = Tools.getInstance().getString(gameInfo.get("union_id"));
			String pageUnionStr = Tools.getInstance().getString(gameInfo.get("pages_union"));
			mUnionList = JsonConvertor.getList(pageUnionStr, "pages_union") ;
			// Cleared on each call so that repeated setData calls do not pile up entries.
			mCurChannelList.clear();
			for(int i = 0 ;i < mUnionList.size() ; i++){
				String unionId = Tools.getInstance().getString(mUnionList.get(i).get("union_id"));
				//只有渠道ID在本地渠道配置中才会显示
				for(int j = 0 ;j < mChannelList.size() ; j++){
					if(unionId.equals(Tools.getInstance().getString(mChannelList.get(j).get("unionid")))){
						// Writes the version id into the shared cached channel map itself, which
						// is where the chip's click handler later reads it. A later setData
						// overwrites the value.
						mChannelList.get(j).put("game_ver_id", mUnionList.get(i).get("game_ver_id"));
						mCurChannelList.add(mChannelList.get(j));
					}
				}
			}
			
			int num = mCurChannelList.size() ;
			if(num > 0){
				// Old chips are removed only when there are new ones to show; otherwise the widget
				// is set to GONE.
				mChannelFlowLayout.removeAllViews();
				for(int i = 0 ;i < num ; i++){
					ChannelNewView channelView = new ChannelNewView(mContext);
					Map<String ,Object> channelMap = mCurChannelList.get(i) ;
					String unionId = Tools.getInstance().getString(channelMap.get("unionid"));
					channelView.setData(channelMap);
					// Compares each chip with the game's current union id, so the chip for the
					// version being shown starts selected.
					if(unionId.equals(currentUnionId)){
						channelView.setSelect(true);
					}else{
						channelView.setSelect(false);
					}
					mChannelFlowLayout.addView(channelView);
				}
			}else{
				//如果渠道是空的,影藏整个渠道布局
				setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			Tools.getInstance().printLog(e);
		}
	}
	
	
	
	
	
}
