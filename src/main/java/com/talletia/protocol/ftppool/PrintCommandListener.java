/*
 * Logs FTP traffic from an Apache Commons Net client at debug level. Each sent command is logged
 * under a header carrying the pool id. Each reply is split into lines and logged one per line
 * between start and end banners.
 */
package com.talletia.protocol.ftppool;

import com.talletia._utillog.JOSLogger;

import java.io.PrintWriter;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

class PrintCommandListener implements ProtocolCommandListener {

	static JOSLogger logger = JOSLogger
			.getLogger(PrintCommandListener.class);

	static String OS_NAME = "os.name";

	static String WIN_ENTER = "\r\n";

	static String LINUX_ENTER = "\n";

	/**
	 * Stays empty when the PrintWriter constructor is used, so the send header then reads Pool[].
	 */
	private String id = "";

	public PrintCommandListener(PrintWriter writer) {
	}

	public PrintCommandListener(String id) {
		this.id = id;
	}

	public void protocolCommandSent(ProtocolCommandEvent event) {
		logger
				.debug("=================FTP SEND Command  Pool["
						+ this.id + "]===================");
		logger.debug(event.getMessage());
	}

	public void protocolReplyReceived(ProtocolCommandEvent event) {
		logger
				.debug("=======================FTP ReplyReceived==========================");
		String[] str = new String[4];
		// 判断操作系统
		if (-1 != System.getProperty(OS_NAME).toLowerCase().indexOf("win")) {
			str = event.getMessage().split(WIN_ENTER);
		} else {
			str = event.getMessage().split(LINUX_ENTER);
		}

		for (int i = 0; i < str.length; i++) {
			logger.debug(str[i]);
		}
		logger
				.debug("======================FTP ReplyReceived END=======================");
	}
}
