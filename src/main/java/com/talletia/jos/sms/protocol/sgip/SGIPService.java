/*
 * Keeps one process-wide SGIP session. The first getInstance call builds the object. Its
 * constructor reads the sgip.ini resource into the static SGIPConfig and a per-object
 * SGIPSubmitConfig, creates the SGIP client from that config and logs in with a bind message. The
 * send overloads all end in sendMessage(SGIPSubmitMessage), which refuses to run once the sgip
 * field is null; the shorter overloads fill the remaining submit fields from submitConfig through
 * createSubmitMsg. close clears the static config and instance so a later getInstance starts
 * fresh, and restart combines close, a replacement config and getInstance, carrying the message
 * listener across.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPConfig;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitConfig;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;
import com.talletia.jos.sms.protocol.util.IniReader;
import com.talletia.jos.sms.protocol.util.Utils;
import com.talletia.zxywpub.encrypt;

import java.io.IOException;
import java.util.Date;

/**
 * SGIP Service 类：
 * 1、管理SGIP连接
 * 2、提交可改变的消息体内容
 * 3、读取SGIP配置信息
 */
public class SGIPService {
    /**
     * 日志记录句柄
     */
    static JOSLogger logger = JOSLogger.getLogger(SGIPService.class);
    
    /**
     * Resource path handed to IniReader; the two section names below select the connection keys
     * and the default submit-field keys in that file.
     */
    private final static String SM_INI = "com/talletia/sgip.ini";
    private final static String SGIP_SECTION = "sgip";
    private final static String SGIP_SUBMIT_SECTION = "sgipSubmitMessage";
    
    private static SGIPService instance = null;
    
    /**
     * Static so that setSgipConfig or restart can supply values before the next instance is built;
     * readConfig then only fills the fields left empty. close sets it back to null.
     */
    private static SGIPConfig sgipConfig = null;
    /**
     * Filled by readConfig in the constructor; the short sendMessage overloads and createSubmitMsg
     * take every submit default from it, so replacing it through setSubmitConfig affects only
     * messages built afterwards.
     */
    private SGIPSubmitConfig submitConfig = null;
    
    /**
     * Null after close; every send method checks it and throws NullPointerException, and the
     * status methods answer as if disconnected.
     */
    private SGIP sgip = null;
    
    /**
     * Copied from sgipConfig once the SGIP client is built; src_number, corp_id and node_id go
     * into each message built by createSubmitMsg, login_name and login_pwd only into the bind
     * message.
     */
    private String src_number; 
    private String corp_id;
    private int node_id;
    private String login_name;
    private String login_pwd;
    
    /**
     * Holds the listener taken from sgip during close, so restart can attach it to the replacement
     * instance.
     */
    private SGIPMessageListener listener = null;
    
