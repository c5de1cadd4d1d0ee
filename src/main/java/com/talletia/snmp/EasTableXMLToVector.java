/*
 * Keeps a table of EasEntry rows in a Vector and saves it to, or loads it from, an XML file of
 * "row" elements, where each row holds "column" elements with "name" and "value" attributes.
 * readFromFile parses each row into a new entry obtained from the agent. It then replaces the
 * existing entry with the same instance OID, or appends the row if there is none. writeIntoFile
 * writes every entry back with all columns in columnNames order. setTableRequestHandler hands the
 * same Vector object to the request handler, and writeIntoFile later takes the handler's vector
 * back, so both sides work on one shared table.
 */
package com.talletia.snmp;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.TableEntry;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class maps the records in the XML data to a Vector and vice versa.
 */
public class EasTableXMLToVector implements UpdateListener {
    /**
     * Each column id is its position in columnNames plus one, and getColumnId depends on that, so
     * these constants and the array must stay in the same order.
     */
    static final int DATE = 1;
    static final int EASIP = 2;
    static final int DEVICETYPE = 3;
    static final int EASDATE = 4;
    static final int EASTIME = 5;
    static final int BALANCESUCCESSCOUNT = 6;
    static final int BALANCEFAILCOUNT = 7;
    static final int BALANCESUCCESSRATIO = 8;
    static final int LOGINHTTPREQUESTCOUNT = 9;
    static final int LOGINHTTPREFUSECOUNT = 10;
    static final int LOGINHTTPSUCCESSRATIO = 11;
    static final int TOMCATTHREADS = 12;
    static final int STARTSINGLEUSEREMERGENCY = 13;
    static final int CPUUSEDRATIO = 14;
    static final int MEMORYUSEDRATIO = 15;
    static final int HARDDISKREMAINAMOUNT = 16;
    static final int HARDDISKTOTALAMOUNT = 17;
    static final int HARDDISKUSEDRATIO = 18;
    /**
     * These are the XML "name" attribute values; their order also fixes the order of columns in
     * each written row.
     */
    static final String columnNames[] = {
            "date", "easIp", "deviceType", "easDate", "easTime",
            "balanceSuccessCount", "balanceFailCount", "balanceSuccessRatio",
            "loginHTTPRequestCount", "loginHTTPRefuseCount",
            "loginHTTPSuccessRatio", "tomcatThreads",
            "startSingleUserEmergency", "CPUUsedRatio",
            "memoryUsedRatio", "hardDiskRemainAmount",
            "hardDiskTotalAmount", "hardDiskUsedRatio"};
    private String dirStr = null;
    private String fileName = null;
    private String name = null;
    /**
     * Holds the entries that are read and written; writeIntoFile replaces it with the handler's
     * vector once a handler is set.
     */
    private Vector tableVector = null;
    private EasTableRequestHandler handler = null;
    private WebServerSnmpAgent agentName;

