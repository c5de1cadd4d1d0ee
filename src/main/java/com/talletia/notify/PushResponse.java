/*
 * Holds one pushed message's id, status and description, set through the public constructor and
 * only read afterwards; other classes can't call the no-argument constructor.
 */
package com.talletia.notify;

// 客户端推送一条消息的响应数据类
public class PushResponse {
	/**
	 * 构造函数
	 */
	private PushResponse() {
	}
	
	public PushResponse(String messageId, String responseStatus, String responseDescription) {
		this.messageId = messageId;
		this.responseStatus = responseStatus;
		this.responseDescription = responseDescription;
	}
	
	/**
	 * 该条消息的系统标识
	 */
	private String messageId = null;

	/**
	 * 该条消息的响应状态
	 */
	private String responseStatus = null;

	/**
	 * 该条消息的响应描述
	 */
	private String responseDescription = null;

	public String getMessageId() {
		return messageId;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public String getResponseDescription() {
		return responseDescription;
	}
}
