/*
 * Builds one download list row by inflating download_item_view into this LinearLayout and caching
 * its child views. Callers use the getters to fill in the icon, name, info, progress view and
 * download button. The only behavior the row owns is the hint toggle: clicks on the hint button go
 * to onClick, which switches the hint panel between shown and hidden and swaps the button image to
 * match.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class DownloadItemView extends LinearLayout implements View.OnClickListener{
    private ImageView mGameIcon;
    private TextView mGameName;
    private TextView mGameInfo;
    private DownloadTxtPgView mGameDownload;

    private ImageView mHintBtn;
    private LinearLayout mHintLayout;

    private DownButton mDownloadBtn;
    private LinearLayout mAppDelLayout;
    private LinearLayout mAppDetailLayout;
    public DownloadItemView(Context context) {
        this(context,null);
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation with attachToRoot true must happen before the findViewById calls below,
        // because they search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.download_item_view,this,true);
        mGameIcon = (ImageView) findViewById(R.id.game_icon);
        mGameName = (TextView) findViewById(R.id.id_game_title);
        mGameInfo = (TextView) findViewById(R.id.id_gameInfo);
        mGameDownload = (DownloadTxtPgView) findViewById(R.id.id_downPgView);
        mDownloadBtn = (DownButton) findViewById(R.id.id_downBtn);

        mHintLayout = (LinearLayout) findViewById(R.id.id_hintLayout);
        mHintBtn = (ImageView) findViewById(R.id.id_hintBtn);
        mAppDelLayout = (LinearLayout) findViewById(R.id.id_appDelLayout);
        mAppDetailLayout = (LinearLayout) findViewById(R.id.id_appDetailLayout);

        // Only the hint button gets this listener; the other views are handed out through getters
        // so the owner can attach its own handlers.
        mHintBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_hintBtn){
            // The panel's visibility acts as the toggle flag. GONE counts as collapsed, so a click
            // expands the panel and shows the shangla image. Any other state, VISIBLE or
            // INVISIBLE, counts as open, so the click collapses the panel to GONE and shows the
            // xiala image.
            if(mHintLayout.getVisibility() == View.GONE){
                mHintLayout.setVisibility(View.VISIBLE);
                mHintBtn.setImageResource(R.mipmap.shangla);
            } else {
                mHintLayout.setVisibility(View.GONE);
                mHintBtn.setImageResource(R.mipmap.xiala);
            }
        }
    }

    public DownloadTxtPgView getmGameDownload() {
        return mGameDownload;
    }

    public ImageView getmGameIcon() {
        return mGameIcon;
    }

    public TextView getmGameInfo() {
        return mGameInfo;
    }

    public TextView getmGameName() {
        return mGameName;
    }

    public DownButton getmDownloadBtn() {
        return mDownloadBtn;
    }

    public LinearLayout getmAppDelLayout() {
        return mAppDelLayout;
    }

    public LinearLayout getmAppDetailLayout() {
        return mAppDetailLayout;
    }
}
