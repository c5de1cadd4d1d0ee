package com.talletia.task.monitor;

import com.talletia.task.Schedulerable;
import com.talletia.task.config.TaskConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TaskMsgServer extends Thread{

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
		listenCount = 5;
	}
	
	public void initialize(TaskConfig config,Schedulerable[] schedulerArray){
		this.config = config;
		this.schedulerArray = schedulerArray;
		try{
			server_listening_socket = new ServerSocket(port,listenCount);
			this.start();
		}catch(IOException ioexception){}
	}
	
	public void run(){
        Socket client_socket;
		try{
			while(true){
				client_socket = server_listening_socket.accept();
				new TaskMsgProcess(client_socket,config,schedulerArray);
			}
		}catch(IOException ioexception){}
	}
	
}
