/*
 * Shows a red-packet popup in a plain AlertDialog whose ask, rules and share pages live in one
 * inflated view and are swapped by a short 3D flip. redPacketShow fills the pages from an activity
 * map and routes every button to onClick. Tapping the packet starts a frame animation and, if a
 * login token is stored, posts the open request with this object as callback. onRequestSuccess
 * reads err_code, msg and huodong, rebuilds the share data and lets eventProcess pick the next
 * screen. redPacketShow fills mHdId and the layout fields that later clicks and callbacks read, so
 * it must run before any click arrives.
 */
package com.bradevik.syj.dialog;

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
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.Rotate3dAnimation;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.widget.RoundImageView;
import com.bradevik.syj.widget.ShareWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * 关于红包单击事件
 *
 */
public class JWRedPacketDialog implements View.OnClickListener,HttpRequestCallback {
	private Context mContext;
	private View mDialogView;
	/**
	 * Created once in the constructor and reused for every show; its content is set to mDialogView
	 * on each redPacketShow.
	 */
	private Dialog mDialog;
	private ImageView mChaiImg;
	/**
	 * Taken from the map's "id" entry and sent as hd_id when the packet is opened.
	 */
	private String mHdId;
	private RelativeLayout mAskLayout;
	private RelativeLayout mRulesLayout;
	/**
	 * The page (ask or share) that opened the rules page, so the return button flips back to the
	 * right one.
	 */
	private RelativeLayout mRulesTempLayout;
	private RelativeLayout mShareLayout;
	private AlterNicknameDialog mRedFailDialog;
	private TextView mShareExplain;
	private String mShareApp;							// 分享方式
	/**
	 * Built by shareFriend, either in redPacketShow when share_app is "1" or after an open reply;
	 * the three share buttons hand their platform to it.
	 */
	private Share mShare;
	/**
	 * Share description followed directly by the share link, rebuilt on each shareFriend call.
	 */
	private String mCopyContent;						// 复制内容
	
	
	/**
	 * The context is also cast to Activity in dismiss and onRequestFail, so it must be an
	 * Activity.
	 */
	public JWRedPacketDialog(Context context) {
		mContext = context;
		mDialog = new AlertDialog.Builder(context).create();
	}
	
