// Stand-in for othershe CalendarView 1.2.1's listener.OnPagerChangeListener: told when another month
// is shown.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date is {year, month (1-12), 1}. */
    void onPagerChanged(int[] date);
}
