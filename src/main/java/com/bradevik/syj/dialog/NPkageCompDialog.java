/*
 * Shows a coupon-redemption success dialog on top of BaseDialog, with a close icon and a button
 * that opens the coupon list page in HtmlActivity. initView finds the controls and initEvent
 * routes their clicks to onClick.
 */
package com.bradevik.syj.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.HtmlActivity;

/***
 * 兑换成功获取优惠券
 */
public class NPkageCompDialog extends BaseDialog  {

    private Button mCardCoupons;
    private Button mShareFriend;
    private ImageView mDialogClose;

    public NPkageCompDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor passes the npkage_comp_dialog layout to BaseDialog.
     */
    public NPkageCompDialog(Context context, int theme) {
        super(context, theme, R.layout.npkage_comp_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        mDialogClose = (ImageView) findViewById(R.id.id_dialogClose);
        mCardCoupons = (Button) findViewById(R.id.id_cardCoupons);
        mShareFriend = (Button) findViewById(R.id.id_shareFriend);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        mDialogClose.setOnClickListener(this);
        mCardCoupons.setOnClickListener(this);
        mShareFriend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // BaseDialog's click handling runs first, then the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_dialogClose:
                dismiss();
                break;

            case R.id.id_cardCoupons:
                // Opened through mActivity from BaseDialog, with the page address in the url
                // extra; the dialog closes after the activity starts.
                Intent intent = new Intent(mActivity, HtmlActivity.class);
                intent.putExtra("url", "https://open.games.example/syj/user/coupon_list");
                mActivity.startActivity(intent);
                dismiss();
                break;
            case R.id.id_shareFriend:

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
