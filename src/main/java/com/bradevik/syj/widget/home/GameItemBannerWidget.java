/*
 * A home-screen game entry with a rounded icon, a rounded banner image, a title and a download
 * button. setData fills it from a game map and connects the button to the caller's listener.
 * TypeItemWidget uses this type when a game has a non-empty img value.
 */
package com.bradevik.syj.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.ImgTools;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.interfaces.GameItemWidgetClass;
import com.bradevik.syj.tool.DownloadUtils;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.DownButton;
import com.velsavan.collection.OnEventClick;
import com.velsavan.interfaces.OnEventReferListener;

import java.util.Map;

/**
 * 首页带图片的游戏Item
 */
public class GameItemBannerWidget extends GameItemWidgetClass {

    private ImageView mGameIcon,mBannerImg;
    private TextView mGameTitle,mGameDesc;
    private DownButton mGameDown;
    /**
     * Set in the constructor and used for image loading and for the download button label.
     */
    private Context mContext;

    public GameItemBannerWidget(Context context) {
        this(context, null);
    }

    public GameItemBannerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameItemBannerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            mContext = context;
            mGameIcon = (ImageView)findViewById(R.id.id_gameIcon);
            mGameDown = (DownButton)findViewById(R.id.id_gameDown);
            mGameTitle = (TextView)findViewById(R.id.id_gameTitle);
            mGameDesc = (TextView)findViewById(R.id.id_gameDesc);
            mBannerImg = (ImageView)findViewById(R.id.id_bannerImg);
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    @Override
    public DownButton getGameDown() {
        return mGameDown;
    }

    @Override
    public void setData(Map<String,Object> map, OnEventReferListener eventReferListener){
        // A null map leaves the view as it was built, and other failures are logged.
        if(null != map){
            try{
                String icon = Tools.getInstance().getString(map.get("icon"));
                String gameName = Tools.getInstance().getString(map.get("gamename"));
                String gameBanner = Tools.getInstance().getString(map.get("img"));
                String packName = Util.getString(map.get("packname"));
                // The icon and the banner use the same rounded-corner size resource.
                ImgTools.getInstance().showRoundImage(mContext,icon,mGameIcon,R.dimen.space_6dp);
                mGameTitle.setText(gameName);
                ImgTools.getInstance().showRoundImage(mContext,gameBanner,mBannerImg,R.dimen.space_6dp);
                // The button label is set from the package name, with an empty string as the first
                // argument.
                DownloadUtils.getInstance().setDownloadViewText("", mContext, mGameDown, packName);
                // Only the button gets the listener here; TypeItemWidget sets the listener for a
                // tap on the whole item.
                mGameDown.setOnClickListener(new OnEventClick(map, eventReferListener));
            }catch (Exception e){Tools.getInstance().printLog(e);}
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.game_item_banner_view;
    }

}
