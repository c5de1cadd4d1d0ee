package com.talletia.socket.imp.client;

import java.util.Vector;

public interface SocketClient {

    /**
     * 守护线程(保留)
     */
    public Thread lifeguard = null;

    /**
     * 发送消息给服务器
     * 
     * @param msg
     *            String
     * @return long
     */
    public long sendPackage(String msg) throws Exception;

    /**
     * 读取服务器返回的消息
     * 
     * @param msgIndex
     *            String
     * @param requestTime
     *            long
     * @return String
     */
    public String receivePackage(String msgIndex, long requestTime)
            throws Exception;

    /**
     * 清除连接并重新连接
     */
    public void cleanUp();

    /**
     * 获取连接信息
     * @return Vector
     */
    public Vector getInfo();
}
