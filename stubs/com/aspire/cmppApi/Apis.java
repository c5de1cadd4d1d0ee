package com.aspire.cmppApi;

import com.talletia.jos.sms.protocol.cmpp30.message.CMPP30ConnectMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * STAND-IN for the CMPP client API that notify/adapter/sms/cmpp is written on (no registry serves
 * it): only the members that adapter calls. It speaks CMPP 3.0 over one socket to the ISMG
 * (big-endian 12-byte header Total_Length, Command_Id, Sequence_Id; then the body). The connect
 * packet is the project's own jos/sms CMPP30ConnectMessage. Sends return the Sequence_Id given to
 * the packet, or a negative value when the link fails; nCMPP_RecvPacket blocks until a packet
 * arrives.
 */
public class Apis {
	public String SPID;
	public String hostIp;
	public int port;

	private String password;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;
	private int seqId = 0;

	/**
	 * Keeps the settings and opens the socket to the ISMG: 0, or -1 when it cannot be opened. The
	 * last two values are not used by this stand-in.
	 */
	public int nCMPP_Init(String spId, String pwd, String host, String port, String reserve1, String reserve2) {
		SPID = spId;
		password = pwd;
		hostIp = host;
		try {
			this.port = Integer.parseInt(port);
			close();
			socket = new Socket(host, this.port);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Sends CMPP_CONNECT (version 0x30) and waits for CMPP_CONNECT_RESP: 0 when the ISMG accepts,
	 * else its status negated, or -1 when the link fails.
	 */
	public int nCMPP_Connect() {
		try {
			byte[] buf = new CMPP30ConnectMessage(SPID, password, 0x30, null).getBuf();
			write(0x00000001, -1, body(buf, 12));
			while (true) {
				int length = in.readInt();
				int command = in.readInt();
				in.readInt();
				byte[] body = new byte[length - 12];
				in.readFully(body);
				if (command == 0x80000001) {
					int status = new DataInputStream(new java.io.ByteArrayInputStream(body)).readInt();
					return -status;
				}
			}
		} catch (Exception e) {
			return -1;
		}
	}

	public int nCMPP_Terminate() {
		return write(0x00000002, -1, new byte[0]);
	}

	public int nCMPP_ReplyTerminate(RecCTerminateRep rec) {
		return write(0x80000002, rec.nSeqId, new byte[0]);
	}

	/**
	 * Sends the packet that nCmdId names: query, cancel, active test, active-test reply or
	 * deliver reply; -2 for any other command.
	 */
	public int nCMPP_SendPacket(RecCCMPPPacket packet) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		int seq = -1;
		try {
			switch (packet.nCmdId) {
			case 0x00000006:
				str(body, packet.recQuery.sTime, 8);
				body.writeByte(packet.recQuery.ucQueryType);
				str(body, packet.recQuery.sQueryCode, 10);
				str(body, packet.recQuery.usReserve, 8);
				break;
			case 0x00000007:
				body.write(packet.recCancel.usMsgId, 0, 8);
				break;
			case 0x00000008:
				break;
			case 0x80000008:
				seq = packet.recActiveTestRep.nSeqId;
				body.writeByte(packet.recActiveTestRep.ucSuccId);
				break;
			case 0x80000005:
				seq = packet.recDeliverRep.nSeqId;
				body.write(packet.recDeliverRep.usMsgId, 0, 8);
				body.writeInt(packet.recDeliverRep.ucResult);
				break;
			default:
				return -2;
			}
		} catch (IOException e) {
			return -1;
		}
		return write(packet.nCmdId, seq, bytes.toByteArray());
	}

	/**
	 * Keeps the submit fields that do not change per destination. The message id is the ISMG's to
	 * fill and is sent as given.
	 */
	public int nCMPP_PrepSubmit(RecCSubmit rec, byte[] msgId, int pkTotal, int pkNumber, int regDelivery, int msgLevel,
			String serviceId, int feeUserType, String feeTermId, int feeTermType, int tpPid, int tpUdhi, int msgFmt,
			String msgSrc, String feeType, String feeCode, String validTime, String srcId, int destTermType,
			String linkId) {
		rec.usMsgId = msgId;
		rec.ucPkTotal = pkTotal;
		rec.ucPkNumber = pkNumber;
		rec.ucRegister = regDelivery;
		rec.ucMsgLevel = msgLevel;
		rec.sServiceId = serviceId;
		rec.ucFeeUserType = feeUserType;
		rec.sFeeTermId = feeTermId;
		rec.ucFeeTermType = feeTermType;
		rec.ucTpPid = tpPid;
		rec.ucTpUdhi = tpUdhi;
		rec.ucMsgFmt = msgFmt;
		rec.sMsgSrc = msgSrc;
		rec.sFeeType = feeType;
		rec.sFeeCode = feeCode;
		rec.sValidTime = validTime;
		rec.sSrcId = srcId;
		rec.ucDestTermType = destTermType;
		rec.sLinkId = linkId;
		return 0;
	}

	/**
	 * Sends CMPP_SUBMIT of the prepared fields to one destination with len bytes of content. The
	 * CMPP_SUBMIT_RESP comes in through nCMPP_RecvPacket.
	 */
	public int nCMPP_SendSubmit(RecCSubmit rec, String atTime, String dest, int len, byte[] content) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		try {
			body.write(rec.usMsgId, 0, 8);
			body.writeByte(rec.ucPkTotal);
			body.writeByte(rec.ucPkNumber);
			body.writeByte(rec.ucRegister);
			body.writeByte(rec.ucMsgLevel);
			str(body, rec.sServiceId, 10);
			body.writeByte(rec.ucFeeUserType);
			str(body, rec.sFeeTermId, 32);
			body.writeByte(rec.ucFeeTermType);
			body.writeByte(rec.ucTpPid);
			body.writeByte(rec.ucTpUdhi);
			body.writeByte(rec.ucMsgFmt);
			str(body, rec.sMsgSrc, 6);
			str(body, rec.sFeeType, 2);
			str(body, rec.sFeeCode, 6);
			str(body, rec.sValidTime, 17);
			str(body, atTime, 17);
			str(body, rec.sSrcId, 21);
			body.writeByte(1);
			str(body, dest, 32);
			body.writeByte(rec.ucDestTermType);
			body.writeByte(len);
			body.write(content, 0, len);
			str(body, rec.sLinkId, 20);
		} catch (IOException e) {
			return -1;
		}
		return write(0x00000004, -1, bytes.toByteArray());
	}

