/*
 * Builds a full-screen popup of category entries and reports choices through the Handler given at
 * construction. initPopuptWindow must run first: it inflates the layout, creates the PopupWindow
 * and fills it. Depending on the classify value, entries appear as rows of three ClassifyItemMenu
 * cells or as one ClassifyRankWidget each. A click on an entry sends message 1001 with the entry
 * as JSON and closes the popup. A touch that reaches the root view sends 1000 and drops the
 * window, so it must be rebuilt before it can show again.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.widget.ClassifyHorWidget;
import com.bradevik.syj.widget.ClassifyItemMenu;
import com.bradevik.syj.widget.ClassifyRankWidget;

import java.util.List;
import java.util.Map;

public class ClassifyPopwindow {

    private Context mContext;
    private Handler mHandler;
    private PopupWindow mPopupWindow;
    private Gson mGson;
    private LinearLayout mParentLayout;

    public ClassifyPopwindow(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        mGson = new Gson();
    }

    public void initPopuptWindow(List<Map<String,Object>> list, Object classify) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.classify_popwindow_view, null, false);
        mPopupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);

        mPopupWindow.setOutsideTouchable(false);
        // Any touch that reaches the root view while the popup is showing dismisses it, clears the
        // field and sends 1000. Returning false lets the event continue to other handlers. After
        // this, showPopWindow does nothing until initPopuptWindow builds a new window.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    if (ClassifyPopwindow.this.mHandler != null) {
                        ClassifyPopwindow.this.mHandler.sendEmptyMessage(1000);
                    }
                }
                return false;
            }
        });
        mParentLayout = (LinearLayout) view.findViewById(R.id.id_parentLayout);
        setContentLayout(list, classify);
    }

    private void setContentLayout(List<Map<String, Object>> list, Object classify) {
        // A null or empty list returns before removeAllViews, which leaves the freshly inflated
        // layout empty.
        if (list == null || list.size() == 0) {
            return;
        }

        mParentLayout.removeAllViews();

        int allSize = list.size();

        // Grid mode example: 7 entries give row = 2 full rows (entries 0–5) and rowCount = 1.
        // Entry 6 then goes in a third row at column 6 % 3 = 0, and that row's other two cells are
        // not set here.
        if(classify != null && classify.equals(Constant.CLASSIFYTYPE.CLASSIFY)) {
            int row = allSize / 3;
            int rowCount = allSize % 3;
            for (int i = 0; i < row; i++) {
                ClassifyHorWidget classifyHorWidget = new ClassifyHorWidget(mContext);
                for (int t = i * 3; t < (i + 1) * 3; t++) {
                    Map<String, Object> itemMap = list.get(t);
                    int index = t % 3;
                    setClassifyItemMenu(index, itemMap, classifyHorWidget);
                }
                mParentLayout.addView(classifyHorWidget);
            }

            if (rowCount > 0) {
                ClassifyHorWidget classifyHorWidget = new ClassifyHorWidget(mContext);
                for (int t = row * 3; t < row * 3 + rowCount; t++) {
                    Map<String, Object> itemMap = list.get(t);
                    int index = t % 3;
                    setClassifyItemMenu(index, itemMap, classifyHorWidget);
                }
                mParentLayout.addView(classifyHorWidget);
            }
        } else if(classify != null && classify.equals(Constant.CLASSIFYTYPE.RANK)) {
            for(int t = 0; t < allSize; t++) {
                Map<String,Object> itemMap = list.get(t);
                String tagName = Util.getString(itemMap.get("tagname"));
                ClassifyRankWidget classifyRankWidget = new ClassifyRankWidget(mContext);
                classifyRankWidget.getmClassifyRankT().setText(tagName);
                classifyRankWidget.setOnClickListener(new ItemMenuOnClick(itemMap, null));
                mParentLayout.addView(classifyRankWidget);
            }
        }
    }

    public void showPopWindow(View view) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Anchors the popup below the given view, 2 px down. It does nothing if the popup is
            // already showing or has not been built.
            mPopupWindow.showAsDropDown(view, 0, 2);
        }
    }

    /**
     * Unlike the touch path, this keeps mPopupWindow so showPopWindow can reuse it, and it sends
     * no message.
     */
    public void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setClassifyItemMenu(int index, Map<String, Object> itemMap, ClassifyHorWidget classifyHorWidget) {
        String tagName = Util.getString(itemMap.get("tagname"));
        // index is the column (0–2) and picks which of the widget's three menu slots gets the tag
        // name and listener.
        if (index == 0) {
            classifyHorWidget.setItemMenu1(tagName);
            classifyHorWidget.getmItemMenu1().setOnClickListener(new ItemMenuOnClick(itemMap, classifyHorWidget.getmItemMenu1()));
        } else if (index == 1) {
            classifyHorWidget.setItemMenu2(tagName);
            classifyHorWidget.getmItemMenu2().setOnClickListener(new ItemMenuOnClick(itemMap, classifyHorWidget.getmItemMenu2()));
        } else {
            classifyHorWidget.setItemMenu3(tagName);
            classifyHorWidget.getmItemMenu3().setOnClickListener(new ItemMenuOnClick(itemMap, classifyHorWidget.getmItemMenu3()));
        }
    }

    /**
     * Click listener for both modes; mItemMenu is null for rank rows.
     */
    private class ItemMenuOnClick implements  View.OnClickListener{
        private Map<String,Object> mMap;
        private ClassifyItemMenu mItemMenu;
        public ItemMenuOnClick(Map<String,Object> map, ClassifyItemMenu classifyItemMenu){
            mMap = map;
            mItemMenu = classifyItemMenu;
        }

        @Override
        public void onClick(View view) {
            Message message = mHandler.obtainMessage();
            if(mItemMenu != null) {
                // Grid cells toggle their selection and report arg1 = 0, while rank rows report
                // arg1 = 1, so the handler can tell the two modes apart.
                mItemMenu.setSelectOn(!mItemMenu.isSelected());
                message.arg1 = 0;
            } else {
                message.arg1 = 1;
            }

            // The whole entry map is serialized with Gson as message.obj, so the receiver gets
            // every field and not only "tagname". The popup then closes through dismissPopWindow,
            // which sends no 1000.
            String actionData = mGson.toJson(mMap);
            message.what = 1001;
            message.obj = actionData;
            mHandler.sendMessage(message);
            dismissPopWindow();
        }
    }
}
