/*
 * Serves a scalar group of fourteen command attributes, sub-ids 1 to 14, to the agent:
 * getAttributes returns all of them or the requested ones, and setAttributes applies sub-ids in
 * list order through validating setters. Setting status 2 while the code reads "1001" sends a trap
 * and starts an FtpTransfer from the current id, parameter count and getPara2Array list. Since
 * sets run in list order, the id, code and parameters must come earlier in the same request, or in
 * an earlier one, or the transfer sees the older values. The failed sub-id is static and so shared
 * by every instance.
 */
package com.talletia.snmp;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.InstrumentHandlerInterface;
import com.talletia.jos.common.SNMPAlarmCode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements getAttributes and setAttributes methods for the corresponding parent group class.
 */
public class CmdParameterInstrument implements InstrumentHandlerInterface
{


    //managed object instance variables
    protected Integer cmdStatus = new Integer(1);
    protected byte[] cmdID = new byte[]
            {0x30};
    /**
     * cmdCode starts as a single byte, which can never trim to "1001", so writing status 2 starts
     * nothing until a manager sets the code.
     */
    protected byte[] cmdCode = new byte[]
            {0x30};
    protected Integer paraNumber = new Integer(1);
    /**
     * The ten parameters start empty, and getPara2Array skips empty ones, so an unset parameter
     * adds no element to the transfer's list.
     */
    protected byte[] para01 = new byte[]
            {};
    protected byte[] para02 = new byte[]
            {};
    protected byte[] para03 = new byte[]
            {};
    protected byte[] para04 = new byte[]
            {};
    protected byte[] para05 = new byte[]
            {};
    protected byte[] para06 = new byte[]
            {};
    protected byte[] para07 = new byte[]
            {};
    protected byte[] para08 = new byte[]
            {};
    protected byte[] para09 = new byte[]
            {};
    protected byte[] para10 = new byte[]
            {};


    //last failed subids
    static Integer failedSubId = new Integer(-1);

    //managed object properties
    static final int CMDSTATUS = 1;
    /**
     * These constants are the keys of every Hashtable exchanged with the agent; a sub-id outside 1
     * to 14 is ignored by both getAttributes(Enumeration) and setAttributes.
     */
    static final int CMDID = 2;
    static final int CMDCODE = 3;
    static final int PARANUMBER = 4;
    static final int PARA01 = 5;
    static final int PARA02 = 6;
    static final int PARA03 = 7;
    static final int PARA04 = 8;
    static final int PARA05 = 9;
    static final int PARA06 = 10;
    static final int PARA07 = 11;
    static final int PARA08 = 12;
    static final int PARA09 = 13;
    static final int PARA10 = 14;


    //retrieve failed sub id
    @Override
    public Integer getFailedSubId()
    {
        // Reads the static field, so after a failed set on any instance this reports the sub-id
        // that was being applied at that moment.
        return failedSubId;
    }

    //set failed sub id, if any
    public void setFailedSubId(Integer subId)
    {
        failedSubId = subId;
    }


    //getAttributes; overridden from InstrumentHandlerInterface
    @Override
    public Hashtable getAttributes() throws Exception
    {
        // Builds a fresh table holding all fourteen values; the byte-array values are the stored
        // arrays themselves, so changing one changes this object's state.
        Hashtable toReturn = new Hashtable();

        toReturn.put(new Integer(CMDSTATUS), getCmdStatus());
        toReturn.put(new Integer(CMDID), getCmdID());
        toReturn.put(new Integer(CMDCODE), getCmdCode());
        toReturn.put(new Integer(PARANUMBER), getParaNumber());
        toReturn.put(new Integer(PARA01), getPara01());
        toReturn.put(new Integer(PARA02), getPara02());
        toReturn.put(new Integer(PARA03), getPara03());
        toReturn.put(new Integer(PARA04), getPara04());
        toReturn.put(new Integer(PARA05), getPara05());
        toReturn.put(new Integer(PARA06), getPara06());
        toReturn.put(new Integer(PARA07), getPara07());
        toReturn.put(new Integer(PARA08), getPara08());
        toReturn.put(new Integer(PARA09), getPara09());
        toReturn.put(new Integer(PARA10), getPara10());

        return toReturn;
    }

