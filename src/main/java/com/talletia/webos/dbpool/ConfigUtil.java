/*
 * Reads database connection-pool settings from com/talletia/config.xml and writes them back.
 * getPools walks the scpdb1…scpdbN nodes, where N is scpnum, and builds one ConnectionPoolImpl per
 * usable node. getDriverClassNames supplies the JDBC driver classes to load first. writeToConfig
 * either updates the scpdb node whose scpid matches the pool name or appends a new one, then
 * rewrites the file. Reads go through XmlConfig, while writes use a separately parsed dom4j
 * Document located through the class loader.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.encrypt.Encrypt;
import com.talletia.zxywpub.encrypt;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 从配置文件config.xml中读取连接池参数信息.
 * 
 */
class ConfigUtil {
	
	static JOSLogger logger = JOSLogger.getLogger(ConfigUtil.class);
	
	/**
	 * Every ConfigUtil instance reads com/talletia/config.xml through XmlConfig.
	 */
	XmlConfig conf = 
			XmlConfig.getInstance("com/talletia/config.xml");
	
	/**
	 * 方法测试入口. 
	 * @param args String[]
	 */
	public static void main(String[] args) {
	}

	/**
	 * 
	 * @return List<String>
	 */
	List<String> getDriverClassNames() {
		List<String> result = new ArrayList<String>();
		String drivers = getStringValue("/config/db/drivers", 
		"net.sourceforge.jtds.jdbc.Driver oracle.jdbc.driver.OracleDriver "
		+ "com.microsoft.jdbc.sqlserver.SQLServerDriver com.sybase.jdbc2.jdbc.SybDriver"); //默认值
		// Splitting on single spaces can yield empty tokens, which the trim check drops, e.g. "a
		// b" gives ["a", "", "b"] and then [a, b].
		String[] arr_driver = drivers.split(" ");
		for (String driver : arr_driver) {
			if (driver != null && driver.trim().length() > 0) {
				result.add(driver.trim());
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	Map<String, ConnectionPoolImpl> getPools() {
		logger.info("begin getPools()");
		Map<String, ConnectionPoolImpl> result = new HashMap<String, ConnectionPoolImpl>();
		// A missing scpnum gives 0, so no pools are built and an empty map is returned;
		// non-numeric text makes Integer.valueOf throw.
		int poolnum = Integer.valueOf(getStringValue("/config/db/scpnum", "0"));
		ConnectionPoolImpl pool = null;
		ConfigNode sql = null;
		ConfigNode connection = null;
		for (int i = 1; i < poolnum + 1; i++) {
			String xpath = "/config/db/scpdb" + i;
			ConfigNode _scpdbx = this.conf.selectSingleNode("/config/db/scpdb"+ i);
			// One missing scpdb node aborts the whole load with an exception, so pools already
			// built in this call are discarded.
			if (_scpdbx == null) {
				logger.error("Not found /config/db/scpdb" + i + " in config.xml.");
				throw new IllegalArgumentException("Not found /config/db/scpdb"+i+" in config.xml.");
			}
			
			String _poolType = _scpdbx.getAttribute("poolType");
			// Only nodes with poolType "2" are read; any other value, including a missing
			// attribute, skips the node with an error log.
			if (!"2".equals(_poolType)) {
				logger.error("Unexpected poolType in /config/db/scpdb" + i);
				continue;
			}
			
			// Pools are keyed by scpid, which defaults to an empty string; a later node with the
			// same scpid replaces the earlier one in the result.
			String name = getStringValue(xpath + "/scpid", "");
			pool = new ConnectionPoolImpl(name);
			pool.setMax(Integer.valueOf(getStringValue(xpath + "/maxconn", "20")));
			pool.setMin(Integer.valueOf(getStringValue(xpath + "/minconn", "5")));
			// The config holds seconds and the pool holds milliseconds, e.g. the default 120
			// becomes 120000.
			pool.setCheckoutTimeout(Integer.valueOf(getStringValue(xpath + "/checkoutTimeout", "120")).longValue() * 1000L);
			pool.setCheckSql(getStringValue(xpath+"/default_check_sql", ""));
			pool.setTimeout(Integer.valueOf(getStringValue(xpath+"/timeout", "3600")).longValue() * 1000L);
			pool.setWarnErrorSQL("true".equals(this.getStringValue(xpath + "/warnErrorSQL", "false").trim()));
			
			sql = this.getNode(xpath +"/sql");// 入sql 级
			// When the sql node exists, its printSQLTrace attribute and SQLTraceFilter child are
			// read without null checks.
			pool.setPrintSQLTrace(sql==null?false:sql.getAttribute("printSQLTrace").trim().toLowerCase().equals("true"));
			pool.setSQLTraceFilterStr(sql==null?"":sql.selectSingleChildNode("SQLTraceFilter").getText().trim());
			
			connection = this.getNode(xpath+"/connection");
			// The same holds for the connection node's defaultUser attribute and url child;
			// without a connection node the URL stays empty.
			pool.setDefaultUser(connection==null?false:connection.getAttribute("defaultUser").trim().toLowerCase().equals("true"));
			pool.setUrl(connection==null?"":connection.selectSingleChildNode("url").getText().trim());
			Properties info = new Properties();
			// The password is fetched over JDBC from the pool's URL, so setUrl has to come first.
			// If the fetch fails, the error is logged and info keeps only the user entry.
			if (pool.isDefaultUser()) {
				try {
					info.put("user", "zxin_smap");
					info.put("password", getDbPwd(pool));
				} catch (Exception ex) {
					logger.error("[" + name + "] error.", ex);
				}
			} else if (connection != null) {
				List<ConfigNode> infoList = connection.selectChildNodes("info");
				// With ispassencrypt "0", a plain password in config is encrypted through
				// encrypt.dbAesEncrypt before it is stored. Any other value, the default being
				// "1", stores the text as written, as does every other info entry.
				String ispassencrypt = getStringValue(xpath+"/ispassencrypt", "1");
				for (ConfigNode cnode : infoList) {
					String cnodeValue = cnode.getAttribute("name").trim();
					String cnodeText = cnode.getText()==null?"":cnode.getText().trim();
					if (cnodeValue != null && "password".equals(cnodeValue)&& "0".equals(ispassencrypt)) {
						String pwdValueSec = encrypt.dbAesEncrypt(cnodeText, -1);
						info.put(cnodeValue, pwdValueSec);
					} else {
						info.put(cnodeValue, cnodeText);
					}
				}
			}
			pool.setInfo(info);
			
			// Nodes that end with no URL are left out of the result.
			if (pool.getUrl() != null && pool.getUrl().length() > 0) {
				result.put(name, pool);
				logger.info("put pool=" + pool);
			}
		}
		logger.info("end getPools(). result="+result);
		return result;
	}

	/**
	 * 
	 * @param pool ConnectionPoolImpl
	 * @return String
	 * @throws SQLException SQLException
	 */
	protected static String getDbPwd(ConnectionPoolImpl pool) throws SQLException {
		// Opens its own JDBC connection to the pool URL with a fixed login and reads the stored
		// password of the default user. The value is passed through Encrypt.VarLenEncrypt before
		// it is returned. An empty string is returned when no row matches. Any failure is rethrown
		// as an SQLException that carries only the message. The pool's driver must already be
		// loaded.
		logger.info("begin getDbPwd(). pool="+pool);
		String sapwd = "";
		Connection myconn = null;
		Statement mystmt = null;
		ResultSet result = null;

		try {
			Properties props = new Properties();
			props.put("user", "zxlogin");
			props.put("password", "<DB_PASSWORD>");
			String sDBMacro01 = "";
			// For XBASE and Sybase pools the table is qualified with the dbo schema, e.g.
			// zxin.dbo.oper_dbuser.
			if (pool.getType()==DBType.DBTYPE_XBASE || pool.getType()==DBType.DBTYPE_SYBASE) {
				sDBMacro01 = "dbo.";
			}
			String sSql = "select userpwd from zxin." + sDBMacro01 + "oper_dbuser where username='zxin_smap'";

			myconn = DriverManager.getConnection(pool.getUrl(), props);
			mystmt = myconn.createStatement();

			result = mystmt.executeQuery(sSql);
			if (result.next()) {
				sapwd = result.getString(1).trim();
				Encrypt enobj = new Encrypt();
				sapwd = enobj.VarLenEncrypt(sapwd, -1);
			} else {
				logger.error("get defaultDB password failed!");
			}

		} catch (Exception ex) {
			logger.error("get password error.", ex);
			throw new SQLException(ex.getMessage());
		} finally {
			// Resources are closed in reverse order of opening. An exception thrown here replaces
			// any exception already propagating from the try block.
			try {
				if (result != null) {
					result.close();
				}
				if (mystmt != null) {
					mystmt.close();
				}
				if (myconn != null) {
					myconn.close();
				}
			} catch (Exception ex) {
				logger.error("close error.", ex);
				throw new SQLException(ex.getMessage());
			}
		}

		logger.info("end getDbPwd().");
		return sapwd;
	}

	/**
	 * 
	 * @param pool ConnectionPoolImpl
	 * @param dirverName String
	 * @return boolean
	 */
	boolean writeToConfig(ConnectionPoolImpl pool, String dirverName) {
		int poolnum = Integer.valueOf(getStringValue("config/db/scpnum", "0"));
		Document document = getDocument();// 返回Document
		if (document == null) {
			return false;
		}
		Element root = document.getRootElement(); // 得到根节点config
		Element pools = root.element("db");// 得到db节点
		boolean flag = true;
		int val = 0;
		// Scans every scpdb index; if several scpid values match the pool name, the last match
		// wins and is the node updated.
		for (int i = 1; i < poolnum + 1; i++) {
			String xpath = "config/db/scpdb" + i + "/scpid";
			String poolname = this.getStringValue(xpath, "");
			if (poolname.equals(pool.name)) {
				flag = false;
				val = i;
			}
		}
		Element news = null;
		Element newc = null;
		Element newu = null;
		Element newi = null;
		// The update branch creates each child or attribute only if it is absent and otherwise
		// overwrites its text, converting milliseconds back to seconds, e.g. 120000 becomes 120.
		if (flag == false) {
			Element scpdb = pools.element("scpdb" + String.valueOf(val));
			if (scpdb.element("maxconn") == null) {
				scpdb.addElement("maxconn").addText(pool.getMax() + "");
			} else {
				scpdb.element("maxconn").setText(pool.getMax() + "");
			}
			if (scpdb.element("minconn") == null) {
				scpdb.addElement("minconn").addText(pool.getMin() + "");
			} else {
				scpdb.element("minconn").setText(pool.getMin() + "");
			}
			if (scpdb.element("timeout") == null) {
				scpdb.addElement("timeout")
						.addText((pool.getTimeout() / 1000) + "");
			} else {
				scpdb.element("timeout").setText((pool.getTimeout() / 1000) + "");
			}
			if (scpdb.element("checkoutTimeout") == null) {
				scpdb.addElement("checkoutTimeout")
						.addText((pool.getCheckoutTimeout() / 1000) + "");
			} else {
				scpdb.element("checkoutTimeout").setText(
						(pool.getCheckoutTimeout() / 1000) + "");
			}

			if (scpdb.element("sql") == null) {
				news = scpdb.addElement("sql");
			} else {
				news = scpdb.element("sql");
			}
			if (news.attribute("printSQLTrace") != null) {
				news.attribute("printSQLTrace").setText(
						pool.isPrintSQLTrace() + "");
			} else {
				news.addAttribute("printSQLTrace", pool.isPrintSQLTrace() + "");
			}

			if (news.element("SQLTraceFilter") != null) {
				news.element("SQLTraceFilter").setText(
						pool.getSQLTraceFilterStr());
			} else {
				news.addElement("SQLTraceFilter").addText(
						pool.getSQLTraceFilterStr());
			}

			if (scpdb.element("connection") != null) {
				newc = scpdb.element("connection");
			} else {
				newc = scpdb.addElement("connection");
			}
			if (newc.attribute("defaultUser") != null) {
				newc.attribute("defaultUser").setText(pool.isDefaultUser() + "");
			} else {
				newc.addAttribute("defaultUser", pool.isDefaultUser() + "");
			}

			if (newc.element("url") != null) {
				newu = newc.element("url");
				newu.setText(pool.getUrl());
			} else {
				newu = newc.addElement("url");
				newu.addText(pool.getUrl());
			}

			Properties info = pool.getInfo();
			// All existing info children are removed and one is re-added per property, so entries
			// no longer present in the pool's info disappear from the file.
			if (newc.element("info") != null) {

				@SuppressWarnings("unchecked")
				List<Element> list = newc.elements("info");
				for (int i = 0; i < list.size(); i++) {
					newc.remove(list.get(i));
				}
			}
			for (Object key : info.keySet()) {
				newi = newc.addElement("info");
				newi.addAttribute("name", (String) key);
				newi.addText(info.getProperty((String) key));
			}

		} else {
			// The new node takes the next index after scpnum, which is raised to match, e.g.
			// scpnum 3 becomes 4 and scpdb4 is added; the db element must already contain scpnum.
			pools.element("scpnum").setText(String.valueOf(poolnum + 1));
			Element scpdb = pools.addElement("scpdb"
					+ String.valueOf(poolnum + 1));

			scpdb.addElement("scpid").addText(pool.name);
			scpdb.addElement("maxconn").addText(pool.getMax() + "");
			scpdb.addElement("minconn").addText(pool.getMin() + "");
			scpdb.addElement("timeout").addText(pool.getTimeout() / 1000 + "");
			scpdb.addElement("checkoutTimeout").addText(
					pool.getCheckoutTimeout() / 1000 + "");

			news = scpdb.addElement("sql");
			news.addAttribute("printSQLTrace", pool.isPrintSQLTrace() + "");
			news.addElement("SQLTraceFilter").addText(
					pool.getSQLTraceFilterStr());

			newc = scpdb.addElement("connection");
			newc.addAttribute("defaultUser", pool.isDefaultUser() + "");
			
			newu = newc.addElement("url");
			newu.addText(pool.getUrl());

			Properties info = pool.getInfo();
			for (Object key : info.keySet()) {
				newi = newc.addElement("info");
				newi.addAttribute("name", (String) key);
				newi.addText(info.getProperty((String) key));
			}
		}
		// The whole document is printed to standard output before it is saved.
		System.out.println(document.asXML());
		return update(document);
	}

	/**
	 * 
	 * @param xpath String
	 * @param value String
	 * @return String
	 */
	private String getStringValue(String xpath, String value) {
		// The default applies only when the node is missing or its text is null; empty text is
		// returned as it is.
		String rValue = "";
		ConfigNode configNode = conf.selectSingleNode(xpath);
		if (configNode != null) {
			rValue = (null == configNode.getText() ? value : configNode.getText());
			return rValue;
		} else {
			return value;
		}
		
	}

	/**
	 * 
	 * @param xpath String
	 * @return ConfigNode
	 */
	private ConfigNode getNode(String xpath) {
		ConfigNode configNode = conf.selectSingleNode(xpath);
		return configNode;
	}

	/**
	 * 
	 * @param document Document
	 * @return boolean
	 */
	private boolean update(Document document) {
		boolean result = false;
		try {
			URL confURL = null;
			confURL = getUrl();
			// The resource URL's path is opened as a File, so config.xml must resolve to a file on
			// disk. result is set before close, so a failing close still reaches the catch block
			// and returns false.
			XMLWriter writer = new XMLWriter(new FileWriter(new File(confURL.getPath())), new OutputFormat());
			writer.write(document);
			result = true;
			writer.close();
		} catch (Exception ex) {
			logger.error("write config error.", ex);
			result = false;
		}
		return result;
	}

	/**
	 * 为config.xml创建对应的Document对象.
	 * 
	 * @return Document对象
	 */
	private Document getDocument() {
		Document document = null;
		try {
			URL confURL = null;
			confURL = getUrl();
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read(confURL);

		} catch (DocumentException | SAXException ex) {
			ex.printStackTrace();
		}
		return document;
	}

	/**
	 * @return confURL
	 */
	private URL getUrl() {
		// Returns null when the resource is not on the class path.
		URL confURL = null;
		try {
			if (confURL == null) {
				confURL = ConfigUtil.class.getClassLoader().getResource(
						"com/talletia/config.xml");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return confURL;
	}
}
