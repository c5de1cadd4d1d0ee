/*
 * Runs a background thread that keeps the R01 socket links alive by ticking about once a second
 * over the shared node list and counters held in SocketManager. Each tick first reaps nodes marked
 * for closing. On the configured interval it compares live nodes with the configured peers and
 * redials the missing ones. It then sleeps, sends heartbeats to running registered nodes, and
 * every 20 ticks logs node and traffic statistics. Nodes that fail a heartbeat or pass the
 * unanswered-beat limit go to SocketManager.waitCloseNode, and a later checkLinkStatus pass closes
 * and removes those in LINK_WAIT_CLOSE. Broken and restored links are reported as SNMP alarms,
 * with the first failure time per order kept in SocketManager.order_occurtime_map until the link
 * returns.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.snmp.WebServerSnmpAgent;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One instance drives all monitoring; its loop runs until exit() clears runFlag or the thread is
 * interrupted while sleeping.
 */
class SocketMonitor extends Thread {

	static JOSLogger logger = JOSLogger.getLogger(SocketMonitor.class);

	/**
	 * Cleared by exit() and tested only at the top of each loop pass, so a pass already under way
	 * finishes unless its sleep is interrupted.
	 */
	private boolean runFlag = true;

	@Override
	public void run() {
		logger.info("SocketMonitor start.");
		// Tick counter that schedules the periodic jobs by modulus; it is incremented only after
		// the sleep, so the first pass sees 0 and runs the config check immediately.
		int count = 0;
		while (runFlag) {
			try {
				// Runs every tick and ahead of the config check; an exception is logged and the
				// loop carries on, as with every job below.
				Map _statusMap = checkLinkStatus();
				logger.debug("checkLinkStatus(). " + _statusMap);
			} catch (Exception e) {
				logger.error("checkLinkStatus error.", e);
			}

			/*
			 * 和配置比较
			 */
			if ((count % SocketManager.check_inteval) == 0) {
				// With check_inteval set to 10, for example, the config check runs on counts 0,
				// 10, 20 and so on, roughly every ten seconds.
				try {
					Map _compareMap = checkConfigLink(SocketManager.connectType);
					logger.debug("checkConfigLink(). " + _compareMap);
				} catch (Exception e) {
					logger.error("checkConfigLink error.", e);
				}
			}

			// sleep a second.
			try {
				count++;
				// sleep is static, so this pauses the running thread; an interrupt from exit()
				// raises InterruptedException and breaks the loop, while one arriving outside the
				// sleep leaves the flag set so the next sleep throws at once.
				this.sleep(1000);
			} catch (java.lang.InterruptedException ine) {
				break;
			} catch (Exception e) {
				logger.error("Unexcepted Exception while sleep.", e);
			}

			// 判断发心跳消息的间隔
			if (SocketManager.connectType == SocketManager.CONNECTTYPE_C) {
				// For the C connect type beats go out when count is a multiple of 5, otherwise
				// every 3 ticks; count was already incremented, so the first beat follows tick 5
				// or tick 3.
				if ((count % 5) == 0) {
					try {
						Map _statisMap = sendBeatMessage();
						logger.debug("sendBeatMessage(). " + _statisMap);
					} catch (Exception e) {
						logger.error("sendBeatMessage error.", e);
					}
				}
			} else {
				if ((count % 3) == 0) {
					try {
						Map _statisMap = sendBeatMessage();
						logger.debug("sendBeatMessage(). " + _statisMap);
					} catch (Exception e) {
						logger.error("sendBeatMessage error.", e);
					}
				}
			}

			// Every 20 ticks, e.g. counts 20, 40 and 60, each non-null node and SocketManager's
			// global counters are logged; the list is read here without socketNodeLock.
			if ((count % 20) == 0) {
				logger.warn("---------------------------------------------------------------");
				for (int i = 0; i < SocketManager.socketNodeList.size(); i++) {
					SocketNode _node = (SocketNode) SocketManager.socketNodeList.get(i);
					if (_node != null) {
						logger.warn("[R01][Node" + i + "]" + _node.toString());
					}
				}
				logger.warn("[R01][Send]AppSucce=" + SocketManager.sendAppCntSuccess
						+ ",AppFailed=" + SocketManager.sendAppCntFailed + ",AgentLisSucess="
						+ SocketManager.sendAgentListenerSuccess + ",AgentVerSucess="
						+ SocketManager.sendAgentVersionSuccess + ",BeatSucce=" + SocketManager.sendBeatCntSuccess
						+ ",BeatFailed=" + SocketManager.sendBeatCntFailed);
				logger.warn("[R01][Receive]AppSucce_remote="
						+ SocketManager.receiveAppCntSuccess_remote + ",AppSucce_local="
						+ SocketManager.receiveAppCntSuccess_local + ",BeatSucce="
						+ SocketManager.receiveBeatCntSuccess + ",Failed=" + SocketManager.receiveCntFailed);
				logger.warn("[R01][Listener]listenerMap=" + ListenerManager.listenerMap);
				logger.warn("[R01][Dispatch]dispatchSucce="
						+ SocketManager.dispatchCntSuccess + ",dispatchFailed=" + SocketManager.dispatchCntFailed);
				logger.warn("---------------------------------------------------------------");
			}

			// Keeps count bounded; after the reset the next pass sees 0 again, so the config check
			// also runs then, and since 888888 is not a multiple of 5 or 20 those cycles restart
			// their phase.
			if ((count % 888888) == 0) {
				count = 0;
			}
		}
		logger.info("SocketMonitor exit.");
	}

