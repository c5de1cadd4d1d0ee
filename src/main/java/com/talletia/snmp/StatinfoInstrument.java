/*
 * Serves host and JVM statistics to an SNMP agent through the AdventNet
 * InstrumentHandlerInterface, keyed by small integer sub-ids. Each getter reads a fresh value from
 * StatInfo, stores it in the matching field and returns it. The fields therefore hold the last
 * value served rather than a value that is reused later. The no-argument getAttributes() gathers
 * every supported sub-id at once, while the Enumeration variant gathers only the requested ones.
 * setAttributes() walks write requests but changes no field, and the next get overwrites anything
 * a setter stored.
 */
package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StatinfoInstrument implements InstrumentHandlerInterface {

    /**
     * Starting values here are replaced by the first call to the matching getter, which always
     * assigns before returning, so the getters never hand these out.
     */
    protected Long cpuUseRatio = new Long(0);

    protected Long freeDisk = new Long(0);

    protected Integer freeDiskPCT = new Integer(1);

    protected Long memoryUsed = new Long(0);

    protected Integer sessionCount = new Integer(1);

    protected Integer threadsPerchild = new Integer(1);

    protected Integer freeJvmMemory = new Integer(1);

    protected Integer freeJvmMemoryPCT = new Integer(1);

    /**
     * Fixed nine-byte starting value, overwritten by the first getDiskIO() call; loadAvg below
     * starts the same way.
     */
    protected byte[] diskIO = new byte[] { 65, 100, 118, 101, 110, 116, 78, 101, 116 };

    protected Long swapUseRatio = new Long(0);

    protected byte[] loadAvg = new byte[] { 65, 100, 118, 101, 110, 116, 78, 101, 116 };

    protected Integer etherIORecv = new Integer(1);

    protected Integer etherIOSend = new Integer(1);

    protected Long diskSwapUsed = new Long(0);

    protected Long diskSwapFree = new Long(0);

    /**
     * Sub-ids used as Hashtable keys for each statistic; 4, 5, 6, 8 and 11 are not defined, so
     * requests for them get no entry.
     */
    final static int CPUUSERATIO = 1;

    final static int FREEDISK = 2;

    final static int FREEDISKPCT = 3;

    final static int MEMORYUSED = 7;

    final static int SESSIONCOUNT = 9;

    final static int THREADSPERCHILD = 10;

    final static int FREEJVMMEMORY = 12;

    final static int FREEJVMMEMORYPCT = 13;

    final static int DISKIO = 14;

    final static int SWAPUSERATIO = 15;

    final static int LOADAVG = 16;

    final static int ETHERIORECV = 17;

    final static int ETHERIOSEND = 18;

    final static int DISKSWAPUSED = 19;

    final static int DISKSWAPFREE = 20;

    /**
     * Static, so one value is shared by every instance; it is -1 until setAttributes() runs, then
     * holds the last sub-id that method looked at.
     */
    static Integer failedSubId = new Integer(-1);

    @Override
    public Integer getFailedSubId() {
        return failedSubId;
    }

    public void setFailedSubId(Integer subId) {
        failedSubId = subId;
    }

    @Override
    public Hashtable getAttributes() throws Exception {
        // Calls all fifteen getters in turn, so one request takes every reading afresh; a getter
        // that throws aborts the whole table, and Hashtable rejects a null value with
        // NullPointerException.
        Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(CPUUSERATIO), getCpuUseRatio());
        toReturn.put(new Integer(FREEDISK), getFreeDisk());
        toReturn.put(new Integer(FREEDISKPCT), getFreeDiskPCT());
        toReturn.put(new Integer(MEMORYUSED), getMemoryUsed());
        toReturn.put(new Integer(SESSIONCOUNT), getSessionCount());
        toReturn.put(new Integer(THREADSPERCHILD), getThreadsPerchild());
        toReturn.put(new Integer(FREEJVMMEMORY), getFreeJvmMemory());
        toReturn.put(new Integer(FREEJVMMEMORYPCT), getFreeJvmMemoryPCT());
        toReturn.put(new Integer(DISKIO), getDiskIO());
        toReturn.put(new Integer(SWAPUSERATIO), getSwapUseRatio());
        toReturn.put(new Integer(LOADAVG), getLoadAvg());
        toReturn.put(new Integer(ETHERIORECV), getEtherIORecv());
        toReturn.put(new Integer(ETHERIOSEND), getEtherIOSend());
        toReturn.put(new Integer(DISKSWAPUSED), getDiskSwapUsed());
        toReturn.put(new Integer(DISKSWAPFREE), getDiskSwapFree());

        return toReturn;
    }

    @Override
    public Hashtable getAttributes(Enumeration enumeration) throws Exception {
        // Only the requested sub-ids are read; each element must be an Integer or the cast throws
        // ClassCastException, and the switch unboxes it, so a null element throws
        // NullPointerException.
        Hashtable toReturn = new Hashtable();
        while (enumeration.hasMoreElements()) {
            Integer key = (Integer) enumeration.nextElement();
            // Unknown sub-ids match no case and are skipped, so the result can have fewer entries
            // than requested; a repeated id is read again and replaces its own entry.
            switch (key) {

                case CPUUSERATIO:
                    toReturn.put(new Integer(CPUUSERATIO), getCpuUseRatio());
                    break;
                case FREEDISK:
                    toReturn.put(new Integer(FREEDISK), getFreeDisk());
                    break;
                case FREEDISKPCT:
                    toReturn.put(new Integer(FREEDISKPCT), getFreeDiskPCT());
                    break;
                case MEMORYUSED:
                    toReturn.put(new Integer(MEMORYUSED), getMemoryUsed());
                    break;
                case SESSIONCOUNT:
                    toReturn.put(new Integer(SESSIONCOUNT), getSessionCount());
                    break;
                case THREADSPERCHILD:
                    toReturn.put(new Integer(THREADSPERCHILD),
                            getThreadsPerchild());
                    break;
                case FREEJVMMEMORY:
                    toReturn.put(new Integer(FREEJVMMEMORY), getFreeJvmMemory());
                    break;
                case FREEJVMMEMORYPCT:
                    toReturn.put(new Integer(FREEJVMMEMORYPCT),
                            getFreeJvmMemoryPCT());
                    break;
                case DISKIO:
                    toReturn.put(new Integer(DISKIO), getDiskIO());
                    break;
                case SWAPUSERATIO:
                    toReturn.put(new Integer(SWAPUSERATIO), getSwapUseRatio());
                    break;
                case LOADAVG:
                    toReturn.put(new Integer(LOADAVG), getLoadAvg());
                    break;
                case ETHERIORECV:
                    toReturn.put(new Integer(ETHERIORECV), getEtherIORecv());
                    break;
                case ETHERIOSEND:
                    toReturn.put(new Integer(ETHERIOSEND), getEtherIOSend());
                    break;
                case DISKSWAPUSED:
                    toReturn.put(new Integer(DISKSWAPUSED), getDiskSwapUsed());
                    break;
                case DISKSWAPFREE:
                    toReturn.put(new Integer(DISKSWAPFREE), getDiskSwapFree());
                    break;
            }
        }
        return toReturn;
    }

    @Override
    public void setAttributes(Hashtable values, Vector subIdList)
            throws AgentException {
        // Each requested sub-id is recorded in the shared failedSubId and its new value fetched.
        // The switch has only a default branch, so no field changes. After the loop failedSubId
        // holds the last id in the list, or keeps its previous value if the list is empty.
        Object currentValue = null;
        int size = subIdList.size();
        for (int i = 0; i < size; i++) {
            failedSubId = (Integer) subIdList.elementAt(i);
            currentValue = values.get(failedSubId);

            switch (failedSubId.intValue()) {

                default:
                    break;
            }
        }
    }

    /**
     * Every getter follows this pattern: refresh the field from StatInfo, then return it, so the
     * result is always the new reading.
     */
    public Long getCpuUseRatio() throws AgentException {
        cpuUseRatio = StatInfo.getCpuUseRatio();
        return cpuUseRatio;
    }

    /**
     * Setters are synchronized but getters are not, and the next matching get overwrites whatever
     * a setter stored.
     */
    public synchronized void setCpuUseRatio(Long value) {
        cpuUseRatio = value;
    }

    public Long getFreeDisk() throws AgentException {
        freeDisk = StatInfo.getFreeDisk();
        return freeDisk;
    }

    public synchronized void setFreeDisk(Long value) {
        freeDisk = value;
    }

    public Integer getFreeDiskPCT() throws AgentException {
        freeDiskPCT = StatInfo.getFreeDiskPCT();
        return freeDiskPCT;
    }

    public synchronized void setFreeDiskPCT(Integer value) {
        freeDiskPCT = value;
    }

    public Long getMemoryUsed() throws AgentException {
        memoryUsed = StatInfo.getMemoryUsed();
        return memoryUsed;
    }

    public synchronized void setMemoryUsed(Long value) {
        memoryUsed = value;
    }

    public Integer getSessionCount() throws AgentException {

        // Any failure in the session lookup is reported as 0 sessions instead of propagating.
        try {
            sessionCount = StatInfo.getSessionCount();
        } catch (Exception e) {
       
            sessionCount = new Integer(0);
        }

        return sessionCount;
    }

    public synchronized void setSessionCount(Integer value) {
        sessionCount = value;
    }

    public Integer getThreadsPerchild() throws AgentException {
        threadsPerchild = StatInfo.getThreadsPerchild();
      
        return threadsPerchild;
    }

    public synchronized void setThreadsPerchild(Integer value) {
        threadsPerchild = value;
    }

    public Integer getFreeJvmMemory() throws AgentException {
        freeJvmMemory = StatInfo.getFreeJvmMemory() ;
        return freeJvmMemory;
    }

    public synchronized void setFreeJvmMemory(Integer value) {
        freeJvmMemory = value;
    }

    public Integer getFreeJvmMemoryPCT() throws AgentException {
        // StatInfo divides free heap by total committed heap in integer arithmetic, e.g. 30 MB
        // free of 128 MB gives 3000 / 128 = 23.
        freeJvmMemoryPCT =  new Integer(StatInfo.getPercentOfFreeJvm());
        return freeJvmMemoryPCT;
    }

    public synchronized void setFreeJvmMemoryPCT(Integer value) {
        freeJvmMemoryPCT = value;
    }

    public byte[] getDiskIO() throws AgentException {
    	// DISKIO is served from StatInfo.getDiskTPS(), the transfers-per-second reading; on
    	// Windows, or if the reading throws, the bytes are "0".
    	diskIO=StatInfo.getDiskTPS();
        return diskIO;
    }

    public synchronized void setDiskIO(byte[] value) {
        diskIO = value;
    }

    public Long getSwapUseRatio() throws AgentException {
    	swapUseRatio=StatInfo.getSwapUseRatio();
        return swapUseRatio;
    }

    public synchronized void setSwapUseRatio(Long value) {
        swapUseRatio = value;
    }

    public byte[] getLoadAvg() throws AgentException {
    	// Load average comes from the platform OperatingSystemMXBean as decimal text, which is
    	// -1.0 when the platform has no average; an exception yields an empty array.
    	loadAvg=StatInfo.getLoadAvg();
        return loadAvg;
    }

    public synchronized void setLoadAvg(byte[] value) {
        loadAvg = value;
    }

    public Integer getEtherIORecv() throws AgentException {
    	// StatInfo reports 0 on any failure here, including a reading too large for an int, since
    	// Integer.valueOf then throws NumberFormatException.
    	etherIORecv=StatInfo.getEtherIORecv();
        return etherIORecv;
    }

    public synchronized void setEtherIORecv(Integer value) {
        etherIORecv = value;
    }

    public Integer getEtherIOSend() throws AgentException {
    	etherIOSend =StatInfo.getEtherIOSend();
        return etherIOSend;
    }

    public synchronized void setEtherIOSend(Integer value) {
        etherIOSend = value;
    }

    public Long getDiskSwapUsed() throws AgentException {
    	// Used swap is total minus free from two separate ExecutSysCmd calls, e.g. 2048 total and
    	// 512 free give 1536.
    	diskSwapUsed = StatInfo.getDiskSwapUsed();
        return diskSwapUsed;
    }

    public synchronized void setDiskSwapUsed(Long value) {
        diskSwapUsed = value;
    }

    public Long getDiskSwapFree() throws AgentException {
    	diskSwapFree = StatInfo.getDiskSwapFree();
        return diskSwapFree;
    }

    public synchronized void setDiskSwapFree(Long value) {
        diskSwapFree = value;
    }

}
