/*
 * Tests the saved-invoice-info screen (menu 1026). When info is saved, the add button is hidden
 * and the fields are shown. Editing opens BInvoiceEditActivity in modify mode, prefilled, and its
 * save sends every field. When the info answer has null data, the details block is hidden and add
 * opens the form with type "add".
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import org.junit.Test;

/** Menu 1026: the saved invoice info, edited in the form; with none saved, add it. */
public class BInvoiceManageActivityTest extends AppTest {

    @Test
    public void showsTheSavedInfoAndEditsIt() throws Exception {
        AppRun app = open(BInvoiceManageActivity.class, null);
        View screen = app.activity().getWindow().getDecorView();
        // The add button is hidden whenever saved info exists.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add).getVisibility());
        assertEquals("企业", text(screen, R.id.tv_type));
        assertEquals("91110000MA00000000", text(screen, R.id.tv_code));
        assertEquals("fp@portal.example", text(screen, R.id.tv_email));

        click(app, R.id.tv_editor);
        assertEquals(BInvoiceEditActivity.class, app.activity().getClass());
        View form = app.activity().getWindow().getDecorView();
        assertEquals("修改发票信息", text(form, R.id.tv_content_title));
        // The form is prefilled with the saved bank name.
        assertEquals("招商银行", text(form, R.id.et_bankName));
        type(form, R.id.etPhone, "13900000000");
        click(app, R.id.tv_save);
        String sent = requests("invoiceManage/doInvoiceAddress?").get(0);
        // Besides the edited phone, the request still carries the title and bank name that were
        // left untouched.
        assertTrue(sent, has(sent, "phone=13900000000") && sent.contains("title=") && sent.contains("bankName="));
    }

    @Test
    public void withNothingSavedItOffersToAdd() throws Exception {
        // A success answer whose data is null counts as no saved info.
        answer("http://api.portal.example/api/base/invoiceManage/invoiceAddressInfo", "{\"state\":\"success\",\"data\":null}");
        AppRun app = open(BInvoiceManageActivity.class, null);
        assertEquals(View.GONE, app.activity().findViewById(R.id.ll_invoice_details).getVisibility());
        click(app, R.id.tv_add);
        assertEquals(BInvoiceEditActivity.class, app.activity().getClass());
        assertEquals("add", app.activity().getIntent().getStringExtra("type"));
        // In add mode the save button reads 保存发票信息.
        assertEquals("保存发票信息", text(app.activity().getWindow().getDecorView(), R.id.tv_save));
    }
}
