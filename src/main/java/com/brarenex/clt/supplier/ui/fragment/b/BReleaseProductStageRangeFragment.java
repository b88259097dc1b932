/*
 * Shows a month calendar where the user picks a start and an end day, from today to the last day
 * of the year two years ahead. Arrow buttons page the calendar, and the library's month callback
 * keeps the header title and the previous-month icon in step. The chosen span is read back through
 * getSelectedRange by whoever hosts this fragment.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

/**
 * Description: 发布产品阶段范围选择
 */

public class BReleaseProductStageRangeFragment extends BaseFragment implements CalendarView.OnCalendarInterceptListener,
        CalendarView.OnCalendarRangeSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener {
    /**
     * The overridden listener methods below receive this view's callbacks. Apart from the title
     * update, they only log or return fixed values.
     */
    private TextView titleView;
    /**
     * Configured in initCalendar, which findViews calls before the first title update, so
     * getCurYear and getCurMonth are available there.
     */
    private CalendarView calendarView;
    private ImageView lastMonthButton;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_product_stage_range;
    }

    @Override
    protected void initExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViews();
    }

    @Override
    protected void initPresenter() {

    }

    private void findViews() {
        titleView = (TextView) findView(R.id.title);
        calendarView = (CalendarView) findView(R.id.calendarView);
        lastMonthButton = (ImageView) findView(R.id.lastMonth);
        // The listeners and range must be set before updateTitle compares against the current
        // month.
        initCalendar();
        updateTitle(calendarView.getCurYear(), calendarView.getCurMonth());
    }

    private void initCalendar() {
        calendarView.setOnMonthChangeListener(this);//月份改变事件监听
        calendarView.setOnCalendarRangeSelectListener(this);//范围选择监听
        calendarView.setOnCalendarInterceptListener(this);//日历操作时间范围控制监听
        // With current year Y, selectable days run from today to the twelfth month, day 31, of
        // year Y + 2. The library enforces this bound, not this class.
        calendarView.setRange(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(),
                calendarView.getCurYear() + 2, 12, 31);
        calendarView.setSelectRange(-1, -1);
        calendarView.setThemeColor(Color.parseColor("#82D2FA"), Color.parseColor("#4D88FF"));
    }

    @Override
    protected void setListeners() {
        lastMonthButton.setOnClickListener(new RangeLastMonthClickListener());
        findView(R.id.nextMonth).setOnClickListener(new RangeNextMonthClickListener());
    }

    /**
     * 切换月份
     */
    public class RangeLastMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarView.scrollToPre(true);
        }
    }

    public class RangeNextMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarView.scrollToNext(true);
        }
    }

    @Override
    public void onYearChange(int year) {
        LogManager.w("TAG", "年份改变事件>>>>>>>>>>>" + year);
    }

    /**
     * 监听月份切换
     *
     * @param year
     * @param month
     */
    @Override
    public void onMonthChange(int year, int month) {
        updateTitle(year, month);
    }

    /**
     * 更新标题
     *
     * @param year
     * @param month
     */
    private void updateTitle(int year, int month) {
        // Pads to two digits, so month 3 shows "03" and month 12 stays "12".
        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;//不足两位补0
        }
        titleView.setText(year + "年" + monthStr + "月");
        // Only the previous-month icon changes at the current month; its click handler still calls
        // scrollToPre(true).
        if (year == calendarView.getCurYear() && month == calendarView.getCurMonth()) {
            lastMonthButton.setImageResource(R.drawable.b_release_stage_lastmonth_normal);
        } else {
            lastMonthButton.setImageResource(R.drawable.b_release_stage_lastmonth);
        }
    }

    public class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }


    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false for every day intercepts none, so only setRange limits what can be
        // chosen.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        LogManager.w("TAG", calendar.toString() + (isClick ? "拦截不可点击" : "拦截滚动到无效日期"));
    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isEnd) {
        LogManager.w("TAG", calendar.toString() + (isEnd ? "小于最小选择范围" : "超过最大选择范围"));
    }



    public List<Calendar> getSelectedRange() {
        // Returns the calendar's current selection as the library reports it, read on demand by
        // the caller.
        return calendarView.getSelectCalendarRange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
