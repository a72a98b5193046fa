/*
 * Single-image content list item that inflates a layout with a title, one rounded image, a label,
 * a view count, a time and a divider line. The constructor reads a styleable flag that can hide
 * the divider. showOneWidget takes one record map, formats its time through BaseTool and pushes
 * each value into the matching child view.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.ImgTools;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.BaseTool;

import java.util.Map;

public class CTOneWidget extends LinearLayout {


    private TextView mConsTitle;//实际用来放置标题theme

    private ImageView mConsImg;//用来放置第一张图片
    private TextView mConsLabel;//用来放置标签
    private TextView mEvaluate;//用来放置评论
    private TextView mRiiokin;//实际放置浏览次数首次载入显示就可以,后继数据刷新现实数据
    private TextView mCommentTime;//用来放置评论时间
    private View mLine;


    public CTOneWidget(Context context) {
        this(context,null);
    }

    public CTOneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A failure anywhere in construction is printed and swallowed, leaving every field
        // assigned after the failing step null.
        try
        {
            LayoutInflater.from(context).inflate(R.layout.ctonewidget,this,true);

            mConsTitle = (TextView)findViewById(R.id.id_consTitle);
            mConsImg = (ImageView)findViewById(R.id.id_consImg);
            mConsLabel = (TextView)findViewById(R.id.id_consLabel);
            mEvaluate = (TextView)findViewById(R.id.id_evaluate);
            mRiiokin = (TextView)findViewById(R.id.id_riiokin);
            mCommentTime = (TextView)findViewById(R.id.id_commentTime);
            mLine = findViewById(R.id.id_line);
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CTOneWidget);

            // Index 0 of the CTOneWidget styleable array, defaulting to true; only an explicit
            // false hides the divider, and the null check covers a layout without id_line.
            boolean show = typedArray.getBoolean(0,true);
            if(!show)
            {
                if(mLine != null)
                {
                    mLine.setVisibility(View.GONE);
                }

            }

            // Returns the TypedArray to the framework, so it must follow the last read.
            typedArray.recycle();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *"title"
     * "titlepic" 标题图片
     * "infopfennum1" 浏览人次
     * "newstime" 发布时间  需注意
     * "gamename" 图片显示的游戏
     * @param map
     */
    public void showOneWidget(Map<String,Object> map)
    {
        String title = Util.getString(map.get("title"));
        String infoNum = Util.getString(map.get("infopfennum1"));
        String newsTime = Util.getString(map.get("newstime"));
        String gameName = Util.getString(map.get("gamename"));
        String titleUrl = Util.getString(map.get("titlepic"));
        // Uses the same BaseTool.getDateTime call with mode 3 as CTThreeWidget, so both item types
        // show times alike.
        String time = BaseTool.getDateTime(newsTime,getContext(),3);

        ImgTools.getInstance().showRoundImage(getContext(), titleUrl
                , getmConsImg(),R.dimen.space_6dp);
        getmConsTitle().setText(title);
        // The label is only overwritten when gamename is non-empty, so a reused item otherwise
        // keeps its previous label text.
        if(!TextUtils.isEmpty(gameName))
        {
            getmConsLabel().setText(gameName);
        }
        getmRiiokin().setText(infoNum);//浏览量动态刷新
        getmCommentTime().setText(time);

    }


    public TextView getmCommentTime() {
        return mCommentTime;
    }

    public ImageView getmConsImg() {
        return mConsImg;
    }

    public TextView getmConsLabel() {
        return mConsLabel;
    }

    public TextView getmConsTitle() {
        return mConsTitle;
    }

    public TextView getmEvaluate() {
        return mEvaluate;
    }

    public TextView getmRiiokin() {
        return mRiiokin;
    }
}
