/*
 * Keeps one TCP connection to the configured IMP server open for a SocketClientImp and reads
 * framed packets from it in an endless loop. run reads a 28-byte head whose first four digits give
 * the whole packet length, repairs or rejects the head, reads the body, and fillDataDepository
 * stores the text in the client's shared dataDepository under the serial at characters 34 to 38.
 * Malformed reads and IO errors lead to cleanUpandReconnect, whose establishConnection blocks
 * until a connect succeeds and then starts a fresh AuthenticateThread. legalizePackage updates the
 * PoolManager authentication flags as replies arrive.
 */
package com.talletia.socket.imp.client;

import com.talletia._utillog.JOSLogger;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.jos.common.SNMPAlarmCode;
import com.talletia.snmp.WebServerSnmpAgentTrap;
import com.talletia.socket.imp.manager.PoolManager;
import com.talletia.socket.imp.pool.AuthenticateThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The reader loop in run and the send methods, called from other threads, share the same streams;
 * in and out are set only by establishConnection and cleared only by cleanUpandReconnect.
 */
public class ImpAcceptThread extends Thread {

    /**
     * 全局日志记录类
     */
    static JOSLogger logger = JOSLogger.getLogger(ImpAcceptThread.class);

    /**
     * socket client实例
     */
    SocketClientImp socketClientImp;

    /**
     * socket server ip address
     */
    String peerIpAddress;

    /**
     * the thread instance
     */
    AuthenticateThread auth;

    /**
     * socket server ip port
     */
    int peerIpPort;

    /**
     * 读取Socket出现异常后的等待秒数
     */
    int ioWaiting = 2;

    /**
     * 字符编码设置
     */
    String charSet;

    /**
     * 读取不到数据时，重连前的等待秒数
     */
    int clearupTime = 5;

    /**
     * 心跳间隔
     */
    long interval;

    /**
     * 在重连时，重连线程的启动次数
     */
    long restartCount;

    /**
     * 最近一次建立连接的时间戳
     */
    long reconstuctTime;

    /**
     * 是否启用socket nodelay
     */
    int nodelay;

    /**
     * 连续尝试建立连接的次数
     */
    int linktimes = 0;

    /**
     * 是否允许发送断链告警
     */
    boolean isSend = true;

    /**
     * the socket pool alias
     */
    private String alias;

    /**
     * 创建与服务器连接的Socket连接
     */
    private Socket theSocket;

    /**
     * the socket InputStream
     */
    private InputStream in;

    /**
     * the socket OutputStream
     */
    private OutputStream out;

    /**
     * 构造方法
     * 
     * @param socketMan
     *            SocketClientImp
     */
    public ImpAcceptThread(SocketClientImp socketMan) {
        super("impacceptthread");

        this.restartCount = 0;
        // The client must already have alias and attributeTable filled, since every field below is
        // copied from them.
        socketClientImp = socketMan;
        /**
         * socket连接池名称
         */
        this.alias = socketClientImp.alias;
        /**
         * socket server ip address
         */
        peerIpAddress = socketClientImp.attributeTable.get("ip");
        /**
         * socket server ip port
         */
        peerIpPort = Integer.parseInt(socketClientImp.attributeTable
                .get("port"));
        // ioWaiting and clearupTime are seconds, multiplied by 1000 before each sleep in run; a
        // missing or non-numeric value makes the parse throw NumberFormatException out of this
        // constructor, which SocketClientImp's constructor catches and logs.
        this.interval = Long.parseLong(socketClientImp.attributeTable
                .get("heartinterval"));
        this.ioWaiting = Integer.parseInt(socketClientImp.attributeTable
                .get("iowaiting"));
        this.clearupTime = Integer.parseInt(socketClientImp.attributeTable
                .get("clearuptime"));
        this.charSet = socketClientImp.attributeTable.get("charset");

        // nodelay is optional: a missing or empty value gives 0, and only the value 1 later turns
        // on TCP_NODELAY in establishConnection.
        String tmpStrNoDelay = socketClientImp.attributeTable.get("nodelay");
        if (tmpStrNoDelay != null && !"".equals(tmpStrNoDelay)) {

            nodelay = Integer.parseInt(tmpStrNoDelay);
        } else {

            nodelay = 0;
        }
    }

