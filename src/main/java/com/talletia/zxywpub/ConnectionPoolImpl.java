/*
 * Resolves most calls by pool alias to a cached DBEntity and forwards them, so the entities
 * Hashtable is the one piece of shared state. getEntity fills it lazily from DBConnectionManager's
 * pool properties, and onConfigEvent, onExitEvent, onConfigChangeEvent and closePool empty or trim
 * it so that the next call rebuilds from current settings. The group forms of getIsActive and
 * doUpdate walk every pool name from the manager and act on the entities whose group ID matches.
 * Paging methods turn a 1-based page number into row bounds or slice the page lists DBEntity
 * returns. A few helpers quote SQL literals and close JDBC objects.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.db.ConnectionPool;
import com.talletia.sapi.db.DBException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The public database service (ServiceAccess.getConnectionPool) over the ZXDB pools of
 * DBConnectionManager. Each pool alias is served by one DBEntity, made on first use from the
 * pool's groupid, maxrows and charset. The paging forms count pageNo from 1 and take page pageNo
 * of DBEntity's pages of pageSize rows; the XML forms give DBEntity's elements (type 0).
 */
public class ConnectionPoolImpl implements ConnectionPool {
	static JOSLogger logger = JOSLogger.getLogger(ConnectionPoolImpl.class);

	/**
	 * Created on the first getInstance call and then reused, so there is one per class loader.
	 */
	private static ConnectionPoolImpl instance = null;

	/**
	 * Maps alias to DBEntity. An entry exists only after getEntity has served that alias at least
	 * once, so printDB and the clear and remove events see only pools already used.
	 */
	private Hashtable entities = new Hashtable();

	private ConnectionPoolImpl() {
	}

	/**
	 * Synchronized so that two first callers cannot each build an instance.
	 */
	public static synchronized ConnectionPoolImpl getInstance() {
		if (instance == null) {
			instance = new ConnectionPoolImpl();
		}
		return instance;
	}

	/**
	 * Synchronized on the singleton so the lookup, build and put happen as one step and every
	 * caller of an alias shares one DBEntity. For alias main with only main.maxrows=200 set, the
	 * entity gets groupid 0, maxrows 200 and charset ISO8859_1.
	 */
	private synchronized DBEntity getEntity(String poolName) throws DBException {
		// A null alias is rejected here, before the Hashtable is touched, because
		// Hashtable.get(null) throws NullPointerException.
		if (poolName == null) {
			throw new DBException(DBException.DB_ALIAS_NAME_ERROR, "pool name is null");
		}
		DBEntity entity = (DBEntity) entities.get(poolName);
		if (entity == null) {
			// The properties are read only when the entity is built, so a cached entity keeps
			// these values until its entry is removed.
			Properties props = DBConnectionManager.getInstance().poolProps;
			Hashtable hash = new Hashtable();
			hash.put("alias", poolName);
			hash.put("groupid", props.getProperty(poolName + ".groupid", "0"));
			hash.put("maxrows", props.getProperty(poolName + ".maxrows", "5000"));
			hash.put("charset", props.getProperty(poolName + ".charset", "ISO8859_1"));
			entity = new DBEntity(hash);
			entities.put(poolName, entity);
		}
		return entity;
	}

	/**
	 * Lookup failures, such as a null alias, report the pool as inactive instead of throwing.
	 */
	public boolean getIsActive(String poolName) {
		try {
			return getEntity(poolName).getIsActive();
		} catch (DBException e) {
			return false;
		}
	}

	/**
	 * Every pool of the group must be active, and with no pool in the group the result stays true.
	 * Each pool name passes through getEntity, so this call also builds and caches an entity for
	 * every pool.
	 */
	public boolean getIsActive(int groupNo) throws DBException {
		boolean active = true;
		Object[] names = DBConnectionManager.getInstance().getAllPoolName();
		for (int i = 0; i < names.length; i++) {
			DBEntity entity = getEntity((String) names[i]);
			if (entity.getGroupID() == groupNo) {
				// Once active is false the && short-circuits, so getIsActive is not called on the
				// remaining pools of the group. With pool A active and pool B inactive in group 2,
				// the result is false.
				active = active && entity.getIsActive();
			}
		}
		return active;
	}

	public Hashtable getConnection(String poolName, int timeout) throws DBException {
		// The handle is tagged with the alias under key alias, which overwrites any value DBEntity
		// stored under that key.
		Hashtable hash = getEntity(poolName).getConnection(timeout);
		hash.put("alias", poolName);
		return hash;
	}

