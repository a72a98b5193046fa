/*
 * Keeps one lazily created DialogTools that builds a full-width dialog offering two picture
 * sources plus a cancel row. Each source row passes the caller's type and a fixed action string to
 * the EventListener, if one was given, and then cancels the dialog; the cancel row only cancels.
 * After show, the three rows get a white click animation. Any exception during building or styling
 * is logged instead of thrown.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.interfaces.EventListener;
import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;
import com.velsavan.dialog.AlertDialog;

public class DialogTools {

	private static DialogTools dialogTools;
	private AlertDialog mChangeAlbumDilaog;

	/**
	 * The instance is created on first call and shared by every later caller.
	 */
	public static DialogTools getInstance() {
		if (dialogTools == null) {
			dialogTools = new DialogTools();
		}
		return dialogTools;
	}

	public void showOpenPictureDialog(final Activity activity,final String type,final EventListener eventListener) {
		try {
			// The field is reassigned on each call, so the click handlers always cancel the dialog
			// built most recently.
			mChangeAlbumDilaog = new AlertDialog.Builder(activity)
					.setContentView(R.layout.dialog_album_picture_view)
					.setOnClickListener(R.id.id_cancelView, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mChangeAlbumDilaog.cancel();
						}
					}).setOnClickListener(R.id.id_selectAlbumView, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (eventListener != null) {
								eventListener.listener(type, "change");
							}
							mChangeAlbumDilaog.cancel();
						}
					}).setOnClickListener(R.id.id_photographView, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (eventListener != null) {
								eventListener.listener(type, "album");
							}
							mChangeAlbumDilaog.cancel();
						}
					}).fullWith().show();
			// The rows are looked up after show, once the content view has been attached.
			TextView selectAlbumView = (TextView) mChangeAlbumDilaog.findViewById(R.id.id_selectAlbumView);
			TextView photographView = (TextView) mChangeAlbumDilaog.findViewById(R.id.id_photographView);
			TextView cancelView = (TextView) mChangeAlbumDilaog.findViewById(R.id.id_cancelView);
			Tools.getInstance().setClickAnimate(selectAlbumView, activity,R.color.white);
			Tools.getInstance().setClickAnimate(photographView, activity,R.color.white);
			Tools.getInstance().setClickAnimate(cancelView, activity,R.color.white);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

}
