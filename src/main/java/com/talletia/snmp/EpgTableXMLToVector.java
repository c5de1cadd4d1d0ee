/*
 * Loads, stores and saves the rows of an SNMP table of EPG server statistics, one EpgEntry per
 * row, using an XML file of row elements whose column children carry name and value attributes.
 * The 61 column constants are the 1-based positions of the names in columnNames; getColumnId maps
 * a name to that id, and the same id drives the switch in readFromFile (text to field) and in
 * getColumnValue (field to text). readFromFile parses the file and merges rows into tableVector by
 * instance OID. setTableRequestHandler sorts that vector and passes it to the request handler.
 * writeIntoFile takes the handler's vector when a handler is set, sorts it and builds an XML tree
 * with every column of every row for the same path, so a written file can be read back by
 * readFromFile.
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
 * Implements UpdateListener; its writeIntoFile is the override below, and the rest of the class
 * prepares the rows that it saves.
 */
public class EpgTableXMLToVector implements UpdateListener {

    /**
     * Each column id equals the 1-based index of its name in columnNames, so DATE = 1 pairs with
     * columnNames[0] "date". A constant added or moved here must be matched in the array and in
     * both switch statements, or names resolve to the wrong field.
     */
    final static int DATE = 1;

    final static int SYNALLSUCCNUM = 2;

    final static int SYNALLFAILNUM = 3;

    final static int SYNINCSUCCNUM = 4;

    final static int SYNINCFAILNUM = 5;

    final static int POSTERDOWNLOADSUCCNUM = 6;

    final static int POSTERDOWNLOADFAILNUM = 7;

    final static int LOGINUSERNUM = 8;

    final static int EPGDATE = 9;

    final static int LOGINUSERMAXNUM = 10;

    final static int AVGRESPONSETIME = 11;

    final static int AVGREQUESTTIMES = 12;

    final static int DATABASEREQUESTTIMES = 13;

    final static int RESPONSEMAXTIME = 14;

    /**
     * RESPONSEMAXURL1 = 15 pairs with columnNames[14] "responseMaxURL1"; ids 15 to 17 are
     * octet-string columns read with getOctetBytes and written with new String.
     */
    final static int RESPONSEMAXURL1 = 15;

    final static int RESPONSEMAXURL2 = 16;

    final static int RESPONSEMAXURL3 = 17;

    final static int EPGIP = 18;

    final static int DEVICETYPE = 19;

    final static int DATEEIGHT = 20;

    final static int EPGTIME = 21;

    final static int SPECIALTOPICSYNCSUCCESS = 22;

    final static int SPECIALTOPICSYNCFAIL = 23;

    final static int SPECIALCOLUMNSYNCSUCCESS = 24;

    final static int SPECIALCOLUMNSYNCFAIL = 25;

    final static int FRAMESYNCSUCCESS = 26;

    final static int FRAMESYNCFAIL = 27;

    final static int VODSYNCSUCCESS = 28;

    final static int VODSYNCFAIL = 29;

    final static int CHANNELPREVUESYNCSUCCESS = 30;

    final static int CHANNELPREVUESYNCFAIL = 31;

    final static int CHANNELSYNCSUCCESS = 32;

    final static int CHANNELSYNCFAIL = 33;

    final static int CONCURRENTCAPACITYVALUE = 34;

    final static int LOGINSUCCESSUSER = 35;

    final static int LOGINFAILUSER = 36;

    final static int AVERAGEAUTHTIME = 37;

    final static int MAXAUTHTIME = 38;

    final static int AUTHSUCCESSCOUNT = 39;

    final static int AUTHFAILCOUNT = 40;

    final static int HTTPREQUESTCOUNT = 41;

    final static int HTTPREFUSECOUNT = 42;

    final static int TOMCATTHREADUSED = 43;

    final static int TOMCATTHREADS = 44;

    final static int PAGERESPONSEOVERTWOSECOND = 45;

    final static int PAGEREQFAILCOUNT = 46;

