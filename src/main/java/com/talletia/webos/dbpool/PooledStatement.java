/*
 * Wraps a driver Statement, held in the inherited statement field, and forwards JDBC calls to it,
 * adding trace logging and error warnings around each execution. Every method that takes an SQL
 * string stores the text with setCommonSql, sets execute flag 1, logs it, and then delegates. On
 * SQLException it logs a warning and rethrows, and in finally it calls clearCommonSQL and
 * executeOver. Batch text is built by addBatch, logged and cleared by executeBatch with flag 3,
 * and cleared by clearBatch. Identity methods delegate to the driver statement, and the JDBC 4
 * methods at the end throw SQLException. PooledPreparedStatement extends this class and reuses its
 * batch and logging helpers.
 */
package com.talletia.webos.dbpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

class PooledStatement extends StatementUtil implements Statement
{
    /**
     * Calls init after super(), and dynamic dispatch runs a subclass override there before the
     * subclass constructor body has set its own fields.
     */
    public PooledStatement(PooledConnectionImpl pooledConnection, Statement statment)
    {
        super(pooledConnection, statment);
        init();
    }

    /**
     * Hook for subclasses; it does nothing here, and PooledPreparedStatement overrides it with
     * another no-op.
     */
    void init()
    {
        return;
    }

    /**
     * These getters, and the matching setters further down, forward straight to the driver
     * statement with no logging or shared state.
     */
    public int getFetchDirection() throws SQLException
    {
        return statement.getFetchDirection();
    }

    public int getFetchSize() throws SQLException
    {
        return statement.getFetchSize();
    }