	/**
	 * Clearing runFlag alone would wait out the current sleep; the interrupt cuts it short so the
	 * thread leaves within the current pass.
	 */
	void exit() {
		try {
			this.runFlag = false;
			this.interrupt();// 打断sleep
		} catch (Exception e) {
			logger.warn("Exception when exit SocketMonitor thread.", e);
		}
	}

	/**
	 * 根据socket连接情况，关闭一些失去连接的SocketNode
	 */
	Map checkLinkStatus() {
		// Returns counters for the debug log: beginNum and endNum are list sizes before and after,
		// the others count nodes by how they were handled.
		Map _statusMap = new HashMap();

		int _beginNum = SocketManager.socketNodeList.size();
		_statusMap.put("beginNum", new Integer(_beginNum));

		int _nullNum = 0;
		int _waitCloseNum = 0;
		int _closeOkNum = 0;
		int _unexpectNum = 0;

		int _snmpAlramNum = 0;
		int _snmpFailedNum = 0;

		// Both passes run under socketNodeLock, so other code taking that lock never sees the list
		// with cleared slots or half compacted.
		synchronized (SocketManager.socketNodeLock) {
			for (int i = 0; i < SocketManager.socketNodeList.size(); i++) {
				SocketNode _node = (SocketNode) SocketManager.socketNodeList.get(i);
				if (_node == null) {
					_nullNum++;
				} else if (_node.linkStatus == Constants.LINK_WAIT_CLOSE) {
					// The slot is cleared before closeNode, so the node leaves the list even when
					// closing throws; the down alarm is sent whether or not the close succeeded.
					SocketManager.socketNodeList.set(i, null);
					_waitCloseNum++;
					try {
						SocketManager.closeNode(_node);
						_closeOkNum++;
						logger.info("found LINK_WAIT_CLOSE and close ok. _node=" + _node);
					} catch (Exception e) {
						logger.error("closeNode failed. _node=" + _node);
					}
					try {
						// 发送socket down Alarm
						WebServerSnmpAgent.sendWintcpSocketAlarm("R01 socket is down. node=" + _node);
						_snmpAlramNum++;
						logger.info("R01 Snmp Alarm down socket. node=" + _node);
					} catch (Exception e) {
						_snmpFailedNum++;
						logger.warn("R01 Snmp Alarm failed.", e);
					}
				} else if (_node.linkStatus != Constants.LINK_RUNNING) {
					// Any status other than LINK_RUNNING and LINK_WAIT_CLOSE (a SocketNode starts
					// at LINK_NEW) is dropped from the list without closeNode or an alarm.
					SocketManager.socketNodeList.set(i, null);
					_unexpectNum++;
					logger.info("founed unexpected status. _node=" + _node);
				}
			}

			// 压缩一下
			for (int i = 0; i < SocketManager.socketNodeList.size(); i++) {
				SocketNode _node = (SocketNode) SocketManager.socketNodeList.get(i);
				if (_node == null) {
					// Removing shifts later elements left, so i steps back to revisit the same
					// index: [A, null, null, B] removes at index 1 twice and ends as [A, B].
					SocketManager.socketNodeList.remove(i);
					i--;
				}
			}
		}

		// 修改统计数据
		synchronized (SocketManager.countLock) {
			// Only nodes whose closeNode returned normally count as failed sockets, in both the
			// running total and the cycle total.
			SocketManager.socketCntFaild += _closeOkNum;
			SocketManager.cycle_socketCntFaild += _closeOkNum;
		}

		_statusMap.put("nullNum", new Integer(_nullNum));
		_statusMap.put("waitCloseNum", new Integer(_waitCloseNum));
		_statusMap.put("closeOkNum", new Integer(_closeOkNum));
		_statusMap.put("unexpectNum", new Integer(_unexpectNum));

		_statusMap.put("snmpAlramNum", new Integer(_snmpAlramNum));
		_statusMap.put("snmpFailedNum", new Integer(_snmpFailedNum));

		// Read after socketNodeLock is released, just as beginNum was read before taking it, so
		// either size can include changes made by other threads.
		int _endNum = SocketManager.socketNodeList.size();
		_statusMap.put("endNum", new Integer(_endNum));

		return _statusMap;
	}

