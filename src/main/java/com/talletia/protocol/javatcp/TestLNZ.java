/*
 * Registers a module profile named Test1, then makes 100 asynchronous type-1 sends of
 * GenMsg.getInstance() bytes from the local AP PID to that module, printing each ASEND return
 * value. It then waits 30 s and closes the profile.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;

import java.util.UUID;

public class TestLNZ {

	public static void main(String[] args) {
		TCPService t = TCPServiceImpl.getInstance();
		ModuleProfile mp = new ModuleProfile();
		mp.names = "Test1";
		mp.dwIP = "10.129.68.47";
		mp.iPort = 5000;
		mp.iModule = 111;
		mp.iPost = 10;
		mp.iArea = 25;
		System.out.println(t.addModuleProfile(mp));

		PID _pidSender = t.getLocalPID("AP");
		// The name matches mp.names, so the receiver is looked up under the profile just added.
		PID _remoteReceiver = t.getModulePID("Test1", 86);

		String order = UUID.randomUUID().toString();
		int retVal[] = new int[1];
		long begintime = System.currentTimeMillis();
		for (int i = 0; i < 100; i++) {
			System.out.println(t.ASEND(1, GenMsg.getInstance().getBytes(), GenMsg.getInstance().getBytes().length,
					_pidSender, _remoteReceiver));
		}
		// The close follows the 30 s pause in the same try, so an interrupted sleep skips
		// closeModuleProfile.
		try {
			Thread.sleep(30000);
			t.closeModuleProfile(mp);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Prints retVal[0] only when it is non-zero after the call.
	 */
	@SuppressWarnings("static-access")
	private static void asyRev(final TCPService impl, final PID tSender,
			final PID tReceiver, final int retVal[]) {
		Runnable rev = new Runnable() {
			@Override
			public void run() {
				String _msg = GenMsg.getInstance();
				impl.IPTV_SEND(42803, _msg.getBytes(), _msg.getBytes().length, tSender,
						tReceiver, 10, retVal);
				if (retVal[0] != 0) {
					System.out.println("retVal=" + retVal[0]);
				}
			}
		};
		new Thread(rev).start();
	}
}
