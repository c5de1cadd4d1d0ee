/*
 * Holds configuration key names with the smc_ prefix, command ids, and fixed field sizes. Nothing
 * in this file reads them, so each value matters only to code that looks it up.
 */
package com.talletia.notify.adapter.sms.smgp;

public class SmppConst {
	
	/**
	 * These keys use the smc_ prefix, unlike the smg_ keys that SmgpSession reads from SmgpConfig.
	 */
	public static final String SMC_IP = "smc_ip";

	public static final String SMC_PORT = "smc_port";
	public static final String SYSTENID = "smc_system_id";

	public static final String PASSWORD = "smc_password";
    
	public static final String SYSTEMTYPE = "smc_system_type";
    
	public static final String INTERFACEVERSION = "smc_interface_version";
    
	public static final String SERVICETYPE = "smc_service_type";
	
	public static final String SOURCEADDR = "smc_source_addr";
	
	public static final String BINDMODE = "smc_bind_mode";
	
	/**
	 * Keep-alive settings that match the smg_activetest_ keys SmgpSession reads.
	 */
	public static final String ACTIVETEST_INTERVAL = "smc_activetest_interval";
	
    public static final String ACTIVETEST_TIMEOUT = "smc_activetest_timeout";
    
    public static final String ACTIVETEST_TIMES = "smc_activetest_times";

    /**
     * Each response id is its request id with the high bit set; for example, 0x00000001 becomes
     * 0x80000001. These values are negative as Java ints.
     */
    public static final int ESME_BNDRCV=0x00000001;

    public static final int ESME_BNDRCV_RESP=0X80000001;

    public static final int ESME_BNDTRN=0X00000002;

    public static final int ESME_BNDTRN_RESP=0X80000002;
    
    public static final int ESME_BNDTRANSEIVER=0X00000009;

    public static final int ESME_BNDTRANSEIVER_RESP=0X80000009;
    
    public static final int ESME_UBD =0X00000006;

    public static final int ESME_UBD_RESP =0X80000006;

    public static final int ESME_SUB_SM =0X00000004;

    public static final int ESME_SUB_SM_RESP =0X80000004;

    public static final int ESME_DELIVER_SM =0X00000005;

    public static final int ESME_DELIVER_SM_RESP =0X80000005;

    public static final int ESME_QUERY_SM =0X00000003;

    public static final int ESME_QUERY_SM_RESP =0X80000003;

    public static final int ESME_CANCEL_SM =0X00000008;

    public static final int ESME_CANCEL_SM_RESP =0X80000008;

    public static final int ESME_REPLACE_SM =0X00000007;

    public static final int ESME_REPLACE_SM_RESP =0X80000007;

    public static final int ESME_QRYLINK =0X00000015;

    public static final int ESME_QRYLINK_RESP =0X80000015;

    /**
     * The high bit alone, with no request id beneath it.
     */
    public static final int ESME_NACK =0X80000000;

    public static final int ESME_REPLACE_SM_EX =0X00000090;

    public static final int ESME_REPLACE_SM_EX_RESP =0X80000090;
    
    public static final int ESME_ADD_SUB =0X000000A0;

    public static final int ESME_ADD_SUB_RESP =0X800000A0;

    public static final int ESME_DEL_SUB =0X000000A1;

    public static final int ESME_DEL_SUB_RESP =0X800000A1;

    public static final int ESME_MOD_SUB =0X000000A2;

    public static final int ESME_MOD_SUB_RESP =0X800000A2;

    public static final int ESME_QRY_SUB =0X000000A3;

    public static final int ESME_QRY_SUB_RESP =0X800000A3;

    /**
     * Fixed sizes of 16, 9, 13 and 41.
     */
    public static final int LEN_SYSTEMID =16;
    public static final int LEN_PASSWORD =9;
    public static final int LEN_SYSTEMTYPE =13;
    public static final int LEN_ADDRESSRANGE =41;
    /**
     * Typed short, unlike the int command ids above; its value is 4098.
     */
    public static final short ID_SC_INTERFACE_VERSION=0x1002;

}
