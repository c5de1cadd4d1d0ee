/*
 * Listens for inbound TCP connections on a daemon thread and hands each accepted socket to
 * SocketManager as a server-side SocketNode. The constructor binds the listening socket, so a bind
 * failure reaches the caller before the thread is started. run() loops on accept() until exit()
 * clears the flag and closes the server socket, which makes the blocked accept() throw. A failure
 * while setting up one connection closes only that socket and the loop keeps accepting.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * socket监听器
 * 
 */
class WaitAccept extends Thread {
    static JOSLogger logger = JOSLogger.getLogger(WaitAccept.class);

    private boolean runFlag = true;

    private ServerSocket serverSocket;

    private String ip;

    private int port;

    public WaitAccept(String ip, int port) throws IOException {
        super("(WaitAccept_port:" + port + ")");
        super.setDaemon(true);
        this.ip = ip;
        this.port = port;
        // "localhost" in any letter case uses the port-only constructor, which binds the wildcard
        // address on every local interface rather than loopback alone. Any other ip binds just
        // that address.
        if ("localhost".equalsIgnoreCase(this.ip)) {
            serverSocket = new ServerSocket(this.port);
        } else {
            SocketAddress addr = new InetSocketAddress(this.ip, this.port);
            serverSocket = new ServerSocket();
            try {
                serverSocket.bind(addr);
            } catch (IOException e) {
                // The unbound socket is closed before rethrowing so that a failed bind does not
                // leave it open.
                serverSocket.close();
                throw e;
            }
        }
        logger.info("WaitAccept Started.[" + serverSocket.getInetAddress().getHostAddress() + ":"
                + serverSocket.getLocalPort() + "]");
    }

    @Override
    public void run() {
        Socket _acceptSocket = null;
        while (runFlag) {
            // step0. wait for connection
            try {
                _acceptSocket = serverSocket.accept();
            } catch (IOException e) {
                // After exit() has closed the socket, this logs one error and the loop then sees
                // runFlag false and ends.
                logger.error("socket accept error.", e);
                // no new socket, do not reuse the previous one
                continue;
            }

            try {
                String _clientIp = _acceptSocket.getInetAddress().getHostAddress();
                int _clientPort = _acceptSocket.getPort();
                String _localIp = _acceptSocket.getLocalAddress().getHostAddress();
                int _localPort = _acceptSocket.getLocalPort();

                // step1. 初始化SocketNode
                SocketNode _node = new SocketNode();
                _node.peerIPAddr = _clientIp;
                _node.peerPort = _clientPort;
                _node.localIPAddr = _localIp;
                _node.localPort = _localPort;
                // default value
                _node.connectTo = false;// true表示client端，false表示server端
                _node.registerFlag = false;
                _node.setSocket(_acceptSocket);

                // step2. 使用SocketManager启动SocketNode
                SocketManager.startNode(_node);
                logger.info("R01 accept a connection from remote, _node=" + _node);

            } catch (Exception e) {
                // accept() succeeded to reach here, so the socket is closed to avoid leaving a
                // connection open with no node owning it.
                if (_acceptSocket != null) {
                    try {
                        _acceptSocket.close();
                    } catch (Exception ex) {
                        logger.error("socket close failed. ", ex);
                    }
                }
                logger.error("R01 add socket failed. ", e);
            }
        }
    }

    public void exit() {
        try {
            // The flag is cleared before the socket is closed, so the accept() failure caused by
            // the close ends the loop instead of waiting again.
            runFlag = false;
            interrupt();
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (Exception e) {
            logger.warn("Exception when exit WaitAccept thread, <"+ip+":"+port+">", e);
        }
    }

}
