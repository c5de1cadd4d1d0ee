/*
 * Reads and writes the fixed-width fields of a binary message through ByteBuffer: padded strings,
 * BCD digit strings, two clock layouts and a 31-byte access-message header. The string writers cut
 * or zero-pad to exactly len bytes so later fields keep fixed offsets, and bytes2string undoes
 * this by stopping at the first zero byte. ACCESSMSG_PWD is read from config once, at class load,
 * and reused by every header. Every method reads or writes at the buffer's current position and
 * advances it, so callers must call them in field order.
 */
package com.talletia.sapi.protocol;

import com.talletia.webos.config.XmlConfig;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class ProtocolUtil {
	public static final int EVENT_START_SERVICE = 30064;
	/**
	 * Exactly 10 bytes wide: the password of /config/accessmsg/pwd in zteconfig.xml, zero-padded
	 * or cut to 10 bytes, so the header keeps its 31-byte length.
	 */
	private static byte[] ACCESSMSG_PWD = new byte[10];
	public static final int LEN_ACCESSMSG_HEAD = 31;
	public static final byte DEFAULT_INIT_CALL_MODE = 3;
	public static final int CLOCK_STRUCT_SIZE = 9;
	public static final int NEW_CLOCK_STRUCT_SIZE = 10;
	
	static {
		// A null or empty config value becomes ten zero bytes through string2bytes.
		ACCESSMSG_PWD = string2bytes(XmlConfig.getInstance().getStringValue("/config/accessmsg/pwd", null), ACCESSMSG_PWD.length);
	}
	
	/**
	 * Stops at the first zero byte, or uses the whole array if none is found, and decodes with the
	 * platform charset; for example, {65,66,0,67} gives "AB".
	 */
	public static String  bytes2string(byte[] barray) {
		int i;
		for(i=0; i<barray.length; i++) {
			if(barray[i]==0) break;
		}
		return new String(barray, 0, i);
	}
	
	/**
	 * Always returns exactly len bytes in the platform charset, cut at the byte level or
	 * zero-padded; for example, "abc" with len 5 gives a, b, c, 0, 0.
	 */
	public static byte[] string2bytes(String str, int len) {
		
		if(str==null || str.length()==0) { 
			
			return new byte[len];
		}
		byte sbytes[] = str.getBytes();
		byte bytes[] = new byte[len];
		int n = sbytes.length;
		n = (n>len ? len : n);
		
		System.arraycopy(sbytes, 0, bytes, 0, n);		
		
		return bytes;
	}
	
	/**
	 * Consumes all byteLen bytes even when a zero ends the text earlier, so the next read starts
	 * at the field's fixed end.
	 */
	public static String bytes2string(ByteBuffer bbf, int byteLen) {
	    byte[] barray = new byte[byteLen];
	    bbf.get(barray);
	    String value = ProtocolUtil.bytes2string(barray);
	    return value;
	}
	//将输入的十进制数字，压缩成bcd
	public static byte[] string2bcd(String string) {
		if(string==null || string.length()==0) {
			return new byte[0];
		}
		// Two digits per byte, rounded up, so an odd count still gets a byte for its last digit.
		byte bcd[] = new byte[(string.length()+1)/2];
		byte[] strBytes = string.getBytes();
		int i, j=0;
		for(i=0; i<bcd.length; i++) {
			int high = strBytes[j++]-'0';
			int low = j<strBytes.length ? strBytes[j++]-'0' : 0;
			// The first digit goes in the low nibble and the second in the high nibble; "123"
			// gives 0x21, 0x03, with zero filling the missing high nibble.
			bcd[i] = (byte)(((low&0xff)<<4)|high);
		}
		return bcd;
	}
	//将BCD码转换成十进制
	public static String bcd2string(byte[] bcd) {
		if(bcd==null) return "";
		StringBuffer sb = new StringBuffer();
		// Decodes the low nibble before the high one, which mirrors string2bcd; 0x21, 0x03 gives
		// "1230", because an odd-length input comes back with a trailing '0'.
		for(int i=0; i<bcd.length; i++) {
			byte high = (byte)((((int)bcd[i]) & 0x000000f0) >> 4);
			byte low  = (byte)(((int)bcd[i]) & 0x0000000f);
			//每个字节先低四位，再高四位解码
			sb.append((char)(low+'0'));
			sb.append((char)(high+'0'));
			
			}
		return sb.toString();
		} 

	/**
	 * Reads the nine bytes in packClockStruct's order into a Calendar in the default time zone;
	 * every field it uses is set, so the current time does not leak in.
	 */
	public static long getTime(ByteBuffer bu) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, bu.get());
		c.set(Calendar.MINUTE, bu.get());
		c.set(Calendar.HOUR_OF_DAY, bu.get());
		c.set(Calendar.DAY_OF_MONTH, bu.get());
		// The wire month is 1-based and Calendar's month is 0-based.
		c.set(Calendar.MONTH, bu.get()-1);
		c.set(Calendar.YEAR, bu.getShort());
		// Reads the weekday byte only to advance the position.
		bu.get();
		// packClockStruct keeps the low byte of the millisecond, so it is read unsigned.
		c.set(Calendar.MILLISECOND, bu.get() & 0xff);
		return c.getTimeInMillis();
	}
	
	/**
	 * Writes CLOCK_STRUCT_SIZE bytes: five single bytes, a two-byte year, a weekday and a
	 * millisecond byte. A tick of 0 becomes nine zero bytes rather than the epoch.
	 */
	public static void packClockStruct(ByteBuffer buf, long timeTick) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeTick);
		if(timeTick==0) {
			for(int i=0; i<ProtocolUtil.CLOCK_STRUCT_SIZE; i++) {
				buf.put((byte)0);
			}
			return ;
		}
		buf.put((byte)c.get(Calendar.SECOND));
		buf.put((byte)c.get(Calendar.MINUTE));
		buf.put((byte)c.get(Calendar.HOUR_OF_DAY));
		buf.put((byte)c.get(Calendar.DAY_OF_MONTH));
		buf.put((byte)(c.get(Calendar.MONTH)+1));
		buf.putShort((short)c.get(Calendar.YEAR));
		// Calendar counts Sunday as 1 through Saturday as 7, so the wire weekday is Monday 1
		// through Saturday 6, with Sunday sent as 7.
		if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) buf.put((byte)(Calendar.SATURDAY));
		else buf.put((byte)(c.get(Calendar.DAY_OF_WEEK)-Calendar.SUNDAY));
		// Only the low byte survives, so 300 ms is written as 44.
		buf.put((byte)c.get(Calendar.MILLISECOND));
	}
	
	/**
	 * Writes NEW_CLOCK_STRUCT_SIZE bytes, year first, with the millisecond as a full two-byte
	 * short and the weekday last, using the same weekday numbering as packClockStruct.
	 */
	public static void packClockStruct2(ByteBuffer buf, long timeTick) {		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeTick);
		if(timeTick==0) {
			for(int i=0; i<ProtocolUtil.NEW_CLOCK_STRUCT_SIZE; i++) {
				buf.put((byte)0);
			}
			return ;
		}	

		buf.putShort((short)c.get(Calendar.YEAR));
		buf.put((byte)(c.get(Calendar.MONTH)+1));		
		buf.put((byte)c.get(Calendar.DAY_OF_MONTH));
		buf.put((byte)c.get(Calendar.HOUR_OF_DAY));
		buf.put((byte)c.get(Calendar.MINUTE));
		buf.put((byte)c.get(Calendar.SECOND));
		buf.putShort((short)c.get(Calendar.MILLISECOND));
		if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) buf.put((byte)(Calendar.SATURDAY));
		else buf.put((byte)(c.get(Calendar.DAY_OF_WEEK)-Calendar.SUNDAY));		
	}
	
	/**
	 * Writes exactly len bytes in the platform charset; "abcdef" with len 4 writes "abcd", and
	 * "ab" writes a, b, 0, 0.
	 */
	public static void putString(ByteBuffer buf, String value, int len) {
		
		int restLen = 0;
		if(value!=null && value.length()!=0) {
			byte[] by =  value.getBytes();
			if(by.length>len) {
				buf.put(by, 0, len);
			} else {
				buf.put(by);
				restLen = len-by.length;
			}
		} else {
			restLen = len;
		}
		if(restLen>0) {
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}
	
	public static void putString(ByteBuffer buf, String value, int len, String encode) {
        
        int restLen = 0;
        if(value!=null && value.length()!=0) {
            try { 
                
                byte[] by; 
                // A null or empty encoding name falls back to GBK.
                if (null != encode && encode.length() > 0) {
                    by = value.getBytes(encode);
                } else {
                    by = value.getBytes("GBK");
                } 

                if(by.length>len) {
                    buf.put(by, 0, len);
                } else {
                    buf.put(by);
                    restLen = len-by.length;
                }
            } catch (UnsupportedEncodingException e) {
                // On an unknown charset nothing has been written yet, so len zero bytes are
                // written to keep the field width.
                e.printStackTrace();
                restLen = len;
            }
        } else {
            restLen = len;
        }
        if(restLen>0) {
            byte[] b = new byte[restLen];
            buf.put(b);
        }
    }
	
	/**
	 * Same exact-len padding rule as putString, but for bytes that are already encoded.
	 */
	public static void putStringBytes(ByteBuffer buf, byte[] value, int len) {
		
		int restLen = 0;
		if(value!=null && value.length!=0) {
			if(value.length>len) {
				buf.put(value, 0, len);
			} else {
				buf.put(value);
				restLen = len-value.length;
			}
		} else {
			restLen = len;
		}
		if(restLen>0) {
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}
	
	/**
	 * Writes LEN_ACCESSMSG_HEAD bytes: int, char, byte, serviceKey int, short, the 10-byte
	 * password, initCallMode, int, then three single bytes.
	 */
	public static void setAccessMsgHead(ByteBuffer buf, int serviceKey, byte initCallMode) {
		buf.putInt(0);
		buf.putChar((char)1111);
		buf.put((byte)0);
		buf.putInt(serviceKey);
		buf.putShort((short)0);
		buf.put(ACCESSMSG_PWD);
		buf.put(initCallMode);
		buf.putInt(0);
		buf.put((byte)1);
		buf.put((byte)0);
		buf.put((byte)0);
	}
	
	/**
	 * Uses the default time zone, and no field is zero-padded, so single-digit values print as one
	 * digit.
	 */
	public static String getDate(long timeTick) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeTick);
		return String.valueOf(c.get(Calendar.YEAR))
		+"-"+String.valueOf(c.get(Calendar.MONTH)+1)
		+"-"+String.valueOf(c.get(Calendar.DAY_OF_MONTH))
		+" "+String.valueOf(c.get(Calendar.HOUR_OF_DAY))
		+":"+String.valueOf(c.get(Calendar.MINUTE))
		+":"+String.valueOf(c.get(Calendar.SECOND));
	}

	public static void putStringByCode(ByteBuffer buf, String value, int len, String code) throws UnsupportedEncodingException 
	{		
		int restLen = 0;
		if(value!=null && value.length()!=0) {
			try {
				byte[] by =  value.getBytes(code);
				if(by.length>len) {
					buf.put(by, 0, len);
				} else {
					buf.put(by);
					restLen = len-by.length;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw e;
			}
		} else {
			restLen = len;
		}
		if(restLen>0) {
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}
	
}
