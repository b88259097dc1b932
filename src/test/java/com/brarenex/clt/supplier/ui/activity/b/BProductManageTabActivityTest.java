/*
 * Tests the product manage tab, opened with a back label. Before each test the manage list is
 * answered with three products: an active tour, an active recommended visa item and a disabled
 * tour. The test then takes the list from BProductManageFragment. Row buttons open details or the
 * edit screen for the product's type, or refresh the product to the top. A more menu sends one
 * product request for the chosen action once confirmed. The filter popup turns destination,
 * publisher or nearby-trip choices into list query parameters, and the filter button is hidden on
 * the second tab.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.b.BProductManageFragment;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Manage own products (menu 1002 分销产品): list, details, edit, refresh, more menu, filter. */
public class BProductManageTabActivityTest extends AppTest {
    /**
     * Includes '?' so only list fetches are counted; each reload adds one.
     */
    private static final String LIST = "/api/product/product/manageList?";
    private Activity manage;
    private RecyclerView list;

    @Before
    public void openFromTheMenu() throws Exception {
        // The third product has status -1, so it has no edit button and its menu offers enable.
        answer("http://api.portal.example/api/product/product/manageList", json("{'state':'success','data':{'lastPage':true,'list':["
                + "{'id':401,'type':1,'title':'三亚五日游','startPrice':'2999','status':1,'isRecommend':0,'isSeckill':'0'},"
                + "{'id':402,'type':2,'title':'签证代办','status':1,'isRecommend':1,'isSeckill':'0'},"
                + "{'id':403,'type':1,'title':'旧线路','startPrice':'999','status':-1,'isRecommend':0,'isSeckill':'0'}]}}"));
        Bundle extras = new Bundle();
        extras.putString("backType", "首页");
        manage = open(BProductManageTabActivity.class, extras).activity();
        list = page(manage, BProductManageFragment.class).findViewById(R.id.rv_p_manage);
    }

    /**
     * Waits 1.1 s before and 1 s after each tap, keeping row taps over a second apart and giving
     * any started request or screen time to settle.
     */
    private void tap(int row, int id) throws InterruptedException {
        idle(1100);
        row(list, row).findViewById(id).performClick();
        idle(1000);
    }

    /** Chooses label in the row's more menu and confirms; returns the request it sent. */
    private String more(int row, String label) throws Exception {
        // Counts product requests first so the request sent by the confirm sits at that index.
        int before = requests("/api/product/product/").size();
        tap(row, R.id.tv_more);
        tapDialog(label);
        tapDialog("确定");
        idle(1000);
        List<String> sent = requests("/api/product/product/");
        // Returns the first product request sent after the count, the action itself, before any
        // list reload it causes.
        return sent.get(before);
    }

    @Test
    public void listOpenEditAndRefresh() throws Exception {
        assertEquals("首页", text(manage, R.id.tv_base_title_back));
        // Opening fetches page 1 with page size 10 exactly once.
        assertEquals(1, requests(LIST + "pageSize=10&pageNumber=1").size());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("三亚五日游", text(row(list, 0), R.id.tv_title));
        // Disabled products show no edit button.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_editor).getVisibility());

        tap(0, R.id.ll_parent);
        Intent details = started(manage);
        assertEquals(GProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("401", details.getStringExtra("pId"));
        // Details opened from here are started with isShowFun false.
        assertEquals(false, details.getBooleanExtra("isShowFun", true));

        tap(0, R.id.tv_editor);
        Intent edit = started(manage);
        // Type 1 edits in BEditProductActivity with a String id; type 2 edits in
        // BEditProductOtherActivity with a long pId.
        assertEquals(BEditProductActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("401", edit.getStringExtra("id"));
        tap(1, R.id.tv_editor);
        edit = started(manage);
        assertEquals(BEditProductOtherActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(402L, edit.getLongExtra("pId", 0));
        // Returning from edit, even cancelled, reloads the list, raising the list request count to
        // 2.
        shadowOf(manage).receiveResult(edit, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertEquals(2, requests(LIST).size());

        tap(1, R.id.tv_update);
        // Refresh posts productId, and the list afterwards shows 签证代办 first.
        assertEquals(1, requests("POST http://api.portal.example/api/product/product/refreshOrderBy?productId=402").size());
        assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("签证代办", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void moreMenuRecommendsDisablesEnablesAndDeletes() throws Exception {
        // The menu label follows isRecommend: row 0 (0) offers 推荐产品 and row 1 (1) offers 取消推荐. A
        // successful action reloads the list.
        assertTrue(more(0, "推荐产品").endsWith("/recommend?id=401"));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests(LIST).size());
        assertTrue(more(1, "取消推荐").endsWith("/cancelRecommend?id=402"));
        assertTrue(more(0, "禁用产品").endsWith("/disable?productId=401"));

        tap(2, R.id.tv_more);
        // The disabled row's menu has no 编辑产品 entry.
        assertNull(find(dialog().getWindow().getDecorView(), "编辑产品"));
        tapDialog("启用产品");
        tapDialog("确定");
        idle(1000);
        assertEquals(1, requests("/enable?productId=403").size());

        // A fail answer for del makes its msg the toast.
        answer("http://api.portal.example/api/product/product/del", json("{'state':'fail','msg':'产品已有订单'}"));
        assertTrue(more(0, "删除产品").endsWith("/del?productId=401"));
        assertEquals("产品已有订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterByDestinationPublisherOrNearbyTrips() throws Exception {
        manage.findViewById(R.id.tv_screening).performClick();
        idle(1000);
        // Picks destination 上海, switches to the publisher list and picks 小李; confirm then sends
        // destinations=211 and accountId=6 without boardParentId.
        find(popup(), "上海").performClick();
        find(popup(), "发布人").performClick();
        idle(300);
        tapRow(popup(), "小李", R.id.rl_item);
        popup().findViewById(R.id.btn_confirm).performClick();
        idle(1000);
        List<String> sent = requests(LIST);
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("destinations=211") && sent.get(1).contains("accountId=6")
                && !sent.get(1).contains("boardParentId"));

        idle(1100);
        manage.findViewById(R.id.tv_screening).performClick();
        idle(500);
        // Reset drops the earlier choices, so the nearby-trip choice sends only boardParentId=1.
        popup().findViewById(R.id.btn_reset).performClick();
        idle(300);
        find(popup(), "周边游").performClick();
        popup().findViewById(R.id.btn_confirm).performClick();
        idle(1000);
        sent = requests(LIST);
        assertTrue(sent.get(2), sent.get(2).contains("boardParentId=1") && !sent.get(2).contains("destinations")
                && !sent.get(2).contains("accountId"));

        ((TabLayout) manage.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The second tab hides the filter button.
        idle(1000);
        assertEquals(View.GONE, manage.findViewById(R.id.tv_screening).getVisibility());
    }
}
