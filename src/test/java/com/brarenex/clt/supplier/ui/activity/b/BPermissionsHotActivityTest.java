/*
 * Tests the hot-word list screen. Opened with AppHot, it shows the title and remaining count,
 * sends level=1 to the keyword list and limitType=18 to the quota, and shows the first word. Its
 * add button and row edit button both open BPermissionsHotSettingActivity, the edit passing an
 * 'EditHot' extra. The paging test serves a first page with lastPage false, makes the next page
 * fail, and checks that the following pull asks for page 2 again rather than moving to page 3.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.time.Duration;
import org.junit.Test;

/** Hot-search words: list, remaining count, new or edited word. */
public class BPermissionsHotActivityTest extends AppTest {

    @Test
    public void listsTheWordsAndTheRemainingCount() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", "AppHot");
        AppRun app = open(BPermissionsHotActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("移动端热搜", text(screen, R.id.tvTypeTitle));
        assertEquals("可用数量：1个", text(screen, R.id.tvNum));
        assertTrue(has(requests("search/businessKeyword?").get(0), "level=1"));
        assertTrue(has(requests("myLimit/doMyLimitList?").get(0), "limitType=18"));
        RecyclerView rows = app.activity().findViewById(R.id.recyclerView);
        assertEquals("三亚", text(row(rows, 0, 0), R.id.tvTitle));

        // Kept for the row edit after the add click moves app away.
        AppRun list = AppRun.start(app.activity().getIntent()).run(Duration.ofSeconds(1));
        click(app, R.id.ll_setting);
        assertEquals(BPermissionsHotSettingActivity.class, app.activity().getClass());
        assertEquals("AppHot", app.activity().getIntent().getStringExtra("type"));

        row((RecyclerView) list.activity().findViewById(R.id.recyclerView), 0, R.id.editLayout).performClick();
        list.run(Duration.ofSeconds(1));
        assertEquals(BPermissionsHotSettingActivity.class, list.activity().getClass());
        assertNotNull(list.activity().getIntent().getSerializableExtra("EditHot"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextPull() throws Exception {
        // lastPage false with totalRow 2 leaves more to load, so a pull-up requests page 2.
        answer(SupplierApiUrls.businessKeywordUrl, json("{'state':'success','data':{'lastPage':false,'totalRow':'2','list':["
                + "{'id':4,'keyword':'三亚','startDate':'2030-06-03','endDate':'2030-06-09','linkType':5}]}}"));
        Bundle extras = new Bundle();
        extras.putString("type", "AppHot");
        AppRun app = open(BPermissionsHotActivity.class, extras);
        View refresh = app.activity().findViewById(R.id.refreshLayout);
        // Every later keyword call now fails.
        answer(SupplierApiUrls.businessKeywordUrl, json("{'state':'fail','msg':'x'}"));
        pullUp(refresh);
        app.run(Duration.ofSeconds(2));
        assertTrue(has(last(requests("search/businessKeyword?")), "pageNumber=2"));

        pullUp(refresh);
        app.run(Duration.ofSeconds(2));
        // Three calls in all: page 1 on open, the failed page 2, then page 2 again. Had the page
        // number moved on after the failure, the last call would carry pageNumber=3.
        assertEquals(3, requests("search/businessKeyword?").size());
        assertTrue(has(last(requests("search/businessKeyword?")), "pageNumber=2"));
    }
}
