package com.talletia.sapi.event;

/**
 * Unlike EventService, both methods throw EventProcessException, and publishEvent takes no thread
 * number.
 */
public interface TopicEventService {
	/**
	 * 根据业务需要,按不同的事件来源分别创建不同数量的事件TOPIC,
	 * 并根据不同的事件分别广播到Topic
	 * @param eventObj 事件对象
	 * @exception EventProcessException
	 */
	public void publishEvent(Object eventObj) throws EventProcessException;

	/**
	 * 初始化TOPIC消费服务,根据业务需要启动不同数量的事件处理线程(不同的事件启动的线程数可以不同)
	 * @exception EventProcessException
	 */
	public void initConsumer() throws EventProcessException;
}
