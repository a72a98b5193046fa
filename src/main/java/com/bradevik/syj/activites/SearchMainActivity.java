/*
 * Shows a game search screen. Before any search it lists hot keywords fetched from the server and
 * past searches loaded from a local SearchDao; after a search it swaps those panels for a paged
 * XListView of results or an empty notice. requestServer reads the search box, stores a keyword
 * not seen before in the DAO and the history panel, then requests page 1, while onLoadMore
 * requests the next page with the box's current text. Both requests report back through
 * onRequestSuccess, which passes the JSON to serviceJsonData, and through onRequestFail, which
 * steps mCurrentPage back. initView must run before initData and initEvent, because both use the
 * views it looks up.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameAdapter;
import com.bradevik.syj.datebase.SearchDao;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.HistoryItemWidget;
import com.bradevik.syj.widget.HotGamesWidget;
import com.bradevik.syj.widget.SearchActionBar;
import com.bradevik.syj.widget.SearchTextView;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Of the XListView callbacks, only onLoadMore does work; onRefresh and onAutoRefresh are empty
 * because initData turns pull-to-refresh off.
 */
public class SearchMainActivity extends BaseActivity implements XListView.IXListViewListener {

    private SearchActionBar mSearchBars;  //搜索栏
    private HotGamesWidget mHotGamesWidget;   //热门游戏
    private HotGamesWidget mhistoryGamesWidget;  //历史搜索
    private XListView mListView;  //搜索列表
    private EmptyWidget mEmptyWidget; //空数据提示
    private GameAdapter mAdapter;
    /**
     * Page number last requested: set to 1 by a new search, raised by onLoadMore, and lowered
     * again in onRequestFail when above 1.
     */
    private int mCurrentPage;
    /**
     * Results gathered across all pages of the current search; the adapter is given this whole
     * list on each reply.
     */
    private List<Map<String, Object>> mGameList;
    private SearchDao mSearchDao;
    /**
     * History rows read once in initData; each map is read for its "id" and "content" values.
     */
    private List<Map<String, Object>> mMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_view);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchBars = (SearchActionBar) findViewById(R.id.id_searchBars);
        mHotGamesWidget = (HotGamesWidget) findViewById(R.id.id_hotGamesWidget);
        mhistoryGamesWidget = (HotGamesWidget) findViewById(R.id.id_historyGamesWidget);
        mListView = (XListView) findViewById(R.id.xlv_game);
        mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        try {
            setStatusBarColor(R.color.white);
            // httpParamsEntity and mLoadingBar belong to BaseActivity and are created here only
            // when the base class has not already done so.
            if (null == httpParamsEntity) {
                httpParamsEntity = new HttpParamsEntity();
            }
            if (null == mLoadingBar) {
                mLoadingBar = new SYJLoading(this);
            }
            mSearchDao = new SearchDao(this);
            mMapList = mSearchDao.getSearchList();
            mCurrentPage = 1;
            mGameList = new ArrayList<Map<String, Object>>();
            mAdapter = new GameAdapter(this);
            // Load-more starts off and is turned on only by serviceJsonData, once the server's
            // count exceeds the pages already loaded.
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(false);
            mListView.setAdapter(mAdapter);
            // Starts the hot keyword request asynchronously; that panel is filled in later, when
            // the reply arrives.
            changeOfSetValue();
            // One history chip is added per saved row, in stored order; with no rows, the whole
            // history panel is hidden.
            if (null != mMapList && mMapList.size() > 0) {
                mhistoryGamesWidget.setVisibility(View.VISIBLE);
                int size = mMapList.size();
                for (int index = 0; index < size; index++) {
                    Map<String, Object> map = mMapList.get(index);
                    int searchId = Util.getInt(map.get("id"));
                    String searchValue = Util.getString(map.get("content"));
                    setHistoryItem(searchId, searchValue);
                }
            } else {
                mhistoryGamesWidget.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }


    /**
     * Builds a grey chip for a past keyword and adds it to the history flow layout; tapping it
     * puts the keyword in the box and searches again.
     */
    private void setHistoryItem(final int searchId, String searchValue) {
        SearchTextView textView = new SearchTextView(SearchMainActivity.this);
        textView.getmSearchView().setText(searchValue);
        textView.setSearchViewColor(R.color.color_666);
        textView.setSearchViewBackground(R.drawable.search_view_grey_bg);
        textView.setOnClickListener(new SelectOnclick(searchValue));
        mhistoryGamesWidget.getmFlowLayout().addView(textView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            mSearchBars.getmSearchBtn().setOnClickListener(this);
            mhistoryGamesWidget.getmChangeOfSet().setOnClickListener(this);
            mListView.setXListViewListener(this);
            // A search starts when the editor reports action id 4 or an Enter key event; returning
            // true consumes the event, and false leaves other keys to default handling.
            mSearchBars.getmSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == 4 || (event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
                        mCurrentPage = 1;
                        requestServer();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    public void onRequestSuccess(String responseVlaue) {
        super.onRequestSuccess(responseVlaue);
        serviceJsonData(responseVlaue);

    }

    @Override
    protected void serviceJsonData(String mReposeVlaue) {
        super.serviceJsonData(mReposeVlaue);
        // Any reply hides both keyword panels and shows the list; the load-more spinner is stopped
        // before parsing, so it also stops if parsing fails.
        mHotGamesWidget.setVisibility(View.GONE);
        mhistoryGamesWidget.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.stopLoadMore();
        try {
            JSONObject json = new JSONObject(mReposeVlaue);
            // Defaults used when the reply lacks the keys: page 1, and count 0, which turns
            // load-more off below.
            int page = 1;
            int count = 0;
            List<Map<String, Object>> list = null;
            if (json.has("page")) {
                page = json.getInt("page");
            }
            if (json.has("count")) {
                count = json.getInt("count");
            }
            list = JsonConvertor.getList(mReposeVlaue, "list");
            // Page 1 marks a new search, so earlier results are dropped; later pages append, e.g.
            // a second page of 20 items brings the list to 40.
            if (page == 1) {
                mGameList.clear();
            }
            mGameList.addAll(list);
            // A non-empty list shows the results; an empty one shows the empty notice and brings
            // the hot keywords back.
            if (null != mGameList && mGameList.size() > 0) {
                mAdapter.setGameDetailList(mGameList);
                isSearchExist(true);
            } else {
                isSearchExist(false);
            }
            // With page 1 and count 45 this gives 20, below 45, so load-more stays on. With count
            // 15 it is turned off. A missing count leaves 0, which always turns it off.
            page *= 20;
            if (page >= count) {
                mListView.getmFooterView().hide();
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                mListView.getmFooterView().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onRequestFail(String message, int errcode) {
        // Rolling the page back makes the next load-more ask for the same page again: if page 3
        // fails, the counter returns to 2 and the next scroll requests 3. A failed page 1 stays 1.
        super.onRequestFail(message, errcode);
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mListView.stopLoadMore();
    }


    /**
     * 删除搜索熏
     */
    public void deleteSearchEdit() {
        if ((null != mListView && mListView.getVisibility() == View.VISIBLE) || (null != mEmptyWidget && mEmptyWidget.getVisibility() == View.VISIBLE)) {
            mHotGamesWidget.setVisibility(View.VISIBLE);
            mhistoryGamesWidget.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // The search button runs the same path as the keyboard action; the id_deleteView case
            // does nothing.
            case R.id.id_searchBtn:
                requestServer();
                break;
            case R.id.id_deleteView:

                break;
            case R.id.id_changeOfSet:
                // Clearing history removes the chips, hides the panel and deletes every stored
                // row, so the panel stays empty on the next launch too.
                try {
                    mhistoryGamesWidget.getmFlowLayout().removeAllViews();
                    mhistoryGamesWidget.setVisibility(View.GONE);
                    mSearchDao.deleteAll();
                } catch (Exception ex) {
                    Tools.getInstance().printLog(ex);
                }
                break;
        }
    }

    /**
     * 热门搜索
     */
    private void changeOfSetValue() {
        HttpRequest.requestHttpParams(new HttpParamsEntity(), "syj/hotkeyword", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String responseVlaue) {
                List<Map<String, Object>> list = JsonConvertor.getList(responseVlaue, "list");
                if (null != list && list.size() > 0) {
                    mHotGamesWidget.setVisibility(View.VISIBLE);
                    int size = list.size();
                    // Old chips are removed first, so a repeated reply replaces the keywords
                    // instead of duplicating them.
                    mHotGamesWidget.getmFlowLayout().removeAllViews();
                    for (int index = 0; index < size; index++) {
                        Map<String, Object> map = list.get(index);
                        SearchTextView textView = new SearchTextView(SearchMainActivity.this);
                        final String searchValue = Util.getString(map.get("keyword"));
                        textView.getmSearchView().setText(searchValue);

                        textView.setOnClickListener(new SelectOnclick(searchValue));
                        mHotGamesWidget.getmFlowLayout().addView(textView);
                    }
                } else {
                    mHotGamesWidget.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(String message, int errcode) {
                // On failure the server's message is shown as a toast, and the panel keeps
                // whatever it last showed.
                Util.showTextToast(SearchMainActivity.this, message);
            }
        });
    }


    /**
     * 请求搜索结果
     */
    private void requestServer() {
        try {
            String keyword = mSearchBars.getmSearchEdit().getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            int hashCode = keyword.hashCode(); //相同的搜索词相同的hascode
            // Only a hash not already stored is inserted and given a chip, so repeating a search
            // does not duplicate its history entry.
            boolean searchExist = mSearchDao.getSearchExist(hashCode);
            if (!searchExist) {
                mSearchDao.insert(hashCode, keyword);
                setHistoryItem(hashCode, keyword);
            }
            mLoadingBar.showProgressBar();
            // Every new search restarts at page 1 with page size 20; serviceJsonData's threshold
            // multiplies by the same 20.
            mCurrentPage = 1;
            httpParamsEntity.setPage("" + mCurrentPage);
            httpParamsEntity.setPagesize("20");
            httpParamsEntity.setKeyword(keyword);
            HttpRequest.requestHttpParams(httpParamsEntity, "syj/gameSearch/", this);
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the DAO only if it is missing, since requestServer and the history handlers
        // call it without a null check.
        if (null == mSearchDao) {
            mSearchDao = new SearchDao(this);
        }
    }

    @Override
    public void onRefresh() {

    }


    /**
     * Binds one keyword to a chip. On a click it fills the search box and runs requestServer,
     * which also records the keyword in history if it is new.
     */
    private class SelectOnclick implements View.OnClickListener {
        private String mSearchValue;

        public SelectOnclick(String searchValue) {
            mSearchValue = searchValue;
        }

        @Override
        public void onClick(View view) {
            mSearchBars.getmSearchEdit().setText(mSearchValue);
            requestServer();
        }
    }

    /**
     * Switches between the results layout and the empty layout; the history panel is hidden in
     * both cases, and only the empty case brings back hot keywords.
     */
    private void isSearchExist(boolean isExist) {
        if (isExist) { //存在的情况
            mEmptyWidget.setVisibility(View.GONE);
            mHotGamesWidget.setVisibility(View.GONE);
            mhistoryGamesWidget.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyWidget.setVisibility(View.VISIBLE);
            mHotGamesWidget.setVisibility(View.VISIBLE);
            mhistoryGamesWidget.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before sending; onRequestFail lowers it again if the request fails.
        // No loading bar is shown for these requests.
        mCurrentPage += 1;
        try {
            // Reads the box's current text rather than a saved keyword, so the next page is
            // requested for whatever the box holds now.
            String s = mSearchBars.getmSearchEdit().getText().toString();
            httpParamsEntity.setPage("" + mCurrentPage);
            httpParamsEntity.setPagesize("20");
            httpParamsEntity.setKeyword(s);
            HttpRequest.requestHttpParams(httpParamsEntity, "syj/gameSearch/", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAutoRefresh() {

    }

    /**
     * Deletes the stored history row for its id; it does not remove any chip from the layout.
     */
    private class DeleteHistoryClick implements View.OnClickListener {

        private HistoryItemWidget mItemWidget;
        private int mSearchId;


        public DeleteHistoryClick(HistoryItemWidget itemWidget, int searchId) {
            mItemWidget = itemWidget;
            mSearchId = searchId;
        }

        @Override
        public void onClick(View view) {
            mSearchDao.delete(mSearchId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
