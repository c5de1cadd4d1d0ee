/*
 * Accepts monitoring connections on a TCP port and hands each accepted socket to a new
 * TaskMsgProcess thread that shares one TaskConfig and scheduler array. initialize must be called
 * after construction: it stores those shared objects, binds the server socket with the backlog and
 * starts the accept thread. If binding fails, the error is logged and no thread starts.
 */
package com.talletia.task.monitor;

import com.talletia._utillog.JOSLogger;
import com.talletia.task.Schedulerable;
import com.talletia.task.config.TaskConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TaskMsgServer extends Thread{
	private static JOSLogger logger = JOSLogger.getLogger(TaskMsgServer.class);

	private ServerSocket server_listening_socket;
	private int port,listenCount;
	
	private TaskConfig config; 
	private Schedulerable[] schedulerArray;
	
	public TaskMsgServer(int port,int listenCount){
		this.port = port;
		this.listenCount = listenCount;
	}
	
	public TaskMsgServer(int port){
		this.port = port;
		// A default backlog of 5 pending connections.
		listenCount = 5;
	}
	
	public void initialize(TaskConfig config,Schedulerable[] schedulerArray){
		this.config = config;
		this.schedulerArray = schedulerArray;
		try{
			server_listening_socket = new ServerSocket(port,listenCount);
			this.start();
		}catch(IOException ioexception){
			logger.error("task monitor not started on port " + port, ioexception);
		}
	}
	
	public void run(){
        Socket client_socket;
		try{
			// An accept failure is logged and the loop goes on for as long as the socket stays
			// open.
			while(!server_listening_socket.isClosed()){
				try{
					client_socket = server_listening_socket.accept();
					new TaskMsgProcess(client_socket,config,schedulerArray);
				}catch(IOException ioexception){
					logger.error("task monitor accept failed", ioexception);
				}
			}
		}finally{
			try{
				server_listening_socket.close();
			}catch(IOException ioexception){}
		}
	}
	
}
