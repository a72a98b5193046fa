/*
 * Builds the game home navigation page from home_type_widget and fills its sections from maps
 * supplied by the caller: a three-item news block, up to three single news items, a featured game,
 * a video list and a middle list of game items. The four entry widgets are only handed out through
 * getters. Each show method binds click listeners, and NewInfoClick opens a web page when it has a
 * URL or else the game detail screen from the map. showMiddleWidget records each item's
 * URL-to-button map in mListDowntbn, which updateMiddleWidget later searches to refresh one
 * button's download state; updateFeatrued refreshes the featured game's button in the same way.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.util.FileUtils;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.tool.DownShowUtils;
import com.bradevik.syj.tool.GameTools;
import com.bradevik.syj.tool.JumpUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.home.TypeItemWidget;
import com.velsavan.interfaces.OnEventReferListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : 游戏首页导航界面
 */
public class HomeTypeWidget extends LinearLayout {

	private Activity mActivity;
	private PlayGameItemWidget mTransactionWidget;
	private PlayGameItemWidget mGameRankWidget;
	private PlayGameItemWidget mVipRankWidget;
	private PlayGameItemWidget mKaifuWidget;
	private CTThreeWidget mThreeWidget;
	private CTOneWidget mOneWidget1;
	private CTOneWidget mOneWidget2;
	private CTOneWidget mOneWidget3;
	private RecdGameWidget mRecdGameWidget;
	private NewsbarWidget mNewsInfoMore;
	private NewsbarWidget mVideoMore;
	private LinearLayout mVideoLayout;
	private LinearLayout mMiddleLayout;
	

	protected SYJLoading mLoadingBar;
	public HomeTypeWidget(Context context) {
		this(context, null);
	}

	public HomeTypeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The whole setup sits in one try, so if the Context is not an Activity the first cast
		// throws, nothing after it runs and every field stays null.
		try {
		mActivity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.home_type_widget, this,
				true);
		
		mTransactionWidget = (PlayGameItemWidget) this
				.findViewById(R.id.id_transactionWidget);
		mGameRankWidget = (PlayGameItemWidget) this
				.findViewById(R.id.id_gameRankWidget);
		mVipRankWidget = (PlayGameItemWidget) this
				.findViewById(R.id.id_vipRankWidget);
		mKaifuWidget = (PlayGameItemWidget) this
				.findViewById(R.id.id_kaifuWidget);
		mThreeWidget = (CTThreeWidget) this.findViewById(R.id.id_threeWidget);
		mOneWidget1 = (CTOneWidget) this.findViewById(R.id.id_oneWidget1);
		mOneWidget2 = (CTOneWidget) this.findViewById(R.id.id_oneWidget2);
		mOneWidget3 = (CTOneWidget) this.findViewById(R.id.id_oneWidget3);
		mRecdGameWidget = (RecdGameWidget) this
				.findViewById(R.id.id_recdGameWidget);
		mNewsInfoMore = (NewsbarWidget) this.findViewById(R.id.id_newsInfoMore);
		mVideoMore = (NewsbarWidget) this.findViewById(R.id.id_videoMore);
		mVideoLayout = (LinearLayout) this.findViewById(R.id.id_videoLayout);
		mMiddleLayout = (LinearLayout) this.findViewById(R.id.id_middleLayout);
		mDownloadUtil = new DownLoadUtil(context);
		mUrlStatus = new HashMap<String, String>();
		mUtils = new ApkSearchUtils(context);
		// Scans the save directory for APK files once, when the widget is built.
		mUtils.findAllapkFileSavePackage(new File(new FileUtils().getSAVEDIR()));
		mLoadingBar = new SYJLoading(mActivity);
		mShowUtils = new DownShowUtils(getContext(), mDownloadUtil, mUrlStatus, mUtils);
		mListDowntbn = new ArrayList<Map<String,DownButton>>();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	public PlayGameItemWidget getmGameRankWidget() {
		return mGameRankWidget;
	}

	public PlayGameItemWidget getmTransactionWidget() {
		return mTransactionWidget;
	}

	public PlayGameItemWidget getmVipRankWidget() {
		return mVipRankWidget;
	}

	public PlayGameItemWidget getmKaifuWidget() {
		return mKaifuWidget;
	}

