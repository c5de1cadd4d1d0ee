/*
 * Manages a process-wide set of JDBC connection pools that are built once from an XML
 * configuration. The private constructor reads settings, registers drivers and builds a flat
 * Properties table keyed "<poolName>.<attribute>". It then creates one inner DBConnectionPool for
 * every ".dnsurl" key; the SMP branch also queries the database for more pool definitions, service
 * keys and device mappings. Each pool keeps its connections in a managed map plus a free queue,
 * and daemon timers refill, time out, test and watch them. Callers borrow and return connections
 * by pool name, first mapped through hs_DevidPool when scpapart is non-zero, and release() tears
 * everything down so the next getInstance() rebuilds.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.anyservice.os.device.PasswordManagerAdapter;
import com.talletia.anyservice.os.device.ZxDNSAdapter;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.jos.common.Log;
import com.talletia.util.TypeUtil;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.jdbc.OracleConnection;

/**
 * Singleton holder. The static settings below are overwritten by getConfigData whenever an
 * instance is built. The pool registry, the drivers and poolProps belong to the instance, so an
 * instance created after release() starts with empty pools but rereads every static setting.
 */
public class DBConnectionManager {
	private final static String DEFAULT_IDLE_TIME = "10";
	private final static String BUILD_CONNECTION_USER = "zxin_smap";
	private final static String QUERY_PWD_USER = "zxlogin";
	private final static String DBCHARSET = "eucgb";
	private final static String JCONNECT_VERSION = "4";

	static JOSLogger logger = JOSLogger.getLogger(DBConnectionManager.class);
	static SysOut out = SysOut.getOut(DBConnectionManager.class);

	private static DBConnectionManager instance;
	/**
	 * Loaded in the constructor before any getStringValue call. Every getStringValue lookup in
	 * this class reads this one static document, so nothing may call getStringValue before the
	 * constructor assigns it.
	 */
	private static XmlConfig CONFIG = null;
	private static XmlConfig monitorCONFIG = null;


	/**
	 * Copied into the SMP pool's ".heartbeat" property. A pool's HearbeatTask calls the heartbeat
	 * procedure only when that value is 1; other values leave the task running but idle.
	 */
	private static int webheart = 0;

	/**
	 * Default 136. Passed to the SMP pool as its webid, which HearbeatTask sends as the first
	 * parameter of the heartbeat procedure.
	 */
	private static int webid = 136;

	/**
	 * While 0, criteriaTransaction returns at once and no pool runs checkCommitState.
	 */
	private static int commitflag = 0;

	private static String Uppath = null;

	private static String TmpPath = null;

	private static String dbEncClassical;


	private static String DownPath = null;

	/**
	 * A value of 3500 selects the single-table query variants in getCPVector and setScplist when
	 * scpapart is non-zero; other values use the two-table join.
	 */
	private static int ZxinVersion;

	/**
	 * Kept within 0..4 by getConfigData; any configured value outside that range is reset to 0.
	 */
	private static int Changelang = 0;

	/**
	 * Fallback execution timeout in seconds for pools whose properties carry no ".timeout".
	 */
	static int defaultTimeOut = 20;

	/**
	 * Name of the SMP pool, used as the key prefix for its properties. getDefaultConnStr returns
	 * it, and getPoolProps joins it into its properties.
	 */
	private static String smp_defaultdb = "133";

	/**
	 * "0" turns off IP translation. Any other value makes getCPVector and setScplist swap each
	 * device IP for the one found in the iproute table under this route id.
	 */
	private static String smp_routeid = "0";

	/**
	 * Service keys whose scf flag is 1. setScplist appends to it, and getCPVector clears it and
	 * fills it again from the same query.
	 */
	private static Vector Serkey = new Vector();

	/**
	 * The workmode value read by getSyncflag at startup. It stays 0 if the query finds no row or
	 * fails.
	 */
	private static int Syncid;

	/**
	 * When non-zero, every pool lookup by name goes through hs_DevidPool first, so callers can ask
	 * by device id and reach the pool that serves it.
	 */
	private static int scpapart = 0;

	/**
	 * The first character of the ver_database setting, parsed as a digit. It picks DBMacro01 and
	 * the URL format for SMP-derived SCP pools of dbtype 0.
	 */
	private static int VerDatabase;

	private static String dbversion;
	/**
	 * Schema qualifier spliced between "zxinsys." and table names in the setup queries: "dbo." for
	 * versions 1 and 3, empty for 2 and 7.
	 */
	private String DBMacro01;

	/**
	 * Maps a requested name (a device id) to the pool name that serves it. It is only consulted
	 * when scpapart != 0. For example, an entry "201"->"150" makes getConnection("201") borrow
	 * from pool "150".
	 */
	private HashMap hs_DevidPool = new HashMap();

	/**
	 * True only when the SMP branch of getPoolProps ran, that is, when an SMP url is configured
	 * and the ispassencrypt setting is empty.
	 */
	private static boolean HasSMP = false;


	/**
	 * Whitespace-separated driver class names read from configuration and handed to loadDrivers
	 * during init.
	 */
	private String driversStr = null;
	/**
	 * Drivers that loadDrivers registered successfully, kept so release() can deregister them.
	 */
	private Vector drivers = new Vector();
	/**
	 * Master table of "<pool>.<attr>" entries. activePool adds to it later, and pools read
	 * idle_time, idle_check, resume_mech and default_check_sql from it at run time.
	 */
	Properties poolProps;
	/**
	 * Pool name -> DBConnectionPool. A concurrent map, so timer threads and callers can read it
	 * while pools are added or removed.
	 */
	private ConcurrentHashMap pools = new ConcurrentHashMap();
	/**
	 * Pool name -> dbType code, filled by each DBConnectionPool constructor and read by
	 * getVerDatabase(String).
	 */
	private HashMap poolTypes = new HashMap();
	/**
	 * Used as the charSet property on the setup connections this class opens itself. Pool
	 * connections use their own pool charset instead.
	 */
	private String sybase_charset;

	private String sybase_jconnectversion;

	/**
	 * Local host name followed by the configured app name. It prefixes the hostname property of
	 * every pooled connection, and the Sybase session cleanup matches on it.
	 */
	private String sybase_hostname = "";

	/**
	 * Starts true but getConfigData overwrites it from configuration, where the default is
	 * "false". When true it is passed as oracle.jdbc.TcpNoDelay on pooled connections.
	 */
	private boolean TcpNoDelay = true;

	/**
	 * Seconds between CheckTask runs. The constructor sets it from the checkinteval attribute,
	 * defaulting to 2 when the db node exists; 3 applies only when there is no /config/db node.
	 */
	private int check_inteval = 3;

	/**
	 * ispassencrypt, scpuser and scppass of the SMP database. A non-empty v_encrypt selects the MM
	 * branch of getPoolProps, where these credentials open the SMP pool.
	 */
	String v_encrypt = "0";
	String v_user = "";
	String v_password = "";
	boolean v_isMM = false;

	/**
	 * Flat list of five entries per device: device id, IP, ldeviceid, service key and service
	 * database. setScplist fills it and getScplist exposes it.
	 */
	Vector devscplst = new Vector();
	/**
	 * Set to smp_defaultdb by getConfigData.
	 */
	String v_poolName;

	Log log = null;

