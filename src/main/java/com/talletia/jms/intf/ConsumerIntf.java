/*
 * Contract through which receivers hand each incoming message to a consumer.
 */
package com.talletia.jms.intf;

import javax.jms.Message;

public interface ConsumerIntf {
    public void onMessage(Message msg);
    public void close();
}
