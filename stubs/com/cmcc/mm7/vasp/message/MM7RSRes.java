package com.cmcc.mm7.vasp.message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): an MMSC's answer to a request.
 */
public class MM7RSRes {
	public static final String NAMESPACE = "http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-6-MM7-1-0";

	private String transactionID;
	private int statusCode;
	private String statusText;

	public String getTransactionID() {
		return transactionID;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	/**
	 * The answer in a SOAP reply: MM7SubmitRes for a SubmitRsp, else MM7RSRes (an error answer).
	 * A reply without a StatusCode gives status -1.
	 */
	public static MM7RSRes fromEnvelope(String soap) {
		MM7RSRes res = Pattern.compile("<(\\w+:)?SubmitRsp[\\s>]").matcher(soap).find() ? new MM7SubmitRes() : new MM7RSRes();
		res.transactionID = value(soap, "TransactionID");
		String code = value(soap, "StatusCode");
		res.statusCode = code == null ? -1 : Integer.parseInt(code.trim());
		res.statusText = value(soap, "StatusText");
		return res;
	}

	private static String value(String soap, String name) {
		Matcher m = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)</").matcher(soap);
		return m.find() ? m.group(3) : null;
	}
}
