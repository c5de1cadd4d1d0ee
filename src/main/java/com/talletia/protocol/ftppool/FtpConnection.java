package com.talletia.protocol.ftppool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * A handle obtained from FtpPool. Many operations can fail in two ways, a false result or an
 * IOException, so callers must check both.
 */
public abstract interface FtpConnection {
	/**
	 * upload file
	 * 
	 * @param remoteFileName
	 *            filename after upload
	 * @param localPath
	 *            the path to store local-file
	 * @param remotePath
	 *            the path to store file upload
	 * @param isBinary
	 *            upload file in BINARY-mode
	 * @return true is ok
	 */
	public abstract boolean uploadFile(String remotePath,
			String remoteFileName, String localPath, String localFileName,
			boolean isBinary) throws IOException;

	/**
	 * upload file
	 * 
	 * @param in
	 *            upload file from inputStream
	 * @param remoteFileName
	 *            filename after upload
	 * @param remotePath
	 *            the path to store file upload
	 * @param isBinary
	 *            upload file in BINARY-mode
	 * @return true is ok
	 */
	public abstract boolean uploadFile(String remotePath,
			String remoteFileName, boolean isBinary, InputStream in)
			throws IOException;

	/**
	 * upload directory with sub-directory and files.
	 * 
	 * @param localDirectoryPath
	 *            Full Local Directory Path
	 * @param remoteParentDirPath
	 *            the path to store the localDirectoryPath's files and subDirs
	 * @return true is ok
	 * @throws IOException
	 */
	public abstract boolean uploadDirectory(String localDirectoryPath,
			String remoteParentDirPath) throws IOException;

	/**
	 * upload directory with sub-directory and files.
	 * 
	 * @param localDirectoryPath
	 *            Full Local Directory Path
	 * @param remoteParentDirPath
	 *            the path to store the localDirectoryPath's files and subDirs
	 * @param mkdirDefaultName
	 *            when remote dir is null, use this name to create dir
	 * @return true is ok
	 * @throws IOException
	 */
	public abstract boolean uploadDirectory(String localDirectoryPath,
			String remoteParentDirPath, boolean mkdirDefaultName)
			throws IOException;

	/**
	 * download file from ftp-server to local-fs.
	 * 
	 * @param localPath
	 *            the path to store local-file
	 * @param localFileName
	 *            the name stored in local-fs
	 * @param remotePath
	 *            the path ,like pathname/sub/prefix*suffix or
	 *            pathname/sub/name.txt
	 * @param isBinary
	 *            download with binary-mode
	 * @return true is ok,else fail.
	 */
	public abstract boolean downloadFile(String remotePath,
			String localFileName, String remoteFileName, String localPath,
			boolean isBinary) throws IOException;

	/**
	 * download file as stream
	 * 
	 * @param remotePath
	 *            the path of the remote file
	 * @param remoteFileName
	 *            the name of the remote file
	 * @param out
	 *            download-stream
	 * @return true is ok
	 */
	public abstract boolean downloadFile(String remotePath,
			String remoteFileName, boolean isBinary, OutputStream out)
			throws IOException;

	/**
	 * download files from server
	 * 
	 * @param remoteParentDirPath
	 *            remote parent dirs
	 * @param localDirectoryPath
	 *            the local dir to store files from remote-server
	 * @return true is ok
	 * @throws IOException
	 */
	public abstract boolean downloadDirectory(String remoteParentDirPath,
			String localDirectoryPath) throws IOException;

	/**
	 * download files from server
	 * 
	 * @param remoteParentDirPath
	 *            remote parent dirs
	 * @param localDirectoryPath
	 *            the local dir to store files from remote-server
	 * @return true is ok
	 * @throws IOException
	 */
	public abstract boolean downloadDirectory(String remoteParentDirPath,
			String localDirectoryPath, boolean mkdirDefaultName)
			throws IOException;

	/**
	 * download files from ftp-server with refex-filter, sort by modified-time
	 * desc.
	 * 
	 * 
	 * @param remoteParentDirPath
	 *            a path which located on remote server for accepting files.
	 * @param localDirectoryPath
	 *            the path to store local-file
	 * @param fileName
	 *            the patter to search for remote-file, "*" means any str,
	 *            unsupport the execption-match,such as any class,any suffix
	 *            less 1 char(or \t \n)
	 * @return true is ok
	 * @throws IOException
	 */
	public abstract boolean downloads(String remoteParentDirPath,
			String localDirectoryPath, String fileName) throws IOException;

