/*
 * Hibernate ConnectionProvider that borrows connections from ConnectionPoolImpl under the alias
 * given in configure and gives them back on close. Each connection handed out is recorded in a
 * static Hashtable keyed by the Connection. The value is the pool's own entry, which holds "conn"
 * and "alias", so releaseConnection can find what to return. configure must run first, because it
 * supplies the alias.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.db.DBException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

public class HibernateProvider implements ConnectionProvider
{
  static JOSLogger logger = JOSLogger.getLogger(HibernateProvider.class);
  //连接的数据库别名,取自属性alias
  private String dbAlias;

  //连接和连接信息的对应关系
  private static Hashtable pool = new Hashtable();

  public HibernateProvider()
  {
  }

  public void configure(Properties props)
      throws HibernateException
  {
  	logger.info("debug  hibernate provider properties");
    dbAlias = props.getProperty("alias");
    // A missing alias fails configuration at once rather than at the first connection request.
    if (dbAlias == null)
    {
      logger.warn("db Hibernate配置文件中没有提供数据库别名");
      throw new HibernateException("Hibernate配置文件中没有提供数据库别名");
    }
  }

  public java.sql.Connection getConnection()
      throws SQLException
  {
  	logger.info("debug  hibernate provider getconnection");
    Connection conn = null;
    Hashtable hashConn = null;
    try
    {
      hashConn = ConnectionPoolImpl.getInstance().getConnection(dbAlias);
    }
    catch (DBException ex)
    {
      // Pool errors are rethrown as SQLException carrying only the message, because getConnection
      // may throw only SQLException.
      throw new SQLException(ex.getMessage());
    }
    if (hashConn == null)
    {
      throw new SQLException("无法取得数据库连接");
    }
    else
    {
      conn = (Connection) hashConn.get("conn");
    }
    // The connection is registered before it is returned so that the matching release can look up
    // its pool entry.
    pool.put(conn, hashConn);
    return conn;
  }

  public static void releaseConnection(java.sql.Connection conn)
      throws SQLException
  {
    Hashtable hashConn = (Hashtable) pool.remove(conn);
    // The alias comes from the pool entry rather than dbAlias, which lets this static method work
    // without a provider instance.
    String connAlias = (String) hashConn.get("alias");
    try
    {
      // Pending work is committed and autocommit restored before the connection goes back.
      // SQLExceptions here are passed to the caller, and the finally block still frees it.
      if (!conn.getAutoCommit())
      {
        conn.commit();
        DBConnectionManager.getInstance()
            .criteriaTransaction(connAlias, conn);
      }
      conn.setAutoCommit(true);
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      try
      {
        // Failures while freeing the connection are printed and swallowed, so an SQLException from
        // the try block still reaches the caller.
        ConnectionPoolImpl.getInstance().freeConnection(connAlias, hashConn);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public void closeConnection(Connection conn)
    throws SQLException
  {
    // Hibernate's close path uses the same commit-and-return logic as releaseConnection.
    releaseConnection(conn);
  }

  public void close()
      throws HibernateException
  {
  }

  public boolean supportsAggressiveRelease()
  {
    // false tells Hibernate not to release connections after each statement. They are held until
    // closeConnection.
    return false;
  }

}
