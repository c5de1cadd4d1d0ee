/*
 * Provides connection test queries chosen by a database type code, through one shared anonymous
 * instance returned by getDefaultConnTestSQL.
 */
package com.talletia.webos.dbpool;

abstract class SQLAdapter
{
      abstract String getTestSql(int databaseType);
      
      public static SQLAdapter getDefaultConnTestSQL()
      {
        return defaultConnTester;
      }
      
      /**
       * Created once when the class loads and shared by every caller of getDefaultConnTestSQL.
       */
      private static SQLAdapter defaultConnTester = new SQLAdapter()
      {
        final static String TEST_SQL_ORACLE = "select sysdate from dual";
        final static String TEST_SQL_SYBASE = "select getdate()";
        final static String TEST_SQL_XBASE = "select * from system..sys_tables pagemode @@rownum>=1 and @@rownum<=1";
        final static String TEST_SQL_SQLSERVER = "select getdate()";
        final static String TEST_SQL_MYSQL = "select now()";
        
        String getTestSql(int databaseType)
        {
          String sql = "";
          // Codes 1 to 5 each select one constant, and codes 1 and 3 give the same query text; any
          // other code returns the empty string sql starts as.
          switch (databaseType)
          {
             case 1: sql = TEST_SQL_SYBASE; break;
             case 2: sql = TEST_SQL_ORACLE; break;
             case 3: sql = TEST_SQL_SQLSERVER; break;
             case 4: sql = TEST_SQL_XBASE; break;
             case 5: sql = TEST_SQL_MYSQL; break;
          }          
          return sql;
        }
      };

}
