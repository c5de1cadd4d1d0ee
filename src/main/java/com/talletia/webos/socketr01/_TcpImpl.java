/*
 * Singleton core of the R01 socket layer, created on the first getInstance call, which also loads
 * config and initialises SocketManager. Asynchronous sends go straight to MessageTransfer, either
 * locally or to a remote node. Synchronous sends go through one of two SyncInvoke objects, each
 * registered as a listener on the sender's pno before the send. Profile lookups, link checks and
 * the alarm client pno read SocketManager's static state, and version registration feeds a shared
 * table to a timer task.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.sapi.socketr01.ErrorCode;
import com.talletia.webos.sapi.socketr01.SyncInvokeRet;

import java.util.Hashtable;

/**
 * R01 TCP的实现核心：读取配置、建立连接、收发消息、管理监听者
 */
class _TcpImpl {
	static JOSLogger logger = JOSLogger.getLogger(_TcpImpl.class);

	/**
	 * Set once by getInstance; getInstanceNotInvoke reads it without taking the lock.
	 */
	private static _TcpImpl instance = null;

	/**
	 * Used by SSEND; iptvInvoke is the IPTV counterpart, and each is added as a listener on a
	 * sender's pno the first time that pno sends.
	 */
	private SyncInvoke commonInvoke;

	private SyncInvoke iptvInvoke;

	/**
	 * Maps application name to version; AppRegVersionTask is given this same table, so later puts
	 * reach the running task.
	 */
	private Hashtable appVersionTable = new Hashtable();

	private AppRegVersionTask appRegVersionTask = null;

	private int msgSeqId = 0;

	/**
	 * Counts every ASEND call, including failed ones.
	 */
	private int msgCount = 0;

	private int sessionId = 0;

	private _TcpImpl() {
		commonInvoke = new SyncInvoke(this, SyncInvoke.SYNCHRONIZE_COMMON);
		iptvInvoke = new SyncInvoke(this, SyncInvoke.SYNCHRONIZE_IPTV);
	}

	/**
	 * The instance is stored even when loading or initialisation fails, so later calls get the
	 * same object and nothing is retried; because of ||, initialize is skipped when loadConfig
	 * returns false.
	 */
	static synchronized _TcpImpl getInstance() {
		if (instance == null) {
			logger.info("begin init R01.");
			_TcpImpl _impl = new _TcpImpl();
			if (!SocketManager.loadConfig() || !SocketManager.initialize()) {
				logger.error("R01 init failed, links are rebuilt by the monitor if it runs.");
			}
			instance = _impl;
			logger.info("end init R01.");
		}
		return instance;
	}

	/**
	 * 不初始化，尚未初始化时返回null
	 */
	static _TcpImpl getInstanceNotInvoke() {
		return instance;
	}

	/**
	 * Compares only post and module with the local profile, ignoring unit and pno; returns false
	 * while no local profile is loaded.
	 */
	private boolean isLocal(_PIDImpl pid) {
		_ModuleProfileImpl _local = SocketManager.moduleProfileLocal;
		return _local != null && pid.iPost == _local.iPost && pid.iModule == _local.iModule;
	}

	/**
	 * Returns an ErrorCode. A local receiver counts as success without any link check. A remote
	 * send counts as success only if a node exists for the receiver's post and module and its link
	 * is running. Any exception is logged and becomes FAIL_IO_ERROR.
	 */
	int ASEND(int iEvent, byte[] byBuff, int iLen, _PIDImpl tSender, _PIDImpl tReceiver) {
		synchronized (this) {
			msgCount++;
		}
		try {
			if (isLocal(tReceiver)) {
				MessageTransfer.sendToLocal(tSender, tReceiver, iEvent, byBuff, iLen);
				return ErrorCode.SEND_SUCCESS;
			}
			// Looked up before the send so that its link status can be checked afterwards.
			SocketNode _node = SocketManager.selectNode(tReceiver.iPost, tReceiver.iModule);
			MessageTransfer.sendToRemote(tSender, tReceiver, iEvent, byBuff, iLen);
			// sendToRemote只记录失败，发送后链路仍正常才算成功
			if (_node != null && _node.linkStatus == Constants.LINK_RUNNING) {
				return ErrorCode.SEND_SUCCESS;
			}
			// Reached when no node exists for the pair or its link is not LINK_RUNNING.
			return ErrorCode.FAIL_IO_ERROR;
		} catch (Exception e) {
			logger.error("ASEND error.", e);
			return ErrorCode.FAIL_IO_ERROR;
		}
	}

