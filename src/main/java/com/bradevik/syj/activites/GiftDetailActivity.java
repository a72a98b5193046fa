/*
 * Shows one gift's details and lets a logged-in user claim it, or, once none remain, send the
 * alternate "tao" request. Loading is chained. initData asks "user/giftinfo/" whether this user
 * already holds the gift, and isGetHandler parses that reply. Only then is "gift/info/" requested,
 * and its reply fills the screen and sets installState and taoOrGet. Claims from onClick go to
 * "user/pullgift/" or "user/taogift/", each with its own handler. Every reply arrives through a
 * Handler field created with the activity, so its UI updates run on the thread that built the
 * activity.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.exception.JWException;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ActionSyjBarView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物详情界面
 */
public class GiftDetailActivity extends BaseActivity {

	/** 头布局*/
    private ActionSyjBarView headTitle;
    /** 没网络显示的*/
    private LinearLayout defaultBg;
    /** 礼物图标*/
    private ImageView giftIcon;
    /** 进度条*/
    private ProgressBar progressBar;
    /** 礼物名称（中部）*/
    private TextView giftTitle;
    /** 领取按钮*/
    private TextView mGetReceive;
    /** 剩余个数*/
    private TextView total;
    /** 我的激活码*/
    private RelativeLayout myActivationCode;
    /** 激活码*/
    private TextView mActivationCode;
    /** 复制*/
    private TextView copy;
    /** 有效期*/
    private TextView validDate;
    /** 礼物内容*/
    private TextView giftContent;
    /** 使用方法*/
    private TextView useWay;
    
    /**
     * Session token; onResume rereads it, so a login done in another screen is used by later
     * requests.
     */
    private String token;
    /**
     * Parsed from the "giftId" extra, which is read as a string; a non-numeric value makes
     * Integer.valueOf throw in initData.
     */
    private int giftId;
    private String gameName;
    private String gameVerId;
    /**
     * Activation code that is shown and copied; set only by a successful claim or status reply,
     * otherwise null.
     */
    private String code;

    /**
     * Replaced by the map built from the detail reply in parseJson.
     */
    private Map<String, Object> giftInfo = new HashMap<String, Object>();

	/**
	 * Until initGiftDetail reads the install state, this default of 1 makes every claim attempt
	 * fail the install-state check in onClick.
	 */
	private int installState = 1; //游戏应用包的安装状态
	private String packName;
	
