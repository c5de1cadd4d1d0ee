/*
 * A single process-wide settings object, loaded from the XML stream ParaDef.in on the first
 * getInstance call. The private constructor first makes sure the log directory ParaDef.currPath +
 * ParaDef.LogDIR exists. Both ParaDef fields must therefore be set before that call. Later calls
 * return the same object without rereading. ParaDef.ReadConfig can still replace the ports, remote
 * address and module list through the setters.
 */
package com.talletia.zxg10.server.struct;

import com.talletia.webos.config.XmlConfig;

import java.io.File;
import java.util.Vector;

public class TcpSeekConfig {
    private String remoteAddress;            //远程地址
    private int remotePort;                    //远程端口
    private int localPort;                    //本地端口
    /**
     * Module strings in the order module0, module1 and so on; FrameManager shows both the list's
     * size and its entries joined by spaces.
     */
    private Vector moduleList;                //模块号列表
    private short postOffice;                //服务器局号
    private short unit;                        //区号
    private short module;                    //模块号
    /**
     * The database user and password are not loaded from the XML; they stay null until their
     * setters are called.
     */
    private String dbUser;
    private String dbPwd;
    private short ip1;
    /**
     * Null until the first getInstance call; after that, every call returns this instance.
     */
    private static TcpSeekConfig tcpSeekConfig=null;
    private TcpSeekConfig()
    {
        File file = new File(ParaDef.currPath+ParaDef.LogDIR);
        if(!file.exists())
        {
            // mkdir creates only the last directory level, so a missing parent leaves the log
            // directory uncreated, and the result is not checked.
            file.mkdir();   //建立目录
        }
    }
    public static TcpSeekConfig getInstance()
    {
        if(tcpSeekConfig == null)
        {

            tcpSeekConfig = new TcpSeekConfig();
            XmlConfig xmlFile = XmlConfig.getInstance(ParaDef.in);

            // Defaults are local port 6000, remote port 5000 and an empty remote address. Ports
            // are read as int values.
            tcpSeekConfig.setLocalPort(xmlFile.getIntValue("/config/localserver/port",6000));

            tcpSeekConfig.setRemoteAddress(xmlFile.getStringValue("/config/remote/ipaddress",""));
            tcpSeekConfig.setRemotePort(xmlFile.getIntValue("/config/remote/port",5000));
            // These three fields have no setters, so they are assigned directly, each defaulting
            // to 0 when its key is absent. Only this first load reads them.
            tcpSeekConfig.postOffice = xmlFile.getShortValue("/config/remote/postoffice",(short)0);
            tcpSeekConfig.unit = xmlFile.getShortValue("/config/remote/areacode",(short)0);
            tcpSeekConfig.module = xmlFile.getShortValue("/config/remote/module",(short)0);

            Vector tmp = new Vector();
            int modulenum = xmlFile.getIntValue("/config/module/modulenum",0);
            for(int i=0; i<modulenum; i++){
                String module = xmlFile.getStringValue("/config/module/moduledetail/module"+String.valueOf(i),"");
                tmp.addElement(module);
            }
            tcpSeekConfig.setModuleList(tmp);
            return(tcpSeekConfig);
        }
        return(tcpSeekConfig);
    }
    public String getRemoteAddress() {
        return remoteAddress;
    }
    public int getRemotePort() {
        return remotePort;
    }
    public int getLocalPort() {
        return localPort;
    }
    public Vector getModuleList() {
        return moduleList;
    }
    public short getPostOffice() {
        return postOffice;
    }
    public short getUnit() {
        return unit;
    }
    public short getModule() {
        return module;
    }
    public short getIp1(){
        String tmp = getRemoteAddress();
        tmp = tmp.substring(0,tmp.indexOf("."));
        return(Short.parseShort(tmp));
    }
    public String getDbUser(){
        return(dbUser);
    }
    public String getDbPwd(){
        return(dbPwd);
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }
    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }
    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }
    public void setModuleList(Vector moduleList) {
        this.moduleList = moduleList;
    }
    public void setDbUser(String dbUser){
        this.dbUser = dbUser;
    }
    public void setDbPwd(String dbPwd){
        this.dbPwd = dbPwd;
    }
}
