/*
 * Hosts the app's main screen, a ViewPager of five fragments driven by a bottom tab bar: tab
 * clicks move the pager, and page changes repaint the tab selection. On creation it builds the
 * pages. When a network is present, it also posts device and login parameters to a configuration
 * endpoint. The reply fills the label table and version record, sets tab images, may raise an
 * update dialog, and may switch on a skin mode that animates the selected tab icon. Launch extras
 * can open a web or game detail screen, and onResume reads a page offset from the current intent.
 * Two back presses within two seconds exit the process.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bumptech.glide.Glide;
import com.norrono.library.ExitApplication;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpTool;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.fragment.DownloadFragment;
import com.bradevik.syj.fragment.GameClassifyFragment;
import com.bradevik.syj.fragment.GameFragment;
import com.bradevik.syj.fragment.RechargePreferFragment;
import com.bradevik.syj.fragment.UserFragment;
import com.bradevik.syj.tool.AndroidBug54971Workaround;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.DepthPageTransformer;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.RequestTools;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.tool.UpdateVersion;
import com.bradevik.syj.widget.BottomWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主Activity
 */

public class MainActivity extends BaseActivity implements  ViewPager.OnPageChangeListener{


	private BottomWidget bottomWidget;
	/**
	 * Shared by initBottomWidgetStatus and the skin image loader; it is built in initData, so it
	 * stays null until then.
	 */
	private ScaleAnimation scaleAnim ;
	private DownLoadUtil mLoadUtil;

	private List<Map<String, Object>> labelList;
	private ConfDao confDao;
	private String token,mImgUrl;
	//版本code
	private int versionCode;
	//版本更新的url
	private String versionUrl;
	
