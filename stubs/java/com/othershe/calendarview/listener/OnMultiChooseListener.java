// Stand-in for othershe CalendarView 1.2.1's listener.OnMultiChooseListener: told when a day is
// chosen (flag true) or unchosen (flag false) in multi-choose mode.
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnMultiChooseListener {
    void onMultiChoose(View view, DateBean date, boolean flag);
}
