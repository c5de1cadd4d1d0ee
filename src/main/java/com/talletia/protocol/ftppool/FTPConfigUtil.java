/*
 * Builds one FtpPoolImpl per /config/ftppool node of the shared XmlConfig and returns the pools
 * keyed by each node's name attribute. Optional children that are missing get fixed defaults. Any
 * bad entry stops the whole load with an IllegalArgumentException carrying an FTP-ERROR code, so
 * callers get every pool or none. It also formats the current time through one shared date format.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;
import com.talletia.zxywpub.encrypt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Descricpiton:read config-value from system-file
 * </p>
 */
class FTPConfigUtil {
	static JOSLogger logger = JOSLogger.getLogger(FTPConfigUtil.class);
	/**
	 * read config
	 */
	static XmlConfig conf = XmlConfig.getInstance();

	/**
	 * read ftp-pool from config
	 * 
	 * @return Map contain all configed FtpPoolImpl, the key is the pool-name
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Map<String, FtpPoolImpl> getPools() {
		logger.info("begin getPools() config");
		List<ConfigNode> list = conf.selectNodes("/config/ftppool");
		Map<String, FtpPoolImpl> result = new HashMap<String, FtpPoolImpl>();
		FtpPoolImpl pool = null;
		String ftpname = null;
		for (int i = 0; i < list.size(); i++) {
			pool = new FtpPoolImpl();
			ConfigNode elem = list.get(i);
			ftpname = elem.getAttribute("name");
			// This check runs before the try block, so a missing or empty name raises code 30017
			// directly instead of being wrapped as 30018.
			if ((ftpname == null) || (ftpname.length() == 0)) {
				logger.error("##FTP-ERROR-30017:The FTPPool name is empty!");
				throw new IllegalArgumentException(
						"##FTP-ERROR-30017:the FTPPool name is empty!");
			}
			// Any exception from reading or parsing a child is rethrown below as code 30018, with
			// the pool name and the cause. For example, non-numeric maxsize text throws a
			// NumberFormatException here.
			try {
				pool.setCpid(ftpname);
				pool.setFtpip(elem.selectSingleChildNode("ip").getText());
				pool.setUser(elem.selectSingleChildNode("username").getText());
				String ispassencrypt = "";
				ConfigNode ispassencryptnode = elem
						.selectSingleChildNode("ispassencrypt");

				if (ispassencryptnode == null) {
					ispassencrypt = "";
				} else {
					ispassencrypt = ispassencryptnode.getText();
				}
				String pwdftp = elem.selectSingleChildNode("password").getText(); 
				// Only the exact text "0" sends the password through encrypt.dbAesEncrypt. A
				// missing node, empty text or any other value keeps the password as written.
				if (ispassencrypt != null&&"0".equals(ispassencrypt)) {
					pwdftp=encrypt.dbAesEncrypt(pwdftp, -1);
				}
				pool.setPasswd(pwdftp);
				// When a node is missing, the defaults are maxsize 20, port 21, freenum 1, timeout
				// -1, mode false and suspendtime 30.
				String maxsize = "";
				ConfigNode maxsizenode = elem.selectSingleChildNode("maxsize");

				if (maxsizenode == null) {
					maxsize = "20";
				} else {
					maxsize = maxsizenode.getText();
				}
				pool.setMaxsize(Integer.valueOf(maxsize));

				String port = "";
				ConfigNode portnode = elem.selectSingleChildNode("port");

				if (portnode == null) {
					port = "21";
				} else {
					port = portnode.getText();
				}
				pool.setPort(Integer.valueOf(port));
				String free = "";
				ConfigNode freenode = elem.selectSingleChildNode("freenum");

				if (freenode == null) {
					free = "1";
				} else {
					free = freenode.getText();
				}
				pool.setFreenum(Integer.valueOf(free));
				String timeout = "";
				ConfigNode tonode = elem.selectSingleChildNode("timeout");

				if (tonode == null) {
					timeout = "-1";
				} else {
					timeout = tonode.getText();
				}
				pool.setTimeout(Integer.valueOf(timeout));
				String mode = "";
				ConfigNode node = elem.selectSingleChildNode("mode");
				if (node == null) {
					mode = "false";
				} else {
					mode = node.getText();
				}
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text gives false.
				pool.setMode(Boolean.parseBoolean(mode));
				String suspendtime = "";
				ConfigNode suspend = elem.selectSingleChildNode("suspendtime");

				if (suspend == null) {
					suspendtime = "30";
				} else {
					suspendtime = suspend.getText();
				}
				pool.setSuspendtime(Integer.valueOf(suspendtime));
			} catch (Exception e) {
				logger.error("##FTP-ERROR-30018:The FTPPool " + ftpname
						+ " config error.", e);
				throw new IllegalArgumentException(
						"##FTP-ERROR-30018:The FTPPool " + ftpname
								+ " config error.", e);
			}
			// The pool is fully built before this check. A repeated name with valid children fails
			// here with 30019, but one with bad children has already failed with 30018.
			if (result.get(ftpname) != null) {
				logger.error("##FTP-ERROR-30019:The FTPPool config error, duplicate ftpname["
						+ ftpname + "]");
				throw new IllegalArgumentException(
						"##FTP-ERROR-30019:The FTPPool config error, duplicate ftpname["
								+ ftpname + "]");
			}
			result.put(ftpname, pool);
		}
		logger.info("end getPools(). result=" + result.size());
		return result;
	}
    private static String format = "yyyy-MM-dd HH:mm:ss";
    /**
     * All callers share this single SimpleDateFormat, which is not thread-safe, so getCurrentTime
     * is synchronized.
     */
    private static SimpleDateFormat dateformat = new SimpleDateFormat(format);

    public static synchronized String getCurrentTime() {
        java.util.Date date = new Date();
        return dateformat.format(date);
    }	
}
