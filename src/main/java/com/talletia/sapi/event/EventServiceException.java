/*
 * Checked exception with a message only, thrown by the queued event service methods.
 */
package com.talletia.sapi.event;

public class EventServiceException extends Exception {

    /**
    * 构造函数
    *
    * @param message    异常消息
    */
    public EventServiceException(String message) {
        super(message);
    }
}
