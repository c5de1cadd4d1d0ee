/*
 * Wraps one connection of a named pool: it frames MML commands and heartbeats into byte messages,
 * sends them through an MmlAcceptThread and waits for replies in a Hashtable that the owning pool
 * shares among its clients. A caller gets a transaction ID, calls MmlClientSendMsg, which returns
 * the send time, then passes the ID and that time to GetMsgHandle, which polls the shared table.
 * The constructor reads the pool's config, connects and starts the accept thread. login starts the
 * same thread if it is not running yet and sends a login frame with a fixed transaction ID.
 */
package com.talletia.socket.sc;

import com.talletia._utillog.JOSLogger;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class MmlClientImp implements MmlClient
{
     
  static JOSLogger logger = JOSLogger.getLogger(MmlClientImp.class);
	
  private long lastSend=0;// 上次发送时间
  private int lockedtime;

  public String alias;
	
  private long constructTime;// 创建socket连接的时间
          
  private long reconstuctTime;// 重新连接的时间
          
  /**
   * Set on each MmlClientSendMsg; getInfo reports it as the last use.
   */
  private long inUseTime;// socket使用的时间

  /**
   * Reply store keyed by the Integer value of a hex transaction ID; the pool passes in one table
   * shared by all its clients, so an ID must be unique across the pool.
   */
  public Hashtable dataDepository;
  public Hashtable tempDepository;

  protected Hashtable attributeTable;
  protected MmlAcceptThread tcpAccept;
     
  public MmlClientImp(String poolalias,Hashtable dataDepository)
  {
    logger.info("begin MmlClientImp(). poolalias="+poolalias+",dataDepository="+dataDepository);

    try
    {
      this.alias=poolalias;
			
      this.constructTime=System.currentTimeMillis();
			
      this.dataDepository=dataDepository;
      tempDepository=new Hashtable();
			
      PoolMetaData.getInstance();
      attributeTable = PoolMetaData.getConfig(this.alias);
			
      // A missing or non-numeric lockedtime throws here, so the catch below skips the connection
      // and thread setup.
      lockedtime = Integer.parseInt((String) this.attributeTable.get("lockedtime"));
			
      tcpAccept = new MmlAcceptThread(this);
        

      establishConnection(); // 连接建立
			
      // A thread can only be started once; login also tries to start it, so the
      // IllegalThreadStateException from a second start is ignored.
      try {
        tcpAccept.start();
      }catch(IllegalThreadStateException ex) {}
    }
    catch (Exception err)
    {
      // Any setup failure is only logged and the constructor still returns a client.
      logger.error(err);
    }

    logger.info("end MmlClientImp()");
  }
	
  public long MmlClientSendMsg(String mml,String transId) throws Exception
  {
    try
    {
      // The dialog ID is looked up per pool alias in PoolManager's shared table, which PoolManager
      // seeds with SessionHead.INITDIALOG.
      String dilogId = (String)PoolManager.dialog.get(this.alias);
      byte [] msg = makeMsgBytesStream(mml, SessionHead.DLGCON, dilogId, TransactionHead.TXBEG, transId);
			
      // A transaction ID (8 hex digits) clears an earlier reply stored under the same key before
      // sending, so GetMsgHandle does not return a stale reply. The heartbeat's empty ID clears
      // nothing.
      if(transId.length()==8) {
        clearOutdatedPackage(transId);
      }
			
      inUseTime = System.currentTimeMillis();
      // The returned value is what GetMsgHandle takes as its send time in milliseconds.
      return tcpAccept.sendMsg(msg); // 发送正常消息
    }
    catch (Exception e)
    {
      logger.error(e);
			
      // 消息发送不出去则重连
      tcpAccept.cleanUpandReconnect();
			
      // The exception is rethrown after the reconnect, so the caller must resend; the message
      // itself is not retried.
      throw e;
    }
  }
	
  @Override
  public String GetMsgHandle(String stransId,long send) throws Exception
  {
    try
    {
      // The key is the hex ID parsed as an int, the same conversion clearOutdatedPackage uses, so
      // "0000001f" is looked up as 31.
      Integer  transId = new Integer(Integer.parseInt(stransId,16));
			
      while(true)
      {
        // Integer division means the timeout fires only once at least 31 seconds have passed since
        // send; 30999 ms gives 30 and keeps waiting.
        if((System.currentTimeMillis()-send)/1000>30) {
          throw new Exception("receive message timed out");
        }
                
        String msgReceived;
        // The reply is read but left in the table; it is removed only when the same ID is sent
        // again.
        while((msgReceived=(String) this.dataDepository.get(transId)) != null) {
          return msgReceived; // 拿到返回的消息
        }
				
        Thread.sleep(100); // 休眠100毫秒再尝试
      }
    }
    catch(Exception err) {
      throw err;
    }
  }
  @Override
  public void cleanUp() {
    try
    {
      MmlUtil.writeLog("now cleanup...", this.alias);
      // Reconnects and records the time returned by the accept thread, which getInfo reports.
      reconstuctTime = tcpAccept.cleanUpandReconnect();
    }
    catch(Exception err) {
      err.printStackTrace();
    }
  }
  /**
   * 建立连接
   * @throws Exception
   */
  private void establishConnection() throws Exception
  {
    try
    {
      tcpAccept.establishConnection();
    }
    catch (Exception err)
    {
      logger.error(err);
      throw err;
    }
  }
  @Override
  public byte[] makeMsgBytesStream(String mml,String dialogCtrol,
      String dialogId,String transControl,String transId) throws Exception
  {
    ByteBuffer bbuf = null;
    // An empty command selects the heartbeat frame, which has no message, session or transaction
    // heads.
    if(mml.length()>0)
    {
      // 固定头部 + 补齐后的消息体 + 校验值
      bbuf = ByteBuffer.allocate(Constants.COMMON_HEAD_SIZE + complementMmlInf(mml).length + Constants.VERIFIER);
      bbuf.put(PoolMetaData.starttok.getBytes());
      // The length field is the padded body length plus 56, as hex padded to four digits: a
      // 10-byte command pads to 12, giving 68, or "0044".
      bbuf.put(prefixAppend(calMsgLen(mml,56),
           4).getBytes()); // 从消息体开始，到检验值前总长度

      MsgHead mh=new MsgHead();
      mh.setVersion(PoolMetaData.version);
      mh.setTerminalId(PoolMetaData.terminal);
      mh.setServiceName(PoolMetaData.servicename);
      bbuf.put(mh.createArray());
				
      SessionHead sh=new SessionHead();
      sh.setDialogId(dialogId);
      sh.setControl(dialogCtrol);
      bbuf.put(sh.createArray());
				
      TransactionHead th=new TransactionHead();
      th.setTransId(transId);
      th.setControl(transControl);
      bbuf.put(th.createArray());
			
      bbuf.put(complementMmlInf(mml));
			
      // The checksum runs over the whole buffer while the verifier slot at its end is still
      // zero-filled, so that slot adds nothing to the XOR.
      bbuf.put(MmlUtil.MakeCheckValue(new String(bbuf.array())).getBytes());// MML校验和，HEADLEN+MSGBODY
    }
    else
    {
      String Msg = (String)this.attributeTable.get("hbmessage");

      // A fixed 20-byte buffer, so the start token, length field, padded heartbeat text and
      // checksum must fit in 20 bytes or put throws BufferOverflowException.
      bbuf = ByteBuffer.allocate(20);
      bbuf.put(PoolMetaData.starttok.getBytes());
      bbuf.put(prefixAppend(calMsgLen(Msg,0),
          4).getBytes()); // 从消息体开始，到检验值前总长度
			
      bbuf.put(complementMmlInf(Msg));		
      bbuf.put(MmlUtil.MakeCheckValue(new String(bbuf.array())).getBytes());
    }
    return bbuf.array();
  }
	
  /**
   * 补齐字符串，长度为4的整数倍
   * @param mmlBody
   * @return
   */
  private byte[] complementMmlInf(String mmlBody)
  {
    // Padding is measured in encoded bytes: "ABCDE" is 5 bytes, so cpl is 3 and three spaces give
    // 8; a length already a multiple of 4 gives cpl 4 and is returned unpadded.
    int cpl = 4 - (mmlBody.getBytes().length) % 4;
    if(cpl==4) {
      return mmlBody.getBytes();
    }

    StringBuffer strBuf = new StringBuffer(mmlBody);
    for(int i = 0; i < cpl; i++) {
      strBuf.append(" ");
    }

    return strBuf.toString().getBytes();
  }
	

  /**
   * 计算补齐后的消息长度（十六进制）
   * @param mmlBody
   * @param msgHeadLen
   * @return
   */
  private String calMsgLen(String mmlBody,int msgHeadLen)
  {
    return Integer.toHexString(complementMmlInf(mmlBody).length+msgHeadLen);
  }
	
  public static String prefixAppend(String value,int requriedLen)
  {
    // Left-pads with zeros, so prefixAppend("44", 4) gives "0044"; a value already at or past the
    // length is returned unchanged, as balance is then zero or negative.
    int balance = requriedLen-value.length();
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<balance;i++) {
      buf.append("0");
    }
    buf.append(value);
    return buf.toString();
  }
	

  public long getLastSend() {
    return lastSend;
  }
	

  public synchronized void clearOutdatedPackage(String index)throws Exception
  {	
    dataDepository.remove(new Integer(Integer.parseInt(index,16)));
  }
	
  public long login(String mml) throws Exception
  {	
    try {
      // setDaemon also throws IllegalThreadStateException once the thread runs, so when the
      // constructor has already started it both calls are skipped here.
      tcpAccept.setDaemon(true);
      tcpAccept.start();
    }catch(IllegalThreadStateException err) {}
		
    /*
     * 登陆用的事务ID固定
     */
    try {
      // The fixed login ID's old reply is dropped first, as every login reuses that key.
      clearOutdatedPackage(TransactionHead.TRASNSACTIONID);
			
      byte [] msg = makeMsgBytesStream(
          mml, SessionHead.DLGLGN,SessionHead.INITDIALOG,
          TransactionHead.TXBEG,TransactionHead.TRASNSACTIONID);
      return tcpAccept.sendMsg(msg); 
    }
    catch(Exception err)
    {
      // Failures go to the pool's daily log file and are rethrown.
      MmlUtil.writeLog(err.getMessage(),alias);
      throw err;
    }
  }
	
  public void closeAllResources()
  {
		

  }
	
  public void clean()
  {
  }

  @Override
  public Vector getInfo()
  {
    Vector vec=new Vector();
    // Returns a fixed label and three times; a time never set is 0 and prints as the epoch in
    // local time.
    SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    vec.add("Connection["+0+"]");
    vec.add(df.format(new Date(inUseTime)));// 上次使用的时间
    vec.add(df.format(new Date(constructTime)));// socket初始连接的时间
    vec.add(df.format(new Date(reconstuctTime)));// 上次连接的时间
    return vec;
  }

  public static void main(String[] args) {
        
  }
}
