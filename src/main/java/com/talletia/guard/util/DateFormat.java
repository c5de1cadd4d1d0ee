/*
 * Holds one date and time of day as six digit strings, and converts between compact strings
 * (yyyyMMdd, yyyyMMddHHmmss), Calendar or Date values and printable forms. Constructors and
 * setters validate input with the static check methods, which accept years 1950 to 2050 and real
 * month lengths from getMaxMonthDay. Month and day arithmetic steps one month boundary at a time,
 * building each new month from a yyyyMM01 string. Equality, hashing and ordering all go through
 * toString, so instances match only when all fourteen digits do.
 */
package com.talletia.guard.util;

import java.util.Calendar;
import java.util.Date;

public class DateFormat implements Comparable
{
	/**
	 * Fields are either cut from a validated digit string or passed through
	 * StringFunction.updateZero with width 4 for year and 2 for the rest; parsing a toString
	 * result back and the character-wise compareTo rely on those widths.
	 */
	protected String year;
	protected String month;
	protected String day;
	protected String hour;
	protected String minute;
	protected String second;

	public DateFormat()
	{
		// Calendar.MONTH is zero-based, hence the +1; all six fields come from one Calendar
		// snapshot, so date and time belong to the same instant.
		Calendar date = Calendar.getInstance();
		year = String.valueOf(date.get(Calendar.YEAR));
		month = String.valueOf(date.get(Calendar.MONTH) + 1);
		day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		year = StringFunction.updateZero(year, 4);
		month = StringFunction.updateZero(month, 2);
		day = StringFunction.updateZero(day, 2);
		hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		minute = String.valueOf(date.get(Calendar.MINUTE));
		second = String.valueOf(date.get(Calendar.SECOND));
		hour = StringFunction.updateZero(hour, 2);
		minute = StringFunction.updateZero(minute, 2);
		second = StringFunction.updateZero(second, 2);
	}

	public DateFormat(String _date)
	{
		this(_date, false);
	}
	/**
	 * With _timeFlag false only the date part is read and the time is midnight; with true fourteen
	 * characters are read as yyyyMMddHHmmss. Invalid input raises java.lang.Error, which
	 * catch(Exception) does not trap.
	 */
	public DateFormat(String _date, boolean _timeFlag)
	{
		if (_date == null)
			throw new NullPointerException();
		String inputDate;
		if(_timeFlag){
			inputDate = StringFunction.getDateTimeFormat(_date);//去除无关字符
			if (!checkDateTime(inputDate))
				throw new Error("日期不合法");
		}else{
			inputDate = StringFunction.getDateFormat(_date);//去除无关字符
			if (!checkDate(inputDate))
				throw new Error("日期不合法");
		}
		year = inputDate.substring(0, 4);
		month = inputDate.substring(4, 6);
		day = inputDate.substring(6, 8);
		if (_timeFlag)
		{
			hour = inputDate.substring(8, 10);
			minute = inputDate.substring(10, 12);
			second = inputDate.substring(12, 14);
		}
		else
		{
			hour = "00";
			minute = "00";
			second = "00";
		}
	}
	/**
	 * this() fills every field from the clock first, and all of them are overwritten afterwards. A
	 * null or out-of-range date or time ends in NullPointerException with a message, because
	 * checkDate returns false on null and checkTime turns a parse failure into false.
	 */
	public DateFormat(String _date, String _ho, String _mi, String _se)
	{
		this();
		if (!checkDate(_date))
			throw new NullPointerException("日期不合法");
		if (!checkTime(_ho, _mi, _se))
		{
			throw new NullPointerException("时间不合法");
		}
		year = _date.substring(0, 4);
		month = _date.substring(4, 6);
		day = _date.substring(6, 8);

		hour = StringFunction.updateZero(_ho, 2);
		minute = StringFunction.updateZero(_mi, 2);
		second = StringFunction.updateZero(_se, 2);
	}
	

