package com.talletia.sapi.event;

/**
 * writeEvent also takes a threadNum that its comment does not list. Both methods fail only with
 * the checked EventServiceException.
 */
public interface EventService {
    /**
     * 根据业务需要,按不同的事件来源分别创建不同数量的事件队列,根据不同的 事件分别放置到指定的事件队列中
     *
     * @param eventObj 事件对象
     * @exception EventServiceException
     */
    public void writeEvent(Object eventObj, int threadNum) throws EventServiceException;

    /**
     * 初始化,主要完成事件队列并进行数据准备(实例化事件处理类),根据业务需要启动不同数量的事件处理线程(不同的事件启动的线程数可以不同)
     *
     * @exception EventServiceException
     */
    public void initConsumer() throws EventServiceException;
}
