/*
 * Shows the about text that the app saved in preferences. initData reads the stored configuration.
 * When it parses as a JSON object, its values are joined one per line; any other text is shown
 * unchanged.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.SharePreUtil;
import com.bradevik.syj.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们：显示启动页从服务器配置(about)存下的内容
 */
public class AboutActivity extends BaseActivity {

	private TextView mAboutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mAboutContent = (TextView) findViewById(R.id.aboutContent);
	}

	@Override
	protected void initData() {
		super.initData();
		String conf = SharePreUtil.getString(this, "about_conf_tag", "about_conf_key");
		// about 是文字，或每项一行的对象
		try {
			JSONObject object = new JSONObject(conf);
			StringBuilder text = new StringBuilder();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				text.append(object.optString(keys.next())).append('\n');
			}
			// For {"a":"x","b":"y"} this gives x and y on two lines, because trim drops the last
			// newline; the line order follows the order JSONObject iterates its keys.
			conf = text.toString().trim();
		} catch (JSONException e) {
		}
		// If parsing failed, conf still holds the raw stored string, so plain text is shown as it
		// is.
		mAboutContent.setText(conf);
	}
}
