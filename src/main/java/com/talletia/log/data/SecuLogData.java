/*
 * Holds one security-log record as a serializable bean: the user, client address and connect mode,
 * the system id, an operation code with its result text, detail text, the time and two reserved
 * strings. The full constructor fills all ten fields at once. The no-argument constructor leaves
 * them null for the setters to fill, and no value is checked.
 */
package com.talletia.log.data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Description:Security log class</p>
 * 
 */

public class SecuLogData implements Serializable{
    
    /**
     * <p>
     * User name
     * </p>
     */
    private String userName;

    /**
     * <p>
     * Operate detail information
     * </p>
     */
    private String para;

    /**
     * <p>
     * Operate class
     * </p>
     */
    private Integer operate;

    /**
     * <p>
     * Log time
     * </p>
     */
    private Date logDate;

    /**
     * <p>
     * Login mode
     * </p>
     */
    private Integer connectMode;

    /**
     * <p>
     * client IP address
     * </p>
     */
    private String clientIp;
    
    /**
     * <p>
     * Description：business&system id
     * </p>
     */
    private Integer systemId;
    
    /**
     * <p>
     * operate result
     * </p>
     */
    private String opResult;
    
    /**
     * <p>
     * reserved1
     * </p>
     */
    private String reserved1;
    
    /**
     * <p>
     * reserved2
     * </p>
     */
    private String reserved2;

    /**
     * <p>
     * full function's construction
     * </p>
     */
    public SecuLogData(Integer systemId, String userName, String clientIp, Integer operate, String opResult, String para,
            Date logDate, Integer connectMode, String reserved1, String reserved2)
    {
    	// Parameter order differs from the field order, starting with systemId, userName and
    	// clientIp; positional callers must follow it, since several neighbouring parameters share
    	// a type.
    	this.systemId = systemId;
        this.userName = userName;
        this.clientIp = clientIp;
        this.operate = operate;
        this.opResult = opResult;
        this.para = para;
        // The Date is kept by reference, here and in setLogDate, so changes to the caller's object
        // show in this record.
        this.logDate = logDate;
        this.connectMode = connectMode;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public SecuLogData()
    {
    }

    public Integer getSystemId()
    {
        return systemId;
    }
    
    public void setSystemId(Integer systemId)
    {
        this.systemId = systemId;
    }
    
    public Integer getOperate()
    {
        return operate;
    }
    
    /**
     * The argument named cmdCode is stored in operate and read back by getOperate.
     */
    public void setOperate(Integer cmdCode)
    {
        this.operate = cmdCode;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPara()
    {
        return para;
    }

    public void setPara(String para)
    {
        this.para = para;
    }

    public Date getLogDate()
    {
        return logDate;
    }

    public void setLogDate(Date logDate)
    {
        this.logDate = logDate;
    }

    public String getClientIp()
    {
        return clientIp;
    }

    public void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }

    public Integer getConnectMode()
    {
        return connectMode;
    }

    public void setConnectMode(Integer connectMode)
    {
        this.connectMode = connectMode;
    }
    
    public String getReserved1()
    {
        return reserved1;
    }
    
    public void setReserved1(String reserved1)
    {
        this.reserved1 = reserved1;
    }
    
    public String getReserved2()
    {
        return reserved2;
    }
    
    public void setReserved2(String reserved2)
    {
        this.reserved2 = reserved2;
    }

    /**
     * The result is free text here, whereas OperLogData records its outcome as an Integer
     * isSuccess with a separate fail reason.
     */
    public String getOpResult()
    {
        return opResult;
    }

    public void setOpResult(String opResult)
    {
        this.opResult = opResult;
    }
}
