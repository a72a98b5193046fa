/*
 * Fills one row of the submitted-report list from a map of server fields: the report text, up to
 * three image URLs, an optional reply and a time. The constructor looks up the views once, and the
 * adapter then calls setData on each bind. Because rows are reused, every view is either set or
 * cleared on each call, so nothing carries over from the previous row.
 */
package com.bradevik.syj.fragment.infosecurityreport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.Map;

public class AlreadyAskedHolder extends BaseViewHolder {
    private TextView mContentView;
    private LinearLayout mImgLayout;
    private ImageView mPictureOneView;
    private ImageView mPictureTwoView;
    private ImageView mPictureThreeView;
    private TextView mReplyView;
    private TextView mTimeView;

    public AlreadyAskedHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView, context);

        // If a view id is missing, the failure is only logged here. The null field then throws
        // inside setData, where that failure is logged as well.
        try {
            mContentView = itemView.findViewById(R.id.id_contentView);
            mImgLayout = itemView.findViewById(R.id.id_imgLayout);
            mPictureOneView = itemView.findViewById(R.id.id_pictureOneView);
            mPictureTwoView = itemView.findViewById(R.id.id_pictureTwoView);
            mPictureThreeView = itemView.findViewById(R.id.id_pictureThreeView);
            mReplyView = itemView.findViewById(R.id.id_replyView);
            mTimeView = itemView.findViewById(R.id.id_timeView);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public void setData(Map<String, Object> dataMap) {
        // A null map leaves every view as the previous bind left it.
        if (dataMap != null) {
            try {
                Tools tools = Tools.getInstance();
                //举报内容
                String note = tools.getString(dataMap.get("note"));
                String image1 = tools.getString(dataMap.get("image1"));
                String image2 = tools.getString(dataMap.get("image2"));
                String image3 = tools.getString(dataMap.get("image3"));
                String renote = tools.getString(dataMap.get("renote"));
                String addTime = tools.getString(dataMap.get("addtime"));

                //内容
                mContentView.setText(Html.fromHtml(note));

                // The image row collapses only when all three URLs are empty. For example, with
                // only image2 set, the row shows, with slots one and three blank.
                if (tools.isEmpty(image1) && tools.isEmpty(image2) && tools.isEmpty(image3)) {
                    mImgLayout.setVisibility(View.GONE);
                } else {
                    mImgLayout.setVisibility(View.VISIBLE);
                }

                //加载图片
                if (!tools.isEmpty(image1)) {
                    // Each image loads into its own view. A slot with an empty string is skipped,
                    // and its view is cleared by this call.
                    Glide.with(mContext).load(image1).into(mPictureOneView);
                } else {
                    // Clearing the drawable stops a reused row from showing an image that was
                    // loaded for an earlier report.
                    mPictureOneView.setImageDrawable(null);
                }

                //加载图片
                if (!tools.isEmpty(image2)) {
                    Glide.with(mContext).load(image2).into(mPictureTwoView);
                } else {
                    mPictureTwoView.setImageDrawable(null);
                }

                //加载图片
                if (!tools.isEmpty(image3)) {
                    Glide.with(mContext).load(image3).into(mPictureThreeView);
                } else {
                    mPictureThreeView.setImageDrawable(null);
                }

                //客服回复
                if (!tools.isEmpty(renote)) {
                    mReplyView.setVisibility(View.VISIBLE);
                    mReplyView.setText(Html.fromHtml(renote));
                } else {
                    // Hiding the reply in this branch matters because a reused row may have shown
                    // a reply before.
                    mReplyView.setVisibility(View.GONE);
                }

                //举报时间
                mTimeView.setText("信息举报时间：" + addTime);

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
