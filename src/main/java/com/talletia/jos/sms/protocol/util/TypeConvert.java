/*
 * Reads and writes big-endian ints at an offset in a byte array, and renders a version byte as
 * text.
 */
package com.talletia.jos.sms.protocol.util;

/**
 * 协议字段与字节数组之间的转换，整数按网络字节序(big-endian)存放。
 */
public class TypeConvert {

  /**
   * 把整数v按4字节big-endian写入buf的off处
   */
  public static void int2byte(int v, byte[] buf, int off) {
    buf[off] = (byte) (v >>> 24);
    buf[off + 1] = (byte) (v >>> 16);
    buf[off + 2] = (byte) (v >>> 8);
    buf[off + 3] = (byte) v;
  }

  /**
   * 从buf的off处读出4字节big-endian整数
   */
  public static int byte2int(byte[] buf, int off) {
    // Masking with 0xff stops sign extension: bytes 00 00 01 80 give 384, while an unmasked 0x80
    // would fill the high bits with ones.
    return ((buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16)
        | ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
  }

  /**
   * 协议版本字节转为字符串，高4位为主版本号，低4位为副版本号，如0x30为"3.0"
   */
  public static String byte2version(byte version) {
    return ((version >> 4) & 0x0f) + "." + (version & 0x0f);
  }
}
