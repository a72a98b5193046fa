/*
 * Drives the game home screen: a pull-to-zoom list with a carousel header and a HomeTypeWidget
 * header, filled from the "syj/home/" response, with further pages from "syj/game/". Both
 * endpoints report back through this fragment's own onRequestSuccess and onRequestFail, which
 * share mPage, mIsLoading and mIsRefresh, while a separate "syj/newhome" request fills the middle
 * widget through HomeRequestDo. At startup the last cached page-1 JSON from ConfDao is drawn at
 * once and then refetched. A one-thread scheduler advances the carousel every ten seconds through
 * a Handler. Aria download callbacks call updateWidget, which finds the widget showing the
 * downloading game and refreshes only that one.
 */
package com.bradevik.syj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.MenuViewPager;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.OpenServiceActivity;
import com.bradevik.syj.activites.RedPacketsActivity;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.VIPActivity;
import com.bradevik.syj.activites.html.H5Activity;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.adapter.GameAdapter;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.dialog.JWRedPacketDialog;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.PullToZoomListView;
import com.bradevik.syj.widget.ActionSearchBar;
import com.bradevik.syj.widget.HomeTypeWidget;
import com.bradevik.syj.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The XListView refresh callbacks are left empty; pull-to-refresh comes from PullToZoomListView's
 * own listener, and paging is started from onScrollStateChanged.
 */
