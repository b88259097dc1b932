/*
 * Multi-date picker that opens on the current month, preselects the dates held in the
 * ScreeningReleaseStage singleton, and adds or removes a ProductStage there as the user taps
 * dates. The range passed to setDisableStartEndDate comes from the startTime and endTime extras
 * when "selectable" is true, and otherwise runs from today to 5000.12.31. Confirming returns
 * result code 8000 with the launching intent unchanged, so callers read the chosen dates from the
 * singleton rather than from the result.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 多日期选择界面
 */
public class BReleaseCalendarActivity extends BaseActivity {

    private TextView titleView, monthTitleView;

    private CalendarView calendarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in the context field inherited from BaseActivity.
        context = this;
        setContentView(R.layout.activity_b_release_calendar);

        ActivityManager.addActivity(this, "BReleaseCalendarActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.removeActivity("BReleaseCalendarActivity");
    }

    @Override
    protected void initView() {
        initCalendar();
    }


    public void lastMonth(View v) {
        calendarView.lastMonth();
    }

    public void nextMonth(View v) {
        calendarView.nextMonth();
    }

    private void initCalendar() {
        titleView = (TextView) findView(R.id.tv_content_title);
        titleView.setText(getTitleText());
        monthTitleView = (TextView) findView(R.id.title);
        calendarView = (CalendarView) findView(R.id.calendar);
        // The calendar takes dotted year.month.day strings without zero padding, such as
        // "2000.1.1".
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");
        // Opens on the current month, formatted as a four-digit year and two-digit month joined by
        // a dot.
        calendarView.setInitDate(formatNow("YearAndMonth"));

        // Dates already in the singleton are handed to the calendar before init, so earlier picks
        // show as selected.
        calendarView.setMultiDate(ScreeningReleaseStage.getInstance().getSelectedDate());
        if (isSelectable()) {
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());
        } else {
            // "nowday" is not a case in formatNow, so it falls through to the full yyyy.MM.dd form
            // of today.
            calendarView.setDisableStartEndDate(formatNow("nowday"), "5000.12.31");
        }
        // init comes last so that the date range, initial month and preselected dates above are
        // all in effect.
        calendarView.init();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());//返回

        findView(R.id.tv_confirm).setOnClickListener(new ConfirmClickListener());

        calendarView.setOnPagerChangeListener(new PagerChangeListener());//滚动监听

        calendarView.setOnMultiChooseListener(new CalendarMultiChooseListener());//多日期选择
    }

    @Override
    protected void initData() {
        // Sets the month heading for the first page; PagerChangeListener updates it as the user
        // pages.
        monthTitleView.setText(formatNow("year") + "年" + formatNow("month") + "月");
    }

    public String formatYearMonth(com.othershe.calendarview.bean.DateBean date) {
        String y = date.getSolar()[0] + "";
        // Months below 10 get a leading zero, so 3 becomes "03" and 11 stays "11".
        String m = (date.getSolar()[1] < 10) ? "0" + date.getSolar()[1] : "" + date.getSolar()[1];
        return y + "年" + m + "月";
    }

    /**
     * Builds a dash-separated date from the solar fields [year, month, day]; for example, month 7
     * and day 5 give a string ending in "-07-05".
     */
    public String formatDate(com.othershe.calendarview.bean.DateBean date) {
        String y = date.getSolar()[0] + "";
        String m = (date.getSolar()[1] < 10) ? "0" + date.getSolar()[1] : "" + date.getSolar()[1];
        String d = (date.getSolar()[2] < 10) ? "0" + date.getSolar()[2] : "" + date.getSolar()[2];
        return y + "-" + m + "-" + d;
    }

    private boolean isSelectable() {
        return getIntent().getBooleanExtra("selectable", false);
    }

    private String getStartTime() {
        String startTime = getIntent().getStringExtra("startTime");

        // A missing or empty extra falls back to the calendar's lower bound.
        if ("".equals(startTime) || startTime == null) {
            startTime = "2000.1.1";
        }

        return startTime;
    }

        private String getEndTime(){
        String endTime = getIntent().getStringExtra("endTime");

            // A missing or empty extra falls back to the calendar's upper bound.
            if ("".equals(endTime) || endTime == null) {
                endTime = "5000.12.31";
            }

        return endTime;
    }

    private String getTitleText(){
        String title = getIntent().getStringExtra("title");

        // A missing or empty extra falls back to the default heading 选择团期.
        if ("".equals(title) || title == null) {
            title = "选择团期";
        }

        return title;
    }

    /**
     * Each call formats the current time; any type not listed, including "nowday", yields
     * yyyy.MM.dd.
     */
    public String formatNow(String type) {
        DateFormat df = null;
        if ("day".equals(type)) {
            df = new SimpleDateFormat("dd");
        } else if ("month".equals(type)) {
            df = new SimpleDateFormat("MM");
        } else if ("year".equals(type)) {
            df = new SimpleDateFormat("yyyy");
        } else if ("YearAndMonth".equals(type)) {
            df = new SimpleDateFormat("yyyy.MM");
        } else if ("MonthAndDay".equals(type)) {
            df = new SimpleDateFormat("MM.dd");
        } else {
            df = new SimpleDateFormat("yyyy.MM.dd");
        }

        return df.format(new Date());
    }

    public class CalendarMultiChooseListener implements com.othershe.calendarview.listener.OnMultiChooseListener {
        @Override
        public void onMultiChoose(View view, com.othershe.calendarview.bean.DateBean date, boolean isSelect) {

            // A new ProductStage is keyed by its formatted start date, and removal passes the same
            // string, so add and remove match on identical text.
            ProductStage productStage = new ProductStage();
            productStage.setStartDate(formatDate(date));

            if (isSelect) {
                ScreeningReleaseStage.getInstance().addLable(productStage);
            } else {
                String removeId = productStage.getStartDate();
                ScreeningReleaseStage.getInstance().removeLable(removeId);
            }
        }
    }

    public class PagerChangeListener implements com.othershe.calendarview.listener.OnPagerChangeListener {
        @Override
        public void onPagerChanged(int[] date) {
            String year = date[0] + "";
            String month = (date[1] < 10) ? "0" + date[1] : "" + date[1];
            String nowDay = (date[2] < 10) ? "0" + date[2] : "" + date[2];
            // Only year and month reach the heading; the zero-padded day is computed but not
            // shown.
            monthTitleView.setText(year + "年" + month + "月");
        }
    }

    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            Intent intent = getIntent();
            // Returns the original intent under code 8000; the selections travel through
            // ScreeningReleaseStage, not through extras.
            BReleaseCalendarActivity.this.setResult(8000, intent);
            finish();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

}
