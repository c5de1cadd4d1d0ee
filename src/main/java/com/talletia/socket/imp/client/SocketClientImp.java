/*
 * Sends IMP packets through its ImpAcceptThread and waits for the replies that thread files in the
 * shared dataDepository. The four-digit serial at characters 34 to 38 links a request to its
 * reply: sendPackage removes any stored entry for that serial, sends, and returns the send time,
 * which receivePackage uses as the start of a polling wait of lockedtime seconds. On a
 * SocketException during a send, the pool is flagged unauthenticated and reconnected before the
 * error is rethrown. authenticate runs a two-step handshake: a random-number request under serial
 * 9998, then a bind request under 9999.
 */
package com.talletia.socket.imp.client;

import com.talletia._utillog.JOSLogger;
import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.util.PoolMetaData;
import com.talletia.socket.imp.util.SocketManException;
import com.talletia.socket.imp.util.SocketUtil;
import com.talletia.zxywpub.encrypt;

import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SocketClientImp implements SocketClient {
	
	/**
	 * 全局日志记录类
	 */
    static JOSLogger logger = JOSLogger.getLogger(SocketClientImp.class);

    /**
     * 数据结构Hash Map组织的接收输出信息。
     */
    public ConcurrentHashMap<Short,String> dataDepository;

    /**
     * socket client连接池名字
     */
    public String alias;

    /**
     * 从表配置
     */
    protected Hashtable<String,String> attributeTable; 

    /**
     * IMP接收线程实例
     */
    protected ImpAcceptThread impAccept;

    /**
     * PoolMetaData实例
     */
    protected PoolMetaData metadata;

    /**
     * 上一次发送的时间戳
     */
    private long lastSend = 0;

    /**
     * 是否为IMP协议
     */
    private boolean isImp = false;

    /**
     * 接收超时时间(秒)
     */
    private long lockedtime;

    /**
     * 上次发送消息的时间戳
     */
    private long lastTimeOfMsgSend;

    /**
     * socket client构建的时间戳
     */
    private long constructTime;

    /**
     * socket处于使用的时间戳
     */
    private long inUseTime;

    /**
     * 构造函数
     * 
     * @param poolalias
     *            String
     * @param dd
     *            ConcurrentHashMap<Short,String>
     */
    public SocketClientImp(String poolalias,
            ConcurrentHashMap<Short,String> dd) {

        // The config must be loaded before ImpAcceptThread is built, because its constructor reads
        // the attribute table, and the blocking connect happens before the reader thread starts.
        // For any protocol other than imp, no connection is made and no reader is started.
        // Exceptions are logged and swallowed, leaving a partly built client.
        logger.debug("begin SocketClientImp()");
        try {

            this.alias = poolalias;
            this.constructTime = System.currentTimeMillis();

            this.dataDepository = dd;
            
            PoolMetaData.getInstance();
           
            attributeTable = PoolMetaData.getConfig(poolalias);

            if ("imp".equals(attributeTable.get("protocol"))) {
                isImp = true;
            }
            // lockedtime is in seconds and bounds every receive wait.
            lockedtime = Long.parseLong(attributeTable.get("lockedtime"));
            
            impAccept = new ImpAcceptThread(this);
            
            establishConnection();
            
            if (isImp) {
                try {
                    // The reader is a daemon, so it does not keep the JVM alive; authenticate
                    // calls start again and ignores the IllegalThreadStateException that a second
                    // start throws.
                    impAccept.setDaemon(true);
                    impAccept.start();
                } catch (IllegalThreadStateException err) {
                    logger.error(err);
                }
            }
        } catch (Exception err) {

            logger.error("the SocketPool " + alias + " exception. " + err);
            err.printStackTrace();
        }
        logger.debug("end SocketClientImp()");
    }

    /**
     * 接收在解析的消息返回出来
     * 
     * @param index
     *            short
     * @param requestTime
     *            long
     * @return String
     */
    public String receiveMsg(short index, long requestTime) throws Exception {

        // Polls dataDepository every 100 ms until an entry for the serial appears, and throws
        // SocketManException once more than lockedtime seconds have passed since requestTime.
        // Example: with lockedtime 30 it gives up 30 seconds after the send, however late the
        // caller began waiting. The entry is returned, not removed; the next send with the same
        // serial clears it.
        String msgReceived = null;
        Short packageIndex;

        try {

            packageIndex = new Short(index);
            while (true) {

                if ((System.currentTimeMillis() - requestTime) > (lockedtime * 1000)) {
                    throw new SocketManException("##Socket-ERROR-",
                            "50005:Receive package timed out.");
                }

                msgReceived = this.dataDepository.get(packageIndex);
                if (msgReceived == null) {
                    Thread.sleep(100);
                } else {
                    break;
                }
            }

            return msgReceived;
        } catch (Exception err) {

            throw err;
        }
    }

    /**
     * 清除连接并重新连接
     */
    public void cleanUp() {

        // Reconnects synchronously for imp pools and does nothing otherwise; exceptions are
        // logged, not thrown.
        try {

            logger.info("the SocketPool " + alias + " now cleanup...");
            if (isImp) {
                impAccept.cleanUpandReconnect();

            }
        } catch (Exception err) {

            logger.error("the SocketPool " + alias + " exception. " + err);
        }
    }

    /**
     * 构造socket client
     */
    private void establishConnection() throws Exception {

        try {

            if (isImp) {
                impAccept.establishConnection();
            }
        } catch (Exception err) {
            throw err;
        }
    }

    public long getLastSend() {

        return this.lastSend;
    }

    /**
     * 取业务流水号
     * 
     * @param sendString
     *            String
     * @return short
     */
    private short getMsgIndex(String sendString) {
            // Takes four bytes at byte offset 34 of the default-charset encoding; a packet shorter
            // than 38 bytes or a non-digit serial throws, failing the send before anything is
            // written.
            return Short.parseShort(new String(sendString.getBytes(), 34, 4));
    }

    /**
     * 从字节数组取业务流水号
     * @param b
     * @return short
     */
    private short getMsgIndex(byte[] b) {
             return Short.parseShort(new String(b, 34, 4));
    }


    /**
     * 清理过期的业务数据
     * 
     * @param index
     *            short
     */
    public void clearOutDatedPackage(short index) throws Exception {

        // With the old reply removed, receiveMsg can only find replies that arrive after this
        // send, and fillDataDepository does not merge them with a stale entry.
        this.dataDepository.remove(new Short(index));
    }

    /**
     * 保留
     */
    public void closeAllResources() {
    }

    /**
     * 保留
     */
    public void clean() {
    }

    /**
     * 获取连接信息
     * @return Vector
     */
    public Vector<Object> getInfo() {

        // Fixed order: a label, the last send time (0 once a receive has ended), construction
        // time, the reader's latest connect start and its reconnect count.
        Vector<Object> vec = new Vector<Object>();
        vec.add("Connection[0]");
        vec.add(new Long(this.inUseTime));
        vec.add(new Long(this.constructTime));
        vec.add(new Long(this.impAccept.reconstuctTime));
        vec.add(new Long(this.impAccept.restartCount));
        
        return vec;
    }

    /**
     * 发送包给服务器
     * 
     * @param sendString
     *            String
     * @return long
     */
    public long sendPackage(String sendString) throws Exception {

        this.inUseTime = System.currentTimeMillis();

        short msgIndex = getMsgIndex(sendString);

        clearOutDatedPackage(msgIndex);
        try {

            return impAccept.sendPackage(sendString);
        } catch (SocketException err) {
            // Only SocketException triggers recovery: the pool is flagged unauthenticated, the
            // call sleeps one second if the previous recovery was under a second ago, then
            // reconnects before rethrowing. lastTimeOfMsgSend is set only here, so it times
            // recoveries, not sends; two failures 300 ms apart make the second wait a full second.
            logger.debug("notAuthenticate() poolname=" + alias + " is "
                    + Boolean.TRUE);
            PoolManager.notAuthenticate.put(alias, Boolean.TRUE);
            logger.error("the SocketPool " + alias + " exception. "
                    + err.getMessage());

            // 距上次发送不足1秒时，先等待1秒再重连
            if (System.currentTimeMillis() - lastTimeOfMsgSend < 1000) {

                try {

                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }

            lastTimeOfMsgSend = System.currentTimeMillis();

            impAccept.cleanUpandReconnect();

            throw err;
        }
    }

    /**
     * authenticate
     * 
     * @param b
     *            byte[]
     * @return long
     */
    public long sendAuthenticMsg(byte[] b) throws Exception {

        // Same flow as sendPackage, but the bytes are written unchanged.
        this.inUseTime = System.currentTimeMillis();

        short msgIndex = getMsgIndex(b);
        
        clearOutDatedPackage(msgIndex);
      
        try {
        	
            return impAccept.sendAuthenticMsg(b);
        } catch (SocketException err) {
        	
            logger.debug("notAuthenticate() poolname=" + alias + " is "
                    + Boolean.TRUE);
            PoolManager.notAuthenticate.put(alias, Boolean.TRUE);
            logger.error("the SocketPool " + alias + " exception. "
                    + err.getMessage());

            // 距上次发送不足1秒时，先等待1秒再重连
            if (System.currentTimeMillis() - lastTimeOfMsgSend < 1000) {

                try {

                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }

            lastTimeOfMsgSend = System.currentTimeMillis();

            impAccept.cleanUpandReconnect();

            throw err;
        }
    }

    /**
     * 接收包
     * 
     * @param index
     *            String
     * @param requestTime
     *            long
     * @return String
     */
    public String receivePackage(String index, long requestTime)
            throws Exception {

        try {

           return receiveMsg(Short.parseShort(index), requestTime);
        } catch (Exception err) {
            throw err;
        } finally {

            // Runs after success, timeout and error alike, so inUseTime is cleared whenever a wait
            // ends.
            this.inUseTime = 0;
        }
    }

    /**
     * IMP身份认证
     */
    private static final String IMPAHTHENTICATE = new String(
            "0042080101010000######$$$$$$000000");
    /**
     * IMP绑定请求
     */
    private static final String IMPAUTHENTICATEREQ = new String(
            "0000080101020000######$$$$$$000000");

    /**
     * 认证请求响应
     */
    private static final int BIND_RC_INT_INDEX = 9998;

    /**
     * 认证请求响应
     */
    private static final String BIND_RC_STR_INDEX = "9998";

    /**
     * 认证响应
     */
    private static final int BIND_SR_INT_INDEX = 9999;

    /**
     * 认证响应
     */
    private static final String BIND_SR_STR_INDEX = "9999";

    /**
     * 认证方式
     */
    private static final String AUTH_MD5 = "01";

    /**
     * 版本号
     */
    private static final String VERSION = "10";

    /**
     * Socket的IMP认证,失败时记录错误日志。这里仅对USMB的IMP方式认证。
     */
    public void authenticate(){
    

        try {

            if (isImp) {
                try {
                    impAccept.setDaemon(true);
                    impAccept.start();
                } catch (IllegalThreadStateException err) {

                }
            }

            /*
             * 发送随机数请求
             */
            clearOutDatedPackage((short) BIND_RC_INT_INDEX);

            logger.info("the SocketPool " + alias + " send random req msg.");
            
            // The random-number request is the 34-character template, serial 9998, auth method 01
            // and version 10, 42 characters in all, matching its leading 0042, the same four-digit
            // total length that run reads from heads.
            StringBuffer sb = new StringBuffer();
            sb.append(IMPAHTHENTICATE);
            sb.append(BIND_RC_STR_INDEX);

            // 认证方式与版本号
            sb.append(AUTH_MD5);
            sb.append(VERSION);
            
            // The send time returned by sendPackage becomes requestTime, so the lockedtime wait
            // starts once the request is written.
            String echo = receivePackage(BIND_RC_STR_INDEX, sendPackage(sb.toString()));
            
            logger.info("the SocketPool receive echo " + echo);

            // 先判断接受的是不是失败的认证响应
            if (echo.substring(12, 16).equals("0000")) {

                /*
                 * 2依照请求字段发送正确认证请求
                 */
                // 获取服务器的随机数以及长度
                String numberSize = echo.substring(38, 42); // 随机数的长度
                // The reply has a four-digit length at 38 to 42 and the random number from 42 to
                // the end.
                String ranNumber = echo.substring(42); // 真正的随机数

                // 保留最后一个字符，后续插入消息长度时与开头的4位一起删除
                sb.delete(0, sb.length() - 1);

                // sb now holds one leftover character, the 34-character bind template starting
                // with 0000, serial 9999 and the spcode padded to 20: 59 characters. Each branch
                // below inserts the real length at position 5 and then deletes the first five
                // characters, removing the leftover and the 0000 so that the length lands at the
                // front.
                sb.append(IMPAUTHENTICATEREQ);
                sb.append(BIND_SR_STR_INDEX);

                // 补充20个字节的spcode
                sb.append(getSpcode(attributeTable.get("spcode")));

                String bindEcho = null;
                if (attributeTable.get("model").equals("0")) { // 纯照抄
                    // Model 0 appends only the four-digit length: 63 characters, and after
                    // inserting 0062 and deleting five the packet is 62 long, matching the
                    // inserted value.
                    sb.append(numberSize);
                    sb.append("");
                // Message length
                    sb.insert(5, "0062");
                    sb.delete(0, 5);
                    bindEcho = receivePackage(BIND_SR_STR_INDEX, sendPackage(sb.toString()));
                } else { // 明文或者MD5加密
                    String encAuthCode = "";
                    encAuthCode = attributeTable.get("authcode");

                    String algorithm = attributeTable.get("algorithm");
                    if (algorithm.equals("0")) { // 明文
                        // Unless the authcode equals the fixed literal, it is passed through
                        // encrypt.VarLenEncrypt with 11 appended and 30 as the second argument.
                        if (!attributeTable.get("authcode").equals(
                                "IMPV1.2CrbtITV10")) {
                            encAuthCode = encrypt.VarLenEncrypt(attributeTable
                                    .get("authcode")
                                    + "11", 30);
                        } else {
                            encAuthCode = attributeTable.get("authcode"); 
                        }
                        // Field length
                        sb.append(getAuthCodeLen(String
                                .valueOf(encAuthCode.length())));
                        sb.append(encAuthCode);
                        // Current length minus one equals the final length after inserting four
                        // and deleting five. Example: a 30-character code gives 59 + 4 + 30 = 93,
                        // inserts 0092 and ends 92 long.
                        sb.insert(5, getAuthCodeLen(String.valueOf(sb.toString()
                                .length() - 1)));
                        sb.delete(0, 5);
                        bindEcho = receivePackage(BIND_SR_STR_INDEX, sendPackage(sb
                                .toString()));
                    } else if (algorithm.equals("1")) { // MD5加密,这里需要发送二进制
                        // keyMd5's result is handled as hex text, and half its length is the byte
                        // count sent, so 32 hex digits give the field 0016 and a total of 63 - 1 +
                        // 16 = 78: 62 text bytes plus 16 binary bytes.
                        encAuthCode = SocketUtil.keyMd5(encAuthCode,
                                ranNumber);
                        sb.append(getAuthCodeLen(String.valueOf(encAuthCode
                                .length() / 2)));
                        sb.insert(5, getAuthCodeLen(String.valueOf(sb.toString()
                                .length()-1 + encAuthCode.length() / 2)));
                        sb.delete(0, 5);
                        // The text part is copied byte for byte, then the first 32 hex digits
                        // become 16 raw bytes; sendAuthenticMsg writes them directly, whereas
                        // sendPackage would pass a String through the charset.
                        int len = sb.toString().getBytes().length;
                        byte[] b = new byte[len + 16];
                        for (int j = 0; j < len; j++) {
                            b[j] = sb.toString().getBytes()[j];
                        }
                        for (int k = 0; k < 16; k++) {
                            b[len + k] = (byte) (0xff & Integer.parseInt(
                                    encAuthCode.substring(k * 2, k * 2 + 2), 16));
                        }
                        // 这里必须要用这个方法，不能用别的发送了
                        bindEcho = receivePackage(BIND_SR_STR_INDEX,
                                sendAuthenticMsg(b));

                    }    
                }

                logger.info("the SocketPool " + alias
                                + " send binding req msg.");
                // For an algorithm value other than 0 or 1, no bind request is sent and bindEcho
                // stays null, which skips this check; a non-zero state code is only logged.
                if (bindEcho != null && !bindEcho.substring(12, 16).equals("0000")) {
                    logger.error("##Socket-ERROR-The SocketPool " + alias
                            + " binding req failed, echo " + bindEcho);
                }
            
                
            } else {
                logger.error("##Socket-ERROR-50003:The SocketPool " + alias
                        + " getting random number error.");
            }          
        } catch (Exception err) {

            // Every failure, including a receive timeout, ends as a log line; the caller gets
            // neither a result nor an exception.
            logger.error("the SocketPool " + alias + " exception. " + err);
           
        }
    }

    /**
     * 左补零至4位
     * @param authCode
     * @return String
     */
    private String getAuthCodeLen(String authCode) {
        // Left-pads with zeros to four characters: 30 gives 0030, and input of four or more
        // characters is returned unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < (4 - authCode.length()); i++) {
            sb.append("0");
        }
    
        for (int k = 0; k < authCode.length(); k++) {
            sb.append(authCode.charAt(k));
        }
    
        return sb.toString();
    }

    /**
     * 当spcode小于20字节的时候，补空格
     * @param code
     * @return String
     */
    private String getSpcode(String code) {
        // Produces exactly 20 characters: shorter codes are padded with spaces and longer ones are
        // cut at 20.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            if (i < code.length()) {
                sb.append(code.charAt(i));
            } else
                sb.append(" ");
        }
        return sb.toString();
    }
}
