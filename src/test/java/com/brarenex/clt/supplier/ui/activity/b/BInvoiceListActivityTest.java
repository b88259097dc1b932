/*
 * Tests the issued-invoice list (menu 1025). Only the first, issued row shows a preview button.
 * Preview downloads the PDF under the app's external files folder, then opens
 * GOpenAttachmentActivity with the local path and the URL. A second run of the screen finds that
 * file and does not fetch the PDF again.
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
import com.brarenex.clt.supplier.ui.activity.g.GOpenAttachmentActivity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;

/** Menu 1025: issued invoices; the PDF of an issued one is downloaded once, then opened. */
public class BInvoiceListActivityTest extends AppTest {
    private static final String PDF = "http://img.demo-service.example/e/inv9.pdf";

    @Test
    public void downloadsAndOpensAnIssuedInvoice() throws Exception {
        AppRun app = open(BInvoiceListActivity.class, null);
        Activity list = app.activity();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("已开票", text(row(rows, 0, 0), R.id.tv_status));
        assertEquals("¥ 9800.5", text(row(rows, 0, 0), R.id.tv_total));
        // The second row's preview button is hidden.
        assertEquals(View.GONE, row(rows, 1, R.id.tvPreview).getVisibility());

        // The cached file is deleted first, so the first tap must download it rather than reuse a
        // file left by an earlier run.
        new File(list.getExternalFilesDir(null), "发票/inv9.pdf").delete();
        row(rows, 0, R.id.tvPreview).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("GET " + PDF).size());
        assertEquals(GOpenAttachmentActivity.class, app.activity().getClass());
        String path = app.activity().getIntent().getStringExtra("filePath");
        // The path ends in the invoice folder and the file is non-empty, so the download really
        // wrote data.
        assertTrue(path, path.endsWith("发票/inv9.pdf") && new File(path).length() > 0);
        assertEquals(PDF, app.activity().getIntent().getStringExtra("fileUrl"));

        // This is a fresh start of the list from the same intent. The file downloaded above still
        // exists, so the GET count stays at 1.
        AppRun again = AppRun.start(list.getIntent()).run(Duration.ofSeconds(2));
        row((RecyclerView) again.activity().findViewById(R.id.recyclerview), 0, R.id.tvPreview).performClick();
        again.run(Duration.ofSeconds(1));
        assertEquals(GOpenAttachmentActivity.class, again.activity().getClass());
        assertEquals(1, requests("GET " + PDF).size());
    }
}
