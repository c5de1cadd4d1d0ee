/*
 * Wraps a blocking TCP socket with buffered streams for sending and receiving byte buffers. A
 * connection is built either from a host and port, in which case open creates the socket, or
 * around an already connected socket, whose remote address and port are recorded. open must run
 * before send or receive, since both use the streams it creates. close releases the streams and
 * the socket and clears the fields, so a later open connects afresh to the recorded host and port.
 * Each I/O method holds on to its IOException and rethrows it at the end.
 */
package com.talletia.sapi.task.monitor;

import com.talletia.sapi.task.monitor.util.ByteBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPIPConnection {
	
    private boolean opened = false;
    private boolean closed = true;
    
    private String host = null;
    private int port = -1;
    private Socket socket = null;
    
    private BufferedInputStream  inputStream = null;
    private BufferedOutputStream outputStream = null;
    
    /**
     * -1 表示不设置超时
     */
    private int timeout = -1;
    
    /**
     * Per-read chunk size and the cap on the bytes one receive call gathers; being protected,
     * subclasses can change them.
     */
    protected int bufferSize = RECEIVE_BUFFER_SIZE;
    protected int maxBufferSize = RECEIVE_MAX_BUFFER_SIZE;

    protected static final int RECEIVE_BUFFER_SIZE = 1024;
    protected static final int RECEIVE_MAX_BUFFER_SIZE = 1024 * 1024;
    
    public TCPIPConnection(String host,int port){
        this.host = host;
        this.port = port;
        timeout = -1;    
    }
    
    public TCPIPConnection(String host,int port,int timeout){
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }
    
    /**
     * The host kept here is the peer's IP address text, so reopening after close dials that
     * address and the remote port.
     */
    public TCPIPConnection(Socket socket){
        this.socket = socket;
        this.host = socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
        this.timeout = -1;
    }
    
    public TCPIPConnection(Socket socket,int timeout){
        this.socket = socket;
        this.host = socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
        this.timeout = timeout;
    }
    
	public void open()throws IOException{
		IOException exception = null;
		try{
			// A socket passed to the constructor is reused; only a connection built from a host
			// and port dials here.
			if(socket == null){
		        socket = new Socket(host,port);
			}
			
			inputStream = new BufferedInputStream(socket.getInputStream());
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			
			opened = true;
			closed = !opened;
		}catch(IOException e){
			exception = e;
		}
		
		if(exception != null){
			throw exception;
		}
	}
	
	public void close()throws IOException{
		IOException exception = null;
		try{
			// If any of these close calls throws, the remaining steps are skipped and the fields
			// and flags keep their old values.
			if(inputStream != null){
				inputStream.close();
			}
			if(outputStream != null){
				outputStream.close();
			}
			if(socket != null){
				socket.close();
			}
			
			inputStream = null;
			outputStream = null;
			socket = null;
			
			opened = false;
			closed = !opened;
		}catch(IOException e){
			exception = e;
		}
		
		if(exception != null){
			throw exception;
		}
	}
	
	public void send(ByteBuffer buffer) throws IOException{
	    IOException exception = null;
	    
	    try{
	        /**
	         * 设置套接字超时
	         */
	        if(timeout != -1){
	        	// The timeout is applied on every call, so a value of -1 leaves whatever timeout
	        	// the socket already has.
	        	socket.setSoTimeout(timeout);
	        }
	        
	        try{
	            outputStream.write(buffer.getBuffer(),0,buffer.length());
	        }catch(IOException e){
	        	exception = e;
	        }
	        
            // Flush still runs after a failed write; the write error is the one rethrown, and a
            // flush error is kept only if the write succeeded.
            outputStream.flush();
	    }catch(IOException e){
	        if(exception == null){
	        	exception = e;
	        }
	    }
	    
		if(exception != null){
			throw exception;
		}
	}
	
	public ByteBuffer receive()throws IOException,SocketTimeoutException{
	    IOException exception = null;
	    
	    ByteBuffer data = new ByteBuffer();
	    byte[] receiveByteBuffer = new byte[bufferSize];
	    
	    /**
	     * 需要接收的缓冲区大小
	     */
	    int bytesToRead = 0;
	    
	    /**
	     * 实际读到的缓冲区大小
	     */
		int factReadByte = 0;
		
		/**
		 * 统计从SOCKET上读到的字节数
		 */
		int totalBytesRead = 0;
	    
	    try{
	        if(timeout != -1){
	        	socket.setSoTimeout(timeout);
	        }
	        
	        // The first read asks for a full chunk and blocks until at least one byte arrives or
	        // the timeout expires.
	        bytesToRead = bufferSize;
	        
	        do{
	            factReadByte = 0;
	            try{
	                factReadByte = inputStream.read(receiveByteBuffer,0,bytesToRead);
	            }catch(InterruptedIOException e){
	                // SocketTimeoutException is an InterruptedIOException, so a timed-out read is
	                // caught here; the loop goes on while bytes are available, and the recorded
	                // exception is thrown after it, so the bytes gathered in this call are not
	                // returned.
	                exception = e;
	            }
	            
	            // At end of stream read returns -1 and nothing is appended, so an empty buffer can
	            // come back, which Receiver treats as a closed connection.
	            if(factReadByte > 0){
	                data.appendByte(receiveByteBuffer,factReadByte);
	                totalBytesRead += factReadByte;
	            }
	            
	            // Later reads take only what is already available without blocking, so one call
	            // returns what has arrived so far, which may be part of a message or more than
	            // one.
	            bytesToRead = inputStream.available();
	            
	            /**
	             * 每次读取不超过缓冲区大小
	             */
	            if(bytesToRead > bufferSize){
	                bytesToRead = bufferSize;
	            }
	            
	            /**
	             * 当还有可读取时，
	             * 判断下所有读取的缓冲区是否超出了缓冲区最大尺寸
	             */
	            if((totalBytesRead + bytesToRead) > maxBufferSize){
	                // Example: with 1048000 bytes already read and 1024 available, this last read
	                // is trimmed to 576, so the total stops at 1048576 and the loop ends.
	                bytesToRead = maxBufferSize - totalBytesRead;
	            }
	            
	        }while((bytesToRead != 0)&&(totalBytesRead < maxBufferSize));
	    }catch(SocketTimeoutException e){
	        exception = e;
	    }catch(IOException e){
	        exception = e;
	    }
	    
		if(exception != null){
			throw exception;
		}
	    
		return data;
	}

	/**
	 * Runs close when the object is garbage collected, shutting any streams and socket that are
	 * still open.
	 */
	public void finalize() throws IOException,Throwable{
		this.close();
		super.finalize();
	}	
}