    /**
     * 创建实例，SGIPService单例类构造方法
     * 仅在实例不存在时读取配置并创建实例
     * @return 单例对象本身
     * @throws Exception 实例化过程中的异常，向上抛出
     */
    public static synchronized SGIPService getInstance() throws Exception {
        // The check and the assignment run under the class lock, so concurrent first callers get
        // one object; if the constructor throws, instance stays null and the next call tries
        // again.
        if(instance == null){
            instance = new SGIPService();
        }
        return instance;
    }
    /**
     * 私有的SGIP构建函数
     * 内部完成SGIP文件读取、SGIP构建及登陆
     * @throws Exception sgip构建过程异常抛出。
     */
    private SGIPService() throws Exception {
        //读取sgip配置参数
        this.readConfig();
        
        try{
            // Built from the static sgipConfig that readConfig has just filled or completed, so
            // readConfig must run first.
            sgip = new SGIP(sgipConfig);
        }catch(Exception e){
            logger.error("Can not start SGIPService : ", e);
            throw e;
        }
        
        this.src_number = sgipConfig.getSrc_number();
        this.corp_id = sgipConfig.getCorp_id();
        this.node_id = sgipConfig.getNode_id();
        this.login_name = sgipConfig.getLogin_name();
        this.login_pwd = sgipConfig.getLogin_pwd();
        
        //SGIP登录操作
        SGIPBindMessage bindMsg = new SGIPBindMessage(node_id, login_name, login_pwd, null);
        try{
            // A false login is only logged: the object is still created and isLogin reports the
            // state. Only an exception aborts construction.
            boolean isLogin = sgip.login(bindMsg);
            if(listener != null)
                sgip.setMessageListener(listener);
            if(isLogin)
                logger.info("SGIPService sgip login Ok...");
            else
                logger.error("SGIPService sgip login Fail...");
        }catch(Exception e){
            logger.error("SGIPService sgip login : ", e);
            // No send thread exists yet, so the threads and the connection are stopped at once.
            sgip.shutdown();
            throw e;
        }
    }
    
    
    /**
     * 将SMSubmitMessage进行发送
     * @param submitMsg 带有基本属性的Submit对象
     * @return 发送成功与否标志
     * @throws Exception SGIP send过程中的异常；这里应对sgip对象有效性进行二次校验
     */
    public boolean sendMessage(SGIPSubmitMessage submitMsg) throws Exception{
        // Every overload ends here, so this is the check that guards the actual submit; the other
        // overloads repeat it only to fail before building a message.
        if(sgip == null){
            logger.warn("SGIPService was closed, please check your config and start...");
            throw new NullPointerException("SGIPService was closed, " +
                    "please check your config and start...");
        }
        try{
            // Returns sgip.submit's result unchanged; a failure is logged together with the
            // message text and rethrown to the caller.
            return sgip.submit(submitMsg);
        }catch(Exception e){
            logger.warn("SGIPService send SGIPSubmitMessage=" + submitMsg.toString() + " fail : ", e);
            throw e;
        }
    }
    
    /**
     * 发送信息，这个接口简化了参数的填入，sp号码、计费号码、优先级等属性装在submitConfig中；
     * @param destination 目标sm手机号码；
     * @param msgContent byte[]类型的信息，限制140字符：SGIP协议限制。
     * @return 发送成功与否；这里只判断发送成功或失败，不处理logInfo
     * @throws Exception sendMessage过程中的异常捕获：其中有运行时（未检查）异常 
     */
    public boolean sendMessage(String[] destination,byte[] msgContent) throws Exception{
        // Charge number, message coding and reserve come from submitConfig and the length is
        // msgContent.length, so a null msgContent raises NullPointerException here, before the
        // checks of the overload below run.
        return this.sendMessage(this.submitConfig.getCharge_number(), destination, 
                this.submitConfig.getMessage_coding(), msgContent.length, msgContent, 
                this.submitConfig.getReserve());
    }
    
