/*
 * Drives the search screen against canned server answers and checks both what it shows and the
 * HTTP requests it sends. The private search helper types a word and taps the search button, and
 * most tests start from it. A word that is too short is refused with a toast. A valid word hides
 * the hot-word panel and runs a product search, whose type parameter follows the selected tab;
 * filter and sort taps add more query parameters. Checks read the most recent matching request, so
 * each one depends on the order of the steps before it.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search products, suppliers and stores (at least two characters) in tabs, with filters; hot words. */
public class GSearchActivityTest extends AppTest {

    /**
     * Returns the AppRun it was given, so a call can be chained straight onto open(...), as
     * several tests do.
     */
    private static AppRun search(AppRun app, String word) throws Exception {
        type(app.activity(), R.id.et_search, word);
        click(app, R.id.tvSearch);
        return app;
    }

    @Test
    public void searchNeedsTwoCharactersThenListsProducts() throws Exception {
        AppRun app = open(GSearchActivity.class, null);
        // Opening the screen fetches the hot words once, before anything is typed.
        assertEquals(1, requests("/base/search/findKeyword").size());
        // One character is below the two-character minimum, so the screen must refuse without
        // sending any product search.
        search(app, "日");
        assertEquals("搜索内容长度必须大于等于2", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/product/search?").size());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_hotView).getVisibility());

        // The word reaches the query percent-encoded as UTF-8, which is why the check below looks
        // for the escaped bytes. The first tab sends type=1 and paging starts at page 1 with 15
        // rows.
        search(app, "日本");
        assertEquals(View.GONE, app.activity().findViewById(R.id.ll_hotView).getVisibility());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_resultView).getVisibility());
        String load = last(requests("/product/search?"));
        assertTrue(load, load.contains("word=%E6%97%A5%E6%9C%AC") && load.contains("type=1")
                && load.contains("pageNumber=1") && load.contains("pageSize=15"));
        RecyclerView products = page(app.activity(), 0).findViewById(R.id.recyclerView);
        assertEquals(3, products.getAdapter().getItemCount());
        // Each departure date is written as month/day followed by two spaces, so the trailing
        // spaces belong to the expected text.
        assertEquals("06/01  06/08  ", text(row(products, 0), R.id.tv_productDate));

