/*
 * Common contract for each channel adapter: send one push message and return a response.
 */
package com.talletia.notify.adapter;

import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.notify.util.NotifySendException;

public interface SenderAdapter {
	PushResponse pushMessage(PushMessage pushMessage) throws NotifySendException;
}