    final static int DATABASEDATAFILESIZE = 47;

    /**
     * 48 pairs with columnNames[47] "dataBaseFileSizeConcurrentCapacityValue", which is the
     * longest name in the list and is matched exactly.
     */
    final static int DATABASEFILESIZECONCURRENTCAPACITYVALUE = 48;

    final static int DATABASEMEMORYUSED = 49;

    final static int DATABASECONCURRENTCAPACITYVALUE = 50;

    final static int DATABASEREQTIMEOUTCOUNT = 51;

    /**
     * DTSCSTATUS = 52 is one of the octet-string columns, like DATABASESTATUS = 60 and
     * SERVERSTATUS = 61 at the end of the list.
     */
    final static int DTSCSTATUS = 52;

    final static int DTSCDOWNLOADSUCCESSCOUNT = 53;

    final static int DTSCDOWNLOADFAILCOUNT = 54;

    final static int CPUUSEDRATIO = 55;

    final static int MEMORYUSEDRATIO = 56;

    final static int HARDDISKREMAINAMOUNT = 57;

    final static int HARDDISKTOTALAMOUNT = 58;

    final static int HARDDISKUSEDRATIO = 59;

    final static int DATABASESTATUS = 60;

    final static int SERVERSTATUS = 61;

    /**
     * Order sets both the column ids and the order of column elements in each written row. The 61
     * names must stay in step with the constants DATE = 1 through SERVERSTATUS = 61, and every
     * name is compared case-sensitively.
     */
    final static String columnNames[] = {
            "date", 
          "synallSuccNum", 
          "synallFailNum", 
          "synincSuccNum", 
          "synincFailNum", 
          "posterdownloadSuccNum",
          "posterdownloadFailNum", 
          "loginUserNum",
          "epgDate", 
          "loginUserMaxNum", 
          "avgResponseTime", 
          "avgRequestTimes", 
          "databaseRequestTimes", 
          "responseMaxTime", 
          "responseMaxURL1", 
          "responseMaxURL2", 
          "responseMaxURL3", 
          "epgIp", 
          "deviceType", 
          "dateEight", 
          "epgTime",
          "specialTopicSyncSuccess",
          "specialTopicSyncFail",
          "specialColumnSyncSuccess",
          "specialColumnSyncFail",
          "frameSyncSuccess",
          "frameSyncFail",
          "VODSyncSuccess",
          "VODSyncFail",
          "channelPrevueSyncSuccess",
          "channelPrevueSyncFail",
          "channelSyncSuccess",
          "channelSyncFail",
          "concurrentCapacityValue",
          "loginSuccessUser",
          "loginFailUser",
          "averageAuthTime",
          "maxAuthTime",
          "authSuccessCount",
          "authFailCount",
          "httpRequestCount",
          "httpRefuseCount",
          "tomcatThreadUsed",
          "tomcatThreads",
          "pageResponseOverTwoSecond",
          "pageReqFailCount",
          "dataBaseDataFileSize",
          "dataBaseFileSizeConcurrentCapacityValue",
          "dataBaseMemoryUsed",
          "dataBaseConcurrentCapacityValue",
          "dataBaseReqTimeOutCount",
          "DTSCStatus",
          "DTSCDownLoadSuccessCount",
          "DTSCDownLoadFailCount",
          "CPUUsedRatio",
          "MemoryUsedRatio",
          "hardDiskRemainAmount",
          "hardDiskTotalAmount",
          "hardDiskUsedRatio",
          "dataBaseStatus",
          "serverStatus",
                    };

