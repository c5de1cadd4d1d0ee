/*
 * Keeps a table of performance entries in a Vector and copies it to and from an XML file of row
 * elements, each holding column elements with name and value attributes. readFromFile parses the
 * file and builds one entry per row through the agent. It replaces any held row with the same
 * instance OID, or else appends the new one. writeIntoFile sorts the rows and writes every column
 * of each in columnNames order, so its output reads back through readFromFile. Once
 * setTableRequestHandler has run, the handler's vector becomes the source for each write.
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

public class PerformanceTableXMLToVector implements UpdateListener
{
    /**
     * Column ids are 1-based positions in columnNames, as getColumnId returns the array index plus
     * one; INDEX through GRAINSIZE must stay in the same order as that array.
     */
    static final int INDEX = 1;

    static final int VALUE01 = 2;

    static final int VALUE02 = 3;

    static final int VALUE03 = 4;

    static final int VALUE04 = 5;

    static final int VALUE05 = 6;

    static final int VALUE06 = 7;

    static final int VALUE07 = 8;

    static final int VALUE08 = 9;

    static final int VALUE09 = 10;

    static final int VALUE10 = 11;

    static final int VALUE11 = 12;

    static final int VALUE12 = 13;

    static final int VALUE13 = 14;

    static final int VALUE14 = 15;

    static final int VALUE15 = 16;

    static final int VALUE16 = 17;

    static final int VALUE17 = 18;

    static final int VALUE18 = 19;

    static final int VALUE19 = 20;

    static final int VALUE20 = 21;

    static final int ENDTIME = 22;

    static final int GRAINSIZE = 23;

    /**
     * This order fixes both the column ids and the order of column elements in each written row;
     * for example "endTime" sits at array position 21, so its id is 22, which is ENDTIME.
     */
    static final String[] columnNames = { "index", "value01", "value02",
            "value03", "value04", "value05", "value06", "value07", "value08",
            "value09", "value10", "value11", "value12", "value13", "value14",
            "value15", "value16", "value17", "value18", "value19", "value20",
            "endTime", "grainSize" };

    /**
     * Directory holding the XML file; the constructor creates it when it is missing.
     */
    private String dirStr = null;

    private String fileName = null;

    /**
     * Full path built from dirStr, the separator and fileName, used by both readFromFile and
     * writeIntoFile.
     */
    private String name = null;

    /**
     * Rows held between reads and writes; writeIntoFile replaces it with the handler's vector
     * whenever a handler is set.
     */
    private Vector tableVector = null;

    private PerformanceTableRequestHandler handler = null;

    /**
     * Supplies a fresh entry for each parsed row through getPerformanceEntryInstance.
     */
    private WebServerSnmpAgent agentName;

    /**
     * Linear search for an exact, case-sensitive match; an unknown or null name gives -1, which
     * matches no case in the switches that use it.
     */
    public static int getColumnId(String name)
    {
        for(int i = 0; i < columnNames.length; i++)
            if(columnNames[i].equals(name)) return i + 1;
        return -1;
    }

    /**
     * Turns the chosen getter's result into text by concatenating it with an empty string; an
     * unknown column name leaves the result null, and an exception from a getter is printed and
     * also yields null.
     */
    public String getColumnValue(PerformanceEntry entry, String columnName)
    {
        String toRet = null;
        int columnId = getColumnId(columnName);
        try
        {
            switch(columnId)
            {
                case INDEX:
                    toRet = entry.getIndex() + "";
                    break;
                case VALUE01:
                    toRet = entry.getValue01() + "";
                    break;
                case VALUE02:
                    toRet = entry.getValue02() + "";
                    break;
                case VALUE03:
                    toRet = entry.getValue03() + "";
                    break;
                case VALUE04:
                    toRet = entry.getValue04() + "";
                    break;
                case VALUE05:
                    toRet = entry.getValue05() + "";
                    break;
                case VALUE06:
                    toRet = entry.getValue06() + "";
                    break;
                case VALUE07:
                    toRet = entry.getValue07() + "";
                    break;
                case VALUE08:
                    toRet = entry.getValue08() + "";
                    break;
                case VALUE09:
                    toRet = entry.getValue09() + "";
                    break;
                case VALUE10:
                    toRet = entry.getValue10() + "";
                    break;
                case VALUE11:
                    toRet = entry.getValue11() + "";
                    break;
                case VALUE12:
                    toRet = entry.getValue12() + "";
                    break;
                case VALUE13:
                    toRet = entry.getValue13() + "";
                    break;
                case VALUE14:
                    toRet = entry.getValue14() + "";
                    break;
                case VALUE15:
                    toRet = entry.getValue15() + "";
                    break;
                case VALUE16:
                    toRet = entry.getValue16() + "";
                    break;
                case VALUE17:
                    toRet = entry.getValue17() + "";
                    break;
                case VALUE18:
                    toRet = entry.getValue18() + "";
                    break;
                case VALUE19:
                    toRet = entry.getValue19() + "";
                    break;
                case VALUE20:
                    toRet = entry.getValue20() + "";
                    break;
                case ENDTIME:
                    toRet = entry.getEndTime() + "";
                    break;
                case GRAINSIZE:
                    toRet = entry.getGrainSize() + "";
                    break;
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception" + e.getMessage());
        }
        return toRet;
    }

    /**
     * Only builds the path and reads nothing, so tableVector stays empty until readFromFile runs.
     * With both names null on a system using '/', the file is
     * xmlFiles/WebServerModule/PerformanceTable.xml, relative to the working directory.
     */
    public PerformanceTableXMLToVector(String dirStr, String fileName,
            WebServerSnmpAgent agentRef)
    {
        agentName = agentRef;
        if(dirStr == null)
        {
            this.dirStr = "xmlFiles" + File.separator + "WebServerModule";
        }
        else
        {
            this.dirStr = dirStr;
        }
        File f = new File(this.dirStr);
        if(!f.exists()) f.mkdirs();
        if(fileName == null)
        {
            this.fileName = "PerformanceTable.xml";
        }
        else
        {
            this.fileName = fileName;
        }
        name = this.dirStr + File.separator + this.fileName;
        tableVector = new Vector();
    }

    /**
     * Any failure, such as a missing file or a non-numeric value, is thrown to the caller; rows
     * merged before the failing one stay in tableVector.
     */
    public void readFromFile() throws Exception
    {
        PerformanceEntry entry = null;
        // fails early if the file cannot be opened for reading
        new RandomAccessFile(name, "r").close();
        XMLDataReader xmlReader = new XMLDataReader(name.trim(), false);
        Vector children = xmlReader.getRootChildNodes();
        for(Enumeration en = children.elements(); en.hasMoreElements();)
        {
            XMLNode rowNode = (XMLNode) en.nextElement();
            // Type 1 is the node type writeIntoFile gives to each element it creates; root
            // children of another type or with another name are skipped, and the name match
            // ignores case.
            if((rowNode.getNodeType() == 1)
                    && (rowNode.getNodeName().equalsIgnoreCase("row")))
            {
                // Each row starts from a new entry, so a column missing from a row keeps whatever
                // value that new entry starts with.
                entry = agentName.getPerformanceEntryInstance();
                for(Enumeration e = rowNode.children(); e.hasMoreElements();)
                {
                    XMLNode columnNode = (XMLNode) e.nextElement();
                    // Each column child is read through its name and value attributes only; its
                    // own node name is not checked.
                    Hashtable indhash = columnNode.getAttributeList();
                    String columnName = (String) indhash.get("name");
                    String columnValue = (String) indhash.get("value");
                    // One-element array holding the sub-id to append to the entry's instance OID.
                    int ins[] = new int[1];
                    ins[0] = 0;
                    int columnId = getColumnId(columnName);
                    switch(columnId)
                    {
                        // The index is appended to the instance OID as well as stored. With index
                        // 3 and endTime 100 the OID gains 3 and then 100 when the columns appear
                        // in that order, as writeIntoFile writes them; a missing or non-numeric
                        // value throws NumberFormatException.
                        case INDEX:
                        {
                            ins[0] = (Integer.parseInt(columnValue));
                            ins = utils.addIntArrays(entry.getInstanceOID(),
                                    ins);
                            entry.setInstanceOID(ins);
                            entry.index = new Integer(columnValue);
                            break;
                        }
                        case VALUE01:
                        {
                            entry.value01 = new Integer(columnValue);
                            break;
                        }
                        case VALUE02:
                        {
                            entry.value02 = new Integer(columnValue);
                            break;
                        }
                        case VALUE03:
                        {
                            entry.value03 = new Integer(columnValue);
                            break;
                        }
                        case VALUE04:
                        {
                            entry.value04 = new Integer(columnValue);
                            break;
                        }
                        case VALUE05:
                        {
                            entry.value05 = new Integer(columnValue);
                            break;
                        }
                        case VALUE06:
                        {
                            entry.value06 = new Integer(columnValue);
                            break;
                        }
                        case VALUE07:
                        {
                            entry.value07 = new Integer(columnValue);
                            break;
                        }
                        case VALUE08:
                        {
                            entry.value08 = new Integer(columnValue);
                            break;
                        }
                        case VALUE09:
                        {
                            entry.value09 = new Integer(columnValue);
                            break;
                        }
                        case VALUE10:
                        {
                            entry.value10 = new Integer(columnValue);
                            break;
                        }
                        case VALUE11:
                        {
                            entry.value11 = new Integer(columnValue);
                            break;
                        }
                        case VALUE12:
                        {
                            entry.value12 = new Integer(columnValue);
                            break;
                        }
                        case VALUE13:
                        {
                            entry.value13 = new Integer(columnValue);
                            break;
                        }
                        case VALUE14:
                        {
                            entry.value14 = new Integer(columnValue);
                            break;
                        }
                        case VALUE15:
                        {
                            entry.value15 = new Integer(columnValue);
                            break;
                        }
                        case VALUE16:
                        {
                            entry.value16 = new Integer(columnValue);
                            break;
                        }
                        case VALUE17:
                        {
                            entry.value17 = new Integer(columnValue);
                            break;
                        }
                        case VALUE18:
                        {
                            entry.value18 = new Integer(columnValue);
                            break;
                        }
                        case VALUE19:
                        {
                            entry.value19 = new Integer(columnValue);
                            break;
                        }
                        case VALUE20:
                        {
                            entry.value20 = new Integer(columnValue);
                            break;
                        }
                        // Like the index, endTime is appended to the OID, so rows that share an
                        // index but differ in endTime get distinct OIDs.
                        case ENDTIME:
                        {
                            ins[0] = (Integer.parseInt(columnValue));
                            ins = utils.addIntArrays(entry.getInstanceOID(),
                                    ins);
                            entry.setInstanceOID(ins);
                            entry.endTime = new Integer(columnValue);
                            break;
                        }
                        case GRAINSIZE:
                        {
                            entry.grainSize = new Integer(columnValue);
                            break;
                        }
                    }
                }
                // Linear scan for a held row with an equal instance OID. A match is replaced in
                // place and keeps its position, so the last of several rows with the same OID
                // wins. Reading the same file twice therefore adds no duplicates.
                boolean flag = false;
                for(int i = 0; i < tableVector.size(); i++)
                {
                    int oldOID[] = ((TableEntry) tableVector.elementAt(i))
                            .getInstanceOID();
                    if(AgentUtil.compareTo(oldOID, entry.getInstanceOID()) == 0)
                    {
                        tableVector.setElementAt(entry, i);
                        flag = true;
                        break;
                    }
                }
                if(!flag) tableVector.addElement(entry);
            }
        }
    }

    /**
     * Builds a Table element with one row element per entry and one column element per name in
     * columnNames, filled by getColumnValue. It then hands the tree to XMLDataWriter with the same
     * path that readFromFile uses.
     */
    @Override
    public void writeIntoFile()
    {
        PerformanceEntry ent = null;
        byte date[] = null;
        // With a handler set, the rows come from it and the field is repointed to that vector, so
        // later writes and reads work on it.
        if(handler != null)
        {
            tableVector = handler.getTableVector();
        }
        // Rows are ordered by utils.sort before writing, so the file order follows that sort
        // rather than the order in which rows were read or added.
        utils.sort(tableVector);
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);
        for(int i = 0; i < tableVector.size(); i++)
        {
            XMLNode rowNode = new XMLNode();
            rowNode.setNodeName("row");
            rowNode.setNodeType(1);
            rootNode.addChildNode(rowNode);
            // The cast requires every element to be a PerformanceEntry; any other element type
            // throws ClassCastException.
            ent = (PerformanceEntry) tableVector.elementAt(i);
            for(int j = 0; j < columnNames.length; j++)
            {
                XMLNode columnNode = new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                rowNode.addChildNode(columnNode);
                columnNode.setAttribute("name", columnNames[j]);
                columnNode.setAttribute("value",
                        getColumnValue(ent, columnNames[j]));
            }
        }
        new XMLDataWriter(name, rootNode);
    }

    /**
     * Sorts the held rows and passes this Vector object to the handler, so rows read before this
     * call are the ones the handler starts with.
     */
    public void setTableRequestHandler(PerformanceTableRequestHandler handler)
    {
        this.handler = handler;
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }
}
