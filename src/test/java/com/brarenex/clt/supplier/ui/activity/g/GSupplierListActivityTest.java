/*
 * Robolectric tests drive the supplier list screen: each opens the activity, reads the newest
 * recorded loadSupplierList request with last(requests(...)), and checks the list adapter after
 * taps on search, filters, collect marks and rows. Checking the newest request after each action
 * shows which query parameters the screen built for that action. The default reply holds two
 * suppliers, ids 21 and 22, and most row assertions depend on it. The collect and paging tests
 * register other replies with answer, either before opening or between actions, to steer later
 * loads.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browse suppliers (menu 1009): search by brand, filter by region and board, collect. */
public class GSupplierListActivityTest extends AppTest {

    @Test
    public void suppliersAreSearchedByBrandAndOpened() throws Exception {
        AppRun app = open(GSupplierListActivity.class, null);
        String load = last(requests("/base/business/loadSupplierList?"));
        // The first load asks for page 1 with 20 rows and carries no word key, because the search
        // field starts empty.
        assertTrue(load, load.contains("pageNumber=1") && load.contains("pageSize=20") && !load.contains("word="));
        assertEquals("供应商数量：2家", text(app.activity(), R.id.tv_supplier_total));
        RecyclerView list = app.activity().findViewById(R.id.rv_supplierlist);
        assertEquals(2, list.getAdapter().getItemCount());

        click(app, R.id.iv_search);
        // With the field still empty, tapping search shows this prompt toast.
        assertEquals("请输入品牌名称搜索", ShadowToast.getTextOfLatestToast());
        type(app.activity(), R.id.et_search_supplier, "东方");
        click(app, R.id.iv_search);
        // The typed word is sent URL-encoded as UTF-8, so the two characters become six
        // percent-escaped bytes.
        assertTrue(last(requests("/base/business/loadSupplierList?")).contains("word=%E4%B8%9C%E6%96%B9"));
        // the second tap clears the word and lists all again
        click(app, R.id.iv_search);
        assertEquals("", text(app.activity(), R.id.et_search_supplier));
        assertFalse(last(requests("/base/business/loadSupplierList?")).contains("word="));

        // Row 1 is the second supplier, so its id 22 must arrive as the businessId extra; two
        // seconds let the new activity come up.
        tapRow(list, 1, R.id.ll_item);
        app.run(Duration.ofSeconds(2));
        assertEquals(GSupplierActivity.class, app.activity().getClass());
        assertEquals("22", app.activity().getIntent().getStringExtra("businessId"));
    }

    @Test
    public void suppliersAreFilteredByRegionAndBoard() throws Exception {
        AppRun app = open(GSupplierListActivity.class, null);
        // The region and board lists are each fetched exactly once when the screen opens, before
        // the filter popup is shown.
        assertEquals(1, requests("/base/business/loadRegionList").size());
        assertEquals(1, requests("/base/board/loadBoardList").size());

        click(app, R.id.ll_search_screening);
        View popup = popup();
        // The taps go province, then city, then zone, each in its own list; with the default
        // region data this picks ids 330000, 330100 and 330106.
        tapRow((RecyclerView) popup.findViewById(R.id.rv_province), 1, R.id.tv_name);
        tapRow((RecyclerView) popup.findViewById(R.id.rv_city), 0, R.id.tv_name);
        tapRow((RecyclerView) popup.findViewById(R.id.rv_zone), 0, R.id.tv_name);
        // The board tab holds rv_brand and rv_plate; brand row 0 and plate row 1 give
        // parentBoardId 3 and boardId 32.
        popup.findViewById(R.id.tv_tab_plate).performClick();
        tapRow((RecyclerView) popup.findViewById(R.id.rv_brand), 0, R.id.tv_name);
        tapRow((RecyclerView) popup.findViewById(R.id.rv_plate), 1, R.id.tv_name);
        popup.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends a new list request; one second lets it go out before it is read.
        app.run(Duration.ofSeconds(1));
        String load = last(requests("/base/business/loadSupplierList?"));
        assertTrue(load, load.contains("provinceId=330000") && load.contains("cityId=330100") && load.contains("districtId=330106"));
        assertTrue(load, load.contains("parentBoardId=3") && load.contains("boardId=32"));

        // cancel drops every filter
        click(app, R.id.ll_search_screening);
        popup().findViewById(R.id.btn_cancel).performClick();
        app.run(Duration.ofSeconds(1));
        load = last(requests("/base/business/loadSupplierList?"));
        // Both region and board keys must be gone, not just emptied of their values.
        assertFalse(load, load.contains("provinceId=") || load.contains("boardId="));
    }

