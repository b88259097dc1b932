/*
 * Checks the attachment preview in two setups. With title, isShowShare and fileUrl extras over a
 * real file, it shows the given title and a share button whose dialog lists two targets. With only
 * a path to a file that was never written, it falls back to the default title and the preview view
 * reports that the file does not exist.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A file preview with share, as the invoice list opens it. */
public class GOpenAttachmentActivityTest extends AppTest {

    @Test
    public void theFileIsShownAndItsLinkShared() throws Exception {
        File invoice = new File(Contact.SAVE_SD_PATH + "发票/", "inv-1.pdf");
        invoice.getParentFile().mkdirs();
        // Writing 2048 bytes creates the file under the invoice folder, so the preview has an
        // existing file to load.
        Files.write(invoice.toPath(), new byte[2048]);
        Bundle extras = new Bundle();
        extras.putString("title", "发票预览");
        extras.putBoolean("isShowShare", true);
        extras.putString("fileUrl", "http://portal.example/invoice/inv-1.pdf");
        extras.putString("filePath", invoice.getPath());
        AppRun app = open(GOpenAttachmentActivity.class, extras);
        Activity screen = app.activity();
        assertEquals("发票预览", text(screen, R.id.tv_base_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvShare).getVisibility());

        // Share opens an item dialog whose two entries are QQ and 微信.
        click(app, R.id.tvShare);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("QQ", "微信"), Arrays.asList(shadowOf(board).getItems()));
    }

    @Test
    public void aMissingFileIsSaidSo() throws Exception {
        Bundle extras = new Bundle();
        // No title or share extra is passed, so the defaults apply: the 附件预览 title, and a 文件不存在
        // message inside the preview view because the file was never written.
        extras.putString("filePath", Contact.CLT_ATTACH_PATH + "gone.doc");
        AppRun app = open(GOpenAttachmentActivity.class, extras);
        assertEquals("附件预览", text(app.activity(), R.id.tv_base_title));
        assertNotNull(find(app.activity().findViewById(R.id.superFileView), "文件不存在"));
    }
}
