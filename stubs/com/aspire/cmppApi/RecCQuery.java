package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): the fields of one CMPP 3.0 packet.
 */
public class RecCQuery {
	public String sTime;
	public int ucQueryType;
	public String sQueryCode;
	public String usReserve;
}
