/*
 * Lists the user's games with icon, name, version, size and a download button whose label reflects
 * the download and install state. For each row, setDownloadBtnData either reattaches a
 * DownloadListener cached in BaseTool.mDownloadListenerMap under the download URL or creates a new
 * one. It then may start a RequestTask, which works out the button text off the UI thread. Results
 * are cached per URL in mUrlStatus, and later binds use that cache to pick the button background
 * and text. The constructor scans the save directory for APK files before any row is bound, and
 * tapping a row opens GameTrumpetActivity with the game's gid.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameTrumpetActivity;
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
 *
 * @描述 TODO 我的游戏界面适配器
 */
public class MyPlayGameAdapter extends BaseAdapter{
	private Context mContext;
	private List<Map<String, Object>> mListMap;
	/**
	 * Maps a download URL to the last status text produced by a RequestTask for it; read again
	 * whenever a row with that URL is rebound.
	 */
	private Map<String, String> mUrlStatus;
	private DownLoadUtil mDownloadUtil;
	private ApkSearchUtils mUtils;
	/**
	 * Finished-task list that type 2 requests fill from the download util in the background.
	 */
	List<TaskFinishInfo> taskFinishInfoList;

	public void setmListMap(List<Map<String, Object>> mListMap) {
		this.mListMap = mListMap;
		notifyDataSetChanged();
	}


