/*
 * Exposes SFTP connect, transfer, directory and listing operations by forwarding each call to one
 * delegate created in the constructor, so each wrapper instance has its own session state. A
 * failed connect disconnects the delegate before reporting false. The main method connects through
 * the service returned by ServiceAccess, removes one remote directory and disconnects.
 */
package com.talletia.protocol;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.protocol.SFTPService;

import java.util.Vector;

/**
 * Adapter over com.talletia.webos.ftp.SFTPImpl that turns most failures into false. delete, listFiles,
 * getSftpATTRS and setFilenameEncoding let exceptions through instead.
 */
public class SFTPImpl implements SFTPService
{
	private static JOSLogger logger = JOSLogger.getLogger( SFTPImpl.class );
	private com.talletia.webos.sapi.ftp.SFTPService sftp;

	public SFTPImpl()
	{
		sftp = new com.talletia.webos.ftp.SFTPImpl();
	}
	/**
	 * An exception from the delegate gives false and also disconnects, so a half-open session is
	 * not left behind.
	 */
	public boolean connect( String host, int port, String username,	String password )
	{
		boolean returnValue = false;
		try
		{
			returnValue = sftp.connect( host, port, username, password );

		} catch( Exception e )
		{
			returnValue = false;
			if( sftp != null )
				disconnect();
		}
		return returnValue;
	}

	public void disconnect()
	{
		if( sftp != null )
			try
			{
				sftp.disconnect();
			} catch( Exception e )
			{
				logger.info( e );
			}
	}

	/**
	 * The wrapper takes the local arguments first, but the delegate takes the remote path and file
	 * first; the order is swapped here.
	 */
	public boolean download( String localPath, String localfile, String remotePath, String remotefile )
	{
		boolean returnValue = false;
		try
		{
			returnValue = sftp.downloadFile( remotePath, remotefile, localPath, localfile );
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * The arguments are swapped the same way: the delegate receives the remote path first.
	 */
	public boolean downloads( String localPath, String remotePath )
	{
		boolean returnValue = false;
		try
		{
			returnValue = sftp.downloadDirectory( remotePath, localPath );
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * The upload delegate takes the local arguments first, so they are passed in the order
	 * received.
	 */
	public boolean upload( String localPath, String localfile, String remotePath,
			String remotefile )
	{
		boolean returnValue = false;
		try
		{
			returnValue = sftp.uploadFile( localPath, localfile, remotePath, remotefile );
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}

	public boolean uploads( String localPath, String remotePath )
	{
		boolean returnValue = false;
		try
		{
			returnValue = sftp.uploadDirectory( localPath, remotePath );
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}

	public boolean delete( String remotePath, String remotefile )
	{
		boolean returnValue = false;
		returnValue = sftp.delete( remotePath, remotefile );
		return returnValue;
	}

	/**
	 * The result is true whenever deleteDirectory returns without throwing.
	 */
	public boolean deleteDir( String remotePath )
	{
		boolean returnValue = false;
		try
		{
			sftp.deleteDirectory( remotePath );
			returnValue = true;
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Returns null, not an empty vector, for a blank path or for a channel that is missing or
	 * closed; otherwise it returns the entries reported by ls.
	 */
	public Vector listFiles( String remotePath ) throws SftpException
	{
		ChannelSftp channelSftp = sftp.getChannelSftp();
		if( remotePath == null || remotePath.trim().equals( "" ) )
		{
			logger.error( "remotePath was not null or length:0!" );
			return null;
		} else
		{
	        if(channelSftp == null || channelSftp.isClosed()){
	            logger.error("listFiles channelSftp is null or closed!");
	            return null;
	        }else{
	        	try{
	        		return channelSftp.ls( remotePath );
	        	}catch( Exception e ){
	        		logger.error( e );
	        		throw (SftpException)e;
	        	}
	        }
		}
	}
	public void setFilenameEncoding(String encoding) throws SftpException{
		sftp.setFilenameEncoding(encoding);
	}

	/**
	 * Like deleteDir, success means only that makeDirectory did not throw.
	 */
	public boolean createDir( String parentpath )
	{
		boolean returnValue = false;
		try
		{
			sftp.makeDirectory( parentpath );
			returnValue = true;
		} catch( Exception e )
		{
			returnValue = false;
		}
		return returnValue;
	}
	
	public SftpATTRS getSftpATTRS( String parentpath ) throws SftpException
	{
		return sftp.getSftpATTRS(parentpath);
	}
	
	/**
	 * Goes through ServiceAccess rather than building this class directly, so it uses whatever
	 * SFTPService implementation that factory returns.
	 */
	public static void main(String [] args) throws SftpException, ServiceAccessException{
		SFTPService sftp = ServiceAccess.getSFTPService();
		sftp.connect("10.129.148.69", 22, "sftpuser", "<password>");
		sftp.deleteDir("/home/sftpuser/aaa/");
		sftp.disconnect();
		System.out.println("-----------");
	}
}
