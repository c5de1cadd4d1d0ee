package com.talletia.notify.wrap.email;

import com.talletia.notify.PushMessage;
import com.talletia.sapi.notify.MimeBody;
import com.talletia.sapi.notify.NotifyService;

import java.io.Serializable;

/**
 * SmtpPushMessage class.
 */
public class SmtpPushMessage extends PushMessage implements Serializable{
    /**
     * Constructor
     */
    public SmtpPushMessage() {
        // Type code 3, the same value getWraper maps to SMTP.
        super(NotifyService.MESSAGE_EMAIL);
    }

    /**
     * setSubject method.
     * @param subject 
     *            String
     */
    public void setSubject(String subject) {
        this.setAttribute("subject", subject);
    }

    /**
     * getSubject method.
     * @return String
     */
    public String getSubject() {
        // Throws ClassCastException if the "subject" attribute holds a non-String.
        return (String) (getAttribute("subject"));
    }

    /**
     * overrideFrom.
     */
    private String overrideFrom = null;

    /**
     * getOverrideFrom method.
     * @return String
     */
    public String getOverrideFrom() {
        return this.overrideFrom;
    }

    /**
     * setOverrideFrom method.
     * @param from 
     *            String
     */
    public void setOverrideFrom(String from) {
        this.overrideFrom = from;
    }

    /**
     * affix mimebody[].
     */
    private MimeBody[] affixes;
    /**
     * allSendNum.
     */
    private int allSendNum;
    /**
     * sentNum.
     */
    private int sentNum;

    /**
     * getAffix method.
     * @return MimeBody[]
     */
    public MimeBody[] getAffix() {
        return this.affixes;
    }

    /**
     * setAffix method.
     * @param affixes 
     *            MimeBody[]
     */
    public void setAffix(MimeBody[] affixes) {
        // The array is stored as given, not copied.
        this.affixes = affixes;
    }

    /**
     * setAllSendNum method.
     * @param allSendNum 
     *            int
     */
    public void setAllSendNum(int allSendNum) {
        // Neither count is checked here; nothing keeps sentNum at or below allSendNum.
        this.allSendNum = allSendNum;
    }

    /**
     * getAllSendNum method
     * @return int
     */
    public int getAllSendNum() {
        return this.allSendNum;
    }

    /**
     * setSentNum method.
     * @param sentNum 
     *            int
     */
    public void setSentNum(int sentNum) {
        this.sentNum = sentNum;
    }

    /**
     * getSentNum method.
     * @return int
     */
    public int getSentNum() {
        return this.sentNum;
    }
}
