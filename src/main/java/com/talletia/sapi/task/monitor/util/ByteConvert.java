/*
 * Static big-endian conversions between ints, shorts and byte arrays, plus one-byte-per-char
 * conversion between char and byte arrays; the int and short pairs undo each other.
 */
package com.talletia.sapi.task.monitor.util;

public class ByteConvert {
    public static int byteArrayToInt(byte[] data, int off) {
        int firstByte = data[off] << 24;
        // Shifting left 24 and then right without sign removes the byte's sign extension, so byte
        // -1 gives 0x00FF0000 here instead of all ones.
        int secondByte = data[off+1] << 24 >>>8;
        int thirdByte =  data[off+2] << 24 >>>16;
        int fourByte = data[off+3] << 24 >>>24;
        return firstByte | secondByte | thirdByte | fourByte ;
    }
    public static byte[] IntToByteArray(int num){
        byte[] tempbyte = new byte[4];
        tempbyte[0]=(byte)(num>>>24);
        tempbyte[1]=(byte)(num>>>16);
        tempbyte[2]=(byte)(num>>>8);
        tempbyte[3]=(byte)(num);
        return tempbyte;
    }
    public static void byteArrayToCharArray(byte[] data, int off,int len,char[] dest){
        for (int index = 0; index < len; index++)
        	dest[index] = (char)data[off + index];
    }
    public static byte[] charArrayToByteArray(char[] data) {
        byte[] tempbyte = new byte[data.length];
        for (int index = 0; index < data.length; index++)
            tempbyte[index] = (byte) data[index];

        return tempbyte;
    }
    public static short byteArrayToShort(byte[] data, int off) {
        short firstByte = (short)(data[off] << 8) ;
        short secondByte = (short)(data[off+1] << 24 >>>24) ;
        return (short)(firstByte | secondByte) ;
    }
    public static byte[] ShortToByteArray(short num){
        byte[] tempbyte = new byte[2];
        tempbyte[0]=(byte)(num>>>8);
        tempbyte[1]=(byte)(num);
        return tempbyte;
    }



}
