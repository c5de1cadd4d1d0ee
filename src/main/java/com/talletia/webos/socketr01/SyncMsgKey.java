/*
 * Hashtable key for pending synchronous calls: the copied key bytes plus an expected response
 * event. The hash depends only on the bytes. equals compares bytes over the other key's length,
 * then rejects only when the other key's rspEvent is nonzero and differs.
 */
package com.talletia.webos.socketr01;

// 同步消息关键字
class SyncMsgKey {
	int rspEvent=0; // 需要等待的响应事件号，0表示：不需要判断事件号，可以为任何事件号
    byte[] msgId=null;

    SyncMsgKey(byte[] in) {
        msgId = in;
    }

    public boolean equals(Object anObject) {
    	byte[] otherMsgId = ((SyncMsgKey) anObject).msgId;
    	
        for (int i = 0; i < otherMsgId.length; i++) {
        	if (otherMsgId[i] != msgId[i]) {
        		return false;
        	}
        }
        
        int _rspEvent = ((SyncMsgKey) anObject).rspEvent;
        if (_rspEvent != 0 && _rspEvent != rspEvent) {
        	return false;
        }
        
        return true;
    }

    public int hashCode() {
        int h = 0;

        for (int i = 0; i < msgId.length; i++) {
            h = 31 * h + msgId[i];
        }

        return h;
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("rspEvent=" + rspEvent).append(", key=[");
    	for (int i=0; i<msgId.length; i++) {
    		sb.append(msgId[i]).append(",");
    	}
    	sb.append("]");
    	
    	return sb.toString();
    }
}
