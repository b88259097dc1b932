/*
 * Tests the list of orders without an invoice (menu 1024). askForInvoiceOfFirstOrder() opens the
 * list, checks its single row and taps the request button. Where that tap leads depends on the
 * info answer. With saved info it opens BInvoiceValidationActivity for confirmation. With null
 * data it opens BInvoiceEditActivity, whose save also sends the apply request. An empty list shows
 * the empty view.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;

/** Menu 1024: orders without an invoice; confirm the saved invoice info and apply, or enter it first. */
public class BInvoiceNoGetOrderActivityTest extends AppTest {
    /**
     * The apply request for o2, the one order in the list.
     */
    private static final String APPLY = "invoiceManage/applyInvoice?orderId=o2";

    /**
     * The returned AppRun is left on whatever screen the request button opened, after running a
     * second.
     */
    private AppRun askForInvoiceOfFirstOrder() throws Exception {
        AppRun app = open(BInvoiceNoGetOrderActivity.class, null);
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("索取发票", text(row(rows, 0, 0), R.id.tv_pay));
        // The row has a request button and no delete button.
        assertEquals(View.GONE, row(rows, 0, R.id.tv_delete).getVisibility());
        row(rows, 0, R.id.tv_pay).performClick();
        app.run(Duration.ofSeconds(1));
        return app;
    }

    @Test
    public void confirmsTheSavedInfoAndApplies() throws Exception {
        AppRun app = askForInvoiceOfFirstOrder();
        // With saved info the tap opens the confirmation screen, which shows that info.
        assertEquals(BInvoiceValidationActivity.class, app.activity().getClass());
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("企业", text(screen, R.id.tv_type));
        assertEquals("测试旅游有限公司", text(screen, R.id.tv_title));
        assertEquals("6225000000000000", text(screen, R.id.tv_bankCode));

        // Confirming sends exactly one apply request and shows the success dialog. Its positive
        // button closes the confirmation screen.
        click(app, R.id.tv_save);
        assertEquals(1, requests(APPLY).size());
        assertEquals("电子发票申请成功，请在发票列表查看。", dialogMessage());
        Activity validation = app.activity();
        tapDialog(app, R.id.btn_pos);
        assertTrue(validation.isFinishing());
    }

    @Test
    public void withoutSavedInfoItIsEnteredThenApplied() throws Exception {
        answer("http://api.portal.example/api/base/invoiceManage/invoiceAddressInfo", "{\"state\":\"success\",\"data\":null}");
        AppRun app = askForInvoiceOfFirstOrder();
        assertEquals(BInvoiceEditActivity.class, app.activity().getClass());
        View screen = app.activity().getWindow().getDecorView();
        // Without saved info the form's button reads 保存并索取发票, since it saves and applies in one
        // step.
        assertEquals("保存并索取发票", text(screen, R.id.tv_save));

        click(app, R.id.ll_personal);
        // The personal kind hides the title block.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_title_msg).getVisibility());
        type(screen, R.id.etPhone, "13900000000");
        click(app, R.id.tv_save);
        String saved = requests("invoiceManage/doInvoiceAddress?").get(0);
        assertTrue(saved, saved.startsWith("POST") && has(saved, "type=1") && has(saved, "phone=13900000000")
                && !saved.contains("title=") && !saved.contains("email="));
        assertEquals(1, requests(APPLY).size());
        assertEquals("电子发票申请成功，请在发票列表查看。", dialogMessage());
    }

    @Test
    public void noOrdersSaysSo() throws Exception {
        // A success answer with an empty list and lastPage true shows the empty view and its
        // message.
        answer("http://api.portal.example/api/base/valueAdded/noInvoiceOrderList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"list\":[]}}");
        AppRun app = open(BInvoiceNoGetOrderActivity.class, null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无索取发票信息~", text(app.activity().getWindow().getDecorView(), R.id.tv_empty_msg));
    }
}
