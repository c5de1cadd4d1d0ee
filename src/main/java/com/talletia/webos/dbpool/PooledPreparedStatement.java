/*
 * Wraps a driver PreparedStatement so that each JDBC call is forwarded to it, while the inherited
 * PooledStatement and StatementUtil helpers keep a readable copy of the bound parameters and log
 * every execution. Each supported setter binds through the driver first and then passes a text
 * form of the value to addParameter under the same index. The execute methods set execute flag 2,
 * log the statement name, hash, connection and pool info and getPreparedSQL, then delegate. On
 * SQLException they log a warning and rethrow, and in every case they clear the recorded
 * parameters and call executeOver. addBatch appends the prepared SQL text to the batch text, which
 * PooledStatement.executeBatch logs and clears later.
 */
package com.talletia.webos.dbpool;

import com.talletia._utillog.JOSLogger;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class PooledPreparedStatement extends PooledStatement  implements PreparedStatement
{
    static JOSLogger logger = JOSLogger.getLogger(PooledPreparedStatement.class);

    /**
     * Holds the same driver object that the constructor also hands to super as a plain Statement,
     * typed as PreparedStatement so the parameter and execute methods can be called without casts.
     */
    private PreparedStatement preparedStatement = null;

    public PooledPreparedStatement(PooledConnectionImpl pooledConnection,
            PreparedStatement preparedStatement)
    {
        // super stores this object as the inherited statement, so inherited methods and this field
        // always act on one driver statement.
        super(pooledConnection, preparedStatement);
        this.preparedStatement = preparedStatement;
        // init is overridable and PooledStatement's constructor also calls it, so this no-op
        // override runs once inside super(), before this field is assigned, and once here; any
        // code added to it must not rely on preparedStatement being set during the first call.
        init();
    }



    /**
     * override the PooledStatement method. no use
     * */
    void init()
    {
        return;
    }

    /**
     * Adds the current bound values to the driver's batch and then copies the prepared SQL text
     * into the batch text, so the executeBatch log lists one entry per addBatch call.
     */
    public void addBatch() throws SQLException
    {
        preparedStatement.addBatch();

        // Runs only after the driver accepted the row, so a failed driver addBatch leaves the
        // batch text unchanged.
        super.appandBatchSQL(super.getPreparedSQL());
        // Clears the recorded values so the next row's setters start from an empty record,
        // matching the per-row use of batches.
        super.clearOurParameters();
    }

    /**
     * Clears the driver's bindings first and then the recorded copies, so the two stay in step; if
     * the driver call throws, the recorded copies are kept.
     */
    public void clearParameters() throws SQLException
    {
        preparedStatement.clearParameters();

        super.clearOurParameters();

        return;
    }

    /**
     * Shared pattern of the three parameterless execute methods: set the flag, log a trace,
     * delegate, warn and rethrow on failure, and always clean up in finally.
     */
    public boolean execute() throws SQLException
    {
        // Execute methods in this class pass 2, while the SQL-string methods in PooledStatement
        // pass 1 and executeBatch passes 3.
        super.setExecuteFlag(2);

        // The number after @ comes from hashCode, which PooledStatement overrides to return the
        // driver statement's hash, so trace lines can be matched to the driver object.
        logSQLTrace("Execute used " + super.getStatementName()
                + "@" + this.hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + super.getPreparedSQL());

        boolean result = false;

        try
        {
            result = preparedStatement.execute();
        }
        catch (SQLException e)
        {
            warnErrorSQL("Execute error " + super.getStatementName()
                    + "@" + this.hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + super.getPreparedSQL());

            // Rethrows the driver's own exception unchanged, so callers still see its SQLState and
            // error code; the warning is only an extra log line.
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so values from one execution are never shown for the
            // next; only the recorded copies are cleared, and the driver keeps its bound values.
            super.clearOurParameters();
            super.executeOver();
        }

        return result;
    }

    /**
     * Same flow as execute; the driver's ResultSet is returned as it is, and the finally block has
     * already run by the time the caller reads it.
     */
    public ResultSet executeQuery() throws SQLException
    {
        super.setExecuteFlag(2);

        logSQLTrace("ExecuteQuery " + super.getStatementName()
                + "@" + this.hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + super.getPreparedSQL());

        ResultSet result = null;

        try
        {
            result = preparedStatement.executeQuery();

        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteQuery error " + super.getStatementName()
                    + "@" + this.hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + super.getPreparedSQL());

            throw e;
        }
        finally
        {
            super.clearOurParameters();
            super.executeOver();
        }

        return result;

    }

    /**
     * Same flow as execute; the update count comes directly from the driver, and the recorded
     * parameters are cleared even when the update fails.
     */
    public int executeUpdate() throws SQLException
    {

        super.setExecuteFlag(2);

        logSQLTrace("ExecuteUpdate  " + super.getStatementName()
                + "@" + this.hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + super.getPreparedSQL());

        int result = 0;

        try
        {
            result = preparedStatement.executeUpdate();
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteUpdate error " + super.getStatementName()
                    + "@" + this.hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + super.getPreparedSQL());

            throw e;
        }
        finally
        {
            super.clearOurParameters();
            super.executeOver();
        }

        return result;

    }

    /**
     * Plain passthrough with no flag, logging or parameter bookkeeping, like getParameterMetaData
     * below.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        return preparedStatement.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        return preparedStatement.getParameterMetaData();
    }

    /**
     * Setters bind first and record second, so a value the driver rejects with SQLException is
     * never recorded. Here the record is the word Array followed directly by the array's hash
     * code, with no separator, for example Array12345.
     */
    public void setArray(int i, Array x) throws SQLException
    {
        preparedStatement.setArray(i, x);
        super.addParameter(i, "Array" + x.hashCode());
    }

    /**
     * Stream setters record only the stream's identity hash and the declared length, so the stream
     * is never read for logging and its contents stay available to the driver.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        preparedStatement.setAsciiStream(parameterIndex, x, length);
        super.addParameter(parameterIndex, "Ascii InputStream@" + x.hashCode()
                + " length:"
                + length);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        preparedStatement.setBigDecimal(parameterIndex, x);
        // String.valueOf turns a null BigDecimal into the text null; otherwise it gives the
        // number's toString, for example 12.50.
        super.addParameter(parameterIndex, String.valueOf(x));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        preparedStatement.setBinaryStream(parameterIndex, x, length);
        super.addParameter(parameterIndex, "Binary InputStream@" + x.hashCode()
                + " length:"
                + length);
    }

    public void setBlob(int i, Blob x) throws SQLException
    {
        preparedStatement.setBlob(i, x);
        super.addParameter(i, "Blob@" + x.hashCode());
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        preparedStatement.setBoolean(parameterIndex, x);
        // Records the text true or false.
        super.addParameter(parameterIndex, new Boolean(x).toString());
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        preparedStatement.setByte(parameterIndex, x);
        // Concatenating with the empty string gives the decimal form of the byte, for example -5
        // becomes -5.
        super.addParameter(parameterIndex, x + "");
    }

    /**
     * Records the array as its signed decimal byte values, comma-separated inside brackets.
     */
    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        preparedStatement.setBytes(parameterIndex, x);
        String temp = "";
        // Worked example: bytes {1, -2, 127} give 1,-2,127 and are recorded as [1,-2,127]; an
        // empty array is recorded as []. The string grows by concatenation, so large arrays cost
        // time in proportion to their length.
        for (int i = 0; i < x.length; i++)
        {
            if (i > 0)
            {
                temp += ",";
            }

            temp += x[i];
        }

        super.addParameter(parameterIndex, "[" + temp + "]");
    }

    public void setCharacterStream(int parameterIndex,
            Reader reader,
            int length) throws SQLException
    {
        preparedStatement.setCharacterStream(parameterIndex, reader, length);
        super.addParameter(parameterIndex, "Character Reader@" + reader.hashCode()
                + " length:"
                + length);
    }

    public void setClob(int i, Clob x) throws SQLException
    {
        preparedStatement.setClob(i, x);
        super.addParameter(i, "Clob@" + x.hashCode());
    }

    /**
     * A cursor name is not a parameter, so nothing is recorded.
     */
    public void setCursorName(String name) throws SQLException
    {
        preparedStatement.setCursorName(name);

        return;
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        preparedStatement.setDate(parameterIndex, x, cal);
        // The record is the date's text immediately followed by the calendar time zone's toString,
        // with no separator.
        super.addParameter(parameterIndex, (String.valueOf(x) + cal.getTimeZone()) + "");
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        preparedStatement.setDate(parameterIndex, x);
        // String concatenation records a null Date as the text null.
        super.addParameter(parameterIndex, x + "");
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        preparedStatement.setDouble(parameterIndex, x);
        // Uses Java's double text, for example 0.1 gives 0.1 and 1e10 gives 1.0E10.
        super.addParameter(parameterIndex, x + "");
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        preparedStatement.setFloat(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        preparedStatement.setInt(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        preparedStatement.setLong(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        preparedStatement.setNull(paramIndex, sqlType, typeName);
        // Both setNull overloads record the same marker whatever sqlType or typeName is given, so
        // the log does not show the declared type.
        super.addParameter(paramIndex, "SQL NULL");
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        preparedStatement.setNull(parameterIndex, sqlType);
        super.addParameter(parameterIndex, "SQL NULL");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
            throws SQLException
    {
        preparedStatement.setObject(parameterIndex, x, targetSqlType, scale);
        // Records the value plus the target type code and scale as plain numbers, for example 3
        // targetSqlType:3 scale:2.
        super.addParameter(parameterIndex, (String.valueOf(x) + " targetSqlType:"
                + targetSqlType
                + " scale:" + scale));
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException
    {
        preparedStatement.setObject(parameterIndex, x, targetSqlType);
        super.addParameter(parameterIndex, (String.valueOf(x) + " targetSqlType:" + targetSqlType));
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {

        preparedStatement.setObject(parameterIndex, x);
        // String.valueOf gives null for a null object and otherwise the object's toString.
        super.addParameter(parameterIndex, String.valueOf(x));
    }

    public void setRef(int i, Ref x) throws SQLException
    {
        preparedStatement.setRef(i, x);
        super.addParameter(i, "Ref" + x.hashCode());
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        preparedStatement.setShort(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        preparedStatement.setString(parameterIndex, x);
        // Wraps the value in single quotes, so abc is recorded as 'abc' and a null string as
        // 'null'; quotes inside the value are not escaped.
        super.addParameter(parameterIndex, "'" + x + "'");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        preparedStatement.setTime(parameterIndex, x, cal);
        // As with setDate with a Calendar, the time zone text follows the time text directly.
        super.addParameter(parameterIndex, (String.valueOf(x) + cal.getTimeZone()));
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        preparedStatement.setTime(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException
    {
        preparedStatement.setTimestamp(parameterIndex, x, cal);
        super.addParameter(parameterIndex, (String.valueOf(x) + cal.getTimeZone()) + "");
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        preparedStatement.setTimestamp(parameterIndex, x);
        super.addParameter(parameterIndex, x + "");
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException
    {
        preparedStatement.setUnicodeStream(parameterIndex, x, length);
        // Recorded like the other stream setters, by identity hash and declared length only.
        super.addParameter(parameterIndex, "Unicode InputStream@" + x.hashCode()
                + " length:"
                + length);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        preparedStatement.setURL(parameterIndex, x);
        // String.valueOf records the URL's text form, or null.
        super.addParameter(parameterIndex, String.valueOf(x));
    }

    /******************* do not support these APIs AT JDBC4.0 *************************/
    public void setAsciiStream(int parameterIndex, InputStream x)
        throws SQLException
    {
        // This block and the methods below throw SQLException without calling the driver, so
        // nothing is bound or recorded; callers must use the overloads above that take an int
        // length or a Blob, Clob or String.
        throw new SQLException("Not support this API: setAsciiStream()");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length)
        throws SQLException
    {
        throw new SQLException("Not support this API: setAsciiStream()");
    }

    public void setBinaryStream(int parameterIndex, InputStream x)
        throws SQLException
    {
        throw new SQLException("Not support this API: setBinaryStream()");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
            throws SQLException
    {
        throw new SQLException("Not support this API: setBinaryStream()");
    }

    public void setBlob(int parameterIndex, InputStream inputStream)
            throws SQLException
    {
        throw new SQLException("Not support this API: setBlob()");
    }

    public void setBlob(int parameterIndex, InputStream inputStream,
            long length) throws SQLException
    {
        throw new SQLException("Not support this API: setBlob()");
    }

    public void setCharacterStream(int parameterIndex, Reader reader)
            throws SQLException
    {
        throw new SQLException("Not support this API: setCharacterStream()");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length)
            throws SQLException
    {
        throw new SQLException("Not support this API: setCharacterStream()");
    }

    public void setClob(int parameterIndex, Reader reader)
            throws SQLException
    {
        throw new SQLException("Not support this API: setClob()");
    }

    public void setClob(int parameterIndex, Reader reader, long length)
            throws SQLException
    {
        throw new SQLException("Not support this API: setClob()");
    }

    public void setNCharacterStream(int parameterIndex, Reader value)
            throws SQLException
    {
        throw new SQLException("Not support this API: setNCharacterStream()");
    }

    public void setNCharacterStream(int parameterIndex, Reader value,
            long length) throws SQLException
    {
        throw new SQLException("Not support this API: setNCharacterStream()");
    }

    public void setNClob(int parameterIndex, Reader reader)
            throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    public void setNClob(int parameterIndex, Reader reader, long length)
            throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    public void setNString(int parameterIndex, String value)
            throws SQLException
    {
        throw new SQLException("Not support this API: setNString()");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        // RowId, NClob and SQLXML values are refused in the same way as the stream variants.
        throw new SQLException("Not support this API: setRowId()");
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        throw new SQLException("Not support this API: setSQLXML()");
    }
}
