package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.Tweets;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Another user's album home (from my follows or fans): browse, save to mine, share, chat. */
public class UPhotoUserHomeActivityTest extends AppTest {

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
    public void browsingShowsTheirPostsAndFiltersByKind() throws Exception {
        AppRun app = home("acc_41");
        Activity screen = app.activity();
        String sent = decoded(last(requests("album/account/albumAllList?")));
        assertTrue(sent, sent.contains("accountId=41") && sent.contains("type=0"));
        assertEquals("粉丝乙", text(screen.findViewById(R.id.tv_brand)));
        assertEquals("相册数量：2个", text(screen.findViewById(R.id.tv_total)));
        assertEquals(View.GONE, row(screen, 0, R.id.ll_btn_menu).getVisibility());
        assertEquals(View.VISIBLE, row(screen, 0, R.id.tv_save_left).getVisibility());

        click(app, R.id.ll_type);
        row((RecyclerView) popup().findViewById(R.id.recyclerView), 2, R.id.rl_item).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("推文", text(screen.findViewById(R.id.tv_photo_type)));
        sent = decoded(last(requests("album/account/albumAllList?")));
        assertTrue(sent, sent.contains("accountId=41") && sent.contains("type=2"));
    }

    @Test
    public void savingAPostOrTweetOpensTheSaveScreens() throws Exception {
        AppRun app = home("acc_41");
        Activity screen = app.activity();
        row(screen, 0, R.id.tv_save_left).performClick();
        Intent next = started(screen);
        assertEquals(GPhotoSaveToMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(701, ((PhotoAlbum) next.getSerializableExtra("PhotoAlbum")).id);
        row(screen, 1, R.id.tv_save_left).performClick();
        next = started(screen);
        assertEquals(GTweetsReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSaveToMe", false));
        assertEquals("2", next.getStringExtra("releaseType"));
        assertEquals(702, ((Tweets) next.getSerializableExtra("Tweets")).tweetId);

        row(screen, 0, R.id.tv_share).performClick();
        app.run(Duration.ofSeconds(1));
        tapDialog(app, "保存到我的相册");
        assertEquals(GPhotoEditorActivity.class, app.activity().getClass());
        assertEquals(701, ((PhotoAlbum) app.activity().getIntent().getSerializableExtra("PhotoAlbum")).id);
    }

    @Test
    public void chatAddsThemAsFriendButNotMyself() throws Exception {
        AppRun app = home("sup_7");
        click(app, R.id.tv_chat);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertEquals(UPhotoUserHomeActivity.class, app.activity().getClass());

        app = home("acc_41");
        click(app, R.id.tv_chat);
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        assertEquals("acc_41", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
