/*
 * Shows a paged list of player reviews for one game, with a header of star averages, a button to
 * rate the game (or to log in), and a bottom bar for replying to a review. onCreate finds the
 * views, reads the game ids from the launching intent and sets up the list. onResume then resets
 * to page one and sends the "comment" request through the shared httpParamsEntity, whose fields
 * stay set, so refresh and load-more change only the page. Each response goes through
 * onRequestSuccess to serviceJsonData, which fills the header, replaces or appends rows and turns
 * load-more on or off. A reply needs replayInfo to store the target review before submitReplay
 * posts it and reloads the list.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.PlayerEvaluateAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.AverageEvalueWidget;
import com.bradevik.syj.widget.ChatBottomBar;
import com.bradevik.syj.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayerEvaluateActivity extends BaseActivity implements XListView.IXListViewListener{
    
    private XListView mXListView;
    private String mGameVerId;
    private String mGameId;
    private String mGameName;
    private String mCurUnionId;
    private String mToken;
    /**
     * Page number last requested. onLoadMore increments it, onResume and onRefresh reset it to 1,
     * and onRequestFail rolls it back.
     */
    private int mCurrentPage;
    /**
     * Rows gathered across all loaded pages; the same list is handed to the adapter after each
     * response.
     */
    private List<Map<String, Object>> mMapList;
    private PlayerEvaluateAdapter mAdapter;
    private RelativeLayout mScoringLayout;
    private AverageEvalueWidget mEvalueWidget;
    private Map<String, Object> mAverageMap;
    private ChatBottomBar mChatBottomBar;
    /**
     * Review being answered, stored by replayInfo; submitReplay reads its "id", "uid" and
     * "union_id" entries.
     */
    private Map<String, Object> mReplayMap;
    private TextView mEvaluateB; //立即评价
    private TextView mEvaluateInfo;//评价信息
    /**
     * Passed on unchanged to GameEvaluationActivity when the rating area is clicked.
     */
    private String mPackageArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_evaluate_activity_view);
        // initView must run before initData, because initData adds the header and adapter to
        // mXListView.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to this screen, so the list restarts at page one and the token
            // is read again; after a login the evaluate button becomes visible and the rating
            // click opens GameEvaluationActivity.
            mCurrentPage=1;
            mToken = SharePreferenceUtil.getString(this, "data_tag","token_key");
            httpParamsEntity.setGame_ver_id(mGameVerId);
            httpParamsEntity.setGameid(mGameId);
            // Page size 20 must match the 20 used in serviceJsonData to decide whether more pages
            // exist.
            httpParamsEntity.setPagesize("20");
            httpParamsEntity.setPage(mCurrentPage+"");
            httpParamsEntity.setToken(mToken);
            httpParamsEntity.setUnionid(mCurUnionId);
            HttpRequest.requestHttpParams(httpParamsEntity, "comment", this);
            // An empty token hides the evaluate button and shows the login prompt; onClick checks
            // the same mToken to choose between login and rating.
            if(TextUtils.isEmpty(mToken)){
                mEvaluateB.setVisibility(View.GONE);
                mEvaluateInfo.setText(R.string.login);
            }else{
                mEvaluateB.setVisibility(View.VISIBLE);
                mEvaluateInfo.setText(R.string.scoringEvaluation);
            }           
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mXListView = (XListView) findViewById(R.id.id_xListView);
        mScoringLayout = (RelativeLayout) findViewById(R.id.id_scoringLayout);
        mChatBottomBar = (ChatBottomBar) findViewById(R.id.id_chatBottomBar);
        mEvaluateB  = (TextView) findViewById(R.id.id_evaluateB);
        mEvaluateInfo = (TextView) findViewById(R.id.id_evaluateInfo);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mLoadingBar == null) {
            mLoadingBar = new SYJLoading(this);
        }
        //请求json数据
        if(httpParamsEntity==null){
            httpParamsEntity=new HttpParamsEntity();
        }
        //获取传递过来的值
        Intent intent = getIntent();
        mGameVerId=intent.getStringExtra("gameVerId");
        mGameId=intent.getStringExtra("gameId");
        mGameName=intent.getStringExtra("gameName");
        mCurUnionId = intent.getStringExtra("unionId");
        mPackageArray = intent.getStringExtra("packageArray");
        mCurrentPage=1;
        mMapList=new ArrayList<Map<String,Object>>();
        //添加平均分
        mEvalueWidget = new AverageEvalueWidget(this);
        mXListView.addHeaderView(mEvalueWidget);
        
        // The adapter starts with no rows; serviceJsonData supplies mMapList through setmMapList.
        mAdapter=new PlayerEvaluateAdapter(PlayerEvaluateActivity.this, null);
        // Load-more stays off until a response shows that the count exceeds the rows loaded.
        mXListView.getmFooterView().hide();
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setAdapter(mAdapter);
        mLoadingBar.showProgressBar();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mScoringLayout.setOnClickListener(this);
        mXListView.setXListViewListener(this);
        mChatBottomBar.getmSendBtn().setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }
    
    @Override
    public void onRequestFail(String msg, int statusCode) {
        super.onRequestFail(msg, statusCode);
        // Undoes the increment from onLoadMore so a retry asks for the same page again. Page 1 is
        // never reduced, and both indicators stop so the list does not stay in a loading state.
        if(mCurrentPage>1){
            mCurrentPage--;
        }
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }
    
    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            //平均分
            if(jsonObj.has("star")){
                // The "star" object becomes mAverageMap, which setStarAverageInfo reads right
                // away.
                mAverageMap = JsonConvertor.getMap(jsonObj.getJSONObject("star").toString());
                setStarAverageInfo();
            }
            List<Map<String, Object>> listMap = JsonConvertor.getList(json,"list");
            // If "count" and "page" are missing, the defaults treat the reply as page one of a
            // single row, so the list is replaced and load-more is turned off.
            int count=1;
            int currentPage=1;
            if(jsonObj.has("count")){
                count = jsonObj.getInt("count");
            }
            if(jsonObj.has("page")){
                currentPage = jsonObj.getInt("page");
            }
            // The page reported by the server, not mCurrentPage, decides between replacing and
            // appending rows.
            if(currentPage<=1){
                mMapList.clear();
            }
            mMapList.addAll(listMap);
            //判断列表是否加载完
            if(count<=(currentPage*20)){
                mXListView.getmFooterView().hide();
                mXListView.setPullLoadEnable(false);
            }else{
                mXListView.getmFooterView().show();
                mXListView.setPullLoadEnable(true);
            }
            mAdapter.setmMapList(mMapList);
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        } catch (Exception e) {
            // A parse error is only logged; the stopLoadMore and stopRefresh calls above are then
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * 平均评分
     */
    private void setStarAverageInfo() {
        // At least one integer digit and exactly two decimals, e.g. 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("##0.00");
        // Each star share is treated as a fraction and scaled to a percentage. Example: 0.125
        // becomes 12.5, the bar progress is 12 after truncation, and the label reads "12.50%".
        float average_one = Util.getFloat(mAverageMap.get("average_one"))*100;
        float average_two = Util.getFloat(mAverageMap.get("average_two"))*100;
        float average_three = Util.getFloat(mAverageMap.get("average_three"))*100;
        float average_four = Util.getFloat(mAverageMap.get("average_four"))*100;
        float average_five = Util.getFloat(mAverageMap.get("average_five"))*100;
        float average_star = Util.getFloat(mAverageMap.get("average_star"));
        String average_fen = Util.getString(mAverageMap.get("average_fen"));
        mEvalueWidget.getmOneStar().getmStarBar().setProgress((int)average_one);
        mEvalueWidget.getmTwoStar().getmStarBar().setProgress((int)average_two);
        mEvalueWidget.getmThreeStar().getmStarBar().setProgress((int)average_three);
        mEvalueWidget.getmFourStar().getmStarBar().setProgress((int)average_four);
        mEvalueWidget.getmFiveStar().getmStarBar().setProgress((int)average_five);
        mEvalueWidget.getmOneStar().getmPercentage().setText(df.format(average_one)+"%");
        mEvalueWidget.getmTwoStar().getmPercentage().setText(df.format(average_two)+"%");
        mEvalueWidget.getmThreeStar().getmPercentage().setText(df.format(average_three)+"%");
        mEvalueWidget.getmFourStar().getmPercentage().setText(df.format(average_four)+"%");
        mEvalueWidget.getmFiveStar().getmPercentage().setText(df.format(average_five)+"%");
        mEvalueWidget.getmScore().setText(average_fen);
        
        // The rating is truncated, so an average of 4.7 shows 4 stars; the text score comes from
        // "average_fen" as sent.
        mEvalueWidget.getmAverageBar().setRating((int)average_star);
    }
    
    /**
     * 输入评论内容
     */
    public void replayInfo(Map<String, Object> map) {
        // Making the field focusable in touch mode and requesting focus lets the soft keyboard
        // open on the reply field straight away.
        mReplayMap = map;
        mChatBottomBar.setVisibility(View.VISIBLE);
        mChatBottomBar.getmSendEdit().setFocusable(true);
        mChatBottomBar.getmSendEdit().setFocusableInTouchMode(true);
        mChatBottomBar.getmSendEdit().requestFocus();
        Util.showSoftInput(this, mChatBottomBar.getmSendEdit());
        
    }
    
    /**
     * 隐藏评论栏
     */
    public void hideReplayWidget(){
        mChatBottomBar.setVisibility(View.GONE);
        // Clearing the text means the next reply starts empty.
        mChatBottomBar.getmSendEdit().setText("");
        Util.hideKeyboard(mChatBottomBar.getmSendEdit());
    }
    
    /**
     * 评论
     */
    private void submitReplay() {
        try {
            String reviewContent = null;
            if(mChatBottomBar!=null){
                reviewContent = mChatBottomBar.getmSendEdit().getText().toString();
            }
            // Empty text gives a toast and no request is sent.
            if(TextUtils.isEmpty(reviewContent)){
                Util.showTextToast(PlayerEvaluateActivity.this, getString(R.string.putReviewContent));
                return;
            }
            // The reply goes to the stored review: its id, its author uid as ruid, and its own
            // union_id rather than mCurUnionId. The token is read fresh from preferences.
            String replayId = Util.getString(mReplayMap.get("id"));
            String replayUid = Util.getString(mReplayMap.get("uid"));
            String token = SharePreferenceUtil.getString(PlayerEvaluateActivity.this, "data_tag","token_key");
            String unionId = Util.getString(mReplayMap.get("union_id"));
            // A separate entity keeps the page and page-size fields of the shared httpParamsEntity
            // unchanged.
            final HttpParamsEntity http = new HttpParamsEntity();
            http.setGameid(mGameId);
            http.setUnionid(unionId);
            http.setToken(token);
            http.setId(replayId);
            http.setRuid(replayUid);
            http.setContent(reviewContent);
            HttpRequest.requestHttpParams(http, "comment/comment_add_post", new HttpRequestCallback() {
                @Override
                public void onRequestFail(String msg, int statusCode) {
                    Util.showTextToast(getApplicationContext(), msg);
                }
                @Override
                public void onRequestSuccess(String json) {
                    // On success the list reloads from page one to show the new reply, then the
                    // bar closes and the keyboard hides.
                    onRefresh();
                    hideReplayWidget();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId=v.getId();
        switch (viewId) {
            case R.id.id_scoringLayout:
                // mToken is the value read in the last onResume.
                if(TextUtils.isEmpty(mToken)){
                    startActivity(new Intent(PlayerEvaluateActivity.this,UserLoginActivity.class));
                }else{
                    Intent intent=new Intent(PlayerEvaluateActivity.this,GameEvaluationActivity.class);
                    intent.putExtra("gameName", mGameName);
                    intent.putExtra("gameId", mGameId);
                    intent.putExtra("gameVerId", mGameVerId);
                    intent.putExtra("unionId", mCurUnionId);
                    intent.putExtra("packageArray", mPackageArray);
                    startActivity(intent);
                }
                break;
            case R.id.id_send:
                submitReplay();
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so the restored ids are in place before the
        // first request is built.
        mGameVerId = savedInstanceState.getString("gameVerId");
        mGameId = savedInstanceState.getString("gameId");
        mGameName = savedInstanceState.getString("gameName");
        mCurUnionId = savedInstanceState.getString("unionId");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gameVerId",mGameVerId);
        outState.putString("gameId",mGameId );
        outState.putString("gameName", mGameName);
        outState.putString("unionId", mCurUnionId);
    }

    @Override
    public void onRefresh() {
        // Clears the adapter's zan map, then reloads page one; the other request fields keep their
        // values from onResume.
        mAdapter.clearZanMap();
        mCurrentPage = 1;
        httpParamsEntity.setPage(mCurrentPage+"");
        HttpRequest.requestHttpParams(httpParamsEntity, "comment", this);
    }

    @Override
    public void onLoadMore() {
        // The page is increased before sending; onRequestFail lowers it again if the request
        // fails.
        mCurrentPage++;
        httpParamsEntity.setPage(mCurrentPage+"");
        HttpRequest.requestHttpParams(httpParamsEntity, "comment", this);
    }

    @Override
    public void onAutoRefresh() {
        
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
