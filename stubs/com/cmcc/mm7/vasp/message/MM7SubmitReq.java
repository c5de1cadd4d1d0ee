/*
 * Collects the fields of an MM7 SubmitReq through setters and renders them with toEnvelope as a
 * SOAP envelope, which MM7Sender posts ahead of the content part. Elements whose value is null are
 * left out; recipients containing '@' go as RFC2822Address, others as Number; a chargedParty code
 * outside 0 to 4, including the default -1, writes no ChargedParty.
 */
package com.cmcc.mm7.vasp.message;

import com.cmcc.mm7.vasp.common.MMContent;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): an MM7 SubmitReq, a multimedia message
 * the VASP hands to the MMSC.
 */
public class MM7SubmitReq {
	/** MM7 ChargedParty values by the code given to setChargedParty. */
	private static final String[] CHARGED_PARTIES = { "Sender", "Recipient", "Both", "Neither", "ThirdParty" };

	private final List<String> to = new ArrayList<String>();
	private String vasID;
	private String vaspID;
	private String serviceCode;
	private String senderAddress;
	private String subject;
	private String chargedPartyID;
	private byte chargedParty = -1;
	private boolean deliveryReport;
	private MMContent content;

	public void addTo(String address) {
		to.add(address);
	}

	public void setVASID(String vasID) {
		this.vasID = vasID;
	}

	public void setVASPID(String vaspID) {
		this.vaspID = vaspID;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setChargedPartyID(String chargedPartyID) {
		this.chargedPartyID = chargedPartyID;
	}

	public void setChargedParty(byte chargedParty) {
		this.chargedParty = chargedParty;
	}

	public void setDeliveryReport(boolean deliveryReport) {
		this.deliveryReport = deliveryReport;
	}

	public void setContent(MMContent content) {
		this.content = content;
	}

	public MMContent getContent() {
		return content;
	}

	/**
	 * The SOAP envelope of this request; its Content element points at the content part by
	 * Content-ID.
	 */
	public String toEnvelope(String transactionID, String version) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		sb.append("<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<env:Header><mm7:TransactionID xmlns:mm7=\"").append(MM7RSRes.NAMESPACE)
				.append("\" env:mustUnderstand=\"1\">").append(esc(transactionID)).append("</mm7:TransactionID></env:Header>");
		sb.append("<env:Body><SubmitReq xmlns=\"").append(MM7RSRes.NAMESPACE).append("\">");
		element(sb, "MM7Version", version);
		sb.append("<SenderIdentification>");
		element(sb, "VASPID", vaspID);
		element(sb, "VASID", vasID);
		if (senderAddress != null) {
			sb.append("<SenderAddress>");
			element(sb, "Number", senderAddress);
			sb.append("</SenderAddress>");
		}
		sb.append("</SenderIdentification><Recipients><To>");
		for (String address : to) {
			element(sb, address.indexOf('@') >= 0 ? "RFC2822Address" : "Number", address);
		}
		sb.append("</To></Recipients>");
		element(sb, "ServiceCode", serviceCode);
		element(sb, "DeliveryReport", "" + deliveryReport);
		if (chargedParty >= 0 && chargedParty < CHARGED_PARTIES.length) {
			element(sb, "ChargedParty", CHARGED_PARTIES[chargedParty]);
		}
		element(sb, "ChargedPartyID", chargedPartyID);
		element(sb, "Subject", subject);
		if (content != null) {
			sb.append("<Content href=\"cid:").append(esc(content.getContentID())).append("\"/>");
		}
		sb.append("</SubmitReq></env:Body></env:Envelope>");
		return sb.toString();
	}

	private static void element(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
