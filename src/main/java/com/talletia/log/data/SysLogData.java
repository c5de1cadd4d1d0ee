/*
 * Serializable bean for one system log record. It carries a time span, numeric ids and text fields
 * through plain getters and setters, which store and return values as given, with no checks or
 * copies.
 */
package com.talletia.log.data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Description:System log class</p>
 * 
 */

public class SysLogData implements Serializable{

    /**
     * The setters keep the caller's Date, so changing that Date later changes this record too.
     */
    private Date logEndDate;

    /**
     * Nothing orders the two dates; a start after the end is stored as given.
     */
    private Date logStartDate;

    /**
     * <p>
     * Description：business&system id
     * </p>
     */
    private Integer systemId;

    /**
     * Declared as Integer, so an unset rank or system id stays null, and unboxing it to int throws
     * NullPointerException.
     */
    private Integer rank;

    private String source;

    private String taskName;

    private String detail;

    /**
     * Host name and link id are free text; any length, and null, is accepted.
     */
    private String hostName;

    private String linkId;

    /**
     * The reserved fields have no meaning given to them here and are only carried.
     */
    private String reserved1;

    private String reserved2;

    public Date getLogEndDate()
    {
        return logEndDate;
    }

    public void setLogEndDate(Date logEndDate)
    {
        this.logEndDate = logEndDate;
    }

    public Date getLogStartDate()
    {
        return logStartDate;
    }

    public void setLogStartDate(Date logStartDate)
    {
        this.logStartDate = logStartDate;
    }

    public Integer getSystemId()
    {
        return systemId;
    }

    public void setSystemId(Integer systemId)
    {
        this.systemId = systemId;
    }

    public Integer getRank()
    {
        return rank;
    }

    public void setRank(Integer rank)
    {
        this.rank = rank;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public String getLinkId()
    {
        return linkId;
    }

    public void setLinkId(String linkId)
    {
        this.linkId = linkId;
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
