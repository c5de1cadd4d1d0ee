package com.talletia.notify.wrap.mms;

import com.talletia.notify.PushMessage;
import com.talletia.sapi.notify.MimeBody;
import com.talletia.sapi.notify.NotifyService;

import java.util.ArrayList;

/**
 * MmsPushMessage  Class
 */
public class MmsPushMessage extends PushMessage {
    /**
     * contents.
     */
    private MimeBody[] contents = null;
    /**
     * recipients.
     */
    private ArrayList recipients = null;
    /**
     * deliveryReportRequired.
     */
    private boolean deliveryReportRequired = true;
    /**
     * readReportRequired.
     */
    private boolean readReportRequired = false;
    /**
     * senderVisibility.
     */
    private String senderVisibility = null;
    /**
     * contentType.
     */
    private String contentType;
    /**
     * contentMimeType.
     */
    private int contentMimeType = 0;
    /**
     * messagePriority.
     */
    private String messagePriority;
    /**
     * contentData.
     */
    private byte[] contentData = null;

    /**
     * Constructor
     */
    public MmsPushMessage() {
        // Type code 4; NotifyWraperFactory has no case for it, so MMS is sent through MmsWraper
        // instead.
        super(NotifyService.MESSAGE_MMS);
    }

    /**
     * getAllRecipients method.
     * @return ArrayList
     */
    public ArrayList getAllRecipients() {
        // Returns null until the first addRecipient call.
        return recipients;
    }

    /**
     * addRecipient method.
     * @param to 
     *            String
     */
    public void addRecipient(String to) {
        // List is created lazily on the first recipient.
        if (recipients == null) {
            recipients = new ArrayList();
        }

        recipients.add(to);
    }

    /**
     * setFromAddress method.
     * @param from 
     *            String
     */
    public void setFromAddress(String from) {
        // The from address and the SMIL body live in PushMessage attributes; every other MMS
        // setting is a plain field here.
        this.setAttribute("from", from);
    }

    /**
     * getFromAddress method.
     * @return String
     */
    public String getFromAddress() {
        return (String) this.getAttribute("from");
    }

    /**
     * setSMILPresentation method.
     * @param smil 
     *            byte[]
     */
    public void setSMILPresentation(byte[] smil) {
        this.setAttribute("smil", smil);
    }

    /**
     * getSMILPresentation method.
     * @return byte[]
     */
    public byte[] getSMILPresentation() {
        // Throws ClassCastException if the "smil" attribute holds something other than a byte
        // array.
        return (byte[]) this.getAttribute("smil");
    }

    /**
     * setDeliveryReportRequired method.
     * @param deliveryReportRequired 
     *            boolean
     */
    public void setDeliveryReportRequired(boolean deliveryReportRequired) {
        // Delivery reports default to on and read reports to off unless the setters change them.
        this.deliveryReportRequired = deliveryReportRequired;
    }

    /**
     * getDeliveryReportRequired method.
     * @return boolean
     */
    public boolean getDeliveryReportRequired() {
        return deliveryReportRequired;
    }

    /**
     * setReadReportRequired method.
     * @param readReportRequired 
     *            boolean
     */
    public void setReadReportRequired(boolean readReportRequired) {
        this.readReportRequired = readReportRequired;
    }

    /**
     * getReadReportRequired method.
     * @return boolean
     */
    public boolean getReadReportRequired() {
        return readReportRequired;
    }

    /**
     * setSenderVisibility method.
     * @param senderVisibility 
     *            String
     */
    public void setSenderVisibility(String senderVisibility) {
        this.senderVisibility = senderVisibility;
    }

    /**
     * getSenderVisibility method.
     * @return String
     */
    public String getSenderVisibility() {
        return this.senderVisibility;
    }

    /**
     * setContentType method.
     * @param contentType 
     *            String
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * getContentType method.
     * @return String
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * setMimeType method.
     * @param contentMimeType 
     *            int
     */
    public void setMimeType(int contentMimeType) {
        // Defaults to 0 when never set.
        this.contentMimeType = contentMimeType;
    }

    /**
     * getMimeType method.
     * @return int
     */
    public int getMimeType() {
        return contentMimeType;
    }

    /**
     * setMessagePriority method.
     * @param messagePriority 
     *            String
     */
    public void setMessagePriority(String messagePriority) {
        this.messagePriority = messagePriority;
    }

    /**
     * getMessagePriority method.
     * @return String
     */
    public String getMessagePriority() {
        return messagePriority;
    }

    /**
     * setContentData method.
     * @param contentData 
     *            byte[]
     */
    public void setContentData(byte[] contentData) {
        // The array is stored as given, not copied, so later caller changes show here.
        this.contentData = contentData;
    }

    /**
     * getContentData method.
     * @return byte[]
     */
    public byte[] getContentData() {
        return contentData;
    }

    /**
     * get contents.
     * @return MimeBody[]
     */
    public MimeBody[] getContents() {
        return contents;
    }

    /**
     * set contents method.
     * @param contents 
     *            MimeBody[]
     */
    public void setContents(MimeBody[] contents) {
        // The array is stored as given, not copied.
        this.contents = contents;
    }
}
