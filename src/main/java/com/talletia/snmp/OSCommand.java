/*
 * Supplies shell command lines for reading CPU, memory, disk and network figures. Each command
 * comes from the XML configuration file com/talletia/snmp.xml when that file defines it, and
 * otherwise from a built-in default. Every getter loads the configuration and selects one node
 * under /general/command. It returns that node's text trimmed, or the matching static field when
 * the node is absent or its text is null. The class only builds these strings; nothing here runs
 * them.
 */
package com.talletia.snmp;

import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

public class OSCommand {
	
	/**
	 * The defaults are public, non-final statics, so assigning one changes what its getter returns
	 * whenever the configuration lacks that command; disk and df have no getter in this class.
	 */
	public static String headCpu = "ps aux|head -1;ps aux|grep -v PID|sort -rn -k +3|head -3";
	public static String headmemory = "ps aux|head -1;ps aux|grep -v PID|sort -rn -k +4|head -3";
	public static String totalDisk = "awk '{print $1,$2}'";
	public static String freeDisk = "awk '{print $4,$3}'";
	public static String diskTPS = "sar -d 1 3|awk '{print $3}'";
	public static String diskIO = "sar -d 1 2|awk '{print $10}'";
	public static String etherIORecv="/sbin/ifconfig -a | grep RX |grep bytes |  awk -F: '{print $2}'|awk '{print $1}'";
	public static String etherIOSend="/sbin/ifconfig -a | grep RX |grep bytes |  awk -F: '{print $3}'|awk '{print $1}'";
	public static String everyDisk="df -mP |awk '{print $1,$2,$4}'";
	public static String disk="df -P";
	public static String df="df";
	/**
	 * 获得系统CPU的参考命令 
	*/
	public static String getHeadCpu() {
		 // The configuration is looked up again on every call, and no result is kept here.
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/headcpu");
		 if (node != null) {
			 // Only configured text is trimmed; a node whose text is empty but not null yields an
			 // empty string, not the default.
			 String rValue  =  (node.getText() == null ?  headCpu  :  node.getText());
	         return rValue.trim();
	     }
		 return headCpu;
	}
	/**
	 * 获得系统内存的参考命令
	*/
	public static String getHeadMemory() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/headmemory");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  headmemory :  node.getText());
	         return rValue.trim();
	     }
		 return headmemory;
	}
	/**
	 * 获取磁盘总量
	*/
	public static String getTotalDisk() {		
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/totaldisk");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  totalDisk :  node.getText());
	         return rValue.trim();
	     }
		 return totalDisk;
	}
	/**
	 * 获取磁盘使用响应
	*/
	public static String getFreeDisk() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/freedisk");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  freeDisk :  node.getText());
	         return rValue.trim();
	     }
		 return freeDisk;
	}
	/**
	 * 获取磁盘读写数目（平均数）
	*/
	public static String getDiskTPS() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/disktps");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  diskTPS :  node.getText());
	         return rValue.trim();
	     }
		 return diskTPS;
	}
	/**
	 * 获取磁盘读写速率
	*/
	public static String getDiskIO() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/diskio");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  diskIO :  node.getText());
	         return rValue.trim();
	     }
		 return diskIO;
	}
	/**
	 * 获取网卡接收字节数
	*/
	public static String getetherIORecv() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/etheriorecv");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  etherIORecv :  node.getText());
	         return rValue.trim();
	     }
		 return etherIORecv;
	}
	/**
	 * 获取网卡发送字节数
	*/
	public static String getetherIOSend() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/etheriosend");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  etherIOSend :  node.getText());
	         return rValue.trim();
	     }
		 return etherIOSend;
	}
	/**
	 * 获取每个磁盘
	*/
	public static String getEveryDisk() {
		 XmlConfig config = XmlConfig.getInstance("com/talletia/snmp.xml");
	     ConfigNode node = config.selectSingleNode("/general/command/everydisk");
		 if (node != null) {
			 String rValue  =  (node.getText() == null ?  everyDisk :  node.getText());
	         return rValue.trim();
	     }
		 return everyDisk;
	}
	
	/**
	 * 测试
	 */
	public static void main(String[] agrs) {
		// Prints the resolved CPU command, which shows whether the configuration overrides the
		// default.
		System.out.println(OSCommand.getHeadCpu());
	}
	
}
