/*
 * Watchdog that, every ten seconds until Stop is called, walks the shared client pool. It cuts
 * each client whose last handshake is older than ParaDef.BROWSE_HANDSHAKE_VALVE seconds. Removal
 * and pool-change notices are forwarded to the PoolStateInter given at construction.
 */
package com.talletia.zxg10.server.Pool;

import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.communication.CommuniWithClient;
import com.talletia.zxg10.server.struct.ParaDef;

import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CheckClientHandShake extends BasicServer implements PoolStateInter, Runnable {

	private PoolStateInter poolState;

	public CheckClientHandShake(PoolStateInter poolState) {
		this.poolState = poolState;
	}

	private boolean bExit = false;
	
	@Override
	public void ListenChange(boolean b) {

	}

	@Override
	public void PoolAdd(BasicServer basicServer) {

	}

	@Override
	public void PoolChange(Hashtable pool) {
		if (null != poolState) {
			poolState.PoolChange(pool);
		}
	}

	@Override
	public void PoolDelete(BasicServer basicServer) {
		if (null != poolState) {
			poolState.PoolDelete(basicServer);
		}
	}

	@Override
	public void run() {

		while (!this.bExit) {
			try {

				Thread.sleep(10000);
			} catch (Exception e) {

			}
			Check();
		}

	}

	private void Check() {

		Enumeration enumer = ParaDef.Pool.keys();

		while (enumer.hasMoreElements()) {

			CommuniWithClient client = (CommuniWithClient) enumer.nextElement();

			if (client == null) {
				// A null key ends the scan early and skips the final PoolChange notice.
				return;
			}
			long currTimes = new Date().getTime();

			// Integer division truncates to whole seconds. For example, 25,900 ms since the last
			// handshake counts as 25 s, and a client is cut only when this is strictly above the
			// threshold.
			if ((currTimes - client.getHandShakeTimes()) / 1000 > ParaDef.BROWSE_HANDSHAKE_VALVE) {
				this.PoolDelete(client);
				client.StopConnect();
				super.WriteLog("没有收到Browse握手消息，强行断线 ");
			}
		}
		this.PoolChange(ParaDef.Pool);
	}

	public boolean isActive() {
		return !this.bExit;
	}

	public void Stop() {
		this.bExit = true;
	}

	

	@Override
	public OutputStream getOut() {

		return null;
	}

}
