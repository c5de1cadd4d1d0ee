/*
 * Servlet filter that times each request through the rest of the filter chain and keeps, per
 * context path plus servlet path, a hit count and a total of elapsed milliseconds. Two hashtables
 * alternate. Requests add to the one selected by HSFLAG, while a daemon timer task runs every
 * activeTime seconds, flips the flag, swaps in a fresh table and appends the finished table's
 * totals to tmp/pageavgtime.log under the application's real path. setHashtable and the swap both
 * lock on the filter instance, so a table is logged only after it has been detached. init must run
 * before doFilter, because it creates both tables and starts the timer.
 */
package com.talletia.webos.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class StatReqPageTime implements Filter {

	/**
	 * Name of the init parameter that gives the reporting interval in seconds.
	 */
	private final String CONSTAN_REQUESTTIME = "com.talletia.zxjos.pagerequesttime";
	/**
	 * Fallback interval in seconds, used when the parameter is missing or is not an integer.
	 */
	private final long DEFAULT_TIME =300;
	
	/**
	 * Used only from the timer thread, in writeReqToLog.
	 */
	private SimpleDateFormat timeSDF = new SimpleDateFormat("yyyyMMdd HH:mm:ss SSS");
	private TimerTask ttask;
	private Timer timer = new Timer(true);
	/**
	 * False while requests go into HASHTABLE_FIRST and true while they go into HASHTABLE_SECOND;
	 * only the timer task changes it.
	 */
	private boolean HSFLAG = false;
	private long activeTime=0;
	private String contextPath;
	private long ALLSTARTTIME = 0;
	/**
	 * Number of intervals already logged, used to label each log block with its time window.
	 */
	private int COUNT_TIME = 0;

	private Hashtable<String, RequestTimeModel> HASHTABLE_FIRST;
	private Hashtable<String, RequestTimeModel> HASHTABLE_SECOND;

	public void destroy() {
		timer.cancel();
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain filterChain) throws IOException, ServletException {
		// The elapsed time covers only the downstream chain; if the chain throws, nothing is
		// recorded.
		long startTime=System.currentTimeMillis();
		filterChain.doFilter(req, res);
		HttpServletRequest request = (HttpServletRequest) req;
		String url = request.getContextPath() + request.getServletPath();
        long endTime = System.currentTimeMillis();
        long requesttime = endTime - startTime;
        setHashtable(url,startTime, requesttime, HSFLAG);
	}
	/**
	 * The first hit for a URL creates a model with count 1 and its start time; later hits only add
	 * to the count and the total, so the first start time is kept.
	 */
	private synchronized void setHashtable(String url, long startTime,long requestTime, boolean flag){
		Hashtable<String, RequestTimeModel> hashtale_tmp = null;
		if (flag) {
			hashtale_tmp = HASHTABLE_SECOND;
		} else {
			hashtale_tmp = HASHTABLE_FIRST;
		}

		if (null == hashtale_tmp.get(url)) {
			RequestTimeModel rtm = new RequestTimeModel();
			rtm.setRequestTime(requestTime);
			rtm.setCount(1);
			rtm.setStartTime(startTime);
			hashtale_tmp.put(url, rtm);
		} else {
			RequestTimeModel rtm = hashtale_tmp.get(url);
			rtm.addCount(1);
			rtm.addRequestTime(requestTime);
		}
	}
	public void init(FilterConfig filterConfig) throws ServletException {
		ServletContext config = filterConfig.getServletContext();
		contextPath = config.getRealPath("/");
		String _configInteval = filterConfig.getInitParameter(CONSTAN_REQUESTTIME);
		long _inteval;
		try {
			// Integer.parseInt throws on a missing (null) parameter, so the default applies; a
			// value of "60" gives one-minute windows.
			_inteval = Integer.parseInt(_configInteval);
		} catch (Exception e) {
			_inteval = DEFAULT_TIME;
		}
		this.activeTime = _inteval;
		this.HASHTABLE_FIRST = new Hashtable<String, RequestTimeModel>();
		this.HASHTABLE_SECOND = new Hashtable<String, RequestTimeModel>();
		// Origin for the window labels that writeReqToLog computes.
		this.ALLSTARTTIME = System.currentTimeMillis();
		initDoTask();
		// The task first runs after one second and then every activeTime*1000 ms; a value of zero
		// or below makes schedule throw IllegalArgumentException.
		timer.schedule(ttask, 1000, activeTime*1000);
	}
	

	private void writeReqToLog(Hashtable<String, RequestTimeModel> requesthash){
		// An empty interval writes nothing, but the task still advances COUNT_TIME, so later
		// labels stay on the same grid.
		if(null!=requesthash&&requesthash.size()>0){
    		try {
    			File f = new File(contextPath+"tmp");
        		if(!f.exists()){
        			f.mkdir();
        		}
    			FileWriter fwrite = new FileWriter(contextPath+"tmp/pageavgtime.log",true);
    			PrintWriter pw = new PrintWriter(fwrite);
    			boolean flag = true;
    			for(Iterator it = requesthash.keySet().iterator();it.hasNext();){
    				String url = (String) it.next();
    				RequestTimeModel rtm = requesthash.get(url);
    				if(flag){
    					// The window label is computed, not measured: with activeTime 300 and
    					// COUNT_TIME 2, the block reads from ALLSTARTTIME+600000 ms to
    					// ALLSTARTTIME+900000 ms.
    					long l_starttime = ALLSTARTTIME+(COUNT_TIME*activeTime*1000);
    					long l_enttime = l_starttime+(activeTime*1000);
    					pw.println( timeSDF.format(new Date(l_starttime))+"  to  "+timeSDF.format(new Date(l_enttime)));
    					pw.println("pageName         totaltime   count    avgtime");
    					flag=false;
    				}
    				// Both time columns are whole seconds from integer division: 4500 ms over 3
    				// hits prints a total of 4 and an average of 4500/3000 = 1. The count is at
    				// least 1, since entries are created with count 1.
    				String pageinfo = url+"        "+(rtm.getRequestTime()/1000)+" "+rtm.getCount()+" "+(rtm.getRequestTime()/(1000*rtm.getCount()));
    				pw.println(pageinfo);
    			}
    			
    			pw.close();
    			fwrite.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
	private void initDoTask() {
		ttask = new TimerTask() {
			public void run() {
        		Hashtable<String, RequestTimeModel> done;
        		// Only the swap holds the lock; the log write below runs outside it, on the
        		// detached table.
        		synchronized (StatReqPageTime.this) {
        			if(HSFLAG){
        				HSFLAG=false;
        				done = HASHTABLE_SECOND;
        				HASHTABLE_SECOND = new Hashtable<String, RequestTimeModel>();
        			}else{
        				HSFLAG=true;
        				done = HASHTABLE_FIRST;
        				HASHTABLE_FIRST = new Hashtable<String, RequestTimeModel>();
        			}
        		}
        		writeReqToLog(done);
        		COUNT_TIME++;
            }
        };
	}
}
