package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instrument for seven scalar octet-string values keyed by subids 1 to 7. Each field is read from
 * SofwareInfo once, when the instance is created, and is served unchanged afterwards unless a
 * setter replaces it.
 */
public class SoftwareinfoInstrument implements InstrumentHandlerInterface {

    protected byte [] osName= SofwareInfo.getOsName();

    protected byte [] osVersion= SofwareInfo.getOsVersion();

    protected byte [] osManufacturer= SofwareInfo.getOsManufacturer();

    protected byte [] appName= SofwareInfo.getAppName();

    protected byte [] appVersion= SofwareInfo.getAppVersion();

    protected byte [] appManufacturer= SofwareInfo.getAppManufacturer();

    protected byte [] descriptionOfSoftware= SofwareInfo.getDescriptionOfSoftware();

    static final int OSNAME=1;

    static final int OSVERSION=2;

    static final int OSMANUFACTURER=3;

    static final int APPNAME=4;

    static final int APPVERSION=5;

    static final int APPMANUFACTURER=6;

    static final int DESCRIPTIONOFSOFTWARE=7;

    /**
     * Static, so every instance shares it. setAttributes stores each subid here before applying
     * it, so after an exception it names the subid that failed; the request handler maps it back
     * to a varbind position.
     */
    static Integer failedSubId = new Integer(-1);

    public Integer getFailedSubId() {
        return failedSubId;
    }

    public void setFailedSubId(Integer subId) {
        failedSubId = subId;
    }

    /**
     * Returns all seven values under Integer keys 1 to 7, matching the subid constants.
     * Hashtable.put throws NullPointerException on a null value, so a single null field makes the
     * whole call fail, and the handler then fails every varbind of the request.
     */
    public Hashtable getAttributes() throws Exception {
        Hashtable toReturn = new Hashtable();
        toReturn.put(new Integer(OSNAME),getOsName());
        toReturn.put(new Integer(OSVERSION),getOsVersion());
        toReturn.put(new Integer(OSMANUFACTURER),getOsManufacturer());
        toReturn.put(new Integer(APPNAME),getAppName());
        toReturn.put(new Integer(APPVERSION),getAppVersion());
        toReturn.put(new Integer(APPMANUFACTURER),getAppManufacturer());
        toReturn.put(new Integer(DESCRIPTIONOFSOFTWARE),getDescriptionOfSoftware());
        return toReturn;
    }

    /**
     * Returns only the requested subids. Keys outside 1 to 7 are ignored. A non-Integer element
     * throws ClassCastException, and a null element throws NullPointerException when it is unboxed
     * for the switch.
     */
    public Hashtable getAttributes(Enumeration enumeration) throws Exception {
        Hashtable toReturn = new Hashtable();
        while(enumeration.hasMoreElements()) {
            Integer key=(Integer)enumeration.nextElement();
            switch ( key) {
                case OSNAME:
                    toReturn.put(new Integer(OSNAME),getOsName());
                    break;
                case OSVERSION:
                    toReturn.put(new Integer(OSVERSION),getOsVersion());
                    break;
                case OSMANUFACTURER:
                    toReturn.put(new Integer(OSMANUFACTURER),getOsManufacturer());
                    break;
                case APPNAME:
                    toReturn.put(new Integer(APPNAME),getAppName());
                    break;
                case APPVERSION:
                    toReturn.put(new Integer(APPVERSION),getAppVersion());
                    break;
                case APPMANUFACTURER:
                    toReturn.put(new Integer(APPMANUFACTURER),getAppManufacturer());
                    break;
                case DESCRIPTIONOFSOFTWARE:
                    toReturn.put(new Integer(DESCRIPTIONOFSOFTWARE),getDescriptionOfSoftware());
                    break;
            }
        }
        return toReturn;
    }

