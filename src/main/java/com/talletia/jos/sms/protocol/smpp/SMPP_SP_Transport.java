/*
 * Owns one TCP socket to an SMPP peer and passes every outbound PDU and inbound read through an
 * SMPPChannel. Callers must connect before sending, because the sends use the streams that connect
 * sets. Every send or receive that throws first closes the socket and nulls the streams, then
 * rethrows. That makes isConnected turn false, so the next connect opens a fresh socket.
 * sendSMPPMessage limits how many times one message may be written. receiveResponse records the
 * time of the last successful read, which SendThread uses as its liveness signal.
 */
package com.talletia.jos.sms.protocol.smpp;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.sms.protocol.smpp.message.SMPPBindTransmitterMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPEnquireLinkMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPSubmitMessage;
import com.talletia.jos.sms.protocol.smpp.message.SMPPUnbindMessage;
import com.talletia.jos.sms.protocol.util.SequenceIDCount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

public class SMPP_SP_Transport
{
    
    static JOSLogger logger = JOSLogger.getLogger(SMPP_SP_Transport.class);

    /** SMPP default Port */
    public static final int SP2ISMG_PORT = 2775;
    
    private Socket socket ;
    
    private InputStream reader;
    
    private OutputStream writer;
    
    private String ip;
    
    private int port;
    
    /**
     * Reads hand R_Lock to the channel and every write hands W_Lock, so the two directions use
     * separate locks.
     */
    ReentrantLock R_Lock = new ReentrantLock();
    
    ReentrantLock W_Lock = new ReentrantLock();
    
    /**
     * Wall-clock time of the last successful receiveResponse. It stays 0 until the first read.
     * SendThread compares it with the heartbeat limits to decide that the link is dead.
     */
    long lastReceiveTime;
    
    /**
     * Number of sends allowed per message by sendSMPPMessage. With 3, the fourth attempt on the
     * same message returns false.
     */
    private int message_RetryTimes = 3;
    private SMPPChannel smppChannel;
    private SequenceIDCount sequenceCount;
    
    
    public SMPP_SP_Transport(String ip)
    {
        this(ip, SP2ISMG_PORT);
    }
    
    public SMPP_SP_Transport(String ip, int port)
    {
        this(ip, port, null, null);
    }
    
    public SMPP_SP_Transport(String ip, int port, SMPPChannel channel)
    {
        this(ip, port, channel, null);
    }
    
    public SMPP_SP_Transport(String ip, int port, SequenceIDCount sequenceCount)
    {
        this(ip, port, null, sequenceCount);
    }
    
    /**
     * A supplied channel is used as it is, and sequenceCount is then ignored. Otherwise a new
     * channel is built around the given counter, or around a fresh one when that is null.
     */
    public SMPP_SP_Transport(String ip, int port, SMPPChannel channel, SequenceIDCount sequenceCount)
    {
        this.ip = ip;
        this.port = port;
        if (channel == null)
        {
            if (sequenceCount == null)
            {
                this.sequenceCount = new SequenceIDCount();
            }
            else
            {
                this.sequenceCount = sequenceCount;
            }
            smppChannel = new SMPPChannel(this.sequenceCount);
        }
        else
        {
            this.smppChannel = channel;
        }
        
    }
    
    /**
     * Synchronized, so two concurrent connect calls cannot both build sockets. If the fields are
     * set it returns true without touching the socket. Otherwise close clears any half-open
     * leftovers before a new connection is made.
     */
    public synchronized boolean connect()
        throws IOException
    {
        if (!isConnected())
        {
            close();
            return buildConnect();
        }
        return true;
    }
    
    private boolean buildConnect()
        throws IOException
    {
        try
        {
            // Blocks until the TCP connection is made or fails. Any IOException, including one
            // from the stream getters, lands in the catch.
            socket = new Socket(ip, port);
            reader = socket.getInputStream();
            writer = socket.getOutputStream();
        }
        catch (IOException e)
        {
            // Closes whatever was opened before the failure; the fields are not nulled here. The
            // 3-second pause before rethrowing slows callers that retry connect in a loop.
            reset(socket, reader, writer);
            try
            {
                Thread.sleep(3000L);
            }
            catch (Exception exception)
            {
            }
            throw e;
        }
        
        return true;
    }
    
