/*
 * Turns action maps sent by the server into UI. eventFunction shows a component dialog when
 * actionType is "dialogComponents" and then shows any "message" as a toast. The dialog's text and
 * buttons come from the JSON in "actionData". Each button cancels its dialog and passes its event
 * link to AgreementToJumpUtil.jump, which can fetch another action map and re-enter eventFunction.
 * The singleton shares mContext and mComponentDialog across calls, and eventFunction sets mContext
 * before the private helpers use it.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.html.H5Activity;
import com.velsavan.dialog.AlertDialog;
import com.velsavan.utils.ImgUtils;

import java.util.HashMap;
import java.util.Map;

public class BuildTools {

    private static BuildTools tools;

    public static BuildTools getInstance() {
        if (tools == null) {
            tools = new BuildTools();
        }
        return tools;
    }

    public void eventFunction(Context context, Map<String, Object> map) {
        try {
            // The context is stored on the shared singleton on every call. SignClickEvent reads
            // mContext at click time, so a later call changes which context a pending button jumps
            // with.
            mContext = context;
            if (map != null) {
                String actionType = Tools.getInstance().getString(map.get("actionType"));
                if (DIALOGCOMPONENTS.equals(actionType)) {
                    showDialogComponent(map);
                }
                // The toast is independent of the dialog branch, so a map with a dialog action and
                // a "message" shows both.
                showToast(map);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private static String DIALOGCOMPONENTS = "dialogComponents";
    private Context mContext;

    private void showDialogComponent(Map<String, Object> map) {
        try {
            // A one-element array lets the close button's anonymous listener reach the dialog,
            // which is assigned only after the builder chain returns.
            final AlertDialog[] ownDialog = new AlertDialog[1];
            // The dialog is shown before its views are filled in. This assignment is also the
            // reference that the SignClickEvent instances created below capture.
            mComponentDialog = ownDialog[0] = new AlertDialog.Builder(mContext)
                    .setContentView(R.layout.dialog_components_view)
                    .setOnClickListener(R.id.id_closeView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancels the dialog this button belongs to.
                            ownDialog[0].cancel();
                        }
                    }).show();
            String jsonString = Tools.getInstance().getString(map.get("actionData"));
            Map<String, Object> jsonMap = JsonConvertor.getMap(jsonString);
            String iconUrl = Tools.getInstance().getString(jsonMap.get("icon"));
            String title = Tools.getInstance().getString(jsonMap.get("title"));
            String desc = Tools.getInstance().getString(jsonMap.get("desc"));
            String yesBtnText = Tools.getInstance().getString(jsonMap.get("yes_btn_text"));
            String noBtnText = Tools.getInstance().getString(jsonMap.get("no_btn_text"));
            String yesBtnEvent = Tools.getInstance().getString(jsonMap.get("yes_btn_event"));
            String noBtnEvent = Tools.getInstance().getString(jsonMap.get("no_btn_event"));
            String closeable = Tools.getInstance().getString(jsonMap.get("closeable"));

            ImageView warnImg = (ImageView) mComponentDialog.findViewById(R.id.id_warnImg);
            TextView titleView = (TextView) mComponentDialog.findViewById(R.id.id_titleView);
            TextView contentView = (TextView) mComponentDialog.findViewById(R.id.id_contentView);
            TextView sureView = (TextView) mComponentDialog.findViewById(R.id.id_sureView);
            TextView cancelView = (TextView) mComponentDialog.findViewById(R.id.id_cancelView);
            TextView closeView = (TextView) mComponentDialog.findViewById(R.id.id_closeView);

            if (!Tools.getInstance().isEmpty(iconUrl)) {
                int transPx = mContext.getResources().getDimensionPixelOffset(R.dimen.space_30dp);
                DisplayImageOptions options = ImgUtils.mDisplayImageOptions(mContext, transPx, R.mipmap.notification_icon);
                ImageLoader.getInstance().displayImage(iconUrl, warnImg, options);
            }

            titleView.setText(title);
            // desc is rendered as HTML and scrolls inside its view. If it contains "http"
            // anywhere, tapping the text opens the fixed page from LinkClick.
            contentView.setText(Html.fromHtml(desc));
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (desc.indexOf("http") != -1) {
                contentView.setOnClickListener(new LinkClick(mContext));
            }

            // An empty yes text keeps the layout's default label, while an empty no text hides the
            // cancel button.
            if (!Tools.getInstance().isEmpty(yesBtnText)) {
                sureView.setText(yesBtnText);
            }

            if (!Tools.getInstance().isEmpty(noBtnText)) {
                cancelView.setText(noBtnText);
            } else {
                cancelView.setVisibility(View.GONE);
            }

            // Only "0" hides the close button and applies setCancelable(false). Any other value,
            // or an empty one, leaves both as they are.
            if (!Tools.getInstance().isEmpty(closeable)) {
                if (closeable.equals("0")) {
                    closeView.setVisibility(View.GONE);
                    mComponentDialog.setCancelable(false);
                }
            }

            sureView.setOnClickListener(new SignClickEvent(yesBtnEvent));
            cancelView.setOnClickListener(new SignClickEvent(noBtnEvent));


        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Each button listener cancels the dialog that was current when the listener was created. It
     * then passes its event link to jump if the link is non-empty.
     */
    private class SignClickEvent implements View.OnClickListener {

        private String confirmEvent;
        /**
         * Captured at construction, so a newer dialog assigned to mComponentDialog later does not
         * change which dialog this button closes.
         */
        private final AlertDialog ownDialog = mComponentDialog;

        public SignClickEvent(String confirmEvent) {
            this.confirmEvent = confirmEvent;

        }

        @Override
        public void onClick(View view) {
            try {
                ownDialog.cancel();
                if (!TextUtils.isEmpty(confirmEvent)) {
                    AgreementToJumpUtil.jump(mContext, confirmEvent);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


    private AlertDialog mComponentDialog;

    /**
     * Copies "content" from the JSON in "action_data" to the clipboard. It then runs the JSON in
     * "callback_do" as a further action map through eventFunction, which stores mContext again.
     */
    private void doCopy(Map<String, Object> map) {
        try {
            String actionData = Tools.getInstance().getString(map.get("action_data"));
            Map<String, Object> actionDataMap = JsonConvertor.getMap(actionData);
            String copyContent = Tools.getInstance().getString(actionDataMap.get("content"));
            String callbackDo = Tools.getInstance().getString(actionDataMap.get("callback_do"));
            Map<String, Object> callbackDoMap = JsonConvertor.getMap(callbackDo);
            Tools.getInstance().copyClipData(mContext, copyContent, true);
            //回调执行
            eventFunction(mContext, callbackDoMap);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    /**
     * A non-empty "message" becomes a toast, and an empty or absent one is skipped.
     */
    private void showToast(Map<String, Object> map) {
        if (map != null) {
            try {
                String text = Tools.getInstance().getString(map.get("message"));
                if (!TextUtils.isEmpty(text)) {
                    Tools.getInstance().myToast(mContext, text, true);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


    /**
     * Opens H5Activity with a fixed address under the "URL" key, using the context passed at
     * construction rather than the singleton's.
     */
    private static class LinkClick implements View.OnClickListener {

        private String mUrl;
        private Context mContext;

        public LinkClick(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View view) {
            try {
                Map<String, Object> urlMaps = new HashMap<String, Object>();
                urlMaps.put("URL", "https://jy.example/agree.html");
                Tools.getInstance().intoParamIntent(mContext, H5Activity.class, urlMaps);
            } catch (Exception e) {
            }
        }
    }

}
