/*
 * Starts the app's web-page screens with an address in their intent and checks, through
 * Robolectric's WebView shadow, that the page really loaded lives on the server named by the
 * syj.server system property, with the saved token and channel added. It also checks that the
 * JavaScript interface registered on the WebView drives navigation and uploads. One class-wide
 * StandInServer serves the sample data to both tests. The @Before step stores a login token and
 * sets up the app's folders, so each screen finds both when it is built. Started intents are read
 * back with nextStarted, and background results are awaited with until.
 */
package com.bradevik.syj.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.activites.PayActivity;
import com.bradevik.syj.activites.UserLoginActivity;
import com.bradevik.syj.activites.html.H5Activity;
import com.bradevik.syj.activites.html.HtmlActivity;
import com.bradevik.syj.activites.html.TransactionActivity;
import com.bradevik.syj.request.StandInServer;
import com.bradevik.syj.tool.JavaScriptObject;
import com.bradevik.syj.tool.SharePreferenceUtil;
import com.norrono.library.util.FileUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.bradevik.syj.money.Screens.systemWebView;
import static com.bradevik.syj.request.StandInServer.nextStarted;
import static com.bradevik.syj.request.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages at the code's addresses reach the stand-in, and the page's JS bridge acts. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @ClassRule
    public static StandInServer server = new StandInServer(StandInServer.SAMPLE_DATA);

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // The "token-1" saved under "data_tag"/"token_key" is the value the expected addresses
        // below carry as h5_token or token.
        SharePreferenceUtil.saveString(mApp, "data_tag", "token_key", "token-1");
        // MainActivity makes the app's folders at start
        new FileUtils().init(mApp);
    }

    /**
     * Puts the address under the extra key that screen reads, which is "URL" or "url" depending on
     * the screen. setup() runs create, start and resume, so the WebView has already been told to
     * load when this returns.
     */
    private <T extends Activity> T start(Class<T> screen, String key, String url) {
        return Robolectric.buildActivity(screen, new Intent(mApp, screen).putExtra(key, url)).setup().get();
    }

    /**
     * Besides returning the last address the WebView was asked to load, this opens an HTTP
     * connection to it. The test therefore fails unless the server answers 200 for that exact
     * address.
     */
    private static String loadedPage(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return url;
    }

    @Test
    public void pagesLoadFromTheServerSetting() throws Exception {
        // Expected addresses are built from this property rather than written out, because the
        // host given in the intent is replaced by the configured server.
        String base = System.getProperty("syj.server");
        // SettingActivity's agreement page
        H5Activity h5 = start(H5Activity.class, "URL", "https://web.example/agree.html");
        WebView h5Web = systemWebView(h5, R.id.id_webView);
        assertEquals(base + "/agree.html?h5_token=token-1&gcode=F1243", loadedPage(h5Web));
        assertTrue(shadowOf(h5Web).getJavascriptInterface("JavaScriptObject") instanceof JavaScriptObject);
        // a link to a page on another host leaves the bridge silent
        shadowOf(h5Web).getWebViewClient().onPageStarted(h5Web, "http://elsewhere.example/", null);
        // The "qql" interface is the activity itself. After the page leaves its own host,
        // transOperation returns null instead of acting.
        assertNull(((H5Activity) shadowOf(h5Web).getJavascriptInterface("qql")).transOperation(1, "", ""));

        // UserFragment's coupon list: the coupon page hides the bar and goes back through the page
        HtmlActivity html = start(HtmlActivity.class, "url", "https://open.example/syj/user/coupon_list");
        String coupons = loadedPage((WebView) html.findViewById(R.id.myWebView));
        // Only the prefix is compared, because the value after "device=" is not fixed by this
        // test.
        assertTrue(coupons, coupons.startsWith(base + "/syj/user/coupon_list?token=token-1&channel_id=F1243&device="));
        assertEquals(View.GONE, html.findViewById(R.id.id_barView).getVisibility());
        // getBack goes back through the page; in this state it finishes the activity, which
        // isFinishing confirms.
        html.getBack();
        assertTrue(html.isFinishing());
    }

    @Test
    public void bridgeOpensLoginGameAndPayAndUploadsAPicture() throws Exception {
        // UserFragment's "my sales" page
        TransactionActivity page = start(TransactionActivity.class, "URL", "https://open.example/Syj/sell/my_sell?token=");
        WebView web = systemWebView(page, R.id.id_webView);
        // The empty token parameter in the intent's address is filled with the saved token.
        assertEquals(System.getProperty("syj.server") + "/Syj/sell/my_sell?token=token-1", loadedPage(web));
        TransactionActivity qql = (TransactionActivity) shadowOf(web).getJavascriptInterface("qql");

        // Type 1 opens the login screen; nextStarted hands back the intent the activity launched.
        qql.transOperation(1, "", "");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Type 3 with kind "game" opens game detail and carries game_ver_id as the gameVerId
        // extra. Kind "recharge" opens PayActivity instead, with bonus_game_ver_id as GAME_ID and
        // hdid as ID.
        qql.transOperation(3, "{\"gamename\":\"星河战纪\",\"gameid\":\"11\",\"game_ver_id\":\"1101\"}", "game");
        Intent game = nextStarted();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1101", game.getStringExtra("gameVerId"));
        qql.transOperation(3, "{\"bonus_game_ver_id\":\"1101\",\"hdid\":\"5\"}", "recharge");
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1101", pay.getStringExtra("GAME_ID"));
        assertEquals("5", pay.getStringExtra("ID"));
        // a link to a page on another host leaves the bridge silent, until the own page is back
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/", null);
        assertNull(qql.transOperation(1, "", ""));
        // Starting again on the page's own loaded address turns the bridge back on, which the
        // upload below relies on.
        shadowOf(web).getWebViewClient().onPageStarted(web, loadedPage(web), null);

        // upload: pick a picture from the album, which the page then shows
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 2 asks for a picture for input "face", shown in "faceImg". It opens a choice dialog
        // whose R.id.girl button launches a picker, and the picker's result is then fed back with
        // the file's URI.
        qql.transOperation(2, "{\"inputid\":\"face\",\"imgview\":\"faceImg\",\"cut\":1}", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        shadowOf(page).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String shown = "javascript:setimg('face','faceImg','" + System.getProperty("syj.server") + "/files/upload.png')";
        // The upload runs in the background, so the test waits for the javascript: address that
        // calls setimg with the file address the server stored.
        until(() -> shown.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
