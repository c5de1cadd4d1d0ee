package com.talletia.protocol.javatcp;

import java.nio.ByteBuffer;

/**
 * CNPID: 所有的通讯`进程`都有唯一一个CNPID标志,结构如下： 
 * <br>
 * CNPID 总长度=2+1+1+1=5
 * <p> | 1bit   |1bit  |14bit |8bit |8bit   |8bit |
 * <p> |topnode | leaf |pno   |unit |module |post |
 */
public class CNPID {

	/**
	 * 构造函数
	 */
	public CNPID() {

	}

	/**
	 * 构造函数,新建一个同id的对象.
	 * 
	 * @param tCNPID
	 */
	public CNPID(CNPID tCNPID) {

		// All fields are primitives, so the copy is independent of the source.
		this.bMasterNode = tCNPID.bMasterNode;
		this.bLeftNode = tCNPID.bLeftNode;
		this.iPno = tCNPID.iPno;
		this.iModule = tCNPID.iModule;
		this.iUnit = tCNPID.iUnit;
		this.iPost = tCNPID.iPost;

	}

	/**
	 * 将消息体中的CPNID获取, 每一个进程都有一个唯一的CNPID
	 * 
	 * @param byteBuff
	 *            消息体
	 * @return boolean
	 */
	public boolean SetVal(ByteBuffer byteBuff) {

		try {
			// Byte order comes from the caller's buffer; CNMsgHead sets little-endian.
			char cTmp = byteBuff.getChar();
			if ((cTmp & MASTER_NODE_FLAG) == MASTER_NODE_FLAG)
				bMasterNode = true;
			else
				bMasterNode = false;

			if ((cTmp & LEFT_NODE_FLAG) == LEFT_NODE_FLAG)
				bLeftNode = true;
			else
				bLeftNode = false;

			// Low 14 bits, 0..16383, with both flag bits stripped.
			iPno = cTmp & 0x3FFF;

			// 转换成无符号byte
			iUnit = byteBuff.get();

			if (iUnit < 0)
				iUnit += 0x100;

			iModule = byteBuff.get();
			if (iModule < 0)
				iModule += 0x100;

			iPost = byteBuff.get();
			if (iPost < 0)
				iPost += 0x100;
		} catch (Exception ex) {
			// Fields read before the failure keep their new values.
			return false;
		}

		return true;
	}

	/**
	 * 将CNPID写入缓冲区
	 * 
	 * @param byteBuff
	 *            消息体
	 */

	public void GetVal(ByteBuffer byteBuff) {

		// iPno must fit in 14 bits or it spills into the flags. The flags default to true, so pno
		// 5 is written as 0xC005.
		int iTmp = iPno;
		if (bLeftNode)
			iTmp |= LEFT_NODE_FLAG;

		if (bMasterNode)
			iTmp |= MASTER_NODE_FLAG;

		byteBuff.putChar((char) iTmp);

		// Casts keep the low 8 bits; values 0..255 round-trip through SetVal.
		byteBuff.put((byte) iUnit);

		byteBuff.put((byte) iModule);

		byteBuff.put((byte) iPost);

	}

	/**
	 * 获取CNPID的长度
	 * 
	 * @return 返回CNPID的长度
	 */
	public int Length() {
		// The 2-byte flags/pno field plus the unit, module and post bytes.
		return 5;
	}

	/**
	 * 是否是主节点
	 */
	public boolean bMasterNode = true;
	/**
	 * 是否是左节点
	 */
	public boolean bLeftNode = true;
	/**
	 * 节点编号
	 */
	public int iPno = 0;
	/**
	 * 模块
	 */
	public int iModule = 0;
	/**
	 * 同一模块区分的单元编号
	 */
	public int iUnit = 0;
	/**
	 * 区分同一虚拟机定义的模块
	 */
	public int iPost = 0;

	private final static int MASTER_NODE_FLAG = 0x8000;

	private final static int LEFT_NODE_FLAG = 0x4000;

    @Override
    public String toString() {
        return "[" + iPost + "-" + iModule + "-" + iUnit + "-" + iPno + "]";
    }
}
