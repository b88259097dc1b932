/*
 * Tests the pay screen for order o1. It covers choosing a pay method, the purchase agreement
 * checkbox and link, and the messages shown on failure. PAY is the fragment used to count
 * submitPay requests, so a test can prove that a refused tap sent nothing. The order number sent
 * with the pay request comes from the loaded order.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pay an order: pay method, purchase agreement, the pay request and what the user is told. */
public class BOrderPayActivityTest extends AppTest {
    private static final String PAY = "valueAdded/submitPay?";

    private AppRun openPay() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("orderId", "o1");
        return open(BOrderPayActivity.class, extras);
    }

    @Test
    public void paysWithAlipayWhichEndsUnpaid() throws Exception {
        // The stubbed pay answer carries a body string that is handed to the pay SDK. With no
        // wallet app present, the attempt ends in failure.
        answer("http://api.portal.example/api/base/valueAdded/submitPay",
                "{\"state\":\"success\",\"data\":{\"body\":\"app_id=2021000000000000&biz_content=%7B%7D&sign=s1\"}}");
        AppRun app = openPay();
        click(app, R.id.rl_pay_zfb);
        click(app, R.id.btn_paynow);
        // the SDK answers on its own thread, with no wallet app after a while
        for (int i = 0; i < 60 && !"支付失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            // The loop polls up to 60 one-second runs and stops early once the failure toast
            // appears.
            app.run(Duration.ofSeconds(1));
        }
        String sent = requests(PAY).get(0);
        // The pay method picked above is sent as payType=1. The order number is the loaded order's
        // pay number.
        assertTrue(sent, has(sent, "orderNo=P001") && has(sent, "payType=1"));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
    }

    @Test
    public void theAgreementMustBeAccepted() throws Exception {
        AppRun app = openPay();
        // The agreement starts accepted. The first tap unchecks it, which blocks paying, and the
        // second tap checks it again.
        click(app, R.id.iv_protocol);
        click(app, R.id.btn_paynow);
        assertEquals("请阅读并同意《超旅通产品购买协议》", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests(PAY).size());

        click(app, R.id.iv_protocol);
        click(app, R.id.btn_paynow);
        assertEquals(1, requests(PAY).size());
    }

    @Test
    public void theAgreementOpensInTheWebView() throws Exception {
        AppRun app = openPay();
        click(app, R.id.tv_buy_agreement);
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        // The agreement link opens the web view with its address in the url extra.
        assertEquals("http://portal.example/mobile/mobile/serveragreementapp", app.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void aFailedLoadOrPayShowsTheServersMessage() throws Exception {
        answer("http://api.portal.example/api/base/valueAdded/view", "{\"state\":\"fail\",\"msg\":\"工单不存在\"}");
        AppRun app = openPay();
        // A failed view shows the server's msg.
        assertEquals("工单不存在", ShadowToast.getTextOfLatestToast());
        click(app, R.id.btn_paynow);
        // With no order loaded, paying is refused locally and no pay request is sent.
        assertEquals("订单编号有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests(PAY).size());
    }
}
