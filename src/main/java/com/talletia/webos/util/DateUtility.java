/*
 * Converts between Date values and text in fixed patterns, reads calendar fields out of dates, and
 * shifts timestamps held as yyyyMMddHHmmss strings. Formatting and parsing build a fresh
 * SimpleDateFormat on each call, so no formatter state is carried between calls. The isDate checks
 * parse and then reformat. The day, hour, minute and second helpers parse, shift the millisecond
 * value and reformat with ZH_SECOND_DATE_FORMAT, while the month and year helpers edit the
 * string's digits directly. Null or empty input gives "" when formatting, null when parsing and a
 * fixed default from each field getter.
 */
package com.talletia.webos.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtility {

    /**
     * DEFAULT_ patterns put the month first, ZH_ patterns put the year first, and the two
     * ZH_SECOND patterns drop every separator.
     */
    public static final String DEFAULT_DATE_FORMAT = "MM-dd-yyyy";

    public static final String ZH_DATE_FORMAT = "yyyy-MM-dd";

    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss:SSS";

    public static final String DEFAULT_DATETIME_FORMAT = "MM-dd-yyyy HH:mm:ss";

    public static final String ZH_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DEFAULT_PRECISION_DATETIME_FORMAT = "MM-dd-yyyy HH:mm:ss:SSS";

    public static final String ZH_PRECISION_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

    public static final String DEFAULT_PRECISION_MILLTIME_FORMAT = "yyyy:MM:dd HH:mm:ss:SSS";

    public static final String DEFAULT_HOUR_DATE_FORMAT = "MM-dd-yyyy HH";

    public static final String ZH_HOUR_DATE_FORMAT = "yyyy-MM-dd HH";

    public static final String DEFAULT_MINUTE_DATE_FORMAT = "MM-dd-yyyy HH:mm";

    public static final String ZH_MINUTE_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * This 14-character layout is the one the string-shifting helpers below read and write.
     */
    public static final String ZH_SECOND_DATE_FORMAT = "yyyyMMddHHmmss";

    public static final String ZH_SECOND_DATE_FORMAT2 = "yyMMddHHmmss";

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * The field is read in the JVM default time zone through a new GregorianCalendar; a null date
     * returns 1900 instead of throwing.
     */
    public static int getYear(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.YEAR);
        } else {
            return 1900;
        }
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1 so that January is 1; a null date gives 1.
     */
    public static int getMonth(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.MONTH) + 1;
        } else {
            return 1;
        }
    }

    public static int getDay(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.DAY_OF_MONTH);
        } else {
            return 1;
        }
    }

    /**
     * HOUR_OF_DAY is the 24-hour field, 0 to 23; a null date gives 0.
     */
    public static int getHour(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.HOUR_OF_DAY);
        } else {
            return 0;
        }
    }

    public static int getMinute(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.MINUTE);
        } else {
            return 0;
        }
    }

    public static int getSecond(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.SECOND);
        } else {
            return 0;
        }
    }

    public static int getMilliSecond(Date d) {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null) {
            cal.setTime(d);
            return cal.get(Calendar.MILLISECOND);
        } else {
            return 0;
        }
    }

    /**
     * Returns "" rather than null when the date or pattern is null or empty; an invalid pattern
     * makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String toDate(Date date, String format) {
        if (date == null)
            return "";
        if (format == null || format.length() == 0)
            return "";

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Unlike the parsing overload, a null locale here yields "" instead of falling back to the
     * default locale.
     */
    public static String toDate(Date date, String format, Locale locale) {
        if (date == null)
            return "";
        if (format == null || format.length() == 0)
            return "";
        if (locale == null)
            return "";

        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        return formatter.format(date);
    }

    /**
     * Parses with DEFAULT_DATETIME_FORMAT, month first and down to seconds.
     */
    public static Date toDate(String s) {
        if (s == null || s.length() == 0)
            return null;
        return toDate(s, DEFAULT_DATETIME_FORMAT);
    }

    public static Date toDate(String s, String format) {
        if (s == null || s.length() == 0)
            return null;
        if (format == null || format.length() == 0)
            return null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        // parse with a ParsePosition returns null on failure instead of throwing ParseException,
        // and it stops at the end of the match, so trailing text after a valid date is ignored;
        // the formatter is lenient by default, so out-of-range fields roll over.
        Date d = formatter.parse(s, pos);
        return d;
    }

    public static Date toDate(String s, String format, Locale locale) {
        if (s == null || s.length() == 0)
            return null;
        if (format == null || format.length() == 0)
            return null;
        // A null locale falls back to the JVM default, whereas the formatting overload returns ""
        // for it.
        if (locale == null)
            locale = Locale.getDefault();
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        ParsePosition pos = new ParsePosition(0);
        Date d = formatter.parse(s, pos);
        return d;
    }

    /**
     * A string counts as a date only if it parses and reformats to the same text, ignoring case.
     * This rejects trailing text and rolled-over fields, for example month 13 parsing leniently as
     * January of the following year. Unpadded input such as a one-digit month also fails, because
     * reformatting pads it to two digits.
     */
    public static boolean isDate(String s) {
        Date date = toDate(s);
        if (date == null)
            return false;
        String str = toDate(date, DEFAULT_DATETIME_FORMAT);
        return str.equalsIgnoreCase(s);
    }

    /**
     * The same round-trip check with the caller's pattern; a null or empty format gives false,
     * because parsing returns null.
     */
    public static boolean isDate(String s, String format) {
        Date date = toDate(s, format);
        if (date == null)
            return false;
        String str = toDate(date, format);
        return str.equalsIgnoreCase(s);
    }

    public static boolean isDate(String s, String format, Locale locale) {
        Date date = toDate(s, format, locale);
        if (date == null)
            return false;
        String str = toDate(date, format, locale);
        return str.equalsIgnoreCase(s);
    }

    /**
     * Compares millisecond instants, so two distinct Date objects for the same instant are equal;
     * two nulls count as equal and a single null as unequal.
     */
    public static boolean compare(Date d0, Date d1) {
        //判断两个日期是否相等
        if (d0 == null && d1 == null)
            return true;
        if (d0 == null || d1 == null)
            return false;
        return d0.getTime() == d1.getTime();
    }

    /**
     * Produces the 14-digit compact form that the string-shifting helpers take as input; a null
     * date gives "".
     */
    public static String toDate(Date d) {
        return toDate(d, ZH_SECOND_DATE_FORMAT);
    }

    /**
     * Uses the colon-separated year-first layout with milliseconds.
     */
    public static String toDateOfMilliSecond(Date d) {
        return toDate(d, DEFAULT_PRECISION_MILLTIME_FORMAT);
    }

    /**
     * Moves the month of a yyyyMMddHHmmss string back by valve months by editing its digits,
     * without parsing. The year drops by at most one, and only characters 6 to 13 follow the new
     * year and month, so oldDate needs at least 14 characters and anything beyond them is dropped.
     */
    public static String getDateBySubMonth(String oldDate, int valve)

    {
        //传入日期格式 yyyyMMddHHmmss
        String month = oldDate.substring(4, 6);
        String newDate = null;
        // premon is the tens digit of the month and behmon is only its units digit.
        int premon = Integer.parseInt(month.substring(0, 1));
        int behmon = Integer.parseInt(month.substring(1, 2));
        // For months 01 to 09 with behmon greater than valve, only the units digit changes: month
        // 08 minus 3 gives 05 in the same year.
        if (premon == 0) {
            if (behmon > valve) {
                newDate = oldDate.substring(0, 4) + "0" + String.valueOf(behmon - valve) + oldDate.substring(6, 14);
            } else {
                // Otherwise the month wraps into the previous year: month 02 minus 3 gives 2 + 12
                // − 3 = 11, and the year drops by one.
                String mon = String.valueOf(behmon + 12 - valve);
                if (mon.length() < 2) {
                    mon = "0" + mon;
                }
                newDate = String.valueOf(Integer.parseInt(oldDate.substring(0, 4)) - 1) + mon + oldDate.substring(6, 14);
            }
        } else {
            // For months 10 to 12, behmon + 10 is the full month, so month 11 minus 3 gives m = 1
            // + 10 − 3 = 8, padded to "08"; an m of 0 or less wraps 12 months back into the
            // previous year.
            int m = behmon + 10 - valve;
            int y = Integer.parseInt(oldDate.substring(0, 4));
            if (m <= 0) {
                m += 12;
                y -= 1;
            }
            String mon = String.valueOf(m);
            if (mon.length() < 2) {
                mon = "0" + mon;
            }
            newDate = String.valueOf(y) + mon + oldDate.substring(6, 14);
        }
        return newDate;
    }


    /**
     * Moves the month forward by valve months by writing the two month digits by hand; the year
     * grows by at most one, and characters 6 to 13 are copied after the new month.
     */
    public static String getDateByAddMonth(String oldDate, int valve)

    {
        String month = oldDate.substring(4, 6);
        String newDate = null;
        int premon = Integer.parseInt(month.substring(0, 1));
        // Here behmon holds the full month, 1 to 12, unlike in the subtracting helper.
        int behmon = premon * 10 + Integer.parseInt(month.substring(1, 2));

        // Sums over 12 roll into the next year. A sum of 22 or more is written as "1" plus sum −
        // 22 (month 12 plus 10 gives 22, which is month 10). Sums of 13 to 21 are written as "0"
        // plus sum − 12 (month 11 plus 3 gives 14, which is 02).
        if (behmon + valve > 12) {
            if (behmon + valve >= 22) {
                newDate = String.valueOf(Integer.parseInt(oldDate.substring(0, 4)) + 1) + "1" +
                        String.valueOf(behmon + valve - 22) + oldDate.substring(6, 14);
            } else {
                newDate = String.valueOf(Integer.parseInt(oldDate.substring(0, 4)) + 1) + "0" +
                        String.valueOf(behmon + valve - 12) + oldDate.substring(6, 14);
            }
        } else {
            // Within the same year, sums of 10 to 12 become "1" plus the units digit and smaller
            // sums become "0" plus the sum: month 08 plus 3 gives "11".
            if (behmon + valve >= 10) {
                newDate = String.valueOf(Integer.parseInt(oldDate.substring(0, 4))) + "1" +
                        String.valueOf(behmon + valve - 10) + oldDate.substring(6, 14);

            } else {
                newDate = String.valueOf(Integer.parseInt(oldDate.substring(0, 4))) + "0" +
                        String.valueOf(behmon + valve) + oldDate.substring(6, 14);
            }
        }
        return newDate;
    }


    /**
     * Adds valve to the first four characters read as a year and keeps the rest of the string
     * unchanged, so year Y becomes Y + valve and the month, day and time are untouched.
     */
    public static String getDateByAddYear(String oldDate, int valve)

    {
            String year = oldDate.substring(0, 4);
            String newDate = null;
            int y = Integer.parseInt(year);
            newDate = String.valueOf(y + valve) + oldDate.substring(4, oldDate.length());

        return newDate;
    }


    /**
     * Parses oldDate as yyyyMMddHHmmss, adds valve whole days as milliseconds and formats the
     * result back to the same layout, so crossing a month or year end is handled by the Date
     * arithmetic. A negative valve goes back in time. oldDate must parse, otherwise d is null and
     * getTime throws NullPointerException.
     */
    public static String getDateByAddDay(String oldDate, int valve) {
        Date d = DateUtility.toDate(oldDate, ZH_SECOND_DATE_FORMAT);

        long time = d.getTime();

        // The 24L literal makes the product long, so large valve values cannot overflow int
        // arithmetic; one day is 86,400,000 ms.
        time = time + valve * 24L * 60 * 60 * 1000;

        d = new Date(time);
        return DateUtility.toDate(d);
    }

    public static String getDateByAddHour(String oldDate, int valve) {
        Date d = DateUtility.toDate(oldDate, ZH_SECOND_DATE_FORMAT);

        long time = d.getTime();

        // The 60L literal keeps the multiplication in long; one hour is 3,600,000 ms.
        time = time + valve * 60L * 60 * 1000;

        d = new Date(time);
        return DateUtility.toDate(d);
    }

    public static String getDateByAddMinute(String oldDate, int valve) {
        Date d = DateUtility.toDate(oldDate, ZH_SECOND_DATE_FORMAT);
        long time = d.getTime();
        // One minute is 60,000 ms, and the product is computed as a long.
        time = time + valve * 60L * 1000;
        d = new Date(time);
        return DateUtility.toDate(d);
    }


    public static String getDateByAddSecond(String oldDate, int valve) {
        Date d = DateUtility.toDate(oldDate, ZH_SECOND_DATE_FORMAT);
        long time = d.getTime();
        // The 1000L literal keeps valve * 1000 from overflowing int: 3,000,000 seconds gives
        // 3,000,000,000 ms, which is beyond Integer.MAX_VALUE.
        time = time + valve * 1000L;
        d = new Date(time);
        return DateUtility.toDate(d);
    }

}
