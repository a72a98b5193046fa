/*
 * Provides a search bar with a back icon, a text field, a clear icon and a search button, laid out
 * in search_action_bar. A text watcher keeps the clear icon and the search button in step with the
 * field: text shows the icon and enables the button, empty text hides and disables them. Clearing
 * calls the host's deleteSearchEdit when the context is a SearchMainActivity, then empties the
 * field, which fires the watcher again. Back finishes the host activity. Callers attach the actual
 * search action through the getters.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.SearchMainActivity;
import com.bradevik.syj.tool.Tools;

/**
 * 搜索ActionBar
 */
public class SearchActionBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mBack;
    private EditText mSearchEdit;
    private ImageView mSearchDelete;
    private Button mSearchBtn;


    /**
     * Inflates nothing, so every child field and getter stays null with this constructor.
     */
    public SearchActionBar(Context context) {
        super(context);
    }

    public SearchActionBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // A failure while inflating or wiring is logged, not thrown, and may leave later fields
        // null.
        try {
            LayoutInflater.from(context).inflate(R.layout.search_action_bar, this, true);
            mBack = (ImageView) findViewById(R.id.id_back);
            mSearchEdit = (EditText) findViewById(R.id.id_searchEdit);
            mSearchDelete = (ImageView) findViewById(R.id.id_searchDelete);
            mSearchBtn = (Button) findViewById(R.id.id_searchBtn);
            init(context);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void init(final Context context) {

        mSearchDelete.setVisibility(View.GONE);
        mSearchBtn.setEnabled(false);
        mSearchDelete.setOnClickListener(this);

        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (context != null) {
                    // The context must be an Activity; the cast is unchecked.
                    Activity act = (Activity) context;
                    act.finish();
                }
            }
        });


        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                //no-operation
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                //no-operation
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                if (paramEditable != null && !TextUtils.isEmpty(paramEditable.toString())) {
                    setSearchBtn(true);
                    mSearchDelete.setVisibility(View.VISIBLE);
                    // Keeps the cursor at the end after each non-empty change.
                    mSearchEdit.setSelection(paramEditable.length());
                } else {
                    setSearchBtn(false);
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Text color and enabled state change together: enabled uses color_161616, disabled uses
     * color_666, and resource errors are logged.
     */
    private void setSearchBtn(boolean enabled) {
        try {
            if (enabled) {
                mSearchBtn.setTextColor(getResources().getColor(R.color.color_161616));
            } else {
                mSearchBtn.setTextColor(getResources().getColor(R.color.color_666));
            }
            mSearchBtn.setEnabled(enabled);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_searchDelete:
                // The host is notified before the text is cleared.
                if (mContext instanceof SearchMainActivity) {
                    SearchMainActivity mainActivity = (SearchMainActivity) mContext;
                    mainActivity.deleteSearchEdit();
                }
                // Emptying the text triggers afterTextChanged, which hides this icon and disables
                // the search button.
                mSearchEdit.setText("");
                break;
        }
    }

    public ImageView getmBack() {
        return mBack;
    }

    public Button getmSearchBtn() {
        return mSearchBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }
}
