/*
 * Wraps log4j behind the LogService interface and keeps one instance per upper-cased module name
 * in a table shared by all instances. A static block configures log4j from an XML resource on the
 * class path when the class loads. Each public logging method first asks log4j whether its level
 * is enabled. It then creates a Throwable, so that logit can read the caller's frame from the
 * stack text. logit passes "method(File.java:line)" to log4j in the caller-class slot, where
 * logFormatter, if it is the layout in use, reads it back into its F[] and L[] fields.
 */
package com.talletia.webos.logger;

import com.talletia.webos.sapi.log.LogService;
import com.talletia.webos.sapi.log.logLevel;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.ThrowableInformation;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * log封装了Log4J的底层日志实现
 *
 * <pre>log工具类
 * 这个工具类封装了使用Plush日志系统进行日志处理的过程。</pre>
 *
 *
 **/
public class log implements LogService {

    static final int ALARMCLEARED = 1;
    static final int ALARMRESET = 2;
    /**
     * Maps an upper-cased module name to its log instance. The constructor fills it, and getLog
     * and checkLog read it. Hashtable synchronizes each single get or put.
     */
    static Hashtable loggerTable = new Hashtable();
    static final String emptyString = new String("");
    static final String dot = new String(".");
    static final String Log = new String("Log");
    static final String LeftParen = new String("(");

    static {
        // The XML file is looked up through three loaders in turn: this class's loader, the system
        // loader and the thread's context loader. The first one that finds it wins. If none finds
        // it, no configuration is applied here.
        ClassLoader c = log.class.getClassLoader();
        URL url = c.getResource("com/talletia/log4j.xml");
        if (url == null) {
            url = ClassLoader.getSystemResource("com/talletia/log4j.xml");
        }
        if (url == null) {
            url = Thread.currentThread().getContextClassLoader().
                    getResource("com/talletia/log4j.xml");
        }

        if (url != null && !"file".equals(url.getProtocol())) {
            // A resource inside a jar is no file to watch, so it is loaded once.
            DOMConfigurator.configure(url);
        } else if (url != null) {
            // The URL is escaped, so a folder with a space or non-ASCII characters is decoded to
            // name the real file.
            String path = url.getFile();
            try {
                // URLDecoder turns "+" into a space, so a literal plus in the path is escaped
                // first to survive decoding. For example "a+b%20c" becomes "a%2Bb%20c" and then
                // decodes to "a+b c".
                path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
            }
            // configureAndWatch takes a plain file path, which is why the URL was decoded above.
            // Edits to that file are picked up while the program runs.
            DOMConfigurator.configureAndWatch(path, 30 * 1000); //每30秒检查一次
        }
    }

    /**
     * Returns the last dot-separated token, which logit uses to cut a qualified "pkg.Class.method"
     * down to the method name. For example "com.a.B.run" has 4 tokens, the loop skips 3, and "run"
     * is returned.
     */
    private static String getMethodName(String fqcn) {
        StringTokenizer st = new StringTokenizer(fqcn, dot);
        int cnt = st.countTokens() - 1;
        for (int i = 0; i < cnt; i++) {
            st.nextToken();
        }

        // An empty string, or one made only of dots, has no tokens. cnt is then -1 and the empty
        // string is returned instead of calling nextToken, which would throw on an exhausted
        // tokenizer.
        if (cnt == -1) {
            return emptyString;
        } else {
            return st.nextToken();
        }
    }

    /*
    * 获取特定模块LogWriter的构造函数
    * @param ModuleName String
    */
    protected log(String moduleName) {
        // The name is upper-cased both for the table key and for the log4j logger, whose name also
        // gets the "Log" suffix. For example, module "tomcat" uses logger "TOMCATLog".
        this.moduleName = moduleName.toUpperCase();
        mylog = Logger.getLogger(moduleName.toUpperCase() + Log);
        // Records the level the logger had when this wrapper was made; log4j gives null here when
        // the level is only inherited.
        initLevel = mylog.getLevel();
        // Registering here is what lets getLog return this same instance later. A second
        // construction with the same name replaces the table entry.
        loggerTable.put(this.moduleName, this);
    }

    private Logger mylog = null;
    private Level initLevel = null;
    private String moduleName = null;

