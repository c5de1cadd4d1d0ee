/*
 * Dispatches received message frames to registered listeners and sends outgoing messages either
 * into the in-process queue or over a TCP socket. dispatchMessage validates a frame's head and
 * body length, looks up listeners by the receiver's pno and queues one task per listener on a
 * single worker or the default thread pool. sendToLocal and sendToRemote both build a frame of
 * head plus body. The local one appends it to SocketManager.msgList, and the remote one writes it
 * through transportData to the socket node chosen for the receiver. Every outcome updates counters
 * in SocketManager under countLock.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.util.HttpUtil;
import com.talletia.webos.sapi.socketr01.TcpMessageListener;
import com.talletia.webos.threadpool.ThreadPoolManager;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发类 --主要是发送和分发消息
 */
class MessageTransfer {
    /**
     * Shared by all static methods; all logging here goes through this one logger.
     */
    static JOSLogger logger = JOSLogger.getLogger(MessageTransfer.class);

    /**
     * 分发消息
     * @param r01Msg
     */
    public static void dispatchMessage(byte[] r01Msg) {
        logger.debug("begin dispatchMessage(). r01Msg=" + r01Msg);
        try{

            /*获取消息头*/
            MessageHead msgHead = R01Util.getMessageHeadL(r01Msg);
            // A null head is turned into an exception so the outer catch counts it as a failed
            // dispatch.
            if (msgHead == null) {
                logger.error("r01 OsMsgDispatch error, msgLen less then MSG_HEAD_LEN(29).");
                throw new Exception("messageHeadL is null.");
            }
            /*对于心跳消息，不进行去消息监听者处处理*/
            if (msgHead.type == -1) {
                logger.warn("Not dispatch beat msg:" + msgHead);
                return;
            }

            /*获取消息体--去掉了消息头空间的*/
            if (msgHead.getLen() < 0 || msgHead.getLen() > r01Msg.length - Constants.MSG_HEAD_LEN) {
                logger.error("r01 OsMsgDispatch error, body length " + msgHead.getLen() + " does not match msgLen " + r01Msg.length);
                throw new Exception("invalid body length in messageHeadL.");
            }
            byte[] body = new byte[msgHead.getLen()];
            System.arraycopy(r01Msg, Constants.MSG_HEAD_LEN, body, 0, msgHead.getLen());

            /*根据接收者的pno号，找到对应的监听者*/
            List _listenerList = ListenerManager.queryAllListener(msgHead.getReceiver().getPno());

            // Counters are updated per message, not per listener. One success is counted as soon
            // as any listener exists, before any task is queued.
            if (_listenerList.size()==0) {
                synchronized (SocketManager.countLock) {
                    SocketManager.dispatchCntFailed++;
                }
                logger.error("Not found listener for msgHead:" + msgHead + ",listenerMap=" + ListenerManager.listenerMap);
                return;
            } else {
                synchronized (SocketManager.countLock) {
                    SocketManager.dispatchCntSuccess++;
                }
            }

            //invoke methods
            try{
                logger.debug("now invoke founded listeners:" + _listenerList);

                // One internal message is built per frame. In the non-sync branch each listener
                // gets its own converted copy, because toAppMsg is called once for every listener.
                _AppMsgImpl _impl = R01Util.toAppMsgImpl(msgHead, body);
                List _syncListener = new ArrayList();
                for (int i = 0; i < _listenerList.size(); i++) {
                    Object _listener = _listenerList.get(i);
                    // Only listeners implementing _ImplSyncMessageListener are gathered here; the
                    // check decides which dispatch branch runs.
                    if(_listener instanceof _ImplSyncMessageListener){
                        _syncListener.add(_listener);
                    }
                }

                // When LISTENER_MODE is 1 and at least one sync listener exists, only the sync
                // listeners get tasks and all other listeners for this pno are skipped.
                if(_syncListener.size()>0 && SyncInvoke.LISTENER_MODE==1){
                    //invoke sync listeners only
                    for (int i = 0; i < _syncListener.size(); i++) {
                        Object _listener = _syncListener.get(i);
                        _ImplMessageListener _l = (_ImplMessageListener)_listener;

                        // Messages addressed to the alarm client pno go to the single worker so
                        // they run one after another in arrival order. All others go to the shared
                        // pool.
                        if(SocketManager.alarm_client_pno==_impl.tReceiver.iPno){
                            SocketManager.singleThreadWorker.addTask(new AppMsgTask(_l, _impl, body));
                        }else{
                            ThreadPoolManager.getInstance().getDefaultThdPool().newTask(new AppMsgTask(_l, _impl, body));
                        }

                    }

                }else{
                    //invoke all listeners as possible
                    for (int i = 0; i < _listenerList.size(); i++) {
                        Object _listener = _listenerList.get(i);
                        // The instanceof checks run in this order, so a listener matching several
                        // types gets only the first matching conversion. DefaultTcpListener is
                        // tested before the general TcpMessageListener, although both take the
                        // same path.
                        if (_listener instanceof DefaultTcpListener) {
                            TcpMessageListener _l = (TcpMessageListener)_listener;
                            if(SocketManager.singleThreadWorker!=null && SocketManager.alarm_client_pno==_impl.tReceiver.iPno){
                                SocketManager.singleThreadWorker.addTask(new AppMsgTask(_l, _ConvertorWEBPRO.toAppMsg(_impl), body));
                            }else{
                                ThreadPoolManager.getInstance().getDefaultThdPool().newTask(new AppMsgTask(_l, _ConvertorWEBPRO.toAppMsg(_impl), body));
                            }

                        } else if (_listener instanceof TcpMessageListener) {
                            TcpMessageListener _l = (TcpMessageListener)_listener;
                            if(SocketManager.singleThreadWorker!=null && SocketManager.alarm_client_pno==_impl.tReceiver.iPno){
                                SocketManager.singleThreadWorker.addTask(new AppMsgTask(_l, _ConvertorWEBPRO.toAppMsg(_impl), body));
                            }else{
                                ThreadPoolManager.getInstance().getDefaultThdPool().newTask(new AppMsgTask(_l, _ConvertorWEBPRO.toAppMsg(_impl), body));
                            }

                        } else if (_listener instanceof com.talletia.sapi.protocol.TcpMessageListener) {
                            com.talletia.sapi.protocol.TcpMessageListener _l = (com.talletia.sapi.protocol.TcpMessageListener)_listener;
                            if(SocketManager.singleThreadWorker!=null && SocketManager.alarm_client_pno==_impl.tReceiver.iPno){
                                SocketManager.singleThreadWorker.addTask(new AppMsgTask(_l, _ConvertorWSMP.toAppMsg(_impl), body));
                            }else{
                                ThreadPoolManager.getInstance().getDefaultThdPool().newTask(new AppMsgTask(_l, _ConvertorWSMP.toAppMsg(_impl), body));
                            }

                        } else if (_listener instanceof _ImplMessageListener) {
                            _ImplMessageListener _l = (_ImplMessageListener)_listener;
                            if(SocketManager.singleThreadWorker!=null && SocketManager.alarm_client_pno==_impl.tReceiver.iPno){
                                SocketManager.singleThreadWorker.addTask(new AppMsgTask(_l, _impl, body));
                            }else{
                                ThreadPoolManager.getInstance().getDefaultThdPool().newTask(new AppMsgTask(_l, _impl, body));
                            }

                        } else {
                            // Listeners of an unknown type are logged and skipped; the other
                            // listeners are still served.
                            logger.warn("listener type unknown, _listener is:" + _listener.getClass());
                        }

                    }
                }

            } catch (Exception e) {
                // A failure while creating or queuing tasks is counted here as a failed dispatch,
                // in addition to the success already counted above.
                synchronized (SocketManager.countLock) {
                    SocketManager.dispatchCntFailed++;
                }
                logger.error("r01 invokeListenerMethod error, ", e);
            }

        } catch (Exception ex) {
            synchronized (SocketManager.countLock) {
                SocketManager.dispatchCntFailed++;
            }
            logger.error("r01 OsMsgDispatch error, ", ex);
        }
    }

