/*
 * Receives short-message delivery requests from the shared TCP service and passes each message to
 * the SMS handlers configured for it. The constructor registers the instance as listener for 304.
 * messageReceived acts only on the request event: it checks the length, acknowledges the sender
 * and decodes both numbers and the 161-byte content. It then picks handler classes from
 * XmlConfig's SmsService section by destination prefix, and gives each a fresh instance the source
 * number and content.
 */
package com.talletia.notify;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.notify.SMSServiceable;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.ErrorCode;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;
import com.talletia.zxywpub.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SMSDepartImpl implements TcpMessageListener {
    
    static JOSLogger logger = JOSLogger.getLogger(SMSDepartImpl.class);
    
    public SMSDepartImpl() {
    	//注册消息监听
	    TCPService tcpService = TCPServiceImpl.getInstance();
	    tcpService.addMessageListener(this, 304);
    }
    
    private PID selfPid = null;
    
    byte [] srcaddr = null;
    byte [] destaddr = null;
    byte [] data = null;
    
    private static final byte[] SMS_BIN_HEAD= new byte[]{
            (byte) 0x49, //I
            (byte) 0x4d, //M
            (byte) 0x45, //E
            (byte) 0x49 //I
        };
    
    private static final int smppDeliverSm_ReqEvent = 40505;
    private static final int smppDeliverSm_AckEvent = 40506;

    public void messageReceived(AppMsg appMsg,byte[] body){
    	if(appMsg.iEvent==smppDeliverSm_ReqEvent){
    	// Content is copied from offsets 42 through 202, so a body shorter than 203 bytes is
    	// rejected before any field is read.
    	if(body == null || body.length < 42 + 161){
    		logger.error("短消息长度不足：" + (body == null ? 0 : body.length));
    		return;
    	}
    	SMSServiceable smsServ = null; 
    	int isOK = 0;
 		List instanceList = new ArrayList();

    	srcaddr = new byte [10];
 	   	destaddr = new byte [10];
 	   	data = new byte[161];
    	TCPService client = TCPServiceImpl.getInstance();
    	
		selfPid = client.getLocalPID(304);
    	
		// The 16-byte acknowledgement holds the first 8 request bytes, then four zero bytes from
		// putInt and four bytes never written, which stay zero.
		ByteBuffer rspBuf = ByteBuffer.allocate(16);
		rspBuf.put(body,0,2);
		rspBuf.put(body,2,6);
		rspBuf.putInt(0);
		System.out.println("返回消息头：" + ByteBuffer.wrap(body,0,8).toString());
		System.out.println(new String(rspBuf.array()));
		System.out.println(rspBuf.toString());
		byte [] bRespond = rspBuf.array();
		    	
    	
    	int pos = 16;//前面16个字节为数据请求消息头,16后是源地址
        String src_addr = "";
        String msg="";
        
        int a0 = body[14]&0x0F;//src_length
    	int a1 = body[14]&0x70;//src_type
        int a2 = body[14]&0x80;//encoding
        int num = new Byte(body[15]).intValue();//src_num  
  	  
        // Each of the 10 address bytes holds two digits, so more than 20 source digits can't be
        // decoded.
        if(num > srcaddr.length * 2){
        	logger.error("源地址长度无效：" + num);
        	return;
        }
    	int d0 = body[26]&0x0F;//dest_length
        int d1 = body[26]&0x70;//dest_type
        int d2 = body[26]&0x80;//encoding
        int d_num = new Byte(body[15]).intValue();
        
        for(int i=0;i<10;i++)
	    {
	    	srcaddr[i] = body[pos++];
	    }
        // Source bytes are body[16..25]; skipping two bytes puts the destination at body[28..37].
        pos+=2;
	    for(int i=0;i<10;i++)
	    {
	    	destaddr[i] = body[pos++];
	    }
	    long source = 0;
	    long dest = 0;
	    // 按半字节解码地址数字
	  	for(int j = 0; j < num ;j++)
	  	{
	  		// Digits come low nibble first: even positions append the high nibble, odd ones insert
	  		// the low nibble before the last digit. Example: 4 digits from 0x12 0x34 give 1, 21,
	  		// 213, 2143; with 3 digits the last byte adds only its low nibble, giving 214. Leading
	  		// zeros vanish because the number is built as a long.
	  		byte temp = srcaddr[j/2];
	  		if(j%2==0 && num-1!=j)
	  		{
	  			int tmpint = (temp>>>4)&0x0f;
	  			source = source*10+tmpint;
	  			System.out.println(tmpint);
	  		}
	  		else
	  		{
	  			int tmpint = temp&0x0f;
	  			if(num-1!=j)
	  			{
	  				source = (source/10)*100+tmpint*10+source%10;
		  			System.out.println(tmpint);
	  			}
	  			else if(j%2==0)
		  			source = (source*10+tmpint);
	  			else 
	  				source = (source/10)*100+tmpint*10+source%10;
	        }
	  	}        
	  	// The destination uses the same decoding, with its digit count from the low nibble of
	  	// body[26].
	  	for(int j = 0; j < d0 ;j++)
	  	{
	  		byte temp = destaddr[j/2];
	  		if(j%2==0 && d0-1!=j)
	  		{
	  			int tmpint = (temp>>>4)&0x0f;
	  			dest = dest*10+tmpint;
	  			System.out.println(tmpint);
	  		}
	  		else
	  		{
	  			int tmpint = temp&0x0f;
	  			if(d0-1!=j)
	  			{
	  				dest = (dest/10)*100+tmpint*10+dest%10;
		  			System.out.println(tmpint);
	  			}
	  			else if(j%2==0)
		  			dest = (dest*10+tmpint);
	  			else 
	  				dest = (dest/10)*100+tmpint*10+dest%10;
	        }
	  	}
	  	System.out.println("目的方地址：" + dest);
        String str_src = new Long(source).toString(); 
        String str_dest = new Long(dest).toString();  
        
	    pos = 42;//短消息内容起始位置
	    for(int i=0;i<161;i++)
	    {
	    	data[i] = body[pos++];
	    }
	    //回复应答
	    int retCode = client.ASEND(smppDeliverSm_AckEvent,bRespond,bRespond.length,selfPid,appMsg.tSender);
        // The acknowledgement goes to the request's sender with the ack event before any handler
        // runs; its result is only printed.
        if(retCode==0){
            System.out.println("发送成功");
        }else{
            System.out.println("发送失败, errCode=" + ErrorCode.CODE_REMARK[retCode]);
        }
        
	    try{
        	XmlConfig config = XmlConfig.getInstance();
        	List _serviceList = config.selectNodes("/config/SmsService/service");
        	for (int i = 0; i < _serviceList.size(); i++) {
      	       ConfigNode _serviceNode = (ConfigNode) _serviceList.get(i);
                smsServ = null;
                String id_value = _serviceNode.getAttribute("id");   
                String className = _serviceNode.getAttribute("className");   
                String accessprefix = _serviceNode.getAttribute("accessprefix");   
                if(ConfigTypeUtil.isEmpty(accessprefix)){
                	smsServ = (SMSServiceable)Class.forName(className).newInstance();//应用程序实例化对象
                }else{
                	// With no accessprefix every message matches. Otherwise it is a '|'-separated
                	// list where each entry must end in '*'; an entry without it throws, ending
                	// the loop, and later services are skipped while those already collected still
                	// get the message. '*' alone matches any destination, or else the text before
                	// '*' must begin the destination number.
                	String[] pres = accessprefix.split("\\|");
                	for(int j=0;j<pres.length;j++){
                		String code = pres[j];
                    	if(!code.endsWith("*")){
                    		throw new Exception("配置项必须以*结尾！");
                    	}
                    	if(code.equals("*")){
                    		smsServ = (SMSServiceable)Class.forName(className).newInstance();//应用程序实例化对象  
                    	}else{
                    		String subcode = code.substring(0,code.length()-1);
                    		if(str_dest.startsWith(subcode)){
                    			smsServ = (SMSServiceable)Class.forName(className).newInstance();//应用程序实例化对象  
                    		}                    		
                    	}                   
                	}
                }	
                // Only the last instance made for a node is kept, so each node adds at most one
                // handler.
                if(smsServ != null){
                    instanceList.add(smsServ);
                }
                
	    	}
	           
	    }catch(Exception e){
	          logger.error(e);
	    } 
	    for(int i=0; i<instanceList.size(); i++){
            byte [] head= new byte[4];
            System.arraycopy(data, 0, head, 0, 4);
            // Content whose first four bytes equal SMS_BIN_HEAD is passed as a hex string of all
            // 161 bytes.
            if(Arrays.equals(head, SMS_BIN_HEAD)){//byte
                isOK = ((SMSServiceable)instanceList.get(i)).putMessage(str_src, Utils.byteArrayToHexString(data));
             }
            else{
                // Otherwise it is decoded with the platform charset, and trim strips the NUL
                // padding and spaces at both ends.
                isOK = ((SMSServiceable)instanceList.get(i)).putMessage(str_src, new String(data).trim());//String
             }
             // A positive result counts as success; zero and negative values are both reported as
             // failure.
             if(isOK > 0){
                 System.out.println("短消息处理完成！(isOK>0) isOK="+isOK);
       	     }else{
               System.out.println("处理短消息失败！！(isOK<0) isOK="+isOK);
            }
    		
	    }
	    
   }
    	
  }

    /**
     * Registers a listener, then blocks the main thread for 1800 seconds.
     */
    public static void main(String[] args) {
        new SMSDepartImpl();
        try{
            Thread.sleep(1800 * 1000);
        }catch(InterruptedException ex){
            ex.printStackTrace();
        }
    }

}
