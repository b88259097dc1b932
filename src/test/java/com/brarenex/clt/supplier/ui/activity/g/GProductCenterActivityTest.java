/*
 * Drives the product center screen through its tabs. Each tab is a page of a pager with its own
 * banner, sub-category grid, product list and sort control. The asserted URLs map each tab to
 * request parameters: tab 0 to boardParentId=3, tab 1 to 2, tab 2 to 1 with no sub-category load,
 * tab 3 to the seckill list filtered by siteId=11, and tab 4 to type=2 with no board at all. Most
 * tests open the screen through open and read a tab's page. They then tap rows or controls and
 * check request counts and the intents that were started.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import java.time.Duration;
import java.util.List;
import org.junit.Test;

/** Browse the product center (menu 1001) by tab: banner, sub-categories, products, tail orders. */
public class GProductCenterActivityTest extends AppTest {

    @Test
    public void outboundTabShowsBannerSubCategoriesAndProducts() throws Exception {
        // The banner entry has id 9, an empty imgUrl, linkType 2 and linkValue 101; the end of
        // this test shows that tapping it opens the details of product 101.
        answer("http://api.portal.example/api/base/banner/siteBannerList", "{\"state\":\"success\",\"data\":{\"imageList\":"
                + "[{\"id\":9,\"title\":\"日本樱花季\",\"imgUrl\":\"\",\"linkType\":2,\"linkValue\":\"101\"}]}}");
        AppRun app = open(GProductCenterActivity.class, null);
        View tab = page(app.activity(), 0);

        // The first load asks for page 1 of 10 products of parent board 3, sorted by startPrice
        // and with no order parameter.
        assertEquals(1, requests("/product/product/loadAllList?sort=startPrice&type=1&boardParentId=3&pageSize=10&pageNumber=1").size());
        assertEquals(1, requests("/base/banner/siteBannerList?type=31&boardParentId=3").size());
        assertEquals(1, requests("/base/board/loadChildList?boardParentId=3").size());
        // Both list counts and the total text come from the default replies, which hold two
        // sub-categories and two products.
        assertEquals("产品数量：2条", text(tab, R.id.tv_total_size));
        RecyclerView sections = tab.findViewById(R.id.rv_section);
        assertEquals(2, sections.getAdapter().getItemCount());
        RecyclerView products = tab.findViewById(R.id.rv_product);
        assertEquals(2, products.getAdapter().getItemCount());
        // With only two sub-categories the "more" entry stays hidden; the next test shows it
        // appearing past twelve.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_plate_more).getVisibility());

        // a sub-category opens its own list
        tapRow(sections, 1, R.id.ll_item);
        Intent child = started(app.activity());
        assertEquals(GPCChildActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("32", child.getStringExtra("id"));
        // Row 1 of the default sub-category reply carries id 32 and title 泰国, and the child list
        // receives both as string extras.
        assertEquals("泰国", child.getStringExtra("title"));

        // a refresh the server refuses leaves the sub-categories shown working
        answer("http://api.portal.example/api/base/board/loadChildList", json("{'state':'fail','msg':'x'}"));
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
        app.run(Duration.ofSeconds(2));
        // The refused refresh still counts as a second request. The grid keeps its earlier rows,
        // so row 1 still opens id 32.
        assertEquals(2, requests("/base/board/loadChildList?boardParentId=3").size());
        tapRow(sections, 1, R.id.ll_item);
        assertEquals("32", started(app.activity()).getStringExtra("id"));

        // a product opens its details
        tapRow(products, 1, R.id.itemLayout);
        Intent details = started(app.activity());
        assertEquals(GProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second product row opens its details with pId 102, passed as a string.
        assertEquals("102", details.getStringExtra("pId"));

        // the banner is counted and opens what it links to
        ViewGroup bannerPager = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.xBanner)).getChildAt(0);
        bannerPager.getChildAt(0).performClick();
        app.run(Duration.ofSeconds(1));
        // A banner tap first reports the click for id 9. For this linkType 2 entry, it then opens
        // the details with linkValue 101 as pId.
        assertEquals(1, requests("/base/banner/bannerClick?bannerId=9").size());
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("101", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void moreThanTwelveSubCategoriesOpenTheBoardsFullList() throws Exception {
        StringBuilder boards = new StringBuilder();
        // Builds 13 boards with ids 41 to 53 and names 站1 to 站13, which is one more than the grid
        // shows.
        for (int i = 1; i <= 13; i++) {
            boards.append(i > 1 ? "," : "").append("{\"id\":").append(40 + i).append(",\"name\":\"站").append(i).append("\"}");
        }
        answer("http://api.portal.example/api/base/board/loadChildList", "{\"state\":\"success\",\"data\":{\"boardList\":[" + boards + "]}}");
        AppRun app = open(GProductCenterActivity.class, null);
        View tab = page(app.activity(), 0);
        // Only the first 12 of the 13 boards are shown, and the "more" entry becomes visible.
        assertEquals(12, ((RecyclerView) tab.findViewById(R.id.rv_section)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_plate_more).getVisibility());

        tab.findViewById(R.id.rl_plate_more).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(GPCMorePlateActivity.class, app.activity().getClass());
        // The full list opens for the same parent board 3 as the first tab, passed as the string
        // "3".
        assertEquals("3", app.activity().getIntent().getStringExtra("boardParentId"));
    }

    @Test
    public void gridListSwitchAndPriceSortReload() throws Exception {
        AppRun app = open(GProductCenterActivity.class, null);
        View tab = page(app.activity(), 0);
        RecyclerView products = tab.findViewById(R.id.rv_product);
        // Products start in a staggered grid. The switch changes it to a linear list backed by
        // ProductListAdapter and then back again, and both products stay listed.
        assertTrue(products.getLayoutManager() instanceof StaggeredGridLayoutManager);

        tab.findViewById(R.id.iv_check_item).performClick();
        assertTrue(products.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(products.getAdapter() instanceof ProductListAdapter);
        assertEquals(2, products.getAdapter().getItemCount());
        tapRow(products, 0, R.id.itemLayout);
        // In list mode the row layout differs, so this checks that the first row still opens
        // product 101.
        assertEquals("101", started(app.activity()).getStringExtra("pId"));

        app.run(Duration.ofSeconds(1));
        tab.findViewById(R.id.iv_check_item).performClick();
        assertTrue(products.getLayoutManager() instanceof StaggeredGridLayoutManager);

        // price sort: ascending, descending, none; each reloads from page 1
        tab.findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        tab.findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        tab.findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        // The last three loads are read from the end of the list, so the earlier loads of this
        // test do not shift the indexes.
        List<String> loads = requests("/product/product/loadAllList?");
        assertTrue(loads.get(loads.size() - 3), loads.get(loads.size() - 3).contains("order=asc"));
        assertTrue(loads.get(loads.size() - 2), loads.get(loads.size() - 2).contains("order=desc"));
        assertTrue(loads.get(loads.size() - 1), !loads.get(loads.size() - 1).contains("order="));
        assertEquals(2, products.getAdapter().getItemCount());
    }

    @Test
    public void tailOrderTabListsSeckillProductsOfTheSite() throws Exception {
        Bundle extras = new Bundle();
        // selectIndex 3 opens the screen straight on the tail-order tab, which is page 3.
        extras.putInt("selectIndex", 3);
        AppRun app = open(GProductCenterActivity.class, extras);
        View tab = page(app.activity(), 3);

        // This tab loads once from the seckill endpoint instead of loadAllList, for site 11,
        // sorted by startPrice and with no order.
        assertEquals(1, requests("/product/product/loadListBySekill?").size());
        String load = requests("/product/product/loadListBySekill?").get(0);
        assertTrue(load, load.contains("siteId=11") && load.contains("sort=startPrice") && !load.contains("order="));
        assertEquals("产品数量：1条", text(tab, R.id.tv_total_size));
        RecyclerView products = tab.findViewById(R.id.rv_product);
        assertEquals(1, products.getAdapter().getItemCount());
        // the sale's end counts down each second (1 h 0 min 1 s left when loaded)
        TextView endTime = products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvEndTime);
        assertEquals(View.VISIBLE, endTime.getVisibility());
        // Only the text up to the tens digit of the seconds is compared, because the countdown may
        // tick down before the check.
        assertTrue(endTime.getText().toString(), endTime.getText().toString().startsWith("倒计时：  01  :  00  :  0"));

        tab.findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        // The first sort tap makes the second seckill load ascending.
        assertTrue(requests("/product/product/loadListBySekill?").get(1).contains("order=asc"));

        tapRow(products, 0, R.id.itemLayout);
        app.run(Duration.ofSeconds(1));
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        // A tail-order row opens the product details with pId 201.
        assertEquals("201", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void domesticNearbyAndOtherTabsLoadTheirOwnBoards() throws Exception {
        AppRun app = open(GProductCenterActivity.class, null);
        android.support.design.widget.TabLayout tabs = app.activity().findViewById(R.id.tabLayout);
        // Selecting tab 1 loads products, sub-categories and banner for parent board 2.
        tabs.getTabAt(1).select();
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/product/product/loadAllList?sort=startPrice&type=1&boardParentId=2&").size());
        assertEquals(1, requests("/base/board/loadChildList?boardParentId=2").size());
        assertEquals(1, requests("/base/banner/siteBannerList?type=31&boardParentId=2").size());

        tabs.getTabAt(2).select();
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/product/product/loadAllList?sort=startPrice&type=1&boardParentId=1&").size());
        assertEquals(1, requests("/base/banner/siteBannerList?type=31&boardParentId=1").size());
        // Tab 2 loads products and banner for parent board 1 but does not ask for its
        // sub-categories.
        assertEquals(0, requests("/base/board/loadChildList?boardParentId=1").size());

        tabs.getTabAt(4).select();
        app.run(Duration.ofSeconds(1));
        assertEquals("其他", tabs.getTabAt(4).getText().toString());
        // The "other" tab is found by its type=2 parameter, and its load carries no boardParentId.
        String other = requests("type=2").get(0);
        assertTrue(other, other.contains("/product/product/loadAllList?") && !other.contains("boardParentId"));
        // The "other" page shows the same two-product total as the default reply.
        assertEquals("产品数量：2条", text(page(app.activity(), 4), R.id.tv_total_size));
    }

    @Test
    public void homeMenuOpensTheProductCenterAndItsSearch() throws Exception {
        // logIn lands on the home screen, and the first child of the first menu group opens the
        // product center.
        AppRun app = logIn();
        RecyclerView groups = app.activity().findViewById(R.id.rvMenuGroup);
        RecyclerView menu = row(groups, 0).findViewById(R.id.rvMenuChild);
        tapRow(menu, 0, R.id.itemChild);
        app.run(Duration.ofSeconds(2));
        assertEquals(GProductCenterActivity.class, app.activity().getClass());
        // The search icon on the product center opens the search screen.
        click(app, R.id.iv_pc_search);
        app.run(Duration.ofSeconds(1));
        assertEquals(GSearchActivity.class, app.activity().getClass());
    }
}
