/*
 * Builds the account ("me") tab: a header with login state, avatar and VIP grade, three balance
 * widgets, and menu rows that open other screens. onCreateView runs initView, initData and
 * initEvent in that order, because the later two use the widget fields that initView looks up.
 * Each onResume reads the login flag and cached account JSON from SharePreferenceUtil, fills the
 * header, and sends a token request. The reply comes back through mHandle, which parses the
 * balances, caches them and updates the widgets. If no token is stored, alterView(OUT) resets the
 * screen and clears the cached account keys, and menu clicks share one listener that checks
 * isLogin.
 */
package com.bradevik.syj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.GlideCircleTransform;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ConsumeRecordActivity;
import com.bradevik.syj.activites.JoyCoinActivity;
import com.bradevik.syj.activites.LittleHelperActivity;
import com.bradevik.syj.activites.MyGiftActivity;
import com.bradevik.syj.activites.SettingActivity;
import com.bradevik.syj.activites.SpecialPacketsActivity;
import com.bradevik.syj.activites.UserActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.VIPActivity;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.datebase.ConfDao;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.Share;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.StatisticsUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.tool.UpdateVersion;
import com.bradevik.syj.view.UserHeadView;
import com.bradevik.syj.widget.CoinWidget;
import com.bradevik.syj.widget.PlayGameLinearlayoutWidget;
import com.bradevik.syj.widget.mine.ItemBar;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment {

    /**
     * Header widget with login layout, avatar, settings, info and VIP views; setUserVisibleHint
     * also treats a non-null value as proof that the layout has been inflated.
     */
    private UserHeadView headView;
    private Animation mRotateAnim;
    /**
     * Raw account JSON cached under "data_key"; onResume parses it into userPhone, userName,
     * nickName, iconPath and uid.
     */
    private String mData;
    private String userPhone;
    private String userName;
    private String nickName;
    private String uid;
    /**
     * Copy of the "is_login" preference, reloaded on every onResume and cleared by alterView(OUT);
     * the click listener reads it to decide whether a screen may open.
     */
    private boolean isLogin = false;
    private String iconPath;
    private String token;
    /**
     * Pattern "##0.00" always prints two decimals and no grouping, so a red-packet total of 3.5
     * shows as "3.50" and 1234.5 as "1234.50".
     */
    private DecimalFormat mFormat;
    /**
     * Latest balance strings from the auth reply, also saved under "coin_key", "packet_key" and
     * "POINT_KEY" for other screens.
     */
    private String myJoyCoin;
    private String myRedPacket;
    private String myIntegral;
    /**
     * State codes for alterView: IN shows the logged-in header, OUT resets the screen and the
     * cached login data.
     */
    private static final int IN = 1;
    private static final int OUT = 2;
    private PlayGameLinearlayoutWidget mPlayGameWidget;
    private Map<String, Object> versionMap;
    private ItemBar mMineGift;
    private ItemBar mMineTransaction;
    private ItemBar mMineConsume;
    private ItemBar mCheckVersion;
    private ItemBar mContactBar;
    private ItemBar mCustomerBar;
    private View view;
    private CoinWidget mMoneyView;
    private CoinWidget mLebiView;
    private CoinWidget mCouponView;
    private ConfDao confDao;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && headView != null) {
            StatisticsUtil.onEvent(getActivity(), "home_fragment", getString(R.string.clickSituate), getString(R.string.me));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_user, container, false);
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * Looks up every widget from the inflated view; this must run before initData and initEvent,
     * which call methods on these fields straight away.
     */
    protected void initView() {
        mPlayGameWidget = (PlayGameLinearlayoutWidget) view.findViewById(R.id.id_playGameWidget);
        mMineGift = (ItemBar) view.findViewById(R.id.id_mineGift);
        mMineTransaction = (ItemBar) view.findViewById(R.id.id_mineTransaction);
        mMineConsume = (ItemBar) view.findViewById(R.id.id_mineConsume);
        mCheckVersion = (ItemBar) view.findViewById(R.id.id_checkVersion);
        mCustomerBar = (ItemBar) view.findViewById(R.id.id_customerBar);
        mContactBar = (ItemBar) view.findViewById(R.id.id_contactBar);

        headView = (UserHeadView) view.findViewById(R.id.userHead);
        mLebiView = (CoinWidget) view.findViewById(R.id.id_lebi);
        mMoneyView = (CoinWidget) view.findViewById(R.id.id_xianjin);
        mCouponView = (CoinWidget) view.findViewById(R.id.id_youhuiquan);
    }

    @Override
    protected void initData() {
        confDao = new ConfDao(getActivity());
        // Used only by mHandle to format the combined red-packet total.
        mFormat = new DecimalFormat("##0.00");
        // Shows zero balances and "VIP 0" until the auth reply arrives.
        initRedPackets();
        // The recently played list stays hidden until mHandle receives a non-empty "play_game"
        // array.
        mPlayGameWidget.setVisibility(View.GONE);
        mPlayGameWidget.getmBottomLine().setVisibility(View.GONE);
        mRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
    }

    /**
     * Resets the three balance widgets to "0" with their unit strings and the VIP label to "VIP
     * 0". initData calls it for the first display, and alterView(OUT) calls it again on logout so
     * the old account's figures do not linger.
     */
    private void initRedPackets() {
        SpannableString spannableString = Util.getSpannableString("0",getString(R.string.yuan),16,11,0,0);
        SpannableString spannableString2 = Util.getSpannableString("0",getString(R.string.yuan),16,11,0,0);
        SpannableString spannableString3 = Util.getSpannableString("0",getString(R.string.individual),16,11,0,0);
        mLebiView.getmMoneyView().setText(spannableString);
        mMoneyView.getmMoneyView().setText(spannableString2);
        mCouponView.getmMoneyView().setText(spannableString3);
        headView.setVipGradeData("VIP 0");
    }

    @Override
    protected void initEvent() {
        headView.getmLoginLayout().setOnClickListener(myClickListener);
        headView.getmUserImage().setOnClickListener(myClickListener);
        headView.getSet().setOnClickListener(myClickListener);
        headView.getmInfomation().setOnClickListener(myClickListener);
        mMineGift.setOnClickListener(myClickListener);
        mMineTransaction.setOnClickListener(myClickListener);
        mMineConsume.setOnClickListener(myClickListener);
        mCheckVersion.setOnClickListener(myClickListener);
        mCustomerBar.setOnClickListener(myClickListener);
        mContactBar.setOnClickListener(myClickListener);

        //红包
        mLebiView.setOnClickListener(myClickListener);
        mMoneyView.setOnClickListener(myClickListener);
        mCouponView.setOnClickListener(myClickListener);
        headView.getVipGradeView().setOnClickListener(myClickListener);
    }

    /**
     * Opens the given screen only when isLogin is true; otherwise it shows the "log in first"
     * toast. Unlike the avatar and settings clicks, it does not redirect to the login screen.
     */
    private void isLogin(Intent intent) {
        if (isLogin) {
            startActivity(intent);
        } else
            MyToast.showTextToast(getActivity(), getResources().getString(R.string.login_first));
    }

    /**
     * Dispatches on the clicked view's id. The avatar and settings open their screen when logged
     * in and the login screen when not. The login layout reacts only when logged out. Share,
     * version check and QQ group work without login, and every other row requires login.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_user://头像
                    if (isLogin) {
                        startActivity(new Intent(getActivity(), UserActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    }
                    break;
                case R.id.id_loginLayout://用户名:登录/注册
                    if (!isLogin)
                        startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    break;
                case R.id.set://设置
                    if (isLogin)
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    else
                        startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    break;
                case R.id.id_infomation://分享
                    // Any exception from building or posting the share is caught and logged, so a
                    // failed share cannot crash the click handler.
                    try {
                        new Share(getActivity(), null, null, null, null).postShare();
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                    break;
                case R.id.id_memberInfo://VIP
                    Intent intent = new Intent(getActivity(), VIPActivity.class);
                    isLogin(intent);
                    break;
                case R.id.id_mineGift:// 我的礼包
                    Intent packetIntent = new Intent(getActivity(), MyGiftActivity.class);
                    isLogin(packetIntent);
                    break;
                case R.id.id_mineTransaction:// 我的交易
                    if (isLogin) {
                        Intent myTransactionIntent = new Intent(getActivity(), TransactionActivity.class);
                        // The extra key here is upper-case "URL", unlike the lower-case "url" key
                        // given to HtmlActivity for the coupon row below.
                        myTransactionIntent.putExtra("URL", "https://open.example/Syj/sell/my_sell?token=");
                        startActivity(myTransactionIntent);
                    } else
                        MyToast.showTextToast(getActivity(), getResources().getString(R.string.login_first));
                    break;
                case R.id.id_mineConsume:// 消费记录
                    Intent consumeIntent = new Intent(getActivity(), ConsumeRecordActivity.class);
                    isLogin(consumeIntent);
                    break;
                case R.id.id_checkVersion:// 版本更新
                    updateVersion();
                    break;
                case R.id.id_customerBar://客服小助手
                    Intent customerIntent = new Intent(getActivity(), LittleHelperActivity.class);
                    isLogin(customerIntent);
                    break;
                case R.id.id_contactBar://QQ群
                    BaseTool.openQqGroup(getActivity(), getString(R.string.qqAccount));
                    break;
                case R.id.id_lebi://乐币
                    Intent intent1 = new Intent(getActivity(), JoyCoinActivity.class);
                    // The "API" extra passes an endpoint path to the list screen; the cash widget
                    // below passes "gamebonus" to a different activity in the same way.
                    intent1.putExtra("API", "userbank/coinlist/");
                    isLogin(intent1);
                    break;
                case R.id.id_xianjin:
                    Intent intent3 = new Intent(getActivity(), SpecialPacketsActivity.class);
                    intent3.putExtra("API", "gamebonus");
                    isLogin(intent3);
                    break;
                case R.id.id_youhuiquan:
                    if (isLogin) {
                        Intent intent2 = new Intent(getActivity(), HtmlActivity.class);
                        intent2.putExtra("url", "https://open.example/syj/user/coupon_list");
                        startActivity(intent2);
                    } else {
                        MyToast.showTextToast(getActivity(), getResources().getString(R.string.login_first));
                    }
                    break;
            }
        }
    };
    /**
     * Receives the user/auth reply started in onResume, with the response text in msg.obj. The
     * no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there while it touches the widgets.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null message or payload means there is nothing to parse, so the widgets keep
                // their current values.
                if (msg == null || msg.obj == null)
                    return;
                JSONObject object = new JSONObject(msg.obj.toString());
                if (object.has("data")) {
                    String data = object.get("data").toString();
                    // Returns when "data" is empty or the literal "[]" (an empty array instead of
                    // an object), because getJSONObject below would throw on those.
                    if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("[]"))
                        return;
                    JSONObject jsonObject = object.getJSONObject("data");
                    // Balances greater than 0 are drawn in color_333 and zero or negative ones in
                    // color_999; for example, coin "12.5" gets color_333 and "0" gets color_999.
                    int blackColor = getResources().getColor(R.color.color_333);
                    int grayColor = getResources().getColor(R.color.color_999);
                    // The bank block is parsed only when the key exists and its value is
                    // non-empty; otherwise the else branch zeroes the coin and bonus fields.
                    if (jsonObject != null && jsonObject.has("bank") && !TextUtils.isEmpty(Util.getString(jsonObject.get("bank")))) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bank");
                        if (jsonObject1 != null) {
                            if (jsonObject1.has("coin")) {
                                myJoyCoin = Util.getString(jsonObject1.get("coin"));
                                SharePreferenceUtil.saveString(getActivity(), "data_tag", "coin_key", myJoyCoin);
                                SpannableString spannableString = Util.getSpannableString(myJoyCoin,getString(R.string.yuan),16,11, Util.getFloat(myJoyCoin)>0?blackColor:grayColor, Util.getFloat(myJoyCoin)>0?blackColor:grayColor);
                                mLebiView.getmMoneyView().setText(spannableString);
                            }
                            if (jsonObject1.has("bonus")) {
                                // The raw bonus is saved first; when the combined total below is
                                // above 0, packet_key is overwritten with the formatted total.
                                myRedPacket = Util.getString(jsonObject1.get("bonus"));
                                SharePreferenceUtil.saveString(getActivity(),"data_tag","packet_key",myRedPacket);
                            }
                            if (jsonObject1.has("vip")) {
                                int vip = jsonObject1.getInt("vip");
                                // A VIP level of 0 or less leaves the label unchanged, so it keeps
                                // "VIP 0" from initRedPackets or whatever level was shown before.
                                if (vip > 0) {
                                    headView.setVipGradeData("VIP " + vip);
                                }
                            }
                        }
                    } else {
                        // With no bank data, only game_bonus_total counts toward the red-packet
                        // total below.
                        myRedPacket = "0";
                        myJoyCoin = "0";
                    }
                    if (jsonObject.has("coupon")){
                        myIntegral = Util.getString(jsonObject.get("coupon"));
                        SharePreferenceUtil.saveString(getActivity(),"data_tag","POINT_KEY",myIntegral);
                        SpannableString spannableString = Util.getSpannableString(myIntegral,getString(R.string.individual),16,11,Util.getFloat(myIntegral)>0?blackColor:grayColor,Util.getFloat(myIntegral)>0?blackColor:grayColor);
                        mCouponView.getmMoneyView().setText(spannableString);
                    }
                    // The cash widget shows bonus plus game_bonus_total. For example, bonus "1.5"
                    // plus 2 gives 3.5, which is shown and saved as "3.50". A total of 0 or less
                    // updates neither the widget nor packet_key.
                    float gameBouns = 0.00f;
                    if (jsonObject.has("game_bonus_total")) {
                        gameBouns = Util.getFloat(jsonObject.get("game_bonus_total"));
                    }
                    //红包
                    float redPacket = Util.getFloat(myRedPacket) + gameBouns;
                    if (redPacket > 0) {
                        String totalRedPacket = mFormat.format(redPacket);
                        SpannableString spannableString = Util.getSpannableString(totalRedPacket,getString(R.string.yuan),16,11,redPacket>0?blackColor:grayColor,redPacket>0?blackColor:grayColor);
                        mMoneyView.getmMoneyView().setText(spannableString);
                        SharePreferenceUtil.saveString(getActivity(), "data_tag", "packet_key", totalRedPacket);
                    }

                    // An absent "play_game" key hides the widget. A present but empty or
                    // unparsable list leaves its visibility as it was.
                    if (jsonObject.has("play_game")) {
                        String s = Util.getString(jsonObject.getJSONArray("play_game"));
                        List<Map<String, Object>> mAllPlayList = JsonConvertor.jsonArray2List(s);
                        if (mAllPlayList != null && mAllPlayList.size() > 0) {
                            mPlayGameWidget.setVisibility(View.VISIBLE);
                            mPlayGameWidget.setPlayGameInfo(mAllPlayList);
                        }
                    } else {
                        mPlayGameWidget.setVisibility(View.GONE);
                    }
                    // Refreshes the header text with the "digital" value from the reply, replacing
                    // the cached value set in onResume.
                    if (jsonObject.has("digital")) {
                        String d = Tools.getInstance().getString(jsonObject.getString("digital"));
                        headView.setLehaoData(d);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        // The request is sent first and its reply arrives later through mHandle, while the cached
        // JSON below fills the header at once.
        super.onResume();
        token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
        String umDeviceToken = BaseTool.getUmDeviceToken(getActivity());
        // Sends the stored token and push device token to user/auth/; an empty token is still
        // sent, and the check at the end of this method then switches to the logged-out view.
        HttpRequest.getRequestToken(mHandle, "user/auth/", token, umDeviceToken);//用户个人信息统计
        iconPath = SharePreferenceUtil.getString(getActivity(), "data_tag", "face");
        // Must be read before the avatar load below, which requires the logged-in flag.
        isLogin = SharePreferenceUtil.getBoolean(getActivity(), "is_login");
        mData = SharePreferenceUtil.getString(getActivity(), "data_tag", "data_key");
        try {
            // With no cached account JSON, the header is left as it was and only the token check
            // below runs.
            if (!TextUtils.isEmpty(mData)) {
                JSONObject object = new JSONObject(mData);
                // getString throws JSONException when "phone", "account" or "digital" is missing,
                // which skips the rest of the try block, including the token check.
                userPhone = object.getString("phone");
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "phone_key", userPhone);
                userName = object.getString("account");
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "name_key", userName);
                String string = object.getString("digital");
                headView.setLehaoData(string);
                // Both fields are cleared so a previous account's nickname or avatar cannot
                // survive when "info" is missing; the "face" preference read above is used only
                // when no cached JSON exists.
                nickName = null;
                iconPath = null;
                if (object.has("info") && !TextUtils.isEmpty(Util.getString(object.get("info")))) {
                    JSONObject jsonObject = object.getJSONObject("info");
                    nickName = Util.getString(jsonObject.getString("nickname"));
                    iconPath = Util.getString(jsonObject.getString("face"));
                }
                uid = Util.getString(object.getString("digital"));
                // Glide loads the avatar with the default head image as placeholder and a circular
                // crop; an empty path or logged-out state leaves the current image.
                if (!TextUtils.isEmpty(iconPath) && isLogin)
                    Glide.with(getActivity()).load(iconPath).placeholder(getResources().getDrawable(R.mipmap.head)).transform(new GlideCircleTransform(getActivity())).into(headView.getmUserImage());
                // Puts the parsed name into the header and sets the header's login state.
                addData();
            }
            token = SharePreferenceUtil.getString(getActivity(), "data_tag", "token_key");
            // A missing token forces the logged-out view, even if cached account data was just
            // shown.
            if (TextUtils.isEmpty(token))
                alterView(OUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the display name by priority: nickname, then account name, then the digital id. For
     * example, an empty nickname with account "abc" shows "abc".
     */
    private void addData() {
        headView.getmUsername().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(nickName)) {
            headView.getmUsername().setText(nickName);
        } else if (!TextUtils.isEmpty(userName)) {
            headView.getmUsername().setText(userName);
        } else {
            headView.getmUsername().setText(uid);
        }

        // When both account name and phone exist, the header is switched through alterViewForBind.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPhone)) {
            //更改UI
            alterViewForBind();
        } else {
            // When any of account name, phone or nickname exists, the header switches to IN;
            // repeated calls leave the same result.
            if (!TextUtils.isEmpty(userName)) {
                alterView(IN);
            }
            if (!TextUtils.isEmpty(userPhone)) {
                alterView(IN);
            }
            if (!TextUtils.isEmpty(nickName)) {
                alterView(IN);
            }
            // The VIP label is shown on this path even when all three names are empty.
            headView.getVipGradeView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * IN shows the VIP label and hides the login prompt. OUT clears the token, coin, packet,
     * account data and avatar preferences and sets is_login false. It then hides the name, VIP and
     * played-games views, restores the default avatar and prompt text, and zeroes the balances.
     */
    private void alterView(int state) {
        switch (state) {
            case IN:
                headView.getVipGradeView().setVisibility(View.VISIBLE);
                headView.getmLogin().setVisibility(View.GONE);
                break;
            case OUT:
                // Clearing the stored token keeps the next onResume in the logged-out state until
                // a new token is saved.
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "token_key", null);
                headView.getmLogin().setVisibility(View.VISIBLE);
                headView.getmUsername().setVisibility(View.GONE);
                headView.getVipGradeView().setVisibility(View.GONE);
                mPlayGameWidget.setVisibility(View.GONE);
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "coin_key", "");
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "packet_key", "");
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "data_key", "");
                isLogin = false;
                SharePreferenceUtil.saveBoolean(getActivity(), false, "is_login");
                SharePreferenceUtil.saveString(getActivity(), "data_tag", "face", "");
                headView.getmUserImage().setImageResource(R.mipmap.head);
                headView.setLehaoData("不要当吃瓜群众，赶快点击登录吧！");
                initRedPackets();
                break;
        }
    }

    /**
     * Delegates to alterView(IN), so an account with both name and phone gets the same header as
     * any other logged-in account.
     */
    private void alterViewForBind() {
        alterView(IN);
    }

    /**
     * 版本更新
     */
    private void updateVersion() {
        String umDeviceToken = BaseTool.getUmDeviceToken(getActivity());
        HttpParamsEntity params = new HttpParamsEntity();
        params.setPid(Util.getPid(getActivity()));
        params.setUm_token(umDeviceToken);
        HttpRequest.requestHttpParams(params, "syj/conf/", new HttpRequestCallback() {
            @Override
            public void onRequestFail(String message, int code) {
                // The server or network message is shown directly as a toast.
                Util.showTextToast(getActivity(), message);
            }

            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt and getString throw when a key is missing, and the catch below then
                    // ends the check without any message.
                    int ver_code = object.getInt("ver_code");
                    String ver_down = object.getString("ver_down");
                    int versionCode = BaseTool.getVersionCode(getActivity(), getActivity().getPackageName());
                    // Only a strictly greater server code offers an update: server 12 against
                    // installed 12 gives the "latest version" toast, and 13 opens the dialog.
                    if (ver_code > versionCode) {
                        UpdateVersion update = new UpdateVersion(getActivity(), ver_down, "");
                        update.showUpdateDialog();
                    } else {
                        // The toast is posted through runOnUiThread so it runs on the main thread
                        // whichever thread delivers this callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.showTextToast(getActivity(), getResources().getString(R.string.latest_version));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