    /**
     * Exceptions are caught and counted inside, not propagated, despite the throws clause. A
     * negative bodyLen fails at array creation and is counted as a send failure.
     */
    static void sendToLocal(_PIDImpl senderPid, _PIDImpl receivePid, int event, byte[] body, int bodyLen) throws Exception{
        logger.debug("begin sendToLocal(). senderPid,receivePid,event,body,bodyLen="+senderPid+","+receivePid+","+event+","+body+","+bodyLen);
        try{
            //for local send , just put message into msgList
            MessageHead _msgHead = R01Util.getMessageHeadL(event, bodyLen, senderPid, receivePid);
            byte[] _msgHeadByte = R01Util.MessageHeadLToByte(_msgHead);
            // The frame is exactly head length plus bodyLen. For bodyLen 10 that is head length +
            // 10 bytes. Only the first head-length bytes of the encoded head are copied.
            byte[] _messageByte = new byte[Constants.MSG_HEAD_LEN + bodyLen];
            System.arraycopy(_msgHeadByte, 0, _messageByte, 0, Constants.MSG_HEAD_LEN);
            // A null body or zero length leaves the body area empty, so a head-only frame is
            // queued.
            if(body!=null && bodyLen>0){
                System.arraycopy(body, 0, _messageByte, Constants.MSG_HEAD_LEN, bodyLen);
            }

            logger.debug("add sendAppCntSuccess (local).");
            synchronized (SocketManager.countLock) {
                SocketManager.sendAppCntSuccess++;
                SocketManager.cycle_sendAppCntSuccess++;
            }

            // notifyAll wakes any thread waiting on msgList, so a queued local message is picked
            // up without polling.
            synchronized (SocketManager.msgList) {
                SocketManager.msgList.add(_messageByte);
                SocketManager.msgList.notifyAll();
            }

            logger.debug("add receiveAppCntSuccess_local");
            // A local send counts both as sent and as received locally, because the frame goes
            // straight into the inbound queue.
            synchronized (SocketManager.countLock) {
                SocketManager.receiveAppCntSuccess_local++;
                SocketManager.cycle_receiveAppCntSuccess_local++;
            }


        }catch(Exception e){
             synchronized (SocketManager.countLock) {
                 SocketManager.sendAppCntFailed++;
                 SocketManager.cycle_sendAppCntFailed++;
                 // The failed body is kept for the cycle report as an encoded string, decoded with
                 // the platform default charset.
                 SocketManager.cycle_sendAppFailedMsg.add(HttpUtil.encodeValue(body == null ? "" : new String(body)));
             }
            logger.error(e);
        }
        logger.debug("end sendToLocal().");
    }

