/*
 * Shows a paged chat with the helper account and lets the user send it messages. onCreate finds
 * the views, then initData cancels the launching notification, requests page 1 of history from
 * message/helper_list and shows a loading bar. Pulling the list down calls onRefresh for the next
 * page. Both history requests report to this activity's onRequestSuccess, which puts older
 * messages in front of the shared mMapList. Sending appends the user's message at once, posts it
 * to message/helper_say and appends the server's reply from a separate callback.
 */
package com.bradevik.syj.activites;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.LittleHeplerAdapter;
import com.bradevik.syj.emojiface.EmojiParser;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.ChatBottomBar;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小助手
 */

public class LittleHelperActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private ChatBottomBar mBottomBar;
    private XListView mListView;

    /**
     * Last history page requested; starts at 1, goes up on each pull-to-refresh and down again
     * when a request fails.
     */
    private int mCurrentPage;
    /**
     * Page size sent with every history request, kept as a string to match setPagesize.
     */
    private final String chatPageSize = "10";
    private String mToken;

    private LittleHeplerAdapter mAdapter;
    /**
     * Messages in display order, oldest first: older pages are inserted at the front, sent and
     * received messages are appended at the end. The adapter is handed this same list.
     */
    private List<Map<String, Object>> mMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.littlehelper_main_view);
        // initView has to run first, since initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        mBottomBar = (ChatBottomBar) findViewById(R.id.id_chatBottomBar);
        mListView = (XListView) findViewById(R.id.id_xListView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request entity and loading bar are inherited fields; they are created here only if
        // the base class has not already done so.
        if (httpParamsEntity == null) {
            httpParamsEntity = new HttpParamsEntity();
        }
        if (mLoadingBar == null) {
            mLoadingBar = new SYJLoading(this);
        }

        // Without the extra the id defaults to 0, so the notification with id 0 is cancelled.
        int notifyId = getIntent().getIntExtra("notifyId", 0);
        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nManager.cancel(notifyId);

        mCurrentPage = 1;
        mMapList = new ArrayList<Map<String, Object>>();
        mAdapter = new LittleHeplerAdapter(this, mMapList);
        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshEnable(true);

        // The token is read once and reused by onRefresh and sendInfomation; httpParamsEntity
        // keeps token and page size, so onRefresh only has to change the page.
        mToken = SharePreferenceUtil.getString(this, "data_tag", "token_key");
        httpParamsEntity.setToken(mToken);
        httpParamsEntity.setPage("" + mCurrentPage);
        httpParamsEntity.setPagesize(chatPageSize);
        HttpRequest.requestHttpParams(httpParamsEntity,
                "message/helper_list", this);
        mLoadingBar.showProgressBar();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setXListViewListener(this);
        mListView.setOnTouchListener(new ScrollViewTouch());
        // The send button and a tap on the text box both go to onClick below.
        mBottomBar.getmSendBtn().setOnClickListener(this);
        mBottomBar.getmSendEdit().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_send:
                sendInfomation();
                break;
            case R.id.id_sendEidt:
                // A tap on the input box schedules a scroll to the bottom 200 ms later through the
                // handler.
                handler.sendMessageDelayed(handler.obtainMessage(), 200);
                break;
            default:
                break;
        }
    }

    /**
     * Every message this handler receives, whatever its content, just triggers setListOffet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setListOffet();
        }
    };

    private void setListOffet() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Puts the row whose index equals the message count at the top of the list;
                    // any exception here is printed and ignored.
                    mListView.setSelectionFromTop(mMapList.size(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        if (mLoadingBar != null)
            mLoadingBar.dismiss();
        try {
            List<Map<String, Object>> tList = JsonConvertor.getList(result,
                    "list");
            // Older messages go in front. Selecting tList.size() then keeps the previous top
            // message in view: with 10 new rows, the old first row is now at index 10.
            mMapList.addAll(0, tList);
            mAdapter.setmMapList(mMapList);
            mListView.setSelection(tList.size());
            mListView.stopRefresh();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The refresh indicator is stopped on a parse failure too, so it does not stay
            // visible.
            mListView.stopRefresh();
        }
    }

    @Override
    public void onRequestFail(String errorMessage, int statusCode) {
        super.onRequestFail(errorMessage, statusCode);
        mListView.stopRefresh();
        // Undoes the increment from onRefresh so the next pull asks for the same page: a failed
        // request for page 3 leaves mCurrentPage at 2. Page 1 is never lowered.
        if (mCurrentPage > 1)
            mCurrentPage--;
    }

    @Override
    protected void serviceJsonData(String jsonStr) {
        super.serviceJsonData(jsonStr);
    }

    /**
     * 把输入的信息发送到服务器
     */
    private void sendInfomation() {
        if (mBottomBar.getmSendEdit() == null
                || mBottomBar.getmSendEdit().getText() == null)
            return;
        String content = mBottomBar.getmSendEdit().getText().toString();
        try {
            // If emoji parsing throws, the raw text is sent unchanged.
            content = EmojiParser.getInstance(this).parseEmoji(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Input that is empty, or empty after parsing, sends nothing and leaves the box as it is.
        if (TextUtils.isEmpty(content))
            return;
        mBottomBar.getmSendEdit().setText("");

        String user_id = SharePreferenceUtil.getString(this, "data_tag", "UID");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from_uid", user_id);
        map.put("content", content);
        // The message is shown at once with a timestamp in seconds, before the server answers, and
        // it stays in the list even if the send fails.
        map.put("send_time", System.currentTimeMillis() / 1000);
        mMapList.add(map);
        mAdapter.setmMapList(mMapList);
        mListView.setSelection(mMapList.size());

        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setTo_uid("1");
        entity.setToken(mToken);
        entity.setContent(content);
        HttpRequest.requestHttpParams(entity,
                "message/helper_say", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String result) {
                        // The whole response is read as one reply message and appended after the
                        // user's message.
                        Map<String, Object> reply = JsonConvertor
                                .getMap(result);
                        mMapList.add(reply);
                        mAdapter.setmMapList(mMapList);
                        mListView.setSelection(mMapList.size());
                    }

                    @Override
                    public void onRequestFail(String errorMessage, int statusCode) {
                        // A failure only shows a toast; nothing is removed from the list.
                        Util.showTextToast(getApplicationContext(), errorMessage);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pre-increments, so the first pull after the initial load asks for page 2.
        httpParamsEntity.setPage("" + (++mCurrentPage));
        HttpRequest.requestHttpParams(httpParamsEntity,
                "message/helper_list", this);
    }

    @Override
    public void onAutoRefresh() {

    }

    @Override
    public void onLoadMore() {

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

    private String getEmojiStringByUnicode(int unicode) {
        // Builds a string from a Unicode code point; code points above U+FFFF become a surrogate
        // pair, e.g. 0x1F600 gives a string of length 2.
        return new String(Character.toChars(unicode));
    }

    /**
     * Hides the soft keyboard when the list is touched while the keyboard is showing.
     */
    private class ScrollViewTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (Util.hideOrShowSoftInput(LittleHelperActivity.this)) {
                Util.hideSoftInputFromWindow(LittleHelperActivity.this,
                        mBottomBar.getmSendEdit());
            }
            // Returning false leaves the touch to the list, so scrolling and pull-to-refresh still
            // work.
            return false;
        }
    }

}
