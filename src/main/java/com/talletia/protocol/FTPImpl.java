/*
 * Implements FTPService by forwarding calls to a com.talletia.webos.ftp.FTPImpl created in the
 * constructor, so connection state lives in that delegate and every method of one instance shares
 * it. The connect overloads pass -1 for an omitted port or timeout and pass isSync through when
 * given. Most methods return the delegate's result unchanged; isConnected asks the delegate's
 * isAlive, isDirectory logs any exception and reports false, and formatFTPPath is computed
 * locally.
 */
package com.talletia.protocol;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.protocol.FTPService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

public class FTPImpl implements FTPService {
	/**
	 * Used only by isDirectory to log the exceptions it swallows.
	 */
	private static JOSLogger logger = JOSLogger.getLogger(FTPImpl.class);
	/**
	 * Each FTPImpl owns one delegate, so connecting, transferring and disconnecting must go
	 * through the same instance.
	 */
	private com.talletia.webos.sapi.ftp.FTPService ftp;
	
	public FTPImpl() {
		ftp = new com.talletia.webos.ftp.FTPImpl();
	}


	/**
	 * The shorter overloads all funnel into the five- or six-argument connect, filling -1 for the
	 * port and timeout they omit.
	 */
	public boolean connect(String server, String user, String pwd) throws java.io.IOException {

		return connect(server, -1, user, pwd, -1);
	}
	
	public boolean connect(String server, String user, String pwd, boolean isSync) throws java.io.IOException {

		return connect(server, -1, user, pwd, -1, isSync);
	}
	
	
	public boolean connect(String server, int port, String user, String pwd) throws java.io.IOException {

		return connect(server, port, user, pwd, -1);
	}

	public boolean connect(String server, int port, String user, String pwd, boolean isSync) throws java.io.IOException {

		return connect(server, port, user, pwd, -1, isSync);
	}
	
	public boolean connect(String server, String user, String pwd, int timeout) throws java.io.IOException {

		return connect(server, -1, user, pwd, timeout);
	}	
	
	public boolean connect(String server, String user, String pwd, int timeout, boolean isSync) throws java.io.IOException {

		return connect(server, -1, user, pwd, timeout, isSync);
	}	


	/**
	 * The variant without isSync reaches a separate delegate method rather than passing a default
	 * flag.
	 */
	public boolean connect(String server, int port, String user, String pwd, int timeout) throws java.io.IOException {

			return ftp.connect(server, port, user, pwd, timeout);

	}

	public boolean connect(String server, int port, String user, String pwd, int timeout, boolean isSync) throws java.io.IOException {

			return ftp.connect(server, port, user, pwd, timeout, isSync);

	}
	
	/**
	 * Both local and remote paths are handed over as separate directory and file name parts, and
	 * the delegate's success flag is returned.
	 */
	public boolean upload(
		String localFilePath,
		String localFileName,
		String remoteFilePath,
		String remoteFileName,
		boolean is_binary_mode)
		throws java.io.IOException {
		boolean bResult = false;
		bResult =  ftp.uploadFile(localFilePath,localFileName, remoteFilePath, remoteFileName, is_binary_mode);
		
		return bResult;

	}

	/**
	 * Sends data read from the caller's stream; the return value of the delegate is discarded
	 * here.
	 */
	public void upload(String path, String fileName, boolean isBinaryMode, InputStream in) throws IOException {
		ftp.uploadFile(path, fileName, isBinaryMode, in);
	}
	
	/**
	 * Uploads a whole local directory to the remote one named by localRemote.
	 */
	public boolean uploads(String strfrom, String localRemote) throws IOException {
		return ftp.uploadDirectory(strfrom, localRemote);
	}
	
	public boolean uploads(String strfrom, String localRemote, boolean isSync) throws IOException {
		return ftp.uploadDirectory(strfrom, localRemote, isSync);
	}

	public boolean download(
		String remoteFilePath,
		String remoteFileName,
		String localFilePath,
		String localFileName,
		boolean is_binary_mode)
		throws java.io.IOException {
		return ftp.downloadFile(remoteFilePath, remoteFileName,localFilePath, localFileName, is_binary_mode);
	}

	/**
	 * Writes the remote file into the caller's stream instead of a local file.
	 */
	public void download(String remoteFilePath, String remoteFileName, boolean isBinaryMode, OutputStream out) throws IOException {
		ftp.downloadFile(remoteFilePath, remoteFileName, isBinaryMode,out);
	}

	/**
	 * Downloads a remote directory to the local one named by localRemote.
	 */
	public boolean downloads(String strfrom, String localRemote)throws java.io.IOException {
		return ftp.downloadDirectory(strfrom, localRemote);

	}
	
	public boolean downloads(String strfrom, String localRemote, boolean isSync)throws java.io.IOException {
		return ftp.downloadDirectory(strfrom, localRemote ,isSync);
	}

	/**
	 * The fileRegEx variants pass a file-name pattern through to the delegate.
	 */
	public boolean downloads(String strfrom, String localRemote, String fileRegEx)throws java.io.IOException {
		return ftp.downloads(strfrom, localRemote ,fileRegEx);
	}
	
	public boolean downloads(String strfrom, String localRemote, String fileRegEx, boolean isSync)throws java.io.IOException {
		return ftp.downloads(strfrom, localRemote, fileRegEx ,isSync);
	}	

