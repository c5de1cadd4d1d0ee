/*
 * Loads SMS gateway settings from the XML configuration into a shared static SmsProperties object.
 * For SMGP it also fills a string map of connection parameters. It sends a single short message
 * over the platform TCP service. getConfig loads the settings once under a lock, while sendSMS
 * reloads them on every call before it picks the protocol module and encodes the message. The
 * config listener logs change events without reloading.
 */
package com.talletia.notify.adapter.sms;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.adapter.sms.smpp.SmppEntry;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.OmmException;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

public class SmsHelper implements ConfigListener {
	static JOSLogger logger = JOSLogger.getLogger(SmsHelper.class);

	/**
	 * Shared by all callers. Each getSmsConfig call swaps in a new object before filling it.
	 */
	public static SmsProperties property;

	/**
	 * Built only when the protocol is SMGP. For other protocols it keeps whatever an earlier load
	 * left, or null.
	 */
	public static HashMap smgpMap;

	static Object block = new Object();

	/**
	 * Loads on first use only. getSmsConfig assigns a fresh object before reading, so a load that
	 * fails partway still leaves property non-null, and this method does not retry it.
	 */
	public static SmsProperties getConfig() {
		synchronized (block) {
			if (property == null)
				SmsHelper.getSmsConfig();
		}

		return property;
	}

	public void onConfigEvent(int type, String xpath, Hashtable ht) throws OmmException {
		if (type == EVENT_CONFIG_CHANGE) {
			logger.info("Configuration of " + xpath + " are changed.");
			if ("/zteconfig/db".equals(xpath)) {
				logger.info("Database connection pool recreated.");
			}
			else if ("/zteconfig/email".equals(xpath)) {
				logger.info("Relink to SMTP server...");
			}
		}
	}

