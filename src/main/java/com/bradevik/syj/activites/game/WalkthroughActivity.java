/*
 * Shows a game's guide list from the "game/guide" endpoint, 20 items per page, with
 * pull-to-refresh and load-more. initData sends the page-1 request; onRefresh resets to page 1 and
 * onLoadMore steps mCurrentPage up, both reusing httpParamsEntity with this activity as the
 * callback. Each reply goes through serviceJsonData, which merges it into mListMap, turns
 * load-more on or off from the reply's page and count, and switches between the list and the empty
 * view. onRequestFail steps a failed load-more page back and stops both list indicators.
 */
package com.bradevik.syj.activites.game;

import android.os.Bundle;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.fragment.WalkthroughAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 攻略界面
 */
public class WalkthroughActivity extends BaseActivity  implements
        XListView.IXListViewListener {
    
    private XListView mXListView ;
    /**
     * Page to ask for next; the choice to clear or append uses the page the server returns, not
     * this field.
     */
    private int mCurrentPage ;
    private WalkthroughAdapter mAdapter;
    private List<Map<String, Object>> mListMap;
    private String gameId;
    private EmptyWidget mEmptyWidget;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions during setup are caught and dropped.
        try {
            setContentView(R.layout.walkthroughfragment);
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
        }
    }
 
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    protected void initView() {
        super.initView();
        mXListView = (XListView) findViewById(R.id.id_xListView);
        mEmptyWidget = (EmptyWidget)findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        super.initData();
        if( httpParamsEntity == null){
            httpParamsEntity = new HttpParamsEntity();
        }
        gameId = getIntent().getStringExtra("GAME_ID");
        mCurrentPage = 1;
        mListMap = new ArrayList<Map<String, Object>>();
        mAdapter = new WalkthroughAdapter(this, mListMap); 
        mXListView.setAdapter(mAdapter);
        // Load-more stays off until a reply shows more items than the pages received so far.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setAdapter(mAdapter);
    
        httpParamsEntity.setGameid(gameId);
        httpParamsEntity.setPage(mCurrentPage+"");
        // This size must match the 20 used in the more-pages check in serviceJsonData.
        httpParamsEntity.setPagesize("20");
        HttpRequest.requestHttpParams( httpParamsEntity, "game/guide", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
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
            JSONObject json = new JSONObject(result);
            List<Map<String, Object>> listMap = JsonConvertor.getList(result, "list");
            // A reply without "page" keeps page 0, so the list is not cleared and the new items
            // are appended.
            int page = 0;
            if(json.has("page")){
                 page = json.getInt("page");
            }
            int count = 0;
            if(json.has("count")){
                count = json.getInt("count");
            }
            // Page 1 comes from the first load or a refresh, so it replaces the list; later pages
            // append.
            if(page == 1){
                mListMap.clear();
            }
            mListMap.addAll(listMap);
            // Example: with count 45, page 2 gives 40 < 45, so load-more stays on and the footer
            // shows; page 3 gives 60 >= 45 and turns it off.
            if(page * 20 >= count){
                mXListView.setPullLoadEnable(false);
            }else{
                mXListView.setPullLoadEnable(true);
                mXListView.getmFooterView().show();
            }
            // The adapter only receives the list when it holds items; an empty list just shows the
            // empty view.
            if( mListMap.size() > 0 ){
                mAdapter.setmMapList(mListMap);
                displayEmpty(false);
            }else{
                displayEmpty(true);
            }
            // Both indicators are stopped, whichever gesture sent the request.
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRequestFail(String result, int status) {
        super.onRequestFail(result, status);
        // Only load-more moves the page past 1, so a failed load-more is stepped back.
        if(mCurrentPage > 1){
            mCurrentPage -= 1;
        }
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }
    
    /**
     * 切换列表与空数据视图的显示
     * @param showEmpty true 时显示空数据视图
     */
    private void displayEmpty(boolean showEmpty){
        if( showEmpty ){
            mXListView.setVisibility(View.GONE);
            mEmptyWidget.setVisibility(View.VISIBLE);
        }else{
            mXListView.setVisibility(View.VISIBLE);
            mEmptyWidget.setVisibility(View.GONE);
        }
       
    }
    
    @Override
    public void onRefresh() {
        // The reply's page 1 clears mListMap before the new items are added.
        mCurrentPage = 1;
        httpParamsEntity.setPage(mCurrentPage+"");
        HttpRequest.requestHttpParams( httpParamsEntity, "game/guide", this);
    }
    
    @Override
    public void onLoadMore() {
        // If this request fails, onRequestFail steps the page back, so the next load-more asks for
        // the same page again.
        mCurrentPage += 1;
        httpParamsEntity.setPage(mCurrentPage+"");
        HttpRequest.requestHttpParams( httpParamsEntity, "game/guide", this);
    }

    @Override
    public void onAutoRefresh() {  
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
