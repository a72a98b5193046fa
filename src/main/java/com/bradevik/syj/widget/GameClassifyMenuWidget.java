/*
 * Turns a list of category maps into rows inside mContentLayout. For each map, setContentLayout
 * creates a GameClassifyItemWidget, sets its name and loads its picture with Glide. It then has
 * getClassifyItem parse the map's tag JSON into clickable tag views in the row's flow layout. The
 * row and each of its tags get a SearchItemOnClick, which opens ClassifyDetailActivity with the
 * clicked map's param and titles.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;

import java.util.List;
import java.util.Map;

public class GameClassifyMenuWidget extends LinearLayout {
    private LinearLayout mContentLayout;
    public GameClassifyMenuWidget(Context context) {
        this(context,null);
    }

    public GameClassifyMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.game_classify_menu_widget_view,this,true);
        mContentLayout = (LinearLayout) findViewById(R.id.id_contentLayout);
    }

    public void setContentLayout(List<Map<String, Object>> listData){
        // Null or empty input skips everything, including the clear, so the previous rows stay. A
        // non-empty list replaces all rows; for example, three maps give exactly three rows.
        if(listData != null && listData.size() > 0){
            mContentLayout.removeAllViews();
            int len = listData.size();
            for(int i = 0; i < len; i++){
                final Map<String, Object> map = listData.get(i);
                String typeInfo = Util.getString(map.get("classname"));
                final String tagJson = Util.getString(map.get("tag"));
                final String iconPath = Util.getString(map.get("classpic"));
                GameClassifyItemWidget classifyWidget = new GameClassifyItemWidget(getContext());
                classifyWidget.setTypeInfo(typeInfo);
                classifyWidget.setBackgroundResource(R.drawable.trans_gray_background_selector);
                // fitCenter scales the picture to fit inside the icon view without cropping.
                Glide.with(getContext()).load(iconPath).fitCenter().into(classifyWidget.getmContentIcon());
                // The row's own name is passed on so that each tag's click carries its parent
                // category as the title.
                getClassifyItem(tagJson, classifyWidget.getmFlowLayout(),typeInfo);
                classifyWidget.setOnClickListener(new SearchItemOnClick(map,typeInfo));
                mContentLayout.addView(classifyWidget);
            }
        }
    }

    private void getClassifyItem(String infos, FlowLayout layout,String className) {
        try {
            // Any exception in this block is caught and printed. A row with bad tag JSON therefore
            // keeps the tags added before the failure and still shows its own name and icon.
            List<Map<String, Object>> nodeList = JsonConvertor.jsonArray2List(infos);
            if(nodeList != null && nodeList.size() > 0){
                int len = nodeList.size();
                for (int i = 0; i < len; i++) {
                    Map<String, Object> node = nodeList.get(i);
                    String content = Util.getString(node.get("tagname"));
                    SearchTextView textView = new SearchTextView(getContext());
                    textView.getmSearchView().setText(content);
                    textView.getmSearchView().setBackgroundResource(R.drawable.trans_gray_background_selector);
                    textView.setOnClickListener(new SearchItemOnClick(node,className));
                    layout.addView(textView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the map of the clicked row or tag plus the parent category name, both captured when
     * the listener is created.
     */
    private class SearchItemOnClick implements OnClickListener{
        private Map<String,Object> map;
        private String className;
        public SearchItemOnClick(Map<String,Object> map,String className) {
            this.map = map;
            this.className = className;
        }
        @Override
        public void onClick(View v) {
            String param = Util.getString(map.get("param"));
            String typeInfo = Util.getString(map.get("classname"));
            // When classname is null or empty, tagname is used instead. Example: a tag map
            // {tagname: Online, param: p2} under row RPG starts the activity with PARAM p2, TITLE
            // RPG and ITEM_TITLE Online. Clicking the RPG row itself gives RPG for both TITLE and
            // ITEM_TITLE.
            if(TextUtils.isEmpty(typeInfo)){
                typeInfo = Util.getString(map.get("tagname"));
            }
            Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
            intent.putExtra("PARAM", param);
            intent.putExtra("TITLE", className);
            intent.putExtra("ITEM_TITLE",typeInfo);
            getContext().startActivity(intent);
        }

    }
}
