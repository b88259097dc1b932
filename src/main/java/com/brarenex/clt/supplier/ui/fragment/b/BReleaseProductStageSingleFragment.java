/*
 * Shows a multi-select calendar in which each tapped day is added to or removed from the
 * ScreeningReleaseStage singleton as a ProductStage. Each stage's start date is formatted
 * year-month-day. Days already stored in that singleton are marked when the view opens. The bounds
 * passed to setDisableStartEndDate come from the host activity's intent extras "selectable",
 * "startTime" and "endTime", or else run from today onward. initPresenter only sets the header
 * from the current year and month, and the pager listener updates it as months change.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnMultiChooseListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BReleaseProductStageSingleFragment extends BaseFragment {
    private TextView titleView;
    private CalendarView calendarView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_release_product_stage_single;
    }

    @Override
    protected void initExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {

        titleView = (TextView) findView(R.id.title);
        calendarView = (CalendarView) findView(R.id.calendar);

        // The same outer bounds serve as fallbacks in getStartTime, getEndTime and the
        // non-selectable branch below.
        calendarView.setStartEndDate("2000.1.1", "5000.12.31");
        calendarView.setInitDate(formatCurrentDate("YearAndMonth"));
        // Marks days already held in the singleton, so reopening the view keeps earlier picks
        // visible.
        calendarView.setMultiDate(ScreeningReleaseStage.getInstance().getSelectedDate());//日历显示选中的日期

        if (isSelectable()) {
            // When "selectable" is true the intent supplies both bounds. Otherwise the lower bound
            // is today, through the "nowday" key that falls to formatCurrentDate's default branch.
            calendarView.setDisableStartEndDate(getStartTime(), getEndTime());//日期可选范围
        } else {
            calendarView.setDisableStartEndDate(formatCurrentDate("nowday"), "5000.12.31");//日期可选范围
        }


        // Builds the calendar from the settings above, so any new setting belongs before this
        // call.
        calendarView.init();
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListeners() {
        findView(R.id.lastMonth).setOnClickListener(new SingleLastMonthClickListener());
        findView(R.id.nextMonth).setOnClickListener(new SingleNextMonthClickListener());
        calendarView.setOnPagerChangeListener(new PagerChangeListener());
        calendarView.setOnMultiChooseListener(new DateSelectListener());
    }

    /**
     * 更新日期
     */
    @Override
    protected void initPresenter() {
        // Combines the four-digit year with the two-digit month, for example month 5 shows as
        // "05".
        titleView.setText(formatCurrentDate("year") + "年" + formatCurrentDate("month") + "月");
    }

    public class SingleLastMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarView.lastMonth();
        }
    }

    public class SingleNextMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarView.nextMonth();
        }
    }

    /**
     * 滚动监听
     */
    public class PagerChangeListener implements OnPagerChangeListener {
        @Override
        public void onPagerChanged(int[] newValue) {
            String year, month, day; //年、月、日
            year = newValue[0] + "";
            // newValue holds year, month and day. The title shows only the year and the
            // zero-padded month.
            if (newValue[1] < 10) {
                month = "0" + newValue[1];
            } else {
                month = newValue[1] + "";
            }
            if (newValue[2] < 10) {
                day = "0" + newValue[2];
            } else {
                day = newValue[2] + "";
            }
            titleView.setText(year + "年" + month + "月");
        }
    }

    /**
     * 事件监听
     */
    public class DateSelectListener implements OnMultiChooseListener {
        @Override
        public void onMultiChoose(View v, DateBean calendar, boolean status) {

            // The stage carries only a start date. Removal looks it up by that same string, so add
            // and remove must both go through formatDate to match.
            ProductStage stage = new ProductStage();
            stage.setStartDate(formatDate(calendar));

            if (status) {
                ScreeningReleaseStage.getInstance().addLable(stage);    //标签添加到List
            } else {
                String date = stage.getStartDate();
                ScreeningReleaseStage.getInstance().removeLable(date);  //根据标签名remove选中标签List
            }
        }
    }

    /**
     * Reads the solar triple and pads month and day. For example, year Y, month 5, day 7 becomes
     * "Y-05-07", joined with dashes unlike the dotted strings passed to the calendar.
     */
    public String formatDate(DateBean date) {
        String year, month, day; //年、月、日
        year = date.getSolar()[0] + "";
        if (date.getSolar()[1] < 10) {
            month = "0" + date.getSolar()[1];//不足两位补0
        } else {
            month = date.getSolar()[1] + "";
        }
        if (date.getSolar()[2] < 10) {
            day = "0" + date.getSolar()[2];//不足两位补0
        } else {
            day = date.getSolar()[2] + "";
        }
        return year + "-" + month + "-" + day;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isSelectable() {
        // Defaults to false when the extra is absent.
        return activity.getIntent().getBooleanExtra("selectable", false);
    }

    private String getStartTime() {
        String startTime = activity.getIntent().getStringExtra("startTime");
        // A null or empty extra falls back to the widest lower bound. A non-empty value is passed
        // through without format checks.
        if ("".equals(startTime) || null == startTime) {
            return "2000.1.1";
        } else {
            return startTime;
        }
    }

    private String getEndTime() {
        String endTime = activity.getIntent().getStringExtra("endTime");
        // The upper bound follows the same fallback rule as getStartTime.
        if ("".equals(endTime) || null == endTime) {
            return "5000.12.31";
        } else {
            return endTime;
        }
    }


    /**
     * 格式化当前日期
     *
     * @param format day:获取今天是几号    month:获取当前月是几月    year:获取当前年是几年  YearAndMonth:获取当前年月    MonthAndDay:获取当前月日
     *               默认返回,获取当前 年月日
     * @return 返回DateFormat如yyyy.MM.dd 类型的字符串
     */
    public String formatCurrentDate(String format) {

        // Uses the device's default locale and time zone. Any unknown key, such as "nowday", falls
        // to the full year.month.day pattern.
        SimpleDateFormat formatter;
        if ("day".equals(format)) {
            formatter = new SimpleDateFormat("dd");//获取今天是几号
        } else if ("month".equals(format)) {
            formatter = new SimpleDateFormat("MM");//获取当前月是几月
        } else if ("year".equals(format)) {
            formatter = new SimpleDateFormat("yyyy");//获取当前年是几年
        } else if ("YearAndMonth".equals(format)) {
            formatter = new SimpleDateFormat("yyyy.MM");//获取当前年月
        } else if ("MonthAndDay".equals(format)) {
            formatter = new SimpleDateFormat("MM.dd");//获取当前月日
        } else {
            formatter = new SimpleDateFormat("yyyy.MM.dd");//默认,获取当前 年月日
        }
        return formatter.format(new Date());
    }
}
