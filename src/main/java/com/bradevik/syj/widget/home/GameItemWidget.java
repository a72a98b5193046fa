/*
 * A home-screen game entry without a banner, showing an icon, name, version, size, one description
 * line and a download button. setData reads a game map, shows or hides parts depending on which
 * fields are present, and chooses the button label. An empty version, size or description leaves
 * that text as it was before. The parent list adds the listener for a tap on the whole row.
 */
package com.bradevik.syj.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
 * 首页游戏Item
 */
public class GameItemWidget extends GameItemWidgetClass {

    private ImageView mGameIcon;
    private TextView mGameName,mVersion,mGameSize,mGameDesc;
    //版本与大小的分隔线
    private View mVersionSizeView;
    private DownButton mGameDown;

    public GameItemWidget(Context context) {
        this(context, null);
    }

    public GameItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            mGameIcon = (ImageView)findViewById(R.id.id_gameIcon);
            mGameName = (TextView)findViewById(R.id.id_gameName);
            mVersion = (TextView)findViewById(R.id.id_version);
            mVersionSizeView = findViewById(R.id.id_versionSizeView);
            mGameSize = (TextView)findViewById(R.id.id_gameSize);
            mGameDesc = (TextView)findViewById(R.id.id_gameDesc);
            mGameDown = (DownButton)findViewById(R.id.id_downButton);
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    @Override
    public DownButton getGameDown(){
        return mGameDown;
    }

    @Override
    public void setData(Map<String,Object> map, OnEventReferListener eventReferListener){
        // A null map leaves the row unchanged.
        if(null != map){
            try{
                String icon = Tools.getInstance().getString(map.get("icon"));
                String gameName = Tools.getInstance().getString(map.get("gamename"));
                String verName = Tools.getInstance().getString(map.get("ver_name"));
                String filesize = Tools.getInstance().getString(map.get("filesize"));
                String brief = Tools.getInstance().getString(map.get("brief"));
                String content = Tools.getInstance().getString(map.get("label"));
                String platformId = Util.getString(map.get("platform_id"));
                String packName = Util.getString(map.get("packname"));
                // The size is formatted before the checks below, so the "0B" test is made on the
                // formatted value.
                filesize = Util.getFileSizeString(filesize);
                ImgTools.getInstance().showRoundImage(mContext,icon,mGameIcon,R.dimen.space_6dp);
                mGameName.setText(gameName);
                // The separator follows the version: it is shown when ver_name is not empty and
                // hidden otherwise.
                if(!Tools.getInstance().isEmpty(verName)){
                    mVersion.setText(verName);
                    mVersionSizeView.setVisibility(VISIBLE);
                }else{mVersionSizeView.setVisibility(GONE);}
                // An empty or "0B" size is not written to the view.
                if(!Tools.getInstance().isEmpty(filesize) && !filesize.equals("0B")){
                    mGameSize.setText(filesize);
                }
                // label takes priority over brief. With brief "fun" and label "RPG", the line
                // shows "RPG"; brief appears only when label is empty.
                if(!Tools.getInstance().isEmpty(brief)){
                    mGameDesc.setText(brief);
                }if(!Tools.getInstance().isEmpty(content)){
                    mGameDesc.setText(content);
                }
                // A platform_id of "6" always gets the downOpen label and skips the package-based
                // call that sets the label for other games.
                if("6".equals(platformId)){
                    mGameDown.getmDownText().setText(R.string.downOpen);
                }else{
                DownloadUtils.getInstance().setDownloadViewText("", mContext, mGameDown, packName);
                }
                // The caller's listener gets the map when the button is tapped, whichever label
                // was chosen.
                mGameDown.setOnClickListener(new OnEventClick(map, eventReferListener));
            }catch (Exception e){Tools.getInstance().printLog(e);}
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.game_item_widget_view;
    }

}