	/**
	 * A null map is ignored. The block opens its url and the more bar its moregame value; an empty
	 * value gives a NewInfoClick with neither URL nor map, whose click does nothing.
	 */
	public void showThreeWidget(final Map<String, Object> map) {
		if (map != null) {

			String url = Util.getString(map.get("url"));
			String moreUrl = Util.getString(map.get("moregame"));
			mThreeWidget.showThreeWidget(map);
			mThreeWidget.setOnClickListener(new NewInfoClick(url, null));
			mNewsInfoMore.setOnClickListener(new NewInfoClick(moreUrl, null));
		}

	}

	/**
	 * Entries fill the three slots in order, and anything past the third is ignored. With fewer
	 * than three, the remaining slots are hidden. A null or empty list hides all three, and a
	 * filled slot is made visible again.
	 */
	public void showOneWidget(List<Map<String, Object>> mList) {
		if (mList != null && mList.size() > 0) {
		
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = mList.get(i);
				switch (i) {
				case 0:
					oneWidget(mOneWidget1, map);
					break;
				case 1:
					oneWidget(mOneWidget2, map);
					break;
				case 2:
					oneWidget(mOneWidget3, map);
					break;
				default:
					return;
				}
			}
			// The loop has already made each filled slot visible, so only unfilled ones are hidden
			// here: with 2 entries slot 3 is hidden, with 1 entry slots 2 and 3.
			if (size < 2) {
				mOneWidget2.setVisibility(View.GONE);
			}
			if (size < 3) {
				mOneWidget3.setVisibility(View.GONE);
			}

		} else {

			mOneWidget1.setVisibility(View.GONE);
			mOneWidget2.setVisibility(View.GONE);
			mOneWidget3.setVisibility(View.GONE);
		}
	}

	private void oneWidget(CTOneWidget oneWidget, Map<String, Object> map) {

		String url = Util.getString(map.get("url"));
		// The slot is made visible before it is filled, so one hidden by an earlier call with
		// fewer entries shows again.
		oneWidget.setVisibility(View.VISIBLE);
		oneWidget.showOneWidget(map);
		oneWidget.setOnClickListener(new NewInfoClick(url, null));
	}

	public void showFeatured(Map<String, Object> map) {

		if (map != null) {
			// The download button opens the game through GameTools, and the small layout gets a
			// NewInfoClick with no URL, so its click goes to the detail screen.
			mRecdGameWidget.showFeatured(map);
			mRecdGameWidget.getmGameDown().setOnClickListener(
					new DownloadClick(map));

			mRecdGameWidget.getmSmallLayout().setOnClickListener(
					new NewInfoClick(null, map));
			//设置按钮状态
			String downUrl = Util.getString(map.get("downpath"));
			String packname = Util.getString(map.get("packname"));
			// downpath is preferred, and downurl is used only when downpath is empty.
			if(TextUtils.isEmpty(downUrl)){
				downUrl = Util.getString(map.get("downurl"));
			}
			
			String platId = Util.getString(map.get("platform_id"));
			// Platform 6 gets the fixed downOpen label; every other platform takes its button
			// state from JumpUtil, keyed on the URL and package name.
			if("6".equals(platId)){
				mRecdGameWidget.getmGameDown().getmDownText().setText(R.string.downOpen);
			}else {
				JumpUtil.getInstance().setDownloadValue(mActivity, downUrl, mRecdGameWidget.getmGameDown(), packname);
			}
		}

	}
	
	/**
	 * Repeats the URL choice of showFeatured but skips its platform check, so the JumpUtil state
	 * is applied whatever the platform. A null map throws inside the try and is only printed.
	 */
	public void updateFeatrued(Map<String, Object> map){
		try {
			String downUrl = Util.getString(map.get("downpath"));
			String packname = Util.getString(map.get("packname"));
			if(TextUtils.isEmpty(downUrl)){
				downUrl = Util.getString(map.get("downurl"));
			}
			JumpUtil.getInstance().setDownloadValue(mActivity, downUrl, mRecdGameWidget.getmGameDown(), packname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showVideoWidget(List<Map<String, Object>> mList, String moreUrl) {

		// A null list leaves the old videos in place, while an empty one clears them. Each entry
		// gets a new VideoWidget that opens its url; an empty moreUrl keeps whatever listener the
		// more bar had.
		if (mList != null) {
			mVideoLayout.removeAllViews();
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = mList.get(i);
				String mUrl = Util.getString(map.get("url"));
				VideoWidget videoWidget = new VideoWidget(getContext());
				videoWidget.showVideoWidget(map);
				videoWidget.setOnClickListener(new NewInfoClick(mUrl, null));
				mVideoLayout.addView(videoWidget);
			}

			if (!TextUtils.isEmpty(moreUrl)) {
				mVideoMore.setOnClickListener(new NewInfoClick(moreUrl, null));
			}

		}
	}

	/**
	 * Rebuilds the item views and clears mListDowntbn, so only button maps from the latest call
	 * stay searchable by updateMiddleWidget.
	 */
	public void showMiddleWidget(List<Map<String, Object>> mList) {
		if (mList != null) {
			mMiddleLayout.removeAllViews();
			mListDowntbn.clear();
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				final Map<String, Object> map = mList.get(i);
				TypeItemWidget itemWidget = new TypeItemWidget(getContext());
				// setData takes two listeners: the first opens the game and the second jumps to
				// its detail page. Each is given the map that TypeItemWidget passes back, and each
				// catches and logs its own errors.
				itemWidget.setData(map, new OnEventReferListener() {

					@Override
					public void referListener(Map<String, Object> map) {
						try {
							GameTools.getInstance().openGame(mActivity, map);
						} catch (Exception e) {
							Tools.getInstance().printLog(e);
						}
					}
				}, new OnEventReferListener() {
					@Override
					public void referListener(
							Map<String, Object> map) {
						try {
							JumpUtil.getInstance().jumpGameDetaildo(
									getContext(), map);
						} catch (Exception e) {
							Tools.getInstance().printLog(e);
						}
					}
				});
				mMiddleLayout.addView(itemWidget);
				Map<String, DownButton> btnMap = itemWidget.getDownBtnMap();
				// The map is stored by reference, and updateMiddleWidget treats its keys as
				// download URLs.
				mListDowntbn.add(btnMap);
			}

		}
	}
	
	public void updateMiddleWidget(String downUrl){
		try {
			
			// Matching compares the MD5 string of downUrl with that of each key and stops at the
			// first hit, so if two items share a URL only the button in the earlier map is
			// refreshed. The package name is passed empty. No match changes nothing, and any
			// exception is printed.
			String eMd5 = FileUtils.getMD5Str(downUrl);
			//遍历所有的Map
			for(int i = 0; i < mListDowntbn.size(); i++){
				Map<String, DownButton> mDownBtnMap = mListDowntbn.get(i);
				//遍历某个Map
				for(String url : mDownBtnMap.keySet()){
					String md5Str = FileUtils.getMD5Str(url);
					if(eMd5.equals(md5Str)){
						//找到按钮，更新状态
						DownButton button = mDownBtnMap.get(url);
						JumpUtil.getInstance().setDownloadValue(mActivity, url, button, "");
						
						return;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private DownLoadUtil mDownloadUtil;
	private Map<String, String> mUrlStatus;
	private ApkSearchUtils mUtils;
	private DownShowUtils mShowUtils;
	/**
	 * One URL-to-button map per middle item, in the order the items were added.
	 */
	private List<Map<String, DownButton>> mListDowntbn;

	/**
	 * Keeps the map given at bind time and opens that game on click; errors are printed, not
	 * rethrown.
	 */
	private class DownloadClick implements OnClickListener {
		Map<String, Object> clickMap;

		public DownloadClick(Map<String, Object> map) {
			clickMap = map;
		}

		@Override
		public void onClick(View v) {

			try {

				GameTools.getInstance().openGame(mActivity, clickMap);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class NewInfoClick implements OnClickListener {

		private String mUrl;
		private Map<String, Object> mMap;

		public NewInfoClick(String url, Map<String, Object> map) {
			mUrl = url;
			mMap = map;
		}

		@Override
		public void onClick(View v) {
			// A non-empty URL wins and opens TransactionActivity under the URL extra; otherwise a
			// map opens GameDetailActivity, logging a statistics event first. With neither, the
			// click does nothing.
			if (!TextUtils.isEmpty(mUrl)) {
				Intent intent = new Intent(getContext(),
						TransactionActivity.class);
				intent.putExtra("URL", mUrl);
				getContext().startActivity(intent);
			} else if (mMap != null) {
				StatisticsUtil.onEvent(mActivity, "game_main_btn",
						mActivity.getString(R.string.clickSituate),
						mActivity.getString(R.string.newsRecommend));
				String gamename = Util.getString(mMap.get("gamename"));
				String gameid = Util.getString(mMap.get("gameid"));
				// The map's id field is passed on as gameVerId.
				String gameVerId = Util.getString(mMap.get("id"));
				Intent mIntent = new Intent(getContext(),
						GameDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gamename", gamename);
				bundle.putString("gameid", gameid);
				bundle.putString("gameVerId", gameVerId);
				mIntent.putExtras(bundle);
				getContext().startActivity(mIntent);

			}
		}

	}

}
