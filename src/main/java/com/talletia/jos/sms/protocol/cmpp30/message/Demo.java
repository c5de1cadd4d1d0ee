/*
 * Test client that opens a socket to a fixed host and port and starts a background reader. It then
 * sends a connect request, three terminate requests, one submit and three active tests, and sleeps
 * so that responses keep arriving. The reader loops: it reads a 12-byte header, checks the exact
 * total length expected for each known response id, reads the rest of the body, rejoins header and
 * body, and prints the decoded message. Any IOException, such as a length mismatch or a short
 * header, closes the input stream and ends the reader, while the main thread carries on sending.
 */
package com.talletia.jos.sms.protocol.cmpp30.message;

import com.talletia.jos.sms.protocol.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

public class Demo {
	
	private static final int HEADER_LEN = 12;
	
	public static void main(String[] args) throws Exception {
		int resLen = 0, len = 0, tem_len = 0;
		byte[] res = null;
		
		Socket so = new Socket("10.114.8.161", 7890);
		System.err.println(" > so : " + so);
		OutputStream out = new DataOutputStream(so.getOutputStream());
		InputStream in =  new DataInputStream(so.getInputStream());
		// The reader starts before anything is written, so responses are printed as they arrive
		// while main keeps sending.
		startRead(in);
		
		// 测试连接
		CMPP30ConnectMessage connect = new CMPP30ConnectMessage("901234", "PASSWORD", 48, null);
		byte[] connectMsg = connect.getBuf();
		p("connectMsg : " + Arrays.toString(connectMsg));
		
		out.write(connectMsg);
		out.flush();
		
		// 测试关闭连接
		for (int i = 3; i < 6; i++) {
			CMPP30TerminateMessage terminate = new CMPP30TerminateMessage(i);
			byte[] terminateMsg = terminate.getBuf();
			p(" terminateMsg : " + Arrays.toString(terminateMsg));
			out.write(terminateMsg);
			out.flush();
			
			p(" ----------------------Close Connect-------------------------");
			Thread.sleep(1000);
		}
		
		// 测试提交短信
		long msg_id = Long.MAX_VALUE;
		int pk_Total = 0x01;
		int pk_Number = 0x01;
		int registered_Delivery = 0x00;
		int msg_Level = 0x01;
		String service_Id = "LIN";
		int fee_UserType = 0x02;
		String fee_Terminal_Id = "8613800000000";
		int fee_Terminal_Type = 0x00;
		int tp_Pid = 0x01;
		int tp_Udhi = 0x00;
		int msg_Fmt = 0x0F;
		String msg_Src = "06633";
		String fee_Type = "02";
		String fee_Code = "12";
		Date valid_Time = Utils.getDate(60);
		Date at_Time = Utils.getDate(3);
		String src_Terminal_Id = "901234";
		String[] dest_Terminal_Id = new String[] { "13800000000" };
		int dest_Terminal_Type = 0x00;
		String Content = "示例公司---》李明，zxjos lin test CMPPv3.0 ...";
		// The content goes out as its GBK byte encoding.
		byte[] msg_Content = Content.getBytes("GBK");
		String LinkID = "0123";
		CMPP30SubmitMessage submit = new CMPP30SubmitMessage(
									msg_id, 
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
		byte[] submitMsg = submit.getBuf();
		p(" submitMsg : " + Arrays.toString(submitMsg));
		
		out.write(submitMsg);
		out.flush();
		
		
		// 测试心跳
		int retry_times = 3;
		// Uses ids 10, 11 and 12 with 10-second gaps, so the three heartbeats take about 30
		// seconds.
		for (int i = 10; i < 10 + retry_times; i++) {
			CMPP30ActiveMessage active = new CMPP30ActiveMessage(i);
			byte[] activeMsg = active.getBuf(); 
			p(" activeMsg : " + Arrays.toString(activeMsg));
			
			out.write(activeMsg);
			out.flush();
			Thread.sleep(10000);
		}
		
		// Keeps main alive for 30 × 60 × 1000 = 1,800,000 ms after the last heartbeat.
		Thread.sleep(30 * 60 * 1000);
	}
	
	private static void startRead(final InputStream input) {
		Thread reader = new Thread() {
			
			private InputStream in = input;
			
			@Override
			public void run() {
				while (true) {
					try {
						MessageHeader header = readHeader(in);
						System.err.println("header : " + header);
						int command = header.getCommandId();
						byte[] body;
						byte[] total;
						// Each known case checks an exact total length first: 33 for connect, 12
						// for terminate, 24 for submit and 13 for active test. Any other value
						// throws and stops the reader.
						switch(command) {
						case CommandID.CMPP_CONNECT_RESP: // connect response
							checkLength(header, 33);
							// The body length is the total minus the 12 header bytes, e.g. 33 - 12
							// = 21 for a connect response.
							body = readResp(in, header.getTotalLength() - HEADER_LEN);
							// The message classes parse from the start of a whole packet, so the
							// header bytes are put back in front of the body.
							total = mergeMsg(header, body);
							CMPP30ConnectRespMessage connectResp = new CMPP30ConnectRespMessage(total); 
							p("connectResp : " + connectResp);
							break;
						case CommandID.CMPP_TERMINATE_RESP: // terminate response
							checkLength(header, HEADER_LEN);
							body = readResp(in, header.getTotalLength() - HEADER_LEN);
							total = mergeMsg(header, body);
							
							CMPP30TerminateRespMessage terminateResp = new CMPP30TerminateRespMessage(total);
							p("terminateResp : " + terminateResp);
							break;
						case CommandID.CMPP_SUBMIT_RESP: // submit response
							checkLength(header, 24);
							body = readResp(in, header.getTotalLength() - HEADER_LEN);
							total = mergeMsg(header, body);
							
							CMPP30SubmitRespMessage submitResp = new CMPP30SubmitRespMessage(total);
							p("submitResp : " + submitResp);
							break;
						case CommandID.CMPP_ACTIVE_TEST_RESP: // active test response
							checkLength(header, 13);
							body = readResp(in, header.getTotalLength() - HEADER_LEN);
							total = mergeMsg(header, body);
													
							CMPP30ActiveRespMessage activeResp = new CMPP30ActiveRespMessage(total);
							p("activeResp : " + activeResp);
							break;
						default:
							// Unknown ids are logged and their body is skipped.
							System.err.println("SP get unkonwn response command id ...");
							readResp(in, header.getTotalLength() - HEADER_LEN);
							break;
						}
					} catch(IOException e) {
						e.printStackTrace();
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						return;
					}
				}
			}
			
		};
		reader.start();
	}
	
	/**
	 * The IOException thrown here reaches the reader's catch, which closes the stream and ends the
	 * thread.
	 */
	private static void checkLength(MessageHeader header, int msgLen) throws IOException {
		if (header.getTotalLength() != msgLen) {
			throw new IOException("ZXJOS-I read CMPP message length error...");
		}
	}
	
	/**
	 * The array is sized by the header's total length, with the header in the first 12 bytes, so
	 * the body must fit in total - 12 bytes.
	 */
	private static byte[] mergeMsg(MessageHeader header, byte[] body) {
		byte[] total = new byte[header.getTotalLength()];
		System.arraycopy(header.getBuf(), 0, total, 0, HEADER_LEN);
		System.arraycopy(body, 0, total, HEADER_LEN, body.length);
		return total;
	}
	
	/**
	 * Loops because a single read may return fewer than 12 bytes. End of stream before 12 bytes
	 * arrive throws IOException.
	 */
	private static MessageHeader readHeader(InputStream input) throws IOException {
		byte[] res = new byte[HEADER_LEN];
		
		int len = 0;
		int tem_len = 0;
		do {
			tem_len = input.read(res, len, HEADER_LEN - len);
			if (tem_len == -1) { 
				break;
			}
			len += tem_len;
		} while (len < HEADER_LEN);
		
		if (len < HEADER_LEN) {
			throw new IOException("ZXJOS-I read CMPPP header error...");
		} 
		
		MessageHeader header = new MessageHeader(res);
		return header;
	}

	/**
	 * The first read takes whatever is available, then the loop asks for the rest until resLen
	 * bytes arrive or the stream ends. For a terminate response the length is 12 - 12 = 0, and a
	 * read into an empty array returns 0, so the loop is skipped.
	 */
	private static byte[] readResp(InputStream in, int resLen) throws IOException {
		byte[] res = new byte[resLen];
		int len = 0, tem_len = 0;
		len = in.read(res);
		while (len < resLen) {
			tem_len = in.read(res, len, resLen - len);
			p(" res : " + new String(res, "UTF-8"));
			if (tem_len == -1) {
				break;
			}
			len += tem_len;
		}
		p(" res : " + Arrays.toString(res));
		
		return res;
	}

	private static void close(Socket so, OutputStream out, InputStream in) throws IOException {
		so.close();
		out.close();
		in.close();
	}
	
	/**
	 * Prints to standard output, while headers and errors go to standard error.
	 */
	private static void p(Object o) {
		System.out.println(o);
	}
	
}
