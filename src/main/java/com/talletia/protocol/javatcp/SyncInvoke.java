/*
 * Simulates blocking request/response calls over the asynchronous TCP service. SEND takes the 4
 * bytes at offset 4 of the request as an IPTVKey, records it in responseLocks, sends through
 * ASEND, then waits on that key object. messageReceived, registered as a listener in the
 * constructor, accepts a message only if its event is a mapped response event and its key is
 * pending. It stores the message in responseMsgCache and wakes the waiter. The request-to-response
 * event map is static and loaded once from XML config, keyed by the request event as a string.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

// Simulates synchronous calls on top of the asynchronous TCP service.

public class SyncInvoke implements TcpMessageListener {


	private TCPServiceImpl serviceImpl;

	/** Hashtable storing synchronize locks. */
	public Hashtable responseLocks;

	/** Hashtable storing response messages. */
	public Hashtable responseMsgCache;
	
	private static final int CACHE_SIZE = 1024;
	
	private static final int MAX_CACHE_SIZE = 16384;
	
	private int invokeCnt=0;
	//event 与 rsp_event key value map
	private static final Map eventMap = Collections.synchronizedMap(new HashMap());
	


	public SyncInvoke(TCPServiceImpl serviceImplIn) {
		this.serviceImpl = serviceImplIn;

		// it use to stored xid and lock
		responseLocks = new Hashtable(CACHE_SIZE);

		// it use to store msg
		responseMsgCache = new Hashtable(CACHE_SIZE);
		
		serviceImpl.addMessageListener(this);
		
		//get event from config 
		getIPTVEvents();
	}

	public AppMsg SEND(int iEvent, byte[] byBuff, int iLen,
			PID tSender, PID tReceiver, int timeout, int retVal[], int order) {
		
		String err;
		
		if (retVal == null || retVal.length < 1) 
		{
			err="##R01-WARN-20035:Input parameter retVal must be type of int[1]";
			
			TCPServiceImpl.logger.warn(err);
			
			return null;
		}
		
		// Any order other than 0 or 1 is rejected before anything is sent.
		if(order != 0 && order != 1){
			retVal[0] = 7;
			return null;
		}
		
		// 输入参数检测
		if (iLen < 4 // 长度不足4
				|| byBuff == null // byBuff = null
				|| byBuff.length < 8) // byBuff长度不足8
		{
			retVal[0] = ErrorCode.FAIL_INVALID_INPUT;

			err = "##R01-WARN-20034:ByBuff length can not < 4";

			TCPServiceImpl.logger.warn(err);

			return null;
		}

		// Every 5000th call checks the cache size; above 16384 entries the whole cache is cleared
		// and this call fails with code 2, so other pending callers may also lose their responses.
		invokeCnt++;
		int lockSize;
		int cacheSize;
		// it is too fresh and will fill the log
		if ( invokeCnt % 5000 == 0) 
		{	
			
			lockSize = responseLocks.size();
			
			TCPServiceImpl.logger.debug("lock size="+lockSize);
			
			cacheSize = responseMsgCache.size();
			
			TCPServiceImpl.logger.debug("msg cache size="+cacheSize);
			
			// response will clear
			if(cacheSize > MAX_CACHE_SIZE){
				
				err="Response msg cache size "+cacheSize+" reach max capacity";
				
				TCPServiceImpl.logger.warn(err);
				
				// clear the cache 
				responseMsgCache.clear();
				System.gc(); // request gc
				retVal[0] = 2;
				return null;
			}
		}


		// the 4-byte xid at offset 4 identifies the request
		byte[] head = new byte[4];

		// The earlier check that byBuff.length is at least 8 keeps this copy of bytes 4..7 in
		// range.
		int offset = 4;
		System.arraycopy(byBuff, offset, head, 0, 4);
		IPTVKey key = new IPTVKey(head);
		
		//get rsp_event
		//存在才会发送消息，否则返回错误
		String s = String.valueOf(iEvent);

		// Only events with a configured response event can be sent; the mapped response event is
		// stored on the key so replies can be matched.
		if(eventMap.containsKey(s)){
			
			key.rspEvent = Integer.valueOf(eventMap.get(s).toString()).intValue();
			

			Object lock = key;
			synchronized (lock) 
			{
				
				// Checked before registering, so this call is not counted against the parallel
				// limit.
				if (this.responseLocks.size()> serviceImpl.parallel) {
					
					err="##R01-WARN-20037:Is too msg overstock in responseLocks, responseLocks size is "+responseLocks.size();
					
					TCPServiceImpl.logger.warn(err);
					
					retVal[0] = ErrorCode.FAIL_OVERSTOCK;
					return null;
				}
				
				// Registered before ASEND so a fast reply is not dropped; messageReceived then
				// blocks on this monitor until wait releases it.
				responseLocks.put(key, lock);

				int ret = 0;

				try {
					ret = serviceImpl.ASEND(iEvent, byBuff, iLen, tSender, tReceiver,order);
				}catch (Throwable e) {
					ret = ErrorCode.FAIL_IO_ERROR;
				}

				if (ret != 0) {
					responseLocks.remove(key);
					retVal[0] = ret;
					return null;
				}

				try {
					// timeout is in seconds, for example 3 gives 3000 ms, recomputed after each
					// wakeup. A timeout of 0 keeps waitMs at 0, so wait(0) blocks until a reply
					// arrives.
					long waitMs = timeout * 1000;
					long deadline = System.currentTimeMillis() + waitMs;
					while (!responseMsgCache.containsKey(key)) {
						lock.wait(waitMs);
						if (waitMs != 0) {
							waitMs = deadline - System.currentTimeMillis();
							if (waitMs <= 0) {
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag and falls through, so the call ends as a timeout
					// unless a reply was already cached.
					Thread.currentThread().interrupt();
				}

				// After this removal, a late reply is dropped because messageReceived rechecks
				// responseLocks under the same lock.
				responseLocks.remove(key);

				AppMsg msg = (AppMsg) responseMsgCache.remove(key);
				
				if(msg == null){
					retVal[0] = ErrorCode.FAIL_TIMEOUT;
					return msg;
				}
				
				retVal[0] = ErrorCode.SEND_SUCCESS;

				return msg;
			}
			
		}else{
			
			err="##R01-WARN-20036:IPTV event not exist";
			
			TCPServiceImpl.logger.warn(err);
			
			retVal[0] = ErrorCode.FAIL_INVALID_INPUT;
			return null;
		}
	}


		//add a rsp_event mapping
	  private void getIPTVEvents()
	  {
	    try
	    {
	    	// The map is static and shared, so the config is read only while it is still empty.
	    	if(eventMap.size() == 0){
	    		XmlConfig config = XmlConfig.getInstance("com/talletia/zteconfig.xml");
			   // read mapping 
			    List eles = config.selectNodes("/config/WinMgt/iptv_event/event");
			    for (int i = 0; i < eles.size(); i++)
			    {
			      ConfigNode ele = (ConfigNode) eles.get(i);
			      String reqNo = ele.getAttribute("req");
			      String rspNo = ele.getAttribute("rsp");
			      eventMap.put(reqNo, rspNo);
			    }
	    	}
	    }
	    catch (Throwable e)
	    {
	    	TCPServiceImpl.logger.warn("Failed to load IPTV event mapping: " + e);
	    }
	  }

	@Override
	public void messageReceived(AppMsg msg, byte[] body) {
		
		if (msg.iLen < 8)// tcp data ,data.length >= 8
			return;

		//event 为 RspEvent 需要处理
		if(eventMap.values().contains(String.valueOf(msg.iEvent))){

			byte[] head = new byte[4];
	
			int offset = 4;
			System.arraycopy(body, offset, head, 0, 4);
	
			IPTVKey key = new IPTVKey(head);
	
			// The stored value is the waiting caller's own key object, so synchronizing on it
			// shares SEND's monitor.
			IPTVKey lock = (IPTVKey) responseLocks.get(key);
	
			if (lock != null) {
				// A reply whose key matches but whose event differs from the expected response
				// event is ignored.
				if(lock.rspEvent != msg.iEvent) {
					return;
				}
	
				synchronized (lock) {
					if (responseLocks.get(key) != null) {
						responseMsgCache.put(key, msg);
						lock.notifyAll();// release the SEND method
					}
				}

			}
		}
	}

}
