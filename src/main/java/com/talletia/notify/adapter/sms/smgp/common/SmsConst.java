/*
 * Shared constants for the SMS adapter: configuration key names, timeouts, charset names and
 * numeric message-format codes. getMsgFormat maps a code to the charset name used when message
 * text is encoded or decoded.
 */
package com.talletia.notify.adapter.sms.smgp.common;

/**
 * <p>Title:常量 </p>
 */

public class SmsConst {
    // 短信协议
    public static final String SMSPROTOCAL = "sms_protocal";
    // session检查间隔
    public static final String SMSSESSIONCHECKINTERVAL = "sms_session_check_interval";
    public static final int TLV_HEADER_SIZE = 4;
    // 监听响应超时时间
    public static final int RECEIVETIMEOUT = 10000;
    public static final int DEFAULT_PDU_TIMEOUT = 2000;

    // 字符集编码类型
    public static final String ASCII = "ASCII";
    public static final String GBK = "GBK";
    public static final String GB2312 = "GB2312";
    public static final String UNICODE = "UNICODE";
    public static final String BIG5 = "BIG5";
    public static final String UCSII = "UCSII";

    // 地址前缀
    public static final String SMS_NATIONAL_CODE = "sms_nation_code";
    // 短信原地址替换号码
    public static final String SMS_PRE_SOURCE_ADDR = "sms_pre_source_addr";

    public static final int ENCODE_ASCII = 0;
    public static final int ENCODE_GB2312 = 1;
    public static final int ENCODE_UNICODE = 2;
    public static final int ENCODE_BIG5 = 3;
    public static final int ENCODE_UCSII = 8;
    public static final int ENCODE_GBK = 15;

    public static final int getPduHeaderSize() {
        return 12;
    }

    /**
     * Codes outside the switch fall back to ASCII. ENCODE_BIG5 has no case of its own, so code 3
     * also maps to ASCII, while 15 gives GBK and 8 gives UCSII.
     */
    public static final String getMsgFormat(int code) {
        switch (code) {
            case ENCODE_GB2312:
                return GB2312;
            case ENCODE_ASCII:
                return ASCII;
            case ENCODE_UNICODE:
                return UNICODE;
            case ENCODE_UCSII:
                return UCSII;
            case ENCODE_GBK:
                return GBK;
            default:
                return ASCII;
        }
    }
}