    /**
     * 获取指定模块名称的Log对象
     * 因为log对象与模块之间是一对一的关系，所以本方法先检查是否存在
     * 指定模块名称的log对象，如果存在就直接返回指定的log对象，如果不存在就生成
     * 所需要的log对象，并保存于LoggerTable对象之中，以提供快速检索
     *
     * @param moduleName String
     * @return _log
     */
    public static log getLog(String moduleName) {
        //检查指定的logger是否存在
        log t_log = (log)loggerTable.get(moduleName.toUpperCase());

        // Because the lookup key is upper-cased, "Foo" and "FOO" share one log. A missing entry is
        // built here, and the constructor puts the new instance into loggerTable itself.
        if (t_log == null) {
            return new log(moduleName.toUpperCase());
        } else {
            return t_log;
        }
    }

    /**
     * Reads the same table as getLog, but returns null when no log exists for the name instead of
     * creating one.
     */
    public static log checkLog(String moduleName) {
        log t_log = (log)loggerTable.get(moduleName.toUpperCase());
        if (t_log == null) {
            return null;
        } else {
            return t_log;
        }
    }

    /**
     * updateAllLoggerLevel
     * 用以更新所有Log的logLevel，输入参数为新的Log4j属性文件名称
     *
     * @param log4jFile log4j文件路径
     */
    public static void updateAllLoggerLevel(String log4jFile) {
        // Reconfigures log4j from a properties file. log4j's logger hierarchy is shared, so this
        // affects every logger, not only those wrapped here.
        PropertyConfigurator.configure(log4jFile);
    }

    /*
    * 获取当前模块的模块名称
    */
    public String getModuleName() {
        return this.moduleName.toUpperCase();
    }

