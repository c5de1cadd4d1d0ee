package com.aspire.cmppApi;

/**
 * STAND-IN record of the CMPP client API (see Apis): one packet of any kind. nCmdId is the CMPP
 * Command_Id and names the record that holds the fields.
 */
public class RecCCMPPPacket {
	public int nCmdId;
	public RecCQuery recQuery = new RecCQuery();
	public RecCCancel recCancel = new RecCCancel();
	public RecCActiveTest recActiveTest = new RecCActiveTest();
	public RecCActiveTestRep recActiveTestRep = new RecCActiveTestRep();
	public RecCDeliverRep recDeliverRep = new RecCDeliverRep();
	public RecCSubmit recSubmit = new RecCSubmit();
	public RecCTerminate recTerminate = new RecCTerminate();
	public RecCTerminateRep recTerminateRep = new RecCTerminateRep();
	public RecCSubmitRep recSubmitRep = new RecCSubmitRep();
	public RecCDeliver recDeliver = new RecCDeliver();
	public RecCReceipt recReceipt = new RecCReceipt();
	public RecCQueryRep recQueryRep = new RecCQueryRep();
	public RecCCancelRep recCancelRep = new RecCCancelRep();
}
