/*
 * Shows a red packet (coupon) popup built from an activity map, lets the user open it through a
 * server call, and flips between an ask page, a rules page and a share page. redPacketShow
 * inflates or reuses one view, resets it to the ask page, fills it from the map and wires its
 * buttons to onClick. Tapping the open image starts a frame animation and calls chaiServer, which
 * either posts to "huodong/open" with the saved token or sends the user to login; the reply comes
 * back through onRequestSuccess or onRequestFail. onRequestSuccess rebuilds the share data with
 * shareFriend and passes the error code to eventProcess, which opens another screen, flips to the
 * share page or shows a failure dialog. Page changes use setAnimationTrans with a TurnToShare
 * listener that hides one layout and shows another once the rotation ends.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.BindPhoneActivity;
import com.bradevik.syj.activites.RedPacketsActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.widget.RoundImageView;
import com.bradevik.syj.widget.ShareWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 红包弹窗
 */
public class JWRedPacketDialog implements View.OnClickListener, HttpRequestCallback {
    /**
     * Inflated on the first show and kept, so every later show finds the same layouts and
     * listeners again.
     */
    private View mDialogView;
    private Context mContext;
    private RelativeLayout mAskLayout, mShareLayout;
    private RelativeLayout mRulesLayout;
    /**
     * Page the rules view was opened from (ask or share), so the return button flips back to that
     * same page.
     */
    private RelativeLayout mRulesTempLayout;
    private Dialog mDialog;
    /**
     * Activity id from the map's "id" key, sent as hd_id when the packet is opened.
     */
    private String mHdId;
    private ImageView mChaiImg;
    /**
     * Built in eventProcess's default branch with this object as its listener, so its "sure"
     * button is handled in onClick.
     */
    private AlterNicknameDialog mRedFailDialog;
    private TextView mShareExplain;
    /**
     * Rebuilt by shareFriend, both at show time when share_app is "1" and after each open reply;
     * the share buttons use whichever one was built last.
     */
    private Share mShare;
    private String mCopyContent;//拷贝内容
    /**
     * share_app value from the map; "1", in any letter case, builds the share data at show time
     * and sets the share explanation text.
     */
    private String mShareApp;

    /**
     * The dialog gets its content view only in redPacketShow; dismiss and onRequestFail cast the
     * context to Activity, so an Activity must be passed.
     */
    public JWRedPacketDialog(Context context) {
        this.mContext = context;
        mDialog = new AlertDialog.Builder(context).create();
    }

