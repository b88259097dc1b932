/*
 * Checks what the scan screen does with a code typed into its text field. A PC login URL opens a
 * confirm screen, which logs in with a GET to the code itself. Collect and nameCard URLs on the
 * mobile site become requests on the api host, and their result is shown in a dialog. Any other
 * text opens a result screen. The scanned helper opens the scan screen, types and confirms the
 * code, then idles. Activity results are delivered by hand with receiveResult to show when the
 * scan screen finishes.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoScanQRCodeResultActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginScanQRCodeActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Scan a QR code from Home: PC login confirm, collect a business, swap name cards, other codes. */
public class GScanQRCodeActivityTest extends AppTest {
    /**
     * This is a success reply whose msg is filled in by String.format. It is written with single
     * quotes and passed through json before use.
     */
    private static final String OK = "{'state':'success','msg':'%s'}";

    /** The scan screen with a code typed in and confirmed. */
    private Activity scanned(String code) throws Exception {
        Activity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GScanQRCodeActivity.class)).activity();
        type(a, R.id.et_qrcode, code);
        a.findViewById(R.id.tv_qrcode_confirm).performClick();
        // Idling 1.5 s lets the request and the dialog it opens finish before the caller checks
        // them.
        idle(1500);
        return a;
    }

    @Test
    public void aPcLoginCodeScannedFromHomeIsConfirmed() throws Exception {
        String code = "http://api.portal.example/qrcode/pcLogin-abc";
        // The PC login code is itself the URL that the confirm button calls.
        answer(code, json(String.format(OK, "")));
        AppRun app = logIn();
        click(app, R.id.iv_scan);
        Activity scan = app.activity();
        assertEquals(GScanQRCodeActivity.class, scan.getClass());
        type(scan, R.id.et_qrcode, code);
        click(app, R.id.tv_qrcode_confirm);
        Activity confirm = app.activity();
        assertEquals(UserLoginScanQRCodeActivity.class, confirm.getClass());
        // The confirm screen receives the whole code under the "login" extra.
        assertEquals(code, confirm.getIntent().getStringExtra("login"));
        click(app, R.id.btn_login);
        assertEquals(1, requests("GET " + code).size());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        // logged in: the scan screen closes too
        shadowOf(scan).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void collectSwapAndOtherCodes() throws Exception {
        answer("http://api.portal.example/api/qrcode/collect-88", json(String.format(OK, "收藏成功")));
        answer("http://api.portal.example/api/qrcode/nameCard-7", json(String.format(OK, "")));
        logIn();
        // A collect code on the mobile site's path is requested on the api host, and its msg,
        // 收藏成功, appears in the dialog.
        Activity scan = scanned("http://m.portal.example/mobile/qrcode/collect-88");
        assertEquals(1, requests("GET http://api.portal.example/api/qrcode/collect-88").size());
        assertEquals("收藏成功", text(dialog(), R.id.txt_msg));
        dialog().findViewById(R.id.btn_pos).performClick();
        // Confirming a successful collect closes the scan screen.
        assertTrue(scan.isFinishing());

        scanned("http://m.portal.example/mobile/qrcode/nameCard-7");
        assertEquals(1, requests("GET http://api.portal.example/api/qrcode/nameCard-7").size());
        // A swapped name card shows 交换完成 even though the reply's msg is empty.
        assertEquals("交换完成", text(dialog(), R.id.txt_msg));

        // Text that is not one of these URLs opens the result screen with the text unchanged.
        scan = scanned("WIFI:S:guest;;");
        Intent result = started(scan);
        assertEquals(GPhotoScanQRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("WIFI:S:guest;;", result.getStringExtra("result"));
        // its back button returns here to scan again
        AppRun shown = AppRun.start(result);
        click(shown, R.id.ll_back);
        shadowOf(scan).receiveResult(result, shadowOf(shown.activity()).getResultCode(), null);
        // Coming back with the result screen's back button leaves the scan screen open.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        // Both codes are refused, each with its own msg.
        answer("http://api.portal.example/api/qrcode/collect-88", json("{'state':'fail','msg':'不能收藏自己'}"));
        String pc = "http://api.portal.example/qrcode/pcLogin-old";
        answer(pc, json("{'state':'fail','msg':'二维码已失效','data':''}"));
        logIn();
        Activity scan = scanned("http://m.portal.example/mobile/qrcode/collect-88");
        assertEquals("不能收藏自己", text(dialog(), R.id.txt_msg));
        dialog().findViewById(R.id.btn_pos).performClick();
        // A refused collect leaves the scan screen open after its dialog is confirmed.
        assertFalse(scan.isFinishing());

        // The confirm screen is started directly with the expired code, not through a scan.
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), UserLoginScanQRCodeActivity.class).putExtra("login", pc);
        AppRun app = AppRun.start(confirm);
        click(app, R.id.btn_login);
        app.run(Duration.ofSeconds(1));
        assertEquals("二维码已失效", ShadowToast.getTextOfLatestToast());
        // A failed login shows the server's msg as a toast and leaves the confirm screen open.
        assertFalse(app.activity().isFinishing());
    }
}
