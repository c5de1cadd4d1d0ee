package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;

import java.util.Map;

class ShutdownTaskHook extends Thread{
	static JOSLogger logger = JOSLogger.getLogger(ShutdownTaskHook.class);

	public ShutdownTaskHook()
	{
		super();
	}
	public void run()
	{
		// Stops every pool held by FtpPoolManager and then drops all of that pool's connections.
		logger.info("FTPPool Shutdown begin , all connection will be destroy !!!");
		Map<String ,FtpPoolImpl > _pools=FtpPoolManager.getInstance().getPools();

		for( Map.Entry<String ,FtpPoolImpl> entry : _pools.entrySet() )
		{
			entry.getValue().shutdown();
			entry.getValue().disAllConnection();
		}
		logger.info("FTPPool Shutdown end!");
	}
}
