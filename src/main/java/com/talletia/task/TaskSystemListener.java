package com.talletia.task;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.ConfigFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Web application start of the task system: the config service (omm/ConfigImpl) starts the
 * component start-up thread omm/StartupClass, which starts the schedulers and the task monitor.
 */
public class TaskSystemListener implements ServletContextListener {
	private static JOSLogger logger = JOSLogger.getLogger(TaskSystemListener.class);

	public void contextInitialized(ServletContextEvent event) {
		try {
			ConfigFactory.getConfigService();
		} catch (RuntimeException e) {
			logger.error("config service not started, no tasks run", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
