/*
 * Lets a user type an 11-digit phone number, request an SMS code for it, and then reuse the same
 * field for the code while the button counts down. The countdown runs on a single-thread scheduler
 * that ticks every second; each tick posts the button text to the UI thread through mActivity and
 * lowers mMaxSkipTime. When the count runs out, the request fails or the dialog closes, the
 * counter goes back to 90 and a new scheduler replaces the old one, so another request can start.
 * Ticks, onRequestFail and dismiss all lock the dialog object while they change this shared state.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.tool.HttpRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/***
 * 优惠券兑换礼包的弹框
 */
public class NewPackagesDialog extends BaseDialog implements HttpRequestCallback {

    private ImageView mClose;
    private Button mRequestCode, mPackagesComplete, mLoginAccout;
    private EditText mPackagesPhone;
    /**
     * Seconds left in the countdown. It is volatile because the scheduler thread writes it and
     * UI-thread runnables read it.
     */
    private volatile int mMaxSkipTime = 90;
    /**
     * Replaced whenever a countdown ends or the dialog closes, because a shut-down executor
     * accepts no new tasks.
     */
    ScheduledExecutorService mExecutor;
    /**
     * The number typed before the code was requested, put back into the field when the countdown
     * ends.
     */
    private String mPhone;


    public NewPackagesDialog(Activity activity, int theme) {
        super(activity, theme, R.layout.new_packages_dialog);
        // Set here because the countdown posts its UI updates with mActivity.runOnUiThread.
        mActivity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mClose = (ImageView) findViewById(R.id.id_dialogClose);
        mPackagesPhone = (EditText) findViewById(R.id.id_packagesPhone);
        mRequestCode = (Button) findViewById(R.id.id_requestCode);
        mPackagesComplete = (Button) findViewById(R.id.id_packagesComplete);
        mLoginAccout = (Button) findViewById(R.id.id_loginAccout);

    }

    @Override
    protected void initData() {
        mExecutor = Executors.newScheduledThreadPool(1);

    }

    @Override
    protected void initEvent() {
        mClose.setOnClickListener(this);
        mRequestCode.setOnClickListener(this);
        mPackagesComplete.setOnClickListener(this);
        mLoginAccout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_dialogClose:
                dismiss();
                break;
            case R.id.id_loginAccout:
                Intent intent = new Intent(getContext(), UserLoginActivity.class);
                getContext().startActivity(intent);
                dismiss();
                break;
            // 完成
            case R.id.id_packagesComplete:

                break;
            // 请求验证码
            case R.id.id_requestCode:
                // Only a non-empty 11-digit entry sends the request; any other length is ignored
                // without a message.
                if (mPackagesPhone != null && mPackagesPhone.getText() != null) {
                    mPhone = mPackagesPhone.getText().toString();
                    if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {

                        HttpParamsEntity entity = new HttpParamsEntity();
                        entity.setPhone(mPhone);
                        entity.setSms_id("bindphone");
                        HttpRequest.requestHttpParams(entity, "user/sendsmscode/", this);

                        // Clears the number so the same field takes the code, then starts ticking
                        // at once and every 1000 ms after each tick ends.
                        try {
                            mPackagesPhone.setText("");
                            mPackagesPhone.setHint(R.string.enter_verify_code);
                            mRequestCode.setFocusable(false);
                            mRequestCode.setBackgroundResource(R.drawable.efeff0_corner_bg);
                            mExecutor.scheduleWithFixedDelay(new EchoServer(), 0, 1000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    class EchoServer implements Runnable {
        @Override
        public void run() {
            synchronized (NewPackagesDialog.this) {
            try {
                // Worked count: starting at 90, each tick above 1 shows the value and decrements
                // it, so 90 down to 2 appear on the button. The tick that finds 1, or 0 after a
                // failure, resets instead.
                if (mMaxSkipTime > 1) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mRequestCode.setText(mActivity.getString(R.string.reload) + "(" + mMaxSkipTime + ")");
                        }
                    });

                    --mMaxSkipTime;
                } else {
                    mMaxSkipTime = 90;
                    // shutdown lets this tick finish but stops further runs; the new executor is
                    // ready for the next request.
                    mExecutor.shutdown();
                    mExecutor = Executors.newScheduledThreadPool(1);
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            // Restores the number, hint, focusability, label and background that
                            // were changed when the code was requested.
                            mPackagesPhone.setText(mPhone);
                            mPackagesPhone.setHint(R.string.enter_register_phone);
                            mRequestCode.setFocusable(true);
                            mRequestCode.setText(getContext().getString(R.string.send_verify_code));
                            mRequestCode.setBackgroundResource(R.drawable.feaf5b_corner_bg);

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
    }

    @Override
    public void onRequestFail(String data, int req) {
        synchronized (this) {
            // Zero is not above 1, so the next tick takes the reset branch and ends the countdown
            // early.
            mMaxSkipTime = 0;
        }
        Util.showTextToast(mActivity, data);
    }

    @Override
    public void onRequestSuccess(String data) {
        try {
            // The reply is only parsed; a parse error is printed.
            new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        synchronized (this) {
            if (mExecutor != null) {
                // shutdownNow stops the running countdown. Resetting to 90 under the same lock
                // keeps a tick from seeing a half-reset state.
                mExecutor.shutdownNow();
                mExecutor = Executors.newScheduledThreadPool(1);
            }
            mMaxSkipTime = 90;
        }
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