    /**
     * Case-sensitive linear search: "easIp" matches index 1 and returns 2 (EASIP), while "EASIP",
     * an unknown name or null returns -1.
     */
    public static int getColumnId(String name) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(name)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Turns one field into its XML text. An unknown column name returns null, and any exception
     * thrown by a getter is printed and also gives null.
     */
    public String getColumnValue(EasEntry entry, String columnName) {

        String toRet = null;
        int columnId = getColumnId(columnName);
        try {
            switch (columnId) {
                case EasTableXMLToVector.DATE:
                    // The date is written as unsigned, so a stored int of -1 becomes "4294967295";
                    // this matches Integer.parseUnsignedInt in readFromFile, so values survive a
                    // round trip.
                    toRet = Integer.toUnsignedString(entry.getDate());
                    break;
                case EasTableXMLToVector.EASIP:
                    // new String(byte[]) decodes the octet bytes with the platform default
                    // charset.
                    toRet = "" + new String(entry.getEasIp());
                    break;
                case EasTableXMLToVector.DEVICETYPE:
                    toRet = "" + new String(entry.getDeviceType());
                    break;
                case EasTableXMLToVector.EASDATE:
                    toRet = "" + new String(entry.getEasDate());
                    break;
                case EasTableXMLToVector.EASTIME:
                    toRet = "" + new String(entry.getEasTime());
                    break;
                case EasTableXMLToVector.BALANCESUCCESSCOUNT:
                    toRet = "" + entry.getBalanceSuccessCount();
                    break;
                case EasTableXMLToVector.BALANCEFAILCOUNT:
                    toRet = "" + entry.getBalanceFailCount();
                    break;
                case EasTableXMLToVector.BALANCESUCCESSRATIO:
                    toRet = "" + entry.getBalanceSuccessRatio();
                    break;
                case EasTableXMLToVector.LOGINHTTPREQUESTCOUNT:
                    toRet = "" + entry.getLoginHTTPRequestCount();
                    break;
                case EasTableXMLToVector.LOGINHTTPREFUSECOUNT:
                    toRet = "" + entry.getLoginHTTPRefuseCount();
                    break;
                case EasTableXMLToVector.LOGINHTTPSUCCESSRATIO:
                    toRet = "" + entry.getLoginHTTPSuccessRatio();
                    break;
                case EasTableXMLToVector.TOMCATTHREADS:
                    toRet = "" + entry.getTomcatThreads();
                    break;
                case EasTableXMLToVector.STARTSINGLEUSEREMERGENCY:
                    toRet = "" + entry.getStartSingleUserEmergency();
                    break;
                case EasTableXMLToVector.CPUUSEDRATIO:
                    toRet = "" + entry.getCPUUsedRatio();
                    break;
                case EasTableXMLToVector.MEMORYUSEDRATIO:
                    toRet = "" + entry.getMemoryUsedRatio();
                    break;
                case EasTableXMLToVector.HARDDISKREMAINAMOUNT:
                    toRet = "" + entry.getHardDiskRemainAmount();
                    break;
                case EasTableXMLToVector.HARDDISKTOTALAMOUNT:
                    toRet = "" + entry.getHardDiskTotalAmount();
                    break;
                case EasTableXMLToVector.HARDDISKUSEDRATIO:
                    toRet = "" + entry.getHardDiskUsedRatio();
                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("Exception" + e.getMessage());
        }
        return toRet;
    }

    /**
     * A null dirStr falls back to xmlFiles/WebServerModule, relative to the working directory, and
     * a null fileName falls back to EasTable.xml. The directory is created if it is missing, and
     * the result of mkdirs is not checked. The table starts empty; nothing is read here.
     */
    public EasTableXMLToVector(String dirStr, String fileName, WebServerSnmpAgent agentRef) {
        agentName = agentRef;
        if (dirStr == null) {
            this.dirStr = "xmlFiles" + File.separator + "WebServerModule";
        } else {
            this.dirStr = dirStr;
        }
        File f = new File(this.dirStr);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (fileName == null) {
            this.fileName = "EasTable.xml";
        } else {
            this.fileName = fileName;
        }
        name = this.dirStr + File.separator + this.fileName;
        tableVector = new Vector();
    }

    /**
     * Merges the file into tableVector without clearing it first, so calling it again updates
     * entries that share an OID. A missing file, or a value that fails to parse, throws out of
     * this method and leaves the rows already merged in place.
     */
    public void readFromFile() throws Exception {
        EasEntry entry = null;
        // fails early if the file does not exist or cannot be read
        new RandomAccessFile(name, "r").close();
        XMLDataReader xmlReader = new XMLDataReader(name.trim(), false);
        Vector children = xmlReader.getRootChildNodes();
        Enumeration en = children.elements();
        while (en.hasMoreElements()) {
            XMLNode rowNode = (XMLNode) en.nextElement();
            // Node type 1 is an element node; text nodes and elements with other names are
            // skipped.
            if ((rowNode.getNodeType() == 1) && (rowNode.getNodeName().equalsIgnoreCase("row"))) {
                entry = agentName.getEasEntryInstance();
                Enumeration e = rowNode.children();
                while (e.hasMoreElements()) {
                    XMLNode columnNode = (XMLNode) e.nextElement();
                    // A column without a "name" attribute maps to id -1 and is ignored. A column
                    // without a "value" attribute makes the numeric parsers throw.
                    Hashtable indhash = columnNode.getAttributeList();
                    String columnName = (String) indhash.get("name");
                    String columnValue = (String) indhash.get("value");

                    int ins[] = {0};
                    int columnId = getColumnId(columnName);
                    switch (columnId) {
                        case EasTableXMLToVector.DATE:
                            // The date column both extends the instance OID and sets the date
                            // field. For example, "3000000000" parses to the int -1294967296,
                            // which is appended as the index component. A row with no date column
                            // keeps the entry's default OID, and each extra date column appends
                            // one more component.
                            ins[0] = Integer.parseUnsignedInt(columnValue);
                            ins = utils.addIntArrays(entry.getInstanceOID(), ins);
                            entry.setInstanceOID(ins);
                            entry.date = Integer.valueOf(Integer.parseUnsignedInt(columnValue));
                            break;
                        case EasTableXMLToVector.EASIP:
                            entry.easIp = AgentUtil.getOctetBytes(columnValue);
                            break;
                        case EasTableXMLToVector.DEVICETYPE:
                            entry.deviceType = AgentUtil.getOctetBytes(columnValue);
                            break;
                        case EasTableXMLToVector.EASDATE:
                            entry.easDate = AgentUtil.getOctetBytes(columnValue);
                            break;
                        case EasTableXMLToVector.EASTIME:
                            entry.easTime = AgentUtil.getOctetBytes(columnValue);
                            break;
                        case EasTableXMLToVector.BALANCESUCCESSCOUNT:
                            // Parsed as a signed decimal int; a value outside the int range, or a
                            // non-numeric value, throws NumberFormatException and stops the whole
                            // read.
                            entry.balanceSuccessCount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.BALANCEFAILCOUNT:
                            entry.balanceFailCount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.BALANCESUCCESSRATIO:
                            entry.balanceSuccessRatio = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.LOGINHTTPREQUESTCOUNT:
                            entry.loginHTTPRequestCount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.LOGINHTTPREFUSECOUNT:
                            entry.loginHTTPRefuseCount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.LOGINHTTPSUCCESSRATIO:
                            entry.loginHTTPSuccessRatio = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.TOMCATTHREADS:
                            entry.tomcatThreads = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.STARTSINGLEUSEREMERGENCY:
                            entry.startSingleUserEmergency = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.CPUUSEDRATIO:
                            entry.CPUUsedRatio = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.MEMORYUSEDRATIO:
                            entry.memoryUsedRatio = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.HARDDISKREMAINAMOUNT:
                            entry.hardDiskRemainAmount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.HARDDISKTOTALAMOUNT:
                            entry.hardDiskTotalAmount = new Integer(columnValue);
                            break;
                        case EasTableXMLToVector.HARDDISKUSEDRATIO:
                            entry.hardDiskUsedRatio = new Integer(columnValue);
                            break;
                    }
                }
                // Linear scan for an entry with an equal OID, so a later row with the same date
                // replaces an earlier one instead of adding a duplicate.
                boolean flag = false;
                for (int i = 0; i < tableVector.size(); i++) {
                    int oldOID[] = ((TableEntry) tableVector.elementAt(i)).getInstanceOID();
                    if (AgentUtil.compareTo(oldOID, entry.getInstanceOID()) == 0) {
                        tableVector.setElementAt(entry, i);
                        flag = true;
                        break;
                    }
                }
                if (flag == false) {
                    tableVector.addElement(entry);
                }
            }
        }
    }

    /**
     * When a handler is set, its vector becomes the table first, so changes made through the
     * handler are written out. The vector goes through utils.sort before writing. An empty table
     * produces a "Table" root with no rows. Every element is cast to EasEntry.
     */
    @Override
    public void writeIntoFile() {
        XMLNode rootNode, rowNode, columnNode;
        EasEntry ent = null;
        byte[] date = null;
        if (handler != null) {
            tableVector = handler.getTableVector();
        }
        utils.sort(tableVector);
        rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);
        for (int i = 0; i < tableVector.size(); i++) {
            rowNode = new XMLNode();
            rowNode.setNodeName("row");
            rowNode.setNodeType(1);
            rootNode.addChildNode(rowNode);
            ent = (EasEntry) tableVector.elementAt(i);
            for (int j = 0; j < columnNames.length; j++) {
                columnNode = new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                rowNode.addChildNode(columnNode);
                columnNode.setAttribute("name", columnNames[j]);
                columnNode.setAttribute("value", getColumnValue(ent, columnNames[j]));
            }
        }
        // Constructing the writer is the only write step here; the object itself is not kept.
        new XMLDataWriter(name, rootNode);
    }

    /**
     * The handler must not be null, because it is used right away. The same Vector object, sorted
     * first, is shared with the handler, so rows that readFromFile adds later are visible to it.
     */
    public void setTableRequestHandler(EasTableRequestHandler handler) {
        this.handler = handler;
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }
}
