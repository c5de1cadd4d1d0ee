package com.talletia.webos.util;

import com.talletia.webos.config.XmlConfig;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * 数据处理类
 * 
 */
public class DataUtility {

	/**
	 * 接入消息密码
	 */
	private static byte[] ACCESSMSG_PWD = new byte[10];
	public static final int EVENT_START_SERVICE = 30064;
	/**
	 * 消息头部长度
	 */
	public static final int LEN_ACCESSMSG_HEAD = 31;

	/**
	 * 消息默认初始化标志
	 */
	public static final byte DEFAULT_INIT_CALL_MODE = 3;

	/**
	 * 时钟结构体字节长度
	 */
	public static final int CLOCK_STRUCT_SIZE = 9;

	/**
	 * Masks for the low 8, 16 and 24 bits. BYTE32 equals -1 as an int.
	 */
	public static final int BYTE8 = 0xFF;

	public static final int BYTE16 = 0xFFFF;

	public static final int BYTE24 = 0xFFFFFF;

	public static final int BYTE32 = 0xFFFFFFFF;

	static {

		// The password of /config/accessmsg/webos_pwd in zteconfig.xml, zero-padded or cut to the 10 bytes.
		ACCESSMSG_PWD = string2bytes(XmlConfig.getInstance().getStringValue("/config/accessmsg/webos_pwd", null), ACCESSMSG_PWD.length);
	}

	/**
	 * Reads a zero-terminated field. The text stops at the first zero byte, or takes the whole
	 * array if there is none. Uses the platform default charset.
	 */
	public static String bytes2string(byte[] barray) {
		int i = 0;
		for (i = 0; i < barray.length; i++) {
			if (barray[i] == 0) {
				break;
			}
		}
		String value = new String(barray, 0, i);
		return value;
	}

	/**
	 * Always returns exactly len bytes. Longer text is cut with no terminator; shorter text is
	 * zero-padded. Null or empty gives all zeros.
	 */
	public static byte[] string2bytes(String str, int len) {
		if (str == null || str.length() == 0) {
			return new byte[len];
		}
		byte[] sbytes = str.getBytes();
		byte[] bytes = new byte[len];

		int n = sbytes.length;
		n = (n > len) ? len : n;

		System.arraycopy(sbytes, 0, bytes, 0, n);
		return bytes;
	}

	/**
	 * 从缓冲区中提取出字符串
	 * 
	 * @param bbf
	 * @param byteLen
	 * @return
	 */
	public static String bytes2string(ByteBuffer bbf, int byteLen) {
		byte[] barray = new byte[byteLen];
		bbf.get(barray);
		String value = bytes2string(barray);
		return value;
	}

	/**
	 * Packs two digits per byte with the first digit in the low nibble. For example, "1234" gives
	 * 0x21 0x43. An odd trailing digit goes into the low nibble of a last byte whose high nibble
	 * is 0.
	 */
	public static byte[] string2bcd(String string) {
		if (string == null || string.length() == 0) {
			return new byte[0];
		}

		byte[] bcd = new byte[(string.length() + 1) / 2];
		byte[] strBytes = string.getBytes();

		int high, low;
		int sIdx = 0;
		for (int i = 0; i < bcd.length; ++i) {
		    high = strBytes[sIdx++] - '0';
		    low = sIdx < strBytes.length ? strBytes[sIdx++] - '0' : 0;
		    bcd[i] = (byte) (((low & 0xff) << 4) | high);
		}
		return bcd;
	}

