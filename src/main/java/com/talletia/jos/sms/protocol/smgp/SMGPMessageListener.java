package com.talletia.jos.sms.protocol.smgp;

import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;

/**
 * 发送SMGPSubmitMessage的错误监听类...
 */
public interface SMGPMessageListener
{
	/**
	 * 发送SMGPSubmitMessage报错后的响应
	 * @param submitMessage
	 * 发送出错的SMGPSubmitMessage
	 */
	public void messageFailed(SMGPSubmitMessage submitMessage); 
}
