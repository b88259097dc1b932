/*
 * Tests for the album feed page of the business tab. albumTab logs in and opens the page, item
 * reads a view from a feed row, and last decodes the latest request whose text contains a given
 * part. The served feed holds two posts: row 0 is album 501 and row 1 is tweet 502. The tests
 * cover paging and search parameters and the type and account filter popups. They check the screen
 * each button starts, the delete and bump requests with the count label, and syncing. They also
 * cover sharing, including a share built from a zip of pictures the server returns.
 */
package com.brarenex.clt.supplier.ui.fragment.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoReleaseActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoTabActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album tab (BTabActivity page 1): my business's album feed and what each post offers. */
public class BPhotoFragmentTest extends AppTest {
    /**
     * Part of the feed request, used both to count loads and to read the latest one.
     */
    private static final String LIST = "album/business/albumAllList?";
    private Activity tab;
    private View page;

    /** Logs in and taps the album tab. */
    private AppRun albumTab() throws Exception {
        AppRun app = logIn();
        tab = app.activity();
        click(app, R.id.ll_photo);
        app.run(Duration.ofSeconds(1));
        page = page(tab, BPhotoFragment.class);
        return app;
    }

    /**
     * Lookups go through the page's recyclerView, so item works only after albumTab has set page.
     */
    private View item(int position, int id) {
        return row((RecyclerView) page.findViewById(R.id.recyclerView), position, id);
    }

    private String last(String part) throws Exception {
        // The class's own method named last hides the static import, so the Ui helper has to be
        // called by its class name.
        return decoded(Ui.last(requests(part)));
    }

