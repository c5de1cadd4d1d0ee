package com.talletia.sapi.event;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Serializable, so serializing fails unless eventObj is serializable too. Until set, eventId is -1
 * and createTime and eventObj are null.
 */
public class EventContainer implements Serializable {
	//事件类型,根据事件类型进行事件分发
	private int eventId = -1;
	
	//事件发生时间
	private Timestamp createTime = null;
	
	//事件对象内容
	private Object eventObj = null;
	
	public EventContainer() {
	}
	
	/**
	 * 设置事件ID
	 * @param eventId
	 */
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * 获取事件ID
	 * @return 事件ID
	 */
	public int getEventId() {
		return this.eventId;
	}
	
	/**
	 * 设置事件产生时间
	 * @param createTime 
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * 获取事件产生时间
	 * @return 
	 */
	public Timestamp getCreateTime() {
		return this.createTime;
	}
	
	/**
	 * 设置事件对象
	 * @param eventObj
	 */
	public void setEventObj(Object eventObj) {
		this.eventObj = eventObj;
	}
	
	/**
	 * 获取事件对象
	 * @return 事件对象
	 */
	public Object getEventObj() {
		return this.eventObj;
	}
}
