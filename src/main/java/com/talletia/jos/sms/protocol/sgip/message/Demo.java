/*
 * Walks through a raw SGIP exchange over a plain socket without the service layer. It writes a
 * bind message, reads back a 29-byte bind response and prints its fields. It then builds a submit,
 * fills in node id, timestamp and sequence id by hand, writes it, and reads and prints the reply
 * the same way. It sleeps 30 s so the connection stays open; any exception is printed rather than
 * thrown, and the streams are closed in finally.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import com.talletia.jos.sms.protocol.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

public class Demo {
	
	public static void main(String[] args) throws UnknownHostException,
			IOException {
		Socket so = new Socket("10.114.8.144", 8801);

		System.err.println(" > so : " + so);
		OutputStream out = new DataOutputStream(so.getOutputStream());
		InputStream in = new DataInputStream(so.getInputStream());

		int nodeId = -1257825111;
		SGIPBindMessage bindMsg = new SGIPBindMessage(nodeId, "Robin",
				"PASSWORD", null);
		byte[] res = new byte[SGIPBindRespMessage.BIND_RESP_LENGTH];
		int len = 0;
		int tem_len = 0;
		try {

			byte[] bs = bindMsg.getBuf();

			out.write(bs);
			out.flush();
			// 读取bind响应
			len = in.read(res);
			// A single read may return fewer bytes than asked, so the loop keeps reading into the
			// rest of res until 29 bytes arrive or the stream ends; e.g. a first read of 20 bytes
			// leads to a read of 9 at offset 20.
			while (len < SGIPBindRespMessage.BIND_RESP_LENGTH) {
				tem_len = in.read(res, len, SGIPBindRespMessage.BIND_RESP_LENGTH - len);
				if (tem_len == -1) {
					break;
				}
				len += tem_len;
			}


			// Decoding the binary response as UTF-8 gives only a rough dump; the parsed fields
			// follow.
			p(" res : " + new String(res, "UTF-8"));
			SGIPBindRespMessage resp = new SGIPBindRespMessage(res);

			p(" > resp.Result : " + resp.getResult());
			p(" > resp.Reserve : " + resp.getReserve());

			p(" > resp.Head.Cmd_id : " + resp.getHeader().getCommandId());
			p(" > resp.Head.CreateTime : " + resp.getHeader().getTimeStamp());
			p(" > resp.Head.JieDian : " + resp.getHeader().getNodeId());
			p(" > resp.Head.Msglen : " + resp.getHeader().getMessageLength());
			p(" > resp.Head.Seq_Number : " + resp.getHeader().getMessageId());

			String SPNumber = "12345";
			String ChargeNumber = "86138";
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
	        int MessageType = 0;
			byte[] MessageContent = "SanYa(三亚) zxjos Robin test...".getBytes("GBK");
			int MessageLen = MessageContent.length;
			String reserve = null;
			SGIPSubmitMessage submit = new SGIPSubmitMessage(SPNumber,
					ChargeNumber, UserNumber, CorpId, ServiceType, FeeType,
					FeeValue, GivenValue, AgentFlag, MorelatetoMTFlag,
					Priority, ExpireTime, ScheduleTime, ReportFlag, TP_pid,
					TP_udhi, MessageCoding, MessageType, MessageLen,
					MessageContent, reserve);

			// Nothing else in this method sets them, so node id, timestamp and sequence id 4 are
			// filled in before the buffer is taken with getBuf().
			submit.setNodeId(nodeId);
			submit.setTimeStamp(Utils.getTimeStamp2Int());
			submit.setSequenceId(4);
			bs = submit.getBuf();
			p("bs.length : " + bs.length);
			p("bs =  " + Arrays.toString(bs));
			out.write(bs);
			out.flush();
			
			len = 0;
			// 读取submit响应
			len = in.read(res);
			// The submit reply is read into the same buffer with the same 29-byte target, so
			// SGIPSubmitRespMessage is built from exactly those bytes.
			while (len < SGIPBindRespMessage.BIND_RESP_LENGTH) {
				tem_len = in.read(res, len, SGIPBindRespMessage.BIND_RESP_LENGTH - len);
				if (tem_len == -1) {
					break;
				}
				len += tem_len;
			}
			
			p("----------------------------------------");

			p(" res : " + new String(res, "UTF-8"));
			SGIPSubmitRespMessage submitresp = new SGIPSubmitRespMessage(res);

			p(" > submitresp.Result : " + submitresp.getResult());
			p(" > submitresp.Reserve : " + submitresp.getReserve());

			p(" > submitresp.Head.Cmd_id : " + submitresp.getHeader().getCommandId());
			p(" > submitresp.Head.CreateTime : " + submitresp.getHeader().getTimeStamp());
			p(" > submitresp.Head.JieDian : " + submitresp.getHeader().getNodeId());
			p(" > submitresp.Head.Msglen : " + submitresp.getHeader().getMessageLength());
			p(" > submitresp.Head.Seq_Number : " + submitresp.getHeader().getMessageId());
			
			Thread.sleep(30000);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		}
	}

	private static void p(Object o) {
		System.out.println(o);
	}

}
