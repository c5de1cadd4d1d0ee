/*
 * Pools HTTPImpl connections for one configured httppool. getHttpConnection hands out a free
 * connection or creates a new one, moves it into the used list and raises countMax, which is
 * capped at maxcon. Callers give connections back through usedRemove and freeAdd. A daemon timer
 * runs every recalltime seconds and, in order, empties the free list, drops null used entries and
 * drops used connections older than the timeout, lowering countMax for each used entry it removes.
 */
package com.talletia.protocol.http;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.HTTPImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:http连接实现类
 */
public class HttpPool  {

    private String httpName;//获得httppool的名字 

    private String httpConMax; //连接池字符串 
    private int httpConMax_I;//连接池的最大值 
    
    private String httpRecallTime;//连接池释放时间

	// 连接超时间：默认120s
	private long timeoutcon = 120;
  
    private int countMax = 0;	//当前创建连接池总数

    /**
     * Daemon timer, so its thread does not keep the JVM running.
     */
    private Timer timer = new Timer(true);//定时器	
   
    private TimerTask ttask ;
    private static JOSLogger LOG = JOSLogger.getLogger(HttpPool.class);
    
      
    private List<HTTPImpl> usedlist = new ArrayList<HTTPImpl>();//正在使用的连接池 
    private List<HTTPImpl> freelist = new ArrayList<HTTPImpl>();//空闲的连接池	     
     
      /**
       * 
       * 构造函数： 传入每个httppool的参数进行初始化
       */
    
    HttpPool(HttpConfigModel httpmodel){
		
      httpName = httpmodel.getName();
      
      httpConMax = httpmodel.getMaxcon();
      this.httpConMax_I = Integer.parseInt(this.httpConMax);
      
      httpRecallTime = httpmodel.getRecalltime();
	  // 超时间
	  this.timeoutcon = httpmodel.getTimeout();
	  
	  this.initDoTask();
	  // The first run comes after one second, then one every recalltime seconds; for example "5"
	  // gives a 5000 ms period.
	  timer.schedule(ttask, 1000, Integer.parseInt(httpmodel.getRecalltime()) * 1000L);		
	}
     
    /** 
     * 获得http连接 
     * @return 返回HTTPImpl连接，连接数达到最大值时抛出HTTPException 
     */ 
    public synchronized HTTPImpl getHttpConnection() throws Exception{
       
      // countMax counts handed-out connections, so with maxcon 50 and 50 connections outstanding
      // the next call throws, with the code "##HTTP-ERROR-0006".
      if( this.httpConMax_I == countMax){ //当连接数达到连接池最大值
        LOG.error("##HTTP-ERROR-"+"60006:The HttpPool "+this.httpName+" connection maxout "+this.httpConMax);
        throw new HTTPException(HTTPErrCode.HTTP_ERROR+"0006","The HttpPool "+this.httpName+" connection maxout "+this.httpConMax); 
      }
       HTTPImpl freeCon = getFreeHttpCon() ;//获得空闲通道连接 
      if(freeCon != null){
          freelist.remove(freeCon);
          usedlist.add(freeCon);
          countMax ++;
          return freeCon;
      }
      countMax ++;
      //创建新的连接
     HTTPImpl httpCon = new HTTPImpl(this);
      usedlist.add(httpCon);
      
      return httpCon;
    } 

    /**
     * 定时器清除使用时间超过超时时间的连接
     */
    private synchronized void clearUsedTimeOutList(){
    	List l = new ArrayList();
		 if(  this.usedlist != null  && this.usedlist.size() > 0){
	    	 LOG.info("http connection pool size======"+this.usedlist.size());
	    	  for(int i = this.usedlist.size() -1 ; i >= 0  ;i--){
	    		 HTTPImpl httpTimeOutCon = this.usedlist.get(i);
			     //当前时间
			     long systemTime = System.currentTimeMillis();
			     //释放所有的时间超过指定时间的连接
			     if(( systemTime - httpTimeOutCon.getStartTime()) / 1000  >  this.timeoutcon ){
			    	 l.add(httpTimeOutCon);
			     }
	    	  } 
    	 }
		 LOG.info("http timeout pool size======"+l.size());
    	if(l.size() > 0){
	    	for(int j = 0; j < l.size(); j ++){
	    		 HTTPImpl httpTimeOutCon = (HTTPImpl)l.get(j);
	    		synchronized (this) {
	    			this.usedlist.remove(httpTimeOutCon);
					this.countMax -- ;
				}
	    	}
    	}
    	l.clear();
    	l = null;
    }
    
    private void initDoTask(){
		ttask = new TimerTask(){
			public void run(){  	
		        clearFreeList();//定时清除空闲连接
		        clearUsedNullList();//清除使用的连接中 连接为空的实例
		        clearUsedTimeOutList();//清除使用过程中超时的连接
		  } 
	  };
    }
  /** 
   * 获得被释放的连接
   * @return 成功返回 HTTPImpl ， 失败返回null
   * 
   */ 
    private HTTPImpl getFreeHttpCon(){
      
      if(freelist.size() == 0){
          return null;
        }
        
      HTTPImpl conReturn = null;
        // Returns the first non-null entry without removing it; the caller moves it to the used
        // list.
        for( int i  = 0 ; i < freelist.size() ; i++){
          HTTPImpl httpcon = freelist.get(i);
            if( httpcon != null){
              conReturn = httpcon;
              break;
            }
        }       
        return conReturn;
    }
       
    /**
     * 实现对空闲的链接进行释放连接  定时器所用的方法
     */
    private synchronized void clearFreeList(){
      // Drops every free connection. countMax does not change, since it counts only used
      // connections.
      freelist.removeAll(freelist);
    }

    /**
     * 清除当前连接池中连接为空的链接
     */
    private synchronized void clearUsedNullList(){

      if( this.usedlist != null  && this.usedlist.size() > 0){
          
        for(int i = this.usedlist.size() -1 ; i >= 0; i--){
          HTTPImpl httpcon = this.usedlist.get(i);

          if(httpcon == null){
            synchronized (this) {
              usedlist.remove(i);
              countMax -- ;
          }
        }
      }
    }
  } 
    public int getUsedHttpSize(){
    	return this.usedlist.size();
    }
    
    public int getFreeHttpSize(){
    	return this.freelist.size();
    }
    public int getMax(){
    	// Current number of handed-out connections, not the configured maximum returned by
    	// getHttpConMax.
    	return countMax;
    }
   /**
    * 
    * 移除使用的连接
    */
   public  synchronized void usedRemove( HTTPImpl httpcon){
    // Decrements only when the connection was actually in the used list, so removing the same
    // connection twice lowers the count once.
    if(usedlist.remove(httpcon)){
        countMax-- ;
    }
   }
   
   /**
    * 
    * 添加空闲的连接到 空闲连接列表
    */
   public  synchronized  void freeAdd( HTTPImpl httpcon  ){
	     // Leaves the used list and countMax alone; countMax drops only through usedRemove or the
	     // timer cleanup.
	     freelist.add(httpcon);
	}
	 public String getHttpConMax(){
	  return httpConMax;
	}
   public  String getHttpRecallTime(){
	    return httpRecallTime;
	}
   
   public String getHttpName(){
	   return this.httpName;
   }
        
}
