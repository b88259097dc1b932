/*
 * Tests the screen that links content to a tweet being published. Type 2 lists albums and type 3
 * lists tweets, each from a stubbed list reply. Choices go to the ReleaseTweetScreening singleton
 * under their type, and a second tap in the same list replaces the first, so each type holds one
 * id. Confirm finishes with result 8000 for albums and 9000 for tweets. The tweet test also checks
 * that a bad original link only toasts, while a good one opens the in-app web screen.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ReleaseTweet;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Link one album (type 2) or one tweet (type 3) to a tweet being published. */
public class BReleaseTweetBindActivityTest extends AppTest {

    @Before
    public void answers() throws Exception {
        // The singleton is cleared first, so choices from the other test cannot leak in.
        ReleaseTweetScreening.getInstance().clearLables();
        answer("http://api.portal.example/api/product/album/business/albumList", json("{'state':'success','data':{'lastPage':true,"
                + "'list':[{'albumId':11,'moodDsc':'海边'},{'albumId':12,'moodDsc':'雪山'}]}}"));
        // Tweet 22's URL "abc" is not a link and drives the link-error toast; tweet 21's URL is a
        // real link.
        answer("http://api.portal.example/api/product/tweet/tweetBusinessList", json("{'state':'success','data':{'lastPage':true,"
                + "'list':[{'tweetId':21,'title':'海岛攻略','tweetUrl':'http://www.portal.example/t/21','imgUrl':'','moodDsc':'攻略'},"
                + "{'tweetId':22,'title':'旧文','tweetUrl':'abc','imgUrl':'','moodDsc':''}]}}"));
    }

    private Activity openBind(int type) throws Exception {
        Bundle b = new Bundle();
        b.putString("backType", "返回");
        b.putInt("type", type);
        return open(BReleaseTweetBindActivity.class, b).activity();
    }

    @Test
    public void linkOneAlbum() throws Exception {
        Activity bind = openBind(2);
        assertEquals("选择相册", text(bind, R.id.tv_content_title));
        RecyclerView list = bind.findViewById(R.id.rv_p_manage);
        // Tapping album 11 and then album 12 leaves only 12, since each type holds a single
        // choice.
        row(list, 0).findViewById(R.id.ll_item).performClick();
        row(list, 1).findViewById(R.id.ll_item).performClick();
        assertEquals("12", ReleaseTweetScreening.getInstance().getSelectIdsByType(2));
        bind.findViewById(R.id.tv_confirm).performClick();
        assertEquals(8000, shadowOf(bind).getResultCode());
        // The album list is requested only once, and confirming does not reload it.
        assertEquals(1, requests("/album/business/albumList?").size());
    }

    @Test
    public void linkOneTweetKeepingOtherTypesAndOpenItsLink() throws Exception {
        // A type-1 entry with id 301 is placed beforehand, to check that choosing a tweet leaves
        // other types alone.
        ReleaseTweetScreening.getInstance().addLable(new ReleaseTweet(1, 301));
        Activity bind = openBind(3);
        // For tweets the confirm button starts hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.tv_confirm).getVisibility());
        RecyclerView list = bind.findViewById(R.id.rv_p_manage);
        // Row 1 carries the bad URL, so only the error toast shows and nothing opens.
        row(list, 1).findViewById(R.id.ll_tweets_url).performClick();
        assertEquals("原文链接有误！", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.ll_tweets_url).performClick();
        // The valid link opens X5WebViewActivity with the URL in the "url" extra.
        Intent web = started(bind);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.portal.example/t/21", web.getStringExtra("url"));

        row(list, 0).findViewById(R.id.ll_item).performClick();
        row(list, 1).findViewById(R.id.ll_item).performClick();
        // Row 1 replaces row 0, leaving 22 for type 3 while 301 stays under type 1.
        assertEquals("22", ReleaseTweetScreening.getInstance().getSelectIdsByType(3));
        assertEquals("301", ReleaseTweetScreening.getInstance().getSelectIdsByType(1));
        bind.findViewById(R.id.tv_confirm).performClick();
        assertEquals(9000, shadowOf(bind).getResultCode());
    }
}
