/*
 * Tests the banner list and launch-ad screens, which share layout ids. Each opens with or without
 * a type extra and checks the title, the remaining count and the parameters of the first list and
 * quota requests. It then follows the add button and the row edit button into
 * BPermissionsBannerSettingActivity. The launch test also replaces the quota response with num 0,
 * which turns the same button from set to buy and leads to BServiceActivity instead. Whenever both
 * entry points are checked, a second AppRun is started from the list's intent, because each click
 * moves its own run to another screen.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Banner;
import java.time.Duration;
import org.junit.Test;

/** Banner and launch-ad slots: list, remaining count, new or edited ad, or buy more when none is left. */
public class BPermissionsBannerActivityTest extends AppTest {

    @Test
    public void listsTheBannersAndTheRemainingCount() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", "AppHomePageBanner");
        AppRun app = open(BPermissionsBannerActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("移动端首页banner", text(screen, R.id.tvTypeTitle));
        assertEquals("可用数量：2个", text(screen, R.id.tvNum));
        assertEquals("去设置", text(screen, R.id.tvSetType));
        // The AppHomePageBanner type must send serviceId=9 to the banner list and limitType=9 to
        // the quota.
        assertTrue(has(requests("myLimit/businessBanner?").get(0), "serviceId=9"));
        assertTrue(has(requests("myLimit/doMyLimitList?").get(0), "limitType=9"));
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("2030-06-03至2030-06-09", text(row(rows, 0, 0), R.id.tvTime));

        // Started before the add click so an unvisited copy of the list remains for the edit
        // button.
        AppRun list = AppRun.start(app.activity().getIntent()).run(Duration.ofSeconds(1));
        click(app, R.id.ll_setting);
        assertEquals(BPermissionsBannerSettingActivity.class, app.activity().getClass());
        assertEquals("AppHomePageBanner", app.activity().getIntent().getStringExtra("type"));

        row((RecyclerView) list.activity().findViewById(R.id.recyclerView), 0, R.id.editLayout).performClick();
        list.run(Duration.ofSeconds(1));
        assertEquals(BPermissionsBannerSettingActivity.class, list.activity().getClass());
        // Edit passes the first row's Banner as the 'EditBanner' serializable extra; that row's id
        // is 3.
        Banner edited = (Banner) list.activity().getIntent().getSerializableExtra("EditBanner");
        assertNotNull(edited);
        assertEquals(3, edited.id);
    }

    @Test
    public void launchAdsAreSetWhileSomeAreLeftElseBought() throws Exception {
        AppRun app = open(BPermissionsLaunchActivity.class, null);
        // Opened without any type extra, the launch screen still queries with serviceId=26.
        assertTrue(has(requests("myLimit/businessBanner?").get(0), "serviceId=26"));
        assertEquals("去设置", text(app.activity().getWindow().getDecorView(), R.id.tvSetType));
        AppRun launch = AppRun.start(app.activity().getIntent()).run(Duration.ofSeconds(1));
        click(app, R.id.ll_setting);
        assertEquals(BPermissionsBannerSettingActivity.class, app.activity().getClass());
        assertEquals("AppLaunch", app.activity().getIntent().getStringExtra("type"));

        // With num 0 the count reads '可用数量：0个' and the button text becomes '去购买'; the screen is
        // restarted so it loads this answer on open.
        answer("http://api.portal.example/api/base/myLimit/doMyLimitList",
                "{\"state\":\"success\",\"data\":[{\"serviceId\":26,\"num\":0}]}");
        launch = AppRun.start(launch.activity().getIntent()).run(Duration.ofSeconds(1));
        assertEquals("可用数量：0个", text(launch.activity().getWindow().getDecorView(), R.id.tvNum));
        assertEquals("去购买", text(launch.activity().getWindow().getDecorView(), R.id.tvSetType));
        click(launch, R.id.ll_setting);
        assertEquals(BServiceActivity.class, launch.activity().getClass());
    }
}
