package com.talletia.notify.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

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
            // at size 2 keeps "h" and drops the partial "é".
            byte[] tempByte = message.getBytes();
            byte[] finalByteArray = new byte[size];
            for (int i = 0; i < size; i++) {
                finalByteArray[i] = tempByte[i];
            }
            // A cut multi-byte sequence at the end is dropped. A null message throws
            // NullPointerException.
            try {
                message = Charset.defaultCharset().newDecoder()
                        .onMalformedInput(CodingErrorAction.IGNORE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE)
                        .decode(ByteBuffer.wrap(finalByteArray)).toString();
            } catch (CharacterCodingException e) {
                message = new String(finalByteArray);
            }
        }
        return message;
    }
}
