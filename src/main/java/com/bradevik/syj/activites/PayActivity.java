/*
 * Drives a recharge screen that shows the user's cached balances, loads recharge panels and
 * payment methods from the server, and starts an order for the chosen amount. onResume sends the
 * requests: pay methods come back through payHandle, and panel data through onRequestSuccess,
 * which builds the panels and the amount grid. Panel, grid and payment-method taps update the
 * shared confId, rmb and wid, and each change asks the server to compute the result through
 * payResultHandle. The pay button creates an order whose signed URL opens a web pay page. Payment
 * results from the plugin callback or onActivityResult refresh the balance and show a success
 * dialog.
 */
package com.bradevik.syj.activites;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.GlideCircleTransform;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.PayH5Activity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.adapter.RechargeAdapter;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.MyGridView;
import com.bradevik.syj.view.PayView;
import com.bradevik.syj.view.RechargeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 * 
 */
public class PayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ReceivePayResult {
	private ActionBarView           mTopWidget;

	private ImageView icon;	     //头像	
	private TextView  account;	                     //帐号 
	private TextView  joyCoin;	                     //欢游币
	private TextView  redPacket;	                 //游戏红包
	private TextView  leftTime;	                     //剩余时间
	
	private LinearLayout rechargeType;	             //充值范围
	private LinearLayout payType;	                 //支付方式
	private Button pay;	                             //充值按钮
	private CheckBox mAgreeBox;
	private TextView mAgreeGamePro;
	private LinearLayout mAgreeLayout;
	private TextView payResult;	                     //充值结果
	private TextView money;	                         //钱数
	private TextView payContinue;	                 //继续支付
	private TextView backToHome;	                 //返回主页
	private PayView alipay;	                 //支付宝支付
	private TextView otherPayWay;	                 //其他支付方式
	
	private MyGridView myGridView; //钱数方格线
	private RechargeAdapter mAdapter; //钱数适配器
	
	/**
	 * Each entry is one recharge panel parsed from the panel response; an entry's "rule" value is
	 * a JSON array of amount rules whose first item carries the conf_id.
	 */
	private List<Map<String, Object>> rechargeList = new ArrayList<Map<String, Object>>();// 充值面板
	/**
	 * Filled asynchronously by payHandle, so it stays empty until the pay-method reply arrives.
	 */
	private List<Map<String, Object>> payList = new ArrayList<Map<String, Object>>();// 支付面板
	/**
	 * Index of the panel drawn as selected when the panels are built; the shown code keeps it at
	 * 0, which matches the first panel driving the initial timer, rule list and conf_id.
	 */
	private int columnSelectIndex=0;
	/**
	 * Overwritten for each entry while the payment views are built, so it ends as the last entry's
	 * wid; each view's tag keeps its own value.
	 */
	private int payId;//充值方式
	/**
	 * Payment method sent with compute and order requests; the default 3 matches the value a tap
	 * on the alipay view sets.
	 */
	private int wid=3;
	/**
	 * Both come from the launching Intent and are sent with the panel, compute and order requests.
	 */
	private String hdId,bonusGameVerId;
	private String iconPath,userName,nickName,uid,token,joyCoinNum,redPacketNum,mAgreeProUrl;
	/**
	 * conf_id of the first rule of the selected panel, sent with compute and order requests.
	 */
	private int  confId;//充值面板配置ID
	
	private boolean isLogin=false;
	
	/**
	 * Selected amount as a string: "0" means not yet chosen and is replaced by the first grid
	 * amount, and "" is set on a panel switch until a grid item is tapped.
	 */
	public static String rmb;
	private AlertDialog dialog;
	
	
	/**
	 * Amount rules of the selected panel that have a non-empty title; grid positions index into
	 * this list.
	 */
	private List<Map<String,Object>> rechargeMoneyList = new ArrayList<Map<String,Object>>();
	
