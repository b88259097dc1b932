/*
 * Tests of the list of stores that follow the user (menu 1035). Setup stubs the fans URL with two
 * stores on a single last page. Each test opens the screen and works on rows 0 and 1. last() turns
 * the newest fans request into a parameter map, so paging and search terms can be checked. The
 * tests cover the fan count, opening a store, searching and clearing, and the long-press dialog.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu 1035: the stores following me: search, call or chat, open the store. */
public class BFansActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        // totalRow is the string '2' and drives the count label. Each row's uuid is the chat
        // account and its phone is the call target.
        answer(SupplierApiUrls.myFansBusinessUrl, json("{'state':'success','data':{'lastPage':true,'totalRow':'2','list':["
                + "{'businessId':'s1','brand':'甲门店','uuid':'im_s1','nickName':'张店长','phone':'13900000001'},"
                + "{'businessId':'s2','brand':'乙门店','uuid':'im_s2','nickName':'李店长','phone':'13900000002'}]}}"));
    }

    /**
     * Query parameters of the newest request to the fans URL.
     */
    private Map<String, String> last() {
        return query(Ui.last(requests("/myFans?")));
    }

    @Test
    public void fansAreListedAndOpenTheirStore() throws Exception {
        AppRun app = open(BFansActivity.class, null);
        Activity screen = app.activity();
        // The first load asks for page 1.
        assertEquals("1", last().get("pageNumber"));
        assertEquals("粉丝数量：2个", text(screen, R.id.tv_supplier_total));
        View second = row((RecyclerView) screen.findViewById(R.id.rv_storelist), 1);
        assertEquals("乙门店", text(second, R.id.tv_plate));
        // Tapping the second row starts GStoreActivity with that row's businessId, s2.
        second.findViewById(R.id.ll_item).performClick();
        Intent store = started(screen);
        assertEquals(GStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("s2", store.getStringExtra("businessId"));
    }

    @Test
    public void searchByStoreNameThenClearTheSearch() throws Exception {
        AppRun app = open(BFansActivity.class, null);
        // With an empty box the search icon only toasts and sends nothing.
        click(app, R.id.iv_search);
        assertEquals("请输入门店名称搜索", ShadowToast.getTextOfLatestToast());
        type(app.activity(), R.id.et_search_supplier, "甲");
        click(app, R.id.iv_search);
        assertEquals("甲", last().get("company"));
        // A third tap, with a search active, clears the box and reloads with an empty company. The
        // icon therefore switches between searching and clearing.
        click(app, R.id.iv_search);
        assertEquals("", text(app.activity(), R.id.et_search_supplier));
        assertEquals("", last().get("company"));
    }

    @Test
    public void aLongPressCallsOrChatsWithTheFan() throws Exception {
        AppRun app = open(BFansActivity.class, null);
        Activity screen = app.activity();
        RecyclerView list = screen.findViewById(R.id.rv_storelist);
        // A long press opens a dialog. Its call option starts ACTION_CALL with that row's phone as
        // a tel: URI.
        row(list, 1).findViewById(R.id.ll_item).performLongClick();
        tapDialog("拨打电话");
        Intent call = started(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        // The chat option opens P2PMessageActivity with the row's uuid as the account extra.
        row(list, 0).findViewById(R.id.ll_item).performLongClick();
        tapDialog("在线联系");
        Intent chat = started(screen);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im_s1", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
