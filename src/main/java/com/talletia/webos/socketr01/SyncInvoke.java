/*
 * Turns a send that only returns a status into a blocking request and response. A caller copies a
 * key from fixed bytes of the request, registers a new monitor object under it in locks, sends
 * through impl.ASEND and waits on that monitor for up to timeout seconds. messageReceived builds
 * the same key from the response body, parks the response in responseMsgs and wakes the waiter,
 * which removes both entries. SEND matches on bytes alone, while IPTV_SEND also matches on a
 * response event taken from eventMap. Key positions, the event map and the listener mode are
 * static and are loaded once from the XML config.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.sapi.socketr01.ErrorCode;
import com.talletia.webos.sapi.socketr01.SyncInvokeRet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 同步发送实现类
 */
class SyncInvoke implements _ImplSyncMessageListener {
    static JOSLogger logger = JOSLogger.getLogger(SyncInvoke.class);

    static final int SYNCHRONIZE_IPTV = 1; // 同步机制：IPTV业务，根据config中的key区分消息，要求第一个响应消息的eventNo必须确定
    
    static final int SYNCHRONIZE_COMMON = 2; // 同步机制：通用，根据请求消息和响应消息都相同的位置key区分消息响应

    /**
     * Fixed at construction. messageReceived compares it with the two constants above and does
     * nothing when it equals neither, as with the initial -1.
     */
    int synchronizeType = -1;

    /**
     * Maps each in-flight SyncMsgKey to the monitor its caller waits on. An entry exists only from
     * just before the send until the caller wakes or the send fails, so a response whose key is
     * not here is dropped with a warning.
     */
    private Hashtable locks = new Hashtable(CACHE_SIZE);

    /**
     * Responses parked by the receive path until the waiting caller removes them. Entries that no
     * waiter collects stay until the periodic size check clears the whole table.
     */
    private Hashtable responseMsgs = new Hashtable(CACHE_SIZE);

    /**
     * Request event to expected response event, shared by all instances and filled from
     * iptv_event. If a req value repeats, the last rsp read wins.
     */
    private static Map eventMap = Collections.synchronizedMap(new HashMap());

    /**
     * Counts SEND and IPTV_SEND calls across all instances so that the cache size check runs on
     * every 5000th call. It is changed only through the synchronized nextInvokeCnt.
     */
    private static int invokeCnt = 0;

    private static synchronized int nextInvokeCnt() {
        return ++invokeCnt;
    }
    
    private _TcpImpl impl;

    private static final int CACHE_SIZE = 1024;

    private static final int MAX_CACHE_SIZE = 16384;

    /**
     * Key window for SEND, used on both the request and the response body. The default is the
     * first 12 bytes, and a sync_key node replaces it.
     */
    private static int COMMON_KEY_OFFSET = 0;

    private static int COMMON_KEY_LENGTH = 12;

    /**
     * Key window for IPTV_SEND. The default is bytes 4 to 7, and an iptv_key node replaces it.
     */
    private static int IPTV_KEY_OFFSET = 4;

    private static int IPTV_KEY_LENGTH = 4;

    static int LISTENER_MODE = 1;

    /**
     * Set only after all four loaders succeed, under the class lock, so the first constructor
     * reads the config. If a loader throws, the flag stays false and the next constructor reads
     * the config again, keeping any values already assigned.
     */
    private static boolean staticInitFlag = false;

    SyncInvoke(_TcpImpl tcpService, int synchronizeType) {
        this.impl = tcpService;
        this.synchronizeType = synchronizeType;

        // Config errors are logged and swallowed, so the instance is still built and uses whatever
        // key settings were loaded, or the defaults.
        try {
            synchronized (SyncInvoke.class) {
                if (!staticInitFlag) {
                    loadIPTVEvent();
                    loadIPTV_keyConfig();
                    loadSync_keyConfig();
                    loadListenerMode();
                    staticInitFlag = true;
                }
            }
        } catch (Exception e) {
            logger.error("Load config error.", e);
        }
    }
    
    private static void loadListenerMode() {
        XmlConfig _config = XmlConfig.getInstance();
        ConfigNode _WinMgtNode = _config.selectSingleNode("/config/WinMgt");
        if (_WinMgtNode != null) {
            LISTENER_MODE = ConfigTypeUtil.toInt(
                    _WinMgtNode.getAttributeOrNullIfUnfound("listenermode"), 1);
            
            logger.info("Load config listenermode, listenermode=" + LISTENER_MODE);
        } else {
            logger.info("Not config listenermode, use default, listenermode=" + 1);
        }
    }

