package com.talletia.notify.util;

/**
 * NotifyUtil class.
 */
public class NotifyUtil {
    /**
     * SMS_UNAVAILABLE_ALARM.
     */
    public static final int SMS_UNAVAILABLE_ALARM = 303;
    /**
     * SMTP_UNAVAILABLE_ALARM.
     */
    public static final int SMTP_UNAVAILABLE_ALARM = 302;
    /**
     * MMS_UNAVAILABLE_ALARM.
     */
    public static final int MMS_UNAVAILABLE_ALARM = 304;
    /**
     * WAP_UNAVAILABLE_ALARM.
     */
    public static final int WAP_UNAVAILABLE_ALARM = 309;

    /**
     * isEmpty method.
     * @param s
     *            String
     * @return boolean
     */
    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty.
        return ((s == null) || (s.trim().length() == 0));
    }

    /**
     * getTruncatedString method.
     * @param message 
     *            String
     * @param size 
     *            int
     * @return String
     */
    public static String getTruncatedString(String message, int size) {
        // keep only the first size bytes of the default-charset encoding
        if (message.getBytes().length > size) {
            // Cuts by bytes, not characters; with UTF-8 as the default charset, "héllo" (6 bytes)
            // at size 2 keeps "h" plus half of "é".
            byte[] tempByte = message.getBytes();
            byte[] finalByteArray = new byte[size];
            for (int i = 0; i < size; i++) {
                finalByteArray[i] = tempByte[i];
            }
            // A cut multi-byte sequence decodes to a replacement character. A null message throws
            // NullPointerException.
            message = new String(finalByteArray);
        }
        return message;
    }
}
