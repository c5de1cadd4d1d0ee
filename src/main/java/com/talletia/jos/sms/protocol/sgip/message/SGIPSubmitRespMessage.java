/*
 * Decodes an SGIP submit response: after the 20-byte header, offset 20 holds the one-byte Result
 * and offsets 21 to 28 the Reserve text, decoded with the default charset.
 */
package com.talletia.jos.sms.protocol.sgip.message;

public class SGIPSubmitRespMessage extends SGIPRespMessage {

	private byte Result;
	private String Reserve;

	public SGIPSubmitRespMessage(byte[] buf) {
		super(buf);
		Result = buf[20];
		byte[] reserve = new byte[8];
		System.arraycopy(buf, 21, reserve, 0,
				reserve.length);
		Reserve = new String(reserve);
	}

	public byte getResult() {
		return Result;
	}

	public String getReserve() {
		return Reserve;
	}

	@Override
	public String toString() {
		return "SGIPSubmitRespMessage [Result=" + Result + ", Reserve=" + Reserve
				+ ", header=" + header + "]";
	}

}