    public int getMaxFieldSize() throws SQLException
    {
        return statement.getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException
    {
        return statement.getMaxRows();
    }

    public int getQueryTimeout() throws SQLException
    {
        return statement.getQueryTimeout();
    }

    public int getResultSetConcurrency() throws SQLException
    {
        return statement.getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws SQLException
    {
        return statement.getResultSetHoldability();
    }

    public int getResultSetType() throws SQLException
    {
        return statement.getResultSetType();
    }

    public int getUpdateCount() throws SQLException
    {
        return statement.getUpdateCount();
    }

    /**
     * Forwards to the driver only; the execute flag and any stored SQL are left to the executing
     * thread's finally block.
     */
    public void cancel() throws SQLException
    {
        statement.cancel();

        return;

    }

    /**
     * Clears the driver's batch first and then the batch text, so the logged batch never lists
     * statements the driver no longer holds.
     */
    public void clearBatch() throws SQLException
    {
        statement.clearBatch();

        super.clearBatchSQL();

    }

    public void clearWarnings() throws SQLException
    {
        statement.clearWarnings();

        return;
    }

    /**
     * Closes only the driver statement; no StatementUtil bookkeeping is touched here.
     */
    public void close() throws SQLException
    {
        statement.close();

        return;
    }

    public boolean getMoreResults() throws SQLException
    {
        return statement.getMoreResults();
    }

    /**
     * Runs the batch and logs the text collected by addBatch, so the trace lists every queued
     * statement.
     */
    public int[] executeBatch() throws SQLException
    {
        // Flag 3 marks a batch run; the single-SQL methods use 1, and PooledPreparedStatement's
        // execute methods use 2.
        super.setExecuteFlag(3);

        // Unlike PooledPreparedStatement, this trace joins the name and hashCode() without an @.
        // The hash is the driver statement's, because hashCode is overridden below.
        logSQLTrace("ExecuteBatch " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + super.getBatchSQL());

        int[] result = null;

        try
        {
            result = statement.executeBatch();
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteBatch error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + super.getBatchSQL());

            throw e;
        }
        finally
        {
            // Clears the batch text even when the batch fails, so a later batch does not log
            // statements from an earlier one.
            super.clearBatchSQL();
            super.executeOver();
        }

        return result;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        statement.setFetchDirection(direction);

        return;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        statement.setFetchSize(rows);

        return;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        statement.setMaxFieldSize(max);

        return;
    }

    public void setMaxRows(int max) throws SQLException
    {
        statement.setMaxRows(max);

        return;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        statement.setQueryTimeout(seconds);

        return;
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        return statement.getMoreResults(current);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        statement.setEscapeProcessing(enable);
    }

    /**
     * Shared pattern of every SQL-string method below: store the SQL, set flag 1, log, delegate,
     * warn and rethrow on failure, and always clean up.
     */
    public int executeUpdate(String sql) throws SQLException
    {
        // The SQL is stored before the flag is set and the trace is logged, so StatementUtil
        // already holds it while the call is in progress.
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("ExecuteUpdate " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        int result = 0;

        try
        {
            result = statement.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteUpdate error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so stale SQL is never reported for a later call on
            // this statement.
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    /**
     * Appends to the batch text only after the driver accepted the statement, so a rejected one
     * does not appear in the executeBatch log.
     */
    public void addBatch(String sql) throws SQLException
    {
        statement.addBatch(sql);
        super.appandBatchSQL(sql);
    }

    public void setCursorName(String name) throws SQLException
    {
        statement.setCursorName(name);
    }

    /**
     * The result flag is passed back unchanged from the driver: true when the first result is a
     * ResultSet.
     */
    public boolean execute(String sql) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("Execute " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        boolean result = false;

        try
        {
            result = statement.execute(sql);
        }
        catch (SQLException e)
        {
            warnErrorSQL("Execute error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);
            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("ExecuteUpdate " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        int result = 0;

        try
        {
            result = statement.executeUpdate(sql, autoGeneratedKeys);
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteUpdate error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        boolean result = false;

        logSQLTrace("Execute " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        try
        {
            result = statement.execute(sql, autoGeneratedKeys);
        }
        catch (SQLException e)
        {
            warnErrorSQL("Execute error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("ExecuteUpdate used " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        int result = 0;

        try
        {
            result = statement.executeUpdate(sql, columnIndexes);
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteUpdate error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("Execute " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        boolean result = false;

        try
        {
            result = statement.execute(sql, columnIndexes);
        }
        catch (SQLException e)
        {
            warnErrorSQL("Execute error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }
        return result;
    }

    /**
     * Returns the inherited pooledConnection field instead of the driver statement's own
     * connection, so callers get the pool's wrapper.
     */
    public Connection getConnection() throws SQLException
    {
        return pooledConnection;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        return null;
    }

    /**
     * The ResultSet comes back from the driver unwrapped.
     */
    public ResultSet getResultSet() throws SQLException
    {
        return statement.getResultSet();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return statement.getWarnings();
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("ExecuteUpdate used " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        int result = 0;

        try
        {
            result = statement.executeUpdate(sql, columnNames);
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteUpdate error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }
        return result;
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("Execute " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        boolean result = false;

        try
        {
            result = statement.execute(sql, columnNames);
        }
        catch (SQLException e)
        {
            warnErrorSQL("Execute error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return result;
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        super.setCommonSql(sql);
        super.setExecuteFlag(1);

        logSQLTrace("ExecuteQuery " + this.getStatementName()
                + hashCode()
                + this.getConnectionAnPoolLogInfo()
                + " sql: " + sql);

        ResultSet rs = null;

        try
        {
            rs = statement.executeQuery(sql);
        }
        catch (SQLException e)
        {
            warnErrorSQL("ExecuteQuery error " + this.getStatementName()
                    + hashCode()
                    + this.getConnectionAnPoolLogInfo()
                    + " sql: " + sql);

            throw e;
        }
        finally
        {
            super.clearCommonSQL();
            super.executeOver();
        }

        return rs;
    }

    public boolean equals(Object obj)
    {
        // A wrapper compares equal to any other wrapper around the same statement.
        return obj instanceof PooledStatement
                && statement.equals(((PooledStatement) obj).statement);
    }

    /**
     * Returning the driver statement's hash keeps hashCode consistent with equals, so two wrappers
     * around one statement share a hash; the same number appears in the trace lines.
     */
    public int hashCode()
    {
        return statement.hashCode();
    }

    /**
     * Prints the driver statement's text, so logs and debuggers show the underlying driver object
     * rather than the wrapper.
     */
    public String toString()
    {
        return statement.toString();
    }

    /**
     * Gives subclasses and package code direct access to the wrapped driver statement, bypassing
     * all logging.
     */
    protected Statement getStatement()
    {
        return this.statement;
    }
    
    /******************* do not support these APIs AT JDBC4.0 *************************/
    public boolean isClosed() throws SQLException
    {
        // These JDBC 4 methods throw SQLException instead of answering, so code that calls
        // isClosed, unwrap or isWrapperFor on this wrapper must catch that.
        throw new SQLException("Not support this API: isClosed()");
    }

    public boolean isPoolable() throws SQLException
    {
        throw new SQLException("Not support this API: isPoolable()");
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        throw new SQLException("Not support this API: setPoolable()");

    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Not support this API: isWrapperFor()");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw new SQLException("Not support this API: unwrap()");
    }

    public void closeOnCompletion() throws SQLException
    {
        throw new SQLException("Not support this API: closeOnCompletion()");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new SQLException("Not support this API: isCloseOnCompletion()");
    }
}
