/*
 * Frames SMPP PDUs over a byte stream pair that the caller supplies. directWrite stamps a sequence
 * number on any message that lacks one, then writes it. read takes one PDU off the input and turns
 * it into a typed message object. Reading takes the 16-byte header first, uses its command length
 * to read exactly the remaining bytes, then rebuilds the full PDU bytes for the message
 * constructor. Both methods hold the caller's lock for the whole write or read. The
 * SequenceIDCount can be shared with other channels through the second constructor.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.CommandID;
import com.talletia.jos.sms.protocol.smpp.message.MessageHeader;
import com.talletia.jos.sms.protocol.smpp.message.SMPPBindTransmitterRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPGenericNak;
import com.talletia.jos.sms.protocol.smpp.message.SMPPMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitRespMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindRespMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;

public class SMPPChannel {
    // 获取日志实例
    static JOSLogger logger = JOSLogger.getLogger(SMPPChannel.class);
    
    /** 消息的头长度 */
    private static final int HEADER_LEN = 16;
    
    /** 读取消息体时每次读取的块大小 */
    private static final int READ_CHUNK = 4096;
    
    /** 序列号计数器 */
    private SequenceIDCount sequenceCount;
    
    public SMPPChannel(){
    	sequenceCount = new SequenceIDCount();
    }
    
    /**
     * A null counter is replaced by a fresh one, so sequenceCount is never null after
     * construction.
     */
    public SMPPChannel(SequenceIDCount sequenceCount){
    	if(sequenceCount == null){
    		this.sequenceCount = new SequenceIDCount();	
    	}else{
    		this.sequenceCount = sequenceCount;
    	}
    }
    
    /**
     * 发送消息，未设置序列号的消息先分配新的序列号
     * @param writer
     * @param msg SMPPMessage
     * @throws IOException
     */
    public void directWrite(OutputStream writer, Lock lock, SMPPMessage msg) throws IOException{
        if(writer == null){
            throw new IOException("SMPPChannel write method, OutputStream was null ... ");
        }
        // A null stream is an error, but a null message is skipped silently, before the lock is
        // taken.
        if(msg == null){
            return;
        }
        try {
            // Holding the lock keeps the sequence number taken and the bytes written paired among
            // callers that share this lock.
            lock.lock();
            // A message that already carries a sequence number goes out unchanged and does not
            // advance the counter.
            if(msg.isSetSequenceId()){
                byte[] byteMsg = msg.getBuf();
                writer.write(byteMsg);
                writer.flush();
            }else{
            	// The counter is advanced only after flush returns; if write throws, it stays put
            	// and the next unnumbered message gets the same number.
            	int key = sequenceCount.getSeqNo();
                msg.setSequenceId(key);
                byte[] byteMsg = msg.getBuf();
                writer.write(byteMsg);
                writer.flush();
                // 每提交完一次 自增加1
                sequenceCount.increaseSeqNo();
            }
        } catch (IOException e) {
            throw e;
        }finally{
            lock.unlock();
        }
    }
    
    /**
     * 读取一条消息
     * @param reader
     * @return
     * @throws IOException
     */
    public SMPPMessage read(InputStream reader, Lock lock) throws IOException{
        SMPPMessage response = null;
        if(reader == null){
            throw new IOException("SMPPChannel read method, InputStream was null ... ");
        }
        try {
        	// The lock is held from header to body, so a single PDU is never split between two
        	// readers that share this lock.
        	lock.lock();
        	// 读取16字节消息头，其中包含整个消息的长度
            MessageHeader header = readHeader(reader);
            int command = header.getCommandID();
            // 头部占16byte，body为总长度-16byte
            byte[] body = null;
            byte[] total = null;
            switch(command){
                case CommandID.ESME_SUBMIT_SM_RESP:
                	// The command length counts the header itself, so the body is length minus 16.
                	// A length of 17 leaves one body byte; a length of 16 leaves none, and
                	// readResp then returns an empty array.
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                    response = new SMPPSubmitRespMessage(total);
                    break;
                case CommandID.ESME_BIND_TRANSMITTER_RESP:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                    response = new SMPPBindTransmitterRespMessage(total);
                    break;
                case CommandID.ESME_ENQUIRE_LINK_RESP:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                    response = new SMPPEnquireLinkRespMessage(total);
                    break;
                case CommandID.ESME_UNBIND_RESP:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                    response = new SMPPUnbindRespMessage(total);
                    break;
                // 未使用的消息只读取流，不解析
                case CommandID.ESME_QUERY_SM_RESP:
                	// The body is still consumed so that the next read starts on a PDU boundary;
                	// response stays null, so the caller receives null.
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	logger.error("SMPPChannel read unoperate Command : " + command);
                    break;
                case CommandID.ESME_DELIVER_SM_RESP:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	logger.error("SMPPChannel read unoperate Command : " + command);
                    break;
                case CommandID.ESME_CANCEL_SM_RESP:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	logger.error("SMPPChannel read unoperate Command : " + command);
                    break;
                case CommandID.ESME_NACK:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                	response = new SMPPGenericNak(total);
                    break;
                case CommandID.ESME_UNBIND:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                	response = new SMPPUnbindMessage(total);
                	break;
                case CommandID.ESME_ENQUIRE_LINK:
                	body = readResp(reader, header.getCommandLength() - HEADER_LEN);
                	total = mergeMsg(header, body);
                	response = new SMPPEnquireLinkMessage(total);
                break;
                // Only the header of this PDU has been consumed when the exception is thrown; its
                // body is left in the stream.
                default: // 未知IO，拒绝处理，重启链接
                    throw new IOException("SMPP_SP get unkonwn command id, connection will rebuild ...");
            }
        }finally{
            lock.unlock();
        }
        return response;
    }
    
    /**
     * Loops because read may return fewer bytes than asked, e.g. 10 and then 6 to fill the 16-byte
     * header. End of stream before 16 bytes, or a command length below 16, raises IOException,
     * which keeps the body length computed in read non-negative.
     */
    private MessageHeader readHeader(InputStream input) throws IOException {
        byte[] res = new byte[HEADER_LEN];
        int len = 0;
        int tem_len = 0;
        do{
            tem_len = input.read(res, len, HEADER_LEN - len);
            if(tem_len == -1){
                break;
            }
            len += tem_len;
        }while(len < HEADER_LEN);

        if(len < HEADER_LEN){
            throw new IOException("ZXJOS-I read SMPP header error...");
        }
        MessageHeader header = new MessageHeader(res);
        if(header.getCommandLength() < HEADER_LEN){
            throw new IOException("ZXJOS-I read SMPP header error, invalid command length : " + header.getCommandLength());
        }
        return header;
    }
    
    /**
     * Reads exactly resLen bytes in pieces of at most 4096, so resLen 10000 takes at least three
     * reads of up to 4096, 4096 and 1808 bytes. The chunk is sized min(resLen, 4096), so a
     * zero-length body allocates an empty chunk and skips the loop.
     */
    private byte[] readResp(InputStream in, int resLen) throws IOException {
        byte[] chunk = new byte[Math.min(resLen, READ_CHUNK)];
        ByteArrayOutputStream res = new ByteArrayOutputStream(chunk.length);
        int len = 0;
        int tem_len = 0;
        while(len < resLen){
            tem_len = in.read(chunk, 0, Math.min(chunk.length, resLen - len));
            // End of stream before resLen bytes have arrived is an error.
            if(tem_len == -1){
                throw new IOException("ZXJOS-I read SMPP body error, expected " + resLen + " bytes but got " + len);
            }
            res.write(chunk, 0, tem_len);
            len += tem_len;
        }
        return res.toByteArray();
    }
    
    private static byte[] mergeMsg(MessageHeader header, byte[] body){
    	// The size follows the bytes actually read, which readResp makes equal to the header's
    	// command length.
    	byte[] total = new byte[HEADER_LEN + body.length];
        // The header's own buffer supplies the first 16 bytes, so the merged array is the PDU
        // exactly as it was received.
        System.arraycopy(header.getBuf(), 0, total, 0, HEADER_LEN);
        System.arraycopy(body, 0, total, HEADER_LEN, body.length);
        return total;
    }
}