    /**
     * Only DESCRIPTIONOFSOFTWARE is applied; other subids in the list are passed over. Values are
     * looked up by the same Integer keys as the subid list. The first exception ends the loop, and
     * subids applied before it stay applied.
     */
    public void setAttributes(Hashtable values, Vector subIdList) throws AgentException {
        Object value = null;
        int size = subIdList.size();
        for (int i = 0; i < size; i++) {
            // Recorded before the value is applied, so an exception leaves failedSubId pointing at
            // this subid.
            failedSubId = (Integer) subIdList.elementAt(i);
            value = values.get(failedSubId);
            switch ( failedSubId) {
                case DESCRIPTIONOFSOFTWARE:
                    setDescriptionOfSoftware((byte [])value);
                    break;
            }
        }
    }

    /**
     * Getter for the subid :OSNAME with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.1
     *
     * @return The value of the object with the subid:OSNAME
     */
    public byte [] getOsName() throws AgentException {
        return osName;
    }

    /**
     * Setter for the subid :OSNAME with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.1
     *
     * @param value The value to be set for subid:OSNAME
     */
    public synchronized void setOsName(byte [] value) {
        osName=value ;
    }

    /**
     * Getter for the subid :OSVERSION with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.2
     *
     * @return The value of the object with the subid:OSVERSION
     */
    public byte [] getOsVersion() throws AgentException {
        return osVersion;
    }

    /**
     * Setter for the subid :OSVERSION with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.2
     *
     * @param value The value to be set for subid:OSVERSION
     */
    public synchronized void setOsVersion(byte [] value) {
        osVersion=value ;
    }

    /**
     * Getter for the subid :OSMANUFACTURER with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.3
     *
     * @return The value of the object with the subid:OSMANUFACTURER
     */
    public byte [] getOsManufacturer() throws AgentException {
        return osManufacturer;
    }

    /**
     * Setter for the subid :OSMANUFACTURER with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.3
     *
     * @param value The value to be set for subid:OSMANUFACTURER
     */
    public synchronized void setOsManufacturer(byte [] value) {
        osManufacturer=value ;
    }

    /**
     * Getter for the subid :APPNAME with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.4
     *
     * @return The value of the object with the subid:APPNAME
     */
    public byte [] getAppName() throws AgentException {
        return appName;
    }

    /**
     * Setter for the subid :APPNAME with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.4
     *
     * @param value The value to be set for subid:APPNAME
     */
    public synchronized void setAppName(byte [] value) {
        appName=value ;
    }

    /**
     * Getter for the subid :APPVERSION with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.5
     *
     * @return The value of the object with the subid:APPVERSION
     */
    public byte [] getAppVersion() throws AgentException {
        return appVersion;
    }

    /**
     * Setter for the subid :APPVERSION with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.5
     *
     * @param value The value to be set for subid:APPVERSION
     */
    public synchronized void setAppVersion(byte [] value) {
        appVersion=value ;
    }

    /**
     * Getter for the subid :APPMANUFACTURER with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.6
     *
     * @return The value of the object with the subid:APPMANUFACTURER
     */
    public byte [] getAppManufacturer() throws AgentException {
        return appManufacturer;
    }

    /**
     * Setter for the subid :APPMANUFACTURER with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.6
     *
     * @param value The value to be set for subid:APPMANUFACTURER
     */
    public synchronized void setAppManufacturer(byte [] value) {
        appManufacturer=value ;
    }

    /**
     * Getter for the subid :DESCRIPTIONOFSOFTWARE with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.7
     *
     * @return The value of the object with the subid:DESCRIPTIONOFSOFTWARE
     */
    public byte [] getDescriptionOfSoftware() throws AgentException {
        return descriptionOfSoftware;
    }

    /**
     * Setter for the subid :DESCRIPTIONOFSOFTWARE with oid:.1.3.6.1.4.1.3902.150.11.3.1.3.7
     *
     * @param value The value to be set for subid:DESCRIPTIONOFSOFTWARE
     */
    public synchronized void setDescriptionOfSoftware(byte [] value) throws AgentException {
        // A null description is rejected with an AgentException, and the stored value is kept.
        if(value==null){// not acceptable value
            throw new AgentException("",(byte) 10);
        }
        descriptionOfSoftware=value ;
    }
}
