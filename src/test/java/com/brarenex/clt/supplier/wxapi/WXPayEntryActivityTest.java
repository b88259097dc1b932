package com.brarenex.clt.supplier.wxapi;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.b.BOrderTabActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay result: polls the order's pay status, offers to go on waiting or stop, returns to the orders. */
public class WXPayEntryActivityTest extends AppTest {
    private static final String STATUS = "valueAdded/payStatus?orderId=o1";

    private AppRun openResult(int resultCode) throws Exception {
        SPUtils.put(Contact.SELECTED_ORDER_ID, "o1");
        Bundle extras = new Bundle();
        extras.putString("PayType", "ZFB");
        extras.putInt("PayResultCode", resultCode);
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                WXPayEntryActivity.class).putExtras(extras);
        return AppRun.start(intent).run(Duration.ofSeconds(1));
    }

    @Test
    public void anUnpaidOrderIsPolledThenTheUserStopsWaiting() throws Exception {
        logIn();
        AppRun app = openResult(1);
        assertEquals("支付中...", text(app.activity(), R.id.tv_content_title));
        assertEquals(1, requests(STATUS).size());

        app.run(Duration.ofSeconds(13));
        assertEquals(7, requests(STATUS).size());
        assertEquals("支付异常，请联系平台客服处理！！！", dialogMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(8, requests(STATUS).size());

        app.run(Duration.ofSeconds(13));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(BOrderTabActivity.class, app.activity().getClass());
    }

    @Test
    public void aPaidOrderSaysSo() throws Exception {
        answer("http://api.portal.example/api/base/valueAdded/payStatus", "{\"state\":\"success\",\"data\":{\"payType\":\"1\"}}");
        logIn();
        AppRun app = openResult(1);
        assertEquals("支付成功", text(app.activity(), R.id.tv_content_title));
        app.run(Duration.ofSeconds(3));
        assertEquals(1, requests(STATUS).size());

        app.activity().findViewById(R.id.ll_query_order).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(BOrderTabActivity.class, app.activity().getClass());
    }

    @Test
    public void aPayThatDidNotCompleteClosesTheScreen() throws Exception {
        logIn();
        AppRun app = openResult(0);
        assertTrue(app.activity().isFinishing());
        assertEquals(0, requests(STATUS).size());

        AppRun wechat = openResult(1);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        ((WXPayEntryActivity) wechat.activity()).onResp(cancelled);
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.activity().isFinishing());
    }
}