    @Test
    public void aStoreUserCollectsAndUncollectsSuppliers() throws Exception {
        // the collect mark is offered to store accounts (type 3) only
        logIn();
        // TYPE is stored before the activity starts, so the list sees a store account when it
        // binds its rows.
        SPUtils.put(Contact.TYPE, "3");
        AppRun app = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GSupplierListActivity.class))
                .run(Duration.ofSeconds(2));
        RecyclerView list = app.activity().findViewById(R.id.rv_supplierlist);
        ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_focus);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Row 0 (id 21) starts with the focus_select drawable; tapping it sends collect and
        // switches the drawable to focus_normal.
        assertEquals(R.drawable.g_supplier_list_focus_select, shadowOf(first.getDrawable()).getCreatedFromResId());

        tapRow(list, 0, R.id.iv_focus);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/base/business/collect?businessId=21").size());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.g_supplier_list_focus_normal, shadowOf(first.getDrawable()).getCreatedFromResId());

        // Row 1 (id 22) goes the other way and gets the other toast, so both directions use the
        // same collect endpoint.
        tapRow(list, 1, R.id.iv_focus);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/base/business/collect?businessId=22").size());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        // With a fail reply, the server's msg becomes the toast text unchanged.
        answer("http://api.portal.example/api/base/business/collect", "{\"state\":\"fail\",\"msg\":\"关注失败\"}");
        tapRow(list, 0, R.id.iv_focus);
        app.run(Duration.ofSeconds(1));
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextPagesAreAddedUntilTheLastOne() throws Exception {
        // The first page reports lastPage false with two rows out of three in total, so a pull-up
        // must ask for more.
        answer("http://api.portal.example/api/base/business/loadSupplierList", "{\"state\":\"success\",\"data\":{\"lastPage\":false,"
                + "\"totalRow\":\"3\",\"list\":[{\"id\":\"21\",\"brand\":\"东方旅行\",\"logo\":\"\"},{\"id\":\"22\",\"brand\":\"南方假期\",\"logo\":\"\"}]}}");
        AppRun app = open(GSupplierListActivity.class, null);
        // This reply is registered after opening, so only the pull-up receives the final page.
        answer("http://api.portal.example/api/base/business/loadSupplierList", "{\"state\":\"success\",\"data\":{\"lastPage\":true,"
                + "\"totalRow\":\"3\",\"list\":[{\"id\":\"23\",\"brand\":\"西部假日\",\"logo\":\"\"}]}}");
        pullUp(app.activity().findViewById(R.id.refreshLayout));
        app.run(Duration.ofSeconds(1));
        // The pull-up asks for page 2, and the adapter appends rather than replaces: 2 + 1 = 3
        // rows.
        assertTrue(last(requests("/base/business/loadSupplierList?")).contains("pageNumber=2"));
        RecyclerView list = app.activity().findViewById(R.id.rv_supplierlist);
        assertEquals(3, list.getAdapter().getItemCount());
        tapRow(list, 2, R.id.ll_item);
        // The appended row at position 2 carries id 23 into the started intent.
        assertEquals("23", started(app.activity()).getStringExtra("businessId"));

        // the last page reached, pulling again asks for nothing more
        int asked = requests("/base/business/loadSupplierList?").size();
        pullUp(app.activity().findViewById(R.id.refreshLayout));
        app.run(Duration.ofSeconds(1));
        // Once lastPage was true, a further pull sends no request, so the count does not change.
        assertEquals(asked, requests("/base/business/loadSupplierList?").size());
    }
}