    /**
     * 接收消息
     * 
     * @param readArray
     *            接收到的字节
     * @return boolean
     */
    private boolean fillDataDepository(byte[] readArray) {

        // Decodes one complete packet with the configured charset, lets legalizePackage adjust it,
        // and stores it so that receiveMsg in SocketClientImp can poll for it by serial.
        try {
            String readString = new String(readArray, this.charSet);
            logger.info("the SocketPool " + this.alias + " receive:"
                    + readString);
            /*
             * 认证回包
             */
            readString = legalizePackage(readString);

            /**
             * 取业务流水号，判断是不是多包。
             */
            String receiveNo = readString.substring(34, 38);
            String prePackage = null;
            // Four non-digit characters make this throw NumberFormatException, and a packet too
            // short for the substring throws as well; both land in the Throwable catch below.
            Short packageIndex = new Short(receiveNo);
            prePackage = socketClientImp.dataDepository.get(packageIndex);
            // SocketClientImp removes the entry for a serial before sending, so an entry found
            // here is an earlier part of the current reply and gets merged. Serials 9998 and above
            // are stored whole and replace any earlier entry.
            if (prePackage == null || packageIndex.shortValue() >= 9998) {
                // not a multiple package, fill the depository
            } else {
                // as it is multiple package for the field length is
                // fixed.We need to assemble the package
                readString = dealMultiplePackage(prePackage, readString);
            }
            socketClientImp.dataDepository.put(packageIndex, readString);

            return true;
        } catch (Throwable ex) {
            // Any failure is only logged and the packet is dropped; the reader loop goes on with
            // the next head whatever is returned.
            logger.error("the SocketPool " + this.alias
                    + " fillDataDepository Exception " + ex.getMessage());

            return false;
        }
    }

    /**
     * 处理多包重新组装；
     * 
     * @param prePackage
     *            上一包的内容
     * @param readString
     *            读取到的内容
     * @return 多包重新组装过后的整包数据
     */
    private String dealMultiplePackage(String prePackage, String readString)
            throws Exception {

        // The head, including its sequence field, comes from the latest part. Example: a stored
        // part of 50 head characters plus AAA and a new part of 50 head characters plus BBB give
        // the new head followed by AAABBB.
        StringBuffer sb = new StringBuffer();
        /*
         * 前50个字符取自最新一包，其后依次为上一包和最新一包的业务数据
         */
        sb.append(readString.substring(0, 50));
        sb.append(prePackage.substring(50));
        sb.append(readString.substring(50));
        return reassembleSequence(sb.toString());
    }

    /**
     * 重组多包的序列字段，所有分包收齐时改写为整包序列
     * 
     * @param msg
     *            String
     * @return String
     */
    private String reassembleSequence(String msg) {

        // The twelve characters at 38 to 50 are read as three four-digit numbers; when the first
        // two add up to the third, the field becomes 0000 followed by the third number twice.
        // Example: 000100030004 gives 1 + 3 = 4 and becomes 000000040004, while 000100030005 is
        // left as it is.
        StringBuffer sb = new StringBuffer();

        String msgHead = msg.substring(0, 38);
        String sequenceField = msg.substring(38, 50);
        String serviceData = msg.substring(50);
        // A non-digit in the field throws NumberFormatException up through dealMultiplePackage to
        // the catch in fillDataDepository.
        int startNum = Integer.parseInt(sequenceField.substring(0, 4));
        int allNum = Integer.parseInt(sequenceField.substring(4, 8));
        int countNum = Integer.parseInt(sequenceField.substring(8, 12));

        if ((startNum + allNum) == countNum) {

            sequenceField = "0000"
                    + sequenceField.substring(8, 12)
                    + sequenceField.substring(8, 12);
        }

        sb.append(msgHead);
        sb.append(sequenceField);
        sb.append(serviceData);
        return sb.toString();
    }

