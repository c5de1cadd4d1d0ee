/*
 * Base type for received SGIP replies; it decodes the first 20 bytes of the raw packet into an
 * SGIPHeader.
 */
package com.talletia.jos.sms.protocol.sgip.message;

public abstract class SGIPRespMessage{
	protected SGIPHeader header;
	
	public SGIPRespMessage(byte[] buf) {
		byte[] headerBuf = new byte[SGIPHeader.HEADERLENGTH];
		// Copies into a new array so the header does not share the caller's buffer; a buf shorter
		// than 20 bytes makes System.arraycopy throw.
		System.arraycopy(buf, 0, headerBuf, 0, headerBuf.length);
		this.header = new SGIPHeader(headerBuf);
	}


	public SGIPHeader getHeader() {
		return header;
	}
	public void setHeader(SGIPHeader header) {
		this.header = header;
	}
	
}
