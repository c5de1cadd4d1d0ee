/*
 * Wraps the Apache Commons Net FTPClient as an FTPService that uploads, downloads, lists and
 * deletes remote files and directories. A static block reads the FTPService config node once per
 * class load: the control encoding, the watchdog poll interval and stall count, ftpType, and a
 * suffix-to-transfer-type table. When ftpType is 1, most operations forward to an SFTPImpl built
 * in the constructor; otherwise they call the superclass. Single-file downloads run a MoniFtp
 * thread that polls the growing local file and closes the connection when it stops growing. The
 * recursive downloads list the remote tree with List, which changes the server working directory,
 * so they save it first and restore it at the end.
 */
package com.talletia.webos.ftp;

import com.talletia._utillog.JOSLogger;
import com.talletia.anyservice.os.device.PasswordManagerAdapter;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;
import com.talletia.webos.sapi.ftp.FTPService;
import com.talletia.zxywpub.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCommand;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Several superclass methods are overridden here to catch IOException and return null or false
 * instead (listNames, changeWorkingDirectory, printWorkingDirectory, listFiles, disconnect).
 * Internal callers rely on that: a listing error reads as "nothing found" rather than an
 * exception.
 */
public class FTPImpl extends FTPClient implements FTPService {
	/**
	 * Only this class sets it to false: on a download exception and on a listing IOException in
	 * fileExist. Nothing in this class sets it back to true, so resetting it is up to the caller.
	 */
	private boolean usable = true;// FTP连接是否可用 true可用 false不可用

	/**
	 * Set to true just before storeFile or retrieveFile starts, and set back to false on every
	 * exit path of the transfer methods.
	 */
	private boolean isDown = false;// 是否正在下载or上传
	// Set once the connection was closed under a running transfer (MoniFtp, FtpPoolImpl.closeFTP).
	private boolean flush = false;
	/**
	 * Set to 0 while a transfer runs and to the current time in milliseconds when it ends. A value
	 * of 0 together with isDown true therefore marks a transfer in progress.
	 */
	private long exetime = 0;// 上次下载or上传完成的时间

	public long getExetime() {
		return exetime;
	}

