/*
 * Builds a WapPushMessage from a MessageInfo, sends it through the "notify" JMS producer, then
 * writes a runtime log entry. The text is escaped by encode, which uses isNotASCIISpecialCharacter
 * to decide which characters pass through unchanged. The platform log service is looked up once in
 * the constructor and may stay null, which skips the runtime entry. Failures in sendMessage are
 * logged and rethrown as NotifyWraperException.
 */
package com.talletia.notify.wrap.wappush;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.util.MessageInfo;
import com.talletia.notify.util.NotifyWraperException;
import com.talletia.notify.wrap.NotifyWraper;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.jms.JmsProducerService;
import com.talletia.sapi.log.LogService;

import org.apache.commons.lang.RandomStringUtils;

public class WapPushWraper implements NotifyWraper
{

    static JOSLogger logger = JOSLogger.getLogger(WapPushWraper.class);
    /**
     * Null when the constructor lookup failed; sendMessage checks this before writing.
     */
    LogService logs;
    public WapPushWraper() {
        try {
            logs = ServiceAccess.getLogService("platform");
        }
        catch (ServiceAccessException ex) {
            logger.error(ex);
        }
    }
    
    public void transMessage(MessageInfo messageinfo)
        throws NotifyWraperException
    {
        // Both entry points behave identically.
        sendMessage(messageinfo);
    }
    
    public void sendMessage(MessageInfo messageInfo)
        throws NotifyWraperException
    {
        try {
            WapPushMessage messageObj = new WapPushMessage();
            // Each message gets an id of 18 random characters with letters disabled and numbers
            // enabled, so only decimal digits.
            messageObj.setJMSMessageId(String.valueOf(RandomStringUtils.random(18, false, true)));
            messageObj.setDestinationAddress(messageInfo.getDestinationAddress());
            // Non-WML mode, so '$' is not doubled.
            messageObj.setMessageText(encode(messageInfo.getMessageText(), false));
            messageObj.setDownloadURL(messageInfo.getMessageURL());
            messageObj.setAllUserAgents(messageInfo.getAllUserAgents());
            messageObj.setSubscriberId(messageInfo.getSubscriberId());
            JmsProducerService producer = ServiceAccess.getJmsProducerService("notify");
            if (producer != null)
            {
                // send the message
                producer.asend(messageObj, 30000);
                logger.info("wap push message is transfered into JMS layer");
                if (logs != null)
                {
                    // Logs event 201 with the first destination and the destination count as text,
                    // e.g. three recipients give "3"; an empty array throws here after asend has
                    // already run.
                    logs.writeRuntimeLog(201, messageInfo
                                         .getDestinationAddress()[0], messageInfo.getDestinationAddress().length+"", null);
                }
            
            } else
            {
                // Thrown only to reach the catch below, which wraps it again.
                throw new NotifyWraperException();
            }
        } catch (Exception e)
        {
            logger.error("wap wraper asend error:", e);
            throw new NotifyWraperException(e.toString());
        }
    }
    
    /**
     * 
     * encode
     * 
     * @param val String
     * @param isWML boolean
     * @return String
     */
    public static String encode(String val, boolean isWML)
    {

        // A null input comes back as null. Otherwise the text is trimmed and then escaped
        // character by character, e.g. " a<b & © " becomes "a&lt;b &amp; &#169;".
        if (val != null)
        {
            StringBuffer clean = new StringBuffer();

            // Trimming comes first, so leading and trailing newlines and tabs are dropped rather
            // than kept by the case below.
            val = val.trim();
            for (int i = 0; i < val.length(); i++)
            {
                int cn = 0;
                char c = val.charAt(i);
                switch (c)
                {
                case '<':
                    clean.append("&lt;");
                    break;
                case '>':
                    clean.append("&gt;");
                    break;
                case '"':
                    clean.append("&quot;");
                    break;
                case '&':
                    // An '&' directly followed by '#' is kept as is, so an existing reference such
                    // as "&#169;" is not escaped a second time.
                    if (i + 1 < val.length() && val.charAt(i + 1) == '#')
                    {
                        clean.append(c);
                        break;
                    } else
                    {
                        clean.append("&amp;");
                        break;
                    }
                // Line breaks and tabs survive unescaped; being below 0x20 they would otherwise
                // become numeric references.
                case '\n':
                case '\r':
                case '\t':
                    clean.append(c);
                    break;
                // In WML mode '$' is doubled, e.g. "$5" becomes "$$5"; otherwise it passes through
                // once.
                case '$':
                    clean.append('$');
                    if (isWML)
                    {
                        clean.append('$');
                    }
                    break;
                // Any character missing from the isNotASCIISpecialCharacter list becomes a decimal
                // reference, e.g. '/' becomes "&#47;" and '\'' becomes "&#39;".
                default:
                    // codePointAt joins a valid surrogate pair into one code point, so a
                    // supplementary character yields a single reference.
                    cn = val.codePointAt(i);
                    // 把特殊字符之外的字符，不需要转译，如英文字母等。
                    if (!isNotASCIISpecialCharacter(cn))
                    {
                        // other characters become numeric references; lone surrogates are dropped
                        if (cn <= 0x10ffff && !(cn >= 0xD800 && cn <= 0xDFFF))
                        {
                            // Writes the code point in decimal, e.g. 0x4E2D becomes "&#20013;".
                            clean.append("&#").append(Integer.toString(cn)).append(";");
                        }
                        // A supplementary character spans two UTF-16 units; skip the second.
                        i += Character.charCount(cn) - 1;

                        break;
                    }

                    // Reached only for characters in the pass-through list.
                    clean.append(c);
                }
            }
            val = clean.toString();
        }
        return val;
    }
    
    /**
     * NOTE:非ASCII特殊字元
     */
    public static boolean isNotASCIISpecialCharacter(int cn)
    {
        // True for letters, digits, space, '!', '(' to '*', '-', '.', ':', '_' and '{' to '~';
        // every other code point, non-ASCII included, gets encoded.
        return ((cn >= 0x61) && (cn <= 0x7A) // a-z
            || (cn >= 0x41) && (cn <= 0x5A) // A-Z
            || ((cn >= 0x30) && cn <= 0x39) // 0-9
            || ((cn >= 0x20) && cn <= 0x21) // <space>!
            || ((cn >= 0x28) && cn <= 0x2A) // ()*
            || cn == 0x2D // Dash
            || cn == 0x2E // Dot
            || cn == 0x3A // Colon
            || cn == 0x5F // Underscore
            || ((cn >= 0x7B) && (cn <= 0x7E)) // {|}~
        );
    }

}
