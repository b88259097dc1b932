/*
 * Tests the visit statistics screen: a visitListUrl reply is registered, the screen is opened, and
 * last() parses the newest visitList request into a map so unit and pageSize can be checked.
 * Picking the day unit from the popup sends a new request and changes how the rows are laid out.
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

/** Menu 1015: visits of the home page and the products, per week, day or month. */
public class GVisitStatisticsActivityTest extends AppTest {

    /**
     * Reads the newest request on each call, so after a change it shows the request built for that
     * change.
     */
    private Map<String, String> last() {
        return query(Ui.last(requests("/visitList?")));
    }

    @Test
    public void visitsPerWeekThenPerDay() throws Exception {
        answer(SupplierApiUrls.visitListUrl, json("{'state':'success','data':{'lastPage':true,'list':["
                + "{'dayStart':'2019-03-04','dayEnd':'2019-03-10','totalHome':'15','totalProduct':'40'}]}}"));
        AppRun app = open(GVisitStatisticsActivity.class, null);
        Activity screen = app.activity();
        // The default unit is week, with 20 rows per page.
        assertEquals("week", last().get("unit"));
        assertEquals("20", last().get("pageSize"));
        assertEquals("按周", text(screen, R.id.tv_visit_state));
        View first = row((RecyclerView) screen.findViewById(R.id.recyclerview), 0);
        assertEquals("40", text(first, R.id.tv_visit_product));
        // A week row shows the product total and the range end, taken from totalProduct and
        // dayEnd.
        assertEquals("2019-03-10", text(first, R.id.tv_end_time));

        click(app, R.id.ll_visit_state);
        popup().findViewById(R.id.rl_day).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals("day", last().get("unit"));
        assertEquals("按天", text(screen, R.id.tv_visit_state));
        first = row((RecyclerView) screen.findViewById(R.id.recyclerview), 0);
        // Day rows hide the end date field.
        assertEquals(View.GONE, first.findViewById(R.id.tv_end_time).getVisibility());
    }
}
