/*
 * Runs SQL against one configured database alias and returns the results in several forms:
 * Hashtables keyed by lower-cased column label with trimmed string values, single strings, XML
 * text or pages of XML. It also runs updates, stored procedures and a counter table. Nearly every
 * operation follows one path: take a Connection from the inherited dbconn with the alias and a
 * timeout, get a Statement from getstmt, execute, convert the rows, then in finally close the
 * ResultSet and Statement and return the connection through dbfree. Each family of overloads
 * funnels into one full-argument method, filling gaps from DEFAULT_TIME_OUT, the instance charset,
 * or the names "root" and "record". getConnection, doQuery(String, Hashtable) and freeConnection
 * let a caller keep one connection across several calls and release it explicitly.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.db.DBException;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * All connection handling here comes from the inherited zxdb_access calls dbconn, getstmt, dbfree,
 * dbrestart, getDbtype and getTimeout.
 */
public class DBEntity extends zxdb_access
{

    static JOSLogger logger = JOSLogger.getLogger(DBEntity.class);
    /**
     * The alias is the key passed to every dbconn and dbfree call and appears in error messages;
     * it starts empty, which is what the setAlias error text prints when the very first value is
     * rejected.
     */
    private String alias = "";


    /**
     * Starts true and is read only through getIsActive in this class.
     */
    private boolean isActive = true;


    private int activeAlarmStatus = ALARM_STATUS_NOALARM;
    private int connAlarmStatus = ALARM_STATUS_NOALARM;
    private final static int ALARM_STATUS_NOALARM = 0;
    private final static int ALARM_STATUS_NOT_CONNECT = 1;
    private final static int ALARM_STATUS_CONNS_HIGH = 2;
    private final static String ALARM_NOT_CONNECT_CODE = "db.linkerror";
    private final static String ALARM_CONNS_HIGH_CODE = "db.connRise";

    /**
     * Created with the daemon flag, so its thread does not keep the JVM alive; cancel stops it and
     * sets the field to null.
     */
    private Timer timer = new Timer(true);
    private TimerTask task = null;
    /**
     * Holds 20 only until the constructor replaces it with getTimeout(alias); every overload
     * without a timeOut argument passes this value to dbconn.
     */
    private int DEFAULT_TIME_OUT = 20;
    /**
     * Upper bound for pageSize in doQueryPage; setMaxRows accepts any value of 0 or more.
     */
    private int maxRows = 5000;
    private int groupID = 0;
    /**
     * Replaced by the constructor; serves as the default encoding in XML declarations and as the
     * charset for transferString and converseString.
     */
    private String charset = "ISO8859_1";
    /**
     * Set from getDbtype(alias) in the constructor and compared with DBCode constants to pick the
     * SQL dialect in doQueryPages, doSybaseQueryPages, getSeqNext, spExecute and getDBTime.
     */
    private int dbType =2;

    /**
     * Of all the debug checks, only the one in doQuery(String, Hashtable) produces output: above 1
     * it logs each SQL together with the connection number.
     */
    private int debug = 0;

    /**
     * Each setter throws DBException on a missing or malformed entry, so construction fails
     * instead of leaving a half-configured entity. The alias is set first because getDbtype is
     * looked up by it and later error messages include it. For example, {alias=main, groupid=0,
     * maxrows=200, charset=UTF-8} gives maxRows 200 and the dbType returned by getDbtype("main").
     */
    public DBEntity(Hashtable hash) throws DBException
    {
        setAlias((String)hash.get("alias"));
        // getDbtype returns a number that is turned into text with +"" and then parsed back by
        // setDbType, which reuses that setter's validation.
        setDbType(getDbtype((String)hash.get("alias"))+"");
        setGroupID((String)hash.get("groupid"));
        setMaxRows((String)hash.get("maxrows"));
        setCharset((String)hash.get("charset"));
        // Runs last, overwriting the field default of 20 with the timeout configured for this
        // alias.
        DEFAULT_TIME_OUT = getTimeout(alias);
    }

    /**
     * Only presence is checked here. An unsupported name shows up later as error 10019 from
     * transferString or converseString, and it is written unchecked into XML declarations.
     */
    public void setCharset(String charset) throws DBException
    {
        if (charset == null || charset.length() == 0)
        {
            throw new DBException("##ZXDB-ERROR-10038:The DBPool " + alias
                    + " charset error, charset is null.");
        }
        else
        {
            this.charset = charset;
        }
    }

    public String getCharset()
    {
        return charset;
    }

    public void setDebug(int debug)
    {
        this.debug = debug;
    }

    /**
     * Example: "0" is accepted; "-1" parses but fails with 10036; "abc" throws
     * NumberFormatException, which the generic catch turns into 10037.
     */
    public void setGroupID(String groupID) throws DBException
    {
        if (groupID == null || groupID.length() == 0)
        {
            throw new DBException("##ZXDB-ERROR-10035:The DBPool " + alias
                    + " groupid error, groupid is null.");
        }
        try
        {
            this.groupID = Integer.parseInt(groupID);
            if (this.groupID < 0)
            {
                throw new DBException("##ZXDB-ERROR-10036:The DBPool " + alias
                        + " groupid error, groupid not less than 0.");
            }
        }
        catch (DBException e)
        {
            // Rethrowing keeps the 10036 message; without this catch, the catch of Exception below
            // would replace it with 10037.
            throw e;
        }
        catch (Exception e)
        {
            throw new DBException("##ZXDB-ERROR-10037:The DBPool " + alias
                    + " groupid error, groupid illegal!");
        }
    }

    public int getGroupID()
    {
        return groupID;
    }

    public boolean getIsActive()
    {
        return isActive;
    }

    public void setAlias(String alias) throws DBException
    {
        if (alias == null || alias.length() == 0)
        {
            // this.alias still holds the previous value here, so a failing first call reports an
            // empty name.
            throw new DBException("##ZXDB-ERROR-10034:The DBPool " + this.alias
                    + " name error, alias is null.");
        }
        else
        {
            this.alias = alias;
        }
    }

