package com.brarenex.clt.supplier.ui.activity;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.javascript.AndroidToJavascript;
import com.brarenex.clt.supplier.widget.X5WebView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The H5 page: title and url from its starter, and the page's JavaScript bridge "onCall". */
public class X5WebViewActivityTest extends AppTest {

    private AppRun app;
    private Activity page;
    private AndroidToJavascript bridge;

    private void openHelp() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "帮助中心");
        extras.putString("url", "http://portal.example/mobile/help");
        extras.putBoolean("isShowShare", true);
        app = open(X5WebViewActivity.class, extras);
        page = app.activity();
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.web_filechooser)).getView();
        assertEquals("http://portal.example/mobile/help", shadowOf(web).getLastLoadedUrl());
        bridge = (AndroidToJavascript) shadowOf(web).getJavascriptInterface("onCall");
    }

    /** As the page's script calls the bridge: on a thread of its own. */
    private void fromScript(Runnable call) throws Exception {
        Thread script = new Thread(call);
        script.start();
        script.join();
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void thePageIsShownAndItsScriptGetsTheTokenAndCalls() throws Exception {
        openHelp();
        assertEquals("帮助中心", text(page, R.id.tv_base_title));
        assertTrue(bridge.jsGetToken().startsWith("tok-"));
        assertEquals(SPUtils.get(Contact.TOKEN, ""), bridge.jsGetToken());
        fromScript(() -> bridge.callPhoneAction("13911112222"));
        assertNotNull(find(dialog().getWindow().getDecorView(), "13911112222"));
        tapDialog("呼叫");
        Intent call = started(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());
    }

    @Test
    public void theScriptDownloadsAnAttachment() throws Exception {
        FileUtil.deleteAllFile(Contact.CLT_ATTACH_PATH);
        answer("http://portal.example/files/price.pdf", "%PDF-1.4 price list");
        openHelp();
        fromScript(() -> bridge.downLoadFile("http://portal.example/files/price.pdf", "报价单.pdf"));
        app.run(Duration.ofSeconds(2));
        assertEquals("下载成功，可在附件管理中查看", ShadowToast.getTextOfLatestToast());
        File saved = new File(Contact.CLT_ATTACH_PATH, "报价单.pdf");
        assertTrue(saved.exists());
        assertEquals(19, saved.length());
    }
}
