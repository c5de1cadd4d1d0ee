/*
 * Mutable holder of resource readings kept in public int, long and double fields, with a
 * field-by-field copy and a space-separated name=value text form.
 */
package com.talletia.omm;

class DeviceResource
{
  public static final int LENGTH = 92;
  public int cpuuserate; //CPU利用率  int
  public int dwAvailPhys ; //可用物理内存  int
  public int dwTotalPhys; //总的物理内存  int 
  public double freememratio ; //可用内存率  double 
  public int freedisksize ; //用户可获得的有效的磁盘空间  int 
  public double freediskratio ; //可用磁盘率  double 
  public int freedbsize ; //数据库可用空间  int 
  public double freedbratio ; //数据库可用空间率  double 
  public int freesharedisksize; //对应各组网方式笼统的可用共享磁盘空间  int 
  public int netheavy ; //当前网络负荷  int 
  public int nMsgnum ; //当前消息队列中等待的消息数目  int 
  public long nTotalMsgNum; //已经消息总数
  public long nLastTotalMsgNum;//上次消息总数
  public int nMsgIncrNum;//规定时间内消息增加数目
  public double waitioratio; //IO利用率
  public double fBusyIO;//忙I/O率


  public DeviceResource()
  {
  }

  /**
   * Copies every instance field into a new object. All of them are primitives, so the two objects
   * share nothing and later changes to one never affect the other.
   */
  public DeviceResource cloneObj()
  {
    DeviceResource obj = new DeviceResource();
    obj.cpuuserate = this.cpuuserate;
    obj.dwAvailPhys = this.dwAvailPhys;
    obj.dwTotalPhys = this.dwTotalPhys;
    obj.freememratio = this.freememratio;
    obj.freedisksize = this.freedisksize;
    obj.freediskratio = this.freediskratio;
    obj.freedbsize = this.freedbsize;
    obj.freedbratio = this.freedbratio;
    obj.freesharedisksize = this.freesharedisksize;
    obj.netheavy = this.netheavy;
    obj.nMsgnum = this.nMsgnum;
    obj.nTotalMsgNum = this.nTotalMsgNum;
    obj.nLastTotalMsgNum = this.nLastTotalMsgNum ;
    obj.nMsgIncrNum = this.nMsgIncrNum ;
    obj.waitioratio = this.waitioratio;
    obj.fBusyIO = fBusyIO;
    return obj;
  }
  
  /**
   * Each pair is written with a leading space, so the text starts with a space, e.g. "
   * cpuuserate=5 dwAvailPhys=...". The static LENGTH is not included.
   */
  @Override
  public String toString()
  {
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
