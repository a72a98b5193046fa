/*
 * Shows the introduction tab of a game detail screen: it parses a JSON string handed in through
 * the fragment arguments and fills in the description, a screenshot pager, download channels,
 * player comments, share buttons and an optional activity banner. onCreate restores the JSON, then
 * onCreateView runs initView, initData and initEvent in that order, and initData renders
 * everything through setDefaultData. A worker thread loads the first screenshot to choose the
 * pager height and hands the result to picHandler on the main thread. State is shared between
 * these steps: initGameDetail sets the current channel fields that setDownloadChannel reads, and
 * gamePic is filled by the worker and later indexed by the tap handler. Clicks either open other
 * activities or send a like request to the server.
 */
package com.bradevik.syj.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.ImageLoader;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.DispatchTouchViewPager;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.GameEvaluationActivity;
import com.bradevik.syj.activites.PlayerEvaluateActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.adapter.TakeTurnImageAdapter;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.dialog.ImgTouchDialog;
import com.bradevik.syj.parallaxviewpager.NotifyingScrollView;
import com.bradevik.syj.parallaxviewpager.ScrollViewFragment;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ChannelView;
import com.bradevik.syj.widget.EvaluateWidget;
import com.bradevik.syj.widget.ShareWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情--简介
 */
public class GameIntroduceFragment extends ScrollViewFragment implements
		ViewPager.OnPageChangeListener {
	private View view;
	private DispatchTouchViewPager doubleViewPager;
	private TextView gameDescContent;// 内容
	private Button expansionAll;// 展开全部
	/**
	 * Pixel height for the screenshot pager. The background runnable writes it and picHandler
	 * reads it; it stays 0 until the first measurement finishes.
	 */
	private int viewpagerHeight = 0;
	private DisplayMetrics metrics = null;
	/**
	 * Picture URLs split from pic at commas. They are passed to the pager adapter and the
	 * full-screen viewer, and indexed by mTouchImgHandler.
	 */
	private String[] gamePic;
	private String pic;
	private TakeTurnImageAdapter mPagerAdapter;
	private ImageLoader imageLoader;// 图片加载
	private Share mShare;
	private View mChannelLine;

	private String defaultData;// 外面传递进来的数据
	private ConfDao dao;
	private TextView mChanelView;// 下载渠道
	/**
	 * Filled from the ConfDao cache; each entry's "unionid" is matched against the game's union
	 * ids in getChannelName and initGameDetail.
	 */
	private List<Map<String, Object>> channelList = new ArrayList<Map<String, Object>>();// 本地

	private List<Map<String, Object>> unionList = new ArrayList<Map<String, Object>>();// 游戏支持的类型
	private List<Map<String, Object>> channelName = new ArrayList<Map<String, Object>>();// 根据unionId筛选出的--本地游戏渠道匹配

	private LinearLayout downloadChannel;// 动态添加渠道布局
	private LinearLayout mEvaluateLayout;// 动态添加的玩家评价布局
	private LinearLayout mScoringLayout;// 我要评分布局
	private TextView mMoreEvaluate;// 更多评价

	private String mGameName;
	private String mGameId;
	private String mGameVerId;
	/**
	 * Set by initGameDetail only when the server's union_id matches a cached channel; otherwise
	 * the earlier values (null or 0 at first) remain.
	 */
	private String mCurChannel;// 当前选中渠道
	private String mCurChannelUrl;// 当前选中渠道图标
	/**
	 * JSON array text taken from "packname", forwarded unchanged to the evaluation screens.
	 */
	private String mPackageArray;
	private int mCurUnionId;

	private ShareWidget mShareWidget;// 分享
	private LinearLayout mActiveLayout;// 游戏活动
	private TextView mActiveT;// title
	private TextView mActiveInfo;// 活动具体信息
	private String mActiveUrl;// 活动目标地址

	/**
	 * Runs on a plain worker thread because getBitmap may load the image, which must not happen on
	 * the main thread.
	 */
	private Runnable bitmapRunnable = new Runnable() {

		@Override
		public void run() {

			try {

				// Drops the old array so that an empty pic leaves gamePic null instead of keeping
				// pictures from an earlier render.
				if (gamePic != null && gamePic.length > 0) {
					gamePic = null;
				}

				if (!TextUtils.isEmpty(pic)) {
					gamePic = pic.split(",");
				}

				// 根据图片信息设置图片加载后的显示比例
				if (gamePic != null && gamePic.length > 0) {
					// 竖图取屏宽的2/3，否则取1/3
					Bitmap map = imageLoader.getBitmap(gamePic[0]);
					// Integer division happens before the multiply: a 1080 px wide screen gives
					// 720 for a portrait first picture and 360 otherwise, and 1000 px gives 333*2
					// = 666. A null bitmap falls to the 1/3 case.
					if (null != map && map.getHeight() > map.getWidth()) {
						viewpagerHeight = metrics.widthPixels / 3 * 2;
					} else {
						viewpagerHeight = metrics.widthPixels / 3;
					}

				}

				// Layout and adapter changes must run on the handler's thread, so the worker only
				// posts a message.
				picHandler.sendEmptyMessage(1);

			} catch (IOException e) {
				e.printStackTrace();
				viewpagerHeight = metrics.widthPixels / 3;
				picHandler.sendEmptyMessage(1);
			}

		}
	};

	/**
	 * Empty input is ignored and the previous data kept; this only stores the string and does not
	 * re-render.
	 */
	public void setDefaultValue(String defaultData) {
		if (!TextUtils.isEmpty(defaultData)) {
			this.defaultData = defaultData;
		}
	}

	/**
	 * Stores the JSON and position as arguments so they survive fragment recreation; onCreate
	 * reads them back under the same keys.
	 */
	public static GameIntroduceFragment instance(String defaultData, int position) {
		GameIntroduceFragment fragment = new GameIntroduceFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("JSON", defaultData);
		mBundle.putInt("position", position);
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			defaultData = bundle.getString("JSON");
			// mPosition is a field inherited from ScrollViewFragment.
			mPosition = bundle.getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_game_introduce, container, false);
		// initView must run first, because initData and initEvent use the views it looks up.
		initView(view);
		initData();
		initEvent();

		return view;
	}

	@Override
	protected void initView(View view) {
		mScrollView = (NotifyingScrollView) view.findViewById(R.id.scrollview);
		gameDescContent = (TextView) view.findViewById(R.id.game_desc_content);
		expansionAll = (Button) view.findViewById(R.id.expansionAll);
		doubleViewPager = (DispatchTouchViewPager) view
				.findViewById(R.id.double_viewpager);

		mChanelView = (TextView) view.findViewById(R.id.id_chanelView);
		downloadChannel = (LinearLayout) view
				.findViewById(R.id.downloadChannel);
		mEvaluateLayout = (LinearLayout) view
				.findViewById(R.id.id_evaluateLayout);
		mScoringLayout = (LinearLayout) view.findViewById(R.id.id_scoringLayout);
		mMoreEvaluate = (TextView) view.findViewById(R.id.id_moreEvaluate);
		mChannelLine = view.findViewById(R.id.id_channelLine);
		mShareWidget = (ShareWidget) view.findViewById(R.id.id_shareWidget);
		mActiveT = (TextView) view.findViewById(R.id.id_activeT);
		mActiveInfo = (TextView) view.findViewById(R.id.id_activeInfo);
		mActiveLayout = (LinearLayout) view.findViewById(R.id.id_activeLayout);

	}

	@Override
	protected void initData() {
		// Game ids and name come from the host activity's intent extras, not from the fragment
		// arguments, so that intent is expected to carry extras.
		dao = new ConfDao(getActivity());
		Bundle bundle = getActivity().getIntent().getExtras();
		mGameVerId = Util.getString(bundle.getString("gameVerId"));
		mGameId = Util.getString(bundle.getString("gameid"));// web指定游戏id
		mGameName = Util.getString(bundle.getString("gamename"));// 游戏名字

		// 获取本地的渠道类型
		String channels = dao.getCacheData("channel_type");
		// The cached channel list must be loaded before setDefaultData, which matches the game's
		// channels against it.
		channelList = JsonConvertor.jsonArray2List(channels);

		this.imageLoader = ImageLoader.getInstance();
		// The pager reports taps to mTouchImgHandler, which reads arg1 as the page index and arg2
		// as the touch x position.
		doubleViewPager.setmHandler(mTouchImgHandler);
		this.mPagerAdapter = new TakeTurnImageAdapter(getActivity());
		this.doubleViewPager.setAdapter(mPagerAdapter);

		setDefaultData(defaultData);

		// Hides the copy button; only the three share targets wired in initEvent stay usable.
		mShareWidget.getmCopy().setVisibility(View.GONE);

	}

	@Override
	protected void initEvent() {
		// The expand button has its own listener, while the share, comment, scoring and activity
		// views all go to onClick.
		expansionAll.setOnClickListener(this.mClickListener);
		this.doubleViewPager.setOnPageChangeListener(this);
		setScrollViewOnScrollListener();
		mShareWidget.getmQqShare().setOnClickListener(this);
		mShareWidget.getmWeixinShare().setOnClickListener(this);
		mShareWidget.getmWeixinFriendShare().setOnClickListener(this);

		mEvaluateLayout.setOnClickListener(this);
		mMoreEvaluate.setOnClickListener(this);
		mScoringLayout.setOnClickListener(this);
		mActiveT.setOnClickListener(this);
	}

	//添加动态渠道信息
	private void setDownloadChannel(String defaultData) {
		getChannelName(defaultData);// 先获取游戏对应的渠道名称
		// Clearing first keeps repeated renders, such as after choosing another channel, from
		// stacking duplicate views.
		downloadChannel.removeAllViews();//先移除所有子View
		if (channelName != null && channelName.size() > 0) {
			this.mChanelView.setVisibility(View.VISIBLE);

			int size = channelName.size();
			int position = 0;//位置（动态渠道插入到合适的位置）
			for (int i = 0; i < size; i++) {
				// ChannelView and Glide both need a live activity, so the loop stops once it is
				// gone.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				
				ChannelView channelView = new ChannelView(getActivity());
				//下载渠道
				Map<String, Object> channelMap = channelName.get(i);
				// This local String hides the channelName list field for the rest of the loop
				// body.
				String channelName = Util.getString(channelMap.get("union_name"));
				String channelIcon = Util.getString(channelMap.get("union_icon"));
				int unionId = Util.getInt(channelMap.get("unionid"));
				//获取当前渠道所处的位置
				if (unionId > mCurUnionId) {
					position = i + 1;
				}
				
				//循环添加布局
				channelView.getChannelName().setText(channelName);
				Glide.with(getActivity()).load(channelIcon).fitCenter().into(channelView.getDownIcon());
				// The union entry carries the game_ver_id that the click handler needs; findUnion
				// returns null when nothing matches.
				Map<String, Object> map = findUnion(channelMap.get("unionid"));
				channelView.setOnClickListener(new ChannelOnClick(channelView, map));
				downloadChannel.addView(channelView);
			}
			
			// If initGameDetail found no matching cached channel, this view shows the earlier or
			// null name and icon.
			ChannelView channelView = new ChannelView(getActivity());
			channelView.getmParentLayout().setSelected(true);
			channelView.getChannelName().setText(mCurChannel);
			Glide.with(getActivity()).load(mCurChannelUrl).fitCenter().into(channelView.getDownIcon());
			int childCount = downloadChannel.getChildCount();
			// position never exceeds the number of views the loop added, so once the loop
			// completes this check always passes.
			if (childCount >= position) {
				downloadChannel.addView(channelView, position);
			}

		} else {
			// Hides both the header and the divider line when the game has no locally known
			// channels.
			this.mChanelView.setVisibility(View.GONE);
			mChannelLine.setVisibility(View.GONE);
		}
	}

	// 获取存在的渠道列表
	private void getChannelName(String defaultData) {
		if (channelName != null && channelName.size() > 0) {
			channelName.clear();// 避免重复
		}

		if (unionList != null) {
			unionList.clear();
		}

		// This new list replaces unionList, and findUnion searches it later.
		unionList = JsonConvertor.getList(defaultData, "pages_union");

		//遍历该游戏支持的预装渠道类型匹配
		for (int j = 0; j < unionList.size(); j++) {

			for (int i = 0; i < channelList.size(); i++) {// 本地数据
				// union_id is converted to text, but the cached "unionid" is compared with equals,
				// so it matches only when that value is a String with the same text.
				if (unionList.get(j).get("union_id").toString()
						.equals(channelList.get(i).get("unionid"))) {
					channelName.add(channelList.get(i));
				}
			}

		}

	}

	/**
	 * Returns the first union whose id text equals unionId, or null.
	 */
	private Map<String, Object> findUnion(Object unionId) {
		for (Map<String, Object> union : unionList) {
			if (union.get("union_id").toString().equals(unionId)) {
				return union;
			}
		}
		return null;
	}

	// 初始化控件信息[包括游戏信息、评论信息]
	private void initGameDetail(JSONObject value) {
		Map<String, Object> data;
		try {
			data = JsonConvertor.getMap(value.toString());

			this.pic = Util.getString(data.get("morepic"));
			// Only starts the background measurement and returns at once; the pager updates later
			// through picHandler.
			gameTwoPicCurcor();
			
			String gameText = Util.getString(data.get("gametext"));
			if (!TextUtils.isEmpty(gameText)) {
				gameDescContent.setText(Html.fromHtml(gameText));
				// Defers the line-count check to a later main-thread callback after setText, since
				// getLineCount reports 0 until the TextView has been laid out.
				new MyOpenTask().execute();
			}

			// 获取当前渠道的id
			String union_id = Util.getString(data.get("union_id"));
			// 默认显示当前渠道，在渠道列表中
			for (int i = 0; i < channelList.size(); i++) {
				if (channelList.get(i).get("unionid").equals(union_id)) {
					mCurChannel = Util.getString(channelList.get(i).get(
							"union_name"));
					mCurChannelUrl = Util.getString(channelList.get(i).get(
							"union_icon"));
					mCurUnionId = Util.getInt(union_id) ;
					break;
				}
			}

			String web_gameid = Util.getString(data.get("web_gameid"));
			// Sharing is shown and mShare is created only when web_gameid is non-empty and not
			// "0".
			if (!TextUtils.isEmpty(web_gameid)
					&& !web_gameid.equalsIgnoreCase("0")) {
				String gameName = Util.getString(data.get("gamename"));
				String shareUrl = Util.getString(data.get("shareurl"));
				String shareicon = Util.getString(data.get("icon"));
				mShareWidget.setVisibility(View.VISIBLE);
				mShare = new Share(getActivity(), shareUrl, shareicon, gameName,
						BaseTool.delHTMLTag(gameText));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Handler picHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, viewpagerHeight);
			// Width fills the parent and height is the value computed by bitmapRunnable.
			doubleViewPager.setLayoutParams(laparams);

			// 更新图片信息
			mPagerAdapter.setImages(gamePic);

			// The broadcast needs a live context, so it is sent only while the activity is still
			// running.
			if (getActivity() != null && !getActivity().isFinishing()) {
				sendBroad(getActivity());
			}
		}

	};

	private void gameTwoPicCurcor() {
		if (this.getActivity() != null && !this.getActivity().isFinishing()) {
			metrics = Util.getWindowsInfo(this.getActivity());
			// 开启子线程去处理图片分辨率--算出合适的宽高
			new Thread(bitmapRunnable).start();
		}

	}

	/**
	 * 发送广播
	 */
	private void sendBroad(Context context) {
		// The intent names DownReceiver as its component, so it goes to that receiver in this app.
		Intent intent = new Intent(context, DownReceiver.class);
		intent.setAction("com.bradevik.syj.hintLoading");
		context.sendBroadcast(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.expansionAll) {
				// Integer.MAX_VALUE removes the line cap. The button is then hidden because
				// nothing collapses the text again.
				gameDescContent.setMaxLines(Integer.MAX_VALUE);
				expansionAll.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Walks data → gameinfo, plist, pcount, packname and huodong. Each key is optional, and a
	 * JSONException stops the walk at the point where it occurs.
	 */
	private void setDefaultData(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			if (jsonObject.has("data")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// The banner is hidden first, so it stays hidden unless the huodong block below is
				// complete.
				mActiveLayout.setVisibility(View.GONE);
				if (jsonObject2 != null) {
					if (jsonObject2.has("gameinfo")) {
						JSONObject jsonObject3 = jsonObject2
								.getJSONObject("gameinfo");
						if (jsonObject3 != null) {
							// initGameDetail must run before setDownloadChannel, which reads the
							// mCurChannel, mCurChannelUrl and mCurUnionId fields it sets.
							initGameDetail(jsonObject3);
							setDownloadChannel(jsonObject3.toString());//添加渠道布局
						}

					}

					if (jsonObject2.has("plist")) {
						JSONArray comment_info = jsonObject2
								.getJSONArray("plist");

						// 初始化评论信息布局
						initCommentInfo(comment_info);
					}

					if (jsonObject2.has("pcount")) {
						int pcount = jsonObject2.getInt("pcount");
						mMoreEvaluate.setText(pcount
								+ getString(R.string.peopleComment));
					}

					if (jsonObject2.has("packname")) {
						JSONArray jsonArray = jsonObject2.getJSONArray("packname");
						mPackageArray = jsonArray.toString();
					}

					if (jsonObject2.has("huodong")) {
						Object obj = jsonObject2.get("huodong");
						String actives = Util.getString(obj);
						// 没有活动信息时直接返回
						if (TextUtils.isEmpty(actives)) {
							return;
						}
						Map<String, Object> hdMap = JsonConvertor.getMap(actives);
						if (hdMap != null) {
							String gameName = Util.getString(hdMap.get("game_name"));//活动名称
							String info = Util.getString(hdMap.get("info"));//活动信息
							mActiveUrl = Util.getString(hdMap.get("url"));//活动链接地址

							// The banner appears only when the name, the info and the URL are all
							// non-empty.
							if (!TextUtils.isEmpty(gameName)
									&& !TextUtils.isEmpty(info)
									&& !TextUtils.isEmpty(mActiveUrl)) {
								mActiveLayout.setVisibility(View.VISIBLE);
								mActiveT.setText("[" + gameName + "]");
								mActiveInfo.setText(info);
								mActiveInfo.setFocusable(true);
								mActiveInfo.requestFocus();

								// this is the fragment, so a tap on the banner reaches the
								// id_activeLayout case in onClick.
								mActiveLayout.setOnClickListener(this);
							}
						}
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 构建评论布局
	private void initCommentInfo(JSONArray commentArray) {
		if (commentArray != null) {
			List<Map<String, Object>> rows = JsonConvertor
					.jsonArray2List(commentArray.toString());//评论信息
			
			if (rows != null && rows.size() > 0) {

				int size = rows.size();
				//防止重复添加布局
				if (mEvaluateLayout != null && mEvaluateLayout.getChildCount() > 0) {
					return;
				}
				for (int i = 0; i < size; i++) {
					Map<String, Object> map = rows.get(i);
					String face = Util.getString(map.get("face")); // 头像
					String name = Util.getString(map.get("username")); // 用户名
					int starNumb = Util.getInt(map.get("star")); // 星级
					int vipLevel = Util.getInt(map.get("vip_level")); // vip等级
					String content = Util.getString(map.get("content")); // 评论内容
					int commentZanNumb = Util.getInt(map.get("zan")); // 赞
					int commentNewsNum = Util.getInt(map.get("rnum")); // 回复数量
					long createTime = Util.getLong(map.get("addtime")); // 创建时间
					int haszan = Util.getInt(map.get("haszan")); // 是否点赞了
					String replys = Util.getString(map.get("reply")); // 回复
					String uid = Util.getString(map.get("uid")); // 评论用户uid

					List<Map<String, Object>> replayList = JsonConvertor
							.jsonArray2List(replys);

					EvaluateWidget evaluateWidget = new EvaluateWidget(
							getActivity());
					evaluateWidget.getmNewsNumb().setFocusable(false);

					// 设置点赞状态
					if (haszan == 1) {
						evaluateWidget.getmZanbia().setSelected(true);
						evaluateWidget.getmZanbia().setTextColor(
								getResources().getColor(
										R.color.color_febd01));
					} else {
						evaluateWidget.getmZanbia().setSelected(false);
						evaluateWidget.getmZanbia().setTextColor(
								getResources().getColor(
										R.color.color_d7d7d7));
					}

					// addtime is in seconds and is scaled to milliseconds before formatting; for
					// example 60 becomes the string "60000".
					String createString = BaseTool.getDateTime(createTime
							* 1000 + "", getActivity(), 1);
					Glide.with(getActivity()).load(face).fitCenter().into(evaluateWidget.getmUserIcon());
					evaluateWidget.getmVipLevel().setText(vipLevel + "");
					evaluateWidget.getmUserName().setText(name);
					evaluateWidget.getmEvaluateRatingBar()
							.setRating(starNumb);
					evaluateWidget.getmEvaluateContent().setText(content);
					evaluateWidget.getmZanbia().setText(commentZanNumb + "");
					evaluateWidget.getmNewsNumb().setText(commentNewsNum + "");
					evaluateWidget.getmEvaluateTime().setText(createString);

					// 给赞添加事件
					evaluateWidget.getmZanbia().setOnClickListener(
							new CommentOnClick(map, evaluateWidget
									.getmZanbia()));

					if (replayList != null && replayList.size() > 0) {
						evaluateWidget.showReplayLay();
						int replySize = replayList.size();
						for (int j = 0; j < replySize; j++) {
							// Each reply is wrapped separately, so one malformed reply does not
							// stop the others from showing.
							try {
								Map<String, Object> replyMap = replayList
										.get(j);
								replayItemInfo(
										evaluateWidget.getmReplyLayout(),
										replyMap, uid);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {// 没有回复的时候视图隐藏
						evaluateWidget.hideReplayLay();
					}

					mEvaluateLayout.addView(evaluateWidget);

				}
			}
		}

	}
	/**
	 * Does no background work; it only delays the check in onPostExecute to a later main-thread
	 * callback.
	 */
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// More than five laid-out lines show the expand button; five or fewer hide it.
			if (gameDescContent.getLineCount() > 5) {
				expansionAll.setVisibility(View.VISIBLE);
			} else {
				expansionAll.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Marks the tapped channel selected and asks the host activity to reload the details for that
	 * channel's game version.
	 */
	private class ChannelOnClick implements View.OnClickListener {
		private ChannelView chView;
		private Map<String, Object> map;

		public ChannelOnClick(ChannelView chView, Map<String, Object> map) {
			this.chView = chView;
			this.map = map;
		}

		@Override
		public void onClick(View view) {
			chView.setSelected(true);
			// The reload happens only when the host is a GameDetailActivity; otherwise a tap just
			// marks the view selected.
			int game_ver_id = Util.getInt(map.get("game_ver_id"));
			if (getActivity() instanceof GameDetailActivity) {
				((GameDetailActivity) getActivity()).requestServerJson(
						game_ver_id,true);
			}
		}

	}

	private void replayItemInfo(LinearLayout replyLayout,
			Map<String, Object> replyMap, String qsgmId) {
		String rusername = Util.getString(replyMap.get("rusername")); // 被回复的用户
		String username = Util.getString(replyMap.get("username")); // 回复的用户
		String ruid = Util.getString(replyMap.get("ruid")); // 被回复者主ID
		String replyContent = Util.getString(replyMap.get("content")); // 内容

		// The view is added to the layout before its text is set, so replies appear in list order.
		TextView replyTextView = new TextView(getActivity());
		replyTextView.setBackgroundColor(0);
		replyTextView.setPadding(0, 2, 0, 2);
		// setTextSize takes sp, so the pixel dimension is divided by the density and truncated;
		// for example 36 px at density 3 gives 12.
		replyTextView.setTextSize((int) (getResources().getDimensionPixelSize(
				R.dimen.font_12) / Util.getWindowsInfo(getActivity()).density));
		replyLayout.addView(replyTextView);

		CharSequence replyString = null;
		// When the reply's target is the comment's author, the line reads "username:" and the
		// content; otherwise it reads username, the reply word, "rusername:" and the content in
		// alternating colors.
		if (!TextUtils.isEmpty(ruid) && ruid.equalsIgnoreCase(qsgmId)) {// 如果是自己就不显示被回复的用户
			replyString = Util.getSpannableString(username + ":", replyContent,
					getResources().getColor(R.color.green), getResources()
							.getColor(R.color.color_999));
		} else {
			replyString = Util.getSpannableString(username, getString(R.string.replay),
					rusername + ":", replyContent,
					getResources().getColor(R.color.green), getResources()
							.getColor(R.color.color_999),
					getResources().getColor(R.color.green), getResources()
							.getColor(R.color.color_999));
		}
		replyTextView.setText(replyString);

	}

	/**
	 * Sends a like for one comment and, on success, updates its like button and asks the host
	 * activity to reload the details.
	 */
	private class CommentOnClick implements View.OnClickListener {
		private Map<String, Object> map;
		private TextView zanView;

		public CommentOnClick(Map<String, Object> map, TextView mZanView) {
			this.map = map;
			this.zanView = mZanView;
		}

		@Override
		public void onClick(View view) {
			String comment_id = Util.getString(map.get("id"));
			String token = SharePreferenceUtil.getString(getActivity(),
					"data_tag", "token_key");
			// The count is captured from the map when the widget is built, so success shows that
			// value plus one rather than a count from the server.
			final int zan = Util.getInt(map.get("zan"));
			HttpParamsEntity entity = new HttpParamsEntity();
			entity.setId(comment_id);
			entity.setToken(token);

			// The request carries the comment id and the token stored in shared preferences; a
			// failure only shows the server's message.
			HttpRequest.requestHttpParams(entity, "comment/comment_zan",
					new HttpRequestCallback() {

						@Override
						public void onRequestFail(String msg, int statusCode) {
							Util.showTextToast(getActivity(), msg);
						}

						@Override
						public void onRequestSuccess(String value) {
							try {
								JSONObject json = new JSONObject(value);
								// A reply without "msg" throws here, and the like button is then
								// left unchanged.
								String msg = json.getString("msg");
								Util.showTextToast(getActivity(), msg);

								zanView.setText((zan + 1) + "");
								zanView.setSelected(true);
								zanView.setTextColor(getActivity()
										.getResources().getColor(
												R.color.color_febd01));
								// 重新请求数据，刷新列表
								if (getActivity() != null
										&& getActivity() instanceof GameDetailActivity) {
									((GameDetailActivity) getActivity())
											.defaultRequestDetail();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	//图片浏览dialog
	private Handler mTouchImgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// Each page shows two pictures, so page 3 starts at index 6, and a tap past half
				// of a 1080 px screen (x > 540) selects index 7.
				int current = msg.arg1 * 2;
				// 每页两张图片，点击右半边时取第二张
				if (msg.arg2 > (Util
						.getWindowsInfo(GameIntroduceFragment.this.getActivity()).widthPixels) / 2) {
					current += 1;
				}

				// A tap on an empty right half, such as the last page of an odd-length list, opens
				// nothing.
				if (current < gamePic.length) {
					new ImgTouchDialog(GameIntroduceFragment.this.getActivity())
							.show(current, gamePic);
				}
			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The page-change callbacks are required by ViewPager.OnPageChangeListener and do nothing
	 * here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then handles this fragment's own view
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_qqShare:// 分享到QQ
			// Each share target hands its platform constant to the Share object built in
			// initGameDetail.
			mShare.isShareSuccess(SHARE_MEDIA.QQ);
			break;

		case R.id.id_weixinShare:// 分享到微信好友
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN);
			break;

		case R.id.id_weixinFriendShare:// 分享到微信朋友圈
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;

		// The comment area and the "more" link both open the full comment list with the same game,
		// channel and package extras.
		case R.id.id_evaluateLayout:
		case R.id.id_moreEvaluate:// 更多评价
			Intent lIntent= new Intent(getActivity(),
					PlayerEvaluateActivity.class);
			lIntent.putExtra("gameVerId", mGameVerId);
			lIntent.putExtra("gameId", mGameId);
			lIntent.putExtra("gameName", mGameName);
			// unionId is sent as a String here, while the scoring screen below receives it as an
			// int.
			lIntent.putExtra("unionId", mCurUnionId +"");
			lIntent.putExtra("packageArray", mPackageArray);
			startActivity(lIntent);
			break;

		case R.id.id_scoringLayout:// 我要评分
			String token = SharePreferenceUtil.getString(getActivity(),
					"data_tag", "token_key");
			// Without a stored token the user is sent to log in instead of to the scoring screen.
			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(getActivity(), UserLoginActivity.class));
			} else {
				Intent cIntent = new Intent(getActivity(),
						GameEvaluationActivity.class);
				cIntent.putExtra("gameName", mGameName);
				cIntent.putExtra("gameId", mGameId);
				cIntent.putExtra("gameVerId", mGameVerId);
				cIntent.putExtra("unionId", mCurUnionId);//渠道id
				cIntent.putExtra("packageArray", mPackageArray);
				cIntent.putExtra("CLASS_TYPE",
						GameIntroduceFragment.class.getName());
				startActivity(cIntent);
			}
			break;

		// 游戏活动
		case R.id.id_activeLayout:
			// Opens the activity URL saved by setDefaultData in TransactionActivity.
			Intent intent = new Intent(getActivity(), TransactionActivity.class);
			intent.putExtra("URL", mActiveUrl);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

}
