/*
 * Tests switching the current site from the home page. fromHome logs in, keeps the home activity
 * and taps its site area to reach the site grid. Picking a site and confirming POSTs the
 * subscription. The header and the home label then show the new site, the grid screen finishes and
 * home reloads its banners. Confirming with no pick, or after a refusal, only toasts, and the
 * screen stays open.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.NotifyDataManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Switch the current site from the home page: a grid of sites, pick one, confirm. */
public class BSubscribeSiteSupplierActivityTest extends AppTest {

    /**
     * The home activity, kept so its site label can be checked after the grid screen closes.
     */
    private Activity tab;

    @Before
    public void forgetHomePagesOfEarlierTests() {
        // The static instance is reset so home pages left by earlier tests are dropped.
        NotifyDataManager.instance = null;
    }

    private AppRun fromHome() throws Exception {
        // logIn returns the run sitting on the home page.
        AppRun app = logIn();
        tab = app.activity();
        click(app, R.id.ll_home_site);
        assertEquals(BSubscribeSiteSupplierActivity.class, app.activity().getClass());
        return app;
    }

    @Test
    public void pickingAnotherSiteSwitchesItAndHomeFollows() throws Exception {
        AppRun app = fromHome();
        Activity sites = app.activity();
        assertEquals("北京站", text(sites, R.id.tb_now_site));
        RecyclerView grid = sites.findViewById(R.id.rv_sitelist);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The first grid item (site id 12) is checked after the tap.
        row(grid, 0).findViewById(R.id.tb_site_item).performClick();
        assertTrue(((ToggleButton) row(grid, 0).findViewById(R.id.tb_site_item)).isChecked());
        // The banner request count is taken before confirming, so the later check sees a reload.
        int banners = requests("siteBannerList").size();
        click(app, R.id.iv_confirm);

        // The subscription is POSTed with siteId=12.
        assertTrue(requests("POST http://api.portal.example/api/base/my/subscibeSite?").get(0).contains("siteId=12"));
        assertEquals("站点切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海站", text(sites, R.id.tb_now_site));
        assertTrue(sites.isFinishing());
        // One second of idle time lets home refresh before its banners and label are checked.
        idle(1000);
        assertTrue(requests("siteBannerList").size() > banners);
        // The home site label now shows the new site name.
        assertEquals("上海站", text(tab.findViewById(R.id.ll_home_site), R.id.tv_home_site));
    }

    @Test
    public void withoutASiteOrWithTheServersRefusalNothingChanges() throws Exception {
        // Only a non-current site is stubbed, so the header shows its placeholder text.
        answer("http://api.portal.example/api/base/my/loadSubscibeSite", json("{'state':'success','data':{'subscibeSiteList':"
                + "[{'id':'12','name':'上海站','isCurrent':false}]}}"));
        AppRun app = fromHome();
        Activity sites = app.activity();
        assertEquals("请切换", text(sites, R.id.tb_now_site));
        // Confirming with no site picked only toasts.
        click(app, R.id.iv_confirm);
        assertEquals("请选择站点", ShadowToast.getTextOfLatestToast());

        // The failing subscription reply leaves the header unchanged and the screen open.
        answer("http://api.portal.example/api/base/my/subscibeSite", json("{'state':'fail','msg':'该站点已停用'}"));
        row((RecyclerView) sites.findViewById(R.id.rv_sitelist), 0).findViewById(R.id.tb_site_item).performClick();
        click(app, R.id.iv_confirm);
        assertEquals("该站点已停用", ShadowToast.getTextOfLatestToast());
        assertEquals("请切换", text(sites, R.id.tb_now_site));
        assertFalse(sites.isFinishing());
    }
}
