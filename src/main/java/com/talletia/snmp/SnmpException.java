/*
 * Checked exception whose message joins code and text with a colon: code "##SNMP-ERROR-" plus "1"
 * and text "x" give "##SNMP-ERROR-1:x".
 */
package com.talletia.snmp;

public class SnmpException extends Exception
{
    private static final long serialVersionUID = 1532620355988422729L;

    public SnmpException(String code, String message, Throwable cause)
    {
        super(code + ":" + message, cause);
    }

    public SnmpException(String code, String message)
    {
        super(code + ":" + message);
    }
}
