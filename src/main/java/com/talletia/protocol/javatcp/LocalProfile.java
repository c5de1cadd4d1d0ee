/*
 * Plain holder of the local node's settings: identity numbers, listen address and port, server
 * role, byte order and a tool flag. toString lists post, module, unit, address, port and role, and
 * leaves out names, area, byte order and the tool flag.
 */
package com.talletia.protocol.javatcp;

import java.nio.ByteOrder;

public class LocalProfile {
    public String names;
    public int CurArea;
    public int CurPost;
    public int CurModule;
    public int CurUnit;
	public String CurIP;
	public int CurPort;
	public boolean asServer;
    public ByteOrder byteOrder;
    public boolean enableZxtool;

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(32);
        buf.append(" CurPost=").append(CurPost);
        buf.append(" CurModule=").append(CurModule);
        buf.append(" CurUnit=").append(CurUnit);
        buf.append(" CurIP=").append(CurIP);
        buf.append(" CurPort=").append(CurPort);
        buf.append(" asServer=").append(asServer);
        return buf.toString();
    }
}
