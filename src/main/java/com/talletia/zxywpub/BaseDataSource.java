/*
 * Gets a pooled connection for the alias and wraps it in a dynamic proxy. close() hands it back to
 * DBConnectionManager once, isClosed reports true after that, and every other call goes to the
 * pooled connection. setAlias must be called first, since the alias is used both to get and to
 * free the connection.
 */
package com.talletia.zxywpub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Data source of one ZXDB pool alias (DBPoolManager.getDataSource). Its connections come from
 * DBConnectionManager, and their close() hands them back to the pool instead of closing them.
 */
public class BaseDataSource {
	private String alias;

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Connection getConnection() throws SQLException {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		// final so that the anonymous handler can capture it.
		final Connection conn;
		try {
			conn = manager.getConnection(alias, manager.getDefaultDelaySecs(alias));
		} catch (ZXYWException e) {
			// Turns pool errors into SQLException, keeping only the message.
			throw new SQLException(e.getMessage());
		}
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, new InvocationHandler() {
					// Per-proxy flag: a second close() does nothing, so the connection is never
					// freed twice.
					private boolean freed = false;

					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("close".equals(method.getName()) && method.getParameterTypes().length == 0) {
							if (!freed) {
								freed = true;
								DBConnectionManager.getInstance().freeConnection(conn, alias);
							}
							return null;
						}
						if ("isClosed".equals(method.getName()) && freed) {
							return Boolean.TRUE;
						}
						try {
							return method.invoke(conn, args);
						} catch (InvocationTargetException e) {
							// Unwraps the reflection wrapper so that callers see the exception the
							// connection itself threw.
							throw e.getTargetException();
						}
					}
				});
	}
}
