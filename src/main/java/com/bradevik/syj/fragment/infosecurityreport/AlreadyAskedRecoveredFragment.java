/*
 * Shows one category of submitted reports as a paged list with pull-to-refresh. The category comes
 * from the TYPE argument set by getInstance and is sent with every page request. onRefresh asks
 * for page 1, and onLoadMore asks for the next page until mLastPage is reached. Each JSON reply is
 * handed to the UI thread, where serviceJsonData either replaces the rows (on page 1) or appends
 * them. It then pushes the list to the adapter, shows the empty-state widget when there are no
 * rows, and stops both swipe indicators.
 */
package com.bradevik.syj.fragment.infosecurityreport;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.OkHttpUtil;
import com.bradevik.syj.tool.Tools;
import com.velsavan.widgets.NoDataWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlreadyAskedRecoveredFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener {
    /**
     * The category sent as the type parameter: a string holding arg + 1.
     */
    private String mType;
    protected NoDataWidget mNoDataWidget;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    /**
     * The page last requested. onLoadMore raises it, and onRefresh or a page-1 reply resets it to
     * 1.
     */
    private int mCurrentPage;
    /**
     * The total page count from the latest reply's last_page. onLoadMore stops once mCurrentPage
     * reaches it.
     */
    private int mLastPage;
    /**
     * Rows from all pages loaded so far. This same list object is handed to the adapter.
     */
    private List<Map<String, Object>> mMapList;
    private AlreadyAskedAdapter mAlreadyAskedAdapter;
    public static BaseFragment getInstance(int arg) {
        Bundle args = new Bundle();
        // The category is arg shifted by one: arg 0 stores "1", and arg 2 stores "3".
        int position = arg + 1;
        args.putString("TYPE", "" + position);
        BaseFragment fragment = new AlreadyAskedRecoveredFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If no arguments were set, getArguments returns null. The exception is then logged
            // and mType stays null.
            mType = getArguments().getString("TYPE");
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Inflates the layout and initializes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            View rootView = inflater.inflate(getResourceId(), container, false);
            initial(rootView);
            return rootView;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return null;
    }

    private void initial(View rootView) {
        try {
            //1.初始化控件
            initView(rootView);
            //2.初始化数据
            initData();
            //3.初始化事件事件
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mSwipeToLoadLayout = rootView.findViewById(R.id.id_swipeToLoadLayout);
        mRecyclerView = rootView.findViewById(R.id.swipe_target);
        mNoDataWidget = rootView.findViewById(R.id.id_noDataWidget);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Both counters start at 1, so onLoadMore asks for nothing more until the first reply
            // sets mLastPage.
            mCurrentPage = 1;
            mLastPage = 1;

            //请求数据
            requestDo(mCurrentPage);

            mMapList = new ArrayList<>();
            //初始化列表
            mAlreadyAskedAdapter = new AlreadyAskedAdapter(getActivity());
            //布局管理对象
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            //动画器
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            //设置适配器
            mRecyclerView.setAdapter(mAlreadyAskedAdapter);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            //设置包裹的列表刷新等控件监听
            mSwipeToLoadLayout.setOnRefreshListener(this);
            mSwipeToLoadLayout.setOnLoadMoreListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * The type argument is the page number. Each request posts the category, that page and a fixed
     * platform value of "2", with this fragment as the callback.
     */
    private void requestDo(int type) {
        try {
            Map<String, String> postMap = new HashMap<>();
            postMap.put("type", mType);
            postMap.put("page", type + "");
            postMap.put("platform", "2");
            OkHttpUtil.getInstance().postHttp("https://report.example/api/book/index", postMap, this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(final String json) {
        super.onRequestSuccess(json);
        try {
            // Parsing and view updates are posted to the UI thread. If the fragment is detached,
            // getActivity returns null, and the failure is only logged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serviceJsonData(json);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (!Tools.getInstance().isEmpty(json)) {
                // Any non-empty reply hides the empty-state widget. It is shown again below if
                // there are still no rows.
                mNoDataWidget.setVisibility(View.GONE);
                Map<String, Object> dataMap = JsonConvertor.getMap(json);
                List<Map<String, Object>> listMap = JsonConvertor.getList(json, "data");

                Tools tools = Tools.getInstance();
                //当前页
                int currentPage = tools.getInt(dataMap.get("current_page"));
                //总页数
                mLastPage = tools.getInt(dataMap.get("last_page"));

                // A page-1 reply, whether from onRefresh or the first load, drops the old rows and
                // resets the counter, while later pages are appended. For example, with last_page
                // 3, page 1 gives rows A and page 2 appends rows B; a new refresh then leaves only
                // page 1's rows.
                if (currentPage == 1) {
                    mCurrentPage = 1;
                    mMapList.clear();
                }

                //更新列表的数据
                mMapList.addAll(listMap);

                // The adapter is updated when the list has rows or when page 1 replaced the rows.
                if (mMapList.size() > 0 || currentPage == 1) {
                    mAlreadyAskedAdapter.setmListMap(mMapList);
                }
            }

            // This check runs even for an empty reply, so a blank response on the first load still
            // shows the widget. Clicking the widget runs onRefresh.
            if (mMapList.size() == 0) {
                mNoDataWidget.setVisibility(View.VISIBLE);
                mNoDataWidget.setNodateOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefresh();
                    }
                });
            }

            //变更状态
            mSwipeToLoadLayout.setRefreshing(false);
            mSwipeToLoadLayout.setLoadingMore(false);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    protected int getResourceId() {
        return R.layout.fragment_already_asked_recovered;
    }

    @Override
    public void onLoadMore() {
        // For example, with mLastPage 3, pulling up at pages 1 and 2 requests pages 2 and 3. At
        // page 3, the indicator is stopped and a bottom-reached toast is shown instead.
        if (mCurrentPage < mLastPage) {
            mCurrentPage++;
            //请求数据
            requestDo(mCurrentPage);
        } else {
            //修改状态
            mSwipeToLoadLayout.setLoadingMore(false);
            //弹出提示
            Tools.getInstance().myToast(getActivity(), "已经到底部了", true);
        }

    }

    @Override
    public void onRefresh() {
        // Only the counter is reset here. The old rows stay until the page-1 reply clears them.
        mCurrentPage = 1;
        //请求数据
        requestDo(mCurrentPage);
    }
}
