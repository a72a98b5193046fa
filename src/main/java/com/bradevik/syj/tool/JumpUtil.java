/*
 * Opens the game detail screen from a list item's map and sets a DownButton's progress and text
 * from the download task for a URL. Both download methods read the state and percent from
 * DownloadUtils, let updateViewStatus style the button for that state, then set progress by state.
 * setDownloadValue takes the percent from the task and also handles state 1, while showDownButton
 * uses the caller's progress for state 4.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrono.library.util.Util;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.widget.DownButton;

import java.util.Map;

/**
 * Description: 跳转游戏明细页面工具类
 * 显示当前下载状态工具类
 */
public class JumpUtil {
    /**
     * Created on the first getInstance call; the class keeps no other state.
     */
    private static  JumpUtil jumpUtil=null;
    public static JumpUtil getInstance(){
        if(jumpUtil==null){
            jumpUtil = new JumpUtil();
        }
        return jumpUtil;
    }
    /**
     * 跳转游戏明细
     *
     * @param context
     * @param map
     */
    public void jumpGameDetaildo(Context context, Map<String, Object> map) {
        // Any exception is logged through Tools and no screen opens.
        try {
            String gamename = Util.getString(map.get("gamename"));
            String gameid = Util.getString(map.get("gameid"));
            String girdId = Util.getString(map.get("id"));
            // "id" wins; game_ver_id is used only when id is empty, and either one goes out as
            // gameVerId.
            if (TextUtils.isEmpty(girdId)) {
                girdId = Util.getString(map.get("game_ver_id"));
            }
            Intent intent = new Intent(context, GameDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("gamename", gamename);
            bundle.putString("gameid", gameid);
            bundle.putString("gameVerId", girdId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
    /**
     * 当fragment显示的时候，也需要显示当前下载状态
     */
    public void showDownButton(Context context, DownButton localDown, String downLoadUrl,
                               int progress) {
        try {
            // Each getEntity(url) looks up the task for that URL. updateViewStatus sets the button from
            // the state before the progress is adjusted.
            int state = DownloadUtils.getInstance().getEntity(context, downLoadUrl).getState();
            int percent = DownloadUtils.getInstance().getEntity(context, downLoadUrl).getPercent();
            DownloadUtils.getInstance().updateViewStatus(localDown, state);
            // State 4 reads the caller's progress in hundredths: 4567 gives a bar at 45 (integer
            // division) and the text "45.67%".
            if (state == 2) {
                localDown.setProgress(percent);
            } else if (state == 4) {
                localDown.setProgress(Util.getInt(progress / 100));
                localDown.setText((float) progress / 100 + "%");
            } else if (state == 3) {
                // A finished state with percent 0 fills the bar to 100; any other percent leaves
                // the bar as updateViewStatus set it.
                if (percent == 0) {
                    localDown.setProgress(100);
                }
            } else {
                // Every other state resets the bar to 0.
                localDown.setProgress(0);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
    /**
     * 设置下载的进度的时候
     * @param context
     * @param downLoadUrl
     * @param localDown
     * @param default_down_text
     */
    public void setDownloadValue(Context context, String downLoadUrl, DownButton localDown,String default_down_text) {
        try {
            int state = DownloadUtils.getInstance().getEntity(context, downLoadUrl).getState();
            int percent = DownloadUtils.getInstance().getEntity(context, downLoadUrl).getPercent();
            DownloadUtils.getInstance().updateViewStatus(localDown, state);
            // Unlike showDownButton, state 4 here uses the task's own percent, so 45 gives a bar
            // at 45 and the text "45%".
            if (state == 2) {
                localDown.setProgress(percent);
            } else if (state == 4) {
                localDown.setProgress(percent);
                localDown.setText(percent + "%");
            } else if (state == 3) {
                if (percent == 0) {
                    localDown.setProgress(100);
                }
            } else if (state == 1) {
                // State 1 lets DownloadUtils choose the text, falling back on the given default
                // text.
                DownloadUtils.getInstance().setDownloadViewText(downLoadUrl, context, localDown, default_down_text);
            } else {
                localDown.setProgress(0);
            }
        } catch (Exception e) {
                // Exceptions are only printed, leaving the button as far as it got.
                e.printStackTrace();
        }
    }
}
