/*
 * Lists a user's game accounts, each a server map, and lets the user open a trade page for one or
 * rename it. getView binds each recycled row and attaches two click listeners to it. All rows
 * share one rename dialog, created in the constructor. Clicking a row's name fills that dialog and
 * records the row in mUpdateMap. The dialog's confirm button then calls requestUpdateTrumpet,
 * which reads mUpdateMap, so a name click must come before confirm. A successful rename asks the
 * hosting GameTrumpetActivity to reload the list.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameTrumpetActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.view.AlterNicknameDialog;

import java.util.List;
import java.util.Map;

public class GameTrumpetAdapter extends BaseAdapter {

    /**
     * One dialog reused for every row's rename; its click listener is UpdateTrumpetOnClick.
     */
    private AlterNicknameDialog mUpdateDialog;
    /**
     * The row being renamed, set by a name click and read by requestUpdateTrumpet.
     */
    private Map<String, Object> mUpdateMap;
    private Context mContext;
    private List<Map<String, Object>> mMapList;

    public void setmMapList(List<Map<String, Object>> mMapList) {
        this.mMapList = mMapList;
        notifyDataSetChanged();
    }

    public GameTrumpetAdapter(Context mContext, List<Map<String, Object>> mMapList) {
        this.mContext = mContext;
        this.mMapList = mMapList;
        mUpdateDialog = new AlterNicknameDialog(mContext, R.style.my_dialog, new UpdateTrumpetOnClick());
    }

    @Override
    public int getCount() {
        return mMapList == null ? 0 : mMapList.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_trumpet_adapter_view, null);
            holder = new ViewHolder();
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mMapList.get(position);
        initData(holder, map);
        return convertView;
    }

    private void initView(ViewHolder holder, View itemView) {
        holder.mAccountName = (TextView) itemView.findViewById(R.id.id_accountName);
        holder.mGameId = (TextView) itemView.findViewById(R.id.id_gameId);
        holder.mWantSell = (TextView) itemView.findViewById(R.id.id_wantSell);
        holder.mDateTime = (TextView) itemView.findViewById(R.id.id_dateTime);
    }

    private void initData(ViewHolder holder, Map<String, Object> map) {
        String accountName = Util.getString(map.get("title"));
        String userGame = Util.getString(map.get("gamename"));
        String gameId = Util.getString(map.get("id"));
        // Both times are multiplied by 1000 (seconds to milliseconds) before formatting, so a
        // stored 1600000000 becomes 1600000000000.
        long dtime = Util.getLong(map.get("dtime")) * 1000;
        long rtime = Util.getLong(map.get("rtime")) * 1000;
        // An empty title falls back to the game name, the same rule the rename dialog uses when it
        // prefills its text.
        if (!TextUtils.isEmpty(accountName)) {
            holder.mAccountName.setText(accountName);
        } else {
            holder.mAccountName.setText(userGame);
        }
        holder.mGameId.setText("ID:" + gameId);
        String mString = "";
        // dtime is used when it is set; a row whose dtime is 0 shows its rtime date instead.
        if (dtime != 0) {
            mString = Util.getFormatDate("yyyy-MM-dd", dtime);
        } else {
            mString = Util.getFormatDate("yyyy-MM-dd", rtime);
        }
        holder.mDateTime.setText(mString);
        // The listeners are rebuilt on every bind, so a recycled row acts on the map it now shows,
        // not the one it first showed.
        holder.mWantSell.setOnClickListener(new WantSellOnclick(map, 0, null));
        holder.mAccountName
                .setOnClickListener(new WantSellOnclick(map, 1, holder.mAccountName));
    }

    private class ViewHolder {
        private TextView mAccountName;
        private TextView mGameId;
        private TextView mWantSell;
        private TextView mDateTime;
    }

    /**
     * One listener class for two actions chosen by mType: 0 opens the trade page and 1 opens the
     * rename dialog.
     */
    private class WantSellOnclick implements OnClickListener {

        private Map<String, Object> map;
        private int mType;
        private TextView mUpdateView;

        public WantSellOnclick(Map<String, Object> map, int mType,
                               TextView mUpdateView) {
            this.map = map;
            this.mType = mType;
            this.mUpdateView = mUpdateView;
        }

        @Override
        public void onClick(View view) {
            if (mType == 0) {
                String buy = Util.getString(map.get("buy"));
                Intent buyIntent = new Intent(mContext, TransactionActivity.class);
                // The row's buy link is passed under the URL extra, with a token parameter name
                // appended.
                buyIntent.putExtra("URL", buy + "&token=");
                mContext.startActivity(buyIntent);
            } else if (mType == 1) {
                String accountName = Util.getString(map.get("title"));
                String userGame = Util.getString(map.get("gamename"));
                // The dialog is shown before its fields are set up, and mUpdateMap is set here so
                // that a later confirm renames this row.
                mUpdateDialog.show();
                mUpdateMap = map;
                mUpdateDialog.getAlterNickName().setEnabled(true);
                mUpdateDialog.getAlterNickName().setSingleLine(true);
                mUpdateDialog.getAlterNickName().setPadding(10, 0, 40, 0);
                mUpdateDialog.getAlterNickName().setBackgroundResource(R.drawable.edit_select);
                // The prefill uses the same title-or-game-name rule as the row, and the cursor is
                // placed at the end of the text.
                if (TextUtils.isEmpty(accountName)) {
                    accountName = userGame;
                }
                mUpdateDialog.getAlterNickName().setText(accountName);
                mUpdateDialog.getAlterNickName().setSelection(accountName.length());
                // The clear button only empties the text field; the dialog stays open.
                mUpdateDialog.getmNickNameDel().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mUpdateDialog.getAlterNickName().setText("");
                    }
                });
                mUpdateDialog.getmTitle().setText(mContext.getString(R.string.updateTrumpetName));
            }
        }
    }

    private class UpdateTrumpetOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the confirm button (R.id.sure) starts the request; other clicks routed here do
            // nothing.
            int mID = v.getId();
            if (mID == R.id.sure) {
                requestUpdateTrumpet();
            }
        }

    }

    /**
     * Builds the rename request from the recorded row's gid and id, the edited name and the stored
     * token, and posts it to xuser/update_xuser.
     */
    private void requestUpdateTrumpet() {
        String gid = Util.getString(mUpdateMap.get("gid"));
        String title = mUpdateDialog.getAlterNickName().getText().toString();
        String token = SharePreferenceUtil.getString(mContext, "data_tag",
                "token_key");
        String id = Util.getString(mUpdateMap.get("id"));
        HttpParamsEntity params = new HttpParamsEntity();
        params.setToken(token);
        params.setGid(gid);
        params.setId(id);
        params.setTitle(title);
        HttpRequest.requestHttpParams(params, "xuser/update_xuser",
                new HttpRequestCallback() {

                    @Override
                    public void onRequestSuccess(String result) {

                        if (mUpdateDialog != null) {
                            mUpdateDialog.dismiss();
                        }
                        Util.showTextToast(mContext, mContext.getString(R.string.updateTrumpetSuccess));
                        // The reload goes through the host activity. If the context is not a
                        // GameTrumpetActivity, the cast fails and is only logged, so the list is
                        // not refreshed.
                        try {
                            ((GameTrumpetActivity) mContext)
                                    .requestAdapterHttp();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRequestFail(String errorMsg, int errorCode) {

                        // On failure the dialog stays open with the edited text, and the server's
                        // message is shown.
                        Util.showTextToast(mContext, errorMsg);

                    }
                });
    }

}
