/*
 * Holds one queue's settings as loaded by JmsHelper, plus three static settings shared by every
 * queue. The constructor maps the type text to isSync and copies the other values unchanged.
 */
package com.talletia.jms;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Queue配置项
 */
class QueueConf {
	/**
	 * Written by JmsHelper.getJmsConfig and null until the first load; the thread counts are
	 * parsed with Integer.parseInt by JmsConsumer and JmsProducer.
	 */
	public static String provideUrl;
	public static String sendThreadNum;
	public static String recvThreadNum;
	
	  public String id;       // Queue标识
	  public boolean isSync;  // 同步or 异步 true sync
	  public String requestQueueName;   // 请求消息队列 需要建立连接
	  public String responseQueueName;  // 返回消息队列，异步没有
	  public String factory;        // 工厂名称
	  public String processerID;    // 消息处理器的标识
	  /**
	   * The only constructor always overwrites these defaults.
	   */
	  public int deliveryMode = DeliveryMode.PERSISTENT;  // 消息发送模式
	  public int priority = Message.DEFAULT_PRIORITY;  // 消息优先级
	  public int ackmode = Session.CLIENT_ACKNOWLEDGE;  // 应答模式
	  /**
	   * Used in log lines, for example when getJmsConfig reports each loaded queue.
	   */
	  public String toString(){
	    StringBuffer sb=new StringBuffer();
	    sb.append("[id="+id)
	      .append(",isSync="+isSync)
	      .append(",requestQueueName="+requestQueueName)
	      .append(",responseQueueName="+responseQueueName)
	      .append(",factory="+factory)
	      .append(",processerID="+processerID)
	      .append(",deliveryMode="+deliveryMode)
	      .append(",priority="+priority)
	      .append(",ackmode="+ackmode).append("]");
	    return sb.toString();
	  }
	  public QueueConf( String id,
              String type,
              String reqName,
		      String respName,
		      String factory,
		      String processerID,
		      int deliveryMode,
		      int priority,
		      int ackmode){
	    this.id = id;
	    // For example "SYNC" gives true, while "async" or null gives false.
	    if(type!=null && type.equalsIgnoreCase("sync")){
	      isSync = true;
	    }else{
	      isSync = false;
	    }
		this.requestQueueName = reqName;
		this.responseQueueName = respName; 
		this.factory = factory;
		this.processerID = processerID;
		// Values come from ConfigTypeUtil.toInt in getJmsConfig and are stored without range
		// checks.
		this.deliveryMode = deliveryMode;
		this.priority = priority;
		this.ackmode = ackmode;
	}
}
