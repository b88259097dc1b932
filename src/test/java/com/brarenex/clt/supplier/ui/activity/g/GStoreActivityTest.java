package com.brarenex.clt.supplier.ui.activity.g;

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
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import java.time.Duration;
import org.junit.Test;

/** A store/brand page: info, chat / phone / album tabs, save an album or tweet to mine, open a tweet. */
public class GStoreActivityTest extends AppTest {

    private AppRun openStore() throws Exception {
        answer("http://api.portal.example/api/base/business/businessInfo",
                "{\"state\":\"success\",\"data\":{\"business\":{\"id\":\"21\",\"brand\":\"东方旅行\",\"logo\":\"\"}}}");
        // an album and a tweet
        answer("http://api.portal.example/api/product/album/business/albumAllList", "{\"state\":\"success\",\"data\":{"
                + "\"lastPage\":true,\"totalRow\":2,\"list\":[{\"id\":501,\"type\":1,\"imgUrl\":\"\",\"updateAvatar\":\"\",\"imgList\":[]},"
                + "{\"id\":502,\"type\":2,\"title\":\"海岛推文\",\"tweetUrl\":\"http://www.portal.example/t/502\","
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
    public void storeShowsItsTabsAndItsAlbumsAreSavedOrOpened() throws Exception {
        AppRun app = openStore();
        Activity a = app.activity();
        assertEquals(1, requests("/base/business/businessInfo?businessId=21").size());
        assertEquals("东方旅行", text(a, R.id.tv_title_bar));

        // chat tab first: the online service accounts; the phone tab: every account
        RecyclerView chats = a.findViewById(R.id.rvChat);
        assertEquals(View.VISIBLE, chats.getVisibility());
        assertEquals(1, chats.getAdapter().getItemCount());
        tab(app, R.id.tvTel);
        assertEquals(View.GONE, chats.getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvTel)).getAdapter().getItemCount());

        tab(app, R.id.tvPhoto);
        String load = last(requests("/product/album/business/albumAllList?"));
        assertTrue(load, load.contains("businessId=21") && load.contains("type=0") && load.contains("pageNumber=1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchLayout).getVisibility());
        assertEquals("相册数量：2个", text(a, R.id.tv_total));
        RecyclerView albums = a.findViewById(R.id.recyclerView);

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
    }
}
