/*
 * Shared settings of the socket layer: frame sizes, error limits, timing values, frame type codes,
 * registration event numbers and link states.
 */
package com.talletia.webos.socketr01;

/**
 *  常量
 */
public class Constants
{
    public final static String WEBUTIL_VERSION = "ZXJOS-IResourceV2.xx";
    /**
     * Event that ListenerManager sends to register a pno with the remote side.
     */
    public final static int PNO_REGISTER_EVENT = 0x0000FDE9;
    public final static int REG_VERSION_EVENT  = 0x0000FDEA;
    
    /** Message maximum byte length:包最大长度 */
    public final static int MAX_MSG_LEN = 8 << 10;    // 8K
    /** maximum Pno:最大P号 */
    public final static int MAX_PNO = 1;
    /** minimum Pno:最小P号 */
    public final static int MIN_PNO = 1;
    /** server节点的最大数量 */
    public final static int MAX_SOCKET_SERVER_NUM = 0;
    /** client节点的最大数量 */
    public final static int MAX_SOCKET_CLIENT_NUM = 1;

    /**
     * ConnHandler closes a node once readErrorLimit is greater than this value, that is, at 31.
     */
    public final static int MAX_RECEIVE_ERROR_NUM = 30;
    /**
     * ConnHandler reads the body length from header bytes 12–13 and the frame type from byte 14.
     */
    public final static int MSG_HEAD_LEN = 29; // msgHead byte length
    public final static int MAX_NOREPONSE_NUM = 4;
    public final static int INIT_SOCKET_DISPATCH_NUM = 1;
    public final static int INCREASE_SOCKET_DISPATCH_NUM = 10;

    public final static int BYTE8 = 0x00FF;
    public final static int BYTE16 = 0x0000FFFF;
    public final static int TIME_IDLE = 5000;
    public final static int SOCKET_LINK_CHECK_TIME = 5000;

    /**
     * A frame with this type in header byte 14 is a heartbeat; ConnHandler queues frames of any
     * other type as application messages.
     */
    public final static byte TCP_CHECK_TYPE   = (byte)0xff;
    public final static byte TCP_NORMAL_TYPE  = (byte)0x77;
    public final static byte WATCHDOG_EVENT = (byte)0x55;

    /**
     * ConnHandler keeps reading only while a node is in LINK_RUNNING.
     */
    public final static int LINK_NEW = -1;
    public final static int LINK_RUNNING = 0;
    public final static int LINK_WAIT_CLOSE = 1;
    public final static int LINK_CLOSED = 2;

    public final static int APP_REG_VERSION_TIME = 30 * 1000;
    public final static int APP_NAME_LEN = 20;
    public final static int APP_VERSION_LEN = 40;

    public final static int STATISTIC_TIME = 5 * 60 * 1000;
}
