/*
 * Registers a ListenerForIptv under 365, then sends one 100-byte buffer to the xp module 100
 * times, one second apart, printing each ASEND result. The buffer holds message type, sequence id
 * and session id as three ints, followed by a timestamped greeting. Partway through it adds a
 * module profile, and at the end it idles for an hour.
 */
package com.talletia.protocol.javatcp;

import com.talletia.sapi.protocol.ModuleProfile;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.ProtocolUtil;
import com.talletia.sapi.protocol.TCPService;

import java.nio.ByteBuffer;

public class TestTCP {

    public static void main(String[] args) {
        TCPService tcp = TCPServiceImpl.getInstance();
        ListenerForIptv _listener = new ListenerForIptv();
        tcp.addMessageListener(_listener, 365);

        try {
            PID tSender = tcp.getLocalPID(365);
            PID tReceiver = tcp.getModulePID("xp", 365);

            int retVal[] = new int[1];

            ByteBuffer buf = ByteBuffer.allocate(100);
            int msgType = 1000;
            int msgId = tcp.getMsgSeqId();
            int sessionId = tcp.getSessionId();

            buf.putInt(msgType);
            buf.putInt(msgId);
            buf.putInt(sessionId);

            // array() returns the buffer's backing array, so the string put on the next line still
            // lands in data; its timestamp is fixed once, and every send carries all 100 bytes.
            byte[] data = buf.array();

            ProtocolUtil.putString(buf, "Hello world!" + System.currentTimeMillis(), 50);

            for (int i = 0; i < 100; i++) {
                System.out.println(tcp.ASEND(30056, data, data.length, tSender, tReceiver)); // 异步发送消息
                Thread.sleep(1000);
                // i == 20 is the 21st pass, about 21 s in given the one-second sleeps.
                if (i == 20) {
                	ModuleProfile mp = new ModuleProfile();
                	mp.names = "Test1-1-1";
                	mp.dwIP = "10.114.8.141";
                	mp.iPort = 5001;
                	mp.iModule = 156;
                	mp.iPost = 125;
                	mp.iArea = 25;
                    System.out.println("=-=========================" + tcp.addModuleProfile(mp));
                }
            }

            Thread.sleep(3600 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
