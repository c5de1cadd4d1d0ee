/*
 * Stand-in for the xbase JDBC driver that no registry serves, written from its callers
 * (zxywpub EbaseStatusServlet, which loads and registers it, and DBConnectionManager). It accepts
 * jdbc:xbase:<ip>:<port> and hands each connection on to a database that runs here: the URL of
 * the system property "xbase.standin.url", where {0} stands for the ip and {1} for the port
 * (default: an H2 TCP server at that ip and port).
 */
package com.talletia.xbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:xbase:";

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] address = url.substring(PREFIX.length()).split(":");
        String target = System.getProperty("xbase.standin.url", "jdbc:h2:tcp://{0}:{1}/mem:xbase");
        return DriverManager.getConnection(MessageFormat.format(target, address[0], address[1]), info);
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
