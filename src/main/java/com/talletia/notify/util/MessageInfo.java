package com.talletia.notify.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @title: Message infomation
 * @description: Message in the MessageInfo object
 */
public class MessageInfo {
	private String[] destinationAddress = null; 
	private String srcAddress = null;
	private byte[] validityPeroid = null;
	private String messageSubject = null;
	private String messageText = null;
	private byte[] messageBinary = null;
	private String messageURL = null;
	private ArrayList userAgents = null;
	private long[] subscriberId = null; // User Identification.
	private String code;

	/**
	 * Hidden so that a MessageInfo is always built with a destination array, which may still be
	 * null.
	 */
	private MessageInfo(){}
	/**
	   * The constructor .
	 */
	public MessageInfo( String[] inDestinationAddress) {
		// The array is kept as given, not copied, so later changes by the caller show here.
		destinationAddress = inDestinationAddress;
	}
	
	/**
	 * @return the destination addresses
	 */
	public String[] getDestinationAddress() {
		return destinationAddress;
	}

	/**
	 * Set the message subject.
	 */
	public void setMessageSubject( String subject) {
		messageSubject = subject;
	} 
	
	/**
	 * @return the message subject
	 */
	public String getMessageSubject() {
		return messageSubject;
	}

	/**
	 * Set the message text.
	 */
	public void setMessageText( String text) {
		messageText = text;
	} 

	/**
	 * @return the message text
	 */
	public String getMessageText() {
		return messageText;
	}
	
	/**
	 * Set the message binary code.
	 */
	public void setMessageBinary( byte[] binary) {
		messageBinary = binary;
	} 
	
	/**
	 * @return the message binary code
	 */
	public byte[] getMessageBinary() {
		return messageBinary;
	}

	/**
	 * Set the message URL.
	 */
	public void setMessageURL(String url) {
		messageURL = url;
	}
	
	/**
	 * get the message URL.
	 */
	public String getMessageURL() {
		return messageURL;
	}

	/**
	 * Returns null until the first addUserAgent call; the list holds Strings only.
	 */
	public ArrayList getAllUserAgents() {
		return userAgents;
	}
	
	public void addUserAgent(String ua) {
		// List is created lazily on the first add.
		if(userAgents == null)
			userAgents = new ArrayList();

		userAgents.add(ua);
	}
	
	/**
	 * get the User identification
	 */
	public long[] getSubscriberId() {
		return subscriberId;
	}
	
	/**
	 * set the User identification
	 */
	public void setSubscriberId(long[] subId) {
		subscriberId = subId;
	}

	/**
	 * @param origAddress the source address
	 */
	public void setSrcAddress(String origAddress) {
		srcAddress = origAddress;
	}

	/**
	 * @return the source address
	 */
	public String getSrcAddress() {
		return srcAddress;
	}
	
	/**
	 * @param vPeriod ValidityPeroid
	 */
	public void setValidityPeroid(byte[] vPeriod) {
		validityPeroid = vPeriod;
	}
	
	/**
	 * @return ValidityPeroid
	 */
	public byte[] getValidityPeroid() {
		return validityPeroid;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Source address, validity period, binary body and user agents are left out of this text.
	 */
	public String toString() {
		StringBuffer strBuf=new StringBuffer();		
		strBuf.append("\t################ MessageInfo ############# \n");
		strBuf.append("\tdestinationAddress = " + Arrays.toString(destinationAddress) +"\n");
		strBuf.append("\tmessageSubject = " + messageSubject +"\n");
		strBuf.append("\tmessageText = " + messageText +"\n");
		strBuf.append("\tmessageURL = " +  messageURL +"\n");		
		strBuf.append("\tsubscriberId = " + Arrays.toString(subscriberId) +"\n");
		strBuf.append("\tcode = " + code +"\n");
		return strBuf.toString();
	}
}