    /*
    * logit返回所需输出的内容
    * */
    private void logit(logLevel ll, String Message, ThrowableInformation thwi,
                       Throwable thw) {
        String te;

        try {
            te = thwi.getThrowableStrRep()[2].substring(4);
            // Splitting "com.x.Foo.run(Foo.java:42)" on "(" gives "com.x.Foo.run" and
            // "Foo.java:42)". The caller-class argument then becomes "run(Foo.java:42)".
            StringTokenizer tt = new StringTokenizer(te, LeftParen, false);
            if (tt.countTokens() < 2) {
                // A frame without "(" yields one token, so a blank placeholder is sent instead of
                // a location.
                mylog.log(" ", ll.toLevel(), Message, thw);
            } else {
                mylog.log(getMethodName(tt.nextToken()) + LeftParen +
                          tt.nextToken(),
                          ll.toLevel(), Message, thw);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Reached when the stack text has fewer than three lines. The placeholder has no ":",
            // so logFormatter prints empty F[] and L[] for it.
            mylog.log("(FILE INFO NOT AVAILABLE)", ll.toLevel(), Message, thw);
        }
    }

    /**
     * Called before the Throwable is built, so a disabled level costs no stack capture.
     */
    private boolean isLoggable(logLevel level) {
        return mylog.isEnabledFor(level.toLevel());
    }

    /*
    * getLogLevel返回当前Log的日志级别
    * @return logLevel 返回日志级别
    */
    public logLevel getLogLevel() {
        // Reads the level log4j holds right now, so a reload of the configuration by the XML
        // watcher or updateAllLoggerLevel is seen here.
        return logLevel.toLogLevel(mylog.getLevel());
    }

    /*
    * 记录logLevel.ERROR的消息
    * @param Message String
    */
    public void error(String Message) {
        if (!isLoggable(logLevel.ERROR)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.ERROR, Message, thwi, null);
    }

    /*
    * 记录logLevel.ERROR的消息
    * @param Message String
    */
    public void error(String Message, Throwable thw) {
        if (!isLoggable(logLevel.ERROR)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.ERROR, Message, thwi, thw);
    }

    /*
    * 记录logLevel.WARNING的消息
    * @param Message String
    */
    public void warning(String Message) {
        if (!isLoggable(logLevel.WARNING)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.WARNING, Message, thwi, null);
    }

    /*
    * 记录logLevel.WARNING的消息
    * @param Message String
    */
    public void warning(String Message, Throwable thw) {
        if (!isLoggable(logLevel.WARNING)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.WARNING, Message, thwi, thw);
    }

    /*
    * 记录logLevel.TRACE的消息
    * @param Message String
    */
    public void trace(String Message) {
        if (!isLoggable(logLevel.TRACE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.TRACE, Message, thwi, null);
    }

    /*
    * 记录logLevel.TRACE的消息
    * @param Message String
    */
    public void trace(String Message, Throwable thw) {
        if (!isLoggable(logLevel.TRACE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.TRACE, Message, thwi, thw);
    }

    /*
    * 记录logLevel.DEBUG的消息
    * @param Message String
    */
    public void debug(String Message) {
        if (!isLoggable(logLevel.DEBUG)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.DEBUG, Message, thwi, null);
    }

    /*
    * 记录logLevel.DEBUG的消息
    * @param Message String
    */
    public void debug(String Message, Throwable thw) {
        if (!isLoggable(logLevel.DEBUG)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.DEBUG, Message, thwi, thw);
    }

    /*
    * 记录logLevel.NOTICE的消息
    * @param Message String
    */
    public void notice(String Message) {
        if (!isLoggable(logLevel.NOTICE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.NOTICE, Message, thwi, null);
    }

    /*
    * 记录logLevel.NOTICE的消息
    * @param Message String
    */
    public void notice(String Message, Throwable thw) {
        if (!isLoggable(logLevel.NOTICE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.NOTICE, Message, thwi, thw);
    }

    /*
    * 记录指定日志级别的消息
    * @param logLevel level
    * @param Message String
    */
    public void doLog(logLevel level, String Message) {
        if (!isLoggable(level)) {
            return;
        }
        // The level comes from the caller here, but the same frame rule applies as in the
        // fixed-level methods.
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(level, Message, thwi, null);
    }

    /*
    * 记录指定日志级别的消息
    * @param logLevel level
    * @param Message String
    */
    public void doLog(logLevel level, String Message, Throwable thw) {
        if (!isLoggable(level)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(level, Message, thwi, thw);
    }

    //
    // 对于有ERROR码的日志输出，使用如下方法
    //
    /*
    * 记录logLevel.ERROR的消息
    * @param Message String
    * @param ErrorNo int
    */
    public void error(String Message, int ErrorNo) {
        // The error number is joined in front with "@": ("disk full", 42) gives "42@disk full".
        // logFormatter splits at the first "@" to print it as [42]. The string is built before the
        // level check.
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.ERROR)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.ERROR, msg, thwi, null);
    }

    public void error(String Message, Throwable thw, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.ERROR)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.ERROR, msg, thwi, thw);
    }

    /*
    * 记录logLevel.NOTICE的消息
    * @param Message String
    * @param ErrorNo int
    */
    public void notice(String Message, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.NOTICE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.NOTICE, msg, thwi, null);
    }

    public void notice(String Message, Throwable thw, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.NOTICE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.NOTICE, msg, thwi, thw);
    }

    /*
    * 记录logLevel.TRACE的消息
    * @param Message String
    * @param ErrorNo int
    */
    public void trace(String Message, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.TRACE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.TRACE, msg, thwi, null);
    }

    public void trace(String Message, Throwable thw, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.TRACE)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.TRACE, msg, thwi, thw);
    }

    /*
     * 记录logLevel.DEBUG的消息
     * @param Message String
     * @param ErrorNo int
     */
    public void debug(String Message, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.DEBUG)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.DEBUG, msg, thwi, null);
    }

    public void debug(String Message, Throwable thw, int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(logLevel.DEBUG)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(logLevel.DEBUG, msg, thwi, thw);
    }

    /*
    * 记录指定日志级别的消息
    * @param logLevel level
    * @param Message String
    */
    public void doLog(logLevel level, String Message, int ErrorNo) {
        // Uses the same "@" prefix as the other numbered variants, at a level the caller chooses.
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(level)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(level, msg, thwi, null);
    }

    public void doLog(logLevel level, String Message, Throwable thw,
                      int ErrorNo) {
        String msg = ErrorNo + "@" + Message;
        if (!isLoggable(level)) {
            return;
        }
        ThrowableInformation thwi = new ThrowableInformation(new Throwable());
        logit(level, msg, thwi, thw);
    }

}
