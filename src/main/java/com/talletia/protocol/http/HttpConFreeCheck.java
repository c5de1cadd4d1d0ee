/*
 * Timer task that keeps a reference to the HttpPool passed at construction.
 */
package com.talletia.protocol.http;

import java.util.TimerTask;

/**
 * 
 * HTTP连接释放监控线程
 */
class HttpConFreeCheck  extends TimerTask{
	
	private HttpPool httpconmanger;
	
	public HttpConFreeCheck(HttpPool httpcon){
		this.httpconmanger = httpcon;
	}
		
	public void run(){
	}
	
}
