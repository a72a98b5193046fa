/*
 * Shows an array of image URLs in a swipeable pager inside one reusable dialog. show inflates a
 * fresh pager view each time, opens it at the given position and attaches it once the dialog is
 * visible. Each page loads its URL with Glide into a TouchImageView, and a tap on the image closes
 * the dialog through dismiss. dismiss does nothing while the activity is finishing or the dialog
 * is not showing.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bradevik.syj.R;
import com.bradevik.syj.widget.TouchImageView;

/***************可缩放图片浏览对话框******************************/
public class ImgTouchDialog {

	private Context mContext;
	private Dialog mDialog;
	private ViewPager mViewPager;

	/**
	 * The dialog is built once here and reused by every later call to show.
	 */
	public ImgTouchDialog(Context context) {
		mContext = context;
		mDialog = new AlertDialog.Builder(context, R.style.activity_dialogStyle)
			.create();
	}

	public void show(int position,final String[] gameArray) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.img_touch_dialog_view, null);
		mViewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(gameArray);
		mViewPager.setAdapter(pagerAdapter);
		// ViewPager clamps an out-of-range position to the first or last page.
		mViewPager.setCurrentItem(position);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// The content is set after show so the AlertDialog's own layout, installed when it is
		// first shown, does not replace this view.
		mDialog.setContentView(view);
	}
	
	public void dismiss(){
		// The cast requires mContext to be an Activity.
		if (mContext != null && !((Activity) mContext).isFinishing()) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter {
		
		private String[] mGameArray;
		
		private ViewPagerAdapter(String[] imgArray){
			mGameArray = imgArray;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View child = LayoutInflater.from(mContext).inflate(
					R.layout.img_touch_dialog_item_view, null);
			TouchImageView imageView = (TouchImageView) child.findViewById(R.id.id_imageView);
			// The memory cache is skipped but the disk cache is kept, so returning to a page
			// reloads from disk instead of the network.
			Glide.with(mContext).load(mGameArray[position])
					.fitCenter()
					.placeholder(R.drawable.trans_bg)
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(child);
			return child;
		}

		@Override
		public int getCount() {
			// A null array gives zero pages instead of failing.
			return mGameArray != null ? mGameArray.length : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping old
			// views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, because instantiateItem returns the inflated view
			// itself as the key.
			return arg0 == arg1;
		}

	}

}
