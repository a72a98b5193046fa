/*
 * Shows the user's red packet balance on a red-styled screen. initData sends one "gamebonus"
 * request for page 1 (size 20) using the stored token. The reply builds a two-page ViewPager,
 * holding a red packet list made from that response and a recharge detail page, and writes
 * "game_bonus_total" into joyCoin. A wave animation runs between onResume and onPause. Taps open a
 * rules dialog, jump to the details page or start PayActivity.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.fragment.RechargeDetailFragment;
import com.bradevik.syj.fragment.RedPacketsFragment;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.WaveHelper;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.WaveView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 红包详情
 */
public class SpecialPacketsActivity extends BaseActivity{
    private TextView mBalance;
    private ImageView mLeftIcon;
    private TextView mRightIcon;
    private TextView mDetailed;
    private ActionBarView mActionbar;
    private RelativeLayout mParentLayout;
    private WaveHelper mWaveHelper;
    private WaveView mWaveView;
    private ViewPager mViewPager;
    private FragmentAdapter fragmentAdapter;
    private JWDialog mDialog;
    private ArrayList<Fragment> fragmentList;
    private TextView joyCoin;
    private TextView myRecharge;

    /**
     * initData creates mWaveHelper, which onResume starts; onResume always follows onCreate, so
     * the helper exists by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packtes_coin_view);
        initView();
        initData();
        initEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mWaveHelper.start();
    }
    @Override
    protected void initView() {
        super.initView();
        mActionbar= (ActionBarView) findViewById(R.id.id_actionbar);
        mLeftIcon= (ImageView) findViewById(R.id.leftIcon);
        mBalance= (TextView) findViewById(R.id.id_balance);
        mRightIcon= (TextView) findViewById(R.id.rightIcon);
        mDetailed= (TextView) findViewById(R.id.id_detailed);
        joyCoin= (TextView) findViewById(R.id.myJoyCoin);
        myRecharge= (TextView) findViewById(R.id.recharge);
        mParentLayout= (RelativeLayout) findViewById(R.id.id_mainLayout);
        mWaveView= (WaveView) findViewById(R.id.id_waveView);
        mViewPager=(ViewPager) findViewById(R.id.id_viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        mLeftIcon.setImageResource(R.mipmap.hongbao_green);
        mDialog=new JWDialog(this,R.style.my_dialog);
        mDetailed.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first, or the icon would not appear.
        Drawable questionIcon = getResources().getDrawable(R.mipmap.question_red);
        questionIcon.setBounds(0, 0, questionIcon.getIntrinsicWidth(), questionIcon.getIntrinsicHeight());
        mRightIcon.setCompoundDrawables(questionIcon, null, null, null);
        mActionbar.getTitleText().setText(R.string.mypacket);
        mParentLayout.setBackgroundResource(R.drawable.red_packet_middle_bg);
        myRecharge.setBackgroundResource(R.drawable.recharge_orange);
        mBalance.setTextColor(getResources().getColor(R.color.color_ffd5d5));
        setStatusBarColor(R.color.color_fb5b60);
        mActionbar.getActionbarView().setBackgroundColor(getResources().getColor(R.color.color_fb5b60));
        mActionbar.getTopLine().setVisibility(View.GONE);
        mActionbar.setBackImg(R.mipmap.back_w, R.drawable.trans_gray_background_selector);
        mActionbar.getTitleText().setTextColor(Color.WHITE);
        fragmentList = new ArrayList<Fragment>();
        // The stored login token is sent with the request, along with the first page of 20 items.
        String token= SharePreferenceUtil.getString(this, "data_tag", "token_key");
        httpParamsEntity.setToken(token);
        httpParamsEntity.setPage("1");
        httpParamsEntity.setPagesize("20");
        HttpRequest.requestHttpParams(httpParamsEntity,"gamebonus",this);
        // The loading bar is shown right after the request is sent.
        mLoadingBar.showProgressBar();
        mWaveHelper = new WaveHelper(mWaveView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        myRecharge.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        mDetailed.setOnClickListener(this);

    }

    /**
     * 设置Viewpager当前的item
     */
    public void setCurrentItemPosition(){
        mViewPager.setCurrentItem(1);
    }

    /**
     * 设置viewpager的适配器
     *
     * @param list
     */
    public void setViewpager(ArrayList<Fragment> list) {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(1);
    }
    @Override
    public void onRequestSuccess(String responseVlaue) {
        super.onRequestSuccess(responseVlaue);
        serviceJsonData(responseVlaue);
    }

    @Override
    protected void serviceJsonData(String mReposeVlaue) {
        super.serviceJsonData(mReposeVlaue);
        // The fragments are added and the pager set up before any parsing, so both pages appear
        // even if the JSON parse below fails.
        RedPacketsFragment redPacketsFragment= RedPacketsFragment.instance(mReposeVlaue);
        RechargeDetailFragment rechargeDetailFragment=new RechargeDetailFragment();
        fragmentList.add(redPacketsFragment);
        fragmentList.add(rechargeDetailFragment);
        setViewpager(fragmentList);
       try {
           JSONObject js=new JSONObject(mReposeVlaue);
           // When the key is absent, joyCoin keeps its layout text; an empty value is shown as
           // "0".
           if (js.has("game_bonus_total")) {
               String coin= Util.getString(js.getString("game_bonus_total"));
               if (TextUtils.isEmpty(coin)){
                   coin="0";
               }
               joyCoin.setText(coin);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void onRequestFail(String message, int errcode) {
        super.onRequestFail(message, errcode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.rightIcon: //红包规则
                try{
                    // The dialog title repeats the action bar title, with the rules text as
                    // content. The icon and cancel button are hidden, and its confirm button is
                    // routed back to this onClick, where the id_sure case closes it.
                    String title=mActionbar.getTitleText().getText().toString();
                    mDialog.getmDialogTitle().setText(title);
                    mDialog.getmDialogContent().setText(R.string.redInfo);
                    mDialog.getmToastIcon().setVisibility(View.GONE);
                    mDialog.hideCancel();
                    mDialog.getmSure().setOnClickListener(this);
                    mDialog.show(-100);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.id_sure:
                if (null!=mDialog){
                    mDialog.dismiss();
                }
                break;
            case R.id.id_detailed: //点击资金明细
                // Jumps to the recharge details page; the null check covers a tap before initView
                // has run.
                if (null!=mViewPager){
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.recharge://充值
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
                break;
        }
    }
@Override
protected void onPause() {
    super.onPause();
    // Stops the wave while the screen is paused; onResume starts it again.
    mWaveHelper.cancel();
}
@Override
protected void onDestroy() {
    super.onDestroy();
}
}