    //handler for getNext; overridden from InstrumentHandlerInterface
    @Override
    public Hashtable getAttributes(Enumeration enumeration) throws Exception
    {
        Hashtable toReturn = new Hashtable();
        Integer key;
        // Sub-ids with no case fall through the switch and are left out, so the returned table can
        // be smaller than the request; an element that is not an Integer throws
        // ClassCastException.
        while (enumeration.hasMoreElements())
        {
            key = (Integer) (enumeration.nextElement());
            switch (key.intValue())
            {

                case CMDSTATUS:
                    toReturn.put(new Integer(CMDSTATUS), getCmdStatus());
                    break;
                case CMDID:
                    toReturn.put(new Integer(CMDID), getCmdID());
                    break;
                case CMDCODE:
                    toReturn.put(new Integer(CMDCODE), getCmdCode());
                    break;
                case PARANUMBER:
                    toReturn.put(new Integer(PARANUMBER), getParaNumber());
                    break;
                case PARA01:
                    toReturn.put(new Integer(PARA01), getPara01());
                    break;
                case PARA02:
                    toReturn.put(new Integer(PARA02), getPara02());
                    break;
                case PARA03:
                    toReturn.put(new Integer(PARA03), getPara03());
                    break;
                case PARA04:
                    toReturn.put(new Integer(PARA04), getPara04());
                    break;
                case PARA05:
                    toReturn.put(new Integer(PARA05), getPara05());
                    break;
                case PARA06:
                    toReturn.put(new Integer(PARA06), getPara06());
                    break;
                case PARA07:
                    toReturn.put(new Integer(PARA07), getPara07());
                    break;
                case PARA08:
                    toReturn.put(new Integer(PARA08), getPara08());
                    break;
                case PARA09:
                    toReturn.put(new Integer(PARA09), getPara09());
                    break;
                case PARA10:
                    toReturn.put(new Integer(PARA10), getPara10());
                    break;

            }
        }
        return toReturn;
    }

    //setAttributes: overridden from InstrumentHandlerInterface
    @Override
    public void setAttributes(Hashtable values, Vector subIdList) throws AgentException
    {
        Object value = null;
        for (int i = 0, size = subIdList.size(); i < size; i++)
        {
            // failedSubId is set before the setter runs, so when a setter throws, the exception
            // leaves the loop with failedSubId naming that sub-id, while the sub-ids before it in
            // the list stay applied.
            failedSubId = (Integer) subIdList.elementAt(i);
            // A listed sub-id with no entry in values gives null, which every setter rejects with
            // error 10; a value of the wrong type throws ClassCastException at the cast.
            value = values.get(failedSubId);
            switch (failedSubId.intValue())
            {

                case CMDSTATUS:
                    setCmdStatus((Integer) value);
                    break;
                case CMDID:
                    setCmdID((byte[]) value);
                    break;
                case CMDCODE:
                    setCmdCode((byte[]) value);
                    break;
                case PARANUMBER:
                    setParaNumber((Integer) value);
                    break;
                case PARA01:
                    setPara01((byte[]) value);
                    break;
                case PARA02:
                    setPara02((byte[]) value);
                    break;
                case PARA03:
                    setPara03((byte[]) value);
                    break;
                case PARA04:
                    setPara04((byte[]) value);
                    break;
                case PARA05:
                    setPara05((byte[]) value);
                    break;
                case PARA06:
                    setPara06((byte[]) value);
                    break;
                case PARA07:
                    setPara07((byte[]) value);
                    break;
                case PARA08:
                    setPara08((byte[]) value);
                    break;
                case PARA09:
                    setPara09((byte[]) value);
                    break;
                case PARA10:
                    setPara10((byte[]) value);
                    break;

            }
        }
    }

    /**
     * Reads take no lock, so a get can run while a synchronized setter, including a transfer start
     * in setCmdStatus, is in progress.
     */
    public Integer getCmdStatus() throws AgentException
    {
        return cmdStatus;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setCmdStatus(Integer value) throws AgentException
    {
        // Null is rejected with error 10 before any field changes.
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
        {
            throw new AgentException("", (byte) 10);
        }
        // A second start while the status still reads 2 starts no new transfer: it sends a trap
        // carrying the command id and returns, leaving every field as it was.
        if ((cmdStatus.intValue() == 2) && value.intValue() == 2)
        {
            //There's a task still running.
            WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode,
                                        3L,
                                        2,
                                        "1=0;2=0;3=" + new String(cmdID) +
                                        ";10=Task has been started.", 0, 0, 2L);
            return;
        }
        // The value is stored before the code check so that cmdStatus reads 2 while a transfer is
        // being started; every other path replaces it with 1 before returning.
        cmdStatus = value;
        // Example: status 2 with code bytes " 1001 " trims to "1001" and starts a transfer; status
        // 2 with "1002", or status 3 with any code, ends with cmdStatus at 1. The bytes are
        // decoded with the platform default charset.
        if (cmdStatus.intValue() == 2 && "1001".equals(new String(cmdCode).trim()))
        {

            // The list is built from the parameters as they stand right now, before the trap and
            // before the transfer is created.
            String[] values = getPara2Array();
            try
            {
                // This trap goes out before the transfer object is built, so it has already been
                // sent even if construction or start then throws.
                WebServerSnmpAgentTrap.trap(SNMPAlarmCode.FtpUpLoadCode, 3L, 2, "1=0;2=0;3=" + new String(cmdID) + ";10=start Ftp task.", 0, 0, 2L);

                //Ok to set as running, and start new task.
                FtpTransfer ftpTransfer = new FtpTransfer(new String(cmdID), paraNumber, values, this);
                // On success cmdStatus stays 2, which is the state the guard above checks to
                // refuse a second start.
                ftpTransfer.start();
            }
            catch (Exception e)
            {
                // Failure to start is reported to the manager with error code 10; the status
                // returns to 1.
                cmdStatus = new Integer(1);
                // setAttributes set failedSubId to CMDSTATUS before calling here, so the agent can
                // tie this error to the status sub-id.
                throw new AgentException("", (byte) 10);
            }
        }
        else
        {
            // Whatever value was written, the status read back is 1 after any write that did not
            // start a transfer.
            cmdStatus = new Integer(1);
        }

    }

