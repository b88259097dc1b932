/*
 * Opens BConsultDetailsActivity with a BConsult built by consult(status) in its Consult extra. It
 * checks the title, the board and the history fetched for consult 101. It then walks the complete
 * flow: a confirm dialog, one overConsult request, a success toast and the screen finishing.
 * Further tests cover a status 2 consult hiding the complete button, a refusal shown as a toast
 * that keeps the screen open, the call button dialling recordPhone, and chat adding
 * recordAccountUuid as an IM friend before opening a P2P chat with it.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsult;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Handling a consult: its details and history, calling and chatting with the customer, completing it. */
public class BConsultDetailsActivityTest extends AppTest {

    /**
     * Builds the extra each test opens the screen with; only status differs between tests, 1 for
     * an open consult and 2 for a finished one.
     */
    private static Bundle consult(int status) {
        BConsult c = new BConsult();
        c.consultId = 101;
        c.recordAccountName = "李四";
        c.recordAccountUuid = "cus_4";
        c.recordPhone = "13900000004";
        c.recordUpdateTime = "2024-05-01 10:00";
        c.content = "五一三亚六天怎么报价";
        c.boardName = "海南";
        c.status = status;
        Bundle b = new Bundle();
        b.putSerializable("Consult", c);
        return b;
    }

    @Test
    public void detailsShowTheConsultAndItsHistoryAndCompletingClosesIt() throws Exception {
        AppRun app = open(BConsultDetailsActivity.class, consult(1));
        BConsultDetailsActivity screen = (BConsultDetailsActivity) app.activity();
        assertEquals("五一三亚六天怎么报价", text(screen.findViewById(R.id.tv_title)));
        assertEquals("版块：海南", text(screen.findViewById(R.id.tvPlate)));
        assertEquals(1, requests("consult/joinConsultDetails?consultId=101").size());
        // Two history rows come from the details reply for consult 101.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(app, R.id.tv_consult_over);
        assertEquals("确定要完成该咨询吗？", dialogMessage());
        // The completion request is sent after the dialog's positive button.
        tapDialog(app, R.id.btn_pos);
        assertEquals(1, requests("consult/overConsult?consultId=101").size());
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // A successful completion finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFinishedConsultCannotBeCompletedAndARefusalKeepsThePageOpen() throws Exception {
        // A fail reply whose msg, 咨询已结束, must come back as the toast.
        answer("http://api.portal.example/api/product/consult/overConsult", "{\"state\":\"fail\",\"msg\":\"咨询已结束\"}");
        AppRun app = open(BConsultDetailsActivity.class, consult(2));
        // Status 2 hides the complete button.
        assertEquals(View.GONE, app.activity().findViewById(R.id.tv_consult_over).getVisibility());

        // A second screen, opened with status 1, is where the refusal is triggered.
        app = open(BConsultDetailsActivity.class, consult(1));
        click(app, R.id.tv_consult_over);
        tapDialog(app, R.id.btn_pos);
        assertEquals("咨询已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(!app.activity().isFinishing());
    }

    @Test
    public void callingDialsTheCustomersPhone() throws Exception {
        AppRun app = open(BConsultDetailsActivity.class, consult(1));
        app.activity().findViewById(R.id.ll_call).performClick();
        Intent call = started(app.activity());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is recordPhone from the extra.
        assertEquals("tel:13900000004", call.getData().toString());
    }

    @Test
    public void chattingAddsTheCustomerAsFriendAndOpensTheChat() throws Exception {
        AppRun app = open(BConsultDetailsActivity.class, consult(1));
        click(app, R.id.ll_chat);
        // The friend is added before the chat opens, with recordAccountUuid as the IM account.
        assertTrue(NIMClient.getService(FriendService.class).getFriendAccounts().contains("cus_4"));
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        // The chat is opened for that same account.
        assertEquals("cus_4", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
