package com.talletia.sapi.event;

/**
 * Implementations can report failure only through the checked EventProcessException.
 */
public interface EventProcessBase {
    /**
     * 事件处理
     *
     * @param eventObj 事件对象
     * @exception EventProcessException
     */
    public void processEvent(Object eventObj) throws EventProcessException;
}
