/*
 * Wraps the JDK MD5 digest so a byte range can be hashed straight into a slot of another array.
 * main shows it by hashing a buffer assembled from three strings at fixed offsets.
 */
package com.talletia.jos.sms.protocol.util;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

 /** Security <br>
  */
 public class SecurityTools { 

   /**
    * md5 <br>
    * 计算input中从iPos开始的len个字节的MD5摘要，写入digest的Offset处。
    */
   public static void  md5(byte[] input, int iPos, int len, byte[] digest, int Offset)
   {
     try
     {
       // A fresh MessageDigest is made per call, so no digest state is shared between calls or
       // threads.
       MessageDigest md5 = MessageDigest.getInstance("MD5");
       md5.update(input, iPos, len);
       // Writes MD5_LEN (16) bytes at Offset, so digest needs at least Offset + 16 bytes. The two
       // checked exceptions are printed and not rethrown, so a caller cannot tell a failed call
       // from a successful one.
       md5.digest(digest, Offset, MD5_LEN);
     }
     catch (NoSuchAlgorithmException ex) {
       ex.printStackTrace();
     }
     catch (DigestException ex) {
       ex.printStackTrace();
     }
   }
   
   public static void main(String[] args) {
     // 18 bytes, so the 16-byte digest written at offset 0 leaves the last two bytes zero.
     byte[] buf = new byte[18];
     p(" buf : "+Arrays.toString(buf));
     p(" buf to Str : "+new String(buf));
     
     String source_Addr = "901234";
     String shared_Secret = "1234";
     String tmptime="0008080808";
     // For these strings len = 6 + 19 + 4 = 29. Bytes 6 to 14 stay zero, the secret fills 15 to 18
     // and the ten time digits fill 19 to 28.
     int len = source_Addr.length() + 19 + shared_Secret.length();
     int tmploc = 0;
     byte[] tmpbuf = new byte[len];
     p(" tmpbuf : "+Arrays.toString(tmpbuf));
     
     // Copies length() bytes of getBytes(), which only lines up while each char encodes to one
     // byte in the platform charset.
     System.arraycopy(source_Addr.getBytes(), 0,
                      tmpbuf, 0,
                      source_Addr.length());
     p(" tmpbuf add source_Addr : "+Arrays.toString(tmpbuf));
     tmploc = source_Addr.length() + 9;

     System.arraycopy(shared_Secret.getBytes(), 0, 
                      tmpbuf, tmploc, shared_Secret.length());
     p(" tmpbuf add shared_Secret : "+Arrays.toString(tmpbuf));
     tmploc += shared_Secret.length();

     System.arraycopy(tmptime.getBytes(), 0,
                      tmpbuf, tmploc, tmptime.length());
     p(" tmpbuf add tmptime : "+Arrays.toString(tmpbuf));
     
     md5(tmpbuf, 0, len, buf, 0);
     p(" after md5 buf : "+Arrays.toString(buf));
   }
   
  private static void p(Object o) {
    System.out.println(o);
  }
  
  protected static final int MD5_LEN = 16; // MD5 Digest length
 }
