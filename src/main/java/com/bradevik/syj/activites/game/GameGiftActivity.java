/*
 * Shows a game's gift packs in one list with two tabs, not-yet-received and already-received,
 * fetched from the server. onCreate builds the views, then reads the intent extras and sends the
 * first "gift/" request, then wires the tab clicks. Each tab click sets mIsReceive and sends that
 * tab's request through a TabCallback, which drops replies for a tab that is no longer selected.
 * parseJson then fills the list with the adapter that matches mIsReceive. Both tabs share one
 * httpParamsEntity, so they send the same token, page, page size and game ids.
 */
package com.bradevik.syj.activites.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.GameGiftAdapter;
import com.bradevik.syj.adapter.GiftAdapter;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.EmptyWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏礼包列表
 */
public class GameGiftActivity extends BaseActivity {
    
	private String gameId;
	
	private String gameName;
	
	private String gameVerId;
	
	/**
	 * Page size sent with every request; mPage is never changed, so only the first 50 gifts of a
	 * tab are asked for.
	 */
	private static final int PAGESIZE = 50;
	private GameGiftAdapter adapter;
	private GiftAdapter mGiftAdapter;
	private ListView mListView;
	private EmptyWidget mEmptyWidget;
	private TextView mNoReceive, mAlreadyReceive;
	
	private int mPage = 1;
	
	/**
	 * False selects the not-received tab ("gift/", GameGiftAdapter) and true the received tab
	 * ("gift/havegift/", GiftAdapter); parseJson and TabCallback both read it.
	 */
	private boolean mIsReceive;
	
	private List<Map<String, Object>> allGiftList = new ArrayList<Map<String, Object>>();  //总的礼包列表
	
	/**
	 * Only the field changes here. The game_ver_id that initData already put into httpParamsEntity
	 * keeps its earlier value, and initData overwrites this field from the intent.
	 */
	public void setGameVerId(int key){
		gameVerId = Tools.getInstance().getString(key);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// initView must run first, since initData sets the adapter on mListView and selects
    	// mNoReceive; any exception during setup is logged rather than thrown.
    	try {
    		setContentView(R.layout.fragment_game_gift);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
    }
    
    @Override
    protected void initView() {
    	super.initView();
        
    	mListView = (ListView) findViewById(R.id.myListview);
        mEmptyWidget = (EmptyWidget)findViewById(R.id.id_emptyWidget);
    	mNoReceive = (TextView) findViewById(R.id.id_noReceive);
    	mAlreadyReceive = (TextView) findViewById(R.id.id_alreadyReceive);
    }
    
    @Override
    protected void initData() {
    	super.initData();
        
    	if( httpParamsEntity == null){
            httpParamsEntity = new HttpParamsEntity();
        }
    	Intent intent = getIntent();
    	gameId = intent.getStringExtra("GAME_ID");
    	gameName = intent.getStringExtra("GAME_NAME");
    	gameVerId = intent.getStringExtra("GAME_VER_ID");
    	adapter = new GameGiftAdapter(this);
    	mListView.setAdapter(adapter);
    	
    	mGiftAdapter = new GiftAdapter(this);
    	
    	String token = SharePreferenceUtil.getString(getApplicationContext(), "data_tag", "token_key");
        httpParamsEntity.setToken(token);
        httpParamsEntity.setPage(mPage + "");
        httpParamsEntity.setPagesize(PAGESIZE + "");
        // If an extra is missing, String.valueOf turns the null into the text "null", which is
        // then sent.
        httpParamsEntity.setGameid(String.valueOf(gameId));
        httpParamsEntity.setGame_ver_id(String.valueOf(gameVerId));
        // The first load is the not-received tab, which matches mIsReceive's default of false and
        // the selection made on the next line.
        HttpRequest.requestHttpParams( httpParamsEntity, "gift/", new TabCallback(false));
        mNoReceive.setSelected(true);
    }
    
    @Override
    protected void initEvent() {
    	
    	mNoReceive.setOnClickListener(this);
    	mAlreadyReceive.setOnClickListener(this);
    }
    
    
    /**
	 * JSON格式数据解析
	 * @param jsonStr
	 * @throws JWException 
	 */
	private void parseJson(String jsonStr) throws JWException{
		try {
			// This replaces the whole list with each reply. A null or empty list empties the list
			// and shows the empty view.
			allGiftList = JsonConvertor.getList(jsonStr, "list");
	    	if(allGiftList != null && allGiftList.size() > 0){
	    		// The adapter is chosen by the tab that is selected when the reply is parsed; only
	    		// the not-received adapter is given the game name.
	    		if(mIsReceive){
	    			mGiftAdapter.setGiftList(allGiftList);
	    			mListView.setAdapter(mGiftAdapter);
	    		}else{
	    			adapter.setGiftList(allGiftList);
	    			adapter.setGameName(gameName);
	    			mListView.setAdapter(adapter);
	    		}
	    		mEmptyWidget.setVisibility(View.GONE);
	    	}else{
	    		mListView.setAdapter(null);
	    		mEmptyWidget.setVisibility(View.VISIBLE);
	    	}
		} catch (Exception e) {
			// Any parse or view error becomes a JWException, which onRequestSuccess catches and
			// prints.
			throw new JWException("JSON parse exception!");
		}
	}

	@Override
    public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
        try {
			parseJson(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestFail(String result, int status) {
		super.onRequestFail(result, status);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		case R.id.id_noReceive:
			onChangeClick(false);
			break;
			
		case R.id.id_alreadyReceive:
			onChangeClick(true);
			break;
			
		}
	}
	
	private void onChangeClick(boolean isReceive){
		mIsReceive = isReceive;
		if(mIsReceive){
			mNoReceive.setSelected(false);
			mAlreadyReceive.setSelected(true);
			// Each click sends a new request, even when the tab was already selected.
			HttpRequest.requestHttpParams( httpParamsEntity, "gift/havegift/", new TabCallback(true));
		}else{
			mNoReceive.setSelected(true);
			mAlreadyReceive.setSelected(false);
			HttpRequest.requestHttpParams( httpParamsEntity, "gift/", new TabCallback(false));
		}
	}
    
	/**
	 * Hands a tab's reply on only while that tab is still the one selected.
	 */
	private class TabCallback implements HttpRequestCallback {
		private final boolean isReceive;

		TabCallback(boolean isReceive) {
			this.isReceive = isReceive;
		}

		@Override
		public void onRequestSuccess(String result) {
			// Example: tap received, then tap not-received before the first reply comes. That
			// reply has isReceive true while mIsReceive is now false, so it is dropped and cannot
			// overwrite the not-received list.
			if (isReceive == mIsReceive) {
				GameGiftActivity.this.onRequestSuccess(result);
			}
		}

		@Override
		public void onRequestFail(String result, int status) {
			// Failures are passed on whichever tab is selected.
			GameGiftActivity.this.onRequestFail(result, status);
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
