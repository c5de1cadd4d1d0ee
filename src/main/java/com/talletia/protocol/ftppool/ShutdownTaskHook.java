/*
 * Thread whose run method shuts down every FtpPoolImpl registered with FtpPoolManager and then
 * disconnects all of that pool's connections, logging the start and the end.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ShutdownTaskHook extends Thread{
	static JOSLogger logger = JOSLogger.getLogger(ShutdownTaskHook.class);

	public ShutdownTaskHook()
	{
		super();
	}
	public void run()
	{
		logger.info("FTPPool Shutdown begin , all connection will be destroy !!!");
		Map<String ,FtpPoolImpl > _pools=FtpPoolManager.getInstance().getPools();
		List<FtpPoolImpl> poolList;
		synchronized( _pools )
		{
			// Copies the pools while holding the map's lock, so the shutdown loop works on a
			// snapshot and does not hold the lock while it runs.
			poolList = new ArrayList<FtpPoolImpl>( _pools.values() );
		}

		for( FtpPoolImpl pool : poolList )
		{
			pool.shutdown();
			pool.disAllConnection();
		}
		logger.info("FTPPool Shutdown end!");
	}
}
