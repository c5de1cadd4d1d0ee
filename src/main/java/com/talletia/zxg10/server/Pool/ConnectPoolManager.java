/*
 * Accepts client sockets on the configured local port and pairs each client with a CommuniWithOMM
 * link in the shared ParaDef.Pool table, with the client as key and the link as value. Client
 * messages go to the paired link; OMM messages go to every client whose module and position match
 * the receiver Pid. PoolAdd reuses an active link of the same module or connects the client's own
 * link, and PoolDelete tears pairs down. Accepting a client also starts the handshake watchdog and
 * the reconnect loop when they are not running. Every pool change is passed to the registered
 * PoolStateInter.
 */
package com.talletia.zxg10.server.Pool;

import com.talletia.zxg10.Comm.CommDef;
import com.talletia.zxg10.Comm.Pid;
import com.talletia.zxg10.Comm.basic.Basic;
import com.talletia.zxg10.Comm.basic.ReceiveInter;
import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.communication.CommuniWithClient;
import com.talletia.zxg10.server.communication.CommuniWithOMM;
import com.talletia.zxg10.server.struct.ParaDef;
import com.talletia.zxg10.server.struct.TcpSeekConfig;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 次线程用于监听前台的连接
 */

public class ConnectPoolManager extends Basic implements ReceiveInter, PoolStateInter, Runnable {

	public TcpSeekConfig config;

	public ConnectPoolManager() {
		Init();
	}

	private void Init() {

		config = TcpSeekConfig.getInstance();
	}

	@Override
	protected String getlogWriteName() {

		return (ParaDef.currPath + "log/" + "alarm.log");
	}

