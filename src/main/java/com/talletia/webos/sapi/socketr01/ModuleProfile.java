/*
 * Holds the addressing and connection settings for one module: area, post office, unit and module
 * numbers, IP address and port, the byte order to use and two PID values. A profile can be built
 * empty, from a name and two numbers, from a key-value table read through Utils, or copied field
 * by field from another profile. toString gives a one-line summary for logs.
 */
package com.talletia.webos.sapi.socketr01;

import com.talletia.webos.util.Utils;

import java.nio.ByteOrder;
import java.util.Hashtable;

public class ModuleProfile {

    public String names;  //  模块名，这是为了方便的使用。编辑时以文件名为准
    public int iArea;
    public int iPost; //  邮局号
    public int iUnit;
    public int iModule;  //  模块号
    public String dwIP;
    public int iPort;
    public boolean connectTo = true;
    /**
     * Defaults to the native byte order of the running platform.
     */
    public ByteOrder byteOrder = ByteOrder.nativeOrder();
    public int localPID;
    public int modulePID;

    /**
     * Leaves out iUnit and byteOrder.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(32);
        buf.append(" names=").append(names);
        buf.append(" iArea=").append(iArea);
        buf.append(" iPost=").append(iPost);
        buf.append(" iModule=").append(iModule);
        buf.append(" dwIP=").append(dwIP);
        buf.append(" iPort=").append(iPort);
        buf.append(" connectTo=").append(connectTo);
        buf.append(" localpid=").append(localPID);
        buf.append(" modulepid=").append(modulePID);
        return buf.toString();
    }

    public ModuleProfile() {
    }

    public ModuleProfile(String names, int iModule, int iPost) {
        this.names = names;
        this.iModule = iModule;
        this.iPost = iPost;
    }

    /**
     * Reads the keys module, areacode, postoffice, ipaddress, port and name, each with the given
     * default. The name default is the module number already read, written in decimal, so 0x85
     * becomes 133. iUnit, both PIDs, connectTo and byteOrder keep their initial values.
     */
    public ModuleProfile(Hashtable valueTable) {
        this.iModule = Utils.getProfileInt(valueTable, "module", 0x85);
        this.iArea = Utils.getProfileInt(valueTable, "areacode", 0x19);
        this.iPost = Utils.getProfileInt(valueTable, "postoffice", 0x81);
        this.dwIP = Utils.getProfileString(valueTable, "ipaddress", "127.0.0.1");
        this.iPort = Utils.getProfileInt(valueTable, "port", 5000);
        this.names = Utils.getProfileString(valueTable, "name", String.valueOf(iModule));

    }

    /**
     * Copies all eleven fields; the String and ByteOrder objects are shared, which is harmless
     * since both types are immutable.
     */
    public ModuleProfile(ModuleProfile in) {
        this.names = in.names;
        this.iArea = in.iArea;
        this.iPost = in.iPost;
        this.iUnit = in.iUnit;
        this.iModule = in.iModule;
        this.dwIP = in.dwIP;
        this.iPort = in.iPort;
        this.connectTo = in.connectTo;
        this.byteOrder = in.byteOrder;
        this.localPID = in.localPID;
        this.modulePID = in.modulePID;
    }
}
