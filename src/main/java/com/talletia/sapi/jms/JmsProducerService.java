/*
 * Producer lifecycle: init takes connection arrays, queue keys and two numbers before any send;
 * close ends it.
 */
package com.talletia.sapi.jms;

public interface JmsProducerService {
        public void init(String[] jmsHost, String[] jmsPort,
                         String[] jmsUser, String[] jmsPwd,
                         String dqKeys[], int thNo, int dqNo)
                         throws JmsMsgException;
        /**
         * send returns an Object, while asend returns only a boolean; each has an overload taking
         * a thread number.
         */
        public Object send(Object obj,int threadNo) throws JmsMsgException;
        public Object send(Object obj) throws JmsMsgException;
        public boolean asend(Object obj,int threadNo) throws JmsMsgException;
        public boolean asend(Object obj) throws JmsMsgException;
        public void close();
}
