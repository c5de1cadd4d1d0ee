/*
 * Keeps one trace controller per service key in a shared static table under the upper-cased key,
 * and decides whether each outgoing XML or binary message is copied into a trace report. Static
 * update methods look up the controller by key, change one setting and return false when no
 * controller exists. The trace methods first check the level and the call limit, then the user or
 * message-id filter. Unless the servlet's overload flag is set, they hand a TraceReport to
 * SendDataHandler.
 */
package com.talletia.mtrace;

import com.talletia._utillog.JOSLogger;

import java.io.BufferedReader;
import java.io.Reader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

public class log {
    static final int ALARMCLEARED = 1;
    static final int ALARMRESET = 2;
    static JOSLogger logger = JOSLogger.getLogger(log.class);
	static Hashtable loggerTable = new Hashtable();
	private int level = 0;
	String _servicekey = null;
	private int traceType = 0;
	private String userid = "";
	private int msgId = 0;
	/**
	 * Trace limit: 0 means unlimited; otherwise tracing stops once callsSum exceeds it.
	 */
	private int count = 0;
	private int callsSum = 0;
	/**
	 * Resolved by the first constructor that succeeds; if the lookup fails it stays null and the
	 * next construction tries again.
	 */
	static String LocalHostName = null;
	final static String emptyString = new String("");
	final static String dot = new String(".");
	final static String Alarm = new String("Alarm");
	final static String Log = new String("Log");
	final static String LeftParen = new String("(");
	