	/**
	 * Lazy creation under the class lock, so concurrent first callers share one build. That build
	 * can block for several seconds, because each pool constructor waits up to 10 s for its first
	 * connection.
	 */
	public synchronized static DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}

		return instance;
	}

	/**
	 * True from the first getInstance() until release() clears the instance.
	 */
	public static boolean isStart() {
		if (instance == null)
			return false;
		return true;
	}

	/**
	 * The order matters here. CONFIG must be loaded before getStringValue is used, and the host
	 * name must be settled before init() creates pools whose connections are tagged with it.
	 */
	private DBConnectionManager() {
		out.info("begin DBConnectionManager().");
		log = Log.getInstance();
		CONFIG = XmlConfig.getInstance("com/talletia/config.xml");
		// The app name is appended to the host name, so two applications on one host tag their
		// database sessions differently and do not clean up each other's sessions.
		String expName = this.getStringValue("/config/app/name", "");
		try {
			this.sybase_hostname = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			out.warn("execute java.net.InetAddress.getLocalHost().getHostName() exception,sybase_hostname=zxjos-i");
			this.sybase_hostname = "zxjos-i";
		}

		this.sybase_hostname += expName;
		// When the db node exists but has no checkinteval attribute, the interval becomes 2
		// seconds, not the field's initial 3.
		ConfigNode _dbNode = CONFIG.selectSingleNode("/config/db");
		if (_dbNode != null) {

			int _checkinteval = ConfigTypeUtil.toInt(_dbNode
					.getAttributeOrNullIfUnfound("checkinteval"), 2);
			this.check_inteval = _checkinteval;
		}
		init();
		out.info("end DBConnectionManager().");
	}

	/**
	 * A failure in getConfigData is only logged, and construction goes on with whatever settings
	 * were already assigned. poolProps must be set before createPools, because each pool
	 * constructor's startIdleConCheck and CheckTask read this.poolProps.
	 */
	private void init() {
		out.info("begin init().");
		try {
			getConfigData();
		} catch (Exception e) {
			out.error("getConfigData() error.", e);
		}
		loadDrivers(this.driversStr);

		this.poolProps = getPoolProps();
		createPools(this.poolProps);
		out.info("end init().");
	}

	private void getConfigData() {
		logger.info("begin getConfigData().");

		// Default lists two drivers separated by a space; loadDrivers tokenises on whitespace.
		this.driversStr = getStringValue("/config/db/drivers",
				"oracle.jdbc.driver.OracleDriver com.sybase.jdbc3.jdbc.SybDriver");

		smp_defaultdb = getStringValue("/config/db/smpdb/defaultdb", "133");
		this.v_poolName = smp_defaultdb;
		sybase_charset = getStringValue("/config/db/smpdb/charset", "eucgb");

		sybase_jconnectversion = getStringValue("/config/db/smpdb/jcversion",
				"4");

		smp_routeid = getStringValue("/config/db/smpdb/routeid", "0");

		// The value is "<digit>,<version>": "1,1192" gives VerDatabase 1 and dbversion "1192". The
		// version digit must be a single character followed by a separator, since substring(2)
		// starts after it.
		String _ver_database = getStringValue("/config/db/smpdb/ver_database",
				"1,1192");
		VerDatabase = Integer.parseInt(_ver_database.substring(0, 1));
		dbversion = _ver_database.substring(2);

		scpapart = Integer.parseInt(getStringValue("/config/db/smpdb/scpapart",
				"0"));

		// Empty selects the SMP branch in getPoolProps and any other value selects the MM branch.
		// Inside the MM branch, "0" means the stored user and password go through
		// encrypt.dbAesEncrypt(..., -1) first.
		this.v_encrypt = getStringValue("/config/db/smpdb/ispassencrypt", "");
		this.v_user = getStringValue("/config/db/smpdb/scpuser", "");
		this.v_password = getStringValue("/config/db/smpdb/scppass", "");
		out.info("scpapart:" + scpapart);
		// Picks the schema qualifier for setup queries; VerDatabase 1 and 3 give "dbo.", 2 and 7
		// give an empty string.
		if (VerDatabase == 1)
			this.DBMacro01 = "dbo.";
		else if (VerDatabase == 2)
			this.DBMacro01 = "";
		else if (VerDatabase == 7)
			this.DBMacro01 = "";
		else if (VerDatabase == 3)
			this.DBMacro01 = "dbo.";
		webheart = Integer.parseInt(getStringValue("/config/app/webheart", "0"));

		webid = Integer.parseInt(getStringValue("/config/app/webid", "136"));

		commitflag = Integer.parseInt(getStringValue("/config/app/commitflag",
				"0"));

		Uppath = getStringValue("/config/app/uppath", "/home/zxin10/service");

		TmpPath = getStringValue("/config/app/tmppath", "/tmp");

		dbEncClassical = getStringValue("/config/app/authclassic", "1");



		DownPath = getStringValue("/config/app/downpath", "/download");

		ZxinVersion = Integer.parseInt(getStringValue("/config/app/zxin_version",
				"3500"));

		Changelang = Integer.parseInt(getStringValue("/config/app/changelang",
				"0"));

		// For example, a configured changelang of 7 ends up as 0.
		if ((Changelang < 0) || (Changelang > 4))
			Changelang = 0;

		defaultTimeOut = Integer.parseInt(getStringValue("/config/app/timeout",
				"20"));

		// Boolean.parseBoolean returns false for anything except "true" (case ignored), so a
		// misspelt value turns the option off.
		TcpNoDelay = Boolean.parseBoolean(getStringValue("/config/app/tcpnodelay",
				"false"));
		// Called only for its side effect of initialising DBConfig; the returned instance is
		// discarded.
		DBConfig.getInstance();

		logger.info("end getConfigData().");
	}

	/**
	 * Splits the list on whitespace, instantiates each class by reflection and registers it with
	 * DriverManager. A failing name is logged and skipped so the rest still load. Pool
	 * constructors also call this with one class name, so the same driver class can be registered
	 * more than once.
	 */
	private void loadDrivers(String driverClasses) {

		StringTokenizer st = new StringTokenizer(driverClasses);
		while (st.hasMoreElements()) {
			String driverClassName = st.nextToken().trim();
			try {
				Driver driver = (Driver) Class.forName(driverClassName)
						.newInstance();
				DriverManager.registerDriver(driver);
				this.drivers.addElement(driver);
				DBConnectionManager.out.info("success register JDBC driver["
						+ driverClassName + "]");
			} catch (Exception e) {
				logger
						.error("##ZXDB-ERROR-10039:Failed register JDBC driver "
								+ driverClassName);
			}
		}
	}

	/**
	 * Builds one pool for every property name ending in ".dnsurl", with the pool name taken as the
	 * text before the last dot ("133.dnsurl" gives pool "133"). A name that already exists, or
	 * that lacks a ".url" or ".dnsurl" value, is logged and skipped.
	 */
	private void createPools(Properties props) {
		out.info("begin createPools().");
		Enumeration _nameEnu = props.propertyNames();

		while (_nameEnu.hasMoreElements()) {
			String _propName = (String) _nameEnu.nextElement();
			if (_propName.endsWith(".dnsurl")) {
				String _poolName = _propName.substring(0, _propName
						.lastIndexOf("."));
				if (this.pools.containsKey(_poolName)) {
					logger.warn("##ZXDB-WARN-10040:The poolname[" + _poolName
							+ "] already exists!");
					continue;
				}

				String _url = props.getProperty(_poolName + ".url");
				String _dnsurl = props.getProperty(_poolName + ".dnsurl");
				if ((_url == null) || (_dnsurl == null)) {
					logger.warn("##ZXDB-WARN-10041:Not configured url for the ZXDBPool "
							+ _poolName);
					continue;
				}

				// ".order" has no default here, so every entry set must carry one; getPoolProps
				// always writes it, and a missing value makes Integer.valueOf throw out of
				// createPools.
				String _orderStr = props.getProperty(_poolName + ".order");
				String _user = props.getProperty(_poolName + ".user");
				String _password = props.getProperty(_poolName + ".password");
				String _maxconnStr = props.getProperty(_poolName + ".maxconn",
						"20");
				String _minconnStr = props.getProperty(_poolName + ".minconn",
						"1");
				String _heartbeatStr = props.getProperty(
						_poolName + ".heartbeat", "0");
				String _webidStr = props.getProperty(_poolName + ".webid",
						"136");
				// Milliseconds to wait for a free connection. 0 makes getConnection block until
				// one is returned.
				long _waittime = Long.valueOf(
						props.getProperty(_poolName + ".waittime", "0"))
						.longValue();
				String _timeoutClose = props.getProperty(_poolName
						+ ".timeoutclose", "1");
				String _timeout = props.getProperty(_poolName + ".timeout",
						String.valueOf(defaultTimeOut));
				String _stack = props.getProperty(_poolName + ".stack", "3");
				String _driver = props.getProperty(_poolName + ".driver", "");
				String _charset = props.getProperty(_poolName + ".charset",
						"eucgb");
				out.info("_poolName = " + _poolName + " _timeout=" + _timeout);


				int _order = Integer.valueOf(_orderStr).intValue();
				int _maxconn = Integer.valueOf(_maxconnStr).intValue();
				int _minconn = Integer.valueOf(_minconnStr).intValue();

				// Heartbeat and webid are passed as strings and parsed inside the constructor,
				// which also starts the pool's timers and waits for its first connection.
				DBConnectionPool pool = new DBConnectionPool(_poolName, _url,
						_dnsurl, _user, _password, _maxconn, _minconn,
						_waittime, _timeoutClose, _order, _heartbeatStr,
						_webidStr, _driver, _charset);
				// timeout is the value reported by getDefaultDelaySecs and getExecTimeout. stack
				// is the number of seconds a checkout may run before checkTimeOut logs a
				// long-running warning.
				pool.timeout = Integer.valueOf(_timeout).intValue();
				pool.stack = Integer.valueOf(_stack).intValue();
				this.pools.put(_poolName, pool);
				out.info("Success created pool: " + _poolName);
			}
		}
		out.info("end createPools().");
	}

	/**
	 * Creates a pool at run time from unprefixed properties ("scpid", "url", "maxconn", ...), or
	 * updates the tunable settings of an existing pool. Returns true on success and throws
	 * SQLException on bad input.
	 */
	public boolean activePool(Properties props) throws SQLException {
		out.info("begin activePool().");

		String _poolName = props.getProperty("scpid");
		if ((_poolName == null) || (_poolName.equals(""))) {
			logger.error("##ZXDB-ERROR-10042:Illegal input argument, poolname is null.");
			throw new SQLException(
					"##ZXDB-ERROR-10042:Illegal input argument, poolname is null.");
		}

		// The lookup goes through getConnectionPool, so with scpapart != 0 the name is first
		// mapped through hs_DevidPool; a name with no mapping is treated as a new pool.
		if (getConnectionPool(_poolName) != null) {
			DBConnectionPool pool = getConnectionPool(_poolName);
			String _user = props.getProperty("user");
			String _password = props.getProperty("password");
			String _url = props.getProperty("url");
			// URL, user and password of an existing pool cannot change. A differing value throws;
			// a missing one leaves the current value. The pool must be closed and recreated to
			// change them.
			if ((_url != null) && (!(_url.equals(pool.curUrl)))) {
				logger
						.error("##ZXDB-ERROR-10044:The poolname["
								+ _poolName
								+ "] has exist, can't update url, if you create DBPool["
								+ _poolName + "] that will delete before.");

				throw new SQLException(
						"##ZXDB-ERROR-10044:The poolname["
								+ _poolName
								+ "] has exist, can't update url, if you create DBPool["
								+ _poolName + "] that will delete before.");
			}

			if ((_user != null) && (!(_user.equals(pool.user)))) {
				logger
						.error("##ZXDB-ERROR-10045:The poolname["
								+ _poolName
								+ "] has exist, can't update user, if you create DBPool["
								+ _poolName + "] that will delete before.");

				throw new SQLException(
						"##ZXDB-ERROR-10045:The poolname["
								+ _poolName
								+ "] has exist, can't update user, if you create DBPool["
								+ _poolName + "] that will delete before.");
			}

			if ((_password != null) && (!(_password.equals(pool.password)))) {
				logger
						.error("##ZXDB-ERROR-10046:The poolname["
								+ _poolName
								+ "] has exist, can't update password, if you create DBPool["
								+ _poolName + "] that will delete before.");

				throw new SQLException(
						"##ZXDB-ERROR-10046:The poolname["
								+ _poolName
								+ "] has exist, can't update password, if you create DBPool["
								+ _poolName + "] that will delete before.");
			}

			// A new maxconn takes effect within one CheckMaxConn run (every 3 s), which opens
			// connections up to the limit or trims free ones above it.
			String _maxconnStr = props.getProperty("maxconn");
			if (_maxconnStr != null) {
				int _maxconn = Integer.valueOf(_maxconnStr).intValue();

				pool.maxConn = _maxconn;
			}

			String _minconnStr = props.getProperty("minconn");
			if (_minconnStr != null) {
				int _minconn = Integer.valueOf(_minconnStr).intValue();

				pool.minConn = _minconn;
			}
			String wait = props.getProperty("waittime");
			if (wait != null)
				pool.waittime = Long.valueOf(wait).longValue();
			String timeout = props.getProperty("timeout");
			String idle_time = props.getProperty("idle_time");
			String idle_check = props.getProperty("idle_check");
			String status_check = props.getProperty("status_check");
			String xmlenc = props.getProperty("xmlenc");
			String maxrows = props.getProperty("maxrows");
			String groupid = props.getProperty("groupid");
			String re_conn_times = props.getProperty("re_conn_times");
			String pool_restart_con = props.getProperty("pool_restart_con");

			// The value is in seconds and is stored in milliseconds, so "30" gives 30000.
			// CheckTask sees idleTime differ from idle_time1 and reschedules the idle timer with
			// the new period.
			if (idle_time != null) {
				this.poolProps.setProperty(_poolName + ".idle_time", idle_time);
				pool.idleTime = (Long.parseLong(idle_time) * 1000L);
			}
			if (idle_check != null) {
				this.poolProps.setProperty(_poolName + ".idle_check",
						idle_check);
				pool.idleCheck = idle_check;
			}
			if (status_check != null) {
				this.poolProps.setProperty(_poolName + ".status_check",
						status_check);
				pool.status_check = status_check;
			}
			// xmlenc, maxrows, groupid, re_conn_times and pool_restart_con are only recorded in
			// poolProps for getProp; the pool object has no field for them.
			if (xmlenc != null) {
				this.poolProps.setProperty(_poolName + ".xmlenc", xmlenc);
			}
			if (maxrows != null) {
				this.poolProps.setProperty(_poolName + ".maxrows", maxrows);
			}
			if (groupid != null) {
				this.poolProps.setProperty(_poolName + ".groupid", groupid);
			}
			if (re_conn_times != null) {
				this.poolProps.setProperty(_poolName + ".re_conn_times",
						re_conn_times);
			}
			if (pool_restart_con != null) {
				this.poolProps.setProperty(_poolName + ".pool_restart_con",
						pool_restart_con);
			}
			if (timeout != null) {
				pool.timeout = Integer.valueOf(timeout).intValue();
			}
			this.pools.put(_poolName, pool);
		} else {
			// New-pool path. Only url is mandatory; every other setting has a default.
			String _url = props.getProperty("url");
			if ((_url == null) || (_url.equals(""))) {
				logger
						.error("##ZXDB-ERROR-10043:Illegal input argument, url is null");

				throw new SQLException(
						"##ZXDB-ERROR-10043:Illegal input argument, url is null");
			}

			String _user = props.getProperty("user");
			String _password = props.getProperty("password");

			String _maxconnStr = props.getProperty("maxconn", "20");
			String _minconnStr = props.getProperty("minconn", "1");

			long _waittime = Long
					.valueOf(props.getProperty("waittime", "0"))
					.longValue();

			String _timeoutClose = props.getProperty("timeoutclose", "1");

			String timeout = props.getProperty("timeout", String
					.valueOf(defaultTimeOut));

			String _stack = props.getProperty("stack", "3");

			String idle_time = props.getProperty("idle_time",
					DEFAULT_IDLE_TIME);

			String idle_check = props.getProperty("idle_check", "1");

			String status_check = props.getProperty("status_check", "1");

			String xmlenc = props.getProperty("xmlenc", "GBK");

			String maxrows = props.getProperty("maxrows", "5000");

			String groupid = props.getProperty("groupid", "1");

			String re_conn_times = props.getProperty("re_conn_times", "30");

			String pool_restart_con = props.getProperty(
					"pool_restart_con", "80");

			// Unlike the other settings, driver and charset are looked up under the prefixed keys
			// "<scpid>.driver" and "<scpid>.charset".
			String _driver = props.getProperty(_poolName + ".driver", "");

			String _charset = props.getProperty(_poolName + ".charset",
					"eucgb");

			// The URL is stored as both .url and .dnsurl, so no DNS translation is recorded here.
			// getNewDBUrl still maps surl through the DNS adapter at each connect.
			this.poolProps.setProperty(_poolName + ".url", _url);
			this.poolProps.setProperty(_poolName + ".dnsurl", _url);
			if (_user != null)
				this.poolProps.setProperty(_poolName + ".user", _user);
			if (_password != null)
				this.poolProps.setProperty(_poolName + ".password", _password);
			this.poolProps.setProperty(_poolName + ".maxconn", _maxconnStr);
			this.poolProps.setProperty(_poolName + ".minconn", _minconnStr);
			this.poolProps.setProperty(_poolName + ".waittime", String
					.valueOf(_waittime));
			this.poolProps.setProperty(_poolName + ".idle_time", idle_time);
			this.poolProps.setProperty(_poolName + ".idle_check", idle_check);
			this.poolProps.setProperty(_poolName + ".status_check",
					status_check);
			this.poolProps.setProperty(_poolName + ".xmlenc", xmlenc);
			this.poolProps.setProperty(_poolName + ".maxrows", maxrows);
			this.poolProps.setProperty(_poolName + ".groupid", groupid);
			this.poolProps.setProperty(_poolName + ".re_conn_times",
					re_conn_times);
			this.poolProps.setProperty(_poolName + ".pool_restart_con",
					pool_restart_con);
			this.poolProps.setProperty(_poolName + ".stack", _stack);

			this.poolProps.setProperty(_poolName + ".pool_restart_con",
					pool_restart_con);
			this.poolProps.setProperty(_poolName + ".driver", _driver);
			this.poolProps.setProperty(_poolName + ".charset", _charset);

			int _maxconn = Integer.valueOf(_maxconnStr).intValue();
			int _minconn = Integer.valueOf(_minconnStr).intValue();

			// Run-time pools take their order numbers from the same counter as SMP-derived SCP
			// pools, continuing after them.
			int _order = order_smpscp_begin++;
			// The heartbeat is "0", so pools created here never send heartbeats.
			DBConnectionPool pool = new DBConnectionPool(_poolName, _url, _url,
					_user, _password, _maxconn, _minconn, _waittime,
					_timeoutClose, _order, "0", "0", _driver, _charset);
			pool.timeout = Integer.valueOf(timeout).intValue();
			pool.stack = Integer.valueOf(_stack).intValue();
			this.pools.put(_poolName, pool);
		}

		out.info("Success created pool: " + _poolName);

		out.info("end activePool().");

		return true;
	}

	/**
	 * Order numbers: 0 for the SMP pool, 1 upward for scpdbN pools from configuration, and 51
	 * upward for SCP pools found through the SMP database or created by activePool.
	 */
	static int order_smp = 0;

	static int order_smpscp_begin = 51;

	static int order_scp_begin = 1;
	/**
	 * Query credentials used to read build passwords from the database. The password is replaced
	 * in getPoolProps when zxloginpass is configured.
	 */
	private String _smp_query_user = QUERY_PWD_USER;
	private String _smp_query_pwd = QUERY_PWD_USER;

	/**
	 * Builds the pool properties in up to three groups. First the SMP pool with SCP pools read
	 * from the SMP tables (when ispassencrypt is empty), or the SMP pool with pools from
	 * T_JOS_DBPOOL_CONFIG (when it is set). Then the scpdb1..scpdbN entries from configuration.
	 * Any exception ends the build and returns what was gathered so far.
	 */
	private Properties getPoolProps() {
		out.info("begin getPoolProps().");
		Properties poolProps = new Properties();

		try {
			String _pwd_temp = getStringValue("/config/app/zxloginpass", "");
			if (!"".equals(_pwd_temp))
				this._smp_query_pwd = encrypt.VarLenEncrypt(_pwd_temp, -1);

			String _smp_build_user = BUILD_CONNECTION_USER;

			String _smp_build_pwd = BUILD_CONNECTION_USER;

			String _smpUrl = getStringValue("/config/db/smpdb/url", "");
			String _dnssmpUrl = null;

			out.debug("before url is " + _smpUrl);
			// When the DNS adapter's mode flag is 1 the URL is replaced by its active URL. The
			// configured value is kept as ".url" and the translated one as ".dnsurl", which is the
			// one setup connections use.
			ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
			if (dns.getCurDNSModeFlag() == 1) {
				_dnssmpUrl = dns.getActiveURL(_smpUrl);
				out.debug("dns after url is " + _dnssmpUrl);
			} else {
				_dnssmpUrl = _smpUrl;
				out.debug("after url is " + _dnssmpUrl);
			}

			if ((!(_smpUrl.equals(""))) && (!(_dnssmpUrl.equals("")))
					&& (this.v_encrypt.equals(""))) {
				HasSMP = true;

				// The build password comes from the password manager when it knows this database,
				// otherwise from the password table read by getDbPwd.
				_smp_build_pwd = getAgentPassWord(this._smp_query_user,
						this._smp_query_pwd, _dnssmpUrl);

				out.debug("build_user:" + encrypt.dbAesEncrypt(_smp_build_user, 18)
						+ ",build_pwd:" + encrypt.dbAesEncrypt(_smp_build_pwd, 18));
				poolProps.setProperty(smp_defaultdb + ".order",
						String.valueOf(order_smp));
				poolProps.setProperty(smp_defaultdb + ".url", _smpUrl);
				poolProps.setProperty(smp_defaultdb + ".dnsurl", _dnssmpUrl);
				poolProps.setProperty(smp_defaultdb + ".user", _smp_build_user);
				poolProps
						.setProperty(smp_defaultdb + ".password", _smp_build_pwd);
				poolProps.setProperty(smp_defaultdb + ".maxconn",
						getStringValue("/config/db/smpdb/maxconn", "5"));
				poolProps.setProperty(smp_defaultdb + ".minconn",
						getStringValue("/config/db/smpdb/minconn", "1"));
				poolProps.setProperty(smp_defaultdb + ".waittime",
						getStringValue("/config/db/smpdb/waittime", "0"));
				poolProps.setProperty(smp_defaultdb + ".timeoutclose",
						getStringValue("/config/db/smpdb/timeoutclose", "1"));
				poolProps.setProperty(smp_defaultdb + ".heartbeat"
						, String.valueOf(getWebheart()));
				poolProps.setProperty(smp_defaultdb + ".webid"
						, String.valueOf(getWebid()));
				poolProps.setProperty(smp_defaultdb + ".resume_mech",
						getStringValue("/config/db/smpdb/resume_mech", "0"));
				poolProps.setProperty(smp_defaultdb + ".idle_check",
						getStringValue("/config/db/smpdb/idle_check", "1"));
				poolProps.setProperty(smp_defaultdb + ".idle_time",
						getStringValue("/config/db/smpdb/idle_time",
								DEFAULT_IDLE_TIME));
				poolProps.setProperty(smp_defaultdb + ".re_conn_times",
						getStringValue("/config/db/smpdb/re_conn_times", "30"));
				poolProps.setProperty(smp_defaultdb + ".pool_restart_con",
						getStringValue("/config/db/smpdb/pool_restart_con", "80"));
				poolProps.setProperty(smp_defaultdb + ".status_check",
						getStringValue("/config/db/smpdb/status_check", "1"));

				// The check SQL is registered with StatementImpl.addQuerySql and stored as the
				// pool's default_check_sql, which getQuerySql uses for database types it does not
				// list.
				String checkSql = getStringValue("/config/db/smpdb/default_check_sql", "SELECT 1");
				StatementImpl.addQuerySql(checkSql);
				poolProps.setProperty(smp_defaultdb + ".default_check_sql", checkSql);

				poolProps.setProperty(smp_defaultdb + ".timeout",
						getStringValue("/config/db/smpdb/timeout", "20"));
				poolProps.setProperty(smp_defaultdb + ".stack",
						getStringValue("/config/db/smpdb/stack", "3"));
				poolProps.setProperty(smp_defaultdb + ".charset",
						getStringValue("/config/db/smpdb/charset", DBCHARSET));
				poolProps.setProperty(smp_defaultdb + ".driver",
						getStringValue("/config/db/smpdb/driver", ""));
				// setScplist runs before getCPVector, whose first step clears Serkey and refills
				// it from the same service-key query. Each of these three calls opens and closes
				// its own connection to the SMP database.
				setScplist(_dnssmpUrl, _smp_build_user, _smp_build_pwd);
				Syncid = getSyncflag(_dnssmpUrl, _smp_build_pwd);
				// Flat list, nine entries per device: id, IP, maxconn, minconn, xmlenc, maxrows,
				// groupid, waittime and timeoutclose; the loop below walks it in steps of 9.
				Vector _smpscpVector = getCPVector(_smp_build_pwd);

				String _smp_scpdbport = getStringValue("/config/db/smpdb/scpdbport", "4100");

				String _smp_scpsid = getStringValue("/config/db/smpdb/scpsid", "zxin");

				String _scp_ebaseport = getStringValue("/config/db/smpdb/ebaseport", "8433");

				String _smpscpx_url = null;
				String _dnssmpscpx_url = null;
				for (int i = 0; i < _smpscpVector.size(); i += 9) {
					String _smpscp_dbId = _smpscpVector.get(i).toString();
					// The device's dbtype picks the URL format. Type 0 follows VerDatabase, and
					// types 1, 2, 3 and 11 and the group 4, 5, 6 each have a fixed format. For
					// example, type 3 at host h1 with default settings gives
					// "jdbc:oracle:thin:@h1:4100:zxin".
					int _smpscpdbtype = getDBtypeByDeviceid(_smpscp_dbId, _smp_build_pwd);
					if (_smpscpdbtype == 0) {
						if (VerDatabase == 1) {
							_smpscpx_url = "jdbc:sybase:Tds:" + _smpscpVector.get(i + 1)
									+ ":" + _smp_scpdbport + "/zxin";
						} else if (VerDatabase == 2) {
							_smpscpx_url = "jdbc:oracle:thin:@" + _smpscpVector.get(i + 1) + ":"
									+ _smp_scpdbport + ":" + _smp_scpsid;
						} else if (VerDatabase == 3) {
							_smpscpx_url = "jdbc:microsoft:sqlserver://"
									+ _smpscpVector.get(i + 1) + ":" + _smp_scpdbport;
						}
					} else if (_smpscpdbtype == 1) {
						_smpscpx_url = "jdbc:microsoft:sqlserver://"
								+ _smpscpVector.get(i + 1) + ":" + _smp_scpdbport;
					} else if (_smpscpdbtype == 2) {
						_smpscpx_url = "jdbc:sybase:Tds:" + _smpscpVector.get(i + 1)
								+ ":" + _smp_scpdbport + "/zxin";
					} else if (_smpscpdbtype == 3) {
						_smpscpx_url = "jdbc:oracle:thin:@" + _smpscpVector.get(i + 1) + ":"
								+ _smp_scpdbport + ":" + _smp_scpsid;
					} else if (_smpscpdbtype == 11) {
						_smpscpx_url = "jdbc:ebaseplus:" + _smpscpVector.get(i + 1) + ":"
								+ _smp_scpdbport + "/" + _smp_scpsid;
					} else if ((_smpscpdbtype == 4) || (_smpscpdbtype == 5)
							|| (_smpscpdbtype == 6)) {
						_smpscpx_url = "jdbc:xbase:" + _smpscpVector.get(i + 1) + ":"
								+ _scp_ebaseport;
					}

					out.debug("before url is " + _smpscpx_url);
					if (dns.getCurDNSModeFlag() == 1) {
						_dnssmpscpx_url = dns.getActiveURL(_smpscpx_url);
						out.debug("dns after url is " + _dnssmpscpx_url);
					} else {
						_dnssmpscpx_url = _smpscpx_url;
						out.debug("after url is " + _dnssmpscpx_url);
					}

					String _smpscp_query_user = this._smp_query_user;
					String _smpscp_query_pwd = this._smp_query_pwd;

					String _smpscp_build_user = _smp_build_user;
					String _smpscp_build_pwd = null;
					// The build password is looked up against the SMP URL, not the SCP URL just
					// built, so every SCP pool in this branch uses the SMP database's build
					// password.
					_smpscp_build_pwd = getAgentPassWord(_smpscp_query_user, _smpscp_query_pwd, _dnssmpUrl);

					// Each SCP pool takes the next order number from 51 upward; this is a static
					// counter, so it keeps rising across instances.
					poolProps.setProperty(_smpscp_dbId + ".order",
							String.valueOf(order_smpscp_begin++));
					poolProps.setProperty(_smpscp_dbId + ".url", _smpscpx_url);
					poolProps.setProperty(_smpscp_dbId + ".dnsurl",
							_dnssmpscpx_url);
					poolProps.setProperty(_smpscp_dbId + ".user",
							_smpscp_build_user);
					poolProps.setProperty(_smpscp_dbId + ".password",
							_smpscp_build_pwd);
					poolProps
							.setProperty(_smpscp_dbId + ".maxconn",
									_smpscpVector.get(i + 2).toString());
					poolProps
							.setProperty(_smpscp_dbId + ".minconn",
									_smpscpVector.get(i + 3).toString());

					poolProps.setProperty(_smpscp_dbId + ".xmlenc",
							_smpscpVector.get(i + 4).toString());
					poolProps.setProperty(_smpscp_dbId + ".maxrows",
							_smpscpVector.get(i + 5).toString());
					poolProps.setProperty(_smpscp_dbId + ".groupid",
							_smpscpVector.get(i + 6).toString());
					poolProps.setProperty(_smpscp_dbId + ".waittime",
							_smpscpVector.get(i + 7).toString());
					poolProps
							.setProperty(_smpscp_dbId + ".timeoutclose",
									_smpscpVector.get(i + 8).toString());
				}
			} else if ((!(_smpUrl.equals("")))
					&& (!(_dnssmpUrl.equals("")))
					&& (!(this.v_encrypt.equals("")))) {
				HasSMP = false;
				this.v_isMM = true;

                // With ispassencrypt "0", a user or password is converted through
                // dbAesEncrypt(..., -1) only when it is 24, 44 or 64 characters long and ends with
                // "="; otherwise a warning is logged and the value is kept as it is.
                if (this.v_encrypt != null && this.v_encrypt.equals("0")) {
                    if ((this.v_user.length()==24 
                    		|| this.v_user.length()==44
                    		|| this.v_user.length()==64) && this.v_user.endsWith("=") 
                    	) {
                    	this.v_user = encrypt.dbAesEncrypt(this.v_user, -1);
                    }
                    else {
                    	logger.warn("##ZXDB-ERROR-10047:The smpdb user[" + encrypt.dbAesEncrypt(this.v_user, 18)
                        		+ "] was error.");
                    }
                    if ((this.v_password.length()==24 
                    		|| this.v_password.length()==44 
                    		|| this.v_password.length()==64) && this.v_password.endsWith("=")
                    	) {
                    	this.v_password = encrypt.dbAesEncrypt(this.v_password, -1);
                    }
                    else {
                    	logger.warn("##ZXDB-ERROR-10047:The smpdb pswd[" + encrypt.dbAesEncrypt(this.v_password, 18)
                        		+ "] was error.");
                    }
                }
                
				out.debug("v_user:" + encrypt.dbAesEncrypt(this.v_user, 18) + " v_password:"
						+ encrypt.dbAesEncrypt(this.v_password, 18));

				poolProps.setProperty(smp_defaultdb + ".order",
						String.valueOf(order_smp));
				poolProps.setProperty(smp_defaultdb + ".url", _smpUrl);
				poolProps.setProperty(smp_defaultdb + ".dnsurl", _dnssmpUrl);
				poolProps.setProperty(smp_defaultdb + ".user", this.v_user);
				poolProps.setProperty(smp_defaultdb + ".password", this.v_password);
				poolProps.setProperty(smp_defaultdb + ".maxconn",
						getStringValue("/config/db/smpdb/maxconn", "5"));
				poolProps.setProperty(smp_defaultdb + ".minconn",
						getStringValue("/config/db/smpdb/minconn", "1"));
				poolProps.setProperty(smp_defaultdb + ".waittime",
						getStringValue("/config/db/smpdb/waittime", "0"));
				poolProps.setProperty(smp_defaultdb + ".timeoutclose",
						getStringValue("/config/db/smpdb/timeoutclose", "1"));
				poolProps.setProperty(smp_defaultdb + ".heartbeat"
						, String.valueOf(getWebheart()));
				poolProps.setProperty(smp_defaultdb + ".webid"
						, String.valueOf(getWebid()));
				poolProps.setProperty(smp_defaultdb + ".resume_mech",
						getStringValue("/config/db/smpdb/resume_mech", "0"));
				poolProps.setProperty(smp_defaultdb + ".idle_check",
						getStringValue("/config/db/smpdb/idle_check", "1"));
				poolProps.setProperty(smp_defaultdb + ".idle_time",
						getStringValue("/config/db/smpdb/idle_time",
								DEFAULT_IDLE_TIME));
				poolProps.setProperty(smp_defaultdb + ".re_conn_times",
						getStringValue("/config/db/smpdb/re_conn_times", "30"));
				poolProps.setProperty(smp_defaultdb + ".pool_restart_con",
						getStringValue("/config/db/smpdb/pool_restart_con", "80"));
				poolProps.setProperty(smp_defaultdb + ".status_check",
						getStringValue("/config/db/smpdb/status_check", "1"));

				String checkSql = getStringValue("/config/db/smpdb/default_check_sql", "SELECT 1");
				StatementImpl.addQuerySql(checkSql);
				poolProps.setProperty(smp_defaultdb + ".default_check_sql", checkSql);

				poolProps.setProperty(smp_defaultdb + ".timeout",
						getStringValue("/config/db/smpdb/timeout", String.valueOf(defaultTimeOut)));
				poolProps.setProperty(smp_defaultdb + ".stack",
						getStringValue("/config/db/smpdb/stack", "3"));
				poolProps.setProperty(smp_defaultdb + ".charset",
						getStringValue("/config/db/smpdb/charset", "eucgb"));
				poolProps.setProperty(smp_defaultdb + ".driver",
						getStringValue("/config/db/smpdb/driver", ""));

				// 23 entries per pool in the order getMMVector writes them; the offsets below must
				// match that order exactly.
				Vector _smpscpVector = getMMVector(this.v_user, this.v_password);

				for (int i = 0; i < _smpscpVector.size(); i += 23) {
					String _smpscp_dbId = _smpscpVector.get(i).toString();

					poolProps.setProperty(_smpscp_dbId + ".order",
							String.valueOf(order_smpscp_begin++));
					poolProps.setProperty(_smpscp_dbId + ".url", _smpscpVector
							.get(i + 1).toString());
					poolProps.setProperty(_smpscp_dbId + ".dnsurl",
							_smpscpVector.get(i + 1).toString());

					String encrypt1 = _smpscpVector.get(i + 2).toString();
					String user = _smpscpVector.get(i + 3).toString();
					String password = _smpscpVector.get(i + 4).toString();
					// The row's encrypt column "0" means its user and password go through
					// dbAesEncrypt(..., -1) before use, with no length check here.
					if (null != encrypt1 && encrypt1.equals("0")) {
						user = encrypt.dbAesEncrypt(user, -1);
						password = encrypt.dbAesEncrypt(password, -1);
					}
					poolProps.setProperty(_smpscp_dbId + ".user", user);
					poolProps.setProperty(_smpscp_dbId + ".password", password);
					poolProps
							.setProperty(_smpscp_dbId + ".maxconn",
									_smpscpVector.get(i + 5).toString());
					poolProps
							.setProperty(_smpscp_dbId + ".minconn",
									_smpscpVector.get(i + 6).toString());
					poolProps.setProperty(_smpscp_dbId + ".xmlenc",
							_smpscpVector.get(i + 7).toString());
					poolProps.setProperty(_smpscp_dbId + ".maxrows",
							_smpscpVector.get(i + 8).toString());
					poolProps.setProperty(_smpscp_dbId + ".groupid",
							_smpscpVector.get(i + 9).toString());
					poolProps.setProperty(_smpscp_dbId + ".waittime",
							_smpscpVector.get(i + 10).toString());
					poolProps
							.setProperty(_smpscp_dbId + ".timeoutclose",
									_smpscpVector.get(i + 11).toString());
					poolProps.setProperty(_smpscp_dbId + ".resume_mech",
							_smpscpVector.get(i + 12).toString());
					poolProps.setProperty(_smpscp_dbId + ".idle_check",
							_smpscpVector.get(i + 13).toString());
					poolProps.setProperty(_smpscp_dbId + ".idle_time",
							_smpscpVector.get(i + 14).toString());
					poolProps.setProperty(_smpscp_dbId + ".re_conn_times",
							_smpscpVector.get(i + 15).toString());
					poolProps.setProperty(_smpscp_dbId + ".pool_restart_con",
							_smpscpVector.get(i + 16).toString());
					poolProps.setProperty(_smpscp_dbId + ".status_check",
							_smpscpVector.get(i + 17).toString());
					poolProps.setProperty(_smpscp_dbId + ".default_check_sql",
							_smpscpVector.get(i + 18).toString());
					poolProps.setProperty(_smpscp_dbId + ".timeout",
							_smpscpVector.get(i + 19).toString());
					poolProps.setProperty(_smpscp_dbId + ".stack",
							_smpscpVector.get(i + 20).toString());
					poolProps.setProperty(_smpscp_dbId + ".charset",
							_smpscpVector.get(i + 21).toString());
					poolProps.setProperty(_smpscp_dbId + ".driver",
							_smpscpVector.get(i + 22).toString());
				}

			} else {
				out.info("_smpUrl is:" + _smpUrl + ",HasSMP is:" + HasSMP);
			}

			// Entries scpdb1..scpdbN are read from configuration. Any entry with an empty url is
			// skipped completely and gets no pool.
			int scpnum = Integer.parseInt(getStringValue(
					"/config/db/scpnum", "0"));

			out.info("scpnum=" + scpnum);
			Vector _scpVector = new Vector();
			Vector _scpIndex = new Vector();

			// _scpIndex keeps the config index of each entry that produced a record. It lets the
			// ctype-0 path below read scpuser, scppass and ispassencrypt from the right scpdbN
			// even when earlier entries were skipped.
			for (int i = 1; i < (scpnum + 1); ++i) {
				if (!(getStringValue("/config/db/scpdb" + i
						+ "/url", "").equals(""))) {
					_scpIndex.addElement(Integer.valueOf(i));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/scpid", ""));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/url", ""));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/maxconn", "20"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/minconn", "5"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/ctype", "1"));

					_scpVector
							.addElement(getStringValue("/config/db/scpdb" + i
									+ "/xmlenc", "GBK"));
					_scpVector.addElement(getStringValue(
							"/config/db/scpdb" + i + "/maxrows", "5000"));
					_scpVector.addElement(getStringValue(
							"/config/db/scpdb" + i + "/groupid", "1"));
					_scpVector.addElement(getStringValue(
							"/config/db/scpdb" + i + "/waittime", "0"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/timeoutclose", "1"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/resume_mech", "0"));
					_scpVector.addElement(getStringValue(
							"/config/db/scpdb" + i + "/idle_check", "1"));
					_scpVector.addElement(getStringValue(
							"/config/db/scpdb" + i + "/idle_time", DEFAULT_IDLE_TIME));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/re_conn_times", "30"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/pool_restart_con", "80"));

					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/status_check", "1"));

					// Each entry's check SQL is registered with StatementImpl.addQuerySql as soon
					// as it is read.
					String checkSql = getStringValue("/config/db/scpdb" + i + "/default_check_sql", "SELECT 1");
					StatementImpl.addQuerySql(checkSql);
					_scpVector.addElement(checkSql);

					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/timeout", String.valueOf(defaultTimeOut)));

					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/stack", "3"));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/driver", ""));
					_scpVector.addElement(getStringValue("/config/db/scpdb" + i
							+ "/charset", "eucgb"));
				}
			}

			// Records are 21 entries long, so record k starts at i = 21*k. Example: scpnum=3 with
			// scpdb2 empty gives records for 1 and 3; at i=21, _scpIndex.get(1) yields j=3.
			int j = 0;
			String _dnsscpUrl = null;
			for (int i = 0; i < _scpVector.size(); i += 21) {
				j = ((Integer) _scpIndex.get(i / 21)).intValue();
				String _scpDbId = _scpVector.get(i).toString();
				// With scpapart on, each configured pool maps to itself, so lookups through
				// hs_DevidPool still find it by its own id.
				if (scpapart != 0)
					this.hs_DevidPool.put(_scpDbId, _scpDbId);
				String _scpUrl = _scpVector.get(i + 1).toString();
				logger.debug("before url is " + _scpUrl);
				if (dns.getCurDNSModeFlag() == 1) {
					_dnsscpUrl = dns.getActiveURL(_scpUrl);
					logger.debug("dns after url is " + _dnsscpUrl);
				} else {
					_dnsscpUrl = _scpUrl;
					logger.debug("after url is " + _dnsscpUrl);
				}

				String _scpCtype = _scpVector.get(i + 4).toString();
				String _scp_build_user;
				String _scp_build_pwd;
				// ctype "1" uses the fixed build user and a password obtained like the SMP one.
				// Any other ctype uses the user and password configured on the entry.
				if (_scpCtype.equals("1")) {
					String _scp_query_user = this._smp_query_user;
					String _scp_query_pwd = this._smp_query_pwd;

					_scp_build_user = _smp_build_user;
					_scp_build_pwd = getAgentPassWord(_scp_query_user,
							_scp_query_pwd, _dnsscpUrl);
				} else {
					String ispassencrypt = getStringValue("/config/db/scpdb"
							+ j + "/ispassencrypt", "1");
					_scp_build_user = getStringValue("/config/db/scpdb" + j
							+ "/scpuser", "");
					_scp_build_pwd = getStringValue("/config/db/scpdb" + j
							+ "/scppass", "");

					// The default "1" keeps the configured credentials as they are. "0" converts
					// them under the same length-and-"=" rule as the MM branch.
					if ("0".equals(ispassencrypt)) {
                        if ((_scp_build_user.length()==24 
                        		|| _scp_build_user.length()==44
                        		|| _scp_build_user.length()==64) && _scp_build_user.endsWith("=")
                        	)
                        	_scp_build_user = encrypt.dbAesEncrypt(_scp_build_user, -1);						
						else {
							logger.warn("##ZXDB-ERROR-10047:The scp user["
									+ encrypt.dbAesEncrypt(_scp_build_user, 18) + "] was error.");
						}
                        if ((_scp_build_pwd.length()==24 
                        		|| _scp_build_pwd.length()==44
                        		|| _scp_build_pwd.length()==64) && _scp_build_pwd.endsWith("=")
                        	) {
                        	_scp_build_pwd = encrypt.dbAesEncrypt(_scp_build_pwd, -1);
                        }
                        else {
						logger.warn("##ZXDB-ERROR-10048:Tthe scp pwd["
								+ encrypt.dbAesEncrypt(_scp_build_pwd, 18) + "] was error.");
                        }
					}

					// When the password manager is loaded and in mode 1, it may supply a password
					// for this URL's IP. An answer of "-1" or null keeps the configured password.
					if (PasswordManagerAdapter.loadflag) {
						out.debug("zxagentpwd is exist.");
						byte modeflag = PasswordManagerAdapter.getInstance()
								.getCurPwdModeFlag();
						out.debug("modeflag =" + modeflag);

						if (modeflag == 1) {
							String[] IPAndDBType = PasswordManagerAdapter
									.getIPByDBurl(_dnsscpUrl);
							out.debug("IPAndDBType[0] = " + IPAndDBType[0]);
							if (IPAndDBType[0].equals("-1")) {
								out.debug("the password using the traditional model.");
							} else {
								String _new_scp_build_pwd = PasswordManagerAdapter
										.getDBPasswordByzxagentpwd(
												IPAndDBType[1], IPAndDBType[0],
												_scp_build_user);

								if (_new_scp_build_pwd != null) {
									_scp_build_pwd = _new_scp_build_pwd;
									out
											.debug("the _scp_build_pwd using the new model.");
								} else {
									out
											.debug("the _scp_build_pwd using the traditional model._new_scp_build_pwd="
													+ _new_scp_build_pwd);
								}
							}
						} else {
							out
									.debug("the password using the traditional model.");
						}
					} else {
						out.debug("zxagentpwd is not exist or load failed.");
						out.debug("the password using the traditional model.");
					}
				}
				// Configured SCP pools take order numbers from 1 upward.
				poolProps.setProperty(_scpDbId + ".order", String
						.valueOf(order_scp_begin++));
				poolProps.setProperty(_scpDbId + ".url", _scpUrl);
				poolProps.setProperty(_scpDbId + ".dnsurl", _dnsscpUrl);
				poolProps.setProperty(_scpDbId + ".user", _scp_build_user);
				poolProps.setProperty(_scpDbId + ".password", _scp_build_pwd);
				poolProps.setProperty(_scpDbId + ".maxconn", _scpVector.get(
						i + 2).toString());
				poolProps.setProperty(_scpDbId + ".minconn", _scpVector.get(
						i + 3).toString());

				poolProps.setProperty(_scpDbId + ".xmlenc", _scpVector.get(
						i + 5).toString());
				poolProps.setProperty(_scpDbId + ".maxrows", _scpVector.get(
						i + 6).toString());
				poolProps.setProperty(_scpDbId + ".groupid", _scpVector.get(
						i + 7).toString());
				poolProps.setProperty(_scpDbId + ".waittime", _scpVector.get(
						i + 8).toString());
				poolProps.setProperty(_scpDbId + ".timeoutclose", _scpVector
						.get(i + 9).toString());
				poolProps.setProperty(_scpDbId + ".resume_mech", _scpVector
						.get(i + 10).toString());
				poolProps.setProperty(_scpDbId + ".idle_check", _scpVector.get(
						i + 11).toString());
				poolProps.setProperty(_scpDbId + ".idle_time", _scpVector.get(
						i + 12).toString());
				poolProps.setProperty(_scpDbId + ".re_conn_times", _scpVector
						.get(i + 13).toString());
				poolProps.setProperty(_scpDbId + ".pool_restart_con",
						_scpVector.get(i + 14).toString());

				poolProps.setProperty(_scpDbId + ".status_check", _scpVector
						.get(i + 15).toString());
				poolProps.setProperty(_scpDbId + ".default_check_sql", _scpVector
						.get(i + 16).toString());
				poolProps.setProperty(_scpDbId + ".timeout", _scpVector.get(
						i + 17).toString());

				poolProps.setProperty(_scpDbId + ".stack", _scpVector.get(
						i + 18).toString());

				poolProps.setProperty(_scpDbId + ".driver", _scpVector.get(
						i + 19).toString());

				poolProps.setProperty(_scpDbId + ".charset", _scpVector.get(
						i + 20).toString());
			}
		} catch (Exception e) {
			logger.error("getPoolProps() error.", e);
		}
		out.info("end getPoolProps(). ");
		return poolProps;
	}

	/**
	 * Opens a fresh connection to the SMP database for each device and reads its dbtype. If
	 * several rows match, the last one wins. The result is 0 when no row matches or the query
	 * fails, which makes the caller fall back to VerDatabase.
	 */
	private int getDBtypeByDeviceid(String deviceid, String pwd) {
		String sSql = "";
		Connection myconn = null;
		Statement mystmt = null;
		ResultSet resultSet = null;
		int dbtype = 0;
		Properties props = new Properties();
		try {
			props.put("user", BUILD_CONNECTION_USER);
			props.put("password", pwd);
			props.put("charSet", this.sybase_charset);
			props.put("jconnect_version", this.sybase_jconnectversion);
			props.put("applicationname", "webapplication");
			props.put("hostname", this.sybase_hostname);
			props.put("wsid", this.sybase_hostname);
			props.put("appname", "webapplication");

			String sConnStr = getStringValue("/config/db/smpdb/url", "");

			out.debug("getDBtypeByDeviceid before url is " + sConnStr);
			ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
			if (dns.getCurDNSModeFlag() == 1) {
				sConnStr = dns.getActiveURL(sConnStr);
				out.debug("getDBtypeByDeviceid dns after url is " + sConnStr);
			} else {
				out.debug("getDBtypeByDeviceid after url is " + sConnStr);
			}

			// DriverManager's login timeout is global to the JVM, so this 10-second limit also
			// applies to connections opened elsewhere afterwards.
			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(sConnStr, props);

			mystmt = myconn.createStatement();

			sSql = "select dbtype from zxinsys."
					+ this.DBMacro01
					+ "zxin_devicedbtype where deviceid="
					+ deviceid;

			out.info("getDBtypeByDeviceid:_user: "
					+ encrypt.dbAesEncrypt(BUILD_CONNECTION_USER, 18)
					+ ",_pwd: "
					+ encrypt.dbAesEncrypt(pwd, 18)
					+ ",_sql:" + sSql);
			resultSet = mystmt.executeQuery(sSql);
			while (resultSet.next()) {
				dbtype = resultSet.getInt(1);
			}
		} catch (SQLException es) {
			logger.error("Err getDBtypeByDeviceid:" + es.getMessage());
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e2) {
					logger.error("getDBtypeByDeviceid:ResultSet Err: "
							+ e2.getMessage());
				}
			}
			if (mystmt != null) {
				try {
					mystmt.close();
				} catch (SQLException e) {
					logger.error("getDBtypeByDeviceid:Statement Err: "
							+ e.getMessage());
				}
			}
			if (myconn != null) {
				try {
					myconn.close();
				} catch (SQLException e1) {
					logger.error("getDBtypeByDeviceid:Connection Err: "
							+ e1.getMessage());
				}
			}
		}
		return dbtype;
	}

	/**
	 * Returns nine entries per SCP device that serves a service with scf=1, with fixed pool
	 * defaults. With scpapart on it also fills hs_DevidPool. On a SQL failure the rows gathered so
	 * far are returned.
	 */
	private Vector getCPVector(String pwd) {
		out.info("begin getCPVector().");
		Vector result = new Vector();
		String sSql = "";
		String sSql1 = "";
		String _dbIp = "";
		// Clearing first keeps Serkey to exactly the keys found by this query, even though
		// setScplist appended the same keys just before.
		Serkey.clear();
		Properties props = new Properties();
		Connection myconn = null;
		Connection myconn1 = null;
		Statement mystmt = null;
		Statement mystmt1 = null;
		ResultSet resultSet = null;
		ResultSet resultSet1 = null;
		try {
			props.put("user", BUILD_CONNECTION_USER);
			props.put("password", pwd);
			props.put("charSet", this.sybase_charset);
			props.put("jconnect_version", this.sybase_jconnectversion);
			props.put("applicationname", "webapplication");
			props.put("hostname", this.sybase_hostname);
			props.put("wsid", this.sybase_hostname);
			props.put("appname", "webapplication");
			String sConnStr = getStringValue(
					"/config/db/smpdb/url", "");
			out.debug("getCPVector before url is " + sConnStr);
			ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
			if (dns.getCurDNSModeFlag() == 1) {
				sConnStr = dns.getActiveURL(sConnStr);
				out.debug("getCPVector dns after url is " + sConnStr);
			} else {
				out.debug("getCPVector after url is " + sConnStr);
			}
			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(sConnStr, props);

			mystmt = myconn.createStatement();
			sSql = "select servicekey,servicedb from zxinsys."
					+ this.DBMacro01
					+ "zxin_webservice where scf=1";
					resultSet = mystmt.executeQuery(sSql);
					String _serviceKeyStrs = "";
					while (resultSet.next()) {
						// The keys are joined into a quoted list for the IN clauses below; keys A
						// and B give "'A','B'" once the trailing comma is cut.
						Serkey.addElement(resultSet.getString(1).trim());
						_serviceKeyStrs = _serviceKeyStrs + "'"
								+ resultSet.getString(1) + "',";
					}
					if (!(_serviceKeyStrs.equals("")))
						_serviceKeyStrs = _serviceKeyStrs.substring(0,
								_serviceKeyStrs.length() - 1);
					resultSet.close();
					out.info("sSql=" + sSql + ",serlist=" + _serviceKeyStrs);
					// A second connection and statement run the per-device queries. Executing
					// again on mystmt would close the outer ResultSet still being iterated, which
					// JDBC does to a Statement's current result set.
					myconn1 = DriverManager.getConnection(sConnStr, props);
					mystmt1 = myconn1.createStatement();
					// With scpapart off, devices must be active in both tables. With it on,
					// ZxinVersion 3500 reads dbaddr straight from the service-device table. Device
					// 133 is always excluded.
					if (scpapart == 0) {
						sSql = "select distinct a.deviceid,b.ipaddr,b.ldeviceid,a.servicekey from zxinsys."
								+ this.DBMacro01
								+ "zxin_servicedevice a,zxinsys."
								+ this.DBMacro01
								+ "zxin_device b where a.deviceid=b.deviceid and a.servicekey in ("
								+ _serviceKeyStrs
								+ ") and a.sdfstatus=1 and b.sdf=1 and a.deviceid<>133 order by a.deviceid";
					} else if (ZxinVersion == 3500)
						sSql = "select distinct deviceid,dbaddr from zxinsys."
							+ this.DBMacro01
							+ "zxin_servicedevice where servicekey in ("
							+ _serviceKeyStrs + ") and deviceid<>133";
			else {
				sSql = "select distinct a.deviceid,b.dbaddr from zxinsys."
						+ this.DBMacro01
						+ "zxin_servicedevice a,zxinsys."
						+ this.DBMacro01
						+ "zxin_device b where a.deviceid=b.deviceid and a.servicekey in("
						+ _serviceKeyStrs
						+ ") and a.sdfstatus=1 and a.deviceid<>133";
			}

			out.info("sSql=" + sSql);
			resultSet = mystmt.executeQuery(sSql);
			// Every SCP pool found this way gets these fixed settings; unlike configured entries
			// they cannot be tuned per device here.
			String _smpscp_maxconn = "20";
			String _smpscp_minconn = "5";
			String _smpscp_xmlenc = "GBK";
			String _smpscp_maxrows = "5000";
			String _smpscp_groupid = "1";
			String _smpscp_waittime = "0";
			String _smpscp_timeoutclose = "1";
			while (resultSet.next()) {
				String _deviceId = resultSet.getString(1).trim();

				_dbIp = resultSet.getString(2).trim();
				// Records each device id the sub-query returns against the device being processed,
				// plus "133" to itself, so that getConnectionPool can translate requested ids into
				// pool names.
				if (scpapart != 0) {
					if (ZxinVersion == 3500)
						sSql1 = "select distinct deviceid from zxinsys."
								+ this.DBMacro01
								+ "zxin_servicedevice where deviceid="
								+ _deviceId + " and servicekey in ("
								+ _serviceKeyStrs + ") and deviceid<>133";
					else {
						sSql1 = "select distinct a.deviceid from zxinsys."
								+ this.DBMacro01
								+ "zxin_servicedevice a,zxinsys."
								+ this.DBMacro01
								+ "zxin_device b where a.deviceid=b.deviceid and b.deviceid="
								+ _deviceId
								+ " and a.servicekey in ("
								+ _serviceKeyStrs
								+ ") and a.deviceid<>133";
					}
					out.debug("sSql1=" + sSql1);
					resultSet1 = mystmt1.executeQuery(sSql1);
					this.hs_DevidPool.put("133", "133");
					while (resultSet1.next()) {
						String sdevid = resultSet1.getString(1);
						this.hs_DevidPool.put(sdevid, _deviceId);
					}
					resultSet1.close();
				}
				// With a non-zero route id, the device IP is replaced by the first matching ipaddr
				// in the iproute table for that route; with no match the original IP stays.
				if (!(smp_routeid.equals("0"))) {
					sSql1 = "select ipaddr from zxinsys."
							+ this.DBMacro01
							+ "zxin_iproute where routeid=" + smp_routeid
							+ " and localip='" + _dbIp + "'";
					resultSet1 = mystmt1.executeQuery(sSql1);
					if (resultSet1.next())
						_dbIp = resultSet1.getString(1).trim();
					resultSet1.close();
				}

				result.addElement(_deviceId);
				result.addElement(_dbIp);
				result.addElement(_smpscp_maxconn);
				result.addElement(_smpscp_minconn);

				result.addElement(_smpscp_xmlenc);
				result.addElement(_smpscp_maxrows);
				result.addElement(_smpscp_groupid);
				result.addElement(_smpscp_waittime);
				result.addElement(_smpscp_timeoutclose);

			}

			resultSet.close();
			out.info("hs_DevidPool=" + this.hs_DevidPool);
			out.info("vRet=" + result);
			if (result.size() == 0) {
				out.info("No SCP has web service!");
			}
		} catch (SQLException es) {

			logger.error(es);
			logger.error("##ZXDB-ERROR-10049:Err getCPVector conn _user["
					+ encrypt.dbAesEncrypt(BUILD_CONNECTION_USER, 18)
					+ "],_pwd[" + encrypt.dbAesEncrypt(pwd, 18)
					+ "],_sql[" + sSql + "]");
		} finally {
			try {
				if (mystmt1 != null)
					mystmt1.close();
			} catch (SQLException localSQLException5) {
			}
			try {
				if (mystmt != null)
					mystmt.close();
			} catch (SQLException localSQLException6) {
			}
			try {
				if (myconn1 != null)
					myconn1.close();
			} catch (SQLException e) {
				logger.error("getCPVector:Conn1 DB Err: " + e.getMessage());
			}
			try {
				if (myconn != null)
					myconn.close();
			} catch (SQLException e) {
				logger.error("getCPVector:Conn DB Err: " + e.getMessage());
			}
		}
		out.info("end getCPVector().");
		return result;
	}

	/**
	 * Reads every row of T_JOS_DBPOOL_CONFIG through the configured SMP URL (not DNS-translated)
	 * with the given credentials. Returns 23 entries per row. Any exception is logged and the rows
	 * read so far are returned.
	 */
	private Vector getMMVector(String user, String pass) {
		Vector result = new Vector();
		Properties props = new Properties();
		Connection myconn = null;
		Statement mystmt = null;
		ResultSet resultSet = null;
		try {
			props.put("user", user);
			props.put("password", pass);
			props.put("charSet", this.sybase_charset);
			props.put("jconnect_version", this.sybase_jconnectversion);
			props.put("applicationname", "webapplication");
			props.put("hostname", this.sybase_hostname);
			props.put("wsid", this.sybase_hostname);
			props.put("appname", "webapplication");

			String sConnStr = getStringValue("/config/db/smpdb/url", "");

			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(sConnStr, props);

			mystmt = myconn.createStatement();
			String sSql = "select * from T_JOS_DBPOOL_CONFIG";
			resultSet = mystmt.executeQuery(sSql);

			while (resultSet.next()) {
				String scpid = resultSet.getString("scpid") == null ? ""
						: resultSet.getString("scpid");
				String url = resultSet.getString("url") == null ? "" : resultSet
						.getString("url");
				// getInt returns 0 for SQL NULL, so NULL and 0 both take the default: maxconn 20,
				// minconn 5, maxrows 5000, idle_time 60, re_conn_times 30, pool_restart_con 80,
				// stack 3.
				int maxconn = resultSet.getInt("maxconn") == 0 ? 20 : resultSet
						.getInt("maxconn");
				int minconn = resultSet.getInt("minconn") == 0 ? 5 : resultSet
						.getInt("minconn");
				String scpuser = resultSet.getString("scpuser") == null ? ""
						: resultSet.getString("scpuser");
				String scppass = resultSet.getString("scppass") == null ? ""
						: resultSet.getString("scppass");
				String xmlenc = resultSet.getString("xmlenc") == null ? "GBK"
						: resultSet.getString("xmlenc");
				int maxrows = resultSet.getInt("maxrows") == 0 ? 5000
						: resultSet.getInt("maxrows");
				String groupid = resultSet.getString("groupid") == null ? "1"
						: resultSet.getString("groupid");
				long waittime = Long.valueOf(resultSet.getInt("waittime")) == null ? 0
						: Long.valueOf(resultSet.getInt("waittime"));
				String timeoutclose = resultSet.getString("timeoutclose") == null ? "1"
						: resultSet.getString("timeoutclose");

				String resume_mech = resultSet.getString("resume_mech") == null ? "0"
						: resultSet.getString("resume_mech");

				String idle_check = resultSet.getString("idle_check") == null ? "1"
						: resultSet.getString("idle_check");

				int idle_time = resultSet.getInt("idle_time") == 0 ? 60
						: resultSet.getInt("idle_time");

				int re_conn_times = resultSet.getInt("re_conn_times") == 0 ? 30
						: resultSet.getInt("re_conn_times");

				int pool_restart_con = resultSet.getInt("pool_restart_con") == 0 ? 80
						: resultSet.getInt("pool_restart_con");

				String encrypt = resultSet.getString("encrypt") == null ? "1"
						: resultSet.getString("encrypt");

				String status_check = resultSet.getString("status_check") == null ? "1"
						: resultSet.getString("status_check");
				String default_check_sql = resultSet.getString("default_check_sql") == null ? "select 1"
						: resultSet.getString("default_check_sql");

				String timeout = resultSet.getString("timeout") == null ? "20"
						: resultSet.getString("timeout");

				int stack = resultSet.getInt("stack") == 0 ? 3 : resultSet
						.getInt("stack");

				String charset = resultSet.getString("charset") == null ? "eucgb"
						: resultSet.getString("charset");

				String driver = resultSet.getString("driver") == null ? ""
						: resultSet.getString("driver");

				// scpuser and scppass are logged only as labels; their values are left out.
				logger.info("scpid=" + scpid + "\n" + "url=" + url + "\n"
						+ "encrypt=" + encrypt + "\n" + "scpuser=" + "\n"
						+ "scppass=" + "\n" + "maxconn=" + maxconn + "\n"
						+ "minconn=" + minconn + "\n" + "xmlenc=" + xmlenc
						+ "\n" + "maxrows=" + maxrows + "\n" + "groupid="
						+ groupid + "\n" + "waittime=" + waittime + "\n"
						+ "timeoutclose=" + timeoutclose + "\n"
						+ "resume_mech=" + resume_mech + "\n" + "idle_check="
						+ idle_check + "\n" + "idle_time=" + idle_time + "\n"
						+ "re_conn_times=" + re_conn_times + "\n"
						+ "pool_restart_con=" + pool_restart_con + "\n"
						+ "status_check=" + status_check + "\n"
						+ "default_check_sql=" + default_check_sql + "\n"
						+ "timeout=" + timeout + "\n" + "stack=" + stack + "\n"
						+ "charset=" + charset + "\n" + "driver=" + driver);

				// Offsets used by getPoolProps: 0 scpid, 1 url, 2 encrypt, 3 user, 4 password, 5
				// maxconn, 6 minconn, 7 xmlenc, 8 maxrows, 9 groupid, 10 waittime, 11
				// timeoutclose, 12 resume_mech, 13 idle_check, 14 idle_time, 15 re_conn_times, 16
				// pool_restart_con, 17 status_check, 18 default_check_sql, 19 timeout, 20 stack,
				// 21 charset, 22 driver.
				result.addElement(scpid);
				result.addElement(url);
				result.addElement(encrypt);
				result.addElement(scpuser);
				result.addElement(scppass);
				result.addElement(maxconn);
				result.addElement(minconn);
				result.addElement(xmlenc);
				result.addElement(maxrows);
				result.addElement(groupid);
				result.addElement(waittime);
				result.addElement(timeoutclose);
				result.addElement(resume_mech);
				result.addElement(idle_check);
				result.addElement(idle_time);
				result.addElement(re_conn_times);
				result.addElement(pool_restart_con);
				result.addElement(status_check);
				result.addElement(default_check_sql);
				result.addElement(timeout);
				result.addElement(stack);
				result.addElement(charset);
				result.addElement(driver);
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (resultSet != null)
					resultSet.close();
			} catch (SQLException e) {
			}
			try {
				if (mystmt != null)
					mystmt.close();
			} catch (SQLException e) {
			}
			try {
				if (myconn != null)
					myconn.close();
			} catch (SQLException e) {
				logger.error("getMMVector:Conn DB Err: " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Resolves a build password. When the password manager is loaded and in mode 1, it first maps
	 * the URL to an IP and a database type. A non-"-1" IP with a non-null answer uses that answer;
	 * every other case reads the password table through getDbPwd with the given query credentials.
	 */
	private String getAgentPassWord(String user, String password, String url) {
		String _smp_build_pwd = null;
		if (PasswordManagerAdapter.loadflag) {
			out.debug("zxagentpwd is exist and load succeed.");
			byte modeflag = PasswordManagerAdapter.getInstance()
					.getCurPwdModeFlag();
			if (modeflag == 1) {
				String[] IPAndDBType = PasswordManagerAdapter
						.getIPByDBurl(url);
				if (IPAndDBType[0].equals("-1")) {
					_smp_build_pwd = getDbPwd(user, password, url);
					out.debug("DBType is -1.");
				} else {
					String _new_smp_build_pwd = PasswordManagerAdapter
							.getDBPasswordByzxagentpwd(IPAndDBType[1],
									IPAndDBType[0], user);

					if (_new_smp_build_pwd != null) {
						_smp_build_pwd = _new_smp_build_pwd;
						out.debug("the _smp_build_pwd using the new model.");
					} else {
						_smp_build_pwd = getDbPwd(user, password, url);
						out
								.debug("the _smp_build_pwd using the traditional model.");
					}
				}
			} else {
				_smp_build_pwd = getDbPwd(user, password, url);
				out.debug("the password using the traditional model.");
			}
		} else {
			_smp_build_pwd = getDbPwd(user, password, url);
			out.debug("zxagentpwd is not exist or load failed.");
			out.debug("the password using the traditional model.");
		}

		return _smp_build_pwd;
	}

	/**
	 * Reads the workmode value from the mode table using the build user. It returns 0 when there
	 * is no row or the query fails.
	 */
	private int getSyncflag(String sConnStr, String pwd) {
		logger.info("begin getSyncflag(). " + sConnStr);
		Connection myconn = null;
		Statement mystmt = null;
		String sSql = null;
		int iRet = 0;
		Properties props = new Properties();
		try {
			props.put("user", BUILD_CONNECTION_USER);
			props.put("password", pwd);
			props.put("charSet", this.sybase_charset);
			props.put("jconnect_version", this.sybase_jconnectversion);
			props.put("applicationname", "webapplication");
			props.put("hostname", this.sybase_hostname);
			props.put("wsid", this.sybase_hostname);
			props.put("appname", "webapplication");

			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(sConnStr, props);

			mystmt = myconn.createStatement();

			sSql = "select idvalue from zxinsys."
					+ this.DBMacro01
					+ "zxin_mode where modename='workmode'";
			ResultSet result = mystmt.executeQuery(sSql);
			if (result.next())
				iRet = result.getInt(1);
			result.close();
		} catch (SQLException es) {
			logger.error(es);
			out.info("getSyncflag SQL: " + sSql);
		} finally {
			try {
				if (mystmt != null)
					mystmt.close();
			} catch (SQLException localSQLException2) {
			}
			try {
				if (myconn != null)
					myconn.close();
			} catch (Exception e) {
				logger.error("getSyncflag:Conn close error: " + e.getMessage());
			}
		}
		logger.info("end getSyncflag().");
		return iRet;
	}

	/**
	 * Logs in as the query user and reads the build user's stored password. It returns the
	 * converted value, or an empty string when the row is missing or anything fails.
	 */
	private String getDbPwd(String user, String pwd, String dbUrl) {
		out.info("begin getDbPwd(). " + encrypt.dbAesEncrypt(user, 18) + ","
				+ encrypt.dbAesEncrypt(pwd, 18) + "," + dbUrl);
		String sapwd = "";
		Connection myconn = null;
		Statement mystmt = null;
		Properties props = new Properties();
		props.put("user", user);
		props.put("password", pwd);
		props.put("charSet", this.sybase_charset);
		props.put("jconnect_version", this.sybase_jconnectversion);
		props.put("applicationname", "webapplication");
		props.put("hostname", this.sybase_hostname);
		props.put("wsid", this.sybase_hostname);
		props.put("appname", "webapplication");
		String sDBMacro01 = "";
		try {
			// The schema prefix follows the URL: "sybase" or "sqlserver" gives "dbo.", "xbase"
			// gives ".", and anything else gives none. indexOf > 0 requires the word after the
			// first character, which holds for "jdbc:..." URLs.
			if ((dbUrl.toLowerCase().indexOf("sybase") > 0)
					|| (dbUrl.toLowerCase().indexOf("sqlserver") > 0))
				sDBMacro01 = "dbo.";
			else if (dbUrl.toLowerCase().indexOf("xbase") > 0)
				sDBMacro01 = ".";
			out.debug("GetDbPwd conn: " + dbUrl + "_user: "
					+ encrypt.dbAesEncrypt(user, 18) + "_pass: "
					+ encrypt.dbAesEncrypt(pwd, 18));
			new encrypt();
			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(dbUrl, props);
			mystmt = myconn.createStatement();
			String sSql = "select userpwd from zxin." + sDBMacro01
					+ "oper_dbuser where username='" + BUILD_CONNECTION_USER
					+ "'";
			ResultSet result = mystmt.executeQuery(sSql);
			if (result.next()) {
				sapwd = result.getString(1).trim();
				// A stored value starting with the literal "!@#$%^" is converted through
				// dbAesEncrypt(..., -1); any other value goes through classicVarLenEncrypt(...,
				// -1).
				if (sapwd.matches("^!@#\\$%\\^.*$"))
					sapwd = encrypt.dbAesEncrypt(sapwd, -1);
				else
					sapwd = encrypt.classicVarLenEncrypt(sapwd, -1);

				out.debug("GetDbPwd pwd: " + encrypt.dbAesEncrypt(sapwd, 18));
			} else {
				logger.info("Not found password in table. sql=" + sSql);

				out.info("Not create DB login user: "
						+ encrypt.dbAesEncrypt(BUILD_CONNECTION_USER, 18) + "!");
				logger.debug("GetDbPwd SQL: " + sSql);
			}
			result.close();
		} catch (Exception es) {
			logger.error(es);
			out.error("Error getDbPwd: " + es.getMessage());
		} finally {
			try {
				if (mystmt != null)
					mystmt.close();
			} catch (SQLException e) {
				mystmt = null;
			}
			try {
				if (myconn != null)
					myconn.close();
			} catch (SQLException e) {
				out.error("Conn DB Err: " + e.getMessage());
			}
		}
		out.info("end getDbPwd().");
		return sapwd;
	}

	/**
	 * Appends five entries per active device of each scf=1 service to devscplst: device id, IP
	 * (translated through the route table when smp_routeid is set), ldeviceid, service key and
	 * that service's database. On a SQL error the entries added so far remain.
	 */
	private void setScplist(String connurl, String user, String pass) {
		out.info("begin setScplist()." + connurl + ","
				+ encrypt.dbAesEncrypt(user, 18) + "," + encrypt.dbAesEncrypt(pass, 18));
		Connection myconn = null;
		Connection myconn1 = null;
		Statement mystmt = null;
		Statement mystmt1 = null;
		ResultSet result = null;
		ResultSet result1 = null;
		String sSql = null;
		String sSql1 = null;
		Vector SerkDB = new Vector();
		Properties props = new Properties();
		props.put("user", user);
		props.put("password", pass);
		props.put("charSet", this.sybase_charset);
		props.put("jconnect_version", this.sybase_jconnectversion);
		props.put("applicationname", "webapplication");
		props.put("hostname", this.sybase_hostname);
		props.put("wsid", this.sybase_hostname);
		props.put("appname", "webapplication");
		try {
			DriverManager.setLoginTimeout(10);
			myconn = DriverManager.getConnection(connurl, props);
			mystmt = myconn.createStatement();
			sSql = "select servicekey,servicedb from zxinsys."
					+ this.DBMacro01
					+ "zxin_webservice where scf=1";
					result = mystmt.executeQuery(sSql);
					// Serkey gets the keys and SerkDB gets the matching service databases, both in
					// the order the query returns them.
					while (result.next()) {
						Serkey.addElement(result.getString(1).trim());
						SerkDB.addElement(result.getString(2).trim());
					}
					result.close();
					out.info("Serkey=" + Serkey + ";SerkDB=" + SerkDB);
					myconn1 = DriverManager.getConnection(connurl, props);
					mystmt1 = myconn1.createStatement();
					for (int i = 0; i < Serkey.size(); ++i) {
						if (scpapart == 0) {
							sSql = "select a.deviceid,b.ipaddr,b.ldeviceid,a.servicekey from zxinsys."
									+ this.DBMacro01
									+ "zxin_servicedevice a,zxinsys."
									+ this.DBMacro01
									+ "zxin_device b where a.deviceid=b.deviceid and a.servicekey='"
									+ Serkey.get(i).toString()
									+ "' and a.sdfstatus=1 and b.sdf=1 order by a.deviceid";
						} else if (ZxinVersion == 3500) {
							// The 3500 variant has no device table to join, so it selects the
							// literal 1 in place of ldeviceid.
							sSql = "select deviceid,dbaddr,1,servicekey from zxinsys."
									+ this.DBMacro01
									+ "zxin_servicedevice where servicekey='"
									+ Serkey.get(i).toString()
									+ "' and sdfstatus=1 and sdf=1 order by deviceid";
						} else {
							sSql = "select a.deviceid,b.dbaddr,b.ldeviceid,a.servicekey from zxinsys."
									+ this.DBMacro01
									+ "zxin_servicedevice a,zxinsys."
									+ this.DBMacro01
									+ "zxin_device b where a.deviceid=b.deviceid and a.servicekey='"
									+ Serkey.get(i).toString()
									+ "' and a.sdfstatus=1 and b.sdf=1 order by a.deviceid";
						}

						out.info("getCP_SyncDev sSql=" + sSql);
						// The per-key query runs on mystmt, whose earlier result set was closed
						// above. The route lookups run on mystmt1 so they do not close this one
						// while it is being read.
						result = mystmt.executeQuery(sSql);
						while (result.next()) {
							String _deviceId = result.getString(1).trim();
							this.devscplst.addElement(_deviceId);
							String _cpIp = result.getString(2).trim();
							if (!(smp_routeid.equals("0"))) {
								sSql1 = "select ipaddr from zxinsys."
										+ this.DBMacro01
										+ "zxin_iproute where routeid="
										+ smp_routeid + " and localip='"
										+ _cpIp + "'";
								logger.info("getCP_Routeid: SQL1:" + sSql1);
								result1 = mystmt1.executeQuery(sSql1);
								if (result1.next())
									_cpIp = result1.getString(1).trim();
								result1.close();
							}
							this.devscplst.addElement(_cpIp);
							String _lDeviceId = result.getString(3).trim();
							this.devscplst.addElement(_lDeviceId);
							String _serviceKey = result.getString(4).trim();
							this.devscplst.addElement(_serviceKey);
							this.devscplst.addElement(SerkDB.get(i).toString());
						}
						result.close();
					}
					out.info("devscplst=" + this.devscplst);
					if (this.devscplst.size() == 0)
						out.info("No SCP has service!");
		} catch (SQLException es) {
			logger.error(es);
			logger.error("Err setScplist conn1 _user["
					+ encrypt.dbAesEncrypt(BUILD_CONNECTION_USER, 18) + "],_pwd["
					+ encrypt.dbAesEncrypt(pass, 18) + "]," + "_sql[" + sSql1
					+ "]");
			logger.error("Err setScplist conn _user["
					+ encrypt.dbAesEncrypt(BUILD_CONNECTION_USER, 18) + "],_pwd["
					+ encrypt.dbAesEncrypt(pass, 18) + "]," + "_sql[" + sSql
					+ "]");
		} finally {
			try {
				if (mystmt1 != null)
					mystmt1.close();
			} catch (SQLException e) {
				mystmt1 = null;
			}
			try {
				if (mystmt != null)
					mystmt.close();
			} catch (SQLException e) {
				mystmt = null;
			}
			try {
				if (myconn1 != null)
					myconn1.close();
			} catch (SQLException e) {
				logger.error("setScplist:Conn1 DB Err: " + e.getMessage());
			}
			try {
				if (myconn != null)
					myconn.close();
			} catch (SQLException e) {
				logger.error("getCPVector:Conn DB Err: " + e.getMessage());
			}
		}
		out.info("end setScplist().");
	}

	/**
	 * Returns pool name -> flat list with ten entries per managed connection: pool name, deadline
	 * timestamp, create time, last create time, create count, average busy, average free, use
	 * count, current SQL ("-" if none) and the connection's toString.
	 */
	public synchronized Hashtable getPoolinfo() {
		Hashtable hsRet = new Hashtable();
		DBConnectionPool pool = null
				;
		Enumeration allPools = this.pools.elements();
		while (allPools.hasMoreElements()) {
			pool = (DBConnectionPool) allPools.nextElement();
			ArrayList al = null;
			Enumeration allDBObjs = pool.getHs_DBObj().elements();
			al = new ArrayList();
			while (allDBObjs.hasMoreElements()) {
				DBObj obj = (DBObj) allDBObjs.nextElement();
				al.add(pool.getName());
				al.add(new Long(obj.getTimestamp()));
				al.add(obj.getCreatetime() + "");
				al.add(obj.getLastcreatetime() + "");
				al.add(obj.getCreatenumbers() + "");
				al.add(new Long(obj.avgBusy()));
				al.add(new Long(obj.avgFree()));
				al.add(Long.valueOf(obj.getTimes()));
				al.add(obj.getConn().getCurrentSql() == null ? "-" : obj
						.getConn().getCurrentSql());
				al.add(obj.getConn().toString());
			}

			hsRet.put(pool.getName(), al);
		}

		return hsRet;
	}

	/**
	 * Finds the connection whose toString equals the argument, searching every pool, and returns
	 * the stack captured at its last checkout. It returns null when nothing matches.
	 */
	public StackTraceElement[] getStackByConn(String conn) {
		ConcurrentHashMap hsRet = new ConcurrentHashMap();
		DBObj obj = null;
		DBConnectionPool pool = null
				;
				Enumeration allPools = this.pools.elements();
				while (allPools.hasMoreElements()) {
		pool = (DBConnectionPool) allPools.nextElement();
			Enumeration allDBObjs = pool.getHs_DBObj().elements();
			while (allDBObjs.hasMoreElements()) {
				obj = (DBObj) allDBObjs.nextElement();
				if (obj.getConn().toString().equals(conn))
					return obj.getStackInfo();
			}
		}

		return null;
	}

	/**
	 * Same toString match as getStackByConn, returning the whole DBObj, or null.
	 */
	public DBObj getDBObjById(String connId) {
		DBConnectionPool pool = null;
		Enumeration allPools = this.pools.elements();
		while (allPools.hasMoreElements()) {
	pool = (DBConnectionPool) allPools.nextElement();
			Enumeration allDBObjs = pool.getHs_DBObj().elements();
			new ArrayList();
			while (allDBObjs.hasMoreElements()) {
				DBObj obj = (DBObj) allDBObjs.nextElement();
				if (obj.getConn().toString().equals(connId)) {
					return obj;
				}
			}
		}

		return null;
	}

	/**
	 * A null name or connection is ignored. When the name resolves to no pool, the connection is
	 * neither returned nor closed.
	 */
	public void freeConnection(Connection con, String poolName)
			throws ZXYWException {
		logger.debug("begin freeConnection().poolName=" + poolName + ",con="
				+ con);
		try {
			if ((poolName != null) && (con != null)) {
				DBConnectionPool pool = null;
				if (scpapart != 0) {
					String spoolname = (String) this.hs_DevidPool.get(poolName);
					pool = (DBConnectionPool) this.pools.get(spoolname);
				} else {
					pool = (DBConnectionPool) this.pools.get(poolName);
				}

				if (pool != null)
					pool.freeConnection(con);
			}
		} catch (ZXYWException e) {
			throw e;
		}
		logger.debug("end freeConnection()");
	}

	/**
	 * With scpapart on, the name is translated first. A name missing from hs_DevidPool gives a
	 * null pool name, which ConcurrentHashMap.get rejects with a NullPointerException.
	 */
	private DBConnectionPool getConnectionPool(String poolName) {
		logger.debug("begin getConnectionPool().poolName=" + poolName);

		DBConnectionPool pool = null;
		if (scpapart != 0) {
			String spoolname = (String) this.hs_DevidPool.get(poolName);
			pool = (DBConnectionPool) this.pools.get(spoolname);
		} else {
			pool = (DBConnectionPool) this.pools.get(poolName);
		}
		logger.debug("end getConnectionPool().pool=" + pool);
		return pool;
	}

	/**
	 * checkoutTimeout is in seconds and sets how long the caller may hold the connection before
	 * CheckTask replaces it; 0 turns that check off for this checkout. An unknown pool throws
	 * ZXYWException.
	 */
	public Connection getConnection(String poolName, int checkoutTimeout)
			throws ZXYWException {
		logger.info("begin getConnection().poolName=" + poolName
				+ ",checkoutTimeout=" + checkoutTimeout);
		Connection result = null;
		DBConnectionPool pool = null;
		if (scpapart != 0) {
			String spoolname = (String) this.hs_DevidPool.get(poolName);
			pool = (DBConnectionPool) this.pools.get(spoolname);
		} else {
			pool = (DBConnectionPool) this.pools.get(poolName);
		}
		if (pool != null) {
			result = pool.getConnection(checkoutTimeout);
			logger.info("end getConnection().result=" + result);
			return result;
		}

		throw new ZXYWException("No Pool named " + poolName);
	}

	/**
	 * Uses the exact pool name with no hs_DevidPool mapping. The connection is opened outside the
	 * pool and is not tracked, so the caller must close it.
	 */
	public Connection getConnectionOutSide(String poolName) throws ZXYWException {
		logger.info("begin getConnectionOutSide().poolName=" + poolName);
		Connection result = null;
		try {
			DBConnectionPool pool = (DBConnectionPool) this.pools.get(poolName);
			if (pool == null) {
				throw new ZXYWException("##ZXDB-ERROR-0050", "no DBPool name is " + poolName);
			} else {
				result = pool.createNewConnection();
			} 
		} catch (ZXYWException e) {
			throw e;
		}
		logger.info("end getConnectionOutSide().result=" + result);

		return result;
	}

	/**
	 * Closes this pool's connections but keeps the pool and its timers, so CheckMaxConn opens new
	 * ones on its next run.
	 */
	public void release(String poolName) {
		logger.info("begin release().poolName=" + poolName);
		DBConnectionPool pool = null;
		if (scpapart != 0) {
			String spoolname = (String) this.hs_DevidPool.get(poolName);
			pool = (DBConnectionPool) this.pools.get(spoolname);
		} else
			pool = (DBConnectionPool) this.pools.get(poolName);
		if (pool != null)
			pool.release();
	}

	/**
	 * Full shutdown: closes every pool's connections, cancels its timers, removes it from the map,
	 * then deregisters the drivers. ConcurrentHashMap enumeration tolerates closeDBPool removing
	 * entries during the loop.
	 */
	public void release() {
		logger.info("begin release().");
		Enumeration allPools = this.pools.elements();
		while (allPools.hasMoreElements()) {
		
			DBConnectionPool pool = (DBConnectionPool) allPools.nextElement();
			pool.release();
			pool.closeDBPool();
		}
		Enumeration allDrivers = this.drivers.elements();
		while (allDrivers.hasMoreElements()) {
			Driver driver = (Driver) allDrivers.nextElement();
			try {
				DriverManager.deregisterDriver(driver);
				logger.info("deregister JDBC driver["
						+ driver.getClass().getName() + "]");
			} catch (SQLException e) {
				logger.error("##ZXDB-ERROR-10056:Failed deregister JDBC driver "
						+ driver.getClass().getName(), e);
			}
		}
		// Clearing the singleton lets the next getInstance() build a fresh manager, which rereads
		// configuration.
		instance = null;
		logger.info("end release().");
	}


	public Object[] getAllPoolName() {
		return this.pools.keySet().toArray();
	}

	/**
	 * Lists only pools whose free queue is empty, that is, pools with no connection available
	 * right now.
	 */
	public Object[] getAllFullPoolName() {
		List ret = new ArrayList();
		Enumeration all_pool = this.pools.elements();
		while (all_pool.hasMoreElements()) {
			DBConnectionPool pool = (DBConnectionPool) all_pool.nextElement();
			if (pool.free.size() > 0) {
				continue;
			}
			ret.add(pool.getName());
		}

		return ret.toArray();
	}

	/**
	 * Returns the pool's dbType code, or 0 when the name resolves to no pool.
	 */
	public int getDBType(String poolname) {
		int iRet = 0;
		DBConnectionPool pool = getConnectionPool(poolname);
		if (pool != null) {
			iRet = pool.dbType;
		}
		return iRet;
	}

	/**
	 * Checks run in order and the first match wins. "sybase" must appear after the first
	 * character; the others may appear anywhere. An unknown URL gives "", which loadDrivers turns
	 * into no tokens.
	 */
	public String getDriverNameByUrl(String url) {
		if (url.toLowerCase().indexOf("sybase") > 0) {
			return "com.sybase.jdbc3.jdbc.SybDriver";
		}
		if (url.toLowerCase().indexOf("oracle") >= 0) {
			return "oracle.jdbc.driver.OracleDriver";
		}
		if (url.toLowerCase().indexOf("xbase") >= 0) {
			return "com.talletia.xbase.jdbcDriver";
		}
		if (url.toLowerCase().indexOf("microsoft") >= 0) {
			return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
		}
		if (url.toLowerCase().indexOf("hsqldb") >= 0) {
			return "org.hsqldb.jdbcDriver";
		}
		if (url.toLowerCase().indexOf("mysql") >= 0) {
			return "com.mysql.jdbc.Driver";
		}
		if (url.toLowerCase().indexOf("dhss") >= 0) {
			return "com.talletia.dhss.jdbcDriver";
		}
		if (url.toLowerCase().indexOf("ebaseplus") >= 0) {
			return "com.talletia.ebaseplus.jdbc.Driver";
		}
		return "";
	}

	/**
	 * Does nothing while commitflag is 0. Otherwise it asks the pool to close the connection if
	 * its session holds an open transaction; any failure is only logged.
	 */
	public void criteriaTransaction(String poolName, Connection conn) {
		if (commitflag == 0)
			return;
		try {
			DBConnectionPool pool = getConnectionPool(poolName);
			pool.checkCommitState(conn);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public int getWebid() {
		return webid;
	}

	public int getWebheart() {
		return webheart;
	}

	/**
	 * Returns the dbType code each pool recorded in poolTypes, not the VerDatabase setting
	 * returned by the no-argument form. An unregistered alias fails when unboxing null.
	 */
	public int getVerDatabase(String alias) {
		return ((Integer) this.poolTypes.get(alias)).intValue();
	}

	public int getVerDatabase() {
		return VerDatabase;
	}

	public String getDBVersion() {
		return dbversion;
	}

	public int getZxinVersion() {
		return ZxinVersion;
	}

	public Vector getSerkeys() {
		return Serkey;
	}

	public int getSyncid() {
		return Syncid;
	}

	public int getDebug() {
		logger.warn("deprecated method. getDebug()");
		return Integer.parseInt(getStringValue(
				"/config/app/debug", "0"));
	}

	public int getChangelang() {
		return Changelang;
	}

	public int getpno() {
		return 0;
	}

	public String getLogpath() {
		logger.warn("deprecated method. getLogpath()");
		return getStringValue("/config/app/logpath", "/home/zxin10/log");
	}

	public int getLogLevel() {
		logger.warn("deprecated method. getLogLevel()");
		return Integer.parseInt(getStringValue("/config/app/loglevel", "0"));
	}

	public String getUppath() {
		return Uppath;
	}

	public String getTmpPath() {
		return TmpPath;
	}

	public String getDownPath() {
		return DownPath;
	}

	public boolean hasSMP() {
		return HasSMP;
	}

	/**
	 * Returns the pool's timeout, or 20 when the lookup fails.
	 */
	public int getDefaultDelaySecs(String poolName) {
		try {
			return getConnectionPool(poolName).timeout;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20;
	}

	public String getDefaultConnStr() {
		return smp_defaultdb;
	}

	public int getstatlevel() {
		return 1;
	}

	public void setstatlevel(int in) {
		logger.warn("deprecated method. setstatlevel().in=" + in);
	}

	public PrintWriter getLog() {
		logger.warn("deprecated method. getLog()");
		return new PrintWriter(System.err);
	}

	/**
	 * Closes the named pool completely and removes it from the registry.
	 */
	public void setPoolNmae(String poolName) {
		out.info("cloase dbpool " + poolName);
		getConnectionPool(poolName).closeDBPool();
	}

	/**
	 * Like the per-alias accessors that follow, this assumes the alias resolves; for an unknown
	 * alias the pool is null and the field read throws NullPointerException.
	 */
	public String getUrl(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.curUrl;
	}

	public String getDriverName(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.driverName;
	}

	public String getUser(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.user;
	}

	public String getPassword(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.password;
	}

	public int getMaxConn(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.maxConn;
	}

	public int getMinConn(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.minConn;
	}

	public int getExecTimeout(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.timeout;
	}

	public long getWaitTimeout(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.waittime;
	}

	/**
	 * The number of connections currently in the free queue.
	 */
	public int getFree(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.free.size();
	}

	public Driver getDriver(String alias) throws SQLException {
		return DriverManager.getDriver(getUrl(alias));
	}

	/**
	 * Returns the pool's settings with the prefix stripped: "133.maxconn" becomes "maxconn". It
	 * returns null when no pool has that exact name, without hs_DevidPool mapping.
	 */
	public Properties getProp(String alias) {
		if (this.pools.get(alias) == null)
			return null;
		Properties prop = new Properties();
		String prefix = alias + ".";
		Enumeration names = this.poolProps.propertyNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			if (key.startsWith(prefix))
				prop.setProperty(key.substring(prefix.length()), this.poolProps.getProperty(key));
		}
		return prop;
	}

	/**
	 * Only Sybase pools report a charset; every other type returns null.
	 */
	public String getCharset(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		if (pool.dbType == DBCode.SysbaseCode) {
			return pool.charset;
		}
		return null;
	}

	/**
	 * Both counters (timeouts here, warnings in getWarns) count since the last statistics
	 * snapshot, which resets them every 20 CheckMaxConn runs.
	 */
	public int getTimeOut(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.timeoutCnt.intValue();
	}

	public int getWarns(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return pool.warnCnt.intValue();
	}

	/**
	 * Computed from maxConn rather than from the managed size, so it counts missing connections as
	 * busy.
	 */
	public int getBusy(String alias) {
		DBConnectionPool pool = getConnectionPool(alias);
		return (pool.maxConn - pool.free.size());
	}

	public Vector getScplist() {
		return this.devscplst;
	}

	public int getError() {
		return 0;
	}

	public void destroy() {
		release();
	}

	/**
	 * A missing node, or one whose text is null, gives the default. A node with empty text returns
	 * "" rather than the default.
	 */
	private String getStringValue(String xpath, String value) {
		String rValue = "";
		ConfigNode configNode = CONFIG.selectSingleNode(xpath);
		if (configNode != null) {
			rValue = configNode.getText() == null ? value : configNode.getText();
		} else {
			rValue = value;
		}
		return rValue;
	}

	/**
	 * Same lookup against a given document, with the chosen value logged at debug level.
	 */
	@SuppressWarnings("unused")
    private String getStringValue(XmlConfig CONFIG, String xpath, String value) {
		String rValue = "";
		ConfigNode configNode = CONFIG.selectSingleNode(xpath);
		if (configNode != null) {
			rValue = configNode.getText() == null ? value : configNode.getText();
		} else {
			rValue = value;
		}
		logger.debug(xpath + " value(" + rValue + ")");
		return rValue;
	}

	/**
	 * One pool. managed maps each pooled ConnectionImpl to its DBObj, free holds those ready to
	 * lend, exclude holds timed-out connections awaiting close, and idh records the numeric ids in
	 * use. Five daemon timers keep the pool filled, checked and watched.
	 */
	class DBConnectionPool {

		JOSLogger in_logger = JOSLogger.getLogger(DBConnectionPool.class);

		private static final int DEFAULTMINS = 2;
		/**
		 * Order number from getPoolProps or activePool, stored for this pool.
		 */
		private int order;
		private String name;
		/**
		 * surl is the configured URL, dnsurl the one translated at build time, and curUrl the one
		 * getNewDBUrl recomputes before every connect.
		 */
		private String surl;
		private String dnsurl;
		private String curUrl;
		private String user;
		private String password;
		private int maxConn;
		private int minConn;
		private int timeout = 20;
		private int stack = 3;
		/**
		 * "1" makes checkTimeOut close a replaced timed-out connection at once; otherwise it waits
		 * in exclude.
		 */
		private String isTimeoutClose;
		private long waittime;
		private int heartBeat = 0;
		private int webid = 0;
		private String charset = "eucgb";
		private String driverName = "";
		private String resumeMech;
		/**
		 * Milliseconds between idle checks, set from the idle_time seconds in poolProps.
		 */
		private long idleTime = 0L;
		private String idleCheck = "1";
		private String status_check = "1";

		private int dbType = 0;
		private String databasename = "";

		/**
		 * Every pooled connection belongs here until it is replaced or closed. free is a subset: a
		 * managed connection missing from free is lent out or being tested.
		 */
		ConcurrentHashMap managed = new ConcurrentHashMap();
		/**
		 * Timed-out connections that were replaced. CheckMaxConn drops entries older than 30 s,
		 * and the asynchronous close removes them when done.
		 */
		ConcurrentHashMap exclude = new ConcurrentHashMap();
		/**
		 * Ids currently assigned. newConnection takes the lowest unused id at or above the one
		 * asked for and registers it only when the connection opens.
		 */
		ConcurrentHashMap idh = new ConcurrentHashMap();

		/**
		 * Bounded at 1000. An empty queue makes borrowers block or time out, depending on
		 * waittime.
		 */
		BlockingQueue free = null;

		/**
		 * Set by CheckMaxConn once at least one connection exists; the constructor waits on it.
		 */
		private boolean init_flag = false;

		/**
		 * Checkout durations in milliseconds since the last statistics snapshot, guarded by its
		 * own lock.
		 */
		private List statistics = new ArrayList();


		/**
		 * CheckMaxConn run counter; every 20th run writes a statistics line and resets it.
		 */
		int cnt = 0;
		private AtomicInteger createConnCnt = new AtomicInteger();
		private AtomicInteger createConnFailCnt = new AtomicInteger();
		private AtomicInteger closeCnt = new AtomicInteger();
		private AtomicInteger requestCnt = new AtomicInteger();
		private AtomicInteger requestFailCnt = new AtomicInteger();
		private AtomicInteger timeoutCnt = new AtomicInteger();
		private AtomicInteger warnCnt = new AtomicInteger();
		/**
		 * [0] accumulates execution time and [1] a count; the snapshot divides them for the
		 * average and zeroes both.
		 */
		private long[] excuteTimeCnt = new long[2];
		private long[] timeRegionCnt = new long[ConnectionImpl.TIME_REGION];

		private Timer idleCheckTimer = null;
		/**
		 * Time of the last active idle-check run. 0 means it has not run or checking is disabled,
		 * which TimerManager takes as nothing to watch.
		 */
		private long idlecheckTLastExeTime = 0L;

		Timer checkmaxTimer = null;

		private Timer checkTimer = null;
		private long checkTimeTaskLastExeTime = 0L;


		private Timer setheartTimer = null;
		private long setheartTaskLastExeTime = 0L;
		private int hearbeatTask_count = 0;


		private Timer managerTimer = null;

		long usetime = 0L;

		/**
		 * The period the idle timer was last scheduled with; CheckTask reschedules when idleTime
		 * no longer matches it.
		 */
		long idle_time1 = 0L;

		/**
		 * create records whether the last newConnection succeeded. restore is true until a
		 * broken-pool alarm is raised and becomes true again once the pool recovers.
		 */
		private boolean create = true;
		private boolean restore = true;
		static final int HUXG_STOCK_LUCK = 99;

		/**
		 * Stores the settings, loads the driver, works out the database type from dnsurl and
		 * starts the timers. It then waits up to 100 x 100 ms = 10 s for CheckMaxConn to open a
		 * first connection; it returns after that even if none opened.
		 */
		DBConnectionPool(String name, String surl, String dnsurl, String user,
				String password, int maxConn, int minConn, long waittime,
				String timeoutClose, int order, String heart, String webid, String driver, String charset) {
			this.in_logger.info("begin DBConnectionPool().");
			this.in_logger.info("name=" + name + ",surl=" + surl + ",dnsurl="
					+ dnsurl + ",user=" + encrypt.dbAesEncrypt(user, 18) + ",password="
					+ encrypt.dbAesEncrypt(password, 18) + ",maxConn=" + maxConn
					+ ",minConn=" + minConn + ",waittime=" + waittime
					+ ",timeoutClose=" + timeoutClose);
			this.order = order;
			this.name = name;
			this.surl = surl;
			this.dnsurl = dnsurl;
			this.user = user;
			this.password = password;
			this.maxConn = maxConn;
			this.minConn = minConn;
			this.isTimeoutClose = timeoutClose;
			this.waittime = waittime;
			this.heartBeat = Integer.valueOf(heart).intValue();
			this.webid = Integer.valueOf(webid).intValue();
			this.charset = charset;
			this.driverName = driver;

			// An explicit driver class wins; otherwise the class is inferred from dnsurl by
			// getDriverNameByUrl.
			if (!("".equals(driver))) {
				loadDrivers(driver);
			} else {
				loadDrivers(getDriverNameByUrl(dnsurl));
			}
			this.free = new ArrayBlockingQueue(1000);
			// Type detection checks keywords in a fixed order and the first match wins. A URL
			// matching none leaves dbType 0.
			if (dnsurl.toLowerCase().indexOf("sybase") > 0) {
				this.dbType = DBCode.SysbaseCode;

				// The database name is taken from surl after the first "/":
				// "jdbc:sybase:Tds:h1:4100/zxin" gives "zxin". It narrows the session cleanup to
				// that database.
				if (surl.indexOf("/") > 0)
					this.databasename = surl.substring(surl.indexOf("/") + 1);

				clearPreviousConnection();
			} else if (dnsurl.toLowerCase().indexOf("oracle") >= 0) {
				this.dbType = DBCode.OracleCode;
			} else if (dnsurl.toLowerCase().indexOf("xbase") >= 0) {
				this.dbType = DBCode.XbaseCode;
				// These are JVM-wide system properties, so they affect every xbase connection in
				// the process.
				String xbaseCharSet = getStringValue(
						"/config/app/xbasecharset", "");

				if (xbaseCharSet.trim().length() > 0) {
					System.setProperty("com.talletia.xbase.jdbcDriver.charset",
							xbaseCharSet);
				}
				System.setProperty("com.talletia.xbase.jdbcDriver.debug", "on");
			} else if (dnsurl.toLowerCase().indexOf("microsoft") >= 0) {
				this.dbType = DBCode.SqlServerCode;
			} else if (dnsurl.toLowerCase().indexOf("hsqldb") >= 0) {
				this.dbType = DBCode.HsqlDBCode;
			} else if (dnsurl.toLowerCase().indexOf("mysql") >= 0) {
				this.dbType = DBCode.MySqlCode;
			} else if (dnsurl.toLowerCase().indexOf("dhss") >= 0) {
				this.dbType = DBCode.DhssCode;
			} else if (dnsurl.toLowerCase().indexOf("ebaseplus") >= 0) {
				this.dbType = DBCode.Ebase4Code;
			}

			DBConnectionManager.this.poolTypes.put(name, new Integer(this.dbType));
			// Timers start before the wait loop below, since CheckMaxConn is what opens the
			// connections and sets init_flag.
			doTask();
			int i = 0;
			while (i < 100) {
				if (this.init_flag) {
					break;
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					DBConnectionManager.logger.error(e);
				}
				++i;
			}
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Every timer is a daemon with its own thread. CheckMaxConn runs every 3 s, CheckTask
		 * every check_inteval s, the idle check every idleTime ms and the heartbeat every 2 s,
		 * while TimerManager starts after 1 s and repeats every 120 s.
		 */
		public void doTask() {
			this.in_logger.info("[" + this.name + "] begin doTask().");

			this.checkmaxTimer = new Timer(true);
			this.checkmaxTimer.schedule(new CheckMaxConn(), 0L, 3000L);
			this.checkTimer = new Timer(true);
			this.checkTimer.schedule(new CheckTask(), 0L, DBConnectionManager.this.check_inteval * 1000);
			startIdleConCheck();

			this.setheartTimer = new Timer(true);
			this.setheartTimer.schedule(new HearbeatTask(), 0L, 2000L);


			this.managerTimer = new Timer(true);
			this.managerTimer.schedule(new TimerManager(), 1000L, 120000L);
			this.in_logger.info("[" + this.name + "] end doTask().");
		}

		/**
		 * Timers are cancelled first so no task refills or tests connections during teardown.
		 * Connections are then closed on separate threads, the collections are emptied and set to
		 * null, and the pool is removed from the manager's maps.
		 */
		public void closeDBPool() {
			if (this.checkmaxTimer != null) {
				this.checkmaxTimer.cancel();
				this.checkmaxTimer.purge();
				this.checkmaxTimer = null;
			}

			if (this.managerTimer != null) {
				this.managerTimer.cancel();
				this.managerTimer.purge();
				this.managerTimer = null;
			}

			if (this.idleCheckTimer != null) {
				this.idleCheckTimer.cancel();
				this.idleCheckTimer.purge();
				this.idleCheckTimer = null;
			}

			if (this.checkTimer != null) {
				this.checkTimer.cancel();
				this.checkTimer.purge();
				this.checkTimer = null;
			}

			if (this.setheartTimer != null) {
				this.setheartTimer.cancel();
				this.setheartTimer.purge();
				this.setheartTimer = null;
			}

			Iterator ii = this.managed.keySet().iterator();
			while (ii.hasNext()) {
				ConnectionImpl conn = (ConnectionImpl) ii.next();
				try {
					if (conn != null)
						asynchronizeCloseConnection(conn, "closePool()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.free.clear();
			this.free = null;
			this.managed.clear();
			this.managed = null;
			this.exclude.clear();
			this.exclude = null;
			this.idh.clear();
			this.idh = null;

			DBConnectionManager.this.pools.remove(this.name);
			DBConnectionManager.this.hs_DevidPool.remove(this.name);
		}
		/**
		 * Reads idle_time in seconds, defaulting to 10 and falling back to 10 when the value does
		 * not parse, and stores it in milliseconds (10 -> 10000). Timer.schedule rejects a period
		 * of 0, so idle_time must be at least 1.
		 */
		private void startIdleConCheck() {
			this.in_logger.info("[" + this.name + "] begin startIdleConCheck().");
			long _idle_time = 0L;
			try {
				_idle_time = Integer.parseInt(DBConnectionManager.this.poolProps.getProperty(this.name + ".idle_time", DEFAULT_IDLE_TIME)) * 1000;
			} catch (Exception e) {
				_idle_time = Integer.parseInt(DEFAULT_IDLE_TIME) * 1000;
			}

			this.idleTime = _idle_time;
			String _idle_check = DBConnectionManager.this.poolProps.getProperty(this.name + ".idle_check");

			// Any value that is not exactly one character becomes "1". Only "1" makes
			// IdleCheckTask test connections.
			if ((_idle_check == null) || (_idle_check.length() != 1)) {
				_idle_check = "1";
			}

			this.in_logger.info("[" + this.name + "] startIdleConCheck(). idle_time=" + this.idleTime + ",idle_check=" + _idle_check);

			this.idleCheck = _idle_check;

			this.idle_time1 = this.idleTime;

			this.idleCheckTimer = new Timer(true);
			this.idleCheckTimer.schedule(new IdleCheckTask(), 0L, this.idleTime);
			this.in_logger.info("[" + this.name + "] end startIdleConCheck().");
		}
		/**
		 * Kills server sessions left by an earlier run on this host. It selects processes whose
		 * program name is "webapplication" or this pool's name and whose hostname starts with this
		 * host's name, then issues kill for each.
		 */
		private void clearPreviousConnection() {
			this.in_logger.info("[" + this.name + "] begin clearPreviousConnection().");
			Connection conn = null;
			try {

				this.in_logger.info("[" + this.name + "] before getConnection(). surl=" + this.dnsurl
						+ ",user=" + encrypt.dbAesEncrypt(this.user, 18) + ",password="
						+ encrypt.dbAesEncrypt(this.password, 18));

				// The index cycles 1..100 and is appended to the cleanup connection's own
				// hostname.
				if (this.sybase_clear_index > 99)
					this.sybase_clear_index = 0;
				this.sybase_clear_index += 1;
				// Builds an 8-character hostname from the pool name and the last five characters
				// of the host name. With host "apphostweb" and pool "133": "_____apphostweb" gives
				// "stweb", and "___133stweb" gives "133stweb".
				String _clear_sybase_hostname = DBConnectionManager.this.sybase_hostname;
				_clear_sybase_hostname = "_____" + _clear_sybase_hostname;
				_clear_sybase_hostname = _clear_sybase_hostname.substring(_clear_sybase_hostname.length() - 5);
				_clear_sybase_hostname = "___" + this.name
						+ _clear_sybase_hostname;
				_clear_sybase_hostname = _clear_sybase_hostname
						.substring(_clear_sybase_hostname.length() - 8);

				getNewDBUrl();

				getNewPassword();
				Properties props = new Properties();
				props.put("user", this.user);
				props.put("password", this.password);
				props.put("charSet", DBConnectionManager.this.sybase_charset);
				props.put("jconnect_version",
						DBConnectionManager.this.sybase_jconnectversion);
				props.put("applicationname", this.name);
				props.put("hostname", _clear_sybase_hostname
						+ this.sybase_clear_index);
				props.put("wsid", _clear_sybase_hostname
						+ this.sybase_clear_index);
				props.put("appname", this.name);

				this.in_logger.debug("[" + this.name
						+ "] create con for clear all. surl=" + this.dnsurl);

				DriverManager.setLoginTimeout(10);
				conn = DriverManager.getConnection(this.curUrl, props);
				this.in_logger.info("[" + this.name + "] after getConnection().");

				String clearSQl = "select spid, a.hostname from master.dbo.sysprocesses a,master.dbo.sysdatabases b where a.dbid=b.dbid ";
				if (this.databasename.length() > 0) {
					clearSQl = clearSQl + "and b.name='" + this.databasename
							+ "' ";
				}
				clearSQl = clearSQl
						+ "and (a.program_name = 'webapplication' or a.program_name='"
						+ this.name + "') and a.hostname like '"
						+ DBConnectionManager.this.sybase_hostname + "%'";
				PreparedStatement stmt = conn.prepareStatement(clearSQl);
				ResultSet res = stmt.executeQuery();
				StringBuffer _debugInfo = new StringBuffer();
				ArrayList spIds = new ArrayList();
				while (res.next()) {
					int spid = res.getInt(1);
					String _hostName = res.getString(2);

					spIds.add(new Integer(spid));
					_debugInfo.append("[").append(_hostName).append(",")
							.append(spid).append("] ");
					this.in_logger.debug("_debugInfo=" + _debugInfo);
				}

				stmt.close();

				// Each session is killed with its own statement; a failure is logged and the rest
				// are still tried.
				for (int i = 0; i < spIds.size(); ++i) {
					try {
						stmt = conn.prepareStatement("kill "
								+ spIds.get(i));
						stmt.execute();
						stmt.close();
					} catch (Exception eee) {
						this.in_logger.error("[" + this.name
								+ "] statment error.", eee);
					}
				}

				conn.close();
			} catch (Exception ex) {
				this.in_logger.error("[" + this.name + "] conn error.", ex);
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception e) {
					}
				}
			}
			this.in_logger.info("[" + this.name + "] end clearPreviousConnection().");
		}

		/**
		 * Kills only sessions whose hostname is exactly "<host>@<j>", the tag newConnection gives
		 * the connection with id j. A reconnect for id j therefore first removes that id's stale
		 * session.
		 */
		private void clearPreviousConnection(int j) {
			this.in_logger.info("[" + this.name + "] begin clearPreviousConnection().");
			Connection conn = null;
			try {

				this.in_logger.info("[" + this.name + "] before getConnection(). surl=" + this.dnsurl
						+ ",user=" + encrypt.dbAesEncrypt(this.user, 18) + ",password="
						+ encrypt.dbAesEncrypt(this.password, 18));

				if (this.sybase_clear_index > 99)
					this.sybase_clear_index = 0;
				this.sybase_clear_index += 1;
				String _clear_sybase_hostname = DBConnectionManager.this.sybase_hostname;
				_clear_sybase_hostname = "_____" + _clear_sybase_hostname;
				_clear_sybase_hostname = _clear_sybase_hostname.substring(_clear_sybase_hostname.length() - 5);
				_clear_sybase_hostname = "___" + this.name
						+ _clear_sybase_hostname;
				_clear_sybase_hostname = _clear_sybase_hostname
						.substring(_clear_sybase_hostname.length() - 8);

				getNewDBUrl();

				getNewPassword();
				Properties props = new Properties();
				props.put("user", this.user);
				props.put("password", this.password);
				props.put("charSet", DBConnectionManager.this.sybase_charset);
				props.put("jconnect_version",
						DBConnectionManager.this.sybase_jconnectversion);
				props.put("applicationname", this.name);
				props.put("hostname", _clear_sybase_hostname
						+ this.sybase_clear_index);
				props.put("wsid", _clear_sybase_hostname
						+ this.sybase_clear_index);
				props.put("appname", this.name);

				this.in_logger.debug("[" + this.name
						+ "] create con for clear all. surl=" + this.dnsurl);

				DriverManager.setLoginTimeout(10);
				conn = DriverManager.getConnection(this.curUrl, props);
				this.in_logger.info("[" + this.name + "] after getConnection().");

				String clearSQl = "select spid, a.hostname from master.dbo.sysprocesses a,master.dbo.sysdatabases b where a.dbid=b.dbid ";
				if (this.databasename.length() > 0) {
					clearSQl = clearSQl + "and b.name='" + this.databasename
							+ "' ";
				}
				clearSQl = clearSQl
						+ "and (a.program_name = 'webapplication' or a.program_name='"
						+ this.name + "') and a.hostname = '"
						+ DBConnectionManager.this.sybase_hostname + "@" + j + "'";
				DBConnectionManager.logger.info(clearSQl);
				PreparedStatement stmt = conn.prepareStatement(clearSQl);
				ResultSet res = stmt.executeQuery();

				StringBuffer _debugInfo = new StringBuffer();
				ArrayList spIds = new ArrayList();
				while (res.next()) {
					int spid = res.getInt(1);
					String _hostName = res.getString(2);

					spIds.add(new Integer(spid));
					_debugInfo.append("[").append(_hostName).append(",")
							.append(spid).append("] ");
					this.in_logger.debug("_debugInfo=" + _debugInfo);
				}
				stmt.close();

				for (int i = 0; i < spIds.size(); ++i) {
					try {
						stmt = conn.prepareStatement("kill " + spIds.get(i));
						stmt.execute();
						stmt.close();
					} catch (Exception eee) {
						this.in_logger.error("[" + this.name
								+ "] statment error.", eee);
					}
				}
				conn.close();
			} catch (Exception ex) {
				this.in_logger.error("[" + this.name + "] conn error.", ex);
			}
			this.in_logger.info("[" + this.name + "] end clearPreviousConnection(" + j + ").");
		}

		int sybase_clear_index = 0;
		static final int REASON_USER_CLOSE = 0;
		static final int REASON_TIMEOUT_SYS_CLOSE = 1;
		static final int REASON_CHECK_CLOSE = 2;

		/**
		 * With the DNS adapter in mode 1, curUrl becomes the active URL for surl; otherwise it is
		 * surl unchanged.
		 */
		private void getNewDBUrl() {
			ZxDNSAdapter dns = ZxDNSAdapter.getInstance();
			if (dns.getCurDNSModeFlag() == 1) {
				this.curUrl = dns.getActiveURL(this.surl);
				DBConnectionManager.logger.debug("dns after url is "
						+ this.curUrl);
			} else {
				this.curUrl = this.surl;
				DBConnectionManager.logger.debug("after url is " + this.curUrl);
			}
		}

		public ConcurrentHashMap getHs_DBObj() {
			return this.managed;
		}

		/**
		 * Closes the connection directly on the caller's thread; failures are logged.
		 */
		public void closeConnection(ConnectionImpl con) {
			try {
				if (con != null) {
					this.in_logger.info("disconnect a connection, pool=" + this.name
							+ ", conn=" + con);
					con.close();
				}
			} catch (Exception es) {
				this.in_logger.error("disconnect a connection encounter a problem, pool= "
						+ this.name + ",reason=" + es, es);
			}
		}

		/**
		 * Run by CheckTask for every managed connection. Returns true when a checkout ran past its
		 * deadline and the connection was replaced. Otherwise it may log a one-time long-running
		 * warning.
		 */
		private boolean checkTimeOut(ConnectionImpl conn) {
			boolean flag = false;
			DBObj db = (DBObj) this.managed.get(conn);
			// A timestamp of 0 or less marks a connection that is not lent out, so there is
			// nothing to check.
			if ((db == null) || (db.getTimestamp() <= 0L))
				return flag;
			long useTime = System.currentTimeMillis();


			// The deadline passed and the checkout asked for checking (getConnection disables it
			// for a timeout of 0).
			if ((useTime > db.getTimestamp())
					&& ((db.isCheck()))
			) {
				try {
					String s = "Pool[" + this.name + "] conn=" + db.getConn().toString()
							+ " execute sql[" + db.getConn().getCurrentSql() + "],begin:"
							+ db.getLastusetime() + " current:" + useTime
							+ " cost:" + (useTime - db.getLastusetime()) + " isTimeoutClose="
							+ this.isTimeoutClose + ",status[timeout],stackinfo:\n";

					s = s + TypeUtil.getCurrentStackInfo(db.getStackInfo());
					this.in_logger.error(s);
					DBConnectionManager.this.log.writeSQLlog("ZXDBSQL", s);
				} catch (Exception e) {
					this.in_logger.error("Execute sql timeout, print log error!");
				}
				flag = true;
				db.setStackInfo(null);

				long use = useTime - db.getLastusetime();

				synchronized (this.statistics) {
					this.statistics.add(Long.valueOf(use));
				}

				// The id is released before newConnection so the replacement gets the same id; for
				// example id 3 comes back as 3, keeping the "<host>@3" session tag.
				this.idh.remove(Integer.valueOf(conn.getId()));
				ConnectionImpl newconn = newConnection(conn.getId());

				// The old connection leaves managed and free and goes to exclude, where
				// CheckMaxConn drops it after 30 s. The caller still holds it, and freeing it
				// later takes the not-managed branch.
				this.managed.remove(conn);

				this.free.remove(conn);

				this.exclude.put(conn, new DBObj(1, conn));

				collectExcuteTime(conn);
				collectTimeRegion(conn);
				// The replacement inherits the same DBObj, with its current SQL and SQL list, and
				// goes straight into the free queue.
				if (newconn != null) {
					newconn.setCurrentSql(conn.getCurrentSql());
					newconn.setAllSqlList(conn.getSqlList());
					db.setConn(newconn);
					db.reset();
					db.addCreatenumbers();
					db.setBusytime(use);
					db.setLastfreetime(System.currentTimeMillis());
					this.managed.put(newconn, db);
					this.free.add(newconn);
				}

				// With timeoutclose "1" the stuck connection is closed now on a separate thread;
				// otherwise it is closed when the caller frees it.
				if (this.isTimeoutClose.equals("1")) {
					asynchronizeCloseConnection(conn, 1);
				}
				
			} else {
				// Warns only once per checkout. It needs at least stack seconds of use (3 by
				// default) and skips when a warning was already logged for this checkout.
				if ((useTime - db.getLastusetime() < this.stack * 1000)
						|| (db.isStack()))
					return flag;
				try {
					String s = "Pool[" + this.name + "] conn=" + db.getConn().toString()
							+ " execute sql[" + db.getConn().getCurrentSql() + "],begin:"
							+ db.getLastusetime() + " current:" + useTime
							+ " cost:" + (useTime - db.getLastusetime()) + " isTimeoutClose="
							+ this.isTimeoutClose + ",status[long time],stackinfo:\n";

					s = s + TypeUtil.getCurrentStackInfo(db.getStackInfo());
					this.in_logger.warn(s);
					DBConnectionManager.this.log.writeSQLlog("ZXDBSQL", s);
				} catch (Exception e) {
					this.in_logger.error("Execute sql long, print log error!");
				}
				this.warnCnt.incrementAndGet();
				db.setStack(true);
			}
			return flag;
		}

		/**
		 * Returns a borrowed connection. A closed one is dropped from every collection, and an
		 * unmanaged one is closed on a separate thread. A managed one has its checkout data
		 * cleared, its timing collected, and goes back to the free queue.
		 */
		public void freeConnection(Connection conn) throws ZXYWException {
			boolean flag;
			this.in_logger.debug("Pool[" + this.name + "] free conn=" + conn
					+ " currentTime=" + System.currentTimeMillis());

			long currentTime = System.currentTimeMillis();

			flag = false;
			try {
				// If isClosed itself throws, the connection is treated as open.
				flag = conn.isClosed();
			} catch (Exception e) {
			}
			if (flag) {
				this.closeCnt.incrementAndGet();
				this.in_logger.warn("Free Pool[" + this.name + "] Connection " + conn
						+ " was closed!");
				ConnectionImpl closeconn = (ConnectionImpl) conn;
				this.exclude.remove(conn);
				// Only a managed connection still holds its id; a replaced one's id may now be
				// carried by its replacement.
				if (this.managed.remove(conn) != null)
					this.idh.remove(Integer.valueOf(closeconn.getId()));
				this.free.remove(conn);
				return;
			}
			DBObj info = (DBObj) this.managed.get(conn);
			if (info != null) {
				// A timestamp of 0 means the connection is already free, so a second free is
				// ignored.
				if (info.getTimestamp() <= 0L) {
					this.in_logger.warn("Pool[" + this.name + "]  free conn="
							+ conn + " have free,don't free again.");
					return;
				}
				long lasttime = info.getLastusetime();
				info.setTimestamp(0L);
				info.setStackInfo(null);
				info.setSql("");
				info
						.setLastfreetime(System.currentTimeMillis());
				info.setBusytime(System.currentTimeMillis()
						- info.getLastusetime());
				// Resets the per-checkout flags so the next borrower starts with checking on and
				// no warning yet logged.
				info.setCheck(true);
				info.setStack(false);

				collectExcuteTime(info.getConn());
				collectTimeRegion(info.getConn());
				this.free.add(conn);

				// The duration stays 0 when the connection was never stamped with a last-use time.
				long use = 0L;
				if (lasttime > 0L)
					use = System.currentTimeMillis() - lasttime;
				
				synchronized (this.statistics) {
					this.statistics.add(Long.valueOf(use));
				}

				this.in_logger.debug("Pool["+this.name+"]  free conn="+conn+" use cost:"+use);
			} else {
				// Not in managed, e.g. replaced after a timeout or trimmed by CheckMaxConn. Its id
				// was released then and may now be carried by its replacement, so it is only
				// closed on a separate thread.
				ConnectionImpl closeconn = (ConnectionImpl) conn;
				freeCloseConnection(closeconn, "connection=" + conn
						+ " is not in managed,free close.");
			}
			this.in_logger.debug("Pool[" + this.name + "] free conn=" + conn
					+ " end!");
		}

		/**
		 * Takes a snapshot and resets for the next interval. Durations [100, 300] give max 300,
		 * min 100 and average 200. With no durations, min and average become 0 instead of
		 * Long.MAX_VALUE and a division by zero.
		 */
		public Statistics statisticsCnt() {
			Statistics stat = new Statistics(this.name);
			long max = 0L;
			long min = Long.MAX_VALUE;
			long arg = 0L;
			synchronized (this.statistics) {
				int len = this.statistics.size();
				for (int i = 0; i < len; ++i) {
					max = max > ((Long) this.statistics.get(i)).longValue() ? max
							: ((Long) this.statistics.get(i)).longValue();
					min = min > ((Long) this.statistics.get(i)).longValue() ? ((Long) this.statistics
							.get(i)).longValue()
							: min;
					arg += ((Long) this.statistics.get(i)).longValue();
				}
				stat.maxRespones = max;
				stat.minRespones = min;
				if (len != 0)
					stat.arvRespones = (arg / len);
				else {
					stat.minRespones = 0L;
					stat.arvRespones = 0L;
				}
				// Busy is counted as managed minus free, so it includes connections taken out for
				// idle testing.
				stat.busyCnt = this.managed.size() - this.free.size();
				stat.freeCnt = this.free.size();
				this.statistics.clear();
			}
			// getAndSet(0) reads and resets each counter in one step, so increments from other
			// threads are not lost between the read and the reset.
			stat.createConns = this.createConnCnt.getAndSet(0);
			stat.createConnFails = this.createConnFailCnt.getAndSet(0);
			stat.timeouts = this.timeoutCnt.getAndSet(0);
			stat.close = this.closeCnt.getAndSet(0);
			stat.requests = this.requestCnt.getAndSet(0);
			stat.requestFails = this.requestFailCnt.getAndSet(0);
			stat.execWarn = this.warnCnt.getAndSet(0);
			synchronized (this.excuteTimeCnt) {
				if (this.excuteTimeCnt[1] != 0L) {
					stat.arvSQLExcuteTime = (this.excuteTimeCnt[0] / this.excuteTimeCnt[1]);
					this.excuteTimeCnt[0] = 0L;
					this.excuteTimeCnt[1] = 0L;
				}
			}
			// The buckets are copied into the snapshot and zeroed while holding the array's lock.
			synchronized (this.timeRegionCnt) {
				System.arraycopy(this.timeRegionCnt, 0, stat.timeRegin, 0, ConnectionImpl.TIME_REGION);
				Arrays.fill(this.timeRegionCnt, 0L);
			}

			return stat;
		}

		private void collectExcuteTime(ConnectionImpl impl) {
			// Taken and zeroed in one step, so a total added meanwhile is neither lost nor counted twice.
			long[] current = impl.refExcuteTime.getAndSet(new long[2]);
			synchronized (this.excuteTimeCnt) {
				for (int i = 0; i < 2; ++i) {
					this.excuteTimeCnt[i] += current[i];
				}
			}
		}

		/**
		 * Same transfer for the time buckets.
		 */
		private void collectTimeRegion(ConnectionImpl impl) {
			long[] current = impl.reference.getAndSet(new long[ConnectionImpl.TIME_REGION]);
			synchronized (this.timeRegionCnt) {
				for (int i = 0; i < ConnectionImpl.TIME_REGION; ++i) {
					this.timeRegionCnt[i] += current[i];
				}
			}
		}

		/**
		 * Closes a connection that is no longer managed on a new thread. For Oracle it first tries
		 * the driver's no-argument abort method by reflection and falls back to close(). It always
		 * removes the connection from exclude at the end.
		 */
		private void freeCloseConnection(ConnectionImpl con, String reason) {
			Runnable _closeRunable = new Runnable() {
				public void run() {
					long _beginTimeMill = System.currentTimeMillis();
					try {
						if (con != null) {
							if (DBConnectionPool.this.dbType == DBCode.OracleCode) {
								try {
									OracleConnection oracalecon = (OracleConnection) con.getConn();
									Method m = oracalecon.getClass().getMethod("abort");
									m.setAccessible(true);
									m.invoke(oracalecon);
								} catch (Exception e) {
									DBConnectionPool.this.in_logger.error(e);
									con.close();
								}
							} else {
								con.close();
							}
						}
						DBConnectionPool.this.in_logger.info("[" + DBConnectionPool.this.name + "] close because "
								+ reason + ". con=" + con + ", cost:" + (System.currentTimeMillis() - _beginTimeMill));
					} catch (Exception ex) {
						DBConnectionPool.this.in_logger.error("[" + DBConnectionPool.this.name
								+ "] close connection failed. con=" + con + ", cost:"
								+ (System.currentTimeMillis() - _beginTimeMill), ex);
						try {
							if (!con.isClosed())
								con.close();
						} catch (Exception e) {
						}
					} finally {
						if (con != null) {
							DBConnectionPool.this.exclude.remove(con);
						}
					}
				}
			};
			new Thread(_closeRunable).start();
		}

		/**
		 * Takes a connection from the free queue: waittime 0 blocks until one is available,
		 * otherwise it waits waittime ms. An interrupt or an empty wait counts as a failed request
		 * and throws ZXYWException.
		 */
		public Connection getConnection(int timeout) throws ZXYWException {
			Connection conn = null;
			long starttime = System.currentTimeMillis();
			this.requestCnt.incrementAndGet();
			try {
				if (this.waittime == 0L)
					conn = (Connection) this.free.take();
				else
					conn = (Connection) this.free.poll(this.waittime, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (conn == null) {
				this.requestFailCnt.incrementAndGet();
				throw new ZXYWException("Pool[" + this.name + "] getConenction TimeOut,cost:"
						+ (System.currentTimeMillis() - starttime) + "ms");
			}
			DBObj info = (DBObj) this.managed.get(conn);
			if (info != null) {
				info.setLastusetime(System.currentTimeMillis());
				// The deadline is now plus timeout seconds; timeout 20 at time T gives T + 20000
				// ms. Timeout 0 turns off the timeout check for this checkout.
				info.setTimestamp(System.currentTimeMillis() + timeout * 1000);
				if (timeout == 0)
					info.setCheck(false);
				else
					info.setCheck(true);
				// The borrower's stack is kept so timeout and long-running logs can show who holds
				// the connection.
				StackTraceElement[] ste = Thread.currentThread().getStackTrace();
				info.setStackInfo(ste);
				info.setTimes();
				// Records how long the connection sat free since its last return.
				info.setFreetime(System.currentTimeMillis() - info.getLastfreetime());
			} else {
				this.in_logger.warn("Pool[" + this.name + "] get conn=" + conn + " is not in managed");
			}
			this.in_logger.debug("Pool[" + this.name + "] get conn=" + conn + " cost time:"
					+ (System.currentTimeMillis() - starttime) + " current:" + System.currentTimeMillis());
			return conn;
		}

		/**
		 * Counts sessions of this pool, matched by program name and by the hostname
		 * "<host>_<IXH>", that hold an open log record. When there are any, it closes the
		 * connection; any failure is only logged.
		 */
		public void checkCommitState(Connection con) {
			DBObj obj = (DBObj) this.managed.get(con);
			StringBuffer buf = new StringBuffer();
			buf.append("select count(a.spid) from master.dbo.sysprocesses a,master.dbo.syslogshold b where a.dbid=b.dbid ");
			buf.append(" and a.program_name = '").append(this.name);
			buf.append("' and a.hostname='").append(DBConnectionManager.this.sybase_hostname).append("_")
					.append(obj.getIXH()).append("'");
			DBConnectionManager.out.info(buf.toString());
			PreparedStatement stmt = null;
			ResultSet res = null;
			try {
				stmt = con.prepareStatement(buf.toString());
				res = stmt.executeQuery();
				res.next();
				if (res.getInt(1) > 0) {
					this.in_logger.info("[" + this.name + "] transaction deadlock,  try to close the connection to commit it."
							+ con + "/" + obj.getIXH());
					try {
						throw new Exception("transaction deadlock, try to close the connection to commit it " + con
								+ "/" + obj.getIXH());
					} catch (Exception ex) {
						this.in_logger.error(ex);
						con.close();
					}
				}
			} catch (Exception ex) {
				DBConnectionManager.out.error(ex.getMessage());
			} finally {
				try {
					if (res != null)
						res.close();
				} catch (Exception e) {
				}
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Closes every managed connection and empties managed and free. Ids in idh and the timers
		 * remain, so CheckMaxConn reopens connections under new ids on its next run.
		 */
		public synchronized void release() {
			Statement stmt = null;
			DBObj obj = null;
			Iterator ii = this.managed.keySet().iterator();
			while (ii.hasNext()) {
				Connection conn = (Connection) ii.next();
				try {
					if (conn != null)
						conn.close();
				} catch (Exception ex) {
				}
				this.in_logger.info("Close a conn from pool " + this.name);
			}
			this.managed.clear();
			this.free.clear();
		}

		private ConnectionImpl newConnection() {
			return newConnection(0);
		}

		/**
		 * Opens one pooled connection with the lowest free id at or above j and tags its session
		 * hostname "<host>@<id>". It returns null on SQLException after counting the failure and
		 * clearing the create flag, which the broken-pool alarm reads.
		 */
		private ConnectionImpl newConnection(int j) {
			this.in_logger.info("create a new connection, pool=" + this.name);
			Connection con = null;
			int id = getValue(j);
			try {
				this.createConnCnt.incrementAndGet();
				if (this.user == null) {
					this.in_logger.debug("[" + this.name + "] user is null,DriverManager.getConnection(" + this.dnsurl + ")");
					DriverManager.setLoginTimeout(10);
					getNewDBUrl();
					con = DriverManager.getConnection(this.curUrl);
				} else {
					// For Sybase, any leftover server session with this id's hostname is killed
					// before connecting.
					if (this.dbType == DBCode.SysbaseCode) {
						clearPreviousConnection(id);
					}
					getNewDBUrl();
					getNewPassword();
					Properties props = new Properties();
					props.put("user", this.user);
					props.put("password", this.password);
					props.put("charSet", this.charset);
					props.put("jconnect_version", DBConnectionManager.this.sybase_jconnectversion);
					props.put("applicationname", this.name);
					props.put("hostname", DBConnectionManager.this.sybase_hostname + "@" + id);
					props.put("wsid", DBConnectionManager.this.sybase_hostname + "@" + id);
					props.put("appname", this.name);
					// The flag is passed as a Boolean object inside the Properties.
					if (DBConnectionManager.this.TcpNoDelay) {
						props.put("oracle.jdbc.TcpNoDelay", DBConnectionManager.this.TcpNoDelay);
					}
					this.in_logger.debug("[" + this.name + "] create con for new. surl=" + this.dnsurl + ", user="
							+ encrypt.dbAesEncrypt(this.user, 18) + " pwd=" + encrypt.dbAesEncrypt(this.password, 18));
					DriverManager.setLoginTimeout(10);
					con = DriverManager.getConnection(this.curUrl, props);
				}
				this.in_logger.info("Create a new conn at pool " + this.name + ", conn:" + con);
				this.create = true;
				// The id is registered only after the connection opened, so a failed attempt
				// leaves it free.
				this.idh.put(id, id);
				return new ConnectionImpl(con, this.name, id);
			} catch (SQLException e) {
				this.create = false;
				this.createConnFailCnt.incrementAndGet();
				this.in_logger.error("##ZXDB-ERROR-10060:Cannot create conn use URL[" + this.curUrl + "] DBPool["
						+ getName() + "]", e);
				con = null;
				return null;
			}
		}

		/**
		 * Recursively finds the lowest id at or above j not in idh. With ids {0,1,2} in use,
		 * getValue(0) returns 3.
		 */
		private int getValue(int j) {
			if (this.idh.get(j) == null) {
				return j;
			}
			return getValue(j + 1);
		}

		/**
		 * Opens a connection with the pool's URL and credentials but records it nowhere and gives
		 * it no session hostname tag; the caller owns and must close it.
		 */
		public Connection createNewConnection() throws ZXYWException {
			Connection con = null;
			try {
				getNewDBUrl();
				if (this.user == null) {
					DriverManager.setLoginTimeout(10);
					con = DriverManager.getConnection(this.curUrl);
				} else {
					getNewPassword();
					Properties props = new Properties();
					props.put("user", this.user);
					props.put("password", this.password);
					props.put("charSet", this.charset);
					props.put("jconnect_version", DBConnectionManager.this.sybase_jconnectversion);
					DriverManager.setLoginTimeout(10);
					con = DriverManager.getConnection(this.curUrl, props);
				}
				this.in_logger.info("Create a new conn outside of  pool " + this.name);
				return con;
			} catch (SQLException e) {
				this.in_logger.error("##ZXDB-ERROR-10060:Cannot create conn use URL[" + this.curUrl + "] DBPool["
						+ this.name + "]", e);
				con = null;
				throw new ZXYWException(e.getMessage());
			}
		}

		/**
		 * When the password manager is loaded, in mode 1, and knows the current URL's IP, its
		 * answer replaces this.password. The new value is kept for later connections.
		 */
		private void getNewPassword() {
			if (PasswordManagerAdapter.loadflag) {
				byte modeflag = PasswordManagerAdapter.getInstance().getCurPwdModeFlag();
				this.in_logger.debug("zxagentpwd is exist and load succeed. modeflag=" + modeflag);
				if (modeflag == 1) {
					String[] IPAndDBType = PasswordManagerAdapter.getIPByDBurl(this.curUrl);
					if (IPAndDBType[0].equals("-1")) {
						this.in_logger.debug("the password using the traditional model.");
					} else {
						String _new_password = PasswordManagerAdapter.getDBPasswordByzxagentpwd(IPAndDBType[1],
								IPAndDBType[0], this.user);
						if (_new_password != null) {
							this.password = _new_password;
							this.in_logger.debug("the password using the new model.");
						}
					}
				}
			}
			this.in_logger.debug("password:" + encrypt.dbAesEncrypt(this.password, 18));
		}

		/**
		 * Same close sequence as the String variant, without a reason in the log and without a
		 * null check on exclude.
		 */
		private void asynchronizeCloseConnection(ConnectionImpl con, int closeReason) {
			Runnable _closeRunable = new Runnable() {
				public void run() {
					System.currentTimeMillis();
					long _beginTimeMill = System.currentTimeMillis();
					try {
						if (con != null) {
							if (DBConnectionPool.this.dbType == DBCode.OracleCode) {
								try {
									OracleConnection oracalecon = (OracleConnection) con.getConn();
									Method m = oracalecon.getClass().getMethod("abort");
									m.setAccessible(true);
									m.invoke(oracalecon);
								} catch (Exception e) {
									DBConnectionPool.this.in_logger.error(e);
									con.close();
								}
							} else {
								con.close();
							}
						}
						DBConnectionPool.this.in_logger.info("[" + DBConnectionPool.this.name
								+ "] close connection success. con=" + con + ", cost:"
								+ (System.currentTimeMillis() - _beginTimeMill));
					} catch (Exception ex) {
						DBConnectionPool.this.in_logger.error("[" + DBConnectionPool.this.name
								+ "] close connection failed. con=" + con + ", cost:"
								+ (System.currentTimeMillis() - _beginTimeMill), ex);
						try {
							if (!con.isClosed())
								con.close();
						} catch (Exception e) {
						}
					} finally {
						if (con != null) {
							DBConnectionPool.this.exclude.remove(con);
						}
					}
				}
			};
			new Thread(_closeRunable).start();
		}

		/**
		 * Used by closeDBPool and CheckMaxConn. exclude is checked for null because closeDBPool
		 * sets it to null right after starting these threads.
		 */
		private void asynchronizeCloseConnection(ConnectionImpl con, String reason) {
			Runnable _closeRunable = new Runnable() {
				public void run() {
					long _beginTimeMill = System.currentTimeMillis();
					try {
						if (con != null) {
							if (DBConnectionPool.this.dbType == DBCode.OracleCode) {
								try {
									OracleConnection oracalecon = (OracleConnection) con.getConn();
									Method m = oracalecon.getClass().getMethod("abort");
									m.setAccessible(true);
									m.invoke(oracalecon);
								} catch (Exception e) {
									DBConnectionPool.this.in_logger.error(e);
									con.close();
								}
							} else {
								con.close();
							}
						}
						DBConnectionPool.this.in_logger.info("[" + DBConnectionPool.this.name + "] close because "
								+ reason + ". con=" + con + ", cost:" + (System.currentTimeMillis() - _beginTimeMill));
					} catch (Exception ex) {
						DBConnectionPool.this.in_logger.error("[" + DBConnectionPool.this.name
								+ "] close connection failed. con=" + con + ", cost:"
								+ (System.currentTimeMillis() - _beginTimeMill), ex);
						try {
							if (!con.isClosed())
								con.close();
						} catch (Exception e) {
						}
					} finally {
						if (con != null && DBConnectionPool.this.exclude != null) {
							DBConnectionPool.this.exclude.remove(con);
						}
					}
				}
			};
			new Thread(_closeRunable).start();
		}

		/**
		 * Snapshot of one pool's counters for one reporting interval, filled by statisticsCnt and
		 * written by CheckMaxConn.
		 */
		class Statistics {
			long createConns = 0L;
			long createConnFails = 0L;
			long close = 0L;
			long requests = 0L;
			long requestFails = 0L;
			long maxRespones = 0L;
			long minRespones = 0L;
			long arvRespones = 0L;
			int busyCnt = 0;
			int freeCnt = 0;
			long timeouts = 0L;
			long execWarn = 0L;
			long arvSQLExcuteTime = 0L;
			long[] timeRegin = new long[ConnectionImpl.TIME_REGION];
			private String poolName;

			public Statistics(String poolName) {
				this.poolName = poolName;
			}

			/**
			 * Produces one comma-separated line with fixed column widths from TypeUtil.getStr. It
			 * reads buckets 0 to 9, so it relies on TIME_REGION being at least 10.
			 */
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb
						.append(TypeUtil.getStr(this.poolName.concat(","), 9))
						.append(
								TypeUtil.getStr(String.valueOf(this.createConns)
										.concat(","), 16))
						.append(
								TypeUtil.getStr(String
										.valueOf(this.createConnFails).concat(","),
										20))
						.append(
								TypeUtil.getStr(String.valueOf(this.close)
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.requests)
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String
										.valueOf(this.requestFails).concat(","),
										16))
						.append(
								TypeUtil.getStr(String.valueOf(this.maxRespones)
										.concat(","), 16))
						.append(
								TypeUtil.getStr(String.valueOf(this.minRespones)
										.concat(","), 16))
						.append(
								TypeUtil.getStr(String.valueOf(this.arvRespones)
										.concat(","), 16))
						.append(
								TypeUtil.getStr(
										String.valueOf(this.busyCnt).concat(","), 12))
						.append(
								TypeUtil.getStr(
										String.valueOf(this.freeCnt).concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeouts)
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.execWarn)
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String
										.valueOf(this.arvSQLExcuteTime).concat(","),
										20))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[0])
										.concat(","), 8))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[1])
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[2])
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[3])
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[4])
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[5])
										.concat(","), 12))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[6])
										.concat(","), 8))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[7])
										.concat(","), 8))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[8])
										.concat(","), 8))
						.append(
								TypeUtil.getStr(String.valueOf(this.timeRegin[9]),
										7));

				return sb.toString();
			}
		}

		/**
		 * Runs every 3 s. It opens connections until managed reaches maxConn, trims free
		 * connections above maxConn, raises or clears the broken-pool alarm, drops exclude entries
		 * older than 30 s, and writes statistics every 20th run.
		 */
		class CheckMaxConn extends TimerTask {
			CheckMaxConn() {
			}

			public void run() {
				DBConnectionPool.this.in_logger.info(new StringBuilder().append("TimerTask[CheckMaxConn][").append(DBConnectionPool.this.name).append("]  begin").append(" free.size=").append(DBConnectionPool.this.free.size()).append(" managed.size()=").append(DBConnectionPool.this.managed.size()).toString());

				DBConnectionPool.this.cnt += 1;

				if (DBConnectionPool.this.managed.size() < DBConnectionPool.this.maxConn) {
					while (DBConnectionPool.this.managed.size() < DBConnectionPool.this.maxConn) {
						ConnectionImpl conn = DBConnectionPool.this.newConnection();
						// Stops at the first failed connect; the next run, 3 s later, tries again.
						if (conn == null) {
							break;
						}
						DBConnectionPool.this.managed.put(conn, new DBObj(2, conn));
						DBConnectionPool.this.free.add(conn);
					}
					if (DBConnectionPool.this.managed.size() > 0)
						DBConnectionPool.this.init_flag = true;
				} else if (DBConnectionPool.this.free.size() > DBConnectionPool.this.maxConn) {
					int l = DBConnectionPool.this.free.size()
							- DBConnectionPool.this.maxConn;

					for (int i = 0; i < l; ++i) {
						try {
							ConnectionImpl conn = (ConnectionImpl) DBConnectionPool.this.free
									.remove();
							DBConnectionPool.this.managed.remove(conn);
							DBConnectionPool.this.idh.remove(Integer
									.valueOf(conn.getId()));
							DBConnectionPool.this.asynchronizeCloseConnection(
									conn, "close by remove");
							DBConnectionPool.this.in_logger.error(new StringBuilder().append("[").append(DBConnectionPool.this.name).append("]").append("[CheckMaxConn] remove Connection success").toString());
						} catch (Exception localException) {
						}
					}
				}
				// The alarm is sent once, when no connection is free and the last connect failed.
				// restore stays false until a later run finds a free connection or a successful
				// connect, which logs the recovery.
				if ((DBConnectionPool.this.free.size() <= 0) && (!(DBConnectionPool.this.create))) {
					if (DBConnectionPool.this.restore) {
						AlarmCommonQueue.getInstance().putSnmpMessage("sendZXDBBrokenAlarm#ZXDB[" + DBConnectionPool.this.name + "] was broken!#" + System.currentTimeMillis());
						DBConnectionPool.this.in_logger.error("ZXDB[" + DBConnectionPool.this.name + "] was broken!");
						DBConnectionPool.this.restore = false;
					}
				} else if (!(DBConnectionPool.this.restore)) {
					DBConnectionPool.this.restore = true;
					DBConnectionPool.this.in_logger.error("ZXDB[" + DBConnectionPool.this.name + "] was restore!");
				}

				Enumeration objs = DBConnectionPool.this.exclude.elements();
				while (objs.hasMoreElements()) {
					DBObj dbs = (DBObj) objs.nextElement();
					if (System.currentTimeMillis() - dbs.getLastcreatetime() > 30000) {
						DBConnectionPool.this.exclude.remove(dbs.getConn());
						DBConnectionPool.this.in_logger.warn(new StringBuilder().append("[").append(DBConnectionPool.this.name).append("]").append("[CheckMaxConn] remove timeOut exclude conn=").append(dbs.getConn()).toString());
					}

				}
				// 20 runs at 3 s each gives one statistics line roughly every minute.
				if (DBConnectionPool.this.cnt == 20) {
					DBConnectionManager.this.log.writelog("ZXDB", DBConnectionPool.this.name, "\t"
							+ DBConnectionPool.this.statisticsCnt());

					DBConnectionPool.this.cnt = 0;
				}
				DBConnectionPool.this.in_logger.info("TimerTask[CheckMaxConn][" + DBConnectionPool.this.name + "]  end. [free.size]=" + DBConnectionPool.this.free.size() + " idh=" + DBConnectionPool.this.idh.size());
			}
		}

		/**
		 * Runs every check_inteval seconds. It reschedules the idle timer when idleTime changed,
		 * checks each managed connection for timeouts, and flags the JVM for restart when too many
		 * have stuck.
		 */
		private class CheckTask extends TimerTask {

			String resume_flg = DBConnectionManager.this.poolProps
					.getProperty(DBConnectionPool.this.getName()
							+ ".resume_mech", "0");

			private CheckTask() {
			}

			public void run() {
				DBConnectionPool.this.in_logger.info("TimerTask[checkTask]["
						+ DBConnectionPool.this.name + "] begin run()." + "exclude.size()=" + DBConnectionPool.this.exclude.size());

				DBConnectionPool.this.checkTimeTaskLastExeTime = System.currentTimeMillis();

				// idle_time1 still holds the old period after activePool changes idleTime, so a
				// mismatch means the idle timer must be rebuilt with the new period.
				if ((DBConnectionPool.this.idleCheckTimer != null)
						&& (DBConnectionPool.this.idleTime != DBConnectionPool.this.idle_time1)) {
					DBConnectionPool.this.in_logger.info("change idleTime=" + DBConnectionPool.this.idle_time1 + " to idleTime=" + DBConnectionPool.this.idleTime);
					try {
						DBConnectionPool.this.idleCheckTimer.cancel();
						DBConnectionPool.this.idleCheckTimer.purge();

						DBConnectionPool.this.idleCheckTimer = null;
						DBConnectionPool.this.idleCheckTimer = new Timer(true);
						DBConnectionPool.this.idleCheckTimer
								.schedule(new IdleCheckTask(), 0L,
										DBConnectionPool.this.idleTime);
						DBConnectionPool.this.idle_time1 = DBConnectionPool.this.idleTime;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int count = DBConnectionPool.this.exclude.size();

				Enumeration allObjs = DBConnectionPool.this.managed
						.elements();
				while (allObjs.hasMoreElements()) {
					DBObj dbobj = (DBObj) allObjs.nextElement();
					if (DBConnectionPool.this.checkTimeOut(dbobj.getConn())) {
						DBConnectionPool.this.timeoutCnt.incrementAndGet();
						count++;
					}
					DBConnectionPool.this.checkTimeTaskLastExeTime = System.currentTimeMillis();
				}

				// The count is exclude entries plus new timeouts, compared as an integer
				// percentage of maxConn. With maxConn 5, a count of 4 gives 80 and sets the system
				// state false, while 3 gives 60, which does not.
				if ((count > 0)
						&& (count * 100
								/ DBConnectionPool.this.maxConn > 60)) {


					DBConnectionPool.this.in_logger.error("restart jvm! Timeoutcount=" + ((count > DBConnectionPool.this.maxConn) ? DBConnectionPool.this.maxConn : count) + " Maxsize=" + DBConnectionPool.this.managed.size());

					AlarmCommonQueue.getInstance().setSystemStat(false);


				}
				DBConnectionPool.this.in_logger.info("TimerTask[checkTask][" + DBConnectionPool.this.name + "] end run()." + " managedsize=" + DBConnectionPool.this.managed.size());
			}
		}

		long alarmOccurTime = 0;
		/**
		 * Watchdog that runs every 120 s. It restarts the idle, check and heartbeat timers when
		 * their tasks have not run for too long, and flags the JVM when the check task keeps
		 * needing restarts.
		 */
		private class TimerManager extends TimerTask {
			private long dotaskreschedule = 0L;

			private TimerManager() {
			}

			public void run() {
				DBConnectionPool.this.in_logger.info("TimerTask[TimerManager]["
						+ DBConnectionPool.this.name + "] begin run().");

				// The idle check counts as stalled after 1.5 x idleTime + 5000 ms without a run;
				// with idleTime 10000 that is 20000 ms.
				if ((DBConnectionPool.this.idlecheckTLastExeTime != 0L)
						&& (System.currentTimeMillis()
								- DBConnectionPool.this.idlecheckTLastExeTime > 
									1.5 * DBConnectionPool.this.idleTime + 5000)) {
					DBConnectionPool.this.in_logger.error("##ZXDB-ERROR-10062:The DBPool ["
							+ DBConnectionPool.this.name
							+ "] TimerTask[TimerManager] now restart IdleCheckTask. it last run at:"
							+ new Date(DBConnectionPool.this.idlecheckTLastExeTime));
					if (DBConnectionPool.this.idleCheckTimer != null) {
						DBConnectionPool.this.idleCheckTimer.cancel();
						DBConnectionPool.this.idleCheckTimer.purge();
						DBConnectionPool.this.idleCheckTimer = null;
					}
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
					}
					DBConnectionPool.this.idleCheckTimer = new Timer(true);
					DBConnectionPool.this.startIdleConCheck();
				}

				// CheckTask stamps its last run time, so more than 60 s without a run means its
				// timer thread is stuck.
				if ((DBConnectionPool.this.checkTimeTaskLastExeTime != 0L)
						&& (System.currentTimeMillis()
								- DBConnectionPool.this.checkTimeTaskLastExeTime > 60000L)) {
					DBConnectionPool.this.in_logger.error("##ZXDB-ERROR-10063:The DBPool ["
							+ DBConnectionPool.this.name
							+ "] TimerTask[TimerManager] now restart checkTask. it last run at:"
							+ new Date(
									DBConnectionPool.this.checkTimeTaskLastExeTime));
					if (DBConnectionPool.this.checkTimer != null) {
						DBConnectionPool.this.checkTimer.cancel();
						DBConnectionPool.this.checkTimer.purge();
						DBConnectionPool.this.checkTimer = null;
					}
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
					}
					DBConnectionPool.this.checkTimer = new Timer(true);
					DBConnectionPool.this.checkTimer.schedule(new CheckTask(), 0L,
							DBConnectionManager.this.check_inteval * 1000);
					// The first restart starts a clock. If restarts are still needed more than 5
					// minutes later, the system state is set false; a healthy run clears the
					// clock.
					if(this.dotaskreschedule==0L)
						this.dotaskreschedule = System.currentTimeMillis();
					if(System.currentTimeMillis()-this.dotaskreschedule>5*60*1000L){
						DBConnectionPool.this.in_logger.error("the DBPool [" + DBConnectionPool.this.name + "] TimerTask[TimerManager] restart checkTask too many times. notify jvm restart.");
						AlarmCommonQueue.getInstance().setSystemStat(false);
					}
				}else{
					this.dotaskreschedule=0L;
				}
				 

				// HearbeatTask stamps every 2 s even when disabled, so more than 60 s of silence
				// means its timer has stopped.
				if ((DBConnectionPool.this.setheartTaskLastExeTime != 0L)
						&& (System.currentTimeMillis()
								- DBConnectionPool.this.setheartTaskLastExeTime > 60000L)) {
					DBConnectionPool.this.in_logger.error("TimerTask[TimerManager]["
							+ DBConnectionPool.this.name
							+ "] now restart HearbeatTask. it last run at:"
							+ new Date(
									DBConnectionPool.this.setheartTaskLastExeTime));
					if (DBConnectionPool.this.setheartTimer != null) {
						DBConnectionPool.this.setheartTimer.cancel();
						DBConnectionPool.this.setheartTimer.purge();
						DBConnectionPool.this.setheartTimer = null;
					}
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
					}
					DBConnectionPool.this.setheartTimer = new Timer(true);
					DBConnectionPool.this.setheartTimer.schedule(
							new HearbeatTask(), 0L, 2000L);
				}

				DBConnectionPool.this.in_logger.info("TimerTask[TimerManager]["
						+ DBConnectionPool.this.name + "] end run().");
			}
		}

		/**
		 * Stamps its run time every 2 s for TimerManager and sends the heartbeat only when
		 * heartBeat is 1. Its counter cycles 0..159.
		 */
		private class HearbeatTask extends TimerTask {
			private HearbeatTask() {
			}

			public void run() {
				DBConnectionPool.this.in_logger.debug("TimerTask[HearbeatTask]["
						+ DBConnectionPool.this.name + "] begin run(). " + "heartBeat="
						+ DBConnectionPool.this.heartBeat);

				DBConnectionPool.this.setheartTaskLastExeTime = System.currentTimeMillis();

				if (DBConnectionPool.this.heartBeat == 1) {
					setLocalHeart();
				}

				DBConnectionPool.this.hearbeatTask_count += 1;

				if (DBConnectionPool.this.hearbeatTask_count == 160) {
					DBConnectionPool.this.hearbeatTask_count = 0;
				}
				if (DBConnectionPool.this.heartBeat == 1)
					DBConnectionPool.this.in_logger.debug("TimerTask[HearbeatTask]["
							+ DBConnectionPool.this.name + "] end run(). worked.");
				else
					DBConnectionPool.this.in_logger.debug("TimerTask[HearbeatTask]["
							+ DBConnectionPool.this.name + "] end run(). do nothing.");
			}

			/**
			 * Calls the heartbeat procedure with this pool's webid and 8, using a connection
			 * borrowed from this pool, and returns a status text that is also logged.
			 */
			private String setLocalHeart() {
				String sRet = "Other error.";
				String sSql = null;
				Connection myconn = null;
				CallableStatement cstmt = null;
				// VerDatabase 2 uses the JDBC call escape syntax; every other version uses exec.
				if (DBConnectionManager.VerDatabase == 1) {
					sSql = "exec zxinsys.dbo.sp_devbeatheart ?,?";
				} else {
					if (DBConnectionManager.VerDatabase == 2)
						sSql = "{call zxinsys.sp_devbeatheart(?,?)}";
					else
						sSql = "exec zxinsys.dbo.sp_devbeatheart ?,?";
				}

				try {
					// The heartbeat borrows from its own pool with a 2-second checkout timeout, so
					// it waits on the free queue like any caller.
					myconn = DBConnectionPool.this.getConnection(2);
					cstmt = cstmt = myconn.prepareCall(sSql);
					cstmt.setInt(1, DBConnectionPool.this.webid);
					cstmt.setInt(2, 8);
					cstmt.executeUpdate();
					cstmt.close();
					sRet = "Set heart OK.";
				} catch (Exception ex) {
					DBConnectionPool.this.in_logger.error("TimerTask[HearbeatTask]["
							+ DBConnectionPool.this.name + "] error.", ex);
					sRet = "Set heart Error";
					if (cstmt != null) {
						try {
							cstmt.close();
						} catch (Exception e) {
						}
					}
				}
				// The borrowed connection is returned to the pool whether or not the call
				// succeeded.
				try {
					if (myconn != null) {
						DBConnectionPool.this.freeConnection(myconn);
					}
				} catch (Exception es) {
					sRet = sRet + " .Error close DB connect." + es;
				}
				DBConnectionManager.logger.info("[" + DBConnectionPool.this.name
						+ "] Set local heart: " + sRet);

				return sRet;
			}
		}

		/**
		 * When idle_check is "1", tests every managed connection not lent out (timestamp 0). When
		 * disabled, it clears the last-run stamp so TimerManager does not restart it.
		 */
		private class IdleCheckTask extends TimerTask {
			private IdleCheckTask() {
			}

			public void run() {
				DBConnectionPool.this.in_logger.debug("TimerTask[IdleCheckTask]["
						+ DBConnectionPool.this.name + "] startIdleConCheck(). idle_time="
						+ DBConnectionPool.this.idleTime + ",idle_check="
						+ DBConnectionPool.this.idleCheck);
				if (DBConnectionPool.this.idleCheck.equals("1")) {
					DBConnectionPool.this.in_logger.info("TimerTask[IdleCheckTask]["
							+ DBConnectionPool.this.name + "] begin run().");

					DBConnectionPool.this.idlecheckTLastExeTime = System.currentTimeMillis();
					int idleCount = 0;
					try {
						Enumeration allObjs = DBConnectionPool.this.managed
								.elements();
						while (allObjs.hasMoreElements()) {
							DBObj dbobj = (DBObj) allObjs.nextElement();
							if (dbobj.getTimestamp() == 0L) {
								idleCount++;
								// Removing it from free first means no borrower can take the
								// connection while it is tested. If the removal fails, a borrower
								// already has it and it is skipped.
								if (DBConnectionPool.this.free.remove(dbobj.getConn()))
									DBConnectionPool.this.testIdleCon(dbobj
											.getConn());
								else {
									DBConnectionPool.this.in_logger.warn("TimerTask[IdleCheckTask]["
											+ DBConnectionPool.this.name + "] conn=" + dbobj.getConn() + " in using");
								}
							}
						}
					} catch (Exception e) {
						DBConnectionPool.this.in_logger.error("TimerTask[IdleCheckTask]["
								+ DBConnectionPool.this.name + "] error", e);
					}

					DBConnectionPool.this.in_logger.info("TimerTask[IdleCheckTask]["
							+ DBConnectionPool.this.name
							+ "] end run()."
							+ "freeSize=" + (idleCount));
				} else {
					DBConnectionPool.this.idlecheckTLastExeTime = 0L;
				}
			}
		}

		/**
		 * Runs testIdleCon for one connection on a new thread.
		 */
		private void asyTestIdleCon(Connection conn) {
			Runnable _close = new Runnable() {
				public void run() {
					DBConnectionPool.this.testIdleCon(conn);
				}
			};
			new Thread(_close).start();
		}

		/**
		 * Runs the type's check query. On success the connection goes back to free; put blocks if
		 * the queue is full. On failure it is replaced by a new connection with the same id and
		 * DBObj, and the old one is closed on this thread.
		 */
		public void testIdleCon(Connection conn) {
			Statement smt = null;
			try {
				smt = conn.createStatement();
				smt.executeQuery(getQuerySql(this.dbType));
				smt.close();
				this.free.put(conn);
			} catch (Exception e) {
				this.in_logger.error(e);
				try {
					ConnectionImpl closeingCon = (ConnectionImpl) conn;
					this.idh.remove(Integer.valueOf(closeingCon.getId()));
					// The id is released first so the replacement reuses it, as in checkTimeOut.
					ConnectionImpl newconn = newConnection(closeingCon.getId());
					DBObj obj = (DBObj) this.managed.remove(conn);
					long use = System.currentTimeMillis() - obj.getLastusetime();
					this.closeCnt.incrementAndGet();
					this.free.remove(conn);
					if (newconn != null) {
						obj.setConn(newconn);
						obj.reset();
						obj.addCreatenumbers();
						obj.setBusytime(use);
						obj.setLastfreetime(System.currentTimeMillis());
						this.managed.put(newconn, obj);
						this.free.add(newconn);
					}
					if (smt != null) {
						try {
							smt.close();
						} catch (Exception es) {
						}
					}
					if (conn != null) {
						conn.close();
					}
				} catch (SQLException e2) {
					this.in_logger.error(e2.getMessage());
				}
				this.in_logger.error("TimerTask[IdleCheckTask]["
						+ this.name + "]conn="
						+ conn + " " + e.getMessage());
			}
		}

		/**
		 * Returns the check query for the database type and registers it with
		 * StatementImpl.addQuerySql. Oracle uses "SELECT 1 FROM DUAL"; the other listed types use
		 * "SELECT 1".
		 */
		private String getQuerySql(int dbType) {
			String sql = "";
			
			if(dbType == DBCode.SysbaseCode) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.OracleCode) {
				sql = "SELECT 1 FROM DUAL";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.SqlServerCode) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.HsqlDBCode) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.MySqlCode) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.DhssCode) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else if(dbType == DBCode.Ebase4Code) {
				sql = "SELECT 1";
				StatementImpl.addQuerySql(sql);
			}else {
				// Types not listed above, including 0 for an unrecognised URL, use the pool's
				// default_check_sql, falling back to "SELECT 1".
				sql = DBConnectionManager.this.poolProps.getProperty(this.getName() + ".default_check_sql", "SELECT 1");
				StatementImpl.addQuerySql(sql);
			}
				
			
			return sql;
		}
		
	}


}
