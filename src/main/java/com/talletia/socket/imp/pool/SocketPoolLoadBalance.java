/*
 * Sends a stored request string through the socket pools in round-robin order and returns the
 * first reply. The caller puts the request in sendPacket under a long key and passes that key in.
 * The method then takes the pool at the shared cursor, advances the cursor under numberLock, and
 * moves to the next pool after each failure. getIndex and getLongNum hand out wrapping counters
 * under separate locks.
 */
package com.talletia.socket.imp.pool;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.util.SocketManException;

import java.util.Hashtable;

public class SocketPoolLoadBalance {
	static JOSLogger logger = JOSLogger.getLogger(SocketPoolLoadBalance.class);
	/**
	 * getIndex hands out 0 through 999, then starts again at 0.
	 */
	private static short index = 0;
	private static Object longNumLock;
	private static Object numberLock;
	/**
	 * getLongNum hands out 1 through 999999. After 999999 it resets to 0 and returns 1.
	 */
	private static long longNum;	
	private static final short MAX_VALUE = 1000;
	private static int number = 0;	//下一个轮询的pool下标
	/**
	 * Shared by all callers: the key is the value passed as sendTime, the value is the request
	 * text to send.
	 */
	public static Hashtable<Long,String> sendPacket = new Hashtable<Long,String>();
	static{
		longNumLock = new Object();
		numberLock = new Object();
		longNum = 0L;
	}
	
	/**
	 * 轮询各pool发送包并接收应答
	 * @param packageNo 发送的包序号
	 * @param sendTime 待发送字符串在sendPacket中的键
	 * @return 接收到的应答
	 * @throws Exception 发送内容为空、所有pool发送失败或接收超时
	 */
	protected String receivePackageByLoadBalance(String packageNo,long sendTime) throws Exception{
		String sendString = sendPacket.get(sendTime);
		String msgReceived = null;
		if(sendString==null||sendString.equals("")){
			throw new SocketManException("##Socket-ERROR-50011","Send message is null.");
		}
		SocketPool pool=null;
		int cycle=0;//运行循环计数
		while(true){
			synchronized(numberLock){//获取下一个可供工作的pool
				try{
					logger.info("number flag is "+number);
					// The cursor can point past the end of the list. The catch then restarts at 0,
					// and if the cursor was already 0 there is no pool to use and the call fails.
					pool = PoolManager.getInstance().getSocketPools().get(number);
				}catch(Exception e){
					if(number==0){
						throw new SocketManException("##Socket-ERROR-50012","All pools send package is failed.");
					}
					number=0;
					try{
						pool = PoolManager.getInstance().getSocketPools().get(number);
					}catch(Exception ee){
						throw new SocketManException("##Socket-ERROR-50012","All pools send package is failed.");
					}
				}
				number++;
				// With three pools the cursor runs 0, 1, 2, 0, so successive calls start on
				// different pools.
				if(number>=PoolManager.getInstance().getPools().size())number = 0;
			}
			try{
				logger.info("get pool is "+pool.getPoolname());
				
				//use pool send package
				//如果pool是not ready的，throw exception and continue
				if(PoolManager.notAuthenticate.get(pool.alias))
					throw new SocketManException("##Socket-ERROR-50004","The SocketPool "+pool.getPoolname()+" zxcomm not ready.");
				//如果指定的socket为空，则从pool取一个
				if(pool.defaultSocket==null)
					pool.defaultSocket=pool.requestSocket();
				// sendPackage's result is handed to receivePackage with packageNo. The socket goes
				// back to the pool only when both calls succeed.
				msgReceived=pool.defaultSocket.receivePackage(packageNo,pool.defaultSocket.sendPackage(sendString));
				//归还
				pool.returnObject(pool.defaultSocket);
				logger.info(pool.getPoolname()+" send package is succeed.");
			}catch(Exception e){
				logger.error(pool.getPoolname()+":"+e);
				//处理周而复始的问题
				cycle++;
				// The call gives up after as many failures as there are pools: with three pools,
				// the third failure throws 50012.
				if(cycle>=PoolManager.getInstance().getPools().size())
					throw new SocketManException("##Socket-ERROR-50012","All pools send package is failed.");
				continue;
			}
			break;
		}
		// The entry is removed only on success. Every throw above leaves it in sendPacket.
		sendPacket.remove(sendTime);
		if(msgReceived==null)
			throw new SocketManException("##Socket-ERROR-50007","All pools receive package timed out.");
		return msgReceived;
	}
	public static synchronized short getIndex(){
		if(index==MAX_VALUE)
			index=0;
		return index++;
	}
	public static long getLongNum(){
		synchronized(longNumLock){
			if(longNum==999999L)
				longNum=0L;
			return++longNum;
		}
	}
	public static void main(String[] args) {
	}
}
