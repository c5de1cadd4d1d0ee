/*
 * Wraps the Apache Commons Net FTPClient as an FTPClass, adding path-based upload and download,
 * listing into nested Hashtables, single-level directory removal and local file copying. The
 * three-argument constructor sets the control encoding to GB2312, connects on the default port,
 * checks the greeting reply, logs in and switches to passive mode, printing rather than throwing
 * any error. Each transfer sets binary or ASCII type first, then opens a local stream that the
 * same method closes. Remote directories get a trailing slash from formatFTPPath before a file
 * name is appended, and upload first makes sure the target directory exists through
 * handleRemotePath.
 */
package com.talletia.protocol;

import com.talletia.sapi.protocol.FTPClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClassImpl extends FTPClient implements FTPClass {

	public FTPClassImpl() {
		super();
	}

	/**
	 * Passes -1 for port and timeout so the private connect uses the library's default port and
	 * leaves the data timeout unchanged; an IOException is only printed, so the object can come
	 * back unconnected.
	 */
	public FTPClassImpl(String server, String user, String pwd) {
		super();
		try {
			this.setControlEncoding("GB2312");
			connect(server, -1, user, pwd, -1);
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A refused greeting disconnects and returns without throwing, while I/O errors are printed
	 * and rethrown to the caller.
	 */
	private void connect(String server, int port, String user, String pwd, int timeout) throws java.io.IOException {

		try {
			if (port != -1) {
				connect(server, port);
			}
			else {
				connect(server);
			}
			int reply;
			reply = getReplyCode();
			// Any reply outside the 2xx range counts as a refusal.
			if (!FTPReply.isPositiveCompletion(reply)) {
				disconnect();
				System.err.println("FTP server refused connection.");
				return;
			}
			if (!login(user,pwd)) {
				logout();
				if (isConnected()) {
					try {
						disconnect();
					}
					catch (java.io.IOException f) {
						f.printStackTrace();
						return;
					}
				}
			}
			if (timeout != -1) {
				setDataTimeout(timeout);
			}
			// Passive mode is set after login, so later data transfers open their connections from
			// the client side.
			enterLocalPassiveMode();
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Copies a local file in 4096-byte chunks, truncating an existing destination; an empty source
	 * or destination returns false before any file is touched, and any I/O error is rethrown with
	 * a "Copyfile err: " prefix.
	 */
	public boolean copyFile(String src, String dest) throws java.io.IOException {

		java.io.FileInputStream fis = null;

		java.io.FileOutputStream fos = null;

		try {

			if (src.equals("") )
				return false;
			if (dest.equals("") )
				return false;

			java.io.File srcFile = new java.io.File(src);

			java.io.File destFile = new java.io.File(dest);
			destFile.createNewFile();
			fis = new java.io.FileInputStream(srcFile);
			fos = new java.io.FileOutputStream(destFile);
			byte[] buffer = new byte[4096];

			int size = 0;

			while ((size = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			fis.close();
			return true;
		}
		catch (java.io.IOException e) {

			throw new java.io.IOException("Copyfile err: " + e.getMessage());
		}
		finally {
			if (fos != null)
				fos.close();
			if (fis != null)
				fis.close();
		}

	}
	
	@Override
	public boolean downloadto(String serverdir, String fileName, boolean is_binary_mode, String realName) throws IOException {
		return this.download(serverdir, fileName, realName, "", is_binary_mode);
	}

	/**
	 * Fetches formatFTPPath(remoteFilePath) + remoteFileName into the file at localFilePath, e.g.
	 * "/data" and "a.txt" fetch "/data/a.txt". The result is retrieveFile's flag; I/O errors are
	 * printed and rethrown.
	 */
	public boolean download(
		String remoteFilePath,
		String remoteFileName,
		String localFilePath,
		String localFileName,
		boolean is_binary_mode)
		throws IOException {
		boolean bResult = true;
		try {

			// a true flag selects binary transfer, false selects ASCII
			if (is_binary_mode) {
				setFileType(FTP.BINARY_FILE_TYPE);
			}
			else {
				setFileType(FTP.ASCII_FILE_TYPE);
			}

			FileOutputStream fileoutStream =
				new FileOutputStream(
					localFilePath );
			try {
			bResult =
				retrieveFile(
					formatFTPPath(
						remoteFilePath )
						+ remoteFileName,
					fileoutStream);
			} finally {
			// Closing in finally releases the local file even when retrieveFile throws.
			fileoutStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			bResult = false;
			throw e;
		}

		return bResult;
	}

	public boolean fileExist(String remoteFilePath, String remoteFileName)
		throws IOException {
		// The path is joined with "/". Only a non-empty listing counts as existing.
		String[] file =
			super.listNames(remoteFilePath + "/" + remoteFileName);
		if (file == null || file.length == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Expects a map shaped like listDir's result: true only when the entry's ATTRIBUTE starts with
	 * "-", false for a missing key or "d". Any exception, such as a missing ATTRIBUTE, is rethrown
	 * as an IOException.
	 */
	public boolean fileExist(String file, Hashtable li) throws IOException {
		
		try {
			
			if (li.get(file) == null)
				return false;
			String attr = (String)((Hashtable)li.get(file)).get("ATTRIBUTE");
			if (attr.substring(0, 1).equals("-")){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	public void ftpDelete(String pathname) throws IOException {

		super.deleteFile(pathname);

	}

	public void ftpLogout() throws IOException {

			super.disconnect();

	}

	public void ftpMkdir(String pathname) throws IOException {

			super.makeDirectory(pathname);

	}

	/**
	 * Deletes each entry, then the directory itself. The first non-file entry or failed delete
	 * throws, and files deleted before that point stay deleted.
	 */
	public void ftpRmdir(String pathname) throws IOException {
		FTPFile[] allFileNames = listFiles(pathname);
		for (int i = 0; i < allFileNames.length; i++) {
			if (!allFileNames[i].isFile()) {
				throw new IOException(
					"Directory can't be deleted because of subdirectory existence.");
			}
			// Entries are deleted by their path under pathname.
			boolean result =
				super.deleteFile(formatFTPPath(pathname) + allFileNames[i].getName());
			if (!result) {
				throw new IOException(
					"Delete directory of " + pathname + " err.");
			}
		}
		boolean result = super.removeDirectory(pathname);
		if (!result) {
			throw new IOException(
				"Delete directory of " + pathname + " err.");
		}

	}
	
	public void ftpSetDir(String pathname) throws IOException {
		
		super.changeWorkingDirectory(pathname);
	}

	/**
	 * Maps each entry name to a Hashtable holding ATTRIBUTE "-" for files or "d" otherwise, and
	 * FILESIZE as a Long; a repeated name keeps the last entry.
	 */
	public Hashtable listDir(String pathname) throws IOException {
		
		Hashtable result = new Hashtable();
		FTPFile[] allFileNames = listFiles(pathname);
		for (int i = 0; i < allFileNames.length; i++){
			Hashtable sub = new Hashtable();
			sub.put("ATTRIBUTE", allFileNames[i].isFile()?"-":"d");
		    sub.put("FILESIZE", new Long(allFileNames[i].getSize()));
			result.put(allFileNames[i].getName(), sub);
		}
		return result;
	}

	/**
	 * Leaves the working directory at remoteFilePath, which changes how later relative paths
	 * resolve; only makeDirectory's result is returned.
	 */
	public boolean makedir(String remoteFilePath, String remoteFileName) throws IOException {
		
		super.changeWorkingDirectory(remoteFilePath);
		return super.makeDirectory(remoteFileName);

	}
	
	/**
	 * realName is the local source file; serverdir and fileName give the remote target.
	 */
	public boolean uploadto(String serverdir, String fileName, boolean is_binary_mode, String realName) throws IOException {
		return this.upload(realName, "", serverdir, fileName, is_binary_mode);
	}
	
	public void enterLocalActiveMode() {
		super.enterLocalActiveMode();
	}

	public void enterLocalPassiveMode() {
		super.enterLocalPassiveMode();
	}
	
	/**
	 * Stores the file at localFilePath under handleRemotePath's prefix plus remoteFileName. When a
	 * relative directory had to be created, the prefix is empty and the name resolves inside the
	 * newly entered directory.
	 */
	private boolean upload(
		String localFilePath,
		String localFileName,
		String remoteFilePath,
		String remoteFileName,
		boolean is_binary_mode)
		throws IOException {
		boolean bResult = true;
		String localFileNameFull = localFilePath;
		try {

			// a true flag selects binary transfer, false selects ASCII
			if (is_binary_mode) {
				setFileType(FTP.BINARY_FILE_TYPE);
			}
			else {
				setFileType(FTP.ASCII_FILE_TYPE);
			}

			FileInputStream fileinStream =
				new FileInputStream(localFileNameFull );
			try {
			remoteFilePath =
				handleRemotePath(
					remoteFilePath);
			// A null prefix means some segment could not be entered; the finally block still
			// closes the input stream.
			if (remoteFilePath == null)
				return false;
			bResult =
				storeFile(
					remoteFilePath + remoteFileName,
					fileinStream);
			} finally {
			fileinStream.close();
			}

		}
		catch (IOException e) {
			e.printStackTrace();
			bResult = false;
			throw e;
		}
		return bResult;
	}

	public boolean rename(String from, String to) throws IOException {
		try {
			return super.rename(from, to);
		} catch (IOException e) {
			throw e;
		}
	}

	public long getFileSize(String path) throws IOException {
		try {
			FTPFile files[] = listFiles(path);
			if (files == null || files.length == 0)
				throw new IOException(
					"No required directory are found.");
			return files[0].getSize();
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Returns the path with a trailing "/". If its listing is missing or empty, each segment is
	 * created and entered in turn, from the root for an absolute path and otherwise relative to the
	 * current directory, and an empty prefix is then returned for a relative path. Returns null
	 * when a segment cannot be entered.
	 */
	private String handleRemotePath(String remoteFilePath)
		throws IOException {
		String remoteFilePathTemp =
			remoteFilePath;
		try {

			if (!remoteFilePath.endsWith("/"))
				remoteFilePathTemp += "/";

			// Only a non-empty listing counts as existing, so an empty directory also goes through
			// the create-and-enter loop below.
			String[] names = listNames(remoteFilePath);
			if (names != null && names.length > 0)
				return remoteFilePathTemp;

			if (remoteFilePath.startsWith("/"))
				changeWorkingDirectory("/");
			StringTokenizer tok =
				new StringTokenizer(
					remoteFilePath,
					"/");
			// makeDirectory's result is ignored and only changeWorkingDirectory decides failure;
			// for "a/b" it creates and enters a, then b, ending with the working directory at a/b.
			while (tok.hasMoreTokens()) {
				String path = tok.nextToken();
				if (!path.equals("")) {
					makeDirectory(path);
					if (!changeWorkingDirectory(path)) {
						System
							.out
							.println(
								"Exception ocurred while changing work dir to :"
									+ path);
						return null;
					}
				}
			}
			if (!remoteFilePath.startsWith("/"))
				return "";
		} catch (IOException e) {
			System.out.println("the error is:" + e.getMessage());

			throw e;
		}
		if (remoteFilePathTemp.indexOf("/") == 0) {
			remoteFilePathTemp = "/" + remoteFilePathTemp;
		}
		return remoteFilePathTemp;
	}

	/**
	 * Appends "/" unless already present, e.g. "/data" becomes "/data/" and "" becomes "/".
	 */
	private String formatFTPPath(String filePath) {
		String szDir = filePath;
		if (!filePath.endsWith("/")) {
			szDir = szDir + "/";
		}
		return szDir;
	}

	/**
	 * Creates each missing local directory one prefix at a time with the platform separator and
	 * returns the path with a trailing separator, or null when a mkdir fails. With "/" as
	 * separator, "a/b" becomes "a/b/" and the loop makes "a/" then "a/b/".
	 */
	private String createPath(String filePath) {
		String separator = java.io.File.separator;
		String path = formatFilePath(filePath);
		int i = path.indexOf(separator);
		if (i == 0) {
			i = path.indexOf(separator, 1);
		}
		String temp = path;
		while (temp.indexOf(separator) > 0) {
			String subPath = path.substring(0, i + 1);
			File file = new File(subPath);
			if (!file.exists()) {
				if (!file.mkdir()) {
					System.out.println("Create new directory err.");
					return null;
				}
				System.out.println("Create new directory success.");
			}
			temp = path.substring(i + 1);
			// Moves i to the next separator in the full path: for "a/b/", i goes from 1 to 3; once
			// temp holds no separator the loop stops.
			i = i + temp.indexOf(separator) + 1;
		}
		return path;
	}

	private String formatFilePath(String filePath) {

		return formatFilePath(filePath, false);
	}

	/**
	 * Normalizes the path via File.toString and appends the platform separator unless isFile is
	 * true.
	 */
	private String formatFilePath(String filePath, boolean isFile) {
		String separator = java.io.File.separator;
		File file = new File(filePath);
		String path = file.toString();

		if (!isFile && !path.endsWith(separator)) {
			path += separator;
		}
		return path;
	}
}
