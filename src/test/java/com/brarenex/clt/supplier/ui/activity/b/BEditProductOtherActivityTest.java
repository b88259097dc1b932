/*
 * Robolectric tests of the screen that edits an existing "other" product. Setup stubs the product
 * view answer with a title, a detail, one picture and two attachments, then opens the activity for
 * product 402. Each test drives the form through clicks and typing, then calls save(), which taps
 * release and returns the newest updateOther request. The assertions check the request body, the
 * latest toast, and whether the screen closes afterwards.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edit an 'other' product (from product management: BEditProductOtherActivity with pId). */
public class BEditProductOtherActivityTest extends AppTest {
    private AppRun app;
    private Activity edit;

    @Before
    public void openProduct402() throws Exception {
        // The stub is set before open() because the view request goes out as the activity starts.
        // Its attachment ids 8 and 9 are the ones the edit test deletes from.
        answer("http://api.portal.example/api/product/product/view", json("{'state':'success','data':{"
                + "'product':{'title':'签证代办','detail':'日本单次'},'pic':{'id':1,'thumbImgUrl':'p/2s.jpg'},"
                + "'attachmentList':[{'id':8,'fileName':'须知.txt','fileUrl':'f/a.txt'},{'id':9,'fileName':'表格.pdf','fileUrl':'f/b.pdf'}]}}"));
        Bundle extras = new Bundle();
        extras.putLong("pId", 402L);
        app = open(BEditProductOtherActivity.class, extras);
        edit = app.activity();
    }

    /**
     * Returns the last updateOther request, or "" when none was sent, so a validation refusal can
     * be asserted as an empty string.
     */
    private String save() throws Exception {
        edit.findViewById(R.id.tvRelease).performClick();
        app.run(Duration.ofMillis(500));
        List<String> sent = requests("/api/product/product/updateOther");
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    @Test
    public void editOtherProduct() throws Exception {
        assertEquals(1, requests("/api/product/product/view?productId=402").size());
        assertEquals("签证代办", text(edit, R.id.etTitle));
        ViewGroup files = edit.findViewById(R.id.attachmentLayout);
        assertEquals(2, files.getChildCount());
        // The typed title holds a space, and the body asserted below expects the title without it.
        type(edit.getWindow().getDecorView(), R.id.etTitle, "签证 加急");
        // Removing the first row (attachment id 8) after confirming the dialog, then picking
        // notes.txt, leaves the row count at 2.
        files.getChildAt(0).findViewById(R.id.iv_share_attachment).performClick();
        tapDialog("确定");
        edit.findViewById(R.id.btnAttachment).performClick();
        pickFile(edit, file(answers.getRoot(), "notes.txt"));
        assertEquals(2, files.getChildCount());

        String body = save();
        // deleteAttachmentsIds=8 comes from the removed row, and the picked file is sent as a
        // 4-byte part. No image field is sent because the poster was left alone.
        assertTrue(body, body.contains("id=402&title=签证加急&detail=日本单次&deleteAttachmentsIds=8&attachment=<file notes.txt, 4 bytes>"));
        assertFalse(body, body.contains("image="));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The screen closes after a delay, so the clock runs a second before isFinishing is
        // checked.
        app.run(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aNewPosterIsSentTheTitleIsRequiredAndTheServersRefusalShown() throws Exception {
        // A title of only a space counts as empty. No request is sent and the title-required toast
        // is shown.
        type(edit.getWindow().getDecorView(), R.id.etTitle, " ");
        assertEquals("", save());
        assertEquals("标题内容不能为空", ShadowToast.getTextOfLatestToast());

        type(edit.getWindow().getDecorView(), R.id.etTitle, "签证");
        edit.findViewById(R.id.ivPosters).performClick();
        pickPhotos(edit, file(answers.getRoot(), "poster.jpg").getPath());
        // The fail answer is stubbed only after validation passes. The new poster is still sent as
        // image, and the server's msg becomes the toast.
        answer("http://api.portal.example/api/product/product/updateOther", json("{'state':'fail','msg':'产品审核中'}"));
        assertTrue(save().contains("image=<file poster.jpg, 4 bytes>"));
        assertEquals("产品审核中", ShadowToast.getTextOfLatestToast());
    }
}
