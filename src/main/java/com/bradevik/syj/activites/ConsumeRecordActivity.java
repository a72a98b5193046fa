/*
 * Shows the signed-in user's consumption records in a pull-to-refresh list. initData reads the
 * saved token and sends the first request, onRefresh repeats it, and onLoadMore asks for the next
 * page of PAGESIZE rows. Refresh replies arrive on mHandler, which replaces the whole list through
 * parseJson. Load-more replies arrive on moreRecordHandler, which appends to recordList. mPage is
 * raised before each load-more request and lowered again when that reply fails, so a retry asks
 * for the same page.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.ConsumeRecordAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录页面
 */
public class ConsumeRecordActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView myListview;
    private ConsumeRecordAdapter adapter;
    /**
     * Page last requested; it is set to 1 on refresh, so the next load-more asks for page 2.
     */
    private int mPage = 1;
    private final static int PAGESIZE = 10;
    private String token;
    private LinearLayout defaultBg;
    /**
     * Backing list for the adapter; parseJson replaces the reference and moreRecordHandler appends
     * to whatever list it then holds.
     */
    private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();

    private EmptyWidget mEmptyWidget;

    /**
     * Handles refresh and first-load replies: it dismisses the loading dialog, hands the text to
     * parseJson and ends the pull-to-refresh animation in finally, even when parsing throws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }

            try {
                String result = null;
                if (msg != null && msg.obj != null) {
                    result = msg.obj.toString();
                    parseJson(result);
                }
            } catch (JWException e) {
                e.printStackTrace();
            } finally {
                myListview.stopRefresh();
            }
        }
    };

    /**
     * Handles load-more replies. A message with no obj leaves object null, so object.get throws
     * and the outer catch rolls mPage back just as it does for a parse failure.
     */
    private Handler moreRecordHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg==null) {
                return;
            }
            try {
                String jsonStr=null;
                JSONObject object=null;
                List<Map<String, Object>> more=null;
                if (msg.obj!=null) {
                    object=new JSONObject(msg.obj.toString());
                }

                try {
                    jsonStr = Util.getString(object.get("data"));
                    more=JsonConvertor.getList(jsonStr, "list");
                    if (mPage== 1) {
                        if (null != recordList) {
                            recordList.clear();
                        }
                    }
                    // The null check covers a null list stored by parseJson; the adapter is then
                    // given the list as it stands.
                    if (recordList!=null) {
                        recordList.addAll(more);
                    }
                    adapter.setRecordList(recordList);
                    myListview.stopLoadMore();
                } catch (JSONException e) {

                    e.printStackTrace();
                    myListview.stopLoadMore();
                    // Undo the ++mPage from onLoadMore so the next pull retries the same page;
                    // mPage never drops below 1.
                    if (mPage > 1) {
                        mPage--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                myListview.stopLoadMore();
                if (mPage > 1) {
                    mPage--;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        defaultBg = (LinearLayout) findViewById(R.id.default_bg);
        myListview = (XListView) findViewById(R.id.myListview);

        mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        super.initData();

        // mLoadingBar is inherited; it is only created here if nothing has set it yet.
        if (null == mLoadingBar) {
            mLoadingBar = new SYJLoading(this);
        }

        token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
        myListview.setPullLoadEnable(true);
        myListview.setPullRefreshEnable(true);
        adapter = new ConsumeRecordAdapter(this);
        myListview.setAdapter(adapter);
        // Without a network only the default background is shown and no request goes out, so the
        // list stays empty.
        if (Util.isHasNetWork(ConsumeRecordActivity.this)) {
            mLoadingBar.showProgressBar();
            // The first load passes 0 for the last three arguments, as onRefresh does; only
            // onLoadMore sends a page number and size.
            HttpRequest.getRequestGetCoin(mHandler, "userbank/consumelist", token, 0, 0, 0);
        } else {
            defaultBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        myListview.setXListViewListener(this);
    }

    /**
     * Reads the "list" array inside the "data" value into recordList. A non-empty list is shown.
     * An empty or null list switches to the empty widget, and so does a reply with no "data" key,
     * where jsonStr stays "". Malformed JSON is rethrown as JWException, which mHandler catches.
     */
    private void parseJson(String result) throws JWException {
        try {
            JSONObject object = new JSONObject(result);
            String jsonStr = "";
            if (object.has("data")) {
                jsonStr = Util.getString(object.get("data"));
            }
            recordList = JsonConvertor.getList(jsonStr, "list");
            if (recordList != null && recordList.size() > 0) {
                adapter.setRecordList(recordList);
                isDiaplayEmpty(false);
            } else {
                isDiaplayEmpty(true);
            }
            myListview.stopRefresh();
        } catch (JSONException e) {
            throw new JWException("JSON parse exception!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Reset paging so that later load-more calls continue from page 2.
        mPage = 1;
        HttpRequest.getRequestGetCoin(mHandler, "userbank/consumelist", token, 0, 0, 0);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: with mPage at 1 this requests page 2 and leaves mPage at 2 while the
        // reply is pending.
        HttpRequest.getRequestGetCoin(moreRecordHandler, "userbank/consumelist", token, 0, ++mPage, PAGESIZE);
    }

    /**
     * Swaps the list and the empty widget, so exactly one of them is visible after each call.
     */
    private void isDiaplayEmpty(boolean isDiaplay) {
        if (isDiaplay) {
            mEmptyWidget.setVisibility(View.VISIBLE);
            myListview.setVisibility(View.GONE);
        } else {
            mEmptyWidget.setVisibility(View.GONE);
            myListview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAutoRefresh() {

    }
}
