/*
 * Turns host resource readings into alarm and restore messages sent through the AlarmImpl
 * singleton. check() walks seven metrics in a fixed order. Each metric method compares one
 * SystemUtil reading against a pre-warning and a warning threshold taken from the AlarmImpl passed
 * in, then moves its own status field between normal, prealarm and alarm, sending alarms and
 * restores along the way. A second group of methods reads a DeviceResource snapshot, which
 * GetResource fills from SnmpConfig, StatInfo and TCPServiceImpl, and applies memory, CPU and disk
 * thresholds from AlarmConfigInstrument, with counters that carry state between calls. All state
 * lives in instance fields, so the same SysAlarm must be reused across rounds for restores to be
 * sent.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.snmp.AlarmConfigInstrument;
import com.talletia.snmp.SnmpConfig;
import com.talletia.snmp.StatInfo;
import com.talletia.util.SystemUtil;

import java.util.Date;

class SysAlarm {
	
	private static JOSLogger logger = JOSLogger.getLogger(SysAlarm.class);
	/**
	 * Supplies the thresholds, alarm codes, ids, restore flags and local pno used by the seven
	 * metric checks; the alarms themselves are sent through AlarmImpl.getInstance(), not through
	 * this reference.
	 */
	AlarmImpl impl = null;
	
	SysAlarm(AlarmImpl impl){
		this.impl = impl;
	}
	
	/**
	 * Runs the seven metric checks one after another; nothing here catches exceptions, so a throw
	 * in one check skips every check after it for this round.
	 */
	public void check() {
		
//		/**
//		 *  功能： CPU使用率
//		 */
		this.cpuUsedRatio();
//		
//		/**
//		 *  功能： 内存使用率
//		 */
		this.memoryUsedRatio();
//		
//		/**
//		 *  功能： 硬盘空间使用率
//		 */
		this.diskUsedRatio();
//		
//		/**
//		 *  功能： 硬盘IO读写次数
//		 */
		this.diskIOAccessNumber();
//		
//		/**
//		 *  功能： 交换区使用率
//		 */
		this.swapUsedRatio();
//		
//		/**
//		 *  功能：以太网IO接受压包数 
//		 */
		this.nicIOReceive();
//		
//		/**
//		 *  功能：以太网IO发送压包数
//		 */
		this.nicIOSend();
	}
	
	/**
	 * Last state of each metric, always one of the status constants; all start at normal, are
	 * changed only by their own check method and are compared with equals.
	 */
	private String cpuStatus = status.normal;
	private String memoryStatus = status.normal;
	private String diskStatus = status.normal;
	private String diskIOStatus = status.normal;
	private String swapStatus = status.normal;
	private String ethernetIOReceiveStatus = status.normal;
	private String ethernetIOSendStatus = status.normal;
	
