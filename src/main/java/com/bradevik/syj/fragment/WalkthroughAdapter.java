/*
 * Binds a list of article maps to list rows and opens a row's "url" in TransactionActivity when it
 * is tapped. getConvertView inflates a row and caches its views in a ViewHolder tag only when no
 * recycled view is given. It then fills the row from the map at that position through initData and
 * attaches a click listener holding that row's URL.
 */
package com.bradevik.syj.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.ImgTools;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.adapter.JWBaseAdapter;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.Tools;

import java.util.List;
import java.util.Map;

/**
 * 攻略列表adapter
 *
 */
public class WalkthroughAdapter<T> extends JWBaseAdapter{
	
	public WalkthroughAdapter(Context context, List list) {
		super(context,list);
	}
	
	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		Map<String, Object> map=null;
		// Recycled rows reuse the holder from their tag, so the view lookups in initView run once
		// per inflated row.
		if(convertView == null){
			convertView=mInflater.inflate(R.layout.walk_through_view, parent, false);
			holder=new ViewHolder();
			initView(convertView,holder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		map = (Map<String, Object>) mMapList.get(position);
		String url=Util.getString(map.get("url"));
		initData(holder,map);
		// A fresh listener is attached on every bind; otherwise a recycled view would keep the URL
		// of the row it last showed.
		convertView.setOnClickListener(new WalkthOnClickListener(url));
		return convertView;
	}
	

	private void initView(View convertView, ViewHolder holder) {
		holder.mConsTitle = (TextView)convertView.findViewById(R.id.id_consTitle);
		holder.mConsImg = (ImageView)convertView.findViewById(R.id.id_consImg);
		holder.mConsLabel = (TextView)convertView.findViewById(R.id.id_consLabel);
		holder.mEvaluate = (TextView)convertView.findViewById(R.id.id_evaluate);
		holder.mRiiokin = (TextView)convertView.findViewById(R.id.id_riiokin);
		holder.mCommentTime = (TextView)convertView.findViewById(R.id.id_commentTime);
	}

	private void initData(ViewHolder holder, Map<String, Object> map) {
	    try {
        	String title=Util.getString(map.get("title"));
        	String pfennum=Util.getString(map.get("infopfennum1"));
        	String newstime=Util.getString(map.get("newstime"));
        	String gameName=Util.getString(map.get("gamename"));
        	String imgUrl=Util.getString(map.get("titlepic"));
        	String timeData=BaseTool.getDateTime(newstime, mContext, 3);
            ImgTools.getInstance().showRoundImage(mContext, imgUrl, holder.mConsImg,R.dimen.space_6dp);
            holder.mConsTitle.setText(title);
            // The label shows the game name, or is cleared when none is present.
            if(!TextUtils.isEmpty(gameName)){
            	holder.mConsLabel.setText(gameName);
            }else{
            	holder.mConsLabel.setText("");
            }
            holder.mRiiokin.setText(pfennum);
            holder.mCommentTime.setText(timeData);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	private class ViewHolder{
		private TextView mConsTitle, mConsLabel,mEvaluate,mRiiokin,mCommentTime;
		private ImageView mConsImg;
	}
	
	private class WalkthOnClickListener implements View.OnClickListener{
		
		private String mUrl;
		
		public WalkthOnClickListener(String url){
			this.mUrl=url;
		}

		@Override
		public void onClick(View v) {
			// Rows with an empty or missing url do nothing when tapped.
			if(!TextUtils.isEmpty(mUrl)){
	            Intent intent=new Intent(mContext,TransactionActivity.class);
	            intent.putExtra("URL", mUrl);
	            mContext.startActivity(intent);
			}
		}
		
	}

}
