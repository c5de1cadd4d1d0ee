/*
 * A callback that receives an SGIP submit message whose sending has failed.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;

/**
 * @description 用于SUBMIT消息失败时回调的接口
 */
public interface SGIPMessageListener {

	public abstract void messageFailed(SGIPSubmitMessage submitMessage);
}
