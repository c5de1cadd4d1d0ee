/*
 * Stand-in for an old SQL Server JDBC driver that no registry serves, written from its one caller
 * (zxg10 ReadDatabase). It accepts jdbc:microsoft:sqlserver://host:port;DatabaseName=<alias> and
 * hands each connection on to a database that runs here: the URL of the system property
 * "sqlserver.standin.url", where {0} stands for the alias (default: an H2 database in memory).
 */
package com.microsoft.jdbc.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

    private static final String PREFIX = "jdbc:microsoft:sqlserver:";

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String alias = "";
        for (String part : url.split(";")) {
            if (part.toLowerCase().startsWith("databasename=")) {
                alias = part.substring("databasename=".length());
            }
        }
        String target = System.getProperty("sqlserver.standin.url", "jdbc:h2:mem:{0};DB_CLOSE_DELAY=-1");
        return DriverManager.getConnection(MessageFormat.format(target, alias), info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
