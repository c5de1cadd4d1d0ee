package com.talletia.protocol.javatcp;

public class TcpConst
{	
    public static final String LOCAL_HOST_ALL = "localhost";

	public static final int DEFAULT_SERVER_PORT = 5000; 

	/* local socket client min port */
	public static final int LOCAL_CLIENT_PORT_MIN = 3000; 

	/* local socket client max port */
	public static final int LOCAL_CLIENT_PORT_MAX = 65500; 

	/* [30s]max time to link regsiter */
	public static final int LINK_REG_TIMEOUT=30000; 

	public static final byte ASYN_EVENT=0;

	/* MsgMs message type indentify for heart beat */
	public static final int MSG_LINK_KEEP=255;

	/* rev data will allocate the byte bytes */
	public static final int MaxPackLen=32768; 

	/* the master */
	public static final int MS_MASTER=1; 

	/* the slave */
	public static final int MS_SLAVE=2; 

	/* not be sure the master or slave */
	public static final int MS_NOTSURE=0; 

	/* LeftBoot board notify TcpManager application message to be master  */
	public static final int LeftToMaster=1100; 

	/* RightBoot board notify TcpManager application message to be master  */
	public static final int RightToMaster=1101; 

	/* message header size in bytes */
	public static final int CNMsgHeadSize=29;

}