    /**
     * 发送信息，这个接口容许用户填入部分参数，其他参数默认由submitConfig填充
     * 【0】发送之前账号、密码已经登陆成功，此处不再考虑
     * 【1】sp号码、计费号码、优先级、或其他Submit属性从submitConfig中提取；
     * 【2】msgContent将限制140，这里由参数传入并不代表超过这个限制；ZTE所有输入为byte[]类型
     * 【3】为兼容可能出现的长短信等希望自己构建Submit消息体格式，可以将用户信息放在msgContent中,例如长短信，则每条短
     * 信均有一部分信息作为Message的一部分；包括头；这里不进行具体——尤其是长短信的--实现；
     * include if want to send long message, User must first fill the MessageCoding and build each SGIPSubmitMessage by submit
     * @param destination 目标sm手机号码；
     * @param msgContent byte[]类型的信息，限制140字符：SGIP协议限制。
     * @return 发送成功与否；这里只判断发送成功或失败，不处理logInfo
     * @throws Exception sendMessage过程中的异常捕获：其中有运行时（未检查）异常 
     */
    public boolean sendMessage(String chargeNumber, String[] destination, int messageCoding, int messageLength,
            byte[] msgContent, String reserve) throws Exception {
        if(sgip == null){
            logger.warn("SGIPService was closed, please check your config and start...");
            throw new NullPointerException("SGIPService was closed, " +
                    "please check your config and start...");
        }
        
        // Accepts 1 to 99 recipients; a null or empty array and one of 100 or more entries all
        // throw NullPointerException with the same message.
        if(destination == null || destination.length == 0 || destination.length >= 100){
            logger.warn("sendMessage input destination was null or size=0...");
            throw new NullPointerException("sendMessage input destination was null or size=0...");
        }
        
        // messageLength is passed on as given and is not compared with msgContent.length.
        if(msgContent == null || msgContent.length == 0) {
            logger.warn("sendMessage input message was null or size=0...");
            throw new NullPointerException("sendMessage input message was null or size=0...");
        }
        
        //构建信息
        SGIPSubmitMessage submitMsg = createSubmitMsg(chargeNumber, destination, 
                messageCoding, messageLength, msgContent, reserve);
                
        return sendMessage(submitMsg);
    }
    
    /**
     * 
     * @param SPNumber 字符串型 sp代码号
     * @param ChargeNumber 字符串型 计费号码
     * @param UserNumber 字符串型数组 用户手机号码
     * @param CorpId 字符串型 企业代码
     * @param ServiceType 字符串型 业务代码
     * @param FeeType 无符号整型 计费类型
     * @param FeeValue 字符串型 收费值
     * @param GivenValue 字符串型 赠送用户话费
     * @param AgentFlag 无符号整型 代收费标志 
     * @param MorelatetoMTFlag 无符号整型 引起MT消息的原因
     * @param Priority 无符号整型 优先级
     * @param ExpireTime 时间类型 信息生存时间
     * @param ScheduleTime 时间类型 为schedule time设置的时间
     * @param ReportFlag 无符号整型 state报告标志
     * @param TP_pid 无符号整型 GSM协议类型
     * @param TP_udhi 无符号整型 GSM协议类型
     * @param MessageCoding 无符号整型 信息编码格式
     * @param MessageType 无符号整型 信息类型
     * @param MessageLen 无符号整型 信息长度
     * @param MessageContent byte数组型 信息内容
     * @param reserve 字符串类型
     * @return 发送成功与否
     * @throws Exception sendMessage过程中的异常捕获：其中有运行时（未检查）异常 
     */
    public boolean sendMessage(String SPNumber, String ChargeNumber, String[] UserNumber,
            String CorpId, String ServiceType, int FeeType, String FeeValue, String GivenValue,
            int AgentFlag, int MorelatetoMTFlag, int Priority, Date ExpireTime, Date ScheduleTime,
            int ReportFlag, int TP_pid, int TP_udhi, int MessageCoding, int MessageType,
            int MessageLen, byte[] MessageContent, String reserve) 
            throws Exception {
        if(sgip == null){
            logger.warn("SGIPService was closed, please check your config and start...");
            throw new NullPointerException("SGIPService was closed, " +
                    "please check your config and start...");
        }
        //构建信息
        SGIPSubmitMessage submitMsg = new SGIPSubmitMessage(SPNumber, ChargeNumber, UserNumber,
                CorpId, ServiceType, FeeType, FeeValue, GivenValue, AgentFlag, MorelatetoMTFlag,
                Priority, ExpireTime, ScheduleTime, ReportFlag, TP_pid, TP_udhi,
                MessageCoding, MessageType, MessageLen, MessageContent, reserve);
        return sendMessage(submitMsg);
    }
    
