/*
 * One chart data point covering a day range with a total; getDayStart reformats the stored start
 * day into a short month-day label.
 */
package com.brarenex.clt.supplier.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LineChart {

    public String dayStart;
    public String dayEnd;
    public Float totalCount;

    public String getDayStart() {
        String result = "";
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

        // A dayStart that is null or not in yyyy-MM-dd form makes parse throw, and the catch
        // returns an empty string; a valid value keeps only month and day, so a yyyy-MM-dd value
        // comes back as MM-dd.
        try {
            date = simpleDateFormat2.parse(dayStart);
        } catch (Exception e) {
            return result;
        }
        result = simpleDateFormat.format(date);
        return result;
    }
}
