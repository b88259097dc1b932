/*
 * Checks the login statistics list. One stubbed row is shown together with its total count, and
 * each sort header or period filter triggers a new loginList request. last() parses the most
 * recent such request into its query parameters, so each assertion sees the request caused by the
 * step just before it.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.Ui;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;

/** Menu 1016: who logged in when and how often, sorted and filtered by a preset period. */
public class GLoginStatisticsActivityTest extends AppTest {

    private Map<String, String> last() {
        return query(Ui.last(requests("/loginList?")));
    }

    @Test
    public void loginsAreListedSortedAndFiltered() throws Exception {
        answer(SupplierApiUrls.loginListUrl, json("{'state':'success','data':{'lastPage':true,'totalRow':'1','list':["
                + "{'accountId':'a1','accountName':'王店长','lastLoginTime':'2019-03-02 10:00','loginCount':'6'}]}}"));
        AppRun app = open(GLoginStatisticsActivity.class, null);
        Activity screen = app.activity();
        assertEquals("1", last().get("pageNumber"));
        assertEquals("共1条数据", text(screen, R.id.tv_top_number));
        View first = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0);
        assertEquals("王店长", text(first, R.id.tv_account_name));
        assertEquals("6", text(first, R.id.tv_login_count));

        // The count header sorts by loginCount in descending order, and the time header switches
        // the sort field to lastLoginTime.
        click(app, R.id.ll_top_acount);
        assertEquals("loginCount", last().get("sort"));
        assertEquals("desc", last().get("order"));
        click(app, R.id.ll_top_time);
        assertEquals("lastLoginTime", last().get("sort"));

        // Choosing yesterday and confirming reloads with defaultTime 1 and shows 昨天 as the active
        // filter.
        screen.findViewById(R.id.tv_time_yesterday).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("1", last().get("defaultTime"));
        assertEquals("昨天", text(screen, R.id.tv_screening_top_result));
    }
}