	/**
	 * download files from ftp-server with refex-filter, sort by modified-time
	 * desc.In some case, maybe only download one-level file.
	 * 
	 * @param remoteParentDirPath
	 *            a path which located on remote server for accepting files.
	 * @param localDirectoryPath
	 *            the path to store local-file
	 * @param fileName
	 *            the patter to search for remote-file, "*" means any str,
	 *            unsupport the execption-match,such as any class,any suffix
	 *            less 1 char(or \t \n)
	 * @param isSearchSub
	 *            true if need search sub-dir,else only parent dir
	 * @return true is ok
	 * @throws IOException
	 */

	public abstract boolean downloads(String remoteParentDirPath,
			String localDirectoryPath, String fileName, boolean isSearchSub)
			throws IOException;

	/**
	 * download subDirs'file from ftp-server.
	 * 
	 * @param remoteDirPath
	 *            a path which located on remote server for accepting files.
	 * @param localDirPath
	 *            the path to store local-file
	 * @param isDownloadFile
	 *            true if need download files, else only create dirs.
	 * @throws IOException
	 */
	public boolean downloadSubDirectory(String remoteDirPath,
			String localDirPath, boolean isDownloadFile) throws IOException;

	/**
	 * download subDirs'file from ftp-server.
	 * 
	 * @param remoteDirPath
	 *            a path which located on remote server for accepting files.
	 * @param localDirPath
	 *            the path to store local-file
	 * @throws IOException
	 */
	public boolean downloadSubDirectory(String remoteDirPath,
			String localDirPath) throws IOException;

	/**
	 * @param remoteDirPath
	 * @param localDirPath
	 * @param fileName
	 *            the patter to search for remote-file, "*" means any str,
	 *            unsupport the execption-match,such as any class,any suffix
	 *            less 1 char(or \t \n)
	 * @param isStartSearchRoot
	 *            true if search root-dir and sub-dir, false only search sub_dir
	 *            files.
	 * @throws IOException
	 */
	public boolean downloadSubDirectory(String remoteDirPath,
			String localDirPath, String fileName, boolean isStartSearchRoot)
			throws IOException;

	/**
	 * download subDirs'file from ftp-server matching fileName.
	 */
	public boolean downloadSubDirectory(String remoteDirPath,
			String localDirPath, String fileName) throws IOException;

	/**
	 * @see downloadSubDirectory
	 * @return the downloaded file paths,(like aaa/bb/cd.txt)or null if not
	 *         exist.
	 */
	public List<String> downloadAllReplyList(String remoteDirPath,
			String localDirPath, boolean isDownloadFile) throws IOException;

	/**
	 * @see downloadSubDirectory
	 * @return the downloaded file paths,(like aaa/bb/cd.txt)or null if not
	 *         exist.
	 */
	public List<String> downloadAllReplyList(String remoteDirPath,
			String localDirPath) throws IOException;

	/**
	 * @see downloadSubDirectory
	 * @return the downloaded file paths,(like aaa/bb/cd.txt)or null if not
	 *         exist.
	 */
	public List<String> downloadAllReplyList(String remoteDirPath,
			String localDirPath, String fileName, boolean isStartSearchRoot)
			throws IOException;

	/**
	 * @see downloadSubDirectory
	 * @return the downloaded file paths,(like aaa/bb/cd.txt)or null if not
	 *         exist.
	 */
	public List<String> downloadAllReplyList(String remoteDirPath,
			String localDirPath, String fileName) throws IOException;

	/**
	 * Both List overloads and listNames declare IOException, so server errors reach the caller as
	 * exceptions.
	 */
	public ArrayList<String> List(String remoteDirPath) throws IOException;

	public ArrayList<String> List(String remoteDirPath, String fileName)
			throws IOException;

	/**
	 * formatFilePath and formatFTPPath declare no IOException, so they cannot throw a checked I/O
	 * error.
	 */
	public String formatFilePath(String filePath);

	public String formatFilePath(String filePath, boolean isFileOrDir);

	public String[] listNames(String path) throws IOException;

	public String[] listNames() throws IOException;

	public boolean deleteFile(String filepath) throws IOException;

	/**
	 * disconnect from the ftp-server.
	 */
	public abstract void disconnect() throws IOException;

	/**
	 * set ftp-port on "localmod"
	 */
	public abstract void enterLocalActiveMode();

	/**
	 * set ftp-pasv on "localmod"
	 */
	public abstract void enterLocalPassiveMode();

	/**
	 * rm dir
	 */
	public abstract boolean removeDirectory(String pathname) throws IOException;

	/**
	 * make ftp-dir.
	 */
	public abstract boolean makeDirectory(String pathname) throws IOException;

