/*
 * Protocol-layer exception that passes code, message and cause unchanged to XSMPException, adding
 * no fields or logic.
 */
package com.talletia.sapi.protocol;

import com.talletia.sapi.XSMPException;

public class ProtocolException extends XSMPException
{

	public ProtocolException(int code, String message)
	{
		super(code, message);
	}

	public ProtocolException(int code, String message, Throwable exception)
	{
		super(code, message, exception);
	}

	public ProtocolException(int code, Throwable exception)
	{
		super(code, exception);
	}
}
