/*
 * Opens X5WebViewActivity with a title and url in its extras, then checks the loaded url, the
 * title bar and the share button. It then drives the JavaScript interface registered as onCall the
 * way page script would: reading the token, asking to call a number, and downloading a file. One
 * test reaches the screen from the home menu's help-centre entry instead; there the share button
 * shows, and sharing to WeChat builds a web media item. openPage fills the app, page and bridge
 * fields that fromScript and the tests rely on.
 */
package com.brarenex.clt.supplier.ui.activity;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.fragment.b.BHomeFragment;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.javascript.AndroidToJavascript;
import com.brarenex.clt.supplier.widget.X5WebView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The H5 page: title and url from its starter, the share of the help centre, and the page's JavaScript bridge "onCall". */
public class X5WebViewActivityTest extends AppTest {

    /**
     * Set by openPage, or for app and page by the menu test. fromScript needs app and bridge to be
     * set before it is called.
     */
    private AppRun app;
    private Activity page;
    private AndroidToJavascript bridge;

    private void openPage() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "帮助中心");
        extras.putString("url", "http://portal.example/mobile/help");
        app = open(X5WebViewActivity.class, extras);
        page = app.activity();
        // getView returns the platform WebView here, and its shadow records the last loaded url
        // and every JavaScript interface added to it.
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.web_filechooser)).getView();
        assertEquals("http://portal.example/mobile/help", shadowOf(web).getLastLoadedUrl());
        // The shadow returns what was registered under the name onCall, and the cast ties the
        // bridge to AndroidToJavascript.
        bridge = (AndroidToJavascript) shadowOf(web).getJavascriptInterface("onCall");
    }

    /** As the page's script calls the bridge: on a thread of its own. */
    private void fromScript(Runnable call) throws Exception {
        // A separate thread, joined before going on, stands in for the WebView calling the
        // interface off the main thread. app.run then gives anything the bridge posted to the UI
        // one second to run before the asserts.
        Thread script = new Thread(call);
        script.start();
        script.join();
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void thePageIsShownAndItsScriptGetsTheTokenAndCalls() throws Exception {
        openPage();
        assertEquals("帮助中心", text(page, R.id.tv_base_title));
        assertEquals(View.GONE, page.findViewById(R.id.tvShare).getVisibility());
        // The tok- prefix shows a stored token came back rather than the empty default of the
        // SPUtils lookup. The next line ties it to Contact.TOKEN.
        assertTrue(bridge.jsGetToken().startsWith("tok-"));
        assertEquals(SPUtils.get(Contact.TOKEN, ""), bridge.jsGetToken());
        // callPhoneAction must first show a dialog holding the number; the call intent is started
        // only after the tap on 呼叫.
        fromScript(() -> bridge.callPhoneAction("13911112222"));
        assertNotNull(find(dialog().getWindow().getDecorView(), "13911112222"));
        tapDialog("呼叫");
        Intent call = started(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());

        // a link to another site opens in the browser, away from the bridge; the page's own site stays in it
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.web_filechooser)).getView();
        // true means the client handled the other site itself, by starting a view intent for it.
        // false for a path on the portal host lets the WebView load it in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page"));
        assertEquals("http://other.example/page", started(page).getDataString());
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/mobile/faq"));
    }

    @Test
    public void theHelpCentreOfTheHomeMenuSharesItsPage() throws Exception {
        // The menu reply holds one group with one help-centre entry of linkType 1023, so row 0 of
        // group row 0 is that entry.
        answer("http://api.portal.example/api/base/appMenu/getMenu", json("{'state':'success','data':[{'groupName':'常用',"
                + "'menuList':[{'title':'帮助中心','linkType':1023}]}]}"));
        app = logIn();
        // Lets the menu reply reach the home fragment before its rows are read.
        idle(1000);
        View home = page(app.activity(), BHomeFragment.class);
        RecyclerView menu = row((RecyclerView) home.findViewById(R.id.rvMenuGroup), 0).findViewById(R.id.rvMenuChild);
        tap(app, row(menu, 0).findViewById(R.id.itemChild));
        page = app.activity();
        assertEquals("帮助中心", text(page, R.id.tv_base_title));
        // Opened from the menu, the share button is visible; opened with plain extras, as in
        // openPage, it stays gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvShare).getVisibility());
        click(app, R.id.tvShare);
        // Item 3 of the share list is WeChat (微信).
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(3); // 微信
        app.run(Duration.ofSeconds(1));
        // The share action's media is read by reflection; its string holds the url and title that
        // were handed to the share.
        Object helper = ReflectionHelpers.getField(page, "shareHelper");
        Object shared = ReflectionHelpers.getField(ReflectionHelpers.getField(helper, "shareAction"), "media");
        assertEquals("UMWeb[http://app.example/mobile/help, 帮助中心]", shared.toString());
        // no share app is installed here
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScriptDownloadsAnAttachment() throws Exception {
        // Empties the attachment folder so the saved file and its length come from this download
        // alone.
        FileUtil.deleteAllFile(Contact.CLT_ATTACH_PATH);
        // The served body "%PDF-1.4 price list" is 19 ASCII characters: 8 for %PDF-1.4, then a
        // space, price, a space and list.
        answer("http://portal.example/files/price.pdf", "%PDF-1.4 price list");
        openPage();
        fromScript(() -> bridge.downLoadFile("http://portal.example/files/price.pdf", "报价单.pdf"));
        // Two more seconds for the download to finish and its toast to appear.
        app.run(Duration.ofSeconds(2));
        assertEquals("下载成功，可在附件管理中查看", ShadowToast.getTextOfLatestToast());
        File saved = new File(Contact.CLT_ATTACH_PATH, "报价单.pdf");
        assertTrue(saved.exists());
        // 19 bytes, the full size of the served body, so the whole response was written.
        assertEquals(19, saved.length());
    }
}
