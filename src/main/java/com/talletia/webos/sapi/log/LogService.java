/*
 * Declares a per-module logger: each level has overloads that add a Throwable, an int error
 * number, or both. The doLog overloads take the level as a logLevel argument instead of naming it
 * in the method name.
 */
package com.talletia.webos.sapi.log;

/**
 * Per-module log: messages by level, optionally with a Throwable and an error number.
 */
public interface LogService {

    public String getModuleName();

    public logLevel getLogLevel();

    public void error(String Message);

    public void error(String Message, Throwable thw);

    public void error(String Message, int ErrorNo);

    public void error(String Message, Throwable thw, int ErrorNo);

    /**
     * warning has only two overloads, with no error-number forms, unlike error, notice, trace and
     * debug.
     */
    public void warning(String Message);

    public void warning(String Message, Throwable thw);

    public void notice(String Message);

    public void notice(String Message, Throwable thw);

    public void notice(String Message, int ErrorNo);

    public void notice(String Message, Throwable thw, int ErrorNo);

    public void trace(String Message);

    public void trace(String Message, Throwable thw);

    public void trace(String Message, int ErrorNo);

    public void trace(String Message, Throwable thw, int ErrorNo);

    public void debug(String Message);

    public void debug(String Message, Throwable thw);

    public void debug(String Message, int ErrorNo);

    public void debug(String Message, Throwable thw, int ErrorNo);

    /**
     * Same overload pattern as the named-level methods, with the level chosen at run time.
     */
    public void doLog(logLevel level, String Message);

    public void doLog(logLevel level, String Message, Throwable thw);

    public void doLog(logLevel level, String Message, int ErrorNo);

    public void doLog(logLevel level, String Message, Throwable thw, int ErrorNo);
}
