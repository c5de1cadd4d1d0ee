/*
 * String prefixes that mark socket-level error codes by severity.
 */
package com.talletia.socket.imp.util;

public class SocketErrCode {
	// Socket层 面的异常码
	public static final String SOCKET_ERROR = "##Socket-ERROR-";// 致命错误
	public static final String SOCKET_WARN = "##Socket-WARN-";// 可恢复错误
}
