/*
 * Checks another user's album home, reached with an accountId, nickname, avatar and IM uuid. The
 * home helper sets a reply with one photo post and one tweet post before opening the screen, so
 * the list and count are fixed. One test checks the load request and the read-only row buttons.
 * The other checks that chat refuses the user's own uuid and otherwise opens a P2P chat.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Another user's album home (from my follows or fans): browse their posts, chat. */
public class UPhotoUserHomeActivityTest extends AppTest {

    /**
     * Sets the albumAllList reply to two posts, photo album 701 and tweet 702, with totalRow 2. It
     * then opens the home with account 41 and the given uuid, so each test can choose whether the
     * uuid is the user's own.
     */
    private AppRun home(String uuid) throws Exception {
        answer("http://api.portal.example/api/product/album/account/albumAllList",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"totalRow\":2,\"list\":["
                        + "{\"id\":701,\"type\":1,\"moodDsc\":\"粉丝的相册\",\"updateAvatar\":\"\",\"imgUrl\":\"\",\"imgList\":"
                        + "[{\"id\":21,\"albumId\":701,\"type\":0,\"imgUrl\":\"f/1.jpg\",\"thumbImgUrl\":\"f/1s.jpg\"}]},"
                        + "{\"id\":702,\"type\":2,\"title\":\"粉丝推文\",\"tweetUrl\":\"http://www.portal.example/t/702\","
                        + "\"updateAvatar\":\"\",\"imgUrl\":\"t/702.jpg\",\"imgList\":[]}]}}");
        Bundle b = new Bundle();
        b.putLong("accountId", 41);
        b.putString("nickName", "粉丝乙");
        b.putString("avatar", "");
        b.putString("uuid", uuid);
        return open(UPhotoUserHomeActivity.class, b);
    }

    @Test
    public void browsingShowsTheirPosts() throws Exception {
        AppRun app = home("acc_41");
        Activity screen = app.activity();
        String sent = decoded(last(requests("album/account/albumAllList?")));
        // The list is fetched for the viewed account (accountId=41), not for the logged-in user.
        assertTrue(sent, sent.contains("accountId=41") && sent.contains("type=0"));
        assertEquals("粉丝乙", text(screen.findViewById(R.id.tv_brand)));
        assertEquals("相册数量：2个", text(screen.findViewById(R.id.tv_total)));
        // On someone else's post, the edit/delete menu is hidden and a save button is shown
        // instead.
        assertEquals(View.GONE, row(screen, 0, R.id.ll_btn_menu).getVisibility());
        assertEquals(View.VISIBLE, row(screen, 0, R.id.tv_save_left).getVisibility());
    }

    @Test
    public void chatAddsThemAsFriendButNotMyself() throws Exception {
        // The uuid "sup_7" is refused as the user's own, so the screen stays put and shows a
        // toast.
        AppRun app = home("sup_7");
        click(app, R.id.tv_chat);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertEquals(UPhotoUserHomeActivity.class, app.activity().getClass());

        app = home("acc_41");
        click(app, R.id.tv_chat);
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        // Any other uuid opens P2PMessageActivity, with that uuid as the chat account.
        assertEquals("acc_41", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
