// Stand-in for othershe CalendarView 1.2.1's weiget.CalendarView in multi-choose mode: a month grid
// (weeks from Sunday) between the months of setStartEndDate, opened at setInitDate once init() is
// called. Days inside setDisableStartEndDate can be tapped to choose or unchoose them (the ones of
// setMultiDate start chosen); the others are greyed. lastMonth()/nextMonth() change the month.
// Dates are "yyyy.M.d" strings ("yyyy.M" for months).
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Months change only through lastMonth() and nextMonth() in this stub, because it is a plain
 * LinearLayout with no paging, unlike the library's CalendarView, which is a ViewPager that also
 * changes month when the user swipes.
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#CCCCCC");
    private static final int CHOSEN_COLOR = Color.parseColor("#4D88FF");

    private final TextView[] mCells = new TextView[42];
    /** Months as year * 100 + month, days as year * 10000 + month * 100 + day. */
    private int mStartMonth = 190001, mEndMonth = 210012;
    private int mShowMonth;
    private int mDisableBefore = 0, mDisableAfter = Integer.MAX_VALUE;
    private final Set<Integer> mChosen = new HashSet<>();
    private OnPagerChangeListener mPagerChangeListener;
    private OnMultiChooseListener mMultiChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The attrs go only to LinearLayout in this stub, so the CalendarView attributes set in
        // layout XML, such as the choose type, are ignored; the library reads them. This stub
        // always works in multi-choose mode whatever the layout asks for.
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mShowMonth = today.get(java.util.Calendar.YEAR) * 100 + today.get(java.util.Calendar.MONTH) + 1;
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int row = -1; row < 6; row++) {
            LinearLayout layout = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(TEXT_COLOR);
                if (row < 0) {
                    cell.setText(WEEK_TITLES[i]);
                } else {
                    mCells[row * 7 + i] = cell;
                }
                layout.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
    }

    /** "yyyy.M.d" (or "yyyy.M") to {year, month, day}; a missing day is 1. */
    private static int[] parse(String date) {
        String[] parts = date.trim().split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                parts.length > 2 ? Integer.parseInt(parts[2]) : 1};
    }

    private static int dayKey(int[] date) {
        return date[0] * 10000 + date[1] * 100 + date[2];
    }

    /** The first and last month that can be shown. */
    public void setStartEndDate(String startDate, String endDate) {
        int[] start = parse(startDate);
        int[] end = parse(endDate);
        mStartMonth = start[0] * 100 + start[1];
        mEndMonth = end[0] * 100 + end[1];
    }

    /** The month shown after init(). */
    public void setInitDate(String initDate) {
        int[] date = parse(initDate);
        mShowMonth = date[0] * 100 + date[1];
    }

    /** Days shown as chosen. */
    public void setMultiDate(List<String> dates) {
        mChosen.clear();
        if (dates != null) {
            for (String date : dates) {
                mChosen.add(dayKey(parse(date)));
            }
        }
    }

    /** Only the days from startDate to endDate (inclusive) can be chosen. */
    public void setDisableStartEndDate(String startDate, String endDate) {
        mDisableBefore = dayKey(parse(startDate));
        mDisableAfter = dayKey(parse(endDate));
    }

    /** Shows the calendar with the settings made so far. */
    public void init() {
        mShowMonth = Math.max(mStartMonth, Math.min(mEndMonth, mShowMonth));
        render();
    }

    public void lastMonth() {
        int year = mShowMonth / 100, month = mShowMonth % 100;
        showMonth(month == 1 ? (year - 1) * 100 + 12 : mShowMonth - 1);
    }

    public void nextMonth() {
        int year = mShowMonth / 100, month = mShowMonth % 100;
        showMonth(month == 12 ? (year + 1) * 100 + 1 : mShowMonth + 1);
    }

    private void showMonth(int month) {
        if (month < mStartMonth || month > mEndMonth) {
            return;
        }
        mShowMonth = month;
        render();
        if (mPagerChangeListener != null) {
            mPagerChangeListener.onPagerChanged(new int[]{month / 100, month % 100, 1});
        }
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mPagerChangeListener = listener;
    }

    public void setOnMultiChooseListener(OnMultiChooseListener listener) {
        mMultiChooseListener = listener;
    }

    private void render() {
        final int year = mShowMonth / 100, month = mShowMonth % 100;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = mCells[i];
            final int day = i - offset + 1;
            cell.setBackgroundColor(Color.TRANSPARENT);
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            final int key = year * 10000 + month * 100 + day;
            boolean enabled = key >= mDisableBefore && key <= mDisableAfter;
            cell.setText(String.valueOf(day));
            if (mChosen.contains(key)) {
                cell.setBackgroundColor(CHOSEN_COLOR);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setTextColor(enabled ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            }
            if (!enabled) {
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean chosen = !mChosen.remove(key);
                    if (chosen) {
                        mChosen.add(key);
                    }
                    render();
                    if (mMultiChooseListener != null) {
                        mMultiChooseListener.onMultiChoose(v, new DateBean(year, month, day), chosen);
                    }
                }
            });
        }
    }
}
