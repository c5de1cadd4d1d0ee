/*
 * Runs a CMPP 3.0 session by hand: it connects a CMPP30_SP_Transport, starts an RT thread that
 * prints every response, sends two logins and one submit, then sends six active messages 15
 * seconds apart. Sends happen on the main thread while RT reads from the same transport at the
 * same time. A failed connect is only printed, so the sends that follow still run.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.cmpp30.CMPP30_SP_Transport;
import com.talletia.jos.sms.protocol.util.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;

public class Test {

	public static void main(String[] args) {

		String ip = "10.114.8.151";
		int port = 7890;
		final CMPP30_SP_Transport cmpp30_T = new CMPP30_SP_Transport(ip, port);
		try {
			cmpp30_T.connect();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		RT rt = new RT(cmpp30_T);
		// As a daemon, the reader thread does not keep the JVM alive once main returns.
		rt.setDaemon(true);
		rt.start();

		try {
			CMPP30ConnectMessage logginMsg =

			new CMPP30ConnectMessage("901234", "SHARED_SECRET", 48, null);

			boolean isOk = cmpp30_T.sendLogin(logginMsg);
			p(" isOk : " + isOk);

			logginMsg =

			new CMPP30ConnectMessage("901234", "SHARED_SECRET", 48, null);

			isOk = cmpp30_T.sendLogin(logginMsg);
			p(" isOk : " + isOk);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// 短信提交
		String srcID = "13800000000";

		 String msgContent = "测试---》李明，zxjos demo test CMPPv3.0 ...";

		CMPP30SubmitMessage submitMsg = createSubmit(srcID, msgContent);
		try {
			cmpp30_T.sendSubmit(submitMsg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Six rounds of a 15-second sleep keep the session up for about 90 seconds; the loop index
		// is passed to each CMPP30ActiveMessage.
		for (int i = 0; i < 6; i++) {
			try {
				Thread.sleep(15000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			CMPP30ActiveMessage activeMsg = new CMPP30ActiveMessage(i);
			byte[] activeMsgB = activeMsg.getBuf();
			p(" activeMsg : " + Arrays.toString(activeMsgB));

			try {
				cmpp30_T.sendActive(activeMsg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		p(" main end ...");

	}

	/**
	 * Builds a single-part submit (part 1 of 1) from fixed sample values, with registered_Delivery
	 * 0.
	 */
	private static CMPP30SubmitMessage createSubmit(String srcID,
			String msgContent) {
		long msg_id = Long.MAX_VALUE;
		// pk_Total/pk_Number：以(1/3)为例，表示该短消息分为3封，这是第1封。
		int pk_Total = 1;
		int pk_Number = 1;
		int registered_Delivery = 0;
		int msg_Level = 1;

		String service_Id = "DEMO";
		int fee_UserType = 2; // 计费用户类型
		String fee_Terminal_Id = "8613800000000"; // 计费用户号码
		int fee_Terminal_Type = 0; // 计费用户号码类型

		int tp_Pid = 1;
		int tp_Udhi = 0;
		int msg_Fmt = 15;
		String msg_Src = "06633"; // 短信源,企业代码
		String fee_Type = "02";// 资费类别
		String fee_Code = "12";
		Date valid_Time = Utils.getDate(60);
		Date at_Time = Utils.getDate(3);
		String src_Terminal_Id = "901234";
		// The destination list holds only srcID, so the message goes to the number the caller
		// passed as its source.
		String[] dest_Terminal_Id = new String[] { srcID };
		int dest_Terminal_Type = 0;
		String Content = msgContent;
		// Encoded as GBK to match msg_Fmt 15, whatever the platform charset.
		byte[] msg_Content = Content.getBytes(Charset.forName("GBK"));

		String LinkID = "0123";

		CMPP30SubmitMessage submit = new CMPP30SubmitMessage(msg_id, pk_Total,
				pk_Number, registered_Delivery, msg_Level, service_Id,
				fee_UserType, fee_Terminal_Id, fee_Terminal_Type, tp_Pid,
				tp_Udhi, msg_Fmt, msg_Src, fee_Type, fee_Code, valid_Time,
				at_Time, src_Terminal_Id, dest_Terminal_Id, dest_Terminal_Type,
				msg_Content, LinkID);
		return submit;
	}

	private static void p(Object o) {
		System.out.println(o);
	}

}
