/*
 * Collects one snapshot of seven host metrics from SystemUtil, packs it into a
 * StatisticStruct_device and sends it through the StatisticImpl's TCP service to the device report
 * peer. check() does the whole round: it reads and scales the metrics, fills the item slots,
 * serializes them in the configured byte order, sends them and logs the outcome. It keeps no state
 * between calls.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.StatData;
import com.talletia.util.SystemUtil;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

class SysStatic {
	
	private static JOSLogger logger = JOSLogger.getLogger(SysStatic.class);
	StatisticImpl impl = null;
	
	SysStatic(StatisticImpl impl){
		this.impl = impl;
	}
	
	/**
	 * Runs a single check, then keeps the process alive for ten minutes before returning.
	 */
	public static void main(String[] args) {
		StatisticImpl statService = StatisticImpl.getInstance();
		new SysStatic(statService).check();
		
		try {
			Thread.sleep(10*60L*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	void check() {
		/**
		 *  1、CPU使用率
		 */
		int _cpuUsedRatio = (int) (SystemUtil.getCpuUsedRatio() * 100);
		
		/**
		 *  2、 内存使用率
		 */
		int _memoryUsedRatio = (int) (SystemUtil.getMemoryUsedRatio() * 100);
		
		/**
		 *  3、 硬盘空间使用率
		 */
		int _diskUsedRatio = (int) (SystemUtil.getDiskUsedRatio() * 100);
		
		/**
		 *  4、 硬盘IO读写次数
		 */
		int diskIOAccessNumber = (int) SystemUtil.getDiskIOAccessNum();
		
		/**
		 *  5、 交换区使用率
		 */
		int _swapUsedRatio = (int) (SystemUtil.getSwapUsedRatio() * 100);
		
		/**
		 *  6、以太网IO接受压包数 
		 */
		int _ethernetIOReceivePackets = (int) SystemUtil.getNicIOReceive();
		
		/**
		 *  7、以太网IO发送压包数
		 */
		int _ethernetIOSendPackets = (int) SystemUtil.getNicIOSend();

		// The reported window ends now and reaches back one configured interval; with
		// intervalsecond 300 it spans the 300000 ms before end_time.
		long end_time = System.currentTimeMillis();
		long start_time = end_time - impl.sysstatistic$intervalsecond*1000;
		StatisticStruct_device _device = new StatisticStruct_device(
			StatData.STATTYPE_DEVICE, start_time, end_time,
			impl.localPid.iPost, impl.localPid.iModule);
		// Each metric has a fixed slot from 0 to 6, in the same order as the reads above; ratios
		// were scaled by 100 and truncated, so 0.456 is stored as 45.
		_device.itemArray[0] = _cpuUsedRatio;
		_device.itemArray[1] = _memoryUsedRatio;
		_device.itemArray[2] = _diskUsedRatio;
		_device.itemArray[3] = diskIOAccessNumber;
		_device.itemArray[4] = _swapUsedRatio;
		_device.itemArray[5] = _ethernetIOReceivePackets;
		_device.itemArray[6] = _ethernetIOSendPackets;
		
		String _debugStr = "";
		for (int i = 0; i < _device.itemArray.length; i++)
			_debugStr += _device.itemArray[i] + ", ";
		logger.debug("_device.itemArray=" + _debugStr);

		/**
		 * 按配置的字节序发送tcp消息
		 */
		try {
			XmlConfig _xmlConfig = XmlConfig.getInstance();
			ConfigNode _statisticNode = _xmlConfig.selectSingleNode("/config/omm/statistic");
			// Byte order comes from the byteorder attribute of /config/omm/statistic and falls
			// back to "L" when that attribute is absent.
			String byteorder = ConfigTypeUtil.toString(_statisticNode.getAttribute("byteorder"),"L");
			byte[] data = _device.getBytes(byteorder);
			int _result = impl.tcpService.ASEND(
				impl.devicereportEvent,
				data,
				data.length,
				impl.localPid,
				impl.deviceremotePid);
			logger.info("ASEND(). event=" + impl.devicereportEvent + ",data=" + (data == null ? 0 : data.length) + ",localPid=" + impl.localPid + ",remotePid=" + impl.deviceremotePid);
			// A zero return from ASEND counts as success; any other value is only logged, with no
			// retry.
			if (_result == 0) {
				logger.info("Send system statistic data success. device=" + _device);
			} else {
				logger.error("Send system statistic data failed. device=" + _device);
			}
			
		} catch (Exception e) {
			logger.error("Send system statistic data error. device=" + _device, e);
		}
	}
}
