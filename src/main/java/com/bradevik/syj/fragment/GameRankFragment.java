/*
 * Shows a paged game list under a GameRankWidget header, filled from game/gamelist. instance(flag)
 * stores a flag in the fragment arguments, and onCreate reads it into mFlag. When the view is
 * created, the hosting activity's PARAM extra is parsed into request parameters and page 1 is
 * requested with this fragment as callback. serviceJsonData then replaces or extends the adapter's
 * rows and sets the load-more state from the response's count and page.
 */
package com.bradevik.syj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.widget.GameRankWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * -游戏
 */
public class GameRankFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView mListView;
    private List<Map<String, Object>> mMapList;
    private Map<String, String> mapParam;
    private GameAdapter mAdapter;
    private int mFlag;

    /**
     * The flag goes into the arguments Bundle under "FLAG", so it is still available when Android
     * recreates the fragment through its no-argument constructor.
     */
    public static GameRankFragment instance(int flag) {
        GameRankFragment tab = new GameRankFragment();
        Bundle data = new Bundle();
        data.putInt("FLAG", flag);
        tab.setArguments(data);
        return tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mFlag stays 0 when there are no arguments or no "FLAG" key.
            mFlag = bundle.getInt("FLAG", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.game_rank_fragment, container, false);
        initView(rootView);
        initData();
        initEvent();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mListView = (XListView) rootView.findViewById(R.id.id_listView);
        GameRankWidget widget = new GameRankWidget(getActivity());
        mListView.addHeaderView(widget);
    }

    @Override
    protected void initData() {
        super.initData();
        // Parameters come from the hosting activity's intent extra PARAM, not from this fragment's
        // arguments, so every instance in that activity starts from the same query.
        Intent it = getActivity().getIntent();
        String param = it.getStringExtra("PARAM");
        try {
            mLoadingBar.showProgressBar();
            requestServer(param, 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapList = new ArrayList<>();
        mAdapter = new GameAdapter(getActivity());
        mListView.setPullLoadEnable(true);//允许加载
        mListView.setPullRefreshEnable(true);//允许刷新
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * Keeps the parsed parameters in mapParam, sets page and a page size of 20, and uses this
     * fragment as callback. When isChoose is true, type_id and gift are forced to "0".
     */
    private void requestServer(String param, int page, boolean isChoose) {
        mLoadingBar.showProgressBar();
        mapParam = JsonConvertor.getTreeMap(param);
        if (isChoose) {
            mapParam.put("type_id", "0");
            mapParam.put("gift", "0");
        }
        mapParam.put("page", page + "");
        mapParam.put("pagesize", "20");
        HttpRequest.requestHttpParams(mapParam, "game/gamelist", this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestSuccess(String data) {
        super.onRequestSuccess(data);
        serviceJsonData(data);
    }

    @Override
    public void onRequestFail(String msg, int error) {
        super.onRequestFail(msg, error);
    }

    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        try {
            List<Map<String, Object>> gameList = JsonConvertor.getList(data, "list");
            List<Map<String, Object>> typeList = JsonConvertor.getList(data, "type_game");
            JSONObject jb = new JSONObject(data);
            int count = 0;
            if (jb.has("count")) {
                count = jb.getInt("count");
            }
            int page = 0;
            if (jb.has("page")) {
                page = jb.getInt("page");
            }
            // Here the response's page field chooses between replacing (page 1) and appending. A
            // response without page leaves it at 0, so its rows are appended.
            if (page == 1) {
                mMapList.clear();
            }
            // Same 20-row page size as requestServer: count 45 with page 3 gives 60 >= 45, so
            // pull-to-load is switched off, while page 2 gives 40 and keeps it on.
            if ((page * 20) >= count) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
                mListView.getmFooterView().show();
            }
            mMapList.addAll(gameList);
            mAdapter.setGameDetailList(mMapList);
            mListView.stopLoadMore();
            mListView.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onAutoRefresh() {
        //自动刷新
    }

    @Override
    public void onRefresh() {
        //刷新
    }

    @Override
    public void onLoadMore() {
        //加载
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
