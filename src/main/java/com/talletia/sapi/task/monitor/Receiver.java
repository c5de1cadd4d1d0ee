/*
 * Turns the raw bytes read from a TCPIPConnection into whole TaskMsg objects. The bytes from each
 * receive call are appended to a ByteStream kept as a field, so bytes read but not yet used wait
 * for the next call. getMsgFromStream reads the header once enough bytes are present. Only when
 * the stream holds the header's stated packet length does it create a TaskMsg from the header's
 * request ID and decode the header and body into it.
 */
package com.talletia.sapi.task.monitor;

import com.talletia.sapi.task.monitor.data.TaskMsg;
import com.talletia.sapi.task.monitor.data.TaskMsgConstant;
import com.talletia.sapi.task.monitor.data.TaskMsgHeader;
import com.talletia.sapi.task.monitor.util.ByteBuffer;
import com.talletia.sapi.task.monitor.util.ByteStream;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class Receiver {
	
	private TCPIPConnection conn = null;
	
	private ByteStream stream = null;
	
	public Receiver(TCPIPConnection conn){
		this.conn = conn;
		this.stream = new ByteStream();
	}
	
    public TaskMsg receiveMessage()throws IOException{
    	IOException exception = null;	
    	
    	TaskMsg tmpMsg = null;
    	ByteBuffer buffer = null;
    	ByteBuffer rawBuffer = null;
    	
    	try{
    		
    		/**
    		 * 先从流中分解报文
    		 */
    		if(!stream.isEmpty()){
    		    tmpMsg = getMsgFromStream(stream);
    		}
    		/**
    		 * 直到分解出报文进行返回
    		 */
    		while(tmpMsg == null){
    		    buffer = conn.receive();
    		    
    		    /**
    		     * 将字节填充到流中的缓冲区中
    		     */
    		    rawBuffer = stream.getBuffer();
                // An empty read means the peer closed the connection, which is reported as an IOException.
                if(buffer.length() == 0){
                    throw new IOException("connection closed before a full message arrived");
                }
                if(buffer.length() != 0){
                    rawBuffer.appendBuffer(buffer);
                    /**
                     * 再解析报文内容
                     */
                    tmpMsg = getMsgFromStream(stream);
                }
    		}
    	}catch(SocketTimeoutException e){
    		// A socket timeout yields null rather than an exception, and bytes already appended
    		// stay in the stream for the next call.
    		tmpMsg = null;
    	}catch(IOException e){
    		exception = e;
    	}

    	if(exception != null){
    		throw exception;
    	}
    	 
    	return tmpMsg;
    }     

    private TaskMsg getMsgFromStream(ByteStream stream){
    	TaskMsg tmpMsg = null;
    	// 报文头部固定为12字节
    	if((!stream.isEmpty())&&(stream.length() >= TaskMsgConstant.TASK_HEADER_SIZE)){
    		TaskMsgHeader header = new TaskMsgHeader();
    		byte[] tmpHeaderByte = stream.getBuffer().getBytes(TaskMsgConstant.TASK_HEADER_SIZE);
    	    
    		if(tmpHeaderByte != null){
    	    	ByteBuffer headerBuffer = new ByteBuffer();
    	    	headerBuffer.setBuffer(tmpHeaderByte);
    	    	header.setData(headerBuffer);
    	    	
    	    	// A message is built only when all of it has arrived; otherwise the null result
    	    	// sends receiveMessage back to read more bytes.
    	    	if(header.getParketLength() <= stream.length()){
    	    		tmpMsg = TaskMsg.createTaskMsg(header.getRequestID());
    	    		tmpMsg.setHeaderData(stream.getBuffer());
    	    		tmpMsg.setBodyData(stream.getBuffer());
    	    	}
    	    }
    	}
    	
    	return tmpMsg;
    }
}
