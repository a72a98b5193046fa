/*
 * Image view that the loading dialog spins: a timer rotates it on a fixed schedule from the moment
 * the dialog shows until it closes.
 */
package com.norrono.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Spinner of the loading dialog: turns while the dialog shows.
 */
public class LoadingImageView extends ImageView {

    /**
     * A new timer is made on each show and cancelled on each dismiss.
     */
    private Timer mTimer;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the dialog is shown, because the work starts in its show listener; it
     * replaces any show or dismiss listener that the dialog had before.
     */
    public void startTimerTask(Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread, so the rotation is posted to the
                        // view's UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // 30 degrees every 100 ms is one full turn each 1.2 seconds, and
                                // the modulo keeps the angle within 0 to 330.
                                setRotation((getRotation() + 30) % 360);
                            }
                        });
                    }
                }, 0, 100);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancelling stops further ticks; the angle stays where it was for the next show.
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }
        });
    }
}
