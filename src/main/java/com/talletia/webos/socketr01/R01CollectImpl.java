/*
 * Exposes the socket layer's state to the R01Collect monitoring interface through one eagerly
 * created instance. Each getter reads SocketManager fields or counters directly. Total and cycle
 * counters are narrowed to int. Socket figures come from socketNodeList under socketNodeLock, and
 * resetCycleVar hands the reset to SocketManager.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.monitor.collect.R01Collect;

public class R01CollectImpl implements R01Collect {

	private static JOSLogger logger = JOSLogger.getLogger(R01CollectImpl.class);
	private static R01CollectImpl instance = new R01CollectImpl();
	private R01CollectImpl(){
	}
	/**
	 * The module counts as started when _TcpImpl returns an existing instance without creating
	 * one.
	 */
	public boolean isModuleStart() {
		_TcpImpl _impl = _TcpImpl.getInstanceNotInvoke();
		if(_impl==null){
			return false;
		}else{
			return true;
		}
	}

	public static synchronized R01CollectImpl getInstance(){
		return instance;
	}

	/**
	 * Each remote module can have one socket, or two when the local module also acts as a server.
	 * For example, 3 remote modules with iAsServer 1 give 6.
	 */
	public int getMaxSocketNum(){
		int _moduleNum = SocketManager.moduleProfileArrayRemote.length;
		if(SocketManager.moduleProfileLocal.iAsServer==1){
			return _moduleNum*2;
		}else{
			return _moduleNum;
		}
	}

    public int getCycleReceiveFailedMsgNum(){
    	return (int)SocketManager.cycle_receiveCntFailed;
    }
    /**
     * Received messages are the sum of remote and local receives. Local sends via msgList count on
     * the local side.
     */
    public int getCycleReceiveSucessMsgNum(){
    	return (int)(SocketManager.cycle_receiveAppCntSuccess_remote + SocketManager.cycle_receiveAppCntSuccess_local);
    }
    public int getCycleSendFailedMsgNum(){
    	return (int)SocketManager.cycle_sendAppCntFailed;
    }
    public String[] getCycleSendFailedMsgs(){
    	return (String[])SocketManager.cycle_sendAppFailedMsg.toArray(new String[0]);
    }
    public int getCycleSendSucessMsgNum(){
        return (int)SocketManager.cycle_sendAppCntSuccess;
    }
    public int getCycleSocketBrokeNum(){
    	return (int)SocketManager.cycle_socketCntFaild;
    }
    /**
     * Only non-null nodes in LINK_RUNNING state are counted; the loop holds socketNodeLock so the
     * list cannot change mid-count.
     */
    public int getSocketNum(){
    	int _num=0;
    	synchronized (SocketManager.socketNodeLock) {
    		for(int i=0;i<SocketManager.socketNodeList.size(); i++){
    			SocketNode _node = (SocketNode)SocketManager.socketNodeList.get(i);
    			if(_node != null && _node.linkStatus == Constants.LINK_RUNNING){
    				_num++;
    			}
    		}
		}
    	return _num;
    }
    public long[] getSocketStartTimes(){
    	long[] _result;
    	synchronized (SocketManager.socketNodeLock) {
    		// The array has one slot per list entry, so indexes match socketNodeList positions.
    		// Slots for null or non-running nodes stay 0.
    		_result = new long[SocketManager.socketNodeList.size()];
    		for(int i=0;i<SocketManager.socketNodeList.size(); i++){
    			SocketNode _node = (SocketNode)SocketManager.socketNodeList.get(i);
    			if(_node != null && _node.linkStatus == Constants.LINK_RUNNING){
    				_result[i] = _node.startTime;
    			}
    		}
		}
    	return _result;
    }
    public int getTotalReceiveFailedMsgNum(){
        return (int)SocketManager.receiveCntFailed;
    }
    public int getTotalReceiveSucessMsgNum(){
    	return (int)(SocketManager.receiveAppCntSuccess_remote + SocketManager.receiveAppCntSuccess_local);
    }
    public int getTotalSendFailedMsgNum(){
    	return (int)SocketManager.sendAppCntFailed;
    }
    public int getTotalSendSucessMsgNum(){
        return (int)SocketManager.sendAppCntSuccess;
    }
    public int getTotalSocketBrokeNum(){
    	return (int)SocketManager.socketCntFaild;
    }
    public void resetCycleVar(){
    	SocketManager.resetCycleVar();
    }

}
