/*
 * Prefixes that begin FTP error and warning code strings.
 */
package com.talletia.protocol.ftppool;

public class FTPErrCode {
	public static final String FTP_ERROR = "##FTP-ERROR-";

	public static final String FTP_WARN = "##FTP-WARN-";
}
