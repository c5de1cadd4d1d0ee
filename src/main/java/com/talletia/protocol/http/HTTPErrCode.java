/*
 * Message prefixes joined with a numeric code, as in HTTP_ERROR + "0006".
 */
package com.talletia.protocol.http;

public class HTTPErrCode {

	public static final String HTTP_WARN="##HTTP-WARN-";
	public static final String HTTP_ERROR="##HTTP-ERROR-";

}
