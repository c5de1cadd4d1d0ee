/*
 * Keeps the process-wide set of socket links to peer modules in static state shared by every
 * caller. loadConfig must succeed first: it reads the WinMgt settings and the local and remote
 * module profiles. initialize then copies the local identity into SocketNode and picks one of two
 * start-up paths by connect type. One path dials a single link to the agent port on loopback and
 * waits for a beat acknowledgement; the other starts a listener when configured and dials every
 * remote profile flagged connectTo. Both paths end by starting dispatcher threads, one worker and
 * a monitor. Links move NEW → RUNNING (startNode, which also registers them in socketNodeList) →
 * WAIT_CLOSE (waitCloseNode) → CLOSED (closeNode), and selectNode picks a registered link for a
 * peer.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.threadpool.SingleThreadWorker;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理并维护所有的Socket连接
 */
class SocketManager
{
    static JOSLogger logger = JOSLogger.getLogger(SocketManager.class);

    static final int CONNECTTYPE_C = 0;

    /**
     * Value 1 selects the peer-to-peer path (initialize_java), where selectNode matches links by
     * module and post.
     */
    static final int CONNECTTYPE_JAVA = 1;

    /**
     * Stays at the C default only until loadConfig runs; loadConfig maps a configured 1 to JAVA
     * and any other value to C.
     */
    static int connectType = CONNECTTYPE_C;

    /**
     * initalize_c keeps sending beats while this is 0, so any nonzero value ends its beat loop
     * early; it is reset to 0 before the second connection attempt.
     */
    static int firstBeatAck = 0;

    /**
     * Filled by loadConfig; initialize, initalize_c and initialize_java dereference it, so
     * loadConfig must succeed before them.
     */
    static _ModuleProfileImpl moduleProfileLocal;

    /**
     * Remote profiles dialled by initialize_java; a null array throws there, and initialize turns
     * that into a false return.
     */
    static _ModuleProfileImpl[] moduleProfileArrayRemote;

    // 当前有效的连接，以此变量为准
    static List socketNodeList = new ArrayList();

    // 当前有效的连接的锁
    static Object socketNodeLock = new Object();

    // 监听连接
    static WaitAccept server = null;

    // 统计
    static public Object countLock = new Object(); // 统计相关变量的锁

    /**
     * Lifetime totals; the cycle_ counterparts below cover only the current check period and are
     * cleared by resetCycleVar without touching these.
     */
    static long socketCntFaild = 0; // 连接的失败次数

    static long sendAppCntSuccess = 0; // 发送成功的普通数据包次数

    static long sendAppCntFailed = 0; // 发送失败的普通数据包次数

    static long sendBeatCntSuccess = 0; // 发送成功的Beat心跳数据包次数

    static long sendBeatCntFailed = 0; // 发送失败的Beat心跳数据包次数

    static long sendAgentListenerSuccess = 0; // 发送给Agent成功的数据包次数

    static long sendAgentVersionSuccess = 0; // 发送给Agent成功的数据包次数

    /**
     * Received application packets are counted separately for remote and local origin, both here
     * and in the per-cycle copies.
     */
    static long receiveAppCntSuccess_remote = 0;

    static long receiveAppCntSuccess_local = 0;

    static long receiveBeatCntSuccess = 0;

    static long receiveCntFailed = 0;

    static long dispatchCntSuccess = 0;

    static long dispatchCntFailed = 0;

    static long cycle_socketCntFaild = 0; // 当前周期内的Socket连接失败次数

    static long cycle_sendAppCntSuccess = 0;

    static long cycle_sendAppCntFailed = 0;

    static long cycle_receiveAppCntSuccess_remote = 0;

    static long cycle_receiveAppCntSuccess_local = 0;

    static long cycle_receiveCntFailed = 0;

    static List cycle_sendAppFailedMsg = new ArrayList();// 记录当前循环检测周期内发送的失败的数据包

    // 消息
    static LinkedList msgList = new LinkedList();

    /**
     * Each successful start-up appends Constants.INIT_SOCKET_DISPATCH_NUM started dispatchers, so
     * calling initialize twice doubles the list.
     */
    static LinkedList dispatherList = new LinkedList();

    // 监控对象
    static Map linkInfoMap = new Hashtable();

    static Map order_occurtime_map = new Hashtable();

