/*
 * Routes a game launch either to an in-app H5 page or to a download, based on a params map from
 * the caller. openGame reads keys such as platform_id, downurl, downpath, gamename, icon and
 * packname. Platform "6" needs a stored login token and then calls openH5Game, which starts
 * H5Activity with a GAMEID/URL map. Every other platform hands the download fields to
 * DownloadUtils.singleDownload. Exceptions in both methods are caught and passed to Tools.printLog
 * instead of being thrown.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.text.TextUtils;

import com.norrono.library.util.Util;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.html.H5Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏管理工具类
 */
public class GameTools {
    private static GameTools mGameTools;

    /**
     * 单例
     * @return
     */
    public static GameTools getInstance() {
        // Created lazily on the first call and reused after that. The class holds no other state,
        // so all callers share this one instance.
        if (mGameTools == null) {
            mGameTools = new GameTools();
        }
        return mGameTools;

    }


    /**
     * 打开H5游戏
     * @param context
     * @param params
     */
    public void openH5Game(Context context, Map<String, Object> params) {
        try {
            // Any exception from building or starting the intent is caught and logged here, so
            // callers of openH5Game never receive it.
            Tools.getInstance().intoParamIntent(context, H5Activity.class, params);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 打开游戏
     * @param context
     * @param params
     */
    public void openGame(final Context context, Map<String, Object> params) {
        try {

            final String downurl = Util.getString(params.get("downurl"));
            // 下载路径
            String downPath = !TextUtils.isEmpty(downurl) ? downurl :
                    Util.getString(params.get("downpath"));
            String mGameName = Util.getString(params.get("gamename"));
            final String icon = Util.getString(params.get("icon"));
            String packName = Tools.getInstance().getString(params.get("packname"));
            String platform = Util.getString(params.get("platform_id"));
            String gameVerId = Util.getString(params.get("game_ver_id"));

            // 判断是否是h5游戏
            if ("6".equals(platform)) {
                // 判断是否登陆
                String token = SharePreferenceUtil.getString(context,
                        "data_tag", "token_key");
                // With no stored token, the login screen opens and the game is not started.
                if (TextUtils.isEmpty(token)) {
                    Tools.getInstance().intoIntent(context, UserLoginActivity.class);
                    return;
                } else {
                    String h5Url = Tools.getInstance().getString(params.get("url"));
                    Map<String, Object> h5params = new HashMap<>();
                    h5params.put("GAMEID", gameVerId);
                    // A missing or empty url falls back to the fixed H5 address. GAMEID is put in
                    // either case, even when game_ver_id is empty.
                    if (!Tools.getInstance().isEmpty(h5Url)) {
                        h5params.put("URL", h5Url);
                    } else {
                        h5params.put("URL", "https://h5.example/");
                    }
                    GameTools.getInstance().openH5Game(context, h5params);
                }

            } else {

                // Every platform other than "6", including an empty platform_id, takes the
                // download path with the name, icon and package name.
                DownloadUtils.getInstance().singleDownload(context, downPath, mGameName, icon, packName);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
