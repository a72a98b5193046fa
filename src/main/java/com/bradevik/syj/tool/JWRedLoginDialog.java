/*
 * Shows a dialog built from one layout, inflated on the first redPacketShow and kept for later
 * calls. Tapping its login image dismisses it. Outside touches do not close it, and dismiss needs
 * the context to be an Activity.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bradevik.syj.R;

public class JWRedLoginDialog implements View.OnClickListener{
    private Dialog mDialog;
    private Context mContext;
    private View mDialogView;
    public  JWRedLoginDialog(Context context){
        this.mContext = context;
        mDialog = new AlertDialog.Builder(mContext,R.style.activity_dialogStyle).create();

    }
    public void redPacketShow(){
        // Inflating only once keeps the same view across shows, while the click listener is
        // reattached on each call.
        if(mDialogView == null){
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.red_login_widget,null);
        }
        ImageView loginImg = mDialogView.findViewById(R.id.id_loginImg);
        loginImg.setOnClickListener(JWRedLoginDialog.this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // This is set after show so the view replaces the layout AlertDialog installs.
        mDialog.setContentView(mDialogView);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.id_loginImg){
            dismiss();
        }
    }

    public void dismiss() {
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }
}
