package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): the fields of one CMPP 3.0 packet.
 */
public class RecCDeliver {
	public int nSeqId;
	public byte[] usMsgId = new byte[8];
	public String sDstAddr;
	public String sServiceId;
	public int ucTpPid;
	public int ucTpUdhi;
	public int ucMsgFmt;
	public String sSrcTermId;
	public int ucRegister;
	public int ucMsgLen;
	public byte[] usMsgContent = new byte[0];
	public byte[] sLinkId = new byte[0];
}
