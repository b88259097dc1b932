/*
 * Robolectric tests of editing tweet 31. Setup clears the shared label selection before opening,
 * then passes the tweetId extra. save() taps release, runs half a second and returns the newest
 * words/add request in decoded form. The tests check the form prefilled from the single
 * getWordsProduct request, editing the detail on a second screen, the price validation and a
 * server refusal.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Edit an own tweet (from the 今日特推 management tab: BEditorTweetActivity with tweetId). */
public class BEditorTweetActivityTest extends AppTest {
    private AppRun app;
    private Activity edit;

    @Before
    public void openTweet31() throws Exception {
        // ReleaseTweetScreening is a singleton that outlives one test, so labels chosen earlier
        // are cleared before each test.
        ReleaseTweetScreening.getInstance().clearLables();
        Bundle extras = new Bundle();
        extras.putString("tweetId", "31");
        app = open(BEditorTweetActivity.class, extras);
        edit = app.activity();
    }

    private String save() throws Exception {
        edit.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofMillis(500));
        List<String> sent = requests("/api/product/words/add");
        // The request is decoded so that Chinese values can be matched as plain text. An empty
        // string means nothing was sent.
        return sent.isEmpty() ? "" : decoded(sent.get(sent.size() - 1));
    }

    @Test
    public void editTweet() throws Exception {
        assertEquals(1, requests("/api/product/words/getWordsProduct?id=31").size());
        // The daily quota prompt sits in the first child view of the flipper.
        assertEquals("今日特推每天可发布3条，今日已发布1条；", text(((ViewGroup) edit.findViewById(R.id.filpper)).getChildAt(0), R.id.tv_prompt));
        assertEquals("早鸟特价", text(edit, R.id.btn_title));
        assertEquals("三亚五日", text(edit, R.id.btn_msg));
        assertEquals("888.0", text(edit, R.id.et_price));
        assertEquals("已选择产品，需修改请点击", text(edit, R.id.btn_product));
        assertEquals("已选择相册，需修改请点击", text(edit, R.id.btn_photo));
        assertEquals("已选择推文，需修改请点击", text(edit, R.id.btn_tweets));

        // The detail is edited on its own screen. Completing it and going back must carry the new
        // text into the edit form before saving.
        edit.findViewById(R.id.btn_msg).performClick();
        Activity editor = next(edit).activity();
        assertEquals("三亚五日", text(editor, R.id.et_msg));
        type(editor.getWindow().getDecorView(), R.id.et_msg, "三亚六日");
        editor.findViewById(R.id.tv_complete).performClick();
        back(editor, edit);
        type(edit.getWindow().getDecorView(), R.id.et_price, "999");

        String url = save();
        // The product, album and tweet chosen before (301, 11 and 21) are sent again unchanged,
        // next to the edited detail and price.
        assertTrue(url, url.startsWith("POST ") && url.contains("title=早鸟特价") && url.contains("detail=三亚六日")
                && url.contains("startPrice=999") && url.contains("productId=301") && url.contains("albumId=11")
                && url.contains("tweetId=21"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anEmptyPriceIsRefusedAndSoIsWhatTheServerRefuses() throws Exception {
        // Clearing the price blocks the save locally, so save() returns "" and only a toast is
        // shown.
        type(edit.getWindow().getDecorView(), R.id.et_price, "");
        assertEquals("", save());
        assertEquals("产品价格不能为空", ShadowToast.getTextOfLatestToast());
        answer("http://api.portal.example/api/product/words/add", json("{'state':'fail','msg':'特推审核中'}"));
        type(edit.getWindow().getDecorView(), R.id.et_price, "1.005");
        // The input 1.005 is sent as 1.00, so the price goes out with two decimals.
        assertTrue(save().contains("startPrice=1.00"));
        assertEquals("特推审核中", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        // After the server refuses, the screen stays open even once a second has passed.
        assertFalse(edit.isFinishing());
    }
}
