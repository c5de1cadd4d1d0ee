/*
 * Fallback listener that prints each failed submit message to standard error.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;

class CMPP30MessageListenerImpl implements CMPP30MessageListener {

	public void messageFailed(CMPP30SubmitMessage submitMessage) {
		System.err.println("Fail CMPP30SubmitMessage = " + submitMessage);
	}
}
