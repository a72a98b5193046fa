/*
 * Builds a top bar with a user head area, a button, and a search box with a clear icon, inflated
 * from game_bar_view. initView must run before initData, because initData uses the cached search
 * field and clear icon. A library text watcher reports text changes in the search box through a
 * boolean callback that shows or hides the clear icon. Clicking that icon empties the box and
 * hides the icon.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.BaseTextWatcher;
import com.bradevik.syj.R;

public class GameBarView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mUserHeadLayout;
    private RoundImageView mUserIcon;
    private Button mToastBtn;
    private EditText mSearchEdit;
    private ImageView mClearContent;
    public GameBarView(Context context) {
        this(context, null);
    }

    public GameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.game_bar_view, this,
                true);
        initView();
        initData();
    }

    private void initView(){
        mUserHeadLayout = (LinearLayout) findViewById(R.id.id_userHeadLayout);
        mUserIcon = (RoundImageView) findViewById(R.id.id_userIcon);
        mToastBtn = (Button) findViewById(R.id.id_toastBtn);
        mSearchEdit =(EditText) findViewById(R.id.id_searchEdit);
        mClearContent = (ImageView) findViewById(R.id.clearContent);
    }

    private void initData(){
        // This cast requires the search field's background to be a GradientDrawable; its fill is
        // then set to white at runtime.
        GradientDrawable drawable = (GradientDrawable)mSearchEdit.getBackground();
        if (drawable != null) {
            drawable.setColor(getResources().getColor(R.color.white));
        }
        mClearContent.setOnClickListener(this);
        // The watcher's boolean result drives the clear icon: true shows it, and false hides it
        // with GONE so it takes up no space.
        mSearchEdit.addTextChangedListener(new BaseTextWatcher(mSearchEdit, 0, 0, false, new JWTextWatcherListener() {

            @Override
            public void onCallback(boolean result) {
                if(result){
                    mClearContent.setVisibility(View.VISIBLE);
                }else{
                    mClearContent.setVisibility(View.GONE);
                }
            }
        }));
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.clearContent){
            // The icon is hidden directly here as well as through the watcher, so the click on its
            // own leaves it gone.
            mSearchEdit.setText("");
            mClearContent.setVisibility(View.GONE);
        }
    }

    public Button getmToastBtn() {
        return mToastBtn;
    }

    public LinearLayout getmUserHeadLayout() {
        return mUserHeadLayout;
    }

    public RoundImageView getmUserIcon() {
        return mUserIcon;
    }
}
