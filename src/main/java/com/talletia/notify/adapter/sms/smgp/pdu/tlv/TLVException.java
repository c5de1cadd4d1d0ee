/*
 * A PDUException for TLV errors, with and without a message.
 */
package com.talletia.notify.adapter.sms.smgp.pdu.tlv;

import com.talletia.notify.adapter.sms.smgp.pdu.PDUException;

public class TLVException extends PDUException
{
	public TLVException()
	{
		super();
	}

	public TLVException(String msg)
	{
		super(msg);
	}
}
