/*
 * Checks the share-record screen in its two modes. In album mode, album extras lead to an album
 * shareDetails request, and the reply is shown as day groups, each with its own inner list. In
 * tweet mode, the isTweets flag switches the screen to the tweet request, and an empty reply
 * brings up the empty view and its message.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import org.junit.Test;

/** Who shared a post: the share records, grouped by day. */
public class GPhotoShareDetailsActivityTest extends AppTest {

    @Test
    public void albumSharesAreGroupedByDay() throws Exception {
        Bundle b = new Bundle();
        b.putString("albumId", "501");
        b.putString("albumType", "business");
        AppRun app = open(GPhotoShareDetailsActivity.class, b);
        // The trailing "?" matches only requests that carry query parameters; the first page is
        // asked for as pageNumber=1.
        String sent = decoded(last(requests("album/business/shareDetails?")));
        assertTrue(sent, sent.contains("albumId=501") && sent.contains("pageNumber=1"));
        // With the default reply, the records fall into two day rows, and the first day holds two
        // records in its nested rv_share_child list.
        assertEquals(2, ((RecyclerView) app.activity().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("05月01日", text(row(app.activity(), 0, R.id.tv_share_time)));
        RecyclerView firstDay = (RecyclerView) row(app.activity(), 0, R.id.rv_share_child);
        assertEquals(2, firstDay.getAdapter().getItemCount());
        assertEquals("05月02日", text(row(app.activity(), 1, R.id.tv_share_time)));
    }

    @Test
    public void tweetSharesAskForTheTweetAndAnEmptyListSaysSo() throws Exception {
        // Overrides the reply for the tweet request with an empty list, so the empty-state path is
        // taken instead of the default data.
        answer("http://api.portal.example/api/product/tweet/shareDetails",
                "{\"state\":\"success\",\"data\":{\"lastPage\":true,\"totalRow\":0,\"list\":[]}}");
        Bundle b = new Bundle();
        b.putString("tweetId", "502");
        b.putString("tweetType", "2");
        b.putBoolean("isTweets", true);
        AppRun app = open(GPhotoShareDetailsActivity.class, b);
        String sent = decoded(last(requests("tweet/shareDetails?")));
        assertTrue(sent, sent.contains("tweetId=502") && sent.contains("tweetType=2"));
        // An empty list shows ll_base_empty with the no-share-records message rather than an empty
        // list.
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无分享记录~", text(app.activity().findViewById(R.id.tv_empty_msg)));
    }
}
