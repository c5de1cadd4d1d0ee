package com.cmcc.mm7.vasp.service;

import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7SubmitReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * STAND-IN for the MM7 VASP API that notify/adapter/mms is written on (no registry serves it):
 * only the members that adapter calls. It posts an MM7 SubmitReq as SOAP with attachments
 * (multipart/related: the SOAP envelope, then the content) by HTTP to the MMSC URL of the
 * connection settings and reads the MMSC's answer.
 */
public class MM7Sender {
	private static int transactions = 0;
	private final MM7Config config;

	public MM7Sender(MM7Config config) {
		this.config = config;
	}

	public MM7RSRes send(MM7SubmitReq submit) throws Exception {
		String transactionID;
		synchronized (MM7Sender.class) {
			transactionID = System.currentTimeMillis() + "-" + ++transactions;
		}
		String boundary = "mm7-" + transactionID;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-ID: <START>\r\n\r\n").getBytes());
		body.write(submit.toEnvelope(transactionID, config.getMM7Version()).getBytes("UTF-8"));
		if (submit.getContent() != null) {
			body.write(("\r\n--" + boundary + "\r\n").getBytes());
			submit.getContent().writeTo(body);
		}
		body.write(("\r\n--" + boundary + "--\r\n").getBytes());
		byte[] data = body.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(config.getMMSCURL()).openConnection();
		conn.setConnectTimeout(config.getTimeOut());
		conn.setReadTimeout(config.getTimeOut());
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/related; boundary=\"" + boundary + "\"; type=\"text/xml\"; start=\"<START>\"");
		conn.setRequestProperty("SOAPAction", "\"\"");
		if (config.isBasicAuthentication()) {
			String auth = config.getUserName() + ":" + config.getPassword();
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
		}
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			reply.write(buf, 0, n);
		}
		conn.disconnect();
		return MM7RSRes.fromEnvelope(reply.toString("UTF-8"));
	}
}
