/*
 * Shows a game catalogue with a category column on the left and a paged game list on the right,
 * and reacts to Aria download events for the listed games. initData asks the "game" endpoint for
 * categories and draws any cached copy at once; serviceJsonData builds one GameTypeWidget per
 * category and requests the first one's list. Category clicks, the hot/new toggle, pull-to-refresh
 * and load-more all work through mapParam and mCurrentPage, which RightRequestDo reads when
 * game/gamelist answers. Download callbacks arrive through the generated listener proxy after
 * register() and update either the hot header widget or the adapter.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.adapter.GameAdapter;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.Constant;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.XListView;
import com.bradevik.syj.widget.gamtype.GameHotsWidget;
import com.bradevik.syj.widget.gamtype.GameTypeWidget;
import com.velsavan.interfaces.WidgetEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * -游戏
 */
public class GameClassifyFragment extends BaseFragment implements XListView.IXListViewListener {
    private View mNgBar;
    private TextView mSearchView;
    private LinearLayout mLeftLayout;
    private GameTypeWidget mLastTypeWidget;
    private TextView mLastHotsView;
    private TextView mNewShelfView;
    private XListView mListView;
    /**
     * Rows currently handed to the adapter: a page-1 response replaces them and a later page
     * appends to them.
     */
    private List<Map<String, Object>> mMapList;
    /**
     * Parameters of the last category request. Refresh, load-more and the hot/new toggle reuse and
     * edit this map, so it stays null until a category has been requested.
     */
    private Map<String, String> mapParam;
    /**
     * Sent as "order" unless the category's own param says "3": 2 while the hot toggle is
     * selected, 1 for newest.
     */
    private int mOrder;
    /**
     * Page that the next or pending list response belongs to. RightRequestDo clears the list when
     * it is 1 and lowers it again when a request fails.
     */
    private int mCurrentPage;
    private GameAdapter mAdapter;
    /**
     * Category entries from the last "game_class" parse; a category click looks up that category's
     * param here by its id.
     */
    private List<Map<String, Object>> mGameList;
    private ViewGroup mRightLayout;
    /**
     * Id of the selected category. It is compared with HOTS_ORDER to decide on the hot header and
     * on download routing.
     */
    private String mCurrentWidgetId;
    /**
     * Category id that gets the hot header widget and hides the right-hand toggle layout.
     */
    private static String HOTS_ORDER = "41";
    private ConfDao mConfDao;
    /**
     * Categories JSON read from ConfDao at start-up. When it is not empty, it is drawn at once
     * without waiting for the category request sent just before.
     */
    private String mGameCacheValue;
    /**
     * List header that is filled from the first page of the HOTS_ORDER category and hidden for
     * every other category.
     */
    private GameHotsWidget mHotsWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_classify_main_view, container, false);
        // initView must run before initData and initEvent, because both use the views it looks up.
        initView(rootView);
        initData();
        initEvent();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        try {
            mNgBar = v.findViewById(R.id.id_ngBar);
            mSearchView = (TextView) v.findViewById(R.id.id_searchView);
            mLeftLayout = (LinearLayout) v.findViewById(R.id.id_leftLayout);
            mLastHotsView = (TextView) v.findViewById(R.id.id_lastHotsView);
            mNewShelfView = (TextView) v.findViewById(R.id.id_newShelfView);
            mRightLayout = (ViewGroup) v.findViewById(R.id.id_rightLayout);
            mListView = (XListView) v.findViewById(R.id.id_listView);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initData() {
        try {
            httpParamsEntity = new HttpParamsEntity();
            if (mLoadingBar == null) {
                mLoadingBar = new SYJLoading(getActivity());
            }
            if (BaseTool.sdkVersion()) {
                mNgBar.setVisibility(View.VISIBLE);
            }
            mConfDao = new ConfDao(getActivity());
            String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
            httpParamsEntity.setToken(token);
            // The category response comes back to this fragment's onRequestSuccess, which caches
            // it and rebuilds the left column.
            HttpRequest.requestHttpParams(httpParamsEntity, "game", this);
            // Page and order are set before the cached data is drawn: serviceJsonData requests the
            // first category with mCurrentPage, and requestServer reads mOrder.
            mCurrentPage = 1;
            mOrder = 2;
            mGameCacheValue = mConfDao.getCacheData(Constant.CACHEDATA.GAME_CLASSIFY);
            if (!TextUtils.isEmpty(mGameCacheValue)) {
                serviceJsonData(mGameCacheValue);
            }

            // Registering with Aria lets the @Download methods below receive this fragment's
            // download events.
            Aria.download(this).register();
            mMapList = new ArrayList<>();
            // Hot is the default selection, matching mOrder = 2 above.
            mLastHotsView.setSelected(true);
            mAdapter = new GameAdapter(getActivity());
            mListView.setPullLoadEnable(true);//允许加载
            mListView.setPullRefreshEnable(true);//允许刷新
            mListView.setAdapter(mAdapter);
            mHotsWidget = new GameHotsWidget(getActivity());
            // The header starts hidden; RightRequestDo shows it only for the HOTS_ORDER category.
            mHotsWidget.getParentLayout().setVisibility(View.GONE);
            mListView.addHeaderView(mHotsWidget);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchView.setOnClickListener(this);
        mListView.setXListViewListener(this);
        mLastHotsView.setOnClickListener(this);
        mNewShelfView.setOnClickListener(this);
    }

    /**
     * Builds mapParam from a category's JSON param string and sends game/gamelist with
     * RightRequestDo as callback. A param whose order is "3" keeps it, and any other order is
     * overwritten with mOrder. Example: param {"type_id":"5","order":"1"} with hot selected goes
     * out with order=2, page=1, pagesize=20. When isChoose is true, type_id and gift are also
     * forced to "0".
     */
    private void requestServer(String param, int page, boolean isChoose) {
        try {
            mapParam = JsonConvertor.getTreeMap(param);
            String order = Tools.getInstance().getString(mapParam.get("order"));
            if (isChoose) {
                mapParam.put("type_id", "0");
                mapParam.put("gift", "0");
            }
            if (!"3".equals(order)) {
                mapParam.put("order", mOrder + "");
            }
            mapParam.put("page", page + "");
            // This 20 must match the page size in RightRequestDo's last-page test.
            mapParam.put("pagesize", "20");
            HttpRequest.requestHttpParams(mapParam, "game/gamelist", new RightRequestDo());
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.id_searchView://搜索
                Tools.getInstance().intoIntent(getActivity(), SearchMainActivity.class);
                break;
            case R.id.id_lastHotsView://最热
                changeButtonStatus(true);
                break;
            case R.id.id_newShelfView://最新上架
                changeButtonStatus(false);
                break;
        }
    }

    @Override
    public void onRequestFail(String msg, int error) {
    }

    /**
     * Stores the raw category JSON under GAME_CLASSIFY before drawing it, so the next initData can
     * draw it from ConfDao.
     */
    @Override
    public void onRequestSuccess(String data) {
        super.onRequestSuccess(data);
        try {
            mConfDao.setCacheData(Constant.CACHEDATA.GAME_CLASSIFY, data);
            serviceJsonData(data);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Rebuilds the left column from the "game_class" array, clearing it first because both cached
     * and fresh data come through here. Only the first entry is marked chosen; it becomes
     * mCurrentWidgetId and gets its list requested with the current page. Each widget is given
     * that first widget as its last widget and carries its category id as its tag for
     * GameTypeListener.
     */
    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            mLeftLayout.removeAllViews();
            mGameList = JsonConvertor.getList(data, "game_class");
            int size = mGameList.size();
            String title = "";
            for (int i = 0; i < size; i++) {
                Map<String, Object> map = mGameList.get(i);
                title = Tools.getInstance().getString(map.get("tagname"));
                String id = Tools.getInstance().getString(map.get("id"));
                String param = Tools.getInstance().getString(map.get("param"));
                GameTypeWidget widget = new GameTypeWidget(getActivity());
                widget.setTypeTitle(title);
                if (i == 0) {
                    widget.setChooseStatus(true);
                    mLastTypeWidget = widget;
                    mCurrentWidgetId = id;
                    requestServer(param, mCurrentPage, false);
                    if (id.equals(HOTS_ORDER)) {
                        mRightLayout.setVisibility(View.GONE);
                    } else {
                        mRightLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    widget.setChooseStatus(false);
                }
                widget.setLastWidget(mLastTypeWidget);
                widget.setEventListener(new GameTypeListener());
                widget.setTag(id);
                mLeftLayout.addView(widget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoRefresh() {
        //自动刷新
    }

    /**
     * Reuses mapParam from the last requestServer call with page reset to 1. Before any category
     * request it only stops the spinner.
     */
    @Override
    public void onRefresh() {
        //刷新
        mCurrentPage = 1;
        if (mapParam == null) {
            mListView.stopRefresh();
            return;
        }
        mapParam.put("page", mCurrentPage + "");
        HttpRequest.requestHttpParams(mapParam, "game/gamelist", new RightRequestDo());
    }

    /**
     * Asks for the next page with the saved parameters. If that request fails, RightRequestDo
     * lowers mCurrentPage again so the same page is asked next time. Before any category request,
     * this only stops the spinner.
     */
    @Override
    public void onLoadMore() {
        //加载
        if (mapParam == null) {
            mListView.stopLoadMore();
            return;
        }
        mCurrentPage += 1;
        mapParam.put("page", mCurrentPage + "");
        HttpRequest.requestHttpParams(mapParam, "game/gamelist", new RightRequestDo());
    }

    private class RightRequestDo implements HttpRequestCallback {

        @Override
        public void onRequestFail(String message, int errorCode) {
            try {
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
                // Undoes the page step of a failed load-more: a failure on page 3 leaves
                // mCurrentPage at 2, so the next load-more asks for 3 again. Page 1 stays 1.
                if (mCurrentPage > 1) {
                    mCurrentPage -= 1;
                }
                mListView.stopLoadMore();
                mListView.stopRefresh();
                Tools.getInstance().myToast(getActivity(), message, true);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }

        @Override
        public void onRequestSuccess(String data) {
            try {
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
                List<Map<String, Object>> gameList = JsonConvertor.getList(data, "list");
                JSONObject jb = new JSONObject(data);
                // A missing count or page field counts as 0.
                int count = 0;
                if (jb.has("count")) {
                    count = jb.getInt("count");
                }
                int page = 0;
                if (jb.has("page")) {
                    page = jb.getInt("page");
                }
                int error = 0;
                if (jb.has("error")) {
                    error = jb.getInt("error");
                }
                // The fragment's mCurrentPage, not the response's page, decides here: page 1
                // starts the list over, later pages append.
                if (mCurrentPage == 1) {
                    mMapList.clear();
                }
                // Last-page test with 20 rows per page. With count 45, page 2 gives 40 < 45, so
                // the footer stays for more; page 3 gives 60 >= 45, so load-more is completed.
                if ((page * 20) >= count) {
                    mListView.setPullLoadComplete();
                } else {
                    mListView.setPullLoadEnable(true);
                    mListView.getmFooterView().show();
                }
                mMapList.addAll(gameList);
                // For the hot category, page 1 fills the header widget. Its first three entries
                // are then removed from what the adapter shows; later pages are appended whole.
                if (mCurrentWidgetId.equals(HOTS_ORDER)) {
                    mHotsWidget.getParentLayout().setVisibility(View.VISIBLE);
                    if (mCurrentPage == 1) {
                        mHotsWidget.setData(mMapList);
                        // At most three rows are removed, so a first page with fewer than three
                        // rows leaves the list empty instead of failing.
                        for (int i = 0; i < 3 && !mMapList.isEmpty(); i++) {
                            mMapList.remove(0);
                        }
                    }
                } else {
                    mHotsWidget.getParentLayout().setVisibility(View.GONE);
                }
                // The adapter always receives the whole accumulated list, not just this page.
                mAdapter.setGameDetailList(mMapList);
                mListView.stopLoadMore();
                mListView.stopRefresh();
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * Handles a category widget click passed as params[0], and ignores other params. The widget's
     * tag, its category id, becomes mCurrentWidgetId, and every GameTypeWidget child is told this
     * widget is now the last one. The matching mGameList entry then supplies the param for a fresh
     * page-1 request, with the loading bar shown.
     */
    private class GameTypeListener implements WidgetEventListener {

        @Override
        public void listener(Object... params) {
            try {
                if (null != params && params.length > 0) {
                    if (params[0] instanceof GameTypeWidget) {
                        GameTypeWidget widget = (GameTypeWidget) params[0];
                        String tag = Tools.getInstance().getString(widget.getTag());
                        mCurrentWidgetId = tag;
                        int size = mLeftLayout.getChildCount();
                        for (int i = 0; i < size; i++) {
                            if (mLeftLayout.getChildAt(i) instanceof GameTypeWidget) {
                                GameTypeWidget gw = (GameTypeWidget) mLeftLayout.getChildAt(i);
                                gw.setLastWidget(widget);
                            }
                        }
                        if (tag.equals(HOTS_ORDER)) {
                            mRightLayout.setVisibility(View.GONE);
                        } else {
                            mRightLayout.setVisibility(View.VISIBLE);
                        }
                        // If no mGameList entry has this id, nothing is requested and the list
                        // keeps the previous category's rows.
                        if (null != mGameList) {
                            int size1 = mGameList.size();
                            for (int i = 0; i < size1; i++) {
                                Map<String, Object> map = mGameList.get(i);
                                String typeId = Tools.getInstance().getString((map.get("id")));
                                if (typeId.equals(tag)) {
                                    String gameParam = Tools.getInstance().getString(map.get("param"));
                                    if (mLoadingBar != null) {
                                        mLoadingBar.showProgressBar();
                                    }
                                    mCurrentPage = 1;
                                    requestServer(gameParam, mCurrentPage, false);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * Switches between hot (order 2) and newest (order 1). Tapping the toggle that is already
     * selected does nothing, so repeated taps send no request.
     */
    private void changeButtonStatus(boolean isHots) {
        try {
            if (isHots) {
                if (!mLastHotsView.isSelected()) {
                    mOrder = 2;
                    mLastHotsView.setSelected(true);
                    mNewShelfView.setSelected(false);
                    // The order changes and page 1 is asked again, as a refresh does. The
                    // category comes from the last request.
                    if (!"3".equals(mapParam.get("order"))) {
                        mapParam.put("order", "" + mOrder);
                    }
                    onRefresh();
                }
            } else {
                if (!mNewShelfView.isSelected()) {
                    mOrder = 1;
                    mLastHotsView.setSelected(false);
                    mNewShelfView.setSelected(true);
                    if (!"3".equals(mapParam.get("order"))) {
                        mapParam.put("order", "" + mOrder);
                    }
                    onRefresh();
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Download.onWait
    void onWait(DownloadTask task) {
        if (task != null) {
            if (task.getKey().equals("")) {
            }
        }
    }

    @Download.onPre
    protected void onPre(DownloadTask task) {
        updateWidget(task);
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.d("", "taskStart ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * Any exception is caught and dropped here, so it never reaches the proxy that called this.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Log.d("", "running ==> " + task.getDownloadEntity().getFileName());
        try {
            updateWidget(task);
        } catch (Exception e) {
        }
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        try {
            updateWidget(task);
        } catch (Exception e) {
        }
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
    }

    /**
     * Shows the downloadFail text, refreshes the failed task's button, then has Aria remove the
     * record for the task's entity id.
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task, Exception e) {
        try {
            Util.showTextToast(getActivity(), getString(R.string.downloadFail));
            updateWidget(task);
            Aria.download(this).load(task.getEntity().getId()).removeRecord();
        } catch (Exception e1) {
        }
    }

    /**
     * A file under 1024 bytes is not installed: the packing_please_wait text is shown and Aria's
     * record for it is removed. Any larger file at task.getFilePath() goes to BaseTool.installApk.
     * Example: a 512-byte file gets the text, while a 5 MB file is installed.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (task != null) {
            try {
                String fileUrl = task.getKey();
                updateWidget(task);
                File file = new File(task.getFilePath());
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
     * Sends a task's state change to the right view. When the HOTS_ORDER category is selected and
     * its header is visible, the MD5 of the task key is compared with the MD5 of each URL in the
     * header's download map, and a match updates that header button. Without a match, the list
     * adapter is updated with the task's entity.
     */
    private void updateWidget(DownloadTask task) {
        if (task != null) {
            try {
                String key = task.getKey();
                String fileKey = FileUtils.getMD5Str(key);
                String curFileKey = "";
                if (mCurrentWidgetId.equals(HOTS_ORDER) && mHotsWidget != null && mHotsWidget.getParentLayout().getVisibility() == View.VISIBLE) {//获取对应URL
                    Set<String> keySet = mHotsWidget.getDownUrlMap().keySet();
                    for (String url1 : keySet) {
                        String curMKey = FileUtils.getMD5Str(url1);
                        if (curMKey.equals(fileKey)) {
                            curFileKey = url1;
                            break;
                        }
                    }
                }
                if (fileKey.equals(FileUtils.getMD5Str(curFileKey))) {
                    mHotsWidget.updateDownButton(curFileKey);
                } else {
                    mAdapter.updateState(task.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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
