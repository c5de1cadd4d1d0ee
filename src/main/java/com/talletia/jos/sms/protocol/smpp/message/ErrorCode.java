/*
 * SMPP command_status values: 0 is success, 1 and 2 report length errors.
 */
package com.talletia.jos.sms.protocol.smpp.message;

public class ErrorCode {
	public static final int ESME_ROK = 0;
	public static final int ESME_RINVMSGLEN = 1;
	public static final int ESME_RINVCMDLEN = 2;
}
