package com.talletia.notify.adapter.smtp;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.omm.ConfigListener;
import com.talletia.sapi.omm.OmmException;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is helper of SMTP Adaptor, read configure parameters from config.xml,
 * and implements singleton pattern. 
 * 
 */
class SmtpHelper implements ConfigListener {
	static JOSLogger logger = JOSLogger.getLogger(SmtpHelper.class);

	/*
	 * Singleton pattern.
	 */
	public static SmtpHelper smtpHelper;
	/**
	 * Lock that guards the lazy creation of smtpHelper.
	 */
	public static Object block = new Object();

	// SMTP server ip/domain name
	public String serverIp;

	// SMTP server port
	public String port;

	// local SMTP address
	public String localAddr;

	// authenticate user id
	public String userId;

	// authenticate password
	public String password;

	// need authention or not
	public boolean auth = true;

	// constructor
	public SmtpHelper() {
	}

	/**
	 * Get email config, if there is none, load from config.xml. No need to
	 * implement multiple protocol, use normal singleton()pattern.
	 */
	public static SmtpHelper getConfig() {
		// Creating and loading inside one lock means getEmailConfig runs until it has read the
		// server once. A concurrent caller waits and then gets the already-loaded instance.
		synchronized (block) {
			if (smtpHelper == null) {
				SmtpHelper helper = new SmtpHelper();
				helper.getEmailConfig();
				smtpHelper = helper;
			}
		}
		return smtpHelper;
	}

	/*
	 * Implements interface method. One work will be executed when the config
	 * data is changed.
	 * 
	 * @param state constant of change.
	 * 
	 * @param tag name of the config tag.
	 * 
	 * @param ht hash table of something(may be deleted or added).
	 */
	@Override
	public void onConfigEvent(int state, String tag, Hashtable ht)
			throws OmmException {
		// Only state 1 is handled, and only by logging. Fields already loaded by getEmailConfig
		// are not reread.
		if (state == EVENT_CONFIG_CHANGE) {
			logger.info("Configuration of " + tag + " are changed.");
			if ("/zteconfig/db".equals(tag)) {
				logger.info("Database connection pool recreated.");
			} else if ("/zteconfig/email".equals(tag)) {
				logger.info("Relink to SMTP server...");
			}
		}
	}

	/**
	 * Get email config from config.xml only one time. This
	 * will be invoked from getConfig().
	 */
	public void getEmailConfig() {
		// Fields are read in order. If a node is missing, the exception is printed and the fields
		// not yet reached keep their old values. For example, a missing user node leaves userId and
		// password null, which a server without authentication does not need. When loading fails
		// before the server's ip and port are read, an IllegalStateException carrying the original
		// cause is thrown, as the adapter cannot be built without them.
		try {
			XmlConfig config = XmlConfig.getInstance();
			ConfigNode _serverNode = config
					.selectSingleNode("/config/email/server");
			this.serverIp = _serverNode.getAttribute("ip");
			this.port = _serverNode.getAttribute("port");
			auth = ConfigTypeUtil.isTrueIgnoreCase(_serverNode
					.getAttribute("authentication"));
			ConfigNode _localAddrNode = config
					.selectSingleNode("/config/email/localAddr");
			this.localAddr = _localAddrNode.getAttribute("addr");

			ConfigNode _userNode = config.selectSingleNode("/config/email/user");
			userId = _userNode.getAttribute("id");
			password = _userNode.getAttribute("password");

		} catch (Exception e) {
			// any exception, just print it
			e.printStackTrace();
			if (serverIp == null || port == null) {
				throw new IllegalStateException("Failed to load email configuration", e);
			}
		}
	}

	/**
	 * Get child elements of an element.
	 */
	public static Element[] getChildElements(Element ele, String tagName) {
		// Scans direct children only, in document order. No match gives an empty array, never
		// null.
		List l = new ArrayList();

		for (Node node = ele.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node instanceof Element) {
				Element e = (Element) node;
				if (tagName.equals(e.getTagName())) {
					l.add(node);
				}
			}
		}
		Element[] e = new Element[l.size()];
		l.toArray(e);
		return e;
	}
}
