package com.talletia.webos.sapi;

import com.talletia.webos.ftp.FTPImpl;
import com.talletia.webos.ftp.SFTPImpl;
import com.talletia.webos.sapi.ftp.FTPService;

/**
 * Entry point of the webos services: each call hands out a new client.
 */
public class ServiceAccess {
	public static FTPService getFTPService() {
		return new FTPImpl();
	}

	public static SFTPImpl getSFTPService() {
		return new SFTPImpl();
	}
}
