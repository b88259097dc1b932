/*
 * Opens the contact list for business 21 in one of two modes chosen by loadType. Mode 1 lists
 * online service accounts for chat, and mode 2 lists phone contacts for calling. openContacts
 * builds the extras, so the tests differ only in the mode and in the account reply they see. The
 * last test swaps that reply to show the empty messages of both modes.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Account;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import java.time.Duration;
import org.junit.Test;

/** Contact the supplier: chat with an online service account or call one of its phones. */
public class GContactListActivityTest extends AppTest {

    /**
     * loadType picks the mode and the title: 1 gives 在线客服 and 2 gives 联系我们. businessId is sent in
     * the loadAccountList query.
     */
    private AppRun openContacts(int loadType) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("loadType", loadType);
        extras.putString("businessId", "21");
        return open(GContactListActivity.class, extras);
    }

    @Test
    public void onlineServiceAccountOpensAChat() throws Exception {
        AppRun app = openContacts(1);
        assertEquals("在线客服", text(app.activity(), R.id.tv_content_title));
        assertEquals(1, requests("/base/business/loadAccountList?businessId=21").size());
        RecyclerView list = app.activity().findViewById(R.id.recyclerView);
        // only the account that is online is offered
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter is a BGARecyclerViewAdapter, so the cast reaches the bound Account to check
        // its nickname.
        assertEquals("客服小王", ((Account) ((cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter<?>) list.getAdapter()).getItem(0)).nickName);

        // a tap on the row itself, away from the chat icon, starts nothing
        tapRow(list, 0, R.id.ll_item);
        assertEquals(null, started(app.activity()));

        // Only the chat icon starts P2PMessageActivity, with the account's uuid as the chat
        // account.
        tapRow(list, 0, R.id.ivFunIcon);
        app.run(Duration.ofSeconds(1));
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        assertEquals("sup_31", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void phoneAccountIsCalled() throws Exception {
        AppRun app = openContacts(2);
        assertEquals("联系我们", text(app.activity(), R.id.tv_content_title));
        RecyclerView list = app.activity().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // In phone mode, tapping row 1 starts ACTION_CALL with that contact's number as a tel:
        // URI.
        tapRow(list, 1, R.id.ll_item);
        Intent call = started(app.activity());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void noAccountsShowWhy() throws Exception {
        // The only account has isOnline "0", so online mode filters it out and shows the
        // no-one-online message. With an empty list, phone mode shows the no-contact message
        // instead.
        answer("http://api.portal.example/api/base/business/loadAccountList",
                "{\"state\":\"success\",\"data\":{\"accountList\":[{\"id\":\"32\",\"uuid\":\"sup_32\",\"isOnline\":\"0\"}]}}");
        AppRun app = openContacts(1);
        TextView empty = app.activity().findViewById(R.id.tvEmptyMsg);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("该用户暂时没有客服在线！", empty.getText().toString());

        answer("http://api.portal.example/api/base/business/loadAccountList", "{\"state\":\"success\",\"data\":{\"accountList\":[]}}");
        app = openContacts(2);
        assertEquals("该用户暂时没有提供联系方式！", text(app.activity(), R.id.tvEmptyMsg));
    }
}
