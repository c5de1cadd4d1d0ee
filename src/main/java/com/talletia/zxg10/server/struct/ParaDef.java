/*
 * Holds constants and mutable static state shared across the proxy. FrameManager.jbInit assigns
 * currPath and in before the first TcpSeekConfig.getInstance call, and that call reads both, so
 * this order must hold. ReadConfig loads settings through XmlConfig by resource name rather than
 * from the stream, and writes them into the shared TcpSeekConfig singleton.
 */
package com.talletia.zxg10.server.struct;

import com.talletia.webos.config.XmlConfig;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: TcpSeek</p>
 * <p>Description: 参数定义类</p>
 */

public class ParaDef {
    //当前路径
    public static String currPath;

    //日志文件目录
    public static final String LogDIR="log/";

    //配置文件
    public static InputStream in=null;
    /**
     * The resource name ReadConfig hands to XmlConfig; it names the same file FrameManager opens
     * as a stream into in, but without the leading slash.
     */
    public static final String ConfigFileName = "com/talletia/tcpseek.xml";

    //跟踪文件名称
    public static final String LogFileName = "alarm.log";

    public static final Hashtable DbInfoTable = new Hashtable();

    //TCP保活定时器超时事件标记
    public static final short OMM_TCP_CHECK_EVENT = 9001;
    //连接池的改变类型定义

    //增加一个客户端
    public static final int POOL_CHANGE_ADD_CLIENT = 0;
    //增加一个OMM服务端
    public static final int POOL_CHANGE_ADD_SERVER = 1;
    //客户端已经分配了模块号。
    public static final int POOL_CHANGE_CLIENT_ASSIGN_MODULE = 2;
    //删除一个客户端
    public static final int POOL_CHANGE_DEL_CLIENT = 3;
    //删除一个OMM服务端
    public static final int POOL_CHANGE_DEL_SERVER = 4;
    //收到客户端发来的消息
    public static final int POOL_CHAGNE_RECEIVE = 5;
    //向客户端发送完毕
    public static final int POOL_CHANGE_SEND = 6;
    //客户端没有分配模块号
    public static final int POOL_CHANGE_CLIENT_NO_ASSIGN_MODULE = 7;
    //正在读取数据库
    public static final int POOL_CHANGE_GET_DB = 8;
    //监听开始
    public static final int POOL_CHANGE_LISTEN_OPEN = 98;
    //监听停止
    public static final int POOL_CHANGE_LISTEN_CLOSE = 99;

    //定义向OMM服务器连接的时间间隔
    public static final int BUILDE_LINK_WITHOMM_INTERVAL = 10;
    //定时器超时时间normal值
    public static final byte TCP_CHECK_TYPE = 0;

    //定义向浏览服务器握手的时间间隔
    public static final int BROWSE_HANDSHAKE_VALVE=20;
    //IP连接池Hashtable
    public static Hashtable Pool=new Hashtable();
    /**
     * Gets the singleton, so a first call here also runs its stream-based load, and then
     * overwrites ports, remote address and module list with values from the named file. Post
     * office, area code and module are not read here, so they keep what getInstance loaded.
     */
    public static TcpSeekConfig ReadConfig()
    {
        TcpSeekConfig config = TcpSeekConfig.getInstance();
        XmlConfig xmlFile = XmlConfig.getInstance(ConfigFileName);

        config.setLocalPort(xmlFile.getIntValue("/config/localserver/port",6000));

        config.setRemoteAddress(xmlFile.getStringValue("/config/remote/ipaddress",""));
        config.setRemotePort(xmlFile.getIntValue("/config/remote/port",5000));

        Vector tmp = new Vector();
        // The count decides which entries are read: entries are named module0 to module(n-1), so
        // modulenum 3 reads module0, module1 and module2. A missing entry adds an empty string,
        // and a count of 0 or less gives an empty list.
        int modulenum = xmlFile.getIntValue("/config/module/modulenum",0);
        for(int i=0; i<modulenum; i++){
            String module = xmlFile.getStringValue("/config/module/moduledetail/module"+String.valueOf(i),"");
            tmp.addElement(module);
        }
        config.setModuleList(tmp);
        return(config);
    }
    /**
     * currPath is still null when run this way, so the first getInstance call builds the log
     * directory path as "nulllog/", relative to the working directory.
     */
    public static void main(String[] args) {
        ReadConfig();
    }
}
