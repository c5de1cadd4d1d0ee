/*
 * Encodes the 42-byte login request. Offsets 0 and 4 hold the length and command, and 8 holds the
 * sequence ID, left at 0. Bytes 12 to 19 hold the client ID and bytes 20 to 35 an MD5
 * authenticator over the client ID, password and timestamp. Then come login mode at 36, the
 * timestamp as an int at 37 and the version at 41.
 */
package com.talletia.jos.sms.protocol.smgp.message;

import com.talletia.jos.sms.protocol.util.SecurityTools;
import com.talletia.jos.sms.protocol.util.TypeConvert;
import com.talletia.jos.sms.protocol.util.Utils;

public class SMGPLoginMessage extends SMGPMessage {
	private static final int LEN = 42;

	/**
	 * 在客户应用程序与SMGP网关建立连接后，需要将登录信息发送给SMGP网关, SMGP网关对客户应用程序的身份进行鉴别
	 * 
	 * @param clientID
	 *            服务提供者代码
	 * @param passWord
	 *            用户口令
	 * @param loginMode
	 *            登录类型 0：客户端的登录请求 2：服务器端的登录请求 3：计费端的登录请求 4：监控端的登录请求其他保留
	 * @param version
	 *            网关支持SMGP协议的版本号
	 */
	public SMGPLoginMessage(String clientID, String passWord, int loginMode,
			int version) {
		buf = new byte[LEN];
        TypeConvert.int2byte(LEN, buf, 0);
        TypeConvert.int2byte(CommandID.SMGP_LOGIN, buf, 4);
        System.arraycopy(clientID.getBytes(), 0, buf, 12, clientID.getBytes().length);
        //字符串+7个ascii的0 + passWord + 时间戳（MMddHHmmss）
        int len = 0;
        // For clientID "12345678" and password "abc", len is 8 + 7 + 10 + 3 = 28. A null password
        // drops its slot, so the timestamp follows the seven zero bytes directly.
        if(passWord != null)
        	len = clientID.length() + 7 + 10 + passWord.length();
        else
        	len = clientID.length() + 7 + 10;
        
        byte[] tmpbuf = new byte[len];
        int tmploc = 0;
        
        System.arraycopy(clientID.getBytes(), 0, tmpbuf, 0, clientID.length());
        tmploc = clientID.length() + 7;
        if(passWord != null)
        {
            System.arraycopy(passWord.getBytes(), 0, tmpbuf, tmploc, passWord.length());
            tmploc += passWord.length();
        }
        
		String tmptime = Utils.getCMPPTimeStamp();
		// The same 10-character timestamp string feeds the digest and, parsed as an int, the field
		// at offset 37, so both come from this one call.
		System.arraycopy(tmptime.getBytes(), 0, tmpbuf, tmploc, 10);
		
		SecurityTools.md5(tmpbuf, 0, len, buf, 20);
		buf[36] = (byte) loginMode;
		//timeStamp 是 Integer 类型
		int timeStamp_int = Integer.parseInt(tmptime);
		TypeConvert.int2byte(timeStamp_int,buf,37);
		buf[41] = (byte) version;
	}
}
