/*
 * Lazily sets up one logger named "socket" that appends to a file at FINEST. getLogger hands back
 * that logger whatever name is asked for, but only the name "CRBT_BIND_RC" triggers the setup.
 */
package com.talletia.socket.imp.test;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

class ThreadLog{
	static FileHandler fileHandler;
	static Logger CRBT_BIND_RC;
	static ThreadLog instance;
	public ThreadLog(){
		try{
			CRBT_BIND_RC=Logger.getLogger("socket");
			// Up to 1 MiB per file across two rotating files, appending to existing content. If
			// this throws, the logger gets no file handler and its level stays unset.
			fileHandler=new FileHandler("../logs/CRBT_BIND_RC.log",1024*1024,2,true);
			fileHandler.setFormatter(new SimpleFormatter());
			CRBT_BIND_RC.addHandler(fileHandler);
			CRBT_BIND_RC.setLevel(Level.FINEST);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public synchronized static ThreadLog getInstance(){
		if(instance==null){
			instance=new ThreadLog();
		}
		return instance;
	}
	public synchronized static Logger getLogger(String loggerhandler){
		if(loggerhandler.equals("CRBT_BIND_RC")){
			ThreadLog.getInstance();
			return CRBT_BIND_RC;
		}else{
			// Any other name returns the field as it stands, which is null until setup has run.
			return CRBT_BIND_RC;
		}
	}
}
