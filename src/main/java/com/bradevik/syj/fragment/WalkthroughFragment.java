/*
 * Shows a game's guide entries in a pull-to-refresh list, loaded from "game/guide" in pages of 20.
 * initData and onRefresh request page 1, and onLoadMore requests the next page. serviceJsonData
 * merges each response into one list, replacing it on page 1 and appending on later pages. The
 * response's page and count decide whether load-more stays enabled. A failed request steps the
 * page counter back, so the next load-more retries the same page.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.parallaxviewpager.ScrollViewFragment;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalkthroughFragment extends ScrollViewFragment implements XListView.IXListViewListener{

    /** 游戏的id*/
    private String gameId;

    private XListView mXListView;
    private WalkthroughAdapter mAdapter;
    /**
     * The page last requested, kept in step with the page stored in httpParamsEntity.
     */
    private int mCurrentPage;
    /**
     * The merged entries from every page so far, given to the adapter when it is created and again
     * after each successful response.
     */
    private List<Map<String, Object>> mListMap;
    private EmptyWidget mEmptyWidget;

    /**
     * The bundle keys must match those read in onCreate.
     */
    public static WalkthroughFragment instance(String gameId, int position){
        WalkthroughFragment fragment = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putString("GAME_ID", gameId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            gameId = bundle.getString("GAME_ID");
            mPosition = bundle.getInt("position");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views found in initView are kept, not the root view.
        View view = inflater.inflate(R.layout.walkthroughfragment, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }
    
    @Override
	public void onResume() {
		super.onResume();
	}

    @Override
    protected void initView(View view) {
        super.initView(view);

        mXListView = (XListView) view.findViewById(R.id.id_xListView);
        mEmptyWidget = (EmptyWidget)view.findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        super.initData();
        if(null == httpParamsEntity){
            httpParamsEntity = new HttpParamsEntity();
        }

        // Reset each time the view is created, so loading starts from page 1 with an empty list.
        mCurrentPage = 1;
        mListMap = new ArrayList<Map<String, Object>>();
        mAdapter = new WalkthroughAdapter(getActivity(), mListMap);
        mXListView.setAdapter(mAdapter);
        // Load-more stays off until a response shows that more pages exist.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setAdapter(mAdapter);

        httpParamsEntity.setGameid(gameId);
        httpParamsEntity.setPage("" + mCurrentPage);
        // This page size must match the 20 used in the more-pages check in serviceJsonData.
        httpParamsEntity.setPagesize("20");
        HttpRequest.requestHttpParams(httpParamsEntity, "game/guide", this);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
        mXListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        serviceJsonData(result);
    }

    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
        try {
            JSONObject object = new JSONObject(result);
            List<Map<String, Object>> listMap = JsonConvertor.getList(result,
                    "list");
            // A missing page or count is read as 0; with page 0 the list is not cleared, and
            // load-more turns on whenever count is above 0.
            int page = object.has("page") ? object.getInt("page") : 0;
            int count = object.has("count") ? object.getInt("count") : 0;
            // The page number from the response, not mCurrentPage, decides whether the list is
            // replaced or appended to.
            if (page == 1) {
                mListMap.clear();
            }
            // If getList returns null, addAll throws, and the catch below only stops the loading
            // indicators.
            mListMap.addAll(listMap);
            // With count 45, page 2 gives 40 < 45 and keeps load-more on; page 3 gives 60 ≥ 45 and
            // turns it off.
            if (page * 20 < count) {
                mXListView.setPullLoadEnable(true);
                mXListView.getmFooterView().show();
            } else {
                mXListView.setPullLoadEnable(false);
            }

            if(mListMap.size() > 0){
                mAdapter.setmMapList(mListMap);
                displayEmpty(false);
            } else {
                displayEmpty(true);
            }

            // Both indicators are stopped because refresh and load-more responses come through the
            // same handler.
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        } catch (Exception e){
            e.printStackTrace();
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        }
    }



    @Override
    public void onRequestFail(String error, int id) {
        super.onRequestFail(error, id);
        // If loading page 3 fails, the counter goes back to 2, so the next load-more asks for page
        // 3 again; page 1 never goes below 1.
        if (mCurrentPage > 1) {
            mCurrentPage--;
            httpParamsEntity.setPage("" + mCurrentPage);
        }
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }

    /**
     * Shows either the list or the empty widget, never both.
     */
    private void displayEmpty(boolean isEmpty){
        if(isEmpty) {
            mXListView.setVisibility(View.GONE);
            mEmptyWidget.setVisibility(View.VISIBLE);
        } else {
            mXListView.setVisibility(View.VISIBLE);
            mEmptyWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so auto-refresh sends no request.
     */
    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        mCurrentPage = 1;
        httpParamsEntity.setPage("" + mCurrentPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "game/guide", this);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. It steps back by one if the request fails, and
        // drops back to 1 through onRefresh or initData.
        mCurrentPage++;
        httpParamsEntity.setPage(""+mCurrentPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "game/guide", this);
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
