/*
 * Carries error code 210001 to XSMPException through each of its four constructors, which differ
 * only in whether a message, a cause, or both are attached.
 */
package com.talletia.sapi.task.exception;

import com.talletia.sapi.XSMPException;

/**
 * 添加任务时的异常
 */
public class AddTaskException extends XSMPException {

    public AddTaskException(){
        super(210001);
    }
    public AddTaskException(String msg){
        super(210001, msg);
    }
    public AddTaskException(Throwable cause){
        super(210001, cause);
    }
    public AddTaskException(String msg, Throwable cause){
        super(210001, msg, cause);
    }

}
