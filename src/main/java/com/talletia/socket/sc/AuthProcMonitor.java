/*
 * Watches one login attempt by polling the shared authSuccess flag for its client's alias. If
 * login does not succeed in time, it interrupts the login thread and cleans up the client.
 */
package com.talletia.socket.sc;

/*
 * auth monitor
 */
public class AuthProcMonitor implements Runnable {
	private MmlClientImp mmlClientImp;

	private Thread auththread;

	public AuthProcMonitor(MmlClientImp _socketClientImp, Thread _auththread) {
		this.mmlClientImp = _socketClientImp;
		this.auththread = _auththread;
	}

	public void run() {
		int count = 0;
		MmlUtil.writeLog("AuthProcMonitor thread started.",
				mmlClientImp.alias);
		// An authSuccess entry for the alias must exist before this runs. The loop ends as soon as
		// that flag turns true.
		while (!((Boolean) PoolManager.authSuccess.get(mmlClientImp.alias))
				.booleanValue()) {
			try {
				Thread.sleep(500);
				count++;
				// The timeout fires after the 21st 500 ms sleep, about 10.5 seconds after start.
				if (count > 20) { // 验证超时，中断连接。
					MmlUtil
							.writeLog("mml login time out.", mmlClientImp.alias);
					auththread.interrupt();
					mmlClientImp.cleanUp();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				MmlUtil.writeLog(ex.getMessage(), mmlClientImp.alias);
			}
		}
		MmlUtil.writeLog("AuthProcMonitor thread over.", mmlClientImp.alias);

	}
}
