/*
 * Delivers a WAP push to each destination address by posting a PAP XML document over HTTP to the
 * push gateway named in configuration. For each address a new WapPushInfo loads the settings, is
 * filled with UTC creation time, encoded download link, message id, text and recipient, and is
 * normalized by validate before WapPushMsgCreator renders the XML and its content type. A failure
 * for one address is caught and recorded, so later addresses are still tried; at the end the
 * message is narrowed to the failed addresses and an exception is thrown.
 */
package com.talletia.notify.adapter.wappush;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.notify.adapter.SenderAdapter;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.util.NotifyUtil;
import com.talletia.notify.wrap.wappush.WapPushMessage;
import com.talletia.notify.wrap.wappush.WapPushWraper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class WapPushAdapter implements SenderAdapter {
	static JOSLogger logger = JOSLogger.getLogger(WapPushAdapter.class);
	public NotifyUtil util = new NotifyUtil();
	
	/**
	 * Returns null when every address succeeds. Otherwise the destinations of msg are replaced by
	 * the failed ones before NotifySendException is thrown, so resending the same message reaches
	 * only those.
	 */
	public PushResponse pushMessage(PushMessage msg) throws NotifySendException {
		WapPushMessage shortMsg = (WapPushMessage)msg;
		String ppgHost = null;
		PushResponse result = null;
		String[] dests = shortMsg.getDestinationAddress();
		Vector resents = new Vector();
		for ( int i = 0; i < dests.length; i++ ) {
			try{
				// Built per address, so configuration is read again through getWapConfig on every
				// iteration.
				WapPushInfo wapPushInfo = new WapPushInfo();
				ppgHost = wapPushInfo.getPUSH_MSG_PPG_HOST();
				
				String createDateString=null;
				Date now=new Date();
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss'Z'");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			  	createDateString=formatter.format(now);
			  	wapPushInfo.setPUSH_MSG_CREATION_DATE(createDateString);
			  	
			  	String downloadUrl = WapPushWraper.encode(shortMsg.getDownloadURL(), false);
			  	wapPushInfo.setPUSH_MSG_HREF(downloadUrl);
			  	
			  	wapPushInfo.setPUSH_MSG_ID(shortMsg.getJMSMessageId());
			  	wapPushInfo.setPUSH_MSG_MESSAGE(shortMsg.getMessageText());
			  	wapPushInfo.setPUSH_MSG_RECIPIENT(dests[i]);
			  	wapPushInfo.setPUSH_MSG_UNIQUE_DEVICE_ID(dests[i]);
			  	// Runs after the recipient is set because it rewrites only PUSH_MSG_RECIPIENT with
			  	// the country code; the device id keeps the raw address.
			  	wapPushInfo.validate();
			  	WapPushMsgCreator msgCreator = new WapPushMsgCreator();
			  	String xmlPAPMsg = msgCreator.resolveMessage(wapPushInfo);
			  	String contentTypeHeader = msgCreator.getContentTypeHeader();
	            CookieModule.setCookiePolicyHandler(null);
	            HTTPConnection conn = null;
	            URL url = null;
	            try
	            {
	            	// A null or malformed ppgaddr fails here; the NotifySendException is caught by
	            	// the outer handler, so it only marks this address as failed.
	            	url = new URL(ppgHost);
	                conn = new HTTPConnection(url);
	            }catch(Exception ex){
	            	 logger.error("conn to ppg error", ex);
	                throw new NotifySendException("Failed to connect to wap ppg server: " + ppgHost, ex);
	            }

	            NVPair[] headers = new NVPair[1];
	            headers[0] = new NVPair("Content-type", contentTypeHeader);

	            conn.setDefaultHeaders(headers);
	            // Digest credentials are sent only when a user name is configured.
	            if(wapPushInfo.getAUTH_USER()!=null &&
	               wapPushInfo.getAUTH_USER().length() > 0){
	               conn.addDigestAuthorization(wapPushInfo.getAUTH_REALM(), wapPushInfo.getAUTH_USER(), wapPushInfo.getAUTH_PWD()); 
	            } 
	            // When os.name does not contain WINDOWS, LF line breaks in the XML are turned into
	            // CRLF.
	            if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") < 0){
	                if(xmlPAPMsg != null){
	                    xmlPAPMsg = StringUtils.replace(xmlPAPMsg, "\n", "\r\n");
	                }
	            }
	            HTTPResponse resp = null;
	            BufferedReader br = null;
	            int responseCode = 0;
	            try
	            {
	                logger.info(xmlPAPMsg);
	        		// Posts to the path of the gateway URL. Any HTTP status is accepted; only an
	        		// exception here marks the address failed.
	        		resp = conn.Post(url.getFile(), xmlPAPMsg);
	        		br = new BufferedReader(new InputStreamReader(
	                        resp.getInputStream()));
	                responseCode = resp.getStatusCode();
	            }catch(final Exception e){
	                throw new NotifySendException("Failed to connect to wap ppg server : " + ppgHost, e);
	            }

	            final StringBuffer returnString = new StringBuffer();
	            String tmpString;
	            try{
	                while((tmpString = br.readLine()) != null){
	                    returnString.append(tmpString);
	                    returnString.append("\n");
	                }
	            }finally{
	                // Closed even if reading fails; a read error then puts this address on the
	                // failed list.
	                br.close();
	            }
	            logger.info(returnString.toString());
			}catch ( Exception excp ){
				excp.printStackTrace();
				resents.add( dests[i] );
			}
		}

		//如果有失败的，更新
    	if ( !resents.isEmpty() ) {
    		// Failed addresses keep the order in which they were tried.
    		String [] rs = new String[ resents.size() ];
    		for ( int i = 0; i < rs.length; i++ )
    			rs[i] = (String)resents.get( i );
    		shortMsg.setDestinationAddress(rs);
    		String [] params ={ (String)resents.get( 0 ), ""+resents.size(), "" + (resents.size() - rs.length), null};
    		throw new NotifySendException( "wap push dose not fullly successed");
    	}
		return result;
	}
	

}
