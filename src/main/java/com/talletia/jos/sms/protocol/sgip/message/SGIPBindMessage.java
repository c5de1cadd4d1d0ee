/*
 * Builds the fixed 61-byte SGIP bind request in buf: the 20-byte header, one login-type byte, a
 * 16-byte name field, a 16-byte password field and an 8-byte reserve field. One pair of
 * constructors takes a ready header. The other pair checks name and password, then builds a header
 * from a node id with length BIND_SIZE and command SGIP_BIND. Both pairs end in a single buildBuf
 * call, so buf holds the values given at construction. main prints the encoded bytes.
 */
package com.talletia.jos.sms.protocol.sgip.message;

import java.util.Arrays;

public class SGIPBindMessage extends SGIPMessage {
	public static final byte SP2SMG = 1;
	public static final byte SMG2SP = 2;

	private byte Login_Type = SP2SMG;

	private String Login_Name;
	private String Login_Passowrd;
	private String Reserve;

	// 消息头20 + Login_Type 1 + Login_Name 16 + Login_Passowrd 16 + Reserve 8
	public static final int BIND_SIZE = 61;

	public SGIPBindMessage(SGIPHeader header, String loginName,
			String loginPassowrd, String reserve) {
		this(header, SP2SMG, loginName, loginPassowrd, reserve);
	}

	public SGIPBindMessage(SGIPHeader header, byte loginType, String loginName,
			String loginPassowrd, String reserve) {
		// Only the header is checked on this path; a null name or password shows up later as a
		// NullPointerException inside buildBuf.
		if (header == null) {
			throw new NullPointerException(
					"Create SGIPBindMessage input SGIPHeader was null...");
		}
		buf = new byte[BIND_SIZE];
		this.header = header;
		this.Login_Type = loginType;
		this.Login_Name = loginName;
		this.Login_Passowrd = loginPassowrd;
		this.Reserve = reserve;
		buildBuf();
	}

	public SGIPBindMessage(int nodeId, String loginName, String loginPassowrd,
			String reserve) {
		this(nodeId, SP2SMG, loginName, loginPassowrd, reserve);
	}

	public SGIPBindMessage(int nodeId, byte loginType, String loginName,
			String loginPassowrd, String reserve) {

		/********************************************************
		 * 检查输入参数合法性
		 */
		if (loginType < 0 || loginType > 255) {
			throw new IllegalArgumentException(
					"Create SGIPBindMessage input argument illegal, loginType : "
							+ "loginType < 0 or loginType > 255 ...");
		}
		if (loginName == null) {
			throw new IllegalArgumentException(
					"Create SGIPBindMessage input argument illegal, loginName : "
							+ "was NULL...");
		}
		// 16 is the width of the name field in buf; the password check below matches its own
		// 16-byte field.
		if (loginName.length() > 16) {
			throw new IllegalArgumentException(
					"Create SGIPBindMessage input argument illegal, loginName length=[ "
							+ loginName.length()
							+ " ] : available max length was 16...");
		}
		if (loginPassowrd == null) {
			throw new IllegalArgumentException(
					"Create SGIPBindMessage input argument illegal, loginPassowrd : "
							+ "was NULL...");
		}
		if (loginPassowrd.length() > 16) {
			throw new IllegalArgumentException(
					"Create SGIPBindMessage input argument illegal, loginPassowrd length=[ "
							+ loginPassowrd.length()
							+ " ] : available max length was 16...");
		}
		/********************************************************/

		buf = new byte[BIND_SIZE];
		header = new SGIPHeader(BIND_SIZE, CommandID.SGIP_BIND, nodeId);
		this.Login_Type = loginType;
		this.Login_Name = loginName;
		this.Login_Passowrd = loginPassowrd;
		this.Reserve = reserve;
		buildBuf();
	}

	private void buildBuf() {
		// 将消息头(20字节)写入总缓冲里去
		System.arraycopy(header.getBuf(), 0, buf, 0,
				SGIPHeader.HEADERLENGTH);

		// 写入login_type, 再将login_name写入总缓冲区login_name位置.
		int offset = SGIPHeader.HEADERLENGTH;
		// The login type occupies offset 20, right after the header; the name starts at 21.
		buf[offset] = Login_Type;
		offset++;
		System.arraycopy(Login_Name.getBytes(), 0, buf, offset, Login_Name
				.getBytes().length);
		// Offsets move by the full field width, not the text length, and the fresh buffer supplies
		// zero padding: e.g. a 5-byte name fills offsets 21–25 and leaves 26–36 zero, and the
		// password starts at 37.
		offset += 16;
		System.arraycopy(Login_Passowrd.getBytes(), 0, buf, offset,
				Login_Passowrd.getBytes().length);
		// With a null reserve, offsets 53–60 stay zero.
		if (Reserve != null) {
			offset += 16;
			System.arraycopy(Reserve.getBytes(), 0, buf, offset, Reserve
					.getBytes().length);
		}
	}

	public static void main(String[] args) {
		int nodeId = -1257825111;
		SGIPBindMessage bindMsg = new SGIPBindMessage(nodeId, "Robin",
				"PASSWORD", null);
		p("bindMsg : " + Arrays.toString(bindMsg.getBuf()));
	}

	private static void p(Object o) {
		System.out.println(o);
	}

}