	/*
	 * R01根据SocketNodeList与配置比较，重连断开的连接。
	 * JAVA方式：重连moduleProfileArrayRemote中配置的SocketNode。
	 * 其它方式：重连本机webagent的SocketNode。
	 */
	Map checkConfigLink(int connectType) {
		// Every connect type other than CONNECTTYPE_JAVA takes the webagent path.
		if (connectType == SocketManager.CONNECTTYPE_JAVA) {
			return checkConfigLink_java();
		} else {
			return checkConfigLink_c();
		}
	}

	Map checkConfigLink_c() {
		Map _compareMap = new HashMap();

		int _rebuildNum = 0;
		int _brokenNum = 0;

		int _localModule = SocketManager.moduleProfileLocal.iModule;

		// ---------------- web_agentjava的连接 --------------
		String _agentIp = "127.0.0.1";
		int _agentPort = SocketManager.webagent_port;

		int _agentModule = _localModule;
		int _order = 0;

		SocketNode _node = SocketManager.selectNode(0, _agentModule);
		if (_node == null) {
			_brokenNum++;

			try {
				WebServerSnmpAgent.sendR01BrokenAlarm(_order, "r01 link to webagent broken");
				logger.info("Send r01 broken alarm. link to webagent down.");
			} catch (Exception e) {
				logger.error("Send r01 broken alarm failed. link to webagent down.", e);
			}

			// Only the first failure time is stored, so repeated checks during one outage keep the
			// original start for the restore report.
			if (SocketManager.order_occurtime_map.get(new Integer(_order)) == null) {
				SocketManager.order_occurtime_map.put(new Integer(_order), new Long(System.currentTimeMillis()));
			}

			// 简化创建模式
			// 重连不分服务常驻程序，不分unit
			_node = new SocketNode();
			// Fields are set before connecting so they hold even if connect throws; peerIPAddr and
			// peerPort stay null and -1 until a connect succeeds, which is what the failure logs
			// then print.
			_node.peerModule = _agentModule;
			_node.peerPost = 0;
			_node.peerUnit = 0;
			_node.connectTo = true;
			_node.registerFlag = true;

			try {
				Socket _socket = new java.net.Socket();
				java.net.SocketAddress _agentAddress = new InetSocketAddress(_agentIp, _agentPort);
				// Waits at most 2000 ms; a timeout arrives as SocketTimeoutException and a refusal
				// falls into the general catch.
				_socket.connect(_agentAddress, 2000);

				_node.peerIPAddr = _socket.getInetAddress().getHostAddress();
				_node.peerPort = _socket.getPort();
				_node.localIPAddr = _socket.getLocalAddress().getHostAddress();
				_node.localPort = _socket.getLocalPort();

				_node.setSocket(_socket);

				// 启动ConnHandler来接收和发送消息
				SocketManager.startNode(_node);
			} catch (java.net.SocketTimeoutException ste) {
				logger.warn("Create Socket timeout. " + _node.peerIPAddr + ":" + _node.peerPort);
			} catch (Exception e) {
				logger.warn("Create Socket error. " + _node.peerIPAddr + ":" + _node.peerPort, e);
			}

			// 发送两次beat消息进行注册，发送失败则关闭该节点
			try {
				// This block runs whether or not the connect succeeded; the beat bytes are built
				// once and cached, and an exception from building or sending either beat hands the
				// node to waitCloseNode.
				if (_node.getCheckMessage() == null) {
					_node.setCheckMessage(R01Util.generateBeatMessage(_node));
				}
				_node.registerFlag = true;

				for (int j = 0; j < 2; j++) {
					logger.trace("sending beat msg. node=" + _node);
					MessageTransfer.transportData(_node, _node.getCheckMessage());
					try {
						// An interrupt here is caught and ignored, clearing the interrupt status,
						// so exit() during this wait relies on runFlag to end the loop after this
						// pass.
						Thread.sleep(200);
					} catch (Exception ee) {
					}
				}
			} catch (Exception e) {
				SocketManager.waitCloseNode(_node);
			}

			// 如果断了链接的是web_agent，则通知r01跟webagent注册上。
			try {
				// Called on every broken-link pass, even when the reconnect failed.
				ListenerManager.resetWebAgentPnoListener();
			} catch (Exception e) {
				logger.error("resetWebAgentPnoListener() failed.", e);
			}
		}

		// Removal goes through the iterator so the current key can be dropped without invalidating
		// the iteration.
		Iterator it = SocketManager.order_occurtime_map.keySet().iterator();
		while (it.hasNext()) {
			Integer _orderInteger = (Integer) it.next();
			Long _occurtimeLong = (Long) SocketManager.order_occurtime_map.get(_orderInteger);

			// selectNode is called again, so if the reconnect above already yields a matching node
			// the restore is sent in the same pass; keys other than 0 are logged and kept.
			if (_orderInteger.intValue() == 0) {
				SocketNode _test = SocketManager.selectNode(0, _agentModule);
				if (_test != null) {
					try {
						WebServerSnmpAgent.sendR01BrokenRestore(_order, _occurtimeLong, System.currentTimeMillis());
						logger.info("Send r01 socket restore, link to webagent well.");
					} catch (Exception e) {
						logger.error("Send r01 socket restore failed. link to webagent well.", e);
					}
					it.remove();
					_rebuildNum++;
				}
			} else {
				logger.warn("Unexpected order, _orderInteger=" + _orderInteger.intValue());
			}
		}

		_compareMap.put("brokenNum", new Integer(_brokenNum));
		_compareMap.put("rebuildNum", new Integer(_rebuildNum));

		return _compareMap;
	}

