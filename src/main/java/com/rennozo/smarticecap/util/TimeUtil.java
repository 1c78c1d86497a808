/*
 * Formats and parses dates as strings through SimpleDateFormat, using the default locale and time
 * zone. Most helpers funnel into getTimeStrWithFormat for output or getDateWithFormat for input.
 * The default full format is yyyy-MM-dd HH:mm:ss, so getNowTime output can be fed back to getDate,
 * timeStr2long or isTimeBeforeMinsByTimeStr.
 */
package com.rennozo.smarticecap.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    // / <summary>
    // / 得到当前年
    // / </summary>
    // / <returns>年</returns>
    public static String getCurrentYear() {
        return getNowTimeWithFormat("yyyy");
    }

    /**
     * 得到当前月
     */
    public static String getCurrentMonth() {
        return getNowTimeWithFormat("MM");
    }

    // / <summary>
    // / 得到当前时间
    // / </summary>
    // / <returns>时间</returns>
    public static String getHHmmssTime() {
        return getNowTimeWithFormat("HH:mm:ss");
    }

    /**
     * 返回当前日期的字符串格式
     */
    public static String getTodayDate() {
        return getNowTimeWithFormat("yyyy-MM-dd");
    }

    public static String getMonthDate() {
        return getNowTimeWithFormat("yyyy-MM");
    }

    public static String getNowTime() {
        return getTimeStr(new Date());
    }

    public static String getTimeStr(Date date) {
        return getTimeStrWithFormat(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static long timeStr2long(String time) {
        // time must match yyyy-MM-dd HH:mm:ss; otherwise getDate returns null and this call throws
        // a NullPointerException.
        return getDate(time).getTime();
    }

    /**
     * 从完整日期时间字符串中取出时分秒，解析失败时返回00:00:00
     */
    public static String getTimeByTime(String time) {
        String t = "00:00:00";
        try {
            // When parsing fails, getDate returns null; the resulting exception is caught and the
            // 00:00:00 default stands.
            t = getTimeStrWithFormat(getDate(time), "HH:mm:ss");
        } catch (Exception e) {
        }
        return t;
    }

    // / <summary>
    // / 得到当前时间
    // / </summary>
    // / <param name="formatString"></param>
    // / <returns>时间</returns>
    public static String getNowTimeWithFormat(String formatString) {
        return getTimeStrWithFormat(new Date(), formatString);
    }

    // / <summary>
    // / 将日期时间按指定格式转化成字符串
    // / </summary>
    // / <param name="time"></param>
    // / <param name="formatString"></param>
    // / <returns></returns>
    @SuppressLint("SimpleDateFormat")
    public static String getTimeStrWithFormat(Date date, String format) {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // callers.
        SimpleDateFormat formatator = new SimpleDateFormat(format);
        return formatator.format(date);
    }

    /**
     * 默认格式的时间字符串转时间
     */
    public static Date getDate(String time) {
        return getDateWithFormat(time, "yyyy-MM-dd HH:mm:ss");
    }

    // / <summary>
    // / 将字符串按指定格式转化成日期时间
    // / </summary>
    // / <param name="time"></param>
    // / <param name="formatString"></param>
    // / <returns></returns>
    public static Date getDateWithFormat(String time, String formatString) {
        Date date = null;
        try {
            SimpleDateFormat formatator = new SimpleDateFormat(formatString);
            // On a ParseException the trace is printed and null is returned, so callers must
            // handle null.
            date = formatator.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // / <summary>
    // / 获取指定日期的几天之后的日期
    // / </summary>
    // / <param name="day"></param>
    // / <returns></returns>
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day past the end of the month rolls into the next
        // month and a negative day counts back.
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    // 根据特定的格式解析特定字符串
    public static String getFormatStrByParseStr(String partFormat, String currentStr) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat(partFormat);
        try {
            Date td = sdf.parse(currentStr);
            // Parsing and then formatting with the same pattern normalizes the input: "9:5" with
            // the pattern HH:mm becomes "09:05". Input that cannot be parsed yields the current
            // time in that pattern instead.
            date = sdf.format(td);
        } catch (ParseException e) {
            date = sdf.format(new Date());
        }
        return date;
    }

    // / <summary>
    // / 获取当前时间的几天之后的日期字符串，格式yyyy-MM-dd
    // / </summary>
    // / <param name="day"></param>
    // / <returns></returns>
    public static String getTimeAfter(int day) {
        Date date = getDateAfter(new Date(), day);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 两条时间字符串，判断第二条时间是否超出第一条时间加上指定分钟数
     *
     * @param firstTime 第一条时间
     * @param endTime   第二条时间
     * @param mins      范围多少分钟
     */
    public static boolean isTimeBeforeMinsByTimeStr(String firstTime, String endTime, int mins) {
        // 目标时间，用第一条时间加上分钟间隔
        Date firstDate = new Date(getDate(firstTime).getTime() + (mins * 60 * 1000));
        // The target is firstTime plus mins minutes in milliseconds, so mins 5 adds 300000. That
        // product is computed in int, so mins must stay below 35792. endTime must also use the
        // default full format, and after is strict, so an endTime exactly on the target gives
        // false.
        Date endDate = getDate(endTime);

        //第二条时间是否在第一条时间加上间隔的时间之后，若在，返回true
        return endDate.after(firstDate);
    }

    /**
     * 生成点值为两位数，主要时间点和日期
     */
    public static String getDoubleString(String number) {
        // "7" becomes "07"; null, empty and longer strings come back unchanged.
        if (number != null && number.length() == 1) {
            number = "0" + number;
        }
        return number;
    }
}
