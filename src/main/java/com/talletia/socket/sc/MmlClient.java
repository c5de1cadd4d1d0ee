package com.talletia.socket.sc;

import java.util.Vector;

/**
 * interface:  read  the result and send the mml
 */
public interface MmlClient {
	public Thread lifeguard = null;

	/**
	 *@param mmlCommand   mml command
	 *@param dialogId   session number
	 *@param transId transaction number
	 *@param sequence the message  number
	 *@param body   mml the body content
	 *@return message stream return
	 *@throws Exception
	 */
	public byte[] makeMsgBytesStream(String mmlCommand,
			String dialogId, String transId,
			String sequence, String body) throws Exception;

	public String GetMsgHandle(String alias, long timeout)
			throws Exception;

	public void cleanUp();
	
	public Vector getInfo();
}
