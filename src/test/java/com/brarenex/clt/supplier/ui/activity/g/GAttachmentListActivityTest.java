/*
 * Checks the downloaded-attachment list against one real file. Setup empties the attachment
 * directory and writes a single small PDF into it, so the list opens with exactly that row. The
 * test taps the row to reach the preview, then long-presses the same list's row to delete it, and
 * checks that the file is gone from disk and the empty state shows.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.FileUtil;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;

/** Menu 1022: the downloaded attachments: open one, delete one. */
public class GAttachmentListActivityTest extends AppTest {

    private File pdf;

    @Before
    public void oneDownload() throws Exception {
        // Clearing the directory first keeps files from other tests from adding rows. mkdirs is
        // needed because the directory may not exist after the wipe.
        FileUtil.deleteAllFile(Contact.CLT_ATTACH_PATH);
        pdf = new File(Contact.CLT_ATTACH_PATH, "报价单.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes("UTF-8"));
    }

    @Test
    public void anAttachmentOpensInThePreviewAndCanBeDeleted() throws Exception {
        AppRun app = open(GAttachmentListActivity.class, null);
        Activity list = app.activity();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        View first = row(rows, 0);
        assertEquals("报价单.pdf", text(first, R.id.tv_filename));
        assertEquals(View.GONE, list.findViewById(R.id.ll_base_empty).getVisibility());

        // A click opens GOpenAttachmentActivity with the file's path, the default preview title
        // and no share button.
        first.findViewById(R.id.ll_parent).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(GOpenAttachmentActivity.class, app.activity().getClass());
        assertEquals(pdf.getPath(), app.activity().getIntent().getStringExtra("filePath"));
        assertEquals("附件预览", text(app.activity(), R.id.tv_base_title));
        assertEquals(View.GONE, app.activity().findViewById(R.id.tvShare).getVisibility());

        // A long click followed by confirmation removes both the file on disk and the adapter row,
        // which switches the list to its empty message.
        row(rows, 0).findViewById(R.id.ll_parent).performLongClick();
        tapDialog("确定");
        assertFalse(pdf.exists());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无附件下载记录~", text(list, R.id.tv_empty_msg));
    }
}