    /**
     * Failures are counted and logged here rather than rethrown. This covers having no node, a
     * node not in LINK_RUNNING state, and write errors.
     */
    static void sendToRemote(_PIDImpl senderPid, _PIDImpl receivePid, int event, byte[] body, int bodyLen) throws Exception{
        logger.debug("begin sendToRemote(). senderPid="+senderPid+",receivePid="+receivePid+",event="+event+",body="+body+",bodyLen="+bodyLen);
        SocketNode _socketNode = null;
        //根据消息头内容填充消息头对象
        try{
            MessageHead _msgHead = R01Util.getMessageHeadL(event, bodyLen, senderPid, receivePid);
            byte[] _msgHeadByte = R01Util.MessageHeadLToByte(_msgHead);
            byte[] _messageByte = new byte[Constants.MSG_HEAD_LEN + bodyLen];
            System.arraycopy(_msgHeadByte, 0, _messageByte, 0, Constants.MSG_HEAD_LEN);
            if(body!=null && bodyLen>0){
                System.arraycopy(body, 0, _messageByte, Constants.MSG_HEAD_LEN, bodyLen);
            }
            logger.debug("box msg "+body+" to " + _messageByte);
            // The target socket is chosen by the receiver's post office and module, not by its
            // pno.
            _socketNode = SocketManager.selectNode(receivePid.iPost, receivePid.iModule);

            if (_socketNode == null) {
                logger.error("selectNode failed. sendPID=" + senderPid + ". receivePID=" + receivePid);
                throw new Exception("socket can't work for  Module OR invalid Module! rcvModule=" + receivePid.getModule());
            }
            // Only nodes in LINK_RUNNING state are written to; any other state is treated as a
            // send failure.
            if(_socketNode.linkStatus != Constants.LINK_RUNNING){
                logger.error("selectNode return unusealbe link. status=" + _socketNode.linkStatus);
                throw new Exception("socket status error! rcvPno:: " + receivePid.getPno());
            }

            // For client connect type, listener registration and version registration count only
            // their own agent counters and leave the app send counters unchanged.
            if (event == Constants.PNO_REGISTER_EVENT && SocketManager.connectType == SocketManager.CONNECTTYPE_C) {  //向agent注册监听器的请求
                logger.debug("reg listener to agent --------> _messageByte=" + _messageByte + ",node=" + _socketNode);
                transportData(_socketNode, _messageByte);
                synchronized(SocketManager.countLock){
                     SocketManager.sendAgentListenerSuccess++;
                 }

            }else if (event == Constants.REG_VERSION_EVENT && SocketManager.connectType == SocketManager.CONNECTTYPE_C) {
                logger.debug("reg version to agent --------> _messageByte=" + _messageByte + ",node=" + _socketNode);
                transportData(_socketNode, _messageByte);
                synchronized(SocketManager.countLock){
                     SocketManager.sendAgentVersionSuccess++;
                 }
            } else {
                logger.debug("sending App --------> _messageByte=" + _messageByte + ",node=" + _socketNode);
                transportData(_socketNode, _messageByte);
                //添加发送消息数计数器，方便进行监控
                synchronized(SocketManager.countLock){
                    SocketManager.sendAppCntSuccess++;
                    SocketManager.cycle_sendAppCntSuccess++;
                    // The per-node counter is updated under countLock.
                    _socketNode.info.sendAppCntSuccess++;
                }
            }
        }catch(Exception e){
             synchronized(SocketManager.countLock){
                 SocketManager.sendAppCntFailed++;
                 SocketManager.cycle_sendAppCntFailed++;
                 SocketManager.cycle_sendAppFailedMsg.add(HttpUtil.encodeValue(body == null ? "" : new String(body)));
             }
            // The per-node failure count is updated whenever a node was selected, including when
            // it was rejected for its link status.
            if(_socketNode!=null){
                synchronized(SocketManager.countLock){
                    _socketNode.info.sendAppCntFailed++;
                }
            }
            logger.error(e);
        }
        logger.debug("end sendToRemote().");
    }

    /**
     * Locking on the node keeps whole frames from interleaving when several threads write to the
     * same socket stream at once.
     */
    static void transportData(SocketNode node, byte[] msg) throws Exception {
        //加上同步
        try{
            synchronized (node) {
                Socket sc = node.getSocket();
                OutputStream os = sc.getOutputStream();
                os.write(msg);
                os.flush();
            }
            logger.trace("transportData ok. msg=" + msg + ", node=" + node);

        }catch(Exception ex){
            // Any write failure hands the node to waitCloseNode. A new exception is thrown so
            // callers count the failure; the original cause is only logged.
            SocketManager.waitCloseNode(node);
            logger.error("sendTcpData eror! node:" + node, ex);
            throw new Exception("sendTcpData failed, node:" + node);
        }
    }

}
