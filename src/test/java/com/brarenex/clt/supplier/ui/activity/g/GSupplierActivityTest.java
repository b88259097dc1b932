/*
 * Tests the supplier page opened with business id 21 in its extras, which openSupplier builds so
 * every test starts from the same supplier. Opening the page fires three requests: the company
 * info, the recommended products and the full product list sorted by start price. The tests check
 * the filled-in info and lists, the price sort, the jump from a recommended product to its
 * details, and the contact buttons. They also check the empty states when both product lists come
 * back empty.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

/** View a supplier page: company info, recommended products, all products with sorting, contact. */
public class GSupplierActivityTest extends AppTest {

    private AppRun openSupplier() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("businessId", "21");
        return open(GSupplierActivity.class, extras);
    }

    @Test
    public void supplierPageShowsInfoRecommendedAndAllProducts() throws Exception {
        answer("http://api.portal.example/api/base/business/businessInfo", "{\"state\":\"success\",\"data\":{\"business\":"
                + "{\"id\":\"21\",\"brand\":\"东方旅行\",\"logo\":\"\",\"tel\":\"021-11111111\",\"address\":\"上海市黄浦区1号\"}}}");
        AppRun app = openSupplier();
        Activity a = app.activity();
        assertEquals(1, requests("/base/business/businessInfo?businessId=21").size());
        assertEquals(1, requests("/product/product/loadProductListByRecommend?businessId=21").size());
        // The first full-list request already carries sort=startPrice, before any tap.
        String load = requests("/product/product/loadAllProductList?").get(0);
        assertTrue(load, load.contains("businessId=21") && load.contains("sort=startPrice") && load.contains("pageNumber=1"));

        assertEquals("东方旅行", text(a, R.id.tv_supplier_title));
        assertEquals("021-11111111", text(a, R.id.tv_supplier_tel));
        assertEquals("上海市黄浦区1号", text(a, R.id.tv_supplier_address));
        // The count line and the product list both follow the full-list answer, two items here,
        // while the recommended list holds one.
        assertEquals("目前产品数量：2条", text(a, R.id.tv_total_size));
        RecyclerView recommended = a.findViewById(R.id.rvRecommend);
        assertEquals(1, recommended.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tvRecommendEmpty).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_product)).getAdapter().getItemCount());

        // sorting by price: descending first
        click(app, R.id.ll_sorting);
        // A tap on the sort header reloads the full list with order=desc; only the latest request
        // is checked.
        List<String> loads = requests("/product/product/loadAllProductList?");
        assertTrue(loads.get(loads.size() - 1).contains("order=desc"));

        // The recommended row opens the details screen with product id 103, read after the app is
        // advanced by one second.
        tapRow(recommended, 0, R.id.itemLayout);
        app.run(Duration.ofSeconds(1));
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("103", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void supplierIsContactedOnlineOrByPhone() throws Exception {
        AppRun app = openSupplier();
        Activity a = app.activity();
        // Both buttons open the same contact list screen, told apart only by loadType: 1 for
        // online chat, 2 for phone, each with the supplier's business id.
        a.findViewById(R.id.tvChat).performClick();
        Intent chat = started(a);
        assertEquals(GContactListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("loadType", 0));
        assertEquals("21", chat.getStringExtra("businessId"));
        a.findViewById(R.id.tvCall).performClick();
        Intent call = started(a);
        assertEquals(2, call.getIntExtra("loadType", 0));
        assertEquals("21", call.getStringExtra("businessId"));
    }

    @Test
    public void supplierWithoutProductsSaysSo() throws Exception {
        // With both answers empty, the recommended block shows its empty text, the product list is
        // hidden and a shared empty message appears instead.
        answer("http://api.portal.example/api/product/product/loadProductListByRecommend", "{\"state\":\"success\",\"data\":{\"list\":[]}}");
        answer("http://api.portal.example/api/product/product/loadAllProductList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"totalRow\":\"0\",\"list\":[]}}");
        AppRun app = openSupplier();
        Activity a = app.activity();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvRecommendEmpty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_product).getVisibility());
        assertEquals("没有更多内容了哦", text(a, R.id.tv_empty));
    }
}
