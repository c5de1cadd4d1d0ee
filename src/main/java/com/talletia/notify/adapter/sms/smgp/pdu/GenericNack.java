package com.talletia.notify.adapter.sms.smgp.pdu;

import com.talletia.notify.adapter.sms.smgp.util.ByteBuffer;
import com.talletia.notify.adapter.sms.smgp.util.NotEnoughDataInByteBufferException;
import com.talletia.notify.adapter.sms.smgp.util.TerminatingZeroNotFoundException;

/**
 * Response PDU with no body: setBody ignores its input and getBody returns null, so only header
 * fields carry data.
 */
public class GenericNack extends Response
{
	/**
	 * construct a new GenericNack-PDU.
	 * 
	 */
	public GenericNack()
	{
		super(Integer.MIN_VALUE);
	}

	/**
	 * construct a new GenericNack-PDU with the given sequenceNumber; commandStatus is not used.
	 * 
	 * @param commandStatus
	 * @param sequenceNumber
	 */
	public GenericNack(int commandStatus, int sequenceNumber)
	{
		// commandStatus is discarded. The super argument matches the no-arg constructor, and only
		// the sequence number differs.
		super(Integer.MIN_VALUE);
		setSequenceNumber(sequenceNumber);
	}

	/**
	 * set the body of this GenericNack-PDU, which has none.
	 * 
	 * @param b
	 *            the new body for this GenericNack-PDU.
	 */
	@Override
	public void setBody(ByteBuffer b) throws NotEnoughDataInByteBufferException, TerminatingZeroNotFoundException, PDUException
	{
	}

	/**
	 * retrieve the body of this GenericNack-PDU.
	 * 
	 * @return always null, a GenericNack-PDU has no body.
	 */
	@Override
	public ByteBuffer getBody()
	{
		return null;
	}

	/**
	 * return a debug-string that contains information relevant to this GenericNack-object.
	 */
	@Override
	public String debugString()
	{
		String dbgStr;
		try
		{
			// If the data is not yet complete, this still returns a readable marker string instead
			// of propagating the exception.
			dbgStr = "GenericNack:" + getData().getHexDump();
		}
		catch (ValueNotSetException e)
		{
			dbgStr = "GenericNack:Value not Set";
		}
		return dbgStr;
	}
}
