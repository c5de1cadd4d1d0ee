/*
 * Holds one connection's display data: FrameManager.DealPoolChange fills one per pool entry and
 * UpdateTableData turns it into a table row. Fields keep Java defaults (null address, zeros) until
 * set, and no setter checks its value.
 */
package com.talletia.zxg10.server.struct;

public class ConnectInfo {
    private String addressFrom;        //客户端地址
    private int portFrom;            //客户端端口
    private short pnoTo;            //接收进程号
    private short pnoFrom;            //发送进程号
    private short module;            //模块号
    /**
     * A status code that FrameManager.getStatusStr turns into text; codes 0 to 5, 7 and 8 have
     * texts, and any other code shows as unknown.
     */
    private int linkState;            //连接状态
    private int reLinkCount;        //重连次数
    public ConnectInfo() {
    }
    public int getPortFrom() {
        return portFrom;
    }
    public short getPnoFrom() {
        return pnoFrom;
    }
    public short getPnoTo() {
        return pnoTo;
    }
    public String getAddressFrom() {
        return addressFrom;
    }
    public short getModule() {
        return module;
    }
    public int getLinkState() {
        return linkState;
    }
    public int getReLinkCount()
    {
        return reLinkCount;
    }
    public void setPortFrom(int portFrom) {
        this.portFrom = portFrom;
    }
    public void setPnoFrom(short pnoFrom) {
        this.pnoFrom = pnoFrom;
    }
    public void setPnoTo(short pnoTo) {
        this.pnoTo = pnoTo;
    }
    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }
    public void setModule(short module) {
        this.module = module;
    }
    public void setLinkState(int linkState) {
        this.linkState = linkState;
    }
    public void setReLinkCount(int reLinkCount)
    {
        this.reLinkCount = reLinkCount;
    }
}
