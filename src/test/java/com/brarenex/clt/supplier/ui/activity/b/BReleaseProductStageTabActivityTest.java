/*
 * Tests the tour-date picker, which has a single-dates tab and a range tab. Setup clears the
 * ScreeningReleaseStage singleton, which holds the chosen dates, and opens the screen with today
 * as the start and a far-off end, as the product form does. Each test first commits with nothing
 * picked: this toasts and leaves the screen open. It then taps calendar days and commits: the
 * screen finishes with result 8000 and leaves the dates in the singleton for reading.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseProductStageRangeFragment;
import com.brarenex.clt.supplier.ui.fragment.b.BReleaseProductStageSingleFragment;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tour dates of a product: single dates or a range (started from the product form's 团期). */
public class BReleaseProductStageTabActivityTest extends AppTest {
    private Activity stage;

    @Before
    public void openAsTheProductFormDoes() throws Exception {
        // The singleton outlives each test, so without this, dates picked in one test would show
        // up in the next.
        ScreeningReleaseStage.getInstance().clearLables();
        Bundle extras = new Bundle();
        extras.putBoolean("selectable", true);
        // The start is today in yyyy.MM.dd form, so days before today cannot be picked; the year
        // 5000 end puts no practical upper bound on the picks.
        extras.putString("startTime", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        extras.putString("endTime", "5000.12.31");
        stage = open(BReleaseProductStageTabActivity.class, extras).activity();
    }

    @Test
    public void pickSingleDatesFromTodayOn() throws Exception {
        View single = page(stage, BReleaseProductStageSingleFragment.class);
        stage.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择团期！", ShadowToast.getTextOfLatestToast());
        assertFalse(stage.isFinishing());

        // The 15th of last month is before the start, so the tap changes nothing and the label
        // string stays empty.
        single.findViewById(R.id.lastMonth).performClick();
        find(single.findViewById(R.id.calendar), "15").performClick();
        assertEquals("", ScreeningReleaseStage.getInstance().getLableStr());

        // Two steps forward from last month land on next month; the title pads the month to two
        // digits, so month 3 reads 03月.
        single.findViewById(R.id.nextMonth).performClick();
        single.findViewById(R.id.nextMonth).performClick();
        LocalDate month = LocalDate.now().plusMonths(1);
        assertEquals(month.getYear() + "年" + String.format("%02d", month.getMonthValue()) + "月", text(single, R.id.title));
        // Tapping 15, then 3, then 15 again toggles the 15th off, leaving only the 3rd.
        find(single.findViewById(R.id.calendar), "15").performClick();
        find(single.findViewById(R.id.calendar), "3").performClick();
        find(single.findViewById(R.id.calendar), "15").performClick();
        // Runs posted work for 1.1 seconds of main-looper time before the commit is tapped.
        idle(1100);
        stage.findViewById(R.id.tv_commit).performClick();
        assertTrue(stage.isFinishing());
        assertEquals(8000, shadowOf(stage).getResultCode());
        // The display label is the ISO date of the 3rd of next month.
        assertEquals(month.withDayOfMonth(3).toString(), ScreeningReleaseStage.getInstance().getShowLableStr());
    }

    @Test
    public void pickARangeOfDates() throws Exception {
        ((TabLayout) stage.findViewById(R.id.tabLayout)).getTabAt(1).select();
        stage.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择团期开结束日期！", ShadowToast.getTextOfLatestToast());

        View range = page(stage, BReleaseProductStageRangeFragment.class);
        range.findViewById(R.id.nextMonth).performClick();
        // Tapping 10 and then 12 on next month's calendar marks the start and end of the range.
        find(range.findViewById(R.id.calendarView), "10").performClick();
        find(range.findViewById(R.id.calendarView), "12").performClick();
        idle(1100);
        stage.findViewById(R.id.tv_commit).performClick();
        assertTrue(stage.isFinishing());
        assertEquals(8000, shadowOf(stage).getResultCode());
        LocalDate m = LocalDate.now().plusMonths(1);
        // The stored labels leave the month unpadded, so month 3 gives year-3-10; the title
        // instead shows 03.
        String ym = m.getYear() + "-" + m.getMonthValue() + "-";
        // The range is filled day by day, so the ends 10 and 12 give three entries, including the
        // 11th.
        assertEquals(ym + "10," + ym + "11," + ym + "12", ScreeningReleaseStage.getInstance().getLableStr());
    }
}
