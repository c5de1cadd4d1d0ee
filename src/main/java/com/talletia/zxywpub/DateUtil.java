package com.talletia.zxywpub;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * <p>Description: 处理日期的常用工具类</p>
 */
 
public class DateUtil
{

    /**
     * constant string for default date format(the 10 characters date format).
     */
    public static final String DEFAULT_DATE_FORMAT = "MM-dd-yyyy";
    
    public static final String ZH_DATE_FORMAT = "yyyy-MM-dd";
    

    /**
     * constant string for default time format.
     */
    public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    /**
     * constant string for default date and time format.
     */
    public static final String DEFAULT_DATETIME_FORMAT = "MM-dd-yyyy "
        + DEFAULT_TIME_FORMAT;

    /**
     * constant string for chinese date and time format.
     */
    public static final String ZH_DATETIME_FORMAT = "yyyy-MM-dd "
        + DEFAULT_TIME_FORMAT;

    /**
	 * constant string for default date and time format, with millisecond
	 * precision.
	 */
    public static final String DEFAULT_PRECISION_DATETIME_FORMAT = "MM-dd-yyyy "
        + DEFAULT_TIME_FORMAT + ":SSS";

    /**
	 * constant string for Chinese date and time format, with millisecond
	 * precision.
	 */
    public static final String ZH_PRECISION_DATETIME_FORMAT = "yyyy-MM-dd "
        + DEFAULT_TIME_FORMAT + ":SSS";
    
    /**
	 * constant string for default date and time with milliseconds, like
	 * 2008:11:18 12:12:12:234
	 */
    public static final String DEFAULT_PRECISION_MILLTIME_FORMAT = "yyyy:MM:dd "
        + DEFAULT_TIME_FORMAT + ":SSS";

    /**
     * constant string for default date with hour.
     */
    public static final String DEFAULT_HOUR_DATE_FORMAT = "MM-dd-yyyy HH";

    /**
     * constant string for chinese date with hour.
     */
    public static final String ZH_HOUR_DATE_FORMAT = "yyyy-MM-dd HH";

    /**
     * constant string for default date with minute.
     */
    public static final String DEFAULT_MINUTE_DATE_FORMAT = "MM-dd-yyyy HH:mm";

    /**
     * constant string for chinese date with minute.
     */
    public static final String ZH_MINUTE_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * constant string for compact date with second.
     */
    public static final String ZH_SECOND_DATE_FORMAT = "yyyyMMddHHmmss";
    
    /**
     * 获取当前日期
     * @return 返回当前日期
     */
    public static java.util.Date getCurrentDate()
    {
        return new Date();
    }