	/**
	 * For each entry in moduleProfileArrayRemote that this module dials (connectTo) with no node
	 * matching its post and module, this sends a broken alarm, records the first failure time under
	 * its order and tries one direct connect. Unlike the webagent path, no registration beats are sent here.
	 */
	Map checkConfigLink_java() {
		Map _compareMap = new HashMap();

		// configNum is the length of the whole profile array, including entries that are not
		// dialed.
		int _configNum = SocketManager.moduleProfileArrayRemote.length;
		int _brokenNum = 0;
		int _rebuildNum = 0;

		_ModuleProfileImpl[] _moduleProfileArrayRemote = SocketManager.moduleProfileArrayRemote;

		for (int i = 0; i < _moduleProfileArrayRemote.length; i++) {
			_ModuleProfileImpl _moduleProfileRemote = _moduleProfileArrayRemote[i];
			// Profiles with connectTo false are neither checked, alarmed nor redialed here.
			if (!_moduleProfileRemote.connectTo) {
				continue;
			}

			int _order = _moduleProfileRemote.order;
			String _peerIp = _moduleProfileRemote.dwIP;
			int _peerPort = _moduleProfileRemote.iPort;
			int _peerModule = _moduleProfileRemote.iModule;
			int _peerPost = _moduleProfileRemote.iPost;
			int _peerUnit = _moduleProfileRemote.iUnit;

			// A link counts as present when selectNode finds a node for this peer's post and
			// module; unit, IP and port play no part in the lookup.
			SocketNode _node = SocketManager.selectNode(_peerPost, _peerModule);

			if (_node == null) {
				try {
					WebServerSnmpAgent.sendR01BrokenAlarm(_order, "r01 module broken:" + _moduleProfileRemote);
					logger.info("Send r01 broken alarm. module:" + _moduleProfileRemote);
				} catch (Exception e) {
					logger.error("Send r01 broken alarm failed. module:" + _moduleProfileRemote, e);
				}

				// Keyed by the profile's order, which the restore loop below turns back into an
				// array position.
				if (SocketManager.order_occurtime_map.get(new Integer(_order)) == null) {
					SocketManager.order_occurtime_map.put(new Integer(_order), new Long(System.currentTimeMillis()));
				}

				_brokenNum++;
				_node = new SocketNode();
				_node.peerModule = _peerModule;
				_node.peerPost = _peerPost;
				_node.peerUnit = _peerUnit;
				_node.connectTo = true;
				_node.registerFlag = true;

				try {
					String _localIP = SocketManager.moduleProfileLocal.dwIP;
					// With a local dwIP of localhost the system chooses the source address;
					// otherwise the socket is bound to that IP with port 0, any free ephemeral
					// port, before connecting.
					if ("localhost".equalsIgnoreCase(_localIP)) {
						Socket _socket = new java.net.Socket();
						java.net.SocketAddress _peerAddress = new InetSocketAddress(_peerIp, _peerPort);
						// Both branches wait at most 1800 ms for the connect.
						_socket.connect(_peerAddress, 1800);

						_node.peerIPAddr = _socket.getInetAddress().getHostAddress();
						_node.peerPort = _socket.getPort();
						_node.localIPAddr = _socket.getLocalAddress().getHostAddress();
						_node.localPort = _socket.getLocalPort();

						_node.setSocket(_socket);

						// 启动ConnHandler来接收和发送消息
						SocketManager.startNode(_node);
					} else {
						Socket _socket = new java.net.Socket();
						java.net.SocketAddress _localAddress = new InetSocketAddress(_localIP, 0);
						_socket.bind(_localAddress);
						java.net.SocketAddress _peerAddress = new InetSocketAddress(_peerIp, _peerPort);
						_socket.connect(_peerAddress, 1800);

						_node.peerIPAddr = _socket.getInetAddress().getHostAddress();
						_node.peerPort = _socket.getPort();
						_node.localIPAddr = _socket.getLocalAddress().getHostAddress();
						_node.localPort = _socket.getLocalPort();

						_node.setSocket(_socket);

						// 启动ConnHandler来接收和发送消息
						SocketManager.startNode(_node);

					}
				} catch (java.net.SocketTimeoutException ste) {
					// peerIPAddr and peerPort are assigned only after a successful connect, so
					// these messages print null and -1.
					logger.warn("Socket connect  timeout. " + _node.peerIPAddr + ":" + _node.peerPort);
				} catch (java.net.ConnectException ce) {
					logger.warn("Socket connect refused. " + _node.peerIPAddr + ":" + _node.peerPort);
				} catch (Exception e) {
					logger.warn("Socket error. " + _node.peerIPAddr + ":" + _node.peerPort, e);
				}

			}
		}

		Iterator it = SocketManager.order_occurtime_map.keySet().iterator();
		while (it.hasNext()) {
			Integer _orderInteger = (Integer) it.next();
			Long _occurtimeLong = (Long) SocketManager.order_occurtime_map.get(_orderInteger);

			int _order = _orderInteger.intValue();

			// Orders are read as 1-based positions in the profile array: order 3 is looked up at
			// index 2, and the entry is used only when its own order matches.
			_ModuleProfileImpl _moduleProfileRemote = _moduleProfileArrayRemote[_order - 1];
			if (_order == _moduleProfileRemote.order) {
				int _peerModule = _moduleProfileRemote.iModule;
				int _peerPost = _moduleProfileRemote.iPost;

				// The restore is reported once a node for that profile's post and module exists;
				// otherwise the entry stays and is checked again on the next interval.
				SocketNode _test = SocketManager.selectNode(_peerPost, _peerModule);
				if (_test != null) {
					try {
						WebServerSnmpAgent.sendR01BrokenRestore(_order, _occurtimeLong, System.currentTimeMillis());
						logger.info("Send r01 socket restore, module:" + _moduleProfileRemote);
					} catch (Exception e) {
						logger.error("Send r01 socket restore failed. module:" + _moduleProfileRemote, e);
					}
					it.remove();
					_rebuildNum++;
				}
			} else {
				logger.warn("Unexpected order, _order=" + _order + ",_moduleProfileRemote.order="
						+ _moduleProfileRemote.order);
			}
		}

		_compareMap.put("configNum", new Integer(_configNum));
		_compareMap.put("brokenNum", new Integer(_brokenNum));
		_compareMap.put("rebuildNum", new Integer(_rebuildNum));

		return _compareMap;
	}

