package com.talletia.jos.sms.protocol.smpp;

import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;

/**
 * 消息发送失败时的回调
 */
public interface SMPPMessageListener {
    /**
     * 消息发送失败时通知使用者
     * @param submit
     */
	public void messageFailed(SMPPSubmitMessage submit);
}
