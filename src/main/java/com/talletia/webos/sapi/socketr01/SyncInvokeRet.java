/*
 * Mutable holder for an int result passed into TCPService.SSEND; reads -1 until setValue is
 * called.
 */
package com.talletia.webos.sapi.socketr01;

public class SyncInvokeRet {

    private int value = -1;

    public SyncInvokeRet() {
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int ret) {
        this.value = ret;
    }

    public String toString() {
        return "[value=" + this.value + "]";
    }
}
