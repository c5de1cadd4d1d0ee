/*
 * Wraps a driver CallableStatement so it can be handled as a PreparedStatementImpl while still
 * offering the whole CallableStatement interface. The same driver object goes to the superclass
 * constructor and into callstmt. Every method declared here forwards to callstmt with its
 * arguments unchanged and returns its result, and any SQLException from the driver passes through
 * untouched. The usual JDBC order holds: register OUT parameters and bind inputs, execute through
 * the inherited methods, then read the OUT values.
 */
package com.talletia.zxywpub;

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
 * Index-based setters such as setInt(int, int) are not declared here, so they are the superclass
 * versions; only the named-parameter setters and the newer index-based setters further down act on
 * callstmt directly.
 */
public class CallableStatementImpl extends PreparedStatementImpl implements 
		CallableStatement {
	/**
	 * Typed as CallableStatement so the callable-only calls need no cast; both constructors set it
	 * to the same object passed to super, and nothing in this class reassigns it.
	 */
	CallableStatement callstmt = null;

	/**
	 * Leaves connImpl and poolName as the superclass constructor left them, unlike the
	 * four-argument form below.
	 */
	public CallableStatementImpl(CallableStatement stmt,String sql) {
		super(stmt,sql);
		callstmt = stmt;
	}
	
	/**
	 * connImpl and poolName are inherited fields assigned after super has run, so they overwrite
	 * anything super gave them; neither argument is checked for null.
	 */
	public CallableStatementImpl(CallableStatement stmt,String sql,ConnectionImpl connImpl,String poolName) {
		super(stmt,sql);
		callstmt = stmt;
		this.connImpl=connImpl;
		this.poolName=poolName;
	}

	/**
	 * Index-based OUT getters take 1-based positions, as JDBC numbers parameters; a value is only
	 * meaningful after the statement has run and the parameter was registered with
	 * registerOutParameter.
	 */
	@Override
	public Array getArray(int i) throws SQLException {
		return callstmt.getArray(i);
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return callstmt.getArray(parameterName);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return  callstmt.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return  callstmt.getBigDecimal(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return  callstmt.getBigDecimal(parameterName);
	}

	/**
	 * LOB values such as this Blob come from the driver and are tied to its connection, so they
	 * are read while the statement and connection are still open.
	 */
	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return callstmt.getBlob(parameterIndex);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return callstmt.getBlob(parameterName);
	}

	/**
	 * For SQL NULL the primitive getters return false or 0, so wasNull must be called right after
	 * one of them to tell a NULL from a real false or 0.
	 */
	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return callstmt.getBoolean(parameterIndex);
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return callstmt.getBoolean(parameterName);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return callstmt.getByte(parameterIndex);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return callstmt.getByte(parameterName);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return callstmt.getBytes(parameterIndex);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return callstmt.getBytes(parameterName);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return callstmt.getClob(parameterIndex);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return callstmt.getClob(parameterName);
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the Date when the database
	 * stores none; without one the JVM default zone is used.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return callstmt.getDate(parameterIndex,cal);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return callstmt.getDate(parameterIndex);
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return callstmt.getDate(parameterName,cal);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return callstmt.getDate(parameterName);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return callstmt.getDouble(parameterIndex);
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return callstmt.getDouble(parameterName);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return callstmt.getFloat(parameterIndex);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return callstmt.getFloat(parameterName);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return callstmt.getInt(parameterIndex);
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return callstmt.getInt(parameterName);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return callstmt.getLong(parameterIndex);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return callstmt.getLong(parameterName);
	}

	/**
	 * The map names the Java class to build for each SQL user-defined type; types it does not list
	 * use the driver's standard mapping.
	 */
	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map)
			throws SQLException {
		return	callstmt.getObject(parameterIndex, map);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return	callstmt.getObject(parameterIndex);
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map)
			throws SQLException {
		return	callstmt.getObject(parameterName, map);
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return	callstmt.getObject(parameterName);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return callstmt.getRef(parameterIndex);
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return callstmt.getRef(parameterName);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return callstmt.getShort(parameterIndex);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return callstmt.getShort(parameterName);
	}

	/**
	 * Reference-type getters like this one return null for SQL NULL, so wasNull is only needed
	 * after the primitive getters.
	 */
	@Override
	public String getString(int parameterIndex) throws SQLException {
		return callstmt.getString(parameterIndex);
	}

	@Override
	public String getString(String parameterName) throws SQLException {
		return callstmt.getString(parameterName);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return callstmt.getTime(parameterIndex, cal);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return callstmt.getTime(parameterIndex);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return callstmt.getTime(parameterName, cal);
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return callstmt.getTime(parameterName);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		return callstmt.getTimestamp(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return callstmt.getTimestamp(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		return callstmt.getTimestamp(parameterName, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return callstmt.getTimestamp(parameterName);
	}

	/**
	 * The driver throws SQLException when the stored value cannot be formed into a java.net.URL.
	 */
	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return callstmt.getURL(parameterIndex);
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return	callstmt.getURL(parameterName);
	}

	/**
	 * Must be called before execution for every OUT or INOUT parameter; scale is the number of
	 * digits after the decimal point for DECIMAL and NUMERIC. Example: registerOutParameter(2,
	 * Types.DECIMAL, 2) lets getBigDecimal(2) return a value such as 12.50.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		callstmt.registerOutParameter(parameterIndex, sqlType, scale);	
	}

	/**
	 * typeName is the fully qualified SQL name of a user-defined or REF type, which the driver
	 * needs for those sqlType values.
	 */
	@Override
	public void registerOutParameter(int paramIndex, int sqlType,
			String typeName) throws SQLException {
		callstmt.registerOutParameter(paramIndex, sqlType,typeName);
		
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		callstmt.registerOutParameter(parameterIndex, sqlType);	
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		callstmt.registerOutParameter(parameterName, sqlType, scale);	
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		callstmt.registerOutParameter(parameterName, sqlType,typeName);
	}

	/**
	 * Named forms address parameters by the names declared in the stored procedure; JDBC does not
	 * allow mixing them with index forms in one statement, and a driver may throw SQLException if
	 * they are mixed.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		callstmt.registerOutParameter(parameterName, sqlType);
	}

	/**
	 * The int length is the number of bytes the driver reads from x; the driver may read the
	 * stream only when the statement executes, so it has to stay open until then.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		callstmt.setAsciiStream(parameterName, x, length);
	}

	/**
	 * Named setters bind inputs by the procedure's declared parameter names, sending each value as
	 * the SQL type the driver maps its Java type to.
	 */
	@Override
	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		callstmt.setBigDecimal(parameterName, x);	
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException {
		callstmt.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		callstmt.setBoolean(parameterName, x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		callstmt.setByte(parameterName, x);
	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		callstmt.setBytes(parameterName, x);
		
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		callstmt.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		callstmt.setDate(parameterName, x, cal);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		callstmt.setDate(parameterName, x);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		callstmt.setDouble(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		callstmt.setFloat(parameterName, x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		callstmt.setInt(parameterName, x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		callstmt.setLong(parameterName, x);
	}

	/**
	 * typeName matters only for user-defined and REF types; for any other sqlType the driver
	 * ignores it.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		callstmt.setNull(parameterName, sqlType,typeName);
	}

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		callstmt.setNull(parameterName,sqlType);
	}

	/**
	 * For DECIMAL and NUMERIC targets, scale is the number of digits after the decimal point; for
	 * other target types it is ignored.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		callstmt.setObject(parameterName, x,targetSqlType,scale);	
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		callstmt.setObject(parameterName, x,targetSqlType);
	}

	/**
	 * The driver picks the SQL type from the Java class of x, so a null x carries no type; setNull
	 * is the usual way to bind a NULL.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		callstmt.setObject(parameterName, x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		callstmt.setShort(parameterName, x);	
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		callstmt.setString(parameterName, x);
	}

	/**
	 * The Calendar gives the time zone the driver uses to turn x into the stored value; without it
	 * the JVM default zone applies.
	 */
	@Override
	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		callstmt.setTime(parameterName,x,cal);
		
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		callstmt.setTime(parameterName, x);
		
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException {
		callstmt.setTimestamp(parameterName,x,cal);
		
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException {
		callstmt.setTimestamp(parameterName,x);
		
	}

	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		callstmt.setURL(parameterName, val);	
	}

	/**
	 * Reports whether the OUT value read last was SQL NULL; because every getter here reads from
	 * callstmt, the answer stays in step with them.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return callstmt.wasNull();
	}

	/**
	 * These index-based overrides replace any superclass versions, so from here on each index
	 * setter acts on callstmt directly, unlike the older index setters noted above.
	 */
	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		callstmt.setRowId(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		callstmt.setNString(parameterIndex, value);
	}

	/**
	 * length is the number of characters the driver takes from value.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length)
			throws SQLException {
		callstmt.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		callstmt.setNClob(parameterIndex, value);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		callstmt.setClob(parameterIndex, reader, length);
	}

	/**
	 * length must equal the number of bytes in inputStream; JDBC lets the driver throw
	 * SQLException when it does not.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		callstmt.setBlob(parameterIndex, inputStream, length);
		
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		callstmt.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		callstmt.setSQLXML(parameterIndex, xmlObject);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		callstmt.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		callstmt.setBinaryStream(parameterIndex, x, length);
		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader,
			long length) throws SQLException {
		callstmt.setCharacterStream(parameterIndex, reader, length);
		
	}

	/**
	 * Without a length the driver reads to the end of the stream; with some drivers the overloads
	 * that take a length are more efficient.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		callstmt.setAsciiStream(parameterIndex, x);
		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		callstmt.setBinaryStream(parameterIndex, x);
		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		callstmt.setCharacterStream(parameterIndex, reader);
		
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value)
			throws SQLException {
		callstmt.setNCharacterStream(parameterIndex, value);
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		callstmt.setClob(parameterIndex, reader);
		
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream)
			throws SQLException {
		callstmt.setBlob(parameterIndex, inputStream);
		
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		callstmt.setNClob(parameterIndex, reader);
		
	}

	/**
	 * Answers from the driver statement, so a close made through any path to callstmt shows up
	 * here.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		return callstmt.isClosed();
	}

	/**
	 * Only a hint the driver may ignore; this wrapper keeps no copy of the flag.
	 */
	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		callstmt.setPoolable(poolable);
		
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return callstmt.isPoolable();
	}

	/**
	 * Both wrapper methods ask callstmt, so unwrap and isWrapperFor describe the driver's
	 * statement chain and never return or report this wrapper itself.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return callstmt.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return callstmt.isWrapperFor(iface);
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return callstmt.getRowId(parameterIndex);
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return callstmt.getRowId(parameterName);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		callstmt.setRowId(parameterName, x);
	}

	@Override
	public void setNString(String parameterName, String value)
			throws SQLException {
		callstmt.setNString(parameterName, value);
		
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value,
			long length) throws SQLException {
		callstmt.setNCharacterStream(parameterName, value, length);
		
	}

	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException {
		callstmt.setNClob(parameterName, value);
		
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		callstmt.setClob(parameterName, reader, length);
		
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		callstmt.setBlob(parameterName, inputStream, length);
		
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		callstmt.setNClob(parameterName, reader, length);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return callstmt.getNClob(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return callstmt.getNClob(parameterName);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		callstmt.setSQLXML(parameterName, xmlObject);
		
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return callstmt.getSQLXML(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return callstmt.getSQLXML(parameterName);
	}

	/**
	 * The N-prefixed methods work with the national character set types NCHAR, NVARCHAR and
	 * LONGNVARCHAR.
	 */
	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return callstmt.getNString(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return callstmt.getNString(parameterName);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return callstmt.getNCharacterStream(parameterIndex);
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return callstmt.getNCharacterStream(parameterName);
	}

	/**
	 * The returned Reader is the driver's own and is not buffered by this wrapper.
	 */
	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return callstmt.getCharacterStream(parameterIndex);
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return callstmt.getCharacterStream(parameterName);
	}

	/**
	 * Binds an existing Blob object, unlike the stream overloads further down, which hand the
	 * driver raw bytes.
	 */
	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		callstmt.setBlob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		callstmt.setClob(parameterName, x);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException {
		callstmt.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length)
			throws SQLException {
		callstmt.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		callstmt.setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		callstmt.setAsciiStream(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		callstmt.setBinaryStream(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		callstmt.setCharacterStream(parameterName, reader);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value)
			throws SQLException {
		callstmt.setNCharacterStream(parameterName, value);
	}

	/**
	 * Tells the driver to send the value as a CLOB, whereas with setCharacterStream the driver may
	 * have to decide between LONGVARCHAR and CLOB.
	 */
	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException {
		callstmt.setClob(parameterName, reader);
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		callstmt.setBlob(parameterName, inputStream);
	}

	@Override
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		callstmt.setNClob(parameterName, reader);
	}

	/**
	 * Asks the driver to convert the OUT value to type; the driver throws SQLException when it
	 * does not support that conversion or type is null.
	 */
	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return callstmt.getObject(parameterIndex, type);
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return callstmt.getObject(parameterName, type);
	}
}
