/*
 * Keeps one SMGP connection behind a process-wide singleton. getInstance builds it by reading the
 * SM_INI file into a static SMGPConfig and an instance SMGPSubmitConfig, creating an SMGP client
 * from the first and logging in with its credentials. The sendMessage and sendLongMessage
 * overloads either take a prebuilt submit message or build one from caller fields plus ini submit
 * defaults, then pass it to SMGP.submit. Each send first checks that the client still exists,
 * because close drops it and clears the singleton and static config. restart chains close, a new
 * config and getInstance, carrying the old listener across.
 */
package com.talletia.jos.sms.protocol.smgp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smgp.message.SMGPConfig;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLoginMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPLongSubmitMessage;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitConfig;
import com.talletia.jos.sms.protocol.smgp.message.SMGPSubmitMessage;
import com.talletia.jos.sms.protocol.smgp.message.Tlv;
import com.talletia.jos.sms.protocol.util.IniReader;
import com.talletia.jos.sms.protocol.util.Utils;
import com.talletia.zxywpub.encrypt;

import java.io.IOException;
import java.util.Date;

public class SMGPService {
    static JOSLogger logger = JOSLogger.getLogger(SMGPService.class);
    /*配置文件地址*/
    private static final String SM_INI = "com/talletia/smgp.ini";
    /**
     * Connection and login settings come from this section, and submit defaults from
     * SMGP_SUBMIT_SECTION.
     */
    private static final String SMGP_SECTION = "smgp";
    private static final String SMGP_SUBMIT_SECTION = "smgpSubmitMessage";

    /*
     * 登录参数
     */
    private String client_id;
    private String password;
    /**
     * 48 is also the ini default and the value close resets to.
     */
    private int client_version = 48;
    private int login_mode;

    /**
     * Null once close has run; the send methods and most accessors test it first.
     */
    private SMGP smgp;
    /**
     * Written only by close, which saves the client's listener here so restart can apply it to the
     * replacement service.
     */
    private SMGPMessageListener listener;
    private static SMGPService instance;
    /**
     * Static and shared with setSmgpConfig and restart. If it is already set before construction,
     * readSMGPConfig fills only its empty or out-of-range fields from the ini instead of replacing
     * it.
     */
    private static SMGPConfig smgpConfig;
    /**
     * Null if the ini could not be read, since readSMGPConfig returns before building it.
     */
    private SMGPSubmitConfig submitConfig;


    /**
     * Description :                                                                                                   <br>
     * 获取SMGPService单例
     */
    public static synchronized SMGPService getInstance() throws Exception {
        // The class lock lets only one construction run at a time. If the constructor throws,
        // instance stays null and the next call tries again from scratch.
        if (instance == null) {
            instance = new SMGPService();
        }
        return instance;
    }


    private SMGPService() throws Exception {
        // Must run first: it fills smgpConfig, which both the SMGP constructor and the login
        // fields below read.
        readSMGPConfig();
        try {
            smgp = new SMGP(smgpConfig);
        } catch (Exception e) {
            logger.error("Can not start SMGPService : ", e);
            throw e;
        }
        // Credentials are read back from smgpConfig, so a preset config's values take precedence
        // over the ini's.
        client_id = smgpConfig.getClient_id();
        password = smgpConfig.getPassword();
        login_mode = smgpConfig.getLogin_mode();
        client_version = smgpConfig.getClient_version();
        SMGPLoginMessage loginMsg = new SMGPLoginMessage(client_id, password, login_mode, client_version);
        try {
            // A false login result is only logged; construction still completes, and isLogin
            // reports the state afterwards.
            boolean isLogin = smgp.login(loginMsg);
            if (listener != null) {
                smgp.setMessageListener(listener);
            }
            if (isLogin) {
                logger.info("SMGPService smgp login Ok...");
            } else {
                logger.error("SMGPService smgp login Fail...");
            }
        } catch (Exception e) {
            logger.error("SMGPService smgp login : ", e);
            // No send thread exists yet, so the threads and the connection are stopped at once.
            smgp.shutdown();
            throw e;
        }
    }

    /**
     * Description :                                                                                                                                     <br>
     * 短信发送方法
     *
     * @param submitMsg SMGPSubmitMessage包含了发送短信的目的, 格式和内容
     * @throws Exception
     * @return 是否发送成功
     */
    public boolean sendMessage(SMGPSubmitMessage submitMsg) throws Exception {
        // A closed service is signalled with an unchecked NullPointerException, not an
        // IOException.
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        try {
            // Any submit failure is logged with the message text and rethrown unchanged.
            return smgp.submit(submitMsg);
        } catch (Exception e) {
            logger.warn("SMGPService send SMGPSubmitMessage=" + submitMsg.toString() + " fail : ", e);
            throw e;
        }
    }

