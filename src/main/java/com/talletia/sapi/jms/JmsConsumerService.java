/*
 * Consumer lifecycle: init takes host, port, user and password arrays, queue keys, a thread count
 * and a priority; close ends it.
 */
package com.talletia.sapi.jms;

public interface JmsConsumerService {
        public void init(String[] jmsHost, String[] jmsPort,
                         String[] jmsUser, String[] jmsPwd,
                         String dqKeys[], int threadSize, int dqPrority)
                         throws JmsMsgException;
        public void close();
}
