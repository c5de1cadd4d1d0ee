/*
 * Static helpers for the header format in CommDef. They assemble little-endian 16- and 32-bit
 * values from bytes, and read the length, the event and the process ids out of a header. They also
 * build a complete outgoing message, split off its body, and compress or expand a byte array as a
 * one-entry zip.
 */
package com.talletia.zxg10.Comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CommFun {
	/**
	 * Treats the pair as little-endian: High goes first into a big-endian buffer, so Low=0x34 and
	 * High=0x12 give 0x1234.
	 */
	public static short MakeShort(byte Low, byte High){
		short tmp;
		ByteBuffer bbuf = ByteBuffer.allocate(2);
		bbuf.put(High);
		bbuf.put(Low);
		tmp = bbuf.getShort(0);
		return tmp;
	}
	/**
	 * b1 is the least significant byte and b4 the most significant.
	 */
	public static int MakeInt(byte b1,byte b2,byte b3,byte b4){
		ByteBuffer tmp = ByteBuffer.allocate(4);
		tmp.put(b4);
		tmp.put(b3);
		tmp.put(b2);
		tmp.put(b1);
		return tmp.getInt(0);
	}
	public static byte[] MakeUp(byte[] msgHead,byte[] msgBody){
		byte[] _msg=new byte[msgHead.length+msgBody.length];
		System.arraycopy(msgHead, 0, _msg, 0, msgHead.length);
		System.arraycopy(msgBody, 0, _msg, msgHead.length, msgBody.length);
		return _msg;
	}
	public static int getMsgLen(byte[] msgHead){
		ByteBuffer msgHeadBuf=ByteBuffer.wrap(msgHead);
		// The signed 16-bit length is widened to its unsigned range, so bytes 0xFF,0xFF read as -1
		// and return 65535.
		int tmp = (int) (CommFun.MakeShort(msgHeadBuf.get(CommDef.LENGTH_POSITION), msgHeadBuf
				.get(CommDef.LENGTH_POSITION + 1)));
		if (tmp < 0) {
			tmp += 65536;
		}
		return tmp;
	}
	public static int getEventType(byte[] msgHead){
		// Unlike getMsgLen, a null header or one too short to hold the event yields 0 instead of
		// throwing.
		try{
			ByteBuffer msgHeadBuf=ByteBuffer.wrap(msgHead);
			int tmp=(int)CommFun.MakeShort(msgHeadBuf.get(CommDef.MSG_EVENT_OFFSET),msgHeadBuf.get(CommDef.MSG_EVENT_OFFSET+1));
			if(tmp<0){
				tmp+=65536;
			}
			return tmp;
		}catch(Exception e){

			return 0;
		}
	}
	/**
	 * Reads bytes 0 to 4, the same layout Pid.getBytes writes.
	 */
	public static Pid getSenderPid(byte[] msgHead){
		Pid tmp = new Pid();
		tmp.setPno_unitslave_mpleft(CommFun.MakeShort(msgHead[0],
				msgHead[1]));
		tmp.setUnit(msgHead[2]);
		tmp.setModule(msgHead[3]);
		tmp.setPostOffice(msgHead[4]);
		return tmp;
	}
	public static Pid getReceiverPid(byte[] msgHead){
		Pid tmp = new Pid();
		tmp.setPno_unitslave_mpleft(CommFun.MakeShort(msgHead[5],
				msgHead[6]));
		tmp.setUnit(msgHead[7]);
		tmp.setModule(msgHead[8]);
		tmp.setPostOffice(msgHead[9]);
		return tmp;
	}
	/**
	 * Returns an int with wHigh in the upper 16 bits and wLow in the lower 16.
	 */
	public static int MakeLong(short wLow,short wHigh){
		int tmp;
		ByteBuffer tmpBuff=ByteBuffer.allocate(4);
		tmpBuff.putShort(wHigh);
		tmpBuff.putShort(wLow);
		tmp=tmpBuff.getInt(0);
		return tmp;
	}
	public static byte[] makeMsgBytesStream(short eventType,
			byte[] paraIn,short paraInLen,Pid receiverPid,Pid senderPid) {
		byte[] tmp;
		// The buffer size comes from paraInLen, not paraIn.length. A shorter paraIn leaves zero
		// bytes at the end, and a longer one overflows and is rethrown as
		// IllegalArgumentException.
		ByteBuffer bbuf=ByteBuffer.allocate(CommDef.MSG_HEAD_SIZE+paraInLen);
		// Multi-byte fields go out little-endian, which is how MakeShort reads them back.
		bbuf.order(ByteOrder.LITTLE_ENDIAN);
		try {
			bbuf.putShort(senderPid.getPno_unitslave_mpleft());
			bbuf.put(senderPid.getUnit());
			bbuf.put(senderPid.getModule());
			bbuf.put(senderPid.getPostOffice());
			bbuf.putShort(receiverPid.getPno_unitslave_mpleft());
			bbuf.put(receiverPid.getUnit());
			bbuf.put(receiverPid.getModule());
			bbuf.put(receiverPid.getPostOffice());
			bbuf.putShort(eventType);
			bbuf.putShort(paraInLen);
			if(paraInLen == 0 && eventType == CommDef.EV_OMC_FLAG){
				bbuf.put(CommDef.TCP_CHECK_TYPE);
			}else{
				bbuf.put(CommDef.TCP_NORMAL_TYPE);
			}
			// The MakeSecretHead value sits at offset 15; the ten zero bytes after it bring the
			// header to MSG_HEAD_SIZE.
			bbuf.putInt(MakeSecretHead(paraInLen,eventType,receiverPid,senderPid));
			bbuf.putInt(0);
			bbuf.putInt(0);
			bbuf.putShort((short)0);
			if (paraIn != null&&paraIn.length>0) {
				bbuf.put(paraIn);
			}

		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot build message", e);
		}
		tmp = bbuf.array();
		return tmp;
	}
	private static int MakeSecretHead( short len,short event,Pid receiverPid,Pid senderPid)
	{

		int Temp1,Temp2;
		// Bit 1 of the length picks the branch, so len 4 takes the first branch and len 6 the
		// second. The branches differ in which pair is complemented and which half holds each
		// value.
		if((len & 0x2)==0)
		{

			Temp1  = MakeLong( len, event );
			// The two masks select non-overlapping bits, so the OR below merges the masked words
			// without collision.
			Temp1 &= 0x956654ad;

			Temp2 = MakeLong (  receiverPid.getPno_unitslave_mpleft() , senderPid.getPno_unitslave_mpleft() );
			Temp2 = Temp2 ^ 0xffffffff;
			Temp2 &= 0x6a99ab52;
			Temp1 |= Temp2;

		}
		else
		{

			Temp1  = MakeLong( event, len );
			Temp1  = Temp1 ^ 0xffffffff ;
			Temp1 &= 0x956654ad ;

			Temp2  = MakeLong ( senderPid.getPno_unitslave_mpleft(), receiverPid.getPno_unitslave_mpleft() );
			Temp2 &= 0x6a99ab52;
			Temp1 |= Temp2;

		}
		return ( Temp1 );
	}




	public static InetAddress getInetAddressIP(byte byte1, byte byte2,
			byte byte3, byte byte4) {
		try {
			byte[] temp = new byte[4];
			temp[0] = byte1;
			temp[1] = byte2;
			temp[2] = byte3;
			temp[3] = byte4;
			// A four-byte array is taken as an IPv4 address; UnknownHostException would come only
			// from an array of the wrong length.
			return InetAddress.getByAddress(temp);
		} catch (UnknownHostException e) {
			return null;
		}
	}
	public static byte[] getMsgBody(byte[] msg) {
		// A message of exactly MSG_HEAD_SIZE bytes yields an empty body, and a shorter one yields
		// null.
		if (msg.length < CommDef.MSG_HEAD_SIZE) {
			return null;
		} else {
			byte[] msgBody = new byte[msg.length - CommDef.MSG_HEAD_SIZE];
			System.arraycopy(msg, CommDef.MSG_HEAD_SIZE, msgBody, 0, msg.length - CommDef.MSG_HEAD_SIZE);
			return msgBody;
		}
	}

	  public static byte[] zipData(byte[] data) {
		    try {
		      ByteArrayOutputStream baos = new ByteArrayOutputStream();
		      ZipEntry ze = new ZipEntry("zip");
		      ZipOutputStream zos = new ZipOutputStream(baos);
		      zos.putNextEntry(ze);
		      zos.write(data, 0, data.length);
		      // Closing finishes the zip stream, so toByteArray must come after it to get a
		      // complete archive.
		      zos.close();
		      byte[] zipBytes = baos.toByteArray();
		      return zipBytes;
		    } catch (Exception ex) {
		      return null;
		    }
		  }


		  public static byte[] unzipData(byte[] zipBytes) {
		    try {
		      ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
		      ZipInputStream zis = new ZipInputStream(bais);
		      // Only the first entry is read; any later entries are ignored.
		      zis.getNextEntry();
		      ByteArrayOutputStream baos = new ByteArrayOutputStream();
		      final int BUFSIZ = 4096;
		      byte[] inbuf = new byte[BUFSIZ];
		      int n;
		      while ((n = zis.read(inbuf, 0, BUFSIZ)) != -1) {
		        baos.write(inbuf, 0, n);
		      }
		      byte[] data = baos.toByteArray();
		      zis.close();
		      return data;
		    } catch (Exception ex) {
		      return null;
		    }
		  }
}
