/*
 * Static helpers that render dates as "yyyy-MM-dd HH:mm:ss" in the default time zone and re-decode
 * text as GBK.
 */
package com.talletia.snmp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("nls")
class SnmpUtil
{

    public static String formatTimeMill(long time)
    {
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = dtFormat.format(date);
        return startTime;

    }

    public static String getSysDateTimeStr()
    {

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currDateTime = new Date();
        String startTime = dtFormat.format(currDateTime);
        return startTime;
    }

    /**
     * Adds subtractNum minutes to the current time, so a past time needs a negative argument: -5
     * at 10:00:00 gives 09:55:00.
     */
    public static String getSysDateTimeStrSubtractNum(int subtractNum)
    {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, (subtractNum));

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currDateTime = calendar.getTime();
        String startTime = dtFormat.format(currDateTime);
        return startTime;
    }

    /**
     * Takes the string's ISO-8859-1 bytes and decodes them as GBK, recovering text whose GBK bytes
     * were earlier read as ISO-8859-1; null input or a failure returns null.
     */
    public static String toChinese(String strvalue)
    {
        try
        {
            if (strvalue == null)
                return null;
            strvalue = new String(strvalue.getBytes("ISO8859_1"), "GBK");
            return strvalue;
        }
        catch (Exception e)
        {
            return null;
        }
    }

}