	public Hashtable getConnection(String poolName) throws DBException {
		Hashtable hash = getEntity(poolName).getConnection();
		hash.put("alias", poolName);
		return hash;
	}

	public void freeConnection(String dbpoolName, Hashtable conv) throws DBException {
		getEntity(dbpoolName).freeConnection(conv);
	}

	/**
	 * Failures are logged and swallowed.
	 */
	public void closeConnections(String poolName) {
		try {
			getEntity(poolName).closeConnections();
		} catch (DBException e) {
			logger.error("closeConnections " + poolName, e);
		}
	}

	public ResultSet doQuery(String poolName, String sql, Hashtable conv) throws DBException {
		return getEntity(poolName).doQuery(sql, conv);
	}

	public Vector doQuery(String poolName, String sql, int top) throws DBException {
		return getEntity(poolName).doQuery(sql, top);
	}

	public Vector doQuery(String poolName, String sql) throws DBException {
		return getEntity(poolName).doQuery(sql);
	}

	public Vector doQueryPage(String poolName, String sql, int pageSize) throws DBException {
		return getEntity(poolName).doQueryPage(sql, pageSize);
	}

	/**
	 * Asks DBEntity for pageNo * pageSize rows and keeps everything from index (pageNo - 1) *
	 * pageSize on. For example, pageNo 3 and pageSize 10 ask for 30 rows and drop the first 20.
	 * Math.min turns a short result into an empty Vector rather than an exception. A pageNo below
	 * 1 makes the start negative, and subList throws.
	 */
	public Vector doQueryPage(String poolName, String sql, int pageNo, int pageSize) throws DBException {
		Vector rows = getEntity(poolName).doQueryPage(sql, pageNo * pageSize);
		return new Vector(rows.subList(Math.min((pageNo - 1) * pageSize, rows.size()), rows.size()));
	}

	public String doQueryValue(String poolName, String sql, int colNo) throws DBException {
		return getEntity(poolName).doQueryValue(sql, colNo);
	}

	public String doQueryValue(String poolName, String sql) throws DBException {
		return getEntity(poolName).doQueryValue(sql);
	}

	public Hashtable doQueryRecord(String poolName, String sql, int colNo) throws DBException {
		return getEntity(poolName).doQueryRecord(sql, colNo);
	}

	public Hashtable doQueryRecord(String poolName, String sql) throws DBException {
		return getEntity(poolName).doQueryRecord(sql);
	}

	public Hashtable appendRecord(String poolName, String sql, Hashtable conv, int colNo) throws DBException {
		return getEntity(poolName).appendRecord(sql, conv, colNo);
	}

	public Hashtable appendRecord(String poolName, String sql, Hashtable conv) throws DBException {
		return getEntity(poolName).appendRecord(sql, conv);
	}

	public Vector appendRecord(String poolName, String sql, Vector conv, int colNo) throws DBException {
		return getEntity(poolName).appendRecord(sql, conv, colNo);
	}

	public Vector appendRecord(String poolName, String sql, Vector conv) throws DBException {
		return getEntity(poolName).appendRecord(sql, conv);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageNo, int pageSize, String tag1, String tag2, String tag3) throws DBException {
		DBEntity entity = getEntity(poolName);
		// Every page is built from row 0 on each call, and only one of them is returned.
		Vector pages = entity.doQueryXMLPages(sql, 0, pageSize, tag1, tag2);
		// Past the last page, an empty document is returned: the XML declaration with the entity's
		// trimmed charset and an empty tag1 element. For example, pageNo 5 with 3 pages gives root
		// opened and closed.
		if (pages.size() < pageNo) {
			return new StringBuffer("<?xml version=\"1.0\" encoding=\"" + entity.getCharset().trim() + "\" ?>\r\n<" + tag1.trim() + ">\r\n</" + tag1.trim() + ">\r\n");
		}
		// A pageNo of 0 passes the check above, and get(-1) throws.
		return (StringBuffer) pages.get(pageNo - 1);
	}

