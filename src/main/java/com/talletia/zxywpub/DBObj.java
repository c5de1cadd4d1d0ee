package com.talletia.zxywpub;

import java.util.ArrayList;

/**
 * Per-connection record of use and timing statistics; a timestamp of 0 means the connection is
 * free.
 */
public class DBObj
{
	private ConnectionImpl conn;
	
	/**
	 * 连接被取用的时间戳，0表示空闲
	 */
	private long timestamp;

	/**
	 * 连接序号
	 */
	private int iflag = 0;

	/**
	 * 上次记录的连接创建次数
	 */
	private int precreatenumbers = 0;

	/**
	 * 连接创建次数
	 */
	private int createnumbers = 1;

	/**
	 * 连接创建时间
	 */
	private long createtime;

	/**
	 * 最近一次的连接创建时间
	 */
	private long lastcreatetime;

	/**
	 * 最近一次使用时间
	 */
	private long lastusetime;
	
	/**
	 * 当前连接的SQL
	 */
	private String sql;

	/**
	 * 失败的SQL
	 */
	private ArrayList failSql;
	
	/**
	 * 累计执行失败的sql条数
	 */
	private int totalFailSql;
	
	/**
	 * 执行超时SQL
	 */
	private ArrayList timeOutSql;
	
	/**
	 * 累计超时的SQL条数
	 */
	private int totalTimeOutSql;

	/**
	 * 总使用次数
	 */
	private long times;
	
	/**
	 * 总繁忙时间(毫秒)
	 */
	private long busytime;
	
	/**
	 * 总空闲时间(毫秒)
	 */
	private long freetime;
	
	/**
	 * 上次被释放时间
	 */
	private long lastfreetime;
	
	/**
	 * 连接创建的堆栈信息
	 */
	private StackTraceElement[] stackInfo;
	
	/**
	 * 需要校验 
	 */
	private boolean check;
	
	private boolean stack;
	
	
	public boolean isStack() {
		return stack;
	}

