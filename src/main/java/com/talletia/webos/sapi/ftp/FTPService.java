package com.talletia.webos.sapi.ftp;

import com.talletia.protocol.ftppool.FtpConnection;

import java.io.File;
import java.io.IOException;

/**
 * FTP client service of webos: the pooled connection calls of FtpConnection plus the connect
 * overloads. port -1 means 21, timeout -1 leaves the data timeout unchanged, mode true is active
 * and false passive.
 */
public interface FTPService extends FtpConnection {
	public static final String LOCAL_FILE_SEPARATOR = File.separator;

	public boolean connect(String host, String user, String password) throws IOException;

	public boolean connect(String host, String user, String password, boolean mode) throws IOException;

	public boolean connect(String host, int port, String user, String password) throws IOException;

	public boolean connect(String host, int port, String user, String password, boolean mode) throws IOException;

	public boolean connect(String host, String user, String password, int timeout) throws IOException;

	public boolean connect(String host, String user, String password, int timeout, boolean mode) throws IOException;

	public boolean connect(String host, int port, String user, String password, int timeout) throws IOException;

	public boolean connect(String host, int port, String user, String password, int timeout, boolean mode) throws IOException;

	public boolean uploads(String localPath, String remotePath) throws IOException;
}
