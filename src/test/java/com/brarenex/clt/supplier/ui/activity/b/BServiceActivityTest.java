/*
 * Tests buying value-added services from the service list. One path opens a basic service's buy
 * page. There, the count and duration steppers each send a fresh countPrice request, and buy posts
 * an order. The other path opens a VIP package's details page, whose web view sends outside links
 * to a browser and whose buy button raises a priced sheet. Both paths end on the order pay screen
 * with order id 77 from the stubbed reply. A refused order shows the server's message and stays on
 * the buy page.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Menu 1012: buy online services, a basic one on the buy page or a VIP package from its details. */
public class BServiceActivityTest extends AppTest {
    /**
     * The trailing "?" matches only price requests that carry a query string.
     */
    private static final String PRICE = "valueAdded/countPrice?";

    @Test
    public void buysABasicServiceWithCountAndDuration() throws Exception {
        AppRun app = open(BServiceActivity.class, null);
        RecyclerView vip = app.activity().findViewById(R.id.rv_vip);
        RecyclerView basis = app.activity().findViewById(R.id.rv_basis);
        assertEquals(1, vip.getAdapter().getItemCount());
        assertEquals(1, basis.getAdapter().getItemCount());

        // row(list, position, id) yields that view inside the row, here the first basic service's
        // buy button.
        row(basis, 0, R.id.tv_buy).performClick();
        // One simulated second lets the buy page start before it is inspected.
        app.run(Duration.ofSeconds(1));
        assertEquals(BServiceBuyActivity.class, app.activity().getClass());
        View buy = app.activity().getWindow().getDecorView();
        assertEquals("移动端首页banner", text(buy, R.id.tv_title));
        assertEquals("¥150.0", text(buy, R.id.tv_price));
        assertEquals("300.0", text(buy, R.id.tv_combined));
        assertEquals("无优惠信息", text(buy, R.id.tvLess));
        // The first price request sends package 31 as type 0 with count 1 and duration 1.
        String first = last(requests(PRICE));
        assertTrue(first, has(first, "packageId=31") && has(first, "packageType=0") && has(first, "num=1")
                && has(first, "serviceTime=1"));

        // After one step each, count and duration are both 2, and the discount row stays hidden.
        click(app, R.id.iv_total_jia);
        click(app, R.id.iv_duration_jia);
        assertEquals(View.GONE, buy.findViewById(R.id.discountLayout).getVisibility());
        // At duration 3 the discount row appears, and the next price request carries num=2 and
        // serviceTime=3.
        click(app, R.id.iv_duration_jia);
        assertEquals("3", text(buy, R.id.tv_duration_number));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.discountLayout).getVisibility());
        assertTrue(has(last(requests(PRICE)), "num=2") && has(last(requests(PRICE)), "serviceTime=3"));

        // Three more count steps from 2 stop at 3, the count's ceiling.
        for (int i = 0; i < 3; i++) {
            click(app, R.id.iv_total_jia);
        }
        assertEquals("3", text(buy, R.id.tv_total_number));
        // Four steps down from 3 stop at 1; with count 1 the discount row hides again even at
        // duration 3.
        for (int i = 0; i < 4; i++) {
            click(app, R.id.iv_total_jian);
        }
        assertEquals("1", text(buy, R.id.tv_total_number));
        assertEquals(View.GONE, buy.findViewById(R.id.discountLayout).getVisibility());

        // The order is POSTed with the current count, the duration and the shown total of 300.0.
        click(app, R.id.btn_buy);
        String order = requests("valueAdded/order?").get(0);
        assertTrue(order, order.startsWith("POST") && has(order, "packageId=31") && has(order, "num=1")
                && has(order, "serviceTime=3") && has(order, "price=300.0"));
        app.run(Duration.ofSeconds(1));
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
        assertEquals("77", app.activity().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void buysAVipPackageFromItsDetails() throws Exception {
        AppRun app = open(BServiceActivity.class, null);
        row((RecyclerView) app.activity().findViewById(R.id.rv_vip), 0, R.id.ll_parent).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(BServiceDetailsActivity.class, app.activity().getClass());
        // links to other sites open in the browser, away from the page's onCall bridge
        WebView web = app.activity().findViewById(R.id.webview);
        // The web view client's handler is called directly, with an outside host and then the
        // supplier host.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals("http://other.example/page", started(app.activity()).getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://supplier.example/mobile/more");
        assertEquals("http://supplier.example/mobile/more", shadowOf(web).getLastLoadedUrl());

        click(app, R.id.btn_buy);
        // The VIP buy button prices package 5 as type 1 before showing the sheet.
        assertTrue(has(last(requests(PRICE)), "packageId=5") && has(last(requests(PRICE)), "packageType=1"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("¥300", text(sheet.getWindow().getDecorView(), R.id.tvPrice));

        // The sheet's own buy button places the order; two simulated seconds let the pay screen
        // start.
        sheet.findViewById(R.id.btn_buy).performClick();
        app.run(Duration.ofSeconds(2));
        assertTrue(requests("valueAdded/order?").get(0).contains("packageId=5"));
        assertEquals(BOrderPayActivity.class, app.activity().getClass());
        assertEquals("77", app.activity().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void theServersRefusalReachesTheBuyer() throws Exception {
        // The stubbed order reply fails, and its msg field is the text the buyer should see.
        answer("http://api.portal.example/api/base/valueAdded/order", "{\"state\":\"fail\",\"msg\":\"该服务已下架\"}");
        AppRun app = open(BServiceActivity.class, null);
        row((RecyclerView) app.activity().findViewById(R.id.rv_basis), 0, R.id.tv_buy).performClick();
        app.run(Duration.ofSeconds(1));
        click(app, R.id.btn_buy);
        assertEquals("该服务已下架", ShadowToast.getTextOfLatestToast());
        // After the refusal the buy page stays in front and no pay screen opens.
        assertEquals(BServiceBuyActivity.class, app.activity().getClass());
    }
}
