/*
 * Tests the welcome screen after the first run: @Before marks the first start as done,
 * serverVersion registers a version reply, and each test launches the app and checks the dialog,
 * the requests, the saved SPUtils values or the started intent. Against the installed version, the
 * server's 3.0.2 counts as newer and 3.0.1 as the same. Automatic update also needs
 * Contact.SAVE_SD_PATH and FileProvider's cached roots to point at one directory.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start the app: the version check's outcomes, the silent re-login, the launch ad, store accounts. */
public class GWelcomeStartTest extends AppTest {
    /**
     * The version endpoint that serverVersion and the failure test answer.
     */
    private static final String VERSION = "https://api.example/api/appVersion";

    @Before
    public void notTheFirstStart() {
        // Runs before each test, so no launch here shows the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST", false).commit();
    }

    /** FileProvider keeps the roots of the first app that used it. */
    private static void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static sCache by reflection; clearing it makes the next
        // use build its roots again under the storage directory set in the test.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private void serverVersion(String version) throws Exception {
        // Only the version varies; log becomes the dialog message, url stays empty, and otherUrl
        // is the manual download link.
        answer(VERSION, json("{'state':'success','msg':'','data':{'app':{'version':'" + version
                + "','url':'','log':'修复若干问题','otherUrl':'http://app.example/clt.apk'}}}"));
    }

    @Test
    public void aNewerVersionAsksToUpdateAndGoesNoFurther() throws Exception {
        serverVersion("3.0.2");
        // A newer server version keeps the app on the welcome screen with the update dialog.
        AppRun app = AppRun.launch().run(Duration.ofSeconds(4));
        assertEquals(GWelcomeActivity.class, app.activity().getClass());
        Dialog update = dialog();
        assertEquals("软件更新", text(update, R.id.txt_title));
        assertEquals("修复若干问题", text(update, R.id.txt_msg));

        // manual update opens the server's external link
        update.findViewById(R.id.btn_neg).performClick();
        // The negative button starts ACTION_VIEW on otherUrl.
        Intent link = started(app.activity());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://app.example/clt.apk", link.getDataString());

        // automatic update downloads that version and hands the APK to the installer. (Contact's
        // folders and FileProvider's roots are statics made in the JVM's first test: both are
        // pointed at the same place here, as they are in one run of the app.)
        forgetFileProviderRoots();
        // External storage is pointed at SAVE_SD_PATH so the downloaded file lies under the
        // FileProvider root built afterwards.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(Contact.SAVE_SD_PATH));
        // A fresh launch shows the dialog again; its positive button starts the automatic
        // download.
        Activity again = AppRun.launch().run(Duration.ofSeconds(3)).activity();
        dialog().findViewById(R.id.btn_pos).performClick();
        idle(3000);
        // The download request carries the server's version.
        assertTrue(requests("api.portal.example/api/download/app?").get(0).contains("version=3.0.2"));
        Intent install = started(again);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Nothing else is started after the installer intent.
        assertNull(started(again));
    }

    @Test
    public void aFailedVersionCheckTellsWhyAndCloses() throws Exception {
        // A fail state shows its msg in the dialog; the positive button then finishes the
        // activity.
        answer(VERSION, json("{'state':'fail','msg':'版本信息获取失败'}"));
        AppRun app = AppRun.launch().run(Duration.ofSeconds(4));
        assertEquals(GWelcomeActivity.class, app.activity().getClass());
        assertEquals("版本信息获取失败", text(dialog(), R.id.txt_msg));
        dialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void itLogsInAgainSilentlyWhenTheServerVersionIsNewerOrTheLocalOneIsZero() throws Exception {
        // Saved credentials are what the silent login sends.
        SPUtils.put(Contact.LOGIN_NAME, "13800000000");
        SPUtils.put(Contact.PWD, "123456");
        serverVersion("3.0.2");
        AppRun.launch().run(Duration.ofSeconds(3));
        // Exactly one login POST goes out, carrying the saved name and password, and the reply's
        // token and code are stored.
        assertEquals(1, requests("POST http://api.portal.example/api/login ").size());
        assertTrue(requests("api/login ").get(0).matches(".*loginName=13800000000.*") && requests("api/login ").get(0).contains("password=123456"));
        assertEquals("tok-123", SPUtils.get(Contact.TOKEN, ""));
        assertEquals("302", SPUtils.get(Contact.IS_LOGIN_CODE, ""));

        // same version: no new login
        serverVersion("3.0.1");
        AppRun.launch().run(Duration.ofSeconds(3));
        // With equal versions the login count stays at 1.
        assertEquals(1, requests("api/login ").size());

        // no local version (0): logs in again even though the server's is not newer
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "";
        // The server still answers 3.0.1 here, so only the empty local version name causes the
        // second login.
        AppRun.launch().run(Duration.ofSeconds(3));
        assertEquals(2, requests("api/login ").size());
    }

    @Test
    public void aLoggedInUserSeesTheLaunchAdThenTheTabs() throws Exception {
        // A logged-in flag plus a banner reply with one ad of linkType 2 and linkValue p-9.
        SPUtils.put(Contact.ISLOGIN, true);
        answer("http://api.portal.example/api/base/banner/siteBannerList", json(
                "{'state':'success','data':{'imageList':[{'id':5,'imgUrl':'ad.png','linkType':2,'linkValue':'p-9'}]}}"));
        AppRun app = AppRun.launch().run(Duration.ofSeconds(3));
        Activity welcome = app.activity();
        assertEquals(GWelcomeActivity.class, welcome.getClass());
        // The launch ad is requested with type 36, and the countdown bar shows.
        assertTrue(requests("api/base/banner/siteBannerList?").get(0).contains("type=36"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_countdown).getVisibility());

        // tapping the ad opens its target (a product) and tells the server
        welcome.findViewById(R.id.iv_welcome).performClick();
        Intent product = started(welcome);
        assertEquals(GProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // linkValue becomes the product's pId extra.
        assertEquals("p-9", product.getStringExtra("pId"));
        idle(500);
        // After a short wait, the click is reported with the banner's id, 5.
        assertTrue(requests("api/base/banner/bannerClick?").get(0).contains("bannerId=5"));

        // the countdown ends on the tabs
        app.run(Duration.ofSeconds(6));
        // Six more seconds finish the countdown on the tab screen.
        assertEquals(BTabActivity.class, app.activity().getClass());
    }

    @Test
    public void aStoreAccountIsRefusedAtTheStart() throws Exception {
        SPUtils.put(Contact.ISLOGIN, true);
        SPUtils.put(Contact.TYPE, "3");
        // Launched without a run; idle(4000) advances the clock instead.
        AppRun app = AppRun.launch();
        idle(4000);
        assertEquals("您是门店账号，请下载畅游宝-门店客户端。", ShadowToast.getTextOfLatestToast());
        // The login flag is reset to false, and the tab screen is not started; next may be null.
        assertFalse((Boolean) SPUtils.get(Contact.ISLOGIN, false));
        Intent next = started(app.activity());
        assertFalse(next != null && BTabActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
