/*
 * Tests the user's consult list. Two rows load from one first-page request of size 15: row 0
 * offers 接入咨询 (take over), and row 1, a finished consult, shows just its status line. Taking over
 * sends joinConsult for 101, toasts success and opens the details with that consult. A consult
 * that already has a joiner shows 处理咨询 and opens without a join. An empty list shows the empty
 * view, and a refused all-consults request still opens that screen and toasts the server's msg.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsult;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My consults (menu 客商对接): the list, taking one over, and on to all consults. */
public class BConsultListActivityTest extends AppTest {

    @Test
    public void takingOverAConsultJoinsItAndOpensItsDetails() throws Exception {
        AppRun app = open(BConsultListActivity.class, null);
        Activity screen = app.activity();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // pageSize=15 with pageNumber=1 is the first page of the list.
        assertEquals(1, requests("consult/myConsultList?pageSize=15&pageNumber=1").size());
        TextView action = (TextView) row(screen, 0, R.id.tv_consult_action);
        assertEquals("接入咨询", action.getText().toString());
        // Each departure date is shown as MM/dd followed by two spaces.
        assertEquals("出发日期：05/01  05/03  ", text(row(screen, 0, R.id.tv_setout_date)));
        // the finished consult shows only its status line
        assertEquals(View.GONE, row(screen, 1, R.id.tv_consult_action).getVisibility());
        assertEquals("咨询已完成，点击查看详情", text(row(screen, 1, R.id.tv_status_msg)));

        action.performClick();
        // Two seconds for the join reply, its toast and the start of the details screen.
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("consult/joinConsult?consultId=101").size());
        assertEquals("接入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BConsultDetailsActivity.class, app.activity().getClass());
        assertEquals(101, ((BConsult) app.activity().getIntent().getSerializableExtra("Consult")).consultId);
    }

    @Test
    public void aHeldOrFinishedConsultOpensItsDetailsWithoutJoining() throws Exception {
        // One consult, 105, with joinAccountId set and status 1, which the row labels 处理咨询 instead
        // of offering a take-over.
        answer("http://api.portal.example/api/product/consult/myConsultList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"list\":[{\"consultId\":105,\"joinAccountId\":7,"
                        + "\"joinAccountName\":\"我\",\"status\":1,\"content\":\"c\"}]}}");
        AppRun app = open(BConsultListActivity.class, null);
        TextView action = (TextView) row(app.activity(), 0, R.id.tv_consult_action);
        assertEquals("处理咨询", action.getText().toString());
        action.performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(BConsultDetailsActivity.class, app.activity().getClass());
        // No join request goes out for this consult.
        assertEquals(0, requests("consult/joinConsult?").size());
    }

    @Test
    public void emptyListAndServerRefusalsReachTheUser() throws Exception {
        // An empty first page for this list and, below, a fail reply for the all-consults list.
        answer("http://api.portal.example/api/product/consult/myConsultList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"list\":[]}}");
        answer("http://api.portal.example/api/product/consult/allConsultList",
                "{\"state\":\"fail\",\"msg\":\"无权查看\"}");
        AppRun app = open(BConsultListActivity.class, null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        // 暂无询价~ is the empty-list message.
        assertEquals("暂无询价~", text(app.activity(), R.id.tv_empty_msg));

        click(app, R.id.tv_consult_all);
        // The all-consults screen still opens when its list request fails; the refusal appears as
        // the server's msg in a toast.
        assertEquals(BConsultAllListActivity.class, app.activity().getClass());
        assertEquals("无权查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("consult/allConsultList?pageSize=15&pageNumber=1").size());
    }
}
