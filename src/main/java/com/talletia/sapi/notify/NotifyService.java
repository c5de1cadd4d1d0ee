package com.talletia.sapi.notify;

import com.talletia.sapi.ServiceAccessException;

/**
 * The sendTextMessage, sendBinarySms and sendBinaryMsg methods throw the checked
 * NotifyServiceException. The SMS and WAP push methods instead return a boolean and throw
 * ServiceAccessException.
 */
public interface NotifyService {

    /**
     * These are the values for the int type parameter of the send methods.
     */
    public static final int TYPE_SMS = 1;
    public static final int TYPE_WAP = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_MMS = 4;

    /**
     * The same values under the names the implementation switches on.
     */
    public static final int MESSAGE_SMS = TYPE_SMS;
    public static final int MESSAGE_WAPPUSH = TYPE_WAP;
    public static final int MESSAGE_EMAIL = TYPE_EMAIL;
    public static final int MESSAGE_MMS = TYPE_MMS;

    /**
     * This kind of method constructs a set of given elements to a mms. The receiver and sender
     * is unified, so are valid time and some others.
     *
     * @param type
     * @param to
     * @param from
     * @param subject
     * @param text
     * @param time
     * @throws NotifyServiceException
     */
    public void sendTextMessage(int type, String to,
                                String from, String subject, String text, long time)
            throws NotifyServiceException;

    /**
     * This is the same as the six-argument form, with an extra params string added at the end.
     */
    public void sendTextMessage(int type, String to,
                                String from, String subject, String text, long time, String params)
            throws NotifyServiceException;



    /**
     * This form adds a url and a byte[] ext before the time.
     */
    public void sendTextMessage(int type, String to,
                                String from, String subject, String text, String url, byte[] ext, long time)
            throws NotifyServiceException;

    /**
     * This is the url and ext form with a trailing params string.
     */
    public void sendTextMessage(int type, String to,
                                String from, String subject, String text, String url, byte[] ext, long time, String params)
            throws NotifyServiceException;

    /**
     * Sends binary sms content to a single receiver.
     */
    public void sendBinarySms(int type, byte[] content, String receiver)
            throws NotifyServiceException;

    /**
     * This overload takes a separate header and an explicit sender in addition to the content.
     */
    public void sendBinarySms(int type, byte[] header, byte[] content, String sender, String receiver)
            throws NotifyServiceException;

    /**
     * Sends binary sms content to each of the receivers.
     */
    public void sendBinarySms(int type, byte[] content, String[] receivers)
            throws NotifyServiceException;

    /**
     * The single-receiver and array-receiver overloads differ only by String versus String[].
     * Passing a null receiver is ambiguous and needs a cast.
     */
    public void sendBinarySms(int type, byte[] header, byte[] content, String sender, String[] receivers)
            throws NotifyServiceException;

    /**
     * Send a SMS to each of the receivers, and each of the elements is considered as a multi-applier's
     * specific data in this method. For example, this method push a number of message to the receivers.
     *
     * @param type
     * @param to
     * @param from
     * @param subject
     * @param text
     * @param time
     * @throws NotifyServiceException
     */
    public void sendTextMessage(int type, String to,
                                String from, String subject, String[] text, long[] time)
            throws NotifyServiceException;

    /**
     * This kind of method constructs a set of given elements to a mms for each of the receivers,
     * each with its own valid time.
     *
     * @param type
     * @param from
     * @param subject
     * @param ext
     * @param text
     * @param url
     * @param receivers
     * @param times
     * @throws NotifyServiceException
     */
    public void sendTextMessage(int type, String from, String subject,
                                byte[] ext, String text, String url, String[] receivers, long[] times)
            throws NotifyServiceException;

    /**
     * Send a kind of complex mms to the phone.
     *
     * @param type
     * @param bodys
     * @param to
     * @param from
     * @param subject
     * @param time
     * @throws NotifyServiceException
     */
    public void sendBinaryMsg(int type,
                              MimeBody[] bodys, String to, String from, String subject, long time)
            throws NotifyServiceException;

    /**
     * Send a set of complex mms(s) to their phones.
     *
     * @param type
     * @param bodys
     * @param from
     * @param subject
     * @param toList
     * @param time
     * @throws NotifyServiceException
     */
    public void sendBinaryMsg(int type,
                              MimeBody[] bodys, String from, String subject, String[] toList, long[] time)
            throws NotifyServiceException;



    /********************************* The following is to support sms message **************************/


    /**
     * Sends a normal standard sms message to Private SMS Gateway.<br>
     * The content of this sms is plain text.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param content the content of sms
     * @param validityPeriod the validity period
     * @return true if success
     */
    public boolean sendSmsMessage(String receiver, String sender, String content, int validityPeriod, int length, byte[] ext) throws ServiceAccessException;

    /**
     * Sends a normal standard sms message to Private SMS Gateway.<br>
     * The content of this sms is plain text.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param content the content of sms
     * @return true if success
     */
    public boolean sendLongTextMessage(String receiver, String sender, String content, long time) throws ServiceAccessException;

    /**
     * Sends a normal standard sms message to Private SMS Gateway.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param subject the subject of sms message
     * @param content the content of sms message
     * @param validityPeriod the validity period
     * @return true if success
     */
    public boolean sendLongTextMessage(String receiver, String sender, String subject, String content, long validityPeriod) throws ServiceAccessException;


    /**
     * Sends a WAPPUSH message to SMS Gateway.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param subject the subject of wappush message
     * @param filePath the path of the content of wapush
     * @param validityPeriod the validity period of this message
     * @return true if success
     */
    public boolean sendWappushMessage(String receiver, String sender, String subject, String filePath, long validityPeriod) throws ServiceAccessException;

    /**
     * Sends a WAPPUSH message to SMS Gateway.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param content the content of wappush message
     * @param filePath the path of the content of wapush
     * @param validityPeriod the validity period of this message
     * @param host the host name where the content of wap is transferred to
     * @return true if success
     */
    public boolean sendWappushMessage(String receiver, String sender, String content, String filePath, long validityPeriod, String host) throws ServiceAccessException;

    /**
     * Sends a WAPPUSH message to SMS Gateway.
     * <p>
     * @param receiver the phone number of recipient
     * @param sender the name of the sender
     * @param subject the subject of wappush message
     * @param content the content of wappush message
     * @param filePath the path of the content of wapush
     * @param validityPeriod the validity period of this message
     * @param host the host name where the content of wap is transferred to
     * @return true if success
     */
    public boolean sendWappushMessage(String receiver, String sender, String subject, String content, String filePath, long validityPeriod,String host) throws ServiceAccessException;

    /**
     * Initialize the sms client resource.
     */
    public void initConsumer() throws ServiceAccessException;
}
