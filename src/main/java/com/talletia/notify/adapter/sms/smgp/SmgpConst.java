/*
 * Collects the SMGP constants: configuration keys whose strings name the gateway settings, the PDU
 * command ids, and the byte widths of PDU fields. Each response id is its request id with the high
 * bit 0x80000000 set, so ID_SUBMITREQ 0x00000002 pairs with ID_SUBMITRES 0x80000002.
 */
package com.talletia.notify.adapter.sms.smgp;

public class SmgpConst
{
    /* SMGW's IP address */
    public static final String SMG_IP = "smg_ip";

    /* SMGW's port */
    public static final String SMG_PORT = "smg_port";

    /* SMGW login id */
    public static final String CLIENT_ID = "smg_client_id";

    /* SMGW login password */
    public static final String CLIENT_SHARE_KEY = "smg_client_share_key";

    /* Login mode */
    public static final String LOGIN_MODE = "smg_login_mode";

    /**
     * Configuration key for the protocol version setting.
     */
    public static final String VERSION = "smg_version";

    /* Service Id */
    public static final String SERVICEID = "smg_service_id";

    /* Message Type */
    public static final String MSGTYPE = "smg_msg_type";

    /* Fee Type */
    public static final String FEETYPE = "smg_fee_type";

    /* Fee Code */
    public static final String FEECODE = "smg_fee_code";

    /* Fixed Fee */
    public static final String FIXEDFEE = "smg_fixed_fee";

    /* SP号码 */
    public static final String SOURCEADDR = "smg_source_addr";

    /* Interval between two ActiveTest PDUs */
    public static final String ACTIVETEST_INTERVAL = "smg_activetest_interval";

    /* Timeout for ActiveTestResp */
    public static final String ACTIVETEST_TIMEOUT = "smg_activetest_timeout";

    /* Max number of retries */
    public static final String ACTIVETEST_TIMES = "smg_activetest_times";

    /* Pdu ids */
    public static final int ID_LOGINREQ = 0x00000001;
    /**
     * The high bit is the sign bit of a Java int, so every response id is negative when read as an
     * int: 0x80000001 is -2147483647.
     */
    public static final int ID_LOGINRES = 0x80000001;
    public static final int ID_SUBMITREQ = 0x00000002;
    public static final int ID_SUBMITRES = 0x80000002;
    public static final int ID_DELIVERREQ = 0x00000003;
    public static final int ID_DELIVERRES = 0x80000003;
    public static final int ID_ACTIVETESTREQ = 0x00000004;
    public static final int ID_ACTIVETESTRES = 0x80000004;
    public static final int ID_FORWARDREQ = 0x00000005;
    public static final int ID_FORWARDRES = 0x80000005;
    public static final int ID_EXITREQ = 0x00000006;
    public static final int ID_EXITRES = 0x80000006;
    public static final int ID_QUERYREQ = 0x00000007;
    public static final int ID_QUERYRES = 0x80000007;

    /* pdu fields´ lengths */
    public static final int LEN_CLIENTID = 8;
    /**
     * Widths in bytes used by the PDU classes. LoginRequest's body is 8+16+1+4+1 = 30 bytes, and
     * DeliverSms uses 10, 14, 21, 21 and 8 for msgId, recvTime, the two terminal ids and reserve.
     */
    public static final int LEN_AUTHENTICATORCLIENT = 16;
    public static final int LEN_LOGINMODE = 1;
    public static final int LEN_TIMESTAMP = 4;
    public static final int LEN_VERSION = 1;
    /**
     * LEN_STATUS matches the 4-byte int that DeliverSmsResp writes for status.
     */
    public static final int LEN_STATUS = 4;
    public static final int LEN_AUTHENTICATORSERVER = 16;
    public static final int LEN_SERVICEID = 10;
    public static final int LEN_FEETYPE = 2;
    public static final int LEN_FIXEDFEE = 6;
    public static final int LEN_FEECODE = 6;
    public static final int LEN_MSGFORMAT = 1;
    public static final int LEN_VALIDTIME = 17;
    public static final int LEN_ATTIME = 17;
    public static final int LEN_SRCTERMID = 21;
    public static final int LEN_CHARGETERMID = 21;
    public static final int LEN_DESTTERMID = 21;
    public static final int LEN_MSGCONTEND = 252;
    public static final int LEN_RESERVE = 8;
    /**
     * LEN_MSGID is shared by DeliverSms and DeliverSmsResp, so both read the message id at the
     * same 10-byte width.
     */
    public static final int LEN_MSGID = 10;
    public static final int LEN_RECVTIME = 14;
}
