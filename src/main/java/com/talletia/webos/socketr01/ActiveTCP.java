/*
 * Adds and removes actively connected remote modules in the shared
 * SocketManager.moduleProfileArrayRemote table and reports the outcome as numeric codes.
 * addModuleProfile first tests the target with a TCP connect. Under tableLock it then rejects a
 * duplicate name or a duplicate module/post position and appends a copy whose order is its 1-based
 * position. closeModuleProfile refuses modules loaded by R01Config, removes the entry, renumbers
 * the orders after it and closes any matching SocketNode. Both methods replace the array instead
 * of editing it in place.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.protocol.ModuleProfile;

import java.net.InetSocketAddress;
import java.net.Socket;

public class ActiveTCP {
	static JOSLogger logger = JOSLogger.getLogger(ActiveTCP.class);
	private static final Object tableLock = new Object();

	/**
	 * Returns 0 when added, 1 when the IP is not dotted-numeric or the connect fails, 3 for a
	 * duplicate name, 2 for a duplicate iModule and iPost, and 4 on any exception. Entries are
	 * checked in index order, so the first clashing entry decides between 3 and 2.
	 */
	public int addModuleProfile(ModuleProfile mp) {
		logger.info("addModuleProfile begin " + mp.toString());
		try {
			// ping 远程IP:Port
			if (!this.testSocket(mp.dwIP, mp.iPort)) {
				logger.error("ping remote not exist ip=" + mp.dwIP + " port=" + mp.iPort);
				return 1;
			}

			// tableLock is static, so all instances serialise their table edits; the connect test
			// stays outside, so the lock is not held during a connect of up to 10 s.
			synchronized (tableLock)
			{
			_ModuleProfileImpl mpi = this.to_ModuleProfileImpl(mp);
			for (int i = 0; i < SocketManager.moduleProfileArrayRemote.length; i++) {
				// 模块名称重复
				if (SocketManager.moduleProfileArrayRemote[i].names.equals(mpi.names)) {
					logger.error("modul name " + mpi.names + " have existed!");
					return 3;
				}
				// 模块位置重复
				if ((SocketManager.moduleProfileArrayRemote[i].iModule == mpi.iModule)
						&& (SocketManager.moduleProfileArrayRemote[i].iPost == mpi.iPost)) {
					logger.error(SocketManager.moduleProfileArrayRemote[i].iModule + "-" + mpi.iModule + " "
							+ SocketManager.moduleProfileArrayRemote[i].iPost + "-" + mpi.iPost + " have existed!");
					return 2;
				}
			}

			// 添加模块信息
			_ModuleProfileImpl[] result = new _ModuleProfileImpl[SocketManager.moduleProfileArrayRemote.length + 1];
			// Existing entries keep their index and mpi takes the last slot; with an empty table
			// the single slot gets mpi.
			for (int i = 0; i < result.length; i++) {
				if (SocketManager.moduleProfileArrayRemote.length > 0) {
					if (SocketManager.moduleProfileArrayRemote.length == i) {
						result[i] = mpi;
					} else {
						result[i] = SocketManager.moduleProfileArrayRemote[i];
					}
				} else {
					result[i] = mpi;
				}
			}
			// order equals the new length; for example, adding to a 3-entry table gives order 4.
			result[result.length - 1].order = result.length;
			SocketManager.moduleProfileArrayRemote = result;
			}
			// The 7 s sleep comes after the lock is released and only delays the return of 0.
			Thread.sleep(7000);

			logger.info("addModuleProfile end");
			return 0;
		} catch (Exception e) {
			logger.error(mp.toString());
			e.printStackTrace();
		}
		return 4;
	}

	/**
	 * Returns 0 when removed (whether or not a SocketNode was open), 1 when the table is empty or
	 * the name is absent, 2 when the name is in the loaded configuration, and 3 on any exception.
	 */
	public int closeModuleProfile(ModuleProfile mp) {
		try {
			logger.info("closeModuleProfile begin");

			synchronized (tableLock)
			{
			if (SocketManager.moduleProfileArrayRemote.length <= 0) {
				logger.error("not exist module,SocketManager.moduleProfileArrayRemote="
						+ SocketManager.moduleProfileArrayRemote);
				return 1;
			}
			for (int i = 0; i < R01Config.loadProfileRemote().length; i++) {
				if (R01Config.loadProfileRemote()[i].names.equals(mp.names)) {
					logger.error(mp.names + " in zteconfig.xml,did not close!");
					return 2;
				}
			}
			// 判断是否有相同的模块
			if (!isExist(mp.names)) {
				return 1;
			}
			// The isExist check above ensures a match, so the array one shorter is filled exactly.
			// j starts at the length, so entries before the match keep their index and entries
			// after it move down one with their order reduced by one; for example, removing order
			// 2 from orders 1,2,3 leaves 1,2. The removed module's order key is dropped from
			// order_occurtime_map.
			_ModuleProfileImpl result[] = new _ModuleProfileImpl[SocketManager.moduleProfileArrayRemote.length - 1];
			int j = SocketManager.moduleProfileArrayRemote.length;
			for (int i = 0; i < SocketManager.moduleProfileArrayRemote.length; i++) {
				if (SocketManager.moduleProfileArrayRemote[i].names.equals(mp.names)) {
					j = i;
					SocketManager.order_occurtime_map.remove(Integer.valueOf(SocketManager.moduleProfileArrayRemote[i].order));
				} else {
					if (i < j) {
						result[i] = SocketManager.moduleProfileArrayRemote[i];
					} else {
						result[i - 1] = SocketManager.moduleProfileArrayRemote[i];
						result[i - 1].order = SocketManager.moduleProfileArrayRemote[i].order - 1;
					}
				}
			}
			SocketManager.moduleProfileArrayRemote = result;
			}
			Thread.sleep(500);

			// 关闭相应的SocketNode
			SocketNode node = SocketManager.selectNode(mp.iPost, mp.iModule);
			if (node == null) {
				logger.info("closeModuleProfile end");
				return 0;
			}
			SocketManager.socketNodeList.remove(node);
			SocketManager.closeNode1(node);

			logger.info("closeModuleProfile end");
			return 0;
		} catch (Exception e) {
			logger.error(mp.toString());
			e.printStackTrace();
		}
		return 3;
	}

	private _ModuleProfileImpl to_ModuleProfileImpl(ModuleProfile mp) {
		_ModuleProfileImpl mpi = new _ModuleProfileImpl();
		mpi.names = mp.names;
		mpi.iArea = mp.iArea;
		mpi.iPost = mp.iPost;
		mpi.iUnit = mp.iUnit;
		mpi.iModule = mp.iModule;
		mpi.dwIP = (mp.dwIP);
		mpi.iPort = mp.iPort;
		mpi.iAsServer = 0;// 主动连接
		return mpi;
	}

	/**
	 * Returns true only if Ip is dotted-numeric and a connect completes within 10000 ms; host
	 * names are rejected without trying a connect. The socket is closed in every case.
	 */
	private boolean testSocket(String Ip, int port) {
		boolean flag = true;
		Socket db_socket = null;
		try {
			if (isNumericAndPoint(Ip)) {
				InetSocketAddress address = new InetSocketAddress(Ip, port);
				db_socket = new Socket();
				db_socket.connect(address, 10000);
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			logger.error(e.getMessage());
		} finally {
			try {
				if (db_socket != null) {
					db_socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 获取所有已添加的模块名
	 * 
	 * @return
	 */
	public String[] getModulName() {
		String[] name = new String[SocketManager.moduleProfileArrayRemote.length];
		try {
			for (int i = 0; i < SocketManager.moduleProfileArrayRemote.length; i++) {
				name[i] = SocketManager.moduleProfileArrayRemote[i].names;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info(name);
		return name;
	}

	/**
	 * 判断模块名是否已存在
	 * 
	 * @param modual
	 * @return
	 */
	private boolean isExist(String modual) {
		boolean flag = false;
		if (this.getModulName() != null || modual != null) {
			for (int i = 0; i < this.getModulName().length; i++) {
				if (this.getModulName()[i].equals(modual)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public boolean isNumericAndPoint(String str) {
		int i = str.length();
		int chr;
		do {
			if (--i < 0) {
				return true;
			}
			chr = str.charAt(i);
		} while ((chr >= 48) && (chr <= 57) || (chr == 46));
		return false;
	}
}