    /**
     * 显示红包弹窗，初始化控件
     *
     * @param map
     */
    public void redPacketShow(Map<String, Object> map) {
        // Later shows reuse this view, so each show turns it back to the ask page with the packet
        // unopened.
        if (mDialogView == null) {
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.red_envelope_widget, null);
        }
        mAskLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_askLayout);
        mRulesLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_rulesLayout);
        mShareLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_shareLayout);
        Button redCloseBtn = (Button) mDialogView.findViewById(R.id.id_redCloseBtn);
        Button redShareCloseBtn = (Button) mDialogView.findViewById(R.id.id_redShareCloseBtn);
        TextView rulesText = (TextView) mDialogView.findViewById(R.id.id_rules);
        RoundImageView redHeadImg = (RoundImageView) mDialogView.findViewById(R.id.id_redHead);
        TextView redTitleText = (TextView) mDialogView.findViewById(R.id.id_redTitle);
        TextView awardBonusText = (TextView) mDialogView.findViewById(R.id.id_awardBonus);
        TextView goodLuckText = (TextView) mDialogView.findViewById(R.id.id_goodLuck);
        mChaiImg = (ImageView) mDialogView.findViewById(R.id.id_chaiImg);
        mAskLayout.setVisibility(View.VISIBLE);
        mRulesLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);
        // Clearing the foreground and stopping the background frame animation undoes what
        // chaiRedPackets did on an earlier show; the background must be an AnimationDrawable for
        // the cast to work.
        mChaiImg.setImageDrawable(null);
        ((AnimationDrawable) mChaiImg.getBackground()).stop();

        ImageView returnImg = (ImageView) mDialogView.findViewById(R.id.id_returnImg);
        RoundImageView shareClickImg = (RoundImageView) mDialogView.findViewById(R.id.id_iconImg);
        TextView shareNameText = (TextView) mDialogView.findViewById(R.id.id_activeContent);

        RoundImageView redShareHeadImg = (RoundImageView) mDialogView.findViewById(R.id.id_redShareHead);
        TextView redShareTitleText = (TextView) mDialogView.findViewById(R.id.id_redShareTitle);
        mShareExplain = (TextView) mDialogView.findViewById(R.id.id_shareExplain);
        ShareWidget shareWidget = (ShareWidget) mDialogView.findViewById(R.id.id_shareWidget);
        TextView shareRulesText = (TextView) mDialogView.findViewById(R.id.id_shareRules);
        String icon = Util.getString(map.get("icon"));//头像
        String name = Util.getString(map.get("name"));//活动名称
        Util.getString(map.get("title"));
        String brief = Util.getString(map.get("brief"));//祝您好运

        String txt_rule = Util.getString(map.get("txt_rule"));//分享规则
        mHdId = Util.getString(map.get("id"));
        mShareApp = Util.getString(map.get("share_app"));
        if (mShareApp.equalsIgnoreCase("1")) {
            mShareExplain.setText(R.string.pleaseFriend);
            shareFriend(map);//分享至好友或群
        }
        // The one icon URL fills all three head images; with no URL they keep whatever image the
        // layout gives them.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(R.mipmap.hongbao_head)
                    .into(redHeadImg);
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(R.mipmap.hongbao_head)
                    .into(shareClickImg);
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(R.mipmap.hongbao_head)
                    .into(redShareHeadImg);
        }
        if (!TextUtils.isEmpty(name)) {
            redTitleText.setText(name);
            redShareTitleText.setText(name);
        }
        if (!TextUtils.isEmpty(brief)) {
            goodLuckText.setText(brief);
        }

        // The second setMovementMethod call replaces the first, so the view ends up with link
        // handling for the HTML rule text.
        if (!TextUtils.isEmpty(txt_rule)) {
            shareNameText.setText(Html.fromHtml(txt_rule));
            shareNameText.setMovementMethod(ScrollingMovementMethod.getInstance());
            shareNameText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //监听器
        mChaiImg.setOnClickListener(this);
        redCloseBtn.setOnClickListener(this);
        redShareCloseBtn.setOnClickListener(this);
        rulesText.setOnClickListener(this);
        shareRulesText.setOnClickListener(this);
        returnImg.setOnClickListener(this);

        shareWidget.getmWeixinShare().setOnClickListener(this);
        shareWidget.getmWeixinFriendShare().setOnClickListener(this);
        shareWidget.getmQqShare().setOnClickListener(this);

        // Setting the content after show() keeps the AlertDialog's own layout, installed on first
        // show, from replacing the custom view; touches outside the popup do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setContentView(mDialogView);
    }

    @Override
    public void onClick(View v) {
        // Example flip: tapping rules on the ask page stores the ask layout, rotates it 0 to 90,
        // then TurnToShare hides it and shows rules; return rotates rules 360 to 270 and shows the
        // stored page again.
        switch (v.getId()) {
            case R.id.id_chaiImg://拆红包
                chaiRedPackets(mHdId);
                break;
            case R.id.id_redCloseBtn:
            case R.id.id_redShareCloseBtn:
                dismiss();
                break;
            case R.id.id_rules://活动规则
                // Remembered so the return button goes back to the page the rules were opened
                // from.
                mRulesTempLayout = mAskLayout;
                float start = 0;
                float end = 90;
                setAnimationTrans(mAskLayout, start, end, new TurnToShare(mAskLayout, mRulesLayout));
                break;
            case R.id.id_shareRules://活动规则
                mRulesTempLayout = mShareLayout;
                start = 0;
                end = 90;
                setAnimationTrans(mShareLayout, start, end, new TurnToShare(mShareLayout, mRulesLayout));
                break;
            case R.id.id_returnImg:
                // Going from 360 down to 270 turns the rules page the opposite way to the 0 to 90
                // turn used to reach it.
                start = 360;
                end = 270;
                setAnimationTrans(mRulesLayout, start, end, new TurnToShare(mRulesLayout, mRulesTempLayout));
                break;
            case R.id.id_qqShare:
                // Passes the chosen platform to the Share built by shareFriend, then closes the
                // popup.
                mShare.isShareSuccess(SHARE_MEDIA.QQ);
                dismiss();
                break;
            case R.id.id_weixinShare:
                mShare.isShareSuccess(SHARE_MEDIA.WEIXIN);
                dismiss();
                break;
            case R.id.id_weixinFriendShare:
                mShare.isShareSuccess(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
                break;
            // Click from the failure dialog's button: opens the red packet list and closes that
            // dialog.
            case R.id.sure:
                // 红包列表
                Intent intent = new Intent(mContext, RedPacketsActivity.class);
                mContext.startActivity(intent);
                if (mRedFailDialog != null && mContext != null) {
                    mRedFailDialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    // 拆红包(优惠券)
    private void chaiRedPackets(String hdId) {
        // A transparent foreground lets the background frame animation show while the request
        // runs; redPacketShow clears both on the next show.
        mChaiImg.setImageResource(R.drawable.trans_bg);
        AnimationDrawable anim = (AnimationDrawable) mChaiImg.getBackground();
        anim.start();
        chaiServer(hdId);
    }

    // 拆红包接口
    public void chaiServer(String hdId) {
        // Token saved by LoginTool.isAuto under data_tag/token_key; an empty one means the user is
        // not logged in.
        String token = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");

        if (!TextUtils.isEmpty(token)) {
            HttpParamsEntity entity = new HttpParamsEntity();
            entity.setToken(token);
            entity.setHd_id(hdId);
            HttpRequest.requestHttpParams(entity, "huodong/open", this);
        } else {
            // Without a token the login screen opens with a red_packet_key extra and the popup
            // closes; no request is sent.
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            intent.putExtra("red_packet_key", "red_packet_value");
            mContext.startActivity(intent);
            dismiss();
        }
    }

    /**
     * Dismisses only while the owning Activity is not finishing and the dialog is showing, so
     * repeated calls do nothing extra.
     */
    public void dismiss() {
        if (mContext != null && !((Activity) mContext).isFinishing() && mDialog != null && mDialog
                .isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onRequestFail(String msg, int statusCode) {
        // The toast shows only while the Activity is alive, but the popup closes either way.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            Util.showTextToast(mContext, msg);
        }
        dismiss();
    }

    @Override
    public void onRequestSuccess(String jsonData) {
        // A missing err_code counts as 0 (success) and a missing huodong gives an empty string to
        // JsonConvertor.getMap; any exception, including a non-JSON reply, is only printed and no
        // branch runs.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String msg = "";
            String hd = "";
            int err_code = 0;
            if (jsonObject.has("err_code")) {
                err_code = jsonObject.getInt("err_code");
            }

            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("huodong")) {
                hd = jsonObject.get("huodong").toString();
            }
            // A non-empty msg replaces the share explanation before branching, so the share page
            // shows the server's message when code 3100 flips to it.
            if (!TextUtils.isEmpty(msg)) {
                mShareExplain.setText(msg);
            }
            // shareFriend rebuilds mShare from the returned activity data, so the share buttons
            // use its share_title, share_desc, icon and id rather than the show map's.
            Map<String, Object> map = JsonConvertor.getMap(hd);
            shareFriend(map);//分享至好友或群
            eventProcess(err_code, msg, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享至好友或群
     *
     * @param map
     */
    private void shareFriend(Map<String, Object> map) {
        // The URL carries hd_id, channel_id and digital (the user id from BaseTool) as query
        // values; for id 12, channel 7 and user 34 the query ends in
        // hd_id=12&channel_id=7&digital=34.
        String digital = BaseTool.getUserId(mContext);
        String shareTitle = Util.getString(map.get("share_title"));
        String shareDesc = Util.getString(map.get("share_desc"));
        String iconUrl = Util.getString(map.get("icon"));
        String hdId = Util.getString(map.get("id"));
        String shareUrl = "http://open.share-host.example/syj/wx?hd_id=" + hdId + "&channel_id=" + Util.getChannel(mContext) + "&digital=" + digital;

        // Description and URL are joined with nothing between them.
        mCopyContent = shareDesc + shareUrl;

        mShare = new Share(mContext, shareUrl, iconUrl, shareTitle, shareDesc);
        mShare.setHdId(hdId);
    }

    /**
     * 根据不同的状态码处理
     *
     * @param err_code 状态码
     * @param msg      提示语
     * @param map      活动信息
     */
    private void eventProcess(int err_code, String msg, Map<String, Object> map) {
        // Only 3100 keeps the popup open, flipping from the ask page to the share page; 0 and 3000
        // start another screen and any other code shows the failure dialog, all then closing the
        // popup.
        switch (err_code) {
            case 0:// 抽奖成功
                Intent intent = new Intent(mContext, RedPacketsActivity.class);
                mContext.startActivity(intent);
                dismiss();
                break;
            case 3000:// 提示绑定手机号
                Intent money = new Intent(mContext, BindPhoneActivity.class);
                money.putExtra("red_packet_key", "red_packet_value");
                money.putExtra("RED_MSG", msg);
                mContext.startActivity(money);
                dismiss();
                break;
            case 3100:// 提示分享
                setAnimationTrans(mAskLayout, 0, 90, new TurnToShare(mAskLayout, mShareLayout));
                break;
            default:// 抽奖失败
                // The failure dialog hides its line, cancel and delete views and shows the server
                // message in its nickname field under a fixed failure title.
                mRedFailDialog = new AlterNicknameDialog(mContext, R.style.my_dialog, this);
                mRedFailDialog.show();
                mRedFailDialog.getmLine().setVisibility(View.GONE);
                mRedFailDialog.getCancel().setVisibility(View.GONE);
                mRedFailDialog.getmTitle().setText(R.string.failureReceive);
                mRedFailDialog.setNickName(Util.getString(msg));
                mRedFailDialog.getmNickNameDel().setVisibility(View.GONE);
                dismiss();
                break;
        }
    }

    /**
     * 翻转动画
     *
     * @param view           动画view
     * @param fromDegrees    开始度
     * @param toDegrees      结束度
     * @param turnToRulesAnim 回调
     */
    private void setAnimationTrans(View view, final float fromDegrees, final float
            toDegrees, final Animation.AnimationListener turnToRulesAnim) {
        // The pivot is the view's centre; a view not yet laid out has width and height 0, which
        // puts the pivot at its top-left corner.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        Rotate3dAnimation rotate =
                new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY,
                        310.0f, true);
        // 动画的持续时间，单位为毫秒
        rotate.setDuration(100);
        // 动画结束view状态，true表示保持动画结束的状态，false表示回到动画开始前的状态
        rotate.setFillAfter(true);
        // 设置动画的频率控制，这里是加速
        rotate.setInterpolator(new AccelerateInterpolator());
        // 设置动画回调
        rotate.setAnimationListener(turnToRulesAnim);
        view.startAnimation(rotate);
    }

    /**
     * Fill-after leaves the first layout at its end angle, so its animation is cleared before
     * hiding it; otherwise it would come back rotated the next time it is shown.
     */
    private class TurnToShare implements Animation.AnimationListener {
        private RelativeLayout fristLayout, secondLayout;

        public TurnToShare(RelativeLayout frist, RelativeLayout second) {
            this.fristLayout = frist;
            this.secondLayout = second;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 动画结束清除动画，切换显示的布局
            fristLayout.clearAnimation();
            fristLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
