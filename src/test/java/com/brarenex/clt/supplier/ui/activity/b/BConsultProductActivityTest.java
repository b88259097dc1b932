/*
 * Opens the products related to a consult, passing the consult id as a string extra, and checks
 * the first page shows product 301, 三亚六日游. Searching with an empty box toasts a prompt. Searching
 * with a keyword sends a second productList request carrying keyword, consultId and page 1.
 * Tapping a row opens GProductDetailsActivity with pId 301. Sharing row 0 opens the IM contact
 * selector; picking cus_4 and returning sends one message to that contact whose content holds the
 * product's title and id.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Products related to a consult: keyword search, open one, send one to a contact as an IM product card. */
public class BConsultProductActivityTest extends AppTest {

    /**
     * The consult id goes in as a string under consultId, which the product requests then carry.
     */
    private AppRun openFor(String consultId) throws Exception {
        Bundle b = new Bundle();
        b.putString("consultId", consultId);
        return open(BConsultProductActivity.class, b);
    }

    @Test
    public void searchingByKeywordAsksForTheConsultsProducts() throws Exception {
        AppRun app = openFor("101");
        assertEquals(1, ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("三亚六日游", text(row(app.activity(), 0, R.id.tv_title)));

        click(app, R.id.iv_search);
        // An empty keyword is refused with a toast, so the count of two below is the first load
        // plus the keyword search.
        assertEquals("请输入产品关键字", ShadowToast.getTextOfLatestToast());
        type(app.activity(), R.id.et_search, "三亚");
        click(app, R.id.iv_search);
        List<String> sent = requests("consult/productList?");
        assertEquals(2, sent.size());
        // The query is decoded before matching, so the Chinese keyword compares as plain text.
        String search = decoded(sent.get(1));
        assertTrue(search, search.contains("keyword=三亚") && search.contains("consultId=101") && search.contains("pageNumber=1"));

        row(app.activity(), 0, R.id.ll_item).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(GProductDetailsActivity.class, app.activity().getClass());
        assertEquals("301", app.activity().getIntent().getStringExtra("pId"));
    }

    @Test
    public void sharingSendsAProductCardToThePickedContact() throws Exception {
        AppRun app = openFor("101");
        // cus_4 is made a friend first so the selector lists it.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("cus_4", VerifyType.DIRECT_ADD, ""));
        final List<RecentContact> sent = new ArrayList<>();
        Observer<List<RecentContact>> observer = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> changed) {
                sent.addAll(changed);
            }
        };
        // The observer collects recent-contact changes between registering here and unregistering
        // below, so the single change expected is the message sent by the share.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        Activity products = app.activity();
        row(products, 0, R.id.iv_share).performClick();
        app.run(Duration.ofSeconds(1));
        Activity selector = app.activity();
        assertEquals(ContactSelectActivity.class, selector.getClass());

        ListView list = findView(selector.getWindow().getDecorView(), ListView.class);
        // The selector row for cus_4 is taken as its index in the friend account list, which
        // relies on the list showing friends in that order.
        int cus4 = NIMClient.getService(FriendService.class).getFriendAccounts().indexOf("cus_4");
        list.performItemClick(null, cus4, 0);
        // Returning from the selector hands the pick back to the products screen, which then sends
        // the card.
        back(selector, products);
        // Unregistered before the asserts so no later change reaches sent.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);

        assertEquals(1, sent.size());
        assertEquals("cus_4", sent.get(0).getContactId());
        // The message content is matched as JSON text holding the product's title and id, 301.
        assertTrue(sent.get(0).getContent(), sent.get(0).getContent().contains("\"title\":\"三亚六日游\"")
                && sent.get(0).getContent().contains("\"id\":\"301\""));
    }
}
