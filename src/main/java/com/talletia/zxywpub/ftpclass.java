package com.talletia.zxywpub;

import com.talletia.protocol.FTPClassImpl;

/**
 * FTP client of the zxywpub package (DBData downloads the card map with it): the same role and
 * shape as protocol/FTPClassImpl, which does the work.
 */
public class ftpclass extends FTPClassImpl {

	public ftpclass(String server, String user, String pwd) {
		super(server, user, pwd);
	}
}
