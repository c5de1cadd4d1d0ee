package com.talletia.webos.sapi.log;

import org.apache.log4j.Level;

/**
 * Levels of the per-module log, from the highest: NOTICE, ERROR, WARNING, DEBUG, TRACE. Each
 * stands for a log4j level; NOTICE is a log4j level of its own between ERROR and FATAL.
 */
public class logLevel {

    public static final logLevel NOTICE = new logLevel(NoticeLevel.NOTICE, "N", "NOTICE");
    public static final logLevel ERROR = new logLevel(Level.ERROR, "E", "ERROR");
    public static final logLevel WARNING = new logLevel(Level.WARN, "W", "WARNING");
    public static final logLevel DEBUG = new logLevel(Level.DEBUG, "D", "DEBUG");
    public static final logLevel TRACE = new logLevel(Level.TRACE, "T", "TRACE");

    private static final logLevel[] levels = {NOTICE, ERROR, WARNING, DEBUG, TRACE};

    private final Level level;
    private final String logCode;
    private final String logName;

    private logLevel(Level level, String logCode, String logName) {
        this.level = level;
        this.logCode = logCode;
        this.logName = logName;
    }

    public Level toLevel() {
        return level;
    }

    /**
     * The highest of the five that the given log4j level reaches (INFO gives DEBUG, FATAL gives
     * NOTICE); null for null.
     */
    public static logLevel toLogLevel(Level l) {
        if (l == null) {
            return null;
        }
        for (int i = 0; i < levels.length - 1; i++) {
            if (l.isGreaterOrEqual(levels[i].level)) {
                return levels[i];
            }
        }
        return TRACE;
    }

    public String getLogCode() {
        return logCode;
    }

    public String getLogName() {
        return logName;
    }

    public String toString() {
        return logName;
    }

    /**
     * The log4j level of NOTICE.
     */
    public static class NoticeLevel extends Level {
        public static final NoticeLevel NOTICE = new NoticeLevel();

        private NoticeLevel() {
            super(Level.ERROR_INT + 5000, "NOTICE", 3);
        }
    }
}