public class GameFragment extends BaseFragment implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * Cached root view. onCreateView inflates it once and hands the same instance back on later
     * calls, so the list and the loaded data survive being re-attached.
     */
    private View gameFragment;
    private View mNavigationBar;
    private ActionSearchBar mBarView;

    private PullToZoomListView xlvGame;

    /**
     * Sent only with load-more requests; the page-1 home requests set just the page number.
     */
    private static final int PAGESIZE = 10;
    /**
     * Page 1 means "replace": parseJson clears the list and rewrites the cache only when this is
     * 1, and pages above 1 are appended.
     */
    private int mPage = 1;

    private HomeTypeWidget mHTWidget;

    private TextView mRedEnvelopeView;

    private ConfDao confDao;

    private View carouselPic;
    private MenuViewPager carousePic;

    /**
     * Replaced on every page-1 parse; carouseHandle indexes into it with the pager position taken
     * modulo its size.
     */
    private List<Map<String, Object>> carousePicList = new ArrayList<Map<String, Object>>();
    /**
     * The featured-game map. It is reapplied in setUserVisibleHint, and updateWidget reads its
     * download path to match download tasks.
     */
    private Map<String, Object> mGameHotInfo;
    /**
     * Filled from the "goodgame" field of the syj/newhome response. Each entry's "game" value is a
     * JSON array string that updateWidget searches.
     */
    private List<Map<String, Object>> mMiddleList;
    /**
     * Rows from every loaded page, in the order they arrived, handed whole to the adapter after
     * each parse.
     */
    private List<Map<String, Object>> gameDetailList = new ArrayList<Map<String, Object>>();

    private GameAdapter adapter;
    private JWRedPacketDialog mRedPacketDialog;

    private int mScrollPosition = 0;
    private boolean mIsRefresh;
    /**
     * True while a syj/home/ or syj/game/ request is pending. loadMore returns early while it is
     * set, and both request callbacks clear it.
     */
    private boolean mIsLoading;
    /**
     * Set while a "huodong/ask" request is pending, so askRedPackets does not send a second one;
     * cleared in both of its callbacks.
     */
    private boolean isDiaplayRedDialog = false;

    /**
     * Runs the carousel tick off the main thread. The tick only posts to the handler, which does
     * the UI change; onDestroy shuts this down.
     */
    private ScheduledExecutorService executorSer;

    private Animation mRotateAnim;

    /**
     * In this class it is set only on mRedEnvelopeView, so in practice only the first case fires.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_redEnvelopeView:
                    StatisticsUtil.onEvent(getActivity(), "game_main_btn", getActivity().getString(R.string.clickSituate), getActivity().getString(R.string.h5Game));
                    // 跳转到h5游戏
                    Intent intent = new Intent(GameFragment.this.getContext(), H5Activity.class);
                    intent.putExtra("URL", "https://h5.gamesite.example/");
                    GameFragment.this.getContext().startActivity(intent);
                    break;
                case R.id.sure: // 登录
                    redUserLogin();
                    break;
                case R.id.cancel:

                    break;
                case R.id.et_search: // 搜索
                    Intent searchIntent = new Intent(getActivity(), SearchMainActivity.class);
                    startActivity(searchIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives what 100 from the carousel's pager with the tapped page position in arg1.
     */
    private Handler carouseHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && msg.what == 100) {
                //点击轮播事件
                int index = msg.arg1 % carousePicList.size();
                int gameid = Util.getInt(carousePicList.get(index).get("game_ver_id"));

                // A positive game_ver_id opens that game's detail page; otherwise the item's "url"
                // opens in the web activity.
                if (gameid > 0) {
                    //点击轮播图统计
                    StatisticsUtil.onEvent(getActivity(), "game_main_btn",
                            getString(R.string.clickSituate), getString(R.string.carouselFigure));
                    String gameVerId = Util.getString(carousePicList.get(index).get("game_ver_id"));
                    String gameName = Util.getString(carousePicList.get(index).get("title"));
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameVerId", gameVerId);
                    bundle.putString("gamename", gameName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    String url = Util.getString(carousePicList.get(index).get("url"));
                    jumpToH5(url);
                }
            }
        }
    };

    /**
     * Moves the carousel forward one page. It receives ticks from the executor and from
     * MenuViewPager through setmUpdateHandler; a message with what -1000 updates mScrollPosition
     * without moving the page. Any exception is swallowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {

                mScrollPosition = carousePic.getmViewPager().getCurrentItem();
                // Once the position passes the adapter count, it restarts from the middle, e.g.
                // count 1000 gives 500, then 501 after the increment below.
                if (carousePic.getmPagerAdapter() != null && mScrollPosition >= carousePic.getmPagerAdapter().getCount()) {
                    mScrollPosition = carousePic.getmPagerAdapter().getCount() / 2;
                }
                mScrollPosition += 1;
                if (msg.what != -1000) {
                    carousePic.getmViewPager().setCurrentItem(mScrollPosition);
                }
            } catch (Exception e) {
            }
        }
    };

    public GameAdapter getAdapter() {
        return adapter;
    }

    public HomeTypeWidget getmHTWidget() {
        return mHTWidget;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after initData has created the adapter. It re-renders the featured block and
        // the list each time the page becomes visible.
        if (isVisibleToUser && adapter != null) {
            if (mHTWidget != null && mGameHotInfo != null) {
                mHTWidget.showFeatured(mGameHotInfo);
            }
            adapter.notifyDataSetChanged();

            StatisticsUtil.onEvent(getActivity(), "home_fragment", getString(R.string.clickSituate), getString(R.string.home));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call only: builds the views, loads the data, starts the timer and registers with
        // Aria. A second call would start a second timer.
        if (gameFragment == null) {
            gameFragment = inflater.inflate(R.layout.fragment_game, container, false);
            initView(gameFragment);
            initData();
            initListener();
            executorSer = Executors.newScheduledThreadPool(1);
            // First tick comes after 10 s, then 10 s after each previous run finishes. Ticks are
            // skipped while the list header is enlarged by a pull.
            executorSer.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    if (!xlvGame.ismIsEnlarge()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 10 * 1000, 10 * 1000, TimeUnit.MILLISECONDS);

            // Registers this fragment with Aria so that its @Download-annotated methods receive
            // task events.
            Aria.download(this).register();
        } else {
            ((ViewGroup) gameFragment.getParent()).removeView(gameFragment);
        }
        return gameFragment;
    }

    @Override
    protected void initView(View view) {
        try {
            mNavigationBar = view.findViewById(R.id.id_navigationbar);
            mBarView = (ActionSearchBar) view.findViewById(R.id.id_barView);
            xlvGame = (PullToZoomListView) view.findViewById(R.id.xlv_game);
            mRedEnvelopeView = (TextView) view.findViewById(R.id.id_redEnvelopeView);
            // The carousel is inflated on its own and set as the list's zoomable header; the
            // HomeTypeWidget is added below it as an ordinary header.
            carouselPic = View.inflate(getActivity(), R.layout.take_turn_pic, null);
            carousePic = (MenuViewPager) carouselPic.findViewById(R.id.carouse_pic);
            carousePic.setmBarLayout(mBarView.getmSearchBar());
            xlvGame.setHeaderView(carouselPic);
            // The first load counts as a refresh; onScrollStateChanged or parseJson clears this.
            mIsRefresh = true;
            // This icon is the refresh indicator. It stays invisible here and is hidden again,
            // with its animation cleared, when any home or game request returns.
            mBarView.getmRight2().setAlpha(0.0f);

            mHTWidget = new HomeTypeWidget(getActivity());

            // These four tiles are handled by this fragment's onClick override.
            mHTWidget.getmTransactionWidget().setOnClickListener(this);
            mHTWidget.getmVipRankWidget().setOnClickListener(this);
            mHTWidget.getmGameRankWidget().setOnClickListener(this);
            mHTWidget.getmKaifuWidget().setOnClickListener(this);

            xlvGame.addHeaderView(mHTWidget);

            xlvGame.setmLoadImg(mBarView.getmRight2());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            if (BaseTool.sdkVersion()) {
                mNavigationBar.setVisibility(View.VISIBLE);
            }

            // Only created when the base class has not already supplied these.
            if (httpParamsEntity == null) {
                httpParamsEntity = new HttpParamsEntity();
            }

            if (mLoadingBar == null) {
                mLoadingBar = new SYJLoading(getActivity());
            }

            adapter = new GameAdapter(getActivity());
            xlvGame.setAdapter(adapter);
            adapter.setmListView(xlvGame);

            confDao = new ConfDao(getActivity());
            // Carousel taps go to carouseHandle and auto-scroll updates go to handler.
            carousePic.getmViewPager().setmHandler(carouseHandle);
            carousePic.setmUpdateHandler(handler);

            // A host activity started with a gameVerId extra jumps straight to that game's detail
            // page; an empty value or "0" is ignored.
            String gameVerId = getActivity().getIntent().getStringExtra("gameVerId");
            if (!TextUtils.isEmpty(gameVerId) && !gameVerId.equalsIgnoreCase("0")) {
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("gameVerId", gameVerId);
                startActivity(intent);
            }

            //代入本地缓存数据
            String defsql = confDao.getDefaultData();
            // With cached data, setDefaultData draws it and then refetches page 1. Without it, a
            // spinner is shown and page 1 is fetched directly. Either way one syj/home/ request is
            // sent, unless the cached JSON fails to parse.
            if (!TextUtils.isEmpty(defsql)) {
                setDefaultData(defsql);
            } else {
                mLoadingBar.showProgressBar();
                mIsLoading = true;
                httpParamsEntity.setPage("1");
                HttpRequest.requestHttpParams(httpParamsEntity, "syj/home/", this);
            }
            // Separate request with empty parameters; its result fills only the middle widget and
            // does not touch paging state.
            HttpRequestCallback callback = new HomeRequestDo();
            HttpParamsEntity h = new HttpParamsEntity();
            HttpRequest.requestHttpParams(h, "syj/newhome", callback);

            mRedEnvelopeView.setVisibility(View.VISIBLE);
            mRedEnvelopeView.setOnClickListener(mClickListener);

            // Silent check: no spinner, no login redirect and no activity if no packet is found.
            askRedPackets(false);

            mRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void initListener() {
        xlvGame.setOnScrollListener(this);
        // Pull-to-refresh restarts paging: mPage goes back to 1, so parseJson will clear the list
        // and rewrite the cache.
        xlvGame.setOnRefreshListener(new PullToZoomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBarView.getmRight2().startAnimation(mRotateAnim);
                mIsRefresh = true;
                mIsLoading = true;
                mPage = 1;
                httpParamsEntity.setPage(mPage + "");
                HttpRequest.requestHttpParams(httpParamsEntity, "syj/home/", GameFragment.this);
            }
        });
    }

    /**
     * isToast is true only for the onResume path: it shows a spinner, opens RedPacketsActivity
     * when no packet is returned, and sends a user without a token to login. A request is sent
     * only when a token exists and no earlier request is pending.
     */
    private void askRedPackets(final boolean isToast) {
        StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate), getString(R.string.travelRed));
        String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
        if (!TextUtils.isEmpty(token) && !isDiaplayRedDialog) {
            isDiaplayRedDialog = true;
            HttpParamsEntity entity = new HttpParamsEntity();
            entity.setToken(token);
            if (isToast) {
                mLoadingBar.showProgressBar();
            }
            HttpRequest.requestHttpParams(entity, "huodong/ask", new HttpRequestCallback() {

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        if (mLoadingBar != null && isToast) {
                            mLoadingBar.dismiss();
                        }
                        isDiaplayRedDialog = false;
                        JSONObject json = new JSONObject(result);
                        int total = 0;

                        if (json.has("total")) {
                            total = json.getInt("total");
                        }

                        // The dialog needs a positive total, a "huodong" object, and an id that is
                        // non-empty and is neither "10" nor "2".
                        if (total > 0 && json.has("huodong")) {

                            Map<String, Object> redMap = JsonConvertor.getMap(json.getJSONObject("huodong").toString());
                            String huodongid = Util.getString(redMap.get("id"));

                            if (!TextUtils.isEmpty(huodongid) && !huodongid.equalsIgnoreCase("10") && !huodongid.equalsIgnoreCase("2")) {
                                mRedPacketDialog = new JWRedPacketDialog(getActivity());
                                mRedPacketDialog.redPacketShow(redMap);
                            }
                        } else {
                            if (isToast) {
                                Intent intent = new Intent(getActivity(),
                                        RedPacketsActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String result, int code) {
                    isDiaplayRedDialog = false;
                    if (mLoadingBar != null && isToast) {
                        mLoadingBar.dismiss();
                    }
                    Util.showTextToast(getActivity(), result);
                }
            });
        } else {
            // With no token and isToast false nothing happens. A pending request shows the network
            // toast instead of sending again.
            if (TextUtils.isEmpty(token) && isToast) {
                redUserLogin();
            } else if (isDiaplayRedDialog) {
                Util.showTextToast(getActivity(), getString(R.string.networkSuck));
            }
        }
    }

    private void redUserLogin() {
        // 跳到登录页面去...
        Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
        loginIntent.putExtra("red_packet_key", "red_packet_value");
        startActivity(loginIntent);
    }

    /**
     * Shared by the cache path and both request endpoints. The "list" array is read first. On page
     * 1 it then clears the rows, replaces the cache and rebuilds the carousel. Each optional
     * section has its own try, so one malformed section does not stop the others. Any failure
     * outside those blocks becomes a JWException, and the rows are not updated in that case.
     */
    private void parseJson(String result) throws JWException {
        try {
            mIsRefresh = false;
            JSONObject json = new JSONObject(result);
            List<Map<String, Object>> list = JsonConvertor.getList(result, "list");
            if (mPage == 1 && gameDetailList != null) {
                gameDetailList.clear();
            }

            if (mPage == 1) {
                try {
                    // Stores the raw page-1 response so the next start can draw it before the
                    // network answers. The cache path re-parses with mPage 1, so it writes back
                    // the same text.
                    confDao.deleteDefaultData();
                    confDao.addDefaultData(result);

                    // 轮播图
                    carousePicList = JsonConvertor.getList(result, "list_scroll");
                    carousePic.getmPagerAdapter().setmImgList(carousePicList);
                    // Starts auto-scroll from the middle of the pager's count, which leaves room
                    // to move in both directions.
                    mScrollPosition = carousePic.getmPagerAdapter().getCount() / 2;
                } catch (Exception e) {
                }
            }

            if (json.has("newsgame")) {
                try {
                    Map<String, Object> threeMap = JsonConvertor.getMap(json.getJSONObject("newsgame").toString());
                    mHTWidget.showThreeWidget(threeMap);
                } catch (Exception e) {

                }
            }


            if (json.has("newslist")) {
                try {
                    // 新游首发
                    List<Map<String, Object>> oneWidget = JsonConvertor.jsonArray2List(json.getJSONArray("newslist").toString());
                    mHTWidget.showOneWidget(oneWidget);
                } catch (Exception e) {
                }
            }


            if (json.has("gamehot")) {
                try {
                    // 精选推荐
                    mGameHotInfo = JsonConvertor.getMap(json.getJSONObject("gamehot").toString());
                    mHTWidget.showFeatured(mGameHotInfo);
                } catch (Exception e) {
                }
            }


            //视频热玩
            if (json.has("videolist")) {
                try {

                    List<Map<String, Object>> twoWidget = JsonConvertor.jsonArray2List(json.getJSONArray("videolist").toString());
                    String morevideo = null;

                    // morevideo stays null when the response has no such key.
                    if (json.has("morevideo")) {
                        morevideo = json.getString("morevideo");
                    }
                    mHTWidget.showVideoWidget(twoWidget, morevideo);
                } catch (Exception e) {
                }
            }
            //主页列表
            gameDetailList.addAll(list);
            adapter.setGameDetailList(gameDetailList);
        } catch (Exception e) {
            throw new JWException("JSON parse exception!");
        }
    }

    /**
     * The page number is raised before the request is sent, e.g. mPage 2 asks for page 3. If the
     * request fails, onRequestFail lowers it back to 2. The mIsLoading guard keeps repeated
     * idle-at-bottom scroll events from skipping pages.
     */
    private void loadMore() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mIsRefresh = false;
        httpParamsEntity.setPage((++mPage) + "");
        httpParamsEntity.setPagesize(PAGESIZE + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "syj/game/", this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching idle ends the refresh state whether or not data has come back.
        if (scrollState == SCROLL_STATE_IDLE && mIsRefresh) {
            mIsRefresh = false;
        }
        // getCount includes the header views, so this fires when the last row of the whole list,
        // headers included, is visible and scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMore();
        }
    }

    private void jumpToH5(String url) {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called for both syj/home/ and syj/game/ responses. The current mPage decides whether
     * parseJson replaces the rows or appends to them.
     */
    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        mIsLoading = false;
        try {
            mBarView.getmRight2().setAlpha(0f);
            mBarView.getmRight2().setAnimation(null);
            if (response != null)
                parseJson(response);
        } catch (JWException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String result, int code) {
        // Only a pending load with mPage above 1 is rolled back, so a failed page-1 refresh leaves
        // mPage at 1.
        if (mIsLoading && mPage > 1) {
            mPage--;
        }
        mIsLoading = false;
        mBarView.getmRight2().setAlpha(0f);
        mBarView.getmRight2().setAnimation(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_transactionWidget: {
                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("URL", "https://open.gamesite.example/Syj/sell?token=");
                startActivity(intent);
                StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate), getString(R.string.transaction));
            }
            break;
            case R.id.id_vipRankWidget: // vip玩家榜
                Intent intent;
                // Without a saved token the VIP tile opens login instead.
                String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
                if (!TextUtils.isEmpty(token)) {
                    intent = new Intent(getActivity(), VIPActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserLoginActivity.class);
                }
                startActivity(intent);
                StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate), getString(R.string.VIPPlayerRank));
                break;
            case R.id.id_gameRankWidget: // 游戏排行榜
                Intent in = new Intent(getActivity(), ClassifyDetailActivity.class);
                in.putExtra("PARAM", "{\"union_id\":0,\"order\":\"0\"}");
                in.putExtra("TITLE", getResources().getString(R.string.hotGames));
                in.putExtra("ITEM_TITLE", getResources().getString(R.string.all));
                startActivity(in);

                StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate), getString(R.string.gameRank));
                break;
            case R.id.id_kaifuWidget://开服信息
                startActivity(new Intent(getActivity(), OpenServiceActivity.class));
                StatisticsUtil.onEvent(getActivity(), "game_main_btn", getString(R.string.clickSituate), getString(R.string.openService));
                break;

            default:
                break;
        }
    }

    /**
     * Draws the cached JSON, then asks for fresh page 1 data. mIsLoading is set so a scroll to the
     * bottom does not start load-more meanwhile. A parse failure jumps to the catch, so no request
     * is sent in that case.
     */
    private void setDefaultData(String defsql) {
        try {
            parseJson(defsql);
            mIsLoading = true;
            httpParamsEntity.setPage("1");
            HttpRequest.requestHttpParams(httpParamsEntity, "syj/home/", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before asking, so each time it is set it starts at most one
        // user-started red-packet check.
        if (SharePreUtil.getBoolean(getActivity(), "red_login_key")) {
            SharePreUtil.saveBoolean(getActivity(), false, "red_login_key");
            askRedPackets(true);
        }

        if (!TextUtils.isEmpty(SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key"))) {
            try {
                mBarView.setAppIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateNavigateBg(int bgRes) {
        mNavigationBar.setBackgroundResource(bgRes);
        mBarView.getmSearchBar().setBackgroundResource(bgRes);
    }

    /**
     * Reads the "goodgame" field, a JSON array string, into mMiddleList and shows it. updateWidget
     * depends on this list to route middle-widget downloads.
     */
    private class HomeRequestDo implements HttpRequestCallback {


        @Override
        public void onRequestSuccess(String result) {
            try {
                if (!Tools.getInstance().isEmpty(result)) {
                    Map<String, Object> map = JsonConvertor.getMap(result);
                    String goodgame = Tools.getInstance().getString(map.get("goodgame"));
                    mMiddleList = JsonConvertor.jsonArray2List(goodgame);
                    mHTWidget.showMiddleWidget(mMiddleList);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }

        @Override
        public void onRequestFail(String result, int code) {
            Tools.getInstance().myToast(getActivity(), result, true);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future carousel ticks; a task already running may still post once.
        if (executorSer != null) {
            executorSer.shutdown();
        }
    }

    /**
     * 任务等待
     *
     * @param task {@link DownloadTask}
     */
    @Download.onWait
    void onWait(DownloadTask task) {
        if (task != null) {
            task.getKey().equals("");
        }
        Log.d("", "wait ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * 任务预处理
     *
     * @param task {@link DownloadTask}
     */
    @Download.onPre
    protected void onPre(DownloadTask task) {
        // Shows the pending state on whichever widget updateWidget matches to this task.
        updateWidget(task);
    }

    /**
     * 任务开始
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.d("", "taskStart ==> " + task.getDownloadEntity().getFileName());

    }

    /**
     * 任务恢复
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskResume
    void taskResume(DownloadTask task) {
    }

    /**
     * 任务停止
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        // Refreshes the matching widget so it shows the stopped state.
        try {
            updateWidget(task);
        } catch (Exception e) {

        }
    }

    /**
     * 任务取消
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
    }

    /**
     * 任务失败
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task, Exception e) {
        try {
            // Shows a toast, refreshes the matching widget, then removes Aria's record for this
            // task id.
            Util.showTextToast(getActivity(), getString(R.string.downloadFail));
            updateWidget(task);
            String url = task.getKey();
            Aria.download(this).load(task.getEntity().getId()).removeRecord();
        } catch (Exception ex) {

        }
    }

    /**
     * 任务完成
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (task != null) {
            try {
                String url = task.getKey();
                updateWidget(task);

                File file = new File(task.getFilePath());
                // Files under 1024 bytes are not installed: a toast is shown and the record is
                // removed. Larger files go to the APK installer, e.g. 512 bytes gives the toast
                // and 2048 bytes goes to install.
                if (task.getFileSize() < 1024) {
                    Util.showTextToast(getActivity(), getString(R.string.packing_please_wait));
                    Aria.download(this).load(task.getEntity().getId()).removeRecord();
                } else {
                    BaseTool.installApk(file, getActivity());
                }

            } catch (Exception e) {

            }

        }
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * 任务运行中
     *
     * @param task {@link DownloadTask}
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Log.d("", "running ==> " + task.getDownloadEntity().getFileName());
        try {
            // Called on each progress event, so progress is shown on the widget matched to this
            // task.
            updateWidget(task);
        } catch (Exception e) {

        }
    }

    /**
     * Routes a task to one widget by comparing the MD5 of the task key with the MD5 of each
     * candidate path, where a path is "downpath", or "downurl" when that is empty. The featured
     * game is checked first, then the middle games, and anything left over goes to the list
     * adapter.
     */
    private void updateWidget(DownloadTask task) {
        if (task != null) {
            try {
                String url = task.getKey();
                String path = "";
                String urlMd5 = FileUtils.getMD5Str(url);
                if (mGameHotInfo != null) {
                    path = Util.getString(mGameHotInfo.get("downpath"));
                    if (TextUtils.isEmpty(path)) {
                        path = Util.getString(mGameHotInfo.get("downurl"));
                    }
                }

                String middlePath = "";
                if (mMiddleList != null) {
                    for (int i = 0; i < mMiddleList.size(); i++) {
                        Map<String, Object> map = mMiddleList.get(i);
                        // Each middle group's "game" value is itself a JSON array string, so it is
                        // parsed on every call.
                        List<Map<String, Object>> games = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("game")));
                        boolean isExist = false;
                        for (int j = 0; j < games.size(); j++) {
                            Map<String, Object> item = games.get(j);
                            middlePath = Util.getString(item.get("downpath"));
                            if (TextUtils.isEmpty(middlePath)) {
                                middlePath = Util.getString(item.get("downurl"));
                            }

                            if (FileUtils.getMD5Str(middlePath).equals(urlMd5)) {
                                isExist = true;
                                break;
                            }
                        }
                        // Stops the outer loop as soon as a match is found, so middlePath keeps
                        // the matching path. With no match it keeps the last path checked, which
                        // cannot match.
                        if (isExist) {
                            break;
                        }
                    }
                }

                String middleUrl = FileUtils.getMD5Str(middlePath);
                // Featured wins over middle when both hold the same download path.
                if (FileUtils.getMD5Str(path).equals(urlMd5)) {
                    mHTWidget.updateFeatrued(mGameHotInfo);
                } else if (middleUrl.equals(urlMd5)) {
                    mHTWidget.updateMiddleWidget(url);
                } else {
                    adapter.updateState(task.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
