/*
 * Three-image content list item that inflates its layout, then applies optional spacing and image
 * height from the CTThreeWidget styleable attributes. showThreeWidget takes one record map and
 * splits its comma-separated newstext into image URLs. It loads at most three of them as rounded
 * images, while title, label, view count and formatted time go into text views. Construction must
 * finish before showThreeWidget, which reaches the children through their getters. Errors during
 * display are logged and stop the remaining steps.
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
import com.bradevik.syj.tool.Tools;

import java.util.Map;

public class CTThreeWidget extends LinearLayout {

    private LinearLayout mCtthreeLayout;

    private TextView mConsTitle;//实际用来放置标题theme

    private ImageView mConsImg1;//用来放置第一张图片
    private ImageView mConsImg2;
    private ImageView mConsImg3;
    private TextView mConsLabel;//用来放置标签
    private TextView mEvaluate;//用来放置评论
    private TextView mRiiokin;//实际放置浏览次数首次载入显示就可以,后继数据刷新现实数据
    private TextView mCommentTime;//用来放置评论时间
    private View mView;


    public CTThreeWidget(Context context) {
        this(context,null);
    }

    public CTThreeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ctthreewidget, this, true);
        mCtthreeLayout = (LinearLayout)findViewById(R.id.id_ctthreeLayout);
        mConsTitle = (TextView)findViewById(R.id.id_consTitle);
        mConsImg1 = (ImageView)findViewById(R.id.id_consImg1);
        mConsImg2 = (ImageView)findViewById(R.id.id_consImg2);
        mConsImg3 = (ImageView)findViewById(R.id.id_consImg3);
        mConsLabel = (TextView)findViewById(R.id.id_consLabel);
        mEvaluate = (TextView)findViewById(R.id.id_evaluate);
        mRiiokin = (TextView)findViewById(R.id.id_riiokin);
        mCommentTime = (TextView)findViewById(R.id.id_commentTime);
        mView = findViewById(R.id.id_view);
        // Read by index: 0 is right padding of the first image, 1 and 2 are left and right padding
        // of the second, 3 is left padding of the third, and 4 is the shared image height. Each
        // defaults to 0, which leaves the laid-out value alone.
        TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.CTThreeWidget);
        int space_right1 = typeArray.getDimensionPixelOffset(0,0);
        if(space_right1 != 0)
        {
            mConsImg1.setPadding(0,0,space_right1,0);
        }

        int space_right2 = typeArray.getDimensionPixelOffset(2,0);
        int space_left2 = typeArray.getDimensionPixelOffset(1,0);
        // The second image is padded only when both values are non-zero. For example, left 4px
        // with right 0 leaves its padding unchanged.
        if(space_right2 != 0 && space_left2 != 0)
        {
            mConsImg2.setPadding(space_left2,0,space_right2,0);
        }

        int space_left3 = typeArray.getDimensionPixelOffset(3,0);
        if(space_left3 != 0)
        {
            mConsImg3.setPadding(space_left3,0,0,0);
        }

        // A non-zero height is written into all three images' layout params. The casts require
        // each image's parent to be a LinearLayout; otherwise a ClassCastException leaves the
        // constructor.
        int imageHeight = typeArray.getDimensionPixelOffset(4,0);
        if(imageHeight != 0)
        {
            LinearLayout.LayoutParams layoutParams1= (LayoutParams) mConsImg1.getLayoutParams();
            layoutParams1.height = imageHeight;

            LinearLayout.LayoutParams layoutParams2= (LayoutParams) mConsImg2.getLayoutParams();
            layoutParams2.height = imageHeight;

            LinearLayout.LayoutParams layoutParams3= (LayoutParams) mConsImg3.getLayoutParams();
            layoutParams3.height = imageHeight;
        }

        // Released only after index 4, the last one read.
        typeArray.recycle();
    }

    /**
     *"title" 资讯标题
     * "infopfennum1" 浏览人次
     * "newstime" 发布时间  需注意
     * "gamename" 图片显示的游戏
     * "newstext" 资源图片    以逗号分隔的图片地址
     * @param map
     */
    public void showThreeWidget(Map<String,Object> map)
    {

        try
        {
            String title = Util.getString(map.get("title"));
            String infoNum = Util.getString(map.get("infopfennum1"));
            String newsTime = Util.getString(map.get("newstime"));
            String gameName = Util.getString(map.get("gamename"));
            // Splitting on commas means "a,b,c,d" yields four URLs, of which only the first three
            // are used below.
            String[] imageUrl = Util.getString(map.get("newstext")).split(",");

            // Computed before any view is updated, with the same mode 3 as CTOneWidget.
            String time = BaseTool.getDateTime(newsTime, getContext(), 3);

            getmConsTitle().setText(title);
            if(!TextUtils.isEmpty(gameName))
            {
                getmConsLabel().setText(gameName);
            }

            if(imageUrl != null)
            {
                // Indices past 2 are skipped. With fewer than three URLs, for example "a,b", the
                // third image is not touched and keeps whatever it showed before.
                for(int i = 0; i<imageUrl.length;i++)
                {
                    if(i < 3)
                    {
                        switch (i)
                        {
                            case 0:
                                ImgTools.getInstance().showRoundImage(getContext()
                                        , imageUrl[0], getmConsImg1(),R.dimen.space_6dp);
                                break;
                            case 1:
                                ImgTools.getInstance().showRoundImage(getContext()
                                        , imageUrl[1], getmConsImg2(),R.dimen.space_6dp);
                                break;
                            case 2:
                                ImgTools.getInstance().showRoundImage(getContext()
                                        , imageUrl[2], getmConsImg3(),R.dimen.space_6dp);
                                break;
                            default:
                                break;
                        }

                    }
                }
            }



            getmRiiokin().setText(infoNum);//浏览量动态刷新
            getmCommentTime().setText(time);

        } catch (Exception e)
        {
            // Any exception, such as from a null map, is logged through Tools and swallowed. Steps
            // after the failing one, such as the view count and time, are then left as they were.
            Tools.getInstance().printLog(e);
        }
    }


    public View getmView() {
        return mView;
    }

    public LinearLayout getmCtthreeLayout() {
        return mCtthreeLayout;
    }

    /**
     * Replaces only the stored reference; the child view already in the hierarchy is left as it
     * is.
     */
    public void setmCtthreeLayout(LinearLayout mCtthreeLayout) {
        this.mCtthreeLayout = mCtthreeLayout;
    }

    public TextView getmCommentTime() {
        return mCommentTime;
    }

    public ImageView getmConsImg1() {
        return mConsImg1;
    }

    public ImageView getmConsImg2() {
        return mConsImg2;
    }

    public ImageView getmConsImg3() {
        return mConsImg3;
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
