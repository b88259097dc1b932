/*
 * Tests the order tabs (menu 1021). Each tab is a fragment served by a FragmentPagerAdapter, and
 * list() digs out the current tab's RecyclerView. The tests check the status filter each tab sends
 * and deleting a pending order after confirming, which reloads the list. They also cover a refused
 * delete, which does not reload, and paying with the default method. The last two tests open a
 * row's details and retry a failed next page. The count of LIST requests is how the tests tell
 * whether a reload happened.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 1021: orders by status; delete a pending order; pay it; open its details. */
public class BOrderTabActivityTest extends AppTest {
    /**
     * Path fragment of the order list request, matched against the recorded requests.
     */
    private static final String LIST = "api.portal.example/api/base/valueAdded/orderList?";

    /** The order list of the tab shown now. */
    private static RecyclerView list(AppRun app) {
        ViewPager pager = app.activity().findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void listsOrdersByStatus() throws Exception {
        AppRun app = open(BOrderTabActivity.class, null);
        RecyclerView rows = list(app);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("工单号：GD001", text(row(rows, 0, 0), R.id.tv_order_code));
        assertEquals("待付款", text(row(rows, 0, 0), R.id.tv_status));
        assertEquals("时长：3个月", text(row(rows, 0, 0), R.id.tv_duration));
        // Only the pending row shows the pay bar.
        assertEquals(View.VISIBLE, row(rows, 0, R.id.ll_paynow_bottom).getVisibility());
        assertEquals(View.GONE, row(rows, 1, R.id.ll_paynow_bottom).getVisibility());
        // The first tab sends an empty status with page 1. The next tabs send status=0 and
        // status=1 in turn.
        assertTrue(has(requests(LIST).get(0), "status=", "pageNumber=1"));

        ((TabLayout) app.activity().findViewById(R.id.tabLayout)).getTabAt(1).select();
        app.run(Duration.ofSeconds(1));
        assertTrue(has(requests(LIST).get(1), "status=0"));
        ((TabLayout) app.activity().findViewById(R.id.tabLayout)).getTabAt(2).select();
        app.run(Duration.ofSeconds(1));
        assertTrue(has(requests(LIST).get(2), "status=1"));
    }

    @Test
    public void deletesAPendingOrderAfterConfirming() throws Exception {
        AppRun app = open(BOrderTabActivity.class, null);
        row(list(app), 0, R.id.tv_delete).performClick();
        assertEquals("确定要删除该工单？", dialogMessage());
        tapDialog(app, R.id.btn_pos);

        // Confirming sends POST del for o1, toasts, and reloads the list, so two list requests are
        // recorded.
        assertEquals(1, requests("POST http://api.portal.example/api/base/valueAdded/del?orderId=o1").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests(LIST).size());
    }

    @Test
    public void aRefusedDeleteShowsTheServersMessage() throws Exception {
        answer("http://api.portal.example/api/base/valueAdded/del", "{\"state\":\"fail\",\"msg\":\"工单已生效，不能删除\"}");
        AppRun app = open(BOrderTabActivity.class, null);
        row(list(app), 0, R.id.tv_delete).performClick();
        tapDialog(app, R.id.btn_pos);
        assertEquals("工单已生效，不能删除", ShadowToast.getTextOfLatestToast());
        // A refused delete shows the server's msg and leaves the list unreloaded.
        assertEquals(1, requests(LIST).size());
    }

    @Test
    public void paysAPendingOrderWithWechatWhichIsNotInstalled() throws Exception {
        AppRun app = open(BOrderTabActivity.class, null);
        row(list(app), 0, R.id.tv_pay).performClick();
        app.run(Duration.ofSeconds(2));
        // Pay opens BOrderPayActivity, which loads the order and shows its code, count and total.
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
        View pay = app.activity().getWindow().getDecorView();
        assertEquals("工单号：GD001", text(pay, R.id.tv_ordercode));
        assertEquals("数量：2个", text(pay, R.id.tv_number));
        assertEquals("¥300.0", text(pay, R.id.tv_total));

        click(app, R.id.btn_paynow);
        assertEquals(1, requests("valueAdded/submitPay?").size());
        String sent = requests("valueAdded/submitPay?").get(0);
        // With no method chosen, payType=2 is sent.
        assertTrue(sent, has(sent, "orderNo=P001") && has(sent, "payType=2"));
        // The order id is stored in preferences under SELECTED_ORDER_ID.
        assertEquals("o1", SPUtils.get(Contact.SELECTED_ORDER_ID, ""));
        // The app is not installed, so paying stops with a toast and the pay screen stays open.
        assertEquals("未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
    }

    @Test
    public void aRowOpensTheOrderDetails() throws Exception {
        AppRun app = open(BOrderTabActivity.class, null);
        row(list(app), 0, 0).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(BOrderDetailsActivity.class, app.activity().getClass());
        assertEquals("o1", app.activity().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextPull() throws Exception {
        String orders = "http://api.portal.example/api/base/valueAdded/orderList";
        // lastPage false on the first page makes a pull-up ask for page 2.
        answer(orders, json("{'state':'success','data':{'lastPage':false,'list':["
                + "{'id':'o1','code':'GD001','payNo':'P001','spName':'首页Banner','spNum':'2','spDateNum':3,'status':0}]}}"));
        AppRun app = open(BOrderTabActivity.class, null);
        View refresh = page(app.activity(), 0).findViewById(R.id.refreshLayout);
        // The next page fails. The pull asks for page 2 and its msg becomes the toast.
        answer(orders, json("{'state':'fail','msg':'x'}"));
        pullUp(refresh);
        app.run(Duration.ofSeconds(2));
        assertTrue(has(last(requests(LIST)), "pageNumber=2"));
        assertEquals("x", ShadowToast.getTextOfLatestToast());

        // The failed page did not advance the page counter. The next pull asks for page 2 again,
        // making three list requests in all.
        answer(orders, json("{'state':'success','data':{'lastPage':true,'list':[]}}"));
        pullUp(refresh);
        app.run(Duration.ofSeconds(2));
        assertEquals(3, requests(LIST).size());
        assertTrue(last(requests(LIST)), has(last(requests(LIST)), "pageNumber=2"));
    }
}