    /**
     * 创建提交的消息；均不在内部进行合法性判断
     * 参数有效性由外部控制
     * @param chargeNumber 计费号码
     * @param destination 目标手机号码
     * @param messageCoding 信息编码格式
     * @param messageLength 信息长度
     * @param msgContent 信息内容
     * @param reserve 保留字段
     * @return 构建的sgip submitMessage
     */
    private SGIPSubmitMessage createSubmitMsg(String chargeNumber, String[] destination,
            int messageCoding, int messageLength,
            byte[] msgContent, String reserve) {
        // SP number and corp id come from the connection section of the ini and the rest from
        // submitConfig; only the destination, coding, length, content and reserve come from the
        // caller.
        String SPNumber = this.src_number; //sp中提取
        // Charge number rules: null or blank becomes an empty string, the literal twenty-one-zero
        // value (also the submit default) is kept as is, and anything else gets the 86 prefix
        // without trimming, e.g. "13912345678" becomes "8613912345678" and " 139" becomes "86
        // 139".
        String ChargeNumber = "";
        if(chargeNumber != null && chargeNumber.equals("000000000000000000000"))
        	ChargeNumber = chargeNumber;
        else if(chargeNumber != null && chargeNumber.trim().length() > 0) {//组合上86
        	ChargeNumber = "86" + chargeNumber; //传入
        }
        String[] UserNumber = destination; //传入
        String CorpId = this.corp_id; //构建SGIPService的corp_id
        String ServiceType = this.submitConfig.getService_type();
        int FeeType = this.submitConfig.getFee_type();
        String FeeValue = this.submitConfig.getFee_value();
        String GivenValue = this.submitConfig.getGiven_value();
        int AgentFlag = this.submitConfig.getAgent_flag();
        int MorelatetoMTFlag = this.submitConfig.getMorelateto_MT_flag();
        int Priority = this.submitConfig.getPriority(); 
        // expire_time and schedule_time are ints from the ini (defaults 30 and 0) and are
        // converted by Utils.getDate each time a message is built, not once when the config is
        // read.
        Date ExpireTime = Utils.getDate(this.submitConfig.getExpire_time());
        Date ScheduleTime = Utils.getDate(this.submitConfig.getSchedule_time());
        int ReportFlag = this.submitConfig.getReport_flag();
        int TP_pid = this.submitConfig.getTp_pid();
        int TP_udhi = this.submitConfig.getTp_udhi();
        int MessageType = this.submitConfig.getMessage_type();
        
        
        SGIPSubmitMessage submit = new SGIPSubmitMessage(SPNumber, ChargeNumber, 
                UserNumber, CorpId, ServiceType, FeeType, FeeValue, GivenValue, AgentFlag, 
                MorelatetoMTFlag, Priority, ExpireTime, ScheduleTime, ReportFlag, TP_pid,
                TP_udhi, messageCoding, MessageType, messageLength, msgContent, reserve);
        // The node id from sgipConfig goes onto each message built here; the full-argument
        // overload does not set it.
        submit.setNodeId(node_id);
        return submit;
    }
    
