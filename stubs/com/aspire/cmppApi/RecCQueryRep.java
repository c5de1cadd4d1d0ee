package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): the fields of one CMPP 3.0 packet.
 */
public class RecCQueryRep {
	public int nSeqId;
	public String sTime;
	public int ucQueryType;
	public String sQueryCode;
	public int nMtTlMsg;
	public int nMtTlUsr;
	public int nMtScs;
	public int nMtWt;
	public int nMtFl;
	public int nMoScs;
	public int nMoWt;
	public int nMoFl;
}
