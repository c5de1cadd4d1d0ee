package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): a submit as Apis.nCMPP_PrepSubmit fills it,
 * less the destination, at-time and content that Apis.nCMPP_SendSubmit adds.
 */
public class RecCSubmit {
	byte[] usMsgId = new byte[8];
	int ucPkTotal;
	int ucPkNumber;
	int ucRegister;
	int ucMsgLevel;
	String sServiceId;
	int ucFeeUserType;
	String sFeeTermId;
	int ucFeeTermType;
	int ucTpPid;
	int ucTpUdhi;
	int ucMsgFmt;
	String sMsgSrc;
	String sFeeType;
	String sFeeCode;
	String sValidTime;
	String sSrcId;
	int ucDestTermType;
	String sLinkId;
}