	/**
	 * Fields are read in the JVM's default time zone; the milliseconds of d are dropped.
	 */
	public DateFormat(Date d)
	{

		Calendar date = Calendar.getInstance();
		date.setTime(d);

		year = String.valueOf(date.get(Calendar.YEAR));
		month = String.valueOf(date.get(Calendar.MONTH) + 1);
		day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
		year = StringFunction.updateZero(year, 4);
		month = StringFunction.updateZero(month, 2);
		day = StringFunction.updateZero(day, 2);

		hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
		minute = String.valueOf(date.get(Calendar.MINUTE));
		second = String.valueOf(date.get(Calendar.SECOND));
		hour = StringFunction.updateZero(hour, 2);
		minute = StringFunction.updateZero(minute, 2);
		second = StringFunction.updateZero(second, 2);
	}

	public synchronized DateFormat getCurrentDate()
	{
		return new DateFormat();
	}

	/**
	 * Only the date changes; the time fields keep their values. checkDate reads just the first
	 * eight characters, so a longer string passes and its tail is ignored.
	 */
	public void setDate(String _date)
	{
		if (!checkDate(_date))
			throw new NullPointerException("日期不合法");
		year = _date.substring(0, 4);
		month = _date.substring(4, 6);
		day = _date.substring(6, 8);
	}

	/**
	 * Each part goes through updateZero with width 4, 2 or 2, so the joined string has the
	 * yyyyMMdd offsets that setDate(String) reads.
	 */
	public void setDate(int _yyyy, int _mm, int _dd)
	{
		String yyyy = StringFunction.updateZero(String.valueOf(_yyyy), 4);
		String mm = StringFunction.updateZero(String.valueOf(_mm), 2);
		String dd = StringFunction.updateZero(String.valueOf(_dd), 2);
		setDate(yyyy + mm + dd);
	}

	/**
	 * Unlike setDate, invalid input is ignored silently and the previous time is kept.
	 */
	public void setTime(String _ho, String _mi, String _se)
	{
		if (!checkTime(_ho, _mi, _se))
			return;
		hour = StringFunction.updateZero(_ho, 2);
		minute = StringFunction.updateZero(_mi, 2);
		second = StringFunction.updateZero(_se, 2);
	}

	public String getYear()
	{
		return year;
	}

	public String getMonth()
	{
		return month;
	}

	public String getDay()
	{
		return day;
	}

	public String getMonthDate()
	{
		return year + month;
	}

	public String getDate()
	{
		return year + month + day;
	}

	public String getHour()
	{
		return hour;
	}

	public String getMinute()
	{
		return minute;
	}

	public String getSecond()
	{
		return second;
	}

	public String getTime()
	{
		return hour + minute + second;
	}

	public String getPrintMonth()
	{
		return year + "-" + month;
	}

	public String getPrintDate()
	{
		return year + "-" + month + "-" + day;
	}

	public String getPrintTime()
	{
		return hour + ":" + minute + ":" + second;
	}

	public String getPrintDateTime()
	{
		return getPrintDate() + " " + getPrintTime();
	}

	public String getSQLDate()
	{
		return "TO_DATE('" + getDate() + "','YYYYMMDD')";
	}

