/*
 * Gives callers a CallableStatement whose execution and index parameters run through
 * PooledPreparedStatement while everything specific to procedure calls goes straight to the driver
 * object. That driver object is held twice, as the superclass's PreparedStatement and as
 * callableStatement here. Named setters call the driver before addParameter, so a value the driver
 * rejects throws first and never enters the trace. OUT parameters are registered and read by plain
 * delegation, with nothing recorded. The methods after the JDBC 4.0 marker throw SQLException
 * without reaching the driver.
 */
package com.talletia.webos.dbpool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a driver CallableStatement. The execute methods and the index setters come from
 * PooledPreparedStatement; the named setters pass the value to the driver, then record it as
 * "name:value" for the SQL trace. Getters and registerOutParameter delegate.
 */
class PooledCallableStatement extends PooledPreparedStatement implements CallableStatement
{
    /**
     * The same object passed to the superclass, kept with its CallableStatement type so the calls
     * below need no cast; set once in the constructor.
     */
    private CallableStatement callableStatement = null;

    /**
     * pooledConnection is only passed on to the superclass; this class keeps no reference to it.
     */
    public PooledCallableStatement(PooledConnectionImpl pooledConnection,
            CallableStatement callableStatement)
    {
        super(pooledConnection, callableStatement);
        this.callableStatement = callableStatement;
    }

    /**
     * Answers for the last getter called on callableStatement; every getter here reads that same
     * object, so wasNull after getInt(2) refers to parameter 2.
     */
    public boolean wasNull() throws SQLException
    {
        return callableStatement.wasNull();
    }

    /**
     * Index getters read OUT parameters by 1-based position after execution; reads add nothing to
     * the trace.
     */
    public String getString(int parameterIndex) throws SQLException
    {
        return callableStatement.getString(parameterIndex);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        return callableStatement.getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        return callableStatement.getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        return callableStatement.getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        return callableStatement.getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        return callableStatement.getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        return callableStatement.getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        return callableStatement.getDouble(parameterIndex);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        return callableStatement.getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        return callableStatement.getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        return callableStatement.getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        return callableStatement.getTimestamp(parameterIndex);
    }

    /**
     * Returns whatever Java type the driver maps the registered SQL type to.
     */
    public Object getObject(int parameterIndex) throws SQLException
    {
        return callableStatement.getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        return callableStatement.getBigDecimal(parameterIndex);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        return callableStatement.getRef(parameterIndex);
    }

    /**
     * Blob and Clob OUT values come from the driver as they are, although the named Blob and Clob
     * setters throw further down.
     */
    public Blob getBlob(int parameterIndex) throws SQLException
    {
        return callableStatement.getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        return callableStatement.getClob(parameterIndex);
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        return callableStatement.getArray(parameterIndex);
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        return callableStatement.getURL(parameterIndex);
    }

