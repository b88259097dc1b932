// Stand-in for othershe CalendarView 1.2.1's bean.DateBean: one day of the calendar, given to
// OnMultiChooseListener.
package com.othershe.calendarview.bean;

public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** {year, month (1-12), day}. */
    public int[] getSolar() {
        return solar;
    }
}
