/*
 * Builds a WAP push message body from a WapPushInfo by putting a fixed MIME boundary and each of
 * its fields as text children under a CDSWAPMessage root, then running that document through an
 * XSL stylesheet and returning the text it produces. getContentTypeHeader names the same boundary
 * constant, so a header and body built by one creator agree. The stylesheet path is fixed per
 * instance when it is constructed, from the configured user.dir; if that lookup throws
 * OmmException, construction fails with IllegalStateException.
 */
package com.talletia.notify.adapter.wappush;

import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.sapi.omm.OmmException;

import java.io.File;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WapPushMsgCreator {
	private final String WAP_PUSH_TEMPLATE;
	/**
	 * Used both as the MIME_BOUNDARY element's text in the body and in the Content-Type header, so
	 * changing it keeps the two in step.
	 */
	private static final String MIME_BOUNDARY = "asdflkjqrajeshsaoqwerpoiu";

	/**
	 * user.dir is looked up for each creator, so a failed lookup fails the message it was made for
	 * and the next creator looks it up again.
	 */
	{
		ConfigService configService = null;
		String home = null;
		try {
			configService = ConfigImpl.getInstance();
			home = configService.getGlobal("user.dir");
			// Ensures exactly one separator before the file name, e.g. a home of /opt/app becomes
			// /opt/app/ and the template path /opt/app/wappush_msg_template.xsl.
			if (!home.endsWith(File.separator)) {
				home += File.separator;
			}
		} catch (OmmException e) {
			// OmmException is checked and the class has only the default constructor, which cannot
			// declare it, so it must be wrapped in an unchecked exception here.
			throw new IllegalStateException("user.dir of the WAP push template could not be read", e);
		}
		
		WAP_PUSH_TEMPLATE = new StringBuilder().append(home).append("wappush_msg_template.xsl").toString();
	}

	// Wap push information
	private static final String WAP_MIME_BOUNDARY = "MIME_BOUNDARY";

	/**
	 * These strings become the child element names in the generated document that the stylesheet
	 * is applied to.
	 */
	private static final String WAP_PUSH_MSG_ID = "MSG_ID";

	private static final String WAP_PUSH_MSG_SOURCE_REF = "SOURCE_REF";

	private static final String WAP_PUSH_MSG_RECIPIENT = "RECIPIENT";

	private static final String WAP_PUSH_MSG_UNIQUE_DEVICE_ID = "UNIQUE_DEVICE_ID";

	private static final String WAP_PUSH_MSG_MESSAGE = "MESSAGE";

	private static final String WAP_PUSH_MSG_HREF = "HREF";

	private static final String WAP_PUSH_MSG_CREATION_DATE = "CREATION_DATE";

	private static final String WAP_PUSH_MSG_PRIORITY = "PRIORITY";

	private static final String WAP_PUSH_MSG_BEARER_TYPE = "BEARER_TYPE";

	private static final String WAP_PUSH_MSG_IP_BEARER = "IP_BEARER";

	private static final String WAP_PUSH_MSG_BEARER_REQUIRED = "BEARER_REQUIRED";

	private static final String WAP_PUSH_MSG_NETWORK_TYPE = "NETWORK_TYPE";

	private static final String WAP_PUSH_MSG_NETWORK_REQUIRED = "NETWORK_REQUIRED";

	private static final String WAP_PUSH_MSG_DELIVERY_METHOD = "DELIVERY_METHOD";

	private static final String WAP_PUSH_MSG_LISTENER_URL = "PUSH_MSG_LISTENER_URL";

	public String resolveMessage(WapPushInfo wapInfo) {
		Document wap_msg_doc = getWAPMessageXML(wapInfo);
		String xsl = WAP_PUSH_TEMPLATE;
		StringWriter writer = new StringWriter();

		// The compiled stylesheet is cached by file name in XmlUtils, so only the first call for a
		// given path reads and compiles the file.
		XmlUtils.transform(wap_msg_doc, xsl, writer);

		// Returns whatever the transform wrote, which is an empty string if nothing was written.
		return writer.toString();
	}

	/**
	 * Children are appended in call order, and createTextChild turns a null getter result into an
	 * empty element rather than leaving the element out.
	 */
	public Document getWAPMessageXML(WapPushInfo wap_push) {
		Document wapxmlDocument = XmlUtils.createDocument();
		Element rootElement = wapxmlDocument
				.createElement("CDSWAPMessage");
		wapxmlDocument.appendChild(rootElement);

		// Insert <CDSWAPMessage>

		XmlUtils.createTextChild(rootElement, WAP_MIME_BOUNDARY,
				MIME_BOUNDARY);

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_ID, wap_push
				.getPUSH_MSG_ID());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_SOURCE_REF, wap_push
				.getPUSH_MSG_SOURCE_REF());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_RECIPIENT, wap_push
				.getPUSH_MSG_RECIPIENT());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_UNIQUE_DEVICE_ID,
				wap_push.getPUSH_MSG_UNIQUE_DEVICE_ID());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_MESSAGE, wap_push
				.getPUSH_MSG_MESSAGE());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_HREF, wap_push
				.getPUSH_MSG_HREF());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_CREATION_DATE,
				wap_push.getPUSH_MSG_CREATION_DATE());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_PRIORITY, wap_push
				.getPUSH_MSG_PRIORITY());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_BEARER_TYPE,
				wap_push.getPUSH_MSG_BEARER_TYPE());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_IP_BEARER, wap_push
				.getPUSH_MSG_IP_BEARER());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_BEARER_REQUIRED,
				wap_push.getPUSH_MSG_BEARER_REQUIRED());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_NETWORK_TYPE,
				wap_push.getPUSH_MSG_NETWORK_TYPE());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_NETWORK_REQUIRED,
				wap_push.getPUSH_MSG_NETWORK_REQUIRED());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_DELIVERY_METHOD,
				wap_push.getPUSH_MSG_DELIVERY_METHOD());

		XmlUtils.createTextChild(rootElement, WAP_PUSH_MSG_LISTENER_URL,
				wap_push.getPUSH_MSG_LISTENER_URL());

		return wapxmlDocument;
	}

	/**
	 * Produces multipart/related; type="application/xml"; boundary="asdflkjqrajeshsaoqwerpoiu".
	 */
	public String getContentTypeHeader() {
		StringBuilder contentType = new StringBuilder();
		contentType.append("multipart/related; type=\"application/xml\"");
		contentType.append("; ");
		contentType.append("boundary=\"");
		contentType.append(MIME_BOUNDARY);
		contentType.append("\"");
		return contentType.toString();
	}
}
