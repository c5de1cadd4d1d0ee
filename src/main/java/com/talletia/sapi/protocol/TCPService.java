package com.talletia.sapi.protocol;

public interface TCPService {

    public int getSessionId();

    public int getMsgSeqId();

    /**
     * One lookup takes a module name plus an int, the other takes the name alone.
     */
    public PID getModulePID(String moduleName, int sip);

    public PID getModulePID(String moduleName);

    public ModuleProfile getModuleProfile(String moduleName);

    public PID getLocalPID(int sip);

    public PID getLocalPID(String procKey);

    public int ASEND(int msgType, byte[] data, int seqId, PID srcPid, PID dstPid);

    public int ASEND(int msgType, byte[] data, int seqId, PID srcPid, PID dstPid, int userTag);

    /**
     * returnCode is an array, so an implementation can hand a code back through it. The second
     * overload adds overTime.
     */
    public AppMsg IPTV_SEND(int msgType, byte[] data, int seqId, PID srcPid, PID dstPid, int userTag, int[] returnCode);

    public AppMsg IPTV_SEND(int msgType, byte[] data, int seqId, PID srcPid, PID dstPid, int userTag,
            int[] returnCode, int overTime);

    public boolean linkCanWork(int srcId, int distId);

    /**
     * Listeners are keyed by msgType. Removal needs the same listener and type pair.
     */
    public void addMessageListener(TcpMessageListener msgListener, int msgType);

    public void removeMessageListener(TcpMessageListener msgListener, int msgType);

    public int addModuleProfile(ModuleProfile moduleProfile);

    public int closeModuleProfile(ModuleProfile moduleProfile);

}