    /**
     * Searches columnNames linearly and returns the 1-based position of the first exact,
     * case-sensitive match, or -1. A null or misspelled name never matches, so it gets -1 and
     * falls through both switches without effect.
     */
    public static int getColumnId(String name) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(name)) {
                // The +1 turns the array index into the constant's value, e.g. "epgIp" is at index
                // 17, so this returns 18, which is EPGIP.
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the text form of one column of entry for the XML value attribute; an unknown column
     * name resolves to -1, reaches default, and yields null.
     */
    public String getColumnValue(EpgEntry entry, String columnName) {
        String toRet = null;
        int columnId = getColumnId(columnName);
        try {
            switch (columnId) {
            case DATE:
                // The date is printed unsigned, so an int that readFromFile parsed from a value
                // above Integer.MAX_VALUE comes back as the same text; an int of -1 prints as
                // 4294967295.
                toRet = Integer.toUnsignedString(entry.getDate());
                break;
            case SYNALLSUCCNUM:
                // String concatenation turns the getter's number into decimal text, matching what
                // new Integer parses in readFromFile.
                toRet = "" + (entry.getSynallSuccNum());
                break;
            case SYNALLFAILNUM:
                toRet = "" + (entry.getSynallFailNum());
                break;
            case SYNINCSUCCNUM:
                toRet = "" + (entry.getSynincSuccNum());
                break;
            case SYNINCFAILNUM:
                toRet = "" + (entry.getSynincFailNum());
                break;
            case POSTERDOWNLOADSUCCNUM:
                toRet = "" + (entry.getPosterdownloadSuccNum());
                break;   
            case POSTERDOWNLOADFAILNUM:
                toRet = "" + (entry.getPosterdownloadFailNum());
                break;
            case LOGINUSERNUM:
                toRet = "" + (entry.getLoginUserNum());
                break;
            case EPGDATE:
                // Octet-string columns are held as byte arrays and turned back into text with the
                // platform default charset; a null array throws a NullPointerException, which the
                // catch below turns into a null result.
                toRet = "" + (new String(entry.getEpgDate()));
                break;
            case LOGINUSERMAXNUM:
                toRet = "" + (entry.getLoginUserMaxNum());
                break;
            case AVGRESPONSETIME:
                toRet = "" + (new String(entry.getAvgResponseTime()));
                break;
            case AVGREQUESTTIMES:
                toRet = "" + (entry.getAvgRequestTimes());
                break;
            case DATABASEREQUESTTIMES:
                toRet = "" + (entry.getDatabaseRequestTimes());
                break;
            case RESPONSEMAXTIME:
                toRet = "" + (new String(entry.getResponseMaxTime()));
                break;
            case RESPONSEMAXURL1:
                toRet = "" + (new String(entry.getResponseMaxURL1()));
                break;
            case RESPONSEMAXURL2:
                toRet = "" + (new String(entry.getResponseMaxURL2()));
                break;
            case RESPONSEMAXURL3:
                toRet = "" + (new String(entry.getResponseMaxURL3()));
                break;
            case EPGIP:
                toRet = "" + (new String(entry.getEpgIp()));
                break;    
            case DEVICETYPE:
                toRet = "" + (new String(entry.getDeviceType()));
                break;       
            case DATEEIGHT:
                toRet = "" + (new String(entry.getDateEight()));
                break;       
            case EPGTIME:
                toRet = "" + (new String(entry.getEpgTime()));
                break;           
            case SPECIALTOPICSYNCSUCCESS:
                toRet = "" + (entry.getSpecialTopicSyncSuccess());
                break;      
            case SPECIALTOPICSYNCFAIL:
                toRet = "" + (entry.getSpecialTopicSyncFail());
                break;      
            case SPECIALCOLUMNSYNCSUCCESS:
                toRet = "" + (entry.getSpecialColumnSyncSuccess());
                break;           
            case SPECIALCOLUMNSYNCFAIL:
                toRet = "" + (entry.getSpecialColumnSyncFail());
                break;    
            case FRAMESYNCSUCCESS:
                toRet = "" + (entry.getFrameSyncSuccess());
                break;      
            case FRAMESYNCFAIL:
                toRet = "" + (entry.getFrameSyncFail());
                break;           
            case VODSYNCSUCCESS:
                toRet = "" + (entry.getVODSyncSuccess());
                break;      
            case VODSYNCFAIL:
                toRet = "" + (entry.getVODSyncFail());
                break;      
            case CHANNELPREVUESYNCSUCCESS:
                toRet = "" + (entry.getChannelPrevueSyncSuccess());
                break;           
            case CHANNELPREVUESYNCFAIL:
                toRet = "" + (entry.getChannelPrevueSyncFail());
                break;    
            case CHANNELSYNCSUCCESS:
                toRet = "" + (entry.getChannelSyncSuccess());
                break;      
            case CHANNELSYNCFAIL:
                toRet = "" + (entry.getChannelSyncFail());
                break;           
            case CONCURRENTCAPACITYVALUE:
                toRet = "" + (entry.getConcurrentCapacityValue());
                break;      
            case LOGINSUCCESSUSER:
                toRet = "" + (entry.getLoginSuccessUser());
                break;      
            case LOGINFAILUSER:
                toRet = "" + (entry.getLoginFailUser());
                break;           
            case AVERAGEAUTHTIME:
                toRet = "" + (entry.getAverageAuthTime());
                break;    
            case MAXAUTHTIME:
                toRet = "" + (entry.getMaxAuthTime());
                break;           
            case AUTHSUCCESSCOUNT:
                toRet = "" + (entry.getAuthSuccessCount());
                break;      
            case AUTHFAILCOUNT:
                toRet = "" + (entry.getAuthFailCount());
                break;      
            case HTTPREQUESTCOUNT:
                toRet = "" + (entry.getHttpRequestCount());
                break;           
            case HTTPREFUSECOUNT:
                toRet = "" + (entry.getHttpRefuseCount());
                break;    
            case TOMCATTHREADUSED:
                toRet = "" + (entry.getTomcatThreadUsed());
                break;           
            case TOMCATTHREADS:
                toRet = "" + (entry.getTomcatThreads());
                break;      
            case PAGERESPONSEOVERTWOSECOND:
                toRet = "" + (entry.getPageResponseOverTwoSecond());
                break;      
            case PAGEREQFAILCOUNT:
                toRet = "" + (entry.getPageReqFailCount());
                break;           
            case DATABASEDATAFILESIZE:
                toRet = "" + (entry.getDataBaseDataFileSize());
                break;    
            case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
                toRet = "" + (entry.getDataBaseFileSizeConcurrentCapacityValue());
                break;
            case DATABASEMEMORYUSED:
                toRet = "" + (entry.getDataBaseMemoryUsed());
                break;    
            case DATABASECONCURRENTCAPACITYVALUE:
                toRet = "" + (entry.getDataBaseConcurrentCapacityValue());
                break;
            case DATABASEREQTIMEOUTCOUNT:
                toRet = "" + (entry.getDataBaseReqTimeOutCount());
                break;    
            case DTSCSTATUS:
                toRet = "" + (new String(entry.getDTSCStatus()));
                break;   
            case DTSCDOWNLOADSUCCESSCOUNT:
                toRet = "" + (entry.getDTSCDownLoadSuccessCount());
                break;
            case DTSCDOWNLOADFAILCOUNT:
                toRet = "" + (entry.getDTSCDownLoadFailCount());
                break;
            case CPUUSEDRATIO:
                toRet = "" + (entry.getCPUUsedRatio());
                break;    
            case MEMORYUSEDRATIO:
                toRet = "" + (entry.getMemoryUsedRatio());
                break;
            case HARDDISKREMAINAMOUNT:
                toRet = "" + (entry.getHardDiskRemainAmount());
                break;    
            case HARDDISKTOTALAMOUNT:
                toRet = "" + (entry.getHardDiskTotalAmount());
                break;
            case HARDDISKUSEDRATIO:
                toRet = "" + (entry.getHardDiskUsedRatio());
                break;
            case DATABASESTATUS:
                toRet = "" + (new String(entry.getDataBaseStatus()));
                break;   
            case SERVERSTATUS:
                toRet = "" + (new String(entry.getServerStatus()));
                break;   
            // Ids of -1 (unknown names) land here, leaving toRet null.
            default:
                break;
            }
        } catch (Exception e) {
            // Any exception from a getter or conversion is only printed; toRet keeps null because
            // the failing assignment never completed.
            System.out.println("Exception" +e.getMessage()); 
        }
        // A null result flows on to writeIntoFile, which stores it as the column's value
        // attribute.
        return toRet;
    }

    /**
     * Directory holding the table file, set in the constructor to the argument or to the default
     * path.
     */
    private String dirStr = null;

    /**
     * Bare file name, defaulting to EpgTable.xml.
     */
    private String fileName = null;

    /**
     * Full path built from dirStr and fileName; both readFromFile and writeIntoFile use it, so
     * reads and writes target one file.
     */
    private String name = null;

    /**
     * Rows of the table as EpgEntry objects. readFromFile fills it, and writeIntoFile replaces the
     * reference with the handler's vector whenever a handler is set.
     */
    private Vector tableVector = null;

    /**
     * Null until setTableRequestHandler is called; writeIntoFile checks it before asking for the
     * handler's rows.
     */
    private EpgTableRequestHandler handler = null;

    /**
     * Agent reference used only to create each new EpgEntry in readFromFile.
     */
    private WebServerSnmpAgent agentName;

    /**
     * Resolves the file path, with null arguments replaced by defaults, and creates the directory
     * if it is absent; the XML file itself is not created here. With both arguments null the path
     * is xmlFiles, WebServerModule and EpgTable.xml joined by File.separator.
     */
    public EpgTableXMLToVector(String dirStr, String fileName, WebServerSnmpAgent agentRef) {
        this.agentName = agentRef;
        if (dirStr == null) {
            this.dirStr = "xmlFiles" + File.separator + "WebServerModule";
        } else {
            this.dirStr = dirStr;
        }
        // mkdirs builds every missing parent directory; its boolean result is ignored, so a
        // failure here shows up later when the file is read.
        File f = new File(this.dirStr);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (fileName == null) {
            this.fileName = "EpgTable.xml";
        } else {
            this.fileName = fileName;
        }
        // The separator is added between the parts, so dirStr should not end with one; for example
        // "data" and "t.xml" give "data" + separator + "t.xml".
        this.name = this.dirStr + File.separator + this.fileName;
        // An empty vector, so writeIntoFile before any read or handler would emit a Table element
        // with no rows.
        this.tableVector = new Vector();
    }

    /**
     * Parses every row element of the file into a new EpgEntry and merges it into tableVector.
     * Rows already present from earlier calls are kept, and any exception, from opening or from
     * parsing a value, propagates to the caller.
     */
    public void readFromFile() throws Exception {
        EpgEntry entry = null;
        // fails early if the file cannot be opened
        RandomAccessFile raFile = new RandomAccessFile(name, "r");
        // The handle is only a probe of readability and is closed at once; the XML reader below
        // opens the file by name itself.
        raFile.close();
        // Whitespace around the path is trimmed before parsing; the probe above used the untrimmed
        // name.
        XMLDataReader xmlReader = new XMLDataReader(name.trim(), false);
        Vector children = xmlReader.getRootChildNodes();
        Enumeration en = children.elements();
        while (en.hasMoreElements()) {
            XMLNode rowNode = (XMLNode) en.nextElement();
            // Node type 1 is the DOM element type, so text and comment nodes between rows are
            // skipped, and the name test ignores case so "ROW" is accepted too.
            if ((rowNode.getNodeType() == 1)
                && (rowNode.getNodeName().equalsIgnoreCase("row"))) {
                // Each row starts from a fresh entry from the agent, so values from the previous
                // row never carry over; columns absent from the row keep whatever the new entry
                // starts with.
                entry = agentName.getEpgEntryInstance();
                Enumeration e = rowNode.children();
                while (e.hasMoreElements()) {
                    XMLNode columnNode = (XMLNode) e.nextElement();
                    // A column without a name attribute gives null, which getColumnId maps to -1
                    // so the column is ignored.
                    Hashtable indhash = columnNode.getAttributeList();
                    String columnName = (String) indhash.get("name");
                    String columnValue = (String) indhash.get("value");
                    // One-element array holding the date as the index sub-identifier to be added
                    // to the entry's OID.
                    int ins[] = { 0 };
                    int columnId = getColumnId(columnName);
                    switch (columnId) {
                    case DATE:
                        // Integer.parseUnsignedInt throws NumberFormatException on a missing or
                        // non-numeric date, and so do the new Integer calls below. That exception
                        // leaves readFromFile, so the remaining rows are not read, while rows
                        // already stored in tableVector stay.
                        ins[0] = Integer.parseUnsignedInt(columnValue);
                        // The entry's current instance OID and the date are combined with
                        // utils.addIntArrays, and the result is the row's index, which the merge
                        // below compares.
                        ins = utils.addIntArrays(entry.getInstanceOID(), ins);
                        entry.setInstanceOID(ins);
                        // The date field keeps the same parsed value as the OID, so getColumnValue
                        // prints back the text that was read.
                        entry.date = Integer.valueOf(Integer.parseUnsignedInt(columnValue));
                        break;
                    case SYNALLSUCCNUM:
                        // new Integer parses signed decimal text; a value beyond the int range, an
                        // empty string or a missing attribute throws NumberFormatException and
                        // ends the read.
                        entry.synallSuccNum = new Integer(columnValue);
                        break;
                    case SYNALLFAILNUM:
                        entry.synallFailNum = new Integer(columnValue);
                        break;
                    case SYNINCSUCCNUM:
                        entry.synincSuccNum = new Integer(columnValue);
                        break;
                    case SYNINCFAILNUM:
                        entry.synincFailNum = new Integer(columnValue);
                        break;
                    case POSTERDOWNLOADSUCCNUM:
                        entry.posterdownloadSuccNum = new Integer(columnValue);
                        break;   
                    case POSTERDOWNLOADFAILNUM:
                        entry.posterdownloadFailNum = new Integer(columnValue);
                        break;
                    case LOGINUSERNUM:
                        entry.loginUserNum = new Integer(columnValue);
                        break;
                    case EPGDATE:
                        // Text columns are stored as the bytes that AgentUtil.getOctetBytes
                        // produces from the attribute value; getColumnValue turns them back with
                        // new String.
                        entry.epgDate = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case LOGINUSERMAXNUM:
                        entry.loginUserMaxNum = new Integer(columnValue);
                        break;
                    case AVGRESPONSETIME:
                        entry.avgResponseTime = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case AVGREQUESTTIMES:
                        entry.avgRequestTimes = new Integer(columnValue);
                        break;
                    case DATABASEREQUESTTIMES:
                        entry.databaseRequestTimes = new Integer(columnValue);
                        break;
                    case RESPONSEMAXTIME:
                        entry.responseMaxTime = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case RESPONSEMAXURL1:
                        entry.responseMaxURL1 = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case RESPONSEMAXURL2:
                        entry.responseMaxURL2 = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case RESPONSEMAXURL3:
                        entry.responseMaxURL3 = AgentUtil.getOctetBytes(columnValue);
                        break;
                    case EPGIP:
                        entry.epgIp = AgentUtil.getOctetBytes(columnValue);
                        break;    
                    case DEVICETYPE:
                        entry.deviceType = AgentUtil.getOctetBytes(columnValue);
                        break;       
                    case DATEEIGHT:
                        entry.dateEight = AgentUtil.getOctetBytes(columnValue);
                        break;       
                    case EPGTIME:
                        entry.epgTime = AgentUtil.getOctetBytes(columnValue);
                        break;           
                    case SPECIALTOPICSYNCSUCCESS:
                        entry.specialTopicSyncSuccess = new Integer(columnValue);
                        break;      
                    case SPECIALTOPICSYNCFAIL:
                        entry.specialTopicSyncFail = new Integer(columnValue);
                        break;      
                    case SPECIALCOLUMNSYNCSUCCESS:
                        entry.specialColumnSyncSuccess = new Integer(columnValue);
                        break;           
                    case SPECIALCOLUMNSYNCFAIL:
                        entry.specialColumnSyncFail = new Integer(columnValue);
                        break;    
                    case FRAMESYNCSUCCESS:
                        entry.frameSyncSuccess = new Integer(columnValue);
                        break;      
                    case FRAMESYNCFAIL:
                        entry.frameSyncFail = new Integer(columnValue);
                        break;           
                    case VODSYNCSUCCESS:
                        entry.VODSyncSuccess = new Integer(columnValue);
                        break;      
                    case VODSYNCFAIL:
                        entry.VODSyncFail = new Integer(columnValue);
                        break;      
                    case CHANNELPREVUESYNCSUCCESS:
                        entry.channelPrevueSyncSuccess = new Integer(columnValue);
                        break;           
                    case CHANNELPREVUESYNCFAIL:
                        entry.channelPrevueSyncFail = new Integer(columnValue);
                        break;    
                    case CHANNELSYNCSUCCESS:
                        entry.channelSyncSuccess = new Integer(columnValue);
                        break;      
                    case CHANNELSYNCFAIL:
                        entry.channelSyncFail = new Integer(columnValue);
                        break;           
                    case CONCURRENTCAPACITYVALUE:
                        entry.concurrentCapacityValue = new Integer(columnValue);
                        break;      
                    case LOGINSUCCESSUSER:
                        entry.loginSuccessUser = new Integer(columnValue);
                        break;      
                    case LOGINFAILUSER:
                        entry.loginFailUser = new Integer(columnValue);
                        break;           
                    case AVERAGEAUTHTIME:
                        entry.averageAuthTime = new Integer(columnValue);
                        break;    
                    case MAXAUTHTIME:
                        entry.maxAuthTime = new Integer(columnValue);
                        break;           
                    case AUTHSUCCESSCOUNT:
                        entry.authSuccessCount = new Integer(columnValue);
                        break;      
                    case AUTHFAILCOUNT:
                        entry.authFailCount = new Integer(columnValue);
                        break;      
                    case HTTPREQUESTCOUNT:
                        entry.httpRequestCount = new Integer(columnValue);
                        break;           
                    case HTTPREFUSECOUNT:
                        entry.httpRefuseCount = new Integer(columnValue);
                        break;    
                    case TOMCATTHREADUSED:
                        entry.tomcatThreadUsed = new Integer(columnValue);
                        break;           
                    case TOMCATTHREADS:
                        entry.tomcatThreads = new Integer(columnValue);
                        break;      
                    case PAGERESPONSEOVERTWOSECOND:
                        entry.pageResponseOverTwoSecond = new Integer(columnValue);
                        break;      
                    case PAGEREQFAILCOUNT:
                        entry.pageReqFailCount = new Integer(columnValue);
                        break;           
                    case DATABASEDATAFILESIZE:
                        entry.dataBaseDataFileSize = new Integer(columnValue);
                        break;
                    case DATABASEFILESIZECONCURRENTCAPACITYVALUE:
                    	entry.dataBaseFileSizeConcurrentCapacityValue = new Integer(columnValue);
                        break;
                    case DATABASEMEMORYUSED:
                        entry.dataBaseMemoryUsed = new Integer(columnValue);
                        break;  
                    case DATABASECONCURRENTCAPACITYVALUE:
                    	entry.dataBaseConcurrentCapacityValue = new Integer(columnValue);
                        break;        
                    case DATABASEREQTIMEOUTCOUNT:
                        entry.dataBaseReqTimeOutCount = new Integer(columnValue);
                        break;
                    case DTSCSTATUS:
                        entry.DTSCStatus = AgentUtil.getOctetBytes(columnValue);
                        break;   
                    case DTSCDOWNLOADSUCCESSCOUNT:
                        entry.DTSCDownLoadSuccessCount= new Integer(columnValue);
                        break;
                    case DTSCDOWNLOADFAILCOUNT:
                        entry.DTSCDownLoadFailCount = new Integer(columnValue);
                        break;
                    case CPUUSEDRATIO:
                    	 entry.CPUUsedRatio = new Integer(columnValue);
                        break;    
                    case MEMORYUSEDRATIO:
                    	entry.MemoryUsedRatio = new Integer(columnValue);
                        break;
                    case HARDDISKREMAINAMOUNT:
                        entry.hardDiskRemainAmount = new Integer(columnValue);
                        break;        
                    case HARDDISKTOTALAMOUNT:
                    	entry.hardDiskTotalAmount = new Integer(columnValue);
                        break;
                    case HARDDISKUSEDRATIO:
                    	entry.hardDiskUsedRatio = new Integer(columnValue);
                        break;
                    case DATABASESTATUS:
                    	entry.dataBaseStatus = AgentUtil.getOctetBytes(columnValue);
                    	break;
                    case SERVERSTATUS:
                    	entry.serverStatus = AgentUtil.getOctetBytes(columnValue);
                        break;
                    }
                }
                // Rows are keyed by instance OID: a row whose OID equals an existing row replaces
                // it in place, and any other row is appended. Rows with dates 5, 7, 5 leave two
                // entries, with the third row at position 0.
                boolean flag = false;
                for (int i = 0; i < tableVector.size(); i++) {
                    int oldOID[] = ((TableEntry) tableVector.elementAt(i)).getInstanceOID();
                    // AgentUtil.compareTo returning 0 is taken as equal OIDs; the scan is linear,
                    // so each row costs one comparison per stored row.
                    if (AgentUtil.compareTo(oldOID, entry.getInstanceOID()) == 0) {
                        tableVector.setElementAt(entry, i);
                        flag = true;
                        break;
                    }
                }
                // Reached only when no stored row had the same OID, so a new index grows the table
                // by one.
                if (!flag) {
                    tableVector.addElement(entry);
                }
            }

        }// While ends

    }

    @Override
    public void writeIntoFile() {
        // Holds each row in turn; date is declared but not read in this method.
        EpgEntry ent = null;
        byte[] date = null;
        // Reading the handler's vector makes the file reflect rows changed through the handler,
        // not just those loaded here.
        if (handler != null) {
            tableVector = handler.getTableVector();
        }
        // Rows are sorted before output, so the file's row order follows utils.sort rather than
        // the order of reading or adding.
        utils.sort(tableVector);
        // Root element named Table with row children, the layout readFromFile expects; node type 1
        // marks elements.
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);
        int len = tableVector.size();
        // Every entry gives one row, and every row gets all 61 columns, each as a column element
        // with name and value attributes in columnNames order.
        for (int i = 0; i < len; i++) {
            XMLNode rowNode = new XMLNode();
            rowNode.setNodeName("row");
            rowNode.setNodeType(1);
            rootNode.addChildNode(rowNode);
            // The cast assumes the handler's vector holds only EpgEntry objects; any other type
            // throws ClassCastException here.
            ent = (EpgEntry) tableVector.elementAt(i);
            int cols = columnNames.length;
            for (int j = 0; j < cols; j++) {
                XMLNode columnNode = new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                rowNode.addChildNode(columnNode);
                columnNode.setAttribute("name", columnNames[j]);
                // getColumnValue may return null for a failed conversion, and that null is passed
                // as the attribute value.
                columnNode.setAttribute("value", getColumnValue(ent, columnNames[j]));
            }
        }
        // The finished tree is handed to XMLDataWriter with this.name, the same path readFromFile
        // parses.
        XMLDataWriter xdw = new XMLDataWriter(this.name, rootNode);
    }

    /**
     * Stores the handler, sorts the current rows and passes tableVector to it. Calling this after
     * readFromFile hands the handler the loaded, sorted rows; a null handler throws a
     * NullPointerException at setTableVector.
     */
    public void setTableRequestHandler(EpgTableRequestHandler handler) {
        this.handler = handler;
        // Sorting here gives the handler the rows in the same order that writeIntoFile uses.
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }
}
