/*
 * Holds a ByteBuffer that starts empty; length and isEmpty also count a null buffer, which
 * setBuffer(null) can leave, as empty.
 */
package com.talletia.sapi.task.monitor.util;

public class ByteStream {
    private ByteBuffer buffer = null;

    public ByteStream(){
        buffer = new ByteBuffer();
    }

    public int length(){
        if (buffer == null) return 0;
        return buffer.length();
    }

    public boolean isEmpty(){
        if (buffer == null) return true;
        return buffer.length() == 0;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
