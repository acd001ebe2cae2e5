/*
 * Turns durations and message timestamps into Chinese display text. formatDuration splits a count
 * of seconds into days, hours, minutes and seconds. formatRelativeDate compares a date with the
 * current calendar day and chooses a time-only, yesterday, weekday, month-day or full-date form.
 * It uses getDayPeriod for the part-of-day prefix and getWeekdayName for the two-days-ago case.
 * Each millisecond constant is built from the one before it.
 */
package com.dranorex.im.utils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间单位换转
 */
public class DateTimeUtil {

    /**
     * Derived values: a minute is 60,000 ms, an hour 3,600,000 ms and a day 86,400,000 ms.
     */
    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * A month is counted as 31 days: 31 × 86,400,000 = 2,678,400,000 ms.
     */
    public static final long MONTH_MILLIS = 31 * DAY_MILLIS;

    /**
     * Twelve such months make 372 days, or 32,140,800,000 ms.
     */
    public static final long MAX_SPAN_MILLIS = MONTH_MILLIS * 12;

    public static PatchRedirect patchRedirect;

    /**
     * 秒数转换为天/小时/分/秒的文字描述
     * 例如：3624 s = 1小时0分24秒
     * 例如：3644 s = 1小时0分44秒
     *
     * @param seconds 秒数
     * @return 时间描述
     */
    public static String formatDuration(long seconds) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(seconds)}, null, patchRedirect, true, 859, new Class[]{Long.TYPE}, String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        // Up to and including 60 seconds the text is just the raw count, so 60 gives 60秒.
        String strTime = seconds + "秒";

        long second;
        long minute;
        long hour;
        long day;

        if (seconds > 60) {
            second = seconds % 60;
            minute = seconds / 60;
            strTime = minute + "分" + second + "秒";

            // Minutes turn into hours only above 60. So 3600 s stays 60分0秒, while 3661 s gives 61
            // minutes, then 1 hour and 1 minute, which prints as 1小时1分1秒.
            if (minute > 60) {
                hour = minute / 60;
                minute = minute % 60;
                strTime = hour + "小时" + minute + "分" + second + "秒";

                day = hour / 24;
                long hourOfDay = hour % 24;
                // A whole number of days drops the smaller units, so 86400 s gives 1天. Above 24
                // hours with a remainder, 90061 s gives 25 hours, which is 1 day and 1 hour,
                // printed as 1天1小时1分1秒. Below 24 hours the hour form from above is kept.
                if (hourOfDay == 0) {
                    strTime = day + "天";
                } else if (hour > 24) {
                    strTime = day + "天" + hourOfDay + "小时" + minute + "分" + second + "秒";
                }
            }
        }

        return strTime;
    }

    public static String formatRelativeDate(Date messageTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{messageTime}, null, patchRedirect, true, 858, new Class[]{Date.class}, String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }

        // A null date returns null, not text.
        if (messageTime == null) {
            return null;
        }

        Calendar nowCalender = Calendar.getInstance();
        int nowDay = nowCalender.get(Calendar.DAY_OF_YEAR);
        int nowYear = nowCalender.get(Calendar.YEAR);
        Calendar messageCalender = Calendar.getInstance();
        messageCalender.setTime(messageTime);
        int nMessageYear = messageCalender.get(Calendar.YEAR);
        int nMessageDay = messageCalender.get(Calendar.DAY_OF_YEAR);
        int nMessageMinute = messageCalender.get(Calendar.MINUTE);
        // HOUR_OF_DAY runs from 0 to 23, so the prefix is followed by a 24-hour number. For
        // example, 15:30 gives 下午15:30. Minutes under 10 get a leading zero, so 9:05 gives 上午9:05.
        String hourMinute = getDayPeriod(messageCalender.get(Calendar.HOUR_OF_DAY)) + messageCalender.get(Calendar.HOUR_OF_DAY) + ":";
        if (nMessageMinute < 10) {
            hourMinute = hourMinute + "0" + nMessageMinute;
        } else {
            hourMinute = hourMinute + nMessageMinute;
        }
        int weekDay = messageCalender.get(Calendar.DAY_OF_WEEK);

        // This branch compares only day-of-year, while the yesterday, weekday and month-day
        // branches also require the same year. Every other case, including earlier years, gets the
        // full date, which has no space before the time. Both date forms end with a trailing
        // space.
        if (nowDay == nMessageDay) {
            return (hourMinute);
        } else if (nowDay - nMessageDay == 1 && nowYear == nMessageYear) {
            //昨天
            return "昨天 " + hourMinute;
        } else if (nowDay - nMessageDay == 2 && nowYear == nMessageYear) {
            // 星期
            return getWeekdayName(weekDay) + " " + hourMinute;
        } else if (nowDay - nMessageDay > 2 && nowYear == nMessageYear) {
            // 月日
            return (messageCalender.get(Calendar.MONTH) + 1) + "月" + messageCalender.get(Calendar.DAY_OF_MONTH) + "日 " + hourMinute + " ";
        } else {
            //年月日
            return nMessageYear + "年" + (messageCalender.get(Calendar.MONTH) + 1) + "月" + messageCalender.get(Calendar.DAY_OF_MONTH) + "日" + hourMinute + " ";
        }
    }

    /**
     * Hours 0–5 map to 凌晨, 6–11 to 上午 and 12 or later to 下午. The hour number itself is not
     * changed.
     */
    public static String getDayPeriod(int hour) {
        if (hour < 6) {
            return "凌晨";
        } else if (hour < 12) {
            return "上午";
        } else {
            return "下午";
        }
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday. Any other value
     * returns an empty string.
     */
    public static String getWeekdayName(int weekday) {
        switch (weekday) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            case 7:
                return "星期六";
            default:
                return "";
        }
    }
}
