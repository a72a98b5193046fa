/*
 * Lists updates for the games installed on the device. initData collects the installed packages
 * from Util.getInstall and sends their names, version names and version codes to
 * "game/gameupdate", 20 rows per page. These go as three parallel comma-separated strings. Replies
 * arrive in serviceJsonData, which replaces or extends mMapList depending on the page the server
 * reports, toggles the empty widget, and enables load-more only while more rows remain. onRefresh
 * and onLoadMore reuse the same httpParamsEntity and change just its page.
 */
package com.bradevik.syj.activites;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.DownloadManagerAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.widget.EmptyWidget;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 下载游戏
 */
public class DownloadManagerActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView mListView;

    private DownloadManagerAdapter mAdapter;

    private List<PackageInfo> mInfoList;

    private List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();

    /**
     * Page last requested; it is raised before each load-more request and lowered again by
     * onRequestFail.
     */
    private int mPage = 1;

    private EmptyWidget mEmptyWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_activity);
        // Any exception during setup is swallowed, so the activity still opens even if the views
        // or the request could not be set up.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (XListView) findViewById(R.id.id_listView);
        mEmptyWidget = (EmptyWidget) findViewById(R.id.id_emptyWidget);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new DownloadManagerAdapter(this, mMapList);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mAdapter);
        mInfoList = Util.getInstall(this);
        // With no installed packages no request is sent, and the list keeps the empty contents the
        // adapter was created with.
        if (mInfoList != null && mInfoList.size() > 0) {
            StringBuffer packageName = new StringBuffer();
            StringBuffer version_name = new StringBuffer();
            StringBuffer version_code = new StringBuffer();
            // Entries stay aligned by position. Two packages a (versionName 1.0, code 3) and b
            // (2.1, 7) give "a,b", "1.0,2.1" and "3,7". A null versionName is appended as the text
            // "null", which keeps the positions in step.
            for (PackageInfo info : mInfoList) {
                packageName.append(info.packageName);
                version_name.append(info.versionName);
                version_code.append(info.versionCode);
                packageName.append(",");
                version_name.append(",");
                version_code.append(",");
            }
            // Drop the trailing comma the loop leaves on each string.
            if (packageName.length() > 0) {
                packageName.deleteCharAt(packageName.length() - 1);
            }
            if (version_name.length() > 0) {
                version_name.deleteCharAt(version_name.length() - 1);
            }
            if (version_code.length() > 0) {
                version_code.deleteCharAt(version_code.length() - 1);
            }
            mLoadingBar.showProgressBar();
            httpParamsEntity.setPage("" + mPage);
            httpParamsEntity.setPagesize("" + 20);
            httpParamsEntity.setPackageName(packageName.toString());
            httpParamsEntity.setVersionName(version_name.toString());
            httpParamsEntity.setVersionCode(version_code.toString());
            HttpRequest.requestHttpParams(httpParamsEntity, "game/gameupdate", this);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setXListViewListener(this);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        serviceJsonData(result);
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            JSONObject object = new JSONObject(jsonData);
            // The "list" array is read from the top level of the reply, not from a "data" object.
            List<Map<String, Object>> list = JsonConvertor.getList(jsonData, "list");
            // A missing "page" key makes getInt throw, so the whole reply is dropped and only the
            // spinners stop.
            int page = Util.getInt(object.getInt("page"));
            int count = 0;
            if (object.has("count")) {
                count = object.getInt("count");
            }
            // The page comes from the server's reply, so a page-1 reply clears the old rows even
            // when it answers a load-more.
            if (page == 1) {
                mMapList.clear();
            }
            if (list != null) {
                mMapList.addAll(list);
                mAdapter.setmMapList(mMapList);
            }
            if (mMapList != null && mMapList.size() > 0) {
                isDiaplayEmpty(false);
            } else {
                isDiaplayEmpty(true);
            }
            // Load-more stays on only while count exceeds the rows asked for so far. With count
            // 45, page 2 covers 40 rows and keeps it on, and page 3 covers 60 and turns it off. A
            // missing count is taken as 0 and turns it off.
            if (count <= mPage * 20) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } catch (Exception e) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onRequestFail(String err, int errorCode) {
        super.onRequestFail(err, errorCode);
        // Undo the increment from onLoadMore so the next pull asks for the same page again.
        if (mPage > 1) {
            mPage--;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void isDiaplayEmpty(boolean isDiaplay) {
        if (isDiaplay) {
            mEmptyWidget.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyWidget.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onAutoRefresh() {
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        httpParamsEntity.setPage("" + mPage);
        HttpRequest.requestHttpParams(httpParamsEntity, "game/gameupdate", this);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this requests page 2, and every other field set in initData
        // is sent again unchanged.
        httpParamsEntity.setPage("" + (++mPage));
        HttpRequest.requestHttpParams(httpParamsEntity, "game/gameupdate", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
