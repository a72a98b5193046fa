/*
 * Shares a web link through a chosen platform, then asks the server to open a red packet on
 * success. The constructor fills in default URL and title values. postShare shows a dialog whose
 * buttons call isShareSuccess with their platform. The share callback reports the result and, on
 * success, calls openRedPacket. setHdId must be called before the share finishes for the server
 * request to be sent.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bradevik.syj.R;
import com.bradevik.syj.widget.ShareWidget;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享网页链接。没有链接时分享启动页存下的邀请链接；
 * 带活动id(hdId)的分享成功后，拿这个id再拆一次红包
 */
public class Share {

    private Activity mActivity;
    private String mUrl;
    private String mImageUrl;
    private String mTitle;
    private String mDescription;
    /**
     * Activity id; stays null unless setHdId is called, and then openRedPacket does nothing.
     */
    private String mHdId;

    public Share(Context context, String url, String imageUrl, String title, String description) {
        // The context must be an Activity; the cast throws otherwise.
        mActivity = (Activity) context;
        // An empty url is replaced by the link stored under "QQL_SPU_TAG"/"invitation_url" in
        // preferences.
        mUrl = TextUtils.isEmpty(url) ? SharePreUtil.getString(context, "QQL_SPU_TAG", "invitation_url") : url;
        mImageUrl = imageUrl;
        // An empty title falls back to the app name string.
        mTitle = TextUtils.isEmpty(title) ? context.getString(R.string.game_app_name) : title;
        mDescription = description;
    }

    public void setHdId(String hdId) {
        mHdId = hdId;
    }

    /**
     * 分享面板：QQ、微信好友、微信朋友圈
     */
    public void postShare() {
        final Dialog board = new Dialog(mActivity, R.style.my_dialog);
        ShareWidget shareWidget = new ShareWidget(mActivity, null);
        // The copy button is hidden, so only the three platform buttons can be used.
        shareWidget.getmCopy().setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the share starts for the platform stored in the
                // clicked view's tag.
                board.dismiss();
                isShareSuccess((SHARE_MEDIA) v.getTag());
            }
        };
        // Each button's tag carries its platform so that one listener can serve all three buttons.
        shareWidget.getmQqShare().setTag(SHARE_MEDIA.QQ);
        shareWidget.getmWeixinShare().setTag(SHARE_MEDIA.WEIXIN);
        shareWidget.getmWeixinFriendShare().setTag(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareWidget.getmQqShare().setOnClickListener(listener);
        shareWidget.getmWeixinShare().setOnClickListener(listener);
        shareWidget.getmWeixinFriendShare().setOnClickListener(listener);
        board.setContentView(shareWidget);
        board.show();
    }

    /**
     * 直接分享到一个平台，结果由分享回调告知
     */
    public void isShareSuccess(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);
        web.setDescription(mDescription);
        // With no image URL, the bundled game icon is used as the thumbnail.
        web.setThumb(TextUtils.isEmpty(mImageUrl) ? new UMImage(mActivity, R.drawable.game_icon) : new UMImage(mActivity, mImageUrl));
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(mShareListener).share();
    }

    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful result leads to the red-packet request; errors only show a toast,
            // and cancels do nothing.
            MyToast.showTextToast(mActivity, R.string.shareSuccess);
            openRedPacket();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            MyToast.showTextToast(mActivity, R.string.fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    private void openRedPacket() {
        String token = SharePreferenceUtil.getString(mActivity, "data_tag", "token_key");
        // Both an activity id and a stored login token are required; without either, no request is
        // made.
        if (TextUtils.isEmpty(mHdId) || TextUtils.isEmpty(token)) {
            return;
        }
        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setToken(token);
        entity.setHd_id(mHdId);
        HttpRequest.requestHttpParams(entity, "huodong/open", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String result) {
                // The response's "msg" field is shown only when it is not empty.
                String msg = Util.getString(JsonConvertor.getMap(result).get("msg"));
                if (!TextUtils.isEmpty(msg)) {
                    MyToast.showTextToast(mActivity, msg);
                }
            }

            @Override
            public void onRequestFail(String msg, int code) {
                // Failures show the message from the request callback through Util's toast rather
                // than MyToast.
                Util.showTextToast(mActivity, msg);
            }
        });
    }
}
