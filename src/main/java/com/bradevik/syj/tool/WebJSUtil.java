/*
 * Turns calls from a web page into native actions: jsInstance stores the caller's context and
 * handler on this object, then picks an action by integer type, and the JUMP and INVITATION_SHARE
 * types pick a further branch by the string in other. Arguments arrive as a JSON string parsed
 * into a map, from which each action reads its own keys. Most branches cast the context to
 * Activity and post their work with runOnUiThread, while local payment is handed to the caller's
 * Handler as a message. The upload branch leaves its parameters in public static fields and opens
 * a dialog whose listener starts the camera or gallery for a result.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.dialog.AlertChangeDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class WebJSUtil {

    /**
     * Values of the type argument of jsInstance; any other value runs no action but still returns
     * success.
     */
    private static final int SHARE = 0;
    private static final int LOGIN = 1;
    private static final int UPLOAD = 2;
    private static final int JUMP = 3;
    private static final int INVITATION_SHARE = 4;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Set by jsUpload from the inputid, imgview and cut keys; being static, they keep the last
     * upload request after this short-lived instance is gone.
     */
    public static String mUploadInputId;
    public static String mUploadImgView;
    public static int mUploadCut;

    /**
     * Created by jsUpload and dismissed by HeadIconUpload, so it stays null until an upload is
     * requested on this instance.
     */
    private Dialog mChangeDialog;
    private Context mContext;
    private Handler mHandler;

    /**
     * Accepted values of other for the JUMP type; an unmatched value does nothing.
     */
    private final static String JUMP_RECHARGE = "recharge";
    private final static String JUMP_QQ = "qq";
    private final static String JUMP_QQ_GROUP = "qq_group";
    private final static String JUMP_PHONE = "phone";
    private final static String JUMP_CLOSE = "close";
    private final static String JUMP_GAME = "game";

    private static final String TRANSACTION = "transaction";

    /**
     * Message codes for the caller's handler; this class itself only sends TRANS_PAY.
     */
    public static final int TRANS_RELOAD = 0;// 刷新页面
    public static final int TRANS_SHARE = 1;// 页面分享
    public static final int TRANS_CLOSE = 2;// 关闭当前的充值页面
    public static final int TRANS_PAY = 3;// 本地充值支付
    public static final int TRANS_PAY_SUCCESS = 4;// 充值成功

    /**
     * Values of other for INVITATION_SHARE, each mapped to one share platform.
     */
    private final static String INVITATE_QQ = "invitate_qq";
    private final static String INVITATE_WX = "invitate_weixin";
    private final static String INVITATE_WXC = "invitate_weixin_circle";

    /**
     * Returns a new object on each call, so mContext, mHandler and mChangeDialog are not shared
     * between separate instance() results.
     */
    public static WebJSUtil instance() {
        return new WebJSUtil();
    }

    public String jsInstance(Context context, int type, String args, String other, Handler handler) {
        mContext = context;
        mHandler = handler;
        switch (type) {
            case SHARE:
                jsShare(args);
                break;
            case LOGIN:
                jsLogin(args);
                break;
            case UPLOAD:
                jsUpload(args);
                break;
            case JUMP:
                jsJump(args, other);
                break;
            case INVITATION_SHARE:
                jsInvitationShare(args, other);
                break;
        }
        // The action above has already run, and the helper check only changes the return value;
        // only SHARE has a description, so type LOGIN with args helper still returns success.
        if (!TextUtils.isEmpty(args) && args.equalsIgnoreCase("helper")) {
            switch (type) {
                case SHARE:
                    return "分享URL，分享标题，分享内容，活动id，分享图标URL";
            }
        }
        return "success";
    }

    /**
     * Opens the login screen; args is not read.
     */
    private void jsLogin(String args) {
        Intent iserLogin = new Intent(mContext, UserLoginActivity.class);
        mContext.startActivity(iserLogin);
    }

    private void jsShare(String args) {
        Map<String, ?> perMap = getMap(args);
        final String shareUrl = Util.getString(perMap.get("url"));
        final String shareIconUrl = Util.getString(perMap.get("imgurl"));
        final String shareTitle = Util.getString(perMap.get("title"));
        final String shareContent = Util.getString(perMap.get("info"));
        final String shareHdId = Util.getString(perMap.get("hdid"));

        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread through runOnUiThread, which is why the extracted values
                // are final locals captured by the Runnable.
                Share share = new Share(mContext, shareUrl, shareIconUrl, shareTitle, shareContent);
                share.setHdId(shareHdId);
                share.postShare();
            }
        });
    }

    private void jsJump(String args, String other) {
        Map<String, ?> perMap = getMap(args);
        // Switching on a String throws NullPointerException when other is null, so callers must
        // pass a branch name for this type.
        switch (other) {
            case JUMP_RECHARGE:
                payRecharge(perMap);
                break;
            // Gets the raw JSON string rather than the parsed map, because payMoney forwards it
            // whole to the handler.
            case TRANSACTION:
                // 本地支付
                payMoney(args);
                break;
            case JUMP_QQ:
                openQQ(perMap);
                break;
            case JUMP_QQ_GROUP:
                openQQGroup(perMap);
                break;
            case JUMP_PHONE:
                openPhone(perMap);
                break;
            case JUMP_CLOSE:
                // Closes the hosting page, which needs mContext to be an Activity.
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
                break;
            case JUMP_GAME:
                gameDetialInfo(perMap);
                break;
        }
    }

    /**
     * @param args 单个平台分享
     * @param other 分享平台
     */
    private void jsInvitationShare(String args, String other) {
        Map<String, ?> perMap = getMap(args);
        final String shareUrl = Util.getString(perMap.get("url"));
        final String shareIconUrl = Util.getString(perMap.get("imgurl"));
        final String shareTitle = Util.getString(perMap.get("title"));
        final String shareContent = Util.getString(perMap.get("info"));
        final String shareHdId = Util.getString(perMap.get("hdid"));

        // Unlike jsShare, this runs on the calling thread and only calls isShareSuccess for the
        // platform chosen by other; an unmatched other builds the Share and goes no further.
        Share share = new Share(mContext, shareUrl, shareIconUrl, shareTitle, shareContent);
        switch (other) {
            case INVITATE_QQ:
                share.isShareSuccess(SHARE_MEDIA.QQ);
                break;
            case INVITATE_WX:
                share.isShareSuccess(SHARE_MEDIA.WEIXIN);
                break;
            case INVITATE_WXC:
                share.isShareSuccess(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    private void jsUpload(String args) {
        Map<String, ?> perMap = getMap(args);
        mUploadInputId = Util.getString(perMap.get("inputid"));
        mUploadImgView = Util.getString(perMap.get("imgview"));
        mUploadCut = Util.getInt(perMap.get("cut"));
        // The dialog's buttons are handled by HeadIconUpload, which dismisses it and starts the
        // image source.
        mChangeDialog = new AlertChangeDialog((Activity) mContext, "changeHeadIcon",
                new HeadIconUpload());
        mChangeDialog.show();
    }

    private Map<String, ?> getMap(String args) {
        return JsonConvertor.getMap(args);
    }

    private void payMoney(String args) {
        // Null or empty args shows a data error toast instead; otherwise the handler gets what
        // TRANS_PAY with the JSON string as obj, so mHandler must be non-null on this path.
        if (!TextUtils.isEmpty(args)) {
            Message msg = mHandler.obtainMessage();
            msg.what = TRANS_PAY;// Web Pay Money
            msg.obj = args;
            mHandler.sendMessage(msg);
        } else {
            Util.showTextToast(mContext, mContext.getString(R.string.dataErr));
        }
    }

    private void openQQ(Map<String, ?> perMap) {
        final String qq = Util.getString(perMap.get("qq"));
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseTool.openQQ(mContext, qq);
            }
        });
    }

    private void openQQGroup(Map<String, ?> perMap) {
        // The group value is read from the qq key, the same key openQQ uses.
        final String qqGroup = Util.getString(perMap.get("qq"));
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseTool.openQqGroup(mContext, qqGroup);
            }
        });
    }

    private void openPhone(Map<String, ?> perMap) {
        final String phone = Util.getString(perMap.get("phone"));
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseTool.openCalPhone(mContext, phone);
            }
        });
    }

    private void payRecharge(Map<String, ?> perMap) {
        final String gameVerId = Util.getString(perMap.get("bonus_game_ver_id"));
        final String hdId = Util.getString(perMap.get("hdid"));
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent iPay = new Intent(mContext, PayActivity.class);
                iPay.putExtra("GAME_ID", gameVerId);
                // The ID extra is only added when hdid is non-empty, while GAME_ID is always put
                // with whatever getString returned.
                if (!TextUtils.isEmpty(hdId)) {
                    iPay.putExtra("ID", hdId);
                }
                mContext.startActivity(iPay);
            }
        });
    }

    /**
     * Unlike the other jump branches this starts the activity directly on the calling thread, and
     * renames keys for the bundle, e.g. game_ver_id becomes gameVerId.
     */
    private void gameDetialInfo(Map<String, ?> perMap) {
        String gameName = Util.getString(perMap.get("gamename"));
        String gameId = Util.getString(perMap.get("gameid"));
        String gameVerId = Util.getString(perMap.get("game_ver_id"));
        Intent iGameDetail = new Intent(mContext, GameDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gamename", gameName);
        bundle.putString("gameid", gameId);
        bundle.putString("gameVerId", gameVerId);
        iGameDetail.putExtras(bundle);
        mContext.startActivity(iGameDetail);
    }

    /**
     * Listener for the upload dialog: the clicked view id picks camera (boy) or gallery (girl),
     * and the two sources are started with request codes 1 and 2 so their results can be told
     * apart.
     */
    private class HeadIconUpload implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mChangeDialog != null) {
                mChangeDialog.dismiss();
            }
            Intent intent;
            switch (v.getId()) {
                case R.id.boy:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without external storage no output file is set, so the camera app's default
                    // output is used instead of temp_photo.jpg.
                    if (Util.hasSdcard()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    ((Activity) mContext).startActivityForResult(intent, 1);
                    mChangeDialog.dismiss();
                    break;
                case R.id.girl:
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    ((Activity) mContext).startActivityForResult(intent, 2);
                    mChangeDialog.dismiss();
                    break;
            }
        }
    }
}
