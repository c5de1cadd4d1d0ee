package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): the fields of one CMPP 3.0 packet.
 */
public class RecCReceipt {
	public int nSeqId;
	public byte[] usMsgId = new byte[8];
	public String sStat;
	public String sSubmitTime;
	public String sDoneTime;
	public String sDstAddr;
	public int nSmscSeqId;
}
