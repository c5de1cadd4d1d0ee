/*
 * Takes a message object from the JMS layer, casts it to a push message and hands it to the
 * adapter that AdapterFactory picks by push type, then returns that adapter's response. Every
 * failure leaves as a JmsProcessException. Ones thrown here are logged and rethrown. Any other
 * exception, such as a failed cast or a null adapter, is logged and wrapped with its text.
 */
package com.talletia.notify.adapter;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.sapi.jms.JmsProcessException;
import com.talletia.sapi.log.LogService;

public class MessageJmsProcesser implements JmsBaseProcessor{
	static JOSLogger logger = JOSLogger.getLogger(MessageJmsProcesser.class);
	private static MessageJmsProcesser processer;
	private static Object block = new Object();

	LogService logs = null;

	/**
	 * A failed lookup is only logged and leaves logs null.
	 */
	public MessageJmsProcesser(){
		try{
			logs = ServiceAccess.getLogService("platform");			
		}catch(ServiceAccessException ex){
			logger.error(ex);
		}
	}


	/**
	 * Creation is guarded by the shared lock, so concurrent first calls create only one instance.
	 */
	public static MessageJmsProcesser getInstance()
	{
		synchronized(block){
			if (processer==null)
				processer = new MessageJmsProcesser();
		}
		return processer;
	}

    @Override
	public Object processMsg(Object msg) throws JmsProcessException {
		PushMessage pushMessage = null;
		PushResponse pushResponse = null;
		try {
			if(msg==null){
				throw new JmsProcessException("##JOS-ERROR-80013:Illegal input parameter, the message object is null.");
			}
			pushMessage = (PushMessage) msg;
		    int pushType = pushMessage.getPushType();
		    SenderAdapter sender = null;
		    sender = AdapterFactory.getInstance().getSender(pushType);
			pushResponse = sender.pushMessage(pushMessage);
		}catch(JmsProcessException e1){
            logger.error("notify processor error:"+e1);
            throw e1;
		}catch(Exception ex){
			logger.error("process a notify message error:",ex);
			throw new JmsProcessException(ex.toString());
		}
		return pushResponse;
    }
}
