package com.cmcc.mm7.vasp.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): one part of a multimedia message, either
 * bytes or a multipart of sub-parts.
 */
public class MMContent {
	private MMContentType contentType;
	private String contentID;
	private byte[] data = new byte[0];
	private final List<MMContent> subContents = new ArrayList<MMContent>();

	public void setContentType(MMContentType contentType) {
		this.contentType = contentType;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getContentID() {
		return contentID;
	}

	public void addSubContent(MMContent content) {
		subContents.add(content);
	}

	/**
	 * A part holding everything the stream gives.
	 */
	public static MMContent createFromStream(InputStream in) throws IOException {
		MMContent content = new MMContent();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		content.data = bytes.toByteArray();
		return content;
	}

	/**
	 * Writes this part as a MIME entity: its headers, a blank line and its body; sub-parts go in
	 * a multipart body of their own boundary.
	 */
	public void writeTo(ByteArrayOutputStream out) throws IOException {
		String type = contentType == null ? "application/octet-stream" : contentType.toString();
		String boundary = "part-" + Integer.toHexString(System.identityHashCode(this));
		if (!subContents.isEmpty()) {
			type += "; boundary=\"" + boundary + "\"";
		}
		out.write(("Content-Type: " + type + "\r\n").getBytes("UTF-8"));
		if (contentID != null) {
			out.write(("Content-ID: <" + contentID + ">\r\n").getBytes("UTF-8"));
		}
		out.write("\r\n".getBytes());
		if (subContents.isEmpty()) {
			out.write(data);
			return;
		}
		for (MMContent sub : subContents) {
			out.write(("--" + boundary + "\r\n").getBytes());
			sub.writeTo(out);
			out.write("\r\n".getBytes());
		}
		out.write(("--" + boundary + "--\r\n").getBytes());
	}
}
