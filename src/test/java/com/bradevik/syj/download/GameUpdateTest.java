/*
 * Installs version 12 of a game, opens the update screen directly, and waits for its list to reach
 * three entries from the server's default data. The first row after the list's headers must show
 * the upgrade label, title, version, size and notes. Clicking that button must then run the update
 * to 100, show the install label and start the installer.
 */
package com.bradevik.syj.download;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.DownloadManagerActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.widget.DownButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game updates, opened by its intent as nothing in the app starts it: the update downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    @Rule
    public AndroidDevice device = new AndroidDevice();
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Reads a TextView by id inside one row; the cast fails if the id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anInstalledGameWithANewerVersionIsListedAndItsUpdateDownloadsToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidDevice.install(app, "com.bradevik.xinghe", 12);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.id_listView);
        // ListView.getCount includes header and footer views, so the three counts those as well as
        // the data rows.
        assertTrue(until(() -> list.getCount() == 3));
        // Child positions count headers first, so skipping getHeaderViewsCount lands on the first
        // data row, given the list is scrolled to the top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        DownButton update = row.findViewById(R.id.id_gameDown);
        // The label turns to upgrade only after the installed version has been compared with the
        // listed one, so this polls for it.
        assertTrue(until(() -> update.getmDownText().getText().toString().equals(app.getString(R.string.upgrade))));
        assertEquals("星河战纪", text(row, R.id.game_title));
        assertEquals("1.3.0", text(row, R.id.version));
        assertEquals("300.00KB", text(row, R.id.game_size));
        assertEquals("新增舰队远征玩法", text(row, R.id.id_upgradeContent));

        update.performClick();
        // The same button switches to the install label once the update has fully downloaded.
        assertTrue(until(() -> update.getmDownText().getText().toString().equals(app.getString(R.string.downInstall))));
        assertEquals(100, update.getmDownProgress().getProgress());
        assertEquals("application/vnd.android.package-archive", DownloadTabTest.startedType(app));
    }
}
