/*
 * Tests the alliance screen, whose ViewPager holds an audit page and a mine page. The audit page
 * loads loadConfirmList and shows the agree and refuse buttons on the pending row but not on the
 * agreed one. Each decision sends doConfirm with the row id and a status, and a successful one
 * reloads the list. The mine page loads loadList when its tab is chosen or when the screen starts
 * with index 1. The last test covers a refused confirm, an empty mine list, and a success response
 * without list data.
 */
package com.brarenex.clt.supplier.ui.activity.union;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.fragment.union.UnionAuditFragment;
import com.brarenex.clt.supplier.ui.fragment.union.UnionMineFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 我的联盟: audit stores' join applications, see my allies. */
public class UnionTabActivityTest extends AppTest {

    @Test
    public void anApplicationIsApprovedOrRejectedAndTheListReloads() throws Exception {
        AppRun app = open(UnionTabActivity.class, null);
        // With no index extra, the pager starts on the audit page, and only its list is requested.
        assertEquals(0, ((ViewPager) app.activity().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(1, requests("finance/union/loadConfirmList?").size());
        RecyclerView audit = page(app.activity(), UnionAuditFragment.class).findViewById(R.id.recyclerView);
        assertEquals("东城门店", text(row(audit, 0, R.id.tvName)));
        assertEquals("待审核", text(row(audit, 0, R.id.tvStatus)));
        assertEquals(View.VISIBLE, row(audit, 0, R.id.btnLayout).getVisibility());
        assertEquals("已同意", text(row(audit, 1, R.id.tvStatus)));
        assertEquals(View.GONE, row(audit, 1, R.id.btnLayout).getVisibility());

        row(audit, 0, R.id.tvAgree).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("finance/union/doConfirm?").size());
        String approve = requests("finance/union/doConfirm?").get(0);
        // Approval sends status 1 for row id 501. The rejection below sends status 3 for the same
        // row.
        assertEquals(approve, true, approve.contains("id=501") && approve.contains("status=1"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // A successful decision toasts and reloads the audit list, which makes a second
        // loadConfirmList request.
        assertEquals(2, requests("finance/union/loadConfirmList?").size());

        row(audit, 0, R.id.tvRefused).performClick();
        app.run(Duration.ofSeconds(2));
        // The rejection is read as the second doConfirm request, after the approval.
        String reject = requests("finance/union/doConfirm?").get(1);
        assertEquals(reject, true, reject.contains("id=501") && reject.contains("status=3"));
    }

    @Test
    public void myAlliesTabListsTheStoresThatJoined() throws Exception {
        AppRun app = open(UnionTabActivity.class, null);
        click(app, R.id.tvMine);
        assertEquals(1, ((ViewPager) app.activity().findViewById(R.id.viewPager)).getCurrentItem());
        // Choosing the mine tab moves the pager to page 1 and sends one loadList request.
        assertEquals(1, requests("finance/union/loadList?").size());
        RecyclerView mine = page(app.activity(), UnionMineFragment.class).findViewById(R.id.recyclerView);
        assertEquals("南城门店", text(row(mine, 0, R.id.tvName)));
        assertEquals("已生效", text(row(mine, 0, R.id.tvStatus)));
        assertEquals("老朋友", text(row(mine, 0, R.id.tvDetails)));

        // the system notice of type 140 opens this tab directly
        Bundle extras = new Bundle();
        // An index of 1 in the extras starts a second instance of the screen directly on the mine
        // page, with its list already loaded after two seconds.
        extras.putInt("index", 1);
        AppRun fromNotice = AppRun.start(new android.content.Intent(app.activity(), UnionTabActivity.class)
                .putExtras(extras)).run(Duration.ofSeconds(2));
        assertEquals(1, ((ViewPager) fromNotice.activity().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("南城门店", text(row(page(fromNotice.activity(), UnionMineFragment.class).findViewById(R.id.recyclerView), 0, R.id.tvName)));
    }

    @Test
    public void refusalsBadDataAndEmptyListsReachTheUser() throws Exception {
        // Both endpoints are answered before the screen opens, so the first confirm fails and the
        // mine list comes back empty.
        answer("http://api.portal.example/api/finance/union/doConfirm", "{\"state\":\"fail\",\"msg\":\"申请已撤回\"}");
        answer("http://api.portal.example/api/finance/union/loadList",
                "{\"state\":\"success\",\"data\":{\"unionList\":{\"lastPage\":true,\"totalRow\":\"0\",\"list\":[]}}}");
        AppRun app = open(UnionTabActivity.class, null);
        RecyclerView audit = page(app.activity(), UnionAuditFragment.class).findViewById(R.id.recyclerView);
        row(audit, 0, R.id.tvAgree).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("申请已撤回", ShadowToast.getTextOfLatestToast());
        // A failed confirm toasts the server's msg and does not reload the audit list, which stays
        // at one request.
        assertEquals(1, requests("finance/union/loadConfirmList?").size());

        click(app, R.id.tvMine);
        View mine = page(app.activity(), UnionMineFragment.class);
        // An empty list with lastPage true and totalRow 0 shows the empty-message view.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_empty_msg).getVisibility());

        // A success state whose data holds no list is expected to show the bad-data toast when the
        // audit tab is chosen again.
        answer("http://api.portal.example/api/finance/union/loadConfirmList", "{\"state\":\"success\",\"data\":{}}");
        click(app, R.id.tvAudit);
        assertEquals("数据有误！", ShadowToast.getTextOfLatestToast());
    }
}
