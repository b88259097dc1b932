/*
 * Tests of the tweet details screen opened for tweet 31: the screen is filled from
 * getWordsProduct, and taps on its linked areas are checked by the intents they start. openTweet31
 * builds the extras that decide whether the bottom contact bar shows. The contact tests register a
 * loadAccountList reply first and then check the call and chat dialogs. The last test swaps in a
 * sparse product reply to check the fallbacks for a missing title and missing links.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import org.junit.Test;

/** Read a tweet's details: linked product, album and tweet, original link, contact the business. */
public class GTweetDetailsActivityTest extends AppTest {

    /**
     * moreType is always passed; isShowFun is put only when false, so the showFun true case relies
     * on the screen's handling of a missing extra.
     */
    private Activity openTweet31(int moreType, boolean showFun) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("tweetId", "31");
        extras.putInt("moreType", moreType);
        if (!showFun) {
            extras.putBoolean("isShowFun", false);
        }
        return open(GTweetDetailsActivity.class, extras).activity();
    }

    @Test
    public void readATweetAndOpenWhatItLinks() throws Exception {
        Activity details = openTweet31(-1, false);
        // The product is fetched exactly once, keyed by the tweet id.
        assertEquals(1, requests("/api/product/words/getWordsProduct?id=31").size());
        assertEquals("早鸟特价", text(details, R.id.tvTitle));
        assertEquals("888.0", text(details, R.id.tvPrice));
        assertEquals("三亚五日", text(details, R.id.tvTweetMsg));
        assertEquals("东方旅行", text(details, R.id.tvSupplier));
        assertEquals("海边", text(details, R.id.tvAlbumMoodDsc));
        assertEquals("海岛攻略", text(details, R.id.tvTweetsTitle));
        // With isShowFun false the bottom contact bar is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottom_fun).getVisibility());

        details.findViewById(R.id.tvProductBtn).performClick();
        // Each tap starts one intent, read back with started(details): product 301, the web view
        // with the original link, then supplier 21.
        Intent product = started(details);
        assertEquals(GProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("301", product.getStringExtra("pId"));
        details.findViewById(R.id.queryTweetsLayout).performClick();
        Intent web = started(details);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.portal.example/t/21", web.getStringExtra("url"));
        details.findViewById(R.id.supplierLayout).performClick();
        assertEquals("21", started(details).getStringExtra("businessId"));
    }

    @Test
    public void contactTheBusinessByPhoneOrChat() throws Exception {
        // Two accounts: the first has isOnline 1, the second 0, which decides who appears in the
        // chat dialog.
        answer("http://api.portal.example/api/base/business/loadAccountList", json("{'state':'success','data':{'accountList':["
                + "{'id':'31','uuid':'sup_31','nickName':'客服小王','phone':'13900000001','isOnline':'1'},"
                + "{'id':'32','uuid':'sup_32','nickName':'客服小李','phone':'13900000002','isOnline':'0'}]}}"));
        Activity details = openTweet31(1, true);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bottom_fun).getVisibility());
        details.findViewById(R.id.tvCall).performClick();
        idle(1000);
        // Accounts are loaded only on the tap, keyed by the tweet's businessId 21.
        assertEquals(1, requests("/api/base/business/loadAccountList?businessId=21").size());
        // The call dialog lists accounts as nickname and phone; picking the second one dials its
        // number with ACTION_CALL.
        tapDialog("客服小李：13900000002");
        Intent call = started(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        details.findViewById(R.id.chatLayout).performClick();
        idle(1000);
        // The chat dialog lists only the online account, so the second one is absent.
        assertNotNull(find(dialog().getWindow().getDecorView(), "客服小王"));
        assertNull(find(dialog().getWindow().getDecorView(), "客服小李"));
        tapDialog("客服小王");
        idle(2000);
        Intent chat = started(details);
        // The chat starts a peer-to-peer session whose account extra is the picked account's uuid.
        assertEquals("com.netease.nim.uikit.business.session.activity.P2PMessageActivity", chat.getComponent().getClassName());
        assertEquals("sup_31", chat.getStringExtra("account"));
    }

    @Test
    public void aTweetWithoutLinksHidesThemAndABusinessWithoutAccountsSaysSo() throws Exception {
        answer("http://api.portal.example/api/base/business/loadAccountList", json("{'state':'success','data':{'accountList':[]}}"));
        answer("http://api.portal.example/api/product/words/getWordsProduct", json("{'state':'success','data':{'wordsProduct':"
                + "{'wordsId':31,'businessId':'21','title':'','startPrice':99.5}}}"));
        Activity details = openTweet31(1, true);
        // An empty title is shown as the placeholder text, and the price is printed in double
        // form.
        assertEquals("无", text(details, R.id.tvTitle));
        assertEquals("99.5", text(details, R.id.tvPrice));
        // Each missing link hides its own area.
        assertEquals(View.GONE, details.findViewById(R.id.tvProductBtn).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.photoLayout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tweetsLayout).getVisibility());
        details.findViewById(R.id.tvCall).performClick();
        idle(1000);
        // With no accounts, the call tap shows a notice dialog instead of a list.
        assertNotNull(find(dialog().getWindow().getDecorView(), "该供应商暂时没有提供联系方式！"));
    }
}
