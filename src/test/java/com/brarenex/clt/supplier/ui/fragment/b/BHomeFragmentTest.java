/*
 * Checks the supplier home page, reached by logging in and waiting a second; home stores the tab
 * activity in a field so that opened can read the last intent it started. The first test reads
 * request order from server.requests: the token refresh must come before the banner, menu and
 * keyword loads, and the menu grid and first-use guide come from the answered data. The second
 * replaces the banner and menu answers before logging in and follows each tap to the screen it
 * starts. The third shows that a pending update or a failed version check stops the home page from
 * loading.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchActivity;
import com.brarenex.clt.supplier.utils.SPUtils;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Home page: loads after the token refresh; banner, search box, menu, share help, guide, update. */
public class BHomeFragmentTest extends AppTest {
    private BTabActivity tab;

    /**
     * Sets tab as a side effect, so opened() is only usable after this has run.
     */
    private View home() throws Exception {
        tab = (BTabActivity) logIn().activity();
        idle(1000);
        return page(tab, BHomeFragment.class);
    }

    private Intent opened() {
        return started(tab);
    }

    @Test
    public void homeLoadsAfterTheTokenRefreshAndGuidesTheFirstUse() throws Exception {
        View home = home();
        List<String> sent = server.requests;
        // Order is proven by indexes in the full request list, taken from the first match of each
        // kind: the refresh must sit lower than each page load.
        int refresh = sent.indexOf(requests("api/auth/refresh").get(0));
        assertTrue(refresh >= 0 && refresh < sent.indexOf(requests("api/base/banner/siteBannerList?").get(0)));
        assertTrue(requests("api/base/banner/siteBannerList?").get(0).contains("type=30"));
        assertTrue(refresh < sent.indexOf(requests("api/base/appMenu/getMenu?addressType=1").get(0)));
        assertTrue(refresh < sent.indexOf(requests("api/base/search/keyword").get(0)));
        // The refreshed token replaces the stored one.
        assertEquals("tok-124", SPUtils.get(Contact.TOKEN, ""));

        assertEquals("北京站", text(home, R.id.tv_home_site));
        assertEquals("搜索周边游产品", ((TextView) home.findViewById(R.id.tv_title_search)).getHint().toString());
        View group = row((RecyclerView) home.findViewById(R.id.rvMenuGroup), 0);
        assertEquals("产品管理", text(group, R.id.tvGroupTitle));
        RecyclerView menu = group.findViewById(R.id.rvMenuChild);
        // The first group holds four entries, and the third is checked by its title.
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("订单处理", text(row(menu, 2), R.id.tvChildMenuTitle));

        // first use: the guide is shown once, "我知道了" keeps it from showing again
        dialog().findViewById(R.id.btn_pos).performClick();
        // Confirming stores false under the guide key, which reads true by default.
        assertEquals(false, SPUtils.get("B_HOME_SHOW_GUIDE", true));
    }

    @Test
    public void bannerSearchMenuAndShareHelpOpenTheirScreens() throws Exception {
        answer("http://api.portal.example/api/base/banner/siteBannerList", json("{'state':'success','data':{'imageList':"
                + "[{'id':7,'title':'春季大促','imgUrl':'b.png','linkType':1,'linkValue':'http://app.example/spring'}]}}"));
        answer("http://api.portal.example/api/base/appMenu/getMenu", json("{'state':'success','data':[{'groupName':'常用',"
                + "'menuList':[{'title':'产品集合馆','linkType':1001},{'title':'新功能','linkType':1999}]}]}"));
        View home = home();

        View page = home.findViewById(R.id.iv_banner);
        // The click listener sits on an ancestor of the banner image, so the loop climbs parents
        // until it finds one that has a listener.
        while (!page.hasOnClickListeners()) {
            page = (View) page.getParent();
        }
        page.performClick();
        Intent web = opened();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/spring", web.getStringExtra("url"));
        assertEquals("春季大促", web.getStringExtra("title"));
        // The click report follows the page opening, so half a second passes before checking that
        // it carries the banner id.
        idle(500);
        assertTrue(requests("api/base/banner/bannerClick?").get(0).contains("bannerId=7"));

        home.findViewById(R.id.ll_top_search).performClick();
        assertEquals(GSearchActivity.class.getName(), opened().getComponent().getClassName());

        RecyclerView menu = row((RecyclerView) home.findViewById(R.id.rvMenuGroup), 0).findViewById(R.id.rvMenuChild);
        row(menu, 0).findViewById(R.id.itemChild).performClick();
        assertEquals(GProductCenterActivity.class.getName(), opened().getComponent().getClassName());
        // The second entry's link type opens no screen, so the tap only shows a not-implemented
        // toast.
        row(menu, 1).findViewById(R.id.itemChild).performClick();
        assertEquals("暂未实现该功能，敬请期待...", ShadowToast.getTextOfLatestToast());

        // the WeChat multi-image share help: a web page, or closed for good
        home.findViewById(R.id.sustain_share_imgs_layout).performClick();
        assertEquals("http://app.example/mobile/mobile/help/helpshareandroid", opened().getStringExtra("url"));
        home.findViewById(R.id.tv_sustain_share_imgs_close).performClick();
        assertEquals("关闭后可在帮助中心常见问题中查看", text(dialog(), R.id.txt_msg));
        // Confirming the close dialog hides the strip and stores false under its own key, so it
        // stays closed.
        dialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.sustain_share_imgs_layout).getVisibility());
        assertEquals(false, SPUtils.get("b_isShowShareImgs", true));
    }

    @Test
    public void theVersionCheckDecidesWhetherHomeLoads() throws Exception {
        // Version 3.1.0 in this answer brings up the update dialog instead of loading the page.
        answer("https://api.example/api/appVersion", json("{'state':'success','data':{'app':{'version':'3.1.0','log':'新版本','url':'download/app','otherUrl':''}}}"));
        home();
        assertEquals("软件更新", text(dialog(), R.id.txt_title));
        // The negative button is the manual update; the URL it opens is the download path joined
        // to the portal API base.
        dialog().findViewById(R.id.btn_neg).performClick();
        // with no external link the manual update opens the app's own download address
        assertEquals("http://api.portal.example/api/download/app", opened().getDataString());
        // While an update is pending, neither the token refresh nor the banner request is made.
        assertTrue(requests("api/auth/refresh").isEmpty() && requests("siteBannerList").isEmpty());

        answer("https://api.example/api/appVersion", json("{'state':'fail','msg':'服务器维护中'}"));
        // home() runs again in the same test, logging in anew and replacing tab.
        home();
        assertEquals("服务器维护中", text(dialog(), R.id.txt_msg));
        dialog().findViewById(R.id.btn_pos).performClick();
        // Confirming the failed version check finishes the tab screen.
        assertTrue(tab.isFinishing());
    }
}
