/*
 * Keeps the host clock in line with the database server: a singleton timer reads the server's
 * current time over the "133" connection and rewrites the operating system date and then the time
 * through shell commands. The servlet's init starts the shared instance's timer. destroy cancels
 * it and drops the singleton, so a later init builds a fresh one. Each run swallows exceptions, so
 * a failed query or command leaves the clock as it was until the next run.
 */
package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ClockSyncServlet extends HttpServlet {
	/**
	 * Shared instance that owns the timer. init delegates to getInstance, so this is not
	 * necessarily the object the container created.
	 */
	private static ClockSyncServlet me;

	public ClockSyncServlet() {
	}

	public void init() throws ServletException {
		ClockSyncServlet.getInstance().start();
	}

	public void destroy() {
		if (me != null) {
			me.cancel();
			me = null;
		}
		super.destroy();
	}

	public static ClockSyncServlet getInstance() {
		if (me == null)
			me = new ClockSyncServlet();
		return me;
	}

	private Timer timer = new Timer();

	TimerTask synchronize = new TimerTask() {
		public void run() {
			synchronize();
		}
	};

	/**
	 * 开始同步
	 */
	public void start() {
		// First run after 2000 ms, then every 300000 ms (five minutes). A TimerTask can be
		// scheduled only once, so start must not be called twice on one instance.
		timer.schedule(synchronize, 2000, 300000);
	}

	/**
	 * 停止同步
	 */
	public void cancel() {
		try {
			// Nulling the timer and task means this instance cannot be restarted; destroy clears
			// the singleton so getInstance makes a new one.
			timer.cancel();
			synchronize = null;
			timer = null;
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 用服务器时间同步系统时间系统 修改服务器系统日期
	 */
	public void synchronize() {
		Connection conn = null;
		Statement stmt = null;

		ResultSet rs = null;
		zxdb_access zxdb = new zxdb_access();

		try {
			conn = zxdb.dbconn("133");
			stmt = conn.createStatement();
			String sql = "";
			// 1: sybase, 2: oracle
			if (zxdb.getDBType("133") == DBCode.SysbaseCode) {
				// Styles 111 and 108 give yyyy/mm/dd and hh:mm:ss, so the result reads "yyyy/mm/dd
				// hh:mm:ss"; the slashes become dashes below.
				sql = "select convert(varchar(10),getdate(),111)+' '+convert(varchar(10),getdate(),108) servertime";
			} else if (zxdb.getDBType("133") == DBCode.OracleCode) {
				sql = "select sysdate servertime from dual";
			}

			rs = stmt.executeQuery(sql);
			rs.next();
			String dt = rs.getString(1).replace('/', '-');

			// Splits at the first space and sets the date before the time. A value with no space
			// makes indexOf return -1, substring throws, and the empty catch absorbs it.
			String _date = dt.substring(0, dt.indexOf(" "));
			this.updateSysDate(_date);

			String _time = dt.substring(dt.indexOf(" ") + 1);
			this.updateSysTime(_time);
			rs.close();
		} catch (Exception e) {

		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e1) {
				stmt = null;
			}
			try {
				if (conn != null)
					zxdb.dbfree(conn, "133");
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 修改操作系统日期
	 * 
	 * @param _date
	 *            服务器返回时间中的日期部分
	 */
	private void updateSysDate(String _date) {
		boolean isUnix = false;
		try {
			StringBuffer sb = new StringBuffer();
			// windows下修改系统日期的命令
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
				// Prefixes the system directory found by findCmdDir, giving a full path to
				// cmd.exe.
				sb.append(findCmdDir());
				sb.append("\\cmd.exe /c date ");
				sb.append(_date);
			} else { // linux下修改系统日期
				sb.append(" date -s ");
				sb.append(_date);
				isUnix = true;
			}
			// 执行命令
			runCommand(sb.toString());
			// linux同步系统时间到BIOS
			if (isUnix) {
				// clock -w copies the new system time to the hardware clock.
				runCommand(" clock -w ");
			}
		} catch (Exception err) {

		}
	}

	/**
	 * 修改操作系统时间
	 * 
	 * @param _time
	 *            服务器返回时间中的时间部分
	 */
	private void updateSysTime(String _time) {
		boolean isUnix = false;
		try {
			StringBuffer sb = new StringBuffer();
			// windows下修改系统时间的命令
			if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
				sb.append(findCmdDir());
				sb.append("\\cmd.exe /c time ");
				sb.append(_time);
			} else { // linux下修改系统时间
				sb.append(" date -s ");
				sb.append(_time);
				isUnix = true;
			}
			// 执行命令
			runCommand(sb.toString());
			// linux同步系统时间到BIOS
			if (isUnix) {
				runCommand(" clock -w ");
			}
		} catch (Exception err) {

		}
	}

	private void runCommand(String cmd) throws Exception {
		// Runtime.exec splits the string on whitespace, so the leading spaces in the Unix commands
		// do no harm. Closing stdin keeps the child from waiting for input; the exit code is not
		// checked.
		Process p = Runtime.getRuntime().exec(cmd);
		try {
			p.getOutputStream().close();
			p.waitFor();
		} finally {
			p.getInputStream().close();
			p.getErrorStream().close();
		}
	}

	/**
	 * 获取系统命令目录
	 * 
	 * @return cmd.exe目录
	 */
	private String findCmdDir() throws Exception {
		// Returns the first ';'-separated entry of java.library.path that contains "system32"
		// after its first character, else the fixed default.
		String pro = System.getProperty("java.library.path");
		StringTokenizer st = new StringTokenizer(pro, ";");
		while (st.hasMoreElements()) {
			String part = st.nextToken();
			if (part.indexOf("system32") > 0)
				return part;
		}
		return "c:\\WINNT\\system32";
	}

}
