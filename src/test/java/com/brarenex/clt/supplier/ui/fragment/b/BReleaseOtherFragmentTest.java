/*
 * Covers publishing an 'other' product from the release tab; before each test the user logs in,
 * switches to the release tab and chooses the 'other' type. Tests fill the form, then release
 * presses the tab's shared publish button and lets two seconds pass for the upload. The poster and
 * attachments come back as picker results, and the body of the addOther request is checked for
 * field order and file parts.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publish an 'other' product: title, description, poster, attachments (release tab, page 1). */
public class BReleaseOtherFragmentTest extends AppTest {
    private AppRun app;
    private Activity tab;
    private View form;

    @Before
    public void openOtherPage() throws Exception {
        app = logIn();
        click(app, R.id.ll_release);
        tab = app.activity();
        // Choosing the type swaps the page, so a second passes before the form fragment is looked
        // up.
        page(tab, BReleaseTabFragment.class).findViewById(R.id.llProductOther).performClick();
        app.run(Duration.ofSeconds(1));
        form = page(tab, BReleaseOtherFragment.class);
    }

    private void release() throws Exception {
        page(tab, BReleaseTabFragment.class).findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(2));
    }

    private void attach(File f) throws Exception {
        form.findViewById(R.id.btnAttachment).performClick();
        pickFile(tab, f);
    }

    private void pickPoster() throws Exception {
        form.findViewById(R.id.ivPosters).performClick();
        // The poster picker is limited to a single picture.
        assertEquals(1, shadowOf(tab).peekNextStartedActivityForResult().intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        pickPhotos(tab, file(answers.getRoot(), "poster.jpg").getPath());
        idle(300);
    }

    @Test
    public void publishOtherProduct() throws Exception {
        type(form, R.id.etTitle, "签证 代办");
        type(form, R.id.etMsg, "日本单次签证");
        pickPoster();
        attach(file(answers.getRoot(), "notes.txt"));
        release();

        List<String> sent = requests("/api/product/product/addOther");
        assertEquals(1, sent.size());
        // The title's space is stripped, and files go as parts labelled with their own names and
        // sizes, four bytes each here.
        assertTrue(sent.get(0), sent.get(0).contains("title=签证代办&detail=日本单次签证&image=<file poster.jpg, 4 bytes>&attachment=<file notes.txt, 4 bytes>"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After success the title is cleared and the attachment list is emptied.
        assertEquals("", text(form, R.id.etTitle));
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.attachmentLayout)).getChildCount());
    }

    @Test
    public void releaseNeedsTitleTextAndPosterAndTakesPdfOrTxtOnly() throws Exception {
        // A title of spaces only counts as empty.
        type(form, R.id.etTitle, "   ");
        type(form, R.id.etMsg, "日本单次签证");
        release();
        assertEquals("标题内容不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etTitle, "签证");
        idle(1000);
        release();
        assertEquals("请选择海报图", ShadowToast.getTextOfLatestToast());

        // A .doc file is refused with a toast, while pdf and txt files are each added as a row.
        attach(file(answers.getRoot(), "notes.doc"));
        assertEquals("其他附件只支持pdf或txt格式", ShadowToast.getTextOfLatestToast());
        attach(file(answers.getRoot(), "a.pdf"));
        attach(file(answers.getRoot(), "b.txt"));
        ViewGroup list = form.findViewById(R.id.attachmentLayout);
        assertEquals(2, list.getChildCount());
        // Deleting the first row and confirming leaves only b.txt.
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        tapDialog("确定");
        assertEquals(1, list.getChildCount());
        assertEquals(0, requests("/api/product/product/addOther").size());

        pickPoster();
        idle(1000);
        release();
        String body = requests("/api/product/product/addOther").get(0);
        // The deleted a.pdf is not sent; only the remaining txt attachment is.
        assertTrue(body, body.contains("attachment=<file b.txt") && !body.contains("a.pdf"));
    }
}
