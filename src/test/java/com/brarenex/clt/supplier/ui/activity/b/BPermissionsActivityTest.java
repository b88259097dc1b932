/*
 * Tests the equity screen: one test logs in, switches the main view pager to the Me tab and opens
 * the screen from there, while the others open it directly. The level test feeds canned list
 * responses and refreshes to check how VIP level and button type turn into the header texts. The
 * other tests check that each ad slot row and each header control starts the right screen. A test
 * that needs two navigations from the same screen starts a second AppRun from the same intent
 * before the first one navigates away.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;

/** My equity (Me tab): VIP level and expiry, permissions with counts, ad slots and their screens. */
public class BPermissionsActivityTest extends AppTest {
    /**
     * Full URL of the equity list; the level test passes it to answer() with a new payload before
     * each refresh.
     */
    private static final String LIMITS = "http://api.portal.example/api/base/myLimit/myLimitList";

    @Before
    public void forgetOpenScreens() {
        // Runs before every test so no screens recorded by an earlier test remain in
        // ActivityManager.
        ActivityManager.clear();
    }

    private AppRun openFromMeTab() throws Exception {
        AppRun app = logIn();
        ((ViewPager) app.activity().findViewById(R.id.vp_content)).setCurrentItem(4);
        // Index 4 of vp_content is the Me tab; the one-second run lets the page switch settle
        // before permissionsLayout is clicked.
        app.run(Duration.ofSeconds(1));
        click(app, R.id.permissionsLayout);
        // Lets the equity screen start and load its list before callers read its views.
        app.run(Duration.ofSeconds(1));
        return app;
    }

    @Test
    public void showsMyEquity() throws Exception {
        AppRun app = openFromMeTab();
        assertEquals(BPermissionsActivity.class, app.activity().getClass());
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("钻石VIP", text(screen, R.id.tv_type));
        assertEquals("续费", text(screen, R.id.tv_status));
        assertEquals("将于2030-12-31到期", text(screen, R.id.tv_overTime));
        assertEquals("测试旅游", text(screen, R.id.tv_nickName));
        // Exactly one list request with limitType=6 is expected on open, so a second load on start
        // would fail this check.
        assertEquals(1, requests("myLimit/myLimitList?limitType=6").size());

        RecyclerView permissions = app.activity().findViewById(R.id.recyclerView);
        // The permissions adapter holds two items; the second row names the counted permission and
        // shows '不限' as its count.
        assertEquals(2, permissions.getAdapter().getItemCount());
        assertEquals("访问统计", text(row(permissions, 1, 0), R.id.tv_title));
        assertEquals("不限", text(row(permissions, 1, 0), R.id.tv_num));
        RecyclerView ads = app.activity().findViewById(R.id.rv_adv);
        // Three ad slot rows, the first showing a count of '2个'.
        assertEquals(3, ads.getAdapter().getItemCount());
        assertEquals("2个", text(row(ads, 0, 0), R.id.tvCount));
    }

    @Test
    public void theVipLevelDecidesNameButtonAndExpiryText() throws Exception {
        AppRun app = open(BPermissionsActivity.class, null);
        View screen = app.activity().getWindow().getDecorView();
        // Each row holds vipLevel, buttonType, then the expected tv_type, tv_status and
        // tv_overTime. For example, level 9 with button 1 shows the trial package, '开通VIP' and a
        // '体验期至：' date, and level 1 with button 0 shows '增值服务' and an '有效期至' date. In both, the
        // 10:00:00 time part of endDate is dropped from the text.
        String[][] cases = {
            {"9", "1", "新用户体验套餐", "开通VIP", "体验期至：2030-12-31"},
            {"1", "0", "金牌VIP", "增值服务", "有效期至2030-12-31"},
            {"0", "1", "普通用户", "开通VIP", "开通VIP可享受更多权益哟"},
        };
        for (String[] c : cases) {
            // Set before autoRefresh so the reload started next receives this payload.
            answer(LIMITS, "{\"state\":\"success\",\"data\":[{\"vipLevel\":" + c[0] + ",\"buttonType\":" + c[1]
                    + ",\"endDate\":\"2030-12-31 10:00:00\"}]}");
            ((com.scwang.smartrefresh.layout.api.RefreshLayout) app.activity().findViewById(R.id.refreshLayout)).autoRefresh();
            app.run(Duration.ofSeconds(1));
            assertEquals(c[2], text(screen, R.id.tv_type));
            assertEquals(c[3], text(screen, R.id.tv_status));
            assertEquals(c[4], text(screen, R.id.tv_overTime));
        }
        // An empty data array must reveal tv_permissions_empty.
        answer(LIMITS, "{\"state\":\"success\",\"data\":[]}");
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) app.activity().findViewById(R.id.refreshLayout)).autoRefresh();
        app.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_permissions_empty).getVisibility());
    }

    @Test
    public void eachAdSlotOpensItsScreen() throws Exception {
        // screens, types and the row index line up; the third slot opens its screen with no type
        // extra, so getStringExtra returns null.
        Class<?>[] screens = {BPermissionsBannerActivity.class, BPermissionsHotActivity.class, BPermissionsLaunchActivity.class};
        String[] types = {"AppHomePageBanner", "AppHot", null};
        AppRun app = open(BPermissionsActivity.class, null);
        for (int i = 0; i < 3; i++) {
            // A fresh run from the original intent each pass, because the previous click moved the
            // earlier run off the equity screen.
            AppRun equity = com.brarenex.clt.supplier.AppRun.start(app.activity().getIntent()).run(Duration.ofSeconds(1));
            row((RecyclerView) equity.activity().findViewById(R.id.rv_adv), i, R.id.ll_item).performClick();
            equity.run(Duration.ofSeconds(1));
            assertEquals(screens[i], equity.activity().getClass());
            assertEquals(types[i], equity.activity().getIntent().getStringExtra("type"));
        }
    }

    @Test
    public void renewOpensTheServicesAndDetailsTheWebPage() throws Exception {
        AppRun app = open(BPermissionsActivity.class, null);
        // Started before the details click, since click(app, ...) moves app to the web page and
        // renew must be pressed on an untouched equity screen.
        AppRun equity = AppRun.start(app.activity().getIntent());
        click(app, R.id.detailsLayout);
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        assertEquals("权益详情", app.activity().getIntent().getStringExtra("title"));

        // Only now is the second instance run long enough to load, so tv_status is filled before
        // it is clicked.
        equity.run(Duration.ofSeconds(1));
        click(equity, R.id.tv_status);
        assertEquals(BServiceActivity.class, equity.activity().getClass());
    }
}