    /**
     * Unlike sendSubmit, a null bind returns false rather than throwing. It also skips the
     * per-message send limit that sendSMPPMessage applies.
     */
    public boolean sendLogin(SMPPBindTransmitterMessage bindMsg)
        throws IOException
    {
        if (bindMsg == null)
        {
            return false;
        }
        try
        {
            smppChannel.directWrite(writer, W_Lock, bindMsg);
            bindMsg.setSetSequenceId(false);
        }
        catch (IOException e)
        {
            // A failed write closes the socket, so isConnected reports false and the next connect
            // reopens it. The other send methods follow the same pattern.
            close();
            throw e;
        }
        
        return true;
    }
    
    public boolean sendSubmit(SMPPSubmitMessage submitMsg)
        throws IOException
    {
        if (submitMsg == null)
        {
            throw new IOException("Send submit message was null ...");
        }
        try
        {
            smppChannel.directWrite(writer, W_Lock, submitMsg);
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        return true;
    }
    
    public boolean sendEnquireLink(SMPPEnquireLinkMessage enquireLinkMsg)
        throws IOException
    {
        try
        {
            smppChannel.directWrite(writer, W_Lock, enquireLinkMsg);
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        
        return true;
    }
    
    public boolean sendUnbind(SMPPUnbindMessage unbindMsg)
        throws IOException
    {
        try
        {
            smppChannel.directWrite(writer, W_Lock, unbindMsg);
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        return true;
    }
    
    public boolean sendSMPPMessage(SMPPMessage msg)
        throws IOException
    {
        if (msg == null)
        {
            throw new IOException("Send SMPPMessage was null ...");
        }
        
        // A message already sent message_RetryTimes times is refused with false, and nothing is
        // written.
        if (msg.getSendTimes() >= message_RetryTimes)
        {
            return false;
        }
        
        try
        {
            smppChannel.directWrite(writer, W_Lock, msg);
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        // The timestamp and count advance only after a successful write. For example, with the
        // default limit of 3, the count goes 0, 1, 2, 3 and the next call returns false.
        msg.setLastSendTime(System.currentTimeMillis());
        msg.increaseSendTimes();
        
        logger.debug(msg + ", send Times=[" + msg.getSendTimes() + "].");
        return true;
    }
    
    public SMPPMessage receiveResponse()
        throws IOException
    {
        try
        {
            SMPPMessage resp = smppChannel.read(reader, R_Lock);
            // Refreshed on every successful read, whatever type of message arrives.
            lastReceiveTime = System.currentTimeMillis();
            return resp;
        }
        catch (IOException e)
        {
            close();
            throw e;
        }
        
    }
    
    /**
     * True when all three fields are set. The socket itself is not probed, so a peer that has gone
     * away is noticed only when a read or write fails.
     */
    public boolean isConnected()
    {
        if ((socket == null) || (writer == null) || (reader == null))
            return false;
        else
            return true;
    }
    
    /**
     * Nulling the fields after reset is what makes isConnected report false.
     */
    public void close()
    {
        this.reset(socket, reader, writer);
        socket = null;
        writer = null;
        reader = null;
    }
    
    /**
     * Closes the input, then the output, then the socket, logging each failure without stopping
     * the rest. The socket is closed only when Socket.isConnected is true, which stays true once a
     * connection has ever been made.
     */
    private void reset(Socket socket, InputStream in, OutputStream out)
    {
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                logger.warn("SMPP transport reset imputstream : ", e);
            }
        }
        if (out != null)
        {
            try
            {
                out.close();
            }
            catch (IOException e)
            {
                logger.warn("SMPP transport reset outputstream : ", e);
            }
        }
        if ((socket != null) && (socket.isConnected()))
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                logger.warn("SMPP transport reset socket : ", e);
            }
        }
        
    }
    
    public int getMessage_RetryTimes()
    {
        return message_RetryTimes;
    }
    
    public void setMessage_RetryTimes(int message_RetryTimes)
    {
        this.message_RetryTimes = message_RetryTimes;
    }

}
