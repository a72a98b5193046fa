/*
 * Header of the game detail screen: the icon, the name with a channel suffix, the version plus
 * file size, and two tappable areas that open the gift and walkthrough screens. The constructor
 * finds the views, loads the cached "channel_type" list and makes this view the click listener for
 * both areas. setData fills the views and stores the game id, version id and name that onClick
 * passes on.
 */
package com.bradevik.syj.widget.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.game.GameGiftActivity;
import com.bradevik.syj.activites.game.WalkthroughActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailHeadWidget extends BaseLinearLayout {

	private ImageView mGameIcon;
	private TextView mGameName, mVersionFileView;
	private TextView mGiftNumberView, mIntroductionNumberView;
	private ViewGroup mGiftLayout, mWalkThroughLayout;
	/**
	 * Set by setData and read by onClick, these stay null until setData has read them.
	 */
	private String mGameNameStr, mGameId, mGameVerId;

	private ConfDao mDao; // 数据库操作
	private List<Map<String, Object>> mChannelList = new ArrayList<Map<String, Object>>();

	/**
	 * @param context
	 */
	public DetailHeadWidget(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public DetailHeadWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public DetailHeadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		try {
			mGameIcon = (ImageView) findViewById(R.id.id_gameIcon);
			mGameName = (TextView) findViewById(R.id.id_gameName);
			mVersionFileView = (TextView) findViewById(R.id.id_versionFileView);
			mGiftNumberView = (TextView) findViewById(R.id.id_giftNumberView);
			mIntroductionNumberView = (TextView) findViewById(R.id.id_introductionNumberView);
			mGiftLayout = (ViewGroup) findViewById(R.id.id_giftLayout);
			mWalkThroughLayout = (ViewGroup) findViewById(R.id.id_walkThroughLayout);
			mDao = new ConfDao(mContext);
			mChannelList = JsonConvertor.jsonArray2List(mDao.getCacheData("channel_type"));
			// Both areas are dispatched by id in this view's onClick override below.
			mGiftLayout.setOnClickListener(this);
			mWalkThroughLayout.setOnClickListener(this);

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	public void setData(Map<String, Object> map) {
		try {
			// Every displayed field comes from the JSON string under "gameinfo" and is read
			// through Tools.getString.
			Map<String, Object> gameInfo = JsonConvertor.getMap(Tools.getInstance().getString(map.get("gameinfo")));
			String gameIcon = Tools.getInstance().getString(gameInfo.get("icon"));
			mGameId = Tools.getInstance().getString(gameInfo.get("gameid"));
			mGameVerId = Tools.getInstance().getString(gameInfo.get("game_ver_id")); // GAME_VER_ID
			mGameNameStr = Tools.getInstance().getString(gameInfo.get("gamename"));
			String versionName = Tools.getInstance().getString(gameInfo.get("ver_name"));
			String apkSize = Tools.getInstance().getString(gameInfo.get("filesize"));
			// Converts the raw "filesize" value into a display string before it is joined with the
			// version name.
			apkSize = Util.getFileSizeString(apkSize);
			String unionId = Tools.getInstance().getString(gameInfo.get("union_id"));
			String channelName = "";
			// Linear search for the first cached channel whose "unionid" equals the game's union
			// id. A cached entry without "unionid" throws here, and the catch logs it and skips
			// the rest of setData.
			for (int i = 0; i < mChannelList.size(); i++) {
				if (mChannelList.get(i).get("unionid").equals(unionId)) { // 替换渠道名称
					channelName = Util.getString(mChannelList.get(i).get("union_name"));
					break;
				}
			}
			Glide.with(mContext).load(gameIcon).into(mGameIcon);
			// For example, name "Foo" with channel "Bar" shows "Foo(Bar)"; with no matching
			// channel only the name is shown.
			if (!Tools.getInstance().isEmpty(channelName)) {
				mGameName.setText(mGameNameStr + "(" + channelName + ")");
			} else {
				mGameName.setText(mGameNameStr);
			}
			StringBuilder builder = new StringBuilder();
			// Produces text such as "1.2 | " followed by the size string. An empty version name
			// leaves the text starting with " | ".
			builder.append(versionName).append(" | ").append(apkSize);
			mVersionFileView.setText(builder.toString());

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}

	}

	@Override
	public void onClick(View view) {
		// The base class handler runs first, then the switch on the clicked view's id.
		super.onClick(view);
		try {
			switch (view.getId()) {
			case R.id.id_giftLayout:
				// The gift screen receives the game id, version id and name under uppercase keys,
				// while the walkthrough screen below gets only the game id.
				Map<String, Object> giftMap = new HashMap<String, Object>();
				giftMap.put("GAME_ID", mGameId);
				giftMap.put("GAME_VER_ID", mGameVerId);
				giftMap.put("GAME_NAME", mGameNameStr);
				Tools.getInstance().intoParamIntent(mContext, GameGiftActivity.class, giftMap);
				break;
			case R.id.id_walkThroughLayout:
				Map<String, Object> walkthMap = new HashMap<String, Object>();
				walkthMap.put("GAME_ID", mGameId);
				Tools.getInstance().intoParamIntent(mContext, WalkthroughActivity.class, walkthMap);
				break;

			}

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}

	}

	/**
	 * @see com.velsavan.basepackage.BaseLinearLayout#getResourceId()
	 */
	@Override
	public int getResourceId() {
		return R.layout.detial_head_widget;
	}

}
