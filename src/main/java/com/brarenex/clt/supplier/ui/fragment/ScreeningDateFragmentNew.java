package com.brarenex.clt.supplier.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * 日期筛选(侧滑栏)
 * <p>
 * Either one preset (defaultTime "1" 昨天, "2" 近一周, "3" 近一月, "4" 近三月) or a custom range
 * of a start and an end date (yyyy-MM-dd, picked in GSearchProductCalendarActivity) is chosen;
 * choosing one clears the other. Confirm hands (defaultTime, startDate, endDate) to the listener,
 * the unused ones as "".
 */
public class ScreeningDateFragmentNew extends BaseFragment {

    private static final int RESULT_STARTDATE_CODE = 10001;//开始时间选择页面请求码
    private static final int RESULT_ENDDATE_CODE = 10002;//结束时间选择页面请求码

    /**
     * The preset views, index i for defaultTime i + 1.
     */
    private TextView[] defaultTimeViews = new TextView[4];
    private TextView startDateText;
    private TextView endDateText;

    private String defaultTime = "";
    private String startDate = "";
    private String endDate = "";

    private DateSelectListener listener = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screening_date_new;
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        defaultTimeViews[0] = findView(R.id.tv_time_yesterday);
        defaultTimeViews[1] = findView(R.id.tv_time_week);
        defaultTimeViews[2] = findView(R.id.tv_time_month);
        defaultTimeViews[3] = findView(R.id.tv_time_three_month);
        startDateText = findView(R.id.tv_startDate);
        endDateText = findView(R.id.tv_endDate);
        refreshViews();
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < defaultTimeViews.length; i++) {
            defaultTimeViews[i].setOnClickListener(new DefaultTimeClickListener(String.valueOf(i + 1)));
        }
        startDateText.setOnClickListener(new StartDateClickListener());
        endDateText.setOnClickListener(new EndDateClickListener());
        findView(R.id.btn_reset).setOnClickListener(new ResetClickListener());
        findView(R.id.btn_confirm).setOnClickListener(new ConfirmClickListener());
    }

    /**
     * 重置筛选条件 (the views follow once they exist)
     */
    public void resetScreening() {
        defaultTime = "";
        startDate = "";
        endDate = "";
        refreshViews();
    }

    private void refreshViews() {
        if (startDateText == null) {
            return;
        }
        for (int i = 0; i < defaultTimeViews.length; i++) {
            boolean selected = String.valueOf(i + 1).equals(defaultTime);
            defaultTimeViews[i].setTextColor(Color.parseColor(selected ? "#0075FF" : "#333333"));
            defaultTimeViews[i].setBackgroundColor(Color.parseColor(selected ? "#E5F1FF" : "#EDF0F5"));
        }
        startDateText.setText(startDate);
        endDateText.setText(endDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data and changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String selectDate = data.getStringExtra("selectDate");
        if (selectDate == null) {
            return;
        }
        if (requestCode == RESULT_STARTDATE_CODE) {
            startDate = selectDate;
            defaultTime = "";
        } else if (requestCode == RESULT_ENDDATE_CODE) {
            endDate = selectDate;
            defaultTime = "";
        }
        refreshViews();
    }

    /**
     * Opens the date picker; limit is the other end of the range (yyyy-MM-dd or ""), handed over
     * with dots as the picker reads it. The picker leaves the end not given open.
     */
    private void openCalendar(int requestCode, String title, String limitKey, String limit) {
        Intent intent = new Intent(activity, GSearchProductCalendarActivity.class);
        intent.putExtra("selectable", true);
        if (!limit.isEmpty()) {
            intent.putExtra(limitKey, limit.replaceAll("-", "."));
        }
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
    }

    private class DefaultTimeClickListener implements View.OnClickListener {
        private String value;

        private DefaultTimeClickListener(String value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // A second tap on the chosen preset unchooses it.
            defaultTime = value.equals(defaultTime) ? "" : value;
            startDate = "";
            endDate = "";
            refreshViews();
        }
    }

    private class StartDateClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openCalendar(RESULT_STARTDATE_CODE, "开始日期", "endTime", endDate);
        }
    }

    private class EndDateClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openCalendar(RESULT_ENDDATE_CODE, "结束日期", "startTime", startDate);
        }
    }

    private class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetScreening();
        }
    }

    private class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // A custom range needs both ends.
            if (defaultTime.isEmpty() && (startDate.isEmpty() != endDate.isEmpty())) {
                showToast("请选择开始日期和结束日期");
                return;
            }
            if (listener != null) {
                listener.onDateSelected(defaultTime, startDate, endDate);
            }
        }
    }

    public interface DateSelectListener {
        void onDateSelected(String defaultTime, String startDate, String endDate);
    }
}
