/*
 * Sends one SMS push message to each of its destinations in turn, reloading the configuration for
 * every destination and then choosing the gateway manager from SmsProperties.PROTOCOL_TYPE. SMPP,
 * SGIP and SMGP go through the SmppMgr singleton, and any other protocol value goes through the
 * CmppMgr singleton. When a send throws, the destinations not yet handled are written back onto
 * the message and a NotifySendException is raised, so a caller can resend the same message to just
 * those addresses.
 */
package com.talletia.notify.adapter.sms;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.notify.adapter.SenderAdapter;
import com.talletia.notify.adapter.sms.cmpp.CmppMgr;
import com.talletia.notify.adapter.sms.smgp.common.SmsEvent;
import com.talletia.notify.adapter.sms.smgp.common.SmsListener;
import com.talletia.notify.adapter.sms.smpp.SmppMgr;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.util.NotifyUtil;
import com.talletia.notify.wrap.sms.SmsPushMessage;

public class SmsPushAdapter implements SenderAdapter, SmsListener
{	
    public NotifyUtil util = new NotifyUtil();
	
    static JOSLogger logger = JOSLogger.getLogger(SmsPushAdapter.class);
     
    /**@@ -----------------------------------------------------
     *  send sms message to every destination
     *  @ret null; on failure the unsent destinations are kept on the
     *       message and NotifySendException is thrown
     *------------------------------------------------------*/
    public PushResponse pushMessage(PushMessage pushmessage) 
    throws NotifySendException
    {
        // Never assigned again, so the method returns null on success as well as on an empty
        // destination list.
        PushResponse pushResponse = null;
        // The cast sits outside the try, so a message of another type fails with
        // ClassCastException rather than NotifySendException.
        SmsPushMessage smsMsg = (SmsPushMessage) pushmessage;
        String shortMsg = smsMsg.getMessageText();
        byte[] shortMsgBinary =smsMsg.getMessageBinary();
        String[] dests = smsMsg.getDestinationAddress();
        String msgSource = smsMsg.getSrcAddress();
        byte[] validityPeroid = smsMsg.getValidityPeroid();
        String code = smsMsg.getCode();
        Exception excp = null;		
        int succNum = 0;
        int nextIdx = 0;
        try
        {
        	String receiverID = null;
            if (dests.length <= 0)
                return null;
           
            // nextIdx is set after i++, so it always equals the index being sent; an entry that
            // throws is therefore kept in the resend list along with those after it.
            for(int i = 0;i < dests.length;i++, nextIdx = i) {
            	receiverID = dests[i];
            	
            	// Null entries are skipped and are not counted in succNum.
            	if (receiverID != null) {
            		logger.info("sms destination="+receiverID);
                    SmsHelper.getConfig();
                    if( ( (SmsProperties.PROTOCOL_TYPE == SmsProperties.PROTOCOL_SMPP) || 
                            (SmsProperties.PROTOCOL_TYPE == SmsProperties.PROTOCOL_SGIP) ) ) {
                        SmppMgr st = SmppMgr.getInstance();
                        
                        final String serviceType = "sms";
                        
                        if (shortMsg != null) {
                        	
                        	// A non-empty code selects the six-argument send; a null or empty code
                        	// falls back to the five-argument one.
                        	if (code != null && !code.equals("")) {
                        		st.send(shortMsg, msgSource, receiverID, validityPeroid, serviceType, code);
                        	} else {
                            st.send(shortMsg, msgSource, receiverID, validityPeroid , serviceType);
                        	}
                        	
                        }
                        else
                        	st.send(shortMsgBinary, msgSource, receiverID, validityPeroid , serviceType);
                    } else if (SmsProperties.PROTOCOL_TYPE == SmsProperties.PROTOCOL_SMGP) {
                        SmppMgr st = SmppMgr.getInstance();
                        
                        final String serviceType = "sms";
                        
                        if (shortMsg != null)
                            st.send(shortMsg, msgSource, receiverID, validityPeroid , serviceType);
                        else
                            st.send(shortMsgBinary, msgSource, receiverID, validityPeroid , serviceType);
                    } else {
                        // Reached for PROTOCOL_CMPP and for any value outside the four constants.
                        // If the CMPP connect fails, getInstance returns an instance with no
                        // sender, and its send throws ConnectionFailedException, so the failure
                        // lands in the catch below.
                        CmppMgr cm = CmppMgr.getInstance();
                        // CMPP gets the text, or the binary body when the text is null, and the
                        // receiver. Source and validity are not passed.
                        if (shortMsg != null)
                            cm.send(shortMsg, receiverID);
                        else
                            cm.send(shortMsgBinary, receiverID);
                    }
                    
                    // Counts destinations whose send returned without throwing.
                    succNum ++;               
            	}
                
            }
           
            final String[] params =
            { dests[0], "" + dests.length, "" + succNum, null };
        } catch (Exception ex)
        {
            excp = ex;
            logger.info("sms notify message send error=", excp);
            // Sends go in array order, so entries from index nextIdx onward are the unsent ones.
            // For example, 5 destinations with 2 handled keeps dests[2..4]. If every destination was
            // already handled, the exception is only logged and the method returns normally.
            if (nextIdx < dests.length) {
                //failure issue
                String[] resents = new String[dests.length - nextIdx]; 
                for (int j = 0; j < resents.length; j++) {
                    resents[j] = dests[j+nextIdx];
                }
                // Stores the shortened array on the message, so the message lists only the entries
                // still to send.
                smsMsg.setDestinationAddress(resents);
                
                final String[] params =
                { dests[0], "" + dests.length, "" + succNum, excp.toString() };
                // Only the cause's toString text is carried into the new exception.
                throw new NotifySendException(excp.toString());
            }
        }
        return pushResponse;
    }
    
    public void getSms(String sourceAddress, String destAddress, String smsText) {
    	
    }
    
    public void onOmcSmppEvent(SmsEvent event) {
    	
    }
}
