/*
 * Carries error code 210003 to XSMPException through each of its four constructors, which differ
 * only in whether a message, a cause, or both are attached.
 */
package com.talletia.sapi.task.exception;

import com.talletia.sapi.XSMPException;

/**
 * 修改任务时的异常
 */
public class ModifyTaskException extends XSMPException {
    
    public ModifyTaskException(){
        super(210003);
    }
    public ModifyTaskException(String msg){
        super(210003, msg);
    }
    public ModifyTaskException(Throwable cause){
        super(210003, cause);
    }
    public ModifyTaskException(String msg, Throwable cause){
        super(210003, msg, cause);
    }
}
