/*
 * Checked exception carrying only a message text, thrown by MsgProducer when a send cannot
 * proceed.
 */
package com.talletia.jms.intf;

public class SyncMsgException extends Exception {

	public SyncMsgException(String str) {
		super(str);
	}
}
