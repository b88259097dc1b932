package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.R;

/** The calendar of the display-range screen (BPermissionsSettingDurationActivity), as its tests tap it. */
final class A13Ui {
    private A13Ui() {
    }

    /** Taps day of the month the calendar (CalendarView) shows. */
    static void tapDay(View calendar, int day) {
        for (View cell : calendar.getTouchables()) {
            String t = text(cell);
            if (t.equals(String.valueOf(day)) || t.startsWith(day + "\n")) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The Monday and Sunday (y-M-d, unpadded) of the week holding day 15 of next month. */
    static String[] weekOfNextMonthsFifteenth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, 15);
        int dow = c.get(java.util.Calendar.DAY_OF_WEEK);
        c.add(java.util.Calendar.DAY_OF_MONTH, dow == java.util.Calendar.SUNDAY ? -6 : java.util.Calendar.MONDAY - dow);
        String monday = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
        c.add(java.util.Calendar.DAY_OF_MONTH, 6);
        String sunday = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
        return new String[] {monday, sunday};
    }

    /**
     * On the duration screen app shows, picks the week of day 15 of next month, confirms and hands
     * the choice back to setting; returns that week's Monday and Sunday.
     */
    static String[] chooseWeekOfNextMonthsFifteenth(AppRun app, Activity setting) throws Exception {
        tap(app, app.activity().findViewById(R.id.nextMonth));
        tapDay(app.activity().findViewById(R.id.calendarView), 15);
        tap(app, app.activity().findViewById(R.id.tvConfirm));
        shadowOf(setting).receiveResult(app.activity().getIntent(), 6000, app.activity().getIntent());
        return weekOfNextMonthsFifteenth();
    }
}
