/*
 * Tests for the tweet list on tab index 1 of product management. Opening the tab loads the user's
 * tweets. A row tap opens details, the edit button opens the editor, and delete asks for
 * confirmation, posts the delete and reloads the list. The second test serves a failing delete
 * reply, then an empty list, to reach the refusal toast and the empty note.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.b.BEditorTweetActivity;
import com.brarenex.clt.supplier.ui.activity.b.BProductManageTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GTweetDetailsActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Manage own tweets on the 今日特推 tab of product management: open, edit, delete. */
public class BTweetManageFragmentTest extends AppTest {
    private Activity manage;
    private View page;

    private void openTweetsTab() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("backType", "首页");
        manage = open(BProductManageTabActivity.class, extras).activity();
        ((TabLayout) manage.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle(1000);
        page = page(manage, BTweetManageFragment.class);
    }

    @Test
    public void openEditAndDeleteOwnTweets() throws Exception {
        openTweetsTab();
        RecyclerView list = page.findViewById(R.id.rv_p_manage);
        // The default served list holds two tweets, with ids 31 and 32 as the extras below show.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("早鸟特价", text(row(list, 0), R.id.tv_title));
        assertEquals("888.0", text(row(list, 0), R.id.tv_price));
        assertEquals("发布于2026-01-01 10:00", text(row(list, 0), R.id.tv_createTime));

        row(list, 0).findViewById(R.id.ll_parent).performClick();
        Intent details = started(manage);
        assertEquals(GTweetDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tweet id travels as a string extra.
        assertEquals("31", details.getStringExtra("tweetId"));
        // The lookup default is true, so a missing extra would fail this check; the app must pass
        // false explicitly.
        assertEquals(false, details.getBooleanExtra("isShowFun", true));
        // Edit is reached through the row's tv_release view and opens the editor for that row's
        // tweet.
        row(list, 1).findViewById(R.id.tv_release).performClick();
        Intent edit = started(manage);
        assertEquals(BEditorTweetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("32", edit.getStringExtra("tweetId"));

        row(list, 1).findViewById(R.id.tv_del).performClick();
        tapDialog("确定");
        idle(1000);
        // The delete goes out as a POST with the id of row 1's tweet in the query string.
        assertEquals(1, requests("POST http://api.portal.example/api/product/words/del?id=32").size());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // A successful delete reloads the list, so manageList has been requested twice: the first
        // load plus the reload.
        assertEquals(2, requests("/api/product/words/manageList?").size());
    }

    @Test
    public void noTweetsShowTheEmptyNoteAndARefusedDeleteItsReason() throws Exception {
        // The failing reply is served before the tab opens, so the first delete gets it.
        answer("http://api.portal.example/api/product/words/del", json("{'state':'fail','msg':'特推已下线'}"));
        openTweetsTab();
        RecyclerView list = page.findViewById(R.id.rv_p_manage);
        row(list, 0).findViewById(R.id.tv_del).performClick();
        tapDialog("确定");
        idle(1000);
        assertEquals("特推已下线", ShadowToast.getTextOfLatestToast());
        // A refused delete triggers no reload; only the first manageList request exists.
        assertEquals(1, requests("/api/product/words/manageList?").size());

        // An empty last page makes the page show its empty note. The tab is opened again so that a
        // fresh first load reads this reply.
        answer("http://api.portal.example/api/product/words/manageList", json("{'state':'success','data':{'lastPage':true,'list':[]}}"));
        openTweetsTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_base_empty).getVisibility());
        assertEquals("暂无特推发布信息~", text(page, R.id.tv_empty_msg));
    }
}
