/*
 * Shows a VIP ranking screen with week, month and all-time tabs, plus the user's own avatar,
 * level, experience and rank. On creation it lays out the views, adds two header widgets to the
 * list and sends one "vip/" request for page 1 with page size 100. The JSON reply fills the user's
 * info and level bar and caches all three rank lists. Tab clicks only swap the cached list and
 * type string in the adapter, with no new request. Pull-to-refresh sends the same request again,
 * and mOldRankType lets the reply restore the active tab.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.VIPAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.PullToRefreshView;
import com.bradevik.syj.widget.RoundImageView;
import com.bradevik.syj.widget.VIPHeadWidget;
import com.bradevik.syj.widget.VIPRankMenuWidget;
import com.bradevik.syj.widget.XListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VIPActivity extends BaseActivity implements XListView.IXListViewListener,AbsListView.OnScrollListener{

    /**
     * Sent as the page size on every request. The page is always reset to 1 and load-more stays
     * disabled, so only the first page is ever requested.
     */
    private final int PAGESIZE = 100;
    private Gson mGson;
    private VIPRankMenuWidget mMenuWidget;
    private VIPHeadWidget mVipHeadWidget;

    /**
     * The three rank lists stay null until the first reply that contains their block, and are
     * replaced whole on each reply.
     */
    private List<Map<String,Object>> mWeekMapList;//周排行
    private List<Map<String,Object>> mMonthMapList;//月排行
    private List<Map<String,Object>> mAllMapList;//全部排行


    private VIPAdapter mVipAdapter;

    private Map<String,Object> mMyRankMap;//我的信息
    /**
     * Stays null if my_rank has no "upgrade" object; setWidgetData then uses empty strings for
     * both upgrade fields.
     */
    private Map<String,Object> mUpgradeMap;//升级信息
    private List<Map<String,Object>> mMapExpList;

    private String mVipInfo;


    private XListView mXListView;
    private PullToRefreshView mToRefreshView;
    private ActionBarView mActionbar;
    private RoundImageView mUserIcon;
    private TextView mRankView,mRankNumbView;
    private RelativeLayout mMyInfoLayout;

    /**
     * -1 means no tab has been picked or the choice was just consumed; 0, 1 and 2 mean week, month
     * and all-time. setVipRankMenu uses it to skip re-selecting the same tab, and serviceJsonData
     * uses it to re-apply a non-week tab after a reply.
     */
    private int mOldRankType;
    private int mPage;
    private String mToken;

    /**
     * Passed to the adapter and to GamePlayerActivity as RANK_TYPE: "" for week, "WEEK_MONTH" for
     * month, "MONTH_YEAR" for all-time.
     */
    private String mRankType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_activity_main);
        // The order matters. initData uses the views found here, and initEvent wires widgets that
        // initData creates.
        initView();
        initData();
        initEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        super.initView();
        // These come from the activity layout. The head and menu widgets inside the list are built
        // in initData instead.
        mXListView = (XListView) findViewById(R.id.id_xListView);
        mToRefreshView = (PullToRefreshView) findViewById(R.id.id_toRefreshView);
        mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
        mUserIcon = (RoundImageView) findViewById(R.id.id_userIcon);
        mRankView = (TextView) findViewById(R.id.id_rankView);
        mRankNumbView = (TextView) findViewById(R.id.id_rankNumbView);

        mMyInfoLayout = (RelativeLayout) findViewById(R.id.id_myInfoLayout);
    }

    @Override
    protected void initData() {
        setStatusBarColor(R.color.green);

        // Start on page 1 with no tab chosen, so the first reply binds the week list.
        mPage = 1;
        mOldRankType = -1;

        mGson = new Gson();

        mActionbar.getBack().setImageResource(R.mipmap.back_w);
        mActionbar.getTitleText().setTextColor(Color.WHITE);
        mActionbar.getBack().setBackgroundResource(R.drawable.trans_gray_background_selector);

        mVipHeadWidget = new VIPHeadWidget(this);
        mMenuWidget = new VIPRankMenuWidget(this);

        // Both headers are added before setAdapter, head first, then the tab menu.
        mXListView.addHeaderView(mVipHeadWidget);
        mXListView.addHeaderView(mMenuWidget);


        // httpParamsEntity and mLoadingBar are inherited. They are created here only if the base
        // class has not already set them.
        if (httpParamsEntity == null) {
            httpParamsEntity = new HttpParamsEntity();
        }
        if(mLoadingBar == null){
            mLoadingBar = new SYJLoading(this);
        }

        // mWeekMapList is still null here; the real list is bound once the reply arrives.
        mVipAdapter = new VIPAdapter(mWeekMapList,this);
        mXListView.setAdapter(mVipAdapter);
        // The XListView's own pull-refresh and load-more are off. Refreshing goes through the
        // surrounding PullToRefreshView instead, which is why the XListView callbacks below are
        // empty.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);

        mToken = SharePreferenceUtil.getString(this, "data_tag", "token_key");

        mToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The shared params entity is rebuilt in full, so the refresh request matches the
                // first one: page 1, size 100 and the stored token.
                mPage = 1;
                httpParamsEntity.setPage(mPage + "");
                httpParamsEntity.setPagesize(PAGESIZE + "");
                httpParamsEntity.setToken(mToken);
                HttpRequest.requestHttpParams(httpParamsEntity, "vip/", VIPActivity.this);
            }
        });

        //默认获取 周排行
        mLoadingBar.showProgressBar();
        // The first request; its reply arrives in onRequestSuccess.
        httpParamsEntity.setPage(mPage + "");
        httpParamsEntity.setPagesize(PAGESIZE + "");
        httpParamsEntity.setToken(mToken);
        HttpRequest.requestHttpParams(httpParamsEntity, "vip/", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Every click is routed to this activity's onClick, which dispatches by view id.
        mVipHeadWidget.getmLevelExplain().setOnClickListener(this);
        mVipHeadWidget.getmUpgrade().setOnClickListener(this);
        mVipHeadWidget.getmUserIcon().setOnClickListener(this);
        mVipHeadWidget.getmUserName().setOnClickListener(this);

        mMenuWidget.getmWeekRank().setOnClickListener(this);
        mMenuWidget.getmMonthRank().setOnClickListener(this);
        mMenuWidget.getmAllRank().setOnClickListener(this);

        mXListView.setXListViewListener(this);
        mXListView.setOnScrollListener(this);

        mMyInfoLayout.setOnClickListener(this);

    }

    @Override
    public void onRequestSuccess(String jsonStr) {
        super.onRequestSuccess(jsonStr);
        // The base class handles the reply first, then this class parses the ranking data.
        serviceJsonData(jsonStr);
    }

    @Override
    protected void serviceJsonData(String jsonStr) {
        super.serviceJsonData(jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // my_rank is handled first because the exp block below reads vip_level and vip_num
            // from mMyRankMap.
            if(jsonObject.has("my_rank")){//我的信息
                JSONObject myRankObject = jsonObject.getJSONObject("my_rank");
                mMyRankMap = JsonConvertor.getMap(myRankObject.toString());
                if(myRankObject.has("upgrade")){
                    JSONObject upgradeObject = myRankObject.getJSONObject("upgrade");
                    mUpgradeMap = JsonConvertor.getMap(upgradeObject.toString());
                }
                setWidgetData();
            }
            if(jsonObject.has("vipinfo")){//vip等级说明
                mVipInfo = jsonObject.getString("vipinfo");
            }
            if(jsonObject.has("exp")){//等级、经验
                mMapExpList = JsonConvertor.getList(jsonStr, "exp");
                // vip_num is read as a float and truncated, so "12.7" becomes 12 experience.
                int level = Util.getInt(mMyRankMap.get("vip_level"));//等级
                int exp = (int)Util.getFloat(mMyRankMap.get("vip_num"));//经验
                mVipHeadWidget.setCurrentLevel(level,exp,mMapExpList);
            }
            if(jsonObject.has("week_rank")){//每周排行
               JSONObject weekObject = jsonObject.getJSONObject("week_rank");
                mWeekMapList = JsonConvertor.getList(weekObject.toString(),"list");
                // The week block selects the week tab and binds the adapter unless another tab is
                // active, and stops the refresh spinner. Month and all-time lists are cached and
                // rebound below only when their tab is active.
                if (mOldRankType <= 0) {
                    mMenuWidget.getmWeekRank().setSelected(true);
                    mVipAdapter.setmMapList(mWeekMapList);
                    mVipAdapter.setmType("");
                }

                // Load-more is switched off again and any pending load-more is stopped after each
                // week reply.
                mXListView.setPullLoadEnable(false);
                mXListView.stopLoadMore();
                mToRefreshView.setRefreshing(false);
            }
            if(jsonObject.has("month_rank")){//每月排行
                JSONObject monthObject = jsonObject.getJSONObject("month_rank");
                mMonthMapList = JsonConvertor.getList(monthObject.toString(),"list");
            }
            if(jsonObject.has("all_rank")){//总排行
                JSONObject allObject = jsonObject.getJSONObject("all_rank");
                mAllMapList = JsonConvertor.getList(allObject.toString(),"list");
            }
            // With tab 1 or 2 active, the flag is reset to -1 before calling setVipRankMenu so its
            // same-type guard does not skip the call. For example, a refresh while on the month
            // tab leaves mOldRankType at 1; type becomes 1, the flag becomes -1, and
            // setVipRankMenu(1) rebinds the freshly parsed mMonthMapList and sets the flag back to
            // 1.
            if (mOldRankType > 0) {
                int type = mOldRankType;
                mOldRankType = -1;
                setVipRankMenu(type);
            }



        } catch (Exception e) {
            // A parse error stops the refresh spinner, but fields already parsed earlier in this
            // reply keep their new values.
            e.printStackTrace();
            mToRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void onRequestFail(String errorString, int actionID) {
        super.onRequestFail(errorString, actionID);
        // A failed request also ends the pull-to-refresh spinner; the cached lists are left as
        // they were.
        mToRefreshView.setRefreshing(false);
    }


    /**
     * 设置 Widget 里面的数据
     */
    private void setWidgetData() {
        // Builds the header and the my-info bar from mMyRankMap and mUpgradeMap. It is called only
        // after mMyRankMap is set.
        String headIcon = Util.getString(mMyRankMap.get("face"));
        String userName = Util.getString(mMyRankMap.get("nickname"));
        String money = mUpgradeMap == null ? "" : Util.getString(mUpgradeMap.get("upgrade_vip"));
        String exp = mUpgradeMap == null ? "" : Util.getString(mUpgradeMap.get("upgrade_vip_num"));
        String level = Util.getString(mMyRankMap.get("vip_level"));

        // The same avatar URL is loaded into both the header icon and the my-info bar icon, with
        // the same placeholder.
        Glide.with(this).load(headIcon).centerCrop().placeholder(R.mipmap.head).into(mVipHeadWidget.getmUserIcon());
        Glide.with(this).load(headIcon).centerCrop().placeholder(R.mipmap.head).into(mUserIcon);
        mVipHeadWidget.getmUserName().setText(userName);
        mVipHeadWidget.getmVipLevel().setText(level);
        // The explanation is the upgrade experience and the money value joined with fixed string
        // resources; either value is empty when there is no upgrade block.
        String levelExplain = getString(R.string.evenWorse)+exp+getString(R.string.riseValue)+money+","
                +getString(R.string.newLeveleExplain);
        mVipHeadWidget.getmLevelExplain().setText(levelExplain);

        int rank = Util.getInt(mMyRankMap.get("rank"));
        String rankNumb = Util.getString(mMyRankMap.get("vip_num"));
        // Ranks above 1000 show as "1000+": 1523 gives "1000+", while 1000 still shows "1000".
        String rankView = rank > 1000 ? "1000+" : Util.getString(rank);

        mRankView.setText(rankView);
        mRankNumbView.setText(rankNumb);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The three tab ids map to types 0, 1 and 2, matching the switch in setVipRankMenu.
            case R.id.id_weekRank://周排行
                setVipRankMenu(0);
                break;
            case R.id.id_monthRank://月排行
                setVipRankMenu(1);
                break;
            case R.id.id_allRank://总排行
                setVipRankMenu(2);
                break;
            case R.id.id_myInfoLayout:
            case R.id.id_userIcon:
            case R.id.id_userName:
                Intent intent = new Intent(this, GamePlayerActivity.class);
                // The user's map is sent to the profile screen as a Gson JSON string. Before any
                // reply, mMyRankMap is null and Gson writes "null".
                intent.putExtra("USER_INFO", mGson.toJson(mMyRankMap));
                intent.putExtra("IS_OTHER", false);
                // Carries the active tab's type string, so the profile screen gets "" for week.
                intent.putExtra("RANK_TYPE", mRankType);
                startActivity(intent);
                break;
            case R.id.id_levelExplain:
                levelExplainDialog();
                break;
            case R.id.id_upgrade://升级方法
                 Intent mintent = new Intent(this,JoyCoinActivity.class);
                 // Tells JoyCoinActivity which API path to load.
                 mintent.putExtra("API", "userbank/bonuslist/");
                 startActivity(mintent);
                break;
            default:
                break;
        }
    }


    /**
     * 排行切换
     */
    private void setVipRankMenu(int type) {
        //切换不同排行
        if(mOldRankType == type){
            return;
        }
        // The flag is stored before the switch, so even a type outside 0 to 2 is recorded and
        // later blocks a repeat call with that value.
        mOldRankType = type;
        // The menu widget gets the same type to update its own tab look, while the title, list and
        // type string are set in the switch.
        mMenuWidget.setRankType(type);
        switch (type){
            case 0:
                mActionbar.getTitleText().setText(R.string.vipWeekRank);
                mVipAdapter.setmMapList(mWeekMapList);
                mRankType = "";
                mVipAdapter.setmType(mRankType);
                break;
            case 1:
                mActionbar.getTitleText().setText(R.string.vipMonthRank);
                // If no reply has held month_rank yet, the adapter receives null.
                mVipAdapter.setmMapList(mMonthMapList);
                mRankType = "WEEK_MONTH";
                mVipAdapter.setmType(mRankType);
                break;
            case 2:
                mActionbar.getTitleText().setText(R.string.vipAllRank);
                mVipAdapter.setmMapList(mAllMapList);
                mRankType = "MONTH_YEAR";
                mVipAdapter.setmType(mRankType);
                break;
            default:
                break;
        }

    }

    /**
     * vip等级规则Dialog
     */
    private void levelExplainDialog() {
        final JWDialog jwDialog = new JWDialog(this, R.style.my_dialog);
        jwDialog.getmDialogTitle().setText(R.string.vipLevelRankExplain);
        // mVipInfo is null until a reply with "vipinfo" has been handled.
        jwDialog.getmDialogContent().setText(mVipInfo);
        jwDialog.hideCancel();
        jwDialog.getmSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jwDialog.dismiss();
            }
        });
        jwDialog.show(2);
    }

    /**
     * These callbacks do nothing because the XListView's pull and load modes are disabled in
     * initData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAutoRefresh() {

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The action bar fades in only when position 2 or later is reached while it is hidden, so
        // the animation runs once per crossing. Going back above 2 hides it and restores the green
        // status bar.
        if (firstVisibleItem >= 2 && mActionbar.getVisibility() == View.GONE) {
            mActionbar.setVisibility(View.VISIBLE);
            setStatusBarColor(R.drawable.gradient_bg);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            mActionbar.startAnimation(animation);
        } else if ( firstVisibleItem < 2) {
            mActionbar.setVisibility(View.GONE);
            setStatusBarColor(R.color.green);
        }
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