    private static void loadSync_keyConfig() {
        XmlConfig _config = XmlConfig.getInstance();
        ConfigNode _iptvKeyNode = _config.selectSingleNode("/config/WinMgt/sync_key");
        if (_iptvKeyNode != null) {
            COMMON_KEY_OFFSET = ConfigTypeUtil.toInt(
                    _iptvKeyNode.getAttribute("offset"), 0);
            COMMON_KEY_LENGTH = ConfigTypeUtil.toInt(
                    _iptvKeyNode.getAttribute("length"), 12);
            
            logger.info("Load config sync_key, offset=" + COMMON_KEY_OFFSET + ",length="
                    + COMMON_KEY_LENGTH);
        } else {
            logger.info("Not config sync_key, use default, offset=" + 0 + ", length="
                    + 12);
        }
    }

    private static void loadIPTV_keyConfig() {
        XmlConfig _config = XmlConfig.getInstance();
        ConfigNode _iptvKeyNode = _config.selectSingleNode("/config/WinMgt/iptv_key");
        if (_iptvKeyNode != null) {
            IPTV_KEY_OFFSET = ConfigTypeUtil.toInt(
                    _iptvKeyNode.getAttribute("offset"), 4);
            IPTV_KEY_LENGTH = ConfigTypeUtil.toInt(
                    _iptvKeyNode.getAttribute("length"), 4);
            
            logger.info("Load config iptv_key, offset=" + IPTV_KEY_OFFSET + ",length="
                    + IPTV_KEY_LENGTH);
        } else {
            logger.info("Not config iptv_key, use default, offset=" + 4 + ", length="
                    + 4);
        }
    }

    private static void loadIPTVEvent() {
        XmlConfig _config = XmlConfig.getInstance();
        List eventList = _config.selectNodes("/config/WinMgt/iptv_event/event");
        if (eventList == null || eventList.size() == 0) {
            logger.debug("Not config iptv_event.");
        } else {
            for (int i = 0; i < eventList.size(); i++) {
                ConfigNode _event = (ConfigNode) eventList.get(i);
                int _req = ConfigTypeUtil.toInt(_event.getAttribute("req"), 0);
                int _rsp = ConfigTypeUtil.toInt(_event.getAttribute("rsp"), 0);
                eventMap.put(new Integer(_req), new Integer(_rsp));
            }
            
            logger.debug("Load iptv_event OK. eventMap=" + eventMap);
        }
    }

    /**
     * Blocks until a response with the same key bytes arrives or timeout seconds pass. The outcome
     * goes into invokeResult and the method returns the response or null. Because the key's event
     * is 0, a response of any event number can match.
     */
    _AppMsgImpl SEND(int iEvent, byte[] byteArr, int iLen, _PIDImpl sendPid,
            _PIDImpl receivePid, int timeout, SyncInvokeRet invokeResult) {

        // 空间检查
        int _lengthLimit = COMMON_KEY_OFFSET + COMMON_KEY_LENGTH;
        // With the defaults the limit is 0 + 12 = 12. A 10-byte request, or an iLen below 12 even
        // with a longer array, fails with FAIL_INVALID_INPUT before anything is sent.
        if (iLen < _lengthLimit || byteArr == null || byteArr.length < _lengthLimit) {
            invokeResult.setValue(ErrorCode.FAIL_INVALID_INPUT);
            logger.warn("_lengthLimit=" + _lengthLimit + ",COMMON_KEY_LENGTH="
                    + COMMON_KEY_LENGTH);
            return null;
        }

        // 垃圾收集
        int _cnt = nextInvokeCnt();
        // Example: the 10000th call, finding 20000 parked responses, clears them all and itself
        // fails with FAIL_IO_BUSY without sending.
        if (_cnt % 5000 == 0) {
            int size = responseMsgs.size();
            logger.trace("lock size["+locks.size() + "], msg cache size = " + size);
            if (size > MAX_CACHE_SIZE) {
                logger.info("Response msg cache size[" + size
                        + "] reach max capacity, clear it!");
                responseMsgs.clear();
                System.gc();
                invokeResult.setValue(ErrorCode.FAIL_IO_BUSY); // 超出容量
                return null;
            }
        }

        // 设置关键字
        byte[] _keyByteArr = new byte[COMMON_KEY_LENGTH];
        System.arraycopy(byteArr, COMMON_KEY_OFFSET, _keyByteArr, 0, COMMON_KEY_LENGTH);
        SyncMsgKey key = new SyncMsgKey(_keyByteArr);
        key.rspEvent = 0;

        // 锁定
        Object lock = new Object();
        // The monitor is registered before sending so that a response arriving at once can find
        // it. Calls in flight at the same time need distinct key bytes, because a second put with
        // an equal key replaces the first caller's monitor, and the first caller is then never
        // notified.
        locks.put(key, lock);
        // Holding the monitor from before ASEND until wait releases it makes a quick response
        // block in messageReceived's synchronized block until this thread is waiting. Its
        // notifyAll therefore cannot be missed.
        synchronized (lock) {
            // 发送消息
            int ret = 0;
            try {
				ret = impl.ASEND(iEvent, byteArr, iLen, sendPid, receivePid);
			} catch (Exception ex) {
				logger.error("SyncInvoke error: " + "tcpService.ASEND error!", ex);
				ret = ErrorCode.FAIL_IO_ERROR; // 内部错误
			}

            if (ret != ErrorCode.SEND_SUCCESS) { // 发送失败
                locks.remove(key);
                invokeResult.setValue(ret);
                return null;
            }

            // 等待响应
            _AppMsgImpl msg;
            try {
                // The timeout is in seconds: 5 waits up to 5000 ms, and 0 waits until notified
                // with no limit.
                lock.wait(timeout * 1000);
            } catch (Exception ex) {
                logger.error("SyncInvoke error: " + "lock.wait error!", ex);
                locks.remove(key);
                responseMsgs.remove(key);
                if (ex instanceof InterruptedException) {
                    // Restores the interrupt flag that throwing InterruptedException cleared, so
                    // callers can still see it.
                    Thread.currentThread().interrupt();
                }

                // 等待错误，认为超时
                invokeResult.setValue(ErrorCode.FAIL_TIMEOUT); // 超时
                return null;
            }

            // 响应结果
            locks.remove(key);
            // A wake-up with nothing stored under the key, such as when the wait simply runs out,
            // is reported as FAIL_TIMEOUT.
            msg = (_AppMsgImpl) responseMsgs.remove(key);
            if (msg == null) {
                invokeResult.setValue(ErrorCode.FAIL_TIMEOUT); // 超时 
                return msg;
            }
            //返回给本地同步发送，重新设置前送者
            invokeResult.setValue(ErrorCode.SEND_SUCCESS); // 成功
            msg.tSender = sendPid;
            return msg;
        }
    }
    
