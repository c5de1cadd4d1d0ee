/*
 * Gathers R01 module statistics from the collector singleton into a DynamicBean keyed by property
 * name. When the module is not started it returns null. After reading, it resets the collector's
 * cycle figures, so each call reports one cycle. main fills a bean with fixed sample values,
 * writes its encoded form to the r01 file, decodes that string into a fresh bean and writes it
 * again, so the two lines can be compared.
 */
package com.talletia.jos.monitor.build;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.R01Collect;
import com.talletia.jos.monitor.util.DynamicBean;
import com.talletia.jos.monitor.util.PrintFileUtil;
import com.talletia.webos.socketr01.R01CollectImpl;

public class R01Build
{
	static JOSLogger logger = JOSLogger.getLogger(R01Build.class);

	public boolean isR01Start()
	{
		R01Collect _collect = R01CollectImpl.getInstance();
		return _collect.isModuleStart();
	}

	/**
	 * The reads must happen before resetCycleVar; reversing them would report the freshly cleared
	 * cycle values instead of the finished cycle.
	 */
	public DynamicBean collectMonitorEntrys()
	{
		R01Collect _collect = R01CollectImpl.getInstance();

		if (!_collect.isModuleStart()) {
			logger.info("R01 module not start.");
			return null;
		}

		DynamicBean _bean = new DynamicBean();
		// An exception from any read or setProperty skips the remaining properties, so a partly
		// filled bean is still returned.
		try {

			_bean.setProperty("MaxSocketNum", _collect.getMaxSocketNum());
			_bean.setProperty("SocketNum", _collect.getSocketNum());
			_bean.setProperty("SocketStartTimes", _collect
					.getSocketStartTimes());
			_bean.setProperty("TotalSendSucessMsgNum", _collect
					.getTotalSendSucessMsgNum());
			_bean.setProperty("CycleSendSucessMsgNum", _collect
					.getCycleSendSucessMsgNum());
			_bean.setProperty("TotalSendFailedMsgNum", _collect
					.getTotalSendFailedMsgNum());
			_bean.setProperty("CycleSendFailedMsgNum", _collect
					.getCycleSendFailedMsgNum());
			_bean.setProperty("CycleSendFailedMsgs", _collect
					.getCycleSendFailedMsgs());
			_bean.setProperty("TotalReceiveSucessMsgNum", _collect
					.getTotalReceiveSucessMsgNum());
			_bean.setProperty("CycleReceiveSucessMsgNum", _collect
					.getCycleReceiveSucessMsgNum());
			_bean.setProperty("TotalReceiveFailedMsgNum", _collect
					.getTotalReceiveFailedMsgNum());
			_bean.setProperty("CycleReceiveFailedMsgNum", _collect
					.getCycleReceiveFailedMsgNum());
			_bean.setProperty("TotalSocketBrokeNum", _collect
					.getTotalSocketBrokeNum());
			_bean.setProperty("CycleSocketBrokeNum", _collect
					.getCycleSocketBrokeNum());
		} catch (Exception e) {
			logger.error(e);
		}
		// The reset sits in its own try so that it runs even when collection failed, and a reset
		// failure never discards the collected bean.
		try {
			_collect.resetCycleVar();
		} catch (Exception _e) {
			logger.error("Failed resetCycleVar().");
		}
		return _bean;
	}

	public static void main(String[] args)
	{
		DynamicBean _bean = new DynamicBean();
		Object obj = null;
		System.out.println("Sting=[" + obj + "]");
		try {
			_bean.setProperty("MaxSocketNum", 3);
			_bean.setProperty("SocketNum", 3);
			// Array-valued properties such as these empty arrays exercise the encoding of
			// non-scalar values.
			_bean.setProperty("SocketStartTimes", new long[0]);

			_bean.setProperty("TotalSendSucessMsgNum", 6);
			_bean.setProperty("CycleSendSucessMsgNum", 6);
			_bean.setProperty("TotalSendFailedMsgNum", 6);
			_bean.setProperty("CycleSendFailedMsgNum", 6);
			_bean.setProperty("CycleSendFailedMsgs", new String[0]);

			_bean.setProperty("TotalReceiveSucessMsgNum", 8);
			_bean.setProperty("CycleReceiveSucessMsgNum", 8);
			_bean.setProperty("TotalReceiveFailedMsgNum", 8);
			_bean.setProperty("CycleReceiveFailedMsgNum", 8);

			_bean.setProperty("TotalSocketBrokeNum", 8);
			_bean.setProperty("CycleSocketBrokeNum", 8);
		} catch (Exception e) {
			logger.error(e);
		}
		try {
			PrintFileUtil._println("r01", _bean.encodeToString());// 1. print to file
		} catch (Exception e) {
			logger.error("Failed keep entrys to file.", e);
		}

		String _str = _bean.encodeToString(); // 2.to str

		DynamicBean result = new DynamicBean();
		// If encoding and decoding preserve every property, this second file line matches the one
		// written above.
		result.decodeFromString(_str); // 2.from str
		try {
			PrintFileUtil._println("r01", result.encodeToString());
		} catch (Exception e) {
			logger.error("Failed keep entrys to file.", e);
		}
	}
}