    /**
     * Description :
     * 短信发送方法, 自动从ini文件中读取送短信需要的params<br>
     *
     * @param destination
     * @param msgContent
     * @param tlvs
     * @return
     * @throws Exception
     */
    public boolean sendMessage(String[] destination, byte[] msgContent, Tlv[] tlvs) throws Exception {
        // Source number, charge number and message format all come from the ini submit section;
        // only destinations, content and TLVs come from the caller.
        return sendMessage(submitConfig.getSrc_term_id(), submitConfig.getCharge_term_id(),
                submitConfig.getMsg_format(), destination, msgContent, tlvs);
    }

    /**
     * Description :                                                             <br>
     * 短信发送方法, 请注意此方法中的某些参数与ini文件中的某些信息是相同的<br>
     *
     * @param srcTermId    短消息发送者号码
     * @param chargeTermId 短消息计费号码
     * @param msgFormat    短消息的格式
     * @param destination  短消息的目的
     * @param msgContent   短消息内容
     * @param tlvs         SMGPSubmitMessage 扩展的字段,可以为null
     * @return 是否发送成功
     * @throws Exception
     */
    public boolean sendMessage(String srcTermId, String chargeTermId, int msgFormat, String[] destination,
                               byte[] msgContent, Tlv[] tlvs) throws Exception {
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        // Destinations must number 1 to 100; an empty array or one with 101 numbers is rejected
        // before any message is built.
        if (destination == null || destination.length == 0 || destination.length > 100) {
            logger.warn("sendMessage input destination was null or length not in [1, 100]...");
            throw new NullPointerException("sendMessage input destination was null or length not in [1, 100]...");
        }
        if (msgContent == null || msgContent.length == 0) {
            logger.warn("sendMessage input message was null or length=0...");
            throw new NullPointerException("sendMessage input message was null or length=0...");
        }
        // Fields not passed in are filled from submitConfig by createSubmit.
        SMGPSubmitMessage submitMsg = createSubmit(srcTermId, chargeTermId, msgFormat, destination, msgContent, tlvs);
        return sendMessage(submitMsg);
    }

    /**
     * Description :                                                                                               <br>
     * 短信发送方法, 请注意此方法中的某些参数与ini文件中的某些信息是相同的 <br>
     *
     * @param msgType      短消息类型
     * @param needReport   是否需要report
     * @param priority     优先级
     * @param serviceID    业务类型
     * @param feeType      计费类型
     */
    public boolean sendMessage(int msgType, int needReport, int priority, String serviceID, String feeType,
                               String feeCode, String fixedFee, int msgFormat, Date validTime, Date atTime, String srcTermID,
                               String chargeTermID, String[] destTermID, byte[] msgContent, String reserve,
                               Tlv[] tlvs) throws Exception {
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        // This overload runs no destination or content checks; every field goes straight into the
        // message constructor.
        SMGPSubmitMessage submitMsg = new SMGPSubmitMessage(msgType, needReport, priority, serviceID, feeType, feeCode,
                fixedFee, msgFormat, validTime, atTime, srcTermID, chargeTermID, destTermID, msgContent, reserve, tlvs);
        return sendMessage(submitMsg);
    }

    /**
     * Description :                                             <br>
     * 构造短消息, 自动填入从ini文件中读取出来的参数<br>
     */
    private SMGPSubmitMessage createSubmit(String srcTermId, String chargeTermId, int msgFormat, String[] destination,
                                           byte[] msgContent, Tlv[] tlvs) {
        // valid_time and at_time are kept in the ini section as ints and turned into Dates by
        // Utils.getDate. Every other fixed field also comes from submitConfig.
        Date valid_Time = Utils.getDate(submitConfig.getValid_time());
        Date at_Time = Utils.getDate(submitConfig.getAt_time());
        SMGPSubmitMessage submit = new SMGPSubmitMessage(submitConfig.getMsg_type(), submitConfig.getNeed_report(),
                submitConfig.getPriority(), submitConfig.getService_id(), submitConfig.getFee_type(),
                submitConfig.getFee_code(), submitConfig.getFixed_fee(), msgFormat, valid_Time, at_Time, srcTermId, chargeTermId,
                destination, msgContent, submitConfig.getReserve(), tlvs);
        return submit;
    }


