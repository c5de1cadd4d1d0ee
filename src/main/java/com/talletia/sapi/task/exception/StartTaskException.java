/*
 * Carries error code 210004 to XSMPException through each of its four constructors, which differ
 * only in whether a message, a cause, or both are attached.
 */
package com.talletia.sapi.task.exception;

import com.talletia.sapi.XSMPException;

/**
 * 启动任务时的异常
 */
public class StartTaskException extends XSMPException {

    public StartTaskException(){
        super(210004);
    }
    public StartTaskException(String msg){
        super(210004, msg);
    }
    public StartTaskException(Throwable cause){
        super(210004, cause);
    }
    public StartTaskException(String msg, Throwable cause){
        super(210004, msg, cause);
    }
}