    /**
     * Assigned only after the monitor thread has been started.
     */
    static SocketMonitor moniotor = null;

    /**
     * Defaults to 1 and keeps that value when the checkinteval attribute is absent.
     */
    static int check_inteval = 1;

    /**
     * Agent port used by initalize_c; the loadConfig fallback is the same 7777, so a missing
     * webagentport leaves it unchanged.
     */
    static int webagent_port = 7777;

    /**
     * Created and started only once; later start-ups reuse the running worker.
     */
    static SingleThreadWorker singleThreadWorker = null;

    /**
     * -1 is both the initial value and the fallback when alarmclientpno is absent.
     */
    static int alarm_client_pno = -1;

    /**
     * Fields are assigned in order, so an exception part-way leaves the earlier ones updated while
     * the method still returns false.
     */
    static boolean loadConfig()
    {

        logger.info("begin loadConfig()");

        try
        {
            XmlConfig _config = XmlConfig.getInstance();
            ConfigNode _WinMgtNode = _config.selectSingleNode("/config/WinMgt");
            // Unlike the attributes below, connecttype is read with getAttribute rather than
            // getAttributeOrNullIfUnfound; toInt falls back to CONNECTTYPE_JAVA. For example, "1"
            // selects JAVA, while "0" or "5" selects C.
            int _connecttype = ConfigTypeUtil.toInt(_WinMgtNode.getAttribute("connecttype"), CONNECTTYPE_JAVA);

            if (_connecttype == CONNECTTYPE_JAVA)
            {
                connectType = CONNECTTYPE_JAVA;
            }
            else
            {
                connectType = CONNECTTYPE_C;
            }

            webagent_port = ConfigTypeUtil.toInt(_WinMgtNode.getAttributeOrNullIfUnfound("webagentport"), 7777);
            check_inteval = ConfigTypeUtil.toInt(_WinMgtNode.getAttributeOrNullIfUnfound("checkinteval"), 1);
            alarm_client_pno = ConfigTypeUtil
                    .toInt(_WinMgtNode.getAttributeOrNullIfUnfound("alarmclientpno"), -1);
            // 设置自身的Module Profile
            moduleProfileLocal = R01Config.loadProfileLocal();

            // 设置远端的的Module Profile
            moduleProfileArrayRemote = R01Config.loadProfileRemote();

            logger.info("loadConfig. connectType=" + connectType + ", webagent_port=" + webagent_port
                    + ", check_inteval=" + check_inteval + ", alarm_client_pno=" + alarm_client_pno);
        }
        catch (Exception e)
        {
            logger.error("loadConfig error.", e);
            return false;
        }

        logger.info("end loadConfig()");
        return true;
    }

    /**
     * socket的初始化方法
     */
    static boolean initialize()
    {
        try
        {
            // If loadConfig never set moduleProfileLocal, this throws and the catch below returns
            // false before any socket is opened.
            int localModule = moduleProfileLocal.iModule;
            int localPost = moduleProfileLocal.iPost;
            int localUnit = moduleProfileLocal.iUnit;

            // 设置自身的Module Profile
            SocketNode.local_module = localModule;
            SocketNode.local_post = localPost;
            SocketNode.local_unit = localUnit;

            // The chosen path's boolean becomes the result; any exception escaping it also yields
            // false.
            if (connectType == CONNECTTYPE_C)
            {
                return initalize_c();
            }
            else
            {
                return initialize_java();
            }

        }
        catch (Exception ex)
        {
            logger.error("R01 initialize error: ", ex);
            return false;
        }
    }