    /**
     * Description :超长短信发送函数                                                                                                                 <br>
     *
     * @param longSubmitMsg SMGPLongSubmitMessage包含了发送需要短信的目的, 格式, 内容和长短信中特有的包头
     * @throws Exception
     * @return 是否发送成功
     */
    public boolean sendLongMessage(SMGPLongSubmitMessage longSubmitMsg) throws Exception {
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        try {
            return smgp.submit(longSubmitMsg);
        } catch (Exception e) {
            logger.warn("SMGPService send SMGPSubmitMessage=" + longSubmitMsg.toString() + " fail : ", e);
            throw e;
        }
    }

    /**
     * Description :                                                             <br>
     * 长短信发送方法,自动从ini文件中读取送短信需要的params<br>
     *
     * @param destination  短消息的目的
     * @param msgFormat    短消息的格式
     * @param msgContent   短消息内容
     * @param tlvs         SMGPSubmitMessage 扩展的字段,可以为null
     * @return 是否发送成功
     * @throws Exception
     */
    public boolean sendLongMessage(String[] destination, int msgFormat, byte[] msgContent, Tlv[] tlvs) throws Exception {
        // Unlike the short-message variant, the message format here comes from the caller rather
        // than the ini.
        return sendLongMessage(submitConfig.getSrc_term_id(), submitConfig.getCharge_term_id(),
                msgFormat, destination, msgContent, tlvs);
    }

    /**
     * Description :                                                             <br>
     * 长短信发送方法, 请注意此方法中的某些参数与ini文件中的某些信息是相同的<br>
     *
     * @param srcTermId    短消息发送者号码
     * @param chargeTermId 短消息计费号码
     * @param msgFormat    短消息的格式
     * @param destination  短消息的目的
     * @param msgContent   短消息内容
     * @param tlvs         SMGPSubmitMessage 扩展的字段,可以为null
     * @return 是否发送成功
     * @throws Exception
     */
    public boolean sendLongMessage(String srcTermId, String chargeTermId, int msgFormat, String[] destination,
                                   byte[] msgContent, Tlv[] tlvs) throws Exception {
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        if (destination == null || destination.length == 0 || destination.length > 100) {
            logger.warn("sendMessage input destination was null or length not in [1, 100]...");
            throw new NullPointerException("sendMessage input destination was null or length not in [1, 100]...");
        }
        if (msgContent == null || msgContent.length == 0) {
            logger.warn("sendMessage input message was null or length=0...");
            throw new NullPointerException("sendMessage input message was null or length=0...");
        }
        SMGPLongSubmitMessage longSubmitMsg = createLongSubmit(srcTermId, chargeTermId, msgFormat, destination, msgContent, tlvs);
        // Passed to sendMessage, which takes it as an SMGPSubmitMessage, repeats the closed check
        // and logs and rethrows any submit failure.
        return sendMessage(longSubmitMsg);
    }

    /**
     * Description :                                                             <br>
     * 长短信发送方法, 请注意此方法中的某些参数与ini文件中的某些信息是相同的<br>
     */
    public boolean sendLongMessage(int msgType, int needReport, int priority, String serviceID, String feeType,
                                   String feeCode, String fixedFee, int msgFormat, Date validTime, Date atTime,
                                   String srcTermID, String chargeTermID, String[] destTermID, byte[] msgContent,
                                   String reserve, Tlv[] tlvs) throws Exception {
        if (smgp == null) {
            logger.warn("SMGPService was closed, please check your config and start...");
            throw new NullPointerException("SMGPService was closed, please check your config and start...");
        }
        SMGPLongSubmitMessage longSubmitMsg = new SMGPLongSubmitMessage(msgType, needReport, priority, serviceID, feeType,
                feeCode, fixedFee, msgFormat, validTime, atTime, srcTermID, chargeTermID, destTermID, msgContent, reserve, tlvs);
        // Goes through the same sendMessage path as the overload above.
        return sendMessage(longSubmitMsg);
    }

