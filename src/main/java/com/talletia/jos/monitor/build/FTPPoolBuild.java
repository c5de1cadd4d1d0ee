/*
 * Builds one snapshot entity per FTP pool name reported by the collector singleton, in the order
 * the collector lists them. Connection figures come straight from the collector, and alarm figures
 * are copied from the pool's counter in the shared CounterManager when one exists.
 */
package com.talletia.jos.monitor.build;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.FtpCollect;
import com.talletia.jos.monitor.util.CounterManager;
import com.talletia.jos.monitor.util.FtpCounter;
import com.talletia.jos.monitor.util.FtpSnapshotEntity;
import com.talletia.protocol.ftppool.FtpCollectImpl;

import java.util.ArrayList;
import java.util.List;

public class FTPPoolBuild {

	private static JOSLogger logger = JOSLogger.getLogger(FTPPoolBuild.class);

	private static FtpCollect _collect = FtpCollectImpl.getInstance();
	
	private static CounterManager manager = CounterManager.getInstance();

	public List<FtpSnapshotEntity> getSnapshot() {
        logger.info("getFTPSnapshot() begin ! ");
		List<FtpSnapshotEntity> _snapshotes = new ArrayList<FtpSnapshotEntity>();
        
		FtpCounter _counter = null;
		String pid = null;
		// An empty array gives an empty list; the loop makes no per-pool checks, so each name is
		// passed straight to every collector query.
		String[] poolNames = _collect.getPoolNamse();
		for (int i = 0; i < poolNames.length; i++) {
			FtpSnapshotEntity _info = new FtpSnapshotEntity();
			pid = poolNames[i];
			_counter = manager.getCounter(pid);
			logger.info("get FTPPool[" + pid + "] snapshot info ");
			_info.setId(pid);
			_info.setIp(_collect.getServerIp(pid));
			_info.setPort(_collect.getServerPort(pid));
			_info.setMaxNum(_collect.getMaxConnNum(pid));
			_info.setFreeNum(_collect.getFreeNum(pid));
			_info.setActiveNum(_collect.getActiveNum(pid));
			// set_start receives the array of active connections, which is separate from the
			// setStart value taken from the counter below.
			_info.set_start(_collect.getActiveConns(pid));
			// A pool whose counter has not been created yet, for example before the sampling
			// thread first sees it, leaves the alarm, trigger and start fields unset.
			if (_counter != null) {
				_info.setAlarmNum(_counter.getAlarmNU());
				_info.setTrigNum(_counter.getAlarmTN());
				_info.setStart(_counter.getCycleStart());
			}
			_snapshotes.add(_info);
		}
		logger.info("getFTPSnapshot() end ! Size:" + _snapshotes.size());
		return _snapshotes;
	}
}
