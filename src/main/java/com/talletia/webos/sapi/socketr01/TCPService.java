package com.talletia.webos.sapi.socketr01;

public abstract interface TCPService {

    public abstract PID getModulePID(String moduleName, int postOffice);

    public abstract ModuleProfile getModuleProfile(String moduleName);

    public abstract PID getLocalPID(int module);

    /**
     * Returns a status as an int.
     */
    public abstract int ASEND(int msgId, byte[] buf, int length, PID sender, PID receiver);

    /**
     * Takes a timeout and returns an AppMsg. The status comes back through ret.
     */
    public abstract AppMsg SSEND(int msgId, byte[] buf, int length, PID sender, PID receiver, int timeout, SyncInvokeRet ret);

    /**
     * Listeners are kept per msgId. They can be removed by msgId alone or by listener and msgId.
     */
    public abstract void addMessageListener(TcpMessageListener listener, int msgId);

    public abstract void removeMessageListener(int msgId);

    public abstract int getSessionId();

    public abstract int getMsgSeqId();

    public abstract PID getModulePID(String moduleName);

    public abstract PID getLocalPID(String moduleName);

    public abstract void removeMessageListener(TcpMessageListener listener, int msgId);

    public abstract AppMsg IPTV_SEND(int msgId, byte[] buf, int length, PID sender, PID receiver, int timeout, int[] ret);

    public abstract boolean linkCanWork(int module, int postOffice);
}