	public void setStack(boolean stack) {
		this.stack = stack;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * @return the lastfreetime
	 */
	public long getLastfreetime() {
		return lastfreetime;
	}

	/**
	 * @param lastfreetime the lastfreetime to set
	 */
	public void setLastfreetime(long lastfreetime) {
		this.lastfreetime = lastfreetime;
	}

	/**
	 * No connection attached and free until a timestamp is set.
	 */
	public DBObj(int xh)
	{
		/**
		 * 当前SQL
		 */
		sql = "";
		
		/**
		 * 失败数据
		 */
		failSql = new ArrayList();
		
		/**
		 * 累计失败的sql
		 */
		totalFailSql = 0;
		
		/**
		 * 超时SQL
		 */
		timeOutSql = new ArrayList();
		
		/**
		 * 累计超时的sql
		 */
		totalTimeOutSql = 0;
		
		/**
		 * 最近使用时间
		 */
		lastusetime = System.currentTimeMillis();
		
		/**
		 * 执行次数
		 */
		times = 0;
		
		/**
		 * 繁忙时间
		 */
		busytime = 0;
	
		/**
		 * 空闲时间
		 */
		freetime = 0;
		
		/**
		 * 最后一次释放时间
		 */
		lastfreetime = System.currentTimeMillis();
		
		conn = null;
		timestamp = 0;
		iflag = xh;
		createtime = System.currentTimeMillis();
		lastcreatetime = System.currentTimeMillis();
	}

	public DBObj(int xh, ConnectionImpl conn)
	{
		/**
		 * 当前SQL
		 */
		sql = "";
		
		/**
		 * 失败数据
		 */
		failSql = new ArrayList();
		
		/**
		 * 累计失败的sql
		 */
		totalFailSql = 0;
		
		/**
		 * 超时SQL
		 */
		timeOutSql = new ArrayList();
		
		/**
		 * 累计超时的sql
		 */
		totalTimeOutSql = 0;
		
		/**
		 * 最近使用时间
		 */
		lastusetime = System.currentTimeMillis();
		
		/**
		 * 执行次数
		 */
		times = 0;
		
		/**
		 * 繁忙时间
		 */
		busytime = 0;
	
		/**
		 * 空闲时间
		 */
		freetime = 0;
		
		/**
		 * 最后一次释放时间
		 */
		lastfreetime = System.currentTimeMillis();
		
		this.conn = conn;
		timestamp = 0;
		iflag = xh;
		createtime = System.currentTimeMillis();
		lastcreatetime = System.currentTimeMillis();
	}

	/**
	 * tt becomes the timestamp, so a non-zero tt creates the record as already taken.
	 */
	public DBObj(ConnectionImpl conn, long tt, int xh)
	{
		/**
		 * 当前SQL
		 */
		sql = "";
		
		/**
		 * 失败数据
		 */
		failSql = new ArrayList();
		
		/**
		 * 累计失败的sql
		 */
		totalFailSql = 0;
		
		/**
		 * 超时SQL
		 */
		timeOutSql = new ArrayList();
		
		/**
		 * 累计超时的sql
		 */
		totalTimeOutSql = 0;
		
		/**
		 * 最近使用时间
		 */
		lastusetime = System.currentTimeMillis();
		
		/**
		 * 执行次数
		 */
		times = 0;
		
		/**
		 * 繁忙时间
		 */
		busytime = 0;
	
		/**
		 * 空闲时间
		 */
		freetime = 0;
		
		/**
		 * 最后一次释放时间
		 */
		lastfreetime = System.currentTimeMillis();
		
		this.conn = conn;
		timestamp = tt;
		iflag = xh;
		createtime = System.currentTimeMillis();
		lastcreatetime = System.currentTimeMillis();
	}

	/**
	 * 复位，为下次使用做准备
	 */
	public void reset()
	{
		// Only marks the connection free and clears the current SQL; the counters and the failed
		// and timed-out lists stay as they are.
		timestamp = 0;
		lastcreatetime = System.currentTimeMillis();
		sql = "";
	}

	/**
	 * @return the conn
	 */
	public ConnectionImpl getConn()
	{
		return conn;
	}

	/**
	 * @return the createnumbers
	 */
	public int getCreatenumbers()
	{
		return createnumbers;
	}

	/**
	 * @return the lastusetime
	 */
	public long getLastusetime()
	{
		return lastusetime;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * @return the createtime
	 */
	public long getCreatetime()
	{
		return createtime;
	}

	/**
	 * @return the lastcreatetime
	 */
	public long getLastcreatetime()
	{
		return lastcreatetime;
	}

	/**
	 * @return the precreatenumbers
	 */
	public int getPrecreatenumbers()
	{
		return precreatenumbers;
	}

	/**
	 * Snapshot for comparison with getCreatenumbers; a difference means the connection was
	 * recreated since the snapshot.
	 */
	public void setPrecreatenumbers()
	{
		precreatenumbers = createnumbers;
	}

	/**
	 * @param con
	 *        the conn to set
	 */
	public void setConn(ConnectionImpl con)
	{
		conn = con;
	}

	/**
	 * @param lut
	 *        the lastusetime to set
	 */
	public void setLastusetime(long lut)
	{
		lastusetime = lut;
	}

	/**
	 * @param ts
	 *        the timestamp to set
	 */
	public void setTimestamp(long ts)
	{
		timestamp = ts;
	}

	/**
	 * @param ct
	 *        the createtime to set
	 */
	public void setCreatetime(long ct)
	{
		createtime = ct;
	}

	/**
	 * @param lct
	 *        the lastcreatetime to set
	 */
	public void setLastcreatetime(long lct)
	{
		lastcreatetime = lct;
	}

	public void addCreatenumbers()
	{
		// Starts at 1, so the count includes the first creation.
		this.createnumbers++;
	}

	/**
	 * @return the iflag
	 */
	public int getIXH()
	{
		return iflag;
	}

	/**
	 * @param xh
	 *        the iflag to set
	 */
	public void setIXH(int xh)
	{
		this.iflag = xh;
	}

	/**
	 * @param psql
	 *        execute sql
	 */
	public void setSql(String psql)
	{
		this.sql = psql;
	}

	public String getSql()
	{
		return this.sql;
	}

	/**
	 * 重写toString
	 */
	public String toString()
	{
		String s = "";
		s = "########Conn:=" + this.conn + ";Timestamp:=" + this.getTimestamp() + "\n";
		s = s + ";createnumbers=" + this.createnumbers;
		s = s + "##########\n";

		return s;
	}

	/**
	 * @return the failSql
	 */
	public ArrayList getFailSql() {
		return failSql;
	}

	/**
	 * 记录失败的SQL，传入null或"0"时清空；满10条时清空
	 * @param sql the failSql to set
	 */
	public void setFailSql(String sql) {
		// getFailSql returns the live list, but a clear installs a new list, so references taken
		// earlier keep the old items. The 10th add triggers a clear, so at most 9 items remain
		// after any call. totalFailSql is not changed here.
		if (sql != null && !sql.equals("0"))
		{
			this.failSql.add(sql);
		} else {
			this.failSql = null;
			this.failSql = new ArrayList();
		}
		if (this.failSql != null && this.failSql.size() >= 10)
		{
			this.failSql = null;
			this.failSql = new ArrayList();
		}
	}

	/**
	 * @return the timeOutSql
	 */
	public ArrayList getTimeOutSql() {
		return timeOutSql;
	}

	/**
	 * 记录超时的SQL，传入null或"0"时清空；满10条时清空
	 * @param timeOutSql the timeOutSql to set
	 */
	public void setTimeOutSql(String timeOutSql) {
		// Same rules as setFailSql: "0" or null clears, the 10th add clears, and totalTimeOutSql
		// is untouched.
		if (timeOutSql != null && !timeOutSql.equals("0"))
		{
			this.timeOutSql.add(timeOutSql);
		} else {
			this.timeOutSql = null;
			this.timeOutSql = new ArrayList();
		}
		
		if (this.timeOutSql != null && this.timeOutSql.size() >= 10)
		{
			this.timeOutSql = null;
			this.timeOutSql = new ArrayList();
		}
	}
	
	/**
	 * @return the totalFailSql
	 */
	public int getTotalFailSql() {
		return totalFailSql;
	}

	/**
	 * @param totalFailSql the totalFailSql to set
	 */
	public void setTotalFailSql(int totalFailSql) {
		this.totalFailSql = totalFailSql;
	}

	/**
	 * @return the totalTimeOutSql
	 */
	public int getTotalTimeOutSql() {
		return totalTimeOutSql;
	}

	/**
	 * @param totalTimeOutSql the totalTimeOutSql to set
	 */
	public void setTotalTimeOutSql(int totalTimeOutSql) {
		this.totalTimeOutSql = totalTimeOutSql;
	}

	/**
	 * @return the busytime
	 */
	public long getBusytime() {
		return busytime;
	}

	/**
	 * @param busytime 累加到总繁忙时间
	 */
	public void setBusytime(long busytime) {
		// Adds rather than sets: calls with 30 and then 50 leave a total of 80.
		this.busytime = this.busytime + busytime;
	}

	/**
	 * @return the freetime
	 */
	public long getFreetime() {
		return freetime;
	}

	/**
	 * @param freetime 累加到总空闲时间
	 */
	public void setFreetime(long freetime) {
		this.freetime = this.freetime + freetime;
	}

	/**
	 * @return the times
	 */
	public long getTimes() {
		return times;
	}

	/**
	 * Counts one more use on each call.
	 */
	public void setTimes()
	{
		this.times = this.times + 1;
	}

	/**
	 * 平均空闲时间(毫秒)
	 */
	public long avgFree() 
	{
		if (this.times == 0)
		{
			// Before the first use this is the time since the last free mark, which is
			// construction time unless set later.
			return System.currentTimeMillis() - this.getLastfreetime();
		} else {
			// A free connection divides by times+1, a taken one by times: freetime 900 and times 2
			// give 300 when free and 450 when taken.
			if (this.getTimestamp() == 0)
			{
				return this.freetime/(times+1);
			} else {
				return this.freetime/times;
			}
		}
	}
	
	/**
	 * 平均繁忙时间(毫秒)
	 */
	public long avgBusy() 
	{
		if (this.times == 0)
		{
			return 0;
		} else {
			// Integer division truncates: 1000 ms over 3 uses gives 333.
			return this.busytime/times;
		}
	}

	/**
	 * @return the stackInfo
	 */
	public StackTraceElement[] getStackInfo() {
		return stackInfo;
	}

	/**
	 * @param stackInfo the stackInfo to set
	 */
	public void setStackInfo(StackTraceElement[] stackInfo) {
		// Keeps the array reference as given.
		this.stackInfo = stackInfo;
	}
}