    @Test
    public void theFeedShowsMyPostsAndSearchesByKeyword() throws Exception {
        AppRun app = albumTab();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        String first = last(LIST);
        assertTrue(first, first.contains("pageSize=10") && first.contains("pageNumber=1") && first.contains("type=0"));
        assertEquals("相册数量：2个", text(page.findViewById(R.id.tv_total)));
        assertEquals("测试旅游", text(page.findViewById(R.id.tv_brand)));
        // The album row hides the tweet block, which only tweet rows fill.
        assertEquals(View.GONE, item(0, R.id.ll_tweets).getVisibility());
        assertEquals("海岛推文", text(item(1, R.id.tv_tweets_title)));
        assertEquals("分享量 3", text(item(0, R.id.tv_share_total)));

        page.findViewById(R.id.iv_search).performClick();
        // A search with an empty field only toasts and sends no load.
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_search, "三亚");
        app.run(Duration.ofSeconds(1));
        page.findViewById(R.id.iv_search).performClick();
        app.run(Duration.ofSeconds(2));
        assertTrue(last(LIST).contains("moodDsc=三亚"));
        // Tapping again with the text unchanged sends a third load without moodDsc. A total of
        // three loads shows the earlier empty-keyword tap sent none.
        page.findViewById(R.id.iv_search).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals(3, requests(LIST).size());
        assertTrue(!last(LIST).contains("moodDsc"));
    }

    @Test
    public void kindAndAccountFiltersReloadTheFeed() throws Exception {
        AppRun app = albumTab();
        page.findViewById(R.id.ll_type).performClick();
        View popup = popup();
        // Row 1 of the type popup sets the label to "相册" and reloads with type=1.
        row((RecyclerView) popup.findViewById(R.id.recyclerView), 1, R.id.rl_item).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("相册", text(page.findViewById(R.id.tv_photo_type)));
        assertTrue(last(LIST).contains("type=1"));

        page.findViewById(R.id.ll_screening).performClick();
        app.run(Duration.ofSeconds(2));
        // Opening the account filter fetches the account list once.
        assertEquals(1, requests("album/business/getAcountAllList").size());
        popup = popup();
        RecyclerView accounts = popup.findViewById(R.id.recyclerView);
        assertEquals(3, accounts.getAdapter().getItemCount());
        row(accounts, 2, R.id.rl_item).performClick();
        app.run(Duration.ofSeconds(2));
        assertEquals("同事乙", text(page.findViewById(R.id.tv_result)));
        String filtered = last(LIST);
        // The account pick sends accountId=8 and keeps type=1, so the two filters combine.
        assertTrue(filtered, filtered.contains("accountId=8") && filtered.contains("type=1"));
    }

    @Test
    public void releaseMenuEditAndRecordsOpenTheirScreens() throws Exception {
        albumTab();
        page.findViewById(R.id.tv_release).performClick();
        View popup = popup();
        // The same popup view serves both taps that follow: rl_photo starts photo release with
        // releaseType "2", and rl_tweets starts tweets release with "1".
        popup.findViewById(R.id.rl_photo).performClick();
        Intent next = started(tab);
        assertEquals(GPhotoReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("releaseType"));
        popup.findViewById(R.id.rl_tweets).performClick();
        next = started(tab);
        assertEquals(GTweetsReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("releaseType"));

        item(0, R.id.tv_editor).performClick();
        next = started(tab);
        assertEquals(GPhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(501, ((PhotoAlbum) next.getSerializableExtra("PhotoAlbum")).id);
        // The same edit button opens a different screen per row kind. The tweet row passes its
        // Tweets object and isEditor true.
        item(1, R.id.tv_editor).performClick();
        next = started(tab);
        assertEquals(GTweetsReleaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isEditor", false));
        assertEquals(502, ((Tweets) next.getSerializableExtra("Tweets")).tweetId);

        // The share count opens share details: with albumId and albumType "business" for the
        // album, with tweetId and isTweets true for the tweet.
        item(0, R.id.tv_share_total).performClick();
        next = started(tab);
        assertEquals(GPhotoShareDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("albumId"));
        assertEquals("business", next.getStringExtra("albumType"));
        item(1, R.id.tv_share_total).performClick();
        next = started(tab);
        assertEquals("502", next.getStringExtra("tweetId"));
        assertTrue(next.getBooleanExtra("isTweets", false));

        item(0, R.id.tv_save_right).performClick();
        next = started(tab);
        assertEquals(GPhotoSaveToMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("releaseType"));

        page.findViewById(R.id.tv_u_photo).performClick();
        assertEquals(UPhotoTabActivity.class.getName(), started(tab).getComponent().getClassName());
    }

    @Test
    public void deleteAndBumpAskTheServerAndUpdateTheFeed() throws Exception {
        AppRun app = albumTab();
        item(0, R.id.tv_delete).performClick();
        // The delete dialog's message is read before tapping the positive button.
        assertEquals("确定要删除该条记录吗？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        assertEquals(1, requests("album/business/delAlbum?albumId=501").size());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The count label and the list drop by one without a feed reload.
        assertEquals("相册数量：1个", text(page.findViewById(R.id.tv_total)));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // After the deletion the tweet is row 0. Its top button sends refaceUpdateTime with
        // tweetType 1 and reloads the feed, making two feed requests.
        item(0, R.id.tv_top).performClick();
        app.run(Duration.ofSeconds(2));
        String bump = last("tweet/refaceUpdateTime?");
        assertTrue(bump, bump.contains("tweetId=502") && bump.contains("tweetType=1"));
        assertEquals(2, requests(LIST).size());
    }

    @Test
    public void deletingTwoPostsInARowLowersTheCountByTwo() throws Exception {
        AppRun app = albumTab();
        item(0, R.id.tv_delete).performClick();
        tapDialog(app, R.id.btn_pos);
        assertEquals("相册数量：1个", text(page.findViewById(R.id.tv_total)));
        item(0, R.id.tv_delete).performClick();
        tapDialog(app, R.id.btn_pos);
        // The album goes through delAlbum and the tweet through delTweet, and each removal lowers
        // the count by one, from 2 to 0.
        assertEquals(1, requests("album/business/delAlbum?albumId=501").size());
        assertEquals(1, requests("tweet/delTweet?").size());
        assertEquals("相册数量：0个", text(page.findViewById(R.id.tv_total)));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void syncingToAndRemovingFromClqAsksFirst() throws Exception {
        AppRun app = albumTab();
        item(0, R.id.iv_synchronous_clq).performClick();
        assertEquals("确定要同步到超旅圈吗？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        String sync = last("album/business/syncAlbumRing?");
        // The album row asks to sync and sends its id with type 1 and isSync=true, then reloads
        // the feed.
        assertTrue(sync, sync.contains("id=501") && sync.contains("type=1") && sync.contains("isSync=true"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests(LIST).size());

        item(1, R.id.iv_synchronous_clq).performClick();
        assertEquals("确定要从超旅圈中取消吗？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        sync = last("album/business/syncAlbumRing?");
        // For the tweet row, the dialog asks to cancel, and the request carries type 2 and
        // isSync=false.
        assertTrue(sync, sync.contains("id=502") && sync.contains("type=2") && sync.contains("isSync=false"));
    }

    @Test
    public void sharingAlbumsAndTweetsOffersTheirTargets() throws Exception {
        AppRun app = albumTab();
        item(0, R.id.tv_share).performClick();
        app.run(Duration.ofSeconds(2));
        // Sharing the album first fetches share info with ids=301 before the target dialog shows.
        assertEquals(1, requests("product/share/shareInfo?ids=301").size());
        tapDialog(app, "微信好友");
        // With no package for that target installed, picking "微信好友" only toasts.
        assertEquals("您未安装微信，不能使用一键分享功能！！！！", ShadowToast.getTextOfLatestToast());

        item(1, R.id.tv_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        app.run(Duration.ofSeconds(1));
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) tab.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("推文简介", clip.getPrimaryClip().getItemAt(0).getText().toString());

        item(0, R.id.tv_share).performClick();
        app.run(Duration.ofSeconds(2));
        // "保存到我的相册" opens the photo editor with releaseType "2" and album 501.
        tapDialog(app, "保存到我的相册");
        assertEquals(GPhotoEditorActivity.class, app.activity().getClass());
        assertEquals("2", app.activity().getIntent().getStringExtra("releaseType"));
        assertEquals(501, ((PhotoAlbum) app.activity().getIntent().getSerializableExtra("PhotoAlbum")).id);
    }

    @Test
    public void sharingToWeChatFriendsSendsTheServersPicturesAndRecordsTheShare() throws Exception {
        // The zip, with two small entries, is written under answers' root at the share endpoint's
        // host and path. The share is expected to send one stream item per entry.
        File zip = new File(answers.getRoot(), "api.portal.example/api/product/album/business/shareMultiZip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"1.jpg", "2.jpg"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(new byte[] {1, 2, 3});
                out.closeEntry();
            }
        }
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is registered with the shadow package manager, so the share takes the
        // sending path instead of the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AppRun app = albumTab();
        item(0, R.id.tv_share).performClick();
        app.run(Duration.ofSeconds(2));
        tapDialog("微信好友");
        // nextStarted waits up to eight simulated seconds for the share intent, which follows the
        // zip request.
        Intent share = nextStarted(tab, Duration.ofSeconds(8));
        assertEquals("请直接粘贴分享文字！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("album/business/shareMultiZip?albumId=501").size());
        assertNotNull(share);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        // The two zip entries become two EXTRA_STREAM items in the share intent.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
