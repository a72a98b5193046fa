/*
 * Binds each comment map in a list to a reused EvaluateWidget row: avatar, vip level, rating,
 * time, text with an optional version suffix, zan count, nested replies and up to three
 * thumbnails. Each clickable part gets a CommentOnClick, and its type code picks the action. The
 * actions are: reply through PlayerEvaluateActivity, open a full-size image dialog, hide the reply
 * widget, or post a zan request. mZanMap records zan taps that succeeded since the last
 * clearZanMap, so rebound rows keep showing the raised count. The Context must be an Activity,
 * because the density lookups cast it.
 */
package com.bradevik.syj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.PlayerEvaluateActivity;
import com.bradevik.syj.dialog.ImgTouchDialog;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EvaluateWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayerEvaluateAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private List<Map<String, Object>> mMapList = null;
	
	/**
	 * Type codes for CommentOnClick; each listener carries one and onClick branches on it, so the
	 * four values must stay distinct.
	 */
	private final int REPLAY_TYPE = 0;
	
	private final int OPEN_IMG_TYPE = 1;
	
	private final int ZAN_TYPE = 2;
	
	private final int CANCEL_PUT = 3;
	
	/**
	 * Keyed by comment id; a key is added only after a zan request succeeds, and its presence
	 * makes initData draw the zan as selected with its count raised by the stored value.
	 */
	private Map<String, Integer> mZanMap = null; 
	
	public PlayerEvaluateAdapter(Context context, List<Map<String, Object>> mapList) {
		mContext = context;
		mMapList = mapList;
		mZanMap = new HashMap<String, Integer>();
	}
	
	/**
	 * Forgets local zan taps so rows again rely only on the zan and haszan values in their maps;
	 * nothing is redrawn until the next notifyDataSetChanged or setmMapList.
	 */
	public void clearZanMap(){
		if (mZanMap != null) {
			mZanMap.clear();
		}
	}
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list appear after the
	 * next notifyDataSetChanged.
	 */
	public void setmMapList(List<Map<String, Object>> mapList) {
		mMapList = mapList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mMapList != null ? mMapList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.player_evaluate_adapter_view, null);
			viewHolder = new ViewHolder();
			viewHolder.mEvaluateWidget = (EvaluateWidget) convertView.findViewById(R.id.id_evaluateWidget);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initData(viewHolder, mMapList.get(position));
		// A tap on the row outside its own clickable children runs CANCEL_PUT, which asks
		// PlayerEvaluateActivity to hide its reply widget.
		convertView.setOnClickListener(new CommentOnClick(null,CANCEL_PUT,0,null,null));
		return convertView;
	}

	/**
	 * Reads every field from the server map through Util getters, then writes each widget part.
	 * Rows are recycled, so every part an earlier item could leave behind (selection, colour,
	 * replies, images) is reset here.
	 */
	private void initData(ViewHolder viewHolder, Map<String, Object> itemMap) {
		String userIconUrl = Util.getString(itemMap.get("face"));
		String userName = Util.getString(itemMap.get("username"));
		int startSize = Util.getInt(itemMap.get("star"));
		int vipLevel = Util.getInt(itemMap.get("vip_level"));
		String evaluateContent = Util.getString(itemMap.get("content"));
		int zanSize = Util.getInt(itemMap.get("zan"));
		int newsNumb = Util.getInt(itemMap.get("rnum"));
		String replayJson = Util.getString(itemMap.get("reply"));
		String uid = Util.getString(itemMap.get("uid"));//当前评论的uid
		long addtime = Util.getLong(itemMap.get("addtime"));
		String img1 = Util.getString(itemMap.get("img1")); //原始
		String img2 = Util.getString(itemMap.get("img2"));
		String img3 = Util.getString(itemMap.get("img3"));
		
		String simgl1 = Util.getString(itemMap.get("smallimg1"));//压缩
		String simgl2 = Util.getString(itemMap.get("smallimg2"));
		String simgl3 = Util.getString(itemMap.get("smallimg3"));
		
		String id = Util.getString(itemMap.get("id"));
		int haszan = Util.getInt(itemMap.get("haszan"));
		String verCode = Util.getString(itemMap.get("ver_code"));
		String union_name = Util.getString(itemMap.get("union_name"));
		//评论的数据
		List<Map<String, Object>> replayList = JsonConvertor.jsonArray2List(replayJson);
		
		// addtime is in seconds; multiplying by the long 1000 gives milliseconds before the value
		// is passed as a string, e.g. 1500000000 becomes 1500000000000.
		String evaluateTime = BaseTool.getDateTime(addtime*1000l + "",mContext,1);
		
		Glide.with(mContext).load(userIconUrl).fitCenter().into(viewHolder.mEvaluateWidget.getmUserIcon());
		viewHolder.mEvaluateWidget.getmVipLevel().setText("" + vipLevel);
		viewHolder.mEvaluateWidget.getmUserName().setText(userName);
		viewHolder.mEvaluateWidget.getmEvaluateRatingBar().setRating(startSize);
		viewHolder.mEvaluateWidget.getmNewsNumb().setText("" + newsNumb);
		viewHolder.mEvaluateWidget.getmEvaluateTime().setText(evaluateTime);
		
		
		if (!TextUtils.isEmpty(verCode)) {
			float density = Util.getWindowsInfo(((Activity)mContext)).density;
			
			// Text sizes are pixel dimensions divided by screen density, e.g. 42 px at density 3.0
			// gives 14.
			int contSize = (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.font_14) / density);

			int verCodeSize = (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.font_11) / density);
			
			// The suffix built from union_name and verCode is passed after the content with its
			// own size and colour.
			SpannableString sp = Util.getSpannableString(evaluateContent, ("(" + union_name + ": V" + verCode + ")"), contSize, verCodeSize, 
							mContext.getResources().getColor(R.color.color_333),mContext.getResources().getColor(R.color.color_999));
			viewHolder.mEvaluateWidget.getmEvaluateContent().setText(sp);
		}else {
			viewHolder.mEvaluateWidget.getmEvaluateContent().setText(evaluateContent);
		}
		
		
		// Cleared first so a recycled row never keeps the selected state of an earlier item.
		viewHolder.mEvaluateWidget.getmZanbia().setSelected(false);
		// A local tap (key in mZanMap) or haszan selects the count; the number shown is zanSize
		// plus the stored value, e.g. zan 7 plus a stored 1 shows 8.
		if (mZanMap.containsKey(id) || haszan == 1) {//haszan 为1 表示当前登录用户赞过
			int zan = Util.getInt(mZanMap.get(id));
			viewHolder.mEvaluateWidget.getmZanbia().setText("" + (zan + zanSize));
			viewHolder.mEvaluateWidget.getmZanbia().setSelected(true);
			viewHolder.mEvaluateWidget.getmZanbia().setTextColor(mContext.getResources().getColor(R.color.color_febd01));
		}else {
			viewHolder.mEvaluateWidget.getmZanbia().setTextColor(mContext.getResources().getColor(R.color.color_d7d7d7));
			viewHolder.mEvaluateWidget.getmZanbia().setText("" + zanSize);
		}
		// The comment id in the tag lets the zan callback check, after the network round trip,
		// that this view still shows the same comment.
		viewHolder.mEvaluateWidget.getmZanbia().setTag(id);
		// The position argument here carries zanSize, the server count, which the success callback
		// raises by one.
		viewHolder.mEvaluateWidget.getmZanbia().
			setOnClickListener(new CommentOnClick(itemMap, ZAN_TYPE, zanSize,null,viewHolder.mEvaluateWidget.getmZanbia()));
		viewHolder.mEvaluateWidget.getmNewsNumb().setOnClickListener(new CommentOnClick(itemMap, REPLAY_TYPE, 0,null,null));
		// Reply views are rebuilt from scratch on every bind; the layout is hidden, then shown
		// again only when the reply array has entries.
		viewHolder.mEvaluateWidget.getmReplyLayout().removeAllViews();
		viewHolder.mEvaluateWidget.hideReplayLay();
		if (null != replayList && replayList.size() > 0) {//显示评论数据
			viewHolder.mEvaluateWidget.showReplayLay();
			int size = replayList.size();
			for (int i = 0; i < size; i++) {
				// Each reply is rendered in its own try, so one malformed entry is logged and
				// skipped without stopping the rest.
				try {
					Map<String, Object> map = replayList.get(i);
					replayItemInfo(viewHolder.mEvaluateWidget.getmReplyLayout(), map,uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//三张图片展示
		List<String> img_list = new ArrayList<String>();
		// img_list keeps, in order, only originals whose thumbnail is also present, so it matches
		// the thumbnails actually added; with only img2 and img3 set it is [img2, img3].
		if (!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(simgl1)) {
			img_list.add(img1);
		}
		if (!TextUtils.isEmpty(img2)&& !TextUtils.isEmpty(simgl2)) {
			img_list.add(img2);
		}
		if (!TextUtils.isEmpty(img3)&& !TextUtils.isEmpty(simgl3)) {
			img_list.add(img3);
		}
		viewHolder.mEvaluateWidget.getmEvaluateImgLayout().removeAllViews();
		setEvaluationImg(img1,simgl1,0,viewHolder,img_list);
		setEvaluationImg(img2,simgl2,1,viewHolder,img_list);
		setEvaluationImg(img3,simgl3,2,viewHolder,img_list);
	}
	
	/**
	 * 给布局设置评论图片
	 * @param img
	 * @param simg
	 * @param position
	 * @param viewHolder
	 */
	private void setEvaluationImg(String img,String simg,int position,ViewHolder viewHolder,List<String> img_list){
		// Adds a thumbnail showing simg only when both URLs exist, and makes the image layout
		// visible.
		if (!TextUtils.isEmpty(img) && !TextUtils.isEmpty(simg)) {
			viewHolder.mEvaluateWidget.getmEvaluateImgLayout().setVisibility(View.VISIBLE);
			ImageView imageView = getCommentImageView();
			Glide.with(mContext).load(simg).fitCenter().placeholder(R.mipmap.evaluation_default_icon).into(imageView);
			viewHolder.mEvaluateWidget.getmEvaluateImgLayout().addView(imageView);
			// The tap opens img_list at the index of img: in the [img2, img3] example the img2
			// thumbnail opens at 0. indexOf returns the first match, so two identical URLs open at
			// the same index.
			imageView.setOnClickListener(new CommentOnClick(null,OPEN_IMG_TYPE,img_list.indexOf(img),img_list,null));
		}
	}
	
	/**
	 * 评论内容的信息
	 * @param layout 布局
	 * @param map 数据
	 * @param commentUid 当前评论的uid
	 */
	private void replayItemInfo(LinearLayout layout,Map<String, Object> map,String commentUid){
		
		String rusername = Util.getString(map.get("rusername"));
		String _username = Util.getString(map.get("username"));
		String ruid = Util.getString(map.get("ruid"));
		String content = Util.getString(map.get("content"));
		
		// Each reply is a TextView made in code; tapping it starts a REPLAY_TYPE reply with this
		// reply's own map.
		TextView textView = new TextView(mContext);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setPadding(0, 2, 0, 2);
		int fontSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_12);
		// Same pixel-to-density division as the content text, truncated to int before setTextSize.
		float textSize = fontSize / Util.getWindowsInfo(((Activity)mContext)).density;
		textView.setTextSize((int)textSize);
		textView.setOnClickListener(new CommentOnClick(map,REPLAY_TYPE,0,null,null));
		layout.addView(textView);
		
		 SpannableString sp = null;
		//ruid 与当前评论的uid相同
		if (!TextUtils.isEmpty(ruid) && ruid.equalsIgnoreCase(commentUid)) {
			// The reply's ruid matches the comment's uid, so only the sender name and content are
			// shown.
			sp = Util.getSpannableString((_username + ":"),content,
					mContext.getResources().getColor(R.color.green),
					mContext.getResources().getColor(R.color.color_999));
		}else{
			// Otherwise the text is the sender, the replay string resource, the addressee name,
			// then the content.
			sp = Util.getSpannableString(_username, mContext.getString(R.string.replay), (rusername + ":"), content, 
					mContext.getResources().getColor(R.color.green),
					mContext.getResources().getColor(R.color.color_999),
					mContext.getResources().getColor(R.color.green),
					mContext.getResources().getColor(R.color.color_999));
		}
		textView.setText(sp);
	}
	
	private class ViewHolder{
		private EvaluateWidget mEvaluateWidget;
	}
	
	/**
	 * Builds one square thumbnail of space_73dp per side with a right margin only.
	 */
	private ImageView getCommentImageView(){
		ImageView imageView = new ImageView(mContext);
		int imageWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.space_73dp);
		int imgHeight = imageWidth;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgHeight, imgHeight);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_30dp);
		// The margin is divided by density like the text sizes, e.g. 90 px at density 3.0 becomes
		// 30 px.
		int leftMargin = (int) (margin / Util.getWindowsInfo(((Activity)mContext)).density);
		params.setMargins(0, 0, leftMargin, 0);
		imageView.setLayoutParams(params);
		return imageView;
	}
	
	/**
	 * One listener class serves every clickable part, and mType decides which arguments matter.
	 * Reply uses map; images use position and openList; zan uses map, position and zanView;
	 * CANCEL_PUT uses none.
	 */
	private class CommentOnClick implements View.OnClickListener{
		
		private Map<String, Object> map;
		private int mType;
		private List<String> openList;
		private int position;
		private TextView zanView;
		
		public CommentOnClick(Map<String, Object> map,int type,int position,List<String> openList,TextView zanView){
			this.map = map;
			mType = type;
			this.position = position;
			this.openList = openList;
			this.zanView = zanView;
		}

		@Override
		public void onClick(View view) {
			if (mType == REPLAY_TYPE) {//评论
				
				// With no saved token the tap does nothing; with one, the map goes to
				// PlayerEvaluateActivity, and any other host Context ignores the tap.
				String ssToken = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");
				if ( TextUtils.isEmpty(ssToken)) {
					return ;
				}
				if (mContext instanceof PlayerEvaluateActivity) {
					((PlayerEvaluateActivity)mContext).replayInfo(map);
				}
			}else if (mType == OPEN_IMG_TYPE) {//评论的图片
				
				// Copies the URL list into an array for ImgTouchDialog and opens it at position.
				if (null != openList) {
					int size = openList.size();
					String[] imgList = new String[size];
					for (int i = 0; i < size; i++) {
						imgList[i] = openList.get(i);
					}
					ImgTouchDialog imgDialog = new ImgTouchDialog(mContext);
					imgDialog.show(position, imgList);
				}
				
			}else if (mType == CANCEL_PUT) {
				if (mContext instanceof PlayerEvaluateActivity) {
					((PlayerEvaluateActivity)mContext).hideReplayWidget();
				}
			}else if (mType == ZAN_TYPE) {//点赞
				
				final String id = Util.getString(map.get("id"));
				final String ssToken = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");
				HttpParamsEntity pa = new HttpParamsEntity();
				pa.setId(id);
				pa.setToken(ssToken);
				// Sends the comment id and the saved token to comment/comment_zan.
				HttpRequest.requestHttpParams(pa, "comment/comment_zan", new HttpRequestCallback() {

					@Override
					public void onRequestSuccess(String arg0) {
						
						try {
							JSONObject object = new JSONObject(arg0);
							// If the reply lacks msg, getString throws, the catch logs it, and
							// nothing is recorded; otherwise msg is shown and the id is stored in
							// mZanMap.
							String msg = object.getString("msg");
							Util.showTextToast(mContext, msg);
							mZanMap.put(id, 1);
							// Only updates the view if its tag still equals this id; a recycled
							// view now showing another comment is left for initData to draw from
							// mZanMap.
							if (id.equals(zanView.getTag())) {
								// position holds zanSize, so a count of 7 becomes 8.
								zanView.setText("" + (position + 1));
								zanView.setSelected(true);
								zanView.setTextColor(mContext.getResources().getColor(R.color.color_febd01));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onRequestFail(String arg0, int arg1) {
						// On failure the first argument is shown as a toast and no state changes.
						Util.showTextToast(mContext, arg0);
					}
				});
			}
		}
	}
}
