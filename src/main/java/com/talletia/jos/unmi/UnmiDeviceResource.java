/*
 * Plain record of one device resource sample, covering CPU, memory, disk, database, network,
 * message counts and I/O ratios. It offers a field-by-field copy and a single-line toString for
 * logging.
 */
package com.talletia.jos.unmi;

class UnmiDeviceResource {
    public int    cpuuserate;             // /*CPU占用率*/
    public int    dwAvailPhys;            // /*可用内存*/
    public int    dwTotalPhys;            // /*最大内存*/
    public double freememratio;           // /*空闲内存率*/
    public int    freedisksize;           // /*可用硬盘空间*/
    public double freediskratio;          // /* 可用硬盘空间比率*/
    public int    freedbsize;             // /*可用数据库空间*/
    public double freedbratio;            // /*可用数据库空间比率*/
    public int    freesharedisksize;      // /*可用共享磁盘大小*/
    public int    netheavy;               // /*网络繁忙度*/
    public int    nMsgnum;                // /*单位时间消息数*/
    public long    nTotalMsgNum;           // /*总消息数*/
    public long    nLastTotalMsgNum;       // /*上一次报告的总消息数*/
    public int    nMsgIncrNum;            // /*前后两次总消息数只差值*/
    public double waitioratio;            // /* 等待I/O比率 = (I/O请求队列+处于等待状态进程数)/绑定处理器个数 减1后乘10*/
    public double fBusyIO;                // /* 最忙IO上执行的I/O比率 减1乘10*/

    /**
     * Nine 4-byte ints, five 8-byte doubles and two 8-byte longs sum to 36 + 40 + 16 = 92.
     */
    public static final int LENGTH = 92;

    /**
     * Copies every field into a new instance; all fields are primitives, so the copy shares no
     * state with the source. A field added to the class must also be copied here, or the copy will
     * hold its default zero.
     */
    public UnmiDeviceResource cloneObj() {
        UnmiDeviceResource obj = new UnmiDeviceResource();
        obj.cpuuserate = cpuuserate;
        obj.dwAvailPhys = dwAvailPhys;
        obj.dwTotalPhys = dwTotalPhys;
        obj.freememratio = freememratio;
        obj.freedisksize = freedisksize;
        obj.freediskratio = freediskratio;
        obj.freedbsize = freedbsize;
        obj.freedbratio = freedbratio;
        obj.freesharedisksize = freesharedisksize;
        obj.netheavy = netheavy;
        obj.nMsgnum = nMsgnum;
        obj.nTotalMsgNum = nTotalMsgNum;
        obj.nLastTotalMsgNum = nLastTotalMsgNum;
        obj.nMsgIncrNum = nMsgIncrNum;
        obj.waitioratio = waitioratio;
        obj.fBusyIO = fBusyIO;

        return obj;
    }


    /**
     * Prints every field in declaration order, each preceded by a space, with doubles in Java's
     * default decimal form.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(256);
        buf.append(" cpuuserate=").append(cpuuserate);
        buf.append(" dwAvailPhys=").append(dwAvailPhys);
        buf.append(" dwTotalPhys=").append(dwTotalPhys);
        buf.append(" freememratio=").append(freememratio);
        buf.append(" freedisksize=").append(freedisksize);
        buf.append(" freediskratio=").append(freediskratio);
        buf.append(" freedbsize=").append(freedbsize);
        buf.append(" freedbratio=").append(freedbratio);
        buf.append(" freesharedisksize=").append(freesharedisksize);
        buf.append(" netheavy=").append(netheavy);
        buf.append(" nMsgnum=").append(nMsgnum);
        buf.append(" nTotalMsgNum=").append(nTotalMsgNum);
        buf.append(" nLastTotalMsgNum=").append(nLastTotalMsgNum);
        buf.append(" nMsgIncrNum=").append(nMsgIncrNum);
        buf.append(" waitioratio=").append(waitioratio);
        buf.append(" fBusyIO=").append(fBusyIO);
        return buf.toString();
    }
}
