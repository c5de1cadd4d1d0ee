/*
 * Declares the messaging operations of the socket layer. These cover looking up module and local
 * PIDs and module profiles, sending with ASEND, SSEND or IPTV_SEND, and registering listeners per
 * pno for incoming messages.
 */
package com.talletia.webos.sapi.socketr01;

public abstract interface TCPService {

    public abstract PID getModulePID(String moduleName, int pno);

    public abstract ModuleProfile getModuleProfile(String moduleName);

    public abstract PID getLocalPID(int pno);

    public abstract int ASEND(int msgId, byte[] buf, int length, PID sender, PID receiver);

    /**
     * Takes a timeout and a SyncInvokeRet holder that the implementation can fill alongside the
     * returned message.
     */
    public abstract AppMsg SSEND(int msgId, byte[] buf, int length, PID sender, PID receiver, int timeout, SyncInvokeRet ret);

    /**
     * Listeners are kept per pno. They can be removed by pno alone or by listener and pno.
     */
    public abstract void addMessageListener(TcpMessageListener listener, int pno);

    public abstract void removeMessageListener(int pno);

    public abstract int getSessionId();

    public abstract int getMsgSeqId();

    public abstract PID getModulePID(String moduleName);

    public abstract PID getLocalPID(String moduleName);

    public abstract void removeMessageListener(TcpMessageListener listener, int pno);

    public abstract AppMsg IPTV_SEND(int msgId, byte[] buf, int length, PID sender, PID receiver, int timeout, int[] ret);

    public abstract boolean linkCanWork(int postOffice, int module);
}
