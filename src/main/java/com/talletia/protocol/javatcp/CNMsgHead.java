/*
 * Holds one message header and converts it to and from its little-endian byte form. SetVal reads
 * the sender and receiver CNPIDs and then the scalar fields in a fixed order, and GetVal writes
 * them back in that same order, so the two must change together. MakeSecretHead derives
 * dwSecretField from the event, the length and both process numbers, and CheckSecretHead compares
 * a received field with that derived value. GetMsgHeadStr renders the addressing fields for logs.
 */
package com.talletia.protocol.javatcp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 消息头 .
 * <p>
 * File： CNMsgHead.java
 * <p>
 * Class： CNMsgHead
 */
public class CNMsgHead {
	/**
	 * 消息发送者
	 */
	public CNPID tSender = new CNPID();

	/**
	 * 消息接收者
	 */
	public CNPID tReceiver = new CNPID();

	/**
	 * 消息号
	 */
	public int iEvent = 0;

	/**
	 * 消息长度
	 */
	public int iLen = 0;

	/**
	 * 消息类型
	 */
	public int iMsgType = 0;

	/**
	 * 加密字段
	 *
	 */
	public long dwSecretField = 0;

	/**
	 * 填充用
	 */
	long dwReserve1;

	/**
	 * 填充用, 收到0xffae时为0, 否则为1
	 */
	int dwReserve2;
	/**
	 * 填充用
	 */
	long dwReserve3;

	/*
	 * 得到消息头的字符串值
	 */
	public String GetMsgHeadStr() {
		// Gives text such as S[1-2-3] R[4-5-6] :E<100> L<20>, with post, module and pno for each
		// side; unit is not shown.
		StringBuilder tBufStr = new StringBuilder();
		tBufStr.append("S[").append(tSender.iPost).append("-").append(tSender.iModule).append("-").append(tSender.iPno)
				.append("] ");
		tBufStr.append("R[").append(tReceiver.iPost).append("-").append(tReceiver.iModule).append("-")
				.append(tReceiver.iPno).append("] ");
		tBufStr.append(":E<").append(iEvent).append("> L<").append(iLen).append(">");

		return tBufStr.toString();
	}

	/**
	 * 将消息的值加载到MSGHEAD <p>
	 * 方法： SetVal
	 *
	 * @param byBuff
	 *            消息头
	 * @return boolean
	 */
	public boolean SetVal(byte[] byBuff) {
		// Reading is limited to Length(). A field that would run past it throws, and the catch
		// below turns that into false; the two CNPID reads catch their own failures and report
		// them through their return value.
		final ByteBuffer byteBuff = ByteBuffer.wrap(byBuff, 0, CNMsgHead.Length());
		byteBuff.order(ByteOrder.LITTLE_ENDIAN);

		// 消息发送者
		if (!tSender.SetVal(byteBuff))
			return false;
		if (!tReceiver.SetVal(byteBuff))
			return false;

		try {
			// Event and length are read as unsigned 16-bit values in 0..65535, and the type byte
			// is shifted into 0..255 just below.
			iEvent = byteBuff.getChar();

			iLen = byteBuff.getChar();

			iMsgType = byteBuff.get();
			if (iMsgType < 0) {
				iMsgType += 256;
			}

			dwSecretField = byteBuff.getInt();
			dwReserve1 = byteBuff.getInt();
			// Only the exact marker 0xffae maps to 0 and any other value maps to 1, so GetVal
			// writes back the matching marker.
			char dwTmpReserve2 = byteBuff.getChar();
			if (dwTmpReserve2 == (char) 0xffae)
				dwReserve2 = 0;
			else
				dwReserve2 = 1;
			dwReserve3 = byteBuff.getInt();

		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * 将消息头写入字节数组 <p>
	 * 方法： GetVal
	 *
	 * @param byBuff
	 */
	public void GetVal(byte[] byBuff) {
		final ByteBuffer byteBuff = ByteBuffer.wrap(byBuff, 0, Length());
		byteBuff.order(ByteOrder.LITTLE_ENDIAN);

		tSender.GetVal(byteBuff);
		tReceiver.GetVal(byteBuff);
		byteBuff.putChar((char) iEvent);
		byteBuff.putChar((char) iLen);
		byteBuff.put((byte) iMsgType);
		byteBuff.putInt((int) dwSecretField);

		// 保留
		byteBuff.putInt(0);
		// A dwReserve2 of 0 writes 0xffae and anything else writes 0xffbe, while the reserve ints
		// on either side are always written as zero.
		if (0 == dwReserve2)
			byteBuff.putChar((char) 0xffae);
		else
			byteBuff.putChar((char) 0xffbe);

		// 保留
		byteBuff.putInt(0);
	}

	/**
	 * 消息头长度
	 * @return
	 */
	public static int Length() {
		return TcpConst.CNMsgHeadSize;
	}

	private long MakeLong(int lo, int hi) {
		// Puts hi from bit 16 up and ORs lo into the low bits, so lo 0x0012 and hi 0x0003 give
		// 0x00030012.
		return ((long) lo) | (((long) hi) << 16);
	}

	/**
	 * 秘密串掩码
	 */
	private long SECRET_MASK = 0x956654ad;
	public void MakeSecretHead() {
		long dwTemp, dwTemp2;
		// Bit 1 of iLen picks the branch: a length of 4 takes this one and 6 takes the other. Here
		// the masked bits come from event:length, and the rest come from the inverted
		// sender:receiver pno pair.
		if (0 == (iLen & 0x2)) {
			dwTemp = MakeLong(iLen, iEvent);
			dwTemp = dwTemp & SECRET_MASK;

			dwTemp2 = MakeLong(tReceiver.iPno, tSender.iPno);
			dwTemp2 ^= 0xffffffffffffffffL;
			dwTemp2 &= ~SECRET_MASK;

			dwTemp |= dwTemp2;

			dwSecretField = (int) dwTemp;
		} else {
			// In this branch the masked bits come from the inverted length:event pair, and the
			// rest come from the receiver:sender pno pair unchanged.
			dwTemp = MakeLong(iEvent, iLen);
			dwTemp ^= 0xffffffffffffffffL;
			dwTemp &= SECRET_MASK;

			dwTemp2 = MakeLong(tSender.iPno, tReceiver.iPno);
			dwTemp2 &= ~SECRET_MASK;

			dwTemp |= dwTemp2;

			dwSecretField = (int) dwTemp;
		}

	}

	/**
	 * 检测一个秘密串和消息头的联系,如果相同,则返回true, 否则返回false
	 */
	public boolean CheckSecretHead() {
		// The recomputed value overwrites dwSecretField, so after a mismatch the received value is
		// no longer held.
		long dwTempSecret = dwSecretField; // 先备份
		MakeSecretHead(); // 重新计算
		return (dwTempSecret == dwSecretField);
	}
}