	/**
	 * Inverse of string2bcd: the low nibble is written first, so 0x21 gives "12". Null gives "".
	 */
	public static String bcd2string(byte[] bcd) {
		if (bcd == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		byte high, low;
		for (int i = 0; i < bcd.length; ++i) {
			high = (byte) ((bcd[i] & 0xf0) >> 4);
			low = (byte) (bcd[i] & 0xf);
			sb.append((char) (low + '0'));
			sb.append((char) (high + '0'));
		}
		return sb.toString();
	}

	/**
	 * Consumes 9 bytes. The month on the wire is 1-based, while Calendar's is 0-based.
	 */
	public static long getTime(ByteBuffer bu) {
		Calendar c = Calendar.getInstance();

		c.set(Calendar.SECOND, bu.get());
		c.set(Calendar.MINUTE, bu.get());
		c.set(Calendar.HOUR_OF_DAY, bu.get());
		c.set(Calendar.DAY_OF_MONTH, bu.get());
		c.set(Calendar.MONTH, bu.get() - 1);
		c.set(Calendar.YEAR, bu.getShort());
		bu.get();// 取星期
		// packClockStruct keeps the low byte of the millisecond, so it is read unsigned.
		c.set(Calendar.MILLISECOND, bu.get() & 0xff);
		return c.getTimeInMillis();
	}

	/**
	 * 填充时钟结构
	 * 
	 * @param buf
	 * @param timeTick
	 */
	public static void packClockStruct(ByteBuffer buf, long timeTick) {
		// Writes exactly CLOCK_STRUCT_SIZE bytes: 5 single bytes, a 2-byte year, then 2 more
		// single bytes, for 9 in total. A zero tick writes 9 zero bytes.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeTick);
		if (timeTick == 0) {
			for (int i = 0; i < CLOCK_STRUCT_SIZE; i++) {
				buf.put((byte) 0);
			}
		} else {
			buf.put((byte) c.get(Calendar.SECOND));
			buf.put((byte) c.get(Calendar.MINUTE));
			buf.put((byte) c.get(Calendar.HOUR_OF_DAY));
			buf.put((byte) c.get(Calendar.DAY_OF_MONTH));
			buf.put((byte) (c.get(Calendar.MONTH) + 1));
			buf.putShort((short) c.get(Calendar.YEAR));

			// Calendar numbers Sunday as 1. The wire uses Monday=1 through Sunday=7.
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				buf.put((byte) 7);
			} else {
				buf.put((byte) (c.get(Calendar.DAY_OF_WEEK) - 1));
			}

			buf.put((byte) c.get(Calendar.MILLISECOND));
		}
	}

