/*
 * Shows and edits the logged-in user's profile: avatar, nickname, sex, birthday, account and
 * number rows, and phone and WeChat binding. Values are read from SharePreferenceUtil under
 * "data_tag", both as single keys and as a JSON object stored under "data_key", and the rows are
 * redrawn on every onResume. Edits go out through HttpRequest or UMengLogin, and the replies come
 * back to Handlers or callbacks that write the returned JSON back into preferences and update the
 * rows. Changing the avatar chains three activity results: camera or gallery, then a system crop,
 * then an upload. Clicks routed to the activity's onClick first re-read the token and stop with a
 * toast if it is empty, while the bind toggles use their own BingWeixinQQ listeners.
 */
package com.bradevik.syj.activites;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.dialog.AlterDatePickerDialog;
import com.bradevik.syj.dialog.AlertChangeDialog;
import com.bradevik.syj.view.AlterNicknameDialog;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.JWDialog;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.tool.UMengLogin;
import com.bradevik.syj.view.SetItemView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
    /**
     * The same name is used for the camera's output file on external storage and for the cropped
     * avatar saved under FileUtils.getLoginPath(), which is how onActivityResult finds the camera
     * shot again after request code 1.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set only when the camera returns OK with an SD card present, pointing at the file the camera
     * was told to write.
     */
    private File tempFile;

    /**
     * Static, so this reference is shared by all instances and holds the row of the most recently
     * created activity; setUserInfo, setAccountCornopean and quit all write its text.
     */
    public static SetItemView nickname;

    /**
     * Each row shows its value through getContent(); icon also exposes getUserIcon(), the image
     * view that Glide and the crop result draw into.
     */
    private SetItemView icon, sex, birthday;
    private String birthdayString;

    private SetItemView mAccount, mCornopean;
    private Button mIdquit;

    /**
     * Holds whichever AlertChangeDialog was shown last (sex or avatar), so the click listeners and
     * sexhandle can dismiss it.
     */
    private Dialog mChangeDialog;
    private Calendar calendar;
    /**
     * token is re-read from preferences on each click, so a logout made elsewhere is seen before
     * any request is sent; userSex holds the code "1" or "2".
     */
    private String token, iconPath, userSex, userNickName;

    private boolean isBind = false;

    /**
     * Read from "name_key" in setAccountCornopean; when it is empty, tapping the phone toggle
     * shows an explanatory dialog instead of starting a bind.
     */
    private String mAccountValue;

    /*绑定手机和微信qq*/
    private SetItemView mBindPhone, mBindWechat, mBindQq, mAlertPd;

    /* 绑定的手机号码 */
    private String bindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent, because both use the views it looks up
        // (initData hides mIdquit, initEvent attaches listeners).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        icon = (SetItemView) findViewById(R.id.leftIcon);
        nickname = (SetItemView) findViewById(R.id.nickname);
        sex = (SetItemView) findViewById(R.id.sex);
        birthday = (SetItemView) findViewById(R.id.birthday);

        mBindPhone = (SetItemView) findViewById(R.id.id_bindPhone);
        mBindWechat = (SetItemView) findViewById(R.id.id_bindWechat);
        mAlertPd = (SetItemView) findViewById(R.id.id_setPassword);

        mIdquit = (Button) findViewById(R.id.id_quit);

        // 用户账号 朦币号
        mAccount = (SetItemView) findViewById(R.id.id_account);
        mCornopean = (SetItemView) findViewById(R.id.id_cornopean);
    }

    @Override
    protected void initData() {
        try {
            super.initData();
            calendar = Calendar.getInstance();
            token = SharePreferenceUtil.getString(this, "data_tag", "token_key");
            // 判断本地的token 是否为空
            if (TextUtils.isEmpty(token)) {
                mIdquit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /*设置性别选择*/
    private View.OnClickListener sexItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (mChangeDialog != null) {
                mChangeDialog.dismiss();
            }
            // The ids come from the "changeSex" dialog layout; sex code "1" is boy and "2" is
            // girl, the same mapping that sexhandle and setUserInfo use to turn the stored code
            // back into a label.
            switch (v.getId()) {
                case R.id.boy:

                    // 发送网络请求
                    HttpRequest.setRequestUserInfo(sexhandle, "user/edituserinfo/", token, "1", "sex");
                    // The label and the "update" toast are set at once, before the server replies;
                    // sexhandle later rewrites the label from the reply's info.sex when that field
                    // is present.
                    sex.getContent().setText(getResources().getString(R.string.boy));
                    MyToast.showTextToast(UserActivity.this, getResources().getString(R.string.update));
                    break;

                case R.id.girl:
                    // 发送网络请求
                    HttpRequest.setRequestUserInfo(sexhandle, "user/edituserinfo/", token, "2", "sex");
                    sex.getContent().setText(getResources().getString(R.string.girl));
                    MyToast.showTextToast(UserActivity.this, getResources().getString(R.string.update));

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 拍照 / 相册
     */
    private View.OnClickListener picItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (mChangeDialog != null)
                mChangeDialog.dismiss();
            // The "changeHeadIcon" dialog reuses the boy and girl ids: the first starts the camera
            // with request code 1, the second the gallery picker with request code 2.
            switch (v.getId()) {
                case R.id.boy:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断是否有SD 卡
                    if (Util.hasSdcard()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    startActivityForResult(intent, 1);
                    mChangeDialog.dismiss();
                    break;

                case R.id.girl:
                    // The picked image comes back as the result's data Uri, which onActivityResult
                    // passes straight to crop.
                    Intent getAlbum = new Intent(Intent.ACTION_PICK);
                    getAlbum.setType("image/*");
                    startActivityForResult(getAlbum, 2);

                    mChangeDialog.dismiss();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void initEvent() {
        // These four rows plus mAlertPd and mIdquit are handled by onClick below; mAccount is
        // added only by setAccountCornopean, and only when no account name is stored.
        icon.setOnClickListener(this);
        nickname.setOnClickListener(this);
        sex.setOnClickListener(this);
        birthday.setOnClickListener(this);

        mAlertPd.setOnClickListener(this);
        mIdquit.setOnClickListener(this);

        // Each bind row gets its own BingWeixinQQ instance with a fixed type, so these taps skip
        // the token check in onClick.
        mBindPhone.setOnClickListener(new BingWeixinQQ("phone"));
        mBindWechat.setOnClickListener(new BingWeixinQQ("weixin"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so values written to preferences while another screen was in front
        // (for example after binding a phone or changing the password) appear on return.
        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Re-read on every click; if it is empty a login_first toast is shown and nothing else
        // runs, so no dialog or request starts without a token.
        token = SharePreferenceUtil.getString(getApplicationContext(), "data_tag", "token_key");
        if (TextUtils.isEmpty(token)) {
            MyToast.showTextToast(getApplicationContext(),
                    getResources().getString(R.string.login_first));
            return;
        }
        switch (v.getId()) {
            case R.id.id_bindQQ:
                // 绑定Qq
                new UMengLogin(this, SHARE_MEDIA.QQ);
                break;

            case R.id.id_bindWeixin:
                // 绑定微信
                new UMengLogin(this, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.id_setPassword:
                // 设置密码
                startActivity(new Intent(getApplicationContext(), AlterPswActivity.class));
                break;

            case R.id.leftIcon:
                // Stored in mChangeDialog so picItemsOnClick can dismiss it once the user picks
                // camera or album.
                mChangeDialog = new AlertChangeDialog(this, "changeHeadIcon", picItemsOnClick);
                mChangeDialog.show();
                break;
            case R.id.nickname:
                // Pre-filled with the nickname read by the last setUserInfo call.
                AlterNicknameDialog dialog = new AlterNicknameDialog(this, R.style.my_dialog, null);
                dialog.setNickName(userNickName);
                dialog.show();
                break;

            case R.id.sex:
                mChangeDialog = new AlertChangeDialog(this, "changeSex", sexItemsOnClick);
                mChangeDialog.show();
                break;
            case R.id.birthday:
                new AlterDatePickerDialog(this, R.style.my_dialog, new AlterDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        // Builds year-month-day with two-digit month and day, e.g. 1990, 3, 7
                        // gives "1990-03-07". It is sent with a null handler, so the server's
                        // reply is not read; the string is saved locally and shown straight away.
                        birthdayString = String.format("%d-%02d-%02d", year, monthOfYear, dayOfMonth);
                        HttpRequest.setRequestUserInfo(null, "user/edituserinfo/", token, birthdayString, "birthday");
                        SharePreferenceUtil.saveString(UserActivity.this, "data_tag", "birthday", birthdayString);
                        birthday.getContent().setText(birthdayString);
                    }
                }).show();
                break;
            case R.id.id_quit:
                quit();
                break;

            // 设置用户的账号
            case R.id.id_account:
                // The nickname dialog is reused for setting the account: setmType(1) switches its
                // mode and the title is replaced after show().
                AlterNicknameDialog dialog1 = new AlterNicknameDialog(this, R.style.my_dialog, null);
                dialog1.show();
                dialog1.setTitle(getString(R.string.setAccount));
                dialog1.setmType(1);
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void quit() {
        // 隐藏按钮
        mIdquit.setVisibility(View.GONE);
        // 将用户的token删除
        SharePreferenceUtil.saveString(this, "data_tag",
                "token_key", "");
        SharePreferenceUtil.saveString(this, "data_tag",
                "data_key", "");
        Util.deleteTokenSdCard("token.txt");
        nickname.getContent().setText(R.string.no_set);
        sex.getContent().setText(R.string.no_set);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches go by request code: 1 is camera, 2 is gallery, 3 is the crop result. A
        // cancelled camera or a gallery return with null data is skipped.
        if (requestCode == 2) {
            // The gallery branch does not check resultCode; a return without data (such as a
            // cancel) is skipped.
            if (data != null)
                crop(data.getData());
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Util.hasSdcard()) {
                // Rebuilds the same path the camera was told to write in picItemsOnClick, then
                // sends that file to crop.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));

            } else {
                MyToast.showTextToast(this, getResources().getString(R.string.no_sdcard));
            }
        } else if (requestCode == 3) {
            try {
                // The crop is started with return-data set, so the bitmap arrives inline in the
                // "data" extra; a null data here ends in the catch, and nothing is saved or
                // uploaded.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                // The bitmap is saved as PHOTO_FILE_NAME under the login path and that file is
                // uploaded; the local preview is shown right away, and iconHandler later replaces
                // it with the server's face URL.
                BaseTool.saveLoginHeadIcon(bitmap, PHOTO_FILE_NAME);
                String iconFilePath = FileUtils.getLoginPath() + PHOTO_FILE_NAME;
                HttpRequest.setRequestUserFace(iconHandler, "user/uploaduserface/", token, iconFilePath);
                icon.getUserIcon().setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void crop(Uri data) {
        // Asks the system cropper for a square 1:1 selection scaled to 250 by 250 JPEG, returned
        // inline as "data" under request code 3, which onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Expects msg.obj to be a JSON string with a "data" object; if that is missing, the
     * JSONException is caught and nothing is saved or shown. The whole "data" object goes to
     * "data_key" for setAccountCornopean, and info.face goes to the "face" key that setUserInfo
     * loads on resume.
     */
    private Handler iconHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg != null && msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    JSONObject jsonData = jsonObject.getJSONObject("data");

                    SharePreferenceUtil
                            .saveString(UserActivity.this,
                                    "data_tag",
                                    "data_key",
                                    jsonData.toString());
                    if (jsonData.has("info")) {
                        JSONObject jsonInfo = jsonData
                                .getJSONObject("info");
                        String face = jsonInfo.getString("face");
                        SharePreferenceUtil.saveString(UserActivity.this, "data_tag", "face", face);
                        Glide.with(UserActivity.this).load(
                                face).into(icon.getUserIcon());
                    }
                    MyToast.showTextToast(UserActivity.this,
                            getResources().getString(R.string.update));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same reply handling as iconHandler, but it stores info.sex under "sex", dismisses the sex
     * dialog again and sets the label only for codes "1" and "2"; any other code leaves the label
     * set at click time.
     */
    private Handler sexhandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg != null && msg.obj != null) {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    JSONObject jsonData = jsonObject.getJSONObject("data");

                    SharePreferenceUtil
                            .saveString(UserActivity.this,
                                    "data_tag",
                                    "data_key",
                                    jsonData.toString());
                    if (jsonData.has("info")) {
                        JSONObject jsonInfo = jsonData.getJSONObject("info");
                        String sex = Util.getString(jsonInfo.get("sex"));
                        SharePreferenceUtil.saveString(UserActivity.this, "data_tag", "sex", sex);
                        mChangeDialog.dismiss();
                        if (!TextUtils.isEmpty(sex) && sex.equalsIgnoreCase("1")) {
                            UserActivity.this.sex.getContent().setText(
                                    getResources().getString(R.string.boy));
                        } else if (!TextUtils.isEmpty(sex) && sex.equalsIgnoreCase("2")) {
                            UserActivity.this.sex.getContent().setText(
                                    getResources().getString(R.string.girl));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取用户的基本信息
     */
    private void setUserInfo() {
        // 获取头像链接
        iconPath = SharePreferenceUtil.getString(this, "data_tag", "face");
        // Empty face, nickname or sex values leave the row as it was rather than blanking it.
        if (!TextUtils.isEmpty(iconPath)) {
            Glide.with(this).load(iconPath).into(icon.getUserIcon());
        }
        // 获取用户的昵称
        userNickName = SharePreferenceUtil.getString(this, "data_tag", "NICKNAME");
        if (!TextUtils.isEmpty(userNickName)) {
            nickname.getContent().setText(userNickName);
        }

        // 获取用户的性别
        userSex = SharePreferenceUtil.getString(this, "data_tag", "sex");
        // On digits equalsIgnoreCase acts as plain equality; any code other than "1" or "2" keeps
        // the previous label.
        if (!TextUtils.isEmpty(userSex) && userSex.equalsIgnoreCase("1")) {
            sex.getContent().setText(
                    getResources().getString(R.string.boy));
        } else if (!TextUtils.isEmpty(userSex) && userSex.equalsIgnoreCase("2")) {
            sex.getContent().setText(
                    getResources().getString(R.string.girl));
        }

        // Shown as stored, in the form onDateSet writes.
        birthday.getContent().setText(SharePreferenceUtil.getString(this, "data_tag", "birthday"));

        // 判断用户是否绑定手机号码
        bindOrUnbindPhone();

        // 数字 账号
        setAccountCornopean();

    }

    /**
     * Also called after an unbind succeeds, so it must cope with data_key having just been
     * replaced by the server reply.
     */
    public void setAccountCornopean() {
        // 获取用户的账号
        mAccountValue = SharePreferenceUtil.getString(this, "data_tag",
                "name_key");
        // 获取用户数据（含朦币号）
        String dataJson = SharePreferenceUtil.getString(this, "data_tag",
                "data_key");
        if (!TextUtils.isEmpty(mAccountValue)) {
            // The name from "name_key" is shown first; a non-empty "account" in data_key
            // overwrites this text below, while mAccountValue itself keeps the name_key value that
            // the phone toggle checks.
            mAccount.getContent().setText(mAccountValue);
        } else {
            // With no stored name the row becomes tappable and goes to the id_account case of
            // onClick; the listener is not removed later in this instance.
            mAccount.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);

                if (jsonObject.has("digital")) {
                    String cornopeanNumber = jsonObject.getString("digital");
                    if (!TextUtils.isEmpty(cornopeanNumber)) {
                        mCornopean.getContent().setText(cornopeanNumber);
                        // Hiding the arrow keeps the row's space while removing the next-page cue.
                        mCornopean.getmIvMoveNext().setVisibility(View.INVISIBLE);
                    }
                }

                if (jsonObject.has("account")) {
                    String account = jsonObject.getString("account");
                    if (!TextUtils.isEmpty(account)) {
                        mAccount.getContent().setText(account);
                        mAccount.getmIvMoveNext().setVisibility(View.INVISIBLE);
                    }
                }

                if (jsonObject.has("info")) {
                    String json = jsonObject.getJSONObject("info").toString();
                    // The info object is turned into a map and each value is read through
                    // Util.getString before it is shown.
                    Map<String, Object> map = JsonConvertor.getMap(json);
                    // 获取头像
                    Glide.with(this).load(Util.getString(map.get("face"))).into(icon.getUserIcon());
                    // 昵称
                    nickname.getContent().setText(Util.getString(map.get("nickname")));
                    // 性别
                    userSex = Util.getString(map.get("sex"));
                    // 获取用户的性别
                    if (!TextUtils.isEmpty(userSex) && userSex.equalsIgnoreCase("1")) {
                        sex.getContent().setText(
                                getResources().getString(R.string.boy));
                    } else if (!TextUtils.isEmpty(userSex) && userSex.equalsIgnoreCase("2")) {
                        sex.getContent().setText(
                                getResources().getString(R.string.girl));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Parsed again in its own try so that a failure in the block above (for example
                // "info" not being an object) does not stop the WeChat toggle from being set. The
                // toggle is checked whenever the user_bind text contains "weixin" anywhere.
                JSONObject jsonObject = new JSONObject(dataJson);
                if (jsonObject.has("user_bind")) {
                    String user_bind = Util.getString(jsonObject.getString("user_bind"));
                    if (user_bind.contains("weixin")) {
                        mBindWechat.getmTaggleBtn().setChecked(true);
                    } else {
                        mBindWechat.getmTaggleBtn().setChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The toggle meaning is reversed here: a bound phone leaves it unchecked, and no phone leaves
     * it checked, which is how BingWeixinQQ tells bind from unbind for the phone row.
     */
    private void bindOrUnbindPhone() {
        try {
            bindPhone = SharePreferenceUtil.getString(this, "data_tag",
                    "phone_key");
            if (!TextUtils.isEmpty(bindPhone)) {
                // Only numbers of 11 or more characters are masked and shown, e.g. "12345678901"
                // becomes "123****8901"; a shorter non-empty value leaves the row unchanged.
                if (bindPhone.length() >= 11) {
                    // 隐藏中间四位
                    bindPhone = bindPhone.substring(0, 3) + "****" + bindPhone.substring(7);
                    mBindPhone.getContent().setText(bindPhone);
                    mBindPhone.getContent().setVisibility(View.VISIBLE);
                    mBindPhone.getmTaggleBtn().setChecked(false);
                }
            } else {
                // No stored phone: the text is cleared and hidden, and the toggle is checked so
                // the next tap starts a bind.
                mBindPhone.getContent().setText("");
                mBindPhone.getContent().setVisibility(View.GONE);
                mBindPhone.getmTaggleBtn().setChecked(true);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 绑定第三方账号
     */

    private class BingWeixinQQ implements View.OnClickListener {
        /* 绑定类型 */
        private String mType = "";
        /*是否绑定了第三方账号*/
        private boolean isBind;

        public BingWeixinQQ(String mType) {
            this.mType = mType;
        }

        /**
         * Receives the UMengLogin bind result; the whole msg.obj string becomes the new "data_key"
         * JSON, a toast is shown, and setToggleCheck applies the isBind value saved at tap time.
         */
        private Handler mBindHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg != null && msg.obj != null) {
                    SharePreferenceUtil.saveString(UserActivity.this, "data_tag", "data_key", msg.obj.toString());
                    Util.showTextToast(UserActivity.this, getString(R.string.bindPhoneSuccess));
                    setToggleCheck();
                }

            }
        };

        @Override
        public void onClick(View v) {
            try {

                // A phone tap with no account name shows an information dialog with its cancel
                // button hidden, forces the toggle back to checked (the "no phone" state) and
                // returns before isBind is touched.
                if (mType.equalsIgnoreCase("phone") && TextUtils.isEmpty(mAccountValue)) {
                    com.bradevik.syj.view.AlterNicknameDialog altDialog = new com.bradevik.syj.view.AlterNicknameDialog(UserActivity.this, R.style.my_dialog, null);
                    altDialog.setmMaxValue(100);
                    altDialog.show();
                    altDialog.setTitle(getString(R.string.unbind_phone));
                    altDialog.getAlterNickName().setText(getString(R.string.unBindPhone));
                    altDialog.textNickName();
                    altDialog.hintCancel();
                    mBindPhone.getmTaggleBtn().setChecked(true);
                    return;
                }

                boolean checked = false;
                if (mType.equalsIgnoreCase("weixin")) {
                    // For WeChat an unchecked toggle means not bound, so the tap binds; a checked
                    // toggle leads to the unbind confirmation.
                    checked = mBindWechat.getmTaggleBtn().isChecked();
                    if (!checked) {
                        // 绑定微信
                        otherBindType("weixin", getString(R.string.bind_weixin),
                                getString(R.string.bindWeixinAccount), getString(R.string.immediateBind), true);
                    } else {
                        // 解绑
                        otherBindType("weixin", getString(R.string.unbind_weixin),
                                getString(R.string.unbindWeixinAccount), getString(R.string.removeBind), false);
                    }
                } else if (mType.equalsIgnoreCase("phone")) {
                    // For the phone the sense is reversed, following bindOrUnbindPhone: checked
                    // means no phone is bound, so the tap starts a bind.
                    checked = mBindPhone.getmTaggleBtn().isChecked();

                    if (checked) {
                        otherBindType("phone", getString(R.string.bind_phone),
                                getString(R.string.bindPhoneAccount), getString(R.string.immediateBind), true);
                    } else {
                        // 解绑
                        otherBindType("phone", getString(R.string.unbind_phone),
                                getString(R.string.unbindPhoneAccount), getString(R.string.removeBind), false);
                    }
                }
                // Keeps the opposite of the toggle state read above, the state after the tap.
                // setToggleCheck applies it when the bind or unbind reply arrives.
                isBind = !checked;
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }


        /**
         * @param type       "phone"、"weixin" 或 "qq"
         * @param title      对话框标题
         * @param content    对话框内容
         * @param sureString 确定按钮文字
         * @param bind       true 绑定，false 解绑
         */
        private void otherBindType(final String type, String title,
                                   String content, String sureString, boolean bind) {
            try {
                // Binding starts at once with no confirmation, so title, content and sureString
                // are used only in the unbind branch.
                if (bind) {
                    if (type.equalsIgnoreCase("weixin") || type.equalsIgnoreCase("qq")) {
                        // 微信/QQ绑定
                        bindOtherLogin(type);

                    } else if (type.equalsIgnoreCase("phone")) {
                        startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));
                    }

                } else {
                    // Unbinding runs only after the user presses the dialog's confirm button; the
                    // dialog is dismissed before the request or the unbind screen starts.
                    final JWDialog jwDialog = new JWDialog(UserActivity.this, R.style.my_dialog);
                    jwDialog.getmDialogTitle().setText(title);
                    jwDialog.getmDialogContent().setText(content);
                    jwDialog.getmSure().setText(sureString);
                    jwDialog.show(0);
                    jwDialog.getmSure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jwDialog.dismiss();
                            // 发送的是token 判断绑定的类型
                            if (type.equalsIgnoreCase("weixin") || type.equalsIgnoreCase("qq")) {
                                // 微信/QQ解绑
                                unBindOtherLogin(type);
                            } else if (type.equalsIgnoreCase("phone")) {
                                startActivity(new Intent(getApplicationContext(), UnbindPhoneActivity.class));
                            }
                        }
                    });
                }

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }


        /**
         * @param type "weixin" 或 "qq"
         */
        private void bindOtherLogin(String type) {
            // Any type other than "weixin" is treated as QQ.
            SHARE_MEDIA media = type.equalsIgnoreCase("weixin") ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.QQ;
            UMengLogin login = new UMengLogin(UserActivity.this, media);
            // The bind type and this instance's handler are passed on so the login result comes
            // back to mBindHandler.
            login.setmBindType(type);
            login.setmBindHander(mBindHandler);
        }


        /**
         * @param type "weixin" 或 "qq"
         */
        private void unBindOtherLogin(final String type) {
            HttpParamsEntity builder = new HttpParamsEntity();
            // The request carries only the token and the bind type ("weixin" or "qq") to
            // user/unbind_qq_weixin.
            builder.setToken(token);
            builder.setBind_type(type);
            HttpRequest.requestHttpParams(builder, "user/unbind_qq_weixin", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String dataJsonString) {
                    // The reply must be saved before setAccountCornopean runs, because that method
                    // re-reads data_key and resets the WeChat toggle from the new user_bind text;
                    // setToggleCheck then applies isBind on top.
                    SharePreferenceUtil.saveString(UserActivity.this,
                            "data_tag",
                            "data_key", dataJsonString);
                    Util.showTextToast(UserActivity.this, getString(R.string.unbindPhoneSuccess));
                    setAccountCornopean();
                    setToggleCheck();
                }

                @Override
                public void onRequestFail(String errorMsg, int errorCode) {
                    // On failure only the server's message is shown; preferences and toggles stay
                    // as they are.
                    Util.showTextToast(UserActivity.this, errorMsg);
                }
            });
        }

        private void setToggleCheck() {
            // A "qq" instance sets mBindQq; every other type, "phone" included, sets the WeChat
            // toggle.
            if (mType.equalsIgnoreCase("qq")) {
                mBindQq.getmTaggleBtn().setChecked(isBind);
            } else {
                mBindWechat.getmTaggleBtn().setChecked(isBind);
            }
        }


    }

}
