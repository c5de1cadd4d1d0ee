package com.talletia.sapi.protocol;

public interface TCPService {

    public int getSessionId();

    public int getMsgSeqId();

    /**
     * One lookup takes a module name plus an int, the other takes the name alone.
     */
    public PID getModulePID(String moduleName, int pno);

    public PID getModulePID(String moduleName);

    public ModuleProfile getModuleProfile(String moduleName);

    public PID getLocalPID(int pno);

    public PID getLocalPID(String procKey);

    public int ASEND(int event, byte[] data, int length, PID srcPid, PID dstPid);

    public int ASEND(int event, byte[] data, int length, PID srcPid, PID dstPid, int order);

    /**
     * returnCode is an array, so an implementation can hand a code back through it. The second
     * overload adds order.
     */
    public AppMsg IPTV_SEND(int event, byte[] data, int length, PID srcPid, PID dstPid, int timeout, int[] returnCode);

    public AppMsg IPTV_SEND(int event, byte[] data, int length, PID srcPid, PID dstPid, int timeout,
            int[] returnCode, int order);

    public boolean linkCanWork(int postOffice, int module);

    /**
     * Listeners are keyed by pno. Removal needs the same listener and pno pair.
     */
    public void addMessageListener(TcpMessageListener msgListener, int pno);

    public void removeMessageListener(TcpMessageListener msgListener, int pno);

    public int addModuleProfile(ModuleProfile moduleProfile);

    public int closeModuleProfile(ModuleProfile moduleProfile);

}
