/*
 * Loop that runs until bExit is set and looks for entries in the shared ParaDef.Pool table whose
 * OMM link is inactive. It hands each such client to the PoolStateInter's PoolAdd, which reuses a
 * live link or reconnects, and counts the attempt in the client's reLinkCount.
 */
package com.talletia.zxg10.server.Pool;

import com.talletia.zxg10.server.basic.BasicServer;
import com.talletia.zxg10.server.communication.CommuniWithClient;
import com.talletia.zxg10.server.communication.CommuniWithOMM;
import com.talletia.zxg10.server.struct.ParaDef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ReConnToOMM implements Runnable, PoolStateInter {

	private PoolStateInter poolState;

	@Override
	public void run() {

		while (!bExit) {

			// This first scan only sets the pace. When no client with a non-zero module has an
			// inactive link, the pass waits an extra ten seconds before retrying. So a pass takes
			// about 10 s while something is down and about 20 s otherwise.
			boolean bfound = false;
			Iterator iter = ParaDef.Pool.entrySet().iterator();

			while (iter.hasNext()) {

				Map.Entry item = (Map.Entry) iter.next();

				CommuniWithClient client = (CommuniWithClient) item.getKey();
				CommuniWithOMM server = (CommuniWithOMM) item.getValue();

				if (client != null && 
						client.getCurrMoudle() != 0 &&
						server != null && 
						server.isIsActive() == false) {
					bfound = true;
					break;
				}
			}
			if (!bfound) {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {

				}
			}

			Enumeration enumer = ParaDef.Pool.keys();
			while (enumer.hasMoreElements()) {

				// Unlike the first scan, this one also retries clients whose module is still 0.
				CommuniWithClient client = (CommuniWithClient) enumer.nextElement();

				if (client == null) {
					continue;
				}

				CommuniWithOMM server = (CommuniWithOMM) ParaDef.Pool.get(client);
				if (server != null && server.isIsActive() == false) {// 判断server连接状态
					client.reLinkCount++;
					poolState.PoolAdd(client);
					this.PoolChange(ParaDef.Pool);
				}

			}

			try {
				Thread.sleep(10000);
			} catch (Exception e) {

			}

		}

	}

	@Override
	public void ListenChange(boolean b) {

	}

	@Override
	public void PoolAdd(BasicServer basicServer) {

		if (null != poolState) {

			poolState.PoolAdd(basicServer);
		}

	}

	@Override
	public void PoolDelete(BasicServer basicServer) {

	}

	@Override
	public void PoolChange(Hashtable pool) {

		if (null != poolState) {

			poolState.PoolChange(pool);
		}

	}

	public ReConnToOMM(PoolStateInter poolState) {

		this.poolState = poolState;
	}

	public boolean bExit = false;

}
