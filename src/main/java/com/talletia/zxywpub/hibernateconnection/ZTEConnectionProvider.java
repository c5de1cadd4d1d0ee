/*
 * Pool-backed connection provider for the net.sf.hibernate API, taking the pool name from
 * hibernate.ztepool.poolname. Unlike HibernateProvider, its connection map belongs to each
 * instance. Closing commits nothing: it only restores autocommit before handing the entry back to
 * ConnectionPoolImpl.
 */
package com.talletia.zxywpub.hibernateconnection;

import com.talletia._utillog.JOSLogger;
import com.talletia.zxywpub.ConnectionPoolImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.connection.ConnectionProvider;

public class ZTEConnectionProvider implements ConnectionProvider {
  /**
   * Maps each Connection handed out to its pool entry. Only the instance that lent a connection
   * can find that entry on close.
   */
  private Hashtable pool=new Hashtable();
  static JOSLogger logger=JOSLogger.getLogger(ZTEConnectionProvider.class);
  private String poolname;
	/**
	 * Constructor for ZTEConnectionProvider.
	 */
	public ZTEConnectionProvider() {
		super();
	
	}

	/**
	 * @see net.sf.hibernate.connection.ConnectionProvider#configure(Properties)
	 */
	public void configure(Properties props)
		throws HibernateException {
		// There is no check here, so an absent property leaves poolname null and it is passed to
		// the pool unchanged.
		poolname=props.getProperty("hibernate.ztepool.poolname");

	}

	/**
	 * @see net.sf.hibernate.connection.ConnectionProvider#getConnection()
	 */
	public Connection getConnection() throws SQLException {
    logger.info("debug  hibernate provider getconnection");
    Connection conn=null;
    Hashtable hashConn=null;
    try{
      hashConn=ConnectionPoolImpl.getInstance().getConnection(poolname);
    }catch(Exception ex){
      // Any exception from the pool, checked or unchecked, becomes an SQLException that keeps only
      // the message.
      throw new SQLException(ex.getMessage());
    }
    if(hashConn==null){
      throw new SQLException("无法取得数据库连接");
    }else{
      conn=(Connection)hashConn.get("conn");
    }
    // The connection is recorded so that closeConnection can return the matching pool entry.
    pool.put(conn,hashConn);
        return conn;
	}

	/**
	 * @see net.sf.hibernate.connection.ConnectionProvider#closeConnection(Connection)
	 */
	public void closeConnection(Connection conn) throws SQLException {
		logger.info("debug  hibernate provider closeconnection");
    Hashtable hashConn=(Hashtable)pool.remove(conn);
    try{
      try{
        // The inner finally returns the entry to the pool even if resetting autocommit fails. An
        // error from either step is then rewrapped by the outer catch as an SQLException that
        // keeps only the message.
        conn.setAutoCommit(true);
      }finally{
        ConnectionPoolImpl.getInstance().freeConnection(poolname,hashConn);
      }
    }catch(Exception ex){
      throw new SQLException(ex.getMessage());
    } 

	}

	/**
	 * @see net.sf.hibernate.connection.ConnectionProvider#close()
	 */
	public void close() {
	}

}
