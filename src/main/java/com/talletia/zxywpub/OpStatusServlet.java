/*
 * Once a day during hour SCHEDULE_HOUR, sets every operator's status and login flag to 0 and
 * deletes all login records. A timer task runs every minute from init and checks the hour of day.
 * The executed flag lets the work run only once within that hour, and is cleared as soon as the
 * hour changes. destroy cancels the timer. The GET and POST handlers do nothing.
 */
package com.talletia.zxywpub;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpStatusServlet extends HttpServlet{
	// 判断是否已经执行过
	boolean executed = false;

	Timer timer = new Timer();

	Calendar cal = Calendar.getInstance();

	private static final int SCHEDULE_HOUR = 0;

	public void init() throws ServletException{
		System.out.println("OpStatusServlet  start...");
		// No initial delay, then a check every 60,000 ms.
		timer.schedule(new ResetTimerTask(), 0l, 1l * 60 * 1000);
	}

	public void destroy(){
		timer.cancel();
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException{
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException{
	}

	class ResetTimerTask extends TimerTask{

		// 每日在指定小时重置操作员状态并清除登录信息
		public void run(){
			cal.setTimeInMillis(System.currentTimeMillis());
			// From 00:00 to 00:59 the first tick does the work and later ticks return early; the
			// first tick at 01:00 clears executed for the next day.
			if (cal.get(Calendar.HOUR_OF_DAY) != SCHEDULE_HOUR){
				executed = false;
				return;
			}
			if (executed)
				return;

			// zxin10 数据库连接链并用做数据库操作
			zxdb_access dbAction = new zxdb_access();

			System.out.println("OpStatusServlet begin running...");

			StringBuffer reSetbuf = new StringBuffer();
			StringBuffer clearBuf = new StringBuffer();
			reSetbuf.append("update ").append(dbAction.DBsmp).append(
					"oper_information set operstatus=0,wrglogined=0");
			clearBuf.append("delete  from ").append(dbAction.DBsmp).append("zxin_logininfor ");

			// SQL failures are printed and swallowed, so executed is still set to true and there
			// is no retry that day.
			executeSql(reSetbuf.toString());
			executeSql(clearBuf.toString());

			System.out.println("OpStatusServlet end running...");

			// 置为执行状态
			executed = true;

			return;
		}

		/**
		 * Opens a connection for LocalScpid and runs one update. In finally it closes the
		 * statement and returns the connection through dbfree, swallowing errors from either step.
		 */
		private void executeSql(String sql){
			zxdb_access access = new zxdb_access();
			Connection conn = null;
			Statement stmt = null;
			try{
				conn = access.dbconn(access.LocalScpid);
				stmt = access.getstmt(conn);
				access.executeUpdate(sql,stmt);

			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					if (stmt != null)
						stmt.close();
				}catch(Exception er){
					stmt = null;
				}
				try{
					if (null != conn)
						access.dbfree(conn, access.LocalScpid);
				}catch(Exception err){
				}
			}
		}
	}
}