	/**
	 * make ftp-dir.with name fix
	 */
	public abstract boolean makeDirectory(String pathname, String name)
			throws IOException;

	/**
	 * rename
	 */
	public abstract boolean rename(String src, String dest) throws IOException;

	/**
	 * get file-size
	 */
	public abstract long getFileSize(String path) throws IOException;

	/**
	 * get fileSystem-path for ftp
	 */
	public abstract String formatFTPPath(String path);

	/**
	 * logout from ftp seaverver and disconnect from ftp client.
	 * 
	 * @return true if successfully completed, false if not
	 */
	public abstract boolean logout() throws IOException;

	/**
	 * 
	 * @return ftp reply code
	 */
	public abstract int getReplyCode();

	/**
	 * change working directory.
	 * 
	 * @param pathname
	 *            the new working directory
	 * @return True if successfully completed, false if not.
	 * @throws IOException
	 *             If an I/O error occurs while either sending the command or
	 *             receiving the server reply.
	 */
	public abstract boolean changeWorkingDirectory(String pathname)
			throws IOException;

	/**
	 * get recurise file with no expression.
	 * 
	 * @param remoteDirPath
	 * @throws IOException
	 */
	public abstract Hashtable listDir(String remoteDirPath) throws IOException;

	/**
	 * file if existed.
	 * 
	 * @param remoteDirPath
	 * @param remoteFileName
	 * @return true if exist
	 * @throws IOException
	 */
	public abstract boolean fileExist(String remoteDirPath,
			String remoteFileName) throws IOException;

	/**
	 * This overload takes a listing of the raw Hashtable type that listDir returns, instead of a
	 * file name.
	 */
	public abstract boolean fileExist(String remoteDirPath, Hashtable listing)
			throws IOException;

	/**
	 * isExist takes one full path, while fileExist splits it into directory and file name.
	 */
	public abstract boolean isExist(String path) throws IOException;

	public abstract boolean isDirectory(String path) throws IOException;

	/**
	 * isConnected, isAlive and isLink are declared as separate checks. None is defined in terms of
	 * another, so swapping one for another changes what is tested.
	 */
	public abstract boolean isConnected();

	public abstract boolean isAlive();

	public abstract boolean isLink();

	/**
	 * get current working
	 * 
	 * @return the directory or null if none.
	 */
	public abstract String printWorkingDirectory();

	/**
	 * Unlike listNames, this declares no IOException, so an implementation must handle I/O errors
	 * itself instead of throwing them as checked exceptions.
	 */
	public FTPFile[] listFiles(String dir);

	/**
	 * The usable flag, the down flag and exetime are per-connection state that callers can set,
	 * held apart from the FTP session itself.
	 */
	public boolean isUsable();

	public void setUsable(boolean usable);

	// -----------------------------upload-download
	// ------------------------------------------------------
	public abstract boolean upload(String localPath, String localFileName,
			String remotePath, String remoteFileName, boolean isBinary)
			throws IOException;

	/**
	 * The boolean upload above takes local path and name first and remote second, while uploadFile
	 * takes remote first. All of them are Strings, so swapped arguments still compile.
	 */
	public abstract void upload(String remotePath, String remoteFileName,
			boolean isBinary, InputStream in) throws IOException;

	public abstract boolean uploads(String localDirectoryPath,
			String remoteParentDirPath, boolean mkdirDefaultName)
			throws IOException;

	/**
	 * The order here is remotePath, remoteFileName, localPath, localFileName, but downloadFile
	 * takes remotePath, localFileName, remoteFileName, localPath. A mix-up compiles and silently
	 * uses the wrong names.
	 */
	public abstract boolean download(String remotePath, String remoteFileName,
			String localPath, String localFileName, boolean isBinary)
			throws IOException;

	/**
	 * Returns void, unlike the OutputStream downloadFile, so a failure can only be signalled by an
	 * IOException.
	 */
	public abstract void download(String remotePath, String remoteFileName,
			boolean isBinary, OutputStream out) throws IOException;

	/**
	 * These downloads overloads take no fileName pattern, unlike the ones above that filter remote
	 * names with "*".
	 */
	public abstract boolean downloads(String remoteParentDirPath,
			String localDirectoryPath) throws IOException;

	public abstract boolean downloads(String remoteParentDirPath,
			String localDirectoryPath, boolean mkdirDefaultName)
			throws IOException;

	/**
	 * The interface fixes no unit or epoch for lastTime and exetime, so compare them only with
	 * values from the same implementation.
	 */
	public long lastTime();

	public boolean isDown();

	public void setDown(boolean isdown);

	public long getExetime();

	public void setExetime(long exetime);
}
