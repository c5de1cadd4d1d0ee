/*
 * Holds running totals of sent, received and lost messages and of disconnects, plus the totals
 * recorded at the previous sample.
 */
package com.talletia.protocol.javatcp;

public class LinkStatInfo {
    public long totalSendCnt;
    public long totalReceiveCnt;
    public long totalLostCnt;
    public int disConnectCnt;

    //上一次统计累计值
    public long beftotalSendCnt;
    public long beftotalReceiveCnt;
    public long beftotalLostCnt;
    public int befdisConnectCnt;
}
