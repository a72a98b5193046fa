/*
 * Shows a tab strip whose tabs are built from a list of maps and styled by selection. setTitle
 * adds one custom-view tab per map, labelled with its name value. The listener attached in the
 * constructor restyles a tab's text and indicator as it is selected or unselected. Because the
 * listener exists before any tab is added, it also styles the first tab, which TabLayout selects
 * when it is added to an empty layout.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MineTabLayout extends TabLayout {

    public MineTabLayout(Context context) {
        this(context, null);
    }

    public MineTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            mTitles = new ArrayList<>();
            addOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected( Tab tab) {
                    // Selected style: bold white text on the pressed background, with the
                    // indicator drawable set as the indicator image's background.
                    if(tab !=null) {
                        if (tab.getCustomView() != null) {
                            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                            textView.getPaint().setFakeBoldText(true);
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundResource(R.drawable.tablayout_item_pressed);
                            ImageView imageView = (ImageView)tab.getCustomView().findViewById(R.id.tab_indicator);
                            imageView.setBackgroundResource(R.drawable.tablayout_item_indicator);
                        }
                    }
                }

                @Override
                public void onTabUnselected( Tab tab) {
                    if(tab !=null) {
                        if (tab.getCustomView() != null) {
                            TextView textView = (TextView)tab.getCustomView().findViewById(R.id.tab_text);
                            // The unselected style undoes each change made on selection: red text,
                            // normal weight, the normal background and no indicator background.
                            textView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                            textView.getPaint().setFakeBoldText(false);
                            textView.setBackgroundResource(R.drawable.tablayout_item_normal);
                            ImageView imageView = (ImageView)tab.getCustomView().findViewById(R.id.tab_indicator);
                            imageView.setBackgroundResource(0);
                        }
                    }
                }

                @Override
                public void onTabReselected( Tab tab) {

                }
            });
        } catch (Exception e) {

        }
    }

    private List<Map<String,Object>> mTitles;

    public void setTitle(List<Map<String,Object>>titles){
        // Tabs are appended, not replaced, so a second call adds a second set after the first. A
        // null list or an item layout without tab_text stops the loop in the silent catch, and the
        // tabs added so far are kept.
        try {
            mTitles = titles;
            Iterator<Map<String,Object>> iterator = mTitles.iterator();
            Map<String,Object> map;
            Tab tab;
            while (iterator.hasNext()){
                map = iterator.next();
                tab = newTab();
                tab.setCustomView(R.layout.tablayout_item);
                if(tab.getCustomView() != null){
                    ((TextView)tab.getCustomView().findViewById(R.id.tab_text)).setText(""+map.get("name"));
                }
                addTab(tab);
            }

        } catch (Exception e) {

        }
    }



}