	/**
	 * A second construction for the same key replaces the earlier entry in the table.
	 */
	protected log(String servicekey){	
        _servicekey = servicekey.toUpperCase();
		if (LocalHostName==null) {
		try {
			LocalHostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		}
		level = 0;
		loggerTable.put(servicekey.toUpperCase(), this);
	}
    /**
     * Synchronized, so two threads asking for an unknown key don't each construct and register a
     * controller; keys that differ only in case share one controller.
     */
    public static synchronized log getLog(String servicekey){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return new log(servicekey.toUpperCase());
		} else {
			return t_log;
    	}
    	
    }
    /**
     * Unlike getLog, it never creates a controller and returns null for an unknown key.
     */
    public static log checkLog(String servicekey) {
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return null;
		} else {
			return t_log;
    	}
	}
    public static boolean updateLoggerLevel(String servicekey,int _level){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setLevel(_level);
			return true;
    	}
	}
    public static boolean updateTraceNum(String servicekey,int num){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setTraceNum(num);
			return true;
    	}
    }
    public static boolean updateUserId(String servicekey,String num){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setUserId(num);
			return true;
    	}
    }
    public static boolean updateTraceType(String servicekey,int type){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setTraceType(type);
			return true;
    	}
    }
    public static boolean updateMsgId(String servicekey,int _msgId){
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setMsgId(_msgId);
			return true; 
		}
	}
    /**
     * Sets level, trace count, call total and trace type of every registered controller to 0,
     * which turns isLoggable() false until the level is set to ALARMCLEARED again; the user-id and
     * message-id filters keep their values.
     */
    public static void defaultProcess(){
		Enumeration em = loggerTable.keys();
    	while (em.hasMoreElements()){
    		String servicekey = (String)em.nextElement();
    		updateLoggerLevel(servicekey,0);
    		updateTraceNum(servicekey,0);
    		setServiceCallSum(servicekey,0);
    		updateTraceType(servicekey,0);
    	}    	
    }
    /**
     * Counts a call only while a limit is set and not yet passed. Example: with count 3, callsSum
     * goes 0, 1, 2, 3, 4 and then stays at 4, where isLoggable() turns false. Returns true for any
     * known key, whether or not it counted.
     */
    public static boolean addAppCallSum(String servicekey) {
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			if ((t_log.getTraceNum()>0) && (t_log.getTraceNum() >= t_log.getCallSum())) {
				t_log.addCallSum();
    	    	}
			return true;
    	}
	}    	
    public static boolean setServiceCallSum(String servicekey,int num) {
		log t_log = (log)loggerTable.get(servicekey.toUpperCase());
		if (t_log == null) {
			return false;
		} else {
			t_log.setCallSum(num);
			return true;
    	}
	}    	
	String getServiceKey() {
		return _servicekey.toUpperCase();
	}
	/**
	 * Needs no limit, or callsSum not above count, and also a level equal to ALARMCLEARED (1); the
	 * level 0 set by the constructor, stopTrace or defaultProcess fails.
	 */
	public boolean isLoggable(){
		return 
		((count==0)||((count>0)&&(count>=callsSum)))&&
		(level==ALARMCLEARED);
        }
	/**
	 * Trace type 0 accepts every user; type 2 accepts anyone while the configured id is blank,
	 * otherwise only an exact match; any other type rejects.
	 */
	public boolean isLoggable(String _userid){
		if ((traceType==0)||
		((traceType==2)&&((userid.trim().length()==0)||userid.equals(_userid)))
		) {
			return true;
		} else {
			return false;
		}
   	}
	/**
	 * Trace type 0 accepts every message; type 1 accepts all ids while the configured id is 0,
	 * otherwise only an equal id; any other type rejects.
	 */
	public boolean isLoggable(int _Msgid){
		if ((traceType==0)||
		((traceType==1)&&((msgId==0)||(msgId==_Msgid)))
		) {
			return true;
		} else {
			return false;
		}
   	}
    public void TraceSendxml(String Userid,byte[] msgBody){
    	TraceSendxml(Userid,msgBody,0);
    }
    public void TraceSendtcp(String Userid,int msgId,byte[] msgBody){
    	TraceSendtcp(Userid,msgId,msgBody,0);
    }
    public void TraceSendxml(String Userid,Reader in){
    	TraceSendxml(Userid,in,0);
    }
    /**
     * Only the first line is traced, turned into bytes with the platform charset; any exception,
     * including the one from an empty stream where readLine gives null, is printed and the trace
     * is dropped.
     */
    public void TraceSendxml(String Userid,Reader in,int dlgid){
		BufferedReader streamReader = new BufferedReader(in);
		try {
			byte[] msgBody = streamReader.readLine().getBytes();
	    	TraceSendxml(Userid,msgBody,dlgid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void TraceSendxml(String Userid,byte[] msgBody,int dlgid){
		if ((this.isLoggable()) && (this.isLoggable(Userid))) {
			// Under overload the body goes to the error log instead of being sent.
			if (MtraceServlet.overload) {
				logger.error("CPU OVERLOAD:" + new String(msgBody));
				return;
			}
			TraceReport tr = new TraceReport();
			tr.setServiceKey(_servicekey);
			tr.setPara(msgBody);
			tr.setDialogId(dlgid);
		    // Bodies over 5500 bytes get type 0 and the rest type 1, so exactly 5500 bytes is type
		    // 1.
		    if (msgBody.length > 5500) {
		    	tr.setMsgType((byte)0);
		    } else {
		    	tr.setMsgType((byte)1);
		    }
		    tr.setGroupId(0);
			SendDataHandler.sendDataRequest(tr);
		} else {
			return;
		}
	}
	public void TraceSendtcp(String Userid,int msgId,byte[] msgBody,int dlgid){
		// A binary trace passes when either the user gate or the message-id gate accepts it; the
		// user gate accepts 0 or 2 and the id gate accepts 0 or 1.
		if ((this.isLoggable()) && ((this.isLoggable(Userid)) || (this.isLoggable(msgId)))) {
			if (MtraceServlet.overload) {
				logger.error("CPU OVERLOAD,MSG IN BINARY:" + new String(msgBody));
				return;
			}
			TraceReport tr = new TraceReport();
			tr.setServiceKey(_servicekey);
			tr.setMsgId(msgId);
			tr.setPara(msgBody);
			tr.setDialogId(dlgid);
			tr.setMsgType((byte)2);
		    tr.setGroupId(0);
			SendDataHandler.sendDataRequest(tr);
		} else {
			return;
		}
	}
	private void setTraceNum(int num){
		count=num;
	}
	private int getTraceNum(){
		return count;
	}
	private void addCallSum(){
		callsSum++;
	}
	private void setCallSum(int num){
		callsSum=num;
	}
	private int getCallSum(){
		return callsSum;
	}
	private void setUserId(String _userid){
		userid=_userid;
	}
	private String getUserId(){
		return userid;
	}
	private void setMsgId(int _msgid){
		msgId=_msgid;
	}
	private int getMsgId(){
		return msgId;
	}
	private void setTraceType(int _tracetype){
		traceType=_tracetype;
	}
	private int getTraceType(){
		return traceType;
	}
    /**
     * Same as setLevel(0): nothing is traced until the level is set back to ALARMCLEARED.
     */
    public void stopTrace() {
        level = 0;
    }
    public void setLevel(int _level) {
        level=_level;
    }
    
}
