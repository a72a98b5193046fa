/*
 * Edits the user's intro text. The field is prefilled from the intro stored in shared preferences,
 * and a text watcher enables the commit button only while its check passes. A tap sends the text
 * with the stored token to "user/edituserinfo/". The reply is delivered to mhandle, which saves
 * the returned intro back into preferences so that the next opening of this screen shows it.
 * onClick closes the screen right after sending, without waiting for that reply.
 */
package com.bradevik.syj.activites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.HttpRequest;
import com.bradevik.syj.tool.MyToast;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {

	private EditText editText;
	private TextView commit;
	private String token;
	private String intro;
	/**
	 * Upper bound handed to the text watcher, with 1 passed as the lower bound.
	 */
	private final int mMaxValue = 128;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		initView();
		initData();
		initEvent();

	}

	@Override
	protected void initView() {
		super.initView();
		commit = (TextView) findViewById(R.id.commit);
		editText = (EditText) findViewById(R.id.aboutContent);
	}

	@Override
	protected void initData() {
		super.initData();

		token = SharePreferenceUtil.getString(this, "data_tag",
				"token_key");
		intro = SharePreferenceUtil.getString(this, "data_tag",
				"intro");

		editText.setText(intro + "");
		// Puts the cursor at the end of the prefilled text.
		editText.setSelection(Util.getString(intro).length());

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		commit.setOnClickListener(this);
		 editText.addTextChangedListener(new BaseTextWatcher(editText, 
		 1, mMaxValue, true,
		            new JWTextWatcherListener() {
		                @Override
		                public void onCallback(boolean notize) {
		                    // true from the watcher enables commit and shows it in white. false
		                    // disables it and greys it out.
		                    if(notize){
		                    commit.setEnabled(true);
		                    commit.setTextColor(getResources().getColor(R.color.white));
		                    }else{
		                    	commit.setEnabled(false);
		                        commit.setTextColor(getResources().getColor(R.color.color_999));
		                    }
		                }
		            }
		 ));
	}

	@SuppressLint("HandlerLeak")
	private Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to be a JSON string holding data.info.intro. A missing "data" throws
			// JSONException, which is only logged, while a missing "info" or "intro" is skipped
			// without any action.
			if ((msg != null) && (msg.obj != null)) {
				try {
					JSONObject jso = new JSONObject(msg.obj.toString());
					JSONObject data = jso.getJSONObject("data");
					if (data.has("info")) {
						JSONObject info = data.getJSONObject("info");
						if (info.has("intro")) {
							String intro = Util.getString(info.get("intro"));
							// Saved under the same "data_tag"/"intro" keys that initData reads, so
							// the edit persists across openings.
							SharePreferenceUtil.saveString(IntroActivity.this,
									"data_tag",
									"intro", intro);
							IntroActivity.this.finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.commit) {
			intro = Util.getString(editText.getText());
			HttpRequest.setRequestUserInfo(mhandle, "user/edituserinfo/",
					token, intro, "intro");
			editText.setText(intro + "");
			MyToast.showTextToast(this,getResources().getString(R.string.update));
			finish();
		}
	}

}
