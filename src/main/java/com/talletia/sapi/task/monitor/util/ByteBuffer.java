/*
 * Growable byte array used as a queue: the appendBuffer overloads write values at the end in
 * big-endian order through ByteConvert, and the pop methods read the same widths back from the
 * front and drop them. Each append or pop replaces the one backing array instead of resizing it,
 * and null stands for empty.
 */
package com.talletia.sapi.task.monitor.util;

public class ByteBuffer {
    /**
     * Stays null until the first append and goes back to null when a pop takes the last byte.
     */
    private byte[] buffer = null;

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
    public int length(){
        if (buffer == null) return 0;
        return buffer.length ;
    }

    public void appendBuffer(int number) {
        appendByte(ByteConvert.IntToByteArray(number));
    }

    public void appendBuffer(char[] data) {
        appendByte(ByteConvert.charArrayToByteArray(data));
    }

    public void appendBuffer(byte byteNum) {
        byte[] data = new byte[1];
        data[0] = byteNum;
        appendByte(data);
    }

    public void appendBuffer(short num) {
        appendByte(ByteConvert.ShortToByteArray(num));
    }

    public void appendBuffer(ByteBuffer buf) {
        // an empty buffer holds null, so there is nothing to append
        if (buf.length() > 0)
            appendByte(buf.getBuffer());
    }

    /**
     * Builds a new array of old plus added length, for example 3 + 4 = 7, then copies the old
     * bytes followed by the new ones, so each append copies everything held.
     */
    private void appendByte(byte[] bytes) {
        int len = length();
        byte[] newArray = new byte[len+bytes.length];
        if (len > 0)
         System.arraycopy(buffer, 0, newArray, 0, len);
        System.arraycopy(bytes, 0, newArray, len, bytes.length);
        setBuffer(newArray);
    }
    public void appendByte(byte[] bytes,int length) {
        int len = length();
        byte[] newArray = new byte[len+length];
        if (len > 0)
         System.arraycopy(buffer, 0, newArray, 0, len);
        System.arraycopy(bytes, 0, newArray, len, length);
        setBuffer(newArray);
    }

    /**
     * Reads the first four bytes as a big-endian int; with fewer bytes, or a null buffer, the read
     * throws before anything is removed.
     */
    public int popInt() {
        int result = ByteConvert.byteArrayToInt(buffer, 0);
        removeByte(4);
        return result;
    }

    public char[] popCharArray(int len) {
        char[] result = new char[len];
        ByteConvert.byteArrayToCharArray(buffer,0,len,result);
        removeByte(len);
        return result;
    }

    public byte popByte() {
        byte result = buffer[0];
        removeByte(1);
        return result;
    }

    public short popShort() {
        short result = ByteConvert.byteArrayToShort(buffer,0);
        removeByte(2);
        return result;
    }


    /**
     * Drops the first i bytes: with 6 bytes and i = 4 the last 2 move into a new array, while
     * removing all or more leaves null.
     */
    private void removeByte(int i) {
        int len = length();
        int leave = len-i;
        if (leave > 0) {
            byte[] newByte = new byte[leave];
            System.arraycopy(buffer,i,newByte,0,leave);
            setBuffer(newByte);
        }else {
            setBuffer(null);
        }
    }

	/**
	 * Copies the first len bytes without removing them, and returns null when fewer are held.
	 */
	public byte[] getBytes(int len) {
		if (length() < len)
			return null;
		byte[] tmpByte = new byte[len];
		System.arraycopy(buffer, 0, tmpByte, 0, len);
		return tmpByte;
	}
}