	/**
	 * Parse failures are printed to stderr and reported as false rather than thrown; years outside
	 * 1950 to 2050 are rejected even when they are real dates.
	 */
	public static synchronized boolean checkDate(String _date)
	{
		if (_date == null)
		{
			return false;
		}
		if (_date.length() < 8)
		{
			return false;
		}
		String yy = _date.substring(0, 4);
		String mm = _date.substring(4, 6);
		String dd = _date.substring(6, 8);
		int iyy;
		int imm;
		int idd;
		try
		{
			iyy = Integer.parseInt(yy);
			imm = Integer.parseInt(mm);
			idd = Integer.parseInt(dd);
			if (iyy > 2050 || iyy < 1950)
				return false;
			if (imm < 1 || imm > 12)
				return false;
			// The upper bound comes from the calendar, e.g. 2004/02 gives 29 and 2003/02 gives 28.
			int iMaxMonthDay = Integer.parseInt(getMaxMonthDay(yy, mm));
			if (idd < 1 || idd > iMaxMonthDay)
				return false;
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * Applies the checkDate rules, then requires hour 0 to 23 and minute and second 0 to 59, read
	 * from characters 8 to 13.
	 */
	public static synchronized boolean checkDateTime(String _date)
	{
		if (_date == null)
		{
			return false;
		}
		if (_date.length() < 14)
		{
			return false;
		}
		String yy = _date.substring(0, 4);
		String mm = _date.substring(4, 6);
		String dd = _date.substring(6, 8);
		String ho=_date.substring(8, 10);
		String mi=_date.substring(10, 12);
		String se=_date.substring(12, 14);
				
		int iyy;
		int imm;
		int idd;
		try
		{
			iyy = Integer.parseInt(yy);
			imm = Integer.parseInt(mm);
			idd = Integer.parseInt(dd);
			if (iyy > 2050 || iyy < 1950)
				return false;
			if (imm < 1 || imm > 12)
				return false;
			int iMaxMonthDay = Integer.parseInt(getMaxMonthDay(yy, mm));
			if (idd < 1 || idd > iMaxMonthDay)
				return false;
			
			int iho = Integer.parseInt(ho);
			int imi = Integer.parseInt(mi);
			int ise = Integer.parseInt(se);
			if (iho < 0 || iho > 23)
				return false;
			if (imi < 0 || imi > 59)
				return false;
			if (ise < 0 || ise > 59)
				return false;
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * A null or non-numeric part makes parseInt throw, which is caught and gives false; single
	 * digits such as "7" are accepted.
	 */
	public static synchronized boolean checkTime(String _ho, String _mi, String _se)
	{
		int iho;
		int imi;
		int ise;
		try
		{
			iho = Integer.parseInt(_ho);
			imi = Integer.parseInt(_mi);
			ise = Integer.parseInt(_se);
			if (iho < 0 || iho > 23)
				return false;
			if (imi < 0 || imi > 59)
				return false;
			if (ise < 0 || ise > 59)
				return false;
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The day is set to 1 so the month cannot roll over before getActualMaximum is read. If
	 * parsing fails, the Calendar still holds today, so the current month's length is returned.
	 */
	public static synchronized String getMaxMonthDay(String yy, String mm)
	{
		Calendar cal = Calendar.getInstance();
		try
		{
			int y = Integer.parseInt(yy);
			int m = Integer.parseInt(mm);
			cal.set(y, m - 1, 1);
		}
		catch (Exception e)
		{
			System.err.println("  DataFunction Exception " + e.getMessage());
		}
		String maxDay = String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return maxDay;
	}

	public static synchronized String getMaxMonthDay(String _yyyymm)
	{
		String yy = _yyyymm.substring(0, 4);
		String mm = _yyyymm.substring(4, 6);
		return getMaxMonthDay(yy, mm);
	}

	/**
	 * Negative counts go to getNextMonth. The loop borrows whole years: 2003-02 minus 3 gives 2-3
	 * <= 0, so _mm becomes -9 and the year 2002, then 2+9=11, giving 2002-11-01. The result is
	 * always the first of a month at midnight, and leaving 1950 to 2050 throws Error.
	 */
	public DateFormat getPreviousMonth(int _mm)
	{
		if (_mm < 0)
			return getNextMonth(-_mm);
		int iyy = Integer.parseInt(year);
		int imm = Integer.parseInt(month);
		while (imm - _mm <= 0)
		{
			_mm -= 12;
			iyy--;
		}
		imm = imm - _mm;
		String yy = String.valueOf(iyy);
		String mm = String.valueOf(imm);
		yy = StringFunction.updateZero(yy, 4);
		mm = StringFunction.updateZero(mm, 2);
		DateFormat df = new DateFormat(yy + mm + "01");
		return df;
	}

	/**
	 * Carries whole years forward: 2003-11 plus 3 gives 14 > 12, so _mm becomes -9 and the year
	 * 2004, then 11-9=2, giving 2004-02-01.
	 */
	public DateFormat getNextMonth(int _mm)
	{
		if (_mm < 0)
			return getPreviousMonth(-_mm);
		int iyy = Integer.parseInt(year);
		int imm = Integer.parseInt(month);
		while (_mm + imm > 12)
		{
			_mm -= 12;
			iyy++;
		}
		imm = _mm + imm;
		String yy = String.valueOf(iyy);
		String mm = String.valueOf(imm);
		yy = StringFunction.updateZero(yy, 4);
		mm = StringFunction.updateZero(mm, 2);
		DateFormat df = new DateFormat(yy + mm + "01");

		return df;
	}
	
	/**
	 * Same as getNextMonth(int) but starts from myYear and myMonth; a negative count first builds
	 * the first of that month and steps back from it.
	 */
	public DateFormat getNextMonth(int _mm,String myYear,String myMonth)
	{
		if (_mm < 0)
			return getNextMonth(0, myYear, myMonth).getPreviousMonth(-_mm);
		int iyy = Integer.parseInt(myYear);
		int imm = Integer.parseInt(myMonth);
		while (_mm + imm > 12)
		{
			_mm -= 12;
			iyy++;
		}
		imm = _mm + imm;
		String yy = String.valueOf(iyy);
		String mm = String.valueOf(imm);
		yy = StringFunction.updateZero(yy, 4);
		mm = StringFunction.updateZero(mm, 2);
		DateFormat df = new DateFormat(yy + mm + "01");

		return df;
	}

	public DateFormat getPreviousMonth()
	{
		return getPreviousMonth(1);
	}

	public DateFormat getNextMonth()
	{
		return getNextMonth(1);
	}

	/**
	 * When the target is outside the month, the current day number is used up, the date moves to
	 * the last day of the previous month, and the method recurses. Example: 2003-03-05 minus 7
	 * leaves 2 days from 2003-02-28, giving 2003-02-26. The copy starts from new DateFormat(), so
	 * the result carries the clock's time of day.
	 */
	public DateFormat getPreviousDay(int _day)
	{
		if (_day < 0)
			return getNextDay(-_day);
		int iyy = Integer.parseInt(year);
		int imm = Integer.parseInt(month);
		int idd = Integer.parseInt(day);
		DateFormat df = new DateFormat();
		df.setDate(iyy, imm, idd);
		if (idd - _day > 0)
		{
			idd = idd - _day;
			df.setDate(iyy, imm, idd);
		}
		else
		{
			_day -= idd;
			df = df.getPreviousMonth();
			// Appending the month length to yyyyMM names that month's last day.
			df.setDate(df.getMonthDate() + getMaxMonthDay(df.getMonthDate()));
			df = df.getPreviousDay(_day);
		}
		return df;
	}

	/**
	 * Otherwise the days through the first of the next month are subtracted and counting goes on
	 * from there. Example: 2003-01-28 plus 5 gives 33 > 31, so 5-(31-28+1)=1 remains, and one day
	 * after 2003-02-01 is 2003-02-02. The time of day also comes from the clock.
	 */
	public DateFormat getNextDay(int _day)
	{
		if (_day < 0)
			return getPreviousDay(-_day);
		int iyy = Integer.parseInt(year);
		int imm = Integer.parseInt(month);
		int idd = Integer.parseInt(day);
		DateFormat df = new DateFormat();
		df.setDate(iyy, imm, idd);
		if (idd + _day <= Integer.parseInt(getMaxMonthDay(df.getMonthDate())))
		{
			idd = idd + _day;
			df.setDate(iyy, imm, idd);
		}
		else
		{
			_day -= Integer.parseInt(getMaxMonthDay(df.getMonthDate())) - idd + 1;
			df = df.getNextMonth();
			df.setDate(df.getMonthDate() + "01");
			df = df.getNextDay(_day);
		}
		return df;
	}

	/**
	 * An invalid date raises NullPointerException with a message before any instance is built.
	 */
	public static synchronized DateFormat getPreviousMonth(String _date, int _month)
	{
		if (!checkDate(_date))
			throw new NullPointerException("日期不正确");
		return new DateFormat(_date).getPreviousMonth(_month);
	}

	public static synchronized DateFormat getNextMonth(String _date, int _month)
	{
		if (!checkDate(_date))
			throw new NullPointerException("日期不正确");
		return new DateFormat(_date).getNextMonth(_month);
	}

	public static synchronized DateFormat getPreviousDay(String _date, int _day)
	{
		if (!checkDate(_date))
			throw new NullPointerException("日期不正确");
		return new DateFormat(_date).getPreviousDay(_day);
	}

	/**
	 * No checkDate runs first, so an invalid date surfaces as the constructor's Error.
	 */
	public static synchronized DateFormat getNextDay(String _date, int _day)
	{
		return new DateFormat(_date).getNextDay(_day);
	}

	/**
	 * Gives an ordering by the numeric forms, not a day count: 20030701 minus 20030630 is 71. Both
	 * whole strings are parsed, so any non-digit throws NumberFormatException even after checkDate
	 * passed.
	 */
	public static synchronized int compare(String _date1, String _date2)
	{
		if (!checkDate(_date1))
			throw new NullPointerException("日期不正确");
		if (!checkDate(_date2))
			throw new NullPointerException("日期不正确");
		int nDate1 = Integer.parseInt(_date1);
		int nDate2 = Integer.parseInt(_date2);
		return (nDate1 - nDate2);
	}


	/**
	 * Falls back to yyyyMMdd only when a time field is null.
	 */
	public String toString()
	{
		if (getHour()==null || getMinute() ==null || getSecond()==null)
			return getDate();
		return getDate()+getTime();
	}

	/**
	 * Any other object's toString() is parsed as a date-time, so an equivalent string compares
	 * equal; text that does not parse raises Error instead of returning false.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof DateFormat)
			return this.toString().equals(o.toString());
		DateFormat obj = new DateFormat(o.toString(), true);
		return this.equals(obj);
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	/**
	 * Fixed-width digits make string order match chronological order.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof DateFormat)
			return this.toString().compareTo(o.toString());
		DateFormat obj = new DateFormat(o.toString(), true);
		return this.compareTo(obj);
	}
	
	public static long getPeriodDayCount(String startDate,String endDate)
	{
		// Both dates are parsed without a time, so each falls at midnight local time. The
		// millisecond gap is rounded to whole days, e.g. main's 2003-06-01 to 2003-06-07 is
		// meant to give 6. A start after the end gives a negative count.
		java.util.Date d1 = new DateFormat(startDate).toDate();
		java.util.Date d2 = new DateFormat(endDate).toDate();
		long periodTime = d2.getTime()-d1.getTime();
		return Math.round(periodTime / (24.0 * 60 * 60 * 1000));
	}

	/**
	 * MILLISECOND is not set, so it keeps the value of the current instant; fields use the default
	 * time zone.
	 */
	public Date toDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Integer.parseInt(getYear()));
		c.set(Calendar.MONTH, Integer.parseInt(getMonth()) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(getDay()));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getHour()));
		c.set(Calendar.MINUTE, Integer.parseInt(getMinute()));
		c.set(Calendar.SECOND, Integer.parseInt(getSecond()));
		return c.getTime();
	}
	
	/**
	 * 获取当前日期，格式为 yyyy年MM月dd日 HH:mm:ss
	 */
	public static String getCurrDateDesc()
	{
		StringBuffer strTime = new StringBuffer();
		DateFormat dateFor = new DateFormat();
		strTime.append(dateFor.getYear()).append("年")
			.append(dateFor.getMonth()).append("月")
			.append(dateFor.getDay()).append("日 ")
			.append(dateFor.getHour()).append(":")
			.append(dateFor.getMinute()).append(":")
			.append(dateFor.getSecond());
		return strTime.toString();
	}

	public static void main(String[] args)
	{
		try
		{
			System.out.println(DateFormat.getPeriodDayCount("2003-06-01","2003-06-07"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
