/*
 * Shows the user's red-packet balance in a header and a paged history list loaded from
 * "huodong/history", with share and balance-detail actions. initData creates the header widget,
 * fills in the avatar and name from preferences and requests page one with the shared
 * httpParamsEntity. serviceJsonData fills the header from the "last" object on page one, replaces
 * or appends rows, and switches between the list and the empty layout. onRefresh and onLoadMore
 * change only the page on that entity; mPage tracks it and onRequestFail rolls it back. The share
 * and balance clicks use mUserInfoMap and noMoney, which setServerData sets from page-one data.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.GlideCircleTransform;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.adapter.RedPacketsAdapter;
import com.bradevik.syj.tool.AndroidBug54971Workaround;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.ListZoomView;
import com.bradevik.syj.widget.RedUpperWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅行红包
 *
 */
public class RedPacketsActivity extends BaseActivity implements ListZoomView.IXListViewListener{
    /**
     * Created in initData and added as the list's header view, so it scrolls with the rows.
     */
    private RedUpperWidget mUpperWidget;//红包头部
    private ListZoomView mListview;
    /**
     * The same list object is passed to the adapter's constructor and later to setmListMap.
     */
    private List<Map<String, Object>> mListmap;
    private RedPacketsAdapter mAdapter;
    /**
     * Last requested page. serviceJsonData uses it, not the server's page, to decide whether more
     * pages remain.
     */
    private int mPage=1; //页码
    /**
     * Also sent as pagesize in initData.
     */
    private final int PAGESIZE=10;//每页条数
    /**
     * Parsed "last" object from a page-one response; it stays null until then, and the share click
     * does nothing while it is null.
     */
    private Map<String,Object> mUserInfoMap;
    private ActionBarView mEmptyActionBar;
    private RelativeLayout mEmptyLayout;
    private EmptyWidget mEmptyWidget;
    /**
     * Set by setServerData from bonus + b_coin + s_coin only (coupon_price is left out); it picks
     * the screen the balance click opens.
     */
    private boolean noMoney;//余额为零时为true
    private ImageView mStickTop;
    /**
     * Upper limit, in milliseconds, for the balance count-up animation.
     */
    private final long DURATIONTIME = 2000;//余额动画时间
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpackets_main_view);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content),getApplicationContext());
        initView();
        initData();
        initEvent();
    }
    
    @Override
    protected void initView() {
        super.initView();
        mListview=(ListZoomView) findViewById(R.id.id_listview);
        mEmptyWidget=(EmptyWidget) findViewById(R.id.id_emptyWidget);
        mEmptyActionBar=(ActionBarView) findViewById(R.id.id_emptyActionBar);
        mEmptyLayout=(RelativeLayout) findViewById(R.id.id_emptyLayout);
        mStickTop=(ImageView) findViewById(R.id.id_stickTop);
    }
    
    @Override
    protected void initData() {
        setStatusBarColor(R.color.transparent);
        mUpperWidget=new RedUpperWidget(this);
        //请求json数据
        if(httpParamsEntity==null){
            httpParamsEntity=new HttpParamsEntity();
        }
        if (mLoadingBar == null) {
            mLoadingBar = new SYJLoading(this);
        }
        mUpperWidget.getmBarView().getBtDown().setVisibility(View.GONE);
        mUpperWidget.getmBarView().getBtDown().setBackgroundResource(R.mipmap.fenxinag_w);
        mListview.addHeaderView(mUpperWidget);
        mListmap=new ArrayList<Map<String,Object>>();
        // The balance shows 0 until setServerData animates it to the server total.
        int moneyP=0;
        mUpperWidget.getmMoney().withNumber(moneyP);
        mAdapter=new RedPacketsAdapter(RedPacketsActivity.this, mListmap);
        mListview.setAdapter(mAdapter);
        // Load-more starts enabled; serviceJsonData turns it off once all rows are loaded, and
        // onRefresh turns it back on.
        mListview.setPullLoadEnable(true);
        setUserInfo();
        String token = SharePreferenceUtil.getString(this, "data_tag","token_key");
        httpParamsEntity.setPage(""+mPage);
        httpParamsEntity.setPagesize(PAGESIZE + "");
        httpParamsEntity.setToken(token);
        mLoadingBar.showProgressBar();
        // The loading bar is shown before the first request; the token is sent even if empty.
        HttpRequest.requestHttpParams(httpParamsEntity, "huodong/history", this);
        mEmptyWidget.getmEmptyText().setText(R.string.noGameRedPackage);
        mEmptyWidget.getmEmptyIcon().setImageResource(R.mipmap.libao_empty);
        mEmptyActionBar.getTitleText().setText(R.string.travelRed);
    }
    
    /**
     * 设置头像
     */
    private void setUserInfo() {
        // The avatar loads only when a "face" URL is saved. It is drawn as a circle, with the head
        // image shown until the image arrives.
        String url = SharePreferenceUtil.getString(this, "data_tag","face");
        if(!TextUtils.isEmpty(url)){
            Glide.with(this).load(url)
            .placeholder(getResources().getDrawable(R.mipmap.head))
            .transform(new BitmapTransformation[]{new GlideCircleTransform(RedPacketsActivity.this)})
            .into(mUpperWidget.getmHeadIcon());
        }
        // If data_key is empty the name is left unset; malformed JSON in data_key is only logged.
        String dataKey = SharePreferenceUtil.getString(this, "data_tag","data_key");
        try {
            // The name falls back from nickname to account to UID. If data_key lacks "account",
            // the account is treated as empty.
            if(!TextUtils.isEmpty(dataKey)){
                String account = new JSONObject(dataKey).optString("account");
                String uName = SharePreferenceUtil.getString(this, "data_tag","NICKNAME");
                String uId = SharePreferenceUtil.getString(this, "data_tag","UID");
                if(!TextUtils.isEmpty(uName)){
                    mUpperWidget.getmUserName().setText(uName);
                }else{
                    if(!TextUtils.isEmpty(account)){
                        mUpperWidget.getmUserName().setText(account);
                    }else{
                        mUpperWidget.getmUserName().setText(uId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace(); 
        }
    }
    
    @Override
    protected void initEvent() {
        super.initEvent();
        mListview.setXListViewListener(this);
        mUpperWidget.getmBarView().getBtDown().setOnClickListener(this);
        mUpperWidget.getmBarView().getmRigthLayout().setOnClickListener(this);
        mStickTop.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }
    
    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            String lastJson = null;
            int currentPage=1;
            int count=0;
            // If the fields are missing, page 1 and count 0 are assumed, so the list is replaced
            // and load-more is turned off.
            if(jsonObj.has("page")){
                currentPage = jsonObj.getInt("page");
            }
            if(jsonObj.has("count")){
                count = jsonObj.getInt("count");
            }
            if(jsonObj.has("last")){
                lastJson = Util.getString(jsonObj.get("last"));
                // Only a page-one response with a non-empty "last" refreshes the header, so
                // load-more pages leave the balance as it is.
                if(currentPage==1&&!TextUtils.isEmpty(lastJson)){
                    mUserInfoMap=JsonConvertor.getMap(lastJson);
                    //设置数据  
                    setServerData();
                }
            }
            // Page one replaces the rows, so a refresh does not duplicate them.
            if(currentPage==1 && mListmap!=null){
                mListmap.clear();
            }
            List<Map<String,Object>> list=JsonConvertor.getList(json,"list");
            mListmap.addAll(list);
            // With no rows after merging, the empty layout is shown and the list is hidden.
            if(mListmap!=null&&mListmap.size()>0){
                displayEmpty(false);
            }else{
                displayEmpty(true);
            }
            mAdapter.setmListMap(mListmap);
            // Example with PAGESIZE 10 and count 25: at mPage 2, 25 > 20 keeps load-more on; at
            // mPage 3, 25 <= 30 turns it off. This branch only ever disables it.
            if(count<=(mPage*PAGESIZE)){
                mListview.setPullLoadEnable(false);
            }
            mListview.stopLoadMore();
            mListview.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRequestFail(String msg, int statusCode) {
        super.onRequestFail(msg, statusCode);
        // Undoes the increment from onLoadMore so the next attempt asks for the same page.
        if(mPage>1){
            mPage--;
        }
        mListview.stopLoadMore();
    }
    
    /**
     * 设置金额
     */
    private void setServerData() {
        if(mUserInfoMap!=null){
            String explain = Util.getString(mUserInfoMap.get("title"));
            float bonus = Util.getFloat(mUserInfoMap.get("bonus"));
            float b_coin = Util.getFloat(mUserInfoMap.get("b_coin"));
            float s_coin = Util.getFloat(mUserInfoMap.get("s_coin"));
            float coupon_price = Util.getFloat(mUserInfoMap.get("coupon_price"));
            // money leaves out coupons and decides noMoney; total adds coupon_price and is the
            // value shown.
            float money = bonus+b_coin+s_coin;
            float total = money + coupon_price;
            // The animation takes 100 ms per unit of total, capped at DURATIONTIME. Example: a
            // total of 12.5 gives 1250 ms, and a total of 30 gives 3000 ms, capped to 2000 ms.
            long duration = (long) (total*100);
            duration = duration > DURATIONTIME ? DURATIONTIME : duration;
            mUpperWidget.getmGiftExplain().setText(explain);
            mUpperWidget.getmMoney().setDuration(duration);
            mUpperWidget.getmMoney().withNumber(total);
            mUpperWidget.getmMoney().start();
            // A zero total is written directly as "0.00" after the animation starts.
            if(total==0)mUpperWidget.getmMoney().setText("0.00");
            // The balance area only becomes clickable here, once server data has arrived.
            mUpperWidget.getmDepositMoney().setOnClickListener(this);
            if(money>0){
                noMoney = false;
            }else{
                noMoney = true;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId=v.getId();
        switch (viewId) {
            case R.id.bt_down://分享
            // The share button and the right-hand bar area both share the current activity.
            case R.id.id_RigthLayout:
                if(mUserInfoMap==null){
                    break;
                }
                String share_title = Util.getString(mUserInfoMap.get("share_title"));
                String share_desc = Util.getString(mUserInfoMap.get("share_desc"));
                String icon = Util.getString(mUserInfoMap.get("icon"));
                String hd_id = Util.getString(mUserInfoMap.get("hd_id"));
                String digital = BaseTool.getUserId(getApplicationContext());
                // The share link carries the activity's hd_id, the app channel and the user id.
                String url = "http://open.games.example/syj/wx?hd_id="+hd_id+"&channel_id="+Util.getChannel(getApplicationContext())+"&digital="+digital;
                Share s=new Share(this, url,icon,share_title, share_desc);
                s.setHdId(hd_id);
                s.postShare();
                break;
         
            case R.id.id_depositMoney://余额
                // With no cash balance, the coupon list page opens in HtmlActivity; otherwise
                // JoyCoinActivity opens with the bonus-list API path.
                if(noMoney){
                    Intent intent = new Intent(RedPacketsActivity.this,HtmlActivity.class);
                    intent.putExtra("url", "https://open.games.example/syj/user/coupon_list");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(RedPacketsActivity.this,JoyCoinActivity.class);
                    intent.putExtra("API", "userbank/bonuslist/");
                    startActivity(intent);
                }
                break;
            case R.id.id_stickTop:
                //置顶
                mListview.setSelection(0);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onRefresh() {
        // Load-more is enabled again because an earlier response may have switched it off in
        // serviceJsonData.
        mPage=1;
        mListview.setPullLoadEnable(true);
        httpParamsEntity.setPage(""+mPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "huodong/history", this);
    }
    
    @Override
    public void onLoadMore() {
        // The page is increased before the request; onRequestFail lowers it again if the request
        // fails.
        mPage++;
        httpParamsEntity.setPage(""+mPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "huodong/history", this);
        
    }
    
    @Override
    public void onAutoRefresh() {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
         
    }
    
    /**
     * 显示空视图
     */
    private void displayEmpty(boolean showEmpty) {
        // Exactly one of the empty layout and the list is visible at a time.
        if(showEmpty){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
