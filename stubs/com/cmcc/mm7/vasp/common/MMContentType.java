package com.cmcc.mm7.vasp.common;

/**
 * STAND-IN of the MM7 VASP API (see service/MM7Sender): a MIME type of a multimedia message part.
 */
public class MMContentType {
	private final String type;

	public MMContentType(String type) {
		this.type = type;
	}

	/**
	 * The MIME type, as it goes into the Content-Type header.
	 */
	public String toString() {
		return type;
	}
}
