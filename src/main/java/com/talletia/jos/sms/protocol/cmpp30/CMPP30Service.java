/*
 * Provides one shared CMPP 3.0 client. On its first call, getInstance builds the client:
 * readCMPPConfig loads the [cmpp] and [cmppSubmitMessage] INI sections into a static CMPP30Config
 * and a per-instance CMPP30SubmitConfig, then a CMPP30 link is created from that config and logs
 * in. The sendMessage overloads check their inputs, fill unset submit fields from the submit
 * config through createSubmit, and all end in cmpp.submit. close clears the credentials, the
 * static config and the instance slot and saves the link's listener, so restart can install a
 * caller-given config, build a fresh instance and reattach that listener.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30Config;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitConfig;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.util.IniReader;
import com.talletia.jos.sms.protocol.util.Utils;
import com.talletia.zxywpub.encrypt;

import java.io.IOException;
import java.util.Date;

/**
 * 1. 单例模式, 操作更为方便
 *      
 * 2. 如果需要读取配置文件，则需要在classpath路径下添加配置文件com/zte/cmpp30.ini
 */
public class CMPP30Service {
    static JOSLogger logger = JOSLogger.getLogger(CMPP30Service.class);

	/**
	 * Classpath resource that readCMPPConfig opens through IniReader.
	 */
	private static final String SM_INI = "com/talletia/cmpp30.ini";
    /**
     * Section holding the connection settings and credentials.
     */
    private static final String CMPP_SECTION = "cmpp";
    /**
     * Section holding the default field values for submit messages.
     */
    private static final String CMPP_SUBMIT_SECTION = "cmppSubmitMessage";
    
    /**
     * Set by the first successful getInstance call, and cleared by close only when close runs on
     * this same object.
     */
    private static CMPP30Service instance;
    /**
     * Static so a caller can set it through setCmppConfig or restart before an instance exists;
     * readCMPPConfig then fills only its blank or non-positive fields from the file instead of
     * replacing it.
     */
    private static CMPP30Config cmppConfig;
    /**
     * Defaults for the short sendMessage overloads, rebuilt from the file on every construction.
     */
    private CMPP30SubmitConfig submitConfig;
    
    /**
     * Null after close; every send path checks it and throws NullPointerException rather than
     * calling into a closed link.
     */
    private CMPP30 cmpp;
    private String icpid;
    private String password;
    /**
     * Version value passed to the connect message built by the constructor.
     */
    private int version = 48;
    
    /**
     * Holds the listener that close takes from cmpp, so restart can hand it to the new instance.
     */
    private CMPP30MessageListener listener;
    
    /**
     * Synchronized on the class, so concurrent first calls build a single instance; if the
     * constructor throws, instance stays null and the next call tries again.
     */
    public static synchronized CMPP30Service getInstance() throws Exception {
    	if (instance == null) {
    		instance = new CMPP30Service();
    	}
    	return instance;
    }
    
    /**
     * readCMPPConfig must run first, because CMPP30 is built from the static cmppConfig and the
     * credentials are read back from it afterwards.
     */
    private CMPP30Service() throws Exception {
    	readCMPPConfig();
    	try {
			// A failure here is logged and rethrown, so getInstance fails and keeps no instance.
			cmpp = new CMPP30(cmppConfig);
		} catch (Exception e) {
	        logger.error("Can not start CMPP30Service : ", e);
			throw e;
		}
    	
        icpid = cmppConfig.getIcpid();
        password = cmppConfig.getPwd();
        
        CMPP30ConnectMessage loginMsg = new CMPP30ConnectMessage(icpid, password, version, null);
        try {
            // A false login result is only logged and the instance is still returned, so callers
            // can check isLogin before sending.
            boolean isLogin = cmpp.login(loginMsg);
            if(listener != null){
            	cmpp.setMessageListener(listener);
            }
            if(isLogin){
                logger.info("CMPP30Service cmpp login Ok...");
            }else{
                logger.error("CMPP30Service cmpp login Fail...");
            }
        } catch (Exception e) {
            logger.error("CMPP30Service cmpp login : ", e);
            // No send thread exists yet, so the threads and the connection are stopped at once.
            cmpp.shutdown();
        	throw e;
        }
    }
    
    /**
     * Every other overload ends here. An exception from submit is logged with the message text and
     * rethrown unchanged; the boolean is whatever CMPP30.submit returns.
     */
    public boolean sendMessage(CMPP30SubmitMessage submitMsg) throws Exception {
		if (cmpp == null) {
			logger.warn("CMPP30Service was closed, please check your config and start...");
			throw new NullPointerException("CMPP30Service was closed, please check your config and start...");
		}
		try {
			return cmpp.submit(submitMsg);
        } catch (Exception e) {
            logger.warn("CMPP30Service send CMPP30SubmitMessage="+submitMsg.toString()+" fail : ", e);
			throw e;
        }
	}
    
