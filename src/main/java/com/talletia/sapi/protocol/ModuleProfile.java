/*
 * Mutable record of one module's address numbers, IP and port, process numbers, proxy and login
 * settings, and byte order. Its fields are public and are set directly by callers.
 */
package com.talletia.sapi.protocol;

import java.nio.ByteOrder;

/** 
 * Module address type
 */

public class ModuleProfile
{
	public int iArea;
	
	public int iPost;
	
	public int iUnit;
	
	public int iModule;

	public int localPID;
	
	public int modulePID;
	
	public boolean connectTo;
	
	public String dwIP;

	// IP
	public String proxyIP;
	
	public int iPort;
	
	public boolean isProxy = false;
	public int proxyPort;
	
	public  String names;
	
	public boolean isAuthenticator = false;
	public String userName;
	public String passWord;

	/**
	 * Stays null unless a caller sets it or copies it from another profile.
	 */
	public ByteOrder byteOrder;

	@Override
	public String toString()
	{
		// Leaves out iUnit, userName, passWord and byteOrder. The buffer starts at 32 characters
		// and grows as needed.
		StringBuffer buf = new StringBuffer(32);
		buf.append(" names=").append(names);
		buf.append(" iArea=").append(iArea);
		buf.append(" iPost=").append(iPost);
		buf.append(" iModule=").append(iModule);
		buf.append(" dwIP=").append(dwIP);
		buf.append(" iPort=").append(iPort);
		buf.append(" connectTo=").append(connectTo);
		buf.append(" localpno=").append(localPID);
		buf.append(" modulepno=").append(modulePID);
		buf.append(" isProxy=").append(isProxy);
		buf.append(" proxyIp=").append(proxyIP);
		buf.append(" proxyPort=").append(proxyPort);
		buf.append(" isAuthenticator=").append(isAuthenticator);
		return buf.toString();
	}
	public ModuleProfile()
	{		
	}
	
	/**
	 * Copies all 17 fields one by one. String and ByteOrder values become shared references, which
	 * is harmless because both types are immutable. A null argument throws NullPointerException.
	 */
	public ModuleProfile(ModuleProfile in)
	{
		this.names = in.names;
		this.iArea = in.iArea;
		this.iPost= in.iPost;
		this.iUnit = in.iUnit;
		this.iModule = in.iModule;
		this.dwIP = in.dwIP;
		this.iPort = in.iPort;
		this.connectTo = in.connectTo;
		this.byteOrder = in.byteOrder;
		this.localPID = in.localPID;
		this.modulePID = in.modulePID;
		this.isProxy = in.isProxy;
		this.proxyIP = in.proxyIP;
		this.proxyPort = in.proxyPort;
		this.isAuthenticator = in.isAuthenticator;
		this.userName = in.userName;
		this.passWord = in.passWord;
	}
    
}