    public String getAlias()
    {
        return this.alias;
    }

    public void setDbType(String dbType) throws DBException
    {
        if (dbType == null || dbType.length() == 0)
        {
            throw new DBException("##ZXDB-ERROR-10032:The DBPool " + alias
                    + " type error, dbType is null.");
        }
        try
        {
            // Any integer is accepted; its meaning comes only from which DBCode constant it later
            // equals.
            this.dbType = Integer.parseInt(dbType);
        }
        catch (Exception e)
        {
            throw new DBException("##ZXDB-ERROR-10033:The DBPool " + alias
                    + " type error, dbType illegal!");
        }
    }

    public int getDbType()
    {
        return this.dbType;
    }

    /**
     * Uses the same three-way check as setGroupID. A value of 0 is accepted, and doQueryPage then
     * rejects every pageSize because no value is both above 0 and at most 0.
     */
    public void setMaxRows(String maxRows) throws DBException
    {
        if (maxRows == null || maxRows.length() == 0)
        {
            throw new DBException("##ZXDB-ERROR-10029:The DBPool " + alias
                    + " maxRows error, maxRows is null.");
        }
        try
        {
            this.maxRows = Integer.parseInt(maxRows);
            if (this.maxRows < 0)
            {
                throw new DBException("##ZXDB-ERROR-10030:The DBPool " + alias
                        + " maxRows error, maxRows not less than 0.");
            }
        }
        catch (DBException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new DBException("##ZXDB-ERROR-10031:The DBPool " + alias
                    + " maxRows error, maxRows illegal!");
        }
    }

    public int getMaxRows()
    {
        return maxRows;
    }

