/*
 * Checks the ranking screen's two pages, products on page 0 and suppliers on page 1, and how the
 * period and sort popups change their requests. Products load at once for the week, sorted by
 * reads, for site 11. Suppliers load only when their page is chosen, also for the week, sorted by
 * visits. A period chosen from the title popup reaches both lists.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;

/** Rankings (menu 1003): products and suppliers by period (day/week/month) and sort key. */
public class GRankActivityTest extends AppTest {

    @Test
    public void productRankingBySortKeyAndPeriod() throws Exception {
        AppRun app = open(GRankActivity.class, null);
        View products = page(app.activity(), 0);
        // last takes the most recent matching request, so earlier loads do not affect the checks.
        String load = last(requests("/product/product/top?"));
        assertTrue(load, load.contains("type=week") && load.contains("sort=read") && load.contains("siteId=11"));
        assertEquals("共4条数据", text(products, R.id.tv_list_length));
        RecyclerView list = products.findViewById(R.id.recyclerview);
        assertEquals(4, list.getAdapter().getItemCount());
        View fourth = row(list, 3);
        // The fourth row shows its rank 4 and a read count of 30 from the default reply.
        assertEquals("4", text(fourth, R.id.tv_top));
        assertEquals("30", text(fourth, R.id.tv_top_acount));

        // sort by attention
        products.findViewById(R.id.ll_check_sort).performClick();
        // The rl_month row of the sort popup switches the sort key to collect.
        popup().findViewById(R.id.rl_month).performClick();
        app.run(Duration.ofSeconds(1));
        assertTrue(last(requests("/product/product/top?")).contains("sort=collect"));
        assertEquals("按关注度排名", text(products, R.id.tv_top_sort));
        // After the reload the fourth row shows its attention count, 1, and the header names the
        // attention sort.
        assertEquals("1", text(row(list, 3), R.id.tv_top_acount));

        // the day's list, for products and suppliers alike
        click(app, R.id.tv_top_type);
        popup().findViewById(R.id.rl_day).performClick();
        app.run(Duration.ofSeconds(1));
        // The title changes to 日榜 ▾, and both the product and supplier loads switch to type=day
        // while the collect sort is kept.
        assertEquals("日榜 ▾", text(app.activity(), R.id.tv_top_type));
        load = last(requests("/product/product/top?"));
        assertTrue(load, load.contains("type=day") && load.contains("sort=collect"));
        assertTrue(last(requests("/base/business/top?")).contains("type=day"));

        // a product opens its details, its supplier the supplier page
        tapRow(list, 1, R.id.tv_supplier);
        Intent supplier = started(app.activity());
        assertEquals(GSupplierActivity.class.getName(), supplier.getComponent().getClassName());
        assertEquals("22", supplier.getStringExtra("businessId"));
        tapRow(list, 1, R.id.ll_parent);
        Intent details = started(app.activity());
        assertEquals(GProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("pId"));
    }

    @Test
    public void supplierRankingLoadsWhenItsTabIsChosen() throws Exception {
        AppRun app = open(GRankActivity.class, null);
        // No supplier request is made while page 0 is shown.
        assertEquals(0, requests("/base/business/top?").size());
        ((ViewPager) app.activity().findViewById(R.id.viewPager)).setCurrentItem(1);
        app.run(Duration.ofSeconds(1));
        String load = last(requests("/base/business/top?"));
        assertTrue(load, load.contains("type=week") && load.contains("sort=visit") && load.contains("siteId=11"));
        View suppliers = page(app.activity(), 1);
        RecyclerView list = suppliers.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first supplier row shows a visit count of 300.
        assertEquals("300", text(row(list, 0), R.id.tv_top_acount));

        tapRow(list, 1, R.id.ll_parent);
        app.run(Duration.ofSeconds(2));
        // A supplier row opens the supplier page for business 22.
        assertEquals(GSupplierActivity.class, app.activity().getClass());
        assertEquals("22", app.activity().getIntent().getStringExtra("businessId"));
    }
}
