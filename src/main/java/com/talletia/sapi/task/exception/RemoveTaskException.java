/*
 * Carries error code 210002 to XSMPException through each of its four constructors, which differ
 * only in whether a message, a cause, or both are attached.
 */
package com.talletia.sapi.task.exception;

import com.talletia.sapi.XSMPException;

/**
 * 删除任务时的异常
 */
public class RemoveTaskException extends XSMPException {

    public RemoveTaskException(){
        super(210002);
    }
    public RemoveTaskException(String msg){
        super(210002, msg);
    }
    public RemoveTaskException(Throwable cause){
        super(210002, cause);
    }
    public RemoveTaskException(String msg, Throwable cause){
        super(210002, msg, cause);
    }
}
