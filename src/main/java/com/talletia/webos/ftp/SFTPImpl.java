/*
 * Provides SFTP file operations over a JSch session. connect opens an SSH session and an sftp
 * channel, which every other method reuses through the sftp field, so connect must succeed first;
 * disconnect closes both. Remote paths get a trailing "/" from formatFtpPath and local paths the
 * platform separator from formatFilePath before file names are appended. Directory upload and
 * download recurse through the tree, skipping "." and "..". Most operations log and rethrow
 * failures, while delete, changeWorkingDirectory and printWorkingDirectory return false or null
 * instead.
 */
package com.talletia.webos.ftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.talletia._utillog.JOSLogger;
import com.talletia.anyservice.os.device.PasswordManagerAdapter;
import com.talletia.webos.sapi.ServiceAccess;
import com.talletia.webos.sapi.ftp.SFTPService;
import com.talletia.zxywpub.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SFTPImpl implements SFTPService {

    // 远程传输服务器路径分隔符
    final static String FTP_SEPARATOR = "/";
    
    // 本地文件路径分隔符
    final static String LOCAL_FILE_SEPARATOR = File.separator;
    
    // 默认端口
    private static final int DEFAULT_PORT = 22;
    
    // 默认超时时间:60秒
    private static final int DEFAULT_TIMEOUT = 60 * 1000;
    
    /**
     * Channel shared by all file operations; set by connect and reset to null when connect fails.
     */
    private ChannelSftp sftp = null;
    
    /**
     * SSH session the channel runs on; it is disconnected together with sftp.
     */
    private Session sshSession = null;
    
    private static JOSLogger logger = JOSLogger.getLogger(SFTPImpl.class);

    public SFTPImpl(){}
    
	/**
	 * Overloads fill in DEFAULT_PORT 22 and/or DEFAULT_TIMEOUT of 60000 ms, then delegate to the
	 * five-argument connect.
	 */
	@Override
	public boolean connect(String host, int port, String username, String password) throws Exception {
		return connect(host, port, username, password, DEFAULT_TIMEOUT);
	}
    
	@Override
	public boolean connect(String host, String username, String password) throws Exception {
		return connect(host, DEFAULT_PORT, username, password, DEFAULT_TIMEOUT);
	}
	
	@Override
	public boolean connect(String host, String username, String password, int timeout) throws Exception {
		return connect(host, DEFAULT_PORT, username, password, timeout);
	}
	
	/**
	 * Opens a fresh session and sftp channel, replacing any existing one, and returns true once
	 * the channel is set; on any failure it tears down partial state and rethrows.
	 */
	@Override
	public boolean connect(String host, int port, String username, String password, int timeout) throws Exception {
		boolean returnValue = false;
        String pass = null;
		try {
			logger.info("connect : host=" + host + " port="+port+ " username="+encrypt.dbAesEncrypt(username,18) );
            //根据host username从秘钥中获取Password
            String pw=PasswordManagerAdapter.getInstance().getOSPassWord(host,username);
            if(null==pw){
                logger.debug("sftp load getOSPassWord fail.");
            }
            // A password stored for this host and user takes precedence, and the argument is used
            // only when the lookup returns null, so an empty argument still works when the store
            // has an entry.
            pass = pw == null ? password : pw;
            
			// These checks run after the password lookup, so getOSPassWord is called even with a
			// null or empty host.
			if (host == null || host.equals("")) {
				throw new IOException("host was not null or length:0!");
			}
			// Accepts 0 through 65535 inclusive.
			if (port < 0 || port > 65535) {
				throw new IOException("port was ERROR!");
			}
			if (username == null || username.equals("")) {
				throw new IOException("username was not null or length:0!");
			}
			if (pass == null || pass.equals("")) {
				throw new IOException("password was not null or length:0!");
			}
			if (timeout < 0) {
				throw new IOException("timeout must >= 0!");
			}

			// Closing the previous channel and session first means a reconnect does not leave the
			// old connection open.
			if (sftp != null) {
				sftp.disconnect();
				if (sshSession != null) {
					sshSession.disconnect();
				}
				logger.debug("sftp is not null");
			}

			JSch jsch = new JSch();

			sshSession = jsch.getSession(username, host, port);
			logger.debug("Session created.");
			sshSession.setPassword(pass);

			Properties sshConfig = new Properties();
			// With StrictHostKeyChecking set to "no", JSch accepts a host key that is not in a
			// known-hosts list instead of failing the connect.
			sshConfig.put("StrictHostKeyChecking", "no");
			sshSession.setConfig(sshConfig);

			// JSch takes this value in milliseconds, matching DEFAULT_TIMEOUT of 60 * 1000; 0
			// passes the check above.
			sshSession.setTimeout(timeout);
			sshSession.connect();
			logger.debug("Session connected.");

			logger.debug("Opening Channel.");
			Channel channel = sshSession.openChannel("sftp");
			channel.connect();

			sftp = (ChannelSftp) channel;

			logger.info("Connected to " + host + ".");
			if (sftp != null) {
				returnValue = true;
			}
		} catch (Exception e) {
			logger.error("connect : host=" + host + " port=" + port
					+ " username=" + encrypt.dbAesEncrypt(username,18));
			logger.error(e);
			// sftp is nulled so getChannelSftp reports no channel, while sshSession keeps its
			// reference after being disconnected.
			if (sftp != null) {
				sftp.disconnect();
				sftp = null;
			}
			if (sshSession != null) {
				sshSession.disconnect();
			}
			throw e;
		}

		return returnValue;
	}
    
	/**
	 * Uploads localPath + localfile into remotePath, creating missing remote directories first.
	 * The remote name defaults to the local file name when remotefile is null or blank. Returns
	 * false without error when the local path is not a regular file, such as a directory or a
	 * missing file.
	 */
	@Override
	public boolean uploadFile(String localPath, String localfile, String remotePath, String remotefile)
			throws Exception {

		boolean returnValue = false;
		remotePath = formatFtpPath(remotePath);

		try {
			logger.info("upload file : localPath=" + localPath + " localfile="
					+ localfile + " remotePath=" + remotePath + " remotefile="
					+ remotefile);
			if (localPath == null || localPath.equals("")) {
				throw new IOException("localPath was not null or length:0!");
			}
			if (localfile == null || localfile.equals("")) {
				throw new IOException("localfile was not null or length:0!");
			}
			if (remotePath == null || remotePath.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}

			String localFileName = formatFilePath(localPath) + localfile;

			File file = new File(localFileName);
			if (file.isFile()) {

				// handleRemotePath leaves the channel's working directory at remotePath, which is
				// why put receives only a bare file name.
				handleRemotePath(remotePath);

				FileInputStream fis = new FileInputStream(file);

				try {
					if (remotefile != null && !remotefile.trim().equals("")) {
						sftp.put(fis, remotefile);
					} else {
						sftp.put(fis, file.getName());
					}
				} finally {
					// Closed in finally so the local file handle is released even when put fails.
					fis.close();
				}
				returnValue = true;
			}
		} catch (Exception e) {
			logger.error("upload file : localPath=" + localPath + " localfile="
					+ localfile + " remotePath=" + remotePath + " remotefile="
					+ remotefile);
			logger.error(e);
			throw e;
		}

		return returnValue;
	}
    
	/**
	 * Mirrors a local directory tree under remotePath. Files go through uploadFile, and each
	 * subdirectory is created with makeDirectory and then recursed into. Returns false only when
	 * the local directory does not exist; upload errors propagate.
	 */
	@Override
	public boolean uploadDirectory(String localPath, String remotePath)
			throws Exception {

		remotePath = formatFtpPath(remotePath);
		localPath = formatFilePath(localPath);
		try {
			logger.info("upload directory : localPath=" + localPath
					+ " remotePath=" + remotePath);
			if (remotePath == null || remotePath.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}

			File file = new File(localPath);
			if (!file.exists()) {
				logger.error("upload directory : file '" + localPath
						+ "' not existing!");
				return false;
			}
			File[] f = file.listFiles();
			for (File ff : f) {
				if (ff.getName().equals(".") || ff.getName().equals(".."))
					continue;
				if (ff.isFile()) {
					uploadFile(localPath, ff.getName(), remotePath,
							ff.getName());
				} else {
					// remotePath already ends with "/" from formatFtpPath, so appending the name
					// gives the child path, e.g. "/a/" + "b" gives "/a/b".
					makeDirectory(remotePath + ff.getName());
					// The child local path has no trailing separator here; formatFilePath adds it
					// at the start of the recursive call.
					uploadDirectory(localPath + ff.getName(), remotePath
							+ ff.getName());
				}
			}

			return true;
		} catch (Exception e) {
			logger.error("upload directory : localPath=" + localPath
					+ " remotePath=" + remotePath);
			logger.error(e);
			throw e;
		}
	}
    
	/**
	 * Changes the remote working directory to remotePath and streams remotefile into localPath +
	 * localfile, overwriting an existing local file. If the transfer fails, the partly written
	 * local file is deleted before the error is rethrown.
	 */
	@Override
	public boolean downloadFile(String remotePath, String remotefile, String localPath, String localfile)
			throws Exception {

		boolean returnValue = false;
		remotePath = formatFtpPath(remotePath);
		localPath = formatFilePath(localPath);

		try {
			logger.info("download file localPath=" + localPath + " localfile="
					+ localfile + " remotePath=" + remotePath + " remotefile="
					+ remotefile);
			if (localPath == null || localPath.equals("")) {
				throw new IOException("localPath was not null or length:0!");
			}
			if (localfile == null || localfile.equals("")) {
				throw new IOException("localfile was not null or length:0!");
			}
			if (remotePath == null || remotePath.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}
			if (remotefile == null || remotefile.equals("")) {
				throw new IOException("remotefile was not null or length:0!");
			}
			// Listing the full remote path first makes a missing remote file fail before any local
			// file is created.
			Vector v = sftp.ls(remotePath + remotefile);
			if (v == null) {
				throw new IOException("file " + remotefile
						+ " maybe not exist!");
			}
			// The working directory stays at remotePath after this method returns.
			sftp.cd(remotePath);
			File file = new File(localPath + localfile);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				sftp.get(remotefile, fos);
			} catch (Exception ge) {
				fos.close();
				file.delete();
				throw ge;
			}
			fos.close();

			returnValue = true;
		} catch (Exception e) {
			logger.error("download file localPath=" + localPath + " localfile="
					+ localfile + " remotePath=" + remotePath + " remotefile="
					+ remotefile);
			logger.error(e);
			throw e;
		}
		return returnValue;
	}

	/**
	 * Recreates a remote tree locally. dfiles tags each entry as a directory or not; directories
	 * are recursed into, and other entries go to downloadFile under the same name.
	 */
	@Override
	public boolean downloadDirectory(String remotePath, String localPath) throws Exception {
		boolean returnValue = false;

		remotePath = formatFtpPath(remotePath);
		localPath = formatFilePath(localPath);

		try {
			logger.info("download directory localPath=" + localPath
					+ " remotePath=" + remotePath);
			if (localPath == null || localPath.equals("")) {
				throw new IOException("localPath was not null or length:0!");
			}
			if (remotePath == null || remotePath.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}

			File file = new File(localPath);
			if (!file.exists()) {
				// mkdir creates only the final segment, so the parent of localPath must already
				// exist.
				file.mkdir();
			}

			List list = null;
			try {
				list = dfiles(remotePath);
			} catch (Exception e) {
				logger.error("download directory localPath=" + localPath
						+ " remotePath=" + remotePath);
				logger.error(e);
				throw e;
			}
			for (int i = 0; i < list.size(); i++) {
				String[] df = (String[]) list.get(i);
				// dfiles sets df[0] to "dx" for directories and "-x" otherwise, so the "d" prefix
				// selects directories.
				if (df[0] != null && df[0].startsWith("d")) {
					// Skipping "." and ".." keeps the recursion from re-entering the same or the
					// parent directory without end.
					if (df[1].length() == 1 && df[1].equals(".")) {
						continue;
					}
					if (df[1].length() == 2 && df[1].equals("..")) {
						continue;
					}
					downloadDirectory(remotePath + df[1], localPath + df[1]);
				} else {
					if (df[1] != null && df[1].length() > 0) {
						if (df[1].length() == 1 && df[1].equals(".")) {
							continue;
						}
						if (df[1].length() == 2 && df[1].equals("..")) {
							continue;
						}
						downloadFile(remotePath, df[1], localPath, df[1]);
					}
				}
			}

			returnValue = true;
		} catch (Exception e) {
			logger.error("download directory localPath=" + localPath
					+ " remotePath=" + remotePath);
			logger.error(e);
			throw e;
		}

		return returnValue;
	}
    
	/**
	 * Returns entry names under remotePath without "." and "..". Returns null when the path is
	 * empty or the listing has exactly one entry, rather than a one-element array.
	 */
	@Override
	public String[] listFiles(String remotePath) throws Exception {
		remotePath = formatFtpPath(remotePath);
		try {
			logger.info("list files remotePath=" + remotePath);
			if (remotePath == null || remotePath.equals("")) {
				logger.error("remotePath was not null or length:0!");
				return null;
			}

			Vector subFiles = sftp.ls(remotePath);
			if (subFiles.size() == 1) {
				return null;
			}

			Object[] lsObj = subFiles.toArray();
			List<String> fileList = new ArrayList<String>();
			// Get all files, but ignore the "." and ".."
			for (int i = 0; i < lsObj.length; i++) {
				String tmpFile = ((ChannelSftp.LsEntry) lsObj[i]).getFilename();
				if (tmpFile.equals(".") || tmpFile.equals("..")) {
					continue;
				}
				fileList.add(tmpFile);
			}
			String[] files = fileList.toArray(new String[fileList.size()]);

			return files;
		} catch (Exception e) {
			logger.error("list files remotePath=" + remotePath);
			logger.error(e);
			throw e;
		}
	}

	/**
	 * Exposes the channel only while it is connected; returns null otherwise, including before
	 * connect.
	 */
	@Override
    public ChannelSftp getChannelSftp() {
        if (sftp != null && sftp.isConnected()) {
            return sftp;
        } else {
            return null;
        }
    }
    
	/**
	 * Removes fileName relative to the channel's current working directory. Only SftpException is
	 * logged here; the IOException for an empty name propagates without a log entry.
	 */
	@Override
	public void deleteFile(String fileName) throws Exception {
		try {
			logger.info("delete file fileName=" + fileName);
			if (fileName == null || fileName.equals("")) {
				throw new IOException("fileName was not null or length:0!");
			}
			sftp.rm(fileName);

		} catch (SftpException e) {
			logger.error("delete file fileName=" + fileName + " Error!");
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * rmdir receives the path with the trailing "/" added by formatFtpPath.
	 */
	@Override
	public void deleteDirectory(String pathName) throws Exception {
		pathName = formatFtpPath(pathName);
		try {
			logger.info("delete directory remoteDirectory=" + pathName);
			if (pathName == null || pathName.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}
			sftp.rmdir(pathName);
		} catch (Exception e) {
			logger.error("delete directory pathname=" + pathName + " Error!");
			logger.error(e);
			throw e;
		}

	}
	
	/**
	 * Creates each missing segment of parentpath from the root down, testing each one by trying to
	 * cd into it. For "a/b" it tries cd "/a"; on failure it cds to "/" and creates "a". It then
	 * tries "/a/b" the same way. The path is therefore always treated as absolute, and the working
	 * directory is left at the last cd.
	 */
	@Override
	public void makeDirectory(String parentpath) throws Exception {
		try {
			logger.info("make directory parentpath=" + parentpath);

			String temp = "";
			if (parentpath == null || parentpath.equals("")) {
				throw new IOException("parentpath was not null or length:0!");
			}

			String[] dir = parentpath.split(FTP_SEPARATOR);
			for (int i = 0; i < dir.length; i++) {
				// Empty pieces from a leading or doubled "/" are skipped, e.g. "/x//y" splits into
				// "", "x", "", "y".
				if (dir[i] != null && dir[i].length() > 0) {
					temp += FTP_SEPARATOR;
					try {
						sftp.cd(temp + dir[i]);
					} catch (Exception e) {
						try {
							sftp.cd(temp);
							sftp.mkdir(dir[i]);
						} catch (Exception e1) {
							throw e1;
						}
					}
					temp += dir[i];
				}
			}

		} catch (Exception e) {
			logger.error("make directory parentpath=" + parentpath);
			logger.error(e);
			throw e;
		}

	}
	
	/**
	 * Both paths go to the channel unchanged, so relative paths resolve against the current
	 * working directory.
	 */
	@Override
	public void rename(String oldDir, String newDir) throws Exception {
		try {
			logger.info("rename oldDir = " + oldDir + " ---> to newDir = "
					+ newDir);
			if (oldDir == null || oldDir.equals("")) {
				throw new IOException("oldDir was not null or length:0!");
			}
			if (newDir == null || newDir.equals("")) {
				throw new IOException("newDir was not null or length:0!");
			}
			sftp.rename(oldDir, newDir);
		} catch (Exception e) {
			logger.error("rename oldDir = " + oldDir + " ---> to newDir = "
					+ newDir + " Error!");
			logger.error(e);
			throw e;
		}
	}

	/**
	 * Reports a failed cd as false instead of throwing; handleRemotePath uses this to probe
	 * whether a directory exists.
	 */
	@Override
	public boolean changeWorkingDirectory(String dir) {
		try {
			sftp.cd(dir);
			return true;
		} catch (SftpException e) {
			logger.warn("SFTPImpl changeWorkingDirectory to Dir = " + dir
					+ " Error! This dir may not exist!");
			return false;
		}
	}

	/**
	 * Closes the channel if it is still connected, then the session. Both fields keep their
	 * references, so a later connect disconnects them again before reopening.
	 */
	@Override
	public void disconnect() throws Exception {
		try {
			if (sftp != null) {
				if (sftp.isConnected()) {
					sftp.disconnect();
				} else if (sftp.isClosed()) {
					logger.info("sftp is closed already");
				}
			}

			if (sshSession != null) {
				sshSession.disconnect();
			}

			logger.info("disconnected ");
		} catch (Exception e) {
			logger.error("disconnect ERROR!");
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * Returns null instead of throwing when the server call fails.
	 */
	@Override
	public String printWorkingDirectory() {
		try {
			String workingDirectory = sftp.pwd();
			return workingDirectory;
		} catch (SftpException e) {
			logger.error("Get Working Directory Error!");
			logger.error(e);
			return null;
		}
	}
	
	/**
	 * Unlike deleteFile, this first changes into remotePath and reports any failure, including
	 * empty arguments, as false rather than throwing.
	 */
	@Override
	public boolean delete(String remotePath, String remotefile) {

		boolean returnValue = false;
		remotePath = formatFtpPath(remotePath);

		try {
			logger.info("delete file remotePath=" + remotePath + " remotefile="
					+ remotefile);
			if (remotePath == null || remotePath.equals("")) {
				throw new IOException("remotePath was not null or length:0!");
			}
			if (remotefile == null || remotefile.equals("")) {
				throw new IOException("remotefile was not null or length:0!");
			}

			sftp.cd(remotePath);
			sftp.rm(remotefile);
			returnValue = true;
		} catch (Exception e) {
			logger.error("delete file remotePath=" + remotePath
					+ " remotefile=" + remotefile);
			logger.error(e);
			returnValue = false;
		}

		return returnValue;
	}
    
	@Override
	public void setFilenameEncoding(String encoding) throws SftpException {
		sftp.setFilenameEncoding(encoding);
	}

    
	@Override
	public SftpATTRS getSftpATTRS(String parentpath) throws SftpException {
		return sftp.lstat(parentpath);
	}
	
	/**
	 * Turns each listed entry into a two-element array: "dx" or "-x" at index 0 for directory or
	 * not, and the file name at index 1. "." and ".." are kept in the list and skipped by the
	 * caller.
	 */
	private List dfiles(String remotePath) throws SftpException, Exception {
		remotePath = formatFtpPath(remotePath);
		List list = new ArrayList();
		logger.info("remotePath=" + remotePath);
		if (remotePath == null || remotePath.equals("")) {
			throw new Exception("remotePath was not null or length:0!");
		}
		Vector v = sftp.ls(remotePath);
		Object[] b = v.toArray();
		if (b != null && b.length > 0) {
			for (int i = 0; i < b.length; i++) {
				ChannelSftp.LsEntry lse = (ChannelSftp.LsEntry) b[i];
				String[] df = new String[2];
				if (lse.getAttrs().isDir()) {
					df[0] = "dx";
				} else {
					df[0] = "-x";
				}
				df[1] = lse.getFilename();
				list.add(df);
			}
		}
		return list;
	}
	
	  /**
     *
     * 功能：将所要保存的远程路径补全
     */
    private String handleRemotePath(String remote) throws Exception{
        // Only the returned value gets the trailing "/"; the directory walk below uses the
        // unmodified remote.
        String remotePath = remote;
        try {
            if (!remote.endsWith(FTP_SEPARATOR)) {
                remotePath = remotePath + FTP_SEPARATOR;
            }
            // If the whole directory already exists, the walk is skipped. Otherwise each segment
            // is appended to curPath and created in the current directory when cd into it fails.
            // For example, "/a/b" with only "/a" present cds into "/a", then creates and enters
            // "b".
            if (!changeWorkingDirectory(remote)) {
                StringTokenizer tok = new StringTokenizer(remote, FTP_SEPARATOR);
                String subPath = null;
                // A relative path is built from the current working directory, an absolute one
                // from the root.
                String curPath = remote.startsWith(FTP_SEPARATOR) ? "" : sftp.pwd(); // current path
                while (tok.hasMoreTokens()) {
                    subPath = tok.nextToken();
                    if (subPath.equals("")) {
                        continue;
                    }
                    curPath += FTP_SEPARATOR + subPath;
                    if (!changeWorkingDirectory(curPath)) {
                    	sftp.mkdir(subPath); //在当前目录下创建子目录
                    	sftp.cd(subPath); //进入刚刚创建的子目录
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("handleRemotePath error:");
            logger.error(ex);
            throw ex;
        }
        return remotePath;
    }
    
    /**
     *
     * 功能：对给出的本地路径补全
     * @param path
     */
    public String formatFilePath(String path) {
        // Treats path as a directory, so the result always ends with the platform separator.
        return formatFilePath(path, false);
    }

    /**
     * format file path
     * 功能：对给出的本地路径补全
     *
     * @param path the path of the file
     * @param isFile true if the path is the file path
     * @return the formated path
     */
    public String formatFilePath(String path ,boolean isFile){
        if (path == null) {
            logger.debug("formatFilePath error: path is null.");
            return null;
        }

        // File.toString drops a trailing separator, which is re-added for directories, e.g. on
        // Unix "tmp/x/" becomes "tmp/x" and then "tmp/x/"; a null path yields null.
        File file = new File(path);
        String filePath = file.toString();
        if (!isFile && !filePath.endsWith(LOCAL_FILE_SEPARATOR)) {
            filePath += LOCAL_FILE_SEPARATOR;
        }
        return filePath;
    }

    /**
     * Appends "/" unless it is already present, e.g. "data" becomes "data/", and null stays null.
     * An empty string becomes "/", which then passes the callers' empty-path checks.
     */
    public String formatFtpPath(String path) {
        if (path == null) {
            return null;
        }

        if (path.endsWith(FTP_SEPARATOR)) {
            return path;
        } else {
            path += FTP_SEPARATOR;
        }
        return path;
    }

    
    
    /**
     * Manual check: connects through the service accessor, changes into a relative directory,
     * prints the working directory and disconnects.
     */
    public static void main(String args[])throws Exception
    {
        boolean flag = false;
        SFTPImpl sftp = ServiceAccess.getSFTPService();
        long begin = System.currentTimeMillis();
        try {
            sftp.connect("10.129.148.69", 22, "sftpuser", "<password>",100000);
            sftp.changeWorkingDirectory("test");
            String pwd = sftp.printWorkingDirectory();
            System.out.println("pwd is :"+pwd);
        } catch (Exception e1) {
            long end = System.currentTimeMillis();
            System.out.println("use time ------>" +(end-begin));
            e1.printStackTrace();
            flag = false;
        }
        
        System.out.println("flag is :"+flag);
        
        sftp.disconnect();
        System.out.println("-----------");
    }
}
