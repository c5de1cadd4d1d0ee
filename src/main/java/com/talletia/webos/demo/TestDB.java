/*
 * Manual check of PoolManager: it looks up two named pools, prints how many pool names exist,
 * borrows and closes one connection from the first pool, and prints each pool's driver, sizes,
 * credentials, URL and type.
 */
package com.talletia.webos.demo;

import com.talletia.webos.dbpool.ConnectionPool;
import com.talletia.webos.dbpool.PoolManager;

import java.sql.Connection;
import java.sql.SQLException;

public class TestDB 
{
	
    public static void main(String[] args) throws SQLException
    {
    	
    	// getPool returns null for a name that neither map nor DBConnectionManager knows, and the
    	// calls below would then throw NullPointerException.
    	ConnectionPool pool = PoolManager.getPool("oracle");
    	String[] pNames = PoolManager.getAllPoolName();
    	System.out.println(pNames.length);
    	
    	// This is the DataSource method, so failures surface as SQLException rather than the
    	// DBException of getConection.
    	Connection conn = pool.getConnection();
    	System.out.println("getDriver="+pool.getDBDriver());
    	System.out.println("getFree="+pool.getFree());
    	System.out.println("getMax="+pool.getMax());
    	System.out.println("getMin="+pool.getMin());
    	System.out.println("getpassWord="+pool.getpassWord());
    	System.out.println("getUsername="+pool.getUsername());
    	System.out.println("getUrl="+pool.getUrl());
    	System.out.println("getType="+pool.getType());
    	
        conn.close();
        
        // No connection is taken from this second pool; only its settings are printed.
        ConnectionPool dhss = PoolManager.getPool("dhss");
    	System.out.println("getDriver="+dhss.getDBDriver());
    	System.out.println("getFree="+dhss.getFree());
    	System.out.println("getMax="+dhss.getMax());
    	System.out.println("getMin="+dhss.getMin());
    	System.out.println("getpassWord="+dhss.getpassWord());
    	System.out.println("getUsername="+dhss.getUsername());
    	System.out.println("getUrl="+dhss.getUrl());
    	System.out.println("getType="+dhss.getType());
    }
}
