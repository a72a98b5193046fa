/*
 * Sends the text the user typed as feedback. A click on the commit button checks that the text is
 * not empty, then posts it with the saved token to "syj/message/". The reply comes back on
 * mHandle, which on err "0" shows a success toast and closes the screen, and otherwise shows the
 * server's message.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private EditText editText;
    private Button commit;
    private String token;

    /**
     * A missing "err" key counts as a failure, and a missing "msg" key shows the raw reply
     * instead.
     */
    private Handler mHandle = new Handler() {
        // A reply that is not valid JSON is only printed, so no toast appears and the screen stays
        // open.
        public void handleMessage(Message msg) {
            try {
                String result = null;
                if (msg != null && msg.obj != null) {
                    result = msg.obj.toString();
                    JSONObject object = new JSONObject(result);
                    String err = Util.getString(object.optString("err"));
                    String message = Util.getString(object.optString("msg", result));
                    // On success the activity finishes right after the toast; any other err value
                    // keeps the screen open so the text can be sent again.
                    if (err.equalsIgnoreCase("0")) {
                        MyToast.showTextToast(FeedbackActivity.this, getResources().getString(R.string.success));
                        FeedbackActivity.this.finish();
                    } else {
                        MyToast.showTextToast(FeedbackActivity.this, message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        editText = (EditText) findViewById(R.id.id_feedbackEdit);
        commit = (Button) findViewById(R.id.commit);
    }

    @Override
    protected void initData() {
        super.initData();
        // The token is read once at start-up, so one saved later is not picked up until the screen
        // is created again.
        token = SharePreferenceUtil.getString(FeedbackActivity.this, "data_tag", "token_key");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.commit) {
            String content = Util.getString(editText.getText().toString());
            // Empty text shows a prompt instead of sending a request.
            if (TextUtils.isEmpty(content)) {
                MyToast.showTextToast(this, getResources().getString(R.string.inputContent));
            } else {
                HttpRequest.getRequestMessage(mHandle, "syj/message/", token, content);
            }
        }

    }
}
