/*
 * Shows a sign-in red packet image in a dialog that closes when the image is tapped; outside taps
 * do not close it. The content view is inflated on the first call to redPacketShow and reused on
 * later calls. It is attached after show so the AlertDialog's own layout does not replace it.
 * dismiss does nothing while the activity is finishing or the dialog is hidden.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bradevik.syj.R;

/****************红包签到对话框******************************/
public class JWRedLoginDialog implements View.OnClickListener{
	
	private Context mContext;
	private Dialog mDialog;
	private View mDialogView;
	
	public JWRedLoginDialog(Context context){
		mContext = context;
		mDialog = new AlertDialog.Builder(context, R.style.activity_dialogStyle)
		.create();
	}
	
	public void redPacketShow(){
		// Reusing the view means the image's click listener is simply set again on each show.
		if(mDialogView == null){
			mDialogView = LayoutInflater.from(mContext).inflate(R.layout.red_login_widget, null);
		}
		ImageView redLoginImg = (ImageView) mDialogView.findViewById(R.id.id_loginImg);
		redLoginImg.setOnClickListener(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(mDialogView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_loginImg:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void dismiss(){
		// The cast requires mContext to be an Activity.
		if (mContext != null && !((Activity) mContext).isFinishing()) {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}

}
