/*
 * Shows one game's gift packs in a list, fetched as a single page of up to 50 entries for the game
 * id and version id. instance stores the arguments, and onCreate reads them back. onCreateView
 * then runs initView, initData and initEvent in that order, because initData needs the views
 * initView finds. Two tab views switch between the "gift/" and "gift/havegift/" requests, which
 * share one parameter object. onRequestSuccess parses each result and picks the adapter by the tab
 * flag that was set last.
 */
package com.bradevik.syj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameGiftAdapter;
import com.bradevik.syj.adapter.GiftAdapter;
import com.bradevik.syj.parallaxviewpager.ListViewFragment;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.EmptyWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameGiftFragment extends ListViewFragment {

    private int gameId;
    private String gameName;
    private int gameVerId;
    private GameGiftAdapter adapter;

    /**
     * When arguments exist, onCreate overwrites this from them, so a value set earlier is lost.
     * initData copies it into the request parameters.
     */
    public void setGameVerId(int gameVerId){
        this.gameVerId = gameVerId;
    }

    // 所有礼包数据
    private List<Map<String, Object>> allGiftList = new ArrayList<Map<String, Object>>();

    /**
     * The two tab views; their selected state marks which request was sent last.
     */
    private TextView mNoReceive;
    /** 是否是已领取 */
    private boolean mIsReceive;
    private TextView mAlreadyReceive;
    /**
     * Serves the received tab, while adapter serves the other one; parseJson swaps which one is
     * attached.
     */
    private GiftAdapter mGiftAdapter;

    /** 当前页码*/
    private int mPage = 1;
    /**
     * mPage stays 1 in this class, so each request asks for the first page of up to 50 gifts.
     */
    private static final int PAGESIZE = 50;

    private View view;
    private EmptyWidget mEmptyWidget;

    /**
     * The bundle keys here must match the ones onCreate reads.
     */
    public static GameGiftFragment instance(int gameid, String gamename, int gameverid, int position){
    	
    	GameGiftFragment fragment = new GameGiftFragment();
        Bundle args = new Bundle();
    	args.putInt("gameId", gameid);
    	args.putString("gameName", gamename);
    	args.putInt("gameVerId", gameverid);
    	args.putInt("position", position);
        fragment.setArguments(args);
       
        return fragment;
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
        	gameId = args.getInt("gameId");
        	gameName = args.getString("gameName");
        	gameVerId = args.getInt("gameVerId");
        	// mPosition is inherited and filled from the same bundle.
        	mPosition = args.getInt("position");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Kept in a field because initView finds its child views through it.
		view = inflater.inflate(R.layout.fragment_game_gift,container, false);
		initView(inflater);
		initData();
		initEvent();
		return view;
	}
	
    protected void initView(LayoutInflater inflater) {
        mListView = (ListView) view.findViewById(R.id.myListview);
        mEmptyWidget = (EmptyWidget)view.findViewById(R.id.id_emptyWidget);
        mNoReceive = (TextView)view.findViewById(R.id.id_noReceive);
        mAlreadyReceive = (TextView)view.findViewById(R.id.id_alreadyReceive);
    }

	@Override
	protected void initData() {
		super.initData();
		// A new parameter object is made only when the base class has not already supplied one.
		if(null == httpParamsEntity){
			httpParamsEntity = new HttpParamsEntity();
		}
		
		// The not-received adapter is attached at once, before any data arrives, so the list has
		// an adapter from the start.
		adapter = new GameGiftAdapter(getActivity());
		mListView.setAdapter(adapter);
		mGiftAdapter = new GiftAdapter(getActivity());
		// The stored token stays in the shared parameter object, so both tab requests send it.
		String token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
	    httpParamsEntity.setToken(token);
	    httpParamsEntity.setPage(""+mPage);
        httpParamsEntity.setPagesize(""+PAGESIZE);
	    httpParamsEntity.setGameid(String.valueOf(gameId));
	    httpParamsEntity.setGame_ver_id(String.valueOf(gameVerId));
	    HttpRequest.requestHttpParams(httpParamsEntity, "gift/", this);
		// Matches the "gift/" request just sent and mIsReceive's default of false.
		mNoReceive.setSelected(true);
	}
	
	@Override
	protected void initEvent() {
		setListViewOnScrollListener();
    	mNoReceive.setOnClickListener(this);
    	mAlreadyReceive.setOnClickListener(this);
	}
	
	/**
	 * Replaces allGiftList with the response's "list". mIsReceive chooses which adapter shows it.
	 * A missing or empty list shows the empty widget and removes the adapter from the list. Any
	 * failure is rethrown as JWException.
	 */
	private void parseJson(String result) throws JWException {
        try {
            // The list can be null, which the check below treats like an empty response.
            allGiftList = JsonConvertor.getList(result, "list");
            // 更新礼包信息
            if(allGiftList != null && allGiftList.size() > 0){
                // 更新礼包列表
                if(mIsReceive){
                    mGiftAdapter.setGiftList(allGiftList);
                    mListView.setAdapter(mGiftAdapter);
                } else {
                    adapter.setGiftList(allGiftList);
                    adapter.setGameName(gameName);
                    mListView.setAdapter(adapter);
                }
                mEmptyWidget.setVisibility(View.GONE);
            } else {
            	// Removing the adapter keeps the other tab's stale rows from staying on screen.
            	mListView.setAdapter(null);
            	mEmptyWidget.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Only a fixed message is kept; the original cause is not attached.
            throw new JWException("JSON parse exception!");
        }
    }
	
	@Override
	public void onRequestSuccess(String result) {
	    super.onRequestSuccess(result);
	    try {
            // A parse failure is only printed, so the list and empty widget keep their last state.
            parseJson(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onRequestFail(String error, int id) {
	    // Failures go only to the base class, and this fragment changes no views.
	    super.onRequestFail(error, id);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch (v.getId()) {
            case R.id.id_noReceive:
                onChangeClick(false);
                break;
            case R.id.id_alreadyReceive:
                onChangeClick(true);
                break;
            default:
                break;
        }
	}

    /**
     * The flag is set before the request so that parseJson, handling the response, picks the
     * matching adapter. Clicking the active tab again sends the same request again.
     */
    private void onChangeClick(boolean isReceive) {
        mIsReceive = isReceive;
        if(mIsReceive){
            // 已领取
            mNoReceive.setSelected(false);
            mAlreadyReceive.setSelected(true);
            HttpRequest.requestHttpParams(httpParamsEntity, "gift/havegift/", this);
        } else {
            // 未领取
            mNoReceive.setSelected(true);
            mAlreadyReceive.setSelected(false);
            HttpRequest.requestHttpParams(httpParamsEntity, "gift/", this);
        }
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
