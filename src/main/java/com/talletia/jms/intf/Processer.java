/*
 * Callback contract: processMsg takes a received JMS Message and returns a result object.
 */
package com.talletia.jms.intf;

import javax.jms.Message;

public interface Processer {
	public Object processMsg(Message msg);
}
