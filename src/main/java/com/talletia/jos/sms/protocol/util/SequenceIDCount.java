/*
 * Keeps a 32-bit message sequence number that callers read with getSeqNo and then step with
 * increaseSeqNo. The two calls are separate, and nothing locks between them.
 */
package com.talletia.jos.sms.protocol.util;

/**
 * <p>在短消息发送和收发结果中，需要使用Sequence_Id作为消息流水号，均为32位整数</p>
 * <p>该类是Sequence_Id计数类</p>
 */
public class SequenceIDCount {
  private int SeqNo = 0;

  public SequenceIDCount() {
  }

  /**
   * 获取SeqNo的值
   * @return int
   */
  public int getSeqNo() {
    return SeqNo;
  }

  /**
   * 累加SeqNo的值
   */
  public void increaseSeqNo() {
    // The value runs through every int: MAX_VALUE wraps to MIN_VALUE and -1 steps to 0, the same
    // results plain ++ would give.
    switch (SeqNo) {
      case -1:
        SeqNo = 0;
        break;
      case Integer.MAX_VALUE:
        SeqNo = Integer.MIN_VALUE;
        break;
      default:;
          ++SeqNo;
    }
  }

  /**
   * 测试
   * @param args String[]
   */
  public static void main(String[] args) {
    SequenceIDCount idC = new SequenceIDCount();
    // Starting at 2147483643, the loop prints up to 2147483647 and then -2147483648 to
    // -2147483644.
    idC.SeqNo = 0x7ffffffb;
    for(int i = 0; i < 10; i++) {
      System.out.println(" > " + idC.getSeqNo());
      idC.increaseSeqNo();
    }
    System.out.println("0x80000000 > " + 0x80000000);
    System.out.println("0x80000001 > " + 0x80000001);
  }
}
