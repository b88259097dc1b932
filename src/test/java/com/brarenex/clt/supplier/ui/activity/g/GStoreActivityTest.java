package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A store/brand page: info, chat / phone / album tabs, album search and filter, share, save, tweet. */
public class GStoreActivityTest extends AppTest {

    private AppRun openStore() throws Exception {
        answer("http://api.portal.example/api/base/business/businessInfo",
                "{\"state\":\"success\",\"data\":{\"business\":{\"id\":\"21\",\"brand\":\"东方旅行\",\"logo\":\"\"}}}");
        // an album holding a product picture, and a tweet
        answer("http://api.portal.example/api/product/album/business/albumAllList", "{\"state\":\"success\",\"data\":{"
                + "\"lastPage\":true,\"totalRow\":2,\"list\":[{\"id\":501,\"type\":1,\"moodDsc\":\"三亚阳光沙滩\",\"imgUrl\":\"\","
                + "\"updateAvatar\":\"\",\"imgList\":[{\"id\":2,\"type\":1,\"productId\":301,\"imgUrl\":\"a/2.jpg\"}]},"
                + "{\"id\":502,\"type\":2,\"title\":\"海岛推文\",\"tweetUrl\":\"http://www.portal.example/t/502\",\"moodDsc\":\"推文简介\","
                + "\"imgUrl\":\"\",\"updateAvatar\":\"\",\"imgList\":[]}]}}");
        Bundle extras = new Bundle();
        extras.putString("businessId", "21");
        return open(GStoreActivity.class, extras);
    }

    /** Taps a tab of the bar above the lists (the rows of the lists reuse some of its ids). */
    private static void tab(AppRun app, int id) throws Exception {
        app.activity().findViewById(R.id.tabTopLayout).findViewById(id).performClick();
        app.run(Duration.ofSeconds(1));
    }

    @Test
    public void storeShowsInfoAndIsChattedWithOrCalled() throws Exception {
        AppRun app = openStore();
        Activity a = app.activity();
        assertEquals(1, requests("/base/business/businessInfo?businessId=21").size());
        assertEquals("东方旅行", text(a, R.id.tv_title_bar));

        // chat tab first: the online service accounts
        RecyclerView chats = a.findViewById(R.id.rvChat);
        assertEquals(View.VISIBLE, chats.getVisibility());
        assertEquals(1, chats.getAdapter().getItemCount());

        // phone tab: every account, a tap calls
        tab(app, R.id.tvTel);
        RecyclerView phones = a.findViewById(R.id.rvTel);
        assertEquals(View.VISIBLE, phones.getVisibility());
        assertEquals(View.GONE, chats.getVisibility());
        assertEquals(2, phones.getAdapter().getItemCount());
        tapRow(phones, 0, R.id.ll_item);
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        tab(app, R.id.tvChat);
        tapRow(chats, 0, R.id.ivFunIcon);
        app.run(Duration.ofSeconds(1));
        assertEquals(P2PMessageActivity.class, app.activity().getClass());
        assertEquals("sup_31", app.activity().getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void albumsAreSearchedAndFilteredByKind() throws Exception {
        AppRun app = openStore();
        Activity a = app.activity();
        tab(app, R.id.tvPhoto);
        String load = last(requests("/product/album/business/albumAllList?"));
        assertTrue(load, load.contains("businessId=21") && load.contains("type=0") && load.contains("pageNumber=1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLayout).getVisibility());
        assertEquals("相册数量：2个", text(a, R.id.tv_total));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(app, R.id.iv_search);
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_search, "樱花");
        click(app, R.id.iv_search);
        assertTrue(last(requests("/product/album/business/albumAllList?")).contains("moodDsc=%E6%A8%B1%E8%8A%B1"));
        click(app, R.id.iv_search);
        assertEquals("", text(a, R.id.et_search));
        assertTrue(!last(requests("/product/album/business/albumAllList?")).contains("moodDsc="));

        // kind filter: tweets only
        click(app, R.id.ll_type);
        RecyclerView kinds = popup().findViewById(R.id.recyclerView);
        assertEquals(3, kinds.getAdapter().getItemCount());
        tapRow(kinds, 2, R.id.rl_item);
        app.run(Duration.ofSeconds(1));
        assertEquals("推文", text(a, R.id.tv_photo_type));
        assertTrue(last(requests("/product/album/business/albumAllList?")).contains("type=2"));
    }

    @Test
    public void albumIsSharedSavedToMyAlbumAndItsTweetOpened() throws Exception {
        AppRun app = openStore();
        Activity a = app.activity();
        tab(app, R.id.tvPhoto);
        RecyclerView albums = a.findViewById(R.id.recyclerView);

        // an album with a product: its share texts are fetched, then WeChat is needed
        tapRow(albums, 0, R.id.tv_share);
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("/product/share/shareInfo?ids=301").size());
        tapDialog("微信好友");
        assertEquals("您未安装微信，不能使用一键分享功能！！！！", ShadowToast.getTextOfLatestToast());

        // an album is saved to my album through its editor; a tweet through the tweet editor
        tapRow(albums, 0, R.id.tv_save_left);
        Intent save = started(a);
        assertEquals(GPhotoSaveToMeActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(501, ((PhotoAlbum) save.getSerializableExtra("PhotoAlbum")).id);
        tapRow(albums, 1, R.id.tv_save_left);
        Intent tweet = started(a);
        assertEquals(GTweetsReleaseActivity.class.getName(), tweet.getComponent().getClassName());
        assertTrue(tweet.getBooleanExtra("isSaveToMe", false));

        // the tweet's article opens in the web view
        tapRow(albums, 1, R.id.ll_tweets);
        Intent web = started(a);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.portal.example/t/502", web.getStringExtra("url"));

        // a tweet is shared as a link; its text is copied first, the share app is missing
        tapRow(albums, 1, R.id.tv_share);
        AlertDialog board = (AlertDialog) dialog();
        shadowOf(board).clickOnItem(3);
        app.run(Duration.ofSeconds(1));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("推文简介", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
    }
}