	/**
	 * Blocks until a packet arrives and fills the record that its nCmdId names. Returns 0 for a
	 * deliver (and any other packet), 1 for a deliver that is a status report, -1 for a packet of
	 * an unknown command and -6 when the link is broken.
	 */
	public int nCMPP_RecvPacket(RecCCMPPPacket packet) {
		DataInputStream body;
		int seq;
		try {
			int length = in.readInt();
			packet.nCmdId = in.readInt();
			seq = in.readInt();
			byte[] buf = new byte[length - 12];
			in.readFully(buf);
			body = new DataInputStream(new java.io.ByteArrayInputStream(buf));
		} catch (Exception e) {
			return -6;
		}
		try {
			switch (packet.nCmdId) {
			case 0x00000002:
				packet.recTerminate.nSeqId = seq;
				return 0;
			case 0x80000002:
				packet.recTerminateRep.nSeqId = seq;
				return 0;
			case 0x80000004:
				packet.recSubmitRep.nSeqId = seq;
				body.readFully(packet.recSubmitRep.usMsgId);
				packet.recSubmitRep.ucResult = body.readInt();
				return 0;
			case 0x00000005:
				return deliver(packet, seq, body);
			case 0x80000006:
				RecCQueryRep q = packet.recQueryRep;
				q.nSeqId = seq;
				q.sTime = str(body, 8);
				q.ucQueryType = body.readUnsignedByte();
				q.sQueryCode = str(body, 10);
				q.nMtTlMsg = body.readInt();
				q.nMtTlUsr = body.readInt();
				q.nMtScs = body.readInt();
				q.nMtWt = body.readInt();
				q.nMtFl = body.readInt();
				q.nMoScs = body.readInt();
				q.nMoWt = body.readInt();
				q.nMoFl = body.readInt();
				return 0;
			case 0x80000007:
				packet.recCancelRep.nSeqId = seq;
				packet.recCancelRep.ucSuccId = body.readInt();
				return 0;
			case 0x00000008:
				packet.recActiveTest.nSeqId = seq;
				return 0;
			case 0x80000008:
				packet.recActiveTestRep.nSeqId = seq;
				packet.recActiveTestRep.ucSuccId = body.available() > 0 ? body.readUnsignedByte() : 0;
				return 0;
			default:
				return -1;
			}
		} catch (IOException e) {
			// a body shorter than its command needs
			return -1;
		}
	}

