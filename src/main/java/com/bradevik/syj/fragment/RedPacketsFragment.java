/*
 * Shows a paged list of packets in an XListView, starting from a JSON string handed in through
 * instance() and loading further pages from the "gamebonus" endpoint. instance stores the string
 * in the arguments, onCreate reads it back, and initData feeds it through onRequestSuccess as if
 * it were the first page. Each load-more raises mPage and requests that page. onRequestSuccess
 * appends the rows and turns off load-more once page * 20 reaches the total count, while failures
 * roll mPage back.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.SpecialPacketsActivity;
import com.bradevik.syj.adapter.SpecialPacketsAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：包包类型fragment
 */
public class RedPacketsFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView mListview;
    private String mRedJson;
    private EmptyWidget mEmptyWidget;
    private SpecialPacketsAdapter mAdapter;
    private List<Map<String, Object>> mListMap;
    /**
     * One-based number of the page last requested.
     */
    private int mPage;

    /**
     * Creates the fragment with the initial JSON in its arguments so it is still available when
     * the framework recreates the fragment.
     */
    public static RedPacketsFragment instance(String json){
        RedPacketsFragment packetsFragment = new RedPacketsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("JSON", json);
        packetsFragment.setArguments(bundle);
        return packetsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            mRedJson = bundle.getString("JSON");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.redpackets_fragment_view, container, false);
        initView(layout);
        initData();
        initEvent();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mListview = (XListView) view.findViewById(R.id.id_Listview);
        mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        super.initData();
        if (httpParamsEntity == null){
            httpParamsEntity = new HttpParamsEntity();
        }
        mPage = 1;
        mListMap = new ArrayList<>();
        mAdapter = new SpecialPacketsAdapter(getActivity(), mListMap);
        mListview.setPullLoadEnable(true);
        // Only loading more is supported; onRefresh and onAutoRefresh do nothing.
        mListview.setPullRefreshEnable(false);
        mListview.setAdapter(mAdapter);
        String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
        httpParamsEntity.setToken(token);
        // The page size of 20 must match the 20 used in onRequestSuccess to detect the last page.
        httpParamsEntity.setPagesize("20");
        // Renders the passed JSON as page 1; if it is null or malformed, the catch block leaves
        // mPage at 1.
        onRequestSuccess(mRedJson);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item taps only notify the host when it is a SpecialPacketsActivity.
                if (getActivity() != null && getActivity() instanceof SpecialPacketsActivity){
                    ((SpecialPacketsActivity)(getActivity())).setCurrentItemPosition();
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(String responseString) {
        super.onRequestSuccess(responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            List<Map<String, Object>> list = JsonConvertor.getList(responseString, "list");
            int page = 0;
            int count = 0;
            if (jsonObject.has("page")){
                page = jsonObject.getInt("page");
            }
            if (jsonObject.has("count")){
                count = jsonObject.getInt("count");
            }
            // Rows are appended rather than replaced, so each page extends the list.
            mListMap.addAll(list);
            if (mListMap.size() > 0){
                mAdapter.setmMaplist(mListMap);
                displayEmpty(false);
            }else{
                displayEmpty(true);
            }
            // With count 45, page 2 gives 40 < 45 and keeps loading, while page 3 gives 60 >= 45
            // and disables it; when both fields are missing, 0 >= 0 disables it at once.
            if ((page) * 20 >= count){
                mListview.setPullLoadEnable(false);
            }
            mListview.stopLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
            // Rolls back the page so the next load-more asks for the same page again.
            if (mPage > 1){
                mPage--;
            }
            mListview.stopLoadMore();
        }
    }

    @Override
    public void onRequestFail(String msg, int errCode) {
        super.onRequestFail(msg, errCode);
        // Rolls the page back so the next load-more requests it again.
        mPage--;
        mListview.stopLoadMore();
    }

    /**
     * 控制empty布局
     * @param isDisplay 是否显示空布局
     */
    private void displayEmpty(boolean isDisplay){
        if (isDisplay){
            mListview.setVisibility(View.GONE);
            mEmptyWidget.setVisibility(View.VISIBLE);
        }else{
            mListview.setVisibility(View.VISIBLE);
            mEmptyWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending; the success and failure handlers decrement it when the page
        // is not loaded.
        mPage++;
        httpParamsEntity.setPage("" + mPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "gamebonus", this);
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
