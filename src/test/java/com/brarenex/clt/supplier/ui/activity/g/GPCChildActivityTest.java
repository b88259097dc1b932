/*
 * Covers product browsing below a board. GPCChildActivity lists the products of one sub-category
 * and offers a destination filter popup and a sort toggle; GPCMorePlateActivity lists a board's
 * sub-categories and opens one. Each step is checked through the latest loadAllList request, so
 * the asserted query parameters are the ones sent for the step just before.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;

/** Browse one sub-category (destination filter, sort) and all sub-categories of a board. */
public class GPCChildActivityTest extends AppTest {

    @Test
    public void subCategoryListsItsProductsAndFiltersByDestination() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("id", "31");
        extras.putString("title", "日本");
        AppRun app = open(GPCChildActivity.class, extras);

        assertEquals("日本", text(app.activity(), R.id.tv_content_title));
        String load = last(requests("/product/product/loadAllList?"));
        // The first load sends the board id, site 11, and startPrice as the sort field.
        assertTrue(load, load.contains("boardId=31") && load.contains("siteId=11") && load.contains("sort=startPrice"));
        RecyclerView products = app.activity().findViewById(R.id.recyclerView);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("产品数量：2条", text(app.activity(), R.id.tv_total_size));

        // filter: pick two destinations and confirm; the list is reloaded for them instead of the board
        click(app, R.id.tv_screening);
        assertEquals(1, requests("/product/site/loadDestinationList?boardId=31").size());
        RecyclerView destinations = popup().findViewById(R.id.recyclerView);
        assertEquals(3, destinations.getAdapter().getItemCount());
        tapRow(destinations, 0, R.id.tv_item);
        tapRow(destinations, 2, R.id.tv_item);
        popup().findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        load = last(requests("/product/product/loadAllList?"));
        // Destinations 0 and 2 have ids 5 and 7, and the comma-joined value is accepted whether or
        // not the comma is URL-encoded. Once destinations are set, boardId is left out.
        assertTrue(load, load.contains("destinations=5%2C7") || load.contains("destinations=5,7"));
        assertFalse(load, load.contains("boardId="));

        // the popup keeps its list; reset clears the choice, which the next load uses
        click(app, R.id.tv_screening);
        // Reopening the popup does not fetch the destinations again.
        assertEquals(1, requests("/product/site/loadDestinationList").size());
        popup().findViewById(R.id.btn_reset).performClick();
        popup().findViewById(R.id.btn_cancel).performClick();
        // Reset followed by cancel still clears the choice. The sort tap then reloads page 1 with
        // boardId back and descending order.
        app.activity().findViewById(R.id.ll_sorting).performClick();
        app.run(Duration.ofSeconds(1));
        load = last(requests("/product/product/loadAllList?"));
        assertTrue(load, load.contains("boardId=31") && load.contains("order=desc") && load.contains("pageNumber=1"));

        // Tapping a product opens its details with the product id as pId.
        tapRow(products, 0, R.id.itemLayout);
        app.run(Duration.ofSeconds(1));
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("101", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void aProductUpdatedOnADayWithoutTimeIsListed() throws Exception {
        // This product's updateTime has a date but no time, and its row must still be bound.
        answer("http://api.portal.example/api/product/product/loadAllList", json("{'state':'success','data':{'lastPage':true,"
                + "'totalRow':'1','list':[{'id':103,'title':'韩国','startPrice':'1999','type':1,'updateTime':'2024-05-01'}]}}"));
        Bundle extras = new Bundle();
        extras.putString("id", "31");
        AppRun app = open(GPCChildActivity.class, extras);
        assertEquals(1, ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void allSubCategoriesOfABoardOpenOne() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("boardParentId", "3");
        AppRun app = open(GPCMorePlateActivity.class, extras);

        // Sub-categories are loaded by boardParentId. Tapping row 1 opens GPCChildActivity with
        // that board's id, and its name becomes the title.
        assertEquals(1, requests("/base/board/loadChildList?boardParentId=3").size());
        RecyclerView boards = app.activity().findViewById(R.id.recyclerView);
        assertEquals(2, boards.getAdapter().getItemCount());
        tapRow(boards, 1, R.id.ll_item);
        app.run(Duration.ofSeconds(2));
        assertEquals(GPCChildActivity.class, app.activity().getClass());
        assertEquals("32", app.activity().getIntent().getStringExtra("id"));
        assertEquals("泰国", text(app.activity(), R.id.tv_content_title));
    }
}