	public static void getSmsConfig() {
		try {
			property = new SmsProperties();
			
			XmlConfig config = XmlConfig.getInstance();
			ConfigNode _smsNode = config.selectSingleNode("/config/sms");
			// A missing type attribute throws here and is caught below. A value that matches none
			// of the four names leaves PROTOCOL_TYPE as the new SmsProperties set it, and the SMGP
			// extras are not read.
			String s = _smsNode.getAttribute("type");
			
			// 协议类型: 0=SMPP, 1=CMPP, 2=SMGP, 3=SGIP
			if (s.equalsIgnoreCase("cmpp")) {
				property.PROTOCOL_TYPE = SmsProperties.PROTOCOL_CMPP;
			}
			else if (s.equalsIgnoreCase("smpp")) {
				property.PROTOCOL_TYPE = SmsProperties.PROTOCOL_SMPP;
			}
			else if (s.equalsIgnoreCase("sgip")) {
				property.PROTOCOL_TYPE = SmsProperties.PROTOCOL_SGIP;
			}
			else if (s.equalsIgnoreCase("smgp")) {
				property.PROTOCOL_TYPE = SmsProperties.PROTOCOL_SMGP;

				// 获取其它信息
				property.NATION_CODE = _smsNode.getAttribute("nation_code");
				property.LOGIN_MODE = _smsNode.getAttribute("login_mode");
				property.VERSION = _smsNode.getAttribute("version");
			}
			
			// 获取SMSC信息
			ConfigNode _serverNode = _smsNode.selectSingleChildNode("server");
			property.SMSC_HOST_NAME = _serverNode.getAttribute("ip");
			property.SMSC_PORT = _serverNode.getAttribute("port");
			property.SMSC_GSM_TON = _serverNode.getAttribute("ton");
			property.SMSC_GSM_NPI = _serverNode.getAttribute("npi");
			
			// 获取ESME信息
			ConfigNode _esmeNode = _smsNode.selectSingleChildNode("esme");
			property.ESME_SYSTEM_ID = _esmeNode.getAttribute("system_id");
			property.ESME_PASSWORD = _esmeNode.getAttribute("password");
			property.ESME_SYSTEM_TYPE = _esmeNode.getAttribute("system_type");
			property.ESME_DESTINATION = _esmeNode.getAttribute("destination");
			
			// 获取Fee相关信息
			if (property.PROTOCOL_TYPE == SmsProperties.PROTOCOL_SMGP){
				ConfigNode _feeNode = _smsNode.selectSingleChildNode("fee");
				property.FEE_CODE = _feeNode.getAttribute("code");
				property.FEE_TYPE = _feeNode.getAttribute("type");
				property.FIXED_FEE = _feeNode.getAttribute("fixed");
			}
			
			// 链路检测心跳参数
			ConfigNode _linkNode = _smsNode.selectSingleChildNode("link");
			property.KEEP_ALIVE = ConfigTypeUtil.isTrueIgnoreCase(_linkNode.getAttribute("keep_alive"));
			property.ACTIVETEST_INTERVAL = ConfigTypeUtil.toInt(_linkNode.getAttribute("interval"));
			property.ACTIVETEST_TIMEOUT = ConfigTypeUtil.toInt(_linkNode.getAttribute("timeout"));
			property.ACTIVETEST_TIMES = ConfigTypeUtil.toInt(_linkNode.getAttribute("times"));
			
			// SMGP连接参数
			if (property.PROTOCOL_TYPE == SmsProperties.PROTOCOL_SMGP) {
				// Each SMGP load replaces the previous map with a new one, so stale keys never
				// carry over.
				smgpMap = new HashMap();
				smgpMap.put("smg_ip", property.SMSC_HOST_NAME);
				smgpMap.put("smg_port", property.SMSC_PORT);
				smgpMap.put("smg_client_id", property.ESME_SYSTEM_ID);
				smgpMap.put("smg_client_share_key", property.ESME_PASSWORD);
				smgpMap.put("smg_service_id", property.ESME_SYSTEM_TYPE);
				smgpMap.put("smg_version", property.VERSION);
				smgpMap.put("smg_msg_type", property.VERSION);
				smgpMap.put("smg_source_addr", property.ESME_DESTINATION);

				smgpMap.put("smg_login_mode", property.LOGIN_MODE);
				smgpMap.put("smg_fee_type", property.FEE_TYPE);
				smgpMap.put("smg_fee_code", property.FEE_CODE);
				smgpMap.put("smg_fixed_fee", property.FIXED_FEE);
				smgpMap.put("smg_activetest_interval", "" + property.ACTIVETEST_INTERVAL);
				smgpMap.put("smg_activetest_timeout", "" + property.ACTIVETEST_TIMEOUT);
				smgpMap.put("smg_activetest_times", "" + property.ACTIVETEST_TIMES);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one message to one mobile number and returns true on success. It reloads the
	 * configuration first on every call. A failed TCP service lookup becomes an IOException.
	 */
	public static boolean sendSMS(String mobile, String text) throws IOException {
		getSmsConfig();

		TCPService tcpService = null;
		
		try {
			tcpService = ServiceAccess.getTCPService();
		}
		catch (ServiceAccessException ex) {
			throw new IOException(ex.getMessage());
		}

		PID selfPID = null;
		PID peerPID = null;
		
		// SMPP and SGIP use their own module names. Every other type, CMPP included, uses the SMGP
		// module.
		switch (property.PROTOCOL_TYPE) {
		case SmsProperties.PROTOCOL_SMPP:
			selfPID = tcpService.getLocalPID("SMPP");
			peerPID = tcpService.getModulePID("SMPP");
			break;
		case SmsProperties.PROTOCOL_SGIP:
			selfPID = tcpService.getLocalPID("SGIP");
			peerPID = tcpService.getModulePID("SGIP");
			break;
		default:
			selfPID = tcpService.getLocalPID("SMGP");
			peerPID = tcpService.getModulePID("SMGP");
			break;
		}
		
		byte[] data = null;

		// Only SGIP has its own encoding. All other protocols use SmppEntry.getBytes.
		if (SmsProperties.PROTOCOL_SGIP == property.PROTOCOL_TYPE)
			data = SmppEntry.getSgipBytes(property.ESME_SYSTEM_ID, mobile, null, text);
		else
			data = SmppEntry.getBytes(property.ESME_SYSTEM_ID, mobile, null, text);
		
		int retCode = tcpService.ASEND(40503, data, data.length, selfPID, peerPID);
		
		// A return code of 0 is the only success. Any other code is logged and returns false
		// rather than throwing.
		if (retCode == 0) {
			logger.info("Message sended out successfully.");
			return true;
		}
		else {
			logger.error("Message send err, errCode=" + retCode);
			return false;
		}
	}
}
