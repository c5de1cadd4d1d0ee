/*
 * Wraps a shared DBConnectionManager so callers can borrow pooled JDBC connections, build
 * statements, run queries and updates, return connections, and look up device, service-key and
 * identity rows through SQL on prefixed schemas. The first constructor call runs static_init under
 * lock o. Each static entry point constructs a throwaway instance to reach that first call.
 * static_init copies settings from the manager into static fields, derives the schema prefixes,
 * splits the flat SCP list into distinct device and service-key lists, and creates the shared
 * DBData. Query helpers follow one pattern: dbconn, getPreStmt or getCallStmt, executeQuery, then
 * close the result set and statement and call dbfree in finally. Error text is kept per instance
 * in Strmsg and errorCode and rendered by getStrmsg in a language chosen from configuration.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia._utillog.SysOut;
import com.talletia.omm.ConfigImpl;
import com.talletia.sapi.omm.ConfigService;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class zxdb_access{
	static JOSLogger logger = JOSLogger.getLogger(zxdb_access.class);
    static SysOut out = SysOut.getOut(zxdb_access.class);
	/**
	 * The one manager shared by every instance; it is assigned only in static_init, so any use
	 * before the first successful construction finds it null.
	 */
	private static DBConnectionManager connmgr = null;
    /**
     * Lock object that serialises the one-time static initialisation across the constructor and
     * the static entry points.
     */
    public static Object o = new Object();
	/**
	 * Becomes true only after static_init returns without throwing. If static_init fails, the flag
	 * stays false and the next construction retries it.
	 */
	static boolean notUse = false;
	/**
	 * A flat list read in records of five consecutive elements. Within each record, element 2 is
	 * the local device id, element 3 the service key, element 4 the value getSerkDB returns, and
	 * element 0 a suffix that getscplist appends.
	 */
	private static Vector scpserlist;
	/**
	 * When this is 1, getDBMacro03 appends an underscore suffix; any other value makes it return
	 * an empty string.
	 */
	protected static int Syncid = 1;
	public static int Ver_DB = 1;			//1=sql2000(default),2=oracle,3=sql7
	public static String DB_VERSION = "";	//version of database
	public static int Debug = 1;
	public static int  Changelang = 0;
	protected static String Logpath;
	public static int LogLevel=0;
	protected static String Uppath;
	private static String Tmppath;
	private static String Downpath;
	protected static String defaultconnstr;
	/**
	 * Each of these three schema prefixes is rebuilt in static_init from DBMacro01. For example,
	 * value 1 gives "zxinsys.dbo.", and value 2 gives "zxinsys.".
	 */
	protected static String DBsmp = "zxinsys.";
	protected static String DBzxin = "zxin.";
	protected static String DBcharge = "zxincharge.";
	/**
	 * These are per-instance SQL fragments set by getMacro. DBMacro01 is a schema qualifier, and
	 * DBMacro02 is a statement terminator.
	 */
	public String DBMacro01 = "";
	public String DBMacro02 = "";
	public String DBMacro03 = "";
	/**
	 * Distinct local device ids and distinct service keys taken from scpserlist, kept in
	 * first-seen order.
	 */
	private static Vector ldevlist;
	private static Vector serklist;
	private static DBData dbdata;
	/**
	 * This is per-instance error state. Strmsg is consumed and cleared by getStrmsg(int,int), and
	 * errorCode is set by seterrorMsg or seterrorCode.
	 */
	protected String Strmsg= "";
	protected int errorCode = 0;
	public static int webid = 136;
	public static int FlagSmpScp = 1;
	public static int FlagOperin = 1;
	protected String scpconnstr = "133";
	protected static int webheart = 1;
	protected static String LocalScpid= "133";
	protected static int PNO = 0;
	/**
	 * Hash-delimited list searched with indexOf by getscplist; a key found in it bypasses the SCP
	 * list and maps to smpconnstr.
	 */
	protected String SpecService = "#all,sms,smap#";
	/**
	 * Holds its initial value until init() runs, and init() then replaces it with defaultconnstr.
	 */
	protected String smpconnstr = "133";
	/**
	 * Filled by getDEVSmp from the first device row flagged smf=1.
	 */
	private String Smpid = "";
	
	public zxdb_access(){
		// Construction and static initialisation share lock o, so two threads creating the first
		// instances cannot both run static_init.
		synchronized(o){
			try{
				if (notUse == false) {
					static_init();
					notUse = true;
				}
				// init() is skipped when static_init throws, because both calls share the same try
				// block. The exception is only logged, and the object is still returned.
				init();
			}catch(ZXYWException e){
				logger.error(e);
				out.error(e);
			}
		}
	}

	/**
	 * Must run before any connection use, because it fills connmgr and every static setting. The
	 * SCP list must hold a multiple of five elements, or get(i+3) throws and the whole init fails
	 * with ZXYWException.
	 */
	private synchronized void static_init() throws ZXYWException{
		logger.info("begin static_init().");
		try{
			connmgr = DBConnectionManager.getInstance();
			scpserlist = connmgr.getScplist();
			Syncid = connmgr.getSyncid();
			Ver_DB = connmgr.getVerDatabase();
			DB_VERSION=connmgr.getDBVersion();
			Debug = connmgr.getDebug();
			Changelang = connmgr.getChangelang();
			Logpath = connmgr.getLogpath();
			LogLevel=connmgr.getLogLevel();
			logger.info("getScplist: " + scpserlist);
			Uppath = connmgr.getUppath();
			Tmppath = connmgr.getTmpPath();
			Downpath = connmgr.getDownPath();
			defaultconnstr = connmgr.getDefaultConnStr();
			// getMacro runs before the prefixes are built, because DBMacro01 starts empty and
			// would otherwise yield "zxinsys." even for value 1.
			getMacro(Ver_DB);
			DBsmp="zxinsys." + DBMacro01;
			DBzxin="zxin." + DBMacro01;
			DBcharge="zxincharge." + DBMacro01;
			String _ldevid = null;
			String _serkid = null;
			boolean _flagmerge = false;
			ldevlist = new Vector();
			serklist = new Vector();
			int n = scpserlist.size();
			// Walks one five-element record per step. It adds the record's device id and service
			// key only if an equal string is not already listed.
			for ( int i = 0; i < n; i=i+5 ) {
				_flagmerge = false;
				_ldevid = scpserlist.get(i+2).toString();
				_serkid = scpserlist.get(i+3).toString();
				// 本地设备ID
				int m = ldevlist.size();
				for ( int j = 0; j < m; j++ ) {
					if ( ldevlist.get(j).toString().equals(_ldevid) ) {
						_flagmerge = true;
						// Setting j past the list size ends the duplicate search early once a
						// match is found.
						j = scpserlist.size();
					}
				} // for j
				if ( !_flagmerge ) {
					ldevlist.addElement(_ldevid);
				}
				_flagmerge = false;
				// 业务关键字
				int k = serklist.size();
				for ( int j = 0; j < k; j++ ) {
					if ( serklist.get(j).toString().equals(_serkid) ) {
						_flagmerge = true;
						j = scpserlist.size();
					}
				} // for j
				if ( !_flagmerge ) {
					serklist.addElement(_serkid);
				}
			} // for i
			if(connmgr.hasSMP()) {
				// init() has not run yet at this point, so getDEVSmp borrows from the initial
				// smpconnstr value rather than from defaultconnstr. The returned address, or an
				// empty string when no device row exists, is handed to DBData.
				dbdata = DBData.getInstance(this.getDEVSmp(), true, serklist);
			} else {
				dbdata = DBData.getInstance("", false, serklist);
			}	
		}catch(Exception e){
			logger.error(e);
			out.error("zxdb_access init error.", e);			
			throw new ZXYWException(e.getMessage());
		}
		logger.info("end static_init().");
	}
	/**
	 * Resets this instance's macros to the global database version and routes all SMP-side queries
	 * through the default pool.
	 */
	void init(){
		getMacro(Ver_DB);
		smpconnstr = defaultconnstr;
	}
	
	/**
	 * 取得DBPools的信息
	 * @return     the all of pools
	 */
	public static Hashtable getPoolinfo(){
		// Forces static initialisation before connmgr is read. The read itself happens outside the
		// lock, after initialisation is known to have run.
		synchronized(o){
			if (notUse == false) {
				new zxdb_access();
			}
		}
		return connmgr.getPoolinfo();
	}
	
	public static Properties getPoolProps(){
		synchronized(o){
			if (notUse == false) {
				new zxdb_access();
			}
		}
		return connmgr.poolProps;
	}
	
	public static int getDbtype(String alias){
		synchronized(o){
			if (notUse == false) {
				new zxdb_access();
			}
		}
		return connmgr.getDBType(alias);
	}

	/**
	 * Looks up the version for one pool and switches this instance's macros to match. Later SQL
	 * built from DBMacro01 here, as in getZXPwd, then uses that pool's prefix.
	 */
	public int getVerDB(String poolname){
		int v = connmgr.getVerDatabase(poolname);
		getMacro(v);
		return v;
	}
	
	/**
	 * Returns the pool's default wait value, the same one dbconn(poolname) passes to
	 * getConnection.
	 */
	public int getTimeout(String poolname) {
		return connmgr.getDefaultDelaySecs(poolname);
	}
	
	public int getVerDB(){
		return Ver_DB;
	}

	/**
	 * Values 2 and 7 share a branch. Value 3 also rewrites the static Ver_DB to 1 for every
	 * instance. Any other value leaves the macros unchanged.
	 */
	public void getMacro(int v_db) {
		if ( v_db==1 ) { //SQL Server 2000
			DBMacro01 = "dbo.";
			DBMacro02 = "";
		} else if ( v_db==2 || v_db==7 ) { //Oracle
			DBMacro01 = "";
			DBMacro02 = ";";
		} else if ( v_db==3 ) { //SQL Server 7
			DBMacro01 = "dbo.";
			DBMacro02 = "";
			Ver_DB = 1;
		}
	}

	public int getDBType(String poolname){
		return connmgr.getDBType(poolname);
	}

	protected void log(String msg, int loglevel){
		logger.info(msg);
	}

	/**
	 * For example, with Syncid 1 and sscpid "7" this returns "_7"; with any other Syncid it
	 * returns "".
	 */
	public String getDBMacro03(String sscpid) {
		String sTemp = "";
		if ( Syncid==1 ) {
			sTemp = "_" + sscpid;
		}
		return sTemp;
	}
	/**
	 * Rejects a null pool name before the pool's default wait is looked up. The connection must
	 * later be returned with dbfree using the same name.
	 */
	public Connection dbconn(String poolname) throws ZXYWException	{
		Connection conn = null;
		try {
			if (poolname == null)
				throw new ZXYWException("##ZXDB-ERROR-100012:Illegal input parameter, the ZXDBPool name is null.");
			conn = dbconn(poolname, connmgr.getDefaultDelaySecs(poolname));
		} catch (ZXYWException e){
			throw e;
		}
		return conn;
		
	}

	public Connection dbconn(String poolname,int waitlever) throws ZXYWException{
		Connection conn = null;
		try{
			// A negative wait is clamped to 0 before being passed to the manager. The elapsed
			// milliseconds of the borrow are logged at info level.
			if(waitlever<0) waitlever = 0;
			long begintime = System.currentTimeMillis();
			conn = connmgr.getConnection(poolname, waitlever);
			logger.info("----------------get connection = " + (System.currentTimeMillis()-begintime));
		}catch(ZXYWException e){
			throw e;
		}
		return conn;
	}

	/**
	 * When the manager refuses the connection, the connection is closed so it does not leak, and
	 * the original ZXYWException is still rethrown.
	 */
	public void dbfree(Connection myConnection, String poolname) throws ZXYWException{
		if (myConnection == null || poolname == null) throw new ZXYWException("##ZXDB-ERROR-100013:Illegal input parameter, the DBPool connection is null or name is null.");
		try {
			connmgr.freeConnection(myConnection, poolname);
		} catch (ZXYWException es) {
			try {
		      if(myConnection!=null) myConnection.close();
		    } catch (Exception e) {
		      myConnection = null;
		    }
			throw es;
		}
	}

	//!检查连接后创建stmt
	public Statement getstmt(Connection myConnection) throws ZXYWException{
		Statement stmt;
		stmt = null;
		int waitlever = 0;
		waitlever = 20;
		try {
			// Null and closed connections are rejected with distinct error codes. Every failure,
			// including these two, is rethrown as a new ZXYWException carrying only the message.
			if (myConnection == null || myConnection.isClosed()) {
				if (myConnection == null){
					throw new ZXYWException("##ZXDB-ERROR-100014:Illegal input parameter, connection is null.");
				}else{
					throw new ZXYWException("##ZXDB-ERROR-100015:Illegal input parameter, connection is closed.");
				}
			}
			stmt = getstmt(myConnection, 0, waitlever);
		} catch (Exception es) {
			throw new ZXYWException(es.getMessage());
		}
		return stmt;
	}
	
	/**
	 * Any failure, including a SQL error from prepareStatement, is logged and rewrapped as
	 * ZXYWException. The caller owns closing the statement.
	 */
	public PreparedStatement getPreStmt(Connection myConnection, String sql) throws ZXYWException{
		PreparedStatement stmt = null;
		try {
			if (myConnection == null) {
				throw new ZXYWException("##ZXDB-ERROR-100014:Illegal input parameter, connection is null.");
			}
			stmt = myConnection.prepareStatement(sql);
		} catch (Exception e) {
			logger.error(e);
			throw new ZXYWException(e.getMessage());
		}
		return stmt;
	}
	
	public CallableStatement getCallStmt(Connection myConnection, String sql) throws ZXYWException{
		CallableStatement stmt = null;
		try {
			if (myConnection == null) {
				throw new ZXYWException("##ZXDB-ERROR-100014:Illegal input parameter, connection is null.");
			}
			stmt = myConnection.prepareCall(sql);
		} catch (Exception e) {
			logger.error(e);
			throw new ZXYWException(e.getMessage());
		}
		return stmt;
	}

	//!创建stmt
	public Statement getstmt(Connection myConnection,int rowcount,int waitlever) throws ZXYWException	{
		Statement stmt;
		stmt = null;
		try {
			stmt = myConnection.createStatement();
		} catch (Exception e) {
			logger.error(e);
			throw new ZXYWException(e.getMessage());
		}
		return stmt;
	}

	//! 在给出的语句中搜索
	public ResultSet executeQuery(String mysqlstr, Statement mystmt)
		throws ZXYWException	{
		ResultSet rs;
		Connection conn = null;
		rs = null;
		long beginTime = System.currentTimeMillis();
		try {
			if (mystmt == null || mysqlstr == null){
				throw new ZXYWException("##ZXDB-ERROR-100016:Illegal input parameter, parameter is null.");
			}
			try {
				conn = mystmt.getConnection();
				rs = mystmt.executeQuery(mysqlstr);
				logger.info("----------------executeQuery = " + (System.currentTimeMillis()-beginTime));
				return rs;
			} catch (SQLException ex) {
				logger.error("executeQuery error:" + ex);
				// A SQL error whose message contains "Connection reset by peer" closes the
				// statement's connection so that the broken link is dropped. The error is then
				// rethrown.
				if (ex.getMessage().indexOf("Connection reset by peer") >= 0) {
					try { mystmt.getConnection().close(); } catch(Exception e) {logger.error(e);}
				}
				throw new ZXYWException(ex.getMessage());
			}
		} catch (ZXYWException e){
			throw e;
		}
	}

	/**
	 * 执行 prepared SQL 查询语句
	 * @param mystmt
	 * @return
	 * @throws ZXYWException
	 */
	public ResultSet executeQuery(PreparedStatement mystmt)
		throws ZXYWException	{
		ResultSet rs;
		String sql = "";
		Connection conn = null;
		rs = null;
		long beginTime = System.currentTimeMillis();
		try {
			if (mystmt == null){
				throw new ZXYWException("##ZXDB-ERROR-100016:Illegal input parameter, parameter is null.");
			}
			
			try {
				conn = mystmt.getConnection();
				rs = mystmt.executeQuery();
				logger.info("----------------executeQuery = " + (System.currentTimeMillis()-beginTime));
				return rs;
			} catch (SQLException ex) {
				logger.error("executeQuery error:" + ex);
				if (ex.getMessage().indexOf("Connection reset by peer") >= 0) {
					try { mystmt.getConnection().close(); } catch(Exception e) {logger.error(e);}
				}
				throw new ZXYWException(ex.getMessage());
			}
		} catch (ZXYWException e){
			throw e;
		}
	}
	
	//! 在给出的语句中更新
	public int executeUpdate(String mysqlstr, Statement mystatement)
		throws ZXYWException	{
		int isupdate=-1;
		Connection conn = null;
		try {
			if (mystatement == null || mysqlstr == null) {
				throw new ZXYWException("##ZXDB-ERROR-100016:Illegal input parameter, parameter is null.");
			}
			
			try {
				conn = mystatement.getConnection();
				isupdate = mystatement.executeUpdate(mysqlstr);
				return isupdate;
			} catch (SQLException exu) {
				log("executeUpdate error" + exu.getMessage() + mysqlstr, 0);
				if (exu.getMessage().indexOf("Connection reset by peer") >= 0) {
					try { mystatement.getConnection().close(); } catch(Exception e) {logger.error(e);}
				}
				throw new ZXYWException(exu.getMessage());
			}
		} catch (ZXYWException e){
			throw e;
		}
	}

	/**
	 * Calls sp_getmaxvalue on the SMP pool with name "zxin_sync" and 1, then returns output
	 * parameter 3, which is registered as BIGINT but read with getInt. The SQL uses exec syntax
	 * for version 1 and JDBC call-escape syntax for versions 2 and 7.
	 */
	public int getsyncid()
	throws ZXYWException	{
		Connection conn = null;
		int iret = 0;
		String sSql = "";
		if ( Ver_DB==1 ) { //SQL Server 2000
			sSql = "exec " + DBsmp + "sp_getmaxvalue ?,?,?";
		} else if ( Ver_DB==2 || Ver_DB==7 ) { //Oracle
			sSql = "{call " + DBsmp + "sp_getmaxvalue(?,?,?)}";
		}
		CallableStatement cstmt = null;
		try	{
			conn = this.dbconn(this.smpconnstr);
			cstmt = getCallStmt(conn,sSql);
			cstmt.setString(1, "zxin_sync");
			cstmt.setInt(2, 1);
			cstmt.registerOutParameter(3, java.sql.Types.BIGINT);	
			this.executeQuery(cstmt);
			iret = cstmt.getInt(3);		
		}catch(SQLException ex){
			logger.error(ex);
			throw new ZXYWException(ex.getMessage());
		}finally{
			try{
				if(cstmt != null){
					cstmt.close();
				}
			}catch(Exception e) { }
			try{
				if(conn != null) {
					dbfree(conn,this.smpconnstr);
				}
			}catch(Exception es) {
				logger.error(es);
				throw new ZXYWException("##ZXDB-ERROR-100017:Network Error.");
			}
		}
		return iret;
	}

	//!取SCP列表
	public Vector getscplist(String sSerkey) throws ZXYWException {
		Vector tmplist = new Vector();
		// Only a match after position 0 counts. For example, "sms" found at index 5 of SpecService
		// returns smpconnstr, while an empty key (indexOf 0) falls through to the list search.
		if(SpecService.indexOf(sSerkey) > 0) {
			tmplist.addElement(this.smpconnstr);
		} else {
			// For each record whose trimmed element 3 equals the key, adds element 3 + "_" +
			// element 0. An empty result always throws.
			for (int i=0;i<scpserlist.size();i=i+5) {
				if (scpserlist.get(i+3).toString().trim().equals(sSerkey))
					tmplist.addElement(scpserlist.get(i+3).toString() + "_" + scpserlist.get(i).toString());
			}
		}
		if (tmplist.size()==0)	{
			logger.info("No Scp for "+sSerkey);
			throw new ZXYWException("##ZXDB-ERROR-100018:Get scp list error, possibly sql problem or database abnormal.");
		}
		return tmplist;
	}

	//所有可用SCP列表
	public ArrayList getScplist(String servicekey) throws ZXYWException {
		return dbdata.getScplist(servicekey);
	}
	
	//!获得业务的Scp执行地
	public String getSerkDB(String sSerkey) {
		String sTmp = "";
		for (int i=0;i<scpserlist.size();i=i+5) {
			if (scpserlist.get(i+3).toString().equals(sSerkey)) {
				sTmp = scpserlist.get(i+4).toString();
				break;
			}
		}
		if ( sTmp.equals("") ) {
			this.Strmsg = "Err getSerkDB: " + sSerkey + " from [" + scpserlist + "]";
			logger.info("zxdb_access.getSerkDB(): " + this.Strmsg);
		}
		return sTmp;
	}

	//!直接返回Scp名
	public String getscpdevid(String sScpname) throws ZXYWException {
		return sScpname;
	}
	
	public String getDByewu(String sScpname)throws ZXYWException
	{
		String sRet = "";
		return sRet;
	}

	//! 取连接名
	public String getconnname(String Devid,String sSerkey)
	{
		return Devid;
	}

	//!获取业务关键字中的数字部分
	public int getSerint(String Serkey){
		int ii,in;
		int iRet;
		String sTmp1;
		sTmp1="";iRet=0;
		if(Serkey==null || Serkey.equals("")) return iRet;
		in = Serkey.length();
		for(ii=0;ii<in;ii++){
			sTmp1 = Serkey.substring(ii, ii+1);
			// The first run of digits "0" to "9" is taken: "sv9012ab" yields 9012.
			if(sTmp1.compareTo("0")>=0 && sTmp1.compareTo("9")<=0){
				int ie=ii;
				while(ie<in && Serkey.charAt(ie)>='0' && Serkey.charAt(ie)<='9') ie++;
				iRet=Integer.parseInt(Serkey.substring(ii, ie));
				break;
			}
		}
		return iRet;
	}

	/**
	 * Returns the shared static vector itself, so a change made by a caller is seen by every
	 * instance.
	 */
	public Vector getldevlist()
	{
		return ldevlist;
	}
	
	public Vector getSerkeys()
	{
		return serklist;
	}

	//!获取设备在列表中的名称
	public String getDEVName(String DEVid) throws ZXYWException	{
		String sRet = "";
		String sSql = "select devicename from " + DBsmp + "zxin_device where deviceid=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try	{
			conn = this.dbconn(this.smpconnstr);
			stmt = getPreStmt(conn,sSql);
			stmt.setString(1, DEVid);
			rs = this.executeQuery(stmt);
			if(rs.next()) sRet = rs.getString(1).trim();
		}
		catch(SQLException es){
			logger.error("getDEVName error:" + es);
			throw new ZXYWException(es.getMessage());
		}finally{
			try { if(rs!=null)	rs.close();}catch(Exception e) {rs=null;}
			try { if(stmt!=null) stmt.close();}catch(Exception e) {stmt=null;}
			try { if(conn!=null)	dbfree(conn,this.smpconnstr);}catch(Exception e) {throw new ZXYWException(e.getMessage());}
		}
		return sRet;
	}

	/**
	 * Returns the trimmed fourth column (ipaddr) of the first smf=1 row, or "" when there is none,
	 * and records that row's deviceid through setSmpId. Without ORDER BY, which row comes first is
	 * up to the database.
	 */
	public String getDEVSmp() throws ZXYWException	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sRet = "";
		String sSql = "select deviceid,ldeviceid,devicename,ipaddr from " + DBsmp + "zxin_device where smf=1";
		try	{
			conn = this.dbconn(this.smpconnstr);
			stmt = this.getPreStmt(conn, sSql);
			rs = this.executeQuery(stmt);
			if (rs.next()) {
				this.setSmpId(rs.getString(1).trim());
				sRet = rs.getString(4).trim();
			}
		}catch(SQLException es){
			logger.error("getDEVSmp error:" + es);
			throw new ZXYWException(es.getMessage());
		} finally {
			try { if(rs!=null)	rs.close();}catch(Exception e) {rs=null;}
			try { if(stmt!=null) stmt.close();}catch(Exception e) {stmt=null;}
			try { if(conn!=null)	dbfree(conn,this.smpconnstr);}catch(Exception e) {throw new ZXYWException(e.getMessage());}
		}
		return sRet;
	}

	//!获取业务的当前所有索引值 --取网管
	public int getAllindex(String sSerkey)
			throws SQLException, ZXYWException	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int iRet = 0;
		String sSql = "select idvalue from " + DBsmp + "zxin_identity where tablename=?";
		try	{
			conn = this.dbconn(this.smpconnstr);
			stmt = getPreStmt(conn,sSql);
			stmt.setString(1, "serv_" + sSerkey);
			rs = this.executeQuery(stmt);
			if(rs.next()) iRet = rs.getInt(1);
		}catch(SQLException es){
			logger.error("getAllindex error:" + es);
			throw new ZXYWException(es.getMessage());
		}finally{
			try { if(rs!=null)	rs.close();}catch(Exception e) {rs=null;}
			try { if(stmt!=null) stmt.close();}catch(Exception e) {stmt=null;}
			try { if(conn!=null)	dbfree(conn,this.smpconnstr);}catch(Exception e) {throw new ZXYWException(e.getMessage());}
		}
		return iRet;
	}
	
	//!获取数据库用户加密口令 --取网管
	public String getZXPwd(String ConnName) throws ZXYWException{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String bRet = "";
		// This string is built from the instance's DBMacro01, not from the static DBzxin, so the
		// prefix follows the last getMacro call on this object.
		String sSql = "select userpwd from zxin." + DBMacro01 + "oper_dbuser where username=?";
		try	{
			conn = this.dbconn(this.smpconnstr);
			stmt = this.getPreStmt(conn, sSql);
			stmt.setString(1, ConnName);
			rs = this.executeQuery(stmt);
			if (rs.next()) {
				String sapwd = rs.getString(1).trim();
				
				XmlConfig CONFIG = XmlConfig.getInstance("com/talletia/config.xml");
				String dbEncClassical = getStringValue(CONFIG, "/config/app/authclassic", "1");
				// 根据authclassic配置,对用户密码进行不同加密方式的加密
				if ("0".equals(dbEncClassical)) {
					// 使用统一AES的加密方式
					bRet = encrypt.dbAesEncrypt(sapwd, -1);
				} else {
					bRet = encrypt.classicVarLenEncrypt(sapwd, -1);
				}
			}
		}catch(Exception es){
			logger.error("getZXPwd error:" + es);
			throw new ZXYWException(es.getMessage());
		}finally{
			try { if(rs!=null)	rs.close();}catch(Exception e) {rs=null;}
			try { if(stmt!=null) stmt.close();}catch(Exception e) {}
			try { if(conn!=null)	dbfree(conn,this.smpconnstr);}catch(Exception e) {throw new ZXYWException(e.getMessage());}
		}
		return bRet;
	}
	
	/**
	 * Reads the database server's current date and time as one string through the default pool.
	 * The SQL form depends on the global Ver_DB.
	 */
	public String getCurrentDateTime() throws ZXYWException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sRet = "";
		String sSql = null;
		if ( Ver_DB==1 ) { //SQL Server 2000
			sSql = "select convert(char(10),getdate(),102)+' '+convert(char(10),getdate(),108)";
		} else if ( Ver_DB==2 || Ver_DB==7 ) { //Oracle
			sSql = "select to_char(sysdate,'YYYY.MM.DD HH24:MI:SS') from dual";
		}
		try	{
			conn = this.dbconn(this.defaultconnstr);
			stmt = getPreStmt(conn,sSql);
			rs = this.executeQuery(stmt);
			if (rs.next()) sRet = rs.getString(1).trim();
		} catch (SQLException es){
			logger.error("getCurrentDateTime error:" + es);
			throw new ZXYWException(es.getMessage());
		} finally {
			try { if(rs!=null) rs.close();}catch(Exception e) {rs=null;}
			try { if(stmt!=null) stmt.close();}catch(Exception e) {}
			try { if(conn!=null) dbfree(conn,this.defaultconnstr);}catch(Exception e) {throw new ZXYWException(e.getMessage());}
		}
		return sRet;
	}
	
	//!设置SMP设备ID
	private void setSmpId(String SmpId) {
		this.Smpid = SmpId;
	}

	public String getSmpId(){
		return this.Smpid;
	}

	//!设置业务错误时的信息，上层调用时可取
	protected void seterrorMsg(String sErrMsg)
	{
		this.errorCode=1000;
		Strmsg=sErrMsg;
	}
	
	//!设置业务错误时的错误代码，上层调用时可取
	protected void seterrorCode(int ierrors){
		this.errorCode = ierrors;
	}

	public int getChangelang() {
		return Changelang;
	}

	public  int geterrorCode(){
		return errorCode;
	}

	public int getPNO(){
		return PNO;
	}
	
	//!取路径
	public String getTmpPath(){
		return Tmppath;
	}
	public String getDownPath(){
		return Downpath;
	}
	/**
	 * Logs a deprecation warning on every call before returning the static value.
	 */
	public int getDebug(){
		logger.warn("deprecated method. getDebug()");
		return Debug;
	}
	//!设置业务错误时的信息，上层调用时可取
	protected void setStrmsg(String sStrmsg){
		Strmsg = sStrmsg;
	}

	/**
	 * Returns the pending message, re-decoded when Changelang is 1 or 3, without clearing it.
	 */
	public String getStrmsg(){
		return turnoutstr(Strmsg);
	}
	public void setstatlevel(int in){
		logger.warn("deprecated method. setstatlevel().in="+in);
		connmgr.setstatlevel(in);
	}
	public int getstatlevel(){
		return connmgr.getstatlevel();
	}
	public String getStrmsg(int ierrors){
		return getStrmsg(ierrors,1);
	}
	
	//!返回错误信息给前台。
	public String getStrmsg(int ierrors,int lang)	{
		String DbgStrmsg=this.Strmsg;
		String sRet="";
		this.Strmsg="";
		// Only a purview.charset of "0" selects English. Every other outcome, including a config
		// failure, takes the Chinese table, which is the only branch passed through turnoutstr.
		if (getPurviewCharset().equals("ENGLISH")) {
			switch (ierrors){
				case 0:
					sRet = "Operation success.";
					break;
				case 1:
					sRet = "Operation success.";
					break;
				case 701:
					sRet = "Database error.";
					break;
				case 702:
					sRet = "Database error.";
					break;
				case 703:
					sRet = "Database update error.";
					break;
				case 711:
					sRet = "The record you want to add already exist.";
					break;
				case 712:
					sRet = "The record you want to modify does not exist.";
					break;
				case 713:
					sRet = "The record you want to delete does not exist.";
					break;
				case 721:
					sRet="Read File Error.";
					break;
				case 722:
					sRet="Write File Error.";
					break;
				case 811:
					sRet="Update data error.";
					break;
				case 813:
					sRet="Input data error.";
					break;
				case 901:
					sRet = "operator is barring.";
					break;
				case 902:
					sRet = "No operator or password error.";
					break;
				case 903:
					sRet = "Operator already online.";
					break;
				case 904:
					sRet = "Get operator error.";
					break;
				case 905:
					sRet = "No rights.";
					break;
				case 906:
					sRet = "Invalid operator.";
					break;
				case 907:
					sRet = "Login error too many times.";
					break;
				case 908:
					sRet = "Not in valid time.";
					break;
				case 909:
					sRet = "IP is not allowed.";
					break;
				case 1000:
					sRet = "Warning: ";
					break;
				case 9999:
					sRet = "Please update your password first.";
					break;
				
				default:
					sRet="Exception: ";
			}
			if (!DbgStrmsg.equals("")) sRet = sRet + DbgStrmsg;
	    } else {
			switch (ierrors){
			case 0:
				sRet = "操作成功执行!";
				break;
			case 1:	
				sRet = "操作成功提交到服务器!";
				break;
			case 701:
				sRet = "数据库或表连接错!";
				break;
			case 702:
				sRet = "数据库或表查询错!";
				break;
			case 703:
				sRet = "数据库或表更新错!";
				break;
			case 711:
				sRet = "记录已经存在，不能增加!";
				break;
			case 712:
				sRet = "您要修改的记录不存在!";
				break;
			case 713:
				sRet = "您要删除的记录不存在!";
				break;
			case 721:
				sRet = "文件读错误!";
				break;
			case 722:
				sRet = "文件写错误!";
				break;
			case 811:
				sRet = "任务执行失败!";
				break;
			case 813:
				sRet = "输入数据错!";
				break;
			case 901:
				sRet = "该操作员被禁用!";
				break;
			case 902:
				sRet = "用户不存在或密码有误!";
				break;
			case 903:
				sRet = "该用户已经在线!";
				break;
			case 904:
				sRet = "获取操作员失败!";
				break;
			case 905:
				sRet = "没有权限执行本功能!";
				break;
			case 906:
				sRet = "用户帐号失效!";
				break;
			case 907:
				sRet = "登录错误次数太多!";
				break;
			case 908:
				sRet = "不在有效工作时间内!";
				break;
			case 909:
				sRet = "登陆机器的IP地址不合法!";
				break;
			case 1000:
				sRet = "警告：";
				break;
			case 9999:
				sRet = "请先修改密码。";
				break;
			default:
				sRet="异常：";
			}
			if (!DbgStrmsg.equals("")) sRet = sRet + DbgStrmsg;
			sRet=turnoutstr(sRet);
	    }
		return sRet;
	}
	
	//!取windows标准字符串。
	protected String getgbstr(String str){
		try{
			return new String(str.getBytes("ISO8859_1"),"GB2312");
		}catch(Exception e){
			return "";
		}
	}
	public String getScpid(String servicekey,String userid) {
		return dbdata.getScpid(servicekey, userid);
	}
	/**
	 * A null input becomes "". Inputs are re-decoded only when Changelang is 2 or 3; outputs, in
	 * turnoutstr, only when it is 1 or 3.
	 */
	protected String turninstr(String str)
	{
		if (str == null) return "";
		if ( Changelang == 2 || Changelang == 3 ) {
			str = this.getgbstr(str);
		}
		return str;
	}
	protected String turnoutstr(String str){
		if (str == null) return "";
		if ( Changelang == 1 || Changelang == 3 ) {
			str = this.getgbstr(str);
		}
		return str;
	}
	//!取iso8859-1标准字符串。
	protected String getisostr(String str)
	{
		try{
			return new String(str.getBytes("GB2312"),"ISO8859_1");
		}catch(Exception e){
			return "";
		}
	}
	
	//! 重置连接数据池
	public boolean dbrestart(){
		try	{
			connmgr.release();
			System.gc();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean dbrestart(String poolname)
	{
		try	{
			connmgr.release(poolname);
			System.gc();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * 返回错误信息
	 */
	public static String getErrorMsg(int errorcode, int lang)
	{
		String sRet = null;
		if (lang == 0) {
			switch (errorcode){
				case 105:
					sRet = "系统资源已用满, 请稍后再使用";
					break;
				case 110:
					sRet = "系统链路出现问题, 请与系统管理联系";
					break;
				case 115:
					sRet = "获取申明出错，连接不能为null";
					break;
				case 116:
					sRet = "获取申明出错，连接已关闭";
					break;
				case 120:
					sRet = "释放连接错，连接池不存在";
					break;
				case 125:
					sRet = "获取SCP列表错误";
					break;
				case 126:
					sRet = "没有可用的scp";
					break;
				case 130:
					sRet = "获取连接错误，连接池不存在";
					break;
				case 135:
					sRet = "释放连接错，连接为null";
					break;
				case 140:
					sRet = "查询数据库错，参数错误";
					break;
				case 145:
					sRet = "修改数据库错，参数错误";
					break;
				case 150:
					sRet = "写日志错";
					break;
				case 160:
					sRet = "参数错";
					break;
				default:
					sRet = "不明异常";
					break;
			}
		} else if (lang == 1) {
			switch (errorcode){
				case 105:
					sRet = "System is busy now.";
					break;
				case 110:
					sRet = "Network Error.";
					break;
				case 115:
					sRet = "getStatement error,connection is null";
					break;
				case 116:
					sRet = "getStatement error,connection is closed";
					break;
				case 120:
					sRet = "free connection error,null connection pool";
					break;
				case 125:
					sRet = "Get SCP List Error.";
					break;
				case 126:
					sRet = "No SCP.";
					break;
				case 130:
					sRet = "dbconn error,no pool name.";
					break;
				case 135:
					sRet = "dbfree error,null connection";
					break;
				case 140:
					sRet = "executeQuery error,null parameter!";
					break;
				case 145:
					sRet = "executeUpdate error,null parameter";
					break;
				case 150:
					sRet = "write log error";
					break;
				case 160:
					sRet = "Parameter Error.";
					break;
				default:
					sRet = "Unknown Exception.";
					break;
			}
		}
		return sRet;
	}
	
	
	/**
	 * Borrows through the manager's getConnectionOutSide instead of getConnection, so no wait
	 * value is passed.
	 */
	public Connection getconn(String poolname) throws ZXYWException	{
		Connection conn = null;
		try	{
			conn = this.connmgr.getConnectionOutSide(poolname);
		} catch (ZXYWException e){
			throw e;
		}
		return conn;
	}
	
	/**
	 * 获取配置文件里对应的标签内容（有默认值）
	 * @param xpath 配置文件标签
	 * @param value 默认值
	 * @return 标签内容 or 默认值
	 */
	private String getStringValue(XmlConfig config, String xpath, String value) {
		String rValue = "";
		ConfigNode configNode = config.selectSingleNode(xpath);
		if(configNode != null) {
			rValue = (configNode.getText() == null) ? value : configNode.getText();
		} else {
			return value;
		}
		
		return rValue;
	}
	
	private String getPurviewCharset() {
		String language = "";
		try {
			ConfigService configService = ConfigImpl.getInstance();
			String charset = (String) configService.getConfigAsHashtable("/zteconfig/global").get("purview.charset");
			// A missing key or "1" maps to simplified Chinese, "0" to English, and "2" to
			// traditional Chinese. Any other value or an exception leaves the result as "".
			if (charset == null || "1".equals(charset)) {
				language = "SIMPLIFIEDCHINESE";
			} else if ("0".equals(charset)) {
				language = "ENGLISH";
			} else if ("2".equals(charset)) {
				language = "TRADITIONALCHINESE";
			}
		} catch (Exception e1) {
			logger.error("purviewCharset init failed!", e1);
		}
		return language;
	}
	
	/**
	 * Closes the result set and then the statement, and returns the connection to the manager's
	 * v_poolName pool. Exceptions are printed and not rethrown.
	 */
	private void close(Connection conn, Statement st, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
			if (conn != null) {
				this.dbfree(conn, connmgr.v_poolName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	public boolean addPoolData() {
		Connection conn = null;
		Statement st = null;
	    String sql = "";
	    boolean flag = true;
	    try {
	    	// Works only when the manager reports v_isMM. Otherwise, or on any exception, the
	    	// method returns false. On success it returns Statement.execute's result, which is
	    	// true only when the first result is a result set.
	    	if(this.connmgr.v_isMM) {
				conn = this.dbconn(this.connmgr.v_poolName);
				st = getstmt(conn);
				flag = st.execute(sql);
	    	} else {
	    		logger.info("the DBPool " + connmgr.v_poolName + " has not exists or is not MM");
	    		flag = false;
	    	}
	    } catch (Exception e) {
	    	flag = false;
	    } finally {
	    	this.close(conn, st, null);
	    }
	    return flag;
	}
	
	public ResultSet queryPoolData() {
		Connection conn = null;
		Statement st = null;
	    ResultSet rs = null;
	    CachedRowSet crs = null;
	    String sql = "select * from T_JOS_DBPOOL_CONFIG";
	    
	    try {
	    	// Returns null when v_isMM is false or when any step fails. The pool's connection is
	    	// freed in finally either way.
	    	if(this.connmgr.v_isMM) {
				conn = this.dbconn(this.connmgr.v_poolName);
				st = getstmt(conn);
				rs = st.executeQuery(sql);
				// The rows are copied, so the caller can read them after the connection is freed.
				crs = RowSetProvider.newFactory().createCachedRowSet();
				crs.populate(rs);
	    	}
	    } catch (Exception e) {
	    	logger.error(e);
	    } finally {
	    	this.close(conn, st, rs);
	    }
	    return crs;
	}
	
	/**
	 * Unlike addPoolData, this does not check v_isMM. It returns false on any exception and
	 * otherwise returns Statement.execute's result.
	 */
	public boolean updatePoolData() {
		Connection conn = null;
		Statement st = null;
	    String sql = "";
	    boolean flag = true;
	    try {
			conn = this.dbconn(this.connmgr.v_poolName);
			st = getstmt(conn);
			flag = st.execute(sql);
	    } catch (Exception e) {
	    	logger.error(e);
	    	flag = false;
	    } finally {
	    	this.close(conn, st, null);
	    }
	    return flag;
	}
	
	public boolean deletePoolData() {
		Connection conn = null;
		Statement st = null;
	    String sql = "";
	    boolean flag = true;
	    try {
			conn = this.dbconn(this.connmgr.v_poolName);
			st = getstmt(conn);
			flag = st.execute(sql);
	    } catch (Exception e) {
	    	logger.error(e);
	    	flag = false;
	    } finally {
	    	this.close(conn, st, null);
	    }
	    return flag;
	}
	
	/**
	 * 外部DBPool
	 * 激活指定对象
	 * @param props
	 * @throws SQLException
	 */
	public static boolean activePool(Properties props) throws SQLException {
		synchronized(o){
			if (notUse == false) {
				new zxdb_access();
			}
		}
		return connmgr.activePool(props);
	}

	/**
	 * 外部DBPool
	 * 注销指定对象
	 * @param scpName
	 */
	public static void closePool(String scpName) {
		logger.info("scpName = " + scpName);
		synchronized(o){
			if (notUse == false) {
				new zxdb_access();
			}
		}
		connmgr.setPoolNmae(scpName);
	}
	
}
