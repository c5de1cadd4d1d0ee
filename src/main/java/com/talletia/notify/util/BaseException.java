package com.talletia.notify.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/** 
 * BaseException class.
 */
public class BaseException extends Exception {
    /**
     * fMsg.
     */
    protected String fMsg = null;
    /**
     * fExp.
     */
    protected Throwable fExp = null;

    /**
     * Constructor
     */
    public BaseException() {
        // Message and cause both stay null, so getMessage() returns null and getThrowable()
        // returns null.
        this(null, null);
    }

    /**
     * Constructor
     * 
     * @param msg 
     *            String
     */
    public BaseException(String msg) {
        this(msg, null);
    }

    /**
     * Constructor
     * 
     * @param exp 
     *            Throwable
     */
    public BaseException(Throwable exp) {
        this(null, exp);
    }

    /**
     * Constructor
     * 
     * @param msg 
     *            String
     * @param exp 
     *            Throwable
     */
    public BaseException(String msg, Throwable exp) {
        // Kept in own fields, not passed to Exception, so Throwable's message and cause stay unset
        // and getCause() returns null; the wrapped exception is reached only through
        // getThrowable().
        fMsg = msg;
        fExp = exp;
    }

    /**
     * getMessage method.
     * @return String
     */
    public String getMessage() {
        return fMsg;
    }

    /**
     * getMessage method.
     * @param loc 
     *            Locale
     * @return String
     */
    public String getMessage(Locale loc) {
        // With no message, toString() shows only the class name, because it reads getMessage(),
        // which is null here.
        return fMsg != null ? fMsg : this.toString(); 
    }

    /**
     * getThrowable method.
     * @return Throwable
     */
    public Throwable getThrowable() {
        return fExp;
    }

    /**
     * printStackTrace method.
     * @param pw 
     *            PrintWriter
     */
    public void printStackTrace(PrintWriter pw) {
        doPrintStackTrace(pw, this);
    }

    /**
     * printStackTrace method.
     * @param ps 
     *            PrintStream
     */
    public void printStackTrace(PrintStream ps) {
        doPrintStackTrace(ps, this);
    }

    /**
     * printStackTrace method.
     */
    public void printStackTrace() {
        // Goes to System.out, not System.err as Throwable's default does.
        printStackTrace(System.out);
    }

    /**
     * getStackTrace method.
     * @param exp 
     *            Throwable
     * @return String
     */
    public static String getStackTrace(Throwable exp) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null exp throws NullPointerException.
        exp.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * printOwnStackTrace method.
     * @param pw PrintWriter
     */
    private final void printOwnStackTrace(PrintWriter pw) {
        // Prints only this exception's own trace; no "Caused by" section appears because
        // Throwable's cause is never set by these constructors.
        super.printStackTrace(pw);
    }

    /**
     * printOwnStackTrace method.
     * @param ps PrintStream
     */
    private final void printOwnStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
    }

    /**
     * doPrintStackTrace method.
     * @param pw 
     *            PrintWriter
     * @param th 
     *            Throwable
     */
    private static final void doPrintStackTrace(PrintWriter pw, Throwable th) {
        // Each nested BaseException prints its trace, then a "Real Cause:" block for its wrapped
        // exception. Any other Throwable ends the chain with its own printStackTrace.
        if (th instanceof BaseException) {
            BaseException be = (BaseException) th;
            be.printOwnStackTrace(pw);
            Throwable cause = be.getThrowable();
            if (cause != null) {
                pw.println("");
                pw.println("Real Cause:");
                doPrintStackTrace(pw, cause);
            }
        } else {
            th.printStackTrace(pw);
        }
    }

    /**
     * doPrintStackTrace method.
     * @param ps 
     *            PrintStream
     * @param th 
     *            Throwable
     */
    private static final void doPrintStackTrace(PrintStream ps, Throwable th) {
        // Same walk as the PrintWriter version, written to a PrintStream.
        if (th instanceof BaseException) {
            BaseException be = (BaseException) th;
            be.printOwnStackTrace(ps);
            Throwable cause = be.getThrowable();
            if (cause != null) {
                ps.println("");
                ps.println("Real Cause:");
                doPrintStackTrace(ps, cause);
            }
        } else {
            th.printStackTrace(ps);
        }
    }
}
