/*
 * Exercises the alarm and statistic services by hand. alarm() sends a single alarm through
 * AlarmImpl and statis() reports one call statistic through StatisticImpl, each then sleeping;
 * exceptions are logged, not rethrown.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.AlarmService;
import com.talletia.sapi.omm.StatData;
import com.talletia.sapi.omm.StatisticService;

class TestOMM {
	
	static JOSLogger logger = JOSLogger.getLogger(TestOMM.class);
	
	private static void alarm() {
		try {
			AlarmService alarmService = AlarmImpl.getInstance();
	
			logger.info("------------------------alarm begin---------");
			alarmService.sendAlarm(505, 0, 4, 1, "wapp", true,
					"test alarm");
	
			logger.info("------------------------alarm end------------");
			Thread.sleep(20000L);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	static void statis() {
		try {

			logger.debug("------------------------stat begin----------------------");
			StatData statData = new StatData(
				StatData.STATTYPE_CALL,
				"65537", 12,
				true,
				199);
			StatisticService statService = StatisticImpl
					.getInstance();
			statService.reportStatData(statData);

			logger.debug("------------------------stat end-------------------------");
			Thread.sleep(10*60L*1000);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public static void main(String[] args) {
		// Only the alarm test runs from main; the process then sleeps twenty seconds inside
		// alarm() plus ten minutes here.
		alarm();
		try {
			Thread.sleep(10*60L*1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
