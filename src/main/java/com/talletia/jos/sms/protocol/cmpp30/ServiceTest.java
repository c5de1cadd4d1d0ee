/*
 * Manual driver for the CMPP 3.0 client. main configures the CMPP30Service singleton, registers a
 * listener, and sends three single-destination submits three seconds apart. It then restarts the
 * service with a second gateway config, sends six three-destination messages through the
 * field-based sendMessage overload, and sleeps for 30 minutes. cmpp30test drives the lower-level
 * CMPP30 class directly: it loops on login until it succeeds, submits the same message twice and
 * closes. createSubmit fills every field of a submit message with fixed demo values.
 */
package com.talletia.jos.sms.protocol.cmpp30;

import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30Config;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectMessage;
import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30SubmitMessage;
import com.talletia.jos.sms.protocol.util.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;

public class ServiceTest {

	public static void main(String[] args) throws Exception {
		
		String ip = "10.114.8.150" ;
		int port = 7890 ;
		
		CMPP30Config cmppConfig = new CMPP30Config(ip, port, "<sp-id>", "<secret>", "01850");
		
		CMPP30Service.setCmppConfig( cmppConfig ) ;
		
		CMPP30Service cmpp30service = null;
		
		try {
			// If getInstance throws, the exception is only printed and cmpp30service stays null.
			cmpp30service = CMPP30Service.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.err.println("cmpp30service : " + cmpp30service);
		
		CMPP30MessageListenerImpl listener = new CMPP30MessageListenerImpl();
		cmpp30service.setMessageListener(listener);
		p("get listener : " + cmpp30service.getMessageListener()) ;
		
		boolean isSend = false ;
		
		for(int i = 0; i < 3; i++){
			
			// The index is appended, giving values ending in _0, _1 and _2; createSubmit uses the
			// value as the only destination terminal.
			String srcID = "18900000000" + "_" + i;
			String msgContent = "示例---》李明，zxjos demo test CMPPv3.0 ..." ;
			
			CMPP30SubmitMessage submitMsg = createSubmit( srcID , msgContent );
			
			isSend = cmpp30service.sendMessage( submitMsg );
			p("   > isSend : " + isSend);
			
			Thread.sleep(3000);
		}
		
		// 重新连接另一 sp
		ip = "10.114.202.61";
		port = 7891;
		
		cmppConfig = new CMPP30Config(ip, port, "<sp-id>", "<secret>", "01850");
		
		// restart returns the service to use from here on, so the local reference is replaced.
		cmpp30service = cmpp30service.restart(cmppConfig);
		
		System.err.println("after restart cmpp30service : " + cmpp30service);
		
		for(int i = 0; i < 6; i++){// 群发
			
			String feeTerminalId = "110";
			int feeTerminalType = 0;
			
			int msgFmt = 15;
			
			String[] destination = { "1888888888" + i, "166666666" + i, "1999999999" + i};
			
			// Content is encoded as GBK to match msgFmt 15, independent of the JVM's
			// encoding.
			byte[] msgContent = ("示例---》李明，zxjos demo test CMPPv3.0 ... cmpp短信---" + i + "---群发测试。").getBytes(Charset.forName("GBK"));
			
			int destTerminalType = 0;
			String LinkID = "zxjos-i-" + i;
			
			isSend = cmpp30service.sendMessage(feeTerminalId, feeTerminalType, msgFmt, destination, msgContent, destTerminalType, LinkID);
			p("   > isSend : " + isSend);
			
			Thread.sleep(3000);
		}
		
		// The main thread sleeps 30 minutes and does not return while the service threads send,
		// receive and send heartbeats.
		Thread.sleep(30*60*1000);
		
	}
	
	
	private static void cmpp30test() throws NullPointerException, IOException, InterruptedException{
		
		String ip = "10.114.8.150" ;
		int port = 7890 ;
		
		CMPP30 cmppService = new CMPP30(ip, port);
		
		CMPP30ConnectMessage loginMsg = new CMPP30ConnectMessage("<sp-id>", "<secret>", 0x30, null);
		System.err.println("loginMsg : " + Arrays.toString(loginMsg.getBuf()));
		
		boolean isLogin = false ;
		// Retries with no pause until login returns true; an IOException is printed and the loop
		// goes on.
		while(!isLogin){
			
			try {
				
				isLogin = cmppService.login(loginMsg);
				p(" isLogin : " + isLogin) ;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String srcID = "18900000000";
		String msgContent = "示例---》李明，zxjos demo test CMPPv3.0 ..." ;
		
		CMPP30SubmitMessage submitMsg = createSubmit( srcID , msgContent );
		
		boolean isSubmit = cmppService.submit( submitMsg );
		p("   > isSubmit : " + isSubmit);
		
		Thread.sleep(10000);
		
		// The same submit object is sent a second time, 10 s after the first.
		isSubmit = cmppService.submit( submitMsg );
		p("   > isSubmit : " + isSubmit);
		
		Thread.sleep(60000);
		
		cmppService.close();
		
		Thread.sleep(30*60*1000);
		
	}
	
	
	private static CMPP30SubmitMessage createSubmit(String srcID, String msgContent){
		
		long msg_id = Long.MAX_VALUE ;
		int pk_Total = 1 ;
		int pk_Number = 1 ;
		int registered_Delivery = 0 ;
		int msg_Level = 1 ;
		String service_Id = "DEMO";
		int fee_UserType = 2 ;
		String fee_Terminal_Id = "8618900000000";
		int fee_Terminal_Type = 0 ;
		int tp_Pid = 1 ;
		int tp_Udhi = 0 ;
		// 0x0F is 15, the same format code main passes, and it is paired with the GBK bytes below.
		int msg_Fmt = 0x0F;
		String msg_Src = "06633" ;
		String fee_Type = "02";
		String fee_Code = "12" ;
		
		Date valid_Time = Utils.getDate(60);
		Date at_Time = Utils.getDate(3);
		
		String src_Terminal_Id = "<sp-id>";
		String[] dest_Terminal_Id = {srcID};
		
		int dest_Terminal_Type = 0 ;
		String Content = msgContent ;
		
		// 使用 GBK 编码（与 msg_Fmt 15 一致）
		byte[] msg_Content = Content.getBytes(Charset.forName("GBK"));
		
		String LinkID = "0123";
		
		CMPP30SubmitMessage submit = new CMPP30SubmitMessage(msg_id,
																					pk_Total,
																					pk_Number,
																					registered_Delivery,
																					msg_Level,
																					service_Id,
																					fee_UserType,
																					fee_Terminal_Id,
																					fee_Terminal_Type,
																					tp_Pid,
																					tp_Udhi,
																					msg_Fmt,
																					msg_Src,
																					fee_Type,
																					fee_Code,
																					valid_Time,
																					at_Time,
																					src_Terminal_Id,
																					dest_Terminal_Id,
																					dest_Terminal_Type,
																					msg_Content,
																					LinkID);
		
		return submit ;
	}
	
	/**
	 * Allocates twice the byte length of the string in the platform charset and writes each char
	 * as two bytes in the given order. array() returns the whole buffer, so any space left after
	 * the last char stays zero. Example: "ab" with BIG_ENDIAN yields {0, 97, 0, 98}.
	 */
	private static byte[] str2bytes ( String str , ByteOrder order)
	{
		ByteBuffer bb = ByteBuffer.allocate(str.getBytes().length * 2);
		bb.order( order ) ;
		for (int i=0; i<str.length(); i++)
		bb.putChar( str.charAt(i) );
		p(" str >>> " + Arrays.toString(bb.array()));
		return bb.array();
	}
	
	private static void p(Object o){ System.out.println(o);}

}