	/**
	 * 定时任务，每秒通知更新活动的剩余时间
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message and the view
			// update happens in timeHandler on the main thread.
			timeHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * 更新ui组件的剩余时间，实现实时更新
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counts down one second per tick; for example, 90 becomes 89 and the label is rebuilt
			// from the new value.
			time--;
			
			// Outside the range (0, 2592000) only the plain label is shown, but the timer keeps
			// ticking.
			if (time > 0 && time < 2592000L) {
				String time1 = BaseTool.displaySurplusTime(PayActivity.this,
						getResources().getString(R.string.remainTime), time);
				leftTime.setText(getResources().getString(R.string.choseMoney)
						+ time1 + ")");
			} 
			else {
				leftTime.setText(getResources().getString(R.string.choseMoney));
			}
		}

	};

	/**
	 * Created once by setRemainTime and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Remaining seconds until the selected panel's etime.
	 */
	private long time;
	

	/**
	 * 充值金额计算结果显示处理
	 */
	private Handler payResultHandle = new Handler() {
		public void handleMessage(Message msg) {
			
			if (msg != null && msg.obj != null) {
				try {
					
					// An empty amount is shown as 0.00 so the money label is never blank.
					String shownRmb = rmb;
					if (TextUtils.isEmpty(shownRmb)) {
						shownRmb = "0.00";
					}
					
					money.setText(Util.getString(Util.getFloat(shownRmb)));

					// Only data.dest is shown as the result text; a parse failure clears it in the
					// catch.
					JSONObject object = new JSONObject(msg.obj.toString());
					
					if(object.has("data")){
						JSONObject object2 = object.getJSONObject("data");
						
						if (null != object2 && object2.has("dest")) {
							
							payResult.setText(Util.getString(object2.get("dest")));
						} 
						else {
							payResult.setText("");
						}
					
					}

				} catch (Exception e) {
					e.printStackTrace();
					payResult.setText("");

				}
			}
		}

	};

