/*
 * Keeps an in-memory Vector of WebEntry table rows in step with an XML file whose root holds one
 * row element per entry, each with column children carrying name and value attributes. Column ids
 * are the 1-based positions in columnNames, matched by the int constants, so getColumnId turns an
 * attribute name into the case used by both readFromFile, which parses strings into entry fields,
 * and getColumnValue, which turns fields back into strings. readFromFile merges rows into
 * tableVector by instance OID; writeIntoFile, the UpdateListener callback, takes the handler's
 * vector when a handler is set, sorts it and rebuilds the file.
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

public class WebTableXMLToVector implements UpdateListener
{
    /**
     * Ids start at 1 and rise by one, so each constant equals the index of its name in columnNames
     * plus one, e.g. WEBIP is 2 and columnNames[1] is webIp; HARDDISKUSEDRATIO ends at 25, the
     * array's length. A new column needs a constant and an array entry at the same position, or
     * both switches will map names to the wrong fields.
     */
    static final int DATE = 1 ;
    static final int WEBIP = DATE+1 ;
    static final int DEVICETYPE = WEBIP+1 ;
    static final int WEBDATE = DEVICETYPE+1 ;
    static final int WEBTIME = WEBDATE+1 ;
    static final int WEBJVMSIZE = WEBTIME+1 ;
    static final int WEBMONITORTHREAD = WEBJVMSIZE+1 ;
    static final int NEWSTOTALCOUNT = WEBMONITORTHREAD+1 ;
    static final int NEWSSUCCESSCOUNT = NEWSTOTALCOUNT+1 ;
    static final int NEWSFAILCOUNT = NEWSSUCCESSCOUNT+1 ;
    static final int CONTENTPROVIDER1 = NEWSFAILCOUNT+1 ;
    static final int CP1CURRENTVODTOTALCOUNT = CONTENTPROVIDER1+1 ;
    static final int CONTENTPROVIDER2 = CP1CURRENTVODTOTALCOUNT+1 ;
    static final int CP2CURRENTVODTOTALCOUNT = CONTENTPROVIDER2+1 ;
    static final int CONTENTPROVIDER3 = CP2CURRENTVODTOTALCOUNT+1 ;
    static final int CP3CURRENTVODTOTALCOUNT = CONTENTPROVIDER3+1 ;
    static final int SERVICEPROVIDER = CP3CURRENTVODTOTALCOUNT+1 ;
    static final int SPCURRENTSPECIALTOPICTOTALCOUNT = SERVICEPROVIDER+1 ;
    static final int PROGRAMCAPACITYVALUE = SPCURRENTSPECIALTOPICTOTALCOUNT+1 ;
    static final int SPECIALTOPICCAPACITYVALUE = PROGRAMCAPACITYVALUE+1 ;
    static final int CPUUSEDRATIO = SPECIALTOPICCAPACITYVALUE+1 ;
    static final int MEMORYUSEDRATIO = CPUUSEDRATIO+1 ;
    static final int HARDDISKREMAINAMOUNT = MEMORYUSEDRATIO+1 ;
    static final int HARDDISKTOTALAMOUNT = HARDDISKREMAINAMOUNT+1 ;
    static final int HARDDISKUSEDRATIO = HARDDISKTOTALAMOUNT+1 ;
    /**
     * This order fixes both the ids and the order in which writeIntoFile emits the columns of each
     * row; names are matched case-sensitively, so the XML attribute must use this exact spelling.
     */
    static final String[] columnNames ={ "date","webIp","deviceType","webDate","webTime","webJVMSize","webMonitorThread","newsTotalCount","newsSuccessCount","newsFailCount","ContentProvider1",
                                         "CP1CurrentVODTotalCount","ContentProvider2","CP2CurrentVODTotalCount","ContentProvider3","CP3CurrentVODTotalCount","ServiceProvider","SPCurrentSpecialtopicTotalCount",
                                         "programCapacityValue","specialTopicCapacityValue","CPUUsedRatio","memoryUsedRatio","hardDiskRemainAmount","hardDiskTotalAmount","hardDiskUsedRatio"
                                       };

    /**
     * Directory holding the XML file; the constructor substitutes a default when given null.
     */
    private String dirStr = null ;
    private String fileName = null ;
    /**
     * Full path, dirStr plus separator plus fileName, used for every read and write.
     */
    private String name = null ;
    /**
     * Rows of WebEntry, created empty at construction, filled by readFromFile, and replaced by the
     * handler's vector on each write once a handler is set.
     */
    private Vector tableVector = null;
    /**
     * Null until setTableRequestHandler is called; while null, writeIntoFile saves this object's
     * own vector.
     */
    private WebTableRequestHandler handler = null;
    /**
     * Supplies the entry for each row in readFromFile through getWebEntryInstance.
     */
    private WebServerSnmpAgent agentName ;

    /**
     * Linear scan with exact, case-sensitive equals, returning position plus one: webIp gives 2,
     * hardDiskUsedRatio gives 25. An unknown or null name gives -1, which no switch case matches,
     * so callers skip it.
     */
    public static int getColumnId(String name)
    {
        for(int i = 0;i < columnNames.length;i++)
        {
            if(columnNames[i].equals(name))
            {
                return (i+1);
            }
        }
        return -1;
    }

    /**
     * Reads the field named by columnName from entry and renders it as text for the value
     * attribute. An unknown name leaves the result null, and any exception from a getter or
     * conversion is printed and also yields null, so callers never see the exception.
     */
    public String getColumnValue(WebEntry entry, String columnName)
    {
        String toRet = null;
        int columnId = getColumnId(columnName);

        try
        {
            switch (columnId)
            {
                case DATE:
                    // Rendered unsigned to match parseUnsignedInt in readFromFile, so a stored -1
                    // is written as 4294967295 and reads back as -1.
                    toRet = Integer.toUnsignedString(entry.getDate());
                    break;
                case WEBIP:
                    // Octet-string fields are decoded with the platform default charset before
                    // being written.
                    toRet = "" + new String(entry.getWebIp());
                    break;
                case DEVICETYPE:
                    toRet = "" + new String(entry.getDeviceType());
                    break;
                case WEBDATE:
                    toRet = "" + new String(entry.getWebDate());
                    break;
                case WEBTIME:
                    toRet = "" + new String(entry.getWebTime());
                    break;
                case WEBJVMSIZE:
                    // Numeric fields are written in decimal, the form new Integer parses again in
                    // readFromFile.
                    toRet = "" + entry.getWebJVMSize();
                    break;
                case WEBMONITORTHREAD:
                    toRet = "" + entry.getWebMonitorThread();
                    break;
                case NEWSTOTALCOUNT:
                    toRet = "" + entry.getNewsTotalCount();
                    break;
                case NEWSSUCCESSCOUNT:
                    toRet = "" + entry.getNewsSuccessCount();
                    break;
                case NEWSFAILCOUNT:
                    toRet = "" + entry.getNewsFailCount();
                    break;
                case CONTENTPROVIDER1:
                    toRet = "" + new String(entry.getContentProvider1());
                    break;
                case CP1CURRENTVODTOTALCOUNT:
                    toRet = "" + entry.getCP1CurrentVODTotalCount();
                    break;
                case CONTENTPROVIDER2:
                    toRet = "" + new String(entry.getContentProvider2());
                    break;
                case CP2CURRENTVODTOTALCOUNT:
                    toRet = "" + entry.getCP2CurrentVODTotalCount();
                    break;
                case CONTENTPROVIDER3:
                    toRet = "" + new String(entry.getContentProvider3());
                    break;
                case CP3CURRENTVODTOTALCOUNT:
                    toRet = "" + entry.getCP3CurrentVODTotalCount();
                    break;
                case SERVICEPROVIDER:
                    toRet = "" + new String(entry.getServiceProvider());
                    break;
                case SPCURRENTSPECIALTOPICTOTALCOUNT:
                    toRet = "" + entry.getSPCurrentSpecialtopicTotalCount();
                    break;
                case PROGRAMCAPACITYVALUE:
                    toRet = "" + entry.getProgramCapacityValue();
                    break;
                case SPECIALTOPICCAPACITYVALUE:
                    toRet = "" + entry.getSpecialTopicCapacityValue();
                    break;
                case CPUUSEDRATIO:
                    toRet = "" + entry.getCPUUsedRatio();
                    break;
                case MEMORYUSEDRATIO:
                    toRet = "" + entry.getMemoryUsedRatio();
                    break;
                case HARDDISKREMAINAMOUNT:
                    toRet = "" + entry.getHardDiskRemainAmount();
                    break;
                case HARDDISKTOTALAMOUNT:
                    toRet = "" + entry.getHardDiskTotalAmount();
                    break;
                case HARDDISKUSEDRATIO:
                    toRet = "" + entry.getHardDiskUsedRatio();
                    break;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception" + e.getMessage());
        }
        return toRet;
    }

    /**
     * Resolves the file location and makes sure its directory exists, but reads nothing; the table
     * starts empty until readFromFile is called. With both names null on a system using / the path
     * is xmlFiles/WebServerModule/WebTable.xml, relative to the working directory.
     */
    public WebTableXMLToVector(String dirStr, String fileName,WebServerSnmpAgent agentRef)
    {
    	agentName = agentRef;
        if (dirStr == null)
        {
        	this.dirStr = "xmlFiles" + File.separator + "WebServerModule";
        }
        else
        {
            this.dirStr = dirStr;
        }
        File f = new File(this.dirStr);

        if (!f.exists())
        {
            // The result of mkdirs is not checked, so the directory may still be missing when the
            // file is later accessed.
            f.mkdirs();
        }

        if (fileName == null)
        {
            this.fileName = "WebTable.xml";
        }
        else
        {
            this.fileName = fileName;
        }

        name = this.dirStr + File.separator + this.fileName;
        tableVector = new Vector();
    }

    /**
     * Parses every row element of the file into an entry and merges it into tableVector. A missing
     * file, or a numeric column whose value is not an integer, throws out of the method; rows
     * merged before the failure stay in tableVector.
     */
    public void readFromFile() throws Exception
    {
        WebEntry entry = null;
        // fails early when the file does not exist
        new RandomAccessFile(name, "r").close();
        XMLDataReader xmlReader = new XMLDataReader(name.trim(), false);
        Vector children = xmlReader.getRootChildNodes();
        Enumeration en = children.elements();

        while (en.hasMoreElements()) //for every row
        {
            XMLNode rowNode = (XMLNode) en.nextElement();

            // Type 1 is an element node; text, comments and elements not named row, in any letter
            // case, are skipped.
            if ((rowNode.getNodeType() == 1) && (rowNode.getNodeName().equalsIgnoreCase("row")))
            {
                entry = agentName.getWebEntryInstance();

                Enumeration e = rowNode.children();

                while (e.hasMoreElements()) //for each column
                {
                    XMLNode columnNode = (XMLNode) e.nextElement();
                    // Each column's name and value come from its attributes; a name not in
                    // columnNames falls to the default case and is ignored, so extra columns in
                    // the file are tolerated.
                    Hashtable indhash = columnNode.getAttributeList();
                    String columnName = (String) indhash.get("name");
                    String columnValue = (String) indhash.get("value");
                    // One-element array holding the row's index sub-identifier, filled only by the
                    // date column.
                    int[] ins = {0};
                    int columnId = getColumnId(columnName);

                    switch (columnId)
                    {
                        case DATE:
                        {
                            // The date value doubles as the row index: it is parsed unsigned, so
                            // 4294967295 becomes -1 as an int, combined with the entry's current
                            // instance OID by utils.addIntArrays, and also stored in the date
                            // field. The merge below relies on this OID, so a row without a date
                            // column keeps whatever OID the entry already had.
                            ins[0] = Integer.parseUnsignedInt(columnValue);
                            ins = utils.addIntArrays(entry.getInstanceOID(), ins);
                            entry.setInstanceOID(ins);
                            entry.date = Integer.valueOf(Integer.parseUnsignedInt(columnValue));
                            break;
                        }
                        case WEBIP:
                        {
                            // Octet-string columns are kept as byte arrays, which getColumnValue
                            // later decodes with new String.
                            entry.webIp = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case DEVICETYPE:
                        {
                            entry.deviceType = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case WEBDATE:
                        {
                            entry.webDate = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case WEBTIME:
                        {
                            entry.webTime = AgentUtil.getOctetBytes(columnValue);
                            break;        
                        }
                        case WEBJVMSIZE:
                        {
                            // new Integer throws NumberFormatException for non-numeric text,
                            // including an empty or missing value attribute; it is not caught here
                            // and ends readFromFile.
                            entry.webJVMSize = new Integer(columnValue);
                            break;                                
                        }
                        case WEBMONITORTHREAD:
                        {
                            entry.webMonitorThread = new Integer(columnValue);
                            break;
                        }
                        case NEWSTOTALCOUNT:
                        {
                            entry.newsTotalCount = new Integer(columnValue);
                            break;
                        }
                        case NEWSSUCCESSCOUNT:
                        {
                            entry.newsSuccessCount = new Integer(columnValue);
                            break;
                        }
                        case NEWSFAILCOUNT:
                        {
                            entry.newsFailCount = new Integer(columnValue);
                            break;
                        }              
                        case CONTENTPROVIDER1:
                        {
                        	entry.ContentProvider1 = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }                            
                        case CP1CURRENTVODTOTALCOUNT:
                        {
                            entry.CP1CurrentVODTotalCount = new Integer(columnValue);
                            break;
                        }
                        case CONTENTPROVIDER2:
                        {
                            entry.ContentProvider2 = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case CP2CURRENTVODTOTALCOUNT:
                        {
                            entry.CP2CurrentVODTotalCount = new Integer(columnValue);
                            break;
                        }                          
                        case CONTENTPROVIDER3:
                        {
                            entry.ContentProvider3 = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case CP3CURRENTVODTOTALCOUNT:
                        {
                            entry.CP3CurrentVODTotalCount = new Integer(columnValue);
                            break;
                        }                           
                        case SERVICEPROVIDER:
                        {
                            entry.ServiceProvider = AgentUtil.getOctetBytes(columnValue);
                            break;
                        }
                        case SPCURRENTSPECIALTOPICTOTALCOUNT:
                        {
                            entry.SPCurrentSpecialtopicTotalCount = new Integer(columnValue);
                            break;
                        }                      
                        case PROGRAMCAPACITYVALUE:
                        {
                            entry.programCapacityValue = new Integer(columnValue);
                            break;
                        }
                        case SPECIALTOPICCAPACITYVALUE:
                        {
                            entry.specialTopicCapacityValue = new Integer(columnValue);
                            break;
                        }                         
                        case CPUUSEDRATIO:
                        {
                            entry.CPUUsedRatio = new Integer(columnValue);
                            break;
                        }
                        case MEMORYUSEDRATIO:
                        {
                            entry.memoryUsedRatio = new Integer(columnValue);
                            break;
                        }                         
                        case HARDDISKREMAINAMOUNT:
                        {
                            entry.hardDiskRemainAmount = new Integer(columnValue);
                            break;
                        }
                        case HARDDISKTOTALAMOUNT:
                        {
                            entry.hardDiskTotalAmount = new Integer(columnValue);
                            break;
                        }
                        case HARDDISKUSEDRATIO:
                        {
                            entry.hardDiskUsedRatio = new Integer(columnValue);
                            break;
                        }                           
                        default:
                        {
                            break;
                        }
                    }
                }

                // Merge by instance OID: an existing row with an equal OID is replaced in place,
                // otherwise the entry is appended. Reading the same file twice, or a file with two
                // rows sharing a date, leaves one row per OID, and the last one read wins. The
                // search is linear for each row.
                boolean flag = false;

                for (int i = 0; i < tableVector.size(); i++)
                {
                    int[] oldOID = ((TableEntry) tableVector.elementAt(i)).getInstanceOID();

                    if (AgentUtil.compareTo(oldOID, entry.getInstanceOID()) == 0)
                    {
                        tableVector.setElementAt(entry, i);
                        flag = true;

                        break;
                    }
                }

                if (!flag)
                {
                    tableVector.addElement(entry);
                }
            }
        }
    }

    /**
     * Called as the UpdateListener callback to persist the table. When a handler is set, its
     * vector first replaces tableVector, so later reads merge into that vector. Every entry is
     * written with all 25 columns in columnNames order.
     */
    @Override
    public void writeIntoFile()
    {
        WebEntry ent = null;
        byte[] date = null;
        
        if (handler != null)
        {
            tableVector = handler.getTableVector();    
        }
        
        // Rows are sorted with utils.sort before output, so the file lists them in that order
        // whatever order they were added in.
        utils.sort(tableVector);
  
        // Type 1 marks an element node, as readFromFile expects for rows; the root is named Table.
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);

        for (int i = 0; i < tableVector.size(); i++)
        {
            XMLNode rowNode = new XMLNode();
            rowNode.setNodeName("row");
            rowNode.setNodeType(1);
            rootNode.addChildNode(rowNode);
            
            // Every element must be a WebEntry, or the cast throws ClassCastException.
            ent = (WebEntry)(tableVector.elementAt(i));
            
            for (int j = 0; j < columnNames.length; j++)
            {
                XMLNode columnNode = new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                rowNode.addChildNode(columnNode);
                columnNode.setAttribute("name", columnNames[j]);
                // The value may be null when getColumnValue caught an exception; it is passed to
                // setAttribute as is.
                columnNode.setAttribute("value", getColumnValue(ent, columnNames[j]));
            }
        }
        
        // The writer is constructed for its effect on the file at name and then discarded.
        new XMLDataWriter(name, rootNode);
    }
    
    /**
     * Sorts the current rows and hands this vector to the handler, which from then on supplies the
     * vector that writeIntoFile saves. The argument must not be null, since setTableVector is
     * called on it; calling readFromFile first lets the handler start with the file's rows.
     */
    public void setTableRequestHandler(WebTableRequestHandler handler)
    {
        this.handler = handler;
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }
}
