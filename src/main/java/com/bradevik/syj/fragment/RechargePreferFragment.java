/*
 * Shows a vertical list of promotional activities fetched from the "activity" endpoint, using a
 * locally cached copy of the last response so content appears before the network answers.
 * onCreateView builds the views, then initData either renders the cached JSON or requests fresh
 * data. setUserVisibleHint requests again when the tab becomes visible, until one request has
 * succeeded. serviceJsonData turns the response's "list" array into one full-width banner for the
 * first entry plus one inflated row for each remaining entry, and wires each to a PreferOnClick. A
 * PreferOnClick either shows the date range of an activity that has not started, or dispatches on
 * the entry's "classid" to payment, a web page or a red-packet opening request.
 */
package com.bradevik.syj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.RedPacketsActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.widget.EmptyWidget;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargePreferFragment extends BaseFragment{

    private ImageView mNgBar;//顶部图片
    private RelativeLayout mMenuLayout;
    private LinearLayout mScrollLayout;
    private ImageView mHuodongImg;
    private EmptyWidget mEmptyWidget;
    private TextView mPerferTitle;
    private LayoutInflater mInflater;
    /**
     * Set only by onRequestSuccess, so showing cached data leaves it false and the first visible
     * moment triggers a fresh request; a failed request also leaves it false, so the next
     * visibility retries.
     */
    private boolean isRequest;

    /**
     * Token cached on each resume; the red-packet request in PreferOnClick sends this value rather
     * than re-reading it.
     */
    private String mToken;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the call before onCreateView has run, since requestServer touches
        // views and the request entity that only exist after initView and initData.
        if (isVisibleToUser && mScrollLayout != null){
            if (!isRequest){
                requestServer();
            }
            // Logged on every visible transition, whether or not a request is sent.
            StatisticsUtil.onEvent(getActivity(), "home_fragment", getString(R.string.clickSituate), getString(R.string.rechargePrefer));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.recharge_prefer_fragment_view, container, false);
        initView(layout);
        initData();
        initEvent();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read here so a login done in another activity is picked up when the user comes back.
        mToken = SharePreferenceUtil.getString(getActivity(), "data_tag",
                "token_key");
        try {
            mNgBar.setVisibility(View.VISIBLE);
            mHuodongImg.setVisibility(View.VISIBLE);
            mScrollLayout.setVisibility(View.VISIBLE);
            mEmptyWidget.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求数据服务
     */
    private void requestServer(){
        try {
            String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
            mHuodongImg.setVisibility(View.VISIBLE);
            mScrollLayout.setVisibility(View.VISIBLE);
            mEmptyWidget.setVisibility(View.GONE);
            // Detached until a response arrives; serviceJsonData reattaches the listener that
            // opens the login screen.
            mEmptyWidget.setOnClickListener(null);
            httpParamsEntity.setToken(token);
            // The response comes back through this fragment's onRequestSuccess or onRequestFail.
            HttpRequest.requestHttpParams(httpParamsEntity, "activity", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view){
        super.initView(view);
        // mHuodongImg is not taken from the layout; initHuoDong creates it in code.
        mNgBar = (ImageView) view.findViewById(R.id.id_layoutBg);
        mMenuLayout = (RelativeLayout) view.findViewById(R.id.id_menuLayout);
        mScrollLayout = (LinearLayout) view.findViewById(R.id.id_scrollLayout);
        mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
        mPerferTitle = (TextView) view.findViewById(R.id.id_perferTitle);
    }

    @Override
    protected void initData() {
        super.initData();
        httpParamsEntity = new HttpParamsEntity();
        // When BaseTool.sdkVersion() returns false, the menu bar is given a fixed height from the
        // space_46dp dimension.
        if (!BaseTool.sdkVersion()) {
            try {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_46dp));
                mMenuLayout.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run before serviceJsonData, which loads into and adds mHuodongImg; likewise
        // mInflater must be set before any rows are inflated.
        initHuoDong();
        mInflater = LayoutInflater.from(getActivity());
        isRequest = false;
        String imgTitle = SharePreUtil.getString(getActivity(), "PAY_TITLE_TAG", "SHAREPRE_KEY");
        // Last raw response stored by serviceJsonData; rendering it first avoids an empty screen
        // while waiting or offline.
        String responceJson = SharePreUtil.getString(getActivity(), "recharge_prefer_key");
        if (!TextUtils.isEmpty(responceJson)){
            //得到数据
            serviceJsonData(responceJson);
        }else{
            requestServer();//请求数据
        }
        // A stored header image URL replaces the text title; without one the title stays visible.
        if (!TextUtils.isEmpty(imgTitle)){
            Glide.with(getActivity()).load(imgTitle).fitCenter().into(mNgBar);
            mPerferTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化调转页面
     */
    private void initHuoDong(){
        try {
            mHuodongImg = new ImageView(getActivity());
            mHuodongImg.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayMetrics dp = Util.getWindowsInfo(getActivity());
            // Height keeps a 23:36 ratio to the screen width using integer division, e.g. a 1080
            // px wide screen gives 1080 / 36 = 30 and a height of 30 * 23 = 690 px.
            int width = dp.widthPixels / 36;
            int height = width * 23;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Ten density-independent pixels converted to pixels, e.g. 30 px at density 3.
            int bottomOffset = (int) (10 * Util.getWindowsInfo(getActivity()).density);
            lp.setMargins(0, 0, 0, bottomOffset);
            mHuodongImg.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * Nothing is shown on failure; isRequest stays false, so the request is sent again the next
     * time the fragment becomes visible.
     */
    @Override
    public void onRequestFail(String msg, int errCode) {

    }

    @Override
    public void onRequestSuccess(String responseString) {
        super.onRequestSuccess(responseString);
        // Marks success before rendering, so later visibility changes no longer refetch.
        isRequest = true;
        serviceJsonData(responseString);
    }

    @Override
    protected void serviceJsonData(String responseString) {
        super.serviceJsonData(responseString);
        try {
            // From here on, a tap on the empty placeholder opens the login screen through onClick.
            mEmptyWidget.setOnClickListener(this);
            // The raw string is cached before parsing, so initData renders it the next time the
            // view is created.
            SharePreUtil.saveString(getActivity(), "recharge_prefer_key", responseString);
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("list")){
                String jsonArray = jsonObject.get("list").toString();
                List<Map<String, Object>> list = JsonConvertor.jsonArray2List(jsonArray);
                if (list != null && list.size() > 0){
                    mEmptyWidget.setVisibility(View.GONE);
                    // Clearing first lets the reused banner be added again; addView would throw if
                    // mHuodongImg still had the parent from an earlier render.
                    mScrollLayout.removeAllViews();
                    int size = list.size();
                    Map<String, Object> firstMap = list.get(0);
                    String title = Util.getString(firstMap.get("img"));
                    // Start times are in seconds and are multiplied by 1000 to compare with
                    // System.currentTimeMillis(). An activity that has started gets type 2, which
                    // dispatches on classid, and one still in the future gets type -1, which shows
                    // a date dialog.
                    long st = Util.getLong(firstMap.get("stime"));
                    Glide.with(getActivity()).load(title).fitCenter().into(mHuodongImg);
                    //活动事件
                    if ((st * 1000) < System.currentTimeMillis()){
                        //活动已开始
                        mHuodongImg.setOnClickListener(new PreferOnClick(firstMap, 2));
                    }else{
                        mHuodongImg.setOnClickListener(new PreferOnClick(firstMap, -1));
                    }
                    mScrollLayout.addView(mHuodongImg);
                    // Entries after the first become inflated rows that, unlike the banner, also
                    // show the start~end date range formatted as yyyy-MM-dd.
                    if (size > 1){
                        for (int i =  1; i < size; i++){
                            Map<String, Object> data = list.get(i);
                            String imgUrl = Util.getString(data.get("img"));
                            long stime = Util.getLong(data.get("stime"));
                            long etime = Util.getLong(data.get("etime"));
                            View itemView = mInflater.inflate(R.layout.rechange_pref_item_view, null);
                            ImageView imageView = (ImageView) itemView.findViewById(R.id.id_itemImg);
                            TextView title_ = (TextView) itemView.findViewById(R.id.id_activeTime);
                            Glide.with(getActivity()).load(imgUrl).fitCenter().into(imageView);
                            title_.setText(getString(R.string.activeTime) + "：" + Util.getFormatDate("yyyy-MM-dd", stime * 1000) + "~" + Util.getFormatDate("yyyy-MM-dd", etime * 1000));
                            if ((stime * 1000) < System.currentTimeMillis()){
                                //活动已开始
                                itemView.setOnClickListener(new PreferOnClick(data, 2));
                            }else{
                                itemView.setOnClickListener(new PreferOnClick(data, -1));
                            }
                            mScrollLayout.addView(itemView);
                        }
                    }
                }else{
                    // Both an empty list and a missing "list" key show the placeholder.
                    mEmptyWidget.setVisibility(View.VISIBLE);
                }
            }else{
                mEmptyWidget.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the empty placeholder is handled here; its listener is set in serviceJsonData.
        if (v.getId() == R.id.id_emptyWidget){
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        }
    }

    /**
     * Click handler bound to one activity entry map and the type chosen for it in serviceJsonData.
     */
    private class PreferOnClick implements  View.OnClickListener{

        private int mType;
        private Map<String, Object> map;
        public PreferOnClick(Map<String, Object> map, int type) {
            this.mType = type;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            // Read on every click so the login state is current; the pay and red-packet branches
            // send the user to login when it is empty.
            String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
            // Type 1 opens payment with the entry's "val" as ID but, unlike classid "1", passes no
            // GAME_ID.
            if (mType == 1){
                //直接充值类型
                if (TextUtils.isEmpty(token)){
                    //未登录时跳转登录
                    startAT();
                }else{
                    String val = Util.getString(map.get("val"));
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    intent.putExtra("ID", val);
                    startActivity(intent);
                }
            }else if (mType == -1){
                //默认情况
                long st = Util.getLong(map.get("stime"));
                long et = Util.getLong(map.get("etime"));
                String acTime = getString(R.string.activeTime) + ":" +Util.getFormatDate("yyyy-MM-dd", st * 1000) +"~"+Util.getFormatDate("yyyy-MM-dd" , et * 1000);
                AlterNicknameDialog dialog = new AlterNicknameDialog(getActivity(), R.style.my_dialog, null);
                dialog.setmMaxValue(100);
                dialog.show();
                dialog.setTitle(getString(R.string.actTime));
                dialog.getAlterNickName().setText(acTime);
                dialog.textNickName();
                dialog.hintCancel();
            }else{
                // Dispatches on classid as a case-insensitive string: "1" pays, "2" opens the
                // "val" URL in TransactionActivity, and "3" opens a red packet; any other value
                // does nothing.
                String classid = Util.getString(map.get("classid"));
                if (classid.equalsIgnoreCase("1")){
                    //充值
                    if (TextUtils.isEmpty(token)){
                        //未登录时跳转登录
                        startAT();
                    }else{
                        String val = Util.getString(map.get("val"));
                        String gameVerId = Util.getString(map.get("bonus_game_ver_id"));
                        Intent intent = new Intent(getActivity(), PayActivity.class);
                        intent.putExtra("ID", val);
                        intent.putExtra("GAME_ID", gameVerId);
                        startActivity(intent);
                    }
                }else if(classid.equalsIgnoreCase("2")){
                    //广告
                    String val = Util.getString(map.get("val"));
                    Intent intent = new Intent(getActivity(), TransactionActivity.class);
                    intent.putExtra("URL", val);
                    startActivity(intent);
                }else if(classid.equalsIgnoreCase("3")){
                    //红包
                    if (TextUtils.isEmpty(token)){
                        //未登录时跳转登录
                        startAT();
                    }else{
                        String val = Util.getString(map.get("val"));
                        HttpParamsEntity paramsEntity = new HttpParamsEntity();
                        // Uses the token cached in onResume, not the one just read on this click.
                        paramsEntity.setToken(mToken);
                        paramsEntity.setHd_id(val);
                        HttpRequest.requestHttpParams(paramsEntity, "huodong/open", new HttpRequestCallback() {
                            @Override
                            public void onRequestSuccess(String responseString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // A response without "err_code" is ignored; code 0 opens the
                                    // red-packet screen and any other code shows the server's
                                    // "msg".
                                    if (jsonObject.has("err_code")){
                                        int errCode = jsonObject.getInt("err_code");
                                        if (errCode == 0){
                                            Intent intent = new Intent(getActivity(), RedPacketsActivity.class);
                                            startActivity(intent);
                                        }else{
                                            String msg = jsonObject.getString("msg");
                                            Util.showTextToast(getActivity(), msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRequestFail(String msg, int errCode) {
                                Util.showTextToast(getActivity(), msg);
                            }
                        });
                    }
                }
            }
        }
        /**
         * 运行登录事件
         */
        private void startAT(){
            // Opens login and tells the user to log in first.
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivity(intent);
            Util.showTextToast(getActivity(), getString(R.string.login_first));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