    public byte[] getCmdID() throws AgentException
    {
        return cmdID;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setCmdID(byte[] value) throws AgentException
    {
        // Each byte-array setter only rejects null with error 10; any length, including empty, is
        // accepted, and the caller's array is kept without copying.
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        cmdID = value;
    }

    public byte[] getCmdCode() throws AgentException
    {
        return cmdCode;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setCmdCode(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        cmdCode = value;
    }

    public Integer getParaNumber() throws AgentException
    {
        return paraNumber;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setParaNumber(Integer value) throws AgentException
    {
        // paraNumber goes to FtpTransfer unchanged; nothing here checks it against the number of
        // elements getPara2Array returns.
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        if ((value.intValue() < Integer.MIN_VALUE) || (value.intValue() > Integer.MAX_VALUE))
        {
            throw new AgentException("", (byte) 10);
        }
        paraNumber = value;
    }

    public byte[] getPara01() throws AgentException
    {
        return para01;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara01(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para01 = value;
    }

    public byte[] getPara02() throws AgentException
    {
        return para02;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara02(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para02 = value;
    }

    public byte[] getPara03() throws AgentException
    {
        return para03;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara03(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para03 = value;
    }

    public byte[] getPara04() throws AgentException
    {
        return para04;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara04(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para04 = value;
    }

    public byte[] getPara05() throws AgentException
    {
        return para05;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara05(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para05 = value;
    }

    public byte[] getPara06() throws AgentException
    {
        return para06;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara06(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para06 = value;
    }

    public byte[] getPara07() throws AgentException
    {
        return para07;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara07(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para07 = value;
    }

    public byte[] getPara08() throws AgentException
    {
        return para08;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara08(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para08 = value;
    }

    public byte[] getPara09() throws AgentException
    {
        return para09;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara09(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para09 = value;
    }

    public byte[] getPara10() throws AgentException
    {
        return para10;
    }


    //synchronization for set method incorporated if object is dynamic
    public synchronized void setPara10(byte[] value) throws AgentException
    {
        if (value == null)
        {
            throw new AgentException("", (byte) 10);
        }
        para10 = value;
    }

    /**
     * Joins the non-empty parameters in order with ';' and then splits the result on ';', so the
     * array holds pieces rather than parameters. Example: para01 "a", para02 empty, para03 "b;c"
     * gives "a;b;c" and then {"a","b","c"}; a gap leaves no empty slot, and a ';' inside a
     * parameter splits it.
     */
    public String[] getPara2Array()
    {
        StringBuffer sb = new StringBuffer();
        if (new String(para01).length() > 0)
            sb.append(new String(para01));
        // The sb.length() test decides whether a separator is needed: it is added only when
        // something was already appended, so the joined string never starts with a separator of
        // its own.
        if (new String(para02).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para02));
        else if (new String(para02).length() > 0)
            sb.append(new String(para02));

        if (new String(para03).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para03));
        else if (new String(para03).length() > 0)
            sb.append(new String(para03));

        if (new String(para04).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para04));
        else if (new String(para04).length() > 0)
            sb.append(new String(para04));

        if (new String(para05).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para05));
        else if (new String(para05).length() > 0)
            sb.append(new String(para05));

        if (new String(para06).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para06));
        else if (new String(para06).length() > 0)
            sb.append(new String(para06));

        if (new String(para07).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para07));
        else if (new String(para07).length() > 0)
            sb.append(new String(para07));

        if (new String(para08).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para08));
        else if (new String(para08).length() > 0)
            sb.append(new String(para08));

        if (new String(para09).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para09));
        else if (new String(para09).length() > 0)
            sb.append(new String(para09));

        if (new String(para10).length() > 0 && sb.length() > 0)
            sb.append(";").append(new String(para10));
        else if (new String(para10).length() > 0)
            sb.append(new String(para10));

        if (sb.toString().length() > 0)
        {
            // String.split drops trailing empty strings, so para01 "a;" alone yields {"a"}, while
            // ";x" yields {"","x"} and "a;;b" yields {"a","","b"}.
            String[] starr = sb.toString().split(";");

            return starr;
        }
        else
        {
            // With every parameter empty a zero-length array is returned, so the transfer receives
            // an empty list.
            String[] starr = new String[0];
            return starr;
        }

    }
}
