/*
 * Holds one row of an SNMP agent's alarm table on top of BaseTableEntry. The row has thirteen
 * columns, and each column has its own field, a plain getter and a synchronized setter. The agent
 * reads columns through the two getAttributes methods, which map the column numbers 1 to 13 to the
 * matching getter values. setAttributes walks the requested sub-ids and records them in
 * failedSubId but changes no column. The setters fill the row, and toString prints every column
 * for logging.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.utilities.common.AgentException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AlarminfoEntry extends BaseTableEntry {


	
                            
                    /**
                     * Column 1. Every new row starts with the defaults given in these initializers
                     * until the setters replace them, so a row read before it is filled reports
                     * these placeholder values.
                     */
                    protected Long alarmSerialNo = new Long(0);                
                            
                            
                    /**
                     * Column 2. Octet-string columns are kept as raw bytes, and the getter returns
                     * this same array, so a caller that edits the returned array edits the row.
                     */
                    protected byte[] deviceCode = new byte[]{65,100,118,101,110,116,78,101,116};;                
                            
                            
                    protected Integer alarmCode=new Integer(1);                
                            
                            
                    protected byte[] disconnectDeviceCode=new byte[]{65,100,118,101,110,116,78,101,116};;                
                            
                            
                    /**
                     * Column 5 is held as a Long, as are columns 1 and 7. The Integer-typed
                     * columns are 3, 6, 11 and 12, and the rest are byte arrays.
                     */
                    protected Long alarmLevel=new Long(0);                
                            
                            
                    protected Integer alarmType=new Integer(1);                
                            
                            
                    protected Long isAlarm=new Long(0);                
                            
                            
                    protected byte[] alarmReason=new byte[]{65,100,118,101,110,116,78,101,116};;                
                            
                            
                    /**
                     * Column 9. Columns 9 and 10 start from the same byte pattern, but each
                     * initializer runs per instance, so every row gets its own array and rows
                     * never share one.
                     */
                    protected byte[] alarmOccurTime=new byte[]{7,-49,9,15,12,3,10,0,43,5,30};;                
                            
                            
                    protected byte[] alarmRestoreTime=new byte[]{7,-49,9,15,12,3,10,0,43,5,30};;                
                            
                            
                    protected Integer curValue=new Integer(1);                
                            
                            
                    protected Integer thresholdValue=new Integer(1);                
                            
                            
                    protected byte[] additionalInfo=new byte[]{65,100,118,101,110,116,78,101,116};;                
                            
	
        
    /**
     * Stays null until setAgentRef is called on this row.
     */
    WebServerSnmpAgent agentName=null;
     
    public void setAgentRef(WebServerSnmpAgent agentRef){
        agentName=agentRef;
    }
    


	/**
	 * These column numbers are the Integer keys in the attribute tables and the sub-ids handed to
	 * setAttributes. They follow the field order above, 1 through 13. toString writes the same
	 * numbers as literals, so renumbering a column means changing both places.
	 */
	static final int ALARMSERIALNO = 1;
	static final int DEVICECODE = 2;
	static final int ALARMCODE = 3;
	static final int DISCONNECTDEVICECODE = 4;
	static final int ALARMLEVEL = 5;
	static final int ALARMTYPE = 6;
	static final int ISALARM = 7;
	static final int ALARMREASON = 8;
	static final int ALARMOCCURTIME = 9;
	static final int ALARMRESTORETIME = 10;
	static final int CURVALUE = 11;
	static final int THRESHOLDVALUE = 12;
	static final int ADDITIONALINFO = 13;
	
        /**
         * Each row keeps its own value, so a set on one entry does not change what
         * getFailedSubId returns on another.
         */
        Integer failedSubId = new Integer(-1);
    
		/**
		 * setAttributes overwrites this for each sub-id it walks, so a value stored through
		 * setFailedSubId lasts only until the next setAttributes call with a non-empty list.
		 */
		public Integer getFailedSubId() {
		return failedSubId;
		}
		
		public void setFailedSubId(Integer subId) {
		failedSubId=subId;
		}
		
		
	
	/**
	 * Builds a fresh table holding all thirteen columns, each keyed by its column number. The
	 * table is new on every call, but its byte-array values are the row's live arrays. If any
	 * field has been set to null, Hashtable.put throws NullPointerException.
	 */
	public Hashtable getAttributes() throws Exception{
		Hashtable toReturn = new Hashtable();
		
		                            
                toReturn.put(new Integer(ALARMSERIALNO), getAlarmSerialNo());
		       
		                            
                toReturn.put(new Integer(DEVICECODE), getDeviceCode());
		       
		                            
                toReturn.put(new Integer(ALARMCODE), getAlarmCode());
		       
		                            
                toReturn.put(new Integer(DISCONNECTDEVICECODE), getDisconnectDeviceCode());
		       
		                            
                toReturn.put(new Integer(ALARMLEVEL), getAlarmLevel());
		       
		                            
                toReturn.put(new Integer(ALARMTYPE), getAlarmType());
		       
		                            
                toReturn.put(new Integer(ISALARM), getIsAlarm());
		       
		                            
                toReturn.put(new Integer(ALARMREASON), getAlarmReason());
		       
		                            
                toReturn.put(new Integer(ALARMOCCURTIME), getAlarmOccurTime());
		       
		                            
                toReturn.put(new Integer(ALARMRESTORETIME), getAlarmRestoreTime());
		       
		                            
                toReturn.put(new Integer(CURVALUE), getCurValue());
		       
		                            
                toReturn.put(new Integer(THRESHOLDVALUE), getThresholdValue());
		       
		                            
                toReturn.put(new Integer(ADDITIONALINFO), getAdditionalInfo());
		       
		
		return toReturn;
	}
	/**
	 * Returns only the requested columns. For example, the keys 2, 9 and 20 give a table with
	 * entries for 2 and 9 only, because 20 reaches the default branch. A repeated key writes the
	 * same entry again. An empty enumeration gives an empty table. Every element must be an
	 * Integer, or the cast throws ClassCastException.
	 */
	public Hashtable getAttributes(Enumeration en) throws Exception
	{
		Hashtable toReturn = new Hashtable();
                            
                for (Enumeration e=en;e.hasMoreElements();)
                {
                    
		Integer key = (Integer)e.nextElement();
		switch(key.intValue()){
            
		                            
                                case ALARMSERIALNO:
		            toReturn.put(new Integer(ALARMSERIALNO), getAlarmSerialNo());
		            break;
                            
		                            
                                case DEVICECODE:
		            toReturn.put(new Integer(DEVICECODE), getDeviceCode());
		            break;
                            
		                            
                                case ALARMCODE:
		            toReturn.put(new Integer(ALARMCODE), getAlarmCode());
		            break;
                            
		                            
                                case DISCONNECTDEVICECODE:
		            toReturn.put(new Integer(DISCONNECTDEVICECODE), getDisconnectDeviceCode());
		            break;
                            
		                            
                                case ALARMLEVEL:
		            toReturn.put(new Integer(ALARMLEVEL), getAlarmLevel());
		            break;
                            
		                            
                                case ALARMTYPE:
		            toReturn.put(new Integer(ALARMTYPE), getAlarmType());
		            break;
                            
		                            
                                case ISALARM:
		            toReturn.put(new Integer(ISALARM), getIsAlarm());
		            break;
                            
		                            
                                case ALARMREASON:
		            toReturn.put(new Integer(ALARMREASON), getAlarmReason());
		            break;
                            
		                            
                                case ALARMOCCURTIME:
		            toReturn.put(new Integer(ALARMOCCURTIME), getAlarmOccurTime());
		            break;
                            
		                            
                                case ALARMRESTORETIME:
		            toReturn.put(new Integer(ALARMRESTORETIME), getAlarmRestoreTime());
		            break;
                            
		                            
                                case CURVALUE:
		            toReturn.put(new Integer(CURVALUE), getCurValue());
		            break;
                            
		                            
                                case THRESHOLDVALUE:
		            toReturn.put(new Integer(THRESHOLDVALUE), getThresholdValue());
		            break;
                            
		                            
                                case ADDITIONALINFO:
		            toReturn.put(new Integer(ADDITIONALINFO), getAdditionalInfo());
		            break;
                            
                    // Unknown column numbers are skipped silently, so the caller sees them only as
                    // keys missing from the result.
                    default:
                    }
                }
		
		return toReturn;
	}
	// None of the columns is writable; only the last requested sub-id is recorded.
	public void setAttributes(Hashtable values,Vector subIdList) throws com.adventnet.utilities.common.AgentException{
		Integer key = null;
		Object value = null;
		// With an empty subIdList, failedSubId keeps its earlier value. Every listed element must
		// be an Integer, or the cast throws ClassCastException. No sub-id changes the row or
		// raises an error, because the switch has only a default branch.
		for(int i = 0,size = subIdList.size();i<size;i++){	
			key = (Integer)subIdList.elementAt(i);
			value = values.get(key);
			failedSubId=key;
			switch(key.intValue())
			{
				default:
                            
			}
		}
		
		
	}
                            
	    /**
	     * Each getter returns the stored object itself. Long and Integer cannot be changed, but
	     * the byte-array getters hand out the live array.
	     */
	    public Long getAlarmSerialNo() throws AgentException { 
	        
	        return alarmSerialNo;
	        
	    }
	    /**
	     * Only the setters are synchronized on the row, so the lock orders writers against each
	     * other but not against readers. No setter checks its value, so null is stored as given.
	     */
	    public synchronized void setAlarmSerialNo(Long value) throws AgentException {
	        
	         this.alarmSerialNo = value;
	        
	    }
                            
	    public byte[] getDeviceCode() throws AgentException { 
	        
	        return deviceCode;
	        
	    }
	    /**
	     * The array is stored without copying, so later changes the caller makes to it appear in
	     * the row.
	     */
	    public synchronized void setDeviceCode(byte[] value)             
	    {
		  
	         this.deviceCode = value;
	        
	    }
                            
	    public Integer getAlarmCode() throws AgentException { 
	        
	        return alarmCode;
	        
	    }
	    public synchronized void setAlarmCode(Integer value)             
	    {
		  
	         this.alarmCode = value;
	        
	    }
                            
	    public byte[] getDisconnectDeviceCode() throws AgentException { 
	        
	        return disconnectDeviceCode;
	        
	    }
	    public synchronized void setDisconnectDeviceCode(byte[] value)             
	    {
		  
	         this.disconnectDeviceCode = value;
	        
	    }
                            
	    public Long getAlarmLevel() throws AgentException { 
	        
	        return alarmLevel;
	        
	    }
	    public synchronized void setAlarmLevel(Long value)             
	    {
		  
	         this.alarmLevel = value;
	        
	    }
                            
	    public Integer getAlarmType() throws AgentException { 
	        
	        return alarmType;
	        
	    }
	    public synchronized void setAlarmType(Integer value)             
	    {
		  
	         this.alarmType = value;
	        
	    }
                            
	    public Long getIsAlarm() throws AgentException { 
	        
	        return isAlarm;
	        
	    }
	    public synchronized void setIsAlarm(Long value)             
	    {
		  
	         this.isAlarm = value;
	        
	    }
                            
	    public byte[] getAlarmReason() throws AgentException { 
	        
	        return alarmReason;
	        
	    }
	    public synchronized void setAlarmReason(byte[] value)             
	    {
		  
	         this.alarmReason = value;
	        
	    }
                            
	    public byte[] getAlarmOccurTime() throws AgentException { 
	        
	        return alarmOccurTime;
	        
	    }
	    public synchronized void setAlarmOccurTime(byte[] value)             
	    {
		  
	         this.alarmOccurTime = value;
	        
	    }
                            
	    public byte[] getAlarmRestoreTime() throws AgentException { 
	        
	        return alarmRestoreTime;
	        
	    }
	    public synchronized void setAlarmRestoreTime(byte[] value)             
	    {
		  
	         this.alarmRestoreTime = value;
	        
	    }
                            
	    public Integer getCurValue() throws AgentException { 
	        
	        return curValue;
	        
	    }
	    public synchronized void setCurValue(Integer value)             
	    {
		  
	         this.curValue = value;
	        
	    }
                            
	    public Integer getThresholdValue() throws AgentException { 
	        
	        return thresholdValue;
	        
	    }
	    public synchronized void setThresholdValue(Integer value)             
	    {
		  
	         this.thresholdValue = value;
	        
	    }
                            
	    public byte[] getAdditionalInfo() throws AgentException { 
	        
	        return additionalInfo;
	        
	    }
	    public synchronized void setAdditionalInfo(byte[] value)             
	    {
		  
	         this.additionalInfo = value;
	        
	    }

    /**
     * The value is not stored; no field of this row holds a row status.
     */
    public void setrowStatus(Integer value) 
    {
	}
        
    /**
     * Produces the form AlarminfoEntry[name|number=value,...], with a comma after every column
     * including the last. For the defaults, the text begins AlarminfoEntry[alarmSerialNo|1=0,.
     * Numeric columns print through their toString, and a null one prints as null. Byte-array
     * columns pass through new String with the platform default charset, and a null array there
     * throws NullPointerException.
     */
    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	sb.append("AlarminfoEntry[");
                            
	sb.append("alarmSerialNo|").append(1).append("=").append(alarmSerialNo).append(",");
                            
	sb.append("deviceCode|").append(2).append("=").append(new String(deviceCode)).append(",");
                            
	sb.append("alarmCode|").append(3).append("=").append(alarmCode).append(",");
                            
	sb.append("disconnectDeviceCode|").append(4).append("=").append(new String(disconnectDeviceCode)).append(",");
                            
	sb.append("alarmLevel|").append(5).append("=").append(alarmLevel).append(",");
                            
	sb.append("alarmType|").append(6).append("=").append(alarmType).append(",");
                            
	sb.append("isAlarm|").append(7).append("=").append(isAlarm).append(",");
                            
	sb.append("alarmReason|").append(8).append("=").append(new String(alarmReason)).append(",");
                            
	sb.append("alarmOccurTime|").append(9).append("=").append(new String(alarmOccurTime)).append(",");
                            
	sb.append("alarmRestoreTime|").append(10).append("=").append(new String(alarmRestoreTime)).append(",");
                            
	sb.append("curValue|").append(11).append("=").append(curValue).append(",");
                            
	sb.append("thresholdValue|").append(12).append("=").append(thresholdValue).append(",");
                            
	sb.append("additionalInfo|").append(13).append("=").append(new String(additionalInfo)).append(",");
        
	sb.append("]");
	return sb.toString();
    }
}
