/*
 * Tests the order details screen for order o1. openDetails() passes the orderId extra.
 * order(status, invoiceStatus) builds a view answer, so a test can set the order state. Tests that
 * don't stub VIEW see a pending, unpaid order. The tests cover paying, changing an item's start
 * date through a calendar result, deleting, requesting an invoice, and hiding the actions of an
 * invoiced order.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.g.GSearchProductCalendarActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Order details (opened from the order lists): start date of an item, delete, pay, invoice. */
public class BOrderDetailsActivityTest extends AppTest {
    /**
     * The view endpoint, stubbed by the tests that need a given status.
     */
    private static final String VIEW = "http://api.portal.example/api/base/valueAdded/view";

    private AppRun openDetails() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("orderId", "o1");
        return open(BOrderDetailsActivity.class, extras);
    }

    /**
     * Builds a success view answer with payType fixed at 2 and an empty orderItemList. For
     * example, order(1, 0) gives "status":1 and "invoiceStatus":0.
     */
    private static String order(int status, int invoiceStatus) {
        return "{\"state\":\"success\",\"data\":{\"id\":\"o1\",\"code\":\"GD001\",\"payNo\":\"P001\",\"spName\":\"首页Banner\","
                + "\"spNum\":\"2\",\"payType\":2,\"status\":" + status + ",\"invoiceStatus\":" + invoiceStatus
                + ",\"totalMoney\":\"300\"},\"orderItemList\":[]}";
    }

    @Test
    public void showsAPendingOrderAndPaysIt() throws Exception {
        AppRun app = openDetails();
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("GD001", text(screen, R.id.tv_ordercode));
        // A pending order shows the unpaid label and hides the invoice button. spNum 2 is shown as
        // x2.
        assertEquals("未支付", text(screen, R.id.tv_payment));
        assertEquals("待付款", text(screen, R.id.tv_pay_status));
        assertEquals("x2", text(screen, R.id.tv_number));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_need_invoice).getVisibility());

        // Pay now opens BOrderPayActivity with the same orderId.
        click(app, R.id.tv_pay_now);
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
        assertEquals("o1", app.activity().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void changesTheStartDateOfAnItem() throws Exception {
        AppRun app = openDetails();
        Activity details = app.activity();
        LinearLayout items = details.findViewById(R.id.ll_item);
        assertEquals(1, items.getChildCount());
        // The single item row shows its service period.
        assertTrue(text(items.getChildAt(0)).contains("服务期：3周"));

        items.getChildAt(0).performClick();
        app.run(Duration.ofMillis(500));
        assertEquals(GSearchProductCalendarActivity.class, app.activity().getClass());
        // The calendar result is delivered by hand. selectDate is the new date, and selectPosition
        // 0 picks the item row to update.
        Intent picked = new Intent().putExtra("selectDate", "2024-06-03").putExtra("selectPosition", 0);
        shadowOf(details).receiveResult(app.activity().getIntent(), Activity.RESULT_OK, picked);
        assertTrue(text(items.getChildAt(0)).contains("生效日期：2024-06-03"));
        // The change request goes out after the row updates, so the clock runs two seconds before
        // it is read.
        app.run(Duration.ofSeconds(2));

        String sent = requests("valueAdded/order/modifyBeginDate?").get(0);
        // The request carries the item id i1 together with the order id and the picked date.
        assertTrue(sent, sent.startsWith("POST") && has(sent, "orderId=o1") && has(sent, "orderItemId=i1")
                && has(sent, "beginDate=2024-06-03"));
        assertEquals("修改成功。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesTheOrderAndCloses() throws Exception {
        AppRun app = openDetails();
        click(app, R.id.tv_delete_order);
        // Delete asks for confirmation first. The positive button sends POST del, shows a toast,
        // then closes the screen after a delay.
        assertEquals("确定要删除该工单？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("POST http://api.portal.example/api/base/valueAdded/del?orderId=o1").size());
        assertEquals("删除工单成功。", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void anEffectiveOrderWithoutInvoiceAsksForOne() throws Exception {
        // With status 1 and invoiceStatus 0, the pay and delete buttons are hidden and the invoice
        // button is shown.
        answer(VIEW, order(1, 0));
        AppRun app = openDetails();
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("微信", text(screen, R.id.tv_payment));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_pay_now).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_delete_order).getVisibility());

        Activity details = app.activity();
        click(app, R.id.tv_need_invoice);
        Activity form = app.activity();
        assertEquals(BInvoiceEditActivity.class, form.getClass());
        assertEquals("o1", form.getIntent().getStringExtra("orderId"));
        // back from the invoice form the order is loaded again
        shadowOf(details).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
        app.run(Duration.ofSeconds(1));
        // The view has been requested twice: once on open and once after the form's result.
        assertEquals(2, requests("valueAdded/view?orderId=o1").size());
    }

    @Test
    public void anInvoicedOrderHasNoActions() throws Exception {
        // invoiceStatus 1 hides the whole bottom bar.
        answer(VIEW, order(1, 1));
        AppRun app = openDetails();
        assertEquals(View.GONE, app.activity().findViewById(R.id.ll_bottom).getVisibility());
    }
}
