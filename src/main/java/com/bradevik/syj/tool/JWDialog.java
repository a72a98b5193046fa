/*
 * Wraps an AlertDialog around one layout with a status icon, title, content text, cancel and
 * confirm buttons and a checkbox. The constructor inflates the layout once and wires only the
 * cancel button, which dismisses. Callers fill in text, hide parts and attach other listeners
 * through the getters and hide methods. They then call show with one of the type constants to pick
 * the icon. The view is reused across show calls, so settings made earlier stay in place.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.syj.R;

public class JWDialog implements  View.OnClickListener {

    /**
     * Type codes for show. Each selects one icon, and any other value leaves the current icon
     * unchanged.
     */
    public static final int FAIL = -1;
    public static final int SUCCESS = 1;
    public static final int VIP = 2;
    public static final int WARNING = 0;
    private Dialog mDialog;
    private  Activity mContext;
    private TextView mDialogTitle, mDialogContent, mCancel, mSure;
    private ImageView mToastIcon;
    private CheckBox mCheckBox;
    private View mTitleLine, mLine;
    private View mDialogView;
    public JWDialog(Activity context,int themeStyleId) {
        mContext = context;
        try {
            mDialog = new AlertDialog.Builder(context,themeStyleId).create();
            if (mDialogView == null ) {
                mDialogView = LayoutInflater.from(mContext).inflate(R.layout.jw_dialog_view, null);
                initView(mDialogView);
                mCancel.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touching outside does not close this dialog. The content view is set after show so it
     * replaces the AlertDialog's own layout.
     */
    public void show(int type) {
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setContentView(mDialogView);
        if (type == FAIL) {
            mToastIcon.setImageResource(R.mipmap.shibei);
        } else if (type == SUCCESS) {
            mToastIcon.setImageResource(R.mipmap.zhengque);
        } else if (type == WARNING) {
            mToastIcon.setImageResource(R.mipmap.jinggao);
        }else if (type == VIP) {
            mToastIcon.setImageResource(R.mipmap.phb_t);
        }
    }

    public void dismiss() {
        // Dismissing is skipped while the activity is finishing, and a dialog that is not showing
        // is left alone.
        if (mContext != null && !mContext.isFinishing()) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }

    }

    private void initView(View view) {
        mDialogTitle = view.findViewById(R.id.id_dialogTitle);
        mTitleLine = view.findViewById(R.id.id_titleLine);

        mDialogContent = view.findViewById(R.id.id_dialogContent);

        mCancel = view.findViewById(R.id.id_cancel);
        mLine = view.findViewById(R.id.id_line);
        mSure = view.findViewById(R.id.id_sure);
        mCheckBox = view.findViewById(R.id.id_checkBox);

        mToastIcon = view.findViewById(R.id.id_toastIcon);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_cancel) {
            dismiss();

        }
    }

    public void hideTitle() {
        mDialogTitle.setVisibility(View.GONE);
        mTitleLine.setVisibility(View.GONE);
    }

    /**
     * mLine is shared by hideCancel and hideSure, so hiding either button also removes that
     * divider.
     */
    public void hideCancel() {
        mCancel.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
    }

    public void hideSure() {
        mSure.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
    }

    public CheckBox getmCheckBox() {
        return mCheckBox;
    }

    public TextView getmCancel() {
        return mCancel;
    }

    public TextView getmDialogContent() {
        return mDialogContent;
    }

    public TextView getmDialogTitle() {
        return mDialogTitle;
    }

    public ImageView getmToastIcon() {
        return mToastIcon;
    }

    /**
     * The confirm button gets no listener in this class; callers attach one through this getter.
     */
    public TextView getmSure() {
        return mSure;
    }
}
