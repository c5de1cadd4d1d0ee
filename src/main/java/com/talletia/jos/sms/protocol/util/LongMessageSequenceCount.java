/*
 * Hands out one-byte sequence numbers for long messages, cycling from 0 to 255. It records when a
 * number was last taken, so callers can tell whether the counter has been idle too long.
 */
package com.talletia.jos.sms.protocol.util;

/* long Message sequence number Count  */
public class LongMessageSequenceCount {
  /**
   * 0 means no number has been taken yet, which isTimeOver treats as not timed out.
   */
  private long lastAccessTime;   ;	
  private int SeqNo = 0;

  public LongMessageSequenceCount() {
  }

  /**
   * 获取SeqNo的值
   * @return int
   */
  public int getAndIncrease() {
	  lastAccessTime = System.currentTimeMillis();
	  int tmp = SeqNo;
	  // Returns the value before stepping; after 255 (0x00ff) comes 0, so successive calls give
	  // 254, 255, 0.
	  switch (SeqNo) {
	    case 0x00ff:
	      SeqNo = 0;
	      break;
	    default:;
	      ++SeqNo;
	  }
	  return tmp;
  }

  /**
   * 判断最后获取时间是否超时
   * @return boolean
   */
  public boolean isTimeOver(long overTime) {
    if(lastAccessTime == 0) return false;
	  // overTime is in milliseconds; exactly overTime elapsed is not yet over.
	  return ( System.currentTimeMillis() - lastAccessTime ) > overTime;
  }

  /**
   * 测试
   * @param args String[]
   */
  public static void main(String[] args) throws InterruptedException {
    LongMessageSequenceCount idC = new LongMessageSequenceCount();
    // Starting at 251, the loop prints 251 to 255 and then 0 to 4.
    idC.SeqNo = 0x00fb;
    for(int i = 0; i < 10; i++) {
      System.out.println(" > " + idC.getAndIncrease());
    }
    Thread.sleep(49);
    boolean flag = idC.isTimeOver(50);
    System.out.println(" > flag : " + flag);
  }
}