	public boolean downloadSubDirectory(String strfrom, String localRemote ,boolean isSync) throws IOException {
		return ftp.downloadSubDirectory(strfrom, localRemote,isSync);
	}	

	/**
	 * Returns the delegate's list of strings for the download instead of a flag.
	 */
	public List<String> downloadAllReplyList(String strfrom, String localRemote ,boolean isSync) throws IOException {
		return ftp.downloadAllReplyList(strfrom, localRemote,isSync);
	}

	public boolean downloadSubDirectory(String strfrom, String localRemote) throws IOException {
		return ftp.downloadSubDirectory(strfrom, localRemote);
	}
	
	public List<String> downloadAllReplyList(String strfrom, String localRemote) throws IOException {
		return ftp.downloadAllReplyList(strfrom, localRemote);
	}	

	public boolean downloadSubDirectory(String strfrom, String localRemote,String fileRegEx,boolean isSync) throws IOException {
		return ftp.downloadSubDirectory(strfrom, localRemote,fileRegEx,isSync);
	}
	public List<String> downloadAllReplyList(String strfrom, String localRemote,String fileRegEx,boolean isSync) throws IOException {
		return ftp.downloadAllReplyList(strfrom, localRemote,fileRegEx,isSync);
	}

	public boolean downloadSubDirectory(String strfrom, String localRemote,String fileRegEx) throws IOException {
		return ftp.downloadSubDirectory(strfrom, localRemote,fileRegEx);
	}
	public List<String> downloadAllReplyList(String strfrom, String localRemote,String fileRegEx) throws IOException {
		return ftp.downloadAllReplyList(strfrom, localRemote,fileRegEx);
	}

	/**
	 * Lists names under pathname as the delegate builds them; the second overload filters with
	 * fileRegEx.
	 */
	public ArrayList<String> List(String pathname) throws java.io.IOException {
		return ftp.List(pathname);
	}
	
	public ArrayList<String> List(String pathname,String fileRegEx) throws java.io.IOException {
		return ftp.List(pathname, fileRegEx);
	}

	public String[] listNames(String pathname) throws IOException {
		return ftp.listNames(pathname);
	}

	public String[] listNames() throws IOException {
		return ftp.listNames();
	}

	public boolean deleteFile(String pathname) throws java.io.IOException {
		return ftp.deleteFile(pathname);
	}

	public void disconnect() throws java.io.IOException {
		ftp.disconnect();
	}

	public void enterLocalActiveMode() {
		ftp.enterLocalActiveMode();
	}

	public void enterLocalPassiveMode() {
		ftp.enterLocalPassiveMode();
	}

	public boolean isExist(String pathname) throws java.io.IOException {
		return ftp.isExist(pathname);
	}

	public boolean removeDirectory(String pathname) throws java.io.IOException {
		return ftp.removeDirectory(pathname);
	}

	public boolean makeDirectory(String pathname) throws java.io.IOException {

		return ftp.makeDirectory(pathname);
	}
	
	public boolean makeDirectory(String parent_dir, String sub_dir) throws java.io.IOException {

		return ftp.makeDirectory(parent_dir, sub_dir);
	}
	public boolean rename(String path, String newname) throws java.io.IOException {

		return ftp.rename(path, newname);

	}

	public long getFileSize(String path) throws IOException {
		return ftp.getFileSize(path);
	}
	
	public boolean logout() throws java.io.IOException{
		return ftp.logout();
	}
	public int getReplyCode() {
		
		return ftp.getReplyCode();
	}
	/**
	 * Reports the delegate's isAlive, not a local connected flag.
	 */
	public boolean isConnected() {
		
		return ftp.isAlive();
	}
	public boolean isLink(){
		return ftp.isLink();
	}
	public String printWorkingDirectory() {
		
		return ftp.printWorkingDirectory();
	}
	
	/**
	 * Declares no IOException, so any failure handling is left to the delegate.
	 */
	public FTPFile[] listFiles(String path) {
		return ftp.listFiles(path);
	}
	/**
	 * Any exception from the delegate, including an IOException, is logged and turned into false,
	 * so callers cannot tell a failure from a non-directory.
	 */
	public boolean isDirectory(String dir) throws IOException{
		try {
		  return ftp.isDirectory(dir);
		  
		}catch (Exception e){
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Runs a fixed sequence against a sample server: connect, remove a directory, upload one file
	 * and, if that succeeds, delete it, upload a directory, rename, log out and disconnect; any
	 * exception is printed.
	 */
	public static void main(String[] args) {
		FTPImpl ftp = new FTPImpl();
		try{
		    if(ftp.connect("203.0.113.10","test1","test1")) {
		    	ftp.removeDirectory("/test4");
		    	System.out.println("success1!");
		       if (ftp.upload("E://","基线.txt","/test1/","aa.txt",true)){
		         ftp.deleteFile("/test1/aa.txt");
		         ftp.uploads("E:/testftp","/test1");
		         ftp.rename("/test2/aa","/test2/aa1");
		         System.out.println("success!");
		         ftp.logout();
		         System.out.println("logout()");
		         ftp.disconnect();
		         System.out.println("disconnect()");
		       }
		    }
		    }catch(Exception ex){
		    	ex.printStackTrace();
		    }
	}

	/**
	 * Appends "/" unless the path already ends with one, e.g. "/test1" becomes "/test1/".
	 */
	public String formatFTPPath(String path) {
		String filePath = path;
		if (!path.endsWith("/")) {
			filePath = filePath + "/";
		}
		return filePath;
	}
}
