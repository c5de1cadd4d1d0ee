package com.talletia.omm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Alarm Login Structure 
 */
public class AlarmLoginStruct {
	/** length of context */
	static final int LENGTH = 526;
	
	/** post */
	int post;
	/** module */
	int module;
	/** login state */
	int loginState;
	/** restart time */
	long restartTime;
	/** module num */
	int moduleNum;
	/** module list */
	AlarmModuleDetail[] moduleDetails;
	/** max module number */
	int MODULE_MAX_NUM = 1;
	/** host name */
	String hostName;
	/** host max length */
	static final int HOSTNAME_MAX_LEN = 128;
	
	/**
	 * Long connection login state
	 * @param post
	 * @param module
	 * @param loginState
	 * @param restartTime
	 * @param hostName
	 */
	public AlarmLoginStruct(int post, int module,int loginState, long restartTime, String hostName) {
		this.post=post;
		this.module=module;
		this.loginState=loginState;
		this.restartTime=restartTime;
		// This constructor always reserves 128 module slots, all of them null.
		this.moduleNum=128;
		this.moduleDetails = new AlarmModuleDetail[moduleNum];
		this.hostName =hostName;
	}
	/**
	 * Long connection login state
	 * @param post
	 * @param module
	 * @param loginState
	 * @param restartTime
	 * @param moduleNum
	 * @param hostName
	 */
	public AlarmLoginStruct(int post, int module,int loginState, long restartTime, int moduleNum, String hostName) {
		this.post=post;
		this.module=module;
		this.loginState=loginState;
		this.restartTime=restartTime;
		this.moduleNum=moduleNum;
		this.moduleDetails = new AlarmModuleDetail[moduleNum];
		this.hostName =hostName;
	}

	/**
	 * Builds a fixed 526-byte frame. "B" selects big-endian; any other value, null included, gives
	 * little-endian. Layout: post, module, the login state byte, the clock, a module count byte,
	 * 3 bytes per module, then the host name. Bytes that are never written stay zero.
	 */
	byte[] getBytes(String byteorder) {
		ByteBuffer buf = ByteBuffer.allocate(LENGTH);
		if("B".equals(byteorder))
			buf.order(ByteOrder.BIG_ENDIAN);
		else
			buf.order(ByteOrder.LITTLE_ENDIAN);
		
		//8,post状态
		buf.put((byte)post);
		//8,所属模块
		buf.put((byte)module);
		//8,状态
		buf.put((byte)loginState);
		//简单处理登陆时间
		Utils.packClockStruct_alarm(buf, restartTime);
		//008,模块列表
		buf.put((byte)moduleNum);
		// Each module slot takes 3 bytes, so 128 slots use 384. An empty slot is written as 0, 0,
		// 0xFF. The count above is cast to a byte, so a count above 255 wraps.
		for(int i=0; i<moduleNum; i++) {
			if(moduleDetails[i]!=null)moduleDetails[i].putDefault(buf);
			else {
				buf.put((byte)0);
				buf.put((byte)0);
				buf.put((byte)0xff);
			}
		}
		//128,主机名称
		if (null != hostName && hostName.length() > 0) {
			// The host name is encoded in the platform default charset and cut at 128 bytes,
			// possibly inside a character. A null or empty name leaves the field zeroed.
			if (hostName.getBytes().length > HOSTNAME_MAX_LEN) {
				buf.put(hostName.getBytes(), 0, HOSTNAME_MAX_LEN);
			} else {
				buf.put(hostName.getBytes(), 0, hostName.getBytes().length);
			}
		}
		
		return buf.array();
	}
	/**
	 * @return int 
	 */
	public int getModuleNum() {
		return moduleNum;
	}
	/**
	 * ToString method
	 */
	public String toString() {
		StringBuffer buf=new StringBuffer();
		buf.append("post=").append(post);
		buf.append(",module=").append(module);
		buf.append(",loginState=").append(loginState);
		buf.append(",restartTime=").append(restartTime);
		buf.append(",\nmoduleNum=").append(moduleNum).append("\n");
		for(int i=0; i<moduleNum; i++) {
			buf.append(" moduleDetails[").append(i).append("]:");
			if(moduleDetails[i]!=null)
				buf.append(moduleDetails[i].toString());
			else
				buf.append("null,");
		}
		buf.append("\n ,hostName=").append(hostName);
		
		return buf.toString();
	}
}
