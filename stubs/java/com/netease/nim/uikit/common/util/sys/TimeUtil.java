// Stand-in for NetEase NIM UIKit's TimeUtil: the time label of a message or notification. Today
// shows "HH:mm", yesterday "昨天 HH:mm", this year "M月d日 HH:mm", older "yyyy年M月d日 HH:mm";
// abbreviate drops the clock time from days before today.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (!then.before(today)) {
            return clock;
        }
        String day;
        if (!then.before(yesterday)) {
            day = "昨天";
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + clock;
    }
}
