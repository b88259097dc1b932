/*
 * Opens the call statistics screen with one weekly row served for the phone-call url. It checks
 * the request's unit and page, and the row's caller, count and end date. It then switches the unit
 * to month through the popup and checks that a second request goes out with unit=month and that
 * the selector is relabelled. last parses the query of the newest request whose url contains
 * /phoneCall?, so each call reflects the latest load.
 */
package com.brarenex.clt.supplier.ui.activity.b;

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

/** Menu 1017: phone calls per caller, per week, day or month. */
public class BCallStatisticsActivityTest extends AppTest {

    private Map<String, String> last() {
        return query(Ui.last(requests("/phoneCall?")));
    }

    @Test
    public void callsPerWeekThenPerMonth() throws Exception {
        answer(SupplierApiUrls.phoneCallUrl, json("{'state':'success','data':{'lastPage':true,'list':["
                + "{'dayStart':'2019-03-04','dayEnd':'2019-03-10','accountNickName':'小王','totalCall':'7'}]}}"));
        AppRun app = open(BCallStatisticsActivity.class, null);
        Activity screen = app.activity();
        assertEquals("week", last().get("unit"));
        assertEquals("1", last().get("pageNumber"));
        View first = row((RecyclerView) screen.findViewById(R.id.recyclerview), 0);
        assertEquals("小王", text(first, R.id.tv_visit_homepage));
        assertEquals("7", text(first, R.id.tv_visit_product));
        // A weekly row shows its end date as well as its start.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_end_time).getVisibility());

        click(app, R.id.ll_visit_state);
        // Tapping the popup's month entry reloads with unit=month and relabels the selector 按月.
        popup().findViewById(R.id.rl_month).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("month", last().get("unit"));
        assertEquals("按月", text(screen, R.id.tv_visit_state));
        // Two requests in all: the first load and the month reload.
        assertEquals(2, requests("/phoneCall?").size());
    }
}
