/*
 * Formats each log4j event as one text line. The line holds a month-day time stamp, the source
 * file and line as F[..] L[..], the level code, an error number in brackets, and then the message.
 * File and line are parsed from the event's caller-class field, which log fills with
 * "method(File.java:line)". The error number is whatever precedes the first "@" in the message, as
 * log's numbered methods write it. When the event carries a throwable, its stack text follows, one
 * line each.
 */
package com.talletia.webos.logger;

import com.talletia.webos.sapi.log.logLevel;
import com.talletia.webos.util.LogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * logFormatter
 * 这个类是Plush平台的日志格式器
 *
 *
 **/
public class logFormatter
        extends SimpleLayout {

    public static log LogWriter = LogInterface.LogWriter;

    /**
     * The pattern has no year and ends with a space that separates the time from "F[".
     */
    static final String timeFormat = new String("MM-dd HH:mm:ss:SSS ");
    static final String DoubleColons = new String("::");
    static final String SingleColon = new String(": ");
    static final String NewLine = new String("\n");

    SimpleDateFormat df = new SimpleDateFormat(timeFormat);

    /**
     * 是否忽略throwable信息
     */
    public boolean ignoresThrowable() {
        // Returning false tells log4j that this layout prints the throwable itself, so appenders
        // do not add the stack a second time.
        return false;
    }

    private String format_w_exception(LoggingEvent l) {
        String out = null;
        String prefix = null;
        String ErrorNo = "";
        String className = "F[] L[] ";
        String info = String.valueOf(l.getRenderedMessage());

        //获取当前类信息
        if (l.fqnOfCategoryClass != null) {
            int idx1 = l.fqnOfCategoryClass.indexOf("(");
            int idx2 = l.fqnOfCategoryClass.indexOf(":");
            int idx3 = l.fqnOfCategoryClass.indexOf(")");
            // For example, "run(Foo.java:42)" gives "F[Foo.java] L[42] ". If any of "(", ":" or
            // ")" is absent, the default "F[] L[] " is kept.
            if ( (idx1 != -1) && (idx2 != -1) && (idx3 != -1)) {
                className = "F[" + l.fqnOfCategoryClass.substring(idx1 + 1,
                        idx2) +
                        "] L[" +
                        l.fqnOfCategoryClass.substring(idx2 + 1, idx3) + "] ";
            }
        }

        //获取ERROR信息
        int idx1 = 0;
        if (info != null) {
            // Only the text before the first "@" is taken as the number: "42@disk full" gives [42]
            // and the message "disk full". Any "@" counts, so "mail a@b" gives [mail a] and "b".
            // With no "@", idx1 is -1 and substring(idx1 + 1) keeps the whole message.
            idx1 = info.indexOf("@");
            if (idx1 != -1) {
                ErrorNo = info.substring(0, idx1);
            }
        }

        prefix =
                df.format(new Date(l.timeStamp)) + className +
                logLevel.toLogLevel(l.getLevel()).getLogCode() + "[" + ErrorNo +
                "] ";
        out = prefix + info.substring(idx1 + 1) + NewLine;
        // Stack lines come from log4j's string form of the throwable and are appended after the
        // message, each ending in a newline.
        String[] stack = l.getThrowableStrRep();
        for (int i = 0; i < stack.length; i++) {
            out = out + stack[i] + NewLine;
        }
        return out;
    }

    private String format_no_exception(LoggingEvent l) {
        String out = null;
        String prefix = null;
        String ErrorNo = "";
        String className = "F[] L[] ";
        String info = String.valueOf(l.getRenderedMessage());


        //获取当前类信息
        if (l.fqnOfCategoryClass != null) {
            int idx1 = l.fqnOfCategoryClass.indexOf("(");
            int idx2 = l.fqnOfCategoryClass.indexOf(":");
            int idx3 = l.fqnOfCategoryClass.indexOf(")");
            // Same parsing as in format_w_exception, so the two copies must change together.
            if ( (idx1 != -1) && (idx2 != -1) && (idx3 != -1)) {
                className = "F[" + l.fqnOfCategoryClass.substring(idx1 + 1,
                        idx2) +
                        "] L[" +
                        l.fqnOfCategoryClass.substring(idx2 + 1, idx3) + "] ";
            }
        }

        //获取ERROR信息
        int idx1 = 0;
        if (info != null) {
            idx1 = info.indexOf("@");
            if (idx1 != -1) {
                ErrorNo = info.substring(0, idx1);
            }
        }
        prefix =
                df.format(new Date(l.timeStamp)) + className +
                logLevel.toLogLevel(l.getLevel()).getLogCode() + "[" + ErrorNo +
                "] ";
        out = prefix + info.substring(idx1 + 1) + NewLine;
        return out;
    }

    /**
     * 开始输出格式器
     */
    public String format(LoggingEvent l) {
        try {
            // The presence of a throwable decides which builder runs; only format_w_exception
            // appends stack text.
            if (l.getThrowableInformation() != null) {
                return format_w_exception(l);
            } else {
                return format_no_exception(l);
            }
        } catch (Exception ex) {
            // Any failure is printed to stderr, and null is
            // returned instead of a line.
            System.err.println(ex.getMessage());
            return null;
        }
    }

}
