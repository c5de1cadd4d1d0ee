/*
 * Collects host statistics from SystemUtil and sends them as two binary performance records over
 * the TCP service held by UnmiStatisticImpl. check() gathers all values in one pass, gives both
 * records the same time window, and passes each one to sendSystemPerformanceStat. That method
 * serializes the record in the configured byte order, sends it, and logs the result.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.util.SystemUtil;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

class UnmiSysStatic {

    private static JOSLogger logger = JOSLogger.getLogger(UnmiSysStatic.class);

    UnmiStatisticImpl impl=null;

    UnmiSysStatic(UnmiStatisticImpl impl){
        this.impl=impl;
    }

    /**
     * Runs one check, then sleeps 10*60*1000 = 600000 ms before returning.
     */
    public static void main(String[] args) {
        UnmiStatisticImpl statService=UnmiStatisticImpl.getInstance();
        new UnmiSysStatic(statService).check();
        try {
            Thread.sleep(10* 60 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //collects system statistics and reports them as two performance records
    void check(){

        // Ratios are scaled by 100 and truncated, so 0.456 becomes 45; counts and sizes are only
        // truncated to int.
        int _cpuUsedRatio=(int)(SystemUtil.getCpuUsedRatio()*100);
        int _memoryUsedRatio=(int)(SystemUtil.getMemoryUsedRatio()*100);
        int _diskUsedRatio=(int)(SystemUtil.getDiskUsedRatio()*100);
        int diskIOAccessNumber=(int)SystemUtil.getDiskIOAccessNum();
        int _swapUsedRatio=(int)(SystemUtil.getSwapUsedRatio()*100);
        int _ethernetIOReceivePackets=(int)SystemUtil.getNicIOReceive();
        int _ethernetIOSendPackets=(int)SystemUtil.getNicIOSend();
        int storeMessageNum=SystemUtil.getStoreMessageCount();
        int usedMemorySize=(int)SystemUtil.getUsedMemory_M();
        int freeMemorySize=(int)SystemUtil.getFreeMemory_M();
        int usedDiskSize=(int)SystemUtil.getDiskUsedSize_M();
        int freeDiskSize=(int)SystemUtil.getDiskFreeSize_M();
        int usedSwapSpace=SystemUtil.getUsedSwapSpace_M();
        int freeSwapSpace=SystemUtil.getFreeSwapSpace_M();

        long end_time = System.currentTimeMillis();
        // The window ends now and reaches back one interval: an interval of 300 seconds puts the
        // start 300000 ms earlier.
        long start_time = end_time-impl.sysstatistic$intervalsecond*1000;

        // Twenty slots; only the first eight are filled here and the rest stay 0.
        int[] statArray=new int[20];
        statArray[0] = _cpuUsedRatio;
        statArray[1] = _memoryUsedRatio;
        statArray[2] = _diskUsedRatio;
        statArray[3] = diskIOAccessNumber;
        statArray[4] = _swapUsedRatio;
        statArray[5] = _ethernetIOReceivePackets;
        statArray[6] = _ethernetIOSendPackets;
        statArray[7] = storeMessageNum;

        // The first identifier value, 21 here and 22 for the size record below, is what tells the
        // two records apart.
        UnmiID_T id_t=new UnmiID_T(21,1,1,1,"");

        sendSystemPerformanceStat(end_time, start_time, statArray,id_t);

        //second record: memory, disk and swap sizes
        statArray=new int[20];
        statArray[0] = usedMemorySize;
        statArray[1] = freeMemorySize;
        statArray[2] = usedDiskSize;
        statArray[3] = freeDiskSize;
        statArray[4] = usedSwapSpace;
        statArray[5] = freeSwapSpace;

        id_t=new UnmiID_T(22,1,1,1,"");

        sendSystemPerformanceStat(end_time, start_time, statArray,id_t);
    }

    private void sendSystemPerformanceStat(long end_time, long start_time, int[] statArray, UnmiID_T id_t) {
        UnmiStatisticImpl statImpl = UnmiStatisticImpl.getInstance();

        // Wraps the array, interval, window and the local post and module ids into one record,
        // with an unfilled five-element String array.
        UnmiStatisticStruct_performance _device=new UnmiStatisticStruct_performance(5,statImpl.sysstatistic$intervalsecond,start_time,end_time,impl.localPid.iPost,impl.localPid.iModule,statArray,id_t,new String[5]);

        try{
            XmlConfig _xmlConfig=XmlConfig.getInstance();
            ConfigNode _statisticNode=_xmlConfig.selectSingleNode("/config/unmi/statistic");
            // Byte order comes from the byteorder attribute of /config/unmi/statistic, with "L"
            // passed as the default.
            String byteorder = ConfigTypeUtil.toString(_statisticNode.getAttribute("byteorder"), "L");

            byte[] data=_device.getBytes(byteorder);
            // A return of 0 is logged as success and any other value as a failure; exceptions in
            // this block are logged and not rethrown.
            int _result = impl.tcpService.ASEND(impl.sysReportEvent,data,data.length,impl.localPid,impl.remotePid);
            logger.info("ASEND(). event="+impl.sysReportEvent+",data legth ="+(data==null?0: data.length)+",localPid="+impl.localPid+",remotePid="+impl.deviceremotePid);
            if (_result==0) {
                logger.info("Send system statistic data success. device="+_device);
            } else {
                logger.error("Send system statistic data failed. device="+_device);
            }
        }catch (Exception e){
            logger.error("Send system statistic data error. device="+_device,e);
        }
    }
}
