/*
 * Administers device, web service, group, group-service and web user records in the zxin_web
 * tables through JDBC, and adds a free-form select lister, a pool probe, a database restart switch
 * and a file-backed admin pass. Each database method opens a connection with dbconn, keeps it in
 * the shared myconn field that prepare reads, and returns it with dbfree in finally. Bad input
 * sets errorCode 813 and Strmsg and returns false; SQL errors set 702 (reads) or 703 (writes) and
 * throw ZXYWException, and a failed release sets 701. Single-record lookups fill instance fields
 * read back by the getters, while list queries return a flat Vector whose row width comes from the
 * matching rows method. Because myconn, mystmt, result and sSql are instance fields, calls on one
 * instance must not overlap.
 */
package com.talletia.zxywpub;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Inherits the connection helpers (dbconn, getstmt, dbfree, executeQuery), the schema prefixes
 * DBsmp and DBzxin, the block separator DBMacro02 and the errorCode, Strmsg and Debug fields used
 * by every method below.
 */
public class smapadm extends zxdb_access
{
    /**
     * Device fields filled by scpdevinf from one zxin_webdevice row and read through the device
     * getters.
     */
    String Ipaddr = "";
    String Manager = "";
    String Managpass = "";
    String Devicename = "";
    int scpnum = 1;	//above 1, device records also carry manager and managpass
    /**
     * Column count of the last successful lstSqlstr call, returned by lstSqlstrrows; it stays 1
     * until such a call succeeds.
     */
    int lstrows = 1;
    /**
     * Row cap for lstSqlstr: the count is checked after a row is added, so at most 2001 data rows
     * are returned.
     */
    int maxcount = 2000;
    String Usercode = "";
    /**
     * Username through Logonaddr are filled by webuserinf from one zxin_webuser row.
     */
    String Username = "";
    String Userpwd = "";
    String Groupcode = "";
    String Logontype = "";
    String Logonaddr = "";
    /**
     * Kept as a field, not a local, so the SQL error handlers can append the failing statement
     * text when Debug is 1.
     */
    private String sSql = "";
    /**
     * Each method sets this to null before dbconn, so if dbconn fails the finally block does not
     * free a connection left over from an earlier call.
     */
    private Connection myconn = null;
    private Statement mystmt = null;
    private ResultSet result = null;
    /**
     * Relative path, so it resolves against the working directory of the running process.
     */
    private String strFile = "admpub1.txt";

