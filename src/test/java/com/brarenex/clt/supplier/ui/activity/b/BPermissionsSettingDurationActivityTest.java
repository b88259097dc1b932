/*
 * Tests the week picker. Tapping a day selects its whole week, which is shown as a range; on
 * confirm the week is stored as seven ProductStage entries in ScreeningReleaseStage and the screen
 * finishes with result code 6000. Booked dates arrive as a 'disDate' list of DisDate. A tap inside
 * a booked week or inside the current week is refused with a toast and selects nothing. The stage
 * store is cleared before each test so the size checks see only this test's entries.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static com.brarenex.clt.supplier.ui.activity.b.A13Ui.tapDay;
import static com.brarenex.clt.supplier.ui.activity.b.A13Ui.weekOfNextMonthsFifteenth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Display range of a banner or hot word: a whole week; booked weeks and this week are blocked. */
public class BPermissionsSettingDurationActivityTest extends AppTest {

    @Before
    public void noStageYet() {
        ScreeningReleaseStage.getInstance().clearLables();
    }

    /**
     * Builds the 'disDate' extra from yyyy-MM-dd strings; with no arguments the list is empty.
     */
    private AppRun openWithBooked(String... dates) throws Exception {
        ArrayList<DisDate> booked = new ArrayList<>();
        for (String d : dates) {
            DisDate date = new DisDate();
            date.date = d;
            booked.add(date);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("disDate", booked);
        return open(BPermissionsSettingDurationActivity.class, extras);
    }

    @Test
    public void picksTheWeekOfTheTappedDay() throws Exception {
        AppRun app = openWithBooked();
        // Confirm before any selection is refused.
        click(app, R.id.tvConfirm);
        assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());

        click(app, R.id.nextMonth);
        tapDay(app.activity().findViewById(R.id.calendarView), 15);
        String[] week = weekOfNextMonthsFifteenth();
        // The week strings are parsed with the lenient y-M-d pattern and reformatted to the
        // zero-padded yyyy-MM-dd that tvSelectDate shows; for example, 2030-6-3 becomes
        // 2030-06-03.
        SimpleDateFormat in = new SimpleDateFormat("y-M-d");
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("已选择时间段：" + out.format(in.parse(week[0])) + "至" + out.format(in.parse(week[1])),
                text(app.activity().getWindow().getDecorView(), R.id.tvSelectDate));

        click(app, R.id.tvConfirm);
        List<ProductStage> stage = ScreeningReleaseStage.getInstance().getList();
        // One entry per day, with the week's first and last days as the startDate of the first and
        // seventh entries.
        assertEquals(7, stage.size());
        assertEquals(week[0], stage.get(0).startDate);
        assertEquals(week[1], stage.get(6).startDate);
        // 6000 is the result code set on confirm.
        assertEquals(6000, shadowOf(app.activity()).getResultCode());
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void bookedWeeksAndThisWeekCannotBeChosen() throws Exception {
        // Books the 13th of next month, so that day's week must be blocked.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 13);
        AppRun app = openWithBooked(new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()));

        // Today falls in the current week, which is blocked even without a booking.
        tapDay(app.activity().findViewById(R.id.calendarView), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals("日期不可选择", ShadowToast.getTextOfLatestToast());

        click(app, R.id.nextMonth);
        // Reset so the next check sees a toast raised by this tap, not the earlier one.
        ShadowToast.reset();
        tapDay(app.activity().findViewById(R.id.calendarView), 13);
        assertEquals("日期不可选择", ShadowToast.getTextOfLatestToast());
        click(app, R.id.tvConfirm);
        assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());
        // Nothing is stored because no week was accepted.
        assertEquals(0, ScreeningReleaseStage.getInstance().getList().size());
    }
}