	/**
	 * 红包
	 */
	public void redPacketShow(Map<String , Object> map) {
		// The view is inflated once and reused on later calls. Views and listeners are still
		// looked up and rebound every time, and the view turns back to the ask page with the packet
		// unopened.
		if(mDialogView == null){
			mDialogView = LayoutInflater.from(mContext).inflate(R.layout.red_envelope_widget, null);
		}
		// Fills the three pages from the map's icon, name, brief, txt_rule, id and share_app
		// entries, resets the view to the ask page and shows the dialog. An empty name, brief or
		// txt_rule leaves whatever text the reused view already holds.
		mAskLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_askLayout);
		mRulesLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_rulesLayout);
		mShareLayout = (RelativeLayout) mDialogView.findViewById(R.id.id_shareLayout);
		
		Button redCloseBtn = (Button)mDialogView.findViewById(R.id.id_redCloseBtn);
		Button redShareCloseBtn = (Button)mDialogView.findViewById(R.id.id_redShareCloseBtn);
		TextView rules = (TextView) mDialogView.findViewById(R.id.id_rules);
		RoundImageView redHead = (RoundImageView) mDialogView.findViewById(R.id.id_redHead);
		TextView redTitle = (TextView) mDialogView.findViewById(R.id.id_redTitle);
		TextView awardBonus = (TextView) mDialogView.findViewById(R.id.id_awardBonus);
		TextView redSubTitle = (TextView) mDialogView.findViewById(R.id.id_goodLuck);
		mChaiImg = (ImageView) mDialogView.findViewById(R.id.id_chaiImg);
		mAskLayout.setVisibility(View.VISIBLE);
		mRulesLayout.setVisibility(View.GONE);
		mShareLayout.setVisibility(View.GONE);
		// Clearing the foreground image and stopping the background frame animation undoes an
		// earlier opening; the background must be an AnimationDrawable for the cast to succeed.
		mChaiImg.setImageDrawable(null);
		((AnimationDrawable) mChaiImg.getBackground()).stop();
		ImageView rulesReturn = (ImageView) mDialogView.findViewById(R.id.id_returnImg);
		RoundImageView redRulesHead = (RoundImageView) mDialogView.findViewById(R.id.id_iconImg);
		TextView rulesTextCB = (TextView) mDialogView.findViewById(R.id.id_activeContent);
		RoundImageView redShareHead = (RoundImageView) mDialogView.findViewById(R.id.id_redShareHead);
		TextView redShareTitle = (TextView) mDialogView.findViewById(R.id.id_redShareTitle);
		mShareExplain = (TextView) mDialogView.findViewById(R.id.id_shareExplain);
		ShareWidget share = (ShareWidget) mDialogView.findViewById(R.id.id_shareWidget);
		TextView shareRules = (TextView) mDialogView.findViewById(R.id.id_shareRules);
		
		String iconUrl = Util.getString(map.get("icon"));
		String name = Util.getString(map.get("name"));
		String title = Util.getString(map.get("title"));
		String brief = Util.getString(map.get("brief"));
		String txtRule = Util.getString(map.get("txt_rule"));
		mHdId = Util.getString(map.get("id"));
		mShareApp = Util.getString(map.get("share_app"));
		
		// The match ignores case. Only "1" fills the share explanation and builds mShare here;
		// otherwise mShare keeps whatever an earlier call built.
		if(mShareApp.equalsIgnoreCase("1")) {
			mShareExplain.setText(R.string.pleaseFriend);
			shareFriend(map);
		}

		// One URL feeds the avatar on all three pages; with no URL they keep the image the view
		// already shows.
		if(!TextUtils.isEmpty(iconUrl)){
			Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.hongbao_head).into(redHead);
			Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.hongbao_head).into(redRulesHead);
			Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.hongbao_head).into(redShareHead);
		}
		
		if(!TextUtils.isEmpty(name)){
			redTitle.setText(name);
			redShareTitle.setText(name);
		}
		
		if(!TextUtils.isEmpty(brief)){
			redSubTitle.setText(brief);
		}
		
		if(!TextUtils.isEmpty(txtRule)){
			rulesTextCB.setText(Html.fromHtml(txtRule));
			rulesTextCB.setMovementMethod(ScrollingMovementMethod.getInstance());
			rulesTextCB.setMovementMethod(LinkMovementMethod.getInstance());
		}				
		// Every control routes to onClick, which dispatches on the view id.
		mChaiImg.setOnClickListener(this);
		redCloseBtn.setOnClickListener(this);
		redShareCloseBtn.setOnClickListener(this);
		rules.setOnClickListener(this);
		shareRules.setOnClickListener(this);
		rulesReturn.setOnClickListener(this);
		
		share.getmWeixinShare().setOnClickListener(this);
		share.getmWeixinFriendShare().setOnClickListener(this);
		share.getmQqShare().setOnClickListener(this);
		
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// 使自定义布局生效
		mDialog.setContentView(mDialogView);
	}

	@Override
	public void onClick(View v) {
		// R.id.sure is not among the views looked up in redPacketShow; mRedFailDialog is given
		// this object when eventProcess creates it.
		switch (v.getId()) {
		case R.id.id_chaiImg:
			chaiRedPackets(mHdId);
			break;
		case R.id.id_weixinShare:
			// The platform is handed to mShare and this dialog closes right after the call.
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN);
			dismiss();
			break;
		case R.id.id_weixinFriendShare:
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN_CIRCLE);
			dismiss();
			break;
		case R.id.id_qqShare:
			mShare.isShareSuccess(SHARE_MEDIA.QQ);
			dismiss();
			break;			
		case R.id.id_rules:
			// Remembers the ask page for the return button; the 0-to-90 turn brings the page
			// edge-on before TurnToShare swaps in the rules page.
			mRulesTempLayout = mAskLayout;
			setAnimationTrans(mAskLayout, 0, 90, new TurnToShare(mAskLayout,mRulesLayout));
			break;
		case R.id.id_shareRules:
			mRulesTempLayout = mShareLayout;
			setAnimationTrans(mShareLayout, 0, 90, new TurnToShare(mShareLayout,mRulesLayout));
			break;			
		case R.id.id_returnImg:
			// Rotates the rules page from 360 to 270, mirroring the 0-to-90 turn, then shows
			// whichever page mRulesTempLayout recorded.
			setAnimationTrans(mRulesLayout, 360, 270, new TurnToShare(mRulesLayout,mRulesTempLayout));
			break;
		case R.id.id_redCloseBtn:
		case R.id.id_redShareCloseBtn:
			dismiss();
			break;
			// 跳转到我的红包页
		case R.id.sure:
			Intent intent = new Intent(mContext,RedPacketsActivity.class);
			mContext.startActivity(intent);
			// Hides the failure dialog once the red-packets activity has been started.
			if (mRedFailDialog != null && mContext != null) {
				mRedFailDialog.hintDialog();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拆红包
	 */
	private void chaiRedPackets(String hdId) {
		// Swapping the foreground image lets the background frame animation show while the open
		// request runs; redPacketShow resets both on the next show.
		mChaiImg.setImageResource(R.drawable.trans_bg);
		AnimationDrawable anim = (AnimationDrawable) 
				mChaiImg.getBackground();
		anim.start();
		chaiServer(hdId);
	}
	
	// 拆红包
	public void chaiServer(String hdId) {
		// With no stored token nothing is sent: the login activity opens with the red_packet_key
		// extra and this dialog closes.
		String token = SharePreferenceUtil.getString(mContext,"data_tag","token_key");
		if (!TextUtils.isEmpty(token)){
			HttpParamsEntity entity = new HttpParamsEntity();
			entity.setToken(token);
			entity.setHd_id(hdId);
			// The reply arrives in onRequestSuccess or onRequestFail of this object.
			HttpRequest.requestHttpParams(entity,"huodong/open",this);
		}else{
			Intent intent = new Intent(mContext, UserLoginActivity.class);
			intent.putExtra("red_packet_key", "red_packet_value");
			mContext.startActivity(intent);
			dismiss();
		}
	}
	
	/**
	 * Closes only while the activity is alive and the dialog is showing, so a second call, or a
	 * call after the activity finishes, does nothing.
	 */
	public void dismiss() {
		if (mContext != null && !((Activity)mContext).isFinishing()
				 && mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Shows the server text as a toast unless the activity is finishing, then closes the dialog in
	 * either case.
	 */
	@Override
	public void onRequestFail(String data, int req) {
		if (mContext != null && !((Activity)mContext).isFinishing()){
			Util.showTextToast(mContext,data);
		}
		dismiss();
	}
	
	// 拆红包成功
	@Override
	public void onRequestSuccess(String data) {
		// Example: a reply with err_code 3100 and a msg sets the share text to msg and flips to
		// the share page. A reply without err_code keeps the default 0 and counts as success.
		// Parse errors are printed and the dialog stays as it is.
		try {
			JSONObject json = new JSONObject(data);
			int err_code = 0;
			String msg = "";
			String huodong = "";
			
			if (json.has("err_code")) {
				err_code = json.getInt("err_code");
			}
			
			if(json.has("msg")){
				msg = json.getString("msg");
			}
			if(json.has("huodong")){
				// The huodong object is kept as JSON text and turned into a map for shareFriend,
				// so the share link uses the ids the server returned.
				huodong = json.get("huodong").toString();
			}

			if(!TextUtils.isEmpty(msg)){
				mShareExplain.setText(msg);
			}
			
			Map<String, Object> map = JsonConvertor.getMap(huodong);

			this.shareFriend(map);
			this.eventProcess(err_code,msg,map);
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享给好友
	 * @param map
	 */
	private void shareFriend(Map<String , Object> map){
		
		// The user id goes into the link's digital parameter, next to hd_id and the channel from
		// Util.getChannel.
		String token = BaseTool.getUserId(mContext);
		String share_title = Util.getString(map.get("share_title"));
		String share_desc = Util.getString(map.get("share_desc"));
		String icon = Util.getString(map.get("icon"));					// 图片
		String hdId = Util.getString(map.get("id"));					// 服务器上对应id

		// 分享内容
		String content = "http://open.games.example/syj/wx?hd_id="+ hdId +"&channel_id=" + Util.getChannel(mContext) + "&digital=" + token;				
		mCopyContent = share_desc + content;
		mShare = new Share(mContext,content,icon,share_title, share_desc);
		mShare.setHdId(hdId);
	}
	
	/**
	 * Maps the open result to the next screen: 0 opens the red-packets page, 3100 flips from the
	 * ask page to the share page, 3000 opens phone binding with the server message, and any other
	 * code shows a failure dialog with msg. Every branch except 3100 closes this dialog.
	 */
	private void eventProcess(int errCode,String msg,Map<String , Object> map){
		switch (errCode){
		case 0:
			// 跳转到我的红包页
			Intent intent = new Intent(mContext,RedPacketsActivity.class);
			mContext.startActivity(intent);
			dismiss();
			break;
			
			// 未分享
		case 3100:
			setAnimationTrans(mAskLayout, 0, 90, new TurnToShare(mAskLayout,mShareLayout));
			break;
			
			// 未绑定手机号
		case 3000:
			Intent callIntent = new Intent(mContext,BindPhoneActivity.class);
			callIntent.putExtra("red_packet_key", "red_packet_value");
			callIntent.putExtra("RED_MSG", msg);
			mContext.startActivity(callIntent);
			dismiss();
			break;
			
		default:
			// The nickname dialog serves as a message box. Its line, cancel button and delete icon
			// are hidden, the title becomes the failure text, and msg goes where the nickname
			// would be.
			mRedFailDialog = new AlterNicknameDialog(mContext,R.style.my_dialog,this);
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
	
	private void setAnimationTrans(View view, float start,float end,Animation.AnimationListener listener){
		// The pivot is the view's centre; a view that has not been laid out has zero size and
		// turns around its top-left corner.
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		// Lasts 100 ms. fillAfter holds the final angle until TurnToShare clears it, so the old
		// page does not snap back before it is hidden.
		rotation.setDuration(100);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(listener);
		view.startAnimation(rotation);
	}
	
	/**
	 * Finishes a flip: when the first page's rotation ends, it clears that animation, hides the
	 * first page and shows the second without rotating it.
	 */
	private class TurnToShare implements Animation.AnimationListener{
		private RelativeLayout fristLayout;
		private RelativeLayout secondLayout;
		
		public TurnToShare(RelativeLayout fristLayout,RelativeLayout secondLayout) {
			super();
			this.fristLayout = fristLayout;
			this.secondLayout = secondLayout;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			fristLayout.clearAnimation();
			fristLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
	}
}
