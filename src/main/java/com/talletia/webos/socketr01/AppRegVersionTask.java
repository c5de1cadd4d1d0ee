/*
 * Timer task that sends one REG_VERSION_EVENT for each entry of an application-name-to-version
 * table, through the TCPServiceImpl singleton. The body buffer, the position and the PID are
 * allocated once and reused, so toPos is reset to 0 before each record is written. If the
 * singleton was null when the class loaded, a run only retries getInstance and sends nothing.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.socketr01.PID;
import com.talletia.webos.util.NextPos;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;

/**
 * 发送各应用版本信息的timertask
 */
class AppRegVersionTask extends TimerTask {

	static JOSLogger logger = JOSLogger.getLogger(AppRegVersionTask.class);

	private static TCPServiceImpl r01 = TCPServiceImpl.getInstance();

	Hashtable appVersionTable;

	private AppRegVersion version;
	private String appName;
	private byte[] body;
	private NextPos toPos;
	private PID pid;

	public AppRegVersionTask(Hashtable appVersionTable) {
		this.appVersionTable = appVersionTable;
		body = new byte[AppRegVersion.getSize()];

		toPos = new NextPos();
		pid = new PID();
	}

	@Override
	public void run() {
		try {
			if (r01 != null) {
				Enumeration versionInfos = appVersionTable.keys();
				while (versionInfos.hasMoreElements()) {
					appName = (String) versionInfos.nextElement();
					// Keys and values are cast to String, so a non-String entry throws
					// ClassCastException and ends this run.
					version = new AppRegVersion(appName, (String) appVersionTable.get(appName));

					toPos.value = 0;
					version.ObjToStream(body, toPos);

					// A nonzero ASEND result is only logged and the remaining applications are
					// still sent, while an exception stops the rest of this run.
					if (r01.ASEND(Constants.REG_VERSION_EVENT, body, body.length, pid, pid) != 0) {
						logger.warn("R01 send appVersionNotify failed! " + version.toString());
					}
				}
			} else {
				r01 = TCPServiceImpl.getInstance();
			}
		} catch (Exception ex) {
			logger.error("R01 send appVersionNotify error! ", ex);
		}
	}
}
