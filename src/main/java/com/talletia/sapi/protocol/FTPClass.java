/*
 * Contract for an FTP client, with constants for the control-channel encoding, path separators and
 * transfer types. Its methods act on remote directories and files and report failure through
 * IOException, and some of them also return a boolean result.
 */
package com.talletia.sapi.protocol;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public interface FTPClass
{
	public static final String CONTROL_ENCODING = "GB2312";
	/**
	 * Remote paths join with "/", while local paths use the platform separator below, so the two
	 * must not be swapped when building names.
	 */
	public static final String FTP_SEPARATOR = "/";
	public static final String LOCAL_FILE_SEPARATOR = File.separator;
	public static final String DOT_SUFFIX = ".";
	/**
	 * These are the FTP TYPE arguments: "A" for ASCII, where line endings may be converted, and
	 * "I" for image, which moves the bytes unchanged.
	 */
	public static final String TRANSFER_ASCII = "A";
	public static final String TRANSFER_IMAGE = "I";
	
	public void ftpLogout()
	throws IOException;

	public void ftpSetDir(String ddir)
	throws IOException;

	public void ftpRmdir(String ddir)
	throws IOException;

	public void ftpMkdir(String ddir)
	throws IOException;

	public void ftpDelete(String remoteFileName)
	throws IOException;

	/**
	 * FileTransfer 客户端的方法类
	 * 首先是通过uploadto文件上传和downloadto文件下载远端文件到本地，并返回本地文件的完整路径
	 * 此处需要调用makedir方法，能在指定的目录中创建新的目录
	 * 其次，辅助类有listDir方法将目录中的文件信息返回，并且由ftpRmdir来删除空目录
	 * fileExist方法是判别文件是否存在，copyFile方法将是将文件从一个目录拷贝到另一个目录中去
	 */
	public boolean uploadto( String localFileName, String remoteFileName, boolean trim, String ftpDir )
	throws IOException;

	public Hashtable listDir( String remoteDir)
	throws IOException;

	public boolean makedir( String remoteFileDir, String remoteFileName)
	throws IOException;

	public boolean fileExist( String fileName, Hashtable files)
	throws IOException;

	public boolean fileExist( String fileName, String extension)
	throws IOException;

	public boolean copyFile(String dstName,String srcName)
	throws IOException;
	public boolean downloadto(String ftpFile,String id, boolean trim,String path)
		throws IOException ;
	public void enterLocalPassiveMode();
	public void enterLocalActiveMode(); 
	
	public boolean rename(String from,String to) throws IOException;
	public long getFileSize(String filename) throws IOException;
}
