/*
 * Drives the all-consults list against the default answers, under which row 0 is consult 201, held
 * by a colleague, and row 1 is one the user can handle directly. The first test force-joins row 0
 * after a confirm dialog and lands on its details. The second unfolds and folds row 0's join
 * history, fetching it once. It then opens row 1 without sending any join request.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsult;
import java.time.Duration;
import org.junit.Test;

/** All consults: force-join one held by a colleague, open one I hold, unfold its join history. */
public class BConsultAllListActivityTest extends AppTest {

    @Test
    public void forceJoiningAColleaguesConsultAsksThenJoinsAndOpensIt() throws Exception {
        AppRun app = open(BConsultAllListActivity.class, null);
        Activity screen = app.activity();
        // 强制介入 is the force-join action for a consult another account holds, and the row names
        // that holder. 处理咨询 is the handle action.
        assertEquals("强制介入", text(row(screen, 0, R.id.tv_consult_action)));
        assertEquals("接受咨询人：同事甲", text(row(screen, 0, R.id.tv_consult_name)));
        assertEquals("处理咨询", text(row(screen, 1, R.id.tv_consult_action)));

        row(screen, 0, R.id.tv_consult_action).performClick();
        assertEquals("确定要强制介入吗？", dialogMessage());
        tapDialog(app, R.id.btn_pos);
        // One join request for 201, sent after the positive button. The details screen then gets
        // the same consult under the Consult extra.
        assertEquals(1, requests("consult/joinConsult?consultId=201").size());
        assertEquals(BConsultDetailsActivity.class, app.activity().getClass());
        assertEquals(201, ((BConsult) app.activity().getIntent().getSerializableExtra("Consult")).consultId);
    }

    @Test
    public void myOwnConsultOpensDirectlyAndTheHistoryFoldsOpenAndShut() throws Exception {
        AppRun app = open(BConsultAllListActivity.class, null);
        Activity screen = app.activity();
        row(screen, 0, R.id.ll_query_detail).performClick();
        // Gives the history reply time to arrive before its rows are counted.
        app.run(Duration.ofSeconds(1));
        assertEquals(1, requests("consult/joinConsultDetails?consultId=201").size());
        ViewGroup details = (ViewGroup) row(screen, 0, R.id.ll_details);
        assertEquals(1, details.getChildCount());
        assertEquals("自动接入", text(details.getChildAt(0).findViewById(R.id.tv_type)));
        // Tapping again folds the history and removes its rows. The single details request counted
        // afterwards shows folding sends no new request.
        row(screen, 0, R.id.ll_query_detail).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(0, ((ViewGroup) row(screen, 0, R.id.ll_details)).getChildCount());
        assertEquals(1, requests("consult/joinConsultDetails").size());

        row(screen, 1, R.id.tv_consult_action).performClick();
        app.run(Duration.ofSeconds(1));
        assertEquals(BConsultDetailsActivity.class, app.activity().getClass());
        // Opening a consult the user can already handle sends no join request at all.
        assertEquals(0, requests("consult/joinConsult?").size());
    }
}