    /**
     * Looks up one device by numeric id and, on a match, stores its name and address (and manager
     * and managpass when scpnum is above 1) in the device fields and returns true. A null, empty
     * or non-numeric id returns false with errorCode 813; an id with no row returns false and
     * leaves errorCode and the fields as they were.
     */
    public boolean scpdevinf(String sDeviceid)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	BigDecimal nDeviceid = null;
	try
	{
	    if (sDeviceid == null || sDeviceid.equals(""))
	    {
		throw new ZXYWException("Deviceid Error");
	    }
	    try
	    {
		// The id is trimmed before parsing, so " 12 " binds as 12, while "12a" raises
		// NumberFormatException and is reported as the same 813 error as an empty id.
		nDeviceid = new BigDecimal(sDeviceid.trim());
	    }
	    catch (NumberFormatException ne)
	    {
		throw new ZXYWException("Deviceid Error");
	    }
	}
	catch (ZXYWException ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	// The column list depends on scpnum, and the reads below test scpnum the same way; changing
	// one test without the other would make getString(3) or getString(4) read a column that was
	// not selected.
	if (scpnum == 1)
	{
	    sSql = "select devicename,ipaddr from " + DBsmp + "zxin_webdevice " +
		    "where deviceid=?";
	}
	else
	{
	    sSql = "select devicename,ipaddr,manager,managpass from " + DBsmp +
		"zxin_webdevice where deviceid=?";
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    PreparedStatement ps = prepare(sSql, new Object[] {nDeviceid});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		// Only the device name passes through turnoutstr; the address and manager columns are
		// stored as read.
		setDevicename(turnoutstr(result.getString(1)));
		setIpaddr(result.getString(2));
		if (scpnum > 1)
		{
		    setManager(result.getString(3));
		    setManagpass(result.getString(4));
		}
		bIsOK = true;
	    }
	    result.close();
	    ps.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException es)
	{
	    errorCode = 702;
	    Strmsg= "Query Err: " + es.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    // The Strmsg text, with the SQL appended in debug mode, becomes the exception message
	    // after errorCode 702 is recorded.
	    throw new ZXYWException("scpdevinf(): " + Strmsg);
	}
	finally
	{
	    // An exception thrown from this finally block replaces any exception already leaving the
	    // try block, so a failed release hides the query error.
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("scpdevinf(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Returns every zxin_webdevice row as consecutive id and name elements; three devices give six
     * elements, and scpdevqryrows reports the width of 2 that callers step by.
     */
    public java.util.Vector scpdevqry()throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	sSql = "select deviceid,devicename from " + DBsmp + "zxin_webdevice";
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    result = executeQuery(sSql, mystmt);
	    while (result.next())
	    {
		vRet.addElement(result.getString(1));
		vRet.addElement(result.getString(2));
	    }
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException es)
	{
	    errorCode = 702;
	    Strmsg= "Query Err: " + es.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.scpdevqry(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("scpdevqry(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Fixed at 2 to match the id and name pair per row that scpdevqry emits.
     */
    public int scpdevqryrows()
    {
	int listrows = 2;
	return listrows;
    }

    /**
     * Adds a device after checking its id is unused, then writes the device row and an operation
     * log row in one begin/end block. All five request parameters must be present even when scpnum
     * is 1, because a missing one makes trim throw and the method returns false with 813. An
     * existing id returns false with errorCode 711 and writes nothing.
     */
    public boolean scpdevins(String Operid, String Opername, String sSerkey,
	HttpServletRequest request)
	throws ZXYWException
    {
	boolean bIsOK = false;
	String sDeviceid = "";
	String sDevicename = "";
	String sIpaddr = "";
	String sManager = "";
	String sManagpass = "";
	BigDecimal nDeviceid = null;
	BigDecimal nOperid = null;
	try
	{
	    sDeviceid = request.getParameter("deviceid").trim();
	    // Only the device name is converted with turninstr; address, manager and managpass are
	    // stored as submitted after trimming.
	    sDevicename = turninstr(request.getParameter("devicename").trim());
	    sIpaddr = request.getParameter("ipaddr").trim();
	    sManager = request.getParameter("manager").trim();
	    sManagpass = request.getParameter("managpass").trim();
	    nDeviceid = new BigDecimal(sDeviceid);
	    nOperid = new BigDecimal(Operid.trim());
	}
	catch (Exception ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	sSql = "select * from " + DBsmp + "zxin_webdevice where deviceid=?";
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    PreparedStatement ps = prepare(sSql, new Object[] {nDeviceid});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		errorCode = 711;
		bIsOK = false;
	    }
	    else
	    {
		bIsOK = true;
	    }
	    result.close();
	    ps.close();
	    // The insert runs only when the existence check found no row; otherwise bIsOK stays false
	    // with errorCode 711.
	    if (bIsOK)
	    {
		String Nowtime = getCurrentDateTime();
		Vector vParams = new Vector();
		vParams.addElement(nDeviceid);
		vParams.addElement(sDevicename);
		vParams.addElement(sIpaddr);
		// Placeholder order is deviceid, devicename, ipaddr, then manager and managpass only when
		// scpnum is above 1, then the six log values, so the block binds 9 parameters when scpnum
		// is 1 and 11 otherwise; vParams must be filled in exactly this order.
		if (scpnum == 1)
		{
		    sSql = "begin "+
			"insert into " + DBsmp + "zxin_webdevice(deviceid,devicename,ipaddr) " +
			"values(?,?,?)"+this.DBMacro02;
		}
		else
		{
		    sSql = "begin "+
			"insert into " + DBsmp + "zxin_webdevice(deviceid,devicename,ipaddr,manager,managpass) " +
			"values(?,?,?,?,?)"+this.DBMacro02;
		    vParams.addElement(sManager);
		    vParams.addElement(sManagpass);
		}
		// The log table name is built from sSerkey, so sSerkey "12" targets oper_12_log; opertype
		// and result are literal in the statement and only the other six log columns are bound.
		sSql += " insert into " + DBzxin + "oper_"+sSerkey+"_log" +
		    "(operid,opername,opertime,hostname,servicekey,opertype,result,description) " +
		    "values(?,?,?,?,?,1,14,?)"+this.DBMacro02;
		vParams.addElement(nOperid);
		vParams.addElement(Opername);
		vParams.addElement(Nowtime);
		vParams.addElement(request.getRemoteAddr());
		vParams.addElement(sSerkey);
		// The log description embeds the device id as submitted, after trimming.
		vParams.addElement("增加设备" + sDeviceid + ".");
		sSql += " end"+this.DBMacro02;
		ps = prepare(sSql, vParams.toArray());
		int nRet = ps.executeUpdate();
		ps.close();
		// A negative update count is treated as failure 811; any other count counts as success and
		// clears errorCode to 0.
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException es)
	{
	    bIsOK = false;
	    errorCode = 703;
	    Strmsg = "Query Err: " + es.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrUp: " + sSql;
	    throw new ZXYWException("smapadm.scpdevins(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("scpdevqry(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Updates an existing device's name, address and, when scpnum is above 1, manager and
     * managpass, and logs the change in the same block. A missing device returns false with
     * errorCode 712; bad or missing request parameters return false with 813.
     */
    public boolean scpdevmod(String Operid, String Opername, String sSerkey,
	HttpServletRequest request)
	throws ZXYWException
    {
	boolean bIsOK = false;
	String sDeviceid = "";
	String sDevicename = "";
	String sIpaddr = "";
	String sManager = "";
	String sManagpass = "";
	BigDecimal nDeviceid = null;
	BigDecimal nOperid = null;
	try
	{
	    sDeviceid = request.getParameter("deviceid").trim();
	    sDevicename = turninstr(request.getParameter("devicename").trim());
	    sIpaddr = request.getParameter("ipaddr").trim();
	    sManager = request.getParameter("manager").trim();
	    sManagpass = request.getParameter("managpass").trim();
	    nDeviceid = new BigDecimal(sDeviceid);
	    nOperid = new BigDecimal(Operid.trim());
	}
	catch (Exception ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select * from " + DBsmp + "zxin_webdevice where deviceid=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {nDeviceid});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		bIsOK = true;
	    }
	    else
	    {
		errorCode = 712;
		bIsOK = false;
	    }
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		String Nowtime = getCurrentDateTime();
		Vector vParams = new Vector();
		vParams.addElement(sDevicename);
		vParams.addElement(sIpaddr);
		// The SET columns come before the WHERE clause, so deviceid is bound after the optional
		// manager pair: with scpnum 1 the order is name, ip, id, then six log values (9 in total);
		// otherwise name, ip, manager, managpass, id and the log values (11).
		if (scpnum == 1)
		{
		    sSql = "begin "+
			"update " + DBsmp + "zxin_webdevice set devicename=?" +
			",ipaddr=?" +
			" where deviceid=?"+this.DBMacro02;
		}
		else
		{
		    sSql = "begin "+
			"update " + DBsmp + "zxin_webdevice set devicename=?" +
			",ipaddr=?" +
			",manager=?,managpass=?" +
			" where deviceid=?"+this.DBMacro02;
		    vParams.addElement(sManager);
		    vParams.addElement(sManagpass);
		}
		// Added only after the optional pair so its position matches the WHERE placeholder in both
		// statement forms.
		vParams.addElement(nDeviceid);
		sSql += " insert into " + DBzxin + "oper_"+sSerkey+"_log" +
		    "(operid,opername,opertime,hostname,servicekey,opertype,result,description) " +
		    "values(?,?,?,?,?,14,1,?)"+this.DBMacro02;
		vParams.addElement(nOperid);
		vParams.addElement(Opername);
		vParams.addElement(Nowtime);
		vParams.addElement(request.getRemoteAddr());
		vParams.addElement(sSerkey);
		vParams.addElement("修改设备" + sDeviceid + "信息.");
		sSql += " end"+this.DBMacro02;
		ps = prepare(sSql, vParams.toArray());
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException es)
	{
	    bIsOK = false;
	    errorCode = 703;
	    Strmsg = "Query Err: " + es.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrUp: " + sSql;
	    throw new ZXYWException("smapadm.scpdevmod(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("scpdevqry(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Deletes one device and logs the deletion in a single block; an unknown id returns false with
     * errorCode 713 and a non-numeric id or operator id returns false with 813.
     */
    public boolean scpdevdel(String Operid, String Opername, String sSerkey,
	HttpServletRequest request)
	throws ZXYWException
    {
	boolean bIsOK = false;
	String sDeviceid = "";
	BigDecimal nDeviceid = null;
	BigDecimal nOperid = null;
	try
	{
	    sDeviceid = request.getParameter("deviceid").trim();
	    nDeviceid = new BigDecimal(sDeviceid);
	    nOperid = new BigDecimal(Operid.trim());
	}
	catch (Exception ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select * from " + DBsmp + "zxin_webdevice where deviceid=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {nDeviceid});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		bIsOK = true;
	    }
	    else
	    {
		errorCode = 713;
		bIsOK = false;
	    }
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		String Nowtime = getCurrentDateTime();
		sSql = "begin delete from " + DBsmp + "zxin_webdevice where deviceid=?"+
		    this.DBMacro02;
		sSql += " insert into " + DBzxin + "oper_"+sSerkey+"_log" +
		    "(operid,opername,opertime,hostname,servicekey,opertype,result,description) " +
		    "values(?,?,?,?,?,14,1,?)"+this.DBMacro02;
		sSql += " end"+this.DBMacro02;
		// Seven parameters in statement order: the device id for the delete, then operid,
		// opername, time, remote address, service key and description for the log row.
		ps = prepare(sSql, new Object[] {nDeviceid, nOperid, Opername, Nowtime,
		    request.getRemoteAddr(), sSerkey, "删除设备" + sDeviceid + "."});
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException es)
	{
	    bIsOK = false;
	    errorCode = 703;
	    Strmsg = "Query Err: " + es.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrUp: " + sSql;
	    throw new ZXYWException("smapadm.scpdevdel(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("scpdevqry(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Lists devices from zxin_device whose scf column is 1, as trimmed id and name pairs; on an
     * SQL error the partial list is cleared before the exception is thrown.
     */
    public java.util.Vector getscplist()
	throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select deviceid,devicename from " + DBsmp + "zxin_device where scf=1";
	    result = executeQuery(sSql, mystmt);
	    while (result.next())
	    {
		vRet.addElement(result.getString(1).trim());
		vRet.addElement(result.getString(2).trim());
	    }
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.getscplist(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("getscplist(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Returns each zxin_webservice row as four consecutive elements: servicekey, servicedb,
     * servicename passed through turnoutstr, and scf; websrvqryrows reports that width.
     */
    public java.util.Vector websrvqry()
	throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select servicekey,servicedb,servicename,scf from " + DBsmp +
		"zxin_webservice";
	    result = executeQuery(sSql, mystmt);
	    while (result.next())
	    {
		vRet.addElement(result.getString(1));
		vRet.addElement(result.getString(2));
		vRet.addElement(turnoutstr(result.getString(3)));
		vRet.addElement(result.getString(4));
	    }
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.websrvqry(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("websrvqry(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Fixed at 4 to match the element count per row of websrvqry.
     */
    public int websrvqryrows()
    {
	int listrows = 4;
	return listrows;
    }

    /**
     * Returns each group as code, name and password, where the stored password is passed through
     * encrypt.PassDecryption before being added; webgrpqryrows reports the width of 3.
     */
    public java.util.Vector webgrpqry()throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select groupcode,groupname,password from " + DBsmp +
		"zxin_webgroup";
	    result = executeQuery(sSql, mystmt);
	    while (result.next())
	    {
		vRet.addElement(result.getString(1));
		vRet.addElement(result.getString(2));
		vRet.addElement(encrypt.PassDecryption(result.getString(3)));
	    }
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webgrpqry(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn, smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webgrpqry(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Fixed at 3 to match the element count per row of webgrpqry.
     */
    public int webgrpqryrows()
    {
	int listrows = 3;
	return listrows;
    }

    /**
     * Loads one user by code into Username, Userpwd, Groupcode, Logontype and Logonaddr and
     * returns true. A null or empty code returns false with 813; no matching row returns false and
     * leaves the user fields holding any earlier values.
     */
    public boolean webuserinf(String sUsercode)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	try
	{
	    if (sUsercode == null || sUsercode.equals(""))
	    {
		throw new Exception("Parameter Error.");
	    }
	}
	catch (Exception ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select username,userpwd,groupcode,logontype,logonaddr from " + DBsmp + "zxin_webuser " +
		"where usercode=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sUsercode});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		setUsername(turnoutstr(result.getString(1)));
		setUserpwd(result.getString(2));
		setGroupcode(result.getString(3));
		setLogontype(result.getString(4));
		setLogonaddr(result.getString(5));
		bIsOK = true;
	    }
	    result.close();
	    ps.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    Strmsg = "Query Err: " + ex.getMessage();
	    // Unlike the other queries, the message here never carries the SQL text, even in debug
	    // mode.
	    throw new ZXYWException("smapadm.webuserinf(): " + ex.getMessage());
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webuserinf(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Lists users joined to their groups by groupcode, four elements per row: code, name, group
     * name and logonstatus. The inner join leaves out users whose groupcode has no zxin_webgroup
     * row.
     */
    public java.util.Vector webuserqry()
	throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select a.usercode,a.username,b.groupname,a.logonstatus from " +
		DBsmp + "zxin_webuser a," + DBsmp + "zxin_webgroup b where a.groupcode=b.groupcode";
	    result = executeQuery(sSql, mystmt);
	    while (result.next())
	    {
		vRet.addElement(result.getString(1));
		vRet.addElement(turnoutstr(result.getString(2)));
		vRet.addElement(turnoutstr(result.getString(3)));
		vRet.addElement(result.getString(4));
	    }
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webuserqry(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webuserqry(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Fixed at 4 to match the element count per row of webuserqry.
     */
    public int webuserqryrows()
    {
	int listrows = 4;
	return listrows;
    }

    /**
     * Runs a caller-supplied select and returns a header of column texts followed by the values,
     * row by row. The column count is taken from the statement text, not from result metadata: the
     * text between the first "select " and the first " from" is split on commas. An empty
     * statement, a " from" that does not come after "select ", or no columns gives an empty vector
     * without touching the database.
     */
    public java.util.Vector lstSqlstr(String sSqlstr,String sDeviceid)
	throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	int rowcount = 0;
	Vector vTmp = null;
	String sTmp = "";
	String sConn = "";
	int i,j;
	if (sSqlstr.equals("")) return vRet;
	// Both searches are case sensitive, and i points just past "select ", so for "select a,b from
	// t" i is 7, j is 10 and the column text is "a,b".
	i = sSqlstr.indexOf("select ")+7;
	j = sSqlstr.indexOf(" from");
	if(i < j)
	{
		sTmp = sSqlstr.substring(i,j).trim();
		vTmp = publicfunc.DevideStr(sTmp,",");
		if (Debug==1) System.out.println("divcols: " + vTmp);
		// From here i holds the column count and j becomes the loop index, so the statement text
		// is no longer parsed.
		i = vTmp.size();
		if (i==0)return vRet;
		// Device id "0" selects the smpconnstr database and any other value selects scpconnstr;
		// the same string is passed to dbfree in finally.
		if(sDeviceid.equals("0"))
		{
			sConn = smpconnstr;
		}
		else
		{
			sConn = scpconnstr;
		}
	}
	else
	{
		return vRet;
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(sConn);
	    mystmt = getstmt(myconn);
	    result = executeQuery(sSqlstr, mystmt);
	    // The first i elements are the column texts as written in the statement, so callers can
	    // read a header row before the data rows.
	    for ( j=0; j < i;j++)
	    {
		vRet.addElement(vTmp.get(j).toString());
	    }
	    while (result.next())
	    {
		for ( j=0; j < i;j++)
		{
			sTmp = result.getString(j+1);
			// Null values become a single space, so every row contributes exactly i elements and
			// the flat layout stays aligned.
			if (sTmp == null) sTmp = " ";
		    vRet.addElement(sTmp);
		}
		rowcount++;
		if( rowcount > maxcount)break;
	    }
	    // Set only after the rows are read, so a failed call leaves the width of the previous
	    // successful call.
	    lstrows = i;
	    result.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSqlstr;
	    throw new ZXYWException("smapadm.lstSqlstr(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,sConn);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("lstSqlstr(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Width of the last successful lstSqlstr result, counting the header row in the same layout.
     */
    public int lstSqlstrrows()
    {
	return lstrows;
    }

    /**
     * Returns the service keys linked to the group with the given name, found through a subquery
     * on zxin_webgroup; an unknown name gives an empty vector.
     */
    public java.util.Vector webgrpsvc(String sGroup)
	throws com.talletia.zxywpub.ZXYWException
    {
	Vector vRet = new Vector();
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select servicekey from " + DBsmp + "zxin_webgroupset where " +
		"groupcode=(select groupcode from " + DBsmp + "zxin_webgroup " +
		"where groupname=?)";
	    PreparedStatement ps = prepare(sSql, new Object[] {sGroup});
	    result = ps.executeQuery();
	    while (result.next())
	    {
		vRet.addElement(result.getString(1));
	    }
	    result.close();
	    ps.close();
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 702;
	    vRet.clear();
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webgrpsvc(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webgrpsvc(): " + Strmsg);
	    }
	}
	return vRet;
    }

    /**
     * Creates a group under a generated code, rejecting the request with errorCode 711 if either
     * the name or the generated code already exists. The code comes from the current millisecond,
     * so two inserts in the same millisecond of different seconds produce the same code and the
     * second is refused.
     */
    public boolean webgrpins(String sGroup)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	String sGroupcode = "";
	String sPass = "";
	try
	{
	    myconn = null;
	    new encrypt();
	    Calendar NowTime = Calendar.getInstance();
	    // group code is derived from the current millisecond, padded to six digits
	    int nMsec = NowTime.get(Calendar.MILLISECOND) + 1000000;
	    sPass = "" + nMsec;
	    // Worked example: millisecond 42 gives 1000042, the string "1000042" minus its first
	    // character is "000042", and that six-digit text is passed to encrypt.PassEncryption to
	    // form the group code.
	    sPass = sPass.substring(1);
	    sGroupcode = encrypt.PassEncryption(sPass);
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select * from " + DBsmp + "zxin_webgroup where groupname=?" +
		" or groupcode=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sGroup, sGroupcode});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		errorCode = 711;
		bIsOK = false;
	    }
	    else
	    {
		bIsOK = true;
	    }
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		// The stored password is derived from the group code with VarLenEncrypt and length 18, so
		// a group's password follows from its code.
		sPass = encrypt.VarLenEncrypt(sGroupcode, 18);
		// Values are bound by position, so the table's column order must be code, name, password.
		sSql = "insert into " + DBsmp + "zxin_webgroup values(?,?,?)";
		ps = prepare(sSql, new Object[] {sGroupcode, sGroup, sPass});
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webgrpins(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webgrpins(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Looks up the group code by name (errorCode 713 if absent), then deletes the group, its
     * service links and every user in it in one block, all bound to the same code.
     */
    public boolean webgrpdel(String sGroup)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	String sGroupcode = "";
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select groupcode from " + DBsmp + "zxin_webgroup where groupname=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sGroup});
	    result = ps.executeQuery();
	    if( result.next())
	    {
	    	sGroupcode = result.getString(1);
		    bIsOK = true;
	    }
	    else
	    {
		errorCode = 713;
		bIsOK = false;
		}
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		getCurrentDateTime();
		sSql = "begin delete from " + DBsmp + "zxin_webgroup where groupcode=?"+
		    this.DBMacro02;
		sSql += " delete from " + DBsmp + "zxin_webgroupset where groupcode=?"+
		    this.DBMacro02;
		sSql += " delete from " + DBsmp + "zxin_webuser where groupcode=?"+
		    this.DBMacro02;
		sSql += " end"+this.DBMacro02;
		ps = prepare(sSql, new Object[] {sGroupcode, sGroupcode, sGroupcode});
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webgrpdel(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webgrpdel(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Adds a user after checking the code is unused (711 if taken); the logon type must parse as a
     * number or the call returns false with 813 before any database work.
     */
    public boolean webuserins(String sUsercode,String sUsername,String sUserpwd,
	String sGroupcode,String sLogontype,String sLogonaddr)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	BigDecimal nLogontype = null;
	try
	{
	    nLogontype = new BigDecimal(sLogontype.trim());
	}
	catch (Exception ex)
	{
	    errorCode = 813;
	    Strmsg = ex.getMessage();
	    return false;
	}
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select * from " + DBsmp + "zxin_webuser where usercode=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sUsercode});
	    result = ps.executeQuery();
	    if (result.next())
	    {
		errorCode = 711;
		bIsOK = false;
	    }
	    else
	    {
		bIsOK = true;
	    }
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		// Seven positional values: the six arguments in order and a literal 0 in the last column.
		sSql = "insert into " + DBsmp + "zxin_webuser values(?,?,?,?,?,?,0)";
		ps = prepare(sSql, new Object[] {sUsercode, sUsername, sUserpwd,
		    sGroupcode, nLogontype, sLogonaddr});
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	    // The connection is released here and myconn set to null so the finally block does not
	    // free it a second time.
	    if (myconn != null)
	    {
		    dbfree(myconn,smpconnstr);
		    myconn = null;
	    }
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webuserins(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webuserins(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Deletes one user by code; an unknown code returns false with errorCode 713, and the user's
     * group is left untouched.
     */
    public boolean webuserdel(String sUsercode)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	try
	{
	    myconn = null;
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select * from " + DBsmp + "zxin_webuser where usercode=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sUsercode});
	    result = ps.executeQuery();
	    if( result.next())
	    {
		bIsOK = true;
	    }
	    else
	    {
		errorCode = 713;
		bIsOK = false;
		}
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		getCurrentDateTime();
		sSql = "delete from " + DBsmp + "zxin_webuser where usercode=?";
		ps = prepare(sSql, new Object[] {sUsercode});
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.webuserdel(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("webuserdel(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Links a comma-separated list of service keys to the named group in one block of inserts,
     * each with a literal 3500 as the third value. An empty list returns false without touching
     * the database or errorCode; an unknown group returns false with errorCode 711.
     */
    public boolean grpsetins(String sGroup,String sGrpsvcs)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	String sSerkey = "";
	String sGroupcode = "";
	Vector vList = new Vector();
	try
	{
	    myconn = null;
	    vList = publicfunc.DevideStr(sGrpsvcs,",");
	    if(vList.size()==0)
	    {
	    	return bIsOK;
	    }
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select groupcode from " + DBsmp + "zxin_webgroup where groupname=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sGroup});
	    result = ps.executeQuery();
	    Vector vParams = new Vector();
	    if( result.next())
	    {
	    	sGroupcode = result.getString(1);
		    bIsOK = true;
		    sSql = "begin ";
		    for(int i=0, n=vList.size();i<n;i++)
		    {
		    	sSerkey = (vList.get(i)).toString();
		    	// Empty keys are skipped without adding parameters, so the placeholder count stays
		    	// two per inserted key.
		    	if(sSerkey.equals("")) continue;
		    	sSql += " insert into " + DBsmp + "zxin_webgroupset values(?,?,3500)"+
		    		this.DBMacro02;
		    	vParams.addElement(sGroupcode);
		    	vParams.addElement(sSerkey);
			}
			sSql += " end"+this.DBMacro02;
		}
	    else
	    {
		errorCode = 711;
		bIsOK = false;
		}
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		ps = prepare(sSql, vParams.toArray());
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.grpsetins(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("grpsetins(): " + Strmsg);
	    }
	}
	return bIsOK;
    }

    /**
     * Removes the listed service keys from the named group in one block with one delete per key;
     * the list and group rules match grpsetins, including 711 for an unknown group.
     */
    public boolean grpsetdel(String sGroup,String sGrpsvcs)
	throws com.talletia.zxywpub.ZXYWException
    {
	boolean bIsOK = false;
	String sSerkey = "";
	String sGroupcode = "";
	Vector vList = new Vector();
	try
	{
	    myconn = null;
	    vList = publicfunc.DevideStr(sGrpsvcs,",");
	    if(vList.size()==0)
	    {
	    	return bIsOK;
	    }
	    myconn = dbconn(smpconnstr);
	    mystmt = getstmt(myconn);
	    sSql = "select groupcode from " + DBsmp + "zxin_webgroup where groupname=?";
	    PreparedStatement ps = prepare(sSql, new Object[] {sGroup});
	    result = ps.executeQuery();
	    Vector vParams = new Vector();
	    if( result.next())
	    {
	    	sGroupcode = result.getString(1);
		    bIsOK = true;
		    sSql = "begin ";
		    for(int i=0, n=vList.size();i<n;i++)
		    {
		    	sSerkey = (vList.get(i)).toString();
		    	// Each delete adds the group code and the key, so a list of three non-empty keys
		    	// binds six parameters.
		    	if(sSerkey.equals("")) continue;
		    	sSql += " delete from " + DBsmp + "zxin_webgroupset where groupcode=?"+
		    		" and servicekey=?"+this.DBMacro02;
		    	vParams.addElement(sGroupcode);
		    	vParams.addElement(sSerkey);
			}
			sSql += " end"+this.DBMacro02;
		}
	    else
	    {
		errorCode = 711;
		bIsOK = false;
		}
	    result.close();
	    ps.close();
	    if (bIsOK)
	    {
		ps = prepare(sSql, vParams.toArray());
		int nRet = ps.executeUpdate();
		ps.close();
		if (nRet < 0)
		{
		    bIsOK = false;
		    errorCode = 811;
		}
		else
		{
		    bIsOK = true;
		    errorCode = 0;
		}
	    }
	    mystmt.close();
	}
	catch (java.sql.SQLException ex)
	{
	    errorCode = 703;
	    bIsOK = false;
	    Strmsg = "Query Err: " + ex.getMessage();
	    if (Debug == 1)
		Strmsg += " ErrQu: " + sSql;
	    throw new ZXYWException("smapadm.grpsetdel(): " + Strmsg);
	}
	finally
	{
	    try
	    {
		if (myconn != null)
		    dbfree(myconn,smpconnstr);
	    }
	    catch (Exception e1)
	    {
		errorCode = 701;
		Strmsg = "Conn DB Err: " + e1.getMessage();
		throw new ZXYWException("grpsetdel(): " + Strmsg);
	    }
	}
	return bIsOK;
    }
	/**
	 * Takes and returns one pooled connection and statement to show whether the pool can still
	 * serve; a null statement is reported as exhaustion. Any failure propagates after the finally
	 * block has closed the statement and freed the connection.
	 */
	public void poolWatchdog() throws Exception
	{
		try
		{
	        myconn = null; mystmt = null;
	        myconn = dbconn(smpconnstr);
	        mystmt = getstmt(myconn);
	        if (mystmt == null)
	        	throw new Exception("poolWatchdog:pool resource exhausted");
    	}
    	catch (Exception err)
    	{
			throw err;
    	}
    	finally
    	{
			if (mystmt != null)
				mystmt.close();
			if (myconn != null)
				dbfree(myconn,smpconnstr);
    	}
	}
	
	/**
	 * Returns false for a null or empty name, restarts every database for "all", and otherwise
	 * restarts only the named one, returning the inherited dbrestart result.
	 */
	public boolean webdbrestart(String sDbname)
	{
		boolean bret = false;
		if (sDbname==null || sDbname.equals("")) return bret;
		if (sDbname.equals("all"))
			bret = dbrestart();
		else
			bret = dbrestart(sDbname);
		return bret;
	}
	
	/**
	 * Synchronized with getAdmpub on this instance, so a read and a write through the same object
	 * cannot interleave.
	 */
	synchronized public boolean writeAdmpub(String admpass)
	{
		try{
			if (admpass==null)
				return false;
			// Opening the stream truncates the file before the length check and encryption run.
			PrintWriter pw = new PrintWriter(new FileOutputStream(strFile));
			// Passes shorter than three characters get "123" appended before encryption, so "ab"
			// is encrypted as "ab123".
			if (admpass.length()<3)
				admpass = admpass+"123";
			String encpass = encrypt.VarLenEncrypt(admpass,18);
			pw.println(encpass);
			pw.close();
			return true;
		}catch (IOException e)
		{
			System.out.println("Write file "+strFile+" error:"+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the first line of strFile exactly as stored, without reversing VarLenEncrypt; if the
	 * file cannot be opened or read, the built-in default text is returned, and an empty file
	 * yields null.
	 */
	synchronized public String getAdmpub()
	{
		String decpass = "9b@aasboZk3oplUWDc";
		try{
			BufferedReader inf = new BufferedReader(new FileReader(strFile));
			decpass = inf.readLine();
			inf.close();
		}catch(Exception e)
		{
			System.out.println("Get Admpub pass error:"+e.getMessage());
		}
		return decpass;
	}
    /**
     * Binds params in array order to placeholders 1, 2, 3 and so on with setObject, using the
     * shared myconn, so it must only run after dbconn has set myconn in the same call.
     */
    private PreparedStatement prepare(String sql, Object[] params)
	throws java.sql.SQLException
    {
	PreparedStatement ps = myconn.prepareStatement(sql);
	for (int i = 0; i < params.length; i++)
	    ps.setObject(i + 1, params[i]);
	return ps;
    }

    private void setUsercode(String sVal)
    {
	this.Usercode = sVal;
    }

    private void setUsername(String sVal)
    {
	this.Username = sVal;
    }

    private void setUserpwd(String sVal)
    {
	this.Userpwd = sVal;
    }

    private void setGroupcode(String sVal)
    {
	this.Groupcode = sVal;
    }

    private void setLogontype(String sVal)
    {
	this.Logontype = sVal;
    }

    private void setLogonaddr(String sVal)
    {
	this.Logonaddr = sVal;
    }

    /**
     * The user getters return what the last successful webuserinf stored; a lookup with no
     * matching row keeps the earlier values.
     */
    public String getUsercode()
    {
	return Usercode;
    }

    public String getUsername()
    {
	return Username;
    }

    public String getUserpwd()
    {
	return Userpwd;
    }

    public String getGroupcode()
    {
	return Groupcode;
    }

    public String getLogontype()
    {
	return Logontype;
    }

    public String getLogonaddr()
    {
	return Logonaddr;
    }

    private void setIpaddr(String sVal)
    {
	Ipaddr = sVal;
    }

    private void setManager(String sVal)
    {
	Manager = sVal;
    }

    private void setManagpass(String sVal)
    {
	Managpass = sVal;
    }

    private void setDevicename(String sVal)
    {
	Devicename = sVal;
    }

    /**
     * The device getters return what the last successful scpdevinf stored; Manager and Managpass
     * are refreshed only when scpnum is above 1.
     */
    public String getIpaddr()
    {
	return Ipaddr;
    }

    public String getManager()
    {
	return Manager;
    }

    public String getManagpass()
    {
	return Managpass;
    }

    public String getDevicename()
    {
	return Devicename;
    }
    /**
     * Exposes scpnum so callers can tell whether device records carry the manager columns.
     */
    public int getScpnum()
    {
		 return scpnum;
    }
}