//	/**
//	 *  功能： CPU使用率
//	 */
	private void cpuUsedRatio() {
		// Reads the CPU ratio once, so the log line and every branch test see the same value. The
		// branches below form the state machine that the other six checks copy: a reading in
		// [prewarnvalue, warnvalue) gives prealarm, a reading at or above warnvalue gives alarm,
		// and a lower reading restores whatever was last raised.
		double _ratio = SystemUtil.getCpuUsedRatio();
		
		logger.debug("cpuUsedRatio=" + _ratio + ",prewarnvalue=" + impl.cpuusedratio$prewarnvalue + ",warnvalue=" + impl.cpuusedratio$warnvalue + ",cpuStatus=" + cpuStatus);
		// Needs prewarnvalue below warnvalue, else this band is empty and only the alarm branch
		// can fire. With prewarnvalue 0.7 and warnvalue 0.9, a reading of 0.8 lands here and 0.9
		// goes to the next branch. The prealarm is sent again on every check while the reading
		// stays in the band, not only on entry.
		if( _ratio >= impl.cpuusedratio$prewarnvalue && _ratio < impl.cpuusedratio$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.cpuusedratio$prealarmcode,
				impl.pno$localPno,
				impl.cpuusedratio$preid,
				3,
				"",
				impl.cpuusedratio$precanrestore,
				"CPU ratio up to pre limit:" + impl.cpuusedratio$prewarnvalue);
			// Moving straight from alarm to prealarm restores the alarm. Moving from prealarm to
			// alarm sends no restore for the prealarm.
			if( cpuStatus.equals(status.alarm) && impl.cpuusedratio$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.cpuusedratio$alarmcode,
					impl.pno$localPno,
					impl.cpuusedratio$id,
					"");
			}
			// Set after the restore test, because that test needs the previous state.
			cpuStatus = status.prealarm;
		}
			
		else if( _ratio >= impl.cpuusedratio$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.cpuusedratio$alarmcode,
				impl.pno$localPno,
				impl.cpuusedratio$id,
				3,
				"",
				impl.cpuusedratio$canrestore,
				"CPU ratio up to limit:" + impl.cpuusedratio$warnvalue);
			cpuStatus = status.alarm;
		}
			
		else if( cpuStatus.equals(status.prealarm) && impl.cpuusedratio$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.cpuusedratio$prealarmcode,
				impl.pno$localPno,
				impl.cpuusedratio$preid,
				"");
			cpuStatus = status.normal;
		}
			
		else if( cpuStatus.equals(status.alarm) && impl.cpuusedratio$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.cpuusedratio$alarmcode,
				impl.pno$localPno,
				impl.cpuusedratio$id,
				"");
			cpuStatus = status.normal;
		}
		else {
			cpuStatus = status.normal;
		}
	}
	
//	/**
//	 *  功能： 内存使用率
//	 */
	private void memoryUsedRatio() {
		// Memory check, the same state machine as the CPU check, driven by the memoryusedratio
		// fields of impl and by memoryStatus.
		double _ratio = SystemUtil.getMemoryUsedRatio();
		
		logger.debug("memoryUsedRatio=" + _ratio + ",prewarnvalue=" + impl.memoryusedratio$prewarnvalue + ",warnvalue=" + impl.memoryusedratio$warnvalue + ",memoryStatus=" + memoryStatus);
		if( _ratio >= impl.memoryusedratio$prewarnvalue && _ratio < impl.memoryusedratio$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.memoryusedratio$prealarmcode,
				impl.pno$localPno,
				impl.memoryusedratio$preid,
				3,
				"",
				impl.memoryusedratio$precanrestore,
				"Memory ratio up to pre limit:" + impl.memoryusedratio$prewarnvalue);
			if( memoryStatus.equals(status.alarm) && impl.memoryusedratio$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.memoryusedratio$alarmcode,
					impl.pno$localPno,
					impl.memoryusedratio$id,
					"");
			}
			memoryStatus = status.prealarm;
		}
			
		else if( _ratio >= impl.memoryusedratio$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.memoryusedratio$alarmcode,
				impl.pno$localPno,
				impl.memoryusedratio$id,
				3,
				"",
				impl.memoryusedratio$canrestore,
				"Memory ratio up to limit:" + impl.memoryusedratio$warnvalue);
			memoryStatus = status.alarm;
		}
			
		else if( memoryStatus.equals(status.prealarm) && impl.memoryusedratio$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.memoryusedratio$prealarmcode,
				impl.pno$localPno,
				impl.memoryusedratio$preid,
				"");
			memoryStatus = status.normal;
		}
			
		else if( memoryStatus.equals(status.alarm) && impl.memoryusedratio$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.memoryusedratio$alarmcode,
				impl.pno$localPno,
				impl.memoryusedratio$id,
				"");
			memoryStatus = status.normal;
		}
		else {
			memoryStatus = status.normal;
		}
	}
	