	/**
	 * 获取支付方式列表
	 */
	private Handler payHandle = new Handler() {
		public void handleMessage(Message msg) {
			
			if (msg != null && msg.obj != null) {
				try {
					payList = JsonConvertor.getList(msg.obj.toString(), "data");
					
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

	};

	/**
	 * 创建订单返回处理，成功后跳转支付页面
	 */
	private Handler payIdHandle = new Handler() {
		public void handleMessage(Message msg) {
			
			// The loading bar is dismissed and the button re-enabled before parsing, so a reply
			// that throws does not leave the pay button disabled.
			if(mLoadingBar!=null){
				mLoadingBar.dismiss();
			}
			
            pay.setEnabled(true);
			
			if (msg != null && msg.obj != null) {
				try {
					
					JSONObject object = new JSONObject(msg.obj.toString());
					
					String err = Util.getString(object.getString("err"));
					String msgData =  Util.getString(object.getString("msg"));
					
					// On success the data.sign value is opened as the URL of the web pay page; a
					// success reply without sign does nothing.
					if (err.equalsIgnoreCase("0")) {
						
						if(object.has("data")){
							JSONObject object2 = object.getJSONObject("data");
							
							if(null != object2 && object2.has("sign")){
								
								String url = Util.getString(object2.get("sign"));
								
								HashMap<String, Object> params= new HashMap<String, Object>();
								
								params.put("URL", url);
								
								Tools.getInstance().intoParamIntent(getApplicationContext(), PayH5Activity.class, params);
							}
						} 
					} 
					else {
						// Any other err value shows the server's msg text.
						MyToast.showTextToast(PayActivity.this, msgData);
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	
	/**
	 * 支付成功后刷新余额的结果处理
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			
			if (msg != null && msg.obj != null) {
				try {
					
					JSONObject object = new JSONObject(msg.obj.toString());
				
					// Balances are read from data.bank, a JSON string that is parsed a second
					// time.
					if (object.has("data")) {
					    JSONObject object1 = object.getJSONObject("data");
					    
					    if(null != object1 && object1.has("bank")){
					    	
					    	String bank = Util.getString(object1.get("bank"));
							
					    	if(!TextUtils.isEmpty(bank)){
					    		
					    		JSONObject obj = new JSONObject(bank);
								
					    		if(obj.has("coin")){
					    			
					    			// Each new value is both shown and saved under the same
					    			// preference key that initData reads, so a later screen starts
					    			// from it.
					    			joyCoinNum = Util.getString(obj.get("coin"));
					    			joyCoin.setText(joyCoinNum);
									SharePreferenceUtil.saveString(PayActivity.this, "data_tag", "coin_key", joyCoinNum);
					    		}
					    		
					    		if(obj.has("bonus")){
									redPacketNum = Util.getString(obj.get("bonus"));
									redPacket.setText(redPacketNum);
									SharePreferenceUtil.saveString(PayActivity.this, "data_tag", "packet_key", redPacketNum);
					    		}
					    		
					    		// game_bonus_total is read from the top-level object, not from
					    		// data, and added to the bonus; for example, bonus 5 and total 10
					    		// show and store 15. Without a bonus field the sum uses the
					    		// previously cached redPacketNum.
					    		if(object.has("game_bonus_total")){
					    			String redPacketTotal = Util.getString(object.get("game_bonus_total"));
									String gameBonus = Util.getString(Util.getFloat(redPacketNum) + Util.getFloat(redPacketTotal));
									redPacket.setText(gameBonus);
									SharePreferenceUtil.saveString(PayActivity.this, "data_tag", "packet_key", gameBonus);
					    		}
								
							}
					    	
					    }
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before initData writes to them and before initEvent attaches
		// listeners.
		setContentView(R.layout.activity_pay);
		initView();
		initData();
		initEvent();

	}

	@Override
	protected void initView() {
		super.initView();
		mTopWidget = (ActionBarView)findViewById(R.id.topWidget);
		
		icon = (ImageView) findViewById(R.id.account_icon);
		leftTime = (TextView) findViewById(R.id.choseMoney);
		account = (TextView) findViewById(R.id.accountName);
		joyCoin = (TextView) findViewById(R.id.mfuncoin);
		redPacket = (TextView) findViewById(R.id.mredPacket);
		rechargeType = (LinearLayout) findViewById(R.id.rechargeType);
		payType = (LinearLayout) findViewById(R.id.payType);
		pay = (Button) findViewById(R.id.pay);
		mAgreeBox = (CheckBox) findViewById(R.id.id_agree);
		mAgreeGamePro = (TextView) findViewById(R.id.id_agreeGamePro);
		mAgreeLayout = (LinearLayout) findViewById(R.id.id_agreeLayout);
		payResult = (TextView) findViewById(R.id.payResult);
		money = (TextView) findViewById(R.id.money);
		alipay = (PayView) findViewById(R.id.alipay);
		otherPayWay = (TextView) findViewById(R.id.otherPayWay);
		
		myGridView = (MyGridView) findViewById(R.id.mGridview);
		// The grid is empty until getMoneyList hands the adapter a list.
		mAdapter = new RechargeAdapter(this);
		myGridView.setAdapter(mAdapter);

	}

	@Override
	protected void initData() {
		super.initData();

		try {
			
			// The loading bar and params entity are inherited fields, created here only if still
			// null.
			if (mLoadingBar == null) {
				mLoadingBar = new SYJLoading(this);
			}
			
			if(httpParamsEntity == null){
				httpParamsEntity = new HttpParamsEntity();
			}
			
			// Sets the not-chosen marker that getMoneyList replaces with the first amount.
			rmb = "0";

			iconPath =  SharePreferenceUtil.getString(this,
					"data_tag", "face");

			userName= SharePreferenceUtil.getString(
					this, "data_tag", "name_key");

			nickName= SharePreferenceUtil.getString(
					this, "data_tag",
					"NICKNAME");

			uid = SharePreferenceUtil.getString(this,
					"data_tag", "UID");
			
			joyCoinNum = SharePreferenceUtil.getString(this,
					"data_tag", "coin_key");
			
			redPacketNum = SharePreferenceUtil.getString(this,
					"data_tag", "packet_key");
			
			if (!TextUtils.isEmpty(joyCoinNum)) {
				joyCoin.setText(joyCoinNum);
			}
			
		
			if (!TextUtils.isEmpty(redPacketNum)) {
				redPacket.setText(redPacketNum);
			}
			
			
			//显示账号
			if (!TextUtils.isEmpty(nickName)) {
				// The label prefers the nickname, then the user name, then the uid.
				account.setText(nickName);
			} 
			else if (!TextUtils.isEmpty(userName)) {
				account.setText(userName);
			} 
			else {
				account.setText(uid);
			}

			
			// The avatar loads with a circle transform; the placeholder shows while loading.
			if(iconPath!=null && !TextUtils.isEmpty(iconPath)){
				Glide.with(this).load(iconPath).placeholder(getResources().getDrawable(R.mipmap.head)).transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(icon);
				
			}
			
			
			// The extras feed hdId and bonusGameVerId. The plugin is then initialised with this
			// activity as its result receiver, so results arrive in onIpaynowTransResult.
			Intent intent = getIntent();
			hdId = intent.getStringExtra("ID");
			bonusGameVerId = intent.getStringExtra("GAME_ID");
			
			
			//初始化IpaynowPlugin
		    IpaynowPlugin.getInstance().init(this).setCallResultReceiver(this);
			
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	
	
	/**
	 * 界面恢复时获取支付方式和充值面板
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The token is read again on every resume, so coming back from the login screen with a
		// saved token loads the data.
		token =  SharePreferenceUtil.getString(this,
				"data_tag", "token_key");
		
		
		if(!TextUtils.isEmpty(token)){
			//获取支付方式
			HttpRequest.getRequestPay(payHandle, "pay/get_pay_way",
					token, 0, 0, 0, 0.0F, null,
					null);
			
			// The panel request uses the same token, the Intent's ID and GAME_ID; its reply comes
			// back through onRequestSuccess.
			mLoadingBar.showProgressBar();
			//获取充值面板
			httpParamsEntity.setToken(token);
			httpParamsEntity.setId(hdId);
			httpParamsEntity.setBonus_game_ver_id(bonusGameVerId);
			
			HttpRequest.requestHttpParams(httpParamsEntity, "pay/get_pay_conf/", this);
			
		}
		else{
			// Without a token the login screen is opened and this activity stays in the back
			// stack.
			startActivity(new Intent(PayActivity.this,UserLoginActivity.class));
		}
		
	
	}
	
	
	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		// The panel response is the only one routed here; the other requests reply through their
		// own Handlers.
		serviceJsonData(result);
	}

	
	/**
	 * 解析充值面板数据
	 */
	@Override
	protected void serviceJsonData(String result) {
		super.serviceJsonData(result);
		
		try {
			
			//充值面板
			rechargeList = JsonConvertor.jsonArray2List(result);
			
						
			// An empty list throws on get(0) inside addRechargeView, which the catch below
			// absorbs, so nothing further is set up.
			addRechargeView(rechargeList);
			
			
			// The first panel supplies the initial countdown, the agreement URL (no_name) and the
			// grid's rule list, matching columnSelectIndex 0.
			Map<String, Object> map = rechargeList.get(0);
			
			
			 //充值结束时间
			long end_Time = Util.getLong(map.get("etime"));
			setRemainTime(end_Time);
			int isShow = Util.getInt(map.get("isshow"));
			mAgreeProUrl = Util.getString(map.get("no_name"));
			
			getMoneyList(JsonConvertor.jsonArray2List(map.get("rule").toString()),isShow);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 请求失败处理，登录过期时关闭页面
	 */
	@Override
	public void onRequestFail(String msg, int requestType) {
		super.onRequestFail(msg, requestType);
		// Request type 2016 closes the screen; other failures only get the base handling.
		if( requestType == 2016){
			finish();
		}
	}
	
	/**
	 * 创建充值面板
	 * @param rechargeData
	 */
	private void addRechargeView(List<Map<String, Object>> rechargeData) {

		//获取conf_id
	    List<Map<String, Object>> list = JsonConvertor.jsonArray2List(rechargeData.get(0).get("rule").toString());
	    // confId starts from the first rule of the first panel, whatever columnSelectIndex is.
	    confId = Util.getInt(list.get(0).get("conf_id"));
	    
		// Clearing first lets each resume rebuild the panels without duplicating them.
		rechargeType.removeAllViews();
		int rechargeLen = rechargeData.size();
		
		// Sends a compute request now; serviceJsonData then sends another through getMoneyList
		// with the resolved amount.
		if (rechargeLen > 0) {
			// 计算充值金额
			getPayResult();
		}
		
		for (int i = 0; i < rechargeLen; i++) {
			RechargeView rechargeItem = new RechargeView(PayActivity.this);
			final Map<String, Object> map = rechargeData.get(i);

			rechargeItem.getRechargeTitle().setText(
					Util.getString(map.get("title")));// 充值面板标题

			// For panels, 1 draws the selected style and 0 the normal one.
			if (columnSelectIndex == i) {
				BaseTool.getRechargeContent(rechargeItem, this,
						1);

			} 
			else {
				BaseTool.getRechargeContent(rechargeItem, this,
						0);
			}
			
			rechargeItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Every other panel is reset, and the tapped one takes over confId, the grid,
					// the countdown and the highlight.
					for (int j = 0; j < rechargeType.getChildCount(); j++) {
						RechargeView itemLl = (RechargeView) rechargeType
								.getChildAt(j);
						if (itemLl != v) {
							BaseTool.getRechargeContent(itemLl,
									PayActivity.this, 0);
						} 
						else {
							
							//获取已选中的conf_id
							List<Map<String,Object>> lists = JsonConvertor.jsonArray2List(map.get("rule").toString());
							confId =Util.getInt(lists.get(0).get("conf_id"));
							
							// Clearing rmb stops getMoneyList from auto-picking the first amount,
							// so the user has to tap a grid item for the new panel.
							rmb = "";
							
							BaseTool.getRechargeContent(itemLl,
									PayActivity.this, 1);
							
							//设置选中的固定金额
							int isShow = Util.getInt(map.get("isshow"));
							
							getMoneyList(JsonConvertor.jsonArray2List(map.get("rule").toString()),isShow);
							
							long end_Time = Util.getLong(map.get("etime"));
					
					    	setRemainTime(end_Time);
						}

					}

				}
			});

			rechargeType.addView(rechargeItem);

		}

	}

	
	/**
	 * 设置剩余时间
	 * @param end_Time
	 */
	private void setRemainTime(long end_Time) {
		// Both values are in seconds; for example, an etime 90 seconds ahead gives time 90.
		time = end_Time - (System.currentTimeMillis() / 1000);

		if (time > 0 && time < 2592000L) {
			String time1 = BaseTool.displaySurplusTime(PayActivity.this,
					getResources().getString(R.string.remainTime), time);
			leftTime.setText(getResources().getString(R.string.choseMoney)
					+ time1 + ")");

			// The same TimerTask is scheduled only once; later calls just reset time and the
			// running timer keeps counting from it.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 1000L, 1000L);
			}
		} 
		else {
			// Outside the range the label drops the countdown part.
			leftTime.setText(getResources().getString(R.string.choseMoney));
			leftTime.postInvalidate();
		}
	}

	/**
	 * 创建支付方式
	 * 
	 * @param dataList
	 */
	private void addPayType(List<Map<String, Object>> dataList) {
		payType.removeAllViews();
		
		for (int i = 0; i < dataList.size(); i++) {
			// The tag, not payId, tells the click listener which method the view stands for.
			payId = Util.getInt(dataList.get(i).get("wid"));// 获得充值方式
			
			// Methods 3, 16 and 17 get no view here; 3 is chosen through the fixed alipay view.
			if(payId!=3 && payId!=16 && payId!=17){
				
				PayView payItem = new PayView(PayActivity.this);
				payItem.setTag(payId);
				BaseTool.getPayContent(PayActivity.this, payItem,
						payId);
				
				payType.addView(payItem);
				payItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//恢复默认样式
						BaseTool.getPayChoseIcon(PayActivity.this, alipay, 1);
						
						// For payment icons 0 draws the selected state and 1 the normal one, the
						// opposite of the panel convention; the alipay view is reset first.
						for (int j = 0; j < payType.getChildCount(); j++) {
							PayView tv = (PayView) payType.getChildAt(j);

							if (tv != v) {
								BaseTool
										.getPayChoseIcon(
												PayActivity.this, tv,
												1);
								
							} 
							else {
								
								// Only wid changes; no compute request is sent after a method
								// change.
								wid = Util.getInt(v.getTag());
								BaseTool.getPayChoseIcon(
										PayActivity.this, tv,
										0);

							}

						}
					}
				});
				
			}
			
		}
	}

	/**
	 * 事件监听
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		// Every listener goes through this activity's onClick, except grid taps, which go to
		// onItemClick.
		pay.setOnClickListener(this);
		otherPayWay.setOnClickListener(this);
		alipay.setOnClickListener(this);
		myGridView.setOnItemClickListener(this);
		mAgreeGamePro.setOnClickListener(this);
		mAgreeLayout.setOnClickListener(this);
	}

	
	/**
	 * 事件点击
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		int id = arg0.getId();
		switch (id) {
		case R.id.otherPayWay:
			// The link hides itself and builds views from payList; if that reply has not arrived
			// yet, no methods appear.
			otherPayWay.setVisibility(View.GONE);
			addPayType(payList);
			break;

		case R.id.pay:

			// The checks run in order: empty amount, then agreement unchecked, then amount not
			// above zero; only then is an order created.
			if (!TextUtils.isEmpty(rmb)) {
				float rmb_value = Util.getFloat(rmb);
				
				if(mAgreeBox !=null && !mAgreeBox.isChecked()){
					MyToast.showTextToast(this, getResources().getString(R.string.pleaseAgree));
					return;
				}
				
				if (rmb_value > 0) {
					// The button stays disabled and the loading bar shown until payIdHandle
					// receives the order reply.
					pay.setEnabled(false);
					mLoadingBar.showProgressBar();
					// 创建订单
					HttpRequest.getRequestPay(payIdHandle,
							"pay/create_order_id", token, 4709, confId, wid,
							rmb_value, null, bonusGameVerId);

				} 
				else {
					MyToast.showTextToast(this, getResources()
							.getString(R.string.inputMoney));
				}
			} 
			else {
				MyToast.showTextToast(PayActivity.this, getResources()
						.getString(R.string.noMoney));
			}
			break;
			
		case R.id.alipay:
			// Selecting the alipay view sets wid 3 and clears the selected state from any other
			// payment views.
			wid = 3;
			
			BaseTool.getPayChoseIcon(this, alipay, 0);
			if(payType.getChildCount()<1){
				return;
			}
			
			for(int i=0;i<payType.getChildCount();i++){
				PayView payView=(PayView) payType.getChildAt(i);
				BaseTool.getPayChoseIcon(this, payView, 1);
			}
			break;

		case R.id.id_agreeGamePro:
		case R.id.id_agreeLayout:
			// Tapping while unchecked opens the agreement page and checks the box; tapping while
			// checked only unchecks it.
			if(!mAgreeBox.isChecked()){
				Intent intent = new Intent(PayActivity.this,TransactionActivity.class);
				intent.putExtra("URL", mAgreeProUrl);
				startActivity(intent);
			}
			mAgreeBox.setChecked(!mAgreeBox.isChecked());
			break;
			
		default:
			break;
		}
	}


	/**
	 *支付返回结果显示处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// The result is read from the Intent extras; a missing Intent is ignored.
		if (mIntent == null) {
			return;
		}
		
		String respCode = mIntent.getExtras().getString("respCode");
		mIntent.getExtras().getString("errorCode");
		String respMsg = mIntent.getExtras().getString("respMsg");
		StringBuilder str = new StringBuilder();
		
		// The same respCode handling as in onIpaynowTransResult: success refreshes the balance
		// through mHandle and opens the success dialog.
		if (respCode.equals(getResources().getString(R.string.doubleZero))) {
			str.append(getResources().getString(R.string.tradeSucc));
			
			//获取友盟设备Token
			String umDeviceToken = BaseTool.getUmDeviceToken(this);
			//支付成功后刷新余额
			HttpRequest.getRequestToken(mHandle,"user/auth/", token, umDeviceToken);
			
			createDialog();
		}
		
		if (respCode.equals(getResources().getString(R.string.zeroSec))) {
			str.append(getResources().getString(R.string.tradeCancel));
		}
		
		if (respCode.equals(getResources().getString(R.string.zeroOne))) {
			str.append(respMsg);
		}
		
		if (respCode.equals(getResources().getString(R.string.zeroThir))) {
			str.append(respMsg);
		}
		
		// The toast always shows; if no code matched, its text is empty.
		MyToast.showTextToast(PayActivity.this, str.toString());
		
	}

	
	
	/**
	 * 加载viewinit控件
	 * 
	 * @param v
	 */
	public void viewInit(View v) {
		// Binds the success dialog buttons; called by createDialog on the inflated layout.
		payContinue = (TextView) v.findViewById(R.id.payContinue);
		backToHome = (TextView) v.findViewById(R.id.backToHome);
		
		payContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Continue only closes the dialog so the user stays on this screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		backToHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens the main screen without closing the dialog or this activity.
				Intent intent = new Intent(PayActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 创建对话框
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View sucess = View.inflate(this, R.layout.pay_success, null);
		viewInit(sucess);
		dialog = builder.create();
		dialog.show();
		// The content view is set after show(), since an AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.setContentView(sucess);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the timer thread so it no longer posts ticks after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	
	/**
	 * 设置推荐金额
	 * @param dataList
	 * @param isShow
	 */
	private void getMoneyList(List<Map<String, Object>> dataList,int isShow) {
		
		if(rechargeMoneyList!=null){
			rechargeMoneyList.clear();
		}
		
		for(int i=0;i<dataList.size();i++){
			
			Map<String, Object> map = dataList.get(i);
			// Rules with an empty title are skipped, so grid positions follow the filtered list.
			if(!TextUtils.isEmpty(Util.getString(map.get("title")))){
				rechargeMoneyList.add(map);
			}
			
		}

		mAdapter.setMoneyList(rechargeMoneyList, isShow);
		
		// Only the "0" marker from initData picks the first amount; for example, rules with rmb 10
		// and 50 select 10. After a panel switch rmb is "" and is kept as it is.
		if(!TextUtils.isEmpty(rmb) && rmb.equalsIgnoreCase("0")){
			
			rmb = Util.getString(rechargeMoneyList.get(0).get("rmb"));//rmb为初始值时，取第一个金额
		}
		
		//计算充值结果
		HttpRequest.getRequestPay(payResultHandle, "pay/get_compu_result", token, 4709, confId, wid, Util.getFloat(rmb), null, bonusGameVerId);
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Highlights the tapped item, takes its amount from the filtered list at the same
		// position, and asks the server to compute the result.
		mAdapter.setSelectedPosition(position);
		rmb = Util.getString(rechargeMoneyList.get(position).get("rmb"));
		getPayResult();
	}


	/**
	 * 计算当前金额的充值结果
	 */
	public void getPayResult() {

		//计算充值结果
		HttpRequest.getRequestPay(payResultHandle, "pay/get_compu_result", token, 4709, confId, wid, Util.getFloat(rmb), null, bonusGameVerId);
	
	}
	
	/**
	 * 支付结果回调
	 * 
	 * @see com.ipaynow.plugin.manager.route.impl.ReceivePayResult#onIpaynowTransResult(com.ipaynow.plugin.manager.route.dto.ResponseParams)
	 */
	@Override
	public void onIpaynowTransResult(ResponseParams response) {
		try {
			// Same outcome handling as onActivityResult; the errorCode is read but not shown.
			String respCode = response.respCode;
			String errorCode = response.errorCode;
			String respMsg = response.respMsg;
			StringBuilder str = new StringBuilder();

			// Only a respCode matching the doubleZero resource refreshes the balance and opens the
			// success dialog.
			if (respCode.equals(getResources().getString(R.string.doubleZero))) {
				str.append(getResources().getString(R.string.tradeSucc));

				// 获取友盟设备Token
				String umDeviceToken = BaseTool.getUmDeviceToken(this);
				// 支付成功后刷新余额
				HttpRequest.getRequestToken(mHandle, "user/auth/", token,
						umDeviceToken);

				createDialog();
			}

			if (respCode.equals(getResources().getString(R.string.zeroSec))) {
				str.append(getResources().getString(R.string.tradeCancel));
			}

			if (respCode.equals(getResources().getString(R.string.zeroOne))) {
				str.append(respMsg);
			}

			if (respCode.equals(getResources().getString(R.string.zeroThir))) {
				str.append(respMsg);
			}
			
			MyToast.showTextToast(PayActivity.this, str.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}