    /**
     * 获取指定日期的年度
     * @param d 日期
     * @return 指定日期的年度
     */
    public static int getYear(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();

        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.YEAR);
        } else
            return 1900;
    }

    /**
     * 获取指定日期的月份，取值范围：1~12。
     * @param d 日期
     * @return 指定日期的月份，取值范围：1~12。
     */
    public static int getMonth(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.MONTH) + 1;
        } else
            return 1;
    }

    /**
     * Return the day of the month for the specified date, using 1-based
     * numbering (the first day of the month is 1).
     * @param d the date
     * @return the day of the month
     */
    public static int getDay(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.DAY_OF_MONTH);
        } else
            return 1;
    }

    /**
     * Return the hour of the day for the specified date.
     * @param d the date
     * @return the hour/24
     */
    public static int getHour(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.HOUR_OF_DAY);
        } else
            return 0;
    }

    /**
     * Return the the minute within the hour for the specified date.
     * @param d the date
     * @return the minute within hour
     */
    public static int getMinute(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.MINUTE);
        } else
            return 0;
    }

    /**
     * Return the second within the minute for the specified date.
     * @param d the date
     * @return the second within the minute
     */
    public static int getSecond(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.SECOND);
        } else
            return 0;
    }

    /**
	 * Return the millisecond precision within the second for the specified
	 * date.
	 * 
	 * @param d
	 *            the date
	 * @return the milli-second within the second
	 */
    public static int getMilliSecond(Date d)
    {
        GregorianCalendar cal = new GregorianCalendar();
        if (d != null)
        {
            cal.setTime(d);
            return cal.get(Calendar.MILLISECOND);
        } else
            return 0;
    }
    
    /**
     * Create a string representation of the specified date in the default
     * format "MM-dd-yyyy HH:mm:ss".  If the incoming date reference is
     * null, the method returns null.
     * 
     * @param date the date to be formatted
     * @return the formatted date string
     */
    public static String toString(java.util.Date date)
	{
	    if (date == null)
	    {
	        return null;
	    }
	    return toString(date, DEFAULT_DATETIME_FORMAT);
    }
        
	/**
     * Create a string representation of the specified date using the specified
     * format string.  If the incoming date reference is null, a zero length
     * string is returned.  If the incoming format is null or zero length 
     * string, a zero length string is returned. The format is defined by 
     * <tt>java.text.SimpleDateFormat</tt>.
     * @param date the date to be formatted
     * @param format the pattern to be used
     * @return the formatted date string
     */
	public static String toString(java.util.Date date, String format)
	{
	    if (date == null)
	    {
	        return "";
	    }
	    if (format == null || format.length() == 0)
	    {
	        return "";
	    }
	    
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		
		return formatter.format(date);
	}
	    
	/**
	 * Create a string representation of the specified date using the specified
	 * format string and locale. If the incoming date reference is null, a zero
	 * length string is returned. If the incoming format is null or zero length
	 * string, a zero length string is returned. If the locale is null, a zero
	 * length string is returned. 
	 * <P>The format is defined by
	 * <tt>java.text.SimpleDateFormat</tt>. Developers should give well
	 * considerate of the charset of input and output stream, especially when
	 * the Asian locale is used.
	 * 
	 * @param date
	 *            the date to be formatted
	 * @param format
	 *            the pattern to be used
	 * @param loc
	 *            the locale
	 * @return the formatted date string
	 */
	public static String toString(java.util.Date date, String format, Locale loc)
	{
	    if (date == null)
	    {
	        return "";
	    }
	    if (format == null || format.length() == 0)
	    {
	        return "";
	    }
	    if (loc == null)
	    {
	        return "";
	    }
	    
		SimpleDateFormat formatter = new SimpleDateFormat(format,loc);
		
		return formatter.format(date);
	}


    /**
     * convert a formatted date string into a Date using the default format of
     * "MM-dd-yyyy HH:mm:ss".
     * @param strDate the formatted date
     * @return a Date object
     */
    public static java.util.Date toDate(String strDate)
    {
        if (strDate == null || strDate.length() == 0)
        {
            return null;
        }
        return toDate(strDate, DEFAULT_DATETIME_FORMAT);
    }

    /**
     * convert a formatted date string into a Date using the specified format.
     * If the incoming format is null or zero length string, null is returned.
     * If the strDate cannot be parsed according to the format, null is
     * returned.
     * @param strDate the formatted date
     * @param dateFormat the format to parse the strDate
     * @return a Date object
     */
    public static java.util.Date toDate(String strDate, String dateFormat)
    {
        if (strDate == null || strDate.length() == 0)
        {
            return null;
        }
        if (dateFormat == null || dateFormat.length() == 0)
        {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        ParsePosition pos = new ParsePosition(0);
        java.util.Date strtodate = formatter.parse(strDate, pos);

        return strtodate;
    }
    
    /**
     * convert a formatted date string into a Date using the specified format
     * and input locale.
     * 
     * <P>If the incoming parameters are error, null will be returned. Please
     * ensure that the date string are consistent with the respective format
     * pattern and the locale.
     * 
     * @param strDate the formatted date
     * @param dateFormat the format to parse the strDate
     * @param loc the locale for parsing the date
     * @return a Date object
     */
    public static java.util.Date toDate(String strDate, String dateFormat, Locale loc)
    {
        if (strDate == null || strDate.length() == 0)
        {
            return null;
        }
        if (dateFormat == null || dateFormat.length() == 0)
        {
            return null;
        }
        if (loc == null)
        {
            // Try to read current Locale directly.
            loc = Locale.getDefault();
        }
        
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,loc);

        ParsePosition pos = new ParsePosition(0);
        java.util.Date strtodate = formatter.parse(strDate, pos);

        return strtodate;
    }

    /**
     * check if the dateStr is formated according to the default date format
     * "MM-dd-yyyy HH:mm:ss".  This method use the toDate and toString methods
     * to loop the check.  If the DEFAULT_DATETIME_FORMAT or the parsing method 
     * has been changed, this method will fail.
     * @param dateStr the date string
     * @return true if the dateStr is valid, otherwise false.
     */
    public static boolean isDate(String dateStr)
    {
        java.util.Date date = DateUtil.toDate(dateStr);
        if (date == null)
            return false;

        String tempStr = DateUtil.toString(date);

        return tempStr.equalsIgnoreCase(dateStr);
    }
    
    /**
     * check if the dateStr is formated according to the inputed date format.
     * This method use the toDate and toString methods
     * to loop the check.  If the parsing method 
     * has been changed, this method will fail.
     * @param dateStr the date string
     * @param dateFormat the format to which the date is compared
     * @return true if the dateStr is valid, otherwise false.
     */
    public static boolean isDate(String dateStr, String dateFormat)
    {
        java.util.Date date = DateUtil.toDate(dateStr,dateFormat);
        if (date == null)
            return false;

        String tempStr = DateUtil.toString(date,dateFormat);

        return tempStr.equalsIgnoreCase(dateStr);
    }
    
    /**
     * check if the dateStr is formated according to the inputed date format.
     * This method use the toDate and toString methods
     * to loop the check.  If the parsing method 
     * has been changed, this method will fail.
     * @param dateStr the date string
     * @param dateFormat the format to which the date is compared
     * @param loc the locale for parsing the string to date altered 
     *        from the default locale
     * @return true if the dateStr is valid, otherwise false.
     */
    public static boolean isDate(String dateStr, String dateFormat, Locale loc)
    {
        java.util.Date date = DateUtil.toDate(dateStr,dateFormat,loc);
        if (date == null)
            return false;

        String tempStr = DateUtil.toString(date,dateFormat,loc);

        return tempStr.equalsIgnoreCase(dateStr);
    }
    
    /**
     * compare the two date objects to see if they have the same value to
     * milli second precision.
     * @param orig the first date object to which the compare will take place
     * @param comparator the second date object
     * @return true if the two dates have the same value
     */
    public static boolean compare(Date orig, Date comparator)
    {
    	if (orig == null && comparator == null)
        {
            return true;
        }

        if (orig == null || comparator == null)
        {
            return false;
        }
        
    	return (orig.getTime() == comparator.getTime());
    }
    
    /**
     * Create a string representation of the specified date 
     * format "yyyyMMddHHmmss".  If the incoming date reference is
     * null, a zero length string is returned.
     * 
     * @param date the date to be formatted
     * @return the formatted date string
     */
    public static String toDate(java.util.Date date)
    {
        return toString(date,ZH_SECOND_DATE_FORMAT);
    }
    
    /**
     * 返回时间格式为yyyy:MM:dd HH:mm:ss:SSS形式的日期字符串。
     * 
     * @param date
     *            待格式化的时间日期
     * @return 日期字符串
     */
    public static String toDateOfMilliSecond(Date date)
    {
        return toString(date, DateUtil.DEFAULT_PRECISION_MILLTIME_FORMAT);
    }
        
    /**
     * 按月份向前推几个月
     * @param oldDate 问题时间
     * @param valve 向前推几个月
     * @return String
     */
    public static String getDateBySubMonth(String oldDate,int valve)
    {
     String month=oldDate.substring(4,6);
     String newDate=null;
     int premon=Integer.parseInt(month.substring(0,1));
     int behmon=Integer.parseInt(month.substring(1,2));
     //判断是否是2位月份
     if(premon==0)
     {
      if(behmon>valve)
      {
       newDate=oldDate.substring(0,4)+"0"+String.valueOf(behmon-valve)+oldDate.substring(6,14);
      }
      else
      {
       String mon=String.valueOf(behmon+12-valve); 
       if(mon.length()<2)
       {
        mon="0"+mon;
       }
       newDate=String.valueOf(Integer.parseInt(oldDate.substring(0,4))-1)+mon+oldDate.substring(6,14);
      }
     }
     else
     {
      int total=Integer.parseInt(oldDate.substring(0,4))*12+behmon+9-valve;
      String mon=String.valueOf(total%12+1); 
      if(mon.length()<2)
      {
       mon="0"+mon;
      }
      newDate=String.valueOf(total/12)+mon+oldDate.substring(6,14);
     }
     

     return clampDay(newDate);
    }
    
    /**
     * 按月份向后推几个月

     * @param oldDate 问题时间
     * @param valve 向后推几个月
     * @return String
     */
    public static String getDateByAddMonth(String oldDate,int valve)
    {
     String month=oldDate.substring(4,6);
     String newDate=null;
     int premon=Integer.parseInt(month.substring(0,1));
     int behmon=premon*10+Integer.parseInt(month.substring(1,2));
     // 超过12月则进入下一年
     if(behmon+valve>12)
     {
      if(behmon+valve>=22)
      {
       int total=Integer.parseInt(oldDate.substring(0,4))*12+behmon-1+valve;
       String mon=String.valueOf(total%12+1);
       if(mon.length()<2)
       {
        mon="0"+mon;
       }
       newDate=String.valueOf(total/12)+mon+oldDate.substring(6,14);
      }
      else
      {
      newDate=String.valueOf(Integer.parseInt(oldDate.substring(0,4))+1)+"0"+String.valueOf(behmon+valve-12)+oldDate.substring(6,14);
      }
     }
     else
     {
      if(behmon+valve>=10)
      {
       newDate=String.valueOf(Integer.parseInt(oldDate.substring(0,4)))+"1"+String.valueOf(behmon+valve-10)+oldDate.substring(6,14);
      }
      else
      {
       newDate=String.valueOf(Integer.parseInt(oldDate.substring(0,4)))+"0"+String.valueOf(behmon+valve)+oldDate.substring(6,14);
      }
     }
    
     return clampDay(newDate);
    }
    
    private static String clampDay(String date)
    {
     GregorianCalendar cal=new GregorianCalendar(Integer.parseInt(date.substring(0,4)),Integer.parseInt(date.substring(4,6))-1,1);
     int max=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
     if(Integer.parseInt(date.substring(6,8))<=max)
     {
      return date;
     }
     return date.substring(0,6)+String.valueOf(max)+date.substring(8);
    }
    
    public static String getDateByAddYear(String oldDate,int valve)
    {
    int year=Integer.parseInt(oldDate.substring(0,4));
    String newDate=null;
    newDate=String.valueOf(year+valve)+oldDate.substring(4,oldDate.length());
    
    return newDate; 
    }
    public static String getDateByAddDay(String oldDate,int valve)
    {
    	
    java.util.Date a=toDate(oldDate,"yyyyMMddHHmmss");
    long b=a.getTime();
    long c=b+(long)valve*24*60*60*1000;
    java.util.Date d=new Date(c);
    
    return toDate(d); 
    }
    public static String getDateByAddHour(String oldDate,int valve)
    {
    	
    java.util.Date a=toDate(oldDate,"yyyyMMddHHmmss");
    long b=a.getTime();
    long c=b+(long)valve*60*60*1000;
    java.util.Date d=new Date(c);
    
    return toDate(d);
    }
    public static String getDateByAddMinute(String oldDate,int valve)
    {
    	
    java.util.Date a=toDate(oldDate,"yyyyMMddHHmmss");
    long b=a.getTime();
    long c=b+(long)valve*60*1000;
    java.util.Date d=new Date(c);
    
    return toDate(d);
    }
    public static String getDateByAddSecond(String oldDate,int valve)
    {
    java.util.Date a=toDate(oldDate,"yyyyMMddHHmmss");
    long b=a.getTime();
    long c=b+(long)valve*1000;
    java.util.Date d=new Date(c);
    
    return toDate(d); 
    }
    
}
