/*
 * Decodes a submit response, taking the header from the first 12 bytes and the result as an int at
 * offset 20.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.TypeConvert;

public class CMPP30SubmitRespMessage extends CMPPMessage {
	
	private int result;

	/**
	 * Input must hold at least 24 bytes, the length Demo checks before building one.
	 */
	public CMPP30SubmitRespMessage(byte[] buf) {
		byte[] headerBuf = new byte[12];
		System.arraycopy(buf, 0, headerBuf, 0, headerBuf.length);
		this.header = new MessageHeader(headerBuf);
		// result follows the 12-byte header and the 8-byte Msg_Id
		this.result = TypeConvert.byte2int(buf, 20);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return header.toString() + "\n " + "Submit Response : [ result = " + result + "]";
	}

}
