/*
 * Manually exercises the SMS service: it sets the static SGIPConfig, obtains the SGIPService
 * instance, attaches an SGIPMessageListenerImpl, submits one test message and then sleeps for ten
 * minutes so replies can arrive. sgipTest drives the lower-level SGIP class instead, logging in
 * and submitting by hand. createSubmitMsg builds the fixed message that both paths use.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia.jos.sms.protocol.sgip.message.SGIPBindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPConfig;
import com.talletia.jos.sms.protocol.sgip.message.SGIPSubmitMessage;
import com.talletia.jos.sms.protocol.util.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

public class ServiceTest {

	public static void main(String[] args) throws Exception {
		String ip = "10.46.170.19";
		int port = 8801;
		
		SGIPConfig sgipConfig = new SGIPConfig(ip, port, "test", "PASSWORD", "12345", "12345", 666);
		
		SGIPService.setSgipConfig(sgipConfig);
		
		SGIPService sgipSerivce = null;
		
		// Printed before and after getInstance to show whether an instance exists yet.
		p("sgipSerivce : " + sgipSerivce);
		// If getInstance throws, the exception propagates out of main.
		try {
			sgipSerivce = SGIPService.getInstance();
		} catch (Exception e) {
			throw e;
		}
		p("sgipSerivce : " + sgipSerivce);
		SGIPMessageListenerImpl listenerImpl = new SGIPMessageListenerImpl();
		sgipSerivce.setMessageListener(listenerImpl);
		p("sgipSerivce MessageListener : " + sgipSerivce.getMessageListener());
		
		// Runs once as written; each pass would pass node id 3366 plus the index and wait 10 s
		// before the next send.
		for(int i = 0; i < 1; i++) {
			int nodeId = 3366 + i;
			SGIPSubmitMessage submitMsg = createSubmitMsg(nodeId);
			boolean isSend = sgipSerivce.sendMessage(submitMsg);
			p("send Message_"+i+" : " + isSend);
			Thread.sleep(10000);
		}
		
		// 600000 ms keeps the JVM up for ten minutes after the last send.
		Thread.sleep(600000);

		p("ServiceTest end ... ");
	}
	
	private static void sgipTest() throws IOException, InterruptedException {
		String ip = "10.114.8.154";
		int port = 8801;

		SGIP sgip = new SGIP(ip, port);
		int nodeId = 3366;
		SGIPBindMessage bindMsg = new SGIPBindMessage(nodeId, "Robin",
				"PASSWORD", null);
		boolean isLogin = false;
		// Retries login with no pause until it returns true, so an unreachable gateway keeps this
		// loop running.
		do {
			isLogin = sgip.login(bindMsg);
			p("isLogin : " + isLogin);
		} while (!isLogin);
		
		SGIPSubmitMessage submitMsg = createSubmitMsg(nodeId);
		sgip.submit(submitMsg);
		// The 130 s pause separates the two submits.
		Thread.sleep(130000);
		submitMsg = createSubmitMsg(666666);
		sgip.submit(submitMsg);
		
		Thread.sleep(15000);
	}

	
	private static SGIPSubmitMessage createSubmitMsg(int nodeId) {
		// sgip提交参数
		String SPNumber = "12345";
		// Every argument is fixed, so each call yields an equivalent submit for the same single
		// recipient.
		String ChargeNumber = "15500000000";
		String[] UserNumber = new String[] { "8615500000001" };
		String CorpId = "12345";
		String ServiceType = "ZXJOS-I";
		int FeeType = 0; // 免费消息
		String FeeValue = "100";
		String GivenValue = "30";
		int AgentFlag = 0;
		int MorelatetoMTFlag = 0;
		int Priority = 3;
		Date ExpireTime = Utils.getDate(10);
		Date ScheduleTime = Utils.getDate(3);
		int ReportFlag = 1;
		int TP_pid = 1;
		int TP_udhi = 0;
		int MessageCoding = 15;
		int MessageType = 1;
		byte[] MessageContent = "SanYa(三亚) zxjos Robin test SGIP发送短信功能...".getBytes(Charset.forName("GBK"));
		// The length is the byte count in GBK, so each Chinese character counts as two bytes.
		int MessageLen = MessageContent.length;
		String reserve = null;
		SGIPSubmitMessage submit = new SGIPSubmitMessage(SPNumber, ChargeNumber,
				UserNumber, CorpId, ServiceType, FeeType, FeeValue, GivenValue,
				AgentFlag, MorelatetoMTFlag, Priority, ExpireTime,
				ScheduleTime, ReportFlag, TP_pid, TP_udhi, MessageCoding,
				MessageType, MessageLen, MessageContent, reserve);

		return submit;
	}
	
	private static void p(Object o) {
		System.out.println(o);
	}


	
	

}
