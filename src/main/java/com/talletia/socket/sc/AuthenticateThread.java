package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

/*
 * authentication thread, each authentication spawn a thread
 */
public class AuthenticateThread extends Thread {
	// create the log of the authentication thread
	static JOSLogger logger = JOSLogger
			.getLogger(AuthenticateThread.class);

	private MmlClientImp mmlClientImp;

	public AuthenticateThread(MmlClientImp _mmlClientImp) {
		this.mmlClientImp = _mmlClientImp;
	}

	/**
	 * 启动认证监视线程并发送登陆命令
	 */
	public void run() {
		PoolManager.authSuccess.put(mmlClientImp.alias, Boolean.FALSE);
		// new AuthProcMonitor be started.
		Thread t = new Thread(new AuthProcMonitor(mmlClientImp, this));
		t.start();
		try {
			Thread.sleep(100);
		} catch (Exception ex) {
		}
		try {// 产生并发送登陆所需的字符序列
			StringBuffer buf = new StringBuffer();
			buf.append("LOGIN:USER=");
			buf.append((String) mmlClientImp.attributeTable.get("lguser"));
			buf.append(",PSWD=");
			buf.append((String) mmlClientImp.attributeTable.get("lgpwd")); 
			mmlClientImp.login(buf.toString());
		} catch (Exception ex) {
			logger.error(ex);
		}

	}
}
