/*
 * Renders a VIP ranking list in which each row comes from a map holding rank, avatar, VIP level,
 * an amount and like data. getView binds a row through initData and attaches two click handlers:
 * the whole row opens a player screen with the map as JSON, and the like area sends a like
 * request. mMapLike is shared state: each successful like stores the uid's new count there, and
 * setLikeWidget prefers it over the map's values. The context must be an Activity.
 */
package com.bradevik.syj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.norrono.library.widget.RiseNumberTextView;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GamePlayerActivity;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.widget.MemberPhoneWidget;
import com.bradevik.syj.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPAdapter extends BaseAdapter {

    private Context mContext;

    private List<Map<String, Object>> mMapList;

    private Gson mGson;

    /**
     * Rank type forwarded unchanged to the player screen; it stays null until setmType is called.
     */
    private String mRankType;
    /**
     * Maps uid to the like count after this adapter's successful like requests; it survives row
     * recycling and list replacement, since setmMapList does not clear it.
     */
    private Map<String, Object> mMapLike;

    public void setmType(String mType) {
        this.mRankType = mType;
    }

    public void setmMapList(List<Map<String, Object>> mMapList) {
        this.mMapList = mMapList;
        notifyDataSetChanged();
    }

    public VIPAdapter(List<Map<String, Object>> mMapList, Context mContext) {
        this.mMapList = mMapList;
        this.mContext = mContext;
        mGson = new Gson();
        mMapLike = new HashMap<>();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != mMapList)
            count = mMapList.size();
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vip_adapter_view, null);
            viewHolder = new ViewHolder();
            initView(view, viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // The size check guards against a position beyond the current list; when it fails, the row
        // is returned without binding.
        if (null != mMapList && mMapList.size() > i) {
            Map<String, Object> map = mMapList.get(i);
            initData(viewHolder, map, i);
            // Tagging the like area with the uid lets the async like callback check whether this
            // holder still shows the same user after recycling.
            viewHolder.mZamLayout.setTag(Util.getString(map.get("uid")));
            // Fresh listeners are attached on each bind, so they capture this position's map
            // rather than one from a previous use of the recycled row.
            view.setOnClickListener(new ItemOnclick(0, map, viewHolder));
            viewHolder.mZamLayout.setOnClickListener(new ItemOnclick(1, map, viewHolder));
        }
        return view;
    }

    /**
     * 条目点击：0 打开玩家详情，1 发送点赞请求
     */
    private class ItemOnclick implements View.OnClickListener {
        /**
         * 0 opens the player screen and 1 sends a like; any other value makes a click do nothing.
         */
        private int mClickType;
        private Map<String, Object> mItemMap;
        private ViewHolder viewHolder;

        public ItemOnclick(int clickType, Map<String, Object> itemMap, ViewHolder viewHolder) {
            this.mClickType = clickType;
            this.mItemMap = itemMap;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            final String uid = Util.getString(mItemMap.get("uid"));
            if (mClickType == 0) {
                Intent intent = new Intent(mContext, GamePlayerActivity.class);
                // The whole row map is serialized with Gson, so the player screen receives every
                // field the list had for this user.
                intent.putExtra("USER_INFO", mGson.toJson(mItemMap));
                intent.putExtra("IS_OTHER", true);
                intent.putExtra("RANK_TYPE", mRankType);
                mContext.startActivity(intent);
            } else if (mClickType == 1) {
                // The token is read from shared preferences under these names at click time and
                // sent with the liked uid to vip/addlike.
                String token = SharePreferenceUtil.getString(mContext, "data_tag", "token_key");
                HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
                httpParamsEntity.setToken(token);
                httpParamsEntity.setLike_uid(uid);
                HttpRequest.requestHttpParams(httpParamsEntity, "vip/addlike", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String result) {
                        Util.showTextToast(mContext, result);
                        try {

                            // The new count is read from the cache or the row's map, and the
                            // holder is updated only while it still shows this uid. The try block
                            // catches failures while parsing or updating the row.
                            int likeNumb = mMapLike.containsKey(uid) ? Util.getInt(mMapLike.get(uid)) : Util.getInt(mItemMap.get("like"));
                            if (uid.equals(viewHolder.mZamLayout.getTag()))
                                setLikeWidget(likeNumb + 1, 1, viewHolder, mItemMap);
                            // The cache is written even when the holder now shows another user, so
                            // the count appears when this uid's row is bound again: a map like of
                            // 4 with no entry gives 5, and a second success reads 5 and gives 6.
                            mMapLike.put(uid, likeNumb + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(String result, int errCode) {
                        // On failure only the message is shown; the cache and the row stay
                        // unchanged.
                        Util.showTextToast(mContext, result);
                    }
                });
            }
        }
    }


    private void initView(View view, ViewHolder viewHolder) {
        viewHolder.mLevelIcon = (ImageView) view.findViewById(R.id.id_levelIcon);
        viewHolder.mRankNumber = (TextView) view.findViewById(R.id.id_rankNumber);
        viewHolder.mUserIcon = (RoundImageView) view.findViewById(R.id.id_userIcon);
        viewHolder.mUserName = (TextView) view.findViewById(R.id.id_userName);
        viewHolder.mMemberInfo = (MemberPhoneWidget) view.findViewById(R.id.id_memberInfo);
        viewHolder.mZambiaNumb = (TextView) view.findViewById(R.id.id_zambiaNumb);
        viewHolder.mZambiaImg = (ImageView) view.findViewById(R.id.id_zambiaImg);
        viewHolder.mZamLayout = (LinearLayout) view.findViewById(R.id.id_zambiaLayout);
        viewHolder.mRiseNumberView = (RiseNumberTextView) view.findViewById(R.id.id_riseNumberView);
    }

    private void initData(final ViewHolder viewHolder, Map<String, Object> map, int position) {

        int rank = Util.getInt(map.get("rank"));
        String face = Util.getString(map.get("face"));
        int vip_level = Util.getInt(map.get("vip_level"));
        float gold = Util.getFloat(map.get("vip_num"));
        String nickname = Util.getString(map.get("nickname"));
        int like = Util.getInt(map.get("like"));
        int is_like = Util.getInt(map.get("islike"));

        // Reset first so the medal branch and the number branch each start from the same state on
        // a recycled row.
        viewHolder.mLevelIcon.setVisibility(View.VISIBLE);
        viewHolder.mRankNumber.setVisibility(View.GONE);
        //1=金牌，2=银牌，3=铜牌，其余显示名次
        if (rank == 1) {
            viewHolder.mLevelIcon.setImageResource(R.mipmap.vip_pai1);
        } else if (rank == 2) {
            viewHolder.mLevelIcon.setImageResource(R.mipmap.vip_pai2);
        } else if (rank == 3) {
            viewHolder.mLevelIcon.setImageResource(R.mipmap.vip_pai3);
        }else{
            viewHolder.mLevelIcon.setVisibility(View.INVISIBLE);
            viewHolder.mRankNumber.setVisibility(View.VISIBLE);
            // The number shown is the list position plus one, not the rank field: a map at
            // position 4 shows 5 whatever its rank.
            viewHolder.mRankNumber.setText(""+(position+1));
        }
        Glide.with(mContext).load(face).centerCrop().placeholder(R.mipmap.head).into(viewHolder.mUserIcon);
        viewHolder.mUserName.setText(nickname);

        // Level 0 gets the grey icon and transparent badge; any other level, including negatives,
        // gets the highlighted ones.
        if (vip_level == 0) {
            viewHolder.mMemberInfo.getmVipIcon().setImageResource(R.mipmap.vip_g);
            viewHolder.mMemberInfo.getmVipLevel().setBackgroundResource(R.drawable.vip_trans_bg);
            viewHolder.mMemberInfo.getmVipLevel().setTextColor(mContext.getResources().getColor(R.color.color_eee));
        } else {
            viewHolder.mMemberInfo.getmVipIcon().setImageResource(R.mipmap.vip);
            viewHolder.mMemberInfo.getmVipLevel().setBackgroundResource(R.drawable.vip_check_on_bg);
            viewHolder.mMemberInfo.getmVipLevel().setTextColor(mContext.getResources().getColor(R.color.color_fe9001));
        }
        viewHolder.mMemberInfo.getmLevelNumber().setText("" + vip_level);

        viewHolder.mMemberInfo.getmVipLevel().setText(mContext.getString(R.string.levelV) + vip_level);

        viewHolder.mRiseNumberView.setDuration(1000);

        // The amount is rounded to the nearest whole number for the rising counter: 12.5 becomes
        // 13 and 12.4 becomes 12.
        viewHolder.mRiseNumberView.withNumber(Math.round(gold));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.mRiseNumberView.starts();
            }
        });
        // The like widget is set last and goes through the cache, so a uid liked in this session
        // overrides the map's like and islike values.
        setLikeWidget(like, is_like, viewHolder, map);
    }

    /**
     * 设置点赞控件的状态和数量
     */
    private void setLikeWidget(int likeNumb, int is_like, ViewHolder viewHolder, Map<String, Object> map) {
        // A cached uid forces the liked look and the cached count; otherwise the caller's values
        // are used, where is_like 0 means unliked and any other value means liked.
        String uid = Util.getString(map.get("uid"));
        if (mMapLike != null && mMapLike.containsKey(uid)) {
            is_like = 1;
            likeNumb = Util.getInt(mMapLike.get(uid));
        }
        if (is_like != 0) {
            viewHolder.mZambiaNumb.setTextColor(mContext.getResources().getColor(R.color.color_febd01));
            viewHolder.mZambiaImg.setImageResource(R.mipmap.vip_zan1);
        } else {
            viewHolder.mZambiaNumb.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
            viewHolder.mZambiaImg.setImageResource(R.mipmap.vip_zan);
        }
        viewHolder.mZambiaNumb.setText("" + likeNumb);
    }


    private class ViewHolder {

        private ImageView mLevelIcon;
        private TextView mRankNumber;
        private TextView mZambiaNumb;
        private RoundImageView mUserIcon;
        private ImageView mZambiaImg;
        private TextView mUserName;
        private MemberPhoneWidget mMemberInfo;
        private LinearLayout mZamLayout;
        private RiseNumberTextView mRiseNumberView;


    }
}
