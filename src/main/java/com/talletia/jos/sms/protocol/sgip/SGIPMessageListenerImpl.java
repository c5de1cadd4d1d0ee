/*
 * A listener implementation that prints each failed submit message to standard error and does
 * nothing else.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;

class SGIPMessageListenerImpl implements SGIPMessageListener {

	@Override
	public void messageFailed(SGIPSubmitMessage submitMessage) {

		System.err.println("Fail SGIPSubmitMessage = "+submitMessage);
	}
}