	public void run() {

		ServerSocket serverSocket = null;
		try {

			serverSocket = new ServerSocket(config.getLocalPort());
			// Kept in a field so that StopListen, running on another thread, can close the socket.
			this.serverSocket = serverSocket;
			ListenChange(true);

			while (!bExit) {

				// StopListen closes the server socket, so a blocked accept ends at once.
				Socket theSocket = serverSocket.accept();

				// Each helper starts a new worker only when none is running, so repeated accepts
				// do not stack threads.
				BeginCheckClientHandShake();
				BeginReConnToOmm();

				// The new pair goes into the pool keyed by the client, and PoolAdd later looks up
				// this value to connect it or to replace it.
				CommuniWithClient client = new CommuniWithClient(this);
				client.setTheSocket(theSocket);
				client.Init(this);

				CommuniWithOMM server = new CommuniWithOMM(this, this);

				ParaDef.Pool.put(client, server);

				PoolChange(ParaDef.Pool);

			}

		} catch (Exception e) {

			// Any bind or accept failure ends the loop, including the one caused when StopListen
			// closes the socket. It is logged and reported as listening stopped.
			RaiseErrorAndWriteLog("监听失败，" + e.getMessage());
			ListenChange(false);
		} finally {
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (Exception ex) {
				}
			}
		}

	}

	public void BeginListen() {

		// The flag is reset before a new listener thread starts, so a listener that was stopped
		// can be started again.
		bExit = false;
		new Thread(this).start();
	}

	public void StopListen() {

		bExit = true;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
		}
	}

	private volatile boolean bExit = false;
	private volatile ServerSocket serverSocket;
	private PoolStateInter poolState;

	public InputStream getIn() {

		return null;
	}

	public synchronized void OnRecieveByteStream(Basic basic, int eventType, Pid recivePid, Pid senderPid, byte[] msg) {

		try {

			if (basic instanceof CommuniWithClient) {

				CommuniWithClient client = (CommuniWithClient) basic;
				// A client's EVENT_OMM_GETDB event is not forwarded; it only sets the client's
				// status to 8 and reports the pool.
				if (eventType == CommDef.EVENT_OMM_GETDB) {

					client.status = 8; // 正常结束
					PoolChange(ParaDef.Pool);
					return;
				}

				CommuniWithOMM server = (CommuniWithOMM) ParaDef.Pool.get(client);
				if (server != null && server.isIsActive()) {

					server.SendNormalMessage().ASend(msg);
				}

			} else if (basic instanceof CommuniWithOMM) {

				Enumeration enumer = ParaDef.Pool.keys();

				while (enumer.hasMoreElements()) {

					CommuniWithClient client = (CommuniWithClient) enumer.nextElement();

					// The module is narrowed to byte before the comparison, so only its low eight
					// bits have to match; for example, module 257 matches a Pid module of 1.
					if ((byte) client.getCurrMoudle() == recivePid.getModule() && client.getCurrPno() == recivePid.getPno_unitslave_mpleft()) {

						client.SendNormalMessage().ASend(msg);
					}
				}
			}
		} catch (Exception e) {

			RaiseErrorAndWriteLog("转发消息错误," + e.getMessage());
		}
	}

	public synchronized void PoolAdd(BasicServer basic) {

		// Callers must pass a CommuniWithClient; any other type fails this cast.
		CommuniWithClient client = (CommuniWithClient) basic;
		Enumeration enumer = ParaDef.Pool.elements();
		boolean bfound = false;
		CommuniWithOMM server = null;

		// 查找到相同的
		while (enumer.hasMoreElements()) {

			server = (CommuniWithOMM) enumer.nextElement();

			if (server == null) {
				continue;
			}

			// Only links of the same module as the client can be shared with it.
			if (server.getCurrMoudle() != client.getCurrMoudle()) {
				continue;
			}

			// 已连接上
			if (server.isIsActive()) {
				bfound = true;

				// An active link of the same module is cloned, and the clone replaces this
				// client's pool value, so no new connection is opened.
				CommuniWithOMM tmpServer = (CommuniWithOMM) server.clone();
				ParaDef.Pool.remove(client);
				ParaDef.Pool.put(client, tmpServer);

				client.SendOMMLinkBuildMessage();
				client.status = 1; // 已连接
				PoolChange(ParaDef.Pool);

				break;
			}

		}

		// 如果在连接池里没有找到
		if (!bfound) {
			// With no active link for the module, the client's own paired link takes the client's
			// module and tries to connect; if it fails, the client gets a login-failure message.
			server = (CommuniWithOMM) ParaDef.Pool.get(client);
			try {
				server.setCurrModule(basic.getCurrMoudle());
				if (server.BeginConnect()) {
					server.setIsActive(true);
					client.SendOMMLinkBuildMessage();
					client.status = 1; // 已连接
					PoolChange(ParaDef.Pool);

				} else {
					client.SendLoginOMMFaultMessage();
				}

			} catch (Exception e) {
				RaiseErrorAndWriteLog("分配连接池失败, " + e.getMessage());
			}
		}

	}

	public synchronized void PoolDelete(BasicServer basic) {

		try {

			if (basic instanceof CommuniWithClient) {

				CommuniWithClient client = (CommuniWithClient) basic;
				if (client == null) {
					return;
				}

				CommuniWithOMM server = (CommuniWithOMM) ParaDef.Pool.get(client);
				if (server == null) {
					return;
				}

				// The OMM link is stopped only when no other client with the same module remains
				// in the pool, since PoolAdd can have given such clients a clone of it.
				Enumeration enumer = ParaDef.Pool.keys();
				boolean bfound = false;
				while (enumer.hasMoreElements()) {
					CommuniWithClient tmp = (CommuniWithClient) enumer.nextElement();

					if (tmp != client && tmp.getCurrMoudle() == server.getCurrMoudle()) {
						bfound = true;
						break;
					}
				}

				if (!bfound) {
					server.StopConnect();
				}

				ParaDef.Pool.remove(client);
				client.status = 3;
				client.StopConnect();
				PoolChange(ParaDef.Pool);

			} else if (basic instanceof BasicServer) {

				// Any BasicServer that is not a client is treated as an OMM link. Each client of
				// its module is sent a cut message and given status 4, but the pairs stay in the
				// pool.
				CommuniWithOMM server = (CommuniWithOMM) basic;
				Enumeration enumer = ParaDef.Pool.keys();

				while (enumer.hasMoreElements()) {

					CommuniWithClient client = (CommuniWithClient) enumer.nextElement();
					// A null key ends the scan and skips the PoolChange notice.
					if (client == null) {
						return;
					}

					if (client.getCurrMoudle() == server.getCurrMoudle()) {

						client.SendOMMCutMessage();
						client.status = 4;
					}

				}
				PoolChange(ParaDef.Pool);
			}

		} catch (Exception e) {

			RaiseErrorAndWriteLog("连接池删除连接失败," + e.getMessage());
		}

	}

	public synchronized void OnInterrupt(Basic basic) {

		// Only an OMM link's interruption changes state: every link in the pool with that module
		// is marked inactive, and the reconnect loop then takes those clients up again.
		if (basic instanceof CommuniWithOMM) {

			setActiveWithSameModule((CommuniWithOMM) basic, false);
		}

	}

	/*
	 * 将同一模块的所有连接设为给定的状态
	 */
	private void setActiveWithSameModule(CommuniWithOMM server, boolean b) {

		Enumeration enumer = ParaDef.Pool.elements();

		while (enumer.hasMoreElements()) {

			CommuniWithOMM item = (CommuniWithOMM) enumer.nextElement();

			if (item == null) {
				continue;
			}

			if (item.getCurrMoudle() == server.getCurrMoudle()) {
				item.setIsActive(b);
			}
		}

	}

	public void PoolChange(Hashtable pool) {

		// Without a call to setPoolState, every notification is dropped.
		if (null != poolState) {

			poolState.PoolChange(pool);
		}
	}

	public void setPoolState(PoolStateInter poolState) {
		this.poolState = poolState;
	}

	@Override
	public void ListenChange(boolean b) {
		if (null != poolState) {

			poolState.ListenChange(b);
		}
	}

	private ReConnToOMM reConnToOmm;
	private Thread reConnToOmmThread;
	private CheckClientHandShake checkClientHandShake;

	private void BeginReConnToOmm() {

		// A new reconnect loop starts only when none exists yet or the previous one has been told
		// to exit.
		if (reConnToOmm != null && reConnToOmm.bExit == false) {
			return;
		}

		reConnToOmm = new ReConnToOMM(this);
		reConnToOmmThread = new Thread(reConnToOmm);
		reConnToOmmThread.start();
	}

	private void BeginCheckClientHandShake() {

		// A new watchdog starts only when none exists yet or the previous one has been stopped.
		if (checkClientHandShake != null && checkClientHandShake.isActive()) {

			return;
		}

		checkClientHandShake = new CheckClientHandShake(this);
		new Thread(checkClientHandShake).start();

	}

}
