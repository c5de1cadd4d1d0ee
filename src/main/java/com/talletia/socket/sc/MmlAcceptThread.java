package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * accepts the mml messages.
 */
public class MmlAcceptThread extends Thread {

	// get the log information for the currnetclass
	static JOSLogger logger = JOSLogger
			.getLogger(MmlAcceptThread.class);

	// current mml interface 
	private MmlClientImp mmlClientImp;

	private Socket theSocket;

	private InputStream in;

	private OutputStream out;

	String peerIpAddress;

	int peerIpPort;

	private String alias;

	long restartCount;

	int ioWaiting = 2;

	long interval; // Heartbeat of the interval,seconds

	long reconstuctTime;
	
	
	
	private boolean importTotable(byte[] mmlBody, int msgLen,
			byte[] headInCommon) {

		try {
		
			String strBody = new String(mmlBody);
			String strhead = new String(headInCommon);
			MmlUtil.writeLog("receive:" +strhead.concat(strBody), alias);
			//校验消息串是否完整
			if (!isLegal(strhead.concat(strBody)))
				return false;
			/* 	对心跳做处理 */
			if (msgLen == 12) {
				// heartbeat
				return true;
			}
			String transId = strBody.substring(38, 46);
			if (Integer.parseInt(transId, 16) == 1) {
				// if  logined successfully
				if (isSuccess(strBody)) {
					// put the  login's success RESPONSE into the table,the TABLE KEY is THE INTERFACE NAME、
					PoolManager.dialog.put(alias, getDialogId(strBody));
					// set the autheriticate successful
					PoolManager.authSuccess.put(alias, new Boolean(true));
					PoolManager.notAuthenticate.put(alias, Boolean.FALSE);
				}
			} else {
				// the stored message are  before
				String storedMml = MmlUtil.enbodyStr((String) mmlClientImp.tempDepository.get(Integer.valueOf( transId,16)));
				// the MESSAGE is sub stream
				String appendedMml;
				if (storedMml.length() == 0) {
					appendedMml = storedMml.concat(strBody.substring(56,strBody.length()-8));
				} else {
					appendedMml = storedMml.concat(Constants.MMLSEPA)
							.concat(strBody.substring(56, strBody.length()-8));
				}
				// if the transaction continues, keep the message buffered
				if (txIsContinue(strBody)) {
					mmlClientImp.tempDepository.put(Integer.valueOf(transId,16), appendedMml);
				} else {
					// delete this 
					mmlClientImp.tempDepository.remove(Integer.valueOf(transId,16));
					// put the stream into the data REPOSITORY
					mmlClientImp.dataDepository.put(Integer.valueOf(transId,16), appendedMml);
				}
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	//the message is over?
	private boolean txIsContinue(String mml) {
		String transCtl = mml.substring(46, 52);
		if (transCtl.equalsIgnoreCase(TransactionHead.TXCON))
			return true;
		else
			return false;
	}

	/**
	 * check authriticate 成功
	 * @param loginack 
	 * @return true here 
	 */
	private boolean isSuccess(String loginack) {
		int loc = loginack.indexOf(Constants.RETURN);

		if (loginack.substring(loc + 5, loc + 9).equals(Constants.SUCCESSCODE))
			return true;
		else
			return false;
	}

	/**
	 * get the diaIlog id
	 * @param loginack  return 
	 * @return the dialog
	 */
	private String getDialogId(String loginack) {
		return loginack.substring(20, 28);
	}

	/**
	 * here check if is the legal
	 * @param mml  receive  
	 * @throws Exception
	 * @return  return true here, thbe else is faluse
	 */
	private boolean isLegal(String mml) throws Exception {
		if (mml.substring(mml.length() - Constants.VERIFIER).equals(
				(MmlUtil.MakeCheckValue(mml.substring(0, mml.length()-Constants.VERIFIER)))))
			return true;
		else
			return false;
	}

	public MmlAcceptThread(MmlClientImp mmlClientImp) {
		restartCount = 0;
		this.mmlClientImp = mmlClientImp;
		this.alias = this.mmlClientImp.alias;
		peerIpAddress = (String) this.mmlClientImp.attributeTable.get("peerip");
		peerIpPort = Integer.parseInt((String) this.mmlClientImp.attributeTable.get("port"));
		interval = Long.parseLong((String) this.mmlClientImp.attributeTable.get("hbinterval"));
		ioWaiting = Integer.parseInt((String) this.mmlClientImp.attributeTable.get("iowaiting"));
	}

	/**
	 * 建立和MS的连接
	 * @throws Exception
	 */
	public void establishConnection() throws Exception {
		try {
			MmlUtil.writeLog("now establish Connection..", alias);
			reconstuctTime = System.currentTimeMillis();
			while ((in == null) || (out == null)) {
				try {
					//about logging and get both input and out put streams 
					MmlUtil.writeLog("connect to " + peerIpAddress + ":"
							+ peerIpPort + ",wait...", alias);
					theSocket = new Socket(peerIpAddress, peerIpPort);
					in = theSocket.getInputStream();
					out = theSocket.getOutputStream();
				} catch (Exception exp) {
					logger.warn(exp);
					Thread.sleep(500);
				}
			}

			PoolManager.notAuthenticate.put(alias, Boolean.TRUE);
			
			//调用认证线程
			Thread auth = new AuthenticateThread(mmlClientImp);
			auth.start();
		} catch (Exception ex) {
			MmlUtil.writeLog("establish Connection err:" + ex.getMessage(),
					alias);
			Thread.sleep(500);
		}
	}

	
	public long cleanUpandReconnect() throws Exception {
		restartCount = restartCount + 1;
		MmlUtil.writeLog("now close mml interface", alias);
		// 清理该类的一些资源
		if (theSocket != null && !theSocket.isClosed()) { // 如果是一次正常关闭，底层的SOCKET应该已经关闭，在此无需关闭
			try {
				theSocket.close();
			} catch (Exception err) {
				MmlUtil.writeLog("Close Exception" + err.getMessage(), alias);
				err.printStackTrace();
			}
		}
		try {
			in.close();
		} catch (Exception ex) {
			
		}
		try {
			out.close();
		} catch (Exception ex) {
		}
	
		in = null; // 置空输入输出流，使之可以回收
		out = null;
		establishConnection();
		// 返回重连的时间
		return System.currentTimeMillis();
	}

	/**
	 * send mml 
	 * @param msg  mml command 
	 * @return 
	 * @throws Exception
	 */
	public synchronized long sendMsg(byte[] msg) throws Exception {
		try {
			// for logging.
			MmlUtil.writeLog("send:   " + new String(msg), alias);
			out.write(msg);
			out.flush();
			return System.currentTimeMillis();
		} catch (Exception err) {
			err.printStackTrace();
			throw err;
		}
	}

	public void run() {
		int len;
		int offset;
		boolean state = false;
		int ticks = 0;
		while (true) {
			byte[] headInCommon = new byte[8];// 头, 8 bytes is  comon header
			String strCommonHead = null;
			byte[] msgHeadAndBody = null;// 消息体
			int iMsgLen; // int message length
			try {

				state = true;//each stream is flag
				ticks = 0;
				// at most three reads for the common header
				offset = 0;
				while (offset < headInCommon.length) {
					ticks++;
					if (ticks > 3) {
						state = false;
						break;
					}
					len = in.read(headInCommon, offset, headInCommon.length - offset);
					if (len < 0) { // end of stream
						state = false;
						break;
					}
					offset += len;
				}

				if (!state) { // 流状态的处理：说明该流已经被破坏，最好是清除重来
					MmlUtil.writeLog("read stream state error.", alias);
					cleanUpandReconnect();
					headInCommon = null;
					continue;
				}
				// bytes arry to string；
				strCommonHead = new String(headInCommon);

				String msgStart = strCommonHead.substring(0, 4);
				// the mesage length, hex
				String msgLen16bit = strCommonHead.substring(4);
				// in here we check whether the first four bytes are correct
				
				if (!msgStart.equals(PoolMetaData.starttok)) {
					// if not we shall clear up the stream
					while (in.read()!= -1){}
					strCommonHead = null;
					headInCommon = null;
					continue;
				}
				// read the whole byte stream
				iMsgLen = Integer.parseInt(msgLen16bit, 16); // 消息长度
				iMsgLen = iMsgLen+Constants.VERIFIER; // plus  verifier
				msgHeadAndBody = new byte[iMsgLen];
				// 读取instream iMsglen
				offset = 0;
				while (offset < iMsgLen) {
					len = in.read(msgHeadAndBody, offset, iMsgLen - offset);
					if (len < 0) { // end of stream
						state = false;
						break;
					}
					offset += len;
				}
				if (!state) {
					MmlUtil.writeLog("read stream state error.", alias);
					cleanUpandReconnect();
					headInCommon = null;
					msgHeadAndBody = null;
					continue;
				}
				if (!importTotable(msgHeadAndBody, iMsgLen, headInCommon))
					while (in.read()!= -1){} // 不完整的情况需要回收掉
			} catch (Exception ex) {
				try {
					Thread.sleep(ioWaiting * 1000); // 出现异常时等待
				} catch (Exception xx) {
				}
			}
			// being the garbage collection
			headInCommon = null;
			strCommonHead = null;
			msgHeadAndBody = null;
		}
	}

	private boolean isNormalMsg(byte[] msgHead) {
		return true;
	}

}