    /**
     * Uses the same wait protocol as SEND, but the key is the IPTV window plus the response event
     * configured for iEvent, and the status goes to retVal[0]. Example: with req=100 rsp=101 and
     * the default window, an event-100 request waits only for an event-101 message whose bytes 4
     * to 7 equal its own.
     */
    _AppMsgImpl IPTV_SEND(int iEvent, byte[] byBuff, int iLen, _PIDImpl tSender, _PIDImpl tReceiver, int timeout, int[] retVal) {
		// 空间检查
		int _lengthLimit = IPTV_KEY_OFFSET + IPTV_KEY_LENGTH;
        if (iLen < _lengthLimit || byBuff == null || byBuff.length < _lengthLimit) {
        	retVal[0] = ErrorCode.FAIL_INVALID_INPUT;
            logger.warn("_lengthLimit=" + _lengthLimit + ",byBuff length=" + (byBuff==null ? 0 : byBuff.length));
            return null;
        }
		
		// 垃圾收集
        int _cnt = nextInvokeCnt();
        if (_cnt % 5000 == 0) {
            int size = responseMsgs.size();
            logger.trace("lock size["+locks.size() + "], msg cache size = " + size);
            if (size > MAX_CACHE_SIZE) {
                logger.warn("Response msg cache size[" + size
                        + "] reach max capacity, clear it!");
                responseMsgs.clear();
                System.gc();
                retVal[0] = ErrorCode.FAIL_IO_BUSY; // 超出容量
                return null;
            }
        }
        
        // 设置关键字
        byte[] _keyByteArr = new byte[IPTV_KEY_LENGTH];
        System.arraycopy(byBuff, IPTV_KEY_OFFSET, _keyByteArr, 0, IPTV_KEY_LENGTH);
        SyncMsgKey key = new SyncMsgKey(_keyByteArr);
        
        // 查找响应事件号
        if (eventMap.containsKey(new Integer(iEvent))) {
        	key.rspEvent = ((Integer)eventMap.get(iEvent)).intValue();
        } else {
        	logger.warn("IPTV event not config:" + iEvent);
        	retVal[0] = ErrorCode.FAIL_INVALID_INPUT;
        	return null;
        }
        
        // 锁定
        Object lock = new Object();
        locks.put(key, lock);
        synchronized (lock) {
            // 发送消息
            int ret = 0;
            
            try {
				ret = impl.ASEND(iEvent, byBuff, iLen, tSender, tReceiver);
			} catch (Exception ex) {
				logger.error("IPTV_SyncInvoke error: " + "tcpService.ASEND error!", ex);
				ret = ErrorCode.FAIL_IO_ERROR; // 内部错误
			}
			
            if (ret != ErrorCode.SEND_SUCCESS) { // 发送失败
            	logger.debug("Sync send failed. result=" + ret);
                locks.remove(key);
                retVal[0] = ret;
                return null;
            }

            // 等待响应
            _AppMsgImpl msg;
            // Here a failed wait is only logged. The result then depends on whether a response was
            // parked, so a response that already arrived is still returned.
            try {
                lock.wait(timeout * 1000);
            } catch (Exception ex) {
                logger.error("IPTV_SyncInvoke error: " + "lock.wait error!", ex);
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
     
            // 响应结果
            locks.remove(key);
            msg = (_AppMsgImpl) responseMsgs.remove(key);
            if (msg == null) {
            	logger.debug("Wait response message timeout. timeout=" + timeout);
                retVal[0] = ErrorCode.FAIL_TIMEOUT; // 超时 
                return msg;
            }

            // 返回给本地同步发送，重新设置前送者
            retVal[0] = ErrorCode.SEND_SUCCESS; // 成功
            msg.tSender = tSender;
            return msg;
        }
    } 
    
    /**
     * Callback for incoming messages; the key is cut from body. Only the path for the configured
     * synchronizeType runs, so waiters must have registered keys built the same way.
     */
    public void messageReceived(_AppMsgImpl msg, byte[] body) {
    	logger.debug("begin messageReceived(). msg=" + msg + ",body=" + body);
    	
    	if (synchronizeType == SYNCHRONIZE_IPTV){
    		messageReceived_iptv(msg, body);
    	} else if (synchronizeType == SYNCHRONIZE_COMMON) {
    		messageReceived_common(msg, body);
    	}
	    
	    logger.debug("end messageReceived()");
    } 
    
    private void messageReceived_common(_AppMsgImpl msg, byte[] body) {
    	logger.debug("begin messageReceived_common(). msg=" + msg + ",body=" + body);
    	
		// 验证关键字
		if (body == null || body.length < COMMON_KEY_OFFSET + COMMON_KEY_LENGTH) {
			logger.warn("Ignore it, body too short for sync_key. body length="
					+ (body == null ? 0 : body.length));
			return;
		}
		// Uses the same window as SEND with event 0, so the key equals the waiting caller's key
		// whatever this message's event is.
		byte[] head = new byte[COMMON_KEY_LENGTH];
		System.arraycopy(body, COMMON_KEY_OFFSET, head, 0, COMMON_KEY_LENGTH);
		SyncMsgKey key2 = new SyncMsgKey(head);
		key2.rspEvent = 0;
	
		// 通知
		Object lock = locks.get(key2);
		if (lock != null) {
		    synchronized (lock) {
		        responseMsgs.put(key2, msg);
		        lock.notifyAll(); // 唤醒同步方法，进入wait之前会自动锁定
		    }
		} else {
			logger.warn("SyncMsg key not match or timeout! key2=" + key2 + ", locks=" + locks);
		}
		
    	logger.debug("end messageReceived_common()");
    } 
    
    private void messageReceived_iptv(_AppMsgImpl msg, byte[] body) {
    	// Only events listed as an rsp value in iptv_event are considered. The event number then
    	// goes into the key, so another configured event carrying the same bytes does not wake
    	// this caller.
    	logger.debug("begin messageReceived_iptv(). msg=" + msg + ",body=" + body);
    	
    	// 过滤事件
		if (!eventMap.containsValue(new Integer(msg.iEvent))) {
			logger.warn("Ignore it, event not in iptv_event config. envent="+msg.iEvent);
		    return;
		}
		
		// 验证关键字
		if (body == null || body.length < IPTV_KEY_OFFSET + IPTV_KEY_LENGTH) {
			logger.warn("Ignore it, body too short for iptv_key. body length="
					+ (body == null ? 0 : body.length));
			return;
		}
		byte[] head = new byte[IPTV_KEY_LENGTH];
		System.arraycopy(body, IPTV_KEY_OFFSET, head, 0, IPTV_KEY_LENGTH);
		SyncMsgKey key2 = new SyncMsgKey(head);
		key2.rspEvent = msg.iEvent;
	
		// 通知
		Object lock = locks.get(key2);
		if (lock != null) {
		    synchronized (lock) {
		        responseMsgs.put(key2, msg);
		        lock.notifyAll(); // 唤醒同步方法，进入wait之前会自动锁定
		    }
		} else {
			logger.warn("SyncMsg key not match or timeout! key2=" + key2 + ", locks=" + locks);	
		}

    	logger.debug("end messageReceived_iptv()");
    }     
}
