/*
 * Checked exception with a message only, thrown by event processing and topic publishing.
 */
package com.talletia.sapi.event;

public class EventProcessException extends Exception {

    /**
    * 构造函数
    *
    * @param message    异常消息
    */
    public EventProcessException(String message) {
        super(message);
    }
}
