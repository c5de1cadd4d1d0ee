/*
 * Client for request and reply exchanges with a task service over one TCPIPConnection shared by a
 * Transmitter and a Receiver. initialize must run first to create these. Each request method then
 * opens the connection on first use, stamps the request with a sequence ID and its packet length,
 * sends it, and waits for one reply, which it casts to the expected response type. A null request
 * returns null without touching the socket, and a socket timeout in the receiver also comes back
 * as null. exit is the only method that closes the connection.
 */
package com.talletia.sapi.task.monitor;

import com.talletia.sapi.task.monitor.data.AllTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.AllTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.BindRequest;
import com.talletia.sapi.task.monitor.data.BindResponse;
import com.talletia.sapi.task.monitor.data.ExitRequest;
import com.talletia.sapi.task.monitor.data.ExitResponse;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.TaskMsg;

import java.io.IOException;

/**
 * 该类用于客户端(监控程序)与业务模块内部通信使用
 */
public class TaskMsgClient {
	/**
	 * Tracks whether open has run, so requests open the connection only once; close resets it.
	 */
	private boolean openStatus = false;
	private boolean closeStatus = true;
	private boolean bindStatus = false;
	
	private TCPIPConnection connection = null;
	private Receiver receiver = null;
	private Transmitter transmitter = null;
	
	public TaskMsgClient(){

	}
	/**
	 * This form leaves the socket timeout unset, so replies are awaited without a time limit.
	 */
	public void initialize(String IP, int port){
		connection = new TCPIPConnection(IP, port);
		transmitter = new Transmitter(connection);
		receiver = new Receiver(connection);
	}
	/**
	 * The timeout, in milliseconds, is applied to each send and receive; a reply slower than that
	 * makes the request return null.
	 */
	public void initialize(String IP, int port, int timeout){
		connection = new TCPIPConnection(IP, port, timeout);
		transmitter = new Transmitter(connection);
		receiver = new Receiver(connection);
	}
	private void open() throws IOException{
		if(!openStatus){
			connection.open();
			openStatus = true;
		}
	}
	private void close()throws IOException{
		
		if(openStatus){
			connection.close();
			openStatus = false;
		}
	}
    
	public BindResponse bind(BindRequest bindReq)throws Exception{
		TaskMsg returnResp = null;
		
		if(bindReq == null) return null;
		
		if(!openStatus){
			open();
		}
		/**
		 * 必须在transmitter.send和receiver.receiveMessage前设置SequenceID
		 */
		bindReq.assignSequenceID();
		
		/**
		 * 在发送时需要给协议的数据头部设置正确的长度
		 */
		bindReq.setParketLength();

		transmitter.send(bindReq);

        // The reply is the next message the receiver decodes, and its type comes from the header's
        // request ID, so a reply of another type fails the cast below with ClassCastException.
        returnResp = receiver.receiveMessage();
		
        return returnResp != null ? (BindResponse)returnResp : null;
	}
	
	/**
	 * Follows the same open, stamp, send and wait sequence as bind, for a single-task request.
	 */
	public SingleTaskOperateResponse singleTaskOperate(SingleTaskOperateRequest singleReq)
		throws Exception{
		TaskMsg returnResp = null;
		
		if(singleReq == null) return null;
		
		if(!openStatus){
			open();
		}
		
		/**
		 * 必须在transmitter.send和receiver.receiveMessage前设置SequenceID
		 */
		singleReq.assignSequenceID();
		
		/**
		 * 在发送时需要给协议的数据头部设置正确的长度
		 */
		singleReq.setParketLength();
		
		transmitter.send(singleReq);

        returnResp = receiver.receiveMessage();
		
        return returnResp != null ? (SingleTaskOperateResponse)returnResp : null;
	}
	
	/**
	 * Follows the same open, stamp, send and wait sequence as bind, for an all-task request.
	 */
	public AllTaskOperateResponse allTaskOperate(AllTaskOperateRequest allReq)
		throws Exception{
		TaskMsg returnResp = null;
		
		if(allReq == null) return null;
		
		if(!openStatus){
			open();
		}
		
		/**
		 * 必须在transmitter.send和receiver.receiveMessage前设置SequenceID
		 */
		allReq.assignSequenceID();
		
		/**
		 * 在发送时需要给协议的数据头部设置正确的长度
		 */
		allReq.setParketLength();
		
		transmitter.send(allReq);

        returnResp = receiver.receiveMessage();
		
        return returnResp != null ? (AllTaskOperateResponse)returnResp : null;
	}
	
	/**
	 * The connection is closed whether or not a reply arrives.
	 */
	public ExitResponse exit(ExitRequest exitReq)throws Exception{
		TaskMsg returnResp = null;
		
		if(exitReq == null) return null;
		
		if(!openStatus){
			open();
		}
		
		/**
		 * 必须在transmitter.send和receiver.receiveMessage前设置SequenceID
		 */
		exitReq.assignSequenceID();
		
		/**
		 * 在发送时需要给协议的数据头部设置正确的长度
		 */
		exitReq.setParketLength();
		
		// An exception from send or receive still propagates after the finally block closes the
		// socket, unless close itself throws and replaces it.
		try {
		transmitter.send(exitReq);

        returnResp = receiver.receiveMessage();
        
		} finally {
        /**
         * 收到退出应答后关闭客户端套接字
         */
			// Closing resets openStatus, so the next request opens a new socket to the same host
			// and port.
			close();
		}
		
		return returnResp != null ? (ExitResponse)returnResp : null;
	}
	
	
}
