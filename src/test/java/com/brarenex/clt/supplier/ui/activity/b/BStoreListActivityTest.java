/*
 * Tests the store list. Opening it requests page 1 of 20 and shows the total and the rows. The
 * search icon needs a store name: the first tap sends the typed name as "word", and a second tap
 * sends no word at all. A province, city and district picked in the filter popup are sent as ids
 * with the next load. Tapping a store opens its page with its business id. An empty list, a reply
 * with no list, and a failing reply each leave the screen showing the empty note or the server's
 * message.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My stores (menu 1010): search by store name, region filter, open a store page. */
public class BStoreListActivityTest extends AppTest {

    @Test
    public void storesAreSearchedFilteredByRegionAndOpened() throws Exception {
        AppRun app = open(BStoreListActivity.class, null);
        // The first load asks for page 1 with 20 rows per page.
        String load = last(requests("/base/business/loadSalesroomList?"));
        assertTrue(load, load.contains("pageNumber=1") && load.contains("pageSize=20"));
        assertEquals("门店数量：2家", text(app.activity(), R.id.tv_supplier_total));
        RecyclerView list = app.activity().findViewById(R.id.rv_storelist);
        assertEquals(2, list.getAdapter().getItemCount());

        // Searching with an empty field only toasts.
        click(app, R.id.iv_search);
        assertEquals("请输入门店名称搜索", ShadowToast.getTextOfLatestToast());
        type(app.activity(), R.id.et_search_supplier, "朝阳");
        click(app, R.id.iv_search);
        // The typed name is sent percent-encoded in UTF-8 as the "word" parameter.
        assertTrue(last(requests("/base/business/loadSalesroomList?")).contains("word=%E6%9C%9D%E9%98%B3"));
        // A second tap with the same text sends a load with no word.
        click(app, R.id.iv_search);
        assertFalse(last(requests("/base/business/loadSalesroomList?")).contains("word="));

        // region: a province, its city and a district
        click(app, R.id.ll_search_screening);
        // popup() returns the view of the popup that the filter button just opened.
        View popup = popup();
        // Province row 0, city row 0 and district row 1 map to ids 310000, 310100 and 310104 in
        // the stubbed region data.
        tapRow((RecyclerView) popup.findViewById(R.id.rv_province), 0, R.id.tv_name);
        tapRow((RecyclerView) popup.findViewById(R.id.rv_city), 0, R.id.tv_name);
        tapRow((RecyclerView) popup.findViewById(R.id.rv_zone), 1, R.id.tv_name);
        popup.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        load = last(requests("/base/business/loadSalesroomList?"));
        assertTrue(load, load.contains("provinceId=310000") && load.contains("cityId=310100") && load.contains("districtId=310104"));

        // Tapping the first store opens GStoreActivity with businessId 51.
        tapRow(list, 0, R.id.ll_item);
        app.run(Duration.ofSeconds(2));
        assertEquals(GStoreActivity.class, app.activity().getClass());
        assertEquals("51", app.activity().getIntent().getStringExtra("businessId"));
    }

    @Test
    public void noStoresShowTheEmptyNote() throws Exception {
        // The list is empty and totalRow comes as the string "0", so the empty note shows.
        answer("http://api.portal.example/api/base/business/loadSalesroomList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"totalRow\":\"0\",\"list\":[]}}");
        AppRun app = open(BStoreListActivity.class, null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无门店~", text(app.activity(), R.id.tv_empty_msg));

        // The failing reply's msg is toasted when the next search runs.
        answer("http://api.portal.example/api/base/business/loadSalesroomList", "{\"state\":\"fail\",\"msg\":\"登录已过期\"}");
        type(app.activity(), R.id.et_search_supplier, "海淀");
        click(app, R.id.iv_search);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyWithoutAListShowsNoStores() throws Exception {
        // The reply has no list field at all; the screen still opens with count 0 and the empty
        // note.
        answer("http://api.portal.example/api/base/business/loadSalesroomList",
                json("{'state':'success','data':{'lastPage':true,'totalRow':'0'}}"));
        AppRun app = open(BStoreListActivity.class, null);
        assertEquals(BStoreListActivity.class, app.activity().getClass());
        assertEquals("门店数量：0家", text(app.activity(), R.id.tv_supplier_total));
        RecyclerView list = app.activity().findViewById(R.id.rv_storelist);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无门店~", text(app.activity(), R.id.tv_empty_msg));
    }
}
