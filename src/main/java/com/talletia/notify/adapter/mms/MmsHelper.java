/*
 * Loads MMS sender settings from the XML configuration into public static fields, which
 * MmsPushAdapter reads when it builds each submit request. getMmsConfig must run before those
 * fields are used, and MmsPushAdapter's constructor calls it. The config listener logs change
 * events without reloading anything.
 */
package com.talletia.notify.adapter.mms;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.OmmException;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.Hashtable;

public class MmsHelper implements ConfigListener {
	static JOSLogger logger = JOSLogger.getLogger(MmsHelper.class);

	public static String vaspId;
	public static String vasId;
	public static String serviceCode;
	/**
	 * This default is kept when loading fails before the charge node. MmsPushAdapter sets the
	 * charged party id only when the value is 4.
	 */
	public static int chargeParty = 4;
	public static String chargePartyId;
	public static boolean isDeliveryReport = false;

	static Object block = new Object();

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
 
	/**
	 * Reads the three nodes in order. If a node is missing or a value fails to convert, the
	 * exception is logged. Fields already read stay updated, and later ones keep their previous
	 * values.
	 */
	public static void getMmsConfig() {
		try {
			XmlConfig config = XmlConfig.getInstance();
			
			// 获取vaspId vasId serviceCode
			ConfigNode _vaspNode = config.selectSingleNode("/config/mms/vasp");
			vaspId = _vaspNode.getAttribute("vaspid");
			vasId = _vaspNode.getAttribute("vasid");
			serviceCode = _vaspNode.getAttribute("servicecode");
			
			// 计费相关
			ConfigNode _chargeNode = config.selectSingleNode("/config/mms/charge");
			chargeParty = ConfigTypeUtil.toInt(_chargeNode.getAttribute("party"));
			chargePartyId = _chargeNode.getAttribute("partyid");

			// 是否需要投递状态
			ConfigNode _reportNode = config.selectSingleNode("/config/mms/report");
			isDeliveryReport = ConfigTypeUtil.isTrueIgnoreCase(_reportNode.getAttribute("delivery"));
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}

	}

}