	/**
	 * The shorter doQueryXML forms fill in the missing arguments and forward to the seven-argument
	 * form: pageNo becomes 1, tag1 root, tag2 record and tag3 null.
	 */
	public StringBuffer doQueryXML(String poolName, String sql, int pageSize, String tag1, String tag2, String tag3) throws DBException {
		return doQueryXML(poolName, sql, 1, pageSize, tag1, tag2, tag3);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageNo, int pageSize, String tag1, String tag2) throws DBException {
		return doQueryXML(poolName, sql, pageNo, pageSize, tag1, tag2, null);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageSize, String tag1, String tag2) throws DBException {
		return doQueryXML(poolName, sql, 1, pageSize, tag1, tag2, null);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageNo, int pageSize, String tag1) throws DBException {
		return doQueryXML(poolName, sql, pageNo, pageSize, tag1, "record", null);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageSize, String tag1) throws DBException {
		return doQueryXML(poolName, sql, 1, pageSize, tag1, "record", null);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageNo, int pageSize) throws DBException {
		return doQueryXML(poolName, sql, pageNo, pageSize, "root", "record", null);
	}

	public StringBuffer doQueryXML(String poolName, String sql, int pageSize) throws DBException {
		return doQueryXML(poolName, sql, 1, pageSize, "root", "record", null);
	}

	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageNo, int pageSize, String tag1, String tag2) throws DBException {
		// Only tag1 reaches DBEntity. Unlike doQueryXML, a page past the end yields an empty
		// StringBuffer with no XML declaration.
		Vector pages = getEntity(poolName).doQueryXMLPagesBody(sql, 0, pageSize, tag1);
		return pages.size() < pageNo ? new StringBuffer() : (StringBuffer) pages.get(pageNo - 1);
	}

	/**
	 * The shorter doQueryXMLBody forms forward with pageNo 1, tag1 record and tag2 null.
	 */
	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageSize, String tag1, String tag2) throws DBException {
		return doQueryXMLBody(poolName, sql, 1, pageSize, tag1, tag2);
	}

	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageNo, int pageSize, String tag1) throws DBException {
		return doQueryXMLBody(poolName, sql, pageNo, pageSize, tag1, null);
	}

	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageSize, String tag1) throws DBException {
		return doQueryXMLBody(poolName, sql, 1, pageSize, tag1, null);
	}

	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageNo, int pageSize) throws DBException {
		return doQueryXMLBody(poolName, sql, pageNo, pageSize, "record", null);
	}

	public StringBuffer doQueryXMLBody(String poolName, String sql, int pageSize) throws DBException {
		return doQueryXMLBody(poolName, sql, 1, pageSize, "record", null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageNo, int pageSize, int pageSet, String tag1, String tag2, String tag3) throws DBException {
		// Builds every page from row 0 and returns the window of pageSet pages that starts at page
		// pageNo, trimmed by pageSet().
		return pageSet(getEntity(poolName).doQueryXMLPages(sql, 0, pageSize, tag1, tag2), pageNo, pageSet);
	}

	/**
	 * The shorter doQueryXMLPages forms default pageNo to 1, tag1 to root, tag2 to record and tag3
	 * to null.
	 */
	public Vector doQueryXMLPages(String poolName, String sql, int pageSize, int pageSet, String tag1, String tag2, String tag3) throws DBException {
		return doQueryXMLPages(poolName, sql, 1, pageSize, pageSet, tag1, tag2, tag3);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageNo, int pageSize, int pageSet, String tag1, String tag2) throws DBException {
		return doQueryXMLPages(poolName, sql, pageNo, pageSize, pageSet, tag1, tag2, null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageSize, int pageSet, String tag1, String tag2) throws DBException {
		return doQueryXMLPages(poolName, sql, 1, pageSize, pageSet, tag1, tag2, null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageNo, int pageSize, int pageSet, String tag1) throws DBException {
		return doQueryXMLPages(poolName, sql, pageNo, pageSize, pageSet, tag1, "record", null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageSize, int pageSet, String tag1) throws DBException {
		return doQueryXMLPages(poolName, sql, 1, pageSize, pageSet, tag1, "record", null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageNo, int pageSize, int pageSet) throws DBException {
		return doQueryXMLPages(poolName, sql, pageNo, pageSize, pageSet, "root", "record", null);
	}

	public Vector doQueryXMLPages(String poolName, String sql, int pageSize, int pageSet) throws DBException {
		return doQueryXMLPages(poolName, sql, 1, pageSize, pageSet, "root", "record", null);
	}

	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageNo, int pageSize, int pageSet, String tag1, String tag2) throws DBException {
		// Gives the same window as doQueryXMLPages, over body-only pages built with tag1 as the
		// record element.
		return pageSet(getEntity(poolName).doQueryXMLPagesBody(sql, 0, pageSize, tag1), pageNo, pageSet);
	}

	/**
	 * The shorter forms default pageNo to 1, tag1 to record and tag2 to null.
	 */
	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageSize, int pageSet, String tag1, String tag2) throws DBException {
		return doQueryXMLPagesBody(poolName, sql, 1, pageSize, pageSet, tag1, tag2);
	}

	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageNo, int pageSize, int pageSet, String tag1) throws DBException {
		return doQueryXMLPagesBody(poolName, sql, pageNo, pageSize, pageSet, tag1, null);
	}

	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageSize, int pageSet, String tag1) throws DBException {
		return doQueryXMLPagesBody(poolName, sql, 1, pageSize, pageSet, tag1, null);
	}

	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageNo, int pageSize, int pageSet) throws DBException {
		return doQueryXMLPagesBody(poolName, sql, pageNo, pageSize, pageSet, "record", null);
	}

	public Vector doQueryXMLPagesBody(String poolName, String sql, int pageSize, int pageSet) throws DBException {
		return doQueryXMLPagesBody(poolName, sql, 1, pageSize, pageSet, "record", null);
	}

	public Vector doQueryPages(String poolName, String sql, int pageNo, int pageSize) throws DBException {
		// Unlike doQueryPage, this passes row bounds to DBEntity rather than slicing here: pageNo
		// 3 and pageSize 10 pass 21 and 30 as the first and last row of the page.
		return getEntity(poolName).doQueryPages(sql, (pageNo - 1) * pageSize + 1, pageNo * pageSize);
	}

	public ResultSet doQueryPages(String poolName, String sql, int pageNo, int pageSize, Hashtable conv) throws DBException {
		// Uses the same bounds, hands conv to DBEntity and returns a ResultSet.
		return getEntity(poolName).doQueryPages(sql, (pageNo - 1) * pageSize + 1, pageNo * pageSize, conv);
	}

	/**
	 * pageSet pages from page pageNo on.
	 */
	private Vector pageSet(Vector pages, int pageNo, int pageSet) {
		// Both ends are clamped to the list size. With 7 pages, pageNo 6 and pageSet 4 give
		// indices 5 to 7, which are pages 6 and 7, while pageNo 9 gives an empty Vector. A pageNo
		// below 1 makes the start negative, and subList throws.
		return new Vector(pages.subList(Math.min(pageNo - 1, pages.size()), Math.min(pageNo - 1 + pageSet, pages.size())));
	}

	public int doUpdate(String poolName, String sql, int id) throws DBException {
		return getEntity(poolName).doUpdate(sql, id);
	}

	public int doUpdate(String poolName, String sql) throws DBException {
		return getEntity(poolName).doUpdate(sql);
	}

	/**
	 * 在该组的每个连接池上执行,返回最后一个的结果
	 */
	public int doUpdate(int groupNo, String sql, int id) throws DBException {
		// Stays 0 when no pool is in the group. Pools run in the order getAllPoolName returns
		// them, and a DBException from one pool stops the loop after the earlier pools have
		// already been updated.
		int result = 0;
		Object[] names = DBConnectionManager.getInstance().getAllPoolName();
		for (int i = 0; i < names.length; i++) {
			DBEntity entity = getEntity((String) names[i]);
			if (entity.getGroupID() == groupNo) {
				result = entity.doUpdate(sql, id);
			}
		}
		return result;
	}

	public int doUpdate(int groupNo, String sql) throws DBException {
		// Same walk as the form above, without id.
		int result = 0;
		Object[] names = DBConnectionManager.getInstance().getAllPoolName();
		for (int i = 0; i < names.length; i++) {
			DBEntity entity = getEntity((String) names[i]);
			if (entity.getGroupID() == groupNo) {
				result = entity.doUpdate(sql);
			}
		}
		return result;
	}

	public void doSQL(String poolName, String sql) throws DBException {
		getEntity(poolName).doSQL(sql);
	}

	public void doSQL(String poolName, String sql, int mode) throws DBException {
		getEntity(poolName).doSQL(sql, mode);
	}

	public String getDBTime(String poolName) throws DBException {
		return getEntity(poolName).getDBTime();
	}

	public int getDbType(String poolName) {
		// Asks DBConnectionManager directly, bypassing the entity cache, so no entity is built.
		return DBConnectionManager.getInstance().getDBType(poolName);
	}

	public String transferString(String poolName, String sql) throws DBException {
		return getEntity(poolName).transferString(sql);
	}

	public String[] spExecute(String poolName, String spName, int colNo) throws DBException {
		return getEntity(poolName).spExecute(spName, colNo);
	}

	public String converseString(String poolName, String sqlStr) throws DBException {
		return getEntity(poolName).converseString(sqlStr);
	}

	public String getString(String poolName) {
		// Returns the pool's URL from DBConnectionManager, again without building an entity.
		return DBConnectionManager.getInstance().getUrl(poolName);
	}

	public void printDB() {
		// Covers only entities that are already cached.
		Enumeration en = entities.elements();
		while (en.hasMoreElements()) {
			((DBEntity) en.nextElement()).printEntity();
		}
	}

	public long getSeqNext(String poolName, String sequence, String owner) throws DBException {
		// DBEntity.getSeqNext takes owner before sequence, so the two are passed in the reverse of
		// this method's order.
		return getEntity(poolName).getSeqNext(owner, sequence);
	}

	public long generateUUID() throws DBException {
		// Always throws DB_GENERATE_UUID_ERROR.
		throw new DBException(DBException.DB_GENERATE_UUID_ERROR, "Not support this API");
	}

	public String sqlStr(String param) {
		// Doubles each single quote for use inside a SQL literal and maps null to an empty string,
		// so it's becomes it''s.
		return param == null ? "" : param.replaceAll("'", "''");
	}

	/**
	 * 依次以参数值替换SQL中的?,数值原样,其它以sqlStr转义后加单引号,null为NULL
	 */
	public String sqlBind(String sql, Object[] binds) {
		// For sql a=? and b=? with binds {5, "x'y"}, the result is a=5 and b='x''y'. A null binds
		// array leaves sql unchanged, ? marks beyond the last bind stay as ?, and extra binds are
		// ignored.
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// index moves only when a ? is replaced, so binds are used left to right.
			if (c == '?' && binds != null && index < binds.length) {
				Object bind = binds[index++];
				if (bind == null) {
					buffer.append("NULL");
				} else if (bind instanceof Number) {
					buffer.append(String.valueOf(bind));
				} else {
					buffer.append('\'').append(sqlStr(String.valueOf(bind))).append('\'');
				}
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public void onConfigEvent(int eventType, String eventSource, Hashtable args) throws DBException {
		// Any config event drops every cached entity, and each one is rebuilt with current
		// properties on its next use.
		entities.clear();
	}

	public void onExitEvent() throws DBException {
		// The cached entities are dropped first, and then the manager releases its pools.
		entities.clear();
		DBConnectionManager.getInstance().release();
	}

	public void onConfigChangeEvent(String poolName) throws DBException {
		// Only this alias is rebuilt on its next use.
		entities.remove(poolName);
	}

	public void close(Statement stmt) {
		// The three close helpers ignore null and log a SQLException instead of throwing it, so
		// they can run in finally blocks without replacing an earlier exception.
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			logger.error("close statement", e);
		}
	}

	public void close(ResultSet rst) {
		try {
			if (rst != null) {
				rst.close();
			}
		} catch (SQLException e) {
			logger.error("close resultset", e);
		}
	}

	public void close(Connection conv) {
		try {
			if (conv != null) {
				conv.close();
			}
		} catch (SQLException e) {
			logger.error("close connection", e);
		}
	}

	public boolean activePool(Properties dbcfg) {
		try {
			// A SQLException from the manager is logged and reported as false.
			return DBConnectionManager.getInstance().activePool(dbcfg);
		} catch (SQLException e) {
			logger.error("activePool", e);
			return false;
		}
	}

	public void closePool(String dbPoolName) {
		// Drops the cached entity so that a later use of the alias builds a new one, then passes
		// the alias to the manager's setPoolNmae.
		entities.remove(dbPoolName);
		DBConnectionManager.getInstance().setPoolNmae(dbPoolName);
	}

	public Vector doSybaseQueryPages(String dbPoolName, String minVal, String maxVal, int pageSize, int tableNO) throws DBException {
		return getEntity(dbPoolName).doSybaseQueryPages(minVal, maxVal, pageSize, tableNO);
	}
}
