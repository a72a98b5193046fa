/*
 * Shows the download screen, which has three parts: an in-progress section built from Aria records
 * listed in DbDownloadDao, a finished section filled by a background query of DownLoadUtil, and an
 * empty-state widget shown when the combined count is zero. onResume calls initData, which builds
 * DownLoadUtil and then calls updateDownloadData. That call refreshes the count, starts the
 * finished-task query, registers this fragment with Aria and rebuilds one DownloadItemView per
 * database row. Each in-progress row is tagged with its download URL. Aria callbacks, delivered
 * through the listener proxy, find the row whose tag equals the task key and redraw its progress,
 * size, speed and button state. Row click listeners open game details, delete records or start the
 * download, and finished rows install or launch the package.
 */
package com.bradevik.syj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.download.DownloadListener;
import com.bradevik.syj.download.NotificationUtil;
import com.bradevik.syj.download.SqlHelperUtil;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.databases.DbDownloadDao;
import com.bradevik.syj.download.info.TaskFinishInfo;
import com.bradevik.syj.download.info.TaskInfo;
import com.bradevik.syj.download.utils.ApkSearchUtils;
import com.bradevik.syj.download.utils.DownLoadUtil;
import com.bradevik.syj.download.utils.DownloadInfo;
import com.bradevik.syj.download.utils.FileUtil;
import com.bradevik.syj.download.utils.MyFile;
import com.bradevik.syj.receivers.DownReceiver;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.DownloadUtils;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.tool.WidgetUtil;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.widget.DownTaskLayout;
import com.bradevik.syj.widget.DownloadItemView;
import com.bradevik.syj.widget.EmptyWidget;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends BaseFragment {
    private View fragmentView;
    private ActionBarView actionBarView;
    /**
     * In-progress section. Its task layout holds one DownloadItemView per download, each tagged
     * with its URL so checkExsit and updateWidget can find the row for a task.
     */
    private DownTaskLayout mLoadingLayout;
    /**
     * Finished section, filled by TaskFinishInfoQuery and shrunk by the confirm handler in
     * delDownloadedTask.
     */
    private DownTaskLayout mLoadedLayout;
    /**
     * Created by initData on each resume, or lazily by either query's background step when still
     * null. The count and task-list lookups read it.
     */
    private DownLoadUtil mDownLoadUtil;
    /**
     * Set only in TaskFinishInfoQuery.onPostExecute, just before setDownloadedInfo reads file
     * details through it.
     */
    private ApkSearchUtils mUtils;
    private EmptyWidget mEmptyWidget;
    private View navigationBar;
    /**
     * Replaced by createDialog on every delete prompt. The title and del fields below point into
     * the dialog it most recently built.
     */
    private AlterNicknameDialog mDialog;
    private TextView title;
    private TextView del;
    private LinearLayout mDownloadLayout;
    /**
     * Last result of DbDownloadDao.searchList(). Each map carries the "downpath", "gamename",
     * "packname" and "icon" keys read by the map overload of setDownloadInfo and by the row click
     * listeners.
     */
    private List<Map<String, Object>> mMapList;

    /**
     * In a pager, becoming visible rebuilds both lists and logs a statistics event. Becoming
     * hidden does nothing beyond the base call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateUserVisible();
            StatisticsUtil.onEvent(getActivity(),
                    "home_fragment", getString(R.string.clickSituate), getString(R.string.download));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_download, container, false);
        // Views are looked up here, before onResume runs initData, which touches actionBarView and
        // navigationBar.
        initView(fragmentView);
        initEvent();
        return fragmentView;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEmptyWidget = (EmptyWidget) view.findViewById(R.id.id_emptyWidget);
        mDownloadLayout = (LinearLayout) view.findViewById(R.id.id_downloadLayout);
        mLoadingLayout = (DownTaskLayout) view.findViewById(R.id.id_downloading);
        mLoadedLayout = (DownTaskLayout) view.findViewById(R.id.id_downloaded);
        navigationBar = view.findViewById(R.id.navigationbar);
        actionBarView = (ActionBarView) view.findViewById(R.id.id_barView);

    }


    /**
     * Runs on every onResume, so a new DownLoadUtil is built and both lists reload each time. Any
     * exception is swallowed and also skips updateDownloadData, leaving the screen as it was.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            mDownLoadUtil = new DownLoadUtil(getActivity());
            actionBarView.getTopLine().setVisibility(View.VISIBLE);
            if (BaseTool.sdkVersion()) {
                navigationBar.setVisibility(View.VISIBLE);
            }

            updateDownloadData();
        }catch (Exception e){}
    }

    private void updateUserVisible() {
        updateDownloadData();
    }

    public void updateDownloadData() {
        // The empty-state count and the asynchronous finished-list query start first. The
        // in-progress section is then rebuilt synchronously, and the finished list appears later
        // when its onPostExecute runs on the UI thread.
        updateMessageCount();
        updateDownloadedInfo();

        try {
            // Registration routes Aria task events to the annotated callbacks below through the
            // listener proxy. It is repeated on every refresh.
            Aria.download(this).register();
            mMapList = DbDownloadDao.getInstance(getActivity()).searchList();
            // A null list leaves the in-progress section untouched. An empty list still shows the
            // section, with its header hidden and no rows.
            if (mMapList != null) {
                if (mLoadingLayout != null &&
                        mLoadingLayout.getmTaskLayout() != null &&
                        mLoadingLayout.getmTaskLayout().getChildCount() > 0) {
                    // Old rows are cleared first so a refresh does not add duplicates.
                    mLoadingLayout.getmTaskLayout().removeAllViews();
                }
                mLoadingLayout.setVisibility(View.VISIBLE);
                // The header text view, which TaskInfoQuery fills with a label, stays hidden for
                // database-built rows.
                mLoadingLayout.getmTaskView().setVisibility(View.GONE);
                for (int index = 0; index < mMapList.size(); index++) {
                    // Each row is built in its own try, so one bad database entry is skipped
                    // without losing the rows after it.
                    try {
                        Map<String, Object> map = mMapList.get(index);
                        DownloadItemView itemView = new DownloadItemView(getActivity());

                        itemView.getmDownloadBtn().getmDownProgress().setBackgroundResource(R.drawable.game_downloading);

                        // The map overload reads the Aria entity for the row's "downpath" and
                        // wires the button, delete and detail listeners.
                        setDownloadInfo(itemView, map);

                        mLoadingLayout.getmTaskLayout().addView(itemView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * update downloading info
     */
    
    public void updateDownloadingInfo() {
        // No parameter is passed, so the query's mLoading stays null. Existing rows are kept, and
        // only tasks whose URL has no row yet are appended.
        new TaskInfoQuery().execute();
    }


    private void updateDownloadedInfo() {
        // Each call starts a new AsyncTask, and each one rebuilds the finished section when it
        // completes.
        new TaskFinishInfoQuery().execute();
    }

    /**
     * 下载进行中
     */
    private class TaskInfoQuery extends AsyncTask<String, String, List<TaskInfo>> {
        /**
         * Set from the first execute parameter. When it is non-null, onPostExecute clears the
         * section and adds a row for every task. When it is null, tasks already shown are skipped.
         */
        private String mLoading;

        @Override
        protected List<TaskInfo> doInBackground(String... params) {

            try {
                if (mDownLoadUtil == null) {
                    // Built here when the query runs before initData has created one. This
                    // assignment happens on the background thread.
                    mDownLoadUtil = new DownLoadUtil(getActivity());
                }

                List<TaskInfo> infos = mDownLoadUtil.getTaskInfoList();

                if (params != null && params.length > 0) {
                    mLoading = params[0];
                }

                return infos;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed read returns null, which onPostExecute treats like an empty list and hides
            // the section.
            return null;
        }

        @Override
        protected void onPostExecute(List<TaskInfo> list) {
            super.onPostExecute(list);
            // Results are dropped once the fragment has no activity or the activity is finishing,
            // since building rows needs the activity as context.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if (list != null && list.size() > 0) {
                if (mLoading != null &&
                        mLoadingLayout.getmTaskLayout() != null &&
                        mLoadingLayout.getmTaskLayout().getChildCount() > 0) {
                    mLoadingLayout.getmTaskLayout().removeAllViews();
                }
                mLoadingLayout.setVisibility(View.VISIBLE);
                int size = list.size();
                mLoadingLayout.getmTaskView().setText(getString(R.string.downNumber));
                for (int index = 0; index < size; index++) {
                    try {
                        TaskInfo info = list.get(index);
                        String gameId = getGameId(info.baseUrl);
                        // Example: with mLoading null and a row already tagged with this URL in
                        // any letter case, checkExsit returns true and the task is not added
                        // again.
                        if (mLoading != null ||
                                !checkExsit(info.baseUrl)) {
                            DownloadItemView itemView = new DownloadItemView(getActivity());
                            // The delete area asks for confirmation through delDownloadingTask.
                            // The detail area opens the game page using the appid parsed from the
                            // URL.
                            itemView.getmAppDelLayout().setOnClickListener(new DownloadingClickListener(info, itemView));
                            itemView.getmAppDetailLayout().setOnClickListener(new GameDetailClickListener(gameId, info.appName));
                            itemView.getmDownloadBtn().getmDownProgress().setBackgroundResource(R.drawable.game_downloading);
                            // The TaskInfo overload reuses the shared DownloadListener for this
                            // URL when one exists, so an active download keeps its state.
                            setDownloadInfo(itemView, info);
                            mLoadingLayout.getmTaskLayout().addView(itemView);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Covers both a null result and an empty list.
            if (list == null || list.size() <= 0) {
                mLoadingLayout.setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
    }


    /**
     * Scans the in-progress rows for a DownloadItemView whose tag, read through Util.getString,
     * equals taskUrl ignoring case. Other child views are ignored, and an empty section returns
     * false.
     */
    private boolean checkExsit(String taskUrl) {
        int childCount = mLoadingLayout.getmTaskLayout().getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = mLoadingLayout.getmTaskLayout().getChildAt(index);
            if (childView != null &&
                    childView instanceof DownloadItemView) {
                if (Util.getString(childView.getTag()).equalsIgnoreCase(taskUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * set downloading info
     *
     * @param itemView
     * @param info
     */
    private void setDownloadInfo(DownloadItemView itemView, TaskInfo info) throws Exception {
        // Binds a TaskInfo row: tags it with baseUrl, attaches a click listener, then sets the
        // icon, name, colours, progress and size. The listener comes from
        // BaseTool.mDownloadListenerMap when one exists for the URL. Otherwise a new one is
        // created and the button shows the continue label.
        itemView.setTag(info.baseUrl);
        String data = "";
        if (BaseTool.mDownloadListenerMap.containsKey(info.baseUrl)) {
            DownloadListener downloadListener = BaseTool.mDownloadListenerMap.get(info.baseUrl);
            downloadListener.setType(0);
            // Points the shared listener at this new view so its later updates reach the row now
            // on screen.
            downloadListener.setmItemView(itemView);
            data = getString(R.string.downloading);

            // The isStop code picks the label: 4 gives continue, 2 gives pause and 1 gives
            // waiting. Any other value keeps the downloading label.
            if (downloadListener.isStop() == 4) {
                data = getString(R.string.downcontinue);
            } else if (downloadListener.isStop() == 2) {
                data = getString(R.string.pause);
            } else if (downloadListener.isStop() == 1) {
                data = getString(R.string.waiting);
            }

            itemView.getmDownloadBtn().getmDownText().setText(data);

            itemView.getmDownloadBtn().setOnClickListener(downloadListener);
        } else {
            DownloadListener downloadListener = new DownloadListener(getActivity(),
                    info.baseUrl, mDownLoadUtil,
                    info.iconUrl, info.appName, itemView, null);
            downloadListener.setType(0);
            itemView.getmDownloadBtn().getmDownText().setText(getString(R.string.downcontinue));
            itemView.getmDownloadBtn().setOnClickListener(downloadListener);
        }
        Glide.with(getActivity())
                .load(info.iconUrl)
                .fitCenter()
                .placeholder(getResources().getDrawable(R.mipmap.default_icon))
                .into(itemView.getmGameIcon());
        itemView.getmGameName().setText(info.appName);

        WidgetUtil.setDownLoadBtnInfo(getActivity(), itemView.getmDownloadBtn().getmDownText(),
                itemView.getmDownloadBtn().getmDownProgress(), R.color.color_ff6666, R.color.color_trans);
        // A row whose label is the pause text gets the plain download background and green text
        // instead.
        if (data.equalsIgnoreCase(getString(R.string.pause))) {
            itemView.getmDownloadBtn().getmDownProgress().setBackgroundResource(R.drawable.game_down);

            itemView.getmDownloadBtn().getmDownText().setTextColor(getResources().getColor(R.color.green));
        }
        int percent = 0;
        long curBytes = 0;
        long totalBytes = 0;
        // Percent is progress divided by length, times 100, truncated. For example, 2,500,000 of
        // 10,000,000 bytes gives 0.25 * 100 = 25. A length of 0 skips the division and leaves the
        // percent at 0.
        if (info != null && info.length > 0) {
            curBytes = info.progress;
            totalBytes = info.length;
            percent = (int) (((float) curBytes / (float) totalBytes) * 100);
        }
        itemView.getmGameDownload().getmBar().setProgress(percent);
        String sTotal = Util.getFileSizeString(Util.getString(info.length));
        String sCurrent = "";
        // Without a file the current size is left blank, so the label shows only the slash and the
        // total.
        if (info.file != null) {
            sCurrent = Util.getFileSizeString(Util.getString(Integer.valueOf(info.progress)));
        }
        itemView.getmGameDownload().getmApkSize().setText(sCurrent + "/" + sTotal);
        // Only the pause label resets the speed text to zero. Any other label switches the bar to
        // the yellow drawable and shows the paused string in red.
        if (data.equalsIgnoreCase(getString(R.string.pause))) {
            itemView.getmGameDownload().getmSecondSpeed().setText("0.00KB/S");
        } else {
            itemView.getmGameDownload().getmBar().setProgressDrawable(getResources().getDrawable(R.drawable.progress_speed_yellow_bg));

            itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_ff6666));
            itemView.getmGameDownload().getmSecondSpeed().setText(getString(R.string.paused));
        }

    }

    /**
     * Binds a database row. The view is tagged with its "downpath", which updateWidget later
     * compares with each Aria task key. Exceptions in the body are caught and printed, so callers
     * do not receive them despite the throws clause.
     */
    private void setDownloadInfo(DownloadItemView itemView, Map<String, Object> map) throws Exception {
        try {
            String downPath = Util.getString(map.get("downpath"));
            String gameName = Util.getString(map.get("gamename"));
            String packName = Util.getString(map.get("packname"));
            String iconUrl = Util.getString(map.get("icon"));
            itemView.setTag(downPath);
            Glide.with(getActivity())
                    .load(iconUrl)
                    .fitCenter()
                    .placeholder(getResources().getDrawable(R.mipmap.default_icon))
                    .into(itemView.getmGameIcon());

            itemView.getmGameName().setText(gameName);

            WidgetUtil.setDownLoadBtnInfo(getActivity(), itemView.getmDownloadBtn().getmDownText(),
                    itemView.getmDownloadBtn().getmDownProgress(), R.color.color_ff6666, R.color.color_trans);


            // An empty path leaves the row with its icon and name only: no progress and no click
            // listeners.
            if (!TextUtils.isEmpty(downPath)) {
                // Progress, byte counts and state come from the stored Aria DownloadEntity rather
                // than from the map.
                DownloadEntity target = DownloadUtils.getInstance().getEntity(getActivity(), downPath);
                int percent = target.getPercent();
                long curBytes = target.getCurrentProgress();
                long totalBytes = target.getFileSize();
                int status = target.getState();

                String sCurrent = CommonUtil.formatFileSize(curBytes);
                String sTotal = CommonUtil.formatFileSize(totalBytes);

                // DownloadUtils chooses the button's look from the Aria state.
                DownloadUtils.getInstance().updateViewStatus(itemView.getmDownloadBtn(), status);

                itemView.getmGameDownload().getmBar().setProgress(percent);
                itemView.getmGameDownload().getmApkSize().setText(sCurrent + "/" + sTotal);

                String gameId = getGameId(downPath);
                // The button starts or resumes the download through DownloadUtils. The delete area
                // removes the record at once, without the confirmation dialog used for TaskInfo
                // rows.
                itemView.getmDownloadBtn().setOnClickListener(new DownloadClick(map));
                itemView.getmAppDelLayout().setOnClickListener(new DownloadDelClick(map, itemView));

                itemView.getmAppDetailLayout().setOnClickListener(new GameDetailClickListener(gameId, gameName));


                // task states: 1 = complete, 4 = running
                if (status == 1) {
                    itemView.getmGameDownload().getmSecondSpeed().setText(getString(R.string.downFinish));
                    itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_ff6666));
                    String key = target.getKey();
                    // For finished rows, DownloadUtils also sets the button text from the entity
                    // key and package name.
                    DownloadUtils.getInstance().setDownloadViewText(key,
                            getActivity(), itemView.getmDownloadBtn(), packName);
                }else if(status == 4){
                    itemView.getmGameDownload().getmSecondSpeed().setText(getString(R.string.downloading));
                    itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_999));
                }else{
                    itemView.getmGameDownload().getmSecondSpeed().setText(getString(R.string.paused));
                    itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_ff6666));
                }

                itemView.getmGameDownload().getmBar().setProgressDrawable(getResources().getDrawable(R.drawable.progress_speed_yellow_bg));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Binds a finished row and returns whether it should be shown.
     */
    private boolean setDownloadedInfo(DownloadItemView itemView, TaskFinishInfo info) {
        itemView.getmGameName().setText(Util.getString(info.appName));
        itemView.getmGameDownload().setVisibility(View.GONE);
        itemView.getmGameInfo().setVisibility(View.VISIBLE);

        itemView.getmDownloadBtn().setBackgroundResource(R.drawable.game_downloaded);
        Glide.with(getActivity())
                .load(info.iconUrl)
                .fitCenter()
                .placeholder(getResources().getDrawable(R.mipmap.default_icon))
                .into(itemView.getmGameIcon());

        // With the file gone, doType classifies the package. Any non-zero result deletes the
        // finished record and drops the row, while 0 keeps the row with an open button.
        if (!info.file.exists()) {
            int apkType = mUtils.doType(getActivity().getPackageManager(), info.packageName);
            if (apkType != 0) {
                mDownLoadUtil.deleteTaskFinishInfo(info.baseUrl);
                return false;
            } else {
                itemView.getmDownloadBtn().getmDownText().setText(getType(apkType));
                itemView.getmDownloadBtn().setOnClickListener(new InstallClick(info.file, apkType, info.packageName));
            }
        } else {
            // With the file present, the type comes from the MyFile that mUtils found for this
            // path. It stays -1 when none was found, which gives the not-an-apk label and a button
            // that does nothing.
            String key = info.file.getPath();
            MyFile myfile = (MyFile) mUtils.getMyFiles().get(key);
            int apkType = -1;
            if (myfile != null) {
                apkType = myfile.getInstalled();
                itemView.getmGameInfo().setText(getResources().getString(R.string.v) +
                        myfile.getVersionName());
            }
            itemView.getmDownloadBtn().getmDownText().setText(getType(apkType));
            itemView.getmDownloadBtn().setOnClickListener(new InstallClick(info.file, apkType, info.packageName));
        }
        return true;
    }

    // apk types: 0 = installed, 1 / 2 = to be installed or updated
    private String getType(int doType) {
        String string;
        switch (doType) {
            case 0:
                string = getString(R.string.downOpen);
                break;
            case 1:
            case 2:
                string = getString(R.string.downInstall);
                break;
            // Includes -1, which setDownloadedInfo uses when no MyFile was found.
            default:
                string = getString(R.string.unApkFile);
                break;

        }
        return string;
    }

    /**
     * installApk or open the apk file
     */
    private class InstallClick implements View.OnClickListener {
        private File mFile;
        private int mType;
        private String mPackageName;

        public InstallClick(File file, int type, String packageName) {
            mFile = file;
            mType = type;
            mPackageName = packageName;
        }

        @Override
        public void onClick(View v) {
            // Types 1 and 2 install the file, and 0 starts the package's launch intent, with a
            // toast if there is none. Any other type ignores the click.
            if (mType == 1 || mType == 2) {
                Util.installApk(mFile);
            } else if (mType == 0) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(mPackageName);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Util.showTextToast(getActivity(), getString(R.string.openFail));
                }
            }
        }
    }

    /**
     * Every resume reloads all data through initData, refreshing both lists and the Aria
     * registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }


    /**
     * Builds and shows a new dialog on each call and repoints title and del at its views. Callers
     * set the title text and the confirm click after the dialog is already showing.
     */
    private void createDialog() {
        mDialog = new AlterNicknameDialog(getActivity(), R.style.my_dialog, this);
        mDialog.setNickName(getString(R.string.delContent));
        mDialog.show();
        title = mDialog.getmTitle();
        del = mDialog.getSure();
    }

    /**
     * 删除TaskFinishInfo
     *
     * @param info
     * @param view
     */
    private void delDownloadedTask(final TaskFinishInfo info, final View view) {
        // createDialog has to run first because title and del come from it.
        createDialog();
        if (info != null) {
            title.setText(getResources().getString(R.string.del) + info.appName);
        } else {
            title.setText(getResources().getString(R.string.delTitle));
        }
        // On confirm, the handler hides the dialog, removes the row and hides the section once it
        // is empty. It then deletes the finished record, the apk, the DLManager task and the
        // stored file entry, refreshes the empty-state count and drops any shared listener for the
        // URL.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.hintDialog();
                }
                if (mLoadedLayout != null &&
                        mLoadedLayout.getmTaskLayout() != null &&
                        mLoadedLayout.getmTaskLayout().getChildCount() > 0) {
                    mLoadedLayout.getmTaskLayout().removeView(view);
                }
                if (mLoadedLayout != null &&
                        mLoadedLayout.getmTaskLayout() != null &&
                        mLoadedLayout.getmTaskLayout().getChildCount() == 0) {
                    mLoadedLayout.setVisibility(View.GONE);
                }
                if (info != null) {
                    mDownLoadUtil.deleteTaskFinishInfo(info.baseUrl);
                    Util.deleteApk(info.getFile());
                    DLManager.getInstance(getActivity()).dlCancel(info.baseUrl);
                    SqlHelperUtil.getStance(getActivity()).deleteTaskedFile(info.baseUrl);
                    updateMessageCount();
                }
                if (BaseTool.mDownloadListenerMap.containsKey(info.baseUrl)) {
                    BaseTool.mDownloadListenerMap.remove(info.baseUrl);
                }
                if (mLoadedLayout != null &&
                        mLoadedLayout.getmTaskLayout() != null &&
                        mLoadedLayout.getmTaskLayout().getChildCount() > 0) {
                    // The header shows the remaining count. For example, three rows left gives the
                    // finished label followed by "(3)".
                    mLoadedLayout.getmTaskView().setText(getString(R.string.downFinish) +
                            "(" + mLoadedLayout.getmTaskLayout().getChildCount() + ")");
                }
            }
        });
    }

    private void delDownloadingTask(final TaskInfo info, final View view) {
        // Same confirm flow as for finished rows, applied to an in-progress row.
        createDialog();
        if (info != null) {
            title.setText(getResources().getString(R.string.del) + info.appName);
        } else {
            title.setText(getResources().getString(R.string.delTitle));
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.hintDialog();
                }
                if (mLoadingLayout != null &&
                        mLoadingLayout.getmTaskLayout() != null &&
                        mLoadingLayout.getmTaskLayout().getChildCount() > 0) {
                    mLoadingLayout.getmTaskLayout().removeView(view);
                }
                if (mLoadingLayout.getmTaskLayout() != null &&
                        mLoadingLayout.getmTaskLayout().getChildCount() == 0) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                // Cancels the DLManager task, deletes its stored file entry and shared listener,
                // and broadcasts the delete action. A non-null info therefore sends that broadcast
                // twice, once through each sendBroad overload, while a null info sends it once.
                if (info != null) {
                    DLManager.getInstance(getActivity()).dlCancel(info.baseUrl);
                    SqlHelperUtil.getStance(getActivity()).deleteTaskFile(info.baseUrl);
                    updateMessageCount();

                    BaseTool.mDownloadListenerMap.remove(info.baseUrl);
                    sendBroad("com.bradevik.syj.delete");
                }
                sendBroad(getActivity());

            }
        });
    }

    private void sendBroad(String action) {
        // Explicit broadcast addressed to DownReceiver, carrying the given action.
        Intent intent = new Intent(getActivity(), DownReceiver.class);
        intent.setAction(action);
        getActivity().sendBroadcast(intent);
    }

    private void downloadTaskDelete(String url, int isStop, String iconUrl, String appName) {
        // Packs the task fields, with FileUtil.SAVEDIR as the directory, into a DownloadInfo and
        // hands it to NotificationUtil.
        DownloadInfo downInfo = new DownloadInfo();
        downInfo.setmUrl(url);
        downInfo.setDirPath(FileUtil.SAVEDIR);
        downInfo.setmIsStop(isStop);
        downInfo.setIconUrl(iconUrl);
        downInfo.setAppName(appName);
        NotificationUtil.notificationForDLAPK(getActivity(), downInfo);
    }

    private void sendBroad(Context context) {
        // Sends the fixed delete action to DownReceiver using the given context rather than
        // getActivity().
        Intent intent = new Intent(context, DownReceiver.class);
        intent.setAction("com.bradevik.syj.delete");
        context.sendBroadcast(intent);
    }

    /**
     * Delete area of a finished row. The click opens the confirmation dialog for that task and
     * view.
     */
    private class DownloadClickListener implements View.OnClickListener {
        private TaskFinishInfo info;
        private View mView;

        public DownloadClickListener(TaskFinishInfo info, View view) {
            this.info = info;
            mView = view;
        }

        @Override
        public void onClick(View v) {
            delDownloadedTask(info, mView);
        }
    }

    /**
     * Delete area of an in-progress TaskInfo row. The click opens the confirmation dialog for that
     * task and view.
     */
    private class DownloadingClickListener implements View.OnClickListener {
        private TaskInfo info;
        private View mView;

        public DownloadingClickListener(TaskInfo info, View view) {
            this.info = info;
            mView = view;
        }

        @Override
        public void onClick(View v) {
            delDownloadingTask(info, mView);
        }
    }

    /**
     * 点击详情,获取gameId
     */
    private class GameDetailClickListener implements View.OnClickListener {
        /**
         * The parsed appid, sent as "gameVerId". It is null when the URL had no appid parameter.
         */
        private String mGameId;
        private String mAppName;

        public GameDetailClickListener(String gameId, String appName) {
            mGameId = gameId;
            mAppName = appName;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), GameDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("gameVerId", mGameId);
            bundle.putString("gamename", mAppName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 已经完成任务
     */
    private class TaskFinishInfoQuery extends AsyncTask<String, String, List<TaskFinishInfo>> {

        /**
         * Reads finished tasks off the UI thread, building DownLoadUtil first if initData has not.
         */
        @Override
        protected List<TaskFinishInfo> doInBackground(String... params) {
            if (mDownLoadUtil == null) {
                mDownLoadUtil = new DownLoadUtil(getActivity());
            }
            return mDownLoadUtil.getTaskFinishInfoList();
        }

        @Override
        protected void onPostExecute(List<TaskFinishInfo> list) {
            super.onPostExecute(list);
            // Same guard as TaskInfoQuery: no rows are built without a live, non-finishing
            // activity.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if (list != null && list.size() > 0) {
                if (mLoadedLayout.getmTaskLayout() != null &&
                        mLoadedLayout.getmTaskLayout().getChildCount() > 0) {
                    mLoadedLayout.getmTaskLayout().removeAllViews();
                }
                // mUtils is rebuilt and findDownloadFinishFile runs before the loop because
                // setDownloadedInfo looks up each file's details through it.
                mUtils = new ApkSearchUtils(getActivity());
                mUtils.findDownloadFinishFile(list);
                int size = list.size();
                mLoadedLayout.setVisibility(View.VISIBLE);
                mLoadedLayout.getmTaskView().setText(getString(R.string.downHistory));
                for (int index = 0; index < size; index++) {
                    TaskFinishInfo info = list.get(index);
                    String gameId = getGameId(info.baseUrl);
                    DownloadItemView itemView = new DownloadItemView(getActivity());
                    itemView.getmAppDelLayout().setOnClickListener(new DownloadClickListener(info, itemView));
                    itemView.getmAppDetailLayout().setOnClickListener(new GameDetailClickListener(gameId, info.appName));
                    // Finished rows pass white and red to the button, whereas in-progress rows
                    // pass red and transparent.
                    WidgetUtil.setDownLoadBtnInfo(getActivity(), itemView.getmDownloadBtn().getmDownText(),
                            itemView.getmDownloadBtn().getmDownProgress(), R.color.white, R.color.color_ff6666);
                    // A false result means the package file is gone and its record was deleted, so
                    // no row is added.
                    if (setDownloadedInfo(itemView, info)) {
                        mLoadedLayout.getmTaskLayout().addView(itemView);
                    }
                }
            } else {
                // An empty or null result clears and hides the finished section.
                mLoadedLayout.getmTaskLayout().removeAllViews();
                mLoadedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Total = pending count + finished count from DownLoadUtil (skipped while it is null) +
     * database rows. For example, 0 + 2 + 1 = 3 hides the empty widget, and only a total of 0
     * shows it. A failing query is caught and leaves the widget as it was.
     */
    public void updateMessageCount() {
        try {
            int count = 0;
            if (mDownLoadUtil != null) {
                count = mDownLoadUtil.getTaskInfoCount() + mDownLoadUtil.getTaskFinishInfoCount();
            }

            List<Map<String, Object>> maps = DbDownloadDao.getInstance(getActivity()).searchList();
            count += maps.size();
            if (mEmptyWidget != null) {
                if (count > 0) {
                    mEmptyWidget.setVisibility(View.GONE);
                } else {
                    mEmptyWidget.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Extracts the appid value. The URL is cut at its last "appid" and split on "&", and the first
     * piece containing "appid" that splits on "=" into at least two parts returns its second part.
     * For example, "a?x=1&appid=42&t=2" becomes "appid=42&t=2", then "appid=42", returning "42".
     * Empty input, no "appid", or an appid piece with no value after "=" returns null.
     */
    private String getGameId(String baseUrl) {
        String ret = null;
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        if (baseUrl.contains("appid")) {
            baseUrl = baseUrl.substring(baseUrl.lastIndexOf("appid"));
            String[] split = baseUrl.split("&");
            if (split != null && split.length > 0) {
                for (int index = 0; index < split.length; index++) {
                    String param = split[index];
                    if (param.contains("appid")) {
                        String[] pair = param.split("=");
                        if (pair != null && pair.length >= 2) {
                            ret = pair[1];
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Aria callbacks arrive through the listener proxy once register() has run. The wait, pre,
     * start, resume and cancel callbacks log the entity's file name and change no view.
     */
    @Download.onWait
    void onWait(DownloadTask task) {
        String key = "";
        if (task != null) {
            key = task.getKey();
        }
        Log.d("", "wait ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onPre
    protected void onPre(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        Log.d("", "taskStart ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * Each progress tick redraws the matching row. Any exception here is swallowed.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Log.d("", "running ==> " + task.getDownloadEntity().getFileName());
        try {
            if (task != null) {
                updateWidget(task);
            }
        } catch (Exception e) {
        }
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        Log.d("", "taskResume ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * A stop redraws the row so its button and speed label show the new state.
     */
    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
        try {
            if (task != null) {
                updateWidget(task);
            }
        } catch (Exception e) {
        }
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * Shows a failure toast and deletes the task's Aria record by entity id. The DbDownloadDao row
     * is left in place.
     */
    @Download.onTaskFail
    void taskFail(DownloadTask task, Exception e) {
        try {
            Util.showTextToast(getActivity(), getString(R.string.downloadFail));
            Aria.download(this).load(task.getEntity().getId()).removeRecord();
        } catch (Exception e1) {
        }

    }

    /**
     * Redraws the row, then shows a please-wait toast and removes the Aria record if the size is
     * below 1024 bytes. Otherwise it hands the file to BaseTool.installApk. For example, 512 bytes
     * takes the toast branch and 1024 installs.
     */
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        try {
            if (task != null) {
                updateWidget(task);

                File file = new File(task.getFilePath());
                // files under 1 KB are not a usable package yet
                if (task.getFileSize() < 1024) {
                    Util.showTextToast(getActivity(), getString(R.string.packing_please_wait));
                    Aria.download(this)
                            .load(task.getEntity().getId())
                            .removeRecord();
                } else {
                    BaseTool.installApk(file, getActivity());
                }
            }
        } catch (Exception e) {
        }
        Log.d("", "onPre ==> " + task.getDownloadEntity().getFileName());
    }

    /**
     * Finds the first in-progress row whose tag equals the task key exactly (case-sensitive,
     * unlike checkExsit) and redraws its button state, progress and size. If no row matches,
     * nothing changes.
     */
    private void updateWidget(DownloadTask task) {

        try {

            String key = task.getKey();
            if (mLoadingLayout != null &&
                    mLoadingLayout.getmTaskLayout() != null &&
                    mLoadingLayout.getmTaskLayout().getChildCount() > 0) {
                for (int index = 0; index < mLoadingLayout.getmTaskLayout().getChildCount(); index++) {
                    View childView = mLoadingLayout.getmTaskLayout().getChildAt(index);
                    if (childView instanceof DownloadItemView) {

                        String downpath = (String) childView.getTag();

                        DownloadItemView itemView = (DownloadItemView) childView;

                        if (key.equals(downpath)) {

                            DownloadEntity target = task.getEntity();

                            int percent = task.getPercent();

                            long curBytes = task.getCurrentProgress();

                            long totalBytes = task.getFileSize();

                            String sCurrent = CommonUtil.formatFileSize(curBytes);
                            String sTotal = CommonUtil.formatFileSize(totalBytes);
                            // Speed is the entity's byte rate, formatted like a file size.
                            String speed = CommonUtil.formatFileSize(task.getEntity().getSpeed());

                            int taskState = target.getState();

                            DownloadUtils.getInstance().updateViewStatus(itemView.getmDownloadBtn(), taskState);

                            itemView.getmGameDownload().getmBar().setProgress(percent);

                            itemView.getmGameDownload().getmApkSize().setText(sCurrent + "/" + sTotal);

                            // State 4 shows the speed in grey, and state 2 shows the paused label
                            // in red. Other states leave the speed text unchanged.
                            if (taskState == 4) {
                                itemView.getmGameDownload().getmSecondSpeed().setText(speed);
                                itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_999));
                            } else if (taskState == 2) {
                                itemView.getmGameDownload().getmSecondSpeed().setText(R.string.paused);
                                itemView.getmGameDownload().getmSecondSpeed().setTextColor(getResources().getColor(R.color.color_ff6666));
                            }


                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * Deletes without a dialog. The first Aria entity for the path is removed by id when present,
     * and then the DbDownloadDao row, the view and the empty-state count are updated. The section
     * stays visible even after its last row goes.
     */
    private class DownloadDelClick implements View.OnClickListener{

        Map<String, Object> clickMap;

        View view;

        public DownloadDelClick(Map<String, Object> map, View view) {
            clickMap = map;
            this.view = view;
        }

        @Override
        public void onClick(View v) {

            try {

                String downPath = Util.getString(clickMap.get("downpath"));

                DownloadEntity entity = Aria.download(getActivity()).getFirstDownloadEntity(downPath);
                if (entity != null) Aria.download(getActivity()).load(entity.getId()).removeRecord();

                DbDownloadDao.getInstance(getActivity()).deleteValue(downPath);

                if(mLoadingLayout != null &&
                        mLoadingLayout.getmTaskLayout() != null &&
                        mLoadingLayout.getmTaskLayout().getChildCount() > 0) {
                    mLoadingLayout.getmTaskLayout().removeView(view);
                }

                updateMessageCount();
            }catch (Exception e){e.printStackTrace();}

        }
    }

    /**
     * Starts or resumes the download for this row through DownloadUtils.singleDownload, passing
     * its path, name, icon and package name.
     */
    private class DownloadClick implements View.OnClickListener {
        Map<String, Object> clickMap;

        public DownloadClick(Map<String, Object> map) {
            clickMap = map;
        }

        @Override
        public void onClick(View v) {
            try {
                String downPath = Util.getString(clickMap.get("downpath"));
                String gameName = Util.getString(clickMap.get("gamename"));
                String iconUrl = Util.getString(clickMap.get("icon"));
                String packageName = Tools.getInstance().getString(clickMap.get("packname"));
                DownloadUtils.getInstance().singleDownload(getActivity(),
                        downPath, gameName, iconUrl, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