	private int deliver(RecCCMPPPacket packet, int seq, DataInputStream body) throws IOException {
		RecCDeliver d = packet.recDeliver;
		d.nSeqId = seq;
		body.readFully(d.usMsgId);
		d.sDstAddr = str(body, 21);
		d.sServiceId = str(body, 10);
		d.ucTpPid = body.readUnsignedByte();
		d.ucTpUdhi = body.readUnsignedByte();
		d.ucMsgFmt = body.readUnsignedByte();
		d.sSrcTermId = str(body, 32);
		body.readUnsignedByte();
		d.ucRegister = body.readUnsignedByte();
		d.ucMsgLen = body.readUnsignedByte();
		d.usMsgContent = new byte[d.ucMsgLen];
		body.readFully(d.usMsgContent);
		d.sLinkId = new byte[20];
		body.readFully(d.sLinkId);
		if (d.ucRegister != 1) {
			return 0;
		}
		RecCReceipt r = packet.recReceipt;
		DataInputStream receipt = new DataInputStream(new java.io.ByteArrayInputStream(d.usMsgContent));
		r.nSeqId = seq;
		receipt.readFully(r.usMsgId);
		r.sStat = str(receipt, 7);
		r.sSubmitTime = str(receipt, 10);
		r.sDoneTime = str(receipt, 10);
		r.sDstAddr = str(receipt, 32);
		r.nSmscSeqId = receipt.readInt();
		return 1;
	}

	/**
	 * Writes one packet; seq below 0 takes the next Sequence_Id. Returns the Sequence_Id, or -1
	 * when the link fails.
	 */
	private synchronized int write(int command, int seq, byte[] body) {
		if (out == null) {
			return -1;
		}
		if (seq < 0) {
			seq = ++seqId;
		}
		try {
			DataOutputStream frame = new DataOutputStream(out);
			frame.writeInt(12 + body.length);
			frame.writeInt(command);
			frame.writeInt(seq);
			frame.write(body);
			frame.flush();
			return seq;
		} catch (IOException e) {
			return -1;
		}
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		socket = null;
		out = null;
	}

	private static byte[] body(byte[] packet, int from) {
		byte[] b = new byte[packet.length - from];
		System.arraycopy(packet, from, b, 0, b.length);
		return b;
	}

	/**
	 * A fixed-width text field, zero padded or cut.
	 */
	private static void str(DataOutputStream out, String value, int width) throws IOException {
		byte[] b = new byte[width];
		if (value != null) {
			byte[] v = value.getBytes();
			System.arraycopy(v, 0, b, 0, Math.min(v.length, width));
		}
		out.write(b);
	}

	private static String str(DataInputStream in, int width) throws IOException {
		byte[] b = new byte[width];
		in.readFully(b);
		int n = 0;
		while (n < width && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n);
	}
}