    /**
     * Makes one connection attempt plus one retry. A failed retry connect returns false before any
     * thread is started, while every other outcome starts dispatchers, worker and monitor and
     * returns true.
     */
    private static boolean initalize_c() throws UnknownHostException
    {

        int localModule = moduleProfileLocal.iModule;
        String _agentIP = "127.0.0.1";

        // The agent is always reached on loopback at the configured port, and the local module
        // number doubles as the peer module.
        int _agentPort = webagent_port;
        // 以本地应用服务器的Module作为连接WebAgent的module
        int _agentModule = localModule;

        // Runs exactly once; i only appears in the log text as SocketIndex.
        for (int i = 0; i < 1; i++)
        {

            boolean connect_c = false;

            SocketNode _node = new SocketNode();

            _node.peerModule = _agentModule;
            _node.peerPost = 0;
            _node.peerUnit = 0;
            _node.connectTo = true;
            _node.registerFlag = true;

            try
            {
                Socket _socket = new Socket();

                SocketAddress _peerAddress = new InetSocketAddress(_agentIP, _agentPort);

                // 2000 ms timeout; a timeout or refusal falls to the outer catch, which leaves
                // connect_c false and leads to the retry below.
                _socket.connect(_peerAddress, 2000);

                logger.debug("R01 connect webagent Successfully, PeerIP[" + _node.peerIPAddr + "], PeerPort["
                        + _node.peerPort + "], PeerModule[" + _node.peerModule + "], SocketIndex[" + i
                        + "], ReceiveBufferSize[" + _socket.getReceiveBufferSize() + "], SendBufferSize["
                        + _socket.getSendBufferSize() + "]");

                _node.peerIPAddr = _socket.getInetAddress().getHostAddress();
                _node.peerPort = _socket.getPort();
                _node.localIPAddr = _socket.getLocalAddress().getHostAddress();
                _node.localPort = _socket.getLocalPort();

                _node.setSocket(_socket);

                // Must follow setSocket, because startNode rejects a node without a socket; it
                // also registers the node and starts its ConnHandler.
                startNode(_node);
                connect_c = true;
                try
                {
                    // The beat message is built once per node and resent unchanged on every
                    // attempt.
                    if (_node.getCheckMessage() == null)
                    {
                        _node.setCheckMessage(R01Util.generateBeatMessage(_node));
                    }

                    _node.registerFlag = true;
                    // Up to 6 beats, 500 ms apart, so at most about 3 s of waiting. If an ack sets
                    // firstBeatAck after the second beat, the check before j=2 fails and the loop
                    // stops.
                    for (int j = 0; j < 6 && firstBeatAck == 0; j++)
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (Exception ex)
                        {
                        }

                        logger.trace("sending beat msg. node=" + _node);

                        MessageTransfer.transportData(_node, _node.getCheckMessage());
                    }

                    // With no ack, the throw sends control to the catch below, which counts a
                    // failed beat, marks the node WAIT_CLOSE and clears connect_c. The node is
                    // still in socketNodeList at that point.
                    if (firstBeatAck == 0)
                    {
                        logger.warn("Not Wait Any Beat Ack. close the node now." + _node);
                        throw new IllegalStateException("Not Wait Any Beat Ack. close the node now." + _node);
                    }
                }
                catch (Exception ex)
                {
                    _node.info.sendBeatCntFailed++;

                    waitCloseNode(_node);

                    connect_c = false;
                }
            }
            catch (Exception ex)
            {
                //立刻失败的情况简单重连
                connect_c = false;
                logger.error("Create Socket error. " + _node.peerIPAddr + ":" + _node.peerPort + "," + ex.getMessage());
            }

            if (!connect_c)
            {
                // Cleared so the retry's beat loop waits for a fresh ack.
                firstBeatAck = 0;
                synchronized (SocketManager.socketNodeLock)
                {
                    // Removes and closes every WAIT_CLOSE node, including the one abandoned above.
                    // k-- offsets the shift after remove: with [A(wait), B], A is removed at 0, k
                    // becomes -1 and then 0, so B is still examined.
                    for (int k = 0; k < socketNodeList.size(); k++)
                    {
                        SocketNode _item = (SocketNode) socketNodeList.get(k);

                        if (_item != null && _item.linkStatus == Constants.LINK_WAIT_CLOSE)
                        {
                            socketNodeList.set(k, null);
                            socketNodeList.remove(k);
                            k--;
                            try
                            {
                                closeNode(_item);
                                logger.info("force to close node ok. _node=" + _item);
                            }
                            catch (Exception ex1)
                            {
                                logger.error("force to close node failed. _node=" + _item);
                            }

                        }
                    }

                }

                // A new node is needed because startNode accepts only LINK_NEW, and the previous
                // node is now CLOSED.
                _node = new SocketNode();
                _node.peerModule = _agentModule;
                _node.peerPost = 0;
                _node.peerUnit = 0;
                _node.connectTo = true;
                _node.registerFlag = true;
                try
                {
                    Socket _socket = new Socket();

                    SocketAddress _peerAddress = new InetSocketAddress(_agentIP, _agentPort);

                    _socket.connect(_peerAddress, 2000);

                    logger.debug("R01 connect agent Successfully, PeerIP[" + _node.peerIPAddr + "], PeerPort["
                            + _node.peerPort + "], PeerModule[" + _node.peerModule + "], SocketIndex[" + i
                            + "], ReceiveBufferSize[" + _socket.getReceiveBufferSize() + "], SendBufferSize["
                            + _socket.getSendBufferSize() + "]");

                    _node.peerIPAddr = _socket.getInetAddress().getHostAddress();
                    _node.peerPort = _socket.getPort();
                    _node.localIPAddr = _socket.getLocalAddress().getHostAddress();
                    _node.localPort = _socket.getLocalPort();

                    _node.setSocket(_socket);

                    startNode(_node);
                    try
                    {
                        if (_node.getCheckMessage() == null)
                        {
                            _node.setCheckMessage(R01Util.generateBeatMessage(_node));
                        }

                        _node.registerFlag = true;
                        for (int j = 0; j < 6 && firstBeatAck == 0; j++)
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (Exception ex)
                            {
                            }

                            logger.trace("sending beat msg. node=" + _node);
                            MessageTransfer.transportData(_node, _node.getCheckMessage());
                        }

                        // Only a value of exactly 1 is logged as success; another nonzero value
                        // neither logs nor throws.
                        if (firstBeatAck == 1)
                        {
                            logger.info("Get Beat Ack. all right." + firstBeatAck);

                        }
                        else if (firstBeatAck == 0)
                        {
                            logger.warn("Not Wait Any Beat Ack Again. close the node now." + _node);
                            throw new IllegalStateException("Not Wait Any Beat Ack Again. close the node now." + _node);
                        }
                    }
                    catch (Exception ex)
                    {
                        // On the retry, a beat failure only marks the node WAIT_CLOSE and start-up
                        // continues; only a connect failure returns false.
                        waitCloseNode(_node);
                    }
                }
                catch (Exception ex)
                {
                    logger.error("Re create Socket error. " + _node.peerIPAddr + ":" + _node.peerPort, ex);
                    // Returning here skips all thread start-up below.
                    return false;
                }
            }
        }

        //建立receivedispatch线程
        for (int i = 0; i < Constants.INIT_SOCKET_DISPATCH_NUM; i++)
        {
            // Dispatchers are started before the monitor.
            MessageDispatcher _dispather = new MessageDispatcher();
            _dispather.start();
            dispatherList.add(_dispather);
        }

        if (singleThreadWorker == null)
        {
            singleThreadWorker = new SingleThreadWorker();
            singleThreadWorker.start();
        }

        // 启动Monitor
        SocketMonitor _monitor = new SocketMonitor();
        // Started before being published in moniotor.
        _monitor.start();
        moniotor = _monitor;

        return true;

    }

    /**
     * Returns false only when the listener cannot be created or started. Each remote profile is
     * dialled independently; a failure is logged and the loop moves on, so the result is true even
     * if no peer connects.
     */
    private static boolean initialize_java()
    {

        String _localIP = moduleProfileLocal.dwIP;
        int _localPort = moduleProfileLocal.iPort;
        int _localAsServer = moduleProfileLocal.iAsServer;

        // Only iAsServer == 1 starts a listener on the local IP and port; any other value runs in
        // client mode only.
        if (_localAsServer == 1)
        {
            try
            {
                server = new WaitAccept(_localIP, _localPort);
                server.start();
            }
            catch (Exception e)
            {
                logger.error("init Socket Server Error : " + e);
                return false;
            }
        }

        // Client模式，连接远端的Server
        _ModuleProfileImpl[] _moduleProfileArrayRemote = moduleProfileArrayRemote;
        for (int i = 0; i < _moduleProfileArrayRemote.length; i++)
        {
            _ModuleProfileImpl _moduleProfileRemote = _moduleProfileArrayRemote[i];
            // connectTo="false": that module dials this one.
            if (!_moduleProfileRemote.connectTo)
                continue;
            try
            {
                String _peerIp = _moduleProfileRemote.dwIP;
                int _peerPort = _moduleProfileRemote.iPort;
                int _peerModule = _moduleProfileRemote.iModule;
                int _peerPost = _moduleProfileRemote.iPost;
                int _peerUnit = _moduleProfileRemote.iUnit;

                SocketNode _node = new SocketNode();
                _node.peerModule = _peerModule;
                _node.peerPost = _peerPost;
                _node.peerUnit = _peerUnit;
                _node.connectTo = true;
                _node.registerFlag = true;

                // With "localhost" the socket is left unbound and the system picks the local
                // address. Otherwise it binds to the configured IP with port 0, an ephemeral port,
                // so the connection leaves from that interface. Both branches use a 1000 ms
                // timeout.
                if ("localhost".equalsIgnoreCase(_localIP))
                {
                    Socket _socket = new Socket();
                    SocketAddress _peerAddress = new InetSocketAddress(_peerIp, _peerPort);
                    _socket.connect(_peerAddress, 1000);
                    _node.peerIPAddr = _socket.getInetAddress().getHostAddress();
                    _node.peerPort = _socket.getPort();
                    _node.localIPAddr = _socket.getLocalAddress().getHostAddress();
                    _node.localPort = _socket.getLocalPort();
                    _node.setSocket(_socket);
                    startNode(_node);
                }
                else
                {
                    Socket _socket = new Socket();
                    SocketAddress _localAddress = new InetSocketAddress(_localIP, 0);
                    _socket.bind(_localAddress);
                    SocketAddress _peerAddress = new InetSocketAddress(_peerIp, _peerPort);
                    _socket.connect(_peerAddress, 1000);

                    _node.peerIPAddr = _socket.getInetAddress().getHostAddress();
                    _node.peerPort = _socket.getPort();
                    _node.localIPAddr = _socket.getLocalAddress().getHostAddress();
                    _node.localPort = _socket.getLocalPort();
                    _node.setSocket(_socket);
                    startNode(_node);
                }

                logger.info("R01 connect remote Successfully, _node=" + _node);
            }
            catch (SocketTimeoutException ste)
            {
                // Timeout, refusal and any other failure are each only logged; the loop continues
                // with the next profile.
                logger.warn("Socket time out. module:" + _moduleProfileRemote.toString());
            }
            catch (ConnectException ce)
            {
                logger.warn("Socket exception. module" + _moduleProfileRemote.toString());
            }
            catch (Exception ex)
            {
                logger.warn("Init Socket Client Error, module:" + _moduleProfileRemote.toString(), ex);
            }
        }

        // 建立receivedispatch线程
        for (int i = 0; i < Constants.INIT_SOCKET_DISPATCH_NUM; i++)
        {
            MessageDispatcher _dispather = new MessageDispatcher();
            _dispather.start();
            dispatherList.add(_dispather);

        }

        if (singleThreadWorker == null)
        {
            singleThreadWorker = new SingleThreadWorker();
            singleThreadWorker.start();
        }

        // 启动Monitor
        SocketMonitor _monitor = new SocketMonitor();
        _monitor.start();
        moniotor = _monitor;

        return true;

    }

    /**
     * Checks, in order, for a null node, a LINK_NEW status and an attached socket, throwing
     * IllegalArgumentException on the first that fails.
     */
    static void startNode(SocketNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("node is null:" + node);
        }

        if (node.linkStatus != Constants.LINK_NEW)
        {
            throw new IllegalArgumentException("need NEW, but linkStatus is:" + node.linkStatus);
        }

        if (node.getSocket() == null)
        {
            throw new IllegalArgumentException("node not have a socket:" + node.getSocket());
        }

        if (node.info == null)
        {
            // Stats are looked up under "module-post-connectTo"; module 3, post 0, dialling out
            // gives "3-0-true". A newly created SocketStatInfo is only attached to the node here
            // and is not put into linkInfoMap.
            String _key = node.peerModule + "-" + node.peerPost + "-" + node.connectTo;
            SocketStatInfo _info = (SocketStatInfo) linkInfoMap.get(_key);
            if (_info == null)
            {
                _info = new SocketStatInfo();
            }

            node.info = _info;
        }

        // The status becomes RUNNING before the handler thread starts and before the node is
        // listed.
        node.linkStatus = Constants.LINK_RUNNING;

        // A handler is created only when the node has none, so an existing thread is kept.
        if (node.getConnThd() == null)
        {
            ConnHandler connThd = new ConnHandler(node);

            connThd.start();

            node.setConnThd(connThd);
        }

        node.startTime = System.currentTimeMillis();

        // The list is the authority for current links, so additions take socketNodeLock like the
        // sweep in initalize_c and the search in selectNode.
        synchronized (socketNodeLock)
        {// 加入有效连接集合
            socketNodeList.add(node);
        }
    }

    /**
     * Only flags the node: a status other than RUNNING is logged but overwritten anyway, and the
     * socket stays open until closeNode runs.
     */
    static void waitCloseNode(SocketNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("node is null:" + node);
        }

        if (node.linkStatus != Constants.LINK_RUNNING)
        {
            logger.warn("waitCloseNode() need RUNNING. " + node);
        }

        node.linkStatus = Constants.LINK_WAIT_CLOSE;
    }

    /**
     * Requires WAIT_CLOSE and throws otherwise. The ConnHandler is told to exit even if closing
     * the socket failed. It expects node.info to be set, as startNode does, and does not remove
     * the node from socketNodeList; callers do that.
     */
    static void closeNode(SocketNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("node is null:" + node);
        }

        if (node.linkStatus != Constants.LINK_WAIT_CLOSE)
        {
            throw new IllegalArgumentException("need WAIT_CLOSE, but linkStatus is:" + node.linkStatus);
        }

        Socket _socket = node.getSocket();

        try
        {
            // 1. 关闭socket
            if (_socket != null)
            {
                _socket.close();
            }
        }
        catch (Exception e)
        {
            logger.error("r01 close socket error.", e);
        }

        // 2. 关闭ConnHandler
        if (node.getConnThd() != null)
        {
            node.getConnThd().exit();
        }

        // 设置状态的监控情况
        node.info.disConnectCnt++;

        // 已关闭
        node.linkStatus = Constants.LINK_CLOSED;
    }

    /**
     * Closes the socket and stops the handler like closeNode, but with no status check, no
     * disConnectCnt increment and no status change.
     */
    static void closeNode1(SocketNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("node is null:" + node);
        }

        Socket _socket = node.getSocket();

        try
        {
            // 1. 关闭socket
            if (_socket != null)
            {
                _socket.close();
            }
        }
        catch (Exception e)
        {
            logger.error("r01 close socket error.", e);
        }

        // 2. 关闭ConnHandler
        if (node.getConnThd() != null)
        {
            node.getConnThd().exit();
        }
    }

    /**
     * Note the argument order: post first, then module. In C mode both arguments are ignored and
     * the first listed link is returned, or null when the list is empty.
     */
    static SocketNode selectNode(int peerPost, int peerModule)
    {
        if (connectType == CONNECTTYPE_C)
        {
            if (socketNodeList.size() > 0)
            {
                SocketNode _node = (SocketNode) socketNodeList.get(0);

                return _node;
            }
            else
            {
                logger.warn("Link to webAgent not found." + socketNodeList.size());
                return null;
            }

        }
        else
        {
            // Linear search returning the first match in list order; null slots are skipped, and
            // linkStatus is not checked. For example, with links (module 5, post 2) and (module 5,
            // post 1), selectNode(0, 5) returns the first and selectNode(1, 5) the second.
            synchronized (socketNodeLock)
            {
                for (int i = 0; i < socketNodeList.size(); i++)
                {

                    SocketNode _node = (SocketNode) socketNodeList.get(i);

                    if (_node == null)
                    {
                        continue;
                    }

                    // peerPost为0时匹配该模块的任意连接
                    if (peerModule == _node.peerModule && (peerPost == _node.peerPost
                            || peerPost == 0))
                    {
                        return _node;
                    }
                }
            }

            // Reached only when no listed link matches; the method then returns null.
            logger.warn("Can not found link for <post,module>:" + peerPost + "," + peerModule);

        }

        return null;
    }

    /**
     * Clears only the cycle_ counters and the list of failed messages for the period; the lifetime
     * totals keep accumulating.
     */
    static void resetCycleVar()
    {
        cycle_socketCntFaild = 0;
        cycle_sendAppCntSuccess = 0;
        cycle_sendAppCntFailed = 0;
        cycle_receiveAppCntSuccess_remote = 0;
        cycle_receiveAppCntSuccess_local = 0;
        cycle_receiveCntFailed = 0;
        cycle_sendAppFailedMsg.clear();
    }

}
