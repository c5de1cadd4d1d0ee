/*
 * Lists the result codes of a send together with their names; CODE_REMARK is indexed by the code,
 * so CODE_REMARK[FAIL_TIMEOUT] is the text FAIL_TIMEOUT.
 */
package com.talletia.webos.sapi.socketr01;

public class ErrorCode {

    /**
     * Order must stay in step with the constants 0 to 5.
     */
    public static final String[] CODE_REMARK = {
        "SEND_SUCCESS",
        "FAIL_IO_ERROR",
        "FAIL_IO_BUSY",
        "FAIL_TIMEOUT",
        "FAIL_INVALID_INPUT",
        "FAIL_NO_DEST"
    };
    public static final int SEND_SUCCESS = 0;   //消息发送成功
    public static final int FAIL_IO_ERROR = 1;       //发送目标目前不在线
    public static final int FAIL_IO_BUSY = 2;        //单机网络繁忙
    public static final int FAIL_TIMEOUT = 3;        //超时了
    public static final int FAIL_INVALID_INPUT = 4;  //发送无效的pid和buf
    public static final int FAIL_NO_DEST = 5;        //目的模块尚未发出SYS_PLAT_SOCKET_OPEN

}