        // The app is advanced by one second before the current activity is read, and by then it is
        // the details screen carrying product id 101.
        tapRow(products, 0, R.id.ll_item);
        app.run(Duration.ofSeconds(1));
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("101", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void aWordShortenedBelowTwoCharactersBringsBackTheHotWords() throws Exception {
        AppRun app = search(open(GSearchActivity.class, null), "日本");
        assertEquals(View.GONE, app.activity().findViewById(R.id.ll_hotView).getVisibility());
        // Shortening the word below two characters, without tapping search, brings back the hot
        // words and hides the results, so the screen reacts to text changes and not only to the
        // button.
        type(app.activity(), R.id.et_search, "日");
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_hotView).getVisibility());
        assertEquals(View.GONE, app.activity().findViewById(R.id.ll_resultView).getVisibility());
    }

    @Test
    public void eachTabSearchesItsKindAndOpensResults() throws Exception {
        AppRun app = search(open(GSearchActivity.class, null), "东方");
        ViewPager pager = app.activity().findViewById(R.id.viewPager);
        // a supplier account sees four tabs: products, suppliers, stores, all
        assertEquals(4, pager.getAdapter().getCount());

        // Changing page fires a new search for that tab: index 1 sends type=2, index 2 type=3 and
        // index 3 type=0, so the type is not the tab index itself.
        pager.setCurrentItem(1);
        app.run(Duration.ofSeconds(1));
        assertTrue(last(requests("/product/search?")).contains("type=2"));
        // Supplier rows open the supplier page and store rows open the store page, each with the
        // row's business id.
        tapRow((RecyclerView) page(app.activity(), 1).findViewById(R.id.recyclerView), 1, R.id.ll_item);
        Intent supplier = started(app.activity());
        assertEquals(GSupplierActivity.class.getName(), supplier.getComponent().getClassName());
        assertEquals("21", supplier.getStringExtra("businessId"));

        pager.setCurrentItem(2);
        app.run(Duration.ofSeconds(1));
        assertTrue(last(requests("/product/search?")).contains("type=3"));
        tapRow((RecyclerView) page(app.activity(), 2).findViewById(R.id.recyclerView), 2, R.id.ll_item);
        Intent store = started(app.activity());
        assertEquals(GStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("51", store.getStringExtra("businessId"));

        pager.setCurrentItem(3);
        app.run(Duration.ofSeconds(1));
        assertTrue(last(requests("/product/search?")).contains("type=0"));
        RecyclerView all = page(app.activity(), 3).findViewById(R.id.recyclerView);
        assertEquals(3, all.getAdapter().getItemCount());
        // The mixed tab labels each row with its kind, here the supplier label on the second row;
        // its third row is a store and opens the store page.
        assertEquals("供应商", text(row(all, 1), R.id.iv_type));
        tapRow(all, 2, R.id.ll_item);
        Intent fromAll = started(app.activity());
        assertEquals(GStoreActivity.class.getName(), fromAll.getComponent().getClassName());
    }

    @Test
    public void productFiltersAndPriceSortReachTheSearch() throws Exception {
        // The city tree has one province with two child cities; picking the second child later is
        // what produces provinceId=110000 and cityIds=110200.
        answer("http://api.portal.example/api/product/site/startCityList", "{\"state\":\"success\",\"data\":{\"startCity\":"
                + "{\"id\":\"110000\",\"name\":\"北京\",\"children\":[{\"id\":\"110100\",\"name\":\"北京市\"},{\"id\":\"110200\",\"name\":\"延庆\"}]}}}");
        AppRun app = search(open(GSearchActivity.class, null), "日本");
        View tab = page(app.activity(), 0);
        // One tap on the price sort sends sort=startPrice with order=desc, so descending comes
        // first.
        tab.findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        String load = last(requests("/product/search?"));
        assertTrue(load, load.contains("sort=startPrice") && load.contains("order=desc"));

        tab.findViewById(R.id.tv_screening).performClick();
        View popup = popup();
        RecyclerView kinds = popup.findViewById(R.id.recyclerView);
        // supplier: the suppliers of the result
        RecyclerView suppliers = (RecyclerView) ((android.view.ViewGroup) popup.findViewById(R.id.ll_content_layout)).getChildAt(0);
        assertEquals(2, suppliers.getAdapter().getItemCount());
        // Picking the second supplier row is what later puts businessId=22 in the search.
        tapRow(suppliers, 1, R.id.rl_item);
        // price range
        tapRow(kinds, 1, R.id.tv_brand_name);
        type(popup, R.id.et_start_price, "1000");
        type(popup, R.id.et_end_price, "5000");
        // travel dates
        tapRow(kinds, 2, R.id.tv_brand_name);
        popup.findViewById(R.id.tv_startDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from zero, so month index 5 is shown as 06.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(Duration.ofMillis(100));
        assertEquals("2024-06-01", text(popup, R.id.tv_startDate));
        // departure cities
        tapRow(kinds, 3, R.id.tv_brand_name);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/product/site/startCityList").size());
        RecyclerView cities = (RecyclerView) ((android.view.ViewGroup) popup.findViewById(R.id.ll_content_layout)).getChildAt(0);
        tapRow(cities, 1, R.id.rl_item);
        // Confirm applies every chosen filter together in one new search request.
        popup.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));

        load = last(requests("/product/search?"));
        assertTrue(load, load.contains("businessId=22") && load.contains("startPrice=1000") && load.contains("endPrice=5000")
                && load.contains("startDate=2024-06-01") && load.contains("provinceId=110000") && load.contains("cityIds=110200"));
        // Only a start date was picked, so the end date parameter is left out rather than sent
        // empty.
        assertFalse(load, load.contains("endDate="));
    }

    @Test
    public void hotWordsOpenTheirTargetsAndTheFullList() throws Exception {
        AppRun app = open(GSearchActivity.class, null);
        RecyclerView hot = app.activity().findViewById(R.id.recyclerView);
        assertEquals(3, hot.getAdapter().getItemCount());
        // Tapping a hot word reports the click with its id and then opens its target: the first
        // entry is a product, the third a store.
        tapRow(hot, 0, R.id.ll_item);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/base/search/keywordClick?id=71").size());
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("101", app.activity().getIntent().getStringExtra("pId"));

        app = open(GSearchActivity.class, null);
        // The more link opens the full hot-word list, which offers the same three entries and
        // reports clicks the same way.
        click(app, R.id.ll_moreHot);
        assertEquals(GHotListActivity.class, app.activity().getClass());
        RecyclerView all = app.activity().findViewById(R.id.recyclerView);
        assertEquals(3, all.getAdapter().getItemCount());
        tapRow(all, 2, R.id.ll_item);
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("/base/search/keywordClick?id=73").size());
        assertEquals(GStoreActivity.class, app.activity().getClass());
        assertEquals("51", app.activity().getIntent().getStringExtra("businessId"));
    }

    @Test
    public void withoutHotWordsTheListSaysSo() throws Exception {
        // An empty list shows the empty notice on the full list screen.
        answer("http://api.portal.example/api/base/search/findKeyword", "{\"state\":\"success\",\"data\":{\"list\":[]}}");
        AppRun app = open(GHotListActivity.class, null);
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.tv_empty).getVisibility());
        // A failed answer makes the search screen show the server's message as a toast.
        answer("http://api.portal.example/api/base/search/findKeyword", "{\"state\":\"fail\",\"msg\":\"服务繁忙\"}");
        app = open(GSearchActivity.class, null);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }
}
