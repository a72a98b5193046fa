/*
 * Restyles a download button made of a TextView over a ProgressBar: sets the text color and fills
 * the bar's shape background with the given color resource.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class WidgetUtil {

    public static void setDownLoadBtnInfo(Context context, TextView textView,
                                          ProgressBar progressBar, int txtColor, int progressColor) {
        // Either view missing makes the call a no-op.
        if (textView == null || progressBar == null) {
            return;
        }
        try {
            textView.setTextColor(context.getResources().getColor(txtColor));
            progressBar
                    .setBackgroundResource(R.drawable.game_open_install);

            // mutate gives this bar its own drawable copy, so recoloring spares other views; a
            // non-GradientDrawable background makes the cast throw, which the catch swallows.
            GradientDrawable myGrad = (GradientDrawable) progressBar
                    .getBackground().mutate();

            if (myGrad != null) {
                myGrad
                        .setColor(context.getResources()
                                .getColor(progressColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
