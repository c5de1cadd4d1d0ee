/*
 * Declares an SFTP client built on JSch types: four connect overloads that differ in whether a
 * port and a timeout are given, file and directory transfers, remote file operations, and
 * working-directory calls. Most calls declare Exception or SftpException, while
 * changeWorkingDirectory, printWorkingDirectory, getChannelSftp and delete declare none.
 */
package com.talletia.webos.sapi.ftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

/**
 * SFTP client service of webos over JSch. Transfer and directory calls throw what fails.
 */
public interface SFTPService {
	public boolean connect(String host, int port, String username, String password) throws Exception;

	public boolean connect(String host, String username, String password) throws Exception;

	public boolean connect(String host, String username, String password, int timeout) throws Exception;

	public boolean connect(String host, int port, String username, String password, int timeout) throws Exception;

	/**
	 * Each side is given as a directory plus a file name, not as one joined path; downloadFile
	 * takes them in the same order.
	 */
	public boolean uploadFile(String localPath, String localfile, String remotePath, String remotefile) throws Exception;

	public boolean uploadDirectory(String localPath, String remotePath) throws Exception;

	public boolean downloadFile(String remotePath, String remotefile, String localPath, String localfile) throws Exception;

	public boolean downloadDirectory(String remotePath, String localPath) throws Exception;

	public String[] listFiles(String remotePath) throws Exception;

	/**
	 * Exposes the JSch channel itself, for operations this interface does not wrap.
	 */
	public ChannelSftp getChannelSftp();

	public void deleteFile(String fileName) throws Exception;

	public void deleteDirectory(String pathName) throws Exception;

	public void makeDirectory(String parentpath) throws Exception;

	public void rename(String oldDir, String newDir) throws Exception;

	public boolean changeWorkingDirectory(String dir);

	public void disconnect() throws Exception;

	public String printWorkingDirectory();

	/**
	 * Takes the directory and the file name separately and answers with a boolean, unlike
	 * deleteFile, which takes one name and declares Exception.
	 */
	public boolean delete(String remotePath, String remotefile);

	public void setFilenameEncoding(String encoding) throws SftpException;

	public SftpATTRS getSftpATTRS(String parentpath) throws SftpException;
}