	/**
	 * Only initGiftDetail sets this, to true, when no gifts remain; nothing sets it back to false.
	 */
	private boolean taoOrGet = false;   //false是领取,true是桃.
    /**
     * Read in initData and again in onResume; while it is false the claim button sends the user to
     * the login screen.
     */
    private boolean isLogin = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift_detail);
		
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		
		defaultBg = (LinearLayout) findViewById(R.id.default_bg);
		headTitle = (ActionSyjBarView) findViewById(R.id.headTitle);
		giftIcon = (ImageView) findViewById(R.id.gift_icon);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		giftTitle = (TextView) findViewById(R.id.gift_name);
		mGetReceive = (TextView) findViewById(R.id.get);
		total = (TextView) findViewById(R.id.total);
		myActivationCode = (RelativeLayout) findViewById(R.id.ll_myActivationCode);
		mActivationCode = (TextView) findViewById(R.id.id_actionCode);
		copy = (TextView) findViewById(R.id.copy);
		validDate = (TextView) findViewById(R.id.validDate);
		giftContent = (TextView) findViewById(R.id.gift_content);
		useWay = (TextView) findViewById(R.id.use_way);
	}

	@Override
	protected void initData() {
		super.initData();
		if(mLoadingBar == null){
			mLoadingBar = new SYJLoading(this);
		}
		isLogin = SharePreferenceUtil.getBoolean(this, "is_login");
        token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
		giftId = Integer.valueOf(Util.getString(getIntent().getExtras().getString("giftId")));
		// Without a network no request is made, so the details never load and installState keeps
		// its blocking default.
		if (Util.isHasNetWork(this)) {
			//===================接口
			if(mLoadingBar != null){
				mLoadingBar.showProgressBar();
			}
			HttpRequest.getRequestGetGift(isGetHandler, "user/giftinfo/", token, giftId);

		} else {
			defaultBg.setVisibility(View.VISIBLE);
		}
		
		// The code view's background must be a GradientDrawable or this cast fails; it gets a
		// 1-pixel stroke in the line colour and 5-pixel corners.
		GradientDrawable mDrawable = (GradientDrawable) mActivationCode
				.getBackground();
		if (mDrawable != null) {
			mDrawable.setStroke(1, getResources().getColor(R.color.line));
			mDrawable.setCornerRadius(5.0f);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mGetReceive.setOnClickListener(this);
		copy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.copy:  //复制
				BaseTool.getCopyContent(GiftDetailActivity.this, code);
				
				MyToast.showTextToast(GiftDetailActivity.this,
						getResources().getString(R.string.copied));
				break;
			case R.id.get: //领取
				if (isLogin) {
					//判断是否安装,同时如果已经安装了,就判断是否需要更新
					if(installState != 0 && installState != 3){
						MyToast.showTextToast(GiftDetailActivity.this,
								getResources().getString(R.string.getFailed1));
					}else{
						// taoOrGet picks the endpoint and the handler that will parse the reply.
						if(taoOrGet){
							HttpRequest.getRequestGetGift(taoHandler, "user/taogift/", token, giftId);
						}else{
							HttpRequest.getRequestGetGift(getHandler, "user/pullgift/", token, giftId);
						}
					}
				}else{
					MyToast.showTextToast(GiftDetailActivity.this,
							getResources().getString(R.string.login_first));
					startActivity(new Intent(GiftDetailActivity.this, UserLoginActivity.class));
					// The return skips the break; on coming back from the login screen, onResume
					// picks up the new login state.
					return;
				}
				break;
		}
	}
	
	/**
	 * Handles the tao reply: err "0" shows a fixed success text, any other value shows the
	 * server's msg. A missing "err" or "msg" raises a JSONException that is only printed, and the
	 * button is left unchanged in every case.
	 */
	private Handler taoHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				if(msg.obj != null){
				    try {
				    	JSONObject mJsonObj = new JSONObject(msg.obj.toString());
				    	String err = Util.getString(mJsonObj.getString("err"));
				    	String message = Util.getString(mJsonObj.getString("msg"));
				    	if(err.equalsIgnoreCase("0")){  //成功
				    		MyToast.showTextToast(GiftDetailActivity.this,
									getResources().getString(R.string.taoed));
				    	}else{  //err != 0 ,失败
				    		MyToast.showTextToast(GiftDetailActivity.this,message);
				    	}
				    } catch (JSONException e) {
				    	e.printStackTrace();
				    }
				}
			}
		};
	};
	
	//领取礼物
	private Handler getHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Forwards the claim reply to parseGetJson; parse errors are printed and the screen is
			// left as it was.
			if(msg!=null){
				try {
					if(msg.obj != null){
						parseGetJson(msg.obj.toString());
					}
				} catch (JWException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	
	/**
	 * Receives the reply to the first request in the chain, so the loading bar is dismissed here.
	 */
	private Handler isGetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mLoadingBar != null){
				mLoadingBar.dismiss();
			}
			try {
				if(msg!=null && msg.obj != null){
					parseIsGetJson(msg.obj.toString());
				}
			} catch (JWException e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
     * 解析领取的JSON 
     * @throws JWException 
     */
	private void parseGetJson(String jsonStr) throws JWException{
		try {
			JSONObject mJsonObj = new JSONObject(jsonStr);
			String err = Util.getString(mJsonObj.getString("err"));
			String message = Util.getString(mJsonObj.getString("msg"));
			if(err.equalsIgnoreCase("0")){  //成功
				mGetReceive.setText(getResources().getString(R.string.getted));
				mGetReceive.setBackgroundResource(R.drawable.gray_down);
				// Disabling the button stops a second claim; the isEnabled check in initGiftDetail
				// then keeps the claimed label.
				mGetReceive.setEnabled(false);
				myActivationCode.setVisibility(View.VISIBLE);
				
				// The claim reply carries the code under "user_gcode", while the status reply in
				// parseIsGetJson uses "gcode".
				String data = mJsonObj.getString("data");
				JSONObject obj = new JSONObject(data);
				if(obj.has("user_gcode")){
					code = Util.getString(obj.get("user_gcode"));
					mActivationCode.setText(code);
				}  

				MyToast.showTextToast(GiftDetailActivity.this,
						getResources().getString(R.string.getted));
			}else{
				MyToast.showTextToast(GiftDetailActivity.this,message);
			}
		} catch (JSONException e) {
			throw new JWException("JSON parse exception!");
		}
	}
	
	/**
     * 解析加载的JSON数据 
     * @throws JWException 
     */
	private void parseIsGetJson(String jsonStr) throws JWException {
		try {
			JSONObject mJsonObj = new JSONObject(jsonStr);
			String err = Util.getString(mJsonObj.getString("err")) ;
			
			// err "0" means the user already holds this gift, so the button is disabled and the
			// stored code is shown before the details load.
			if (err.equalsIgnoreCase("0")) // 成功
			{
				mGetReceive.setText(getResources().getString(R.string.getted));
				mGetReceive.setBackgroundResource(R.drawable.gray_down);
				mGetReceive.setEnabled(false);
				myActivationCode.setVisibility(View.VISIBLE);
				
				String data = mJsonObj.getString("data");
				JSONObject obj = new JSONObject(data);
				if(obj.has("gcode")){
					code = Util.getString(obj.get("gcode"));
					mActivationCode.setText(code);
				}  
			}
			//===================接口
			HttpRequest.getRequestGiftDetail(mHandler, "gift/info/", giftId); //礼物详情

		} catch (JSONException e) {
			throw new JWException("JSON parse exception!");
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				try {
					if(msg.obj != null){
						parseJson(msg.obj.toString());
					}
				} catch (JWException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
     * 解析加载的JSON数据 
     * @throws JWException 
     */
	private void parseJson(String jsonStr) throws JWException{
		try {
			JSONObject mJsonObj = new JSONObject(jsonStr);
			// getJSONObject throws when "data" is missing or not an object, and that surfaces as a
			// JWException caught in mHandler.
			JSONObject data = mJsonObj.getJSONObject("data");

			// A missing "giftinfo" passes an empty string to the converter instead of failing
			// here.
			String info = data.has("giftinfo")?data.getString("giftinfo"):"";
			giftInfo = JsonConvertor.getMap(info);
			
			initGiftDetail(giftInfo);
		} catch (JSONException e) {
			throw new JWException("JSON parse exception!");
		}
	}
	
	/**
	 * 加载数据后动态设置界面的值
	 */
	@SuppressWarnings("deprecation")
	private void initGiftDetail(Map<String, Object> map) {
		gameVerId = Util.getString(map.get("game_ver_id"));
		gameName = Util.getString(map.get("gamename"));
		String gameIcon = Util.getString(map.get("icon"));
		Glide.with(getApplicationContext())
				.load(gameIcon)
				.fitCenter()
				.placeholder(getResources().getDrawable(R.mipmap.default_icon))
				.into(giftIcon);
		headTitle.getTitleText().setText(gameName + getResources().getString(R.string.gift));
		giftTitle.setText(Util.getString(map.get("gname")));

		// pullNum is the number claimed and diff the number left, so diff + pullNum equals gnum.
		// With gnum 100 and pullnum 30, diff is 70, the text reads remaining 70/100 and the bar
		// shows 70 of 100. Both fields must be integer strings for Integer.valueOf.
		int pullNum = Integer.valueOf(Util.getString(map.get("pullnum")));
		int diff = Integer.valueOf(Util.getString(map.get("gnum"))) - pullNum;
		String left = getResources().getString(R.string.remaining);
		SpannableString finalTotal = Util.getSpannableString(left, diff+"", ("/"+ (diff+pullNum)), getResources().getColor(R.color.color_999), 
						getResources().getColor(R.color.green), getResources().getColor(R.color.color_666));
		total.setText(finalTotal);
		
		
		// The bar tracks gifts left, not gifts claimed.
		progressBar.setMax(pullNum + diff);
		progressBar.setProgress(diff);
		
		// With none left, claims switch to the tao request. The label changes only while the
		// button is still enabled, so an already claimed gift keeps its claimed text.
		if(diff == 0){
			if(mGetReceive.isEnabled()){
				mGetReceive.setText(getResources().getString(R.string.tao));
			}
			taoOrGet = true;
		}

		String startTime = BaseTool.getFormatedDateTime(Util.getString(map.get("sdate")), 0);
		String endTime = BaseTool.getFormatedDateTime(Util.getString(map.get("edate")), 0);
		validDate.setText(startTime + "—" + endTime);
		giftContent.setText(Html.fromHtml(Util.getString(map.get("gtext"))));
		useWay.setText(Html.fromHtml(Util.getString(map.get("gmethod"))));
		packName = Util.getString(map.get("packname"));
		// Set after all views are filled; from here on claims go through only if this returns 0 or
		// 3.
		installState = BaseTool.getInstallAppInfo(this, packName);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads after returning from UserLoginActivity, so a fresh login lets the next claim
        // through with the new token.
        isLogin = SharePreferenceUtil.getBoolean(this, "is_login");
        token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
    }
    
}