//	/**
//	 *  功能： 硬盘空间使用率
//	 */
	private void diskUsedRatio() {
		// Disk space check with the same branches, using the diskusedratio fields and diskStatus.
		double _ratio = SystemUtil.getDiskUsedRatio();
		
		logger.debug("diskUsedRatio=" + _ratio + ",prewarnvalue=" + impl.diskusedratio$prewarnvalue + ",warnvalue=" + impl.diskusedratio$warnvalue + ",diskStatus=" + diskStatus);
		if( _ratio >= impl.diskusedratio$prewarnvalue && _ratio < impl.diskusedratio$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.diskusedratio$prealarmcode,
				impl.pno$localPno,
				impl.diskusedratio$preid,
				3,
				"",
				impl.diskusedratio$precanrestore,
				"Disk ratio up to pre limit:" + impl.diskusedratio$prewarnvalue);
			if( diskStatus.equals(status.alarm) && impl.diskusedratio$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.diskusedratio$alarmcode,
					impl.pno$localPno,
					impl.diskusedratio$id,
					"");
			}
			diskStatus = status.prealarm;
		}
			
		else if( _ratio >= impl.diskusedratio$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.diskusedratio$alarmcode,
				impl.pno$localPno,
				impl.diskusedratio$id,
				3,
				"",
				impl.diskusedratio$canrestore,
				"Disk ratio up to limit:" + impl.diskusedratio$warnvalue);
			diskStatus = status.alarm;
		}
			
		else if( diskStatus.equals(status.prealarm) && impl.diskusedratio$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.diskusedratio$prealarmcode,
				impl.pno$localPno,
				impl.diskusedratio$preid,
				"");
			diskStatus = status.normal;
		}
			
		else if( diskStatus.equals(status.alarm) && impl.diskusedratio$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.diskusedratio$alarmcode,
				impl.pno$localPno,
				impl.diskusedratio$id,
				"");
			diskStatus = status.normal;
		}
		else {
			diskStatus = status.normal;
		}
	}
	
//	/**
//	 *  功能： 硬盘IO读写次数
//	 */
	private void diskIOAccessNumber() {
		// Same branches applied to the value of SystemUtil.getDiskIOAccessNum(), against the
		// diskio thresholds and diskIOStatus.
		double _ratio = SystemUtil.getDiskIOAccessNum();
		
		logger.debug("diskIOAccessNumber=" + _ratio + ",prewarnvalue=" + impl.diskio$prewarnvalue + ",warnvalue=" + impl.diskio$warnvalue + ",diskIOStatus=" + diskIOStatus);
		if( _ratio >= impl.diskio$prewarnvalue && _ratio < impl.diskio$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.diskio$prealarmcode,
				impl.pno$localPno,
				impl.diskio$preid,
				3,
				"",
				impl.diskio$precanrestore,
				"Disk IO up to pre limit:" + impl.diskio$prewarnvalue);
			if( diskIOStatus.equals(status.alarm) && impl.diskio$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.diskio$alarmcode,
					impl.pno$localPno,
					impl.diskio$id,
					"");
			}
			diskIOStatus = status.prealarm;
		}
			
		else if( _ratio >= impl.diskio$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.diskio$alarmcode,
				impl.pno$localPno,
				impl.diskio$id,
				3,
				"",
				impl.diskio$canrestore,
				"Disk IO up to limit:" + impl.diskio$warnvalue);
			diskIOStatus = status.alarm;
		}
			
		else if( diskIOStatus.equals(status.prealarm) && impl.diskio$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.diskio$prealarmcode,
				impl.pno$localPno,
				impl.diskio$preid,
				"");
			diskIOStatus = status.normal;
		}
			
		else if( diskIOStatus.equals(status.alarm) && impl.diskio$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.diskio$alarmcode,
				impl.pno$localPno,
				impl.diskio$id,
				"");
			diskIOStatus = status.normal;
		}
		else {
			diskIOStatus = status.normal;
		}
	}
	
