/*
 * Static helpers that pack and unpack a fixed-length binary message header, in which each
 * multi-byte field is stored low byte first. MessageHeadLToByte writes a MessageHead into the byte
 * layout that getMessageHeadL(byte[]) reads back. Encrypt mixes the length, event and the two PNOs
 * into the header's secret field. generateBeatMessage uses both to build a heartbeat frame, and
 * the remaining methods convert between signed and unsigned values.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

class R01Util {
	static JOSLogger logger = JOSLogger.getLogger(R01Util.class);
	private static final int SECRET_MASK = 0x956654ad;

	static Timer r01Timer = new Timer();

	/**
	 * A whitespace-only string counts as non-empty; only null or zero length returns true.
	 */
	static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a 12-byte id: the first 8 bytes hold the local time as "HH:mm:ss" in the default
	 * charset, and the last 4 bytes hold msgId low byte first, so 0x01020304 gives 04 03 02 01.
	 */
	static byte[] generateSyncMsgId(int msgId) {
		byte[] SyncMsgId = new byte[12];
		String timeStr = (new SimpleDateFormat("HH:mm:ss")).format(new Date());
		System.arraycopy(timeStr.getBytes(), 0, SyncMsgId, 0, 8);
		SyncMsgId[8] = (byte) msgId;
		SyncMsgId[9] = (byte) (msgId >>> 8);
		SyncMsgId[10] = (byte) (msgId >>> 16);
		SyncMsgId[11] = (byte) (msgId >>> 24);
		return SyncMsgId;
	}

	/**
	 * The heartbeat frame is 40 bytes: the header followed by zeros. Both PNOs are 0, the event is
	 * 0 and the declared body length is 0xb. Any exception is logged and null is returned.
	 */
	static byte[] generateBeatMessage(SocketNode r01sync_mgr) {
		byte[] checkMessage = null;
		try {
			int localModule = SocketNode.local_module;
			int localPost = SocketNode.local_post;
			int localUnit = SocketNode.local_unit;
			int localPNO = 0;

			int remoteModule = r01sync_mgr.peerModule;
			int remotePost = r01sync_mgr.peerPost;
			int remoteUnit = r01sync_mgr.peerUnit;
			int remotePNO = 0;

			_PIDImpl pidSender = new _PIDImpl(localPost, localModule, localUnit,
					localPNO);

			_PIDImpl pidReceiver = new _PIDImpl(remotePost, remoteModule,
					remoteUnit, remotePNO);

			byte type = Constants.TCP_CHECK_TYPE;
			short event = 0;
			short bodyLeng = 0xb;
			// With len 0xb, bit 1 is set, so Encrypt takes its second branch. The length and event
			// pair 0x000b0000 is inverted to 0xfff4ffff and masked to 0x956454ad. The PNO part is
			// 0, so the secret field is 0x956454ad.
			int secretField = R01Util.Encrypt(bodyLeng, event, (short) localPNO,
					(short) remotePNO);
			MessageHead msgHead = new MessageHead(pidSender, pidReceiver, event,
					bodyLeng, type, secretField, 0, 0, 0);
			byte[] msgHeadByte = R01Util.MessageHeadLToByte(msgHead);
			checkMessage = new byte[40];
			System.arraycopy(msgHeadByte, 0, checkMessage, 0, Constants.MSG_HEAD_LEN);
			for (int i = msgHeadByte.length; i < checkMessage.length; i++) {
				checkMessage[i] = 0;
			}

		} catch (Exception ex) {
			logger.error("r01 makeCheckMessage error, ", ex);
		}
		return checkMessage;
	}

	/**
	 * Returns null when the buffer is shorter than the header. Bytes 0-4 hold the sender's PNO,
	 * unit, module and post office, and bytes 5-9 hold the receiver's. Bytes 10-11 hold the event,
	 * 12-13 the length, 14 the type, and 15-18 the secret field.
	 */
	static MessageHead getMessageHeadL(byte[] message) {
		if (message.length < Constants.MSG_HEAD_LEN) {
			return null;
		}
		byte[] _msgHead = new byte[Constants.MSG_HEAD_LEN];
		System.arraycopy(message, 0, _msgHead, 0, Constants.MSG_HEAD_LEN);

		// Only the low 6 bits of byte 1 are kept for the sender PNO, so bytes 0x34 and 0xC2 give
		// 0x0234, which is 564. The receiver PNO below keeps all 16 bits.
		int pno = R01Util.changeShortToInt(R01Util
				.combineByteToShort((byte) (_msgHead[1] & 0x3f), _msgHead[0]));
		short unit = R01Util.changeByteToShort(_msgHead[2]);
		short module = R01Util.changeByteToShort(_msgHead[3]);
		short postOffice = R01Util.changeByteToShort(_msgHead[4]);
		_PIDImpl sender = new _PIDImpl(postOffice, module, unit, pno);
		// receiver
		pno = R01Util.changeShortToInt(R01Util.combineByteToShort(_msgHead[6],
				_msgHead[5]));
		unit = R01Util.changeByteToShort(_msgHead[7]);
		module = R01Util.changeByteToShort(_msgHead[8]);
		postOffice = R01Util.changeByteToShort(_msgHead[9]);
		_PIDImpl receiver = new _PIDImpl(postOffice, module, unit, pno);

		int event = R01Util.changeShortToInt(R01Util.combineByteToShort(
				_msgHead[11], _msgHead[10]));
		int len = R01Util.changeShortToInt(R01Util.combineByteToShort(
				_msgHead[13], _msgHead[12]));
		short type = R01Util.changeByteToShort(_msgHead[14]);
		int secretfield = R01Util.combineByteToInt(_msgHead[18], _msgHead[17],
				_msgHead[16], _msgHead[15]);
		MessageHead msgHead = new MessageHead(sender, receiver, event, len,
				type, secretfield, 0, 0, 0);
		return msgHead;
	}

	/**
	 * Builds a header with type 0 and derives the secret field from the length, the event and both
	 * PNOs.
	 */
	static MessageHead getMessageHeadL(int event, int len, _PIDImpl pidSender,
			_PIDImpl pidReceiver) {
		byte type = 0;
		int secretfield = R01Util.Encrypt((short) len, (short) event,
				(short) pidSender.iPno, (short) pidReceiver.iPno);
		MessageHead msgHead = new MessageHead(pidSender, pidReceiver, event,
				len, type, secretfield, 0, 0, 0);
		return msgHead;
	}

	/**
	 * This is the inverse of getMessageHeadL(byte[]), except that the sender PNO is written with
	 * all 16 bits rather than masked. The header length must be at least 19 bytes or the writes
	 * fail.
	 */
	static byte[] MessageHeadLToByte(MessageHead msg) {
		byte[] message = new byte[Constants.MSG_HEAD_LEN];
		int pno = msg.getSender().getPno();
		message[1] = (byte) (pno >>> 8);
		message[0] = (byte) pno;
		message[2] = (byte) msg.getSender().getUnit();
		message[3] = (byte) msg.getSender().getModule();
		message[4] = (byte) msg.getSender().getPostOffice();
		pno = msg.getReceiver().getPno();
		message[6] = (byte) (pno >>> 8);
		message[5] = (byte) pno;
		message[7] = (byte) msg.getReceiver().getUnit();
		message[8] = (byte) msg.getReceiver().getModule();
		message[9] = (byte) msg.getReceiver().getPostOffice();
		int evetn = msg.getEvent();
		message[11] = (byte) (evetn >>> 8);
		message[10] = (byte) evetn;
		int len = msg.getLen();
		message[13] = (byte) (len >>> 8);
		message[12] = (byte) len;
		message[14] = (byte) msg.getType();
		int secretfield = msg.getSecretField();
		message[18] = (byte) (secretfield >>> 24);
		message[17] = (byte) (secretfield >>> 16);
		message[16] = (byte) (secretfield >>> 8);
		message[15] = (byte) secretfield;
		for (int i = 19; i < message.length; i++) {
			message[i] = 0;
		}
		return message;
	}

	static _AppMsgImpl toAppMsgImpl(MessageHead head, byte[] body) {
		_AppMsgImpl _impl = new _AppMsgImpl(head.getEvent(), body, head.getLen(),
				head.getType(), head.getSender(), head.getReceiver());
		return _impl;
	}

	/**
	 * The two masks are bitwise complements (0x956654ad + 0x6a99ab52 = 0xFFFFFFFF). Each output
	 * bit therefore comes from exactly one operand. Bit 1 of len chooses how the halves are
	 * ordered and which side is inverted.
	 */
	static int Encrypt(short len, short event, short Spno, short Rpno) {
		int nTemp1;
		if ((len & 2) == 0) {
			nTemp1 = R01Util.combineShortToInt(len, event);
			nTemp1 &= SECRET_MASK;
			int nTemp2 = R01Util.combineShortToInt(Rpno, Spno);
			nTemp2 ^= 0xFFFFFFFF;
			nTemp2 &= 0x6a99ab52;
			nTemp1 |= nTemp2;
		} else {
			nTemp1 = R01Util.combineShortToInt(event, len);
			nTemp1 ^= 0xFFFFFFFF;
			nTemp1 &= SECRET_MASK;
			int nTemp2 = R01Util.combineShortToInt(Spno, Rpno);
			nTemp2 &= 0x6a99ab52;
			nTemp1 |= nTemp2;

		}
		return nTemp1;

	}

	/**
	 * a becomes the low 16 bits and b the high 16 bits; shifting b left by 16 drops its
	 * sign-extension bits.
	 */
	static int combineShortToInt(short a, short b) {
		int temp = ((a & 0xffff) | (b << 16));
		return temp;
	}

	/**
	 * a is the high byte and b the low byte; the cast to short discards the sign bits that a << 8
	 * spreads upward.
	 */
	static short combineByteToShort(byte a, byte b) {
		int n = 0;
		try {
			n = a << 8;
			n |= (b & 0xff);
		} catch (Exception ex) {
			logger.error(ex);
		}
		return (short) n;
	}

	/**
	 * a1 is the most significant byte and b2 the least.
	 */
	static int combineByteToInt(byte a1, byte a2, byte b1, byte b2) {
		int n = 0;
		n = a1 << 24;
		n |= ((a2 & 0xff) << 16);
		n |= (combineByteToShort(b1, b2) & 0xffff);
		return n;
	}

	static int changeByteToInt(byte a) {
		int n = 0;
		try {
			n = (a & 0xff);
		} catch (Exception ex) {
			logger.error(ex);
		}
		return n;
	}

	/**
	 * Returns the unsigned value of the byte, from 0 to 255.
	 */
	static short changeByteToShort(byte a) {
		int n = 0;
		try {
			n = (short)(a & 0xff);
		} catch (Exception ex) {
			logger.error(ex);
		}
		return (short) n;
	}

	/**
	 * Returns the unsigned value of the short, from 0 to 65535.
	 */
	static int changeShortToInt(short a) {
		int n = 0;
		try {
			n = a & 0xffff;
		} catch (Exception ex) {
			logger.error(ex);
		}
		return n;
	}

	/**
	 * Walks all 256 byte values from -128 and prints any case where the two unsigned conversions
	 * disagree.
	 */
	public static void main(String[] args) {
		byte a = -128;

		for (int i = 0; i < 256; i++) {
			int sh1 = changeByteToInt(a);
			int sh2 = changeShortToInt(changeByteToShort(a));
			if (sh1 != sh2) {
				System.out.println("sh1=" + sh1 + ",sh2=" + sh2);
			}
			a++;
		}

	}
}