    /**
     * Description :                                                                                               <br>
     * 构造长短消息, 自动填入从ini文件中读取出来的参数<br>
     *
     * @param srcTermId    短消息发送者号码
     * @param chargeTermId 短消息计费号码
     * @param msgFormat    短消息格式
     * @param destination  短消息接受者号码
     * @param msgContent   短信内容
     * @param tlvs         扩展字段
     * @return 长短消息
     */
    private SMGPLongSubmitMessage createLongSubmit(String srcTermId, String chargeTermId, int msgFormat,
                                                   String[] destination, byte[] msgContent, Tlv[] tlvs) {
        Date valid_Time = Utils.getDate(submitConfig.getValid_time());
        Date at_Time = Utils.getDate(submitConfig.getAt_time());
        SMGPLongSubmitMessage longSubmit = new SMGPLongSubmitMessage(submitConfig.getMsg_type(), submitConfig.getNeed_report(),
                submitConfig.getPriority(), submitConfig.getService_id(), submitConfig.getFee_type(),
                submitConfig.getFee_code(), submitConfig.getFixed_fee(), msgFormat, valid_Time, at_Time, srcTermId,
                chargeTermId, destination, msgContent, submitConfig.getReserve(), tlvs);
        return longSubmit;
    }



//读取ini文件读取配置
    private void readSMGPConfig() {
        IniReader smIni = null;

        try {
            // Logs the context class loader's root resource, showing where relative resources are
            // being resolved.
            logger.info(" Current Thread " + "ClassLoader Path : "
                    + Thread.currentThread().getContextClassLoader().getResource(""));
            smIni = new IniReader(SM_INI);
        } catch (IOException e) {
            logger.error("Read " + SM_INI + " config get Exception...", e);
            // Either early return leaves submitConfig null and smgpConfig as it was, and the
            // constructor carries on with whatever config was set beforehand.
            return;
        }

        if (!smIni.isFileExist()) {
            logger.warn(SM_INI + " file does not exist...");
            return;
        }

        String server_ip = smIni.getValue(SMGP_SECTION, "server_ip");
        int port = string2intWithDefault(smIni, SMGP_SECTION, "server_port", 8890);
        String ispassencrypt = stringWithDefault(smIni,SMGP_SECTION,"ispassencrypt","1");
        String client_id = smIni.getValue(SMGP_SECTION, "client_id");
        String pwd = smIni.getValue(SMGP_SECTION, "password");
        logger.info("ispassencrypt=[" + ispassencrypt + "], client_id=[" + client_id + "], pwd=[******]");
        // The default for ispassencrypt is "1". Only when it is "0" are client_id and password
        // changed, and then only values 24, 44 or 64 characters long that end with "=". Those go
        // through encrypt.dbAesEncrypt with -1. Any other non-null value is kept as read, and the
        // warning shows it run through dbAesEncrypt with 18 rather than as plain text.
        if("0".equals(ispassencrypt)){
            if(client_id != null && (client_id.length()==24 || client_id.length()==44 || client_id.length()==64) && client_id.endsWith("=")){
                client_id = encrypt.dbAesEncrypt(client_id,-1);
            }else if(client_id != null){
                logger.warn("The SMGP client_id [" + encrypt.dbAesEncrypt(client_id,18) + "] was error.");
            }
            if(pwd != null && (pwd.length()==24 || pwd.length()==44 || pwd.length()==64) && pwd.endsWith("=")){
                pwd = encrypt.dbAesEncrypt(pwd,-1);
            }else if(pwd != null){
                logger.warn("Tthe SMGP pwd [" + encrypt.dbAesEncrypt(pwd,18) + "] was error.");
            }
        }
        logger.info(" >>> client_id=[" + client_id + "], pwd=[******]");
        // Defaults: login mode 0, version 48, window 10, heartbeat interval 180000 with timeout
        // 60000 and 3 retries, message timeout 60000 with 3 retries, send interval 500, clear
        // interval 180000.
        int login_mode = string2intWithDefault(smIni, SMGP_SECTION, "login_mode", 0);
        int client_version = string2intWithDefault(smIni, SMGP_SECTION, "client_version", 48);
        int slidingwindow_size = string2intWithDefault(smIni, SMGP_SECTION, "slidingwindow_size", 10);
        int heartbeat_interval = string2intWithDefault(smIni, SMGP_SECTION, "heartbeat_interval", 3 * 60 * 1000);
        int heartbeat_timeout = string2intWithDefault(smIni, SMGP_SECTION, "heartbeat_timeout", 1 * 60 * 1000);
        int heartbeat_retrytimes = string2intWithDefault(smIni, SMGP_SECTION, "heartbeat_retrytimes", 3);
        int message_timeout = string2intWithDefault(smIni, SMGP_SECTION, "message_timeout", 1 * 60 * 1000);
        int message_retrytimes = string2intWithDefault(smIni, SMGP_SECTION, "message_retrytimes", 3);
        int sendmessage_interval = string2intWithDefault(smIni, SMGP_SECTION, "sendmessage_interval", 500);
        int clear_interval = string2intWithDefault(smIni, SMGP_SECTION, "clear_interval", 3 * 60 * 1000);

        // With no preset config, the ini values are used as a whole.
        if (smgpConfig == null) {
            smgpConfig = new SMGPConfig(server_ip, port, client_id, pwd,
                    login_mode, client_version, heartbeat_interval, heartbeat_timeout, heartbeat_retrytimes,
                    message_timeout, message_retrytimes, clear_interval, slidingwindow_size, sendmessage_interval);
        } else {
            // A preset config keeps each field it has. A field is replaced only when it is empty
            // or not positive, when login mode or version is negative, or when the window is below
            // 3. For example, a preset window of 2 becomes the ini value, or 10 by default.
            if (!Utils.stringHasValue(smgpConfig.getServer_ip())) {
                smgpConfig.setServer_ip(server_ip);
            }
            if (Utils.unPositive(smgpConfig.getServer_port()))
                smgpConfig.setServer_port(port);
            if (!Utils.stringHasValue(smgpConfig.getClient_id())) {
                smgpConfig.setClient_id(client_id);
            }
            if (!Utils.stringHasValue(smgpConfig.getPassword())) {
                smgpConfig.setPassword(pwd);
            }
            if (smgpConfig.getLogin_mode() < 0)
                smgpConfig.setLogin_mode(login_mode);
            if (smgpConfig.getClient_version() < 0)
                smgpConfig.setClient_version(client_version);
            if (smgpConfig.getSlidingWindowSize() < 3)
                smgpConfig.setSlidingWindowSize(slidingwindow_size);
            if (Utils.unPositive(smgpConfig.getHeartbeat_interval()))
                smgpConfig.setHeartbeat_interval(heartbeat_interval);
            if (Utils.unPositive(smgpConfig.getHeartbeat_timeout()))
                smgpConfig.setHeartbeat_timeout(heartbeat_timeout);
            if (Utils.unPositive(smgpConfig.getHeartbeat_retrytimes()))
                smgpConfig.setHeartbeat_retrytimes(heartbeat_retrytimes);
            if (Utils.unPositive(smgpConfig.getMessage_timeout()))
                smgpConfig.setMessage_timeout(message_timeout);
            if (Utils.unPositive(smgpConfig.getMessage_retrytimes()))
                smgpConfig.setMessage_retrytimes(message_retrytimes);
            if (Utils.unPositive(smgpConfig.getSendmessage_interval()))
                smgpConfig.setSendmessage_interval(sendmessage_interval);
            if (Utils.unPositive(smgpConfig.getClear_interval()))
                smgpConfig.setClear_interval(clear_interval);
        }


        // Byte fields are narrowed by a cast, so an ini value outside the byte range wraps; 300
        // becomes 44.
        byte msg_type = (byte) string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "msg_type", 6);
        byte need_report = (byte) string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "need_report", 0);
        byte priority = (byte) string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "priority", 0);
        String service_id = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "service_id", "");
        String fee_type = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "fee_type", "00");
        String fee_code = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "fee_code", "10");
        String fixed_fee = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "fixed_fee", "1000");
        byte msg_format = (byte) string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "msg_format", 15);
        int valid_time = string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "valid_time", 0);
        int at_time = string2intWithDefault(smIni, SMGP_SUBMIT_SECTION, "at_time", 0);
        String src_term_id = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "src_term_id", "");
        String charge_term_id = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "charge_term_id", "");
        String reserve = stringWithDefault(smIni, SMGP_SUBMIT_SECTION, "reserve", "");
        submitConfig = new SMGPSubmitConfig(msg_type, need_report, priority, service_id,
                fee_type, fee_code, fixed_fee, msg_format, valid_time, at_time,
                src_term_id, charge_term_id, reserve);

        logger.info("Read SMGPConfig = " + smgpConfig.toString());
        logger.info("Read SMGPSubmitConfig = " + submitConfig.toString());
    }

    /**
     * Description :                 <br>
     * 私有方法, 处理读取ini文件时异常的问题<br>
     * 当数字格式逻辑错误时, 使用默认值
     *
     * @param smIni IniReader读文件用
     * @param section ini文件的节
     * @param propertryName ini的属性
     * @param def default Integer
     * @return int
     */
    private int string2intWithDefault(IniReader smIni, String section, String propertryName, int def) {
        // A missing or blank value gives def. The check trims, but parseInt gets the untrimmed
        // text, so " 5" also fails to parse and yields def, as does "abc".
        String value = smIni.getValue(section, propertryName);
        if (value != null && value.trim().length() > 0) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Description :               <br>
     * 私有方法, 读取ini文件, 并设置默认值
     */
    private String stringWithDefault(IniReader smIni, String section, String propertryName, String def) {
        String value = smIni.getValue(section, propertryName);
        // A value of only blanks counts as missing; a non-blank value is returned untrimmed.
        if (value != null && value.trim().length() > 0) {
            return value;
        } else {
            return def;
        }
    }

    /**
     * Description :                                      <br>
     * 关闭并且清空SMGPService以及相关SMGP所有参数
     */
    public void close() {
        // Clears the static instance and config as well, so the next getInstance rereads the ini
        // and builds a new service. Synchronized on the class, like getInstance.
        synchronized (SMGPService.class) {
            // Login fields go back to the values they had before construction.
            client_id = null;
            password = null;
            login_mode = 0;
            client_version = 48;
            // Clearing the static config means the next getInstance starts from the ini alone
            // unless setSmgpConfig or restart supplies one first.
            smgpConfig = null;
            // The singleton is cleared only if it still points to this object, so closing an old,
            // already replaced service leaves the newer one in place.
            if (instance == this)
                instance = null;
            if (smgp != null) {
                // The listener is saved before the client closes so restart can apply it again.
                listener = smgp.getMessageListener();
                smgp.close();
                smgp = null;
            }
        }
    }

    /**
     * Description :
     * 关闭后使用新的配置重新创建SMGPService
     */
    public synchronized SMGPService restart(SMGPConfig smgpConfig) throws Exception {
        // Order matters: close clears the static config, so the new one must be stored after it
        // and before getInstance. readSMGPConfig then fills the new config's blank fields from the
        // ini.
        close();
        SMGPService.smgpConfig = smgpConfig;
        SMGPService result = getInstance();
        // close filled listener from the old client; null means the old client had none.
        if (listener != null) {
            result.setMessageListener(listener);
        }
        return result;
    }


//-----------------------------------------------------------------------------Get、set方法----------------------

    public boolean smgpIsNull() {
        return smgp == null;
    }

    public boolean isLogin() {
        if (smgp != null)
            return smgp.isLogin();
        return false;
    }

    /**
     * With no client, the service counts as closed.
     */
    public boolean isClose() {
        if (smgp != null)
            return smgp.isClosed();
        return true;
    }

    public void setMessageListener(SMGPMessageListener listener) {
        // Does nothing without a client; after close, restart is what carries a listener over.
        if (smgp != null) {
            smgp.setMessageListener(listener);
        }
    }

    public SMGPMessageListener getMessageListener() {
        if (smgp != null) {
            return smgp.getMessageListener();
        }
        return null;
    }

    public static SMGPConfig getSmgpConfig() {
        return smgpConfig;
    }

    /**
     * Read only when the next service is constructed, and readSMGPConfig then fills its blank
     * fields from the ini.
     */
    public static void setSmgpConfig(SMGPConfig smgpConfig) {
        SMGPService.smgpConfig = smgpConfig;
    }

    public SMGPSubmitConfig getSubmitConfig() {
        return submitConfig;
    }

    public void setSubmitConfig(SMGPSubmitConfig submitConfig) {
        this.submitConfig = submitConfig;
    }

    public int getSlidingWindowSize() {
        if (smgp != null)
            return smgp.getSlidingWindowSize();
        // -1 means there is no client.
        return -1;
    }

    public void setSlidingWindowSize(int slidingWindowSize) {
        if (smgp != null) {
            // Values of 2 or less are ignored, matching the below-3 threshold readSMGPConfig
            // applies to a preset window.
            if (slidingWindowSize > 2) {
                smgp.setSlidingWindowSize(slidingWindowSize);
            }
        }
    }

    public int getSendmessage_interval() {
        if (smgp != null)
            return smgp.getSendmessage_interval();
        return -1;
    }

    public void setSendmessage_interval(int sendmessage_interval) {
        if (smgp != null) {
            // Negative intervals are ignored; 0 is accepted.
            if (sendmessage_interval >= 0) {
                smgp.setSendmessage_interval(sendmessage_interval);
            }
        }
    }
}
