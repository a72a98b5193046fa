/*
 * Shows an array of image URLs in a view pager two at a time, each page inflating a fresh two-slot
 * layout and loading its images with Glide; setImages swaps the array and rebuilds every page.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bradevik.syj.R;

public class TakeTurnImageAdapter extends PagerAdapter {
	private Context context;
	private String[] images;

	public void setImages(String[] images) {
		this.images = images;
		this.notifyDataSetChanged();
	}

	public TakeTurnImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getCount() {
		// Pages are the image count halved and rounded up: 5 images give 2, plus 1 for the odd
		// remainder, so 3 pages; a null array gives 0.
		int count = 0;
		if (null != images) {
			if (null != images)
				count = images.length / 2;
			if (images.length % 2 != 0)
				count++;

		}

		return count;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.double_corsor_adapter, null);
		ImageView imageView0 = (ImageView) view.findViewById(R.id.game_icon_one);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.game_icon_two);


		// Page p shows images 2p and 2p+1; on the last page of an odd-length array only the first
		// slot gets an image, and the second slot's margins are set instead.
		int index = position * 2;
		Glide.with(context).load(images[index]).into(imageView0);
		index+=1;
		if (index < images.length) {
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView0
					.getLayoutParams();
			params1.setMargins(0, 0, 7, 0);
			Glide.with(context).load(images[index]).into(imageView1);

		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView1
					.getLayoutParams();
			params.setMargins(5, 0, 7, 0);

		}

		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