	/**
	 * 同步发送：响应发给发送者的pno，由注册在该pno上的SyncInvoke按关键字匹配
	 */
	_AppMsgImpl SSEND(int iEvent, byte[] byBuff, int iLen, _PIDImpl tSender, _PIDImpl tReceiver, int timeout,
			SyncInvokeRet retVal) {
		// Runs on every call, but adds the listener only if it is not already listed for this pno.
		registerSyncListener(commonInvoke, tSender.iPno);
		return commonInvoke.SEND(iEvent, byBuff, iLen, tSender, tReceiver, timeout, retVal);
	}

	_AppMsgImpl IPTV_SEND(int iEvent, byte[] byBuff, int iLen, _PIDImpl tSender, _PIDImpl tReceiver, int timeout,
			int[] retVal) {
		registerSyncListener(iptvInvoke, tSender.iPno);
		return iptvInvoke.IPTV_SEND(iEvent, byBuff, iLen, tSender, tReceiver, timeout, retVal);
	}

	/**
	 * Synchronized so that two first calls on the same pno cannot both add the invoke; the
	 * contains check keeps at most one registration per pno.
	 */
	private synchronized void registerSyncListener(SyncInvoke invoke, int pno) {
		if (!ListenerManager.queryAllListener(pno).contains(invoke)) {
			ListenerManager.addTcpMessageListener(invoke, pno);
		}
	}

	/**
	 * Remote profiles are searched first, so a remote with the same name as the local module wins.
	 * Entries with a null name are skipped, and null means no match.
	 */
	_ModuleProfileImpl getModuleProfile(String moduleName) {
		_ModuleProfileImpl[] _remotes = SocketManager.moduleProfileArrayRemote;
		for (int i = 0; _remotes != null && i < _remotes.length; i++) {
			if (_remotes[i].names != null && _remotes[i].names.equals(moduleName)) {
				return _remotes[i];
			}
		}
		_ModuleProfileImpl _local = SocketManager.moduleProfileLocal;
		if (_local != null && _local.names != null && _local.names.equals(moduleName)) {
			return _local;
		}
		return null;
	}

	_ModuleProfileImpl getLocalModuleProfile() {
		return SocketManager.moduleProfileLocal;
	}

	void addMessageListener(Object listener, int pno) {
		ListenerManager.addTcpMessageListener(listener, pno);
	}

	void removeMessageListener(Object listener, int pno) {
		ListenerManager.removeTcpMessageListener(listener, pno);
	}

	void removeMessageListener(int pno) {
		ListenerManager.removeTcpMessageListener(pno);
	}

	/**
	 * Pre-increment, so the first id is 1; getSessionId counts the same way.
	 */
	synchronized int getMsgSeqId() {
		return ++msgSeqId;
	}

	int getMsgCount() {
		return msgCount;
	}

	synchronized int getSessionId() {
		return ++sessionId;
	}

	/**
	 * Uses the same running-link test that ASEND applies after a remote send.
	 */
	boolean linkCanWork(int postOffice, int module) {
		SocketNode _node = SocketManager.selectNode(postOffice, module);
		return _node != null && _node.linkStatus == Constants.LINK_RUNNING;
	}

	/**
	 * 登记应用版本，每APP_REG_VERSION_TIME毫秒发送一次
	 */
	synchronized void registerVersion(String appName, String appVersion) {
		appVersionTable.put(appName, appVersion);
		// Only the first registration creates and schedules the task; later calls just add to or
		// replace entries in the shared table.
		if (appRegVersionTask == null) {
			appRegVersionTask = new AppRegVersionTask(appVersionTable);
			// A delay of 0 makes the first run start at once.
			R01Util.r01Timer.schedule(appRegVersionTask, 0, Constants.APP_REG_VERSION_TIME);
		}
	}

	/**
	 * Stored in a static field of SocketManager, so it is one value shared by all callers.
	 */
	void setAlarmClientPno(int pno) {
		SocketManager.alarm_client_pno = pno;
	}

	int getAlarmClientPno() {
		return SocketManager.alarm_client_pno;
	}
}
