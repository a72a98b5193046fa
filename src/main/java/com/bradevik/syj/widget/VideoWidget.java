/*
 * A card for one video entry: it inflates its layout, caches six child views, and showVideoWidget
 * copies fields from a string-keyed map into them, loading the cover with rounded corners. The
 * getters expose the same views to callers that set values directly.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.ImgTools;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;

import java.util.Map;

public class VideoWidget extends LinearLayout {

	private ImageView mVideoImg ;
	private TextView mVideoTitle ;
	private TextView mConsLabel ;
	private TextView mEvaluate ;
	private TextView mRiiokin ;
	private TextView mCommentTime ;
	
	public VideoWidget(Context context) {
		this(context,null);
	}

	public VideoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.videowidget, this,true) ;
		
		mVideoImg = (ImageView) findViewById(R.id.id_videoImg);
		mVideoTitle = (TextView) findViewById(R.id.id_videoTitle);
		mConsLabel = (TextView) findViewById(R.id.id_consLabel);
		mEvaluate = (TextView) findViewById(R.id.id_evaluate);
		mRiiokin = (TextView) findViewById(R.id.id_riiokin);
		mCommentTime = (TextView) findViewById(R.id.id_commentTime);
		
		
	}
	/**
	 * Does nothing when the map is null. Every value passes through Util.getString before use, and
	 * the evaluate view is not filled by this method.
	 */
	public void showVideoWidget(Map<String, Object> map){
		if(null != map){
			String videoUrl = Util.getString(map.get("titlepic"));
			String videoTitle = Util.getString(map.get("title"));
			String consLabel = Util.getString(map.get("gamename"));
			String commentTime = Util.getString(map.get("newstime"));
			String riiokin = Util.getString(map.get("infopfennum1")) ;
			// The raw "newstime" value is reformatted by BaseTool.getDateTime with mode 3, and
			// only that formatted text is displayed.
			String newsTime = BaseTool.getDateTime(commentTime, getContext(), 3) ;
			
			ImgTools.getInstance().showRoundImage(getContext(), videoUrl, mVideoImg, R.dimen.space_6dp);
			getmVideoTitle().setText(videoTitle);
			// An empty game name leaves the label's existing text in place, so a reused card can
			// still show the label from an earlier entry.
			if(!TextUtils.isEmpty(consLabel)){
				getmConsLabel().setText(consLabel);
			}
			getmRiiokin().setText(riiokin);
			getmCommentTime().setText(newsTime);
			
		}
	}
	public TextView getmCommentTime() {
		return mCommentTime;
	}
	public TextView getmConsLabel() {
		return mConsLabel;
	}
	public TextView getmEvaluate() {
		return mEvaluate;
	}
	public TextView getmRiiokin() {
		return mRiiokin;
	}

	public ImageView getmVideoImg() {
		return mVideoImg;
	}

	public TextView getmVideoTitle() {
		return mVideoTitle;
	}
	
	
}
