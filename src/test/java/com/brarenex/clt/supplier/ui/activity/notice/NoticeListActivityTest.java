/*
 * Tests the notice list and details screens. The list loads page 1 of 20, shows a status for each
 * row, appends rows on pull-up and reloads page 1 when the details return RESULT_OK. The details
 * screen either fetches receipt options or builds a local one, depending on the notice's receipt
 * kind; tvReceipt then sends the picked option. The default list reply holds three notices: 81
 * needing a receipt, 82 with a receipt of kind 0, and one needing none.
 */
package com.brarenex.clt.supplier.ui.activity.notice;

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
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 资讯&活动: notices page by page, details and a receipt option. */
public class NoticeListActivityTest extends AppTest {
    /**
     * Base of the notice endpoints used with answer.
     */
    static final String API = "http://api.portal.example/api/notice/";

    @Test
    public void noticesArePagedAndOneIsOpenedAndAnswered() throws Exception {
        AppRun app = open(NoticeListActivity.class, null);
        Activity list = app.activity();
        assertEquals(1, requests("api/notice/loadList?").size());
        String first = requests("api/notice/loadList?").get(0);
        // This list pages with page and limit keys.
        assertTrue(first, first.contains("page=1") && first.contains("limit=20"));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("五一活动通知", text(row(list, 0, R.id.tvTitle)));
        // Each row's status comes from the notice's read and receipt flags; the three default rows
        // give three different texts.
        assertEquals("未读", text(row(list, 0, R.id.tvStatus)));
        assertEquals("待回复", text(row(list, 1, R.id.tvStatus)));
        assertEquals("已读", text(row(list, 2, R.id.tvStatus)));

        // A final page with one notice whose needReceipt, read and receipt flags are all true.
        answer(API + "loadList", "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"list\":[{\"baseId\":84,"
                + "\"baseName\":\"旧通知\",\"needReceipt\":true,\"read\":true,\"receipt\":true}]}}");
        pullUp(list.findViewById(R.id.refreshLayout));
        app.run(Duration.ofSeconds(2));
        List<String> pages = requests("api/notice/loadList?");
        assertEquals(2, pages.size());
        assertTrue(pages.get(1), pages.get(1).contains("page=2"));
        // Appending gives 3 + 1 = 4 rows, and the new row shows the replied status.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("已回复", text(row(list, 3, R.id.tvStatus)));

        row(list, 0, R.id.itemLayout).performClick();
        app.run(Duration.ofSeconds(2));
        Activity details = app.activity();
        assertEquals(NoticeDetailsActivity.class, details.getClass());
        // Row 0 opens notice 81, whose options are fetched from the server and shown above the
        // bottom bar.
        assertEquals(81, details.getIntent().getLongExtra("noticeId", 0));
        assertEquals(1, requests("api/notice/receiptContentOptionView?noticeId=81").size());
        assertEquals(View.VISIBLE, details.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("不参加", text(row(details, 1, R.id.tvTitle)));

        click(app, R.id.tvReceipt);
        // Without a picked option, tvReceipt only shows this toast.
        assertEquals("请选择回执选项", ShadowToast.getTextOfLatestToast());
        // Two picks in a row: the request then carries optionId 12, the option of the later pick.
        row(details, 0, R.id.itemLayout).performClick();
        app.run(Duration.ofMillis(300));
        row(details, 1, R.id.itemLayout).performClick();
        app.run(Duration.ofMillis(500));
        click(app, R.id.tvReceipt);
        String receipt = requests("api/notice/receipt?").get(0);
        assertTrue(receipt, receipt.contains("noticeId=81") && receipt.contains("optionId=12"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        // After the success toast the details screen finishes within a second.
        assertTrue(details.isFinishing());
        // back on the list, it reloads from page 1
        org.robolectric.Shadows.shadowOf(list).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        app.run(Duration.ofSeconds(1));
        pages = requests("api/notice/loadList?");
        assertEquals(3, pages.size());
        assertTrue(pages.get(2), pages.get(2).contains("page=1"));
    }

    @Test
    public void receiptKindsDecideWhatTheDetailsOffer() throws Exception {
        AppRun app = open(NoticeListActivity.class, null);
        Activity list = app.activity();
        // receipt type 0: one local option, sent with an empty option id
        row(list, 1, R.id.itemLayout).performClick();
        // Notice 82 has a receipt of kind 0, so no options are requested and one local option is
        // shown.
        app.run(Duration.ofSeconds(2));
        Activity details = app.activity();
        assertEquals(0, requests("receiptContentOptionView").size());
        assertEquals("通知已收到", text(row(details, 0, R.id.tvTitle)));
        row(details, 0, R.id.itemLayout).performClick();
        app.run(Duration.ofMillis(500));
        click(app, R.id.tvReceipt);
        String receipt = requests("api/notice/receipt?").get(0);
        // The regex requires optionId to be empty: it must be followed by & or the end of the
        // string.
        assertTrue(receipt, receipt.contains("noticeId=82") && receipt.matches(".*optionId=(&.*|$)"));

        // no receipt needed: no options at all
        row(list, 2, R.id.itemLayout).performClick();
        // The third notice needs no receipt, so its details hide the bottom bar.
        AppRun third = AppRun.start(started(list)).run(Duration.ofSeconds(1));
        assertEquals(View.GONE, third.activity().findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void aFailedOrEmptyListIsShownToTheUser() throws Exception {
        // A fail reply shows its msg as a toast.
        answer(API + "loadList", "{\"state\":\"fail\",\"msg\":\"无权查看通知\"}");
        open(NoticeListActivity.class, null);
        assertEquals("无权查看通知", ShadowToast.getTextOfLatestToast());

        answer(API + "loadList", "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"list\":[]}}");
        AppRun app = open(NoticeListActivity.class, null);
        // An empty list shows the empty view with its own message.
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无通知~", text(app.activity().findViewById(R.id.tv_empty_msg)));
    }
}
