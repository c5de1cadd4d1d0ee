/*
 * Owns the socket to the SMS gateway for one SGIP session and leaves message framing to an
 * SGIPChannel. connect opens the socket and keeps its input and output streams; sendLogin and
 * sendSGIPMessage write through the channel with W_Lock, and receiveResponse reads through it with
 * R_Lock. An IOException on a read or write closes the socket and nulls the fields before being
 * rethrown, so isConnected turns false and the next connect opens a new socket. Sequence numbers
 * come from a SequenceIDCount that can be shared with other transports, or from a channel passed
 * in.
 */
package com.talletia.jos.sms.protocol.sgip;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.sgip.message.SGIPBindMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPMessage;
import com.talletia.jos.sms.protocol.sgip.message.SGIPRespMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SGIP规范中关于SP和短信网关的联系点,SP与短信网关的通讯传输层需要按照SGIP规范
 * 保持和短信网关实现一致
 */
public class SGIP_SP_Transport {
    /**
     * 日志记录句柄
     */
    static JOSLogger logger = JOSLogger.getLogger(SGIP_SP_Transport.class);
    
    /**
     * 短信网关的SGIP编程口，SP给短信网关发的端口
     */
    public static final int SP2ISMG_PORT = 8801;
    
    private Socket socket;
    private InputStream reader;
    private OutputStream writer;
    /**
     * The write lock and the read lock are separate objects, handed to the channel with each write
     * and each read respectively.
     */
    ReentrantLock W_Lock = new ReentrantLock();
    ReentrantLock R_Lock = new ReentrantLock();
    private String ip; //短信网关SGIP服务侧地址
    private int port;  //短信网关SGIP服务侧端口
    
    private SGIPChannel sgipChannel; 
    
    private SequenceIDCount sequenceCount;
    
    /**
     * 最后发送消息的时间 
     */
    long lastSendTime;
    /**
     * 接收到的消息时间
     */
    long lastReceiveTime;
    
    /**
     * 消息最大发送次数，默认3
     */
    private int message_RetryTimes = 3;
    
    /**
     * 使用缺省端口号构建SGIP SP端通讯对象
     * @param ip 短信网关IP地址
     */
    public SGIP_SP_Transport(String ip) {
        this(ip, SP2ISMG_PORT);
    }

    /**
     * 使用指定ip构建SGIP SP端通讯对象
     * @param ip 短信网关IP地址
     * @param port 短信网关SGIP服务端口
     */
    public SGIP_SP_Transport(String ip, int port) {
        this(ip, port, null, null);
    }
    
    /**
     * 使用指定ip构建SGIP SP端通信对象，并为SGIP构建SGIP通道对象
     * 
     * @param ip 短信网关IP地址
     * @param port 短信网关SGIP服务端口
     * @param channel SGIP通道对象，在多个SP通讯对象共同消息通道时使用
     */
    public SGIP_SP_Transport(String ip, int port, SGIPChannel channel) {
        this(ip, port, channel, null);
    }
    
    /**
     * 使用指定ip构建SGIP SP端通信对象，并为SGIP构建SGIP通道对象
     * 
     * @param ip 短信网关IP地址
     * @param port 短信网关SGIP服务端口
     * @param sequenceCount 序列号计数器，在多个SGIP会话对象间共用序列号
     */
    public SGIP_SP_Transport(String ip, int port, SequenceIDCount sequenceCount) {
        this(ip, port, null, sequenceCount);
    }
    
    /**
     * 使用指定ip构建SGIP SP端通信对象，并为SGIP构建SGIP通道对象
     * 
     * @param ip 短信网关IP地址
     * @param port 短信网关SGIP服务端口
     * @param channel SGIP通道对象，在多个SP通讯对象共同消息通道时使用
     * @param sequenceCount 序列号计数器，在多个SGIP会话对象间共用序列号
     */
    public SGIP_SP_Transport(String ip, int port, SGIPChannel channel,
            SequenceIDCount sequenceCount) {
        this.ip = ip;
        this.port = port;
        
        // A supplied channel is used as is and the sequenceCount field stays null; without one, a
        // new channel is built around the given counter, or around a fresh counter when none is
        // given.
        if(channel == null){
            if(sequenceCount == null){
                this.sequenceCount = new SequenceIDCount();
            }else{
                this.sequenceCount = sequenceCount;
            }
            sgipChannel = new SGIPChannel(this.sequenceCount);
        }else{
            sgipChannel = channel; 
        }
    }
    
