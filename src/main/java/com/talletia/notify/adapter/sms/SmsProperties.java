/*
 * Holds the SMS gateway settings as public static fields, so every reader in the process sees one
 * shared, mutable copy. PROTOCOL_TYPE starts as PROTOCOL_SMPP. SmsPushAdapter compares it with the
 * four PROTOCOL_ constants to choose between SMPP and CMPP sending. The CMPP message class reads
 * the host, port, system ID, password, system type and destination fields straight after calling
 * SmsHelper.getConfig().
 */
package com.talletia.notify.adapter.sms;

/**@@ -----------------------------------------------------
 *sms push message parameter
 *------------------------------------------------------*/
public class SmsProperties
{
    /**
     * SMPP protocol.
     */
    public static final int PROTOCOL_SMPP = 0;

    /**
     * CMPP protocol.
     */
    public static final int PROTOCOL_CMPP = 1;
    
    /**
     * SMGP protocol.
     */
    public static final int PROTOCOL_SMGP = 2;
    
    /**
     * SGIP protocol.
     */
    public static final int PROTOCOL_SGIP = 3;

    // protocol type
    public static int PROTOCOL_TYPE = PROTOCOL_SMPP;

    // static adapter config;
    private static String m_conf_file;

    // sms host config segment 
    public static String NATION_CODE;
    public static String LOGIN_MODE;
    public static String VERSION;
    public static String SMSC_HOST_NAME;
    /**
     * Kept as a String, which the CMPP message class passes unchanged to nCMPP_Init together with
     * the host, system ID and password.
     */
    public static String SMSC_PORT;
    public static String ESME_SYSTEM_ID;
    /**
     * The CMPP code uses this both as the login ID at init and as a field of every prepared
     * submit.
     */
    public static String ESME_PASSWORD;
    /**
     * This value and ESME_SYSTEM_TYPE below both go into nCMPP_PrepSubmit for each CMPP submit.
     */
    public static String ESME_DESTINATION;
    public static String ESME_SYSTEM_TYPE;
    public static String SMSC_GSM_TON;
    public static String SMSC_GSM_NPI;

    // push listener sms host config segment
    public static String PUSH_LISTENER_SMSC_HOST_NAME;
    public static String PUSH_LISTENER_SMSC_PORT;
    public static String PUSH_LISTENER_ESME_SYSTEM_ID;
    public static String PUSH_LISTENER_ESME_PASSWORD;
    public static String PUSH_LISTENER_ESME_DESTINATION;
    public static String PUSH_LISTENER_ESME_SYSTEM_TYPE;
    public static String PUSH_LISTENER_SMSC_GSM_TON;
    public static String PUSH_LISTENER_SMSC_GSM_NPI;

    //Fee Information
    public static String FEE_TYPE;
    public static String FEE_CODE;
    public static String FIXED_FEE;

    // flag that keep link live.
    public static boolean KEEP_ALIVE;

    //activite interval and timeout check.
    public static int ACTIVETEST_INTERVAL;
    public static int ACTIVETEST_TIMEOUT;
    public static int ACTIVETEST_TIMES;
    
    public static String getPushListenerESMESystemID(String pushActionType)
    {
        String systemID = null;
        
        
        
        return systemID;
    }
    
    
    public static String getPushListenerESMEPassword(String pushActionType)
    {
        String password = null;
        
        
        
        return password;
    }
    
    
    public static String getPushListenerCDSMOPushURL(String pushActionType)
    {
        String url = null;
        
        
        
        return url;
    }
}
