/*
 * Holds fixed integer codes, one per alarm or notification type, as public static constants, along
 * with toString, which renders a code in decimal.
 */
package com.talletia.jos.common;

/**
 * The CPU, memory and disk rank pairs differ by 4000 (47/4047, 130/4130, 135/4135), while the disk
 * IO, swap and network pairs use consecutive numbers.
 */
public class SNMPAlarmCode {

	//Ebase重启
	public final static int EbaseRestartCode=800001;
	//hung住
	public final static int EbaseHungCode=800002;
	//No Heap Memory	
	public static final int NoheapMemoryCode=800003;
	
	
	//Cpu利用率一级告警
	public static final int CpuRank1Code=47;	
	//Cpu利用率二级告警
	public static final int CpuRank2Code=4047;
	//内存利用率一级告警
	public static final int MenmoryRank1Code=130;
	//内存利用率二级告警
	public static final int MenmoryRank2Code=4130;
	//磁盘使用率一级告警
	public static final int DiskRank1Code=135;
	//磁盘使用率二级告警
	public static final int DiskRank2Code=4135;
	//读写效率
	public static final int DiskIORank1Code=4141;
	//读写效率
	public static final int DiskIORank2Code=4142;
	//Swap交换效率
	public static final int SwapRank1Code=4143;
	//Swap交换效率
	public static final int SwapRank2Code=4144;
	//接收速率
	public static final int EtherioRecvRank1Code=4145;
	//接收速率
	public static final int EtherioRecvRank2Code=4146;	
	//发送速率
	public static final int EtherioSendRank1Code=4147;
	//发送速率
	public static final int EtherioSendRank2Code=4148;
	//监控线程挂死
	public static final int MonitorProCode=801050;	
	
	//页面被攻击
	public static final int WebProtectCode=8025700;	
	
	//页面被攻击恢复正常
	public static final int WebProtectRestoreCode=8025800;	
	
	//R01中继链路断开
	public static final int R01BrokeCode=802500;	
		
	//ZXDB数据库断开
	public static final int ZXDBBrokeCode=802100;	
	
	//IMP网管业务中心断开
	public static final int IMPBrokeCode=800200;
	
	//FTP请求上传
	public static final int FtpUpLoadCode=1876;
	
	//SNMP启动
	public static final int SNMPStartCode=600100;
	
	
	
	/**
	 * Same as String.valueOf; for example 47 gives "47".
	 */
	public static String toString(int code) {
		return String.valueOf(code);
	}

	/**
	 * Prints "47".
	 */
	public static void main(String[] agrs){
		System.out.println(SNMPAlarmCode.toString(47)) ;
	}
	
}
