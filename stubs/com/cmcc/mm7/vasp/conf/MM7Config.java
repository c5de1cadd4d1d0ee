package com.cmcc.mm7.vasp.conf;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): the VASP's MM7 settings. The file given
 * to the constructor (mm7Config.xml) holds AuthenticationMode (0 none, 1 HTTP basic), UserName,
 * Password and MM7Version; the connection file (mm7ConnConfig.xml) holds MMSCURL and TimeOut (ms).
 */
public class MM7Config {
	private String authenticationMode = "0";
	private String userName;
	private String password;
	private String mm7Version = "6.3.0";
	private String mmscURL;
	private int timeOut = 10000;

	public MM7Config(String path) throws Exception {
		Document doc = read(path);
		authenticationMode = text(doc, "AuthenticationMode", authenticationMode);
		userName = text(doc, "UserName", null);
		password = text(doc, "Password", null);
		mm7Version = text(doc, "MM7Version", mm7Version);
	}

	public void setConnConfigName(String path) throws Exception {
		Document doc = read(path);
		mmscURL = text(doc, "MMSCURL", null);
		timeOut = Integer.parseInt(text(doc, "TimeOut", "" + timeOut));
	}

	public boolean isBasicAuthentication() {
		return "1".equals(authenticationMode);
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getMM7Version() {
		return mm7Version;
	}

	public String getMMSCURL() {
		return mmscURL;
	}

	public int getTimeOut() {
		return timeOut;
	}

	private static Document read(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	private static String text(Document doc, String tag, String fallback) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? fallback : nodes.item(0).getTextContent().trim();
	}
}
