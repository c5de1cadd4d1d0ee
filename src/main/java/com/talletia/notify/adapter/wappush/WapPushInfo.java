/*
 * Holds the gateway settings and per-message fields for one WAP push. The constructor loads the
 * /config/wap/var name and value pairs through getWapConfig and clears the per-message fields;
 * callers then set id, recipient, text, date and link, and call validate to put the country code
 * on the recipient. getPUSH_MSG_ID joins the configured id prefix with the message id. As a
 * ConfigListener it only logs change events, and a static helper collects named child elements of
 * a DOM element.
 */
package com.talletia.notify.adapter.wappush;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WapPushInfo implements ConfigListener {
	// wapPushMessage info
	static JOSLogger logger = JOSLogger.getLogger(WapPushInfo.class);

	private String PUSH_MSG_PRIORITY;

	private String PUSH_MSG_BEARER_TYPE;

	private String PUSH_MSG_BEARER_REQUIRED;

	private String PUSH_MSG_NETWORK_TYPE;

	private String PUSH_MSG_NETWORK_REQUIRED;

	private String PUSH_MSG_DELIVERY_METHOD;

	private String PUSH_MSG_PPG_HOST;

	/**
	 * Loaded from config key id; copied into PUSH_MSG_SOURCE_REF and put in front of the message
	 * id by getPUSH_MSG_ID.
	 */
	private String PUSH_MSG_ID_PREFIX;

	private String PUSH_MSG_IP_BEARER;

	private String PUSH_MSG_SOURCE_REF;

	private String PUSH_MSG_LISTENER_URL;

	private String PUSH_MSG_ID;

	/**
	 * Rewritten in place by validate, so after it runs this holds the address with its country
	 * code.
	 */
	private String PUSH_MSG_RECIPIENT;

	private String PUSH_MSG_UNIQUE_DEVICE_ID;

	private String PUSH_MSG_MESSAGE;

	private String PUSH_MSG_CREATION_DATE;

	private String PUSH_MSG_HREF;

	/**
	 * From config key country_code, or 86 when that is missing or empty; validate prefixes it to
	 * the recipient.
	 */
	private String PUSH_COUNTRY_CODE;
	
	private String AUTH_REALM;
	
	private String AUTH_USER;
	
	private String AUTH_PWD;

	public WapPushInfo() {
		getWapConfig();
		// Per-message fields start as null and stay so until their setters are called.
		PUSH_MSG_SOURCE_REF = PUSH_MSG_ID_PREFIX;
		PUSH_MSG_ID = null;
		PUSH_MSG_RECIPIENT = null;
		PUSH_MSG_UNIQUE_DEVICE_ID = null;
		PUSH_MSG_MESSAGE = null;
		PUSH_MSG_CREATION_DATE = null;
		PUSH_MSG_HREF = null;
	}

	public String getPUSH_MSG_BEARER_TYPE() {
		return PUSH_MSG_BEARER_TYPE;
	}

	public String getPUSH_MSG_IP_BEARER() {
		return PUSH_MSG_IP_BEARER;
	}

	public String getPUSH_MSG_BEARER_REQUIRED() {
		return PUSH_MSG_BEARER_REQUIRED;
	}

	public String getPUSH_MSG_NETWORK_TYPE() {
		return PUSH_MSG_NETWORK_TYPE;
	}

	public String getPUSH_MSG_NETWORK_REQUIRED() {
		return PUSH_MSG_NETWORK_REQUIRED;
	}

	public String getPUSH_MSG_CREATION_DATE() {
		return PUSH_MSG_CREATION_DATE;
	}

	public String getPUSH_MSG_DELIVERY_METHOD() {
		return PUSH_MSG_DELIVERY_METHOD;
	}

	public String getPUSH_MSG_HREF() {
		return PUSH_MSG_HREF;
	}

	/**
	 * Plain string concatenation, so prefix p and id 42 give p42, and a null part shows up as the
	 * text null.
	 */
	public String getPUSH_MSG_ID() {
		return PUSH_MSG_ID_PREFIX + PUSH_MSG_ID;
	}

	public String getPUSH_MSG_MESSAGE() {
		return PUSH_MSG_MESSAGE;
	}

	public String getPUSH_MSG_PPG_HOST() {
		return PUSH_MSG_PPG_HOST;
	}

	public String getPUSH_MSG_PRIORITY() {
		return PUSH_MSG_PRIORITY;
	}

	public String getPUSH_MSG_RECIPIENT() {
		return PUSH_MSG_RECIPIENT;
	}

	public String getPUSH_MSG_UNIQUE_DEVICE_ID() {
		return PUSH_MSG_UNIQUE_DEVICE_ID;
	}

	public String getPUSH_MSG_SOURCE_REF() {
		return PUSH_MSG_SOURCE_REF;
	}

	public String getPUSH_MSG_LISTENER_URL() {
		return PUSH_MSG_LISTENER_URL;
	}

	public void setPUSH_MSG_CREATION_DATE(String pUSH_MSG_CREATION_DATE) {
		PUSH_MSG_CREATION_DATE = pUSH_MSG_CREATION_DATE;
	}

	public void setPUSH_MSG_HREF(String pUSH_MSG_HREF) {
		PUSH_MSG_HREF = pUSH_MSG_HREF;
	}

	public void setPUSH_MSG_ID(String pUSH_MSG_ID) {
		PUSH_MSG_ID = pUSH_MSG_ID;
	}

	public void setPUSH_MSG_MESSAGE(String pUSH_MSG_MESSAGE) {
		PUSH_MSG_MESSAGE = pUSH_MSG_MESSAGE;
	}

	public void setPUSH_MSG_RECIPIENT(String pUSH_MSG_RECIPIENT) {
		PUSH_MSG_RECIPIENT = pUSH_MSG_RECIPIENT;
	}

	public void setPUSH_MSG_UNIQUE_DEVICE_ID(String pUSH_MSG_UNIQUE_DEVICE_ID) {
		PUSH_MSG_UNIQUE_DEVICE_ID = pUSH_MSG_UNIQUE_DEVICE_ID;
	}

	/**
	 * Only logs: change events record the path, and two specific paths add one more line; no
	 * setting in this object is reloaded.
	 */
	public void onConfigEvent(int event, String configPath, Hashtable detail) {
		// 1: 配置已变更
		if (event == EVENT_CONFIG_CHANGE) {
			logger.info("Configuration of " + configPath + " are changed.");
			
			if ("/zteconfig/db".equals(configPath)) {
				logger.info("Database connection pool recreated.");
			} else {
				if ("/zteconfig/email".equals(configPath)) {
					logger.info("Relink to SMTP server...");
				}
			}
		}
	}

	/**
	 * Any exception while reading, including from a bad var node, becomes IllegalStateException,
	 * so the constructor throws it too.
	 */
	public void getWapConfig() {
		try {
			XmlConfig config = XmlConfig.getInstance();

			// Each var node maps name to value, and a later duplicate name wins. A missing name or
			// value makes Hashtable.put throw, and the config read then fails.
			List varList = config.selectNodes("/config/wap/var");
			Hashtable wapConfig = new Hashtable();

			for (int i = 0; i < varList.size(); i++) {
				ConfigNode varNode = (ConfigNode) varList.get(i);
				wapConfig.put(varNode.getAttribute("name"),
						varNode.getAttribute("value"));
			}

			// Keys missing from the config leave their field null; only country_code gets a
			// default.
			PUSH_MSG_PRIORITY = (String) wapConfig.get("priority");
			PUSH_MSG_BEARER_TYPE = (String) wapConfig.get("bearer_type");
			PUSH_MSG_BEARER_REQUIRED = (String) wapConfig.get("bearer_required");
			PUSH_MSG_NETWORK_TYPE = (String) wapConfig.get("network_type");
			PUSH_MSG_NETWORK_REQUIRED = (String) wapConfig
					.get("network_required");
			PUSH_MSG_DELIVERY_METHOD = (String) wapConfig.get("delivery_method");
			PUSH_MSG_PPG_HOST = (String) wapConfig.get("ppgaddr");
			PUSH_MSG_ID_PREFIX = (String) wapConfig.get("id");
			PUSH_MSG_IP_BEARER = (String) wapConfig.get("ip_bearer");
			PUSH_MSG_SOURCE_REF = PUSH_MSG_ID_PREFIX;
			PUSH_MSG_LISTENER_URL = (String) wapConfig.get("response_url");
			AUTH_REALM = (String) wapConfig.get("auth_realm");
			AUTH_USER =  (String) wapConfig.get("auth_user");
			AUTH_PWD =  (String) wapConfig.get("auth_pwd");
			PUSH_COUNTRY_CODE = (String) wapConfig.get("country_code");
			if(null ==PUSH_COUNTRY_CODE || 0==PUSH_COUNTRY_CODE.length()) {
				PUSH_COUNTRY_CODE = "86";
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("WAP push configuration could not be read", e);
		}
	}

	/**
	 * Scans direct children only, not deeper descendants, keeps document order and matches tagName
	 * exactly; no match gives an empty array.
	 */
	public static Element[] getChildElements(Element ele, String tagName) {
		List result = new ArrayList();
		for (Node node = ele.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node instanceof Element) {
				Element e = (Element) node;
				if (tagName.equals(e.getTagName())) {
					result.add(node);
				}
			}
		}
		Element[] elements = new Element[result.size()];
		result.toArray(elements);
		return elements;
	}

	public String getAUTH_USER() {
		return AUTH_USER;
	}
	
	public String getAUTH_PWD() {
		return AUTH_PWD;
	}

	public String getAUTH_REALM() {
		return AUTH_REALM;
	}
	
	public void setAUTH_USER(String AUTH_USER) {
		this.AUTH_USER = AUTH_USER;
	}

	public void setAUTH_PWD(String AUTH_PWD) {
		this.AUTH_PWD = AUTH_PWD;
	}

	public void setAUTH_REALM(String AUTH_REALM) {
		this.AUTH_REALM = AUTH_REALM;
	}
	
	/**
	 * Bearer starting PLMN: adds + and the country code unless the recipient already starts with
	 * them, so 123 with code 86 becomes +86123. Bearer starting USER: adds the code without +,
	 * giving 86123. Null bearer, null recipient or any other bearer leave it unchanged, and the
	 * prefix checks make a second call change nothing.
	 */
	public void validate(){
		if(null ==PUSH_MSG_IP_BEARER){
			return;
		}else if(PUSH_MSG_IP_BEARER.startsWith("PLMN")){
			String pluscountry = "+" + PUSH_COUNTRY_CODE;
			if(null !=PUSH_MSG_RECIPIENT && 
			   !PUSH_MSG_RECIPIENT.startsWith(pluscountry) ){
				PUSH_MSG_RECIPIENT = pluscountry + PUSH_MSG_RECIPIENT;
			}
		}else if(PUSH_MSG_IP_BEARER.startsWith("USER") && 
				null !=PUSH_MSG_RECIPIENT && 
				!PUSH_MSG_RECIPIENT.startsWith(PUSH_COUNTRY_CODE) ){
			PUSH_MSG_RECIPIENT = PUSH_COUNTRY_CODE + PUSH_MSG_RECIPIENT;
		}
	}
}