	/*
	 * 发送心跳信息
	 */
	Map sendBeatMessage() {
		// Returns counters for the debug log; totalNum is the list size when the pass starts.
		Map _statisMap = new HashMap();

		int _totalNum = SocketManager.socketNodeList.size();
		_statisMap.put("totalNum", new Integer(_totalNum));

		int _nullNum = 0;
		int _unRuningNum = 0;
		int _notRegNum = 0;

		int _sendOkNum = 0;
		int _sendFailedNum = 0;
		int _sendFailedCloseNum = 0;
		int _beatOverNum = 0;
		int _beatOverCloseNum = 0;

		// Each node falls into the first matching case: null, not LINK_RUNNING, not registered,
		// else a beat is sent; the list is walked without socketNodeLock.
		for (int i = 0; i < SocketManager.socketNodeList.size(); i++) {
			SocketNode _node = (SocketNode) SocketManager.socketNodeList.get(i);
			if (_node == null) {
				_nullNum++;
			} else if (_node.linkStatus != Constants.LINK_RUNNING) {
				_unRuningNum++;
			} else if (_node.registerFlag == false) {
				_notRegNum++;
				logger.debug("registerFlag false. _node=" + _node);
			} else {
				// 发送beat信息
				try {
					// The beat bytes are built once per node, cached on it and reused for every
					// later beat.
					if (_node.getCheckMessage() == null) {
						_node.setCheckMessage(R01Util.generateBeatMessage(_node));
					}
					logger.trace("sending beat msg. node=" + _node);
					MessageTransfer.transportData(_node, _node.getCheckMessage());

					// count it
					_node.sendBeatLimit++;
					_node.info.sendBeatCntSuccess++;
					// The global counter is guarded by countLock, while the node's own counters
					// above are updated without it.
					synchronized (SocketManager.countLock) {
						SocketManager.sendBeatCntSuccess++;
						_sendOkNum++;
					}
				} catch (Exception ex) {
					_sendFailedNum++;
					_node.info.sendBeatCntFailed++;
					// The node is only marked here; a later checkLinkStatus pass closes and
					// removes it once its status is LINK_WAIT_CLOSE.
					SocketManager.waitCloseNode(_node);
					_sendFailedCloseNum++;
					logger.error("r01 sendBeatMessage error, node= " + _node, ex);
				}

				// 超过四次没有回应，按照通断处理
				if (_node.sendBeatLimit > Constants.MAX_NOREPONSE_NUM) {
					_beatOverNum++;
					logger.warn("send beat msg count beyond MAX_NOREPONSE_NUM:4, R01 will close node:" + _node);
					try {
						SocketManager.waitCloseNode(_node);
						_beatOverCloseNum++;
					} catch (Exception e) {
						logger.error("waitCloseNode failed.", e);
					}
				}
			}
		}

		_statisMap.put("nullNum", new Integer(_nullNum));
		_statisMap.put("unRuningNum", new Integer(_unRuningNum));
		_statisMap.put("notRegNum", new Integer(_notRegNum));

		_statisMap.put("sendOkNum", new Integer(_sendOkNum));
		_statisMap.put("sendFailedNum", new Integer(_sendFailedNum));
		_statisMap.put("sendFailedCloseNum", new Integer(_sendFailedCloseNum));
		_statisMap.put("beatOverNum", new Integer(_beatOverNum));
		_statisMap.put("beatOverCloseNum", new Integer(_beatOverCloseNum));

		return _statisMap;
	}

}