	private ViewPager viewPager;
	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	
	//退出用
	private long exitTime = 0;
    /**
     * Static so refresh() can reach the home page without an instance; it holds whichever
     * GameFragment initData created last.
     */
    private static GameFragment gameFragment;
    /**
     * Set from the syjskin entry of the config reply; while true, page changes also enlarge the
     * selected tab icon.
     */
    private boolean isSkin;
    //默认在fragment中偏移的值  用于展示哪个fragment
    private int offPosition;
	public ArrayList<Fragment> getFragmentList() {
		return fragmentList;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume, which runs after this, read NMPOSITION from the
		// latest launch rather than the first one.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content),getApplicationContext());
		// Any exception from setup is printed and swallowed, so a failure leaves the screen partly
		// built instead of crashing.
		try {
			initView();
			initData();
			initEvent();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置Viewpager Adapter
	 */
	public void setViewpager(ArrayList<Fragment> fragments) {
		this.fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		// When initData calls this, offPosition is still 0, since only onResume sets it, so the
		// first page is shown.
		viewPager.setCurrentItem(offPosition);//跳转到相应的位置
		// A limit of 4 with five pages keeps every other page alive beside the current one, so
		// switching tabs does not rebuild fragments.
		viewPager.setOffscreenPageLimit(4);

	}
	@Override
	protected void initView() {
		super.initView();
		bottomWidget = (BottomWidget) findViewById(R.id.bottom_widget);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	protected void initData() {
		try {
			setStatusBarColor(R.color.transparent);
			//初始化文件路径管理
			new FileUtils().init(this);
			fragmentList = new ArrayList<Fragment>();
			gameFragment = new GameFragment();
			GameClassifyFragment gameClassifyFragment = new GameClassifyFragment();
			DownloadFragment downloadFragment = new DownloadFragment(); /** 下载 */
			UserFragment userFragment = new UserFragment();
			// List order fixes the page indices (0 home, 1 classify, 2 download, 3 user, 4
			// recharge), and onClick and onPageSelected rely on these numbers.
			fragmentList.add(gameFragment);
			fragmentList.add(gameClassifyFragment);
			fragmentList.add(downloadFragment);
			fragmentList.add(userFragment);
			fragmentList.add(new RechargePreferFragment());
			// 把ViewPager设置为默认首页
			setViewpager(fragmentList);

			viewPager.setPageTransformer(true, new DepthPageTransformer());

			//viewPager定位在第一个标签。
			bottomWidget.getmHome().showSelect(true);

			labelList=new ArrayList<>();
			confDao=new ConfDao(this);
			token = SharePreferenceUtil.getString(this,
					"data_tag", "token_key");
			// The configuration request runs only with a network; without one, labels, version
			// check and tab images are not refreshed on this launch.
			if(Util.isHasNetWork(MainActivity.this)){
				String deviceToken= com.bradevik.syj.tool.BaseTool.getUmDeviceToken(MainActivity.this);
				HttpParamsEntity paramsEntity=new HttpParamsEntity();
				paramsEntity.setPid(Util.getPid(this));
				paramsEntity.setUm_token(deviceToken);
				paramsEntity.setToken(token);

				HttpRequest.requestHttpParams(paramsEntity,"syj/conf/", new HttpRequestCallback() {
					@Override
					public void onRequestFail(String e, int what) {

						// A failed request only shows the error text as a toast.
						Util.showTextToast(MainActivity.this,e);
					}

					@Override
					public void onRequestSuccess(String result) {
						try {
							parseConfJson(result);
						} catch (JWException e) {
							e.printStackTrace();
						}
					}
				});

			}

			/**
			 * 启动自定义Activity
			 */

			Intent intent=getIntent();
			// STYLE 1 opens the given URL in TransactionActivity when it is non-empty. STYLE 3
			// opens GameDetailActivity with the game id, version id and name. Any other value,
			// including the default 0, opens nothing.
			int style = intent.getIntExtra("STYLE", 0);
			if (style == 1){
				String url = intent.getStringExtra("URL");
				if ( !TextUtils.isEmpty(url)){
					Intent intentNative = new Intent(MainActivity.this, TransactionActivity.class);
					intentNative.putExtra("URL", url);
					startActivity(intentNative);
				}
			} else if (style == 3){
				String gameid = intent.getStringExtra("GAMEID");
				String gamever_id = intent.getStringExtra("GAMEVERID");
				String gameName = intent.getStringExtra("GAMENAME");
				Intent intentDetails = new Intent(MainActivity.this, GameDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gamename",gameName);
				bundle.putString("gameid",gameid);
				bundle.putString("gameVerId",gamever_id);
				intentDetails.putExtras(bundle);
				startActivity(intentDetails);
			}

			//设置动画
			scaleAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setDuration(50);
			scaleAnim.setFillAfter(true);

			// Reset here; parseConfJson may set it later, once the reply arrives.
			isSkin = false;

			//获取首次启动后台配置
			String firstOpenKey = SharePreUtil.getString(this,"frist_open_app_key");
			// The first-open tips request is made only while nothing is stored under this key.
			if (Tools.getInstance().isEmpty(firstOpenKey)){
				RequestTools.getInstance().requestFirstOpenTips(this);
			}
		}catch (Exception e){

		}
	}

	@Override
	protected void initEvent() {
		bottomWidget.getmGame().setOnClickListener(this);
		bottomWidget.getmHome().setOnClickListener(this);
		bottomWidget.getmPayPreferLayout().setOnClickListener(this);
		bottomWidget.getmDown().setOnClickListener(this);
		bottomWidget.getmMe().setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * Does nothing until initData has created the home fragment and that fragment has an adapter.
	 */
	public static void refresh() {
		if (null != gameFragment) {
			if (null != gameFragment.getAdapter()) {
				gameFragment.getAdapter().notifyDataSetChanged();
			}
		}
	}

	public void updateDownNum() {
		// A new DownLoadUtil is created on each call; the badge shows the task count when it is
		// above zero and is hidden otherwise.
		mLoadUtil = new DownLoadUtil(MainActivity.this);
		int downCount = mLoadUtil.getTaskInfoCount();
		if (downCount >0){
			bottomWidget.getTvDownNum().setVisibility(View.VISIBLE);
			bottomWidget.getTvDownNum().setText(""+downCount);
		}else{
			bottomWidget.getTvDownNum().setVisibility(View.GONE);
		}
	}
	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
		// Tab ids map to pages out of visual order, with the recharge tab going to page 4 and the
		// user tab to page 3; passing false skips the scroll animation.
		case R.id.id_home: 
			/** 首页 */
			viewPager.setCurrentItem(0, false);
			
			break;

		case R.id.id_game: 

			viewPager.setCurrentItem(1, false);
			break;
		case R.id.id_down:

			viewPager.setCurrentItem(2, false);
			break;
		case R.id.id_payPreferLayout:
			viewPager.setCurrentItem(4, false);
			break;
		case R.id.id_me:
			viewPager.setCurrentItem(3, false);
		default:
			break;
		}
		
	}
	
	/**------------------ViewPager Listener startL------------------------**/

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	//显示选中结果
	@Override
	public void onPageSelected(int arg0) {
		/**设置所有的图标为未选中模式*/
		initBottomWidgetStatus(arg0);
		
		// All five tabs were deselected above, so only the tab for this page is selected here.
		switch (arg0) {

		case 0:
			bottomWidget.getmHome().showSelect(true);

			break;
		case 1:
			bottomWidget.getmGame().showSelect(true);

			break;
		case 2:
			bottomWidget.getmDown().showSelect(true);
			break;
		case 3:
			bottomWidget.getmMe().showSelect(true);
			break;
		case 4:
			bottomWidget.getmPayPreferential().showSelect(true);
			break;
		default:
			break;
		}
	}
	
	/**------------------ViewPager Listener endL------------------------**/
	
	/**
	 * 初始化底部Widget 相关布局组件的状态
	 * 相当于初始化界面显示效果
	 */
	private void initBottomWidgetStatus(int num) {
		bottomWidget.getmHome().showSelect(false);

		bottomWidget.getmGame().showSelect(false);

		bottomWidget.getmPayPreferential().showSelect(false);

		bottomWidget.getmDown().showSelect(false);

		bottomWidget.getmMe().showSelect(false);

		// With skin mode on, every icon's lingering scale is cleared and only the selected page's
		// icon is enlarged again, since fillAfter would otherwise keep old icons scaled.
		if (isSkin){
			bottomWidget.getmHome().getmTbImg().clearAnimation();
			bottomWidget.getmGame().getmTbImg().clearAnimation();
			bottomWidget.getmPayPreferential().getmTbImg().clearAnimation();
			bottomWidget.getmDown().getmTbImg().clearAnimation();
			bottomWidget.getmMe().getmTbImg().clearAnimation();
			switch (num) {
				case 0:
					bottomWidget.getmHome().getmTbImg().startAnimation(scaleAnim);
					break;
				case 1:
					bottomWidget.getmGame().getmTbImg().startAnimation(scaleAnim);
					break;
				case 2:
					bottomWidget.getmDown().getmTbImg().startAnimation(scaleAnim);
					break;

				case 3:
					bottomWidget.getmMe().getmTbImg().startAnimation(scaleAnim);
					break;
				case 4:
					bottomWidget.getmPayPreferential().getmTbImg().startAnimation(scaleAnim);
					break;

				default:
					break;
			}
		}


	}
	
	//退出
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The first press records the time and shows a hint, while a second press within 2000
			// ms ends every tracked activity and then the process. For example, presses at 0 and
			// 1500 ms exit, but presses at 0 and 2500 ms only show the hint twice.
			if (System.currentTimeMillis() - exitTime > 2000) {
				MyToast.showTextToast(getApplicationContext(), getResources().getString(R.string.quitApp));
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().exit();
				System.exit(0);
			}
			// Back is consumed in both branches, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void parseConfJson(String result)  throws JWException{
		try {

			JSONObject json = new JSONObject(result);
			// labelList is replaced with the list_label entries, and each entry must carry id,
			// label_name and label_color.
			labelList = JsonConvertor.getList(result, "list_label");

			if (json.has("list_union")){

				JSONArray array= json.getJSONArray("list_union");
				// The old channel_type cache row is deleted before the list_union array is stored,
				// so one row is kept for that key.
				confDao.deletCacheData("channel_type");
				confDao.setCacheData("channel_type",array.toString());

			}

			// All stored labels are cleared before the new ones are added, so the table matches
			// this reply.
			confDao.deleteLabel();

			for (int i = 0; i < labelList.size(); i++) {
				Map<String, Object> labelMap = labelList.get(i);
				confDao.addLabelData(labelMap.get("id").toString(), labelMap.get("label_name").toString(), labelMap.get("label_color").toString());
			}

			// The home adapter reloads labels only if its list exists and is empty, which covers
			// an adapter built before the labels were stored.
			GameFragment homeFragment = (GameFragment) fragmentList.get(0);
			if (homeFragment.getAdapter() != null && homeFragment.getAdapter().getLabelList() != null && homeFragment.getAdapter().getLabelList().size()<=0) {
				homeFragment.getAdapter().setLabelList();
			}

			JSONObject jsonConf = new JSONObject(result);
			// ver_code and ver_down are required: a missing key throws JSONException, which is
			// rethrown as JWException and skips every later step.
			versionCode = jsonConf.getInt("ver_code");
			versionUrl = jsonConf.getString("ver_down");
			confDao.addVersionData(versionCode, versionUrl);
			// The dialog appears only when the server code is higher than the installed one, e.g.
			// 12 against 11. When require is true, the cancel option is hidden so the update
			// cannot be declined.
			if (versionCode > BaseTool.getVersionCode(this,getPackageName())) {
				String updateInfo = jsonConf.getString("update_info");
				boolean isForceUpdate = jsonConf.getBoolean("require");
				UpdateVersion uv = new UpdateVersion(this, versionUrl, updateInfo);
				//添加版本更新dialog
				uv.showUpdateDialog();
				if (isForceUpdate){
					uv.hideCancel();
				}
			}

			if (jsonConf.has("payimg")) {

				Map<String, Object> map = JsonConvertor.getMap(jsonConf.getJSONObject("payimg").toString());
				mImgUrl = Util.getString(map.get("kval"));
				bottomWidget.getmPayPreferential().getmTbText().setText(Util.getString(map.get("title")));
				// The remote icon replaces the recharge tab image, with a bundled placeholder
				// shown while it loads.
				Glide.with(this).load(mImgUrl).fitCenter().placeholder(R.mipmap.bnt_tehui).into(bottomWidget.getmPayPreferential().getmTbImg());

			}

			if (json.has("cardurl")){
				SharePreUtil.saveString(MainActivity.this,"QQL_SPU_TAG","card_month_url",Util.getString(json.get("cardurl")));
			}

			if (json.has("invitation")){
				SharePreUtil.saveString(MainActivity.this,"QQL_SPU_TAG","invitation_url",Util.getString(json.get("invitation")));
			}

			// A non-empty skin URL turns skin mode on and starts the background fetch of tab
			// images, while an empty one turns it off; without the key, the flag keeps its value.
			if (json.has("syjskin")){
				String url = Util.getString(JsonConvertor.getMap(json.getJSONObject("syjskin").toString()).get("kval"));
				if (!TextUtils.isEmpty(url)){
					isSkin = true;
					getRequsetKval(url);
				}else{
					isSkin = false;
				}
			}

		} catch (JSONException e) {
			// JSON errors are rethrown for onRequestSuccess to print; the catch below drops any
			// other exception silently, leaving steps already applied in effect.
			throw new JWException("JSON parse exception!");
		}catch (Exception e){

		}
	}

	/*
	 * 设置下载消息数
     */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badge reflects the task count each time the screen returns.
		updateDownNum();

		Intent intent = getIntent();
		if (null != intent){

			// NMPOSITION 2 jumps to the download page once. The intent is then replaced by one
			// carrying 0, so later resumes leave the current page alone.
			offPosition = intent.getIntExtra("NMPOSITION",0);
			if (offPosition == 2){
				viewPager.setCurrentItem(offPosition);
				Intent positionIntent = new Intent();
				positionIntent.putExtra("NMPOSITION",0);
				setIntent(positionIntent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getRequsetKval(final String url){
		// The POST runs on a background thread, and any failure leaves the result empty, which
		// onPostExecute treats as nothing to do.
		new AsyncTask<String,String,String>(){

			@Override
			protected String doInBackground(String... params) {
				HttpPost post = null;
				String out = "";
				try {

					post = new HttpPost(url);

					out = HttpTool.postRequest(MainActivity.this,url,null,post);
				}catch (Exception e){

				}

				return out;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// Back on the main thread, the keys home, game, pay, down and club give tab icon
				// URLs and banner gives the banner image. The home icon is then enlarged as the
				// initially selected tab.
				if (!TextUtils.isEmpty(s)){
					try {
						Map<String,Object> map = JsonConvertor.getMap(s);
						if (map == null){
							return;
						}
						String kval = Util.getString(map.get("home"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmHome().getmTbImg());

						kval = Util.getString(map.get("game"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmGame().getmTbImg());

						kval = Util.getString(map.get("pay"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmPayPreferential().getmTbImg());

						kval = Util.getString(map.get("down"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmDown().getmTbImg());

						kval = Util.getString(map.get("club"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmMe().getmTbImg());

						kval = Util.getString(map.get("banner"));
						Glide.with(MainActivity.this).load(kval).fitCenter().into(bottomWidget.getmBanner());

						bottomWidget.getmHome().getmTbImg().startAnimation(scaleAnim);

					}catch (Exception e){

						e.printStackTrace();

					}
				}
			}
		}.execute();
	}
}
