/*
 * Shows a month calendar on which the user picks one day and hands it back to the caller.
 * initCalendar, run from initView, sets the range that can be picked: from the intent extras when
 * "selectable" is set, otherwise from today on. initListener attaches listeners to calendarView,
 * so initView must have run first. CalendarChooseListener keeps selectDate and the calendar's
 * marked day in step, and ConfirmClickListener returns selectDate as the result.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 单日期选择界面
 * <p>
 * Reads the same extras as BReleaseCalendarActivity ("selectable", "startTime", "endTime",
 * "title"), but one day is chosen at a time. Confirm returns it as "selectDate" (yyyy-MM-dd) with
 * the "selectPosition" it was started with.
 */
public class GSearchProductCalendarActivity extends BaseActivity {

    private TextView titleView, monthTitleView;

    private CalendarView calendarView;

    /**
     * The chosen day, yyyy-MM-dd; null while none is chosen.
     */
    private String selectDate = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_g_search_product_calendar);

        // The name registered here must match the one removed in onDestroy.
        ActivityManager.addActivity(this, "GSearchProductCalendarActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.removeActivity("GSearchProductCalendarActivity");
    }

    @Override
    protected void initView() {
        initCalendar();
    }

    public void lastMonth(View v) {
        // Called from the tv_last_month listener in initListener; nextMonth is the same for
        // tv_next_month.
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
        // The calendar takes dates as dot-separated text with unpadded parts, as in "2000.1.1".
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");
        // Opens on the current month, for example "2019.03".
        calendarView.setInitDate(formatNow("YearAndMonth"));
        // 可选范围：selectable时由调用者给出，否则从今天开始
        if (isSelectable()) {
            // getStartTime and getEndTime fall back to the full 2000.1.1 to 5000.12.31 range when
            // an extra is missing or empty.
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());
        } else {
            // "nowday" reaches the default yyyy.MM.dd branch of formatNow, so the range starts
            // today, for example "2019.03.05".
            calendarView.setDisableStartEndDate(formatNow("nowday"), "5000.12.31");
        }
        calendarView.init();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());//返回

        findView(R.id.tv_last_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastMonth(v);
            }
        });
        findView(R.id.tv_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth(v);
            }
        });

        findView(R.id.tv_confirm).setOnClickListener(new ConfirmClickListener());

        // Both listeners here need the calendarView that initCalendar found.
        calendarView.setOnPagerChangeListener(new PagerChangeListener());//滚动监听

        calendarView.setOnMultiChooseListener(new CalendarChooseListener());//日期选择
    }

    @Override
    protected void initData() {
        // MM pads the month, so March gives "2019年03月", the same form PagerChangeListener writes.
        monthTitleView.setText(formatNow("year") + "年" + formatNow("month") + "月");
    }

    /**
     * The dash form handed back to the caller, e.g. 2019-03-05.
     */
    public String formatDate(com.othershe.calendarview.bean.DateBean date) {
        String y = date.getSolar()[0] + "";
        // Months and days below 10 get a leading zero, so 3 becomes "03" while 12 stays "12".
        String m = (date.getSolar()[1] < 10) ? "0" + date.getSolar()[1] : "" + date.getSolar()[1];
        String d = (date.getSolar()[2] < 10) ? "0" + date.getSolar()[2] : "" + date.getSolar()[2];
        return y + "-" + m + "-" + d;
    }

    private boolean isSelectable() {
        return getIntent().getBooleanExtra("selectable", false);
    }

    private String getStartTime() {
        String startTime = getIntent().getStringExtra("startTime");

        // A null or empty extra falls back to the start of the full range.
        if ("".equals(startTime) || startTime == null) {
            startTime = "2000.1.1";
        }

        return startTime;
    }

    private String getEndTime() {
        String endTime = getIntent().getStringExtra("endTime");

        if ("".equals(endTime) || endTime == null) {
            endTime = "5000.12.31";
        }

        return endTime;
    }

    private String getTitleText() {
        String title = getIntent().getStringExtra("title");

        if ("".equals(title) || title == null) {
            title = "选择日期";
        }

        return title;
    }

    /**
     * Formats the current time; any unrecognised type gives yyyy.MM.dd.
     */
    public String formatNow(String type) {
        DateFormat df = null;
        if ("month".equals(type)) {
            df = new SimpleDateFormat("MM");
        } else if ("year".equals(type)) {
            df = new SimpleDateFormat("yyyy");
        } else if ("YearAndMonth".equals(type)) {
            df = new SimpleDateFormat("yyyy.MM");
        } else {
            // Any type not matched above, "nowday" included, lands here.
            df = new SimpleDateFormat("yyyy.MM.dd");
        }

        return df.format(new Date());
    }

    /**
     * Choosing a day drops the one chosen before; choosing it again unchooses it.
     */
    public class CalendarChooseListener implements com.othershe.calendarview.listener.OnMultiChooseListener {
        @Override
        public void onMultiChoose(View view, com.othershe.calendarview.bean.DateBean date, boolean isSelect) {
            if (isSelect) {
                // selectDate is kept padded with dashes ("2019-03-05"), while the calendar is
                // given the unpadded dot form ("2019.3.5").
                selectDate = formatDate(date);
                int[] solar = date.getSolar();
                // Replacing the marked list with a single entry drops any earlier mark, so at most
                // one day is marked.
                calendarView.setMultiDate(Collections.singletonList(solar[0] + "." + solar[1] + "." + solar[2]));
            } else {
                // Unchoosing clears both the stored date and the calendar's marks, so confirm will
                // refuse until a new day is picked.
                selectDate = null;
                calendarView.setMultiDate(new ArrayList<String>());
            }
            // 重新绘制当前月份
            calendarView.setInitDate(date.getSolar()[0] + "." + date.getSolar()[1]);
            // Redraws at the chosen day's month, for example "2019.3", so the changed mark is
            // shown.
            calendarView.init();
        }
    }

    public class PagerChangeListener implements com.othershe.calendarview.listener.OnPagerChangeListener {
        @Override
        public void onPagerChanged(int[] date) {
            String year = date[0] + "";
            // For {2019, 3} this gives "2019年03月".
            String month = (date[1] < 10) ? "0" + date[1] : "" + date[1];
            monthTitleView.setText(year + "年" + month + "月");
        }
    }

    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (selectDate == null) {
                // With no day chosen the screen stays open and only the toast is shown.
                showShortToast("请选择日期");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("selectDate", selectDate);
            // The caller's selectPosition is sent back unchanged, or 0 if it was never given.
            intent.putExtra("selectPosition", getIntent().getIntExtra("selectPosition", 0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // No setResult is called, so the caller receives RESULT_CANCELED with no data.
            finish();
        }
    }

}
