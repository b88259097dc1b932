/*
 * Tests the competing products and enterprises screen against four answers set before every test:
 * the product list, the enterprise list, and the two option lists of the filter popup. Product and
 * enterprise rows open a web screen whose url extra carries the row's id. The filter tests pick an
 * enterprise or an own product and set dates through the calendar screen, whose result is fed back
 * into the tab by hand. They then confirm and inspect the second product request for the filters
 * sent or left out.
 */
package com.brarenex.clt.supplier.ui.activity.compete;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.clt.supplier.ui.fragment.compete.CompeteEnterpriseFragment;
import com.brarenex.clt.supplier.ui.fragment.compete.CompeteProductFragment;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 1006: competing products and enterprises, their filter popup and their H5 pages. */
public class CompeteTabActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        // One product (id 31), one enterprise (id 41), filter enterprises 5 and 6, and one own
        // product with id 8.
        answer(SupplierApiUrls.searchProductListUrl, json("{'state':'success','data':{'lastPage':true,"
                + "'list':[{'id':31,'enterpriseName':'甲旅行社','productTitle':'海南五日游','recordAccountName':'小王'}]}}"));
        answer(SupplierApiUrls.searchEnterpriseListUrl, json("{'state':'success','data':{'lastPage':true,"
                + "'list':[{'id':41,'name':'乙国旅','mainRoute':'东南亚'}]}}"));
        answer(SupplierApiUrls.screenEnterpriseUrl, json("{'state':'success','data':[{'id':5,'name':'乙国旅'},{'id':6,'name':'丙旅游'}]}"));
        answer(SupplierApiUrls.screenProductsUrl, json("{'state':'success','data':[{'id':8,'name':'三亚双飞'}]}"));
    }

    @Test
    public void productsAreListedAndOpenTheirH5Page() throws Exception {
        AppRun app = open(CompeteTabActivity.class, null);
        // The first load asks for page 1 with 20 rows.
        assertTrue(requests("/searchProductList?").get(0).contains("page=1&limit=20"));
        RecyclerView list = page(app.activity(), CompeteProductFragment.class).findViewById(R.id.recyclerView);
        View first = row(list, 0);
        assertEquals("海南五日游", text(first, R.id.tvTitle));
        assertEquals("收集人：小王", text(first, R.id.tvCollect));

        first.findViewById(R.id.ll_parent).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        // The url is built from the product's id 31, and the web screen gets its own title.
        assertEquals("http://portal.example/mobile/mobile/productdetail?id=31", app.activity().getIntent().getStringExtra("url"));
        assertEquals("竞争产品详情", text(app.activity(), R.id.tv_base_title));
    }

    @Test
    public void filterByEnterpriseAndStartDateReloadsTheProducts() throws Exception {
        AppRun app = open(CompeteTabActivity.class, null);
        Activity tab = app.activity();
        tab.findViewById(R.id.tv_screening).performClick();
        app.run(Duration.ofSeconds(1));
        View popup = popup();
        // Opening the popup must request the enterprise options exactly once.
        assertEquals(1, requests("/screenEnterprise").size());
        ViewGroup right = popup.findViewById(R.id.ll_content_layout);
        // The first option in the right-hand list is enterprise 5, which later appears as
        // enterpriseIds=5.
        row((RecyclerView) right.getChildAt(0), 0).findViewById(R.id.rl_item).performClick();

        // This switches the popup to its collection-time section, where the date fields are.
        tap(popup, "收集时间");
        popup.findViewById(R.id.tv_startDate).performClick();
        app.run(Duration.ofSeconds(1));
        Activity calendar = app.activity();
        assertEquals(GSearchProductCalendarActivity.class, calendar.getClass());
        assertEquals("开始日期", calendar.getIntent().getStringExtra("title"));
        // The start calendar is given a far-future end limit, so no later date is blocked.
        assertEquals("5000.12.31", calendar.getIntent().getStringExtra("endTime"));

        calendar.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no day picked shows a toast and keeps the calendar open.
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        tap(calendar.findViewById(R.id.calendar), "15");
        app.run(Duration.ofSeconds(1));
        calendar.findViewById(R.id.tv_confirm).performClick();
        assertTrue(calendar.isFinishing());
        // The expected date is day 15 of the current month in yyyy-MM-dd form, since the calendar
        // shows the current month.
        String day = LocalDate.now().withDayOfMonth(15).toString();
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(day, result.getStringExtra("selectDate"));
        // The calendar's result is handed to the tab with receiveResult, so the popup's start
        // field shows the picked date.
        shadowOf(tab).receiveResult(calendar.getIntent(), Activity.RESULT_OK, result);
        assertEquals(day, text(popup, R.id.tv_startDate));

        popup.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        List<String> sent = requests("/searchProductList?");
        assertEquals(2, sent.size());
        // The reload carries only what was set: enterpriseIds=5 and the start time, with no end
        // time and no own-product ids.
        assertTrue(sent.get(1), sent.get(1).contains("enterpriseIds=5") && sent.get(1).contains("startTime=" + day));
        assertTrue(!sent.get(1).contains("endTime") && !sent.get(1).contains("ourProductIds"));
    }

    @Test
    public void enterprisesAreListedInTheSecondTabAndOpenTheirH5Page() throws Exception {
        AppRun app = open(CompeteTabActivity.class, null);
        ((ViewPager) app.activity().findViewById(R.id.viewPager)).setCurrentItem(1);
        app.run(Duration.ofSeconds(1));
        assertEquals("竞争企业列表", text(app.activity(), R.id.tvTitle));
        assertTrue(requests("POST").stream().anyMatch(r -> r.contains("/searchEnterpriseList")));
        RecyclerView list = page(app.activity(), CompeteEnterpriseFragment.class).findViewById(R.id.recyclerView);
        View first = row(list, 0);
        assertEquals("主营路线：东南亚", text(first, R.id.tvDestinations));
        first.findViewById(R.id.ll_parent).performClick();
        app.run(Duration.ofSeconds(1));
        // The enterprise row's url is built from its id 41.
        assertEquals("http://portal.example/mobile/mobile/cdetail?id=41", app.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void endDateCannotPrecedeStartDateAndResetClearsEveryFilter() throws Exception {
        AppRun app = open(CompeteTabActivity.class, null);
        Activity tab = app.activity();
        tab.findViewById(R.id.tv_screening).performClick();
        app.run(Duration.ofSeconds(1));
        View popup = popup();
        tap(popup, "收集时间");
        popup.findViewById(R.id.tv_startDate).performClick();
        app.run(Duration.ofSeconds(1));
        String day = LocalDate.now().withDayOfMonth(15).toString();
        // The start date is set by handing a result straight to the tab instead of picking it in
        // the calendar.
        shadowOf(tab).receiveResult(app.activity().getIntent(), Activity.RESULT_OK, new Intent().putExtra("selectDate", day));
        popup.findViewById(R.id.tv_endDate).performClick();
        app.run(Duration.ofSeconds(1));
        Activity calendar = app.activity();
        assertEquals("结束日期", calendar.getIntent().getStringExtra("title"));
        // The end calendar receives the start date with dots instead of dashes.
        assertEquals(day.replace('-', '.'), calendar.getIntent().getStringExtra("startTime"));
        View days = calendar.findViewById(R.id.calendar);
        // Days before the start date are not clickable: with start day 15, 14 is blocked and 16
        // can be tapped.
        assertTrue(!find(days, "14").isClickable() && find(days, "16").isClickable());

        // Choosing own product 8 and then resetting checks that reset clears this filter along
        // with the dates.
        tap(popup, "本公司产品");
        row((RecyclerView) ((ViewGroup) popup.findViewById(R.id.ll_content_layout)).getChildAt(0), 0)
                .findViewById(R.id.rl_item).performClick();
        popup.findViewById(R.id.btn_reset).performClick();
        app.run(Duration.ofSeconds(1));
        popup.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        List<String> sent = requests("/searchProductList?");
        assertEquals(2, sent.size());
        // After reset, the second request carries no parameter whose name contains "Time" or
        // "Ids".
        assertTrue(sent.get(1), !sent.get(1).contains("Time") && !sent.get(1).contains("Ids"));
    }
}
