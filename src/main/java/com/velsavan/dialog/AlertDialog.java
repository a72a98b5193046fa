/*
 * Builder-made dialog with no title, filled from one layout, with click listeners on views picked
 * by id and an optional full-width window. The Builder stores settings until show(), which makes,
 * wires, shows and returns a new dialog on each call.
 */
package com.velsavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog built from a layout, with click listeners on its views.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context mContext;
        private int mLayoutResId;
        /**
         * Keyed by view id, so a second listener for the same id replaces the first.
         */
        private SparseArray<View.OnClickListener> mClickListeners = new SparseArray<>();
        private boolean mFullWidth;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setContentView(int layoutResId) {
            this.mLayoutResId = layoutResId;
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            mClickListeners.put(viewId, listener);
            return this;
        }

        public Builder fullWith() {
            this.mFullWidth = true;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext);
            // Must come before setContentView, because the window feature can't be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mLayoutResId);
            for (int i = 0; i < mClickListeners.size(); i++) {
                View view = dialog.findViewById(mClickListeners.keyAt(i));
                // An id that the layout doesn't contain is skipped silently.
                if (view != null) {
                    view.setOnClickListener(mClickListeners.valueAt(i));
                }
            }
            dialog.show();
            // Applied after show(), so the width change goes to the window already on screen;
            // removing the decor padding lets the content reach the screen edges.
            if (mFullWidth) {
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