	public void setExetime(long exetime) {
		this.exetime = exetime;
	}

	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	public void setFlush(boolean flush) {
		this.flush = flush;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	// ftp创建的时间
	private long time = System.currentTimeMillis();
	// 读取码表编码，默认为GBK
	static String encoding = "GBK";
	// 监控间隔时间，默认为60秒
	static int lasttime = 60;
	// 判断次数，与监控间隔时间相乘为判断时间，默认为5次
	static int times = 5;
	// 获取ftp连接类型
	private static int ftpType = 0; // 0 ftp 1 sftp

	// 文件类型转化表
	private static Hashtable transTypeTable = null;
	// 日志类
	private static JOSLogger logger;

	static {
		// 初始化日志器
		logger = JOSLogger.getLogger(FTPImpl.class);
		// Any exception below is logged by the outer catch, so a partial read keeps the values
		// already assigned and the defaults for the rest.
		try {
			logger.debug("FTPImpl load config begin");

			// The table is created before the config is read, so getFileTransferType finds an
			// empty table rather than null even if XmlConfig fails.
			transTypeTable = new Hashtable();
			XmlConfig config = XmlConfig.getInstance();
			ConfigNode cn = config.selectSingleNode("/config/FTPService");
			if (cn != null) {
				// A missing or blank encoding attribute falls back to GBK. The constructor passes
				// this value to setControlEncoding, so it decides how command text and file names
				// are encoded.
				encoding = cn.getAttribute("encoding") == null ? "" : cn.getAttribute("encoding").trim();
				if (encoding.equals("")) {
					encoding = "GBK";
				}
				try {
					// Seconds between MoniFtp polls. A non-numeric value such as "abc" throws
					// NumberFormatException and falls back to 60.
					lasttime = Integer.parseInt(cn.getAttribute("lasttime") == null ? "60" : cn.getAttribute("lasttime").trim());
				} catch (Exception e) {
					lasttime = 60;
				}

				try {
					// The number of stalled polls before MoniFtp closes the connection. With the
					// defaults, five polls of 60 seconds each let a download hang for about 300
					// seconds.
					times = Integer.parseInt(cn.getAttribute("times") == null ? "5" : cn.getAttribute("times").trim());
				} catch (Exception e) {
					times = 5;
				}
				try {
					// The value 1 selects SFTP and any other value selects plain FTP. The field is
					// static, so it applies to every instance, and only instances built after
					// loading see it through the constructor.
					ftpType = Integer.valueOf(cn.getAttribute("ftpType") == null ? "0" : cn.getAttribute("ftpType").trim());
				} catch (Exception e) {
					ftpType = 0;
				}
				logger.info("lasttime=" + lasttime + " times=" + times);

			}

			// Each info node maps a file suffix to a transfer type. getFileTransferType
			// upper-cases the suffix before the lookup, so a key configured as "txt" never matches
			// while "TXT" does.
			List transTypeList = config.selectNodes("/config/FTPService/info");
			ConfigNode node = null;
			String fileType = "";
			String transType = "";
			// A missing node list is treated as empty, so the loop below runs zero times.
			if (transTypeList == null) {
				transTypeList = new ArrayList();
			}
			for (int i = 0; i < transTypeList.size(); i++) {
				node = (ConfigNode) transTypeList.get(i);
				fileType = node.getAttribute("fileType") == null ? "" : node.getAttribute("fileType").trim();
				// A missing transType defaults to "A", which getFileTransferType reads as ASCII. A
				// missing fileType is stored under the empty key.
				transType = node.getAttribute("transType") == null ? "A" : node.getAttribute("transType").trim();

				transTypeTable.put(fileType, transType);
				logger.debug("fileType =" + fileType + " transType=" + transType);
			}

			logger.info("FTPImpl load config success! transTypeTable[" + transTypeTable + "]");
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	/**
	 * Non-null only when ftpType was 1 at construction. Every SFTP branch below dereferences it.
	 */
	private SFTPImpl sftp = null;

	/**
	 * 构造函数
	 */
	public FTPImpl() {
		// Applied before any connect, so the configured charset is in force from the first command
		// the client sends.
		super.setControlEncoding(encoding);
		if (ftpType == 1) {
			sftp = new SFTPImpl();
		}
	}

	public static int getFtpType() {
		return ftpType;
	}

	/**
	 * The shorter overloads fill in defaults. Port -1 becomes 21 in the FTP branch, timeout -1
	 * leaves the data timeout untouched, and a missing mode means false, which selects passive
	 * mode.
	 */
	public boolean connect(String host, String user, String password) throws IOException {
		return connect(host, -1, user, password, -1);
	}

	public boolean connect(String host, String user, String password, boolean mode) throws IOException {
		return connect(host, -1, user, password, -1, mode);
	}

	public boolean connect(String host, int port, String user, String password) throws IOException {
		return connect(host, port, user, password, -1);
	}

	public boolean connect(String host, int port, String user, String password, boolean mode) throws IOException {
		return connect(host, port, user, password, -1, mode);
	}

	public boolean connect(String host, String user, String password, int timeout) throws IOException {
		return connect(host, -1, user, password, timeout);
	}

	public boolean connect(String host, String user, String password, int timeout, boolean mode) throws IOException {
		return connect(host, -1, user, password, timeout, mode);
	}

	public boolean connect(String host, int port, String user, String password, int timeout) throws IOException {
		return connect(host, port, user, password, timeout, false);
	}

	/**
	 * @param host
	 *            ftp服务器IP地址
	 * @param port
	 *            端口号
	 * @param user
	 *            ftp服务器用户名
	 * @param password
	 *            ftp服务器密码
	 * @param timeout
	 *            传输数据超时时间,以毫秒为单位 当传输数据超过该时间没有反应,并且断开
	 * @param mode
	 *            true表示建立ftp主动模式,false表示建立ftp被动模式,默认为false
	 * @return boolean true 表示成功连接FTP服务器 <br>
	 *         false 表示连接FTP服务器失败
	 */
	public boolean connect(String host, int port, String user, String password, int timeout, boolean mode) throws IOException {
		// The SFTP branch ignores mode and passes the port through as given, including -1. A zero
		// or negative timeout is normalized to 0 first.
		if (ftpType == 1) {
			try {
				timeout = timeout <= 0 ? 0 : timeout;
				return sftp.connect(host, port, user, password, timeout);
			} catch (Exception ex) {
				logger.error(ex);
				return false;
			}
		} else {
			try {
				logger.debug("ftpimpl connect begin");
				// A password found by the password manager for this host and user takes
				// precedence. The password argument is used only when that lookup returns null.
				String pw = PasswordManagerAdapter.getInstance().getOSPassWord(host, user);
				// get password failed
				if (null == pw)
					logger.debug("ftpimpl load getOSPassWord fail.");

				String pass = pw == null ? password : pw;
				// Port -1 is replaced by the standard FTP control port 21.
				if (port == -1) {
					port = 21;
				}
				try {
					// The 10-second defaults apply only when no timeout was set before (the value
					// is 0), so values a caller set before connecting are kept.
					if (getDefaultTimeout() == 0) {
						setDefaultTimeout(10 * 1000);// 10秒
					}
					if (getConnectTimeout() == 0) {
						setConnectTimeout(10 * 1000);
					}
					// The socket is opened through FtpInvoke, which wraps this client. Any failure
					// here returns false before login is attempted.
					FtpInvoke inv = new FtpInvoke(this);
					inv.connect(host, port);
					// The user name is passed through encrypt before it is logged, and the
					// password is never written to the log.
					logger.info("Connected to host[" + host + "] user[" + encrypt.dbAesEncrypt(user, 18) + "] password[******] success.");
				} catch (Exception e) {
					logger.error(e);
					return false;
				}
				logger.debug("ftpimpl login begin");
				// On a failed login the client logs out and disconnects if the socket is still
				// open. The overridden logout returns false instead of throwing, so the disconnect
				// step is still reached.
				if (!login(user, pass)) {
					logger.warn("##FTP-WARN-30001:Login FTP server failed! username or password error!" + "user[" + encrypt.dbAesEncrypt(user, 18) + "] password[******] ");
					logout();
					if (super.isConnected()) {
						try {
							disconnect();
						} catch (IOException ex) {
							logger.error(ex);
						}
					}
					return false;
				}
				logger.debug("ftpimpl send command begin");
				// getReplyCode here returns the reply to the LOGIN exchange. Anything other than a
				// 2xx reply disconnects and reports failure.
				if (!FTPReply.isPositiveCompletion(getReplyCode())) {
					disconnect();
					logger.info("FTP server refused connection, host[" + host + "] user[" + encrypt.dbAesEncrypt(user, 18) + "] password=[******]");
					return false;
				}

				// Any value other than -1, including 0, is passed to setDataTimeout.
				if (timeout != -1) {
					setDataTimeout(timeout);
				}

				// The mode must be chosen after login, because the library applies it to the data
				// connections opened later.
				if (mode) {
					super.enterLocalActiveMode();
				} else {
					this.enterLocalPassiveMode();
				}
			} catch (IOException ex) {
				logger.error(ex);
				return false;
			}
		}
		logger.debug("ftpimpl connect end");
		return true;
	}

	/**
	 * The SFTP branch ignores asc. The FTP branch opens the local file and hands the stream to the
	 * stream overload, and this method closes the stream.
	 */
	public boolean uploadFile(String localPath, String localName, String remotePath, String remoteName, boolean asc) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.uploadFile(localPath, localName, remotePath, remoteName);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		} else {
			boolean returnValue = true;

			// formatFilePath guarantees a trailing separator. For example, "/data/out" and "a.txt"
			// become "/data/out/a.txt".
			String localFileName = formatFilePath(localPath) + localName;

			InputStream input = null;
			try {
				input = new FileInputStream(localFileName);
				returnValue = uploadFile(remotePath, remoteName, asc, input);
				input.close();
			} catch (IOException ex) {
				logger.error(ex);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						logger.error(e);
						setDown(false);
						setExetime(System.currentTimeMillis());
						return false;
					}
				}
				setDown(false);
				setExetime(System.currentTimeMillis());
				return false;
			}
			// The stream overload has already reset isDown and exetime. Repeating it covers the
			// path where that overload was not reached.
			setDown(false);
			setExetime(System.currentTimeMillis());
			return returnValue;
		}
	}

	/**
	 * The caller owns the input stream, which is not closed here. Under SFTP this always throws.
	 */
	public boolean uploadFile(String remotePath, String remoteName, boolean asc, InputStream input) throws IOException {
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			logger.info("uploadFile remotePath=" + remotePath + " remoteName=" + remoteName);
			boolean flag = true;
			try {

				// The transfer type must be set before storeFile. With ASCII the library converts
				// line endings, and with binary the bytes go through unchanged.
				if (!asc) {
					setFileType(BINARY_FILE_TYPE);
				} else {
					setFileType(ASCII_FILE_TYPE);
				}
				// handleRemotePath creates missing remote directories and may change the working
				// directory. The IOException thrown on null is caught just below, so callers see
				// false rather than an exception.
				remotePath = handleRemotePath(remotePath);

				if (remotePath == null) {
					logger.info("uploadFile failed, handleRemotePath failed.");
					throw new IOException("##FTP-ERROR-30002:FTP remote path is null, upload files failed!");
				}
				// From here until the finish, isDown true and exetime 0 mark the upload as
				// running.
				setDown(true);
				setExetime(0L);
				logger.info("FileName1=" + formatFTPPath(remotePath) + remoteName);
				// handleRemotePath returns either the absolute path with a trailing slash or "./"
				// after changing into a relative target, so this concatenation addresses the right
				// file in both cases.
				flag = this.storeFile(remotePath + remoteName, input);
			} catch (IOException ex) {
				logger.error(ex);
				setDown(false);
				setExetime(System.currentTimeMillis());
				return false;
			}
			setDown(false);
			setExetime(System.currentTimeMillis());
			return flag;
		}
	}

	/**
	 * Uploads only the regular files at the top level of localPath; subdirectories are skipped.
	 * The transfer type is chosen per file from its suffix. The first failed file stops the loop,
	 * and files already uploaded stay on the server.
	 */
	public boolean uploadDirectory(String localPath, String remotePath) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.uploadDirectory(localPath, remotePath);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		}
		try {
			if (localPath == null) {
				logger.warn("##FTP-WARN-30020:Illegal input argument, localPath is null.");
				return false;
			}

			File file = new File(localPath);

			// listFiles returns null when localPath is not a directory or cannot be read. An empty
			// directory gives a zero-length array and the method returns true.
			File[] subFiles = file.listFiles();

			if (subFiles == null) {
				logger.warn("##FTP-WARN-30021:No files in localPath[" + localPath + "].");
				return false;
			}

			boolean asc = true;
			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile()) {
					// The type comes from the configured suffix table. For example, "report.TXT"
					// looks up "TXT", and a name with no dot is sent as ASCII.
					asc = getFileTransferType(subFiles[i].getName());

					flag = uploadFile(localPath, subFiles[i].getName(), remotePath, subFiles[i].getName(), asc);

					if (!flag) {
						return false;
					}
				}
			}

		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}

		return true;

	}

	/**
	 * Same loop as above, but one asc value applies to every file. The SFTP branch drops asc.
	 */
	public boolean uploadDirectory(String localPath, String remotePath, boolean asc) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.uploadDirectory(localPath, remotePath);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		}
		try {
			if (localPath == null) {
				logger.warn("##FTP-WARN-30020:Illegal input argument, localPath is null.");
				return false;
			}

			File file = new File(localPath);

			File[] subFiles = file.listFiles();

			if (subFiles == null) {
				logger.warn("##FTP-WARN-30021:No files in localPath[" + localPath + "].");
				return false;
			}

			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile()) {

					flag = uploadFile(localPath, subFiles[i].getName(), remotePath, subFiles[i].getName(), asc);

					if (!flag) {
						return false;
					}
				}
			}

		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}

		return true;

	}

	/**
	 * Downloads one file to localPath, creating local directories as needed. When the target
	 * already exists, it downloads to a ".jos" temp file and swaps it in only on success. A
	 * MoniFtp watchdog runs for the whole transfer.
	 */
	public boolean downloadFile(String remotePath, String remoteName, String localPath, String localName, boolean asc) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.downloadFile(remotePath, remoteName, localPath, localName);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		} else {
			boolean isExist = false;
			MoniFtp thread = null;

			// A null or blank localName takes the remote name, so "/in" + "a.txt" lands as "a.txt"
			// locally.
			if (localName == null || localName.trim().equals("")) {
				localName = remoteName;
			}

			// createPath returns the formatted directory with a trailing separator, or null when a
			// directory level cannot be created.
			if (localName != null && localName.length() > 0) {
				localPath = createPath(localPath);
				if (localPath == null) {
					return false;
				}

			} else
				localName = "";

			// If "a.txt" already exists, the data goes to "a.txt.jos" first, so the existing file
			// survives a failed download.
			String tempName = localName;
			File f = null;
			try {
				f = new File(localPath + localName);
				if (f.exists()) {
					isExist = true;
					tempName = tempName + ".jos";
				}
			} catch (Exception e) {
				logger.error(e);
			}

			// The monitored client is the ftp argument (this), and the watched file is the one
			// actually being written, which is the temp name when the target existed.
			thread = new FTPImpl().new MoniFtp(this, localPath + tempName);

			// The watchdog starts before the existence check, so every return path after this
			// point has to stop it.
			thread.start();

			// Existence is checked with a name listing of remotePath + "/" + remoteName before any
			// local file is opened.
			if (!fileExist(remotePath, remoteName)) {
				logger.error("##FTP-ERROR-30003:FTP remote file[" + remotePath + "/" + remoteName + "] not exist! download files failed!");
				thread.stoping();
				thread.stop();
				return false;
			}

			boolean returnValue = true;
			OutputStream output = null;
			try {
				if (!isExist) {
					logger.info("download file isn't exist ,drect download");
					output = new FileOutputStream(localPath + localName);
					returnValue = downloadFile(remotePath, remoteName, asc, output);
					output.close();

					// A failed retrieve deletes the partial file so that no truncated target is
					// left behind.
					if (!returnValue) {
						if (f.exists()) {
							logger.info("download file fail, delete exception file " + localPath + localName);
							f.delete();
						}
					}
				} else {
					logger.info("download file has existed,need to save temp");
					output = new FileOutputStream(localPath + tempName);
					returnValue = downloadFile(remotePath, remoteName, asc, output);
					output.close();

					File file = new File(localPath + tempName);
					if (!returnValue) {
						if (file.exists()) {
							logger.info("download file fail, delete exception file " + localPath + tempName);
							file.delete();
						}
					} else {
						// The original must be deleted before the rename can succeed on platforms
						// where renameTo will not overwrite. If the delete fails, the result is
						// false and the ".jos" file is left in place.
						if (f.delete()) {
							returnValue = file.renameTo(f);
							if (!returnValue) {
								file.delete();
							}
						} else {
							returnValue = false;
						}
					}
				}
			} catch (Exception ex) {
				// Any exception marks the connection unusable. When the target did not exist,
				// tempName equals localName, so the cleanup below removes the partial target
				// itself.
				setUsable(false);
				logger.error(ex);
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						logger.error(e);
						thread.stoping();
						thread.stop();
						setDown(false);
						setExetime(System.currentTimeMillis());
						return false;
					}
				}

				File file = new File(localPath + tempName);
				if (file.exists()) {
					file.delete();
					logger.info("delete exception file " + localPath + tempName);
				}
				thread.stoping();
				thread.stop();
				setDown(false);
				setExetime(System.currentTimeMillis());
				return false;
			}
			// The normal exit stops the watchdog and records the finish time.
			thread.stoping();
			thread.stop();
			setDown(false);
			setExetime(System.currentTimeMillis());
			return returnValue;
		}
	}

	/**
	 * localName is a relative path such as "sub/dir/f.txt" taken from a recursive listing, and the
	 * same string is used as remoteName. It is checked against localPath first, and its directory
	 * parts are moved into localPath.
	 */
	private boolean innerDownloadFile(String remotePath, String remoteName, String localPath, String localName, boolean asc) throws IOException {
		if (!isWithinDirectory(localPath, localName)) {
			logger.error("##FTP-ERROR-30003:Local file[" + localName + "] is outside localPath[" + localPath + "], download files failed!");
			return false;
		}
		// For example, localPath "/tmp/x/" and localName "a/b/c.txt" become localPath
		// "/tmp/x/a/b/" and localName "c.txt". createPath below then builds the missing levels.
		String[] subPaths = localName.split("/");
		int pathLength = subPaths.length - 1;
		for (int i = 0; i < pathLength; i++) {
			localPath += (subPaths[i] + LOCAL_FILE_SEPARATOR);
		}

		localName = subPaths[pathLength];
		if (ftpType == 1) {
			try {
				return sftp.downloadFile(remotePath, remoteName, localPath, localName);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		} else {
			// Same flow as the public downloadFile, except there is no remote existence check, and
			// the finally block below stops the watchdog on every exit.
			boolean isExist = false;
			MoniFtp thread = null;

			if (localName == null || localName.trim().equals("")) {
				localName = remoteName;
			}

			if (localName != null && localName.length() > 0) {
				localPath = createPath(localPath);
				if (localPath == null) {
					return false;
				}

			} else
				localName = "";

			String tempName = localName;
			File f = null;
			try {
				f = new File(localPath + localName);
				if (f.exists()) {
					isExist = true;
					tempName = tempName + ".jos";
				}
			} catch (Exception e) {
				logger.error(e);
			}

			thread = new FTPImpl().new MoniFtp(this, localPath + tempName);

			thread.start();

			boolean returnValue = true;
			OutputStream output = null;
			try {
				if (!isExist) {
					logger.info("download file isn't exist ,drect download");
					output = new FileOutputStream(localPath + localName);
					returnValue = downloadFile(remotePath, remoteName, asc, output);
					output.close();

					if (!returnValue) {
						if (f.exists()) {
							logger.info("download file fail, delete exception file " + localPath + localName);
							f.delete();
						}
					}
				} else {
					logger.info("download file has existed,need to save temp");
					output = new FileOutputStream(localPath + tempName);
					returnValue = downloadFile(remotePath, remoteName, asc, output);
					output.close();

					File file = new File(localPath + tempName);
					if (!returnValue) {
						if (file.exists()) {
							logger.info("download file fail, delete exception file " + localPath + tempName);
							file.delete();
						}
					} else {
						if (f.delete()) {
							returnValue = file.renameTo(f);
							if (!returnValue) {
								file.delete();
							}
						} else {
							returnValue = false;
						}
					}
				}
			} catch (Exception ex) {
				setUsable(false);
				logger.error(ex);
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						logger.error(e);
						return false;
					}
				}

				File file = new File(localPath + tempName);
				if (file.exists()) {
					file.delete();
					logger.info("delete exception file " + localPath + tempName);
				}
				return false;
			} finally {
				// This runs after the returns in the try and catch blocks as well, so the watchdog
				// is stopped and the state reset even on early failure.
				thread.stoping();
				thread.stop();
				setDown(false);
				setExetime(System.currentTimeMillis());
			}
			return returnValue;
		}
	}

	/**
	 * 判断本地文件名解析后是否仍位于指定本地目录下
	 */
	private boolean isWithinDirectory(String basePath, String name) {
		// Canonical paths resolve "..", "." and symbolic links before the comparison. A null
		// basePath is treated as the current directory.
		try {
			File base = new File(basePath == null ? "" : basePath).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Path.startsWith compares whole name elements. For example, base "/tmp/x" with name
			// "../y" resolves to "/tmp/y" and returns false, and "/tmp/xy" is not counted as
			// inside "/tmp/x".
			return target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			logger.error(e);
			return false;
		}
	}

	/**
	 * Names from a server listing pass through this check before they are joined to localPath. A
	 * listed name like "../evil" is rejected and makes the directory download fail.
	 */
	private boolean downloadListedFile(String remotePath, String name, String localPath, boolean asc) throws IOException {
		if (!isWithinDirectory(localPath, name)) {
			logger.error("##FTP-ERROR-30003:Local file[" + name + "] is outside localPath[" + localPath + "], download files failed!");
			return false;
		}
		return downloadFile(remotePath, name, localPath, name, asc);
	}

	/**
	 * Writes the remote file into the caller's stream, which is neither flushed nor closed here.
	 * Under SFTP this always throws.
	 */
	public boolean downloadFile(String remotePath, String remoteName, boolean asc, OutputStream output) throws IOException {
		logger.info("downloadFile remotePath=" + remotePath + " remoteName=" + remoteName);
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			boolean flag = false;
			try {

				if (!asc) {
					setFileType(BINARY_FILE_TYPE);
				} else {
					setFileType(ASCII_FILE_TYPE);
				}

				logger.info("FileName=" + formatFTPPath(remotePath) + remoteName);

				setDown(true);
				setExetime(0L);
				// formatFTPPath adds the missing slash, so "/in" and "a.txt" become "/in/a.txt".
				flag = retrieveFile(formatFTPPath(remotePath) + remoteName, output);

			} catch (IOException ex) {
				logger.error(ex);
				setDown(false);
				setExetime(System.currentTimeMillis());
				return false;
			}
			setDown(false);
			setExetime(System.currentTimeMillis());
			return flag;
		}

	}

	/**
	 * Downloads only the top-level regular files of remotePath, using a per-suffix transfer type.
	 * The first failure stops the loop, and files already downloaded stay on disk.
	 */
	public boolean downloadDirectory(String remotePath, String localPath) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.downloadDirectory(remotePath, localPath);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		}
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			// isExist accepts a directory or a listable file. A plain file here lists as itself,
			// and it is then downloaded as a single entry.
			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}

			FTPFile[] subFiles = this.listFiles(remotePath);

			if (subFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean asc = true;
			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile()) {
					asc = getFileTransferType(subFiles[i].getName());
					// Both paths are formatted with a trailing separator so that downloadFile can
					// concatenate the name directly.
					flag = downloadListedFile(formatFTPPath(remotePath), subFiles[i].getName(), formatFilePath(localPath), asc);
					if (!flag) {
						return false;
					}
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * Unlike the two-argument form, there is no isExist check. A missing directory reaches
	 * listFiles, whose override returns null or an empty array.
	 */
	public boolean downloadDirectory(String remotePath, String localPath, boolean asc) throws IOException {
		if (ftpType == 1) {
			try {
				return sftp.downloadDirectory(remotePath, localPath);
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		}
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			FTPFile[] subFiles = this.listFiles(remotePath);

			if (subFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile()) {
					flag = downloadListedFile(formatFTPPath(remotePath), subFiles[i].getName(), formatFilePath(localPath), asc);
					if (!flag) {
						return false;
					}
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * @param remotePath
	 *            服务器端目录,全路径
	 * @param localPath
	 *            本地目录
	 * @param regex
	 *            下载所需文件格式,正则表达式
	 */
	public boolean downloads(String remotePath, String localPath, String regex) throws IOException {
		// There is no SFTP branch; the FTP calls are made whatever ftpType is. The regex must
		// match the whole file name, as with String.matches. For example, ".*\\.txt" matches
		// "a.txt" but not "a.txt.bak".
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}

			FTPFile[] subFiles = this.listFiles(remotePath);
			if (subFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean asc = true;
			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile() && subFiles[i].getName().matches(regex)) {
					asc = getFileTransferType(subFiles[i].getName());
					flag = downloadListedFile(formatFTPPath(remotePath), subFiles[i].getName(), formatFilePath(localPath), asc);
					if (!flag) {
						return false;
					}
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * @param remotePath
	 *            服务器端目录,全路径
	 * @param localPath
	 *            本地目录
	 * @param regex
	 *            下载所需文件格式,正则表达式
	 * @param asc
	 *            true 表示download ASCII file <br>
	 *            fale 表示download binary file
	 */
	public boolean downloads(String remotePath, String localPath, String regex, boolean asc) throws IOException {
		// Same as the three-argument form, except one asc value applies to every matched file.
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}

			FTPFile[] subFiles = this.listFiles(remotePath);
			if (subFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean flag = true;
			for (int i = 0; i < subFiles.length; i++) {
				if (subFiles[i].isFile() && subFiles[i].getName().matches(regex)) {

					flag = downloadListedFile(formatFTPPath(remotePath), subFiles[i].getName(), formatFilePath(localPath), asc);
					if (!flag) {
						return false;
					}
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
		return true;
	}

	/**
	 * 获得子目录下所有的文件列表，不使用正则表达式匹配，子目录全路径保存到字符串集合中返回
	 * 
	 * @param pathName
	 *            服务器上的路径
	 * @return ArrayList<String>
	 */
	public ArrayList<String> List(String pathName) throws IOException {

		// Returns full remote paths of all regular files below pathName, walking subdirectories
		// recursively. For example, "/in/" with "/in/sub/a.txt" inside yields that full string.
		ArrayList<String> fullFileNames = new ArrayList<String>();
		// A trailing slash is added so that directory + name forms a valid path.
		pathName = formatFTPPath(pathName);

		// Only absolute paths are walked. A relative path such as "in" becomes "in/", fails the
		// "/" test, and returns an empty list.
		if (pathName.startsWith("/") && pathName.endsWith("/")) {

			String directory = pathName;

			// This changes the server working directory, and the recursion leaves it in the last
			// directory visited. Callers save the previous directory and restore it.
			if (!changeWorkingDirectory(directory))
				return fullFileNames;

			// The listing is of the working directory just entered, not of a path argument.
			FTPFile[] files = listFiles();
			if (files != null) {
				for (FTPFile file : files) {
					if (file.isFile()) {
						fullFileNames.add(directory + file.getName());
					} else if (file.isDirectory()) {
						// Directory names ending in "." are skipped, which excludes "." and "..",
						// so the walk does not loop back on itself.
						if (!file.getName().endsWith("."))
							fullFileNames.addAll(List(directory + file.getName() + "/"));
					}
				}
			}
		}
		return fullFileNames;
	}

	/**
	 * 下载指定目录以及下面的子目录及其文件
	 * 
	 */
	public boolean downloadSubDirectory(String remotePath, String localPath, boolean asc) throws IOException {
		// The working directory is captured first because List moves it. The finally block changes
		// back to it even when the method returns early.
		String tmpDir = printWorkingDirectory();
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}

			// The paths from List begin with the formatted remotePath, so cutting
			// remotePath.length() characters leaves the relative part when remotePath already ends
			// with "/".
			List<String> arFiles = List(remotePath);

			if (arFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean flag = true;
			for (int i = 0; i < arFiles.size(); i++) {

				// For example, remotePath "/in/" and the entry "/in/sub/a.txt" give "sub/a.txt" as
				// both the remote name and the local name. innerDownloadFile then writes it to
				// localPath + "sub/" + "a.txt".
				flag = innerDownloadFile(formatFTPPath(remotePath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), formatFilePath(localPath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), asc);
				if (!flag) {
					return false;
				}
			}
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		return true;

	}

	/**
	 * 下载指定目录以及下面的子目录及其文件 下载全部 ，返回失败文件名集合
	 * 
	 */
	public List<String> downloadAllReplyList(String remotePath, String localPath, boolean asc) throws IOException {
		// Downloads every file under remotePath and keeps going after failures. It returns the
		// full remote paths that failed, an empty list when all succeed, and null for a null or
		// missing remotePath.
		String tmpDir = printWorkingDirectory();

		List<String> files = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();

		if (remotePath == null) {
			logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
			return null;
		}
		// Changing into remotePath both checks that it exists and lets printWorkingDirectory turn
		// a relative argument into an absolute one, which List requires.
		if (!changeWorkingDirectory(remotePath)) {
			logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
			return null;
		}

		// For example, "in" entered from "/home/u" becomes "/home/u/in".
		remotePath = printWorkingDirectory();
		try {

			files = List(remotePath);
			if (files == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return null;
			}
		} catch (IOException e) {
			logger.error(e);
			throw e;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadAllReplyList, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		// Downloads start only after the working directory has been restored. A false result or an
		// exception for one file adds that file to failList, and the loop continues.
		for (int i = 0; i < files.size(); i++) {
			try {
				boolean flag = innerDownloadFile(formatFTPPath(remotePath), files.get(i).substring(remotePath.length(), files.get(i).length()), formatFilePath(localPath), files.get(i).substring(remotePath.length(), files.get(i).length()), asc);
				if (flag == false) {
					failList.add(files.get(i));
				}
			} catch (Exception ex) {
				logger.error(ex);
				failList.add(files.get(i));
			}
		}
		return failList;
	}

	/**
	 * 下载指定目录以及下面的子目录及其文件
	 * 
	 */
	public boolean downloadSubDirectory(String remotePath, String localPath) throws IOException {
		// Like the three-argument form, but the transfer type is looked up per file from the
		// suffix of its relative path.
		String tmpDir = printWorkingDirectory();

		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}

			List<String> arFiles = List(remotePath);

			if (arFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean asc = true;
			boolean flag = true;
			for (int i = 0; i < arFiles.size(); i++) {
				// The relative path passed here is the same string that innerDownloadFile receives
				// as its name.
				asc = getFileTransferType(arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()));
				flag = innerDownloadFile(formatFTPPath(remotePath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), formatFilePath(localPath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), asc);
				if (!flag) {
					return false;
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		return true;

	}

	/**
	 * 下载指定目录以及下面的子目录及其文件 下载全部 ，返回失败文件名集合
	 * 
	 */
	public List<String> downloadAllReplyList(String remotePath, String localPath) throws IOException {

		// Like the asc form above, but the transfer type is chosen per file from its suffix. Only
		// IOException is caught per file.
		String tmpDir = printWorkingDirectory();

		List<String> files = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();

		if (remotePath == null) {
			logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
			return null;
		}
		if (!changeWorkingDirectory(remotePath)) {
			logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
			return null;
		}

		remotePath = printWorkingDirectory();
		try {
			files = List(remotePath);
			if (files == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return null;
			}
		} catch (IOException e) {
			logger.error(e);
			throw e;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadAllReplyList, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		boolean asc = true;
		for (int i = 0; i < files.size(); i++) {
			asc = getFileTransferType(files.get(i).substring(remotePath.length(), files.get(i).length()));
			try {
				boolean flag = innerDownloadFile(formatFTPPath(remotePath), files.get(i).substring(remotePath.length(), files.get(i).length()), formatFilePath(localPath), files.get(i).substring(remotePath.length(), files.get(i).length()), asc);
				if (flag == false) {
					failList.add(files.get(i));
				}
			} catch (IOException e) {
				logger.error(e);
				failList.add(files.get(i));
			}

		}
		return failList;
	}

	/**
	 * 获得子目录下所有的文件列表，使用正则表达式匹配，子目录全路径保存到字符串集合中返回
	 * 
	 * @param pathName
	 *            服务器上的路径
	 * @return ArrayList<String>
	 */
	public ArrayList<String> List(String pathName, String ext) throws IOException {
		// The regex ext filters file names only. Every subdirectory is still descended, so a match
		// deep in the tree is found even when the directory names do not match.
		ArrayList<String> fullFileNames = new ArrayList<String>();
		pathName = formatFTPPath(pathName);
		if (pathName.startsWith("/") && pathName.endsWith("/")) {
			String directory = pathName;
			if (!changeWorkingDirectory(directory))
				return fullFileNames;
			FTPFile[] files = listFiles();
			if (files != null) {
				for (FTPFile file : files) {
					if (file.isFile()) {
						// matches requires the whole name to fit the pattern, not just a part of
						// it.
						if (file.getName().matches(ext)) {
							fullFileNames.add(directory + file.getName());

						}
					} else if (file.isDirectory()) {
						if (!file.getName().endsWith(".")) {
							fullFileNames.addAll(List(directory + file.getName() + "/", ext));
						}
					}
				}
			}
		}
		return fullFileNames;
	}

	/**
	 * 下载指定目录以及下面的子目录及其文件
	 * 
	 */
	public boolean downloadSubDirectory(String remotePath, String localPath, String regex, boolean asc) throws IOException {

		// Recursive download that keeps only files whose names match regex, with one asc value for
		// all of them. A null regex is rejected before any listing.
		String tmpDir = printWorkingDirectory();

		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}
			if (regex == null) {
				logger.warn("##FTP-WARN-30025:Illegal input argument, regex is null.");
				return false;
			}

			List<String> arFiles = List(remotePath, regex);

			if (arFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean flag = true;
			for (int i = 0; i < arFiles.size(); i++) {

				flag = innerDownloadFile(formatFTPPath(remotePath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), formatFilePath(localPath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), asc);
				if (!flag) {
					return false;
				}
			}
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		return true;
	}

	/**
	 * 下载指定目录以及下面的子目录及其文件 下载全部 ，返回失败文件名集合
	 * 
	 */
	public List<String> downloadAllReplyList(String remotePath, String localPath, String regex, boolean asc) throws IOException {

		// Keeps going after failures and returns the failed full paths, or null for a null or
		// missing remotePath or a null regex.
		String tmpDir = printWorkingDirectory();

		List<String> files = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();

		if (remotePath == null) {
			logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
			return null;
		}
		if (!changeWorkingDirectory(remotePath)) {
			logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
			return null;
		}

		// This check runs after the working directory has already been changed into remotePath.
		// The working directory is therefore restored by hand before returning, because the
		// finally block below is not yet in effect.
		if (regex == null) {
			logger.warn("##FTP-WARN-30025:Illegal input argument, regex is null.");
			changeWorkingDirectory(tmpDir);
			return null;
		}

		remotePath = printWorkingDirectory();
		try {
			files = List(remotePath, regex);
			if (files == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return null;
			}
		} catch (IOException e) {
			logger.error(e);
			throw e;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		for (int i = 0; i < files.size(); i++) {
			try {
				boolean flag = innerDownloadFile(formatFTPPath(remotePath), files.get(i).substring(remotePath.length(), files.get(i).length()), formatFilePath(localPath), files.get(i).substring(remotePath.length(), files.get(i).length()), asc);
				if (flag == false) {
					failList.add(files.get(i));
				}
			} catch (IOException e) {
				logger.error(e);
				failList.add(files.get(i));
			}
		}
		return failList;
	}

	/**
	 * 下载指定目录以及下面的子目录及其文件
	 * 
	 */
	public boolean downloadSubDirectory(String remotePath, String localPath, String regex) throws IOException {
		// Like the four-argument form, but the transfer type of each matched file comes from its
		// suffix.
		String tmpDir = printWorkingDirectory();
		try {
			if (remotePath == null) {
				logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
				return false;
			}

			if (!isExist(remotePath)) {
				logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
				return false;
			}
			if (regex == null) {
				logger.warn("##FTP-WARN-30025:Illegal input argument, regex is null.");
				return false;
			}

			List<String> arFiles = List(remotePath, regex);

			if (arFiles == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return false;
			}

			boolean asc = true;
			boolean flag = true;
			for (int i = 0; i < arFiles.size(); i++) {
				asc = getFileTransferType(arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()));
				flag = innerDownloadFile(formatFTPPath(remotePath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), formatFilePath(localPath), arFiles.get(i).substring(remotePath.length(), arFiles.get(i).length()), asc);
				if (!flag) {
					return false;
				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		} finally {

			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		return true;

	}

	/**
	 * 下载指定目录以及下面的子目录及其文件 下载全部 ，返回失败文件名集合
	 * 
	 */
	public List<String> downloadAllReplyList(String remotePath, String localPath, String regex) throws IOException {

		// Like the four-argument list form, but the transfer type is chosen per matched file from
		// its suffix.
		String tmpDir = printWorkingDirectory();

		List<String> files = new ArrayList<String>();
		List<String> failList = new ArrayList<String>();

		if (remotePath == null) {
			logger.warn("##FTP-WARN-30022:Illegal input argument, remotePath is null.");
			return null;
		}
		if (!changeWorkingDirectory(remotePath)) {
			logger.warn("##FTP-WARN-30023:FTP remotePath[ " + remotePath + "] isn't exist, download files failed!");
			return null;
		}

		if (regex == null) {
			logger.warn("##FTP-WARN-30025:Illegal input argument, regex is null.");
			changeWorkingDirectory(tmpDir);
			return null;
		}

		remotePath = printWorkingDirectory();
		try {
			files = List(remotePath, regex);
			if (files == null) {
				logger.warn("##FTP-WARN-30024:No files in remotePath[" + remotePath + "].");
				return null;
			}
		} catch (IOException e) {
			logger.error(e);
			throw e;
		} finally {
			if (!changeWorkingDirectory(tmpDir)) {
				logger.error("After execute downloadSubDirectory, changeWorkingDirectory to " + tmpDir + " fail....");
			}
		}
		boolean asc = true;
		for (int i = 0; i < files.size(); i++) {
			asc = getFileTransferType(files.get(i).substring(remotePath.length(), files.get(i).length()));
			try {
				boolean flag = innerDownloadFile(formatFTPPath(remotePath), files.get(i).substring(remotePath.length(), files.get(i).length()), formatFilePath(localPath), files.get(i).substring(remotePath.length(), files.get(i).length()), asc);
				if (flag == false) {
					failList.add(files.get(i));
				}
			} catch (IOException e) {
				logger.error(e);
				failList.add(files.get(i));
			}
		}
		return failList;
	}

	/**
	 * Manual run: connects, then performs two regex-filtered recursive downloads into two local
	 * directories and prints each boolean result.
	 */
	public static void main(String[] args) {
		FTPImpl ftp = new FTPImpl();
		try {
			if (ftp.connect("203.0.113.47", "zxin10", "<password>")) {
				System.out.println(ftp.downloadSubDirectory("/张三/", "c:/aa", ".+\\张三.exe", true));
				System.out.println(ftp.downloadSubDirectory("/张三/", "c:/bb", ".+\\张三.exe"));
			}

		} catch (Exception ex) {
			logger.error(ex);

		}
	}

	/**
	 * Makes sure the remote upload directory exists and returns the prefix to put before the
	 * remote file name, or null when a directory cannot be entered.
	 */
	private String handleRemotePath(String remote) throws IOException {
		String remotePath = remote;
		try {
			// The returned prefix needs a trailing slash for the concatenation in uploadFile.
			if (!remote.endsWith("/"))
				remotePath = remotePath + "/";
			logger.info("handleRemotePath remotePath=" + remotePath);
			// A non-empty listing means the directory already exists. An empty directory lists
			// nothing, so it goes through the creation steps below, where makeDirectory fails
			// quietly and the change of directory still succeeds.
			String[] names = listNames(remote);
			if (names != null && names.length > 0) {
				return remotePath;
			}

			// An absolute path is walked from the root. A relative one is walked from the current
			// working directory.
			if (remote.indexOf("/") == 0) {
				if (!changeWorkingDirectory("/")) {
					logger.info("changeWorkingDirectory error!");
					return null;
				}
			}
			// Creates and enters each level in turn. For example, "/out/day1" runs cd "/", mkdir
			// "out", cd "out", mkdir "day1", cd "day1", and returns "/out/day1/". The mkdir result
			// is ignored, so existing levels pass.
			StringTokenizer tok = new StringTokenizer(remote, "/");
			while (tok.hasMoreTokens()) {
				String subPath = tok.nextToken();
				if (!subPath.equals("")) {
					makeDirectory(subPath);
					if (!changeWorkingDirectory(subPath)) {
						logger.info("changeWorkingDirectory to [" + subPath + "] error.");
						return null;
					}

				}
			}
		} catch (IOException ex) {
			logger.error(ex);
			throw ex;
		}

		// The working directory is now the target, so a relative input such as "out/day1" returns
		// "./" and the upload goes there.
		if (remotePath.indexOf("/") != 0) {
			remotePath = "./";
		}

		logger.info("remotePath=" + remotePath);
		return remotePath;
	}

	/**
	 * create path ,if some level if path not exist ,will create
	 */
	private String createPath(String path) {

		// Creates a local directory path one level at a time with mkdir, and returns the formatted
		// path or null if a level cannot be made.
		logger.info("createPath begin.");

		String filePath = this.formatFilePath(path);
		if (filePath == null) {
			logger.warn("##FTP-WARN-30026:Illegal input argument, path is null.");
		}

		// begin marks the separator at the end of the first prefix to create. A leading separator,
		// as in a Unix root, is skipped.
		int begin = filePath.indexOf(LOCAL_FILE_SEPARATOR);
		if (begin == 0) {
			begin = filePath.indexOf(LOCAL_FILE_SEPARATOR, 1);
		}
		String retainPath = filePath;

		// On non-Windows systems the leading "/" is dropped from retainPath so that the loop
		// condition (index greater than 0) sees the first real separator.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			logger.info("windos os");
		} else {
			logger.info("not windos os");
			retainPath = filePath.substring(1, filePath.length());// 去掉第一个/
		}
		// Tracing "/tmp/a/b/" with a "/" separator: it creates "/tmp/", then "/tmp/a/", then
		// "/tmp/a/b/". retainPath becomes "" and the loop ends.
		while (retainPath.indexOf(LOCAL_FILE_SEPARATOR) > 0) {
			String subPath = filePath.substring(0, begin + 1);
			File subFilePath = new File(subPath);
			if (!subFilePath.exists()) {
				if (!subFilePath.mkdir()) {
					logger.info("makeDir[" + subFilePath + "] failed.");
					return null;
				}
				logger.info("makeDir[" + subFilePath + "] success.");
			} else {
				logger.info("the dir has exist");
			}

			retainPath = filePath.substring(begin + 1);
			// begin moves to the next separator by adding its offset within the remaining text,
			// plus one for the separator just passed.
			begin = begin + retainPath.indexOf(LOCAL_FILE_SEPARATOR) + 1;
		}
		logger.info("createPath end.");
		return filePath;
	}

	/**
	 * 格式化本地路径，以文件分隔符结尾。
	 * 
	 * @param path
	 *            本地文件路径
	 * @return 格式化后的路径，path为null时返回null
	 */
	public String formatFilePath(String path) {
		// Under SFTP the formatting is left to SFTPImpl. Otherwise the path is treated as a
		// directory.
		if (ftpType == 1) {
			return sftp.formatFilePath(path);
		} else {
			return this.formatFilePath(path, false);
		}
	}

	public String formatFilePath(String path, boolean isFile) {
		if (ftpType == 1) {
			return sftp.formatFilePath(path, isFile);
		} else {
			if (path == null) {
				logger.warn("##FTP-WARN-30026:Illegal input argument, path is null.");
				return null;
			}
			// java.io.File normalizes the path: it removes duplicate and trailing separators and,
			// on Windows, turns "/" into "\". For example, "/data//out/" becomes "/data/out", and
			// then "/data/out/" for a directory.
			File file = new File(path);
			String filePath = file.toString();
			if (!isFile && !filePath.endsWith(LOCAL_FILE_SEPARATOR))
				filePath = filePath + LOCAL_FILE_SEPARATOR;
			logger.info("formatFilePath filePath=" + filePath);
			return filePath;
		}
	}

	/**
	 * 列出指定目录下的文件名
	 * 
	 * @param pathname
	 *            在FTP服务器端的远程工作目录下文件的全路径
	 * @return String[] 返回远程工作目录下所有的文件名
	 * @exception IOException
	 */
	public String[] listNames(String pathname) throws IOException {
		// An IOException is turned into null, so handleRemotePath and the private fileExist treat
		// a listing error the same as a missing path.
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {
				return super.listNames(pathname);
			} catch (IOException ex) {
				logger.error(ex);
				return null;
			}
		}
	}

	/**
	 * 列出指定当前远程工作目录下的目录和文件名
	 * 
	 * @return String[] 返回远程工作目录下所有的文件和文件名
	 * @exception IOException
	 */
	public String[] listNames() throws IOException {
		// Under SFTP this always throws. Under FTP an IOException is logged and null is returned.
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {
				return super.listNames();
			} catch (IOException ex) {
				logger.error(ex);
				return null;
			}
		}
	}

	/**
	 * 删除指定文件
	 * 
	 * @param pathname
	 *            远程目录下文件的全路径
	 * @return true 删除成功 false 删除失败
	 */
	public boolean deleteFile(String pathname) throws IOException {
		// Under SFTP the result is true unless SFTPImpl throws. Under FTP it is the server's
		// answer, with IOException turned into false.
		if (ftpType == 1) {
			try {
				sftp.deleteFile(pathname);
				return true;
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
		} else {
			try {
				return super.deleteFile(pathname);
			} catch (IOException ex) {
				logger.error(ex);
				return false;
			}
		}
	}

	/**
	 * 断开连接
	 * 
	 * @exception IOException
	 */
	public void disconnect() throws IOException {
		// Errors are swallowed on both branches, so callers can disconnect unconditionally during
		// cleanup.
		if (ftpType == 1) {
			try {
				sftp.disconnect();
			} catch (Exception e) {
			}
		} else {
			try {
				super.disconnect();
			} catch (IOException ex) {
				logger.error(ex);
			}
		}
	}

	/**
	 * Under SFTP both mode switches do nothing.
	 */
	public void enterLocalActiveMode() {
		if (ftpType == 1) {
		} else {
			super.enterLocalActiveMode();
		}
	}

	public void enterLocalPassiveMode() {
		if (ftpType == 1) {
		} else {
			super.enterLocalPassiveMode();
		}
	}

	/**
	 * 删除指定目录（包括目录下所有文件）
	 * 
	 * @param pathname
	 *            删除的目录全路径
	 * @return boolean true 删除成功 <br>
	 *         false 表示删除失败
	 */
	public boolean removeDirectory(String pathname) throws IOException {
		// Not recursive. It deletes the regular files in pathname and then removes the directory.
		// A subdirectory other than "." or ".." aborts with an IOException, which is rethrown
		// after logging.
		if (ftpType == 1) {
			try {
				sftp.deleteDirectory(pathname);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			try {
				if (pathname == null) {
					logger.warn("##FTP-WARN-30026:Illegal input argument, path is null.");
					return false;
				}
				// The overridden listFiles returns null on error, which is reported as "no files"
				// and returns false.
				FTPFile[] subFiles = this.listFiles(pathname); // 取得所有文件名

				if (subFiles == null) {
					logger.warn("##FTP-WARN-30024:No files in remotePath[" + pathname + "].");
					return false;
				}

				String _absPath = "";
				// Files are deleted first because the server refuses to remove a directory that is
				// not empty.
				for (int i = 0; i < subFiles.length; i++) { // 先删除所有文件
					if (subFiles[i].isFile()) {
						if (pathname.endsWith("/"))
							_absPath = pathname + subFiles[i].getName();
						else
							_absPath = pathname + "/" + subFiles[i].getName();

						if (!super.deleteFile(_absPath)) {
							logger.error("##FTP-ERROR-30027:Delete File[" + _absPath + "] failed, can't remove current Directory.");
							throw new IOException("##FTP-ERROR-30027:Delete File[" + _absPath + "] failed, can't remove current Directory.");
						}
					} else {

						// isDrectory accepts names made only of dots, so "." and ".." entries in a
						// listing are tolerated. Any real subdirectory stops the removal.
						if (!isDrectory(subFiles[i].getName())) {
							logger.error("##FTP-ERROR-30028:There are subDirectory[" + subFiles[i].getName() + "], can't remove current Directory.");
							throw new IOException("##FTP-ERROR-30028:There are subDirectory[" + subFiles[i].getName() + "], can't remove current Directory.");
						}

						logger.info(subFiles[i].getName() + "]  neither file nor Directory.");
					}
				}
				return super.removeDirectory(pathname); // 最后删除空目录
			} catch (IOException ex) {
				logger.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * 在远程的工作目录下创建目录
	 * 
	 * @param dir
	 *            增加的子目录名
	 * @return boolean true 成功创建目录返回
	 */
	public boolean makeDirectory(String dir) throws IOException {
		// Creates dir relative to the current working directory on FTP. Errors become false on
		// both branches.
		if (ftpType == 1) {
			try {
				sftp.makeDirectory(dir);
				return true;
			} catch (Exception ex) {
				return false;
			}
		} else {
			try {
				return super.makeDirectory(dir);
			} catch (IOException ex) {
				logger.error(ex);
				return false;
			}
		}
	}

	/**
	 * 在远程指定目录下创建目录
	 * 
	 * @param dir
	 *            指定目录
	 * @param subdir
	 *            增加的子目录名
	 * @return boolean true 成功创建目录返回
	 */
	public boolean makeDirectory(String dir, String subdir) throws IOException {
		// Under SFTP, dir and subdir are concatenated without a separator, so dir must end with
		// one. Under FTP the working directory is moved into dir and left there.
		if (ftpType == 1) {
			try {
				sftp.makeDirectory(dir + subdir);
				return true;
			} catch (Exception ex) {
				return false;
			}
		} else {
			try {
				boolean flag = super.changeWorkingDirectory(dir);
				if (!flag) {
					return flag;
				}
				return super.makeDirectory(subdir);
			} catch (IOException ex) {
				logger.error("makeDirectory error, dir[" + dir + "], makeDir[" + subdir + "], ", ex);
				return false;
			}
		}
	}

	/**
	 * 重命名文件或文件夹
	 * 
	 * @param oldDir
	 *            原文件的全路径
	 * @param newDir
	 *            新文件的全路径
	 * @return boolean true 成功修改返回文件名或文件夹名
	 */
	public boolean rename(String oldDir, String newDir) throws IOException {
		// Errors become false on both branches, so a false result cannot tell a refusal apart from
		// a connection failure.
		if (ftpType == 1) {
			try {
				sftp.rename(oldDir, newDir);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			try {
				return super.rename(oldDir, newDir);
			} catch (IOException ex) {
				logger.error("rename oldDir[" + oldDir + "] to newDir[" + newDir + "] error: ", ex);
				return false;
			}
		}
	}

	/**
	 * 返回远程服务器指定文件的字节数
	 * 
	 * @param fileName
	 *            远程服务器上文件的全路径
	 */
	public long getFileSize(String fileName) throws IOException {
		// Lists the exact file path and returns the size of the first entry. For a directory path
		// this would be the size of its first listed entry. A missing file throws IOException.
		if (ftpType == 1) {
			throw new IOException("sftp not Surpport api");
		} else {
			logger.info("getFileSize method of fileame:[" + fileName + "]");
			try {

				FTPFile[] subFiles = this.listFiles(fileName);
				if (subFiles == null || subFiles.length <= 0)
					throw new IOException("##FTP-ERROR-30029:The file[" + fileName + "] is not exist!");
				else {
					return subFiles[0].getSize();
				}
			} catch (IOException ex) {
				logger.error("getFileSize error, fileName[" + fileName + "], ", ex);
				throw ex;
			}
		}
	}

	/**
	 * 格式化ftp路径
	 * 
	 * @param path
	 * @return String 格式化后的路径
	 */
	public String formatFTPPath(String path) {
		// Only appends "/" when missing; the path is not otherwise normalized. For example, "/in"
		// becomes "/in/" and "/in/" stays unchanged.
		if (ftpType == 1) {
			return sftp.formatFtpPath(path);
		} else {
			String filePath = path;

			if (!path.endsWith("/"))
				filePath = filePath + "/";
			logger.info("formatFTPPath filePath=" + filePath);
			return filePath;
		}
	}

	/**
	 * 根据文件名判断文件下载方式
	 * 
	 * @return true 表示ASCII方式, false 表示二进制方式
	 */
	private boolean getFileTransferType(String fileName) {
		// Returns true for ASCII and false for binary. The suffix is the text after the last dot,
		// in upper case. For example, "a.png" looks up "PNG", and a name without a dot is sent as
		// ASCII.
		int dotAt = fileName.lastIndexOf(".");
		if (dotAt < 0) {
			return true; // 默认采用ASCII下载
		}
		String suffix = fileName.substring(dotAt + 1).toUpperCase();

		try {
			String type = (String) transTypeTable.get(suffix);
			// A suffix missing from the table, or mapped to "A", means ASCII. Any other configured
			// value means binary.
			if (type == null || type.equals("A")) {

				return true;
			} else {

				return false;
			}
		} catch (MissingResourceException ex) {
			logger.error("getFileTransferType from config error, ", ex);
			return true;
		}
	}

	/**
	 * Under SFTP this throws. connect calls it only on the FTP path, after a failed login.
	 */
	public boolean logout() throws IOException {
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {
				return super.logout();
			} catch (IOException ex) {
				logger.error(ex);
				return false;
			}
		}
	}

	/**
	 * Under SFTP there is no FTP reply, so 0 is returned.
	 */
	public int getReplyCode() {
		if (ftpType == 1) {
			return 0;
		} else {
			return super.getReplyCode();
		}
	}

	/**
	 * Exceptions become false. isExist, isDirectory and List rely on that to treat an unreachable
	 * directory as missing.
	 */
	public boolean changeWorkingDirectory(String dir) throws IOException {
		try {
			if (ftpType == 1) {
				return sftp.changeWorkingDirectory(dir);
			}
			return super.changeWorkingDirectory(dir);
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
	}

	/**
	 * 列出指定当前远程工作目录下的目录和文件名
	 * 
	 * @param dir
	 *            ftp路径
	 * @return Hashtable 返回远程工作目录下所有的文件和文件名
	 * @exception IOException
	 */
	public Hashtable listDir(String dir) throws IOException {
		// Maps each entry name to a table with ATTRIBUTE "-" for a file or "d" otherwise, and
		// FILESIZE as a Long. fileExist(String, Hashtable) reads this shape. An empty listing
		// gives an empty table, and an exception gives null.
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {
				Hashtable table = new Hashtable();
				FTPFile[] subFiles = this.listFiles(dir);

				if (subFiles != null) {

					Hashtable info;
					for (int i = 0; i < subFiles.length; i++) {
						info = new Hashtable();
						info.put("ATTRIBUTE", subFiles[i].isFile() ? "-" : "d");
						info.put("FILESIZE", new Long(subFiles[i].getSize()));
						table.put(subFiles[i].getName(), info);
					}
				} else {
					logger.warn("##FTP-WARN-30024:No files in remotePath[" + dir + "].");
				}
				return table;
			} catch (Exception ex) {
				logger.error(ex);
				return null;
			}
		}
	}

	public boolean fileExist(String dir, String fileName) throws IOException {
		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {

				// This calls super.listNames directly, so an IOException reaches the catch below
				// and marks the connection unusable. The overridden listNames would have returned
				// null instead.
				String[] file = super.listNames(dir + "/" + fileName);
				if (file != null && file.length > 0) {

					return true;
				} else {
					if (file == null)
						logger.error("##FTP-ERROR-30029:The file[" + dir + "/" + fileName + "] is not exist!");
					else
						logger.warn("##FTP-WARN-30021:No files in localPath[" + dir + "/" + fileName + "].");

					return false;
				}
			} catch (IOException ex) {
				setUsable(false);
				logger.error(ex);
				return false;
			}
		}
	}

	/**
	 * Looks the name up in a table built by listDir. The result is true only when ATTRIBUTE starts
	 * with "-", meaning a regular file. A missing entry or a malformed table returns false.
	 */
	public boolean fileExist(String fileName, Hashtable hash) throws IOException {

		if (ftpType == 1) {
			throw new IOException("sftp not surpport api.");
		} else {
			try {
				if (hash.get(fileName) == null)
					return false;
				String attribute = (String) ((Hashtable) hash.get(fileName)).get("ATTRIBUTE");
				if (!attribute.substring(0, 1).equals("-")) {
					return false;
				} else
					return true;
			} catch (Exception ex) {
				logger.info(ex);
				return false;
			}
		}
	}

	/**
	 * Tries to enter path as a directory and then returns to the previous working directory. If
	 * that fails, it falls back to a name listing, so an existing plain file also counts as
	 * existing.
	 */
	public boolean isExist(String path) throws IOException {
		String currentPath;
		boolean ret;
		currentPath = printWorkingDirectory();
		ret = changeWorkingDirectory(path);
		changeWorkingDirectory(currentPath);
		try {
			if (ret) {
				return ret;
			}
			return fileExist(path);
		} catch (Exception e) {
			logger.error(e);
			return ret;
		}
	}

	/**
	 * True only when path can be entered as a directory. The previous working directory is
	 * restored afterwards.
	 */
	public boolean isDirectory(String path) throws IOException {

		String currentPath;
		boolean ret;
		currentPath = printWorkingDirectory();
		ret = changeWorkingDirectory(path);
		changeWorkingDirectory(currentPath);
		return ret;

	}

	/**
	 * True for null, the empty string, and any name made only of dots, such as "." or "..". One
	 * non-dot character makes it false.
	 */
	private boolean isDrectory(String file) {
		if (file == null)
			return true;
		int len = file.length();
		for (int i = 0; i < len; i++)
			if (!file.substring(i, i + 1).equals("."))
				return false;
		return true;
	}

	/**
	 * Reports only the local socket state. A server that has stopped answering can still read as
	 * connected; isAlive sends a real command instead.
	 */
	public boolean isConnected() {
		return super.isConnected();
	}

	public boolean isLink() {
		return super.isConnected();
	}

	/**
	 * Under FTP an exception becomes null. Callers that save this value pass it back to
	 * changeWorkingDirectory later.
	 */
	public String printWorkingDirectory() {
		if (ftpType == 1) {
			return sftp.printWorkingDirectory();
		} else {
			try {
				return super.printWorkingDirectory();
			} catch (Exception e) {
				logger.error(e);
				return null;
			}
		}
	}

	/**
	 * There is no SFTP branch; any exception becomes null.
	 */
	public FTPFile[] listFiles(String pathname) {
		try {
			return super.listFiles(pathname);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	/*
	 * 检查sckt是否可用
	 */
	public boolean isAlive() {
		// Sends STAT and counts only a 2xx reply as alive. Any other reply or exception
		// disconnects the client, so a failed check also ends the connection.
		int code;

		try {
			code = this.sendCommand(FTPCommand.getCommand(FTPCommand.STAT));

			if (FTPReply.isPositiveCompletion(code))
				return true;
			if (super.isConnected()) {
				this.disconnect();
			}
			return false;
		} catch (Exception e) {
			if (super.isConnected()) {
				try {
					this.disconnect();
				} catch (Exception ee) {
					;
				}
			}
			return false;
		}
	}

	/**
	 * 上传单个文件
	 * 
	 * @param localPath
	 *            本地文件路径 end
	 * @param localName
	 *            本地文件路径 end
	 * @param remotePath
	 *            服务器文件路径 end
	 * @param remoteName
	 *            服务器文件名称 end
	 * @param asc
	 *            true 表示upload ASCII file <br>
	 *            fale 表示upload binary file
	 * @return true 上传文件成功 false 上传文件过程失败
	 * @exception IOException
	 * 
	 */
	public boolean upload(String localPath, String localName, String remotePath, String remoteName, boolean asc) throws IOException {
		// Delegates to uploadFile and returns its result unchanged.
		boolean flag = false;
		flag = uploadFile(localPath, localName, remotePath, remoteName, asc);
		logger.info("Upload file success!");
		return flag;
	}

	/**
	 * 上传文件到服务器
	 * 
	 * @param remotePath
	 *            服务器文件路径 end
	 * @param remoteName
	 *            服务器文件名称 end
	 * @param asc
	 *            true 表示suoload ASCII file <br>
	 *            fale 表示suoload binary file
	 * @param input
	 *            本地文件内容
	 * 
	 * @exception IOException
	 * 
	 */
	public void upload(String remotePath, String remoteName, boolean asc, InputStream input) throws IOException {
		// Returns nothing. The boolean from uploadFile is dropped, so a failed FTP upload is
		// visible only in the log.
		uploadFile(remotePath, remoteName, asc, input);
	}

	/**
	 * 文件路径
	 * 
	 * @param localPath
	 *            本地文件路径 end
	 * 
	 * @return true 上传文件成功 false 上传文件过程失败
	 */
	public boolean uploads(String localPath, String remotePath) throws IOException {
		// Alias for uploadDirectory with per-suffix transfer types. The three-argument form passes
		// one asc value through instead.
		return uploadDirectory(localPath, remotePath);
	}

	public boolean uploads(String localPath, String remotePath, boolean asc) throws IOException {
		return uploadDirectory(localPath, remotePath, asc);
	}

	/**
	 * 下载单个文件
	 * 
	 * @param remotePath
	 *            服务器文件路径 end
	 * @param remoteName
	 *            服务器文件名称 end
	 * @param localPath
	 *            本地文件路径 end
	 * @param localName
	 *            本地文件名称 end
	 * @param asc
	 *            true 表示download ASCII file <br>
	 *            fale 表示download binary file
	 * @return 下载文件成功 <br>
	 *         下载文件过程失败（失败的原因有： 1. 服务器工作目录下不存在该文件）
	 * @exception IOException
	 */
	public boolean download(String remotePath, String remoteName, String localPath, String localName, boolean asc) throws IOException {
		// Alias for the file-to-file downloadFile, including its temp-file swap and its watchdog.
		return downloadFile(remotePath, remoteName, localPath, localName, asc);
	}

	/**
	 * 下载单个文件
	 * 
	 * @param remotePath
	 *            服务器文件路径 end
	 * @param remoteName
	 *            服务器文件名称 end
	 * @param asc
	 *            true 表示download ASCII file <br>
	 *            fale 表示download binary file
	 * @param output
	 *            本地文件内容
	 * 
	 * @exception IOException
	 */
	public void download(String remotePath, String remoteName, boolean asc, OutputStream output) throws IOException {
		// Returns nothing. The boolean from downloadFile is dropped, so only the SFTP exception
		// reaches the caller.
		downloadFile(remotePath, remoteName, asc, output);
	}

	/**
	 * 文件路径
	 * 
	 * @param remotePath
	 *            服务器文件路径 end
	 * @param localPath
	 *            本地文件路径 end
	 * 
	 */
	public boolean downloads(String remotePath, String localPath) throws IOException {
		// Alias for downloadDirectory. The three-argument form passes one asc value through
		// instead.
		return downloadDirectory(remotePath, localPath);
	}

	public boolean downloads(String remotePath, String localPath, boolean asc) throws IOException {
		return downloadDirectory(remotePath, localPath, asc);
	}

	/**
	 * Used by isExist when the path cannot be entered as a directory. A non-empty name listing
	 * counts as existing.
	 */
	private boolean fileExist(String dir) throws IOException {
		try {
			logger.info("fileExist(dir)=" + dir);
			// This goes through the overridden listNames, so an IOException arrives as null and is
			// reported as "not exist" rather than being thrown.
			String[] file = listNames(dir);
			if (file != null && file.length > 0) {
				return true;
			} else {
				if (file == null)
					logger.error("##FTP-ERROR-30029:The file[" + dir + "] is not exist!");
				else
					logger.warn("##FTP-WARN-30021:No files in localPath[" + dir + "].");

				return false;
			}
		} catch (IOException ex) {
			logger.error(ex);
			return false;
		}
	}

	/**
	 * Calls super.disconnect directly, bypassing the SFTP branch. MoniFtp uses it to drop the
	 * socket under a stalled retrieveFile, so that the blocked transfer ends with an error.
	 */
	public void close() throws IOException {
		try {
			super.disconnect();
		} catch (IOException ex) {
			logger.error(ex);
		}
	}

	/**
	 * Whole hours since this instance was created, rounded down by integer division. For example,
	 * 150 minutes gives 2.
	 */
	public long lastTime() {
		long one_hour = 1000 * 60 * 60;
		long elapsed_time = System.currentTimeMillis() - time;

		return elapsed_time / one_hour;

	}

	/**
	 * Watchdog thread for one local download file. It polls the file size every lasttime seconds
	 * and closes the connection of its ftp after times polls without growth.
	 */
	class MoniFtp extends Thread {
		/**
		 * Cleared by stoping and read once per poll, so a stop request takes effect when the
		 * thread next wakes. Callers also call stop().
		 */
		boolean runFlag = true;
		FTPImpl ftp = null;
		/**
		 * The size seen at the previous poll, compared with curentSize to detect growth.
		 */
		long beforeSize = 0;
		long curentSize = 0;
		int count = 0;
		String fileName;

		/**
		 * The client to close on a stall is the ftp argument, not the enclosing instance the
		 * thread was created from.
		 */
		public MoniFtp(FTPImpl ftp, String fileName) {
			this.ftp = ftp;
			this.fileName = fileName;
		}

		void stoping() {
			runFlag = false;
		}

		public void run() {
			try {
				while (runFlag) {
					// get current filename filelength
					try {
						// The thread sleeps first, so the earliest check comes lasttime seconds
						// after start.
						sleep(lasttime * 1000);
						File f = new File(fileName);
						if (f.exists()) {
							curentSize = f.length();

							logger.info(" curentSize =" + curentSize);
						} else {
							// A file that does not exist yet also counts toward the stall limit,
							// so a transfer that never writes anything is cut off too.
							count++;
						}
					} catch (Exception ee) {
						logger.error(ee);

					}
					// compare with bevforefilelength
					if (curentSize <= beforeSize && curentSize != 0) {
						// Reached when the size has not grown and is non-zero. Any growth resets
						// count to 0, so only consecutive stalled polls add up.
						count++;

						logger.info("fileName=" + fileName + " curentSize =" + curentSize + " beforeSize=" + beforeSize + " count=" + count);

					} else if (curentSize > beforeSize)
						count = 0;

					logger.info("curentSize =" + curentSize + " beforeSize=" + beforeSize + " count=" + count);

					// The current size becomes the baseline for the next poll.
					beforeSize = curentSize;

					// 连续多次文件无增长，认为下载挂起，关闭连接
					if (count >= times && count != 0) {
						// With the defaults, five stalled polls of 60 seconds close the connection
						// and set flush, marking the client as closed under a running transfer.
						if (ftp != null) {
							ftp.close();
							logger.error(ftp.isConnected());
							ftp.setFlush(true);
							logger.error("close the ftp connection");
							sleep(500);
						}
						// The exception exits the loop through the catch below and ends the thread
						// after the connection has been closed.
						throw new IOException("##FTP-ERROR-30004:The download method thread maybe suspend, downloading file[" + fileName + "]");
					}

					logger.info("curentSize =" + curentSize + " beforeSize=" + beforeSize + " count=" + count);

				}
			} catch (Exception io) {
				// Interrupts and stops also end up here, so the thread finishes without
				// rethrowing.
				logger.error(io);
			}

		}

	}
}