//	/**
//	 *  功能： 交换区使用率
//	 */
	private void swapUsedRatio() {
		// Swap check with the same branches, using the swapusedratio fields and swapStatus.
		double _ratio = SystemUtil.getSwapUsedRatio();
		
		logger.debug("swapUsedRatio=" + _ratio + ",prewarnvalue=" + impl.swapusedratio$prewarnvalue + ",warnvalue=" + impl.swapusedratio$warnvalue + ",swapStatus=" + swapStatus);
		if( _ratio >= impl.swapusedratio$prewarnvalue && _ratio < impl.swapusedratio$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.swapusedratio$prealarmcode,
				impl.pno$localPno,
				impl.swapusedratio$preid,
				3,
				"",
				impl.swapusedratio$precanrestore,
				"Swap ratio up to pre limit:" + impl.swapusedratio$prewarnvalue);
			if( swapStatus.equals(status.alarm) && impl.swapusedratio$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.swapusedratio$alarmcode,
					impl.pno$localPno,
					impl.swapusedratio$id,
					"");
			}
			swapStatus = status.prealarm;
		}
			
		else if( _ratio >= impl.swapusedratio$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.swapusedratio$alarmcode,
				impl.pno$localPno,
				impl.swapusedratio$id,
				3,
				"",
				impl.swapusedratio$canrestore,
				"Swap ratio up to limit:" + impl.swapusedratio$warnvalue);
			swapStatus = status.alarm;
		}
			
		else if( swapStatus.equals(status.prealarm) && impl.swapusedratio$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.swapusedratio$prealarmcode,
				impl.pno$localPno,
				impl.swapusedratio$preid,
				"");
			swapStatus = status.normal;
		}
			
		else if( swapStatus.equals(status.alarm) && impl.swapusedratio$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.swapusedratio$alarmcode,
				impl.pno$localPno,
				impl.swapusedratio$id,
				"");
			swapStatus = status.normal;
		}
		else {
			swapStatus = status.normal;
		}
	}

//	/**
//	 *  功能：以太网IO接受压包数 
//	 */
	private void nicIOReceive() {
		// Same branches for the figure from getNicIOReceive, with the ethernetioreceive fields and
		// ethernetIOReceiveStatus.
		double _num = SystemUtil.getNicIOReceive();
		
		logger.debug("nicIOReceive=" + _num + ",prewarnvalue=" + impl.ethernetioreceive$prewarnvalue + ",warnvalue=" + impl.ethernetioreceive$warnvalue + ",ethernetIOReceiveStatus=" + ethernetIOReceiveStatus);
		if( _num >= impl.ethernetioreceive$prewarnvalue && _num < impl.ethernetioreceive$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.ethernetioreceive$prealarmcode,
				impl.pno$localPno,
				impl.ethernetioreceive$preid,
				3,
				"",
				impl.ethernetioreceive$precanrestore,
				"Ethernet IO receive packages up to pre limit:" + impl.ethernetioreceive$prewarnvalue);
			if( ethernetIOReceiveStatus.equals(status.alarm) && impl.ethernetioreceive$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.ethernetioreceive$alarmcode,
					impl.pno$localPno,
					impl.ethernetioreceive$id,
					"");
			}
			ethernetIOReceiveStatus = status.prealarm;
		}
			
		else if( _num >= impl.ethernetioreceive$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.ethernetioreceive$alarmcode,
				impl.pno$localPno,
				impl.ethernetioreceive$id,
				3,
				"",
				impl.ethernetioreceive$canrestore,
				"Ethernet IO receive packages up to limit:" + impl.ethernetioreceive$warnvalue);
			ethernetIOReceiveStatus = status.alarm;
		}
			
		else if( ethernetIOReceiveStatus.equals(status.prealarm) && impl.ethernetioreceive$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.ethernetioreceive$prealarmcode,
				impl.pno$localPno,
				impl.ethernetioreceive$preid,
				"");
			ethernetIOReceiveStatus = status.normal;
		}
			
		else if( ethernetIOReceiveStatus.equals(status.alarm) && impl.ethernetioreceive$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.ethernetioreceive$alarmcode,
				impl.pno$localPno,
				impl.ethernetioreceive$id,
				"");
			ethernetIOReceiveStatus = status.normal;
		}
		else {
			ethernetIOReceiveStatus = status.normal;
		}
	}
	