	/**
	 * 处理字符串到buff中
	 * 
	 * @param buf
	 * @param value
	 * @param len
	 */
	public static void putString(ByteBuffer buf, String value, int len) {
		// Always writes exactly len bytes: value is cut to len, or zero-padded up to len.
		int restLen = 0;
		if (value == null || value.length() == 0) {
			restLen = len;
		} else {

			byte[] by = value.getBytes();
			if (by.length > len) {
				buf.put(by, 0, len);
			} else {
				buf.put(by);
				restLen = len - by.length;
			}
		}
		if (restLen > 0) {
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}

	/**
	 * 处理字符串到buff中
	 * 
	 * @param buf
	 * @param value
	 * @param len
	 */
	public static void putStringBytes(ByteBuffer buf, byte[] value, int len) {
		// Same fixed-length rule as putString, for raw bytes.
		int restLen = 0;
		if (value == null || value.length == 0) {
			restLen = len;
		} else {
			if (value.length > len) {

				buf.put(value, 0, len);
			} else {
				buf.put(value);
				restLen = len - value.length;
			}
		}
		if (restLen > 0) {
			byte[] b = new byte[restLen];
			buf.put(b);
		}
	}

	/**
	 * 填充接入消息头部
	 * 
	 * @param buf
	 * @param serviceKey
	 * @param initCallMode
	 */
	public static void setAccessMsgHead(ByteBuffer buf, int serviceKey,
			byte initCallMode) {
		// Field sizes are 4+2+1+4+2+10+1+4+1+1+1 = 31, which is LEN_ACCESSMSG_HEAD. Changing any
		// put here breaks that length.
		buf.putInt(0);
		buf.putChar((char) 1111);
		buf.put((byte) 0);
		buf.putInt(serviceKey);
		buf.putShort((short) 0);
		buf.put(ACCESSMSG_PWD);
		buf.put(initCallMode);
		buf.putInt(0); // 初始保留4字节
		buf.put((byte) 1); // 初始保留1字节
		buf.put((byte) 0); // 初始保留1字节
		buf.put((byte) 0); // 初始保留1字节
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static byte StreamToINT8(byte[] fromStream, NextPos fromPos) {
		return fromStream[fromPos.value++];
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @return 无
	 */
	public static void ObjectToStream(byte fromValue, byte[] toStream,
			NextPos toPos) {
		toStream[toPos.value] = fromValue;
		toPos.value++;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param valueLen
	 *            ：对象长度
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static byte[] StreamToINT8Array(byte[] fromStream, NextPos fromPos,
			int valueLen) {
		byte[] toValue = new byte[valueLen];
		System.arraycopy(fromStream, fromPos.value, toValue, 0, valueLen);
		fromPos.value += valueLen;
		return toValue;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @return 无
	 */
	public static void ObjectToStream(byte[] fromValue, byte[] toStream,
			NextPos toPos) {
		System.arraycopy(fromValue, 0, toStream, toPos.value, fromValue.length);
		toPos.value += fromValue.length;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param memLen
	 *            ：对象长度
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @return 无
	 */
	public static void ObjectToStream(byte[] fromValue, int memLen,
			byte[] toStream, NextPos toPos) {
		System.arraycopy(fromValue, 0, toStream, toPos.value, memLen);
		toPos.value += memLen;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param memLen
	 *            ：对象长度
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static String StreamToString(byte[] fromStream, NextPos fromPos,
			int memLen) {
		// The field always takes memLen bytes of the stream, whatever the text length. With no
		// zero inside the field, the last byte of the field is overwritten with 0 in fromStream
		// and memLen-1 characters are returned. For example, memLen 4 over "ABCD" gives "ABC".
		int strLen = 0;
		int currPos = fromPos.value;
		while (true) {
			if ((strLen >= memLen) || (fromStream[currPos] == 0)) {
				if (strLen >= memLen) {
					fromStream[fromPos.value + memLen - 1] = 0;
					strLen = memLen - 1;
				}
				String toStr = new String(fromStream, fromPos.value, strLen);
				fromPos.value += memLen;
				return toStr;
			}
			strLen++;
			currPos++;
		}
	}

	/**
	 * 将字符串转换为字节流。
	 * 
	 * @param fromValue
	 *            ：转换对象
	 * @param memLen
	 *            ：对象长度
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @return 无返回值
	 */
	public static void StringToStream(String fromValue, int memLen,
			byte[] toStream, NextPos toPos) {
		// The cursor moves by memLen in every case. Null writes a single 0. An empty string leaves
		// the field bytes as they were.
		if (fromValue != null) {
			byte[] msg = fromValue.getBytes();

			if (msg.length > 0) {
				System.arraycopy(msg, 0, toStream, toPos.value, Math.min(msg.length, memLen));

				if (msg.length >= memLen) {
					toStream[toPos.value + memLen - 1] = 0;
				} else {
					toStream[toPos.value + msg.length] = 0;
				}
			}
		} else {
			toStream[toPos.value] = 0;
		}
		toPos.value += memLen;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 无
	 */
	public static void ObjectToStream(short fromValue, byte[] toStream,
			NextPos toPos, java.nio.ByteOrder byteOrder) {
		// Little-endian puts the low byte first. For example, 0x1234 becomes 34 12; big-endian
		// gives 12 34.
		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			toStream[toPos.value + 1] = (byte) (fromValue >>> 8);
			toStream[toPos.value] = (byte) (fromValue);
		} else {
			toStream[toPos.value + 1] = (byte) (fromValue);
			toStream[toPos.value] = (byte) (fromValue >>> 8);
		}
		toPos.value += 2;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static short StreamToINT16(byte[] fromStream, NextPos fromPos,
			java.nio.ByteOrder byteOrder) {
		short ret = 0;
		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			// changeByte keeps the sign bit from spreading through the shifts. The final short
			// cast restores the sign.
			short a0 = (short) changeByte(fromStream[fromPos.value]);
			short a1 = (short) changeByte(fromStream[fromPos.value + 1]);
			ret = (short) (a0 + (a1 << 8));
		} else {
			short a0 = (short) changeByte(fromStream[fromPos.value]);
			short a1 = (short) changeByte(fromStream[fromPos.value + 1]);
			ret = (short) (a1 + (a0 << 8));
		}
		fromPos.value += 2;
		return ret;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 无
	 */
	public static void ObjectToStream(short[] fromValue, byte[] toStream,
			NextPos toPos, java.nio.ByteOrder byteOrder) {
		int fromLen = fromValue.length;

		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			for (int i = 0; i < fromLen; i++) {
				toStream[toPos.value + i * 2] = (byte) (fromValue[i]);
				toStream[toPos.value + i * 2 + 1] = (byte) (fromValue[i] >>> 8);
			}
		} else {
			for (int i = 0; i < fromLen; i++) {
				toStream[toPos.value + i * 2] = (byte) (fromValue[i] >>> 8);
				toStream[toPos.value + i * 2 + 1] = (byte) (fromValue[i]);
			}
		}
		toPos.value += 2 * fromLen;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param valueLen
	 *            ：数组转变对象长度。
	 * @param byteOrder
	 *            ：字节序
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static short[] StreamToINT16Array(byte[] fromStream,
			NextPos fromPos, int valueLen, java.nio.ByteOrder byteOrder) {
		short[] toValue = new short[valueLen];

		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			for (int i = 0; i < valueLen; i++) {
				short a0 = (short) changeByte(fromStream[fromPos.value + 2 * i]);
				short a1 = (short) changeByte(fromStream[fromPos.value + 2 * i
						+ 1]);
				toValue[i] = (short) (a0 + (a1 << 8));
			}
		} else {
			for (int i = 0; i < valueLen; i++) {
				short a0 = (short) changeByte(fromStream[fromPos.value + 2 * i]);
				short a1 = (short) changeByte(fromStream[fromPos.value + 2 * i
						+ 1]);
				toValue[i] = (short) (a1 + (a0 << 8));
			}
		}
		fromPos.value += 2 * valueLen;
		return toValue;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 无
	 */
	public static void ObjectToStream(int fromValue, byte[] toStream,
			NextPos toPos, java.nio.ByteOrder byteOrder) {
		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			toStream[toPos.value + 3] = (byte) (fromValue >>> 24);
			toStream[toPos.value + 2] = (byte) (fromValue >>> 16);
			toStream[toPos.value + 1] = (byte) (fromValue >>> 8);
			toStream[toPos.value] = (byte) (fromValue);
		} else {
			toStream[toPos.value] = (byte) (fromValue >>> 24);
			toStream[toPos.value + 1] = (byte) (fromValue >>> 16);
			toStream[toPos.value + 2] = (byte) (fromValue >>> 8);
			toStream[toPos.value + 3] = (byte) (fromValue);
		}
		toPos.value += 4;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static int StreamToINT32(byte[] fromStream, NextPos fromPos,
			java.nio.ByteOrder byteOrder) {
		int ret = 0;
		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			int a0 = changeByte(fromStream[fromPos.value]);
			int a1 = changeByte(fromStream[fromPos.value + 1]);
			int a2 = changeByte(fromStream[fromPos.value + 2]);
			int a3 = changeByte(fromStream[fromPos.value + 3]);
			// The top byte shifted by 24 lands in the sign bit, so values of 0x80 and above in a3
			// give a negative int as intended.
			ret = a0 + (a1 << 8) + (a2 << 16) + (a3 << 24);
		} else {
			int a0 = changeByte(fromStream[fromPos.value]);
			int a1 = changeByte(fromStream[fromPos.value + 1]);
			int a2 = changeByte(fromStream[fromPos.value + 2]);
			int a3 = changeByte(fromStream[fromPos.value + 3]);
			ret = a3 + (a2 << 8) + (a1 << 16) + (a0 << 24);
		}
		fromPos.value += 4;
		return ret;
	}

	/**
	 * 将指定类型对象转换为字节流。
	 * 
	 * @param fromValue
	 *            ：被转换对象
	 * @param toStream
	 *            ：字节流
	 * @param toPos
	 *            ：字节流遍历指示变量
	 * @param byteOrder
	 *            ：字节序
	 * @return 无
	 */
	public static void ObjectToStream(int[] fromValue, byte[] toStream,
			NextPos toPos, java.nio.ByteOrder byteOrder) {
		int fromLen = fromValue.length;

		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			for (int i = 0; i < fromLen; i++) {
				toStream[toPos.value + i * 4] = (byte) (fromValue[i]);
				toStream[toPos.value + i * 4 + 1] = (byte) (fromValue[i] >>> 8);
				toStream[toPos.value + i * 4 + 2] = (byte) (fromValue[i] >>> 16);
				toStream[toPos.value + i * 4 + 3] = (byte) (fromValue[i] >>> 24);
			}
		} else {
			for (int i = 0; i < fromLen; i++) {
				toStream[toPos.value + i * 4] = (byte) (fromValue[i] >>> 24);
				toStream[toPos.value + i * 4 + 1] = (byte) (fromValue[i] >>> 16);
				toStream[toPos.value + i * 4 + 2] = (byte) (fromValue[i] >>> 8);
				toStream[toPos.value + i * 4 + 3] = (byte) (fromValue[i]);
			}
		}
		toPos.value += 4 * fromLen;
	}

	/**
	 * 将字节流转换为指定类型对象。
	 * 
	 * @param fromStream
	 *            ：字节流
	 * @param fromPos
	 *            ：字节流遍历指示变量
	 * @param valueLen
	 *            ：数组转变对象长度。
	 * @param byteOrder
	 *            ：字节序
	 * @return 返回字节流转换而成的指定类型的变量
	 */
	public static int[] StreamToINT32Array(byte[] fromStream, NextPos fromPos,
			int valueLen, java.nio.ByteOrder byteOrder) {
		int[] toValue = new int[valueLen];

		if (byteOrder == java.nio.ByteOrder.LITTLE_ENDIAN) {
			for (int i = 0; i < valueLen; i++) {
				int a0 = changeByte(fromStream[fromPos.value + 4 * i]);
				int a1 = changeByte(fromStream[fromPos.value + 4 * i + 1]);
				int a2 = changeByte(fromStream[fromPos.value + 4 * i + 2]);
				int a3 = changeByte(fromStream[fromPos.value + 4 * i + 3]);
				toValue[i] = a0 + (a1 << 8) + (a2 << 16) + (a3 << 24);
			}
		} else {
			for (int i = 0; i < valueLen; i++) {
				int a0 = changeByte(fromStream[fromPos.value + 4 * i]);
				int a1 = changeByte(fromStream[fromPos.value + 4 * i + 1]);
				int a2 = changeByte(fromStream[fromPos.value + 4 * i + 2]);
				int a3 = changeByte(fromStream[fromPos.value + 4 * i + 3]);
				toValue[i] = a3 + (a2 << 8) + (a1 << 16) + (a0 << 24);
			}
		}
		fromPos.value += 4 * valueLen;
		return toValue;
	}

	/**
	 * Return the wire size of each primitive. The argument only picks the overload; its value is
	 * ignored.
	 */
	public static int getSizeOfType(byte value) {
		return 1;
	}

	public static int getSizeOfType(short value) {
		return 2;
	}

	public static int getSizeOfType(int value) {
		return 4;
	}

	/**
	 * Maps -128..-1 to 128..255. For example, -16 becomes 240.
	 */
	private static int changeByte(byte inByte) {
		if (inByte < 0) {
			return 256 + inByte;
		} else {
			return inByte;
		}
	}

	public static void main(String[] args) {
		byte[] arr = new byte[4];
		arr[0] = 0;
		arr[1] = 0;
		arr[2] = -16;
		arr[3] = 0;
		NextPos pos = new NextPos();

		// Bytes 00 00 F0 00 read little-endian: 240 << 16 = 15728640.
		int ret = StreamToINT32(arr, pos, java.nio.ByteOrder.LITTLE_ENDIAN);
		System.out.println("return = " + ret);
	}
}
