/*
 * Shows a dialog holding a swipeable pager of images, one per URL, each loaded with Glide into a
 * zoomable TouchImageView. The constructor only creates the dialog. Each show call inflates a
 * fresh layout and adapter, so earlier pages are not reused. Tapping any image calls dismiss,
 * which needs the context to be an Activity.
 */
package com.bradevik.syj.tool;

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

public class ImgTouchDialog {

    private ViewPager mViewPager;
    private Context mContext;
    private Dialog mDialog;

    public ImgTouchDialog(Context context) {
        this.mContext = context;
        mDialog = new AlertDialog.Builder(context, R.style.activity_dialogStyle).create();
    }

    /**
     * position indexes into url, so show(2, five URLs) opens on the third image. The content view
     * is set after show so it replaces the layout AlertDialog installs when first shown.
     */
    public void show(int position, String[] url) {
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.img_touch_dialog_view, null);
        mViewPager = dialogView.findViewById(R.id.id_viewPager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(url);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setCurrentItem(position);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        mDialog.setContentView(dialogView);
    }


    public void dismiss() {
        // The context is cast to Activity, so a non-Activity context throws here. Nothing is
        // dismissed while the activity is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }


    private class ViewPagerAdapter extends PagerAdapter {

        private String[] mGameArray;

        private ViewPagerAdapter(String[] gameArray) {
            this.mGameArray = gameArray;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages rather than an exception.
            return mGameArray != null ? mGameArray.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view serves as its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.img_touch_dialog_item_view, null);
            final TouchImageView imgTouch = view.findViewById(R.id.id_imageView);
            Glide.with(mContext).load(mGameArray[position]).fitCenter().placeholder(R.drawable.trans_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgTouch);
            imgTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The page must be in the container before it is returned; destroyItem removes the
            // same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed, so a data set change rebuilds all
            // pages.
            return POSITION_NONE;
        }
    }

}
