/*
 * Shows a settings screen: the app version, a push toggle restored from preferences, and rows that
 * open other screens, web pages, logout or an account withdrawal request. Every tap goes through
 * onClick, which first reads the saved token; with none, it shows a login prompt and stops. The
 * session is stored under "data_tag" as "token_key" and "data_key", which quit blanks before
 * closing the screen. The push switch writes "is_receive_push" and calls BaseTool.openOrClosePush
 * with the new state.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.H5Activity;
import com.bradevik.syj.activites.mine.InfoSecurityReportActivity;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.BuildTools;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.OkHttpUtil;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.view.SetItemView;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity{

    /**
     * Shows the version name; its arrow is hidden because no click listener is set on this row in
     * initEvent.
     */
    private SetItemView mVersionCode;
    private SetItemView mAboutUs;
    private SetItemView mPush;
    private SetItemView mInfoSecurity;
    private SetItemView mUserProtocol;
    private SetItemView mWithdrawAccount;
    private Button mQuit;
    private SetItemView mPrivateProtocol;
    /**
     * Read again on each click rather than once at startup, so a login or logout made elsewhere
     * takes effect at the next tap.
     */
    private String mToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initEvent();
    }
    @Override
    protected void initView() {

        mVersionCode = (SetItemView) findViewById(R.id.id_versionCode);
        mAboutUs = (SetItemView) findViewById(R.id.id_aboutUs);
        mPush = (SetItemView) findViewById(R.id.id_push);
        mInfoSecurity = (SetItemView) findViewById(R.id.id_infoSecurity);
        mUserProtocol = (SetItemView) findViewById(R.id.id_userProtocol);
        mWithdrawAccount = (SetItemView) findViewById(R.id.id_withdrawAccount);
        mQuit = (Button) findViewById(R.id.id_quit);
        mPrivateProtocol = (SetItemView) findViewById(R.id.id_privateProtocol);
    }

    @Override
    protected void initData() {
        super.initData();
        try{
            String versionName = Util.getVersionName(this);
            mVersionCode.getContent().setText(versionName);
            mVersionCode.getmIvMoveNext().setVisibility(View.INVISIBLE);
            // The toggle shows the stored push preference, the same key that the toggle's click
            // handler saves to.
            mPush.getmTaggleBtn().setChecked(SharePreUtil.getBoolean(this, "is_receive_push"));
        }catch(Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    protected void initEvent() {
        try{
            mAboutUs.setOnClickListener(this);
            mQuit.setOnClickListener(this);
            mUserProtocol.setOnClickListener(this);
            mInfoSecurity.setOnClickListener(this);
            mWithdrawAccount.setOnClickListener(this);
            mPrivateProtocol.setOnClickListener(this);
            mPush.getmTaggleBtn().setOnClickListener(this);
        }catch(Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every action, including the push toggle, requires a stored non-empty token.
        mToken=SharePreferenceUtil.getString(getApplicationContext(), "data_tag", "token_key");
        if (TextUtils.isEmpty(mToken)){
                MyToast.showTextToast(getApplicationContext(), getResources().getString(R.string.login_first));
                // A tap has already flipped the toggle, so without a token it is reset to the
                // stored value to undo that visible change.
                if (view.getId() == R.id.id_setTaggleBtn) mPush.getmTaggleBtn().setChecked(SharePreUtil.getBoolean(this, "is_receive_push"));
             return;
           }
        switch (view.getId()) {
            case R.id.id_aboutUs:
                Tools.getInstance().intoIntent(getApplicationContext(), AboutActivity.class);
                break;
            case R.id.id_userProtocol://用户协议
                // H5Activity receives the page address in the map under the "URL" key.
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("URL", "https://web.example/agree.html");
                Tools.getInstance().intoParamIntent(getApplicationContext(), H5Activity.class, userMap);
                break;
            case R.id.id_infoSecurity:
                Tools.getInstance().intoIntent(getApplicationContext(), InfoSecurityReportActivity.class);
                break;
            case R.id.id_withdrawAccount:
                withdrawAccount();
                break;
            case R.id.id_privateProtocol://隐私政策
                Map<String, Object> privateMap = new HashMap<>();
                privateMap.put("URL","https://web.example/yszc.html");
                Tools.getInstance().intoParamIntent(getApplicationContext(), H5Activity.class, privateMap);
                break;
            case R.id.id_quit:
                quit();
                break;
            case R.id.id_setTaggleBtn: //推送开关
                // The toggle's new state is saved first and then sent to openOrClosePush, so the
                // preference and push registration follow the same value.
                boolean checked = mPush.getmTaggleBtn().isChecked();
                SharePreUtil.saveBoolean(this,checked,"is_receive_push");
                BaseTool.openOrClosePush(getApplicationContext(), checked,null);
                break;

        }
    }
    /**
     * Blanks both session values and deletes token.txt from storage before finishing; because
     * onClick reads the token on each tap, any later tap sees it empty.
     */
    private void quit(){
        try{
            SharePreferenceUtil.saveString(this,"data_tag","token_key","");
            SharePreferenceUtil.saveString(this,"data_tag","data_key","");
            Util.deleteTokenSdCard("token.txt");
            SettingActivity.this.finish();
        }catch(Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * Posts an empty map to the logout endpoint. On success the "actionType" field is itself
     * parsed as JSON, and the resulting map is handed to BuildTools.eventFunction, which decides
     * what follows. An empty reply is ignored, and a failure shows the server message as a toast.
     */
    private void withdrawAccount() {
        try {
            OkHttpUtil.getInstance().postHttp("https://api.example/api/login/loginout", new HashMap(), new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String responseVlaue) {
                    try {
                        if (!Tools.getInstance().isEmpty(responseVlaue)) {
                            Map<String, Object> map = JsonConvertor.getMap(responseVlaue);
                            Map<String, Object> responseMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("actionType")));
                            BuildTools.getInstance().eventFunction(SettingActivity.this, responseMap);
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String message, int errcode) {
                    Tools.getInstance().myToast(SettingActivity.this.getApplicationContext(), message, true);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
