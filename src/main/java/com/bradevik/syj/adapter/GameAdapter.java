/*
 * Backs a ListView whose rows are maps, each drawn either as a game row (icon, name, version,
 * size, labels, download button) or as a large ad banner. setGameDetailList stores the rows and
 * builds mPositions, an index from download URL to row, which updateState uses to find the row for
 * a download progress event, write the progress into that row's map and redraw the list. getView
 * picks the layout for each row and fills it through initData or initAdverData, both drawing
 * coloured tags from labelList via initLabelView. It also attaches click handlers that open the
 * detail page, open the ad URL, or pass the row to GameTools. RequestTask works out a button
 * caption off the UI thread from download records and installed packages, and caches it per URL in
 * mUrlStatus.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arialyy.aria.core.common.AbsEntity;
import com.bumptech.glide.Glide;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.MainActivity;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.download.bizs.DLInfo;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.GameTools;
import com.bradevik.syj.tool.JumpUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.tool.WidgetUtil;
import com.bradevik.syj.widget.DownButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameAdapter extends BaseAdapter {
    /**
     * Rows with this type_id are drawn with the ad layout even when they carry a non-zero
     * game_ver_id.
     */
    private final int TYPE_GAME = 2;
    private Context mContext;
    /**
     * 游戏列表数据
     */
    private List<Map<String, Object>> gameDetailList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound; getView assigns it, and setDownloadBtnData reads it
     * instead of taking a parameter, so that method only works while getView is binding a row.
     */
    private ViewHolder viewHolder;
    private ApkSearchUtils mUtils;
    private DownLoadUtil mDownloadUtil;
    private ConfDao dao;
    /**
     * Label id to label attributes, as loaded by ConfDao; BaseTool.getLabel resolves row label ids
     * against it, and setLabelList reloads it.
     */
    private Map<String, Map<String, Object>> labelList;
    /**
     * Selects which container initLabelView fills: TYPEONE the game row's label bar, TYPETWO the
     * ad row's samllLabel.
     */
    private int TYPEONE = 0;
    private int TYPETWO = 1;
    /**
     * Download URL to row index, rebuilt by setGameDetailList; if two rows share a URL the later
     * index overwrites the earlier, so only that row receives progress.
     */
    private Map<String, Integer> mPositions = new ConcurrentHashMap<String, Integer>();
    private ListView mListView;
    /**
     * Last caption RequestTask computed for each download URL.
     */
    private Map<String, String> mUrlStatus; // 存放下载按钮的状态值


    /**
     * Each step depends on the previous one succeeding; on an exception the trace is printed and
     * every field not yet assigned stays null, including inflater, which getView needs.
     */
    public GameAdapter(Context mContext) {
        try {
            this.mContext = mContext;
            dao = new ConfDao(mContext);
            labelList = dao.getLabelData();
            inflater = LayoutInflater.from(mContext);
            mUtils = new ApkSearchUtils(mContext);
            // Scans the download save directory for APK files so that mUtils can later report
            // install or update state by package.
            mUtils.findAllapkFileSavePackage(new File(new FileUtils().getSAVEDIR()));
            mDownloadUtil = new DownLoadUtil(mContext);
            mUrlStatus = new HashMap<String, String>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, Map<String, Object>> getLabelList() {
        return labelList;
    }

    public void setmListView(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Reloads label definitions and redraws so that rows pick up changed label names or colours.
     */
    public void setLabelList() {
        labelList = dao.getLabelData();
        notifyDataSetChanged();
    }

    /**
     * Accepts null, which getCount turns into an empty list; the URL index is rebuilt after
     * notifying, e.g. rows with downurl "a" and "b" give {a:0, b:1}.
     */
    public void setGameDetailList(List<Map<String, Object>> gameDetailList) {
        this.gameDetailList = gameDetailList;
        notifyDataSetChanged();
        if (this.gameDetailList != null) {
            try {
                mPositions.clear();
                for (int i = 0; i < gameDetailList.size(); i++) {
                    String mUrl = Util.getString(gameDetailList.get(i).get("downurl"));
                    mPositions.put(mUrl, i);
                }
            } catch (Exception e) {
                Util.printLog(e);
            }
        }
    }

    /**
     * Maps a download entity to its row by URL and stores progress in hundredths of a percent,
     * e.g. 512 of 2048 bytes gives 512*10000/2048 = 2500; a zero file size gives 0 instead of
     * dividing by zero.
     */
    public synchronized void updateState(AbsEntity entity) {
        try {
            String url = entity.getKey();
            int position = indexItem(url);
            // Also rejects indexes left over from a longer list that was replaced.
            if (position == -1 || position >= gameDetailList.size()) {
                return;
            }
            Map<String, Object> map = gameDetailList.get(position);

            long progress = entity.getCurrentProgress();
            long totalProgress = entity.getFileSize();
            int _staus = (totalProgress == 0) ? 0 : (int) (progress * 10000 / totalProgress);

            // setDownloadBtnData later reads "entity" back and hands it to JumpUtil.showDownButton
            // when the row is rebound.
            map.put("entity", _staus);
            map.put("entity_state", entity.getState());
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan by string equality over the URL keys; returns -1 when the URL belongs to no
     * current row.
     */
    private synchronized int indexItem(String url) {
        for (String key : mPositions.keySet()) {
            String _key = key + "";
            if (_key.equals(url)) {
                return mPositions.get(_key);
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return gameDetailList != null ? gameDetailList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gameDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_game_adapter, null);
            initGame(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        this.mPosition = position;
        if (gameDetailList != null && gameDetailList.size() > position) {
            Map<String, Object> map = gameDetailList.get(position);
            // A row is a game only when game_ver_id is non-zero and type_id is not TYPE_GAME; e.g.
            // game_ver_id 5 with type_id 2 still goes to the ad branch.
            if (Util.getInt(map.get("game_ver_id")) != 0
                    && Util.getInt(map.get("type_id")) != TYPE_GAME) {
                // 普通游戏的展示
                viewHolder.smallLayout.setVisibility(View.VISIBLE);
                viewHolder.largeLayout.setVisibility(View.GONE);
                String mUrl = Util.getString(map.get("downurl"));
                // Tags the download button with its URL so the button can be matched to its row.
                viewHolder.gameDown.setTag(mUrl);
                initData(map,viewHolder);
            } else {
                viewHolder.smallLayout.setVisibility(View.GONE);
                viewHolder.largeLayout.setVisibility(View.VISIBLE);
		        initAdverData(map,viewHolder);
            }
            // A new listener on each bind captures the map and position of the row currently
            // shown, since the view may have shown another row before.
            convertView.setOnClickListener(new OnItemClick(map, position));
            viewHolder.downLoad.setOnClickListener(myClickListener);
        }
        return convertView;
    }

    private int mPosition;

    private View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }

    };

    /**
     * 初始化游戏控件
     *
     * @param v
     * @param viewHolder
     */
    private void initGame(View v, ViewHolder viewHolder) {
        viewHolder.gameIcon = (ImageView) v.findViewById(R.id.game_icon);
	    viewHolder.mLibaoImg = (ImageView) v.findViewById(R.id.id_libaoImg);
        viewHolder.gameTitle = (TextView) v.findViewById(R.id.game_title);
        viewHolder.gameDesc = (TextView) v.findViewById(R.id.game_desc);
        viewHolder.gameDown = (DownButton) v.findViewById(R.id.id_gameDown);
        viewHolder.gameSize = (TextView) v.findViewById(R.id.game_size);
        viewHolder.version = (TextView) v.findViewById(R.id.version);
        viewHolder.label = (LinearLayout) v.findViewById(R.id.label);
        viewHolder.downLoad = (RelativeLayout) v.findViewById(R.id.layout_down);
        //游戏类型
        viewHolder.samllLabel = (LinearLayout) v.findViewById(R.id.samll_label);
        //广告控件初始化
        viewHolder.gameAdTitle = (TextView) v.findViewById(R.id.game_ad_title);
        viewHolder.gameAdIcon = (ImageView) v.findViewById(R.id.game_ad_icon);
	    viewHolder.mChannelIcon = (ImageView) v.findViewById(R.id.id_channelIcon);
	    viewHolder.smallLayout = (RelativeLayout) v.findViewById(R.id.id_smallLayout);
	    viewHolder.largeLayout = (LinearLayout) v.findViewById(R.id.id_largeLayout);
    }
	/**
	 * Fills the game layout; any exception is printed and the row is left partly filled.
	 */
	private void initData(Map<String, Object> map, ViewHolder myViewHolder) {
		try {
			String _icon = Util.getString(map.get("icon"));
			String gname = Util.getString(map.get("gamename"));
			String version = Util.getString(map.get("ver_name"));
			int flag = Util.getInt(map.get("gift_total"));
			String mImg = Util.getString(map.get("union_jb"));
			Glide.with(mContext).load(_icon).fitCenter().placeholder(mContext.getResources().getDrawable(R.mipmap.default_icon)).into(myViewHolder.gameIcon);
			myViewHolder.gameTitle.setText(gname);
			// gift_total above zero shows the gift badge.
			if (flag > 0) {
				myViewHolder.mLibaoImg.setVisibility(View.VISIBLE);
			} else {
				myViewHolder.mLibaoImg.setVisibility(View.GONE);
			}
			myViewHolder.version.setText("v" + version);

			label(map,myViewHolder);
			String mFileSize = Util.getString(map.get("filesize"));
			// The size is formatted only when present; otherwise the empty string is shown as is.
			if (!TextUtils.isEmpty(mFileSize)) {
				mFileSize = Util.getFileSizeString(mFileSize);
			}
			myViewHolder.gameSize.setText(mFileSize);
			setDownloadBtnData(map);
			// A non-empty union_jb is loaded as the channel badge image; otherwise the badge is
			// hidden.
			if (!TextUtils.isEmpty(mImg)) {
				myViewHolder.mChannelIcon.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(mImg).fitCenter().into(myViewHolder.mChannelIcon);
			} else {
				myViewHolder.mChannelIcon.setVisibility(View.GONE);
			}
			Tools.getInstance().setClickAnimate(myViewHolder.gameDown, mContext, R.drawable.game_down);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏类型
	 *
	 * @param map
	 */
	private void label(Map<String, Object> map,ViewHolder myViewHolder) {
			String s = Util.getString(map.get("label_id"));
			String[] re = null;
			if (s.length() > 0) {
				re = s.split(",");
			}
			List<Map<String, Object>> labelNames = BaseTool.getLabel(labelList, re);
			if (labelNames != null && labelNames.size() > 0) {
				initLabelView(myViewHolder, labelNames,TYPEONE);
				myViewHolder.gameDesc.setVisibility(View.GONE);
			} else {
				myViewHolder.label.setVisibility(View.GONE);
				myViewHolder.gameDesc.setVisibility(View.VISIBLE);
				myViewHolder.gameDesc.setText(Util.getString(map.get("brief")));
			}
		}

    /**
     * 广告
     *
     * @param map
     */
    private void initAdverData(Map<String, Object> map,ViewHolder myViewHolder) {
        String adIcon = Util.getString(map.get("img"));
        Glide.with(mContext).load(adIcon).fitCenter().into(myViewHolder.gameAdIcon);
        String adTitle = Util.getString(map.get("title"));
        if (!TextUtils.isEmpty(adTitle)) {
        	myViewHolder.gameAdTitle.setVisibility(View.VISIBLE);
        	myViewHolder.gameAdTitle.setText(adTitle);
        } else {
        	myViewHolder.gameAdTitle.setVisibility(View.GONE);
        }
        advLabel(map,myViewHolder);
    }

	/**
	 * 广告类型标签
	 *
	 * @param map
	 */
	private void advLabel(Map<String, Object> map, ViewHolder holder) {
		String s = Util.getString(map.get("label_id"));
		String[] re = null;
		if (s.length() > 0) {
			re = s.split(",");
		}
		List<Map<String, Object>> labelNames = BaseTool.getLabel(labelList, re);
		if (labelNames != null && labelNames.size() > 0) {
			holder.samllLabel.setVisibility(View.VISIBLE);
			initLabelView(holder, labelNames,TYPETWO);
		} else {
			holder.samllLabel.setVisibility(View.GONE);
		}
	}

    /**
     * 标签view
     *
     * @param labelNames
     */
    private void initLabelView(ViewHolder holder, List<Map<String, Object>> labelNames,int TYPE) {
        if(TYPE==TYPEONE){
            holder.label.setVisibility(View.VISIBLE);
            holder.label.removeAllViews();
        }else if(TYPE==TYPETWO){
            holder.samllLabel.removeAllViews();
        }
        int size = labelNames.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> labelNameMap = labelNames.get(i);
            TextView label = new TextView(mContext);
            label.setText(Util.getString(labelNameMap.get("labelName")));
            label.setTextSize(9);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.dp5), 0);
            label.setLayoutParams(mParams);
            label.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp5), mContext.getResources().getDimensionPixelOffset(R.dimen.dp1)
                    , mContext.getResources().getDimensionPixelOffset(R.dimen.dp5), mContext.getResources().getDimensionPixelOffset(R.dimen.dp1));
            label.setTextColor(Color.WHITE);
            label.setBackgroundResource(R.drawable.orange_rect);
            GradientDrawable drawable = (GradientDrawable) label.getBackground();
            if (drawable != null) {
                // Views inflated from the same drawable resource share its state; mutate gives
                // this tag its own copy so recolouring it does not recolour every other tag.
                drawable.mutate();
                // labelColor must be a string Color.parseColor accepts, such as "#FF6600";
                // otherwise it throws IllegalArgumentException.
                drawable.setColor(Color.parseColor(Util.getString(labelNameMap.get("labelColor"))));
                drawable.setStroke(1, Color.parseColor(Util.getString(labelNameMap.get("labelColor"))));
            }
            if(TYPE==TYPEONE){
                holder.label.addView(label);
            }else if(TYPE==TYPETWO){
                holder.samllLabel.addView(label);
            }
        }
    }

    /**
     * Resets the recycled button's progress and background, then sets its caption: platform_id "6"
     * always shows the open caption, otherwise JumpUtil chooses from the URL and the stored
     * progress value.
     */
    private void setDownloadBtnData(Map<String, Object> map) {
        String mUrl = Util.getString(map.get("downurl"));
        String icon = Util.getString(map.get("icon"));
        String title = Util.getString(map.get("gamename"));
        String packageName = Util.getString(map.get("packname"));
        int position = Util.getInt(map.get("entity"));
        int ver_code = Util.getInt(map.get("ver_code"));
        String htStr = Util.getString(map.get("platform_id"));
        final ProgressBar mProgressBar = viewHolder.gameDown.getmDownProgress();
        mProgressBar.setProgress(0);
        mProgressBar.setBackgroundResource(R.drawable.game_down);
        // 只初始化下载按钮的状态
        viewHolder.gameDown.setOnClickListener(new DownloadClick(map));
        if ("6".equals(htStr)) {
            viewHolder.gameDown.getmDownText().setText(R.string.downOpen);
        } else {
            JumpUtil.getInstance().showDownButton(mContext, viewHolder.gameDown, mUrl, position);
        }

    }

	/**
	 * Keeps the map of the row it was created for, so a later click acts on that row.
	 */
	private class DownloadClick implements View.OnClickListener{

		Map<String,Object> clickMap;

		public DownloadClick(Map<String, Object> clickMap){
			this.clickMap = clickMap;
		}

		@Override
		public void onClick(View v) {
			try{
				GameTools.getInstance().openGame(mContext,clickMap);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * Computes a button caption off the UI thread; type 0 asks DownLoadUtil for the running task
     * status, type 1 starts from the finished-download record, type 2 tries task results, finished
     * downloads, then installed packages. params[0], if given, is the package name.
     */
    private class RequestTask extends AsyncTask<String, String, String> {

        private TextView mTitleText;
        private ProgressBar mProgressBar;
        private String mUrl;
        private DownButton mDownButton;
        private int type;
        private int mVerCode;

        public RequestTask(DownButton downBtn, String url, int type, int verCode){
            this.mDownButton = downBtn;
            this.mTitleText = downBtn.getmDownText();
            this.mProgressBar = downBtn.getmDownProgress();
            this.mUrl = url;
            this.type = type;
            this.mVerCode = verCode;
        }

        @Override
        protected String doInBackground(String... params) {
            String mPackageName = "";
            if(params != null && params.length >= 1){
                mPackageName = params[0];
            }
            String result = null;
            if(type == 0) { // 下载中的状态
                result = mDownloadUtil.getTaskStatus(mUrl);
            } else if(type == 1) { // 下载完成的状态
                DLInfo fInfo = mDownloadUtil.getmFinishDao().queryTaskInfo(mUrl);
                // With a finished record, the caption comes from the state of the installed
                // package recorded in it; without one, a caption from the download table is used
                // first, then installed-app lookup.
                if (mDownloadUtil != null && mDownloadUtil.getmFinishDao() != null && fInfo != null) {
                    String _packagename = ((TaskFinishInfo) fInfo).packageName;
                    int position = mUtils.doType(mContext.getPackageManager(), _packagename);
                    if (mContext != null) {
                        return BaseTool.getType(mContext, position);
                    }
                } else {
                    // 根据 第一种思维 ,再一次进行排雷
                    // 根据在 tb_download 这里是否退出安装的数据
                    result = BaseTool.getTaskResult(mPackageName, mUrl, mContext, mDownloadUtil);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                    // 根据在已安装的应用列表中进行循环判断
                    if (mContext != null) {
                        int position = BaseTool.getInstallAppInfo(mContext, mPackageName);
                        result = BaseTool.getType(mContext, position);
                    }
                }
            } else if(type == 2) { // 默认的状态
                // 根据 第一种思维 ,再一次进行排雷
                // 根据在 tb_download 这里是否退出安装的数据
                result = BaseTool.getTaskResult(mPackageName, mUrl, mContext, mDownloadUtil);
                if (!TextUtils.isEmpty(result))
                    return result;

                taskFinishInfoList = mDownloadUtil.getTaskFinishInfoList();
                if(taskFinishInfoList != null && taskFinishInfoList.size() > 0) {
                    for(TaskFinishInfo finishInfo : taskFinishInfoList) {
                        // A finished download matches only when a package name was given, and then
                        // by equal package name or by base URL ignoring case; the first match
                        // decides the caption.
                        if(!TextUtils.isEmpty(mPackageName) && (Util.getString(finishInfo.packageName).equals(mPackageName) || finishInfo.baseUrl.equalsIgnoreCase(mUrl))) {
                            int position = mUtils.doType(mContext.getPackageManager(), finishInfo.packageName, mVerCode);
                            if (mContext != null) {
                                return BaseTool.getType(mContext, position);
                            }
                        }
                    }
                }
                // 根据在已安装的应用列表中进行循环判断
                if (mContext != null) {
                    // 先判断是否游戏安装 , 再在下载包中找
                    int installPosition = BaseTool.getInstallAppInfo(mContext, mPackageName);
                    int updatePosition = mUtils.doType(mContext.getPackageManager(), mPackageName, mVerCode);
                    // 需要更新时用更新状态，否则用安装状态
                    int position = updatePosition == 2 ? updatePosition : installPosition;
                    if(TextUtils.isEmpty(mPackageName)) { // 没有包名时使用下载状态
                        position = 3;
                    }
                    return BaseTool.getType(mContext, position);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (mTitleText != null && !TextUtils.isEmpty(str)) {
                if(mUrlStatus != null && !mUrlStatus.containsKey(mUrl)) {
                    mUrlStatus.put(mUrl, str);
                } else {
                    String status = mUrlStatus.get(mUrl);
                    if(!status.equalsIgnoreCase(str)) {
                        mUrlStatus.put(mUrl, str);
                    }
                }
                mTitleText.setText(str);
                if (mProgressBar != null && (str.equalsIgnoreCase(mContext.getString(R.string.downInstall)) || str.equalsIgnoreCase(mContext.getString(R.string.downOpen)))) {
                    WidgetUtil.setDownLoadBtnInfo(mContext, mTitleText, mProgressBar, R.color.white, R.color.color_ff6666);
                } else if (mProgressBar != null && str.equalsIgnoreCase(mContext.getString(R.string.downcontinue))) {
                    WidgetUtil.setDownLoadBtnInfo(mContext, mTitleText, mProgressBar, R.color.color_ff6666, R.color.color_trans);
                }
            } else if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(mContext.getString(R.string.download))) {
                ProgressBar bar = mDownButton.getmDownProgress();
                bar.setBackgroundResource(R.drawable.game_down);
            }
        }

    }

    /**
     * Finished-download list, written by RequestTask in the background for the type 2 lookup.
     */
    List<TaskFinishInfo> taskFinishInfoList;

    /**
     * For MainActivity, clicks on the first ten rows are logged with a 1-based rank, e.g. row 0
     * logs hotsPopular followed by "1". game_ver_id above zero opens the detail page, otherwise
     * the row's url opens in HtmlActivity.
     */
    private class OnItemClick implements View.OnClickListener {
        private Map<String, Object> mMap;
        private int mPosition;

        public OnItemClick(Map<String, Object> map, int position) {
            this.mMap = map;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            String gamename = Util.getString(mMap.get("gamename"));
            String gameid = Util.getString(mMap.get("gameid"));
            String game_ver_id = Util.getString(mMap.get("game_ver_id"));
            // 统计首页的游戏点击数
            if (mContext instanceof MainActivity) {
                if (mPosition < 10) {
                    StatisticsUtil.onEvent(mContext, "game_hots_popular", mContext.getString(R.string.clickSituate), mContext.getString(R.string.hotsPopular) + (mPosition + 1));
                }
            }
            // This test differs from getView's: a type_id 2 row with positive game_ver_id is drawn
            // as an ad but opens the game detail page.
            if (Util.getInt(mMap.get("game_ver_id")) > 0) { // 游戏
                Intent intent = new Intent(mContext, GameDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("gamename", gamename);
                b.putString("gameid", gameid);
                b.putString("gameVerId", game_ver_id);
                intent.putExtras(b);
                mContext.startActivity(intent);
            } else { // 广告
                Intent intent = new Intent(mContext, HtmlActivity.class);
                Bundle b = new Bundle();
                b.putString("url", Util.getString(mMap.get("url")));
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Caches the views of both the game and the ad layouts so a recycled row needs no further
     * lookups.
     */
    private class ViewHolder {

        //游戏控件
        private ImageView gameIcon;
        private TextView gameTitle;
        private TextView gameDesc;
        private TextView gameSize;
        private TextView version;
        private LinearLayout label;
        private DownButton gameDown;
        private RelativeLayout downLoad;
        private LinearLayout samllLabel;
        //广告控件
        private TextView gameAdTitle;
        private ImageView gameAdIcon;
	    private ImageView mChannelIcon;
	    private ImageView mLibaoImg;
	    private RelativeLayout smallLayout;
	    private LinearLayout largeLayout;
    }

}
