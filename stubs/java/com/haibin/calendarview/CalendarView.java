// Stand-in for haibin CalendarView 3.5.x's CalendarView: a month grid (weeks from Sunday) the user can
// tap. Days outside setRange and days the intercept listener rejects are greyed and reported instead
// of selected; with a range listener two taps pick a range (bounded by setSelectRange), otherwise a
// tap selects one day. Days in setSchemeDate are marked in their colour; scrollToPre/scrollToNext
// change the month and tell the month and year listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int DISABLED_TEXT_COLOR = Color.parseColor("#CCCCCC");

    private final TextView[] mCells = new TextView[42];
    private final int mCurYear, mCurMonth, mCurDay;
    private int mShowYear, mShowMonth;
    private Calendar mMinDate = day(1971, 1, 1);
    private Calendar mMaxDate = day(2055, 12, 31);
    private int mMinSelectRange = -1, mMaxSelectRange = -1;
    private int mSelectedThemeColor = Color.parseColor("#2196F3");
    private int mSchemeColor = Color.parseColor("#FF5722");
    private Map<String, Calendar> mSchemeDates = new HashMap<>();
    private Calendar mSelected;
    private Calendar mRangeStart, mRangeEnd;

    private OnCalendarInterceptListener mInterceptListener;
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarRangeSelectListener mRangeSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The attributes are never read, so colours, sizes and the first day of the week (always
        // Sunday here) are fixed, unlike the library's view, which takes them from XML attributes.
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mShowYear = mCurYear;
        mShowMonth = mCurMonth;
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        addView(makeRow(WEEK_TITLES, cellHeight, null));
        for (int row = 0; row < 6; row++) {
            addView(makeRow(new String[7], cellHeight, row));
        }
        render();
    }

    private LinearLayout makeRow(String[] titles, int height, Integer row) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(TEXT_COLOR);
            cell.setText(titles[i]);
            layout.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (row != null) {
                mCells[row * 7 + i] = cell;
            }
        }
        return layout;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        calendar.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return calendar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The intercept listener may reject other days by now.
        render();
    }

    private boolean isInRange(Calendar calendar) {
        return calendar.compareTo(mMinDate) >= 0 && calendar.compareTo(mMaxDate) <= 0;
    }

    private boolean isIntercepted(Calendar calendar) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar);
    }

    private boolean isSelected(Calendar calendar) {
        if (mRangeSelectListener != null) {
            if (mRangeStart == null) {
                return false;
            }
            Calendar end = mRangeEnd != null ? mRangeEnd : mRangeStart;
            return calendar.compareTo(mRangeStart) >= 0 && calendar.compareTo(end) <= 0;
        }
        return mSelected != null && mSelected.compareTo(calendar) == 0;
    }

    /** Redraws the shown month. */
    private void render() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mShowYear, mShowMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = mCells[i];
            int dayOfMonth = i - offset + 1;
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTypeface(Typeface.DEFAULT);
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            final Calendar calendar = day(mShowYear, mShowMonth, dayOfMonth);
            Calendar scheme = mSchemeDates.get(calendar.toString());
            boolean enabled = isInRange(calendar) && !isIntercepted(calendar);
            cell.setText(scheme != null && scheme.getScheme() != null ? dayOfMonth + "\n" + scheme.getScheme() : String.valueOf(dayOfMonth));
            cell.setTextColor(enabled ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            if (isSelected(calendar)) {
                cell.setBackgroundColor(mSelectedThemeColor);
                cell.setTextColor(Color.WHITE);
            } else if (scheme != null) {
                cell.setBackgroundColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : mSchemeColor);
                cell.setTextColor(Color.WHITE);
            }
            if (mShowYear == mCurYear && mShowMonth == mCurMonth && dayOfMonth == mCurDay) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(calendar);
                }
            });
        }
    }

    private void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mRangeSelectListener != null) {
                mRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            } else if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (isIntercepted(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (mRangeSelectListener != null) {
            selectRange(calendar);
        } else {
            mSelected = calendar;
            render();
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(calendar, true);
            }
        }
    }

    /** First tap (or a tap before the start) starts a range, the next one ends it. */
    private void selectRange(Calendar calendar) {
        if (mRangeStart == null || mRangeEnd != null || calendar.compareTo(mRangeStart) < 0) {
            mRangeStart = calendar;
            mRangeEnd = null;
            render();
            mRangeSelectListener.onCalendarRangeSelect(calendar, false);
            return;
        }
        int size = daysBetween(mRangeStart, calendar) + 1;
        if (mMinSelectRange != -1 && size < mMinSelectRange) {
            mRangeSelectListener.onSelectOutOfRange(calendar, true);
            return;
        }
        if (mMaxSelectRange != -1 && size > mMaxSelectRange) {
            mRangeSelectListener.onSelectOutOfRange(calendar, false);
            return;
        }
        mRangeEnd = calendar;
        render();
        mRangeSelectListener.onCalendarRangeSelect(calendar, true);
    }

    private static java.util.Calendar toJava(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return c;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        java.util.Calendar c = toJava(from);
        int days = 0;
        while (c.before(toJava(to))) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    /** The days from the range's start to its end; empty until both are chosen. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> range = new ArrayList<>();
        if (mRangeStart == null || mRangeEnd == null) {
            return range;
        }
        java.util.Calendar c = toJava(mRangeStart);
        java.util.Calendar end = toJava(mRangeEnd);
        while (!c.after(end)) {
            range.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return range;
    }

    /** Only the days between these two dates (inclusive) can be chosen or scrolled to. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinDate = day(minYear, minMonth, minDay);
        mMaxDate = day(maxYear, maxMonth, maxDay);
        render();
    }

    /** Smallest and largest number of days a range may span; -1 for no limit. */
    public void setSelectRange(int minRange, int maxRange) {
        mMinSelectRange = minRange;
        mMaxSelectRange = maxRange;
    }

    /** Background of chosen days, and of marked days without a colour of their own. */
    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        mSelectedThemeColor = selectedThemeColor;
        mSchemeColor = schemeColor;
        render();
    }

    /** Marks the days of the map, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates != null ? schemeDates : new HashMap<String, Calendar>();
        render();
    }

    /**
     * smoothScroll is ignored: the month changes at once with no animation, unlike the library,
     * which slides to the next month when it is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        int year = mShowMonth == 12 ? mShowYear + 1 : mShowYear;
        int month = mShowMonth == 12 ? 1 : mShowMonth + 1;
        showMonth(year, month);
    }

    /**
     * As in scrollToNext, smoothScroll is ignored and the month changes without animation.
     */
    public void scrollToPre(boolean smoothScroll) {
        int year = mShowMonth == 1 ? mShowYear - 1 : mShowYear;
        int month = mShowMonth == 1 ? 12 : mShowMonth - 1;
        showMonth(year, month);
    }

    private void showMonth(int year, int month) {
        int key = year * 100 + month;
        if (key < mMinDate.getYear() * 100 + mMinDate.getMonth() || key > mMaxDate.getYear() * 100 + mMaxDate.getMonth()) {
            return;
        }
        boolean yearChanged = year != mShowYear;
        mShowYear = year;
        mShowMonth = month;
        render();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (yearChanged && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** With a range listener taps choose a range instead of a single day. */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeSelectListener = listener;
        render();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    /** Decides which days cannot be chosen, and hears taps on them. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        /** A day outside setRange was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** The range would be shorter (isOutOfMinRange) or longer than setSelectRange allows. */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** The range's start (isEnd false) or end (isEnd true) was chosen. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
