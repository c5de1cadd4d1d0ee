/*
 * Runs one reader thread per socket connection. It reads a fixed 29-byte header and then the body
 * from the socket. Heartbeat frames go to bookkeeping, and application frames are queued on
 * SocketManager.msgList for MessageDispatcher. State shared with other threads lives in the
 * SocketNode (linkStatus, readErrorLimit, registration and peer fields) and in SocketManager's
 * counters, which are updated under SocketManager.countLock. The loop stops when the node leaves
 * LINK_RUNNING, after exit(), or when a failure pushes readErrorLimit past MAX_RECEIVE_ERROR_NUM,
 * which hands the node to SocketManager.waitCloseNode.
 */
package com.talletia.webos.socketr01;

import com.talletia._utillog.JOSLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * connection handle thread, read data from InputStream, construct the message,
 * and put to the buffer
 *
 */
class ConnHandler extends Thread
{
    static JOSLogger logger = JOSLogger.getLogger(ConnHandler.class);
    private SocketNode socketNode = null;
    /**
     * Volatile so that a call to exit() from another thread is seen by the loop; it is only
     * checked at the top of each frame, so a thread blocked in read stays blocked until data
     * arrives or the read fails.
     */
    private volatile boolean runFlag = true;

    public ConnHandler(SocketNode node)
    {
        this.socketNode = node;
    }

    public void exit()
    {
        this.runFlag = false;
    }

