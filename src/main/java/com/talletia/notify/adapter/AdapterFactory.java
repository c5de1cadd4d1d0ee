/*
 * Holds one lazily created set of push adapters, one per channel, and hands out the adapter that
 * matches a message type. Each adapter is built in its own try block. If one fails to construct,
 * it stays null while the others remain usable, and getSender then returns that null for its type.
 */
package com.talletia.notify.adapter;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.mms.MmsPushAdapter;
import com.talletia.notify.adapter.sms.SmsPushAdapter;
import com.talletia.notify.adapter.smtp.SmtpPushAdapter;
import com.talletia.notify.adapter.wappush.WapPushAdapter;
import com.talletia.sapi.notify.NotifyService;

public class AdapterFactory {
	static JOSLogger logger = JOSLogger.getLogger(AdapterFactory.class);
	private static AdapterFactory factory;
	
	private SmtpPushAdapter smtp = null;
	private SmsPushAdapter sms = null;
	private MmsPushAdapter mms = null;
	private WapPushAdapter wap = null;
    public AdapterFactory () {
    	try {
    		smtp = new SmtpPushAdapter();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		sms = new SmsPushAdapter();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	try {
    		mms = new MmsPushAdapter();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		wap = new WapPushAdapter();
    	} catch (Exception exp) {
    		exp.printStackTrace();
    	}
    }
	public static synchronized AdapterFactory getInstance() {
		if (factory == null) {
			factory = new AdapterFactory();			
		}				
		return factory;
	}

    /**
     * Any type other than WAP push, email or MMS, including unknown values, falls through to the
     * SMS adapter.
     */
    public SenderAdapter getSender(int notifyType) {
		switch (notifyType) { 
		case NotifyService.MESSAGE_WAPPUSH: return wap;
		case NotifyService.MESSAGE_EMAIL: return smtp;
		case NotifyService.MESSAGE_MMS: return mms;
		default: return sms; 
		}    	
    }	
}