    /**
     * The map goes through unchanged for the driver's user-defined type mapping.
     */
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        return callableStatement.getObject(parameterIndex, map);
    }

    /**
     * Calendar overloads let the driver build the value in cal's time zone; the wrapper adds no
     * conversion of its own.
     */
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        return callableStatement.getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        return callableStatement.getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        return callableStatement.getTimestamp(parameterIndex, cal);
    }

    /**
     * OUT registration is not traced; only setters call addParameter, so an OUT-only parameter
     * never shows up in the trace.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        callableStatement.registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * scale is passed as given, for NUMERIC and DECIMAL results.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        callableStatement.registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * typeName is for user-defined and REF output types, passed through as given.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        callableStatement.registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * Named getters mirror the index ones, reading by parameter name instead of position.
     */
    public String getString(String parameterName) throws SQLException
    {
        return callableStatement.getString(parameterName);
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        return callableStatement.getBoolean(parameterName);
    }

    public byte getByte(String parameterName) throws SQLException
    {
        return callableStatement.getByte(parameterName);
    }

    public short getShort(String parameterName) throws SQLException
    {
        return callableStatement.getShort(parameterName);
    }

    public int getInt(String parameterName) throws SQLException
    {
        return callableStatement.getInt(parameterName);
    }

    public long getLong(String parameterName) throws SQLException
    {
        return callableStatement.getLong(parameterName);
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return callableStatement.getFloat(parameterName);
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return callableStatement.getDouble(parameterName);
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        return callableStatement.getBytes(parameterName);
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return callableStatement.getDate(parameterName);
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return callableStatement.getTime(parameterName);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return callableStatement.getTimestamp(parameterName);
    }

    /**
     * By name, getObject also returns the driver's mapping of the registered type.
     */
    public Object getObject(String parameterName) throws SQLException
    {
        return callableStatement.getObject(parameterName);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return callableStatement.getBigDecimal(parameterName);
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        return callableStatement.getRef(parameterName);
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return callableStatement.getBlob(parameterName);
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return callableStatement.getClob(parameterName);
    }

    public Array getArray(String parameterName) throws SQLException
    {
        return callableStatement.getArray(parameterName);
    }

    public URL getURL(String parameterName) throws SQLException
    {
        return callableStatement.getURL(parameterName);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        return callableStatement.getObject(parameterName, map);
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return callableStatement.getDate(parameterName, cal);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return callableStatement.getTime(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return callableStatement.getTimestamp(parameterName, cal);
    }

    /**
     * Named registration works like the index forms: delegated and not traced.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        callableStatement.registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        callableStatement.registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        callableStatement.registerOutParameter(parameterName, sqlType, typeName);
    }

    /**
     * The older scaled getBigDecimal still delegates, unlike the JDBC 4.0 methods at the end.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        return callableStatement.getBigDecimal(parameterIndex, scale);
    }

    /**
     * String.valueOf turns a null URL into the text null instead of failing.
     */
    public void setURL(String parameterName, URL x) throws SQLException
    {
        callableStatement.setURL(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    /**
     * Both setNull forms record the fixed text SQL NULL, so the trace shows neither sqlType nor
     * typeName.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        callableStatement.setNull(parameterName, sqlType);
        super.addParameter(parameterName, "SQL NULL");
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        callableStatement.setNull(parameterName, sqlType, typeName);
        super.addParameter(parameterName, "SQL NULL");
    }

    /**
     * Traced as the text true or false.
     */
    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        callableStatement.setBoolean(parameterName, x);
        super.addParameter(parameterName, new Boolean(x).toString());
    }

    /**
     * Numeric setters trace the decimal text from string concatenation, e.g. (byte) -1 as -1, 1.5f
     * as 1.5 and 0.1 as 0.1.
     */
    public void setByte(String parameterName, byte x) throws SQLException
    {
        callableStatement.setByte(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        callableStatement.setShort(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        callableStatement.setInt(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        callableStatement.setLong(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        callableStatement.setFloat(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        callableStatement.setDouble(parameterName, x);
        super.addParameter(parameterName, x + "");
    }

    /**
     * String.valueOf gives the BigDecimal's own toString text, or null for a null value.
     */
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        callableStatement.setBigDecimal(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    /**
     * Quoted in the trace, so "ab" shows as 'ab' and a null string as 'null', unlike setNull's SQL
     * NULL.
     */
    public void setString(String parameterName, String x) throws SQLException
    {
        callableStatement.setString(parameterName, x);
        super.addParameter(parameterName, "'" + x + "'");
    }

    /**
     * Only the length is traced, e.g. a 3-byte array as byte[3]; the contents never appear.
     */
    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        callableStatement.setBytes(parameterName, x);
        super.addParameter(parameterName, x == null ? "null" : "byte[" + x.length + "]");
    }

    /**
     * Date, Time and Timestamp trace their own toString text, or null when the value is null.
     */
    public void setDate(String parameterName, Date x) throws SQLException
    {
        callableStatement.setDate(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        callableStatement.setTime(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        callableStatement.setTimestamp(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    /**
     * The calendar forms append cal's TimeZone text straight after the value, with no separator
     * between them.
     */
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        callableStatement.setDate(parameterName, x, cal);
        super.addParameter(parameterName, String.valueOf(x) + cal.getTimeZone());
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        callableStatement.setTime(parameterName, x, cal);
        super.addParameter(parameterName, String.valueOf(x) + cal.getTimeZone());
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        callableStatement.setTimestamp(parameterName, x, cal);
        super.addParameter(parameterName, String.valueOf(x) + cal.getTimeZone());
    }

    /**
     * Stream setters trace the stream's hashCode and the length, never the contents, e.g. Ascii
     * InputStream@<hashCode> length:100; reading the stream is left to the driver.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        callableStatement.setAsciiStream(parameterName, x, length);
        super.addParameter(parameterName, "Ascii InputStream@" + x.hashCode() + " length:" + length);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        callableStatement.setBinaryStream(parameterName, x, length);
        super.addParameter(parameterName, "Binary InputStream@" + x.hashCode() + " length:" + length);
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        callableStatement.setCharacterStream(parameterName, reader, length);
        super.addParameter(parameterName, "Character Reader@" + reader.hashCode() + " length:" + length);
    }

    /**
     * Traces value, type code and scale: setObject("amt", 5, Types.DECIMAL, 2) gives 5
     * targetSqlType:3 scale:2.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        callableStatement.setObject(parameterName, x, targetSqlType, scale);
        super.addParameter(parameterName, String.valueOf(x) + " targetSqlType:" + targetSqlType + " scale:" + scale);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        callableStatement.setObject(parameterName, x, targetSqlType);
        super.addParameter(parameterName, String.valueOf(x) + " targetSqlType:" + targetSqlType);
    }

    /**
     * Without a target type the trace is just String.valueOf(x).
     */
    public void setObject(String parameterName, Object x) throws SQLException
    {
        callableStatement.setObject(parameterName, x);
        super.addParameter(parameterName, String.valueOf(x));
    }

    /******************* do not support these APIs AT JDBC4.0 *************************/

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        // This and every method below throws at once without reaching callableStatement, even when
        // the driver itself supports the feature.
        throw new SQLException("Not support this API: getRowId()");
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getRowId()");
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        throw new SQLException("Not support this API: setRowId()");
    }

    /**
     * All national-character setters throw; the named setString above still delegates.
     */
    public void setNString(String parameterName, String value) throws SQLException
    {
        throw new SQLException("Not support this API: setNString()");
    }

    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setNCharacterStream()");
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException
    {
        throw new SQLException("Not support this API: setNCharacterStream()");
    }

    public void setNClob(String parameterName, NClob value) throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        throw new SQLException("Not support this API: setNClob()");
    }

    /**
     * Named setClob throws in all three forms, even though getClob by name delegates.
     */
    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setClob()");
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        throw new SQLException("Not support this API: setClob()");
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        throw new SQLException("Not support this API: setClob()");
    }

    /**
     * Blob follows the same split: every named setBlob throws, while getBlob by name delegates.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setBlob()");
    }

    public void setBlob(String parameterName, InputStream inputStream) throws SQLException
    {
        throw new SQLException("Not support this API: setBlob()");
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        throw new SQLException("Not support this API: setBlob()");
    }

    /**
     * NClob, SQLXML and NString getters throw by index and by name alike.
     */
    public NClob getNClob(int parameterIndex) throws SQLException
    {
        throw new SQLException("Not support this API: getNClob()");
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getNClob()");
    }

    /**
     * setSQLXML throws just as the SQLXML getters do.
     */
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
    {
        throw new SQLException("Not support this API: setSQLXML()");
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        throw new SQLException("Not support this API: getSQLXML()");
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getSQLXML()");
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        throw new SQLException("Not support this API: getNString()");
    }

    public String getNString(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getNString()");
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        throw new SQLException("Not support this API: getNCharacterStream()");
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getNCharacterStream()");
    }

    /**
     * getCharacterStream throws too, so character OUT values are only readable through getString
     * or getClob here.
     */
    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        throw new SQLException("Not support this API: getCharacterStream()");
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        throw new SQLException("Not support this API: getCharacterStream()");
    }

    /**
     * Only the int-length stream setters above delegate; the long-length and length-less forms
     * throw.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setAsciiStream()");
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        throw new SQLException("Not support this API: setAsciiStream()");
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setBinaryStream()");
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        throw new SQLException("Not support this API: setBinaryStream()");
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Not support this API: setCharacterStream()");
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        throw new SQLException("Not support this API: setCharacterStream()");
    }

    /**
     * The Class-typed getObject overloads throw; the untyped and map forms above delegate.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        throw new SQLException("Not support this API: getObject()");
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        throw new SQLException("Not support this API: getObject()");
    }
}
