/*
 * Holds a single, lazily created SMPP client session built from a classpath ini file, and offers
 * methods that submit short messages through it. Construction reads the "smpp" section into the
 * static SMPPConfig and the "smppSubmitMessage" section into per-instance submit defaults. It then
 * creates the SMPP object and logs in with a bind-transmitter message built from that config. The
 * sendMessage overloads check their input, build an SMPPSubmitMessage and all end in the overload
 * that takes a ready message. close clears the instance and the static config; restart installs a
 * new config, gets a fresh instance through getInstance and carries the previous listener over.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPBindTransmitterMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPConfig;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitConfig;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;
import com.talletia.jos.sms.protocol.util.IniReader;
import com.talletia.jos.sms.protocol.util.Utils;
import com.talletia.zxywpub.encrypt;

import java.io.IOException;
import java.util.Date;

public class SMPPService {
	
	// 获取日志实例
	static JOSLogger logger = JOSLogger.getLogger(SMPPService.class);
	
	private static final String SM_INI = "com/talletia/smpp.ini";
	private static final String SMPP_SECTION = "smpp";
	private static final String SMPP_SUBMIT_SECTION = "smppSubmitMessage";
	/**
	 * Set by getInstance; cleared only by close on that same object.
	 */
	private static SMPPService instance;

	private SMPP smpp;
	private SMPPMessageListener listener;
	private SMPPSubmitConfig submitConfig;

	private String system_id;
	private String password;
	private String system_type;
	/**
	 * Overwritten from the config in the constructor and reset to 0x30 by close.
	 */
	private int    interface_version = 0x30;

	/**
	 * Static, so a config set through setSmppConfig or restart before construction survives into
	 * readSMPPConfig, which then fills only its missing fields from the ini file.
	 */
	private static SMPPConfig smppConfig;

	/**
	 * Synchronized on the class, so concurrent first calls create one instance; if the constructor
	 * throws, instance stays null and the next call tries again.
	 */
	public static synchronized SMPPService getInstance() throws Exception {
		if (instance == null)
			instance = new SMPPService();
		return instance;
	}

	private SMPPService() throws Exception {

		// Must run before new SMPP because it fills smppConfig; if the ini file can't be read,
		// smppConfig is left as it was.
		readSMPPConfig();

		try {
			smpp = new SMPP(smppConfig);
		} catch (Exception e) {
			logger.error("Can not start SMPPService : ", e);
			throw e;
		}
		system_id = smppConfig.getSystem_id();
		password = smppConfig.getPassword();
		system_type = smppConfig.getSystem_type();
		interface_version = smppConfig.getInterface_version();
		SMPPBindTransmitterMessage bindMsg = new SMPPBindTransmitterMessage(
				system_id, password, system_type, interface_version, smppConfig
						.getAddr_ton(), smppConfig.getAddr_npi(), smppConfig
						.getAddress_range());

		// login, then set message listener
		try {
			// A false result is only logged; the constructor still completes, so callers can check
			// isLogin.
			boolean isLogin = smpp.login(bindMsg);
			if (listener != null) {
				smpp.setMessageListener(listener);
			}
			if (isLogin) {
				logger.info("SMPPService smpp login Ok...");
			} else {
				logger.error("SMPPService smpp login Fail...");
			}
		} catch (Exception e) {
			logger.error("SMPPService smpp login : ", e);
			// No send thread exists yet, so the threads and the connection are stopped at once.
			smpp.shutdown();
			throw e;
		}
	}

	/**
	 * Throws NullPointerException once close has cleared smpp. Failures from submit are logged
	 * with the message text and rethrown; the boolean comes from SMPP.submit.
	 */
	public boolean sendMessage(SMPPSubmitMessage submitMsg) throws Exception {
		if (smpp == null) {
			logger
					.warn("SMPPService was closed, please check your config and start...");
			throw new NullPointerException(
					"SMPPService was closed, please check your config and start...");
		}

		try {
			return smpp.submit(submitMsg);
		} catch (Exception e) {
			logger.warn("SMPPService send SMPPSubmitMessage="
					+ submitMsg.toString() + " fail : ", e);
			throw e;
		}

	}

	/**
	 * Takes the source address and data coding from the submitConfig defaults read out of the ini
	 * file.
	 */
	public boolean sendMessage(String destAddr, byte[] msgContent)
			throws Exception {
		return sendMessage(submitConfig.getSource_address(), destAddr,
				submitConfig.getData_coding(), msgContent);
	}

	/**
	 * A null or empty destination or content is rejected with NullPointerException before any
	 * submit is built; createSubmit fills the remaining fields from submitConfig.
	 */
	public boolean sendMessage(String srcAddr, String destAddr, int dataCoding,
			byte[] msgContent) throws Exception {
		if (smpp == null) {
			logger
					.warn("SMPPService was closed, please check your config and start...");
			throw new NullPointerException(
					"SMPPService was closed, please check your config and start...");
		}
		if (destAddr == null || destAddr.length() == 0) {
			logger.warn("sendMessage input destAddr was null or length=0...");
			throw new NullPointerException(
					"sendMessage input destAddr was null or length=0...");
		}
		if (msgContent == null || msgContent.length == 0) {
			logger
					.warn("sendMessage input message was null or length=0...");
			throw new NullPointerException(
					"sendMessage input message was null or length=0...");
		}

		SMPPSubmitMessage submitMsg = this.createSubmit(srcAddr, destAddr,
				dataCoding, msgContent);
		return sendMessage(submitMsg);
	}

	/**
	 * Unlike the other overloads, this one checks no argument and passes every field straight to
	 * SMPPSubmitMessage.
	 */
	public boolean sendMessage(String serviceType, int sourceAddrTon,
			int sourceAddressNpi, String sourceAddress, int destAddressTon,
			int destAddressNpi, String destinationAddress, int esmClass,
			int protocolId, int priorityFlag, Date scheduleDeliveryTime,
			Date validityPeroid, int registeredDeliveryFlag,
			int replaceIfPresentFlag, int dataCoding, int smDefaultMsgId,
			byte[] shortMessageText) throws Exception {
		if (smpp == null) {
			logger
					.warn("SMPPService was closed, please check your config and start...");
			throw new NullPointerException(
					"SMPPService was closed, please check your config and start...");
		}

		SMPPSubmitMessage submitMsg = new SMPPSubmitMessage(serviceType,
				sourceAddrTon, sourceAddressNpi, sourceAddress, destAddressTon,
				destAddressNpi, destinationAddress, esmClass, protocolId,
				priorityFlag, scheduleDeliveryTime, validityPeroid,
				registeredDeliveryFlag, replaceIfPresentFlag, dataCoding,
				smDefaultMsgId, shortMessageText);
		return sendMessage(submitMsg);
	}

	private SMPPSubmitMessage createSubmit(String srcAddr, String destAddr,
			int dataCoding, byte[] msgContent) {
		// The configured integer validity and schedule values are turned into Dates by
		// Utils.getDate afresh on each call.
		Date valid_Time = Utils.getDate(submitConfig.getValidity_peroid());
		Date at_Time = Utils.getDate(submitConfig
				.getSchedule_delivery_time());
		SMPPSubmitMessage submit = new SMPPSubmitMessage(submitConfig
				.getService_type(), submitConfig.getSource_address_ton(),
				submitConfig.getSource_address_npi(), srcAddr, submitConfig
						.getDest_address_ton(), submitConfig.getDest_address_npi(),
				destAddr, submitConfig.getEsm_class(), submitConfig
						.getProtocol_id(), submitConfig.getPriority_flag(),
				at_Time, valid_Time, submitConfig
						.getRegistered_delivery_flag(), submitConfig
						.getReplace_if_present_flag(), dataCoding, submitConfig
						.getSm_default_msg_id(), msgContent);
		return submit;
	}

	/**
	 * If IniReader throws or the file is missing, the method logs and returns before either config
	 * is touched, so submitConfig stays unassigned. Missing or blank keys take the defaults given
	 * at each lookup.
	 */
	private void readSMPPConfig() {
		IniReader smIni = null;

		try {
			logger
					.info(" Current Thread ClassLoader Path : "
							+ Thread.currentThread().getContextClassLoader()
									.getResource(""));
			smIni = new IniReader(SM_INI);
		} catch (IOException e) {
			logger.error("Read " + SM_INI + " config get Exception...", e);
			return;
		}
		// Reading ini config
		if (!smIni.isFileExist()) {
			logger.warn(SM_INI + " file does not exist...");
			return;
		}
		String server_ip = smIni.getValue(SMPP_SECTION, "server_ip");
		int port = string2intWithDefault(smIni, SMPP_SECTION, "server_port", 2775);
		
		String ispassencrypt = stringWithDefault(smIni, SMPP_SECTION, "ispassencrypt", "1");
		String system_id = smIni.getValue(SMPP_SECTION, "system_id");
		String pwd = smIni.getValue(SMPP_SECTION, "password");
		logger.info("ispassencrypt=["+ispassencrypt+"], system_id=["+ system_id +"], pwd=[******]");
		// Only when ispassencrypt is "0" are system_id and password transformed. A value of length
		// 24, 44 or 64 ending in "=" is replaced by dbAesEncrypt(value, -1). Any other value is
		// kept as read, and the warning logs it passed through dbAesEncrypt with a different
		// second argument rather than as read. The default "1" keeps both values as read.
		if("0".equals(ispassencrypt)) {
			if (system_id.length() == 24 || system_id.length() == 44 || system_id.length() == 64){
				if(!system_id.endsWith("=")) {
					logger.warn("The SMPP system_id [" + encrypt.dbAesEncrypt(system_id, 0x12) +"] was error.");
				} else {
					system_id =	encrypt.dbAesEncrypt(system_id, -1);
				}
			}else{
				logger.warn("The SMPP system_id [" + encrypt.dbAesEncrypt(system_id, 0x12) +"] was error.");
			}
			if(pwd.length() == 24 || pwd.length() == 44 || pwd.length() == 64){
				if(!pwd.endsWith("=")){
					logger.warn("Tthe SMPP pwd [" + encrypt.dbAesEncrypt(pwd, 0x12) +"] was error.");
				}else{
					pwd = encrypt.dbAesEncrypt(pwd, -1);
				}
			}else{
				logger.warn("Tthe SMPP pwd [" + encrypt.dbAesEncrypt(pwd, 0x12) +"] was error.");
			}
		}
		logger.info(" >>> system_id=["+ system_id +"], pwd=[******]");
		
		String system_type = stringWithDefault(smIni, SMPP_SECTION, "system_type", "");
		int interface_version = string2intWithDefault(smIni, SMPP_SECTION,
				"interface_version", 0x34);
		int ton = string2intWithDefault(smIni, SMPP_SECTION, "ton", 0);
		int npi = string2intWithDefault(smIni, SMPP_SECTION, "npi", 0);
		String address_range = stringWithDefault(smIni, SMPP_SECTION,
				"address_range", "");
		// Defaults: heartbeat and clear intervals 180000, heartbeat and message timeouts 60000,
		// and retry counts 3.
		int heartbeat_interval = string2intWithDefault(smIni, SMPP_SECTION,
				"heartbeat_interval", 3 * 60 * 1000);
		int heartbeat_timeout = string2intWithDefault(smIni, SMPP_SECTION,
				"heartbeat_timeout", 1 * 60 * 1000);
		int heartbeat_retrytimes = string2intWithDefault(smIni, SMPP_SECTION,
				"heartbeat_retrytimes", 3);
		int message_timeout = string2intWithDefault(smIni, SMPP_SECTION,
				"message_timeout", 1 * 60 * 1000);
		int message_retrytimes = string2intWithDefault(smIni, SMPP_SECTION,
				"message_retrytimes", 3);
		int clear_interval = string2intWithDefault(smIni, SMPP_SECTION,
				"clear_interval", 3 * 60 * 1000);
		// With no preset config, a new one is built from the ini values; if SMPPConfig throws a
		// RuntimeException, it is logged and smppConfig stays null.
		if (smppConfig == null) {
			try {
				smppConfig = new SMPPConfig(server_ip, port, system_id, pwd,
						system_type, interface_version, ton, npi,
						address_range, heartbeat_interval, heartbeat_timeout,
						heartbeat_retrytimes, message_timeout,
						message_retrytimes, clear_interval);
			} catch (RuntimeException re) {
				logger
						.error(
								"SMPPService init SMPPConfig error, please check your "
										+ SM_INI
										+ " configuration. Get Exception : ",
								re);
			}
		} else {
			// A preset config keeps its own values. Each ini value is applied only where the
			// preset field is blank or non-positive, or negative for version, ton and npi, so 0
			// counts as set for those three.
			if (!Utils.stringHasValue(smppConfig.getServer_ip()))
				smppConfig.setServer_ip(server_ip);
			if (Utils.unPositive(smppConfig.getServer_port()))
				smppConfig.setServer_port(port);
			if (!Utils.stringHasValue(smppConfig.getSystem_id()))
				smppConfig.setSystem_id(system_id);
			if (!Utils.stringHasValue(smppConfig.getPassword()))
				smppConfig.setPassword(pwd);
			if (!Utils.stringHasValue(smppConfig.getSystem_type()))
				smppConfig.setSystem_type(system_type);
			if (smppConfig.getInterface_version() < 0)
				smppConfig.setInterface_version(interface_version);
			if (smppConfig.getAddr_ton() < 0)
				smppConfig.setAddr_ton(ton);
			if (smppConfig.getAddr_npi() < 0)
				smppConfig.setAddr_npi(npi);
			if (!Utils.stringHasValue(smppConfig.getAddress_range()))
				smppConfig.setAddress_range(address_range);
			if (Utils.unPositive(smppConfig.getHeartbeat_interval()))
				smppConfig.setHeartbeat_interval(heartbeat_interval);
			if (Utils.unPositive(smppConfig.getHeartbeat_timeout()))
				smppConfig.setHeartbeat_timeout(heartbeat_timeout);
			if (Utils.unPositive(smppConfig.getHeartbeat_retrytimes()))
				smppConfig.setHeartbeat_retrytimes(heartbeat_retrytimes);
			if (Utils.unPositive(smppConfig.getMessage_timeout()))
				smppConfig.setMessage_timeout(message_timeout);
			if (Utils.unPositive(smppConfig.getMessage_retrytimes()))
				smppConfig.setMessage_retrytimes(message_retrytimes);
			if (Utils.unPositive(smppConfig.getClear_interval()))
				smppConfig.setClear_interval(clear_interval);
		}
		String service_type = stringWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"service_type", "");
		// Each value is narrowed to byte, so anything above 127 wraps; for example 200 becomes
		// -56.
		byte source_address_ton = (byte) string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "source_address_ton", 0);
		byte source_address_npi = (byte) string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "source_address_npi", 0);
		String source_address = stringWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"source_address", "");
		byte dest_address_ton = (byte) string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "dest_address_ton", 0);
		byte dest_address_npi = (byte) string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "dest_address_npi", 0);
		byte esm_class = (byte) string2intWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"esm_class", 0);
		byte protocol_id = (byte) string2intWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"protocol_id", 0);
		byte priority_flag = (byte) string2intWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"priority_flag", 0);
		int schedule_delivery_time = string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "schedule_delivery_time", 0);
		int validity_peroid = string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "validity_peroid", 0);
		int registered_delivery_flag = string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "registered_delivery_flag", 0);
		int replace_if_present_flag = string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "replace_if_present_flag", 0);
		int data_coding = string2intWithDefault(smIni, SMPP_SUBMIT_SECTION,
				"data_coding", 0);
		int sm_default_msg_id = string2intWithDefault(smIni,
				SMPP_SUBMIT_SECTION, "sm_default_msg_id", 0);
		// Each new instance builds its own submitConfig from the ini file; it is not merged with
		// any earlier one.
		submitConfig = new SMPPSubmitConfig(service_type, source_address_ton,
				source_address_npi, source_address, dest_address_ton,
				dest_address_npi, esm_class, protocol_id, priority_flag,
				schedule_delivery_time, validity_peroid,
				registered_delivery_flag, replace_if_present_flag,
				data_coding, sm_default_msg_id);
		logger.info("Read SMPPConfig = " + smppConfig);
		logger.info("Read SMPPSubmitConfig = " + submitConfig.toString());
	}

	/**
	 * Missing or blank values, and those Integer.parseInt rejects such as "abc", all yield def.
	 */
	private int string2intWithDefault(IniReader smIni, String section,
			String propertryName, int def) {
		String value = smIni.getValue(section, propertryName);
		if (value == null || value.trim().length() <= 0) {
			return def;
		}
		try {
			return Integer.parseInt(value);
		} catch (java.lang.NumberFormatException e) {
			return def;
		}
	}

	/**
	 * A value of only spaces counts as missing and yields def.
	 */
	private String stringWithDefault(IniReader smIni, String section,
			String propertryName, String def) {
		String value = smIni.getValue(section, propertryName);
		if (value == null || value.trim().length() <= 0)
			return def;
		return value;
	}

	/**
	 * Dropping the static config makes the next getInstance reread the ini file from scratch. The
	 * listener is saved from smpp before it closes so that restart can reattach it.
	 */
	public void close() {
		// Synchronized on the class, like getInstance.
		synchronized (SMPPService.class) {
			system_id = null;
			password = null;
			system_type = null;
			interface_version = 0x30;
			smppConfig = null;
			// Only the current singleton clears the shared reference, so closing an older instance
			// leaves a newer one in place.
			if (instance == this)
				instance = null;
			if (smpp != null) {
				listener = smpp.getMessageListener();
				smpp.close();
				smpp = null;
			}
		}
	}

	/**
	 * close drops smppConfig; the argument is then installed, so the new instance's readSMPPConfig
	 * treats it as a preset and only fills its gaps, and a null argument means the config is built
	 * from the ini file alone. The listener saved by close is attached after the new instance has
	 * logged in.
	 */
	public synchronized SMPPService restart(SMPPConfig smppConfig)
			throws Exception {
		this.close();
		SMPPService.smppConfig = smppConfig;
		SMPPService result = getInstance();
		if (listener != null)
			result.setMessageListener(listener);
		return result;
	}

	public boolean smppIsNull() {
		return smpp == null;
	}

	public boolean isLogin() {
		if (smpp != null)
			return smpp.isLogin();
		return false;
	}

	/**
	 * With no smpp, reports closed.
	 */
	public boolean isClose() {
		if (smpp != null)
			return smpp.isClosed();
		else
			return true;
	}

	/**
	 * Ignored when smpp is null, as after close; restart reapplies the listener that close kept.
	 */
	public void setMessageListener(SMPPMessageListener listener) {
		if (smpp != null)
			smpp.setMessageListener(listener);
	}

	public SMPPMessageListener getMessageListener() {
		if (smpp != null)
			return smpp.getMessageListener();
		else
			return null;
	}

	public static SMPPConfig getSmppConfig() {
		return smppConfig;
	}

	/**
	 * Read by readSMPPConfig and the constructor when the next instance is built.
	 */
	public static void setSmppConfig(SMPPConfig smppConfig) {
		SMPPService.smppConfig = smppConfig;
	}

	public SMPPSubmitConfig getSubmitConfig() {
		return submitConfig;
	}

	/**
	 * Replaces the defaults used by the sendMessage overloads that build a submit through
	 * createSubmit.
	 */
	public void setSubmitConfig(SMPPSubmitConfig submitConfig) {
		this.submitConfig = submitConfig;
	}

}
