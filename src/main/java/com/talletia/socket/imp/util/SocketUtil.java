/*
 * Gives a shared java.util.logging logger named "socket" that writes to rotating files. It also
 * offers an MD5 helper that digests a password joined with a random value.
 */
package com.talletia.socket.imp.util;

import com.talletia.zxywpub.MD5;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

public class SocketUtil {

	static FileHandler fh;	
	static Logger logger;
	/**
	 * 获取"socket"日志对象，首次调用时创建文件处理器
	 * @return
	 * @throws Exception
	 */
   public static synchronized Logger getLogger()throws Exception{
		try{			
			logger=Logger.getLogger("socket");
			// The handler is built only once. Because fh is static and the method synchronized,
			// later calls reuse it instead of adding duplicate handlers.
			if(fh==null){
				String logFileName = "";
				if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
					logFileName = "c:/zxin10/weblog/socketlog" ;
				}else{
					String username = System.getProperty("user.name");
					if ("root".equals(username)) username = "zxin10";
					logFileName = "/home/" + username + "/weblog/socketlog";
				}
				
				// Rotates over 5 files of at most 5242880 bytes each and appends to existing
				// files. FileHandler adds a generation suffix to this base path.
				fh=new FileHandler(logFileName,5242880,5,true);
				fh.setFormatter(new SimpleFormatter());
				fh.setFormatter(new XMLFormatter());
				logger.addHandler(fh);
			}			
			logger.setLevel(Level.FINEST);
			return logger;
			
		}catch(Exception err){			 
			throw err;
		}
	}
   
	/**
	 * 添加日志（级别固定为INFO）
	 * @param Msg
	 * @param e
	 */
	public static void log(Level level,String Msg, Throwable e){

		// If getting the logger fails, the error is printed and the message is dropped rather than
		// thrown.
		try{
			getLogger().log(Level.INFO,Msg,e);
		}catch(Exception err){ 
			err.printStackTrace();
		}
    	
	}
	/**
	 * 添加日志
	 * @param Msg
	 */
	public static void log(Level level,String Msg){
		
		try{
			getLogger().log(Level.INFO,Msg);
		}catch(Exception err){ 
			err.printStackTrace();
		}
	}
	
    /**
     * 计算MD5摘要
     * @param pwd
     * @param rdm
     * @return
     */
    public static String keyMd5(String pwd, String rdm) {
        // The password comes first, then the random value, so swapping the arguments gives a
        // different digest.
        StringBuffer buf = new StringBuffer();
        buf.append(pwd); 
        buf.append(rdm); 
        return MD5.MD5Encode2Hex(buf.toString());
    }	
}
