/*
 * Registers a module profile named Test1-1-1 and prints what addModuleProfile returns, then looks
 * up the AP and Test1-1-1 PIDs. It keeps the profile open for 3 s, closes it and waits another 30
 * s before main returns.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;

import java.util.UUID;

public class test {

	public static void main(String[] args) {
		TCPService t = TCPServiceImpl.getInstance();
		ModuleProfile mp = new ModuleProfile();
		mp.names = "Test1-1-1";
		mp.dwIP = "10.129.36.78";
		mp.iPort = 5000;
		mp.iModule = 178;
		mp.iPost = 10;
		mp.iArea = 25;
		System.out.println("=-=========================" + t.addModuleProfile(mp));

		PID _pidSender = t.getLocalPID("AP");
		PID _remoteReceiver = t.getModulePID("Test1-1-1", 86);

		String order = UUID.randomUUID().toString();
		try {
			Thread.sleep(3000);
			t.closeModuleProfile(mp);
			Thread.sleep(30000);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends one GenMsg message on a new thread and prints retVal[0] only when it is non-zero.
	 */
	@SuppressWarnings("static-access")
	private static void asyRev(final TCPService impl, final PID tSender, final PID tReceiver, final int retVal[]) {
		Runnable rev = new Runnable() {
			@Override
			public void run() {
				String _msg = GenMsg.getInstance();
				impl.IPTV_SEND(42803, _msg.getBytes(), _msg.getBytes().length, tSender, tReceiver, 10, retVal);
				if (retVal[0] != 0) {
					System.out.println("retVal=" + retVal[0]);
				}
			}
		};
		new Thread(rev).start();
	}
}
