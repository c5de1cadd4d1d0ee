/*
 * Runs a daemon thread that owns a listening socket on the configured address and port, and hands
 * every accepted connection to MsgRoute.CreateLink. The constructor binds the socket, so
 * construction throws the IOException when the port cannot be taken. run loops on accept until
 * Release sets the flag and closes the socket.
 */
package com.talletia.protocol.javatcp;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Class LinkServer.
 * 
 * 负责接受远程socket连接
 * 
 */
public class LinkServer extends Thread {
	static JOSLogger logger = JOSLogger.getLogger(LinkServer.class);

	ServerSocket tServSock;

	MsgRoute route;

	volatile boolean needRelease = false;

	/**
	 * Constructor of the class.
	 * 
	 * @param msgrt
	 *            路由对象
	 * @throws IOException 
	 */
	public LinkServer(MsgRoute msgrt) throws IOException {
		super("LinkServer");
		super.setDaemon(true);
		this.route = msgrt;

		try {
			// The exact host name localhost uses the port-only constructor, which listens on all
			// local addresses; any other value binds to that one address.
			if (route.config.CurIP.equals("localhost")) {

				tServSock = new ServerSocket(route.config.CurPort);
			} else {
				final SocketAddress addr = new InetSocketAddress(
						route.config.CurIP, route.config.CurPort);

				tServSock = new ServerSocket();
				tServSock.bind(addr);
			}

		} catch (IOException ex) {
			logger.error("##R01-ERROR-20001:"+"Can not bind server to " + route.config.CurIP + ":"
					+ route.config.CurPort + ", please reconfig port!", ex);
			// Closes a socket that was created but failed to bind before the exception is
			// rethrown.
			if (tServSock != null) {
				try {
					tServSock.close();
				} catch (IOException e1) {
				}
				tServSock = null;
			}
			throw ex;
		}
		logger.debug("LinkServer Started." + route.config.CurIP + ":"
				+ route.config.CurPort);
	}

	
	public void Release() {
		try {
			// The flag is set before the socket is closed, so the accept that fails on the closed
			// socket ends the loop instead of retrying.
			needRelease = true;
			interrupt();
			if (tServSock != null) {
				tServSock.close();
				tServSock = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void run() {
		while (!needRelease) {
			try {
				Socket tSock = tServSock.accept();
				InetAddress ipAddr = tSock.getInetAddress();
				logger.info("Remote Node<ip:" + ipAddr.getHostAddress() + "> Accepted!");
				OnRemoteAccept(tSock);
			} catch (IOException ex) {
				logger.error("Socket error: " + ex.getMessage());
				Thread.yield();
			} catch (Throwable ex) {
				logger.error("Unexcepted error", ex);
				Thread.yield();
			}
		}
	}

	// 当远程有一个连接请求到来
	private void OnRemoteAccept(Socket tSock) {
		final String ip = tSock.getInetAddress().getHostAddress();
		try {
			// 让路由去处理
			route.CreateLink(tSock);
		} catch (Exception ex) {
			// If CreateLink fails for any reason, the socket is closed, so a connection the route
			// did not take is not left open.
			try {
				tSock.close();
			} catch (IOException e1) {
				logger.error(e1);
			} // 未经注册前的连接一律关闭
			logger.error("Error create remote link from " + ip + ", " + ex.getMessage());
		}
	}
}