    /**
     * socket第一次的真正连接实现
     */
    public void establishConnection() throws Exception {

        // Blocks the caller until a connection succeeds; each failed attempt is logged and
        // followed by a 500 ms pause, so an unreachable server keeps the caller in this loop
        // indefinitely. It is reached from SocketClientImp's constructor and from
        // cleanUpandReconnect, which the reader thread itself calls, so no packets are read while
        // it runs.
        try {
            logger.info("the SokectPool " + this.alias
                    + " now establish Connection..");
            // reconstuctTime records when the latest connect cycle started, not when it finished;
            // SocketClientImp.getInfo reports it.
            reconstuctTime = System.currentTimeMillis();
            long alarmTime = System.currentTimeMillis();

            ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
            // The PoolManager map entry, keyed by the host string followed directly by the port
            // digits, is true during the connect cycle and false after it; each put uses
            // peerIpAddress as it stands at that moment, and the loop below may replace it with a
            // DNS result.
            PoolManager.getInstance().map.put(peerIpAddress + peerIpPort,
                    "true");
            // 重新建立连接，直到connect成功完成。否则循环不停。也就是只要一直连不上，则socket一直在建立。
            while ((in == null) || (out == null)) {

                logger.info("before ip is " + peerIpAddress);
                // The host is re-read from the attribute table on every attempt, and when the DNS
                // adapter's mode flag is 1 it is passed through getActiveIP, so each retry can
                // reach a different address.
                if (dns.getCurDNSModeFlag() == 1) {

                    peerIpAddress = this.socketClientImp.attributeTable
                            .get("ip");
                    peerIpAddress = dns.getActiveIP(peerIpAddress);
                    logger.info("dns after ip is " + peerIpAddress);
                } else {
                    peerIpAddress = this.socketClientImp.attributeTable
                            .get("ip");
                    logger.info("after ip is " + peerIpAddress);
                }
                try {

                    logger.info("the SocketPool " + this.alias + " connect to "
                            + peerIpAddress + ":" + peerIpPort + ",wait...");
                    // A fresh unconnected Socket is made on each attempt so that TCP_NODELAY can
                    // be set before connect.
                    theSocket = new Socket();
                    /*
                     * disable the Nagle algorithm when configured
                     */
                    if (nodelay == 1) {
                        logger.info("set tcp nodelay = true ");
                        theSocket.setTcpNoDelay(true);
                    }

                    theSocket.connect(new InetSocketAddress(peerIpAddress,
                            peerIpPort));

                    /*
                     * 获取输入流、输出流
                     */
                    in = theSocket.getInputStream();
                    out = theSocket.getOutputStream();
                } catch (Exception exp) {
                    logger.warn(exp);
                    Thread.sleep(500);
                }
                // linktimes counts every attempt, the successful one included, and is reset only
                // after success; when it reaches 5 one SNMP trap is sent and isSend turns false,
                // so further failures raise no more traps. Example: four failures followed by a
                // success still give linktimes 5 on the last pass and send the trap.
                linktimes++;
                if (linktimes >= 5 && isSend) {
                    logger.warn("##Socket-WARN-50008:The SocketPool "
                            + this.alias + " linktimes[" + linktimes
                            + "] isSend[" + isSend + "] send alarm.");
                    alarmTime = System.currentTimeMillis();
                    WebServerSnmpAgentTrap.trap(SNMPAlarmCode.IMPBrokeCode, 2L, 0, peerIpAddress
                            + " imp Connect disconnect", linktimes, 5, 0L);
                    isSend = false;
                }
            }
            logger.debug("notAuthenticate() poolname=" + alias + " is "
                    + Boolean.TRUE);
            // The pool is marked unauthenticated before the new AuthenticateThread starts;
            // legalizePackage sets it back to false only when a 9999 reply with state code 0000
            // arrives.
            PoolManager.notAuthenticate.put(alias, Boolean.TRUE);
            
            // The AuthenticateThread from an earlier connection and its monitor are stopped so
            // they do not keep running against the new one.
            if (this.auth != null) {
                if (this.auth.monitor != null && this.auth.monitor.isAlive()) {
                    this.auth.monitor.stop();
                }
                if (this.auth.isAlive()) {
                    this.auth.stop();
                }
            }
            
            this.auth = new AuthenticateThread(socketClientImp);
            this.auth.start();

            // 重新连接之后，还原告警状态
            linktimes = 0;
            // After success the attempt count and the PoolManager entry are reset, and when isSend
            // shows a trap is outstanding a restore is sent with alarmTime as its start.
            PoolManager.getInstance().map
                    .put(peerIpAddress + peerIpPort, "false");
            if (!isSend) {
                logger.info("the SocketPool " + this.alias + " linktimes = "
                        + linktimes + " isSend = " + isSend + " restore alarm.");
                WebServerSnmpAgentTrap.Restore(SNMPAlarmCode.IMPBrokeCode, 2L, 0, alarmTime, System
                        .currentTimeMillis(), 5, 1L);

                isSend = true;
            }
        } catch (Exception ex) {
            // Failures outside the connect loop, such as starting the authentication thread, are
            // logged with a 500 ms pause and not rethrown, so callers cannot tell this case from
            // success.
            logger.error("the SocketPool " + this.alias
                    + " establish Connection err:" + ex.getMessage());
            Thread.sleep(500);
        }
        return;
    }

