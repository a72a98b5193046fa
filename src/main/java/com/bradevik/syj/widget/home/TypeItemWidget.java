/*
 * One category section on the home screen: a header bar with the category name and a "more" link,
 * followed by game rows built from the category's JSON game list. Each row is a banner item or a
 * plain item, depending on whether the game has an image. The row's button gets the caller's
 * download listener, and the row itself gets the item listener. Each button is recorded under its
 * game's download path. The "more" link always opens the classification detail screen with fixed
 * extras.
 */
package com.bradevik.syj.widget.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;
import com.bradevik.syj.interfaces.GameItemWidgetClass;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.DownButton;
import com.bradevik.syj.widget.NewsbarWidget;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.collection.OnEventClick;
import com.velsavan.interfaces.OnEventReferListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏分类item
 */
public class TypeItemWidget extends BaseLinearLayout {


    private NewsbarWidget mNewsbarWidget;
    private LinearLayout mLayout;
    /**
     * Maps each download path to its row's button. It is rebuilt on every setData so it matches
     * the rows on screen.
     */
    private Map<String,DownButton> mDownBtnMap;

    public TypeItemWidget(Context context) {
        this(context, null);
    }

    public TypeItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            mNewsbarWidget = (NewsbarWidget)findViewById(R.id.id_newsbarWidget);
            mLayout = (LinearLayout)findViewById(R.id.id_layout);
            mDownBtnMap = new HashMap<>();
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    /**
     * Child views are removed and mDownBtnMap is cleared on each call.
     */
    public void setData(final Map<String,Object> map,OnEventReferListener downEventListener,OnEventReferListener itemEventListener){
        if(null != map){
            try{
                mLayout.removeAllViews();
                mDownBtnMap.clear();
                String name = Tools.getInstance().getString(map.get("typename"));
                // The game value is a JSON array string, and parsing turns it into one map per
                // game.
                String gameList = Tools.getInstance().getString(map.get("game"));
                List<Map<String,Object>> gameArray = JsonConvertor.jsonArray2List(gameList);
                mNewsbarWidget.setNewInfo(name);
                // Each call puts a new listener on the header's "more" view.
                mNewsbarWidget.getNewsMore().setOnClickListener(new MoreEventListener(map));

                // A null or empty game list leaves the section with only its header, because the
                // rows were already removed above.
                if(null != gameArray && gameArray.size()>0){
                    for(int i=0;i<gameArray.size();i++){
                        Map<String,Object> gameItem = gameArray.get(i);
                        String bannerUrl = Tools.getInstance().getString(gameItem.get("img"));
                        GameItemWidgetClass gameItemWidget;
                        String downLoadUrl = Tools.getInstance().getString(gameItem.get("downpath"));
                        // A non-empty img picks the banner item, which shows that image; otherwise
                        // the plain item is used.
                        if(!Tools.getInstance().isEmpty(bannerUrl)){
                            gameItemWidget = new GameItemBannerWidget(mContext);
                        }else{
                            gameItemWidget = new GameItemWidget(mContext);
                        }
                        // Data is set before the row is added, and the download listener is
                        // attached to the button inside setData.
                        gameItemWidget.setData(gameItem,downEventListener);
                        // Taps on the row go to itemEventListener, separate from taps on the
                        // download button.
                        gameItemWidget.setOnClickListener(new OnEventClick(gameItem,itemEventListener));
                        mLayout.addView(gameItemWidget);
                        // The key is downpath, so games with the same path, or with empty paths,
                        // share one entry and only the last button is kept.
                        mDownBtnMap.put(downLoadUrl, gameItemWidget.getGameDown());
                    }
                }
            }catch (Exception e){Tools.getInstance().printLog(e);}
        }
    }

    public Map<String, DownButton> getDownBtnMap() {
        return mDownBtnMap;
    }

    /**
     * Opens the all-games classification screen with the same extras for every section.
     */
    private class MoreEventListener implements OnClickListener {

        private Map<String, Object> map;

        public MoreEventListener(Map<String, Object> map){
            this.map = map;
        }

        @Override
        public void onClick(View view) {
            try{
                Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
                // PARAM is passed as a JSON string with union_id 0 and order "0".
                intent.putExtra("PARAM","{\"union_id\":0,\"order\":\"0\"}");
                // TITLE and ITEM_TITLE come from string resources.
                intent.putExtra("TITLE",getResources().getString(R.string.hotGames));
                intent.putExtra("ITEM_TITLE",getResources().getString(R.string.all));
                mContext.startActivity(intent);
            }catch (Exception e){Tools.getInstance().printLog(e);}
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.type_item_widget_view;
    }

}
