/*
 * Holds one operation-log record as a serializable bean: the operator, client address and connect
 * mode, the command code and system id, the time, the result with its fail reason, a rank, a link
 * id and two reserved strings. The full constructor fills all thirteen fields at once. The
 * no-argument constructor lets callers fill them one by one through the setters. No value is
 * checked, and every field is a reference type that may stay null.
 */
package com.talletia.log.data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Description:operate log class</p>
 */
public class OperLogData  implements Serializable{
	
    /**
     * <p>
     * operator id
     * </p>
     */
    private String userName;

    private String para;

    /**
     * <p>
     * log show level
     * </p>
     */
    private Integer logRank;

    /**
     * <p>
     * log record time
     * </p>
     */
    private Date logDate;

    /**
     * <p>
     * Is success operation
     * </p>
     */
    private Integer isSuccess;

    /**
     * <p>
     * fail reason
     * </p>
     */
    private String failReason;

    /**
     * <p>
     * options or cmd related to log
     * </p>
     */
    private Long cmdCode;

    /**
     * <p>
     * login way:connect-mode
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
     * Description：link-id
     * </p>
     */
    private String linkId;
    
    /**
     * <p>
     * Description：reserved1
     * </p>
     */
    private String reserved1;
    
    /**
     * <p>
     * Description：reserved2
     * </p>
     */
    private String reserved2;

    /**
     * <p>
     * full function's construction
     * </p>
     */
    public OperLogData(Integer systemId, Long cmdCode, String userName, String para, Date logDate, Integer isSuccess,
            String failReason, String clientIp, String linkid, Integer logRank, Integer connectMode, String reserved1, String reserved2)
    {
    	// The parameters do not follow the field order: systemId and cmdCode come first, and
    	// logRank and connectMode come after linkid. Positional callers must match this order,
    	// since several neighbouring parameters share a type.
    	this.systemId = systemId;
        this.cmdCode = cmdCode;
        this.userName = userName;
        this.para = para;
        // The Date is stored by reference, here and in setLogDate, so later changes the caller
        // makes to that object show in this record.
        this.logDate = logDate;
        this.isSuccess = isSuccess;
        this.failReason = failReason;
        this.clientIp = clientIp;
        this.linkId = linkid;
        this.logRank = logRank;
        this.connectMode = connectMode;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public OperLogData()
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
    
    public Long getCmdCode()
    {
        return cmdCode;
    }
    
    public void setCmdCode(Long cmdCode)
    {
        this.cmdCode = cmdCode;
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

    public Integer getIsSuccess()
    {
        return isSuccess;
    }

    public void setIsSuccess(Integer isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    public String getFailReason()
    {
        return failReason;
    }

    public void setFailReason(String failReason)
    {
        this.failReason = failReason;
    }
    
    public String getClientIp()
    {
        return clientIp;
    }
    
    public void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }
    
    /**
     * Returns the value set by setLinkId or by the constructor's linkid argument.
     */
    public String getlinkId()
    {
        return linkId;
    }
    
    public void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    public Integer getLogRank()
    {
        return logRank;
    }

    public void setLogRank(Integer logRank)
    {
        this.logRank = logRank;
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

}
