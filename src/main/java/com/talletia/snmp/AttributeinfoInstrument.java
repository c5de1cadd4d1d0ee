/*
 * Serves a group of device attributes to the SNMP agent through InstrumentHandlerInterface. Each
 * field is filled once, when an instance is built, from AttributeInfo (ntpSource from a fixed
 * array), so later configuration changes are not seen. The getAttributes methods map column
 * numbers to getter values. setAttributes routes writes to four setters, and those setters refuse
 * null with an AgentException. failedSubId is static and shared by every instance.
 */
package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AttributeinfoInstrument implements InstrumentHandlerInterface {
     

	/**
	 * These initializers run once per instance at construction. Here the string lookups are turned
	 * into bytes with the platform default charset.
	 */
	protected byte[] id = AttributeInfo.getId().getBytes();	
    protected byte[] working = AttributeInfo.getWorkmode().getBytes();;
    protected byte[] ipOfMainNode = AttributeInfo.getMgainServerIpAddress().getBytes();;
    protected byte[] ipOfSlaveNode = AttributeInfo.getBackupServerIpAddress().getBytes();
    protected byte[] deviceName = AttributeInfo.getDeviceName();
    protected byte[] location = AttributeInfo.getLocation(); 
    protected byte[] description = AttributeInfo.getDescription(); 
    protected byte[] timeOfBeginUse = AttributeInfo.getTimeOfBeginUse();
    protected byte[] ntpSource=new byte[]{65,100,118,101,110,116,78,101,116};
    protected byte[] moduleId=AttributeInfo.getModuleId().getBytes();;
    protected byte[] postOffice=AttributeInfo.getPostOffice().getBytes();;
   
    /**
     * The column numbers have gaps: 3, 8, 9 and 12 match no column. Requests for them fall to the
     * default branches and add nothing.
     */
    static final int ID = 1;
	static final int WORKING = 2;
	static final int IPOFMAINNODE = 4;
	static final int IPOFSLAVENODE = 5;
	static final int DEVICENAME = 6;
	static final int LOCATION = 7;
	static final int DESCRIPTION = 10;
	static final int TIMEOFBEGINUSE = 11;
	static final int NTPSOURCE = 13;
    static final int MODULEID = 14;
    static final int POSTOFFICE = 15;
    
            
    /**
     * Static, so every instance reads and writes the same value. setAttributes updates it before
     * handling each sub-id.
     */
    static Integer failedSubId = new Integer(-1);
    
    public Integer getFailedSubId() {
		return failedSubId;
    }
    public void setFailedSubId(Integer subId) {
		failedSubId=subId;
    }
    /**
     * Builds a table of all eleven columns keyed by column number, holding the live arrays. A
     * field set to null through an unguarded setter would make Hashtable.put throw
     * NullPointerException.
     */
    public Hashtable getAttributes() throws Exception{
	    Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(ID), getId());
        toReturn.put(new Integer(WORKING), getWorking());
        toReturn.put(new Integer(IPOFMAINNODE), getIpOfMainNode());
        toReturn.put(new Integer(IPOFSLAVENODE), getIpOfSlaveNode());
        toReturn.put(new Integer(DEVICENAME), getDeviceName());
        toReturn.put(new Integer(LOCATION), getLocation());
        toReturn.put(new Integer(DESCRIPTION), getDescription());
        toReturn.put(new Integer(TIMEOFBEGINUSE), getTimeOfBeginUse());
        toReturn.put(new Integer(NTPSOURCE), getNtpSource());
        toReturn.put(new Integer(MODULEID), getModuleID());
        toReturn.put(new Integer(POSTOFFICE), getPostOffice());
        return toReturn;
    }
    
    /**
     * Returns only the requested columns. For example, the keys 1, 3 and 14 give entries for 1 and
     * 14, since 3 matches no case. Every element must be an Integer, or the cast throws
     * ClassCastException. An empty enumeration gives an empty table.
     */
    public Hashtable getAttributes(Enumeration en) throws Exception
    {
    	Hashtable toReturn = new Hashtable();	            
        for (Enumeration e=en;e.hasMoreElements();)
        {
                        
		    Object obj = e.nextElement();
		    Integer key = (Integer) obj;
		    switch(key.intValue())
		    {
		            
                case ID:
                    toReturn.put(new Integer(ID), getId());
		            break;
		                            
                case WORKING:
                    toReturn.put(new Integer(WORKING), getWorking());
                    break;
                            
		                            
                case IPOFMAINNODE:
                    toReturn.put(new Integer(IPOFMAINNODE), getIpOfMainNode());
                    break;
                            
		                            
                case IPOFSLAVENODE:
                    toReturn.put(new Integer(IPOFSLAVENODE), getIpOfSlaveNode());
                    break;
                            
		                            
                case DEVICENAME:
                    toReturn.put(new Integer(DEVICENAME), getDeviceName());
                    break;
                            
		                            
                case LOCATION:
                    toReturn.put(new Integer(LOCATION), getLocation());
                    break;
                            
		                            
                case DESCRIPTION:
                    toReturn.put(new Integer(DESCRIPTION), getDescription());
                    break;
                            
		                            
                case TIMEOFBEGINUSE:
                    toReturn.put(new Integer(TIMEOFBEGINUSE), getTimeOfBeginUse());
                    break;
                            
		                            
                case NTPSOURCE:
                    toReturn.put(new Integer(NTPSOURCE), getNtpSource());
                    break;
                    
                case MODULEID:
                    toReturn.put(new Integer(MODULEID), getModuleID());
                    break;
                    
                case POSTOFFICE:
                    toReturn.put(new Integer(POSTOFFICE), getPostOffice());
                    break;
                 default:
                            
			}
		}
		
		return toReturn;
	}
        
    /**
     * Handles sub-ids in list order and stops at the first setter that throws. Columns earlier in
     * the list stay changed, and failedSubId names the one that failed. For example, with the list
     * 6, 1, 7, columns 6 and 7 are written, 1 is passed over, and failedSubId ends as 7.
     */
    public void setAttributes(Hashtable values,Vector subIdList) throws AgentException
    {
		Object value = null;
		for(int i = 0,size = subIdList.size();i<size;i++)
	    {	
			failedSubId = (Integer)subIdList.elementAt(i);
			// A sub-id missing from values gives null, which the four setters refuse. A value that
			// is not a byte array fails the cast with ClassCastException before its setter runs.
			value = values.get(failedSubId);
			switch(failedSubId.intValue())
			{
				case DEVICENAME : setDeviceName((byte[])value);
					
                             break;
                
				case LOCATION : setLocation((byte[])value);
					
                             break;
                
				case DESCRIPTION : setDescription((byte[])value);
					
                             break;
                
				case NTPSOURCE : setNtpSource((byte[])value);
					
                             break;
                
				// Read-only columns and unknown numbers are passed over with no change and no
				// error.
				default:
                            
           }
        }
			
	}
                            
	    public byte[] getId() throws AgentException { 
	          return id;
	    }
	    /**
	     * setId and the other setters without a null check are not reached from setAttributes.
	     * They store whatever they are given, null included.
	     */
	    public synchronized void setId(byte[] value)             
	    {
		  this.id = value;
	    }   
	 public byte[] getWorking() throws AgentException { 
	          return working;
	    }
	    public synchronized void setWorking(byte[] value)             
	    {
		  this.working = value;
	    }     

	    public byte[] getIpOfMainNode() throws AgentException { 
	         return ipOfMainNode;
	        
	    }
	    public synchronized void setIpOfMainNode(byte[] value)             
	    {
		  this.ipOfMainNode = value;  
	    }
	    public byte[] getIpOfSlaveNode() throws AgentException { 
	         return ipOfSlaveNode;
	    }
	    public synchronized void setIpOfSlaveNode(byte[] value)             
	    {
		  this.ipOfSlaveNode = value;
	    }

	    public byte[] getDeviceName() throws AgentException { 
	           return deviceName;
	          
	        }
	    public synchronized void setDeviceName(byte[] value) throws AgentException             
	     {
		    // Null is refused with an AgentException carrying an empty message and the byte 10.
		    // Any non-null array, even an empty one, is stored as given without copying.
		    if(value==null) throw new AgentException("",(byte)10);
		    this.deviceName = value;
	        }
                            
	    public byte[] getLocation() throws AgentException { 
	      return location;
	     }
	    public synchronized void setLocation(byte[] value) throws AgentException             
	    {
		   if(value==null) throw new AgentException("",(byte)10);
		     this.location = value;
	       }
                            
	    public byte[] getDescription() throws AgentException { 
	        
	        return description;
	        
	    }
	    public synchronized void setDescription(byte[] value) throws AgentException             
	    {
		    if(value==null) throw new AgentException("",(byte)10);
		     this.description = value;
	        
	    }
                            
	    public byte[] getTimeOfBeginUse() throws AgentException { 
	        
	        return timeOfBeginUse;
	        
	    }
	    public synchronized void setTimeOfBeginUse(byte[] value)             
	    {
		  
	         this.timeOfBeginUse = value;
	        
	    }
                            
	    public byte[] getNtpSource() throws AgentException { 
	        
	        return ntpSource;
	        
	    }
	    public synchronized void setNtpSource(byte[] value) throws AgentException             
	    {
		    if(value==null) throw new AgentException("",(byte)10);
		     this.ntpSource = value;
	        
	    }
                            
        public byte[] getModuleID() throws AgentException { 
            return moduleId;
            
        }
        public synchronized void setModuleID(byte[] value)             
        {
              this.moduleId = value;
            
        }

        public byte[] getPostOffice() throws AgentException { 
            return postOffice;
            
        }
        public synchronized void setPostOffice(byte[] value)             
        {
              this.postOffice = value;
            
        }

   }
