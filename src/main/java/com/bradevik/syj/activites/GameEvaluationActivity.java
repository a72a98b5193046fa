/*
 * Collects a star rating, review text and picked images for one game and posts them to
 * "comment/comment_add_post". The game's name, ids and package JSON come from intent extras.
 * initPackageName picks the first installed package from that JSON for its version name and union
 * id. Images come from the camera (request 1) or the gallery (request 2). Each is stored in
 * mUploadImgMap under the photoFileName set when the add icon was clicked, and shown as a
 * removable thumbnail. On success the activity shows a toast, opens PlayerEvaluateActivity if it
 * was started from GameIntroduceFragment, and finishes.
 */
package com.bradevik.syj.activites;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.dialog.AlertChangeDialog;
import com.bradevik.syj.fragment.GameIntroduceFragment;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.widget.EvaluationImgDelWidget;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏评论
 */

public class GameEvaluationActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{
	
	private ActionBarView mActionbar;
	//游戏评分
	private RatingBar mCommentStar;
	//展示评分
	private TextView mCommentScore;
	//评论内容信息
	private EditText mEditContent;
	//添加图片部分
	private LinearLayout mBottomImgLayout;
	//添加图片图标
	private ImageView mAddPicImg;
	//评语
	private TextView mExcellentWork;
	private String mGameName;
	private String mGameId;
	private String mGameVerId;
	/**
	 * JSON array text whose entries carry "packname" and "union_id"; read by initPackageName and
	 * passed on to PlayerEvaluateActivity after a successful post.
	 */
	private String mPackageArray;
	//上传的图片
	private Map<String,String> mUploadImgMap;
	//图片来源选择框
	private AlertChangeDialog mChangeDialog;
	//对话框
	private AlterNicknameDialog delDialog;
	//当前图片的文件名
	private String photoFileName = "evaluationImg.png";
	//启动类型
	private String mClassType;
	//渠道id
	private String mCurUnionId;
	//渠道版本号
	private String mVersionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initData and initEvent both use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_evaluateion_activity_view);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
		mCommentStar = (RatingBar) findViewById(R.id.id_commentStar);
		mCommentScore = (TextView) findViewById(R.id.id_commentScore);
		mEditContent = (EditText) findViewById(R.id.id_editContent);
		mBottomImgLayout = (LinearLayout) findViewById(R.id.id_bottomImgLayout);
		mAddPicImg = (ImageView) findViewById(R.id.id_addPicImg);
		mExcellentWork = (TextView) findViewById(R.id.id_excellentWork);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		mGameName = intent.getStringExtra("gameName");
		mGameId = intent.getStringExtra("gameId");
		mGameVerId = intent.getStringExtra("gameVerId");
		mPackageArray = intent.getStringExtra("packageArray");
		mClassType = intent.getStringExtra("CLASS_TYPE");
		if(!TextUtils.isEmpty(mGameName)){
			mActionbar.getTitleText().setText(mGameName);
		}
		// The right layout and the down button are both made visible, and onClick sends either one
		// to submitComment.
		mActionbar.getmRigthLayout().setVisibility(View.VISIBLE);
		mActionbar.getBtDown().setVisibility(View.VISIBLE);
		mActionbar.getBtDown().setBackgroundResource(R.drawable.trans_gray_background_selector);
		mActionbar.getBtDown().setText(R.string.submit);
		mActionbar.getBtDown().setPadding(15, 15, 15, 15);
		// Keys are generated file names such as "evaluationImg0.png" and values are local file
		// paths; entries are added in onActivityResult and removed by the thumbnail delete dialog.
		mUploadImgMap = new HashMap<String, String>();
		//初始化渠道信息
		initPackageName();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mCommentStar.setOnRatingBarChangeListener(this);
		mAddPicImg.setOnClickListener(this);
		mActionbar.getmRigthLayout().setOnClickListener(this);
		mActionbar.getBtDown().setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(String result) {
		// Any success reported to this activity's callback is treated as a posted review: toast,
		// optional redirect, then finish.
		super.onRequestSuccess(result);
		serviceJsonData(result);
		Util.showTextToast(this, getString(R.string.reviewSuccess));
		//判断启动类型
		if(!TextUtils.isEmpty(mClassType) && mClassType.equalsIgnoreCase(GameIntroduceFragment.class.getName())){
			//只有判断成功启动方可转
			Intent intent = new Intent(this,PlayerEvaluateActivity.class);
			intent.putExtra("gameVerId", mGameVerId);
			intent.putExtra("gameId", mGameId);
			intent.putExtra("gameName", mGameName);
			intent.putExtra("unionId", mCurUnionId);
			intent.putExtra("packageArray", mPackageArray);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onRequestFail(String errMsg, int errCode) {
		super.onRequestFail(errMsg, errCode);
	}
	
	@Override
	protected void serviceJsonData(String result) {
		super.serviceJsonData(result);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_down:
		case R.id.id_RigthLayout:
			//提交评论信息
			submitComment();
			break;
		case R.id.id_addPicImg:
			mChangeDialog = new AlertChangeDialog(this,"changeHeadIcon", picItemsOnClick);
			mChangeDialog.show();
			// The file name comes from the child count before the picker returns, moving past any
			// name already in the map, e.g. 2 children gives "evaluationImg2.png". onActivityResult
			// uses this name as the map key and, for the camera, as the output file.
			int imgIndex = mBottomImgLayout != null ? mBottomImgLayout.getChildCount() : 0;
			while (mUploadImgMap.containsKey("evaluationImg" + imgIndex + ".png")) {
				imgIndex++;
			}
			photoFileName = "evaluationImg" + imgIndex + ".png";
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交评论信息
	 */
	private void submitComment() {
		String content = null;
		try {
			if(mEditContent != null){
				content = mEditContent.getText().toString();
			}
			// Empty or missing text stops here with a prompt, so no request is sent.
			if(TextUtils.isEmpty(content)){
				Util.showTextToast(this, getString(R.string.putReviewContent));
				return;
			}
			int star = 0;
			if(mCommentStar != null){
				// The rating is truncated, so 3.5 stars is sent as 3.
				star = (int) mCommentStar.getRating();
			}
			String token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
			HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
			httpParamsEntity.setGameid(mGameId);
			httpParamsEntity.setStar(star);
			httpParamsEntity.setContent(content);
			httpParamsEntity.setToken(token);
			// Version and union id are sent together, and only when initPackageName found an
			// installed package.
			if(!TextUtils.isEmpty(mVersionName)){
				httpParamsEntity.setVer_code(mVersionName);
				httpParamsEntity.setUnionid(mCurUnionId);
			}
			// Images are renamed img1, img2 and so on in HashMap iteration order, so the numbers
			// need not follow the order the images were added.
			Map<String, String> httpParamsMap = new HashMap<String, String>();
			Set<String> objKeySet = mUploadImgMap.keySet();
			Iterator<String> iterator = objKeySet.iterator();
			int index = 1;
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = mUploadImgMap.get(key);
				httpParamsMap.put("img" + (index++), value);
			}
			mLoadingBar.showProgressBar();
			HttpRequest.requestHttpParams(httpParamsEntity, httpParamsMap, "comment/comment_add_post", this);
		} catch (Exception e) {
			// Any exception while building the request is printed and ignored, so nothing is
			// posted in that case.
			e.printStackTrace();
		}
	}

	/*
	 * @Description: 星级评分改变监听
	 * @param ratingBar
	 * @param rating
	 * @param fromUser
	 * @see android.widget.RatingBar.OnRatingBarChangeListener#onRatingChanged(android.widget.RatingBar, float, boolean)
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		if(mCommentScore != null){
			// The score shown is twice the star value, for example 3.5 stars gives "7.0" followed
			// by the unit string.
			mCommentScore.setText((rating * 2) + " " + getString(R.string.branch));
		}
		// The blurb uses the whole-star part, so 3.5 picks the three-star text, and anything below
		// 1 clears it.
		int star = (int) rating;
		switch (star) {
		case 1:
			mExcellentWork.setText(R.string.oneStar);
			break;
		case 2:
			mExcellentWork.setText(R.string.twoStar);
			break;
		case 3:
			mExcellentWork.setText(R.string.threeStar);
			break;
		case 4:
			mExcellentWork.setText(R.string.fourStar);
			break;
		case 5:
			mExcellentWork.setText(R.string.fiveStar);
			break;
		default:
			mExcellentWork.setText("");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are handled whenever data is non-null, without checking resultCode, and
		// the URI is turned into a file path for the map.
		if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData(); // 图片的URI
				// 获取图片的路径
				String imgPath = Util.getRealPath(uri,this);
				//将图片放入
				mUploadImgMap.put(photoFileName, imgPath);
				//根据图片地址显示图片
				addUploadImg(imgPath,photoFileName);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// The camera was told to write to this same external-storage file name in
			// picItemsOnClick, so the path is rebuilt here rather than read from data.
			if (Util.hasSdcard()) {
				File tempFile = new File(Environment.getExternalStorageDirectory(), photoFileName);
				String path = tempFile.getPath();
				//将图片放入
				mUploadImgMap.put(photoFileName, path);
				addUploadImg(path,photoFileName);
			} else {
				MyToast.showTextToast(this, getResources().getString(R.string.no_sdcard));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 根据图片地址显示图片
	 * @param path
	 */
	private void addUploadImg(String path,String fileKey){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills in the image's dimensions so the sample size can be worked
		// out before any pixels are loaded.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
		options.inJustDecodeBounds = false;
		int sample = 1;
		int linearHeight = getResources().getDimensionPixelOffset(R.dimen.space_65dp);
		// The sample size is the image height divided by the 65dp row height in pixels; for
		// example 1300 px over 130 px gives 10, and images shorter than the row give 0, which
		// becomes 1.
		sample = (int) (options.outHeight / (float) linearHeight);
		options.inSampleSize = sample > 0 ? sample : 1;
		bitmap = BitmapFactory.decodeFile(path, options);
		//创建imgview
		EvaluationImgDelWidget delWidget = new EvaluationImgDelWidget(this);
		delWidget.getmImg().setImageBitmap(bitmap);
		// The widget keeps its own file key, so deleting it removes the matching map entry.
		delWidget.setOnClickListener(new DelWidgetOnClick(fileKey, delWidget,0));
		// New thumbnails are inserted at index 0, so the newest shows first.
		mBottomImgLayout.addView(delWidget, 0);
		// Once the layout holds four or more children, the add icon is hidden until a thumbnail is
		// deleted.
		if(mBottomImgLayout.getChildCount() >= 4){
			mAddPicImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加、删除截图监听
	 */
	private class DelWidgetOnClick implements View.OnClickListener {
		private String fileKey;
		/**
		 * Type 0 means a thumbnail tap that asks for confirmation; type 1 means the dialog's
		 * confirm action that actually deletes.
		 */
		private int mType;
		private View mView;
		public DelWidgetOnClick(String fileKey,View view,int type) {
			this.fileKey = fileKey;
			this.mView = view;
			this.mType = type;
		}
		@Override
		public void onClick(View v) {
			if(mType == 0){
				// The dialog gets a new type-1 listener bound to the same key and view, so
				// confirming deletes exactly this thumbnail.
				delDialog = new AlterNicknameDialog(GameEvaluationActivity.this, R.style.my_dialog,new DelWidgetOnClick(fileKey,mView, 1));
				delDialog.setmMaxValue(100);
				delDialog.show();
				delDialog.setTitle(getString(R.string.gameEvaluate));
				delDialog.getAlterNickName().setText(getString(R.string.delImg));
				delDialog.textNickName();
			}else if(mType == 1){
				if(delDialog != null){
					delDialog.hintDialog();
				}
				// Removing the view, the map entry and re-showing the add icon together keep the
				// count check in addUploadImg and the submitted images in step.
				mBottomImgLayout.removeView(mView);
				mUploadImgMap.remove(fileKey);
				mAddPicImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 图片来源选择点击
	 */
	private View.OnClickListener picItemsOnClick =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mChangeDialog != null){
				mChangeDialog.dismiss();
			}
			switch (v.getId()) {
			// 拍照
			case R.id.boy:      
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Util.hasSdcard()) {
					// The output file is only set when an SD card is present; request code 1 is
					// matched in onActivityResult, which reads the same file back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),photoFileName)));
				}
                startActivityForResult(intent, 1);
				mChangeDialog.dismiss();
				break;
			// 从图库选择图片
			case R.id.girl:    
				Intent intent2 = new Intent(Intent.ACTION_PICK);
				intent2.setType("image/*"); //选择图片
				// Request code 2 is matched by the gallery branch of onActivityResult.
				startActivityForResult(intent2, 2);
				mChangeDialog.dismiss(); //取消弹出框
				break;
			}
		}
	};
	
	/**
	 * 初始化渠道信息
	 */
	private void initPackageName(){
		try {
			List<Map<String, Object>> packageList = JsonConvertor
					.jsonArray2List(mPackageArray);
			if (packageList != null && packageList.size() > 0) {
				PackageManager manager = getPackageManager();
				int size = packageList.size();
				// The loop stops at the first package that getPackageInfo finds; an uninstalled
				// package throws, is caught per entry, and the loop moves to the next one.
				for (int i = 0; i < size; i++) {
					Map<String, Object> packageItemMap = packageList.get(i);
					String packageName = Util.getString(packageItemMap.get("packname"));
					String curUnionId = Util.getString(packageItemMap.get("union_id"));
					try {
						PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
						if(packageInfo != null){
							// If no entry matches, or the JSON is null or empty, mVersionName
							// stays null and submitComment leaves version and union id out.
							mVersionName = packageInfo.versionName;
							mCurUnionId = curUnionId;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