	public MyPlayGameAdapter(Context mContext,List<Map<String, Object>> mListMap) {
		this.mContext=mContext;
		this.mListMap=mListMap;
		mUrlStatus=new HashMap<String, String>();
		mDownloadUtil=new DownLoadUtil(mContext);
		 mUtils=new ApkSearchUtils(mContext);
		FileUtils file =new FileUtils();
		// Scans the download save directory for APK files once, when the adapter is built; mUtils
		// later turns package names into states through doType.
		mUtils.findAllapkFileSavePackage(new File(file.getSAVEDIR()));
	}
	@Override
	public int getCount() {
		return mListMap!=null?mListMap.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolderView=null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myplay_game_item_adapter, null);
			mHolderView=new HolderView();
			initViews(mHolderView,convertView);
			convertView.setTag(mHolderView);
		}else {
			mHolderView=(HolderView) convertView.getTag();
		}

		Map<String, Object> map=mListMap.get(position);
		initDatas(mHolderView,map);
		// A new click listener is set on every bind so a recycled row opens the game it now shows.
		convertView.setOnClickListener(new ItemOnClick(map));
		return convertView;
	}

	private void initViews(HolderView mHolderView, View mView) {
		mHolderView.mGameIcon=(ImageView)mView.findViewById(R.id.game_icon);
		mHolderView.mGameTitle=(TextView)mView.findViewById(R.id.game_title);
		mHolderView.mVersion=(TextView)mView.findViewById(R.id.version);
		mHolderView.mGameSize=(TextView)mView.findViewById(R.id.game_size);
		mHolderView.mGameDown=(DownButton)mView.findViewById(R.id.id_gameDown);
	}

	private void initDatas(HolderView mHolderView, Map<String, Object> map) {
		String gameIcon= Util.getString(map.get("icon"));
		String title= Util.getString(map.get("gamename"));
		String version= Util.getString(map.get("ver_name"));
		String size= Util.getString(map.get("filesize"));
		Glide.with(mContext).load(gameIcon).fitCenter()
		.placeholder(mContext.getResources().getDrawable(R.mipmap.default_icon))
		.into(mHolderView.mGameIcon);
		mHolderView.mGameTitle.setText(title);
		mHolderView.mVersion.setText(version);
		// The size is formatted with Util.getFileSizeString only when the map holds a non-empty
		// value.
		if (!TextUtils.isEmpty(size)) {
			size=Util.getFileSizeString(size);
			mHolderView.mGameSize.setText(size);
		}
		setDownloadBtnData(mHolderView, map);
	}

	/**
	 * TODO 设置下载按钮
	 * @param mHolderView
	 * @param map
	 */
	private void setDownloadBtnData(HolderView mHolderView, Map<String, Object> map) {
		String downURL = Util.getString(map.get("downurl"));
		String logo = Util.getString(map.get("icon"));
		String gameName = Util.getString(map.get("gamename"));
		String packageName = Util.getString(map.get("packname"));
		// The tag records which URL the button currently belongs to; RequestTask compares against
		// it before writing the label.
		mHolderView.mGameDown.setTag(downURL);
		// Progress and background are reset because the button may come from a recycled row.
		mHolderView.mGameDown.getmDownProgress().setProgress(0);
		mHolderView.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
		DownloadListener mDownloadListener=null;
		//已有该地址的下载监听时,从缓存里获取当前进度
		if (downURL != null&&BaseTool.mDownloadListenerMap.containsKey(downURL)) {
			mDownloadListener=BaseTool.mDownloadListenerMap.get(downURL);
			// The cached listener is pointed at this row's button so further progress updates
			// reach the visible view.
			mDownloadListener.setType(0);
			mDownloadListener.setmDownButton(mHolderView.mGameDown);
			int mProgress=mDownloadListener.getmProgress();
			mHolderView.mGameDown.getmDownProgress().setProgress(mDownloadListener.getmProgress());
			// isStop 2 shows the percentage (progress 37 gives "37%"), 1 shows the waiting text,
			// and any other value starts a type 1 status lookup.
			if (mDownloadListener.isStop()==2) {
				mHolderView.mGameDown.getmDownText().setText(mProgress+"%");
			}else if (mDownloadListener.isStop()==1) {
				//等待中
				mHolderView.mGameDown.getmDownText().setText(mContext.getString(R.string.waiting));
			}else {
				new RequestTask(mHolderView.mGameDown, downURL, 1)
						.execute(packageName);
			}
		} else {
			mHolderView.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
			// For a URL with no cached listener, a type 2 lookup runs and a fresh listener is
			// built for this button and package.
			new RequestTask(mHolderView.mGameDown, downURL,2).execute(packageName);
			mDownloadListener = new DownloadListener(mContext, downURL, mDownloadUtil, logo, gameName, null, mHolderView.mGameDown);
			mDownloadListener.setType(0);
			mDownloadListener.setPackagername(packageName);

		}
		if (mUrlStatus!=null&&mUrlStatus.containsKey(downURL)) {
			final String mDownStatus=mUrlStatus.get(downURL);
			// A cached install or open status gives white text on the install/open background; any
			// other cached status keeps the download background.
			if (mDownStatus.equalsIgnoreCase(mContext.getString(R.string.downInstall)) || mDownStatus.equalsIgnoreCase(mContext.getString(R.string.downOpen))) {
				mHolderView.mGameDown.getmDownText().setTextColor(mContext.getResources().getColor(R.color.white));
				mHolderView.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_open_install);

			}else {
				mHolderView.mGameDown.getmDownProgress().setBackgroundResource(R.drawable.game_down);
			}
			// The cached text is written only when the listener is neither at 1 nor 2, so the
			// waiting label or percentage set above is kept.
			if (mDownloadListener != null && !(mDownloadListener.isStop() == 1 || mDownloadListener.isStop() == 2)){
				mHolderView.mGameDown.getmDownText().setText(mDownStatus);
			}
		}
		// The button click goes to the cached or newly built listener, which may be null when a
		// URL fails the condition above.
		mHolderView.mGameDown.setOnClickListener(mDownloadListener);
	}

	private class ItemOnClick implements View.OnClickListener{
		private Map<String, Object> mMap;

		public ItemOnClick(Map<String, Object> mMap) {
			this.mMap=mMap;
		}

		@Override
		public void onClick(View view) {
			String gid=Util.getString(mMap.get("gid"));
			Intent mIntent=new Intent(mContext,GameTrumpetActivity.class);
			mIntent.putExtra("GID", gid);
			mContext.startActivity(mIntent);
		}
	}

	private class HolderView {

		private ImageView mGameIcon;
		private TextView mGameTitle;
		private TextView mVersion;
		private TextView mGameSize;
		private DownButton mGameDown;

	}
	/**
	 * Computes a status text for one URL in the background. type 0 asks the download util for the
	 * task status. type 1 checks the finished-task record, then the task result, then the
	 * installed state. type 2 checks the task result, the finished-task list, then the installed
	 * state.
	 */
	private class RequestTask extends AsyncTask<String, String, String> {
		private  String mUrl ;
		private TextView mTitleText;
		private ProgressBar mProgressBar;
		private int type;
		private DownButton mDownButton;
		private long currentTime;

		public RequestTask(DownButton mDownButton,  String url,int type ) {
			this.mDownButton = mDownButton;
			mTitleText = mDownButton.getmDownText();
			mProgressBar = mDownButton.getmDownProgress();
			mUrl = url;
			this.type=type;


		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (mTitleText != null
					&& !TextUtils.isEmpty(result))
			{
				// The first result for a URL is stored; later results replace it only when they
				// differ, ignoring case.
				if (mUrlStatus!=null&&!mUrlStatus.containsKey(mUrl)) {
					mUrlStatus.put(mUrl, result);
				}else {
					if (!mUrlStatus.get(mUrl).equalsIgnoreCase(result))
					{
						mUrlStatus.put(mUrl,result);
					}
				}

				// The row may now show another game; only the cache is updated then.
				if (!String.valueOf(mUrl).equals(String.valueOf(mDownButton.getTag()))) {
					return;
				}
				mTitleText.setText(result);
				// Install or open shows white on ff6666, continue shows ff6666 on transparent, and
				// other results keep the current colours.
				if (mProgressBar != null && (result.equalsIgnoreCase(mContext.getString(R.string.downInstall))||result.equalsIgnoreCase(mContext.getString(R.string.downOpen))))
				{
					WidgetUtil.setDownLoadBtnInfo(mContext,mTitleText, mProgressBar, R.color.white,R.color.color_ff6666);
				}else if (mProgressBar != null && (result.equalsIgnoreCase(mContext.getString(R.string.downcontinue))))
				{
					WidgetUtil.setDownLoadBtnInfo(mContext, mTitleText, mProgressBar, R.color.color_ff6666,R.color.color_trans);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// 开始时间
			String result=null ;
			currentTime = System.currentTimeMillis();
			String packageName = "";
			// The package name is optional and becomes an empty string when not passed.
			if (params != null && params.length >= 1) {
				packageName = params[0];
			}
			// 根据URL获取下载状态
			if(type==0)
			{
				result = mDownloadUtil.getTaskStatus(mUrl);
			}else if(type==1)
			{
				DLInfo mDLInfo = mDownloadUtil.getmFinishDao().queryTaskInfo(mUrl);
				if (mDownloadUtil!=null && mDownloadUtil.getmFinishDao()!=null && mDLInfo!=null){

					// A finished record for this URL wins: its package name is checked with doType
					// and turned into text by BaseTool.getType.
					int mInteger=mUtils.doType(mContext.getPackageManager(),((TaskFinishInfo)mDLInfo).packageName);
					if (mContext!=null) {
						result=BaseTool.getType(mContext, mInteger);
						return result;
					}

				}else {
					// 判断下载结果
					result = BaseTool.getTaskResult(packageName, mUrl, mContext,
							mDownloadUtil);

					if(!TextUtils.isEmpty(result))
					{
						return result;
					}
					if (mContext!=null) {
						int mType=BaseTool.getInstallAppInfo(mContext, packageName);
						result=BaseTool.getType(mContext, mType);
					}

					return result;
				}

			}else if (type==2) {
				result=BaseTool.getTaskResult(packageName, mUrl, mContext, mDownloadUtil);
				if(!TextUtils.isEmpty(result))
				{
					return result;
				}
				taskFinishInfoList = mDownloadUtil.getTaskFinishInfoList();
				if (taskFinishInfoList != null
						&& taskFinishInfoList.size() > 0) {
					for (TaskFinishInfo finishInfo : taskFinishInfoList) {

						// A finished task matches on the same package name or, when no package
						// name was given, on the same base URL ignoring case; the first match
						// returns.
						if (Util.getString(finishInfo.packageName).equals(
								packageName)
								|| (TextUtils.isEmpty(packageName) && finishInfo.baseUrl.equalsIgnoreCase(mUrl))) {

							int mInteger=mUtils.doType(mContext.getPackageManager(),finishInfo.packageName);
							if (mContext!=null) {
								result=BaseTool.getType(mContext, mInteger);
								return result;
							}
						}
					}
				}
				// With no task result and no matching finished task, the installed state of the
				// package decides the text.
				if (mContext!=null) {
					int mType=BaseTool.getInstallAppInfo(mContext, packageName);
					result=BaseTool.getType(mContext, mType);
				}

			}
			// The result may be null; onPostExecute ignores null or empty results.
			return result;
		}


	}

}
