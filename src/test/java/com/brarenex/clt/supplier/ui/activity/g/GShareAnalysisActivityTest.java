/*
 * Tests the share analysis list against a two-row answer set up before each test. The private
 * last() turns the query of the most recent share-analysis request into a map, so every check
 * reads the parameters the screen sent after its latest action. The tests cover row taps that open
 * the product or its supplier, sort headers that cycle through descending, ascending and off, and
 * a date drawer. In that drawer a preset replaces a custom range, and the result chip clears the
 * filter.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 1013: shared products with their visits, sorted and filtered by date (drawer). */
public class GShareAnalysisActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        // totalRow drives the count header, and the second record has no shareTime, so one row is
        // shown without it.
        answer(SupplierApiUrls.analystShareUrl, json("{'state':'success','data':{'lastPage':true,'totalRow':'2','list':["
                + "{'productId':'p1','productBusinessId':'b1','productBusinessBrand':'甲品牌','productName':'三亚五日游','readCount':'12','shareTime':'2019-03-01'},"
                + "{'productId':'p2','productBusinessId':'b2','productBusinessBrand':'乙品牌','productName':'桂林三日游','readCount':'3'}]}}"));
    }

    private Map<String, String> last() {
        return query(Ui.last(requests("/analyst/share?")));
    }

    @Test
    public void sharesAreListedAndOpenTheProductOrItsSupplier() throws Exception {
        AppRun app = open(GShareAnalysisActivity.class, null);
        Activity screen = app.activity();
        // The first load asks for page 1 with 10 rows.
        assertEquals("1", last().get("pageNumber"));
        assertEquals("10", last().get("pageSize"));
        assertEquals("共2条数据", text(screen, R.id.tv_top_number));
        View second = row((RecyclerView) screen.findViewById(R.id.recyclerView), 1);
        assertEquals("桂林三日游", text(second, R.id.tv_title));

        // One row holds two targets: the row body opens the product by productId, and the supplier
        // text opens the supplier by productBusinessId.
        second.findViewById(R.id.ll_parent).performClick();
        Intent product = started(screen);
        assertEquals(GProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p2", product.getStringExtra("pId"));
        second.findViewById(R.id.tv_supplier).performClick();
        Intent supplier = started(screen);
        assertEquals(GSupplierActivity.class.getName(), supplier.getComponent().getClassName());
        assertEquals("b2", supplier.getStringExtra("businessId"));
    }

    @Test
    public void eachSortTapCyclesDescendingAscendingAndOff() throws Exception {
        AppRun app = open(GShareAnalysisActivity.class, null);
        // Three taps on the same header send desc, then asc, then neither sort nor order. After a
        // fourth tap on the time header, the count header still starts at desc with its own field.
        click(app, R.id.ll_top_time);
        assertEquals("shareTime", last().get("sort"));
        assertEquals("desc", last().get("order"));
        click(app, R.id.ll_top_time);
        assertEquals("asc", last().get("order"));
        click(app, R.id.ll_top_time);
        assertFalse(last().containsKey("sort") || last().containsKey("order"));
        click(app, R.id.ll_top_time);
        click(app, R.id.ll_top_acount);
        assertEquals("readCount", last().get("sort"));
        assertEquals("desc", last().get("order"));
    }

    @Test
    public void theDateDrawerFiltersAndItsHeaderClearsTheFilter() throws Exception {
        AppRun app = open(GShareAnalysisActivity.class, null);
        Activity screen = app.activity();
        click(app, R.id.ll_top_date);

        // A custom range needs both ends.
        click(app, R.id.tv_startDate);
        Activity calendar = app.activity();
        assertEquals("开始日期", calendar.getIntent().getStringExtra("title"));
        shadowOf(screen).receiveResult(calendar.getIntent(), Activity.RESULT_OK, new Intent().putExtra("selectDate", "2019-03-01"));
        // With only the start set, confirm is refused with a toast.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择开始日期和结束日期", ShadowToast.getTextOfLatestToast());

        // A preset replaces the range.
        screen.findViewById(R.id.tv_time_week).performClick();
        assertEquals("", text(screen, R.id.tv_startDate));
        app.run(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("2", last().get("defaultTime"));
        assertFalse(last().containsKey("startDate"));
        assertEquals("近一周", text(screen, R.id.tv_screening_top_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_top_layout).getVisibility());

        // Deleting the chip sends a new request without defaultTime and hides the chip.
        screen.findViewById(R.id.iv_screening_top_delete).performClick();
        app.run(Duration.ofSeconds(1));
        assertFalse(last().containsKey("defaultTime"));
        assertEquals(View.GONE, screen.findViewById(R.id.item_top_layout).getVisibility());
    }
}
