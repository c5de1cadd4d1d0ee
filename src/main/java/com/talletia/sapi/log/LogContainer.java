package com.talletia.sapi.log;

import java.io.Serializable;

/**
 * The object will hold all information while calling write log method.
 */
public class LogContainer implements Serializable{
    /**
     * The value -1 marks "not set" for logId, logType, typeId, staffId and level, so valid values
     * must not be -1. logCode defaults to 0 and result to "0", so a default and an explicit 0
     * cannot be told apart for those two fields. The class is Serializable, so every field value
     * must be serializable as well.
     */
    private long logId = -1;//the primary key of log record

    /*
     * The identifier of log type, such as LogService.OPERATE_TYPE, LogService.RUNTIME_TYPE,
     * LogService.ALARM_TYPE
     */
    private int logType = -1;

    /*
     * The log type id.
     */
    private int typeId = -1;

    /*
     * The operator id.
     */
    private long staffId = -1;
    /*
     * The operator's name
     */
    private String staffName = null;

    /*
     * The CreateTime of the log record.
     */
    private java.sql.Timestamp createTime = null;

    /*
     * The identifier of filter level
     */
    private int level = -1;

    /*
     * The identifier of project.
     */
    private String serviceKey = null;

    /*
     * The source application type for the log.
     */
    private String applicationTypeName = null;

    /*
     * The host address.
     */
    private String hostAddr = null;

    /*
     * Log object.
     */
    private Object logObj = null;

    /*
     * Log code.
     */
    private int logCode = 0;
    /*
     * The parameters will replace the place hold of the log content
     */
    private String[] params = null;

    /**
     * This default matches the "result is 0" case that LogService documents for the five-argument
     * writeOperateLog.
     */
    private String result = "0";//result of the log, "0" by default.

    /**
     * Set the identitifer of Log
     * @param logId The identitifer of Log
     */
    public void setLogId(long logId) {
        this.logId = logId;
    }

    /**
     * Get the identiftifer of Log
     * @return The identitifer of Log
     */
    public long getLogId() {
        return logId;
    }

    /**
     * Set the type identitifer of Log
     * @param typeId The type identitifer of Log
     */
     public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Get the type identitifer of Log
     * @return The type identitifer of Log
     */
     public int getTypeId() {
        return typeId;
    }

    /**
     * Set the type  of Log, such as LogService.OPERATE_TYPE
     * @param logType The type of Log
     */
     public void setLogType(int logType) {
        // Expected values are LogService.OPERATE_TYPE (0), RUNTIME_TYPE (1) or ALARM_TYPE (2). The
        // setter does not check the value, so any other int is stored as given.
        this.logType = logType;
    }

    /**
     * Get the type of Log
     * @return The type of Log
     */
     public int getLogType() {
        return logType;
    }

    /**
     * Set the staff identitifer of operator of Log
     * @param staffId The staff identitifer of operator
     */
     public void setStaffId(long staffId) {
        // This field is a long, while LogService.writeOperateLog takes an int staff id. Widening
        // an int into it never loses a value.
        this.staffId = staffId;
    }

    /**
     * Get the staff identitifer of operator of Log
     * @return The staff identitifer of operator
     */
     public long getStaffId() {
        return staffId;
    }

    /**
     * Set the staff name of operator of Log
     * @param staffName The staff name of operator
     */
     public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    /**
     * Get the staff name of operator of Log
     * @return The staff name of operator
     */
     public String getStaffName() {
        return staffName;
    }

    /**
     * Set the create time of Log
     * @param createTime The create time of Log
     */
    public void setCreateTime(java.sql.Timestamp createTime) {
        // The Timestamp is kept by reference, so later changes the caller makes to that object
        // show up here.
        this.createTime = createTime;
    }

    /**
     * Get the create time of Log
     * @return The create time of Log
     */
     public java.sql.Timestamp getCreateTime() {
        return createTime;
    }

    /**
     * Set the level of Log
     * @param level The level of Log
     */
     public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Get the level of Log
     * @return The level of Log
     */
     public int getLevel() {
        return level;
    }

    /**
     * Set the project of Log
     * @param serviceKey The project of Log
     */
     public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    /**
     * Get the project of Log
     * @return The project of Log
     */
     public String getServiceKey() {
        return serviceKey;
    }

    /**
     * Set the AppicationType of Log
     * @param applicationTypeName The AppicationTypeName of Log
     */
     public void setApplicationTypeName(String applicationTypeName) {
        this.applicationTypeName = applicationTypeName;
    }

    /**
     * Get the applicationTypeName of Log
     * @return The applicationTypeName of Log
     */
     public String getApplicationTypeName() {
        return applicationTypeName;
    }

    /**
     * Set the hostAddress of Log
     * @param hostAddr The host address of Log
     */
     public void setHostAddr(String hostAddr) {
        this.hostAddr = hostAddr;
    }

    /**
     * Get the hostAddr of Log
     * @return The hostAddr of Log
     */
     public String getHostAddr() {
        return hostAddr;
    }

    /**
     * Set log code
     * @param logCode
     */
     public void setLogCode(int logCode) {
        this.logCode = logCode;
    }

    /**
     * Get log code
     * @return
     */
     public int getLogCode() {
        return logCode;
    }

     /**
      * Set the content object
      * @param logObj The content object of Log
      */
     public void setLogObj(Object logObj){
         // The object is kept as given. Java serialization of the container fails with
         // NotSerializableException if this object is not Serializable.
         this.logObj = logObj;
     }

    /**
    * Get the content object
    * @return The content object of Log
    */
    public Object getLogObj(){
        return this.logObj;
    }

    /**
     * Set the parameters will replace the place hold of the log content
     * @param params The parameters will replace the place hold of the log content
     */
    public void setParams(String[] params){
        // The array is stored by reference, not copied. A caller that changes its elements
        // afterwards changes this container's params.
        this.params = params;
    }

    /**
     * Get the parameters will replace the place hold of the log content
     * @return The parameters  will replace the place hold of the  log content
     */
     public String[] getParams(){
         // This returns the same array that is held internally, not a copy.
         return this.params;
     }

     /*
       * Set result of the log.
       */
      public void setResult(String result){
           this.result = result;
      }
      /*
       * Get result of the log.
       */
      public String getResult(){
           return this.result;
      }
}
