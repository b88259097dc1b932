/*
 * Exercises the personal album screen and its three tabs, plus the QR card. The first tab lists
 * the user's posts: the release popup, edit and share-count buttons each start another screen with
 * the post's data, and the top and delete buttons send requests for post 601. The follows tab
 * loads with a sort option, reloads when the sort changes, and a long press unfollows after a
 * dialog. The fans tab follows back or drops a fan and opens the fan's home. The card screen loads
 * the QR code and saves its image.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFansFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFocusFragment;
import com.brarenex.clt.supplier.ui.fragment.photo.UPhotoFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My personal album profile: my posts, the accounts I follow, my fans and my QR card. */
public class UPhotoTabActivityTest extends AppTest {

    /**
     * Finds the recyclerView inside the page of the given fragment class, since each tab page has
     * a list with the same id.
     */
    private static RecyclerView list(Activity screen, Class<?> page) {
        return page(screen, page).findViewById(R.id.recyclerView);
    }

    /**
     * Selects a tab by index, then runs the app for two seconds so the page's first load completes
     * before the checks.
     */
    private static AppRun showTab(AppRun app, int index) throws Exception {
        ((TabLayout) app.activity().findViewById(R.id.tabLayout)).getTabAt(index).select();
        return app.run(Duration.ofSeconds(2));
    }

    @Test
    public void myPostsCanBeReleasedEditedBumpedAndDeleted() throws Exception {
        AppRun app = open(UPhotoTabActivity.class, null);
        Activity screen = app.activity();
        String first = decoded(last(requests("album/account/albumAllList?")));
        // The first load of the posts tab asks for type=0 with ten items per page.
        assertTrue(first, first.contains("type=0") && first.contains("pageSize=10"));
        RecyclerView posts = list(screen, UPhotoFragment.class);
        assertEquals("我的相册", text(row(posts, 0, R.id.tv_details)));

        screen.findViewById(R.id.tv_release).performClick();
        // The release popup's photo option opens GPhotoReleaseActivity with releaseType "1".
        popup().findViewById(R.id.rl_photo).performClick();
        Intent next = started(screen);
        assertEquals(GPhotoReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("releaseType"));
        row(posts, 0, R.id.tv_editor).performClick();
        next = started(screen);
        assertEquals("1", next.getStringExtra("releaseType"));
        // Edit passes the row's PhotoAlbum. The first row's id is 601, which the top and delete
        // requests below also use.
        assertEquals(601, ((PhotoAlbum) next.getSerializableExtra("PhotoAlbum")).id);
        row(posts, 0, R.id.tv_share_total).performClick();
        // The share count opens the share screen with albumType "account".
        assertEquals("account", started(screen).getStringExtra("albumType"));

        row(posts, 0, R.id.tv_top).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("album/account/refaceUpdateTime?albumId=601").size());
        row(posts, 0, R.id.tv_delete).performClick();
        // Delete sends delAlbum only after the dialog's positive button is tapped.
        tapDialog(app, R.id.btn_pos);
        assertEquals(1, requests("album/account/delAlbum?albumId=601").size());
    }

    @Test
    public void followsOpenTheirAlbumHomeAndALongPressUnfollows() throws Exception {
        // Tab index 1 is the follows page.
        AppRun app = showTab(open(UPhotoTabActivity.class, null), 1);
        Activity screen = app.activity();
        String sent = decoded(last(requests("base/my/myCollect?")));
        // The follows list loads first with sort=albumUpdateTime, which matches the "by update"
        // label checked below.
        assertTrue(sent, sent.contains("sort=albumUpdateTime") && sent.contains("pageNumber=1"));
        View page = page(screen, UPhotoFocusFragment.class);
        assertEquals("关注数量：1个", text(page.findViewById(R.id.tv_total)));
        RecyclerView follows = list(screen, UPhotoFocusFragment.class);
        assertEquals("关注甲", text(row(follows, 0, R.id.tv_title)));

        assertEquals("按更新排序", text(page.findViewById(R.id.tv_ranking)));
        page.findViewById(R.id.ll_ranking).performClick();
        popup().findViewById(R.id.rl_surname).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("按姓氏排序", text(page.findViewById(R.id.tv_ranking)));
        assertEquals(2, requests("base/my/myCollect?").size());
        // Choosing sort by surname reloads the list, which makes two requests in total, and the
        // second request has no sort parameter at all.
        assertTrue(!decoded(last(requests("base/my/myCollect?"))).contains("sort="));

        row(follows, 0, R.id.ll_item).performLongClick();
        assertEquals("是否要取消关注该账号？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        assertEquals(1, requests("base/my/delCollect?accountId=31").size());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // After unfollowing, the count text and the adapter both drop to zero without another
        // check of the server's list.
        assertEquals("关注数量：0个", text(page.findViewById(R.id.tv_total)));
        assertEquals(0, follows.getAdapter().getItemCount());
    }

    @Test
    public void fansCanBeFollowedBackOrDroppedAndOpened() throws Exception {
        // Tab index 2 is the fans page.
        AppRun app = showTab(open(UPhotoTabActivity.class, null), 2);
        Activity screen = app.activity();
        RecyclerView fans = list(screen, UPhotoFansFragment.class);
        // Row 0 is a fan the user does not follow, so it offers a follow button. Row 1 is already
        // mutual.
        assertEquals("关注", text(row(fans, 0, R.id.tv_isCollect)));
        assertEquals("互粉", text(row(fans, 1, R.id.tv_isCollect)));

        row(fans, 0, R.id.rl_add).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(1, requests("base/my/addCollect?accountId=41").size());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Following back triggers a reload of the fans list, giving the second myFans request.
        assertEquals(2, requests("base/my/myFans?").size());
        row(fans, 1, R.id.rl_add).performClick();
        app.run(Duration.ofSeconds(2));
        // Tapping the same button on a mutual fan unfollows instead, for account 42.
        assertEquals(1, requests("base/my/delCollect?accountId=42").size());

        row(fans, 0, R.id.ll_item).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(UPhotoUserHomeActivity.class, app.activity().getClass());
        // Opening a fan passes that fan's accountId (41) and IM uuid ("acc_41") to the user home
        // screen.
        assertEquals(41, app.activity().getIntent().getLongExtra("accountId", 0));
        assertEquals("acc_41", app.activity().getIntent().getStringExtra("uuid"));
    }

    @Test
    public void myCardShowsMyQrCodeAndSavesIt() throws Exception {
        // Places a PNG under the answer folder at the QR image's host path.
        png(answers.getRoot(), "api.tourvendor.example/qr/7.png");
        AppRun app = open(UPhotoTabActivity.class, null);
        click(app, R.id.ll_card);
        app.run(Duration.ofSeconds(1));
        assertEquals(UPhotoCardActivity.class, app.activity().getClass());
        assertEquals(1, requests("base/my/myQrcode").size());
        assertEquals("测试供应商", text(app.activity().findViewById(R.id.tv_nickName)));
        click(app, R.id.tv_save);
        app.run(Duration.ofSeconds(2));
        String saved = ShadowToast.getTextOfLatestToast();
        // The save toast begins with the saved-to prefix followed by a path, so only the prefix is
        // checked.
        assertTrue(saved, saved.startsWith("图片已保存到："));
    }
}