    public void run()
    {
        logger.debug("ConnHandler begin run, node:" + socketNode);
        SocketNode _socketNode = socketNode;
        Socket socket = socketNode.getSocket(); // the connection with the other
        InputStream in = null;
        try
        {
            in = socket.getInputStream();
        }
        catch (IOException e)
        {
            // If the stream cannot be obtained, the socket is closed and the node is handed over
            // for closing before any read is tried.
            try
            {
                if (in != null)
                    in.close();
                socket.close();
            }
            catch (Exception ex)
            {
                logger.error("R01 socket.close or InputStream.close error, ", ex);
            }
            SocketManager.waitCloseNode(_socketNode);
            return;
        }

        while (_socketNode.linkStatus == Constants.LINK_RUNNING && runFlag)
        {
            // readErrorLimit counts consecutive bad frames. A fatal read error sets it to
            // MAX_RECEIVE_ERROR_NUM + 1 (31) and then continues, so the node is actually closed
            // here on the next pass rather than at the point of failure.
            if (_socketNode.readErrorLimit > Constants.MAX_RECEIVE_ERROR_NUM)
            {
                SocketManager.waitCloseNode(_socketNode);
                logger.warn("r01 Client Error Encountered, PeerIP["
                        + _socketNode.peerIPAddr + "], PeerPort["
                        + _socketNode.peerPort + "], PeerModule["
                        + _socketNode.peerModule + "]");
                return;
            }

            byte[] readtmp = new byte[Constants.MSG_HEAD_LEN];
            int readbytes = 0, nRet = 0, readCount = 0;

            try
            {
                // At most 29 read calls are made and a short read just loops for the rest; for
                // example, reads of 10 and then 19 bytes fill the header in two calls. A read
                // returning 0 or -1 marks the link fatal. Since each good read adds at least one
                // byte, 29 calls always fill the header.
                while ((readbytes < Constants.MSG_HEAD_LEN)
                        && (readCount < Constants.MSG_HEAD_LEN))
                {
                    nRet = in.read(readtmp, readbytes, Constants.MSG_HEAD_LEN
                            - readbytes);
                    readCount++;
                    if (nRet > 0)
                        readbytes += nRet;
                    else
                    {
                        _socketNode.readErrorLimit = Constants.MAX_RECEIVE_ERROR_NUM + 1;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                _socketNode.readErrorLimit = Constants.MAX_RECEIVE_ERROR_NUM + 1;
                // A SocketException before any header byte arrives is logged as a closed socket at
                // warn level; other failures are logged as errors.
                if ((e instanceof SocketException) && (readbytes == 0))
                {
                    logger.warn("socket closed:" + e.getMessage());
                }
                else
                {
                    logger.error(
                            "R01 Socket --- Read Head byte error! readbytes="
                                    + readbytes, e);
                }
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveCntFailed++;
                    SocketManager.cycle_receiveCntFailed++;
                }
                _socketNode.info.receiveCntFailed++;
                continue;
            }

            // Only reached after a read returned 0 or -1, so the link is already marked fatal and
            // the next pass closes it.
            if (readbytes < Constants.MSG_HEAD_LEN)
            {
                logger.error("R01 Head byte failed. readbytes=" + readbytes);
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveCntFailed++;
                    SocketManager.cycle_receiveCntFailed++;
                }
                _socketNode.info.receiveCntFailed++;
                continue;
            }
            // The body length comes from header bytes 12 and 13 combined into a 16-bit value; it
            // does not include the 29 header bytes.
            int packageLength = R01Util.changeShortToInt(R01Util
                    .combineByteToShort(readtmp[13], readtmp[12]));

            logger.debug("read Head byte ok. body size:" + packageLength);
            // An oversized body (more than 8192 bytes) is a non-fatal error. Its bytes are skipped
            // so that the next header starts on a frame boundary, and only a failed skip makes the
            // link fatal. Thirty-one oversized frames in a row raise the count from 0 to 31 and
            // close the link.
            if (packageLength > Constants.MAX_MSG_LEN)
            {
                logger.error("R01 Message Size Exceeded!!!");
                _socketNode.readErrorLimit++;
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveCntFailed++;
                    SocketManager.cycle_receiveCntFailed++;
                }
                _socketNode.info.receiveCntFailed++;
                if (!discardBody(in, packageLength))
                    _socketNode.readErrorLimit = Constants.MAX_RECEIVE_ERROR_NUM + 1;
                continue;
            }
            // The queued frame keeps the header in front of the body, so the dispatcher gets all
            // 29 + packageLength bytes.
            byte[] readArray = new byte[packageLength + Constants.MSG_HEAD_LEN];
            System.arraycopy(readtmp, 0, readArray, 0, Constants.MSG_HEAD_LEN);

            int msgbodybytes = 0;
            int readAgainSize = 0;
            try
            {
                // Unlike the header loop, this loop has no cap on calls; it runs until the body is
                // full or a read returns 0 or -1.
                while (msgbodybytes < packageLength)
                {
                    readAgainSize = in.read(readArray, Constants.MSG_HEAD_LEN
                            + msgbodybytes, packageLength - msgbodybytes);
                    if (readAgainSize > 0)
                    {
                        msgbodybytes += readAgainSize;
                    }
                    else
                    {
                        _socketNode.readErrorLimit = Constants.MAX_RECEIVE_ERROR_NUM + 1;
                        break;
                    }
                }
            }
            catch (IOException ex)
            {
                _socketNode.readErrorLimit = Constants.MAX_RECEIVE_ERROR_NUM + 1;
                logger.error(
                        "R01 Socket --- Read Message body error!!!", ex);
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveCntFailed++;
                    SocketManager.cycle_receiveCntFailed++;
                }
                _socketNode.info.receiveCntFailed++;
                continue;
            }
            // Reached only after a read returned 0 or -1, when the link is already marked fatal.
            if (msgbodybytes < packageLength)
            {
                logger.error("R01 Body Read Error.");
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveCntFailed++;
                    SocketManager.cycle_receiveCntFailed++;
                }
                _socketNode.info.receiveCntFailed++;
                continue;
            }

            // A complete frame resets the error count, so only consecutive failures lead to a
            // close; the node's last update time is refreshed as well.
            _socketNode.readErrorLimit = 0;
            socketNode.setLastUpdTime();

            // Header byte 14 is the frame type. TCP_CHECK_TYPE marks a heartbeat, which is
            // consumed here and never queued.
            if (readtmp[14] == Constants.TCP_CHECK_TYPE)
            {
                logger.debug("Received Beat Msg.");
                if (SocketManager.connectType == SocketManager.CONNECTTYPE_C
                        && SocketManager.firstBeatAck == 0)
                {
                    SocketManager.firstBeatAck = 1;
                    logger.info("First Time I Get Beat Ack." + SocketManager.firstBeatAck);
                }

                // The first heartbeat on a node fills in the peer's module, post office and unit
                // from the header's sender PID; later heartbeats leave them unchanged.
                if (socketNode.registerFlag == false)
                {
                    MessageHead _msgHead = R01Util.getMessageHeadL(readtmp);
                    _PIDImpl _sendPid = _msgHead.getSender();
                    socketNode.peerModule = _sendPid.getModule();
                    socketNode.peerPost = _sendPid.getPostOffice();
                    socketNode.peerUnit = _sendPid.getUnit();
                    socketNode.registerFlag = true;
                }
                socketNode.sendBeatLimit = 0;
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveBeatCntSuccess++;
                }
                _socketNode.info.receiveBeatCntSuccess++;
            }
            else
            {
                logger.debug("received app msg.");
                // Adding and notifying under the msgList monitor wakes the MessageDispatcher
                // waiting on that same monitor.
                synchronized (SocketManager.msgList)
                {
                    SocketManager.msgList.addLast(readArray);
                    SocketManager.msgList.notifyAll();
                }
                synchronized (SocketManager.countLock)
                {
                    SocketManager.receiveAppCntSuccess_remote++;
                    SocketManager.cycle_receiveAppCntSuccess_remote++;
                }
                _socketNode.info.receiveAppCntSuccess++;
            }
        }
        logger.info("ConnHandler stopped, node:" + socketNode);
    }

    /**
     * Reads and drops length bytes in chunks of up to 1024; for example, 9000 bytes need at least
     * nine reads. Returns false on end of stream or IOException, and true once all bytes are
     * consumed, which is immediate for a length of 0 or less.
     */
    private static boolean discardBody(InputStream in, int length)
    {
        byte[] skipBuf = new byte[1024];
        int left = length;
        try
        {
            while (left > 0)
            {
                int n = in.read(skipBuf, 0, Math.min(left, skipBuf.length));
                if (n <= 0)
                    return false;
                left -= n;
            }
        }
        catch (IOException e)
        {
            logger.error("R01 Socket --- Discard Message body error!!!", e);
            return false;
        }
        return true;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("runFlag=").append(this.runFlag).append(".");
        return sb.toString();
    }
}
