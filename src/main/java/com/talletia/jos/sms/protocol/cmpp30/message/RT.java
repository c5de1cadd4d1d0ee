package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.cmpp30.CMPP30_SP_Transport;

import java.io.IOException;

/**
 * Reads responses until an IOException occurs; the exception is printed and the thread ends.
 */
class RT extends Thread {
	CMPP30_SP_Transport cmpp30_T;

	RT(CMPP30_SP_Transport cmpp30_T) {
		this.cmpp30_T = cmpp30_T;
	}

	@Override
	public void run() {
		int count = 0;

		while (true) {
			try {
				CMPPMessage resp = cmpp30_T.receiveResponse();
				count++;
				System.out.println(count + " resp = " + resp);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

	}
}
