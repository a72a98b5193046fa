/*
 * One row of a hot-games list: the constructor finds the child views and applies an optional
 * background and rank picture from XML attributes. setData later fills the row from one game's
 * data map. A tap on the row opens the game detail screen. A tap on the download button goes to
 * the listener the caller passes in. The parent reaches that button through getGameDown so it can
 * refresh the button when a download changes. Each step is wrapped so that a failure is logged
 * instead of thrown.
 */
package com.bradevik.syj.widget.gamtype;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.JumpUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.DownButton;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.collection.OnEventClick;
import com.velsavan.interfaces.OnEventReferListener;

import java.util.Map;

/**
 * 热门item
 */
public class GameHotsItemWidget extends BaseLinearLayout {

    /**
     * These are looked up once in the constructor. If a lookup or cast there throws, the fields
     * after it stay null, and later calls on them fall into the catch blocks.
     */
    private ViewGroup mItemLayout;
    private ImageView mGameIcon,mRankImg;
    private TextView mGameTitle,mVersion,mGameSize,mGameDesc;
    private DownButton mGameDown;

    public GameHotsItemWidget(Context context) {
        this(context, null);
    }

    public GameHotsItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHotsItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            // These lookups succeed only if the base constructor has already added the children of
            // the layout that getResourceId names.
            mItemLayout = (ViewGroup)findViewById(R.id.id_itemLayout);
            mGameIcon = (ImageView)findViewById(R.id.game_icon);
            mGameTitle = (TextView)findViewById(R.id.game_title);
            mRankImg = (ImageView)findViewById(R.id.id_rankImg);
            mGameDown = (DownButton)findViewById(R.id.id_gameDown);
            mVersion = (TextView)findViewById(R.id.version);
            mGameSize = (TextView)findViewById(R.id.game_size);
            mGameDesc = (TextView)findViewById(R.id.game_desc);

            // Indices 0 and 1 follow the attribute order of the GameHotsItemWidget styleable: 0
            // becomes the item background and 1 the rank image. An unset attribute gives null, so
            // the layout's own look is kept.
            TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.GameHotsItemWidget);
            Drawable backDrawable=typedArray.getDrawable(0);
            if(backDrawable != null){
                mItemLayout.setBackground(backDrawable);
            }
            Drawable rankDrawable=typedArray.getDrawable(1);
            if(rankDrawable != null){
                mRankImg.setImageDrawable(rankDrawable);
            }
            typedArray.recycle();
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    public DownButton getGameDown(){
        return mGameDown;
    }

    public ViewGroup getItemLayout(){
        return mItemLayout;
    }

    /**
     * Reads icon, downurl, packname, gamename, ver_name and filesize from the map. A null map
     * throws inside the try, so the row is left as it was.
     */
    public void setData(final Map<String,Object> map,final OnEventReferListener eventReferListener){
        try{
            String icon = Util.getString(map.get("icon"));
            String downUrl = Util.getString(map.get("downurl"));
            String packName = Util.getString(map.get("packname"));
            // The default icon is shown while the remote icon loads.
            Glide.with(mContext).load(icon)
                    .fitCenter()
                    .placeholder(mContext.getResources().getDrawable(R.mipmap.default_icon))
                    .into(mGameIcon);
            mGameTitle.setText(Util.getString(map.get("gamename")));
            // A ver_name of "2.1" is shown as "v2.1".
            mVersion.setText("v"+Util.getString(map.get("ver_name")));
            String filesize = Util.getString(map.get("filesize"));
            // If filesize is empty, the size text keeps whatever it showed before. Otherwise the
            // raw value is turned into a readable size by Util.getFileSizeString.
            if(!TextUtils.isEmpty(filesize)){
                filesize = Util.getFileSizeString(filesize);
                mGameSize.setText(filesize);
            }
            // Tapping the whole row opens the game detail page with the map that OnEventClick
            // hands back, whatever listener the caller passed.
            setOnClickListener(new OnEventClick(map, new OnEventReferListener() {
                @Override
                public void referListener(Map<String, Object> mapData) {
                    try{
                        JumpUtil.getInstance().jumpGameDetaildo(mContext,mapData);
                    }catch (Exception e){Tools.getInstance().printLog(e);}
                }
            }));
            mGameDown.setOnClickListener(new OnEventClick(map, eventReferListener));
            // Sets the button's first state from the download URL and package name.
            // GameHotsWidget.updateDownButton later refreshes this same button.
            JumpUtil.getInstance().setDownloadValue(mContext,downUrl,mGameDown,packName);
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    @Override
    public int getResourceId() {
        return R.layout.game_hots_item_widget_view;
    }
}
