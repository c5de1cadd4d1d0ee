/*
 * Writes PDUs to a Connection; each send stamps the PDU with a new sequence number, then passes
 * its encoded bytes to the connection.
 */
package com.talletia.notify.adapter.sms.smgp.common;

import com.talletia.notify.adapter.sms.smgp.pdu.PDU;
import com.talletia.notify.adapter.sms.smgp.pdu.ValueNotSetException;

import java.io.IOException;

/**
 * Transmitter<br>
 * 
 */
public class Transmitter {
	private Connection connection = null;

	/**
	 * Transmitter<br>
	 * 
	 */
	protected Transmitter() {
	}

	/**
	 * Transmitter<br>
	 * 
	 */
	public Transmitter(Connection c) {
		connection = c;
	}

	/**
	 * send<br>
	 * 
	 * @param pdu
	 * @throws ValueNotSetException
	 * @throws IOException
	 */
	public void send(PDU pdu) throws ValueNotSetException, IOException {
		// Assigned before getData so the encoded bytes carry the new sequence number.
		pdu.assignSequenceNumber();

		connection.send(pdu.getData());
	}
}
