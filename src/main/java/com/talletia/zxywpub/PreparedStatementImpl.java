/*
 * Every PreparedStatement method here forwards unchanged to the driver statement in pstmt, so
 * parameter binding, execution and metadata behave exactly as the driver's do. Besides that, the
 * class holds only the SQL text it was created with. Both constructors pass the same driver object
 * up to StatementImpl and also keep it here, so Statement-level calls and the calls below act on
 * one statement.
 */
package com.talletia.zxywpub;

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
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Wraps a driver PreparedStatement and keeps its SQL, which DBProxy records for the execute
 * calls without arguments. The Statement methods are inherited from StatementImpl, which holds
 * the same driver object.
 */
public class PreparedStatementImpl extends StatementImpl implements PreparedStatement {
	/**
	 * This is the same object handed to StatementImpl, kept with its PreparedStatement type so
	 * that the parameter and execute methods below can call it without casting.
	 */
	PreparedStatement pstmt = null;

	/**
	 * Assigned only in the constructors, so getSql returns the text this object was built with,
	 * whatever parameters are set later.
	 */
	private String sql = null;

	/**
	 * The connection and pool name are not passed to StatementImpl here.
	 */
	public PreparedStatementImpl(PreparedStatement stmt, String sql) {
		super(stmt);
		pstmt = stmt;
		this.sql = sql;
	}

	/**
	 * Also passes the owning ConnectionImpl and the pool name on to StatementImpl.
	 */
	public PreparedStatementImpl(PreparedStatement stmt, String sql, ConnectionImpl connImpl, String poolName) {
		super(stmt, connImpl, poolName);
		pstmt = stmt;
		this.sql = sql;
	}

	/**
	 * Bound parameter values never change this text.
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * Adds the parameter values bound so far to the driver's batch.
	 */
	public void addBatch() throws SQLException {
		pstmt.addBatch();
	}

	public void clearParameters() throws SQLException {
		pstmt.clearParameters();
	}

	/**
	 * The no-argument execute forms run the SQL prepared in the driver. Results come back as the
	 * driver's own objects, so a ResultSet from executeQuery is not wrapped, and closing it goes
	 * straight to the driver.
	 */
	public boolean execute() throws SQLException {
		return pstmt.execute();
	}

	public ResultSet executeQuery() throws SQLException {
		return pstmt.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return pstmt.executeUpdate();
	}

	/**
	 * Both metadata calls return what the driver reports.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return pstmt.getMetaData();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return pstmt.getParameterMetaData();
	}

	/**
	 * Each setter below binds one value at a 1-based parameterIndex by forwarding the index and
	 * the value unchanged. Type conversion, range checks and errors for a bad index therefore all
	 * come from the driver.
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException {
		pstmt.setArray(parameterIndex, x);
	}

	/**
	 * The stream overloads of one setter differ only in the length argument, which is an int, a
	 * long or absent, and each reaches the driver method of the same shape.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		pstmt.setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		pstmt.setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		pstmt.setAsciiStream(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		pstmt.setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		pstmt.setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		pstmt.setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		pstmt.setBinaryStream(parameterIndex, x);
	}

	/**
	 * setBlob takes a stream with a long length, a stream alone, or a Blob, and each is forwarded
	 * to the matching driver overload.
	 */
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		pstmt.setBlob(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		pstmt.setBlob(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		pstmt.setBlob(parameterIndex, x);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		pstmt.setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		pstmt.setByte(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		pstmt.setBytes(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		pstmt.setCharacterStream(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		pstmt.setCharacterStream(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		pstmt.setCharacterStream(parameterIndex, x);
	}

	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		pstmt.setClob(parameterIndex, x, length);
	}

	public void setClob(int parameterIndex, Reader x) throws SQLException {
		pstmt.setClob(parameterIndex, x);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		pstmt.setClob(parameterIndex, x);
	}

	/**
	 * The Calendar forms of setDate, setTime and setTimestamp pass cal through to the driver, and
	 * the forms without it leave the time zone to the driver's default.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		pstmt.setDate(parameterIndex, x, cal);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		pstmt.setDate(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		pstmt.setDouble(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		pstmt.setFloat(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		pstmt.setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		pstmt.setLong(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		pstmt.setNCharacterStream(parameterIndex, x, length);
	}

	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		pstmt.setNCharacterStream(parameterIndex, x);
	}

	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		pstmt.setNClob(parameterIndex, x, length);
	}

	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		pstmt.setNClob(parameterIndex, x);
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		pstmt.setNClob(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		pstmt.setNString(parameterIndex, x);
	}

	/**
	 * typeName goes to the driver with the SQL type held in x, for drivers that need a named
	 * user-defined or REF type.
	 */
	public void setNull(int parameterIndex, int x, String typeName) throws SQLException {
		pstmt.setNull(parameterIndex, x, typeName);
	}

	public void setNull(int parameterIndex, int x) throws SQLException {
		pstmt.setNull(parameterIndex, x);
	}

	/**
	 * The third and fourth arguments go to the same positions of the driver's four-argument
	 * setObject, where JDBC reads them as the target SQL type and the scale or length.
	 */
	public void setObject(int parameterIndex, Object x, int length, int resultSetHoldability) throws SQLException {
		pstmt.setObject(parameterIndex, x, length, resultSetHoldability);
	}

	/**
	 * Here the third argument reaches the driver as the target SQL type.
	 */
	public void setObject(int parameterIndex, Object x, int length) throws SQLException {
		pstmt.setObject(parameterIndex, x, length);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		pstmt.setObject(parameterIndex, x);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		pstmt.setRef(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		pstmt.setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		pstmt.setSQLXML(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		pstmt.setShort(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		pstmt.setString(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		pstmt.setTime(parameterIndex, x, cal);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		pstmt.setTime(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		pstmt.setTimestamp(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		pstmt.setTimestamp(parameterIndex, x);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		pstmt.setURL(parameterIndex, x);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		pstmt.setUnicodeStream(parameterIndex, x, length);
	}

}