    /**
     * 当连接中断时，清除连接并重新连接;相当于launcher.(每次开始连接之前都会清空连接)
     */
    public long cleanUpandReconnect() throws Exception {

        // restartCount and the pool's timeout counter are updated, the socket and streams are
        // closed with errors ignored, and the streams are set to null, which is what makes
        // establishConnection's loop connect again. The returned time is taken after reconnecting,
        // which can be long after the call.
        this.restartCount++;

        logger.info("the SocketPool " + this.alias + " now close Socket.");

        PoolManager.timeoutCount.put(alias, new Integer(0));
        if (this.theSocket != null && !this.theSocket.isClosed()) {
            try {
                this.theSocket.close();
            } catch (Exception err) {
                logger.error(err);
            }
        }
        // Either stream may be null or already closed along with the socket; any exception from
        // close is ignored.
        try {
            in.close();
        } catch (Exception ex) {
        }
        try {
            out.close();
        } catch (Exception ex) {
        }
        in = null;
        out = null;

        establishConnection();
        return System.currentTimeMillis();
    }

    /**
     * send message to socket server
     * 
     * @param msg
     *            byte[]
     * @return long
     */
    private synchronized long sendMsg(byte[] msg) throws Exception {

        // sendMsg and sendPackage both lock this thread object, so writes from concurrent senders
        // do not interleave on the stream; errors are logged and rethrown so SocketClientImp can
        // reconnect.
        try {
            logger.info("the SocketPool " + this.alias + ",send:   "
                    + new String(msg));
            out.write(msg);
            out.flush();
        } catch (Exception err) {
            logger.error("the SocketPool " + this.alias
                    + " sendMsg Exception " + err.getMessage());
            throw err;
        }

        // Taken after flush; callers pass it on as the start of the receive timeout.
        return System.currentTimeMillis();
    }

    /**
     * send Authentic message to socket server
     * 
     * @param b
     *            byte[]
     * @return long
     */
    public long sendAuthenticMsg(byte[] b) throws Exception {

        // The bytes are written as given, with no charset conversion, which the MD5 bind request
        // in SocketClientImp relies on.
        try {
            return sendMsg(b);
        } catch (Exception err) {
            throw err;
        }

    }

    /**
     * send message to socket server
     * 
     * @param msg
     *            String
     * @return long
     */
    public synchronized long sendPackage(String msg) throws Exception {

        // Encoded with the pool's charset, the same one fillDataDepository uses to decode replies.
        return sendMsg(msg.getBytes(this.charSet));
    }

