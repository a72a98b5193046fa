/*
 * Binds game download rows showing an icon, name, version, size, an optional expandable update
 * note and a DownButton that reflects the download state. For each row, setDownloadBtnData either
 * reuses the DownloadListener stored in BaseTool.mDownloadListenerMap under the download URL, or
 * builds a new one and starts a RequestTask. The task works out the button label off the UI
 * thread, records it in mUrlStatus per URL and applies it to the button. Later binds read
 * mUrlStatus to colour the button at once. The button's tag holds the row's URL, so a late result
 * is not written into a recycled row.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.WidgetUtil;
import com.bradevik.syj.widget.DownButton;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏管理的界面
 *
 */
public class DownloadManagerAdapter<T> extends JWBaseAdapter {
	/**
	 * Loaded with the apk files found in the save directory at construction; RequestTask later
	 * uses it for doType and findAPKFile.
	 */
	private ApkSearchUtils mUtils;
	/**
	 * Maps a download URL to its last computed label; it is written in onPostExecute and read
	 * during later binds.
	 */
	private Map<String, String> mUrlStatus;
	private DownLoadUtil mDownloadUtil;
	//已完成的任务集合
	List<TaskFinishInfo> taskFinishInfoList;


	/**
	 * 
	 * @param context
	 * @param list
	 */
	public DownloadManagerAdapter(Context context, List list) {
		super(context, list);
		this.mUtils = new ApkSearchUtils(context);
		FileUtils fileUtils = new FileUtils();
		//拿到存放apk的路径
		File apkPath = new File(fileUtils.getSAVEDIR());
		//搜索路径下的apk文件
		mUtils.findAllapkFileSavePackage(apkPath);
		this.mDownloadUtil = new DownLoadUtil(context);
		this.mUrlStatus = new HashMap<String, String>();
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_manager_adapter, null);
			viewholder = new ViewHolder();
			initView(convertView, viewholder);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		Map map = (Map) mMapList.get(position);
		try {
			// Any exception while binding is dropped, so the row keeps whatever it showed before.
			initData(viewholder, map);
		} catch (Exception e) {
		}
		return convertView;
	}

	private void initView(View convertView, ViewHolder viewholder) {
		viewholder.mGameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
		viewholder.mGameTitle = (TextView) convertView.findViewById(R.id.game_title);
		viewholder.mVerName = (TextView) convertView.findViewById(R.id.version);
		viewholder.mFileSize = (TextView) convertView.findViewById(R.id.game_size);
		viewholder.mGameDown = (DownButton)convertView.findViewById(R.id.id_gameDown);
		
		viewholder.mUpdateLayout = (LinearLayout) convertView.findViewById(R.id.id_updateLayout);
		viewholder.mUpgradeContent = (TextView) convertView.findViewById(R.id.id_upgradeContent);
		viewholder.mHintBtn = (ImageView) convertView.findViewById(R.id.id_hintBtn);
	}

	private void initData(ViewHolder viewholder, Map<String, Object> map) throws Exception {
		String iconUrl = Util.getString(map.get("icon"));
		String gameName = Util.getString(map.get("gamename"));
		String gameVerName = Util.getString(map.get("gver_name"));
		String updateInfo = Util.getString(map.get("updateinfo"));
		
		String gameSize = Util.getString(map.get("filesize"));
		// Turns the raw "filesize" value into a display string through Util.getFileSizeString.
		gameSize = Util.getFileSizeString(gameSize);
		Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.default_icon).into(viewholder.mGameIcon);
		viewholder.mGameTitle.setText(gameName);
		viewholder.mVerName.setText(gameVerName);
		viewholder.mFileSize.setText(gameSize);
		
		setDownloadBtnData(map,viewholder);
		
		// With no update text, the listeners are cleared so a recycled row does not keep the
		// previous game's expand handler.
		if(!TextUtils.isEmpty(updateInfo)){
			viewholder.mUpgradeContent.setText(updateInfo);
			viewholder.mUpdateLayout.setVisibility(View.VISIBLE);
			viewholder.mHintBtn.setVisibility(View.VISIBLE);
			// One listener serves both the hint icon and the layout, so tapping either expands the
			// same text.
			UpgradeOnClick onClick = new UpgradeOnClick(viewholder.mUpgradeContent);
			viewholder.mHintBtn.setOnClickListener(onClick);
			viewholder.mUpdateLayout.setOnClickListener(onClick);
		}else{
			viewholder.mUpdateLayout.setVisibility(View.INVISIBLE);
			viewholder.mHintBtn.setOnClickListener(null);
			viewholder.mUpdateLayout.setOnClickListener(null);
		}

	}
	
	private void setDownloadBtnData(Map<String, Object> map,ViewHolder viewholder){
		String downUrl = Util.getString(map.get("downpath"));
		String iconUrl = Util.getString(map.get("icon"));
        String gameName = Util.getString(map.get("gamename"));
        String packageName = Util.getString(map.get("packname"));
        int verCode = Util.getInt(map.get("gver_code"));
        
        // Progress and tag are reset first because the button may have been recycled from another
        // game.
        viewholder.mGameDown.getmDownProgress().setProgress(0);
        // The URL tag is what RequestTask.onPostExecute compares against before writing its label.
        viewholder.mGameDown.setTag(downUrl);
        
        viewholder.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
        viewholder.mGameDown.getmDownText().setTextColor(mContext.getResources().getColor(R.color.green));
		
        DownloadListener downloadlistener = null;
        // A stored listener is moved onto this row's button. When isStop() is 2 the text shows the
        // percent (progress 45 gives "45%"), when it is 1 it shows the waiting label, and
        // otherwise a type-1 task computes the label.
        if (downUrl != null&&BaseTool.mDownloadListenerMap.containsKey(downUrl)) {
            downloadlistener = BaseTool.mDownloadListenerMap.get(downUrl);
            downloadlistener.setType(0);
            downloadlistener.setmDownButton(viewholder.mGameDown);
            int progress = downloadlistener.getmProgress();
            viewholder.mGameDown.getmDownProgress().setProgress(downloadlistener.getmProgress());
            if (downloadlistener.isStop() == 2) {
            	viewholder.mGameDown.getmDownText().setText(progress + "%");
            } else if (downloadlistener.isStop() == 1) {
            	viewholder.mGameDown.getmDownText().setText(mContext.getString(R.string.waiting));
            } else {
                RequestTask task = new RequestTask(viewholder.mGameDown, downUrl, 1,
                		verCode);
                task.execute(packageName);
            }

        } else {
            // Without a stored listener, a type-2 task computes the label and a new
            // DownloadListener is built for clicks; it is not put into the shared map here.
            viewholder.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
            RequestTask task = new RequestTask(viewholder.mGameDown, downUrl, 2,
            		verCode);
            task.execute(packageName);
            downloadlistener = new DownloadListener(mContext, downUrl, mDownloadUtil,
                    iconUrl, gameName, null,
                    viewholder.mGameDown);
            downloadlistener.setType(0);
            downloadlistener.setPackagername(packageName);
        }
        String status = mUrlStatus.get(downUrl);
        // A cached install or open label gives white text on the highlighted background. The
        // cached text is applied only when the listener is neither at isStop() 1 nor 2, so a
        // percent or waiting label is not overwritten.
        if (mUrlStatus != null && mUrlStatus.containsKey(downUrl)) {
            if ((status.equalsIgnoreCase(mContext.getString(R.string.downInstall)) || status.equalsIgnoreCase(mContext
            		.getString(R.string.downOpen)))) {
            	viewholder.mGameDown.getmDownText().setTextColor(mContext.getResources().getColor(R.color.white));
            	viewholder.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_open_install);
            } else {
            	viewholder.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
            }
            if (downloadlistener != null && downloadlistener.isStop() != 1 && downloadlistener.isStop() != 2) {
            	viewholder.mGameDown.getmDownText().setText(status);
            }

        } 
        viewholder.mGameDown.setOnClickListener(downloadlistener);
        
	}
	
	
	private class UpgradeOnClick implements View.OnClickListener{
		private TextView upgradeContent;

		public UpgradeOnClick(TextView upgradeContent){
			this.upgradeContent = upgradeContent;
		}
		@Override
		public void onClick(View v) {
			// Only the hint icon hides itself; tapping the layout leaves the icon visible.
			if(v instanceof ImageView){
				v.setVisibility(View.GONE);
			}
			// Turning single-line mode off lets the update note show in full.
			upgradeContent.setSingleLine(false);
			upgradeContent.postInvalidate();
		}
		
	}
	
	private class ViewHolder {
		private ImageView mGameIcon;

		private TextView mGameTitle;

		private TextView mVerName;

		private TextView mFileSize;
		
		private DownButton mGameDown;

		private LinearLayout mUpdateLayout;
		
		private ImageView mHintBtn;
		
		private TextView mUpgradeContent;
		

		
	}
	
	/**
	 * Computes a button label in doInBackground and applies it in onPostExecute. type 0 asks
	 * DownLoadUtil for the task status, type 1 starts from the finished-task record for the URL,
	 * and type 2 starts from BaseTool.getTaskResult and then the finished-task list.
	 */
	private class RequestTask extends AsyncTask<String, String, String> {
		private TextView mTitleText;
		private ProgressBar mProgressBar;
		private String mUrl;
		private int type;
		private int mVerCode;
		private DownButton mDownButton;


		public RequestTask(DownButton mDownButton, String url,
				int type,int mVerCode) {
			this.mDownButton = mDownButton;
			this.mTitleText = mDownButton.getmDownText();
			this.mProgressBar = mDownButton.getmDownProgress();
			this.mUrl = url;
			this.type = type;
			this.mVerCode = mVerCode;
		}

		@Override
		protected String doInBackground(String... params) {

			String packname = "";
			// The package name comes from the first execute argument, or stays "" when none is
			// given.
			if (params != null && params.length >= 1) {
				packname = params[0];
			}
			String result = null;
			if (type == 0) {
				result = mDownloadUtil.getTaskStatus(mUrl);

			} else if (type == 1) {
				// With a finished record, the label comes from the installed state of the record's
				// package. Otherwise getTaskResult is tried first, and then the installed-app info
				// for the package.
				DLInfo info = mDownloadUtil.getmFinishDao()
						.queryTaskInfo(mUrl);
				if (mDownloadUtil != null && mDownloadUtil.getmFinishDao() != null && info != null) {
					int doType = mUtils.doType(mContext.getPackageManager(),((TaskFinishInfo)info).packageName);
					if (mContext != null) {
						result = BaseTool.getType(mContext, doType);
						return result;
					}
				}else{
					result = BaseTool.getTaskResult(packname, mUrl, mContext, mDownloadUtil);
					if(!TextUtils.isEmpty(result)){
						return result;
					}else{
						if (mContext != null) {
							int type = BaseTool.getInstallAppInfo(mContext, packname);
							result = BaseTool.getType(mContext, type);
						}
					}
				}
			} else if (type == 2) {
				// A non-empty task result wins. Otherwise the finished tasks are searched, and the
				// installed-app check is the last fallback.
				result = BaseTool.getTaskResult(packname, mUrl, mContext, mDownloadUtil);
				if(!TextUtils.isEmpty(result)){
					return result;
				}else{
					taskFinishInfoList = mDownloadUtil.getTaskFinishInfoList();
					if(taskFinishInfoList != null && taskFinishInfoList.size() > 0){
						for(TaskFinishInfo taskFinishInfo : taskFinishInfoList){
							// A finished task matches by package name, or by URL when the row has
							// no package name.
							if(Util.getString(taskFinishInfo.packageName).equals(packname)
									|| (TextUtils.isEmpty(packname) && taskFinishInfo.baseUrl.equalsIgnoreCase(mUrl))){
								int doType = mUtils.doType(mContext.getPackageManager(),
										taskFinishInfo.packageName, mVerCode);
								if (mContext != null) {
									if(taskFinishInfo.file.exists()){
										int newVerCode = mUtils.findAPKFile(taskFinishInfo.file).getVersionCode();
										// 已下载的apk版本与当前版本一致时，按状态1处理
										if(newVerCode == mVerCode && doType == 2){
											doType = 1;
										}
									}
									result = BaseTool.getType(mContext, doType);
									return result;
								}
							}
						}
					}
					
					if (mContext != null) {
						int doType = BaseTool.getInstallAppInfo(mContext, packname);
						doType = type == 2 ? type: doType;
						result = BaseTool.getType(mContext, doType);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result leaves the button as setDownloadBtnData left it.
			if (mTitleText != null && !TextUtils.isEmpty(result)) {
				// The cache is updated before the tag check so later binds of this URL pick up the
				// label even if this row moved on.
				if (mUrlStatus != null && !mUrlStatus.containsKey(mUrl)) {
					mUrlStatus.put(mUrl, result);
				} else if (!mUrlStatus.get(mUrl).equalsIgnoreCase(result)) {
					mUrlStatus.put(mUrl, result);
				}
				// The row may now show another game; only the cache is updated then.
				if (!String.valueOf(mUrl).equals(String.valueOf(mDownButton.getTag()))) {
					return;
				}
				mTitleText.setText(result);
				// Install and open labels get white text with the highlight colour, and the
				// continue label gets the reverse pair; other labels keep the colours set during
				// binding.
				if (mProgressBar != null
						&& (result.equalsIgnoreCase(mContext
								.getString(R.string.downInstall)) || result
								.equalsIgnoreCase(mContext
										.getString(R.string.downOpen)))) {
					WidgetUtil.setDownLoadBtnInfo(mContext, mTitleText,
							mProgressBar, R.color.white, R.color.color_ff6666);
				} else if (mProgressBar != null && 
						result.equalsIgnoreCase(mContext.getString(R.string.downcontinue))) {
					WidgetUtil.setDownLoadBtnInfo(mContext, mTitleText,
							mProgressBar, R.color.color_ff6666,
							R.color.color_trans);
				}
			}
		}

	}
}
