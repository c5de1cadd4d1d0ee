/*
 * Wraps a header byte array as a map key whose equality and hash depend only on its first four
 * bytes, with rspEvent carried alongside.
 */
package com.talletia.protocol.javatcp;

/**
 * IPTV专用
 * 
 * 
 */
public class IPTVKey {
	public IPTVKey(byte[] iptvHeadIn) {
		this.iptvHead = iptvHeadIn;
	}

	@Override
	public boolean equals(Object anObject) {
		byte[] strIn = ((IPTVKey) anObject).iptvHead;
		int lenIn = 4;
		for (int i = 0; i < lenIn; i++) {
			if (strIn[i] != iptvHead[i])
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {

		int h = 0;
		int len = 4;

		for (int i = 0; i < len; i++) {
			// Folds the four signed bytes with multiplier 31, so keys that are equal by their
			// first four bytes get equal hashes.
			h = 31 * h + iptvHead[i];
		}

		return h;
	}

	public byte[] iptvHead;

	public int rspEvent;

}
