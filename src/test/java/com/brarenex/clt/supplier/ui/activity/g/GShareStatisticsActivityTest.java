/*
 * Tests the share statistics list for two kinds of account, with share records and child accounts
 * answered before each test. last() parses the query of the latest statistics request, so checks
 * read what the screen sent after its most recent action. A supplier account sees the list without
 * a sharer filter and never asks for child accounts. A main account, made by changing the login
 * answer's type from 2 to 1, gets a row of child accounts whose taps filter the list.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.time.Duration;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

/** Menu 1014: the share records; a main account filters them by its child accounts. */
public class GShareStatisticsActivityTest extends AppTest {

    @Before
    public void data() throws Exception {
        answer(SupplierApiUrls.statShareUrl, json("{'state':'success','data':{'lastPage':true,'totalRow':'5','list':["
                + "{'productId':'p1','productBusinessId':'b1','productBusinessBrand':'甲品牌','productName':'三亚五日游',"
                + "'shareCount':'4','readCount':'9','shareTime':'2019-03-01','accountNickName':'小李'}]}}"));
        answer(SupplierApiUrls.childrenAccountUrl, json("{'state':'success','data':{'childrenAccount':[{'id':'c1','nickName':'小李'}]}}"));
    }

    private Map<String, String> last() {
        return query(Ui.last(requests("/stat/share?")));
    }

    @Test
    public void aSupplierSeesItsSharesAndOpensTheProduct() throws Exception {
        AppRun app = open(GShareStatisticsActivity.class, null);
        Activity screen = app.activity();
        assertEquals("共5条数据", text(screen, R.id.tv_top_number));
        // For the default login the child-account row stays hidden and no child-account request is
        // made.
        assertEquals(View.GONE, screen.findViewById(R.id.rv_child_account).getVisibility());
        assertEquals(0, requests("/childrenAccount").size());
        View first = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0);
        assertEquals("2019-03-01", text(first, R.id.tv_share_time));
        // The share column shows the record's shareCount.
        assertEquals("4", text(first, R.id.tv_share_account));
        first.findViewById(R.id.ll_parent).performClick();
        Intent product = started(screen);
        assertEquals(GProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("pId"));
    }

    @Test
    public void aMainAccountFiltersBySharer() throws Exception {
        // Reads the stored login answer file and changes only its type field, so every other login
        // field stays as the stub server serves it.
        answer("http://api.portal.example/api/login", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api.portal.example/api/login.json")), "UTF-8").replace("\"type\":\"2\"", "\"type\":\"1\""));
        AppRun app = open(GShareStatisticsActivity.class, null);
        Activity screen = app.activity();
        // The count header's wording depends on the account kind, so the same totalRow is shown
        // with a different label for a main account.
        assertEquals("共5条分享", text(screen, R.id.tv_top_number));
        RecyclerView children = screen.findViewById(R.id.rv_child_account);
        assertEquals("全部", text(row(children, 0), R.id.tv_name));
        View first = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0);
        // For a main account each row adds the sharer's nickname after the share time, separated
        // by a bar.
        assertEquals("2019-03-01 | 小李", text(first, R.id.tv_share_time));

        // Position 0 is the added "all" entry, so the first real child is at position 1. Choosing
        // it sends its id and restarts at page 1, and choosing "all" removes the parameter.
        row(children, 1).findViewById(R.id.tv_name).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("c1", last().get("childAccountId"));
        assertEquals("1", last().get("pageNumber"));
        row(children, 0).findViewById(R.id.tv_name).performClick();
        app.run(Duration.ofSeconds(1));
        assertFalse(last().containsKey("childAccountId"));
    }
}
