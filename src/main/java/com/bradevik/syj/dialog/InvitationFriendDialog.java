/*
 * Presents an invite panel with a close icon, a QR image, an info text and a share bar, built on
 * BaseDialog, which provides mActivity. The initView, initData and initEvent overrides look up the
 * views, create the Share helper and send every button to onClick. In onClick, close dismisses the
 * panel and the three share buttons ask the Share helper to share to QQ, WeChat friends or WeChat
 * Moments. Copy calls BaseTool.getCopyContent and then shows a copied toast.
 */
package com.bradevik.syj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.widget.ShareWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;

/******邀请好友对话框*************************/
public class InvitationFriendDialog extends BaseDialog {

	private ImageView mDialogClose,mQrcodeImg;
	private ShareWidget mShareWidget;
	private TextView mInvInfo;
	private Share mShare;

	/**
	 * Unlike the two-argument constructor, this one passes no layout id to BaseDialog.
	 */
	public InvitationFriendDialog(Context context) {
		super(context);
	}

	public InvitationFriendDialog(Context context, int style) {
		super(context, style, R.layout.invitation_friend_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mDialogClose = (ImageView) findViewById(R.id.id_dialogClose);
		mQrcodeImg = (ImageView) findViewById(R.id.id_qrcodeImg);
		mInvInfo = (TextView) findViewById(R.id.id_invInfo);
		mShareWidget = (ShareWidget) findViewById(R.id.id_shareWidget);
	}

	@Override
	protected void initData() {
		// The Share helper is built once with the activity and four empty strings, and all three
		// share buttons reuse it.
		mShare = new Share(mActivity, "", "", "", "");
	}

	@Override
	protected void initEvent() {
		// Every listener is this dialog, so each button is told apart by its id in onClick.
		mDialogClose.setOnClickListener(this);
		mShareWidget.getmQqShare().setOnClickListener(this);
		mShareWidget.getmWeixinShare().setOnClickListener(this);
		mShareWidget.getmWeixinFriendShare().setOnClickListener(this);
		mShareWidget.getmCopy().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so BaseDialog handles the click before the id switch does.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_dialogClose:
			dismiss();
			break;
		case R.id.id_qqShare:
			//分享给QQ好友
			mShare.isShareSuccess(SHARE_MEDIA.QQ);
			break;
		case R.id.id_weixinShare:
			//分享给微信好友
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.id_weixinFriendShare:
			//分享给微信朋友圈
			mShare.isShareSuccess(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.id_copy:
			//复制邀请码
			BaseTool.getCopyContent(mActivity, "InvitationFriendDialog");
			MyToast.showTextToast(mActivity, mActivity.getResources().getString(R.string.copied));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
