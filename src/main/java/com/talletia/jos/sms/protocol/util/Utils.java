/*
 * Static helpers for the SMS protocol code. They give the current or an offset time as formatted
 * strings or as an int timestamp, test strings and numbers, and write a long-message header into
 * the first bytes of a content array. Each method stands alone, and none keeps state between
 * calls.
 */
package com.talletia.jos.sms.protocol.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

  public Utils() {

  }
  /**
   * 获取当前系统时间，以yyMMddHHmmss的格式返回
   * @return  String
   */
  public static String getCurrentTime() {
    Date date = new Date();
    // A new SimpleDateFormat is made per call because instances are not thread-safe; the default
    // time zone applies.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
    return dateFormat.format(date);
  }

  /**
   *获取一定的时间间隔之后的时间，以yyMMddHHmmss的格式返回
   * @param seconds 时间间隔，单位：秒。
   * @return String
   */

  public static String getTime(int seconds) {
    // 1000L makes the product a long, so large second counts do not overflow int. Negative seconds
    // give a time in the past.
    long time_L = System.currentTimeMillis() + seconds * 1000L;
    Date date = new Date(time_L);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
    return dateFormat.format(date);
  }

  /**
   * 获取当前系统时间,以MMddHHmmss的格式返回
   * @return String
   */
   public static String getCMPPTimeStamp() {
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
    return dateFormat.format(date);
  }
  /**
   * 生成TimeStamp(类型为DWORD)
   * @return 整数类型的时间戳(MMddHHmmss)
   */
  public static int getTimeStamp2Int() {
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
    // MMddHHmmss fits in an int, since the largest value is 1231235959. Leading zeros for January
    // to September are lost: "0108093015" becomes 108093015.
    return Integer.parseInt(dateFormat.format(date));
  }

  /**
   *获取一定的时间间隔之后的时间，以Date的格式返回
   * @param seconds 时间间隔，单位：秒。
   * @return Date
   */
  public static Date getDate(int seconds) {
    long time_L = System.currentTimeMillis() + seconds * 1000L;
    Date date = new Date(time_L);
    return date;
  }
  /**
   * 判断string是否有值
   * @param str String
   * @return boolean
   */
  public static boolean stringHasValue(String str) {
    // A string of only whitespace counts as having no value.
    if (str == null || str.trim().length() == 0) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * 判断number是否不为正数
   * @param number int
   * @return boolean
   */
  public static boolean unPositive(int number) {
    // Zero counts as not positive, as do all negatives.
    if (number <= 0) {
      return true;
    }
    else {
      return false;
    }

  }
  
  public static void setContentHeader(byte[] content, int longMessageSequenceId, int total, int current) {
    // Needs at least 7 bytes, though only indexes 0 to 5 are written; byte 6 onward is left to the
    // caller.
    if(content.length < 7) {
      throw new IllegalArgumentException("Input content bytes length < 7 ...");
    }
    content[0] = 0x05;////////// user data header length ///////////
    content[1] = 0x00;///////////information element identifier, 0x00/////
    content[2] = 0x03;/////////// information element data length //////////
    // The casts keep the low 8 bits, so 300 becomes 44, and ids and counts above 255 wrap.
    content[3] = (byte)longMessageSequenceId;
    content[4] = (byte)total;
    content[5] = (byte)current;
  }

  public static void main(String[] args) {
    p(" > " + Utils.getCurrentTime());
    p(" > " + Utils.getTime(70));

    String timeStamp = Utils.getCMPPTimeStamp();
    p(" > cmpp : "+timeStamp);
    // Parsing the string stamp gives the same kind of number getTimeStamp2Int returns, unless the
    // second changes between the two calls.
    int TS = Integer.parseInt(timeStamp);
    p(" > TS : "+TS);
    int TSI = Utils.getTimeStamp2Int();
    p(" > TSI : "+TSI);
    int number = -1;
    p("unPositive : " + Utils.unPositive(number));
    number = 0;
    p("unPositive : " + Utils.unPositive(number));
    number = 1;
    p("unPositive : " + Utils.unPositive(number));

  }

  private static void p(Object o) {
    System.out.println(o);
  }
}
