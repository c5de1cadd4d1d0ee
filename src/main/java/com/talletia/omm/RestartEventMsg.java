/*
 * Builds a restart event payload: the process id bytes followed by the current time packed as a
 * clock struct, returned as an array of size() bytes.
 */
package com.talletia.omm;

import com.talletia.protocol.javatcp.CNPID;
import com.talletia.sapi.protocol.ProtocolUtil;

class RestartEventMsg {

    CNPID pid;

    public RestartEventMsg(CNPID pid) {
        this.pid = pid;
    }

    public int size() {
        return pid.Length() + 5 + 4;
    }

    public byte[] getMsg() {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(size());
        pid.GetVal(bb);
        ProtocolUtil.packClockStruct(bb, System.currentTimeMillis());
        int i = 0;
        byte[] temps = new byte[size()];
        // Flip so the loop reads only what was written; any unwritten tail of temps stays zero.
        bb.flip();
        while (bb.hasRemaining()) {
            temps[i] = bb.get();
            i++;
        }
        return temps;
    }
}
