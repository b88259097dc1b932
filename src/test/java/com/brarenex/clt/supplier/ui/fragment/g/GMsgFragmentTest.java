/*
 * Tests for the sessions page of the Messages tab, driven by the IM SDK in process. messagesTab
 * from MsgScreens logs in, deletes every recent contact and opens the tab; chatWith sends a text
 * so that a session exists. The tests follow the list from empty to filled, then the manage popup
 * that switches rows into mark-and-delete mode. Last comes the group path, from the contact
 * picker's result to the new team chat. After SDK calls, the main looper or app.run must advance
 * so callbacks reach the views before asserting.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.WYManager;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Messages tab: recent IM sessions, manage mode, a new group chat. */
public class GMsgFragmentTest extends MsgScreens {

    @Test
    public void aRecentSessionOpensItsChat() throws Exception {
        AppRun app = messagesTab();
        // the manage label belongs to the sessions page only
        assertEquals(View.GONE, app.activity().findViewById(R.id.tv_delete_session).getVisibility());
        click(app, R.id.ll_session);
        GMsgSessionFragment sessions = fragment(app.activity(), GMsgSessionFragment.class);
        // messagesTab deleted every recent contact, so the page starts empty.
        assertEquals("暂无会话~", text(sessions.getView().findViewById(R.id.tv_empty_msg)));
        assertEquals(View.VISIBLE, sessions.getView().findViewById(R.id.ll_base_empty).getVisibility());
        // a message sent meanwhile shows up in the open list
        chatWith("sup_31", "明天见");
        // a system notice is read on the 系统通知 page, it is not listed here
        IMMessage notice = MessageBuilder.createTextMessage(GMsgSystemFragmentTest.SYSTEM, SessionTypeEnum.P2P, "通知");
        // The notice from SYSTEM is sent, given half a second to land, and then its history is
        // deleted. Only the chat with sup_31 may be listed.
        NIMClient.getService(MsgService.class).sendMessage(notice, false);
        app.run(Duration.ofMillis(500));
        NIMClient.getService(MsgService.class).deleteChattingHistory(notice);
        assertEquals(1, list(sessions).getAdapter().getItemCount());
        assertEquals("明天见", text(row(list(sessions), 0, R.id.tv_content)));
        assertEquals("sup_31", text(row(list(sessions), 0, R.id.tv_name)));
        // The manage label shows once the sessions page is open and holds a session.
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.tv_delete_session).getVisibility());

        row(list(sessions), 0, R.id.ll_item).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        assertEquals("sup_31", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void manageModeDeletesTheMarkedSessions() throws Exception {
        AppRun app = messagesTab();
        chatWith("sup_31", "第一");
        chatWith("sup_32", "第二");
        click(app, R.id.ll_session);
        GMsgSessionFragment sessions = fragment(app.activity(), GMsgSessionFragment.class);
        // Row 0 holds the later chat, so the list runs newest first.
        assertEquals("第二", text(row(list(sessions), 0, R.id.tv_content)));
        TextView manage = app.activity().findViewById(R.id.tv_delete_session);
        TextView delete = sessions.getView().findViewById(R.id.tv_session_delete);
        assertEquals(View.GONE, delete.getVisibility());

        click(app, R.id.tv_delete_session);
        // The popup's rl_photo entry turns on manage mode. The label then reads "取消", and the
        // delete button and each row's select mark show.
        popup().findViewById(R.id.rl_photo).performClick();
        app.run(Duration.ofMillis(500));
        assertEquals("取消", manage.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, row(list(sessions), 0, R.id.iv_select).getVisibility());
        delete.performClick();
        app.run(Duration.ofMillis(500));
        // Delete with nothing marked only toasts and removes nothing.
        assertEquals("请选择要删除的会话", ShadowToast.getTextOfLatestToast());

        // Row 1 is sup_31's session ("第一"), so deleting it leaves the "第二" session.
        row(list(sessions), 1, R.id.ll_item).performClick();
        app.run(Duration.ofMillis(500));
        // The delete button's text carries the number of marked rows.
        assertEquals("删除(1)", delete.getText().toString());
        // in manage mode a tap marks, it opens no chat
        assertEquals(null, started(app.activity()));
        delete.performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(1, list(sessions).getAdapter().getItemCount());
        assertEquals("第二", text(row(list(sessions), 0, R.id.tv_content)));

        // Tapping the label again leaves manage mode and hides the button and the marks.
        click(app, R.id.tv_delete_session);
        assertEquals("管理", manage.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, row(list(sessions), 0, R.id.iv_select).getVisibility());
    }

    @Test
    public void aGroupChatIsCreatedWithThePickedContacts() throws Exception {
        AppRun app = messagesTab();
        // doAddFriend makes sup_61 a friend so the picker lists it; idling the looper completes
        // that call's callback.
        new WYManager().doAddFriend(app.activity(), "sup_61", true);
        shadowOf(Looper.getMainLooper()).idle();
        Activity tab = app.activity();
        click(app, R.id.ll_session);
        click(app, R.id.tv_delete_session);
        // The same popup's rl_tweets entry starts contact selection instead of manage mode.
        popup().findViewById(R.id.rl_tweets).performClick();
        Intent pick = started(tab);
        assertEquals(ContactSelectActivity.class.getName(), pick.getComponent().getClassName());

        // Robolectric only records a started intent and does not launch it, so the picker is
        // started here from the captured intent.
        Activity selector = AppRun.start(pick).activity();
        ListView friends = findView(selector.getWindow().getDecorView(), ListView.class);
        // The friend's row is found at its position in the SDK's friend list, on the assumption
        // that the picker lists friends in that order.
        int index = NIMClient.getService(FriendService.class).getFriendAccounts().indexOf("sup_61");
        friends.performItemClick(friends.getChildAt(index), index, index);
        // The picker's only confirm control is taken as the first Button in its window.
        findView(selector.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(selector.isFinishing());
        // The picker finishes with RESULT_DATA holding only the picked account.
        assertEquals("[sup_61]", shadowOf(selector).getResultIntent()
                .getStringArrayListExtra(ContactSelectActivity.RESULT_DATA).toString());

        // Returning to the tab delivers the picker's result. The tab then creates the group,
        // toasts success and opens its chat.
        back(selector, tab);
        app.run(Duration.ofSeconds(1));
        assertEquals("创建群成功", ShadowToast.getTextOfLatestToast());
        // the new group's chat opens
        assertEquals(TeamMessageActivity.class, app.activity().getClass());
        // The team id is read from the EXTRA_ACCOUNT extra of the opened chat and used to look up
        // the team's name.
        String teamId = app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT);
        assertEquals("高级群", NIMClient.getService(TeamService.class).queryTeamBlock(teamId).getName());
    }
}
