/*
 * Shows a full-screen popup menu with three actions: refresh, share and close. Each tap is
 * forwarded as a Message to the Handler given to initPopuptWindow, using a WebJSUtil code, and the
 * popup then closes. initPopuptWindow must run before showPopWindow. A touch on the popup's root
 * view dismisses it and clears mPopupWindow, after which showPopWindow does nothing until
 * initPopuptWindow runs again.
 */
package com.bradevik.syj.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;

public class TransPopwindow implements View.OnClickListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private TextView mShare;
    private TextView mPageRefresh;
    private TextView mPageClose;
    private Handler mHandler;

    public void initPopuptWindow(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
        //获取自定义布局文件popupwindow_view.xml的视图
        View customView = LayoutInflater.from(context)
                .inflate(R.layout.popupwindow_view, null, false);
        // Full-screen and focusable, so the popup receives touch and back-key events ahead of the
        // underlying window.
        mPopupWindow = new PopupWindow(customView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    // Clearing the reference means this popup cannot be shown again. A fresh
                    // initPopuptWindow call is needed before showing it.
                    mPopupWindow = null;
                }
                return false;
            }
        });
        mPageRefresh = customView.findViewById(R.id.id_pageRefresh);
        mShare = customView.findViewById(R.id.id_share);
        mPageClose = customView.findViewById(R.id.id_pageClose);
        mPageRefresh.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPageClose.setOnClickListener(this);
    }

    public void showPopWindow(View anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Offsets the popup to 100 px from the screen's right edge, measured from the anchor's
            // left edge. mContext must be an Activity for this cast.
            int screenWidth = Util.getWindowsInfo((Activity)mContext).widthPixels;
            mPopupWindow.showAsDropDown(anchor, screenWidth - 100, 0);
        }
    }

    public void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        if(mHandler != null) {
            Message msg = mHandler.obtainMessage();
            switch (view.getId()) {
                case R.id.id_pageRefresh:
                    msg.what = WebJSUtil.TRANS_RELOAD;
                    break;
                case R.id.id_share:
                    msg.what = WebJSUtil.TRANS_SHARE;
                    break;
                case R.id.id_pageClose:
                    msg.what = WebJSUtil.TRANS_CLOSE;
                    break;
            }
            // The message is sent before the popup closes, so the Handler gets the action even
            // though the popup is already gone by the time it runs.
            mHandler.sendMessage(msg);
            dismissPopWindow();
        }
    }

    public TextView getmShare() {
        return mShare;
    }
}
