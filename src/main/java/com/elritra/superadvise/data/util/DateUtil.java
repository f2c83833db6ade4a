/*
 * Converts between epoch milliseconds, Date and formatted text under Locale.CHINA, and works out
 * day and month boundaries, day counts and chat time labels. Any parse failure becomes 0, which
 * callers read as no date: reject then skips the comparison and getShowTime returns an empty
 * label. Each call builds a new SimpleDateFormat, and Calendar and formatting use the device's
 * default time zone.
 */
package com.elritra.superadvise.data.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {
    /**
     * Milliseconds per day, hour, minute and second; D is 24 × 60 × 60 × 1000.
     */
    public static final long D = 86400000;
    public static final long H = 3600000;
    public static final long M = 60000;
    public static final long S = 1000;

    public static final String Date = "yyyy-MM-dd";
    public static final String DateTime = "yyyy-MM-dd HH:mm:ss";
    public static final String SelectDateTime = "yyyy-MM-dd HH:mm";
    public static final String StartDate = "1900-01-01";
    public static final String StartDateTime = "1900-01-01 00:00:00";
    public static final String EndDate = "2099-12-31";
    public static final String EndDateTime = "2099-12-31 23:59:59";

    public static String long2Str(long l, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(l));
    }

    /**
     * Any exception, including null text or a bad pattern, is caught and gives 0.
     */
    public static long str2Long(String s, String format) {
        try {
            Date date = new SimpleDateFormat(format, Locale.CHINA).parse(s);
            if (date == null)
                return 0;
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String date2Str(Date date, String format, String defaultStr) {
        if (date == null)
            return defaultStr;
        return long2Str(date.getTime(), format);
    }

    public static String date2Str(Date date, String format) {
        return date2Str(date, format, "");
    }

    /**
     * Unparseable src becomes 0 and prints as the epoch in format2, not as an empty string.
     */
    public static String str2str(String src, String format1, String format2) {
        return date2Str(new Date(str2Long(src, format1)), format2);
    }

    public static String getFirstDayOfMonth(String format) {
        Calendar calendar = Calendar.getInstance();
        // Sets hour, minute and second to zero (milliseconds are left as they are); the next line
        // then moves to day 1 of the month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // 置为该月的最小天
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return long2Str(calendar.getTimeInMillis(), format);
    }

    public static String getMonth(String date) {
        String regex = "\\d{4}-(\\d{2})-(\\d{2})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(date);
        // find searches anywhere in the text, so "x2024-03-15" still gives "03".
        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(1);
        }
        return "";
    }

    public static String getDay(String date) {
        String regex = "\\d{4}-(\\d{2})-(\\d{2})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(date);
        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(2);
        }
        return "";
    }

    public static long getToday() {
        // The last second of today, found by appending 23:59:59 to today's date text and parsing
        // it back.
        return str2Long(long2Str(System.currentTimeMillis(), Date) + " 23:59:59", DateTime);
    }

    public static long getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        // Same time of day, one calendar day later.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    public static long getAfterTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        return calendar.getTimeInMillis();
    }

    public static long getFirstDayOfThreeMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Lenient Calendar rolls a negative month into the previous year: from January, -3 lands
        // in October of last year. From 15 May the result is 1 February 00:00:00.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Compares day-of-year only, start minus end: 10 March against 8 March gives 2. The year is
     * ignored, so dates in different years compare only their positions within each year.
     */
    public static int dayPhase(long start, long end) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(new Date(start));
        int s = tempCalendar.get(Calendar.DAY_OF_YEAR);
        tempCalendar.setTime(new Date(end));
        int e = tempCalendar.get(Calendar.DAY_OF_YEAR);
        return s - e;
    }

    public static boolean reject(String start, String end) {
        return reject(start, end, Date);
    }

    public static boolean reject(String start, String end, String format) {
        long startTime = str2Long(start, format);
        long endTime = str2Long(end, format);
        // Rejects only when both sides parse and start is later; if either side fails to parse,
        // the pair is allowed.
        return startTime != 0 && endTime != 0 && startTime > endTime;
    }

    public static String round2(String s) {
        String result;
        try {
            BigDecimal bigDecimal = new BigDecimal(s);
            // Half-up rounding: "2.345" gives "2.35", and text that fails to parse gives "0.00".
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            result = bigDecimal.toString();
        } catch (Exception e) {
            result = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP).toString();
        }
        return result;
    }

    /**
     * A whole number stays whole ("12.00" gives "12"); otherwise as round2.
     */
    public static String roundOr2(String s) {
        try {
            // toPlainString matters because stripTrailingZeros turns 1200 into 1.2E+3; "12.50"
            // keeps scale 1 and falls through to round2, which gives "12.50".
            BigDecimal whole = new BigDecimal(s).stripTrailingZeros();
            if (whole.scale() <= 0) return whole.toPlainString();
        } catch (Exception ignored) {
        }
        return round2(s);
    }

    public static Date getDay(Date date, int diff) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, diff);
        return calendar.getTime();
    }

    public static Date getMonth(String date, int diff) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(str2Long(date, Date));
        calendar.add(Calendar.MONTH, diff);
        return calendar.getTime();
    }

    public static int dayOfMonth(String month) {
        long monthF = str2Long(month, "yyyy-MM");
        long monthS = str2Long(date2Str(getMonth(month, 1), "yyyy-MM"), "yyyy-MM");
        // month must be a full yyyy-MM-dd date. The first parse reads only its year-month prefix,
        // while getMonth parses it with the full Date pattern. For example, "2024-02-15" spans 1
        // February to 1 March, which is 29 days.
        return (int) ((monthS - monthF) / DateUtil.D);
    }

    public static int dayOfDateDays(String[] dateDays) {
        long dateF = str2Long(dateDays[0], Date);
        long dateS = str2Long(dateDays[1], Date);
        // Inclusive count: each end is reduced to whole days since the epoch, the two are
        // subtracted, and one is added. "2024-03-01" to "2024-03-03" gives 3, and dateDays needs
        // at least two entries.
        return (int) ((dateS / D - dateF / D) + 1);
    }

    public static String getDay(String date, int diff) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(str2Long(date, Date));
        calendar.add(Calendar.DAY_OF_MONTH, diff);
        return date2Str(calendar.getTime(), Date);
    }

    public static String getXLabel(String date) {
        String[] split = date.split("-");
        // Month and day without leading zeros: "2024-03-05" gives "3/5". The text needs at least
        // three dash-separated numeric parts, or the indexing or parseInt throws.
        return Integer.parseInt(split[1]) + "/" + Integer.parseInt(split[2]);
    }

    /**
     * Chat time label: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm". The time may be epoch seconds, epoch milliseconds or DateTime text;
     * anything else gives "".
     */
    public static String getShowTime(String time) {
        long t = showTimeMillis(time);
        if (t <= 0)
            return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(t);
        // Midnight today; yesterday starts one D earlier, so 23:00 the day before gives "昨天
        // 23:00".
        long today = str2Long(long2Str(System.currentTimeMillis(), Date), Date);
        if (t >= today)
            return long2Str(t, "HH:mm");
        if (t >= today - D)
            return "昨天 " + long2Str(t, "HH:mm");
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR))
            return long2Str(t, "MM-dd HH:mm");
        return long2Str(t, SelectDateTime);
    }

    /**
     * Label of a chat record after the previous one: null (no label) when the two are less than
     * five minutes apart.
     */
    public static String getShowTime(String time, String previous) {
        long t = showTimeMillis(time);
        long p = showTimeMillis(previous);
        // The label is dropped only when both times parse and lie within five minutes in either
        // direction, for example 10:00:00 and 10:04:59.
        if (t > 0 && p > 0 && Math.abs(t - p) < 5 * M)
            return null;
        return getShowTime(time);
    }

    private static long showTimeMillis(String time) {
        if (time == null || time.trim().isEmpty())
            return 0;
        String s = time.trim();
        // Text made only of digits is an epoch number; other text must match DateTime, or it
        // becomes 0 and gets no label.
        if (s.matches("\\d+")) {
            long l = Long.parseLong(s);
            // Ten digits are seconds, thirteen are milliseconds.
            return l < 100000000000L ? l * S : l;
        }
        return str2Long(s, DateTime);
    }
}
