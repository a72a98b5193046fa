/*
 * Shows a reusable confirm dialog on an AlertDialog, with an optional title, message, cancel label
 * and confirm label. The constructor creates the dialog once. Each show() call fills the one
 * shared inflated view and attaches it to the dialog. Both buttons go through onClick, which
 * closes the dialog via dismiss(). Only the confirm button then sends an empty message with what 0
 * to the Handler given at construction, which is how the caller learns of confirmation.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevik.syj.R;

/**
 * 删除通知对话框
 *
 */

public class SHJDialog implements View.OnClickListener{
    private Dialog mDialog;
    private View mView;
    private Activity mActivity;
    /**
     * Gets what=0 on confirm; if null, confirming only closes the dialog.
     */
    private Handler mSureHandler ;

    public SHJDialog(Activity activity,Handler handler){
        this.mActivity = activity ;
        this.mSureHandler = handler ;
        mDialog = new AlertDialog.Builder(activity).create();
    }

    public void show(String title, String delContent, String cancel, String sure) {
        // The view is inflated once and reused on later show() calls. The branches below show or
        // hide the title, divider and sure button again on each call.
        if (mView == null) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.shj_dialog_view, null);
        }

        TextView DialogTitle = (TextView) mView.findViewById(R.id.title);
        View view = mView.findViewById(R.id.id_line);
        TextView delContentText = (TextView) mView.findViewById(R.id.delContent);
        TextView cancelText = (TextView) mView.findViewById(R.id.cancel);
        TextView delText = (TextView) mView.findViewById(R.id.del);


        if(!TextUtils.isEmpty(title)) {
            DialogTitle.setText(title);
            DialogTitle.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else{
            DialogTitle.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // An empty message or cancel label keeps the text the view already has, from the layout or
        // an earlier show(), while an empty title or sure label hides its view instead.
        if(!TextUtils.isEmpty(delContent)){
            delContentText.setText(delContent);
        }
        if(!TextUtils.isEmpty(cancel)){
            cancelText.setText(cancel);
        }
        if(!TextUtils.isEmpty(sure)){
            delText.setText(sure);
            delText.setVisibility(View.VISIBLE);
        }else{
            delText.setVisibility(View.GONE);
        }

        cancelText.setOnClickListener(this);
        delText.setOnClickListener(this);
        mDialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(), so it replaces the content the AlertDialog
        // installs when it is first shown.
        mDialog.show();
        mDialog.setContentView(mView);
    }

    /**
     * Does nothing when the activity is null or finishing or the dialog is not showing, so calling
     * it while the screen is closing or twice in a row is harmless.
     */
    public void dismiss(){
        if(mActivity != null){
            if(!mActivity.isFinishing()){
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.del:
                // The dialog is closed first; the message is queued and handled later on the
                // handler's own thread.
                dismiss();
                if(mSureHandler != null){
                    mSureHandler.sendEmptyMessage(0);
                }
                break;
        }
    }
}
