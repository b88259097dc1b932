/*
 * Tests for the tweet form reached from the release tab. Setup clears shared selection state,
 * serves a product list, logs in and opens the form. Each test then fills fields, may pick a
 * product on the binding screen, and presses release. release() taps the button on the tab
 * fragment, not on the form, and both are found in the same activity. The assertions check the
 * request sent to the words/add endpoint, the toast shown, and what the form keeps or resets
 * afterwards.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publish a tweet (今日特推) with linked items on the release tab, page 2. */
public class BReleaseTweetFragmentTest extends AppTest {
    private AppRun app;
    private Activity tab;
    private View form;

    @Before
    public void openTweetPage() throws Exception {
        // The screening holder is a singleton. Without this, labels picked in an earlier test
        // would carry into this test's request and into the final getSelectIdsByType check.
        ReleaseTweetScreening.getInstance().clearLables();
        // This is served before logIn so the picker sees product 301 with status 1 and product 302
        // with status 0; the first test expects 302 to be refused.
        answer("http://api.portal.example/api/product/product/manageList", json("{'state':'success','data':{'list':["
                + "{'id':301,'title':'三亚六日游','startPrice':'2999','status':1},{'id':302,'title':'旧团','startPrice':'9','status':0}]}}"));
        app = logIn();
        click(app, R.id.ll_release);
        tab = app.activity();
        page(tab, BReleaseTabFragment.class).findViewById(R.id.ll_tweet).performClick();
        // The form fragment is looked up only after this one-second run, once the page switch has
        // been processed.
        app.run(Duration.ofSeconds(1));
        form = page(tab, BReleaseTweetFragment.class);
    }

    private void release() throws Exception {
        page(tab, BReleaseTabFragment.class).findViewById(R.id.tv_release).performClick();
        // Two simulated seconds let the add request and its reply handling finish before tests
        // read the toast.
        app.run(Duration.ofSeconds(2));
    }

    @Test
    public void publishTweetWithALinkedProduct() throws Exception {
        assertEquals(View.VISIBLE, form.findViewById(R.id.filpperLayout).getVisibility());
        assertEquals("今日特推每天可发布3条，今日已发布1条；",
                text(((ViewGroup) form.findViewById(R.id.filpper)).getChildAt(0), R.id.tv_prompt));

        editText(tab, form, R.id.btn_title, "早鸟特价");
        // The detail is typed with a space, and the request is later expected to carry it without
        // one.
        editText(tab, form, R.id.btn_msg, "三亚 五日");
        type(form, R.id.et_price, "888");

        form.findViewById(R.id.btn_product).performClick();
        Activity bind = next(tab).activity();
        // The picker is opened in mode 1, the same type that is later read back through
        // getSelectIdsByType.
        assertEquals(1, bind.getIntent().getIntExtra("type", 0));
        RecyclerView list = bind.findViewById(R.id.rv_p_manage);
        // Row 1 is product 302 with status 0. Tapping it must only toast a refusal, and confirm
        // stays hidden because nothing is picked yet.
        row(list, 1).findViewById(R.id.rl_parent).performClick();
        assertEquals("产品已下架，不能选择！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bind.findViewById(R.id.tv_confirm).getVisibility());
        // Row 0 is product 301, whose id must reach the request as productId.
        row(list, 0).findViewById(R.id.rl_parent).performClick();
        bind.findViewById(R.id.tv_confirm).performClick();
        back(bind, tab);
        assertEquals("已选择产品，需修改请点击", text(form, R.id.btn_product));

        release();
        List<String> sent = requests("/api/product/words/add");
        assertEquals(1, sent.size());
        String url = decoded(sent.get(0));
        // Only a product was linked, so the POST must carry productId=301 and no albumId.
        assertTrue(url, url.startsWith("POST ") && url.contains("title=早鸟特价") && url.contains("detail=三亚五日")
                && url.contains("startPrice=888") && url.contains("productId=301") && !url.contains("albumId"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After success, the form resets the product button, and the singleton's type-1 selection
        // reads back as an empty string.
        assertEquals("", text(form, R.id.btn_product));
        assertEquals("", ReleaseTweetScreening.getInstance().getSelectIdsByType(1));
    }

    @Test
    public void releaseNeedsTitleTextAndPriceAndShowsTheServersRefusal() throws Exception {
        release();
        // With every field empty, the title check fires first.
        assertEquals("标题内容不能为空", ShadowToast.getTextOfLatestToast());
        editText(tab, form, R.id.btn_title, "早鸟特价");
        editText(tab, form, R.id.btn_msg, "三亚");
        idle(1000);
        release();
        // Once title and detail are filled, the missing price is the next refusal.
        assertEquals("产品价格不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach the server.
        assertEquals(0, requests("/api/product/words/add").size());

        answer("http://api.portal.example/api/product/words/add", json("{'state':'fail','msg':'今日发布已达上限'}"));
        type(form, R.id.et_price, "12.345");
        // The price field cuts "12.345" to two decimals as it is typed, so the request carries
        // 12.34.
        assertEquals("12.34", text(form, R.id.et_price));
        idle(1000);
        release();
        assertTrue(requests("/api/product/words/add").get(0).contains("startPrice=12.34"));
        // A 'fail' state shows the server's msg as the toast and leaves the typed title in place.
        assertEquals("今日发布已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("早鸟特价", text(form, R.id.btn_title));
    }
}
