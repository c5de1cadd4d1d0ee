/*
 * Checked exception carrying only a message, declared by several NotifyService send methods.
 */
package com.talletia.sapi.notify;

public class NotifyServiceException extends Exception{
    public NotifyServiceException(String msg){
        super(msg);
    }
}
