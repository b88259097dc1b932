// Stand-in for the "TimeFormatter" helper (com.github.common.time.format; no public source found, written
// from its callers): turns a moment in epoch milliseconds into how long ago it was, in Chinese
// ("刚刚", "5分钟前", "3小时前", "2天前", "4个月前", "1年前").
package com.github.common.time.format;

public class TimeFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private TimeFormatter() {
    }

    public static String format(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < MONTH) {
            return ago / DAY + "天前";
        } else if (ago < YEAR) {
            return ago / MONTH + "个月前";
        }
        return ago / YEAR + "年前";
    }
}
