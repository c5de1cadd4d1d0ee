/*
 * Watches host resources and raises or clears alarms through UnmiAlarmImpl. check() runs seven
 * two-level checks in a fixed order. Each reads one metric from SystemUtil, compares it with the
 * prewarn and warn thresholds held in the shared impl, and keeps its own status string between
 * calls, so a restore is only sent for a level that was raised earlier. A separate set of checks
 * (memory, CPU, disk space) refreshes a UnmiDeviceResource snapshot through GetResource() and
 * keeps per-check counters, so memory and CPU alarms need three consecutive bad readings. All
 * state lives in instance fields, so the same instance must be reused across polling cycles for
 * the transitions to work.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.snmp.AlarmConfigInstrument;
import com.talletia.snmp.SnmpConfig;
import com.talletia.snmp.StatInfo;
import com.talletia.util.SystemUtil;

import java.util.Date;

class UnmiSysAlarm {
    private static JOSLogger logger = JOSLogger.getLogger(UnmiSysAlarm.class);
    /**
     * Every threshold, alarm code, id and restore flag is read from this object on each call
     * rather than copied, so each check uses whatever values it holds at that moment.
     */
    UnmiAlarmImpl impl=null;

    UnmiSysAlarm(UnmiAlarmImpl impl){
        this.impl=impl;
    }
    //runs every resource threshold check in turn
    public void check(){
        // The checks share no state with each other; the order only decides the order in which
        // alarms and restores go out within one cycle.
        cpuUsedRatio();
        memoryUsedRatio();
        diskUsedRatio();
        diskIOAccessNumber();
        swapUsedRatio();
        nicIOReceive();
        nicIOSend();
    }

    /**
     * Last level reported for each metric, always one of the status strings; all start at normal,
     * so nothing can be restored until a threshold has been crossed once.
     */
    private String cpuStatus = status.normal;
    private String memoryStatus = status.normal;
    private String diskStatus = status.normal;
    private String diskIOStatus = status.normal;
    private String swapStatus = status.normal;
    private String ethernetIOReceiveStatus = status.normal;
    private String ethernetIOSendStatus = status.normal;

    /**
     * Two-level state machine used the same way by all seven metric checks: a value in [prewarn,
     * warn) sends the pre-alarm code, a value at or above warn sends the alarm code, and a value
     * below prewarn restores whichever level was last recorded if its restore flag allows. Alarms
     * are sent again on every call while the value stays in a band. Example with prewarn 0.8 and
     * warn 0.9: 0.85 gives PREALARM, then 0.95 gives ALARM, then 0.5 restores the alarm code and
     * returns to NORMAL.
     */
    private void cpuUsedRatio(){
        double _ratio = SystemUtil.getCpuUsedRatio();
        logger.debug("cpuUsedRatio="+_ratio+",prewarnvalue="+impl.cpuusedratio$prewarnvalue+",warnvalue="+impl.cpuusedratio$warnvalue+",cpuStatus="+cpuStatus);
        // The pre-warn band is tested first and excludes warn itself, so a value exactly equal to
        // warn falls through to the alarm branch.
        if(_ratio >= impl.cpuusedratio$prewarnvalue && _ratio < impl.cpuusedratio$warnvalue){
            // The pre-alarm uses its own code and id, and its own restore flag decides whether a
            // later drop can clear it.
            UnmiAlarmImpl.getInstance().sendAlarm(impl.cpuusedratio$prealarmcode, impl.pno$localPno, impl.cpuusedratio$preid, 3, "", impl.cpuusedratio$precanrestore,
                    "CPU ratio up to pre limit:"+impl.cpuusedratio$prewarnvalue);
            // Falling from ALARM back into the pre-warn band clears the full alarm before the
            // status is lowered to PREALARM.
            if(cpuStatus.equals(status.alarm) && impl.cpuusedratio$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.cpuusedratio$alarmcode, impl.pno$localPno, impl.cpuusedratio$id, "");
            cpuStatus = status.prealarm;
        }else if(_ratio >= impl.cpuusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.cpuusedratio$alarmcode, impl.pno$localPno, impl.cpuusedratio$id, 3, "", impl.cpuusedratio$canrestore,
                    "CPU ratio up to limit:"+impl.cpuusedratio$warnvalue);
            cpuStatus = status.alarm;
        }else if(cpuStatus.equals(status.prealarm) && impl.cpuusedratio$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.cpuusedratio$prealarmcode, impl.pno$localPno, impl.cpuusedratio$preid, "");
            cpuStatus = status.normal;
        }else if(cpuStatus.equals(status.alarm) && impl.cpuusedratio$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.cpuusedratio$alarmcode, impl.pno$localPno, impl.cpuusedratio$id, "");
            cpuStatus = status.normal;
        }else{
            cpuStatus = status.normal;
        }
    }

    /**
     * Same transitions as cpuUsedRatio, applied to the memory ratio and the memoryusedratio$
     * thresholds.
     */
    private void memoryUsedRatio(){
        double _ratio = SystemUtil.getMemoryUsedRatio();
        logger.debug("memoryUsedRatio="+_ratio+",prewarnvalue="+impl.memoryusedratio$prewarnvalue+",warnvalue="+impl.memoryusedratio$warnvalue+",memoryStatus="+memoryStatus);
        if(_ratio >= impl.memoryusedratio$prewarnvalue && _ratio < impl.memoryusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.memoryusedratio$prealarmcode, impl.pno$localPno, impl.memoryusedratio$preid, 3, "", impl.memoryusedratio$precanrestore,
                    "Memory ratio up to pre limit:"+impl.memoryusedratio$prewarnvalue);
            if(memoryStatus.equals(status.alarm) && impl.memoryusedratio$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.memoryusedratio$alarmcode, impl.pno$localPno, impl.memoryusedratio$id, "");
            memoryStatus = status.prealarm;
        }else if(_ratio >= impl.memoryusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.memoryusedratio$alarmcode, impl.pno$localPno, impl.memoryusedratio$id, 3, "", impl.memoryusedratio$canrestore,
                    "Memory ratio up to limit:"+impl.memoryusedratio$warnvalue);
            memoryStatus = status.alarm;
        }else if(memoryStatus.equals(status.prealarm) && impl.memoryusedratio$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.memoryusedratio$prealarmcode, impl.pno$localPno, impl.memoryusedratio$preid, "");
            memoryStatus = status.normal;
        }else if(memoryStatus.equals(status.alarm) && impl.memoryusedratio$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.memoryusedratio$alarmcode, impl.pno$localPno, impl.memoryusedratio$id, "");
            memoryStatus = status.normal;
        }else{
            memoryStatus = status.normal;
        }
    }

    /**
     * Same transitions as cpuUsedRatio, applied to the disk usage ratio and the diskusedratio$
     * thresholds.
     */
    private void diskUsedRatio(){
        double _ratio = SystemUtil.getDiskUsedRatio();
        logger.debug("diskUsedRatio="+_ratio+",prewarnvalue="+impl.diskusedratio$prewarnvalue+",warnvalue="+impl.diskusedratio$warnvalue+",diskStatus="+diskStatus);
        if(_ratio >= impl.diskusedratio$prewarnvalue && _ratio < impl.diskusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.diskusedratio$prealarmcode, impl.pno$localPno, impl.diskusedratio$preid, 3, "", impl.diskusedratio$precanrestore,
                    "Disk ratio up to pre limit:"+impl.diskusedratio$prewarnvalue);
            if(diskStatus.equals(status.alarm) && impl.diskusedratio$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.diskusedratio$alarmcode, impl.pno$localPno, impl.diskusedratio$id, "");
            diskStatus = status.prealarm;
        }else if(_ratio >= impl.diskusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.diskusedratio$alarmcode, impl.pno$localPno, impl.diskusedratio$id, 3, "", impl.diskusedratio$canrestore,
                    "Disk ratio up to limit:"+impl.diskusedratio$warnvalue);
            diskStatus = status.alarm;
        }else if(diskStatus.equals(status.prealarm) && impl.diskusedratio$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.diskusedratio$prealarmcode, impl.pno$localPno, impl.diskusedratio$preid, "");
            diskStatus = status.normal;
        }else if(diskStatus.equals(status.alarm) && impl.diskusedratio$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.diskusedratio$alarmcode, impl.pno$localPno, impl.diskusedratio$id, "");
            diskStatus = status.normal;
        }else{
            diskStatus = status.normal;
        }
    }

    /**
     * Same transitions, but the value is an access count from getDiskIOAccessNum rather than a
     * ratio, and it is compared directly against the diskio$ thresholds.
     */
    private void diskIOAccessNumber(){
        double _ratio = SystemUtil.getDiskIOAccessNum();
        logger.debug("diskIOAccessNumber="+_ratio+",prewarnvalue="+impl.diskio$prewarnvalue+",warnvalue="+impl.diskio$warnvalue+",diskIOStatus="+diskIOStatus);
        if(_ratio >= impl.diskio$prewarnvalue && _ratio < impl.diskio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.diskio$prealarmcode, impl.pno$localPno, impl.diskio$preid, 3, "", impl.diskio$precanrestore,
                    "Disk IO up to pre limit:"+impl.diskio$prewarnvalue);
            if(diskIOStatus.equals(status.alarm) && impl.diskio$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.diskio$alarmcode, impl.pno$localPno, impl.diskio$id, "");
            diskIOStatus = status.prealarm;
        }else if(_ratio >= impl.diskio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.diskio$alarmcode, impl.pno$localPno, impl.diskio$id, 3, "", impl.diskio$canrestore,
                    "Disk IO up to limit:"+impl.diskio$warnvalue);
            diskIOStatus = status.alarm;
        }else if(diskIOStatus.equals(status.prealarm) && impl.diskio$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.diskio$prealarmcode, impl.pno$localPno, impl.diskio$preid, "");
            diskIOStatus = status.normal;
        }else if(diskIOStatus.equals(status.alarm) && impl.diskio$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.diskio$alarmcode, impl.pno$localPno, impl.diskio$id, "");
            diskIOStatus = status.normal;
        }else{
            diskIOStatus = status.normal;
        }
    }

    /**
     * Same transitions as cpuUsedRatio, applied to the swap ratio and the swapusedratio$
     * thresholds.
     */
    private void swapUsedRatio(){
        double _ratio = SystemUtil.getSwapUsedRatio();
        logger.debug("swapUsedRatio="+_ratio+",prewarnvalue="+impl.swapusedratio$prewarnvalue+",warnvalue="+impl.swapusedratio$warnvalue+",swapStatus="+swapStatus);
        if(_ratio >= impl.swapusedratio$prewarnvalue && _ratio < impl.swapusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.swapusedratio$prealarmcode, impl.pno$localPno, impl.swapusedratio$preid, 3, "", impl.swapusedratio$precanrestore,
                    "Swap ratio up to pre limit:"+impl.swapusedratio$prewarnvalue);
            if(swapStatus.equals(status.alarm) && impl.swapusedratio$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.swapusedratio$alarmcode, impl.pno$localPno, impl.swapusedratio$id, "");
            swapStatus = status.prealarm;
        }else if(_ratio >= impl.swapusedratio$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.swapusedratio$alarmcode, impl.pno$localPno, impl.swapusedratio$id, 3, "", impl.swapusedratio$canrestore,
                    "Swap ratio up to limit:"+impl.swapusedratio$warnvalue);
            swapStatus = status.alarm;
        }else if(swapStatus.equals(status.prealarm) && impl.swapusedratio$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.swapusedratio$prealarmcode, impl.pno$localPno, impl.swapusedratio$preid, "");
            swapStatus = status.normal;
        }else if(swapStatus.equals(status.alarm) && impl.swapusedratio$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.swapusedratio$alarmcode, impl.pno$localPno, impl.swapusedratio$id, "");
            swapStatus = status.normal;
        }else{
            swapStatus = status.normal;
        }
    }

    /**
     * Same transitions, comparing the received packet count with the ethernetioreceive$
     * thresholds.
     */
    private void nicIOReceive(){
        double _num = SystemUtil.getNicIOReceive();
        logger.debug("nicIOReceive="+_num+",prewarnvalue="+impl.ethernetioreceive$prewarnvalue+",warnvalue="+impl.ethernetioreceive$warnvalue+",ethernetIOReceiveStatus="+ethernetIOReceiveStatus);
        if(_num >= impl.ethernetioreceive$prewarnvalue && _num < impl.ethernetioreceive$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.ethernetioreceive$prealarmcode, impl.pno$localPno, impl.ethernetioreceive$preid, 3, "", impl.ethernetioreceive$precanrestore,
                    "Ethernet IO receive packages up to pre limit:"+impl.ethernetioreceive$prewarnvalue);
            if(ethernetIOReceiveStatus.equals(status.alarm) && impl.ethernetioreceive$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetioreceive$alarmcode, impl.pno$localPno, impl.ethernetioreceive$id, "");
            ethernetIOReceiveStatus = status.prealarm;
        }else if(_num >= impl.ethernetioreceive$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.ethernetioreceive$alarmcode, impl.pno$localPno, impl.ethernetioreceive$id, 3, "", impl.ethernetioreceive$canrestore,
                    "Ethernet IO receive packages up to limit:"+impl.ethernetioreceive$warnvalue);
            ethernetIOReceiveStatus = status.alarm;
        }else if(ethernetIOReceiveStatus.equals(status.prealarm) && impl.ethernetioreceive$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetioreceive$prealarmcode, impl.pno$localPno, impl.ethernetioreceive$preid, "");
            ethernetIOReceiveStatus = status.normal;
        }else if(ethernetIOReceiveStatus.equals(status.alarm) && impl.ethernetioreceive$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetioreceive$alarmcode, impl.pno$localPno, impl.ethernetioreceive$id, "");
            ethernetIOReceiveStatus = status.normal;
        }else{
            ethernetIOReceiveStatus = status.normal;
        }
    }
    /**
     * Same transitions, comparing the sent packet count with the ethernetiosend$ thresholds.
     */
    private void nicIOSend(){
        double _num = SystemUtil.getNicIOSend();
        logger.debug("nicIOSend="+_num+",prewarnvalue="+impl.ethernetiosend$prewarnvalue+",warnvalue="+impl.ethernetiosend$warnvalue+",ethernetIOSendStatus="+ethernetIOSendStatus);
        if(_num >= impl.ethernetiosend$prewarnvalue && _num < impl.ethernetiosend$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.ethernetiosend$prealarmcode, impl.pno$localPno, impl.ethernetiosend$preid, 3, "", impl.ethernetiosend$precanrestore,
                    "Ethernet IO send packages up to pre limit:"+impl.ethernetiosend$prewarnvalue);
            if(ethernetIOSendStatus.equals(status.alarm) && impl.ethernetiosend$canrestore)
                UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetiosend$alarmcode, impl.pno$localPno, impl.ethernetiosend$id, "");
            ethernetIOSendStatus = status.prealarm;
        }else if(_num >= impl.ethernetiosend$warnvalue){
            UnmiAlarmImpl.getInstance().sendAlarm(impl.ethernetiosend$alarmcode, impl.pno$localPno, impl.ethernetiosend$id, 3, "", impl.ethernetiosend$canrestore,
                    "Ethernet IO send packages up to limit:"+impl.ethernetiosend$warnvalue);
            ethernetIOSendStatus = status.alarm;
        }else if(ethernetIOSendStatus.equals(status.prealarm) && impl.ethernetiosend$precanrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetiosend$prealarmcode, impl.pno$localPno, impl.ethernetiosend$preid, "");
            ethernetIOSendStatus = status.normal;
        }else if(ethernetIOSendStatus.equals(status.alarm) && impl.ethernetiosend$canrestore){
            UnmiAlarmImpl.getInstance().sendRestore(impl.ethernetiosend$alarmcode, impl.pno$localPno, impl.ethernetiosend$id, "");
            ethernetIOSendStatus = status.normal;
        }else{
            ethernetIOSendStatus = status.normal;
        }
    }

    /**
     * Snapshot refreshed by GetResource() before each of the three checks below; it also carries
     * the previous total message count from one call to the next, so the increment can be
     * computed.
     */
    UnmiDeviceResource deviceResource = new UnmiDeviceResource();

    /**
     * Memory and CPU counters count consecutive bad readings up to 3; the disk counter is only
     * ever 0 or 1, marking that an alarm was sent.
     */
    int memory_aflag = 0;
    int cpu_aflag = 0;
    int diskspace_aflag = 0;

    //get device Resource
    private void GetResource() {
        deviceResource.dwTotalPhys=SnmpConfig.getInstance().getTotalPhysicalMem() / 1024;
        deviceResource.dwAvailPhys=(int) StatInfo.getMemoryFree().longValue();
        deviceResource.freedisksize=(int) StatInfo.getFreeDisk().longValue();
        deviceResource.freediskratio=StatInfo.getFreeDiskPCT().intValue();
        // Float division, so a total of 0 gives Infinity or NaN rather than an exception.
        deviceResource.freememratio = (float) deviceResource.dwAvailPhys/(float) deviceResource.dwTotalPhys;
        deviceResource.cpuuserate=(int)StatInfo.getCpuUseRatio().longValue();
        // If the TCP service throws, the message fields not yet assigned keep their values from
        // the last successful call, while the resource fields above are already updated.
        try {
            deviceResource.nMsgnum = (int) TCPServiceImpl.getInstance().getTotalQueueMsgCnt();
            long total = TCPServiceImpl.getInstance().getTotalLocalMsgCnt();
            // Increment since the previous call, for example previous total 1000 and new total
            // 1250 give 250; it must be computed before nTotalMsgNum is overwritten two lines
            // below.
            deviceResource.nMsgIncrNum = (int) (total - deviceResource.nTotalMsgNum);
            // The old total is shifted into nLastTotalMsgNum first, then replaced; swapping these
            // two lines would lose the previous value.
            deviceResource.nLastTotalMsgNum = deviceResource.nTotalMsgNum;
            deviceResource.nTotalMsgNum = total;
        } catch (Exception e) {

        }
    }

    // memory check
    public void MemCheckAlarm() {

        // If reading the configured threshold throws, the threshold stays 0.
        int memAlarmValue=0;
        try{
            memAlarmValue= AlarmConfigInstrument.getMemoryThresholdGrade2();
        }catch (Exception e){
        }
        if (deviceResource == null)
            return;
        GetResource();
        // The counter caps at 3, so the alarm is sent on the third consecutive low reading and on
        // every low reading after it. Example: low, low, normal gives counts 1, 2, then 0, with no
        // alarm and no restore.
        if (deviceResource.dwAvailPhys < memAlarmValue) {
            if (memory_aflag < 3)
                memory_aflag++;
            if (memory_aflag >= 3) {
                try {
                    String sReason = "[" + UnmiUtils.formatDate(new Date())
                            + "]Current available memory " + deviceResource.dwAvailPhys
                            + "MB,total memory " + deviceResource.dwTotalPhys + "MB !";
                    // The alarm is sent with restore allowed, matching the sendRestore for code
                    // 130 below.
                    UnmiAlarmImpl.getInstance().sendAlarm(130, 2, 0, 0xff, "", true,
                            sReason);
                } catch (Exception se) {
                    ;
                }
            }
        } else {
            // A restore is sent only if the alarm had actually been reached, meaning the counter
            // got to 3.
            if (memory_aflag >= 3) {
                try {
                    UnmiAlarmImpl.getInstance().sendRestore(130, 2, 0, "");
                } catch (Exception se) {
                    ;
                }
            }
            // Any normal reading resets the count, so the three bad readings must be consecutive.
            memory_aflag = 0;
        }
    }

    // cpu usage check
    public void CpuFreeCheckAlarm() {

        int cpuAlarmValue=0;
        try{
            cpuAlarmValue= AlarmConfigInstrument.getCpuThresholdGrade2();
        }catch (Exception e){
        }
        if (deviceResource == null)
            return;
        GetResource();
        // Unlike memory, which alarms when the value is below the threshold, CPU alarms when usage
        // is strictly above it; the same three-reading rule applies.
        if (deviceResource.cpuuserate > cpuAlarmValue) {
            if (cpu_aflag < 3)
                cpu_aflag++;
            if (cpu_aflag >= 3) {
                try {
                    String sReason = "[" + UnmiUtils.formatDate(new Date())
                            + "]Current available cpu rate "
                            + deviceResource.cpuuserate;
                    // Code 268 is also used for the matching restore below.
                    UnmiAlarmImpl.getInstance().sendAlarm(268, 2, 0, 0xff, "", true,
                            sReason);
                } catch (Exception se) {
                    ;
                }
            }
        } else {
            if (cpu_aflag >= 3) {
                try {
                    UnmiAlarmImpl.getInstance().sendRestore(268, 2, 0, "");
                } catch (Exception se) {
                    ;
                }
            }
            // Reset on any reading at or below the threshold, so the count starts over.
            cpu_aflag = 0;
        }
    }

    // disk size check
    public void DiskSizeCheckAlarm() {
        int diskAlarmValue=0;
        try{
            diskAlarmValue= AlarmConfigInstrument.getDiskThresholdGrade2();
        }catch(Exception e){}
        if (deviceResource == null)
            return;
        GetResource();
        // A free size of -1 skips the check entirely and leaves diskspace_aflag unchanged, so an
        // earlier alarm is neither repeated nor restored.
        if (deviceResource.freedisksize == -1)
            return;
        // Disk space alarms on the first low reading and again on each one after it, with no
        // counting; the flag only records that an alarm went out.
        if (deviceResource.freedisksize < diskAlarmValue) {
            diskspace_aflag=1;
            try {
                String sReason = "[" + UnmiUtils.formatDate(new Date())
                        + "] available space of work directory is "
                        + deviceResource.freedisksize + "M !";
                UnmiAlarmImpl.getInstance().sendAlarm(135, 2, 0, 0xff, "", true,
                        sReason);
            } catch (Exception se) {
                ;
            }
        } else {
            // A restore for code 135 is sent once, on the first normal reading after an alarm, and
            // then the flag is cleared.
            if (diskspace_aflag > 0) {
                try {
                    UnmiAlarmImpl.getInstance().sendRestore(135, 2, 0, "");
                } catch (Exception se) {
                    ;
                }
            }
            diskspace_aflag=0;
        }
    }
}
