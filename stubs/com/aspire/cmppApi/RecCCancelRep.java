package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): the fields of one CMPP 3.0 packet.
 */
public class RecCCancelRep {
	public int nSeqId;
	public int ucSuccId;
}
