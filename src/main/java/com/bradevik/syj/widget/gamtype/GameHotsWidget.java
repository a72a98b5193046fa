/*
 * Shows the first three hot games of a category in three fixed rows and keeps a lookup from each
 * game's download URL to its download button. setData fills the rows and both maps.
 * updateDownButton uses the lookup to find and refresh the button whose URL matches a changed
 * download. This class creates the maps once and only adds to them, so URLs from earlier setData
 * calls stay in them. Errors are logged and not rethrown.
 */
package com.bradevik.syj.widget.gamtype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norrono.library.util.FileUtils;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.GameTools;
import com.bradevik.syj.tool.JumpUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.DownButton;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.interfaces.OnEventReferListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏分类热门
 */
public class GameHotsWidget extends BaseLinearLayout {
    private ViewGroup mParentLayout;
    /**
     * The rows come from the layout, and their order matches list indexes 0, 1 and 2.
     */
    private GameHotsItemWidget mHotsItemOne,mHotsItemTwo,mHotsItemThree;
    //downUrl,DownButton
    private Map<String,DownButton> mDownBtnMap;
    //此处为存储所有下载的downloadUrl
    private Map<String,Object> mDownUrlMap;

    public GameHotsWidget(Context context) {
        this(context, null);
    }

    public GameHotsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHotsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try{
            mParentLayout = (ViewGroup)findViewById(R.id.id_parentLayout);
            mHotsItemOne = (GameHotsItemWidget)findViewById(R.id.id_hotsItemOne);
            mHotsItemTwo = (GameHotsItemWidget)findViewById(R.id.id_hotsItemTwo);
            mHotsItemThree = (GameHotsItemWidget)findViewById(R.id.id_hotsItemThree);
            // Created here for setData and updateDownButton. If a cast above throws, the maps stay
            // null and both methods end in their catch blocks.
            mDownBtnMap = new HashMap<>();
            mDownUrlMap = new HashMap<>();
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    public ViewGroup getParentLayout(){
        return mParentLayout;
    }

    public void setData(List<Map<String,Object>> dataList){
        try{
            // A list with fewer than three entries changes nothing, and entries after index 2 are
            // ignored. For example, a list of five games fills the rows from entries 0, 1 and 2.
            if(dataList != null && dataList.size()>=3){
                GameHotsItemWidget thisWidget = null;
                for(int i=0;i<3;i++){
                    Map<String,Object> map = dataList.get(i);
                    String downUrl = Tools.getInstance().getString(map.get("downurl"));
                    switch (i){
                        case 0:
                            thisWidget = mHotsItemOne;
                            break;
                        case 1:
                            thisWidget = mHotsItemTwo;
                            break;
                        case 2:
                            thisWidget = mHotsItemThree;
                            break;
                    }
                    // This is null only when that row's lookup failed in the constructor.
                    if(null != thisWidget){
                        // Each row's download button opens the game through GameTools, using the
                        // map that OnEventClick supplies.
                        thisWidget.setData(map,new OnEventReferListener() {
                            @Override
                            public void referListener(Map<String, Object> map) {
                                try{
                                    GameTools.getInstance().openGame(mContext,map);
                                }catch (Exception e){Tools.getInstance().printLog(e);}
                            }
                        });
                        // The key is the raw downurl. Two games with the same URL, or two with
                        // empty URLs, share one key, and only the later button is kept.
                        mDownBtnMap.put(downUrl, thisWidget.getGameDown());
                        // Maps each URL to itself, so callers can check whether a URL belongs to
                        // this widget.
                        mDownUrlMap.put(downUrl,downUrl);
                    }
                }
            }
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    /**
     * Finds the stored button whose URL has the same MD5 as downLoadUrl and resets its download
     * state. URLs not stored here are ignored.
     */
    public void updateDownButton(String downLoadUrl){
        try{
            // Equal strings give equal MD5 values, so a match means the same URL string that
            // setData stored.
            String md5DownLoadUrl = FileUtils.getMD5Str(downLoadUrl);
            for(String key : mDownBtnMap.keySet()){
                String md5Url = FileUtils.getMD5Str(key);
                if(md5DownLoadUrl.equals(md5Url)){
                    DownButton downButton = mDownBtnMap.get(key);
                    // The refresh uses the stored URL and an empty package name.
                    JumpUtil.getInstance().setDownloadValue(mContext,key,downButton,"");
                    // Stops at the first match.
                    break;
                }
            }
        }catch (Exception e){Tools.getInstance().printLog(e);}
    }

    /**
     * Returns the widget's own map, so changes a caller makes show up here too.
     */
    public Map<String, Object> getDownUrlMap() {
        return mDownUrlMap;
    }

    public Map<String, DownButton> getDownBtnMap() {
        return mDownBtnMap;
    }

    @Override
    public int getResourceId() {
        return R.layout.game_hots_widget_view;
    }

}