    /**
     * 读取剩余的报文体字节，直到读满为止
     */
    private void readRemaining(byte[] buf, int off, int len)
            throws IOException {
        // Reads until exactly len more bytes sit in buf from off onward; end of stream before that
        // throws IOException, which run answers with a reconnect.
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            off += n;
            len -= n;
        }
    }

    /**
     * the thread's execute method
     */
    public void run() {

        // Each pass reads one packet: a 28-byte head gathered in at most five reads, a check of
        // head bytes 16 to 21, the length from the first four digits, then the body. Example: a
        // head starting 0062 with all six checked bytes intact leads to reading 34 more bytes into
        // a 62-byte array.
        boolean state = false;
        int iterate = 0;

        while (true) {

            try {
                byte[] readtmp = new byte[28];
                state = true;
                iterate = 0;
                int readlen = 0;
                // 最多读取5次来凑齐28字节的包头
                while (readlen < readtmp.length) {

                    // One read may return fewer bytes than asked, so the head is gathered in up to
                    // five reads; end of stream or a sixth needed read marks it as failed.
                    iterate++;
                    if (iterate > 5) {
                        state = false;
                        break;
                    }
                    int n = in.read(readtmp, readlen, readtmp.length
                            - readlen);
                    if (n < 0) {
                        state = false;
                        break;
                    }
                    readlen += n;
                }

                // A partial head leads straight to a reconnect; no bytes at all, from an immediate
                // end of stream or from five empty reads, first waits clearupTime seconds.
                if (!state && readlen > 0) {

                    cleanUpandReconnect();
                    readtmp = null;
                    continue;
                } else if (readlen <= 0) {
                    try {

                        sleep(clearupTime * 1000);
                    } catch (Exception ex) {
                    }
                    cleanUpandReconnect();
                    readtmp = null;
                    continue;
                }

                int count = 0;
                // count is the number of bytes among head positions 16 to 21 equal to 36. Six
                // means the head is intact; five is taken as one byte missing at the very start,
                // so the 28 bytes are shifted right by one into a 29-byte array behind the filler
                // byte 48; fewer than five drops the connection.
                for (int no = 16; no < 22; no++) {

                    if (readtmp[no] == 36) {
                        count++;
                    }
                }
                int lostFlag = 0;
                if (count < 6) {

                    lostFlag = 6 - count;
                }

                byte[] read = new byte[29];
                if (lostFlag == 1) {

                    logger.info("the SocketPool " + this.alias
                            + " LOST ONE BYTE");
                    read[0] = 48;
                    for (int i = 0; i < 28; i++) {
                        read[i + 1] = readtmp[i];
                    }
                } else if (count < 5) {// 丢包

                    logger.info("the SocketPool " + this.alias
                            + " LOST TWO BYTE:" + new String(readtmp));
                    cleanUpandReconnect();
                    readtmp = null;
                    read = null;
                    continue;
                } else {
                    // nothing to do
                }

                // After a fill-in the length digits start with the filler byte followed by the
                // first three received bytes.
                byte[] readHead = new byte[4];
                for (int i = 0; i < 4; i++) {
                    if (lostFlag == 1) {
                        readHead[i] = read[i];
                    } else {
                        readHead[i] = readtmp[i];
                    }
                }
                int packageLength;
                try {
                    packageLength = Integer.parseInt(new String(readHead));
                } catch (NumberFormatException nfe) {
                    packageLength = -1;
                }
                // Non-numeric digits give -1, and any length shorter than the head already held,
                // 28 or 29 after a fill-in, causes a reconnect, which keeps the body lengths below
                // non-negative. Example: a head starting 0020 gives 20, below 28.
                int headLength = (lostFlag == 1) ? 29 : 28;
                if (packageLength < headLength) {

                    logger.info("the SocketPool " + this.alias
                            + " INVALID PACKAGE LENGTH:" + packageLength);
                    cleanUpandReconnect();
                    readtmp = null;
                    read = null;
                    continue;
                }
                byte[] readArray = new byte[packageLength];
                if (lostFlag == 1) {
                    for (int i = 0; i < 29; i++) {
                        readArray[i] = read[i];
                    }
                } else {
                    for (int i = 0; i < 28; i++) {
                        readArray[i] = readtmp[i];
                    }
                }
                // The body is read first with a single read; if it returns less, readRemaining
                // fetches the rest from where it stopped. Example: packageLength 62 and a first
                // read of 20 bytes leave 14 bytes to fill from offset 48.
                int msgbodybytes = 0;
                if (lostFlag == 1) {
                    if ((msgbodybytes = in.read(readArray, 29, packageLength
                            - 29)) < packageLength - 29) {

                        logger.info("the SocketPool "
                                + this.alias
                                + " just one byte loss, try to read again"
                                + msgbodybytes + "/" + packageLength + ":"
                                + new String(readArray));
                        readRemaining(readArray, 29 + msgbodybytes, packageLength
                                - msgbodybytes - 29);
                    }
                } else {
                    if ((msgbodybytes = in.read(readArray, 28, packageLength
                            - 28)) < packageLength - 28) {
                        logger.info("the SocketPool "
                                + this.alias
                                + " just two bytes loss, try to read again"
                                + msgbodybytes + "/" + packageLength + ":"
                                + new String(readArray));
                        readRemaining(readArray, 28 + msgbodybytes, packageLength
                                - msgbodybytes - 28);
                    }
                }

                fillDataDepository(readArray);
            } catch (IOException err) {
                // An IOException from any read, including readRemaining's end of stream, waits
                // ioWaiting seconds and reconnects; an exception during that reconnect is ignored
                // and the loop goes on.
                try {
                    sleep(this.ioWaiting * 1000);
                    logger.error("the SocketPool " + this.alias
                            + " impAcceptThread IOException,sleep "
                            + this.ioWaiting + " reason:" + err.getMessage());
                } catch (InterruptedException ex) {
                }
                try {

                    logger
                            .error("the SocketPool "
                                    + this.alias
                                    + " find a ioexception on the connection, reconnect");
                    this.cleanUpandReconnect();
                } catch (Exception ee) {

                }
            } catch (Exception ex) {
                // Other exceptions only wait ioWaiting seconds and then read again from the same
                // connection, without reconnecting.
                try {

                    sleep(this.ioWaiting * 1000);
                    logger.error("the SocketPool " + this.alias
                            + " impAcceptThread Exception,sleep "
                            + this.ioWaiting + " reason:" + ex.getMessage());
                } catch (InterruptedException exp) {

                }
            }

        }
    }

    /*****************************************************************************
     * IMP中，有IMP server给IMP client请求，IMP client给IMP server回应的交互过程，包括认证，业务数据传输，重置等。
     * IMP的身份认证就发生在IMP client首次与server建立连接后，需要client发送认证请求。USMB发送的认证请求包含有spcode,authcode,
     * authcodelen等，如果认证请求被server接受后，会有响应，即有返回码resultcode，
     * 但不代表认证的结束；只有server发送给client的包，包的索引号为9999时，才结束认证的过程。
     * 如果返回码为“0000”时，只代表认证请求被server的认证模块接受，后续认证的结果将直接在索引号为9999的包中发送。
     * 如果返回码不是0，则说明认证失败。
     ****************************************************************************** 
     * @param strToLegalize
     *            String
     * @return String
     */
    private String legalizePackage(String strToLegalize) {

        // The state code is the four characters at 12 to 16; serials starting with 999, that is
        // 9990 to 9999, count as authentication messages.
        String stateCode = strToLegalize.substring(12, 16);
        boolean isAuthenticMsg = strToLegalize.substring(34, 38)
                .startsWith("999");
        logger.debug("legalizePackage() stateCode=" + stateCode
                + " isAuthenticMsg is " + isAuthenticMsg);
        // 认证包失败时，重发认证包。
        if (stateCode.equals("1005") // 认证超时
                || (isAuthenticMsg && !stateCode.equals("0000"))) { // 认证包返回错误
            // 重新认证之前需要置标志为未认证

            if (!PoolManager.notAuthenticate.get(alias)) {
                // A code of 1005, or a non-zero code on an authentication message, starts a new
                // AuthenticateThread only when the flag was still false, and the flag is set true
                // first, so repeated error replies start no more threads. This thread is not kept
                // in auth, so establishConnection does not stop it.
                logger.debug("notAuthenticate() poolname=" + alias + " is "
                        + Boolean.TRUE);
                // 交易错误，但之前认证正常
                PoolManager.notAuthenticate.put(alias, Boolean.TRUE);
                // 临时需要新建认证线程来进行鉴权
                Thread authThread = new AuthenticateThread(socketClientImp);
                authThread.start();
            }
            // stateCode的起始位置是12，长度为4；将其最后一位改为1，标记为错误返回码
            StringBuffer sb = new StringBuffer(strToLegalize.substring(0, 15));
            // Character 15, the last of the state code, becomes 1: 1005 turns into 1001 and 0003
            // into 0001, so whoever waits on this serial sees a non-zero code.
            sb.append("1");
            sb.append(strToLegalize.substring(16));
            return sb.toString();
        }

        // 对特殊包进行标记
        if (strToLegalize.substring(34, 38).equals("9998")) {
            // 鉴权请求响应包不做任何处理，直接返回。
        } else if (strToLegalize.substring(34, 38).equals("9999")) {
            /**
             * 认证过程包括，本地根据接收到的随机数生成临时密码，然后发给服务器，登陆成功后，服务器通知客户端是否登陆成功。
             * 发现认证成功：authSuccess设置为true，notAuthenticate设置为false
             */
            logger.info("the SockePool " + this.alias + " auth proc over.");
            /*
             * 鉴权交易响应包，表明认证交易过程结束。
             */
            PoolManager.authSuccess.put(alias, Boolean.TRUE);
            // Reached for 999x serials only with state 0000: a 9999 reply completes the handshake,
            // while a 9998 reply passes through unchanged so SocketClientImp.authenticate can read
            // the random number from it.
            PoolManager.notAuthenticate.put(alias, Boolean.FALSE);
        }

        return strToLegalize;
    }
}
