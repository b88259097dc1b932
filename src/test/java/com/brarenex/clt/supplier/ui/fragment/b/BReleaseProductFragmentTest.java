/*
 * Covers publishing a tour product from the release tab's first page; before each test the label
 * selection is cleared, the user logs in and the release tab is opened. fillRequired walks through
 * the board picker, the title and description editors, the price, an optional departure city and
 * the cover upload. release presses the shared publish button and waits two seconds, and sent
 * returns the single add request. Tests check the fields and files sent, optional extras such as
 * dates and attachments, and the refusal message for each missing or bad field.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publish a tour product on the release tab (BTabActivity tab 2, page 0). */
public class BReleaseProductFragmentTest extends AppTest {
    private AppRun app;
    private Activity tab;
    private View form;

    @Before
    public void openReleaseTab() throws Exception {
        // Cleared before logging in, so a label choice from an earlier test in the same process is
        // not carried over.
        ScreeningReleaseStage.getInstance().clearLables();
        app = logIn();
        click(app, R.id.ll_release);
        tab = app.activity();
        form = page(tab, BReleaseProductFragment.class);
    }

    private void release() throws Exception {
        page(tab, BReleaseTabFragment.class).findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(2));
    }

    /** Fills the required fields as the user does: board, title, description, price, departure, cover. */
    private void fillRequired(boolean setout) throws Exception {
        form.findViewById(R.id.btn_plate).performClick();
        // The board picker opens as a new activity; its first row is chosen and confirmed, then
        // back returns to the tab.
        Activity plate = next(tab).activity();
        row(plate.findViewById(R.id.recyclerView), 0).findViewById(R.id.itemLayout).performClick();
        plate.findViewById(R.id.tvConfirm).performClick();
        back(plate, tab);
        assertEquals("周边游", text(form, R.id.btn_plate));

        editText(tab, form, R.id.btn_title, "北京 三日游");
        editText(tab, form, R.id.btn_describe, "长城故宫");
        assertEquals("北京 三日游", text(form, R.id.btn_title));
        // Price input keeps two decimals: 1999.999 is cut to 1999.99, not rounded up to 2000.00.
        type(form, R.id.et_price, "1999.999");
        assertEquals("1999.99", text(form, R.id.et_price));

        if (setout) {
            form.findViewById(R.id.btn_setout).performClick();
            idle(1000);
            // The city list is given a second to load before 北京市 is tapped.
            tapRow(dialog().getWindow().getDecorView(), "北京市", R.id.rl_parent);
            dialog().findViewById(R.id.tv_confirm).performClick();
            assertEquals("北京市", text(form, R.id.btn_setout));
        }

        form.findViewById(R.id.iv_upload_img).performClick();
        tapDialog("从相册选取");
        assertEquals(Intent.ACTION_PICK, shadowOf(tab).peekNextStartedActivityForResult().intent.getAction());
        pickFile(tab, file(answers.getRoot(), "cover.jpg"));
    }

    private String sent() {
        List<String> sent = requests("/api/product/product/add");
        // Exactly one add request is expected wherever sent is used.
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void publishTourProduct() throws Exception {
        ViewFlipper tips = form.findViewById(R.id.filpper);
        // Four tips rotate, and the first states the product quota.
        assertEquals(4, tips.getChildCount());
        assertEquals("您可以发布的普通产品数量为：10个，已发布2个；", text(tips.getChildAt(0), R.id.tv_prompt));

        fillRequired(true);
        release();
        String body = sent();
        assertHas(body, "isSeckill=0", "boardParentId=1", "boardParentName=周边游",
                "city=[{\"name\":\"北京市\",\"value\":\"110100\"}]", "title=北京三日游", "detail=长城故宫",
                "startPrice=1999.99", "image=<file cover.jpg, 4 bytes>");
        // With no date or gallery, the body carries no productDate or atlas field.
        assertTrue(body, !body.contains("productDate") && !body.contains("atlas"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(2));
        // The form is cleared after a further two seconds.
        assertEquals("", text(form, R.id.btn_title));
    }

    @Test
    public void publishWithDatesPhotosAttachmentsAndTailOrder() throws Exception {
        fillRequired(true);
        editText(tab, form, R.id.btn_friendDescribe, "朋友圈");
        // Turning on the tb_weidan toggle changes isSeckill from 0 to 1.
        form.findViewById(R.id.tb_weidan).performClick();
        type(form, R.id.etVideo, "<iframe src=v></iframe>");

        form.findViewById(R.id.btn_stage).performClick();
        Activity stage = next(tab).activity();
        View single = page(stage, BReleaseProductStageSingleFragment.class);
        single.findViewById(R.id.nextMonth).performClick();
        find(single.findViewById(R.id.calendar), "15").performClick();
        stage.findViewById(R.id.tv_commit).performClick();
        back(stage, tab);
        // The expected date is day 15 of the month after today, matching the nextMonth tap
        // followed by the "15" cell.
        String day = LocalDate.now().plusMonths(1).withDayOfMonth(15).toString();
        assertEquals(day, text(form, R.id.btn_stage));

        form.findViewById(R.id.tvAttachment).performClick();
        pickFile(tab, file(answers.getRoot(), "trip.pdf"));
        form.findViewById(R.id.tvAttachmentOther).performClick();
        pickFile(tab, file(answers.getRoot(), "notes.txt"));
        // Once a trip attachment is added, its add button hides.
        assertEquals(View.GONE, form.findViewById(R.id.tvAttachment).getVisibility());

        RecyclerView grid = form.findViewById(R.id.snpl_moment_add_photos);
        ((ViewGroup) row(grid, 0)).getChildAt(0).performClick();
        assertEquals(9, shadowOf(tab).peekNextStartedActivityForResult().intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        pickPhotos(tab, file(answers.getRoot(), "a.jpg").getPath(), file(answers.getRoot(), "b.jpg").getPath());
        idle(300);

        release();
        assertHas(sent(), "isSeckill=1", "dateSel=0&productDate=" + day, "videoLink=<iframe src=v></iframe>",
                "tripAttachment=<file trip.pdf", "attachment=<file notes.txt", "atlas=<file a.jpg", "atlas=<file b.jpg",
                "friendDescribe=朋友圈");
    }

    @Test
    public void releaseChecksTheFormAndShowsTheServersRefusal() throws Exception {
        // With an empty form, the title is checked first.
        release();
        assertEquals("产品标题不能为空", ShadowToast.getTextOfLatestToast());

        fillRequired(false);
        release();
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btn_setout).performClick();
        idle(1000);
        // Confirming without tapping a city keeps the default 北京, which is later sent with value
        // 110000.
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京", text(form, R.id.btn_setout));
        // A plain link is refused, since only iframe markup is accepted; the field is then emptied
        // so it cannot block the later steps.
        type(form, R.id.etVideo, "http://v.example/1");
        release();
        assertEquals("请输入指定的视频链接，格式：<iframe>...</iframe>", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etVideo, "");

        form.findViewById(R.id.tvAttachment).performClick();
        pickFile(tab, file(answers.getRoot(), "trip.doc"));
        assertEquals("附件上传只支持pdf格式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.ll_attachment)).getChildCount());
        assertEquals(0, requests("/api/product/product/add").size());

        // The server's refusal is shown as a toast, and the form keeps its title.
        answer("http://api.portal.example/api/product/product/add", json("{'state':'fail','msg':'已达发布上限'}"));
        release();
        assertHas(sent(), "city=[{\"name\":\"北京\",\"value\":\"110000\"}]");
        assertEquals("已达发布上限", ShadowToast.getTextOfLatestToast());
        assertEquals("北京三日游", text(form, R.id.btn_title).replace(" ", ""));

        // With a cover set, the upload area opens a preview whose delete removes it, so the next
        // release is refused locally and the request count stays at one.
        form.findViewById(R.id.iv_upload_img).performClick();
        Activity preview = next(tab).activity();
        preview.findViewById(R.id.iv_delete).performClick();
        tapDialog("确定");
        back(preview, tab);
        release();
        assertEquals("请选择产品图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("/api/product/product/add").size());
    }
}
