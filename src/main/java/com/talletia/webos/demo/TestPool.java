/*
 * Runs a manual check of database password changes. It loads the pool configuration and activates
 * every pool. It then asks PoolManager to change the password for four databases and prints the
 * driver, URL, module and result of each returned entry.
 */
package com.talletia.webos.demo;

import com.talletia.webos.dbpool.DBException;
import com.talletia.webos.dbpool.DBInfo;
import com.talletia.webos.dbpool.PoolInitConfig;
import com.talletia.webos.dbpool.PoolManager;

import java.sql.SQLException;
import java.util.List;

class TestPool {

    static int getTimes = 0;

    public static void main(String[] args) throws DBException, InterruptedException, ClassNotFoundException, SQLException {

        // Configuration is loaded, then every pool is activated, before any pool is touched.
        PoolInitConfig.initConfig();
        PoolManager.activeAllPool();
        DBInfo[] info = new DBInfo[4];
        info[0] = new DBInfo("com.sybase.jdbc3.jdbc.SybDriver",
                "jdbc:sybase:Tds:203.0.113.1:4100", 53);
        info[1] = new DBInfo("com.sybase.jdbc3.jdbc.SybDriver",
                "jdbc:sybase:Tds:203.0.113.2:4100", 168);
        info[2] = new DBInfo("com.microsoft.jdbc.sqlserver.SQLServerDriver", 
                "jdbc:sqlserver://203.0.113.3:1433;SelectMethod=cursor", 132);
        info[3] = new DBInfo("oracle.jdbc.driver.OracleDriver",
                "jdbc:oracle:thin:@203.0.113.2:1521:zxin", 168);
        // The returned list holds DBInfo entries, read back below through their driver, url,
        // module and result fields.
        List ret = PoolManager.changeDBPwd(info, "NEW_PASSWORD");
        DBInfo value = null;
        for (int i = 0; i < ret.size(); i++) {
            value = (DBInfo) ret.get(i);
            System.out.println(i + ": driver: " + value.driver + ", url: "
                    + value.url + ", module: " + value.module + ", result: "
                    + value.result);
        }
        // Looks up a pool by the string key 53 after the change.
        PoolManager.getPool("53");
    }
}
