/*
 * Serves as the pull-to-refresh header for a SwipeToLoadLayout. The constructor inflates the
 * header layout and reads the header height, and onFinishInflate starts an animated GIF in the
 * head image. The layout's callbacks then drive the rotated flag: onMove flips it as the pull
 * crosses the header height, and onComplete and onReset clear it so the next pull starts
 * unrotated.
 */
package com.velsavan.views.recyclerheader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsavan.R;

public class TwitterRefreshHeaderView extends SwipeRefreshHeaderLayout {

    /**
     * whether the pull distance has passed the header height
     */
    private boolean rotated = false;

    private ImageView mHeadImageView;
    private LottieAnimationView mLoadingFreshView;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            LayoutInflater.from(context).inflate(R.layout.refresh_head_view, this, true);
            // Read in pixels, because onMove compares it directly against the raw pull distance it
            // receives.
            mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This field has no initializer, so the value assigned in the constructor survives. It stays 0
     * if the resource lookup throws, and then any positive pull counts as past the header.
     */
    private int mHeaderHeight;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            mHeadImageView  = (ImageView)findViewById(R.id.id_headImageView);
            if(mHeadImageView != null){
                // Runs only when the image view was found. The SOURCE strategy caches the original
                // GIF data rather than transformed results.
                Glide.with(getContext()).load(R.drawable.refresh_heard_animator).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mHeadImageView);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPrepare() {
        Log.d("TwitterRefreshHeader", "onPrepare()");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Moves reported after completion are ignored, so the flag keeps the value the reset
        // callbacks set. With a 100px header, y 120 sets rotated, y 80 clears it, and y exactly
        // 100 leaves it unchanged.
        if (!isComplete) {
            if (y > mHeaderHeight) {
                if (!rotated) {
                    rotated = true;
                }
            } else if (y < mHeaderHeight) {
                if (rotated) {
                    rotated = false;
                }
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d("TwitterRefreshHeader", "onRelease()");
    }

    @Override
    public void onComplete() {
        rotated = false;
    }

    @Override
    public void onReset() {
        rotated = false;
    }
}
