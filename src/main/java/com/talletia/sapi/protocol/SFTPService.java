/*
 * Declares an SFTP client: connecting with host, port and password credentials, moving single
 * files or whole directories in either direction, deleting, listing, creating directories and
 * reading file attributes. Most operations report success as a boolean, while listing, attribute
 * lookup and filename encoding throw JSch's SftpException.
 */
package com.talletia.sapi.protocol;

import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.util.Vector;

public interface SFTPService {
    
    public boolean connect(String host,int port,String username,String password);
    
    public void disconnect();
    
    public boolean download(String localDir, String localFileName, String remoteDir, String remoteFileName);
    
    public boolean downloads(String localDir, String remoteDir);
    
    public boolean upload(String localDir, String localFileName, String remoteDir, String remoteFileName);
    
    public boolean uploads(String localDir, String remoteDir);
    
    public boolean delete(String dir, String fileName);
    
    public boolean deleteDir(String dir);
    
    public Vector listFiles(String dir) throws SftpException;
    
    public boolean createDir(String dir);
    
    public void setFilenameEncoding(String localFileName) throws SftpException;

	public SftpATTRS getSftpATTRS(String path) throws SftpException;

}