    /**
     * Fee terminal id and type, message format, destination terminal type and link id all come
     * from submitConfig; only the numbers and the content come from the caller.
     */
    public boolean sendMessage(String[] destination, byte[] msgContent) throws Exception{
    	return sendMessage(submitConfig.getFee_terminal_Id(), submitConfig.getFee_terminal_type(), submitConfig.getMsg_fmt(), destination, msgContent, submitConfig.getDest_terminal_type(), submitConfig.getLink_id());
    }
    
	/**
	 * Checks run in order: closed service, then destination count, then content. The destination
	 * array must hold 1 to 99 entries, so an array of 100 is rejected with NullPointerException,
	 * as is null or empty content.
	 */
	public boolean sendMessage(String feeTerminalId, int feeTerminalType, int msgFmt, String[] destination, byte[] msgContent, int destTerminalType, String LinkID) throws Exception 
	{
		if (cmpp == null) {
			logger.warn("CMPP30Service was closed, please check your config and start...");
			throw new NullPointerException("CMPP30Service was closed, please check your config and start...");
		}
		if(destination == null || destination.length == 0 || destination.length >= 100){
            logger.warn("sendMessage input destination was null or length not in [1, 99]...");
			throw new NullPointerException("sendMessage input destination was null or length not in [1, 99]...");
		}
		if(msgContent == null || msgContent.length == 0){
            logger.warn("sendMessage input message was null or length=0...");
			throw new NullPointerException("sendMessage input message was null or length=0...");
		}
		
		// createSubmit takes the remaining fields from submitConfig and the source id from
		// cmppConfig.
		CMPP30SubmitMessage submitMsg = createSubmit(feeTerminalId, feeTerminalType,
				msgFmt, destination, msgContent, destTerminalType, LinkID);
		
		return this.sendMessage(submitMsg);
	}
	
	/**
	 * 特殊用高级用法
	 */
	public boolean sendMessage(long msg_id, int pk_Total, int pk_Number,
			int registered_Delivery, int msg_Level, String service_Id,
			int fee_UserType, String fee_Terminal_Id, int fee_Terminal_Type,
			int tp_Pid, int tp_Udhi, int msg_Fmt, String msg_Src, String fee_Type,
			String fee_Code, Date valid_Time, Date at_Time, String src_Terminal_Id,
			String[] dest_Terminal_Id, int dest_Terminal_Type, byte[] msg_Content, String LinkID) throws Exception{
		// Every field comes from the caller and none from submitConfig; unlike the overload above,
		// destination and content are passed through without the count and length checks.
		if (cmpp == null) {
			logger.warn("CMPP30Service was closed, please check your config and start...");
			throw new NullPointerException("CMPP30Service was closed, please check your config and start...");
		}
		CMPP30SubmitMessage submitMsg = new CMPP30SubmitMessage(msg_id, pk_Total, pk_Number, registered_Delivery, msg_Level,
			    service_Id, fee_UserType, fee_Terminal_Id, fee_Terminal_Type,
			    tp_Pid, tp_Udhi, msg_Fmt, msg_Src, fee_Type,
			    fee_Code, valid_Time, at_Time, src_Terminal_Id, 
			    dest_Terminal_Id, dest_Terminal_Type, msg_Content, LinkID);
		
        return this.sendMessage(submitMsg);
	}
	
	
    /**
     * Merges the caller's per-message values with the submitConfig defaults; msg_id is left at 0,
     * and msg_Src is the spid of the shared cmppConfig.
     */
    private CMPP30SubmitMessage createSubmit(String feeTerminalId, int feeTerminalType, int msgFmt, String[] destination, byte[] msgContent, int destTerminalType, String LinkID){
    	long msg_id = 0;
		int pk_Total = submitConfig.getPk_total();
		int pk_Number = submitConfig.getPk_number();
		int registered_Delivery = submitConfig.getRegistered_delivery();
		int msg_Level = submitConfig.getMsg_level();
		String service_Id = submitConfig.getService_id();
		int fee_UserType = submitConfig.getFee_usertype();
		String fee_Terminal_Id = feeTerminalId;
		int fee_Terminal_Type = feeTerminalType;
		int tp_Pid = submitConfig.getTp_pid();
		int tp_Udhi = submitConfig.getTp_udhi();
		int msg_Fmt = msgFmt;
		String msg_Src = cmppConfig.getSpid();
		String fee_Type = submitConfig.getFee_type();
		String fee_Code = submitConfig.getFee_code();
		// valid_time and at_time are kept as ints in submitConfig and are turned into Date by
		// Utils.getDate on each submit.
		Date valid_Time = Utils.getDate(submitConfig.getValid_time());
		Date at_Time = Utils.getDate(submitConfig.getAt_time());
		String src_Terminal_Id = submitConfig.getSrc_id();
		String[] dest_Terminal_Id = destination;
		int dest_Terminal_Type = destTerminalType;
		
		CMPP30SubmitMessage submit = new CMPP30SubmitMessage(msg_id, pk_Total, pk_Number, registered_Delivery, msg_Level,
		    service_Id, fee_UserType, fee_Terminal_Id, fee_Terminal_Type,
		    tp_Pid, tp_Udhi, msg_Fmt, msg_Src, fee_Type,
		    fee_Code, valid_Time, at_Time, src_Terminal_Id, 
		    dest_Terminal_Id, dest_Terminal_Type, msgContent, LinkID);
    	return submit;
    }
    
