package com.brarenex.clt.supplier.bean;

import com.haibin.calendarview.Calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已排满的投放日期（bannerDateNum / searchDateNum），date 为 yyyy-MM-dd。
 * 投放以周为单位，所以选择投放时间时禁用这一日期所在的整周（周一至周日）。
 */
public class DisDate implements Serializable {

    public String date;  //日期 yyyy-MM-dd

    /**
     * "yyyy", "MM" or "dd" gives that part of date as a number; any other type gives 0.
     */
    public int getDateByType(String type) {
        int result = 0;
        if ("yyyy".equals(type)) {
            result = Integer.parseInt(date.substring(0, 4));
        } else if ("MM".equals(type)) {
            result = Integer.parseInt(date.substring(5, 7));
        } else if ("dd".equals(type)) {
            result = Integer.parseInt(date.substring(8, 10));
        }
        return result;
    }

    /**
     * The seven days, Monday first, of the week that holds date.
     */
    public List<Calendar> getWeekDisDate() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(getDateByType("yyyy"), getDateByType("MM") - 1, getDateByType("dd"));
        // 回到本周一（周日属于上一个周一开始的那一周）
        int weekDay = cal.get(java.util.Calendar.DAY_OF_WEEK);
        int back = weekDay == java.util.Calendar.SUNDAY ? 6 : weekDay - java.util.Calendar.MONDAY;
        cal.add(java.util.Calendar.DAY_OF_MONTH, -back);

        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Calendar day = new Calendar();
            day.setYear(cal.get(java.util.Calendar.YEAR));
            day.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
            day.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
            list.add(day);
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
