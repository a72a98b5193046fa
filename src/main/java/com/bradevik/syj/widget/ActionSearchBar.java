/*
 * Builds a search header bar. It inflates its layout into itself and wires three tappable
 * children: the search area and two right-side controls, each of which opens SearchMainActivity.
 * Callers reach the children through the getters. setAppIcon reads a JSON record from shared
 * preferences using the Context stored at construction.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.tool.SharePreferenceUtil;

import org.json.JSONObject;

public class ActionSearchBar extends LinearLayout implements View.OnClickListener{

    private LinearLayout mSearchLayout;
    private RelativeLayout mSearchBar;//整个头部布局
    private TextView mSearchView;//搜索图标
    private Button mRight1;

    private ImageView mRight2;
    /**
     * Kept from the constructor so setAppIcon can do its shared-preference lookup later.
     */
    private Context mContext;


    public ActionSearchBar(Context context) {
        this(context,null);
    }

    public ActionSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any failure while inflating or looking up children is printed and swallowed. The view
        // still exists, but fields assigned after the failing step stay null and their getters
        // return null.
        try
        {
            this.mContext = context;
            LayoutInflater.from(context).inflate(R.layout.action_search_bar,this,true);

            mSearchLayout = (LinearLayout)findViewById(R.id.id_searchLayout);
            mSearchView = (TextView)findViewById(R.id.id_searchView);
            mRight1 = (Button)findViewById(R.id.id_right1);
            mRight2 = (ImageView)findViewById(R.id.id_right2);
            mSearchBar = (RelativeLayout)findViewById(R.id.id_searchBarLayout);

            mSearchLayout.setOnClickListener(this);
            mRight1.setOnClickListener(this);
            mRight2.setOnClickListener(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.id_searchLayout:
                Intent intent = new Intent(getContext(),SearchMainActivity.class);
                getContext().startActivity(intent);
                break;
            // No break here, so a tap on id_right1 falls through to the id_right2 case and opens
            // the same search screen.
            case R.id.id_right1:

            case R.id.id_right2:
                Intent intentRight = new Intent(getContext(),SearchMainActivity.class);
                getContext().startActivity(intentRight);
                break;
            default:
                break;
        }
    }

    /**
     * 设置图标
     */
    public void setAppIcon() throws Exception
    {
        // When the cached text is empty nothing is parsed and the method returns without touching
        // any view.
        String json = SharePreferenceUtil.getString(mContext, "data_tag", "data_key");

        JSONObject obj = null;
        if(!TextUtils.isEmpty(json))
        {
            obj = new JSONObject(json);
            // info must exist and read as a non-empty string before getJSONObject runs. If info
            // holds a non-object value, getJSONObject throws a JSONException that reaches the
            // caller, and so does malformed text at the parse above.
            if(obj.has("info") && !TextUtils.isEmpty(Util.getString(obj.get("info"))))
            {
                JSONObject infoObj = obj.getJSONObject("info");
                Util.getString(infoObj.getString("face"));
            }
        }
    }

    public RelativeLayout getmSearchBar() {
        return mSearchBar;
    }

    public Button getmRight1() {
        return mRight1;
    }

    public ImageView getmRight2() {
        return mRight2;
    }

    public TextView getmSearchView() {
        return mSearchView;
    }
}
