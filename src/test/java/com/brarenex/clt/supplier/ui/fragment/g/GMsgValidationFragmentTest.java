/*
 * Tests for the validation page. arrives builds a SystemMessage and passes it to the observer the
 * page's presenter registered, reached by reflection through field. The test checks row order and
 * text, agrees to a friend request, refuses a team invite whose refusal fails, and deletes a row
 * through the long-press dialog. The rows are read after app.run so that queued updates have
 * reached the list.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages tab, validation page: friend and team requests, agreed, refused, deleted. */
public class GMsgValidationFragmentTest extends MsgScreens {

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's runtime class, so the field must be declared
        // there and not inherited. setAccessible makes private fields readable.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Hands a request to the page as the IM SDK does when one arrives: through the observer its
     * presenter registered (the IM stand-in receives none by itself).
     */
    @SuppressWarnings("unchecked")
    static void arrives(GMsgValidationFragment page, long id, SystemMessageType type, String from, String target,
                        Object attach) throws Exception {
        SystemMessage message = new SystemMessage();
        message.setMessageId(id);
        message.setType(type);
        message.setFromAccount(from);
        message.setTargetId(target);
        message.setAttachObject(attach);
        ((Observer<SystemMessage>) field(field(page, "presenter"), "systemMessageObserver")).onEvent(message);
    }

    @Test
    public void requestsAreAgreedRefusedAndDeleted() throws Exception {
        AppRun app = messagesTab();
        click(app, R.id.validationLayout);
        GMsgValidationFragment page = fragment(app.activity(), GMsgValidationFragment.class);
        assertEquals("暂无消息~", text(page.getView().findViewById(R.id.tv_empty_msg)));

        // The team invite from sup_56 names team 404 as its target and has no attachment.
        arrives(page, 9001, SystemMessageType.TeamInvite, "sup_56", "404", null);
        // A verify request is one the user must answer; the direct add that follows is only
        // reported.
        arrives(page, 9002, SystemMessageType.AddFriend, "sup_55", "sup_55",
                new AddFriendNotify("sup_55", AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST));
        arrives(page, 9003, SystemMessageType.AddFriend, "sup_57", "sup_57",
                new AddFriendNotify("sup_57", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT));
        app.run(Duration.ofMillis(500));
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_base_empty).getVisibility());
        // newest first; a plain "added you" offers nothing to answer
        assertEquals("已添加你为好友", text(row(list(page), 0, R.id.content_text)));
        assertEquals(View.GONE, row(list(page), 0, R.id.operator_layout).getVisibility());
        assertEquals("请求添加你为好友", text(row(list(page), 1, R.id.content_text)));
        assertEquals("邀请你加入群 404", text(row(list(page), 2, R.id.content_text)));

        // Agreeing adds sup_55 to the SDK's friend list, hides agree and shows "已同意" in the
        // result.
        row(list(page), 1, R.id.agree).performClick();
        app.run(Duration.ofSeconds(1));
        assertTrue(NIMClient.getService(FriendService.class).getFriendAccounts().contains("sup_55"));
        assertEquals(View.GONE, row(list(page), 1, R.id.agree).getVisibility());
        assertEquals("已同意", text(row(list(page), 1, R.id.operator_result)));

        // the IM service knows no team 404: the refusal fails and the invite expires
        row(list(page), 2, R.id.reject).performClick();
        app.run(Duration.ofSeconds(1));
        // The SDK's failure code reaches the toast, and the row is marked "已过期".
        assertEquals("failed, error code=803", ShadowToast.getTextOfLatestToast());
        assertEquals("已过期", text(row(list(page), 2, R.id.operator_result)));

        row(list(page), 0, R.id.itemLayout).performLongClick();
        app.run(Duration.ofMillis(500));
        // The dialog's btn_neg removes the long-pressed row, leaving two rows with the verify
        // request on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        app.run(Duration.ofMillis(500));
        assertEquals(2, list(page).getAdapter().getItemCount());
        assertEquals("请求添加你为好友", text(row(list(page), 0, R.id.content_text)));
    }
}