//	/**
//	 *  功能：以太网IO发送压包数
//	 */
	private void nicIOSend() {
		// Same branches for the figure from getNicIOSend, with the ethernetiosend fields and
		// ethernetIOSendStatus.
		double _num = SystemUtil.getNicIOSend();
		
		logger.debug("nicIOSend=" + _num + ",prewarnvalue=" + impl.ethernetiosend$prewarnvalue + ",warnvalue=" + impl.ethernetiosend$warnvalue + ",ethernetIOSendStatus=" + ethernetIOSendStatus);
		if( _num >= impl.ethernetiosend$prewarnvalue && _num < impl.ethernetiosend$warnvalue) {
			AlarmImpl.getInstance().sendAlarm(
				impl.ethernetiosend$prealarmcode,
				impl.pno$localPno,
				impl.ethernetiosend$preid,
				3,
				"",
				impl.ethernetiosend$precanrestore,
				"Ethernet IO send packages up to pre limit:" + impl.ethernetiosend$prewarnvalue);
			if( ethernetIOSendStatus.equals(status.alarm) && impl.ethernetiosend$canrestore) {
				AlarmImpl.getInstance().sendRestore(
					impl.ethernetiosend$alarmcode,
					impl.pno$localPno,
					impl.ethernetiosend$id,
					"");
			}
			ethernetIOSendStatus = status.prealarm;
		}
			
		else if( _num >= impl.ethernetiosend$warnvalue ) {
			AlarmImpl.getInstance().sendAlarm(
				impl.ethernetiosend$alarmcode,
				impl.pno$localPno,
				impl.ethernetiosend$id,
				3,
				"",
				impl.ethernetiosend$canrestore,
				"Ethernet IO send packages up to limit:" + impl.ethernetiosend$warnvalue);
			ethernetIOSendStatus = status.alarm;
		}
			
		else if( ethernetIOSendStatus.equals(status.prealarm) && impl.ethernetiosend$precanrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.ethernetiosend$prealarmcode,
				impl.pno$localPno,
				impl.ethernetiosend$preid,
				"");
			ethernetIOSendStatus = status.normal;
		}
			
		else if( ethernetIOSendStatus.equals(status.alarm) && impl.ethernetiosend$canrestore) {
			AlarmImpl.getInstance().sendRestore(
				impl.ethernetiosend$alarmcode,
				impl.pno$localPno,
				impl.ethernetiosend$id,
				"");
			ethernetIOSendStatus = status.normal;
		}
		else {
			ethernetIOSendStatus = status.normal;
		}
	}
	
	/**
	 * Snapshot read by MemCheckAlarm, CpuFreeCheckAlarm and DiskSizeCheckAlarm; its values change
	 * only when GetResource runs, so those checks see whatever the last refresh left.
	 */
	DeviceResource deviceResource = new DeviceResource();
	
	/**
	 * Consecutive-breach counters for memory and CPU, capped at 3, and a 0/1 disk flag that
	 * records whether a disk alarm has been sent since the last restore.
	 */
	int memory_aflag = 0;
	int cpu_aflag = 0;
	int diskspace_aflag = 0;

	/**
	 * Refreshes deviceResource from SnmpConfig, StatInfo and TCPServiceImpl; long readings are
	 * narrowed to int, so values above Integer.MAX_VALUE would wrap.
	 */
	private void GetResource() {
		deviceResource.dwTotalPhys = SnmpConfig.getInstance().getTotalPhysicalMem() / 1024;
		deviceResource.dwAvailPhys = (int) (StatInfo.getMemoryFree().longValue());
		deviceResource.freedisksize = (int) (StatInfo.getFreeDisk().longValue());
		deviceResource.freediskratio = StatInfo.getFreeDiskPCT().intValue();
		// The float casts keep the fraction: 512 available over 2048 total gives 0.25, where int
		// division would give 0.
		deviceResource.freememratio = (float) deviceResource.dwAvailPhys	/ (float) deviceResource.dwTotalPhys;
		deviceResource.cpuuserate = (int) (StatInfo.getCpuUseRatio().longValue());
		try {
			// The message counters are filled last, inside their own try. An exception there is
			// swallowed, so the message fields not yet reached keep their previous values while
			// the resource fields above are already updated.
			deviceResource.nMsgnum = (int) TCPServiceImpl.getInstance().getTotalQueueMsgCnt();
			long total = TCPServiceImpl.getInstance().getTotalLocalMsgCnt();
			// The increment is the new total minus the stored one, so nTotalMsgNum must be read
			// before it is replaced; with 1500 now and 1200 before, nMsgIncrNum is 300 and
			// nLastTotalMsgNum becomes 1200.
			deviceResource.nMsgIncrNum = (int) (total - deviceResource.nTotalMsgNum);
			deviceResource.nLastTotalMsgNum = deviceResource.nTotalMsgNum;
			deviceResource.nTotalMsgNum = total;
		} catch (Exception e) {}
	}
	
	/**
	 * Raises the memory alarm only after three consecutive calls find available memory below the
	 * threshold, and restores it only if it was raised; if the threshold lookup throws,
	 * memAlarmValue stays 0. Trace: two low readings take the counter to 1 and then 2 with nothing
	 * sent. A third low reading sends the alarm, and every further low reading sends it again. The
	 * next normal reading sends the restore and resets the counter.
	 */
	public void MemCheckAlarm() {
		int memAlarmValue = 0;
		try {
			memAlarmValue = AlarmConfigInstrument.getMemoryThresholdGrade2();
		} catch (Exception e) {}
		if(deviceResource == null){
			return;
		}
		if (deviceResource.dwAvailPhys < memAlarmValue) {
			if (memory_aflag < 3){
				memory_aflag++;
			}
			if (memory_aflag >= 3) {
				try {
					String sReason = "["+Utils.formatDate(new Date())+"]" + "Current available memory "+deviceResource.dwAvailPhys + "MB,total memory " + deviceResource.dwTotalPhys + "MB !";
					AlarmImpl.getInstance().sendAlarm(130, 2, 0, 0xff,"",true,sReason);
				} catch (Exception e) {
				}
			}
		} else {
			// A dip of one or two readings never reached 3, so no restore is sent for an alarm
			// that was never raised.
			if (memory_aflag >= 3) {
				try {
					AlarmImpl.getInstance().sendRestore(130, 2, 0,"");
				} catch (Exception e) {
				}
			}
			memory_aflag = 0;
		}
	}
	
	/**
	 * Same three-reading debounce as the memory check, but with a strictly greater comparison, so
	 * a rate equal to the threshold counts as normal.
	 */
	public void CpuFreeCheckAlarm(){
		int cpuAlarmValue = 0;
		try {
			cpuAlarmValue = AlarmConfigInstrument.getCpuThresholdGrade2();
		} catch (Exception e) {}
		if(deviceResource == null){
			return;
		}
		if (deviceResource.cpuuserate > cpuAlarmValue) {
			if (cpu_aflag<3){
				cpu_aflag++;
			}
			if (cpu_aflag >= 3) {
				try {
					String sReason = "["+Utils.formatDate(new Date())+"]" + "Current available cpu rate "+deviceResource.cpuuserate;
					AlarmImpl.getInstance().sendAlarm(268, 2, 0, 0xff,"",true,sReason);
				} catch (Exception e) {
				}
			}
		} else {
			if (cpu_aflag >= 3) {
				try {
					AlarmImpl.getInstance().sendRestore(268, 2, 0,"");
				} catch (Exception e) {
				}
			}
			cpu_aflag = 0;
		}
	}
		
	/**
	 * Unlike the memory and CPU checks, this alarms on the first reading below the threshold and
	 * sends the alarm again on each such call.
	 */
	public void DiskSizeCheckAlarm(){
		int diskAlarmValue = 0;
		try {
			diskAlarmValue = AlarmConfigInstrument.getDiskThresholdGrade2();
		} catch (Exception e) {}
		if(deviceResource == null){
			return;
		}
		// A free size of -1 is skipped entirely, leaving diskspace_aflag unchanged, so an
		// outstanding alarm is neither sent again nor restored on that call.
		if (deviceResource.freedisksize == -1){
			return;
		}
		if (deviceResource.freedisksize < diskAlarmValue) {
			diskspace_aflag = 1;
			try {
				String sReason ="["+Utils.formatDate(new Date())+"]"+" available space of work directory is "+(deviceResource.freedisksize)+"M !";
				AlarmImpl.getInstance().sendAlarm(135, 2, 0, 0xff,"",true,sReason);
			} catch (Exception e) {
			}
		} else {
			// Restores only when an alarm was sent since the last restore.
			if(diskspace_aflag>0){
				try {
					AlarmImpl.getInstance().sendRestore(135, 2, 0,"");
				} catch (Exception e) {
				}
			}
			diskspace_aflag = 0;
		}
	}
}