    /**
     * 创建与短信网关的连接
     * @return 是否连接, 成功则返回true
     * @throws IOException 连接失败抛出的异常
     */
    public synchronized boolean connect() throws IOException {
        // Only a missing socket or stream counts as disconnected; close first releases whatever is
        // left of an earlier connection.
        if(!isConnected()){ //未建立连接时重新连接
            close();//关闭所有通道
            return buildConnect();
        }
        return true;
    }

    /**
     * 创建SGIPService的Socket连接
     * @return 连接构建是否成功
     * @throws IOException 连接失败时，重置连接对象后抛出
     */
    private boolean buildConnect() throws IOException {
        try {
            socket = new Socket(ip, port);
            
            reader = socket.getInputStream();
            writer = socket.getOutputStream();
            
            return true;
        } catch (IOException e) {
            this.reset(socket, reader, writer);
            try{
                // The 3-second sleep delays the rethrow, which spaces out attempts by a caller
                // that retries in a loop.
                Thread.sleep(3000);
            }catch(Exception e2){}
            throw e;
        }
    }
    
    /**
     * 发送登录消息
     */
    public boolean sendLogin(SGIPBindMessage bindMsg) throws IOException {
        if(bindMsg == null)
            return false;
        
        try {
            sgipChannel.write(writer, W_Lock, bindMsg);
            lastSendTime = System.currentTimeMillis();
            // The sequence-id flag on the bind message is cleared only after a successful write;
            // no retry limit applies to logins.
            bindMsg.setSetSequenceId(false);
        }catch (IOException e) {
            this.close();//全关闭
            
            throw e; //write过程中的IO异常需要关闭Connection
        }
        return true;
    }

    /**
     * 发送报文
     * @param msg 待发送的SGIP消息
     * @return 发送信息
     * @throws IOException write过程中的IO异常
     */
    public boolean sendSGIPMessage(SGIPMessage msg) throws IOException {
        if(msg == null){
            throw new IOException("Send SGIPMessage was null ...");
        }
        // Each successful write increments the send count, so with the default limit of 3 a
        // message is written at most three times, and a fourth call returns false without writing.
        // A failed write is not counted.
        if(msg.getSendTimes() >= this.message_RetryTimes){
            return false;
        }
        try {
            sgipChannel.write(writer, W_Lock, msg);
            lastSendTime = System.currentTimeMillis();
        }catch (IOException e) {
            this.close();//全关闭
            
            throw e; //write过程中的IO异常需要关闭Connection
        }
        
        msg.setLastSendTime(System.currentTimeMillis());
        msg.increaseSendTimes();
        logger.debug(msg + ", send Times=[" + msg.getSendTimes() +"].");
        
        return true;
    }
    
    /**
     * 接收SGIPRespMessage
     * @return 读取的SGIPRespMessage
     * @throws IOException 读取过程中的IO异常
     */
    public SGIPRespMessage receiveResponse() throws IOException {
        SGIPRespMessage resp;
        try {
            // lastReceiveTime is updated only after a full response was read; an IOException
            // closes the connection, so a later connect starts over.
            resp = sgipChannel.read(reader, R_Lock);
            lastReceiveTime = System.currentTimeMillis();
        }catch(IOException e){
            this.close();
            throw e;
        }
        return resp;
    }
    /**
     * 判断Socket是否处于连接状态
     * @return  Socket是否连接
     */
    public boolean isConnected(){
        // Checks only that the fields are set; a peer that has dropped the connection is noticed
        // only when a read or write fails and close clears them.
        if(socket == null || writer == null || reader == null)
            return false;
        else
            return true;
    }
    
    /**
     * 关闭短信网关的SGIP连接
     */
    public void close(){
        reset(socket, reader, writer);
        
        socket = null;
        writer = null;
        reader = null;
    }
    
    /**
     * reset Object: socket,inputStream,outputStream
     * @param socket 待reset的socket
     * @param in in待reset的inputStream
     * @param out 待reset的outputStream
     */
    private void reset(Socket socket, InputStream in, OutputStream out){
        // The streams are closed before the socket; each error is logged and skipped, so all three
        // objects get their close attempt.
        if(in != null){
            try {
                in.close();
            } catch (IOException e) {
                logger.warn("SGIP transport reset imputstream : ", e);
            } 
        }
        if(out != null){
            try {
                out.close();
            } catch (IOException e) {
                logger.warn("SGIP transport reset outputstream : ", e);
            }
        }
        if(socket != null && socket.isConnected()){
            try {
                socket.close();
            } catch (IOException e) {
                logger.warn("SGIP transport reset socket : ", e);
            }
        }
    }

    public int getMessage_RetryTimes() {
        return message_RetryTimes;
    }

    public void setMessage_RetryTimes(int message_RetryTimes) {
        this.message_RetryTimes = message_RetryTimes;
    }
}
