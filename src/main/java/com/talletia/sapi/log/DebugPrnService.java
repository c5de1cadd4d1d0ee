package com.talletia.sapi.log;

/**
 * Every level (debug, info, warn, error, fatal) comes in the same eight forms: a plain message, a
 * message with a Throwable, a format with args, and a module name with format and args, each of
 * the last three also with a Throwable. Because of Java overload rules, debug("text", null) does
 * not compile: both debug(Object, Throwable) and debug(String, Object[]) accept it and neither is
 * more specific. The same holds for debug("m", null, null) against debug(String, String, Object[])
 * and debug(String, Object[], Throwable). Cast the null to Throwable or Object[] to pick one. A
 * String message followed by an exception, as in debug("text", ex), resolves to debug(Object,
 * Throwable).
 */
public interface DebugPrnService {
    /**
     * Writes a message object.
     * @param msg to write log content.
     */
    public void debug(Object msg);

    /**
     * Writes a message object.
     * @param msg to write log content.
     */
    public void info(Object msg);

    /**
     * Writes a message object with WARN level.
     * @param msg to write log content.
     */
    public void warn(Object msg);
    /**
     * Writes a message object with ERROR level.
     * @param msg to write log content.
     */
    public void error(Object msg);
    /**
     * Writes a message object with FATAL level.
     * @param msg to write log content.
     */
    public void fatal(Object msg);

    /**
     * Writes a message object with Throwable.
     * @param msg to write log content.
     * @param t to write exception stack withe message object.
     */
    public void debug(Object msg, Throwable t);

    /**
     * Writes a message object with Throwable.
     * @param msg to write log content.
     * @param t to write exception stack withe message object
     */
    public void info(Object msg, Throwable t);

    /**
     * Writes a message object with WARN level.
     * @param msg to write log content.
     * @param t to write exception stack withe message object
     */
    public void warn(Object msg, Throwable t);
    /**
     * Writes a message object with ERROR level.
     * @param msg to write log content.
     * @param t to write exception stack withe message object
     */
    public void error(Object msg, Throwable t);
    /**
     * Writes a message object with FATAL level.
     * @param msg to write log content.
     * @param t to write exception stack withe message object
     */
    public void fatal(Object msg, Throwable t);

    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void debug(String argFormat, Object[] args);

    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void info(String argFormat, Object[] args);

    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void warn(String argFormat, Object[] args);
    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void error(String argFormat, Object[] args);
     /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void fatal(String argFormat, Object[] args);
   /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
    public void debug(String moduleName, String argFormat, Object[] args);

    /**
    * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
    * The mssage object must be a String object.
    * @param argFormat is the base message.
    * @param args is the parameters which will replace the parameter mark in base message.
    */
   public void info(String moduleName, String argFormat, Object[] args);

   /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
   public void warn(String moduleName, String argFormat, Object[] args);
   /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
   public void error(String moduleName, String argFormat, Object[] args);
    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     */
   public void fatal(String moduleName, String argFormat, Object[] args);



    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void debug(String argFormat, Object[] args, Throwable t);

    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void info(String argFormat, Object[] args, Throwable t);

    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void warn(String argFormat, Object[] args, Throwable t);
    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void error(String argFormat, Object[] args, Throwable t);
     /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void fatal(String argFormat, Object[] args, Throwable t);
    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
    public void debug(String moduleName, String argFormat, Object[] args, Throwable t);

    /**
    * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
    * The mssage object must be a String object.
    * @param argFormat is the base message.
    * @param args is the parameters which will replace the parameter mark in base message.
    * @param t is the Throwable which will output the exception infomation while wrinting log.
    */
   public void info(String moduleName, String argFormat, Object[] args, Throwable t);

   /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
   public void warn(String moduleName, String argFormat, Object[] args, Throwable t);
   /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
   public void error(String moduleName, String argFormat, Object[] args, Throwable t);
    /**
     * Writes a log msg with parameters replaced with the format string instead of writing log directlly.
     * The mssage object must be a String object.
     * @param argFormat is the base message.
     * @param args is the parameters which will replace the parameter mark in base message.
     * @param t is the Throwable which will output the exception infomation while wrinting log.
     */
   public void fatal(String moduleName, String argFormat, Object[] args, Throwable t);

   /**
    * Callers can test this before building a costly message or args array, so no work is done when
    * the level is off.
    */
   public boolean isDebugEnabled();

   /**
    * Same use as isDebugEnabled, for the info methods.
    */
   public boolean isInfoEnabled();

   /**
    * Same use as isDebugEnabled, for the warn methods.
    */
   public boolean isWarnEnabled();

   /**
    * Same use as isDebugEnabled, for the error methods.
    */
   public boolean isErrorEnabled();

   /**
    * Same use as isDebugEnabled, for the fatal methods.
    */
   public boolean isFatalEnabled();

}