    /**
     * Runs the query on a connection the caller already holds under the key "conn", usually from
     * getConnection, and never releases that connection. On success the Statement stays open
     * because the returned ResultSet reads through it, so the caller closes the ResultSet and
     * later calls freeConnection. The value under "no" only labels the debug log and the error
     * message.
     */
    public ResultSet doQuery(String sql,Hashtable hash) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        long beginTime = System.currentTimeMillis();
        try
        {
            conn=(Connection)hash.get("conn");
            // No connection is fetched here, so this figure covers only the table lookup since
            // beginTime.
            logger.info("----------------get connection = "+(System.currentTimeMillis()-beginTime));
            stmt = super.getstmt(conn);
            logger.info("----------------get stmt = "+(System.currentTimeMillis()-beginTime));
            if (debug > 1)
            {
                logger.info("db" + alias + " connect "+(String)hash.get("no")+" excute sql="+ sql);
            }
            return stmt.executeQuery(sql);
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            try
            {
                // The Statement is closed only on this failure path; the caller's connection is
                // left untouched.
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e1)
            {
            }
            throw new DBException(alias + " connect " + (String)hash.get("no")
                    + "excute error sql!");
        }
        finally
        {
            // Logs the total elapsed milliseconds on both success and failure.
            logger.info("----------------finally = "+(System.currentTimeMillis()-beginTime));
        }
    }
    

    /**
     * Reads every row into memory and releases all resources before returning, so the Vector stays
     * usable after the connection is returned. Example: "select ID, Name from t" with rows (1, ' a
     * ') and (2, NULL) yields [{id=1, name=a}, {id=2, name=}].
     */
    public Vector doQuery(String sql, int timeOut) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        long beginTime = System.currentTimeMillis();
        try
        {
            // If this throws, control jumps to the catch with conn still null.
            conn = super.dbconn(alias, timeOut);
            logger.info("----------------get connection time = "+(System.currentTimeMillis()-beginTime));
            Vector vet = new Vector();
            Hashtable tmp = new Hashtable();
            int i = 0;
            stmt = super.getstmt(conn);
            logger.info("----------------get stmt time = "+(System.currentTimeMillis()-beginTime));
            result = stmt.executeQuery(sql);
            logger.info("----------------executeQuery = "+(System.currentTimeMillis()-beginTime));
            ResultSetMetaData metaData = result.getMetaData();
            // One label per column; getColumnLabel counts from 1, hence i + 1. Labels are
            // lower-cased, so callers look keys up in lower case whatever the database returns.
            // Two columns with the same label collapse into one key, and the later column wins.
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            while (result.next())
            {
                tmp = new Hashtable();
                for (i = 0; i < names.length; i++)
                {
                    str = result.getString(i + 1);
                    // A NULL becomes the empty string because Hashtable rejects null values, so
                    // callers cannot tell NULL apart from an empty or all-blank value.
                    str = str == null ? "" : str.trim();
                    tmp.put(names[i], str);
                }
                vet.add(tmp);
            }
            return vet;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            // Any failure, SQLException included, is rethrown as DBException carrying only the
            // original message; the cause is logged above.
            throw new DBException(e.getMessage());
        }
        finally
        {
            logger.info("----------------finally = "+(System.currentTimeMillis()-beginTime));
            // The result set is closed before its statement; an exception here is ignored so that
            // dbfree below still runs.
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                // Runs even when dbconn failed and conn is null; whatever dbfree throws is
                // ignored.
                super.dbfree(conn, alias);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns at most pageSize rows from the start of the result. There is no offset, so repeated
     * calls give the same first page. Example: with maxRows 5000, pageSize 50 returns the first 50
     * rows, while 0 or 5001 fail with 10028 before any connection is taken.
     */
    public Vector doQueryPage(String sql, int pageSize, int timeOut)
            throws DBException
    {
        if (pageSize <= 0 || pageSize > maxRows)
        {
            throw new DBException("##ZXDB-ERROR-10028:PageSize range error.");
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            Vector vet = new Vector();
            Hashtable tmp = new Hashtable();
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            while (result.next())
            {
                tmp = new Hashtable();
                for (i = 0; i < names.length; i++)
                {
                    str = result.getString(i + 1);
                    str = str == null ? "" : str.trim();
                    tmp.put(names[i], str);
                }
                vet.add(tmp);
                // Stops reading once the page is full; the remaining rows are never fetched into
                // the Vector.
                if (vet.size() >= pageSize)
                {
                    break;
                }
            }
            if (debug > 1)
            {

            }
            return vet;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            // The thrown DBException has an empty message; the details appear only in the log line
            // above.
            throw new DBException("");
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                super.dbfree(conn, alias);
            }
            catch (Exception e)
            {
            }
        }
    }

    public Vector doQueryPage(String sql, int pageSize) throws DBException
    {
        return doQueryPage(sql, pageSize, DEFAULT_TIME_OUT);
    }

    public Vector doQuery(String sql) throws DBException
    {
        return doQuery(sql, DEFAULT_TIME_OUT);
    }

    /**
     * Returns the single column of the single row as a trimmed string, the empty string for NULL,
     * or null when the query returns no rows, so callers can tell "no row" apart from a NULL
     * value. Example: "select count(*) from t" gives "42". A query with two columns fails with
     * 10026, and one returning two rows fails with 10027.
     */
    public String doQueryValue(String sql, int timeOut) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            // Checked before any row is read, so a wrong column count fails even on an empty
            // result.
            if (metaData.getColumnCount() != 1)
            {
                throw new DBException(
                        "##ZXDB-ERROR-10026:Column count did not 1, the column must 1");
            }
            String str = "";
            boolean flag = false;
            while (result.next())
            {
                // flag is set after the first row, so reaching another row means the query did not
                // return exactly one row.
                if (flag)
                {
                    throw new DBException(
                            "##ZXDB-ERROR-10027:Row count did not 1, the row must 1");
                }
                // i is still 0, so this reads column 1, the only column.
                str = result.getString(i + 1);
                str = str == null ? "" : str.trim();
                flag = true;
            }
            if (debug > 1)
            {

            }
            if (!flag)
            {
                return null;
            }
            else
            {
                return str;
            }
        }
        catch (DBException e)
        { 
            // The method's own 10026 and 10027 errors keep their codes; other failures become the
            // generic "Query Error" below.
            logger.error("excuete sql[" + sql + "]", e);
            throw e;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            throw new DBException("Query Error");
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public String doQueryValue(String sql) throws DBException
    {
        return doQueryValue(sql, DEFAULT_TIME_OUT);
    }

    /**
     * Uses the same row conversion as doQuery, but for exactly one row. It returns that row's
     * Hashtable, returns null when there is no row, and throws a DBException with the 10027
     * message when a second row exists.
     */
    public Hashtable doQueryRecord(String sql, int timeOut) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        long beginTime = System.currentTimeMillis();
        try
        {
            conn = super.dbconn(alias, timeOut);
            logger.info("----------------get connection time = "+(System.currentTimeMillis()-beginTime));
            Hashtable tmp = new Hashtable();
            int i = 0;
            stmt = super.getstmt(conn);
            logger.info("----------------get stmt time = "+(System.currentTimeMillis()-beginTime));
            result = stmt.executeQuery(sql);
            logger.info("----------------executeQuery = "+(System.currentTimeMillis()-beginTime));
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            boolean flag = false;
            while (result.next())
            {
                if (flag)
                {
                    throw new DBException(
                            "##ZXDB-ERROR-10027:Row count did not 1, the row must 1");
                }
                for (i = 0; i < names.length; i++)
                {
                    str = result.getString(i + 1);
                    str = str == null ? "" : str.trim();
                    tmp.put(names[i], str);
                }
                flag = true;
            }
            if (debug > 1)
            {

            }
            if (flag)
            {
                return tmp;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            // A 10027 DBException from the loop is also caught here and re-created with the same
            // message.
            throw new DBException(e.getMessage());
        }
        finally
        {
            logger.info("----------------finally = "+(System.currentTimeMillis()-beginTime));
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public Hashtable doQueryRecord(String sql) throws DBException
    {
        return doQueryRecord(sql, DEFAULT_TIME_OUT);
    }

    /**
     * Copies the single row of the query into the caller's info table, overwriting keys that share
     * a column label, and returns that same table. With no rows it returns null and leaves info
     * unchanged. When a second row exists, info already holds the first row's values before error
     * 10025 is thrown.
     */
    public Hashtable appendRecord(String sql, Hashtable info, int timeOut)
            throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            boolean flag = false;
            while (result.next())
            {
                if (flag)
                {
                    throw new DBException(
                            "##ZXDB-ERROR-10025:Scrolling not allowed.");
                }
                for (i = 0; i < names.length; i++)
                {
                    str = result.getString(i + 1);
                    str = str == null ? "" : str.trim();
                    info.put(names[i], str);
                }
                flag = true;
            }
            if (debug > 1)
            {

            }
            if (!flag)
            {
                return null;
            }
            else
            {
                return info;
            }
        }
        catch (Exception e)
        {
            // Only the SQL is logged here; the exception's text travels in the message of the
            // DBException.
            logger.error("excuete sql[" + sql + "]");
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public Hashtable appendRecord(String sql, Hashtable info) throws DBException
    {
        return appendRecord(sql, info, DEFAULT_TIME_OUT);
    }

    /**
     * Appends one Hashtable per row to the caller's Vector and returns that same Vector, so
     * several queries can accumulate into one list. If reading fails midway, the rows added before
     * the failure stay in vet.
     */
    public Vector appendRecord(String sql, Vector vet, int timeOut)
            throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            Hashtable tmp = new Hashtable();
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            while (result.next())
            {
                tmp = new Hashtable();
                for (i = 0; i < names.length; i++)
                {
                    str = result.getString(i + 1);
                    str = str == null ? "" : str.trim();
                    tmp.put(names[i], str);
                }
                vet.add(tmp);
            }
            if (debug > 1)
            {

            }
            return vet;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public Vector appendRecord(String sql, Vector vet) throws DBException
    {
        return appendRecord(sql, vet, DEFAULT_TIME_OUT);
    }

    /**
     * Puts an XML declaration with the given charset in front of doQueryXMLBody's output. rootName
     * must be non-empty and pass Utils.validateName, so this output always has a root element,
     * unlike the body-only variant, which allows an empty wrapper name. Example: charset UTF-8,
     * root "root" and type 0 produce the declaration line, "<root>", one "<record>" block per row
     * and "</root>", each line ending in CR LF.
     */
    public StringBuffer doQueryXML(String sql, int type, int timeOut,
            String charset, String rootName, String recordName)
            throws DBException
    {
        if (charset == null || charset.trim().length() == 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10022:Can not perform the way to query XML output, not charset!");
        }
        if (rootName == null || rootName.trim().length() == 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10020:Can not perform the way to query XML output, not root name!");
        }
        // Only the trimmed name is validated here; the untrimmed rootName is passed on and trimmed
        // again inside doQueryXMLBody.
        String root = rootName.trim();
        if (!com.talletia.zxywpub.Utils.validateName(root))
        {
            throw new DBException(
                    "##ZXDB-ERROR-10021:Can not perform the way to query XML output, root name '"
                            + root + "' illegal!");
        }
        // The declaration uses the charset argument, not the instance charset; how the returned
        // text is finally encoded is up to the caller.
        StringBuffer xmlString = new StringBuffer("<?xml version=\""
                + "1.0\" encoding=\"" + charset.trim() + "\" ?>\r\n");
        return xmlString.append(doQueryXMLBody(sql, type, timeOut, rootName,
                recordName));
    }

    /**
     * This overload and those below fill the missing arguments from DEFAULT_TIME_OUT, the instance
     * charset, or the names "root" and "record".
     */
    public StringBuffer doQueryXML(String sql, int type, String charset,
            String rootName, String recordName) throws DBException
    {
        return doQueryXML(sql, type, DEFAULT_TIME_OUT, charset, rootName,
                recordName);
    }

    public StringBuffer doQueryXML(String sql, int type, int timeOut,
            String rootName, String recordName) throws DBException
    {
        // Falls back to the instance charset set at construction.
        return doQueryXML(sql, type, timeOut, charset, rootName, recordName);
    }

    public StringBuffer doQueryXML(String sql, int type, String rootName,
            String recordName) throws DBException
    {
        return doQueryXML(sql, type, DEFAULT_TIME_OUT, charset, rootName,
                recordName);
    }

    public StringBuffer doQueryXML(String sql, int type, int timeOut,
            String charset) throws DBException
    {
        return doQueryXML(sql, type, timeOut, charset, "root", "record");
    }

    public StringBuffer doQueryXML(String sql, int type, String charset)
            throws DBException
    {
        return doQueryXML(sql, type, DEFAULT_TIME_OUT, charset, "root", "record");
    }

    public StringBuffer doQueryXML(String sql, int type, int timeOut)
            throws DBException
    {
        return doQueryXML(sql, type, timeOut, charset, "root", "record");
    }

    public StringBuffer doQueryXML(String sql, int type) throws DBException
    {
        return doQueryXML(sql, type, DEFAULT_TIME_OUT, charset, "root", "record");
    }

    /**
     * Builds the XML body for all rows. An empty fatherName leaves out the wrapper element, while
     * a non-empty one must pass Utils.validateName, as must the record name. With type 0 each
     * column becomes a child element; with type 1 the columns become attributes of a self-closing
     * record element; any other type writes only the wrapper.
     */
    public StringBuffer doQueryXMLBody(String sql, int type, int timeOut,
            String fatherName, String recordName) throws DBException
    {
        if (fatherName == null && fatherName.trim().length() > 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10020:Can not perform the way to query XML output, not root name!");
        }
        String father = fatherName.trim();
        // The length test lets the empty name through, since the empty string is what selects the
        // output without a wrapper.
        if (!Utils.validateName(father) && father.length() > 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10021:Can not perform the way to query XML output, root name '"
                            + father + "' illegal!");
        }
        if (recordName == null || recordName.trim().length() == 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10023:Can not perform the way to query XML output, not record name!");
        }
        String record = recordName.trim();
        if (!Utils.validateName(record))
        {
            throw new DBException(
                    "##ZXDB-ERROR-10024:Can not perform the way to query XML output, record name '"
                            + record + "' illegal!");
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            StringBuffer xmlString = new StringBuffer("");
            // The opening tag is written before the query runs, so an empty result still yields
            // the father's opening and closing tags.
            xmlString.append((father.length() == 0) ? "" : ("<" + father + ">"
                    + "\r\n"));
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                // These lower-cased labels become the element and attribute names.
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            if (type == 0)
            {
                while (result.next())
                {
                    xmlString.append("  <" + record + ">" + "\r\n");
                    for (i = 0; i < names.length; i++)
                    {
                        str = result.getString(i + 1);
                        // Values are trimmed and passed through Utils.entityReferencesXML; a NULL
                        // becomes an empty element.
                        str = (str == null) ? "" : Utils
                                .entityReferencesXML(str.trim());
                        xmlString
                                .append("    <" + names[i] + ">" + str + "</"
                                        + names[i] + ">" + "\r\n");
                    }
                    xmlString.append("  </" + record + ">" + "\r\n");
                }
            }
            else if (type == 1)
            {
                while (result.next())
                {
                    // Example with type 1 and the columns id=7 and name=x: "  <record id="7"
                    // name="x" />".
                    xmlString.append("  <" + record);
                    for (i = 0; i < names.length; i++)
                    {
                        str = result.getString(i + 1);
                        str = (str == null) ? "" : Utils
                                .entityReferencesXML(str.trim());
                        xmlString.append(" " + names[i] + "=\"" + str + "\"");
                    }
                    xmlString.append(" />" + "\r\n");
                }
            }
            xmlString.append((father.length() == 0) ? "" : ("</" + father + ">"
                    + "\r\n"));
            if (debug > 1)
            {

            }
            return xmlString;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public StringBuffer doQueryXMLBody(String sql, int type, String fatherName,
            String recordName) throws DBException
    {
        return doQueryXMLBody(sql, type, DEFAULT_TIME_OUT, fatherName,
                recordName);
    }

    public StringBuffer doQueryXMLBody(String sql, int type, String recordName)
            throws DBException
    {
        // An empty fatherName yields bare record elements with no wrapper.
        return doQueryXMLBody(sql, type, DEFAULT_TIME_OUT, "", recordName);
    }

    public StringBuffer doQueryXMLBody(String sql, int type) throws DBException
    {
        return doQueryXMLBody(sql, type, DEFAULT_TIME_OUT, "", "record");
    }

    public StringBuffer doQueryXMLBody(String sql, int type, int timeOut,
            String recordName) throws DBException
    {
        return doQueryXMLBody(sql, type, timeOut, "", recordName);
    }

    public StringBuffer doQueryXMLBody(String sql, int type, int timeOut)
            throws DBException
    {
        return doQueryXMLBody(sql, type, timeOut, "", "record");
    }
    
    // outType 0 prefixes each page with an XML declaration, 1 emits body only
    private Vector doQueryXMLPages(String sql, int outType, int type,
            int pageNum, int timeOut, String charset, String fatherName,
            String recordName) throws DBException
    {
        // The charset is used only when a declaration is written, which is why the body-only
        // callers may pass null.
        if (outType == 0)
        {
            if (charset == null || charset.trim().length() == 0)
            {
                throw new DBException(
                        "##ZXDB-ERROR-10022:Can not perform the way to query XML output, not charset.");
            }
        }
        if (fatherName == null && fatherName.trim().length() > 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10020:Can not perform the way to query XML output, not root name.");
        }
        String father = fatherName.trim();
        // An empty father is allowed, as in doQueryXMLBody, and gives pages with no wrapper and no
        // declaration.
        if (!Utils.validateName(father) && father.length() > 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10021:Can not perform the way to query XML output, Root name illegal!");
        }
        if (recordName == null || recordName.trim().length() == 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10023:Can not perform the way to query XML output, not record name!");
        }
        String record = recordName.trim();
        if (!Utils.validateName(record))
        {
            throw new DBException(
                    "##ZXDB-ERROR-10024:Can not perform the way to query XML output, record name '"
                            + record + "' illegal!");
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            StringBuffer xmlString = new StringBuffer("");
            Vector vet = new Vector();
            // Counts the records in the current page; a page starts whenever the count is 0 and
            // closes when it reaches pageNum.
            int pointter = 0;
            int i = 0;
            stmt = super.getstmt(conn);
            result = stmt.executeQuery(sql);
            ResultSetMetaData metaData = result.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (i = 0; i < metaData.getColumnCount(); i++)
            {
                names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
            }
            String str = "";
            if (type == 0)
            {
                while (result.next())
                {
                    // The declaration depends on a non-empty father, so with an empty wrapper name
                    // no declaration is written even when outType is 0.
                    if (pointter == 0 && outType == 0)
                    {
                        xmlString
                                .append((father.length() == 0) ? ""
                                        : ("<?xml version=\"" + "1.0\" encoding=\""
                                                + charset.trim() + "\" ?>"
                                                + "\r\n"));
                    }
                    // Headers are written only on a page's first row, so a query with no rows
                    // produces an empty Vector rather than an empty wrapper.
                    if (pointter == 0)
                    {
                        xmlString.append((father.length() == 0) ? ""
                                : ("<" + father + ">" + "\r\n"));
                    }
                    xmlString.append("  <" + record + ">" + "\r\n");
                    for (i = 0; i < names.length; i++)
                    {
                        str = result.getString(i + 1);
                        str = (str == null) ? "" : Utils
                                .entityReferencesXML(str.trim());
                        xmlString
                                .append("    <" + names[i] + ">" + str + "</"
                                        + names[i] + ">" + "\r\n");
                    }
                    xmlString.append("  </" + record + ">" + "\r\n");
                    // Example: pageNum 2 and five rows give buffers of 2, 2 and 1 records. With
                    // pageNum 0 or below this test never matches, and all rows end up in one
                    // buffer.
                    if (++pointter == pageNum)
                    {
                        pointter = 0;
                        xmlString.append((father.length() == 0) ? ""
                                : ("</" + father + ">" + "\r\n"));
                        vet.add(xmlString);
                        // A fresh buffer is needed because the finished one is now stored in vet.
                        xmlString = new StringBuffer("");
                    }
                }
            }
            else if (type == 1)
            {
                while (result.next())
                {
                    if (pointter == 0 && outType == 0)
                    {
                        xmlString
                                .append((father.length() == 0) ? ""
                                        : ("<?xml version=\"" + "1.0\" encoding=\""
                                                + charset.trim() + "\" ?>"
                                                + "\r\n"));
                    }
                    if (pointter == 0)
                    {
                        xmlString.append((father.length() == 0) ? ""
                                : ("<" + father + ">" + "\r\n"));
                    }
                    xmlString.append("  <" + record);
                    for (i = 0; i < names.length; i++)
                    {
                        str = result.getString(i + 1);
                        str = (str == null) ? "" : Utils
                                .entityReferencesXML(str.trim());
                        xmlString.append(" " + names[i] + "=\"" + str + "\"");
                    }
                    xmlString.append(" />" + "\r\n");
                    if (++pointter == pageNum)
                    {
                        pointter = 0;
                        xmlString.append((father.length() == 0) ? ""
                                : ("</" + father + ">" + "\r\n"));
                        vet.add(xmlString);
                        xmlString = new StringBuffer("");
                    }
                }
            }
            // Adds a last partial page. After an exact multiple of pageNum rows the buffer is
            // empty, so nothing extra is added.
            if (xmlString.length() > 0)
            {
                xmlString.append((father.length() == 0) ? "" : ("</" + father
                        + ">" + "\r\n"));
                vet.add(xmlString);
            }
            if (debug > 1)
            {

            }
            return vet;
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sql + "]", e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                result = null;
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Entry point that produces declarations: the root must be present and valid, so every page
     * carries a declaration and a root element. It delegates with outType 0.
     */
    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            int timeOut, String charset, String rootName, String recordName)
            throws DBException
    {
        if (rootName == null || rootName.trim().length() == 0)
        {
            throw new DBException(
                    "##ZXDB-ERROR-10020:Can not perform the way to query XML output, not root name.");
        }
        String root = rootName.trim();
        if (!Utils.validateName(root))
        {
            throw new DBException(
                    "##ZXDB-ERROR-10021:Can not perform the way to query XML output, Root name '"
                            + root + "' illegal!");
        }
        // The untrimmed rootName is passed on and trimmed again by the private method.
        return doQueryXMLPages(sql, 0, type, pageNum, timeOut, charset,
                rootName, recordName);
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            String charset, String rootName, String recordName)
            throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, DEFAULT_TIME_OUT, charset,
                rootName, recordName);
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            int timeOut, String rootName, String recordName) throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, timeOut, charset, rootName,
                recordName);
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            String rootName, String recordName) throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, DEFAULT_TIME_OUT, charset,
                rootName, recordName);
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            int timeOut, String charset) throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, timeOut, charset, "root",
                "record");
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum, int timeOut)
            throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, timeOut, charset, "root",
                "record");
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum,
            String charset) throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, DEFAULT_TIME_OUT, charset,
                "root", "record");
    }

    public Vector doQueryXMLPages(String sql, int type, int pageNum)
            throws DBException
    {
        return doQueryXMLPages(sql, type, pageNum, DEFAULT_TIME_OUT, charset,
                "root", "record");
    }

    /**
     * Produces body-only pages: outType 1 skips the declaration, so no charset is needed and null
     * is passed.
     */
    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum,
            int timeOut, String fatherName, String recordName)
            throws DBException
    {
        return doQueryXMLPages(sql, 1, type, pageNum, timeOut, null,
                fatherName, recordName);
    }

    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum,
            String fatherName, String recordName) throws DBException
    {
        return doQueryXMLPagesBody(sql, type, pageNum, DEFAULT_TIME_OUT,
                fatherName, recordName);
    }

    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum,
            String recordName) throws DBException
    {
        // An empty fatherName gives pages made only of record elements.
        return doQueryXMLPagesBody(sql, type, pageNum, DEFAULT_TIME_OUT, "",
                recordName);
    }

    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum)
            throws DBException
    {
        return doQueryXMLPagesBody(sql, type, pageNum, DEFAULT_TIME_OUT, "",
                "record");
    }

    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum,
            int timeOut, String recordName) throws DBException
    {
        return doQueryXMLPagesBody(sql, type, pageNum, timeOut, "", recordName);
    }

    public Vector doQueryXMLPagesBody(String sql, int type, int pageNum,
            int timeOut) throws DBException
    {
        return doQueryXMLPagesBody(sql, type, pageNum, timeOut, "", "record");
    }

    // Wraps the query in an Oracle rownum window; other database types get no SQL built
    public Vector doQueryPages(String sql, int startNum, int endNum)
            throws DBException
    {
        StringBuffer buffer = new StringBuffer();
        // Example for Oracle with startNum 11 and endNum 20: the inner query keeps rownum <= 20
        // and numbers the rows as rowno, and the outer filter rowno >= 11 leaves rows 11 to 20.
        // Both ends are inclusive and counting starts at 1. Each returned Hashtable also carries
        // the extra key "rowno".
        if (dbType == DBCode.OracleCode)
        {
            // The caller's sql is embedded as a subquery, and rows are numbered in the order it
            // returns them, so stable pages depend on an ORDER BY inside sql.
            buffer.append("SELECT * FROM\r\n")
                    .append("(\r\n")
                    .append("SELECT sys_aliasA.*,rownum rowno from (")
                    .append(sql)
                    .append(") sys_aliasA WHERE rownum <=")
                    .append(endNum)
                    .append("\r\n")
                    .append(") sys_aliasB WHERE sys_aliasB.rowno >=")
                    .append(startNum);

            logger.info(buffer.toString());

        }
        
        // Runs with DEFAULT_TIME_OUT through doQuery(String).
        return doQuery(buffer.toString());

    }

    /**
     * Builds the same rownum window but runs it on the caller's held connection from table,
     * returning an open ResultSet as doQuery(String, Hashtable) does.
     */
    public ResultSet doQueryPages(String sql, int startNum, int endNum,Hashtable table) throws DBException
    {
        StringBuffer buffer = new StringBuffer();
        if (dbType == DBCode.OracleCode)
        {
            buffer.append("SELECT * FROM\r\n")
                    .append("(\r\n")
                    .append("SELECT sys_aliasA.*,rownum rowno from (")
                    .append(sql)
                    .append(") sys_aliasA WHERE rownum <=")
                    .append(endNum)
                    .append("\r\n")
                    .append(") sys_aliasB WHERE sys_aliasB.rowno >=")
                    .append(startNum);

            logger.info(buffer.toString());

        }
        
        return doQuery(buffer.toString(),table);

    }
    
    /**
     * Hands paging to a stored procedure named by procName, called as procName(?,?,?). It runs
     * only when dbType equals DBCode.SysbaseCode; for any other type it returns null without
     * touching the database. Rows are converted as in doQuery.
     */
    public Vector doSybaseQueryPages(String sql, String procName, int skipResults, int maxResults) throws DBException
    {

        String callSql = "{ call "+ procName + "(?,?,?) }";
        if (dbType == DBCode.SysbaseCode)
        {

            Connection conn = null;
            CallableStatement cs = null;
            ResultSet result = null;
            Vector vet = new Vector();
            Hashtable tmp = new Hashtable();
            int i = 0;
            try
            {
                // Always waits with DEFAULT_TIME_OUT; there is no timeout argument.
                conn = super.dbconn(alias, this.DEFAULT_TIME_OUT);
                cs = conn.prepareCall(callSql);
                
                // The parameter order is fixed: maxResults, then skipResults, then the SQL text,
                // so the procedure must declare its parameters in that order.
                cs.setInt(1, maxResults);
                cs.setInt(2, skipResults);
                cs.setString(3, sql);
                
                
                result = cs.executeQuery();
                ResultSetMetaData metaData = result.getMetaData();
                String[] names = new String[metaData.getColumnCount()];
                for (i = 0; i < metaData.getColumnCount(); i++)
                {
                    names[i] = metaData.getColumnLabel(i + 1).toLowerCase();
                }
                String str = "";
                while (result.next())
                {
                    tmp = new Hashtable();
                    for (i = 0; i < names.length; i++)
                    {
                        str = result.getString(i + 1);
                        str = str == null ? "" : str.trim();
                        tmp.put(names[i], str);
                    }
                    vet.add(tmp);
                }
                return vet;
            }
            catch (Exception e)
            {

                logger.error("execute sql[" + sql + "]");
                logger.error(e);
                throw new DBException(e.getMessage());
            }
            finally
            {
                try
                {
                    if (result != null)
                    {
                        result.close();
                    }
                    if (cs != null)
                    {
                        cs.close();
                    }
                    if (conn != null)
                    {
                        super.dbfree(conn,alias);
                    }
                }
                catch (Exception e)
                {
                    logger.error(e);
                }
            }
        }
        return null;
    }

    // Increments the counter row in zxin_identity, creating it at 100 when missing
    public synchronized long getSeqNext(String dbUser, String seqName)
            throws DBException
    {
        // The method is synchronized on this instance, so calls through the same DBEntity run one
        // at a time.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // Stays 0 if the update reported a row but the select then found none.
        long Result = 0;
        boolean oldCommitMode = true;
        String sql = null;
        try
        {
            // Uses the dbconn overload without a timeout.
            conn = super.dbconn(alias);
            oldCommitMode = conn.getAutoCommit();
            if (debug > 1)
            {
            
            }
            // With auto-commit off, the update and the following insert or select run in one
            // transaction, so the value read back is the one this call wrote; Xbase connections
            // keep their current mode.
            if (dbType != DBCode.XbaseCode)
            {
                conn.setAutoCommit(false);
            }
            // dbUser is concatenated in as the schema prefix of zxin_identity; only seqName is
            // bound as a parameter.
            sql = "update " + dbUser
                    + ".zxin_identity set idvalue=idvalue+1 " + "where tablename=?";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, seqName);
            int updated = stmt.executeUpdate();
            // Closed before the variable is reused for the second statement.
            stmt.close();
            // Example: the first call for "orders" finds no row, inserts 100 and returns 100; the
            // next call updates the row to 101 and reads back 101.
            if (updated == 0)
            {
                Result = 100;
                // The insert lists no columns, so zxin_identity's columns must be the name first
                // and the value second.
                sql = "insert into " + dbUser + ".zxin_identity values(?,100)";
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, seqName);
                stmt.executeUpdate();
            }
            else
            {
                sql = "select tablename,idvalue from " + dbUser
                        + ".zxin_identity where tablename=?";
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, seqName);
                rset = stmt.executeQuery();
                if (rset.next())
                {
                    Result = rset.getLong("idvalue");
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                // Commit runs in finally on every path, including after a failure, and its own
                // exception is ignored.
                conn.commit();
            }
            catch (Exception e1)
            {
            }
            try
            {
                if (dbType != DBCode.XbaseCode)
                {
                    // Restores the mode read before the update, so the next user of this
                    // connection sees its original setting.
                    conn.setAutoCommit(oldCommitMode);
                }
            }
            catch (Exception e1)
            {
                logger.error("db DbEntity getNextSeq setAutoCommit "
                        + e1.getMessage());
            }
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e1)
            {
                // A release failure thrown from finally replaces both the return value and any
                // exception raised earlier.
                throw new DBException("release conn error:" + e1.getMessage());
            }
        }
        return Result;
    }

    /**
     * Returns the affected row count from executeUpdate.
     */
    public int doUpdate(String sql, int timeOut) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            stmt = super.getstmt(conn);
            if (debug > 1)
            {

            }
            return stmt.executeUpdate(sql);
        }
        catch (Exception e)
        {
            logger.error("execute sql[" + sql + "]");

            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e1)
            {
                // Thrown from finally, so it also replaces any DBException already on its way out.
                throw new DBException("release conn error:" + e1.getMessage());
            }
        }
    }

    public int doUpdate(String sql) throws DBException
    {
        return doUpdate(sql, DEFAULT_TIME_OUT);
    }

    /**
     * Uses execute, so any kind of statement works; any result set or count it produces is
     * discarded.
     */
    public void doSQL(String sql, int timeOut) throws DBException
    {
        Connection conn = null;
        Statement stmt = null;
        try
        {
            conn = super.dbconn(alias, timeOut);
            stmt = super.getstmt(conn);
            if (debug > 1)
            {

            }
            stmt.execute(sql);
        }
        catch (Exception e)
        {
            logger.error("execute sql[" + sql + "]");
            logger.error(e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e1)
            {
                throw new DBException("release conn error:" + e1.getMessage());
            }
        }
    }

    public void doSQL(String sql) throws DBException
    {
        doSQL(sql, DEFAULT_TIME_OUT);
    }

    /**
     * Calls a stored procedure and returns its first numOutParam parameters as strings in order,
     * with null where the value is SQL NULL.
     */
    public String[] spExecute(String sSql, int numOutParam) throws DBException
    {
        // Created before the try, so a negative numOutParam throws NegativeArraySizeException
        // rather than DBException.
        String[] ret = new String[numOutParam];
        CallableStatement cstmt = null;
        Connection conn = null;
        try
        {
            conn = super.dbconn(alias);
            if (dbType == DBCode.SysbaseCode)
            {
                cstmt = conn.prepareCall("exec " + sSql);
            }
            else if (dbType == DBCode.MySqlCode||dbType == DBCode.Ebase4Code)
            {
                // Only braces are added for these types, so sSql must itself contain the call
                // keyword. Example for the default branch: sSql "p_stat(?,?)" becomes "{call
                // p_stat(?,?)}".
                cstmt = conn.prepareCall("{" + sSql + "}");
            }
            else
            {
                cstmt = conn.prepareCall("{call " + sSql + "}");
            }
            // The first numOutParam placeholders are registered as VARCHAR outputs, so sSql must
            // put its output parameters first, and input values must be written into sSql as
            // literals.
            for (int i = 1; i <= numOutParam; i++)
            {
                cstmt.registerOutParameter(i, Types.VARCHAR);
            }
            // The outputs are read only after execution, in placeholder order.
            cstmt.executeQuery();
            for (int i = 1; i <= numOutParam; i++)
            {
                ret[i - 1] = cstmt.getString(i);
            }
        }
        catch (Exception e)
        {
            logger.error("excuete sql[" + sSql + "]", e);
            logger.error(e);
            throw new DBException(e.getMessage());
        }
        finally
        {
            try
            {
                if (cstmt != null)
                {
                    cstmt.close();
                }
                if (conn != null)
                {
                    super.dbfree(conn, alias);
                }
            }
            catch (Exception e1)
            {
                throw new DBException("release conn error:" + e1.getMessage());
            }
        }
        return ret;
    }

    /**
     * The two T-SQL branches use convert styles 102 (yyyy.mm.dd) and 108 (hh:mi:ss), matching the
     * Oracle format, so all three types return text like "yyyy.mm.dd hh:mm:ss". For any other
     * dbType, sql stays empty and is passed as is to doQueryValue.
     */
    public String getDBTime() throws DBException
    {
        String sql = "";
        if (dbType == DBCode.SysbaseCode)
        {
            sql = "select convert(varchar,getdate(),102) + ' ' + convert(varchar,getdate(),108)";
        }
        else if (dbType == DBCode.OracleCode)
        {
            sql = "select to_char(sysdate,'YYYY.MM.DD HH24:MI:SS') from dual";
        }
        else if (dbType == DBCode.XbaseCode)
        {
            sql = "select convert(varchar,getdate(),102) + ' ' + convert(varchar,getdate(),108)";
        }
        return doQueryValue(sql);
    }

    /**
     * Reinterprets text. The string's characters are turned back into bytes with ISO8859_1, one
     * byte per character up to U+00FF, and those bytes are decoded with the instance charset and
     * trimmed. Characters above U+00FF become '?' during getBytes. A null str throws
     * NullPointerException, which is not converted.
     */
    public String transferString(String str) throws DBException
    {
        String buf = null;
        try
        {
            buf = new String(str.getBytes("ISO8859_1"), charset);
            return buf.trim();
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("dbDBEntity.transferString()\r\n" + e);
            throw new DBException("##ZXDB-ERROR-10019:The ZXDBPool " + alias
                    + " no support charset " + charset);
        }
    }

    /**
     * The inverse of transferString apart from trimming: it encodes with the instance charset and
     * reads each byte as one ISO8859_1 character. With charset ISO8859_1, both methods only trim.
     */
    public String converseString(String str) throws DBException
    {
        String buf = null;
        try
        {
            buf = new String(str.getBytes(charset), "ISO8859_1");
            return buf.trim();
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("dbDBEntity.converseString()\r\n" + e);
            throw new DBException("##ZXDB-ERROR-10019:The ZXDBPool " + alias
                    + " no support charset " + charset);
        }
    }

    /**
     * Writes to standard output rather than the logger; groupID is not included.
     */
    public void printEntity()
    {
        System.out.println("..................................");
        System.out.println("alias   ='" + alias + "'");
        System.out.println("charset ='" + charset + "'");
        System.out.println("dbType  ='" + dbType + "'");
        System.out.println("maxRows ='" + maxRows + "'");
        System.out.println("..................................");
    }

    public void start()
    {

        task = new TimerTask()
        {
            public void run()
            {
            }
        };

       
    }

    /**
     * After timer.cancel the timer's daemon thread ends. The fields are set to null, so a second
     * call throws NullPointerException inside the try and is logged as a termination failure.
     */
    public void cancel()
    {
        try
        {
            timer.cancel();
            timer.purge();
            task = null;
            timer = null;
        }
        catch (Exception e)
        {
            logger.error("dbDBEntity.cancel()\r\n" + e);
            logger.error("db" + alias + " Termination Timer failure!");
        }
    }

    /**
     * Delegates to dbrestart and swallows every exception, so callers get no sign of failure.
     */
    public void closeConnections()
    {
        try
        {
            super.dbrestart();
        }
        catch (Exception e)
        {
           
        }
    }
    
    /**
     * Hands a connection to the caller for use with doQuery(String, Hashtable) and doQueryPages
     * with a Hashtable. "no" is always "1" and only labels log and error text. The caller owns the
     * connection until it passes the same Hashtable to freeConnection. On failure this overload
     * throws a DBException without the cause, unlike the no-argument one.
     */
    public Hashtable getConnection(int timeOut) throws DBException
    {
        Hashtable hs=new Hashtable();
        try
        {
            hs.put("conn",super.dbconn(alias,timeOut));
            hs.put("no","1");
            return hs;
        }catch(Exception ex)
        {
            throw new DBException();
        } 
    }
    
    public Hashtable getConnection() throws DBException
    {
        try
        {
            Hashtable hs=new Hashtable();
            // Uses the dbconn overload without a timeout.
            hs.put("conn",super.dbconn(alias));
            hs.put("no","1");
            return hs;
        }catch(Exception ex)
        {
            throw new DBException(ex);
        } 
    }
    
    /**
     * Returns the connection under "conn" through dbfree. The Hashtable keeps the reference
     * afterwards, so it must not be used for further queries.
     */
    public void freeConnection(Hashtable hash) throws DBException
    {
        try
        {
            Connection conn = null;
            conn=(Connection)hash.get("conn");
            super.dbfree(conn,alias);
        }catch(Exception ex)
        {
            throw new DBException(ex);
        } 
    }
}
