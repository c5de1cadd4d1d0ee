/*
 * Lists the R01 module queries: whether it is started, socket limits and start times, and total
 * and per-cycle send, receive and broken-socket counts. R01Build reads these before calling
 * resetCycleVar.
 */
package com.talletia.jos.monitor.collect;

public interface R01Collect {

	public boolean isModuleStart();

	public int getMaxSocketNum();

	public int getSocketNum();

	public long[] getSocketStartTimes();

	public int getTotalSendSucessMsgNum();

	public int getCycleSendSucessMsgNum();

	public int getTotalSendFailedMsgNum();

	public int getCycleSendFailedMsgNum();

	public String[] getCycleSendFailedMsgs();

	public int getTotalReceiveSucessMsgNum();

	public int getCycleReceiveSucessMsgNum();

	public int getTotalReceiveFailedMsgNum();

	public int getCycleReceiveFailedMsgNum();
	
	public int getTotalSocketBrokeNum();

	public int getCycleSocketBrokeNum();

	public void resetCycleVar();

}
