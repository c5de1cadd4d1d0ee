package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;

/******************************************************************************
 * <p>
 * Description: Listener notified when a submit message fails.
 * </p>
 ******************************************************************************/
public interface CMPP30MessageListener {

	/**
	 * Message send failure
	 * 
	 * @param submitMessage
	 */
	public void messageFailed(CMPP30SubmitMessage submitMessage);
}