    //read config
    /**
     * SGIPConfig配置文件读取
     * 从com/zte/sgip.ini
     * 若服务未在使用过程中，则读取配置实例化相应的配置文件
     */
    private void readConfig(){
        // An IOException while opening the file, or a missing file, makes this method return with
        // sgipConfig and submitConfig left as they were; the constructor then builds SGIP from
        // whatever the static config holds.
        IniReader smIni = null;
        try{
            logger.info(" Current Thread ClassLoader Path : " + Thread.currentThread().
                getContextClassLoader().getResource(""));
            smIni = new IniReader(SM_INI);
        }catch(IOException e){
            logger.error("Read com/talletia/sgip.ini config get Exception...", e);
            return;
        }
        if(!smIni.isFileExist()){
            logger.warn("com/talletia/sgip.ini file does not exist...");
            return;
        }
        //start with sgip
        final String server_ip = smIni.getValue(SGIP_SECTION, "server_ip");
        // Missing or non-numeric values fall back to the given default through
        // string2intWithDefault, e.g. server_port=abc gives 8801.
        final int port = this.string2intWithDefault(smIni, SGIP_SECTION, "server_port", 8801);
        // Defaults to "1"; only the value "0" makes the credentials below go through dbAesEncrypt.
        final String ispassencrypt = this.stringWithDefault(smIni, SGIP_SECTION, "ispassencrypt", "1");
        String login_name = smIni.getValue(SGIP_SECTION, "login_name");
        String login_pwd = smIni.getValue(SGIP_SECTION, "login_pwd");
        
        //1.lgoin_name和login_pwd需(AES)加密后
        logger.info("ispassencrypt=[" + ispassencrypt + "], login_name=[" + login_name + "], login_pwd=[******]");
    	// When ispassencrypt is "0", each credential is passed through dbAesEncrypt with -1 only
    	// if its length is 24, 44 or 64 and it ends with '='. Otherwise it is kept as read, and a
    	// warning logs it after dbAesEncrypt with 18. A missing login_name or login_pwd makes
    	// length() throw NullPointerException here.
    	if ("0".equals(ispassencrypt)) {
    		if (((login_name.length() != 24) && (login_name.length() != 44) && (login_name.length() != 64)) || (!login_name.endsWith("="))) {
        		logger.warn("The SGIP login_name [" + encrypt.dbAesEncrypt(login_name, 18) + "] was error.");
        	}
        	else login_name = encrypt.dbAesEncrypt(login_name, -1); //解密
        	
    		if (((login_pwd.length() != 24) && (login_pwd.length() != 44) && (login_pwd.length() != 64)) || (!login_pwd.endsWith("="))) {
        		logger.warn("Tthe SGIP login_pwd [" + encrypt.dbAesEncrypt(login_pwd, 18) + "] was error.");
        	}
    		else login_pwd = encrypt.dbAesEncrypt(login_pwd, -1); //解密
    	}
    	logger.info(" >>> login_name=[" + login_name + "], login_pwd=[******]");
        
        final String src_number = smIni.getValue(SGIP_SECTION, "src_number");
        final String corp_id = smIni.getValue(SGIP_SECTION, "corp_id");
        final int node_id = this.string2intWithDefault(smIni, SGIP_SECTION, "node_id", 0);
        
        // Defaults: 30000 for the message timeout and interval, 180000 for the clear interval, and
        // 3 retries.
        final int message_timeout = this.string2intWithDefault(smIni, SGIP_SECTION, "message_timeout", 30000);
        final int message_interval = this.string2intWithDefault(smIni, SGIP_SECTION, "message_interval", 30000);
        final int message_retrytimes = this.string2intWithDefault(smIni, SGIP_SECTION, "message_retrytimes", 3);
        final int clear_interval = this.string2intWithDefault(smIni, SGIP_SECTION, "clear_interval", 180000);
        
        
        //build sgipConfig
        if(sgipConfig == null){
            // A fresh config takes every value from the ini, with the defaults applied above.
            sgipConfig = new SGIPConfig(server_ip, port, login_name, login_pwd, src_number, 
                    corp_id, node_id, message_timeout, message_interval, message_retrytimes, clear_interval);
        }else{//重设置
            // A config already set through setSgipConfig or restart wins; only the fields flagged
            // by Utils.stringHasValue or Utils.unPositive are replaced with the ini values.
            if(!Utils.stringHasValue(sgipConfig.getServer_ip()))
                sgipConfig.setServer_ip(server_ip);
            if(Utils.unPositive(sgipConfig.getServer_port()))
                sgipConfig.setServer_port(port);
            if(!Utils.stringHasValue(sgipConfig.getLogin_name()))
                sgipConfig.setLogin_name(login_name);
            if(!Utils.stringHasValue(sgipConfig.getLogin_pwd()))
                sgipConfig.setLogin_pwd(login_pwd);
            if(!Utils.stringHasValue(sgipConfig.getSrc_number()))
                sgipConfig.setSrc_number(src_number);
            if(!Utils.stringHasValue(sgipConfig.getCorp_id()))
                sgipConfig.setCorp_id(corp_id);
            if(Utils.unPositive(sgipConfig.getNode_id()))
                sgipConfig.setNode_id(node_id);
            if(Utils.unPositive(sgipConfig.getMessage_timeout()))
                sgipConfig.setMessage_timeout(message_timeout);
            if(Utils.unPositive(sgipConfig.getMessage_interval()))
                sgipConfig.setMessage_interval(message_interval);
            if(Utils.unPositive(sgipConfig.getMessage_retrytimes()))
                sgipConfig.setMessage_retrytimes(message_retrytimes);
            if(Utils.unPositive(sgipConfig.getClear_interval()))
                sgipConfig.setClear_interval(clear_interval);
        }
        
        //end sgip
        //start with submit : 
    	String charge_number = this.stringWithDefault(smIni,SGIP_SUBMIT_SECTION,
				"charge_number","000000000000000000000");
    	
        final String service_type = this.stringWithDefault(smIni, SGIP_SUBMIT_SECTION, "service_type", "");
        // Byte fields are cast from int, so values outside the byte range wrap, e.g. fee_type=200
        // becomes -56; message_coding defaults to 15 and report_flag to 2.
        final byte fee_type = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "fee_type", 0);
        final String fee_value = this.stringWithDefault(smIni, SGIP_SUBMIT_SECTION, "fee_value", "0");
        final String given_value = this.stringWithDefault(smIni, SGIP_SUBMIT_SECTION, "given_value", "0");
        final byte agent_flag = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "agent_flag", 0);
        final byte morelateto_MT_flag = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "morelateto_MT_flag", 0);
        final byte priority = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "priority", 0);
        final int expire_time = this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "expire_time", 30);
        final int schedule_time = this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "schedule_time", 0);
        final byte report_flag = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "report_flag", 2);
        final byte tp_pid = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "tp_pid", 0);
        final byte tp_udhi = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "tp_udhi", 0);
        final byte message_coding = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "message_coding", 15);
        final byte message_type = (byte)this.string2intWithDefault(smIni, SGIP_SUBMIT_SECTION, "message_type", 0);
        final String reserve = this.stringWithDefault(smIni, SGIP_SUBMIT_SECTION, "reserve", "");
        
        //build submitConfig
        submitConfig = new SGIPSubmitConfig(charge_number, service_type, fee_type, 
                fee_value, given_value, agent_flag, morelateto_MT_flag, priority, expire_time,
                schedule_time, report_flag, tp_pid, tp_udhi, message_coding, message_type, reserve);
        
        // sgipConfig is non-null here because the block above creates it when absent.
        logger.info("Read SGIPConfig = " + sgipConfig.toString());
        logger.info("Read SGIPSubmitConfig = " + submitConfig.toString());
    }
    
    /**
     * Returns -1 for a missing, blank or non-numeric value instead of taking a default.
     */
    private int string2int(IniReader smIni, String section, String propertryName){
        String value = smIni.getValue(section, propertryName);
        if(value != null && value.trim().length() > 0){
            try{
                return Integer.parseInt(value);
            }catch(NumberFormatException e){
                return -1;
            }
        }else
            return -1;
    }
    
    private int string2intWithDefault(IniReader smIni, String section, 
            String propertryName, final int def){
        String value = smIni.getValue(section, propertryName);
        // The blank check uses trim, but the untrimmed value is parsed, so " 8801" fails
        // Integer.parseInt and yields the default.
        if(value != null && value.trim().length() > 0){
            try{
                return Integer.parseInt(value);
            }catch(NumberFormatException e){
                return def;
            }
        }else
            return def;
    }
    
    private String stringWithDefault(IniReader smIni, String section, String propertryName, 
            final String def){
        String value = smIni.getValue(section, propertryName);
        // Whitespace-only values count as missing and return def; other values are returned
        // untrimmed.
        if(value != null && value.trim().length() > 0)
            return value;
        else
            return def;
    }
    
    //service operation
    /**
     * 此处为SGIPService关闭动作，注意到后续访问则有NULL对象异常。
     * 清空一些SGIPConfig等信息，清空自身；如在sendMessage过程中出现本现象，则捕获NullPointerException
     * @throws IOException 操作IO造成的异常捕获：网络IO等
     */
    public void close() throws IOException{
        // Synchronized on the class, like getInstance. Clearing the static sgipConfig and instance means the next getInstance
        // rebuilds everything from the ini file alone. Nulling sgip makes every send method on
        // this object throw NullPointerException.
        synchronized(SGIPService.class){
            src_number = null;
            corp_id = null;
            node_id = 0;
            login_name = null;
            login_pwd = null;
            sgipConfig = null;
            // Clears instance only if it is this object, so closing an older, already replaced
            // service leaves the current singleton in place.
            if(instance == this)
                instance = null;
            if(sgip != null){ //保存监听器后关闭并清空sgip
                // The listener is saved before sgip is dropped so that restart can reattach it;
                // from here on, getMessageListener on this object returns null.
                listener = sgip.getMessageListener();
                sgip.close();
                sgip = null;
            }
        }
    }
    
    /**
     * 重置SGIPConfig
     * @param sgipConfig 放入设置的sgipConfig
     */
    public synchronized SGIPService restart(SGIPConfig sgipConfig) throws Exception{
        // close takes the class lock while this method holds the object lock. It clears instance,
        // so getInstance builds a new object that reads the ini again but keeps the non-empty
        // fields of the sgipConfig set on the next line.
        this.close();
        SGIPService.sgipConfig = sgipConfig;
        SGIPService result = SGIPService.getInstance(); //异常不在此捕获，向上抛出
        // listener is the field close filled from the old sgip, so the new instance gets the same
        // listener; if the old sgip had none, nothing is set here.
        if(listener != null)
            result.setMessageListener(listener);
        return result;
    }
    
    /**
     * 检测sgip对象是否为空
     * 一般在SMS发送时判断
     * @return 对象实例是否为null
     */
    public boolean sgipIsNull(){
        if(sgip == null)
            return true;
        else
            return false;
    }
    
    /**
     * sgip登陆状态
     * @return 登陆状态
     */
    public boolean isLogin(){
        if(sgip != null)
            return sgip.isLogin();
        else
            return false;
    }
    
    /**
     * sgip close状态
     * @return 是否关闭
     */
    public boolean isClose(){
        // With no sgip the service reports closed, and isLogin reports false, so the two agree
        // after close.
        if(sgip != null)
            return sgip.isClosed();
        else
            return true;
    }
    
    /**
     * 设置监听器
     * @param listener 置入的监听器对象
     */
    public void setMessageListener(SGIPMessageListener listener){
        // Without a live sgip the listener is dropped, not stored; after close, set it on the
        // instance returned by restart or getInstance.
        if(sgip != null)
            sgip.setMessageListener(listener);
    }
    
    /**
     * 获取监听器对象
     * @return 当前设置的监听器
     */
    public SGIPMessageListener getMessageListener(){
        if(sgip != null)
            return sgip.getMessageListener();
        else
            return null;
    }

    public static SGIPConfig getSgipConfig() {
        return sgipConfig;
    }

    /**
     * Takes effect for the next instance built, since the constructor reads sgipConfig only once;
     * readConfig then fills only its empty fields.
     */
    public static void setSgipConfig(SGIPConfig sgipConfig) {
        SGIPService.sgipConfig = sgipConfig;
    }

    public SGIPSubmitConfig getSubmitConfig() {
        return submitConfig;
    }

    /**
     * Takes effect for the next message built by createSubmitMsg.
     */
    public void setSubmitConfig(SGIPSubmitConfig submitConfig) {
        this.submitConfig = submitConfig;
    }
    
}
