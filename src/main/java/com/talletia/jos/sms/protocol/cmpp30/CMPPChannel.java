/*
 * Reads and writes CMPP messages on a given stream under the caller's lock; the transport passes
 * its read lock to read and its write lock to directWrite.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia.jos.sms.protocol.cmpp30.message.CMPPMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

public interface CMPPChannel {

	public CMPPMessage read(InputStream in, Lock interLock) throws IOException;	
	
	public void directWrite(OutputStream out, Lock interLock,CMPPMessage msg) throws IOException;
	
}
