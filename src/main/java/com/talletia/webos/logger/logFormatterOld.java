/*
 * An older log4j layout. It writes the logger name, a full date and time, the level name, the raw
 * caller-class field and the message on one line ending in " End..". With a throwable, the stack
 * lines come after the message and " End.." sits on its own last line. No error number is split
 * out, so a "42@" prefix stays in the message text.
 */
package com.talletia.webos.logger;

import com.talletia.webos.sapi.log.logLevel;
import com.talletia.webos.util.LogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * logFormatterOld<P>
 * <p/>
 * 这个类是Plush平台的日志格式器
 *
 *
 **/
public class logFormatterOld
        extends SimpleLayout {

    public static log LogWriter = LogInterface.LogWriter;

    static final String timeFormat = new String("yyyy-MM-dd HH:mm:ss:SSS  ");
    static final String DoubleColons = new String("::");
    static final String SingleColon = new String(": ");
    static final String NewLine = new String("\n");

    SimpleDateFormat df = new SimpleDateFormat(timeFormat);

    /**
     * 是否忽略throwable信息
     */
    public boolean ignoresThrowable() {
        return false;
    }

    private String format_w_exception(LoggingEvent l) {
        String out = null;
        String prefix = null;

        // The caller-class field is printed unparsed, so text from log appears as
        // "::run(Foo.java:42): ".
        prefix = l.getLoggerName() + SingleColon +
                df.format(new Date(l.timeStamp)) +
                logLevel.toLogLevel(l.getLevel()).getLogName() + DoubleColons +
                l.fqnOfCategoryClass + SingleColon;
        out = prefix + l.getMessage() + NewLine;
        String[] stack = l.getThrowableStrRep();
        for (int i = 0; i < stack.length; i++) {
            out = out + stack[i] + NewLine;
        }
        out = out + " End.." + NewLine;
        return out;
    }

    private String format_no_exception(LoggingEvent l) {
        return l.getLoggerName() + SingleColon +
                df.format(new Date(l.timeStamp)) +
                logLevel.toLogLevel(l.getLevel()).getLogName() + DoubleColons +
                l.fqnOfCategoryClass + SingleColon + l.getMessage() +
                " End.." + NewLine;
    }

    /**
     * 开始输出格式器
     */
    public String format(LoggingEvent l) {
        try {
            if (l.getThrowableInformation() != null) {
                return format_w_exception(l);
            } else {
                return format_no_exception(l);
            }
        } catch (Exception ex) {
            // On any failure the message goes to stderr and null is returned in place of a line.
            System.err.println(ex.getMessage());
            return null;
        }
    }
}