    /**
     * Reads the [cmpp] and [cmppSubmitMessage] sections of com/talletia/cmpp30.ini from the classpath.
     */
    private void readCMPPConfig(){
        IniReader smIni = null;
		try {
	        logger.info(" Current Thread ClassLoader Path : " + Thread.currentThread()
	    			   .getContextClassLoader().getResource(""));
			smIni = new IniReader(SM_INI);
		} catch (IOException e) {
	        logger.error("Read " + SM_INI + " config get Exception...", e);
			// This early return, like the one for a missing file below, leaves cmppConfig and
			// submitConfig as they were; on a first construction both are still null.
			return;
		}
        if(!smIni.isFileExist()){
            logger.warn(SM_INI + " file does not exist...");
        	return;
        }
        
        String server_ip = smIni.getValue(CMPP_SECTION, "server_ip");
        // A missing, blank or non-numeric server_port falls back to 7890.
        int port = string2intWithDefault(smIni, CMPP_SECTION, "server_port", 7890);
        
        // Defaults to "1", so the credentials are used exactly as read unless the file sets
        // ispassencrypt to 0.
        String ispassencrypt = stringWithDefault(smIni, CMPP_SECTION, "ispassencrypt", "1");
        String icpid = smIni.getValue(CMPP_SECTION, "icpid");
        String pwd = smIni.getValue(CMPP_SECTION, "pwd");
        logger.info("ispassencrypt=["+ispassencrypt+"], icpid=["+icpid+"], pwd=[******]");
        // "0": icpid and pwd are stored encrypted and are decrypted here
        if("0".equals(ispassencrypt)){
        	// Only a value of length 24, 44 or 64 that ends in '=' is converted; any other value
        	// is logged and kept as read, so a 24-character value without a trailing '=' is used
        	// unchanged.
        	if((icpid.length()==24) || (icpid.length()==44) || (icpid.length()==64)){
        		if(icpid.endsWith("=")){
        			icpid=encrypt.dbAesEncrypt(icpid, -1);
        		} else {
                    // The warning logs the value passed through dbAesEncrypt with a different
                    // second argument, not the raw text.
                    logger.warn("The CMPP30 icpid ["+encrypt.dbAesEncrypt(icpid, 18)+"] was error."); 
        		}
        	}else{
                logger.warn("The CMPP30 icpid ["+encrypt.dbAesEncrypt(icpid, 18)+"] was error."); 
        	}
        	
        	// Same length and '=' rule as for icpid.
        	if((pwd.length()==24) || (pwd.length()==44) || (pwd.length()==64)){
        		if(pwd.endsWith("=")){
        			pwd=encrypt.dbAesEncrypt(pwd, -1);
        		}else {
        			logger.warn("Tthe CMPP30 pwd ["+encrypt.dbAesEncrypt(pwd, 18)+"] was error.");
        		}
        	}else{
        		logger.warn("Tthe CMPP30 pwd ["+encrypt.dbAesEncrypt(pwd, 18)+"] was error.");
        	}
        }
        logger.info(" >>> icpid=["+icpid+"], pwd=[******]");
        
        
        String spid = smIni.getValue(CMPP_SECTION, "spid");
        // nation_code defaults to 86, and each timing and retry value below falls back to its
        // given default when missing or not numeric.
        String nation_code = stringWithDefault(smIni, CMPP_SECTION, "nation_code", "86");
        int heartbeat_interval = string2intWithDefault(smIni, CMPP_SECTION, "heartbeat_interval", 180000);
        int heartbeat_timeout = string2intWithDefault(smIni, CMPP_SECTION, "heartbeat_timeout", 60000);
        int heartbeat_retrytimes = string2intWithDefault(smIni, CMPP_SECTION, "heartbeat_retrytimes", 3);
        int message_timeout = string2intWithDefault(smIni, CMPP_SECTION, "message_timeout", 60000);
        int message_retrytimes = string2intWithDefault(smIni, CMPP_SECTION, "message_retrytimes", 3);
        int clear_interval = string2intWithDefault(smIni, CMPP_SECTION, "clear_interval", 180000);
        
        // With no preset config, a new one is built entirely from the file. With a preset one,
        // from setCmppConfig or restart, each string field is kept unless Utils.stringHasValue
        // rejects it, and each numeric field is kept unless Utils.unPositive holds; only then does
        // the file value fill it.
        if(cmppConfig == null){
        	cmppConfig = new CMPP30Config(nation_code, server_ip, port, icpid, pwd, spid, heartbeat_interval, heartbeat_timeout, heartbeat_retrytimes, message_timeout, message_retrytimes, clear_interval);
        }else{
        	if(!Utils.stringHasValue(cmppConfig.getServer_ip())){
        		cmppConfig.setServer_ip(server_ip);
        	}
        	if(Utils.unPositive(cmppConfig.getServer_port())){
        		cmppConfig.setServer_port(port);
        	}
        	if(!Utils.stringHasValue(cmppConfig.getIcpid())){
        		cmppConfig.setIcpid(icpid);
        	}
        	if(!Utils.stringHasValue(cmppConfig.getPwd())){
        		cmppConfig.setPwd(pwd);
        	}
        	if(!Utils.stringHasValue(cmppConfig.getSpid())){
        		cmppConfig.setSpid(spid);
        	}
        	if(!Utils.stringHasValue(cmppConfig.getNation_code())){
        		cmppConfig.setNation_code(nation_code);
        	}
        	if(Utils.unPositive(cmppConfig.getHeartbeat_interval())){
        		cmppConfig.setHeartbeat_interval(heartbeat_interval);
        	}
        	if(Utils.unPositive(cmppConfig.getHeartbeat_timeout())){
        		cmppConfig.setHeartbeat_timeout(heartbeat_timeout);
        	}
        	if(Utils.unPositive(cmppConfig.getHeartbeat_retrytimes())){
        		cmppConfig.setHeartbeat_retrytimes(heartbeat_retrytimes);
        	}
        	if(Utils.unPositive(cmppConfig.getMessage_timeout())){
        		cmppConfig.setMessage_timeout(message_timeout);
        	}
        	if(Utils.unPositive(cmppConfig.getMessage_retrytimes())){
        		cmppConfig.setMessage_retrytimes(message_retrytimes);
        	}
        	if(Utils.unPositive(cmppConfig.getClear_interval())){
        		cmppConfig.setClear_interval(clear_interval);
        	}
        }
        
        
		// Each numeric submit default is narrowed to byte, so a value above 127 wraps: 200 becomes
		// 200 - 256 = -56. The submit config is rebuilt here whatever the preset state.
		byte pk_total = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "pk_total", 1);
		byte pk_number = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "pk_number", 1);
		byte registered_delivery = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "registered_delivery", 0);
		byte msg_level = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "msg_level", 1);
		String service_id = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "service_id", "");
		byte fee_usertype = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "fee_usertype", 1);
		String fee_terminal_Id = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "fee_terminal_Id", "");
		byte fee_terminal_type = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "fee_terminal_type", 0);
		byte tp_pid = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "tp_pid", 0);
		byte tp_udhi = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "tp_udhi", 0);
		byte msg_fmt = (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "msg_fmt", 0);
		String msg_src = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "msg_src", "");
		String fee_type = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "fee_type", "");
		String fee_code = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "fee_code", "");
        // These two stay int here and become Date only in createSubmit.
        int valid_time = string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "valid_time", 0);
        int at_time = string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "at_time", 0);
        String src_id = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "src_id", "");
		byte dest_terminal_type= (byte)string2intWithDefault(smIni, CMPP_SUBMIT_SECTION, "dest_terminal_type", 0);
		String link_id = stringWithDefault(smIni, CMPP_SUBMIT_SECTION, "link_id", "");
		
		submitConfig = new CMPP30SubmitConfig(pk_total, pk_number, registered_delivery, msg_level, 
				service_id, fee_usertype, fee_terminal_Id, fee_terminal_type, 
				tp_pid, tp_udhi, msg_fmt, msg_src, 
				fee_type, fee_code, valid_time, at_time, 
				src_id, dest_terminal_type, link_id);
		
        logger.info("Read CMPP30Config = " + cmppConfig.toString());
        logger.info("Read CMPP30SubmitConfig = " + submitConfig.toString());
    }
    
    
    /**
     * Works like string2intWithDefault with a fixed fallback of -1: "abc", "" and "  " all give
     * -1.
     */
    private int string2int(IniReader smIni, String section, String propertryName){
        String value = smIni.getValue(section, propertryName);
        if(value != null && value.trim().length() > 0){
            try{
                return Integer.parseInt(value);
            }catch(NumberFormatException ne){
                return -1;
            }
        }
        return -1;
    }
    
    private int string2intWithDefault(IniReader smIni, String section, String propertryName, int def){
        String value = smIni.getValue(section, propertryName);
        if(value != null && value.trim().length() > 0){
            try{
                // Only the emptiness test trims. parseInt gets the raw string, so if the reader
                // returns " 7890", the parse fails and def is returned.
                return Integer.parseInt(value);
            }catch(NumberFormatException ne){
                return def;
            }
        }
        return def;
    }
    
    /**
     * Returns the value untrimmed when it has any non-space character; null, empty or
     * whitespace-only input gives def.
     */
    private String stringWithDefault(IniReader smIni, String section, String propertryName, String def){
        String value = smIni.getValue(section, propertryName);
        if(value != null && value.trim().length() > 0){
            return value;
        }
        return def;
    }
    
    public void close(){
    	// Synchronized on the class, like getInstance.
    	synchronized(CMPP30Service.class){
    		this.icpid = null;
    		this.password = null;
    		// Nulling the static config makes the next construction read every field from the
    		// file, unless setCmppConfig is called first.
    		cmppConfig = null;
    		// The slot is left alone if a newer instance already replaced this one.
    		if(instance == this)
    			instance = null;
    		if(cmpp != null){
    			// Saved before the link closes so restart can pass it on; a second close finds
    			// cmpp null and skips these steps.
    			listener = cmpp.getMessageListener();
    			cmpp.close();
    			cmpp = null;
    		}
    	}
    }

    /**
     * 关闭当前链路，并以给定的CMPP30Config重新创建实例
     */
    public synchronized CMPP30Service restart(CMPP30Config cmppConfig) throws Exception {
    	// restart holds this instance's lock, and close and getInstance then take the class lock
    	// in turn. The given config is stored between the two steps, so the new instance's
    	// readCMPPConfig only fills its gaps from the file. The result is a new object, and this
    	// one stays closed.
    	close();
    	CMPP30Service.cmppConfig= cmppConfig;
    	CMPP30Service result = getInstance();
    	// This is the field saved by close on this instance, so the new link keeps delivering to
    	// the same listener.
    	if (listener != null) {
    		result.setMessageListener(listener);
    	}
        return result;
    }
    
    public boolean cmppIsNull(){
    	return cmpp==null;
    }
    
    /**
     * After close, isLogin reports false and isClose reports true without touching the link.
     */
    public boolean isLogin(){
    	if(cmpp != null){
    		return cmpp.isLogin();
    	}else{
    		return false;
    	}
    }
    
    public boolean isClose(){
    	if(cmpp != null){
    		return cmpp.isClosed();
    	}else{
    		return true;
    	}
    }
    
    /**
     * Has no effect after close; a listener is carried across a restart by close and restart
     * instead.
     */
    public void setMessageListener(CMPP30MessageListener listener){
    	if(cmpp != null) cmpp.setMessageListener(listener); 
    }
    
    public CMPP30MessageListener getMessageListener(){
    	if(cmpp != null) return cmpp.getMessageListener();
    	return null;
    }
    
	public static CMPP30Config getCmppConfig() {
		return cmppConfig;
	}

	/**
	 * Values set here before getInstance or restart win over the file wherever they are non-blank
	 * or positive.
	 */
	public static void setCmppConfig(CMPP30Config cmppConfig) {
		CMPP30Service.cmppConfig = cmppConfig;
	}

	public CMPP30SubmitConfig getSubmitConfig() {
		return submitConfig;
	}

	/**
	 * Replaces the defaults used by the short sendMessage overloads; an instance built later by
	 * restart rebuilds them from the file.
	 */
	public void setSubmitConfig(CMPP30SubmitConfig submitConfig) {
		this.submitConfig = submitConfig;
	}
	

}
