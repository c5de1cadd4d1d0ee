/*
 * Watches a local xbase database service from inside a servlet container and reports faults as
 * SNMP traps. On Linux, init registers the xbase JDBC driver, reads alarm settings from SnmpConfig
 * and starts up to two daemon threads. One thread polls ps for the extrabase process and raises an
 * alarm when the process vanishes or its PID changes. The other runs a "select 1" probe through
 * ExecWatch with a 5-second limit and raises an alarm after hung_count failures in a row. Each
 * alarm is later cleared with a Restore carrying the alarm's start time; destroy interrupts both
 * threads, and the HTTP handlers do nothing.
 */
package com.talletia.zxywpub;

import com.talletia._utillog.JOSLogger;
import com.talletia.jos.common.SNMPAlarmCode;
import com.talletia.snmp.SnmpConfig;
import com.talletia.snmp.WebServerSnmpAgentTrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EbaseStatusServlet extends HttpServlet {
	static JOSLogger logger = JOSLogger.getLogger(EbaseStatusServlet.class);
	boolean restart_enable = false;
	boolean hung_enable = false;
	int restart_code ;//告警码
	int hung_code ;
	int restart_level ;//故障级别
	int hung_level ;
	int restart_type ;//故障类型
	int hung_type ;
	int restart_interval ; //检测时间间隔（秒）
	int hung_interval ;
	/**
	 * Number of consecutive failed probes that raises the hang alarm; the first successful probe
	 * resets the count.
	 */
	int hung_count; 
	
	/**
	 * Replaced from config only when hang monitoring is enabled; ExecWatch builds its JDBC URL
	 * from ip and port.
	 */
	String ip = "127.0.0.1"; //ebase的服务IP
	int    port = 8433; //ebase的服务端口号
	CheckEbaseRestartTask restart;
	CheckEbaseDeadTask dead;
	/**
	 * Runs only when os.name contains "Linux", so no thread starts elsewhere. A non-numeric
	 * setting makes Integer.valueOf throw NumberFormatException, and the single catch then skips
	 * every later step, so a bad restart setting also stops the hang monitor from starting.
	 */
	public void init() throws ServletException {
		System.out.println("EbaseStatusServlet start...");
		String osType = System.getProperty("os.name");
		if (osType.indexOf("Linux") != -1) {
			try {
				//ebase监控
				Driver driver = (Driver) Class.forName("com.talletia.xbase.jdbcDriver").newInstance();
				DriverManager.registerDriver(driver);
	
				// 监控进程重启
				restart_enable = Boolean.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_restart_enable", "false")));
				logger.info("restart_enable ="+restart_enable);
				if (restart_enable) {
					String code = SNMPAlarmCode.toString(SNMPAlarmCode.EbaseRestartCode);
					restart_code = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_restart_code",code)));
					restart_level = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_restart_level", "4")));
					restart_type = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_restart_type", "2")));
					restart_interval = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_restart_interval", "60")));
					System.out.println("restart_code="+restart_code + " restart_level=" +restart_level +
							" restart_type=" +restart_type+ " restart_interval="+restart_interval);
					restart = new CheckEbaseRestartTask();
						// Daemon threads do not hold the JVM open at shutdown.
						restart.setDaemon(true);
					restart.start();
				} 
				// 监控假死
				hung_enable = Boolean.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_enable", "false")));
				logger.info("hung_enable ="+hung_enable);
				if (hung_enable) {
					String code = SNMPAlarmCode.toString(SNMPAlarmCode.EbaseHungCode);
					hung_code = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_code",code)));
					hung_level = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_level", "1")));
					hung_type = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_type", "2")));
					hung_interval = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_interval", "10")));
					hung_count = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_hung_count", "5")));
					ip     = SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_ip", "127.0.0.1");
					port   = Integer.valueOf((SnmpConfig.getInstance().getStringValue("/general/alarm/xbase_port", "8433")));
					System.out.println("hung_code="+hung_code + " hung_level=" +hung_level +
							" hung_type=" +hung_type+ " hung_interval="+hung_interval + " hung_count=" +hung_count +
							" ip="+ip + " port=" +port);
					dead = new CheckEbaseDeadTask();
						dead.setDaemon(true);
					dead.start();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("EbaseStatusServlet end...");
	}

	/**
	 * Both loops catch InterruptedException from their sleep and return, so the interrupt ends
	 * them.
	 */
	public void destroy() {
		if (restart != null)
			restart.interrupt();
		if (dead != null)
			dead.interrupt();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
	}

	/**
	 * EBASE_PRPCESSID holds the latest PID seen and LAST_PRPCESSID the one before it; restartalarm
	 * is 1 while a stop alarm is outstanding. Example: poll 1 sees PID 100 (LAST ""), so no alarm;
	 * poll 2 sees 100 again, which is ok; poll 3 sees 205, so a trap and a restore are sent; poll
	 * 4 finds nothing, so a trap is sent and restartalarm becomes 1; poll 5 sees 300, so a restore
	 * is sent.
	 */
	class CheckEbaseRestartTask extends Thread {
		private String EBASE_PRPCESSID = "";
		private String LAST_PRPCESSID = "";
		private int restartalarm = 0;
		long restartOccurTime = System.currentTimeMillis();
		public void run() {
			while (!isInterrupted()) {
				String username = System.getProperty("user.name");
				// user.name is the JVM's account; root is swapped for a fixed account so the path
				// points into that account's home.
				if ("root".equals(username)) {
					username = "zxin10";
				}
				if (isLinuxProcessExist("/home/" + username + "/bin/extrabase")) {
					//进程存在
					//1、原先是"stop",发送恢复
					if (restartalarm == 1) {
						logger.error("ebase process restart,send restore");
						WebServerSnmpAgentTrap.Restore(restart_code, restart_level,restart_type,
								restartOccurTime, System.currentTimeMillis(), 1, 1L);
						restartalarm = 0;
					} else {
						//2、原来是"run",且LAST_PRPCESSID != EBASE_PRPCESSID，重启，发送告警，和恢复
						if (!LAST_PRPCESSID.equals("") && !EBASE_PRPCESSID.equals("") && !LAST_PRPCESSID.equals(EBASE_PRPCESSID)) {
							logger.error("ebase stop, send alarm");
							WebServerSnmpAgentTrap.trap(restart_code, restart_level, restart_type, "xbase restart", 0, 0, 0);
							restartOccurTime = System.currentTimeMillis();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// Re-setting the flag lets the restore still be sent, then makes
								// the sleep at the loop's end throw at once and end the thread.
								interrupt();
							}
							WebServerSnmpAgentTrap.Restore(restart_code, restart_level,restart_type,
									restartOccurTime, System.currentTimeMillis(), 1, 1L);
							logger.error("ebase restart, send restore");
						} else {
							//3、原来是"run"，且LAST_PRPCESSID == EBASE_PRPCESSID，进程正常
							logger.info("ebase process ok");
						}
					}
				} else {
					//进程不存在
					//1、原来是"run"或刚监控，发送告警
					if (!(LAST_PRPCESSID.equals("") && EBASE_PRPCESSID.equals(""))) {
						// restartalarm limits each outage to one trap.
						if (restartalarm == 0) {
							logger.error("ebase stop, send alarm");
							WebServerSnmpAgentTrap.trap(restart_code, restart_level, restart_type, "xbase restart", 0, 0, 0);
							restartOccurTime = System.currentTimeMillis();
							restartalarm = 1;
						}
					}
				}
				try {
					// The interval is in seconds: the default 60 gives 60000 ms.
					Thread.sleep(restart_interval * 1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		/**
		 * Besides returning presence, this shifts the PID history, but only when ps found a match.
		 * During an outage the PIDs keep their last values, so when the process reappears the
		 * comparison uses the PID from before the outage.
		 */
		private boolean isLinuxProcessExist(String procName) {
			String[] cmdForProcessIdList = null;
			BufferedReader bReader = null;
			List<String> processIDList = null;
			Process process = null;
			// grep matches the path anywhere in a ps line. grep -v drops the grep processes and
			// also this bash -c shell, whose own command line contains "grep". awk then prints the
			// PID column.
			cmdForProcessIdList = new String[] { "/bin/bash", "-c", "ps -ef | grep '" + procName.trim() + "' | grep -v grep | awk '{print $2}'" };
			try {
				process = Runtime.getRuntime().exec(cmdForProcessIdList);
				// Nothing is written to the child, so its stdin is closed at once.
				process.getOutputStream().close();
				bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String pidLine = null;
				processIDList = new ArrayList<String>();
				while ((pidLine = bReader.readLine()) != null) {
					processIDList.add(pidLine);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bReader != null)
						bReader.close();
					if (process != null) {
						process.getErrorStream().close();
						// waitFor reaps the finished child; an interrupt caught here is restored
						// so the run loop still sees it.
						process.waitFor();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
				if (process != null)
					process.destroy();
			}

			if (processIDList.size() > 0) {
				LAST_PRPCESSID = EBASE_PRPCESSID;
				// When several processes match, only the first PID listed is tracked.
				EBASE_PRPCESSID = processIDList.get(0);
				if ("".equals(EBASE_PRPCESSID))
					return false;
				return true;
			}
			return false;
		}
	}
	class CheckEbaseDeadTask extends Thread {
		int exeNum = 0;
		boolean isAlarm = false;
		long alarmOccurTime = System.currentTimeMillis();
		public void run() {
			while (!isInterrupted()) {
				try {
					// A Thread can be started only once, so each cycle needs a fresh ExecWatch.
					ExecWatch xbase = new ExecWatch();
					// isResponding returns true only when "select 1" finished within the wait, so
					// false here counts as a failure.
					boolean responding = xbase.isResponding();
					if(!responding) {
						// 异常+1
						exeNum++;
						logger.error("monitor xbase exception times="+exeNum);
					} else {
						// 恢复为0
						exeNum = 0;
					}
				} catch (Exception e) {
				}
				// With the defaults (10 s interval, count 5), five failed probes in a row raise
				// one trap, at least 50 s after the first failure; isAlarm blocks repeat traps.
				if(!isAlarm && exeNum >= hung_count) {
					WebServerSnmpAgentTrap.trap(hung_code, hung_level, hung_type, "xbase have hang-up", 0, 0, 0);
					alarmOccurTime = System.currentTimeMillis();
					logger.error("send alarm with xbase have hang-up");
					isAlarm = true;
				}
				
				// exeNum only falls below hung_count when a success resets it to 0, so the first
				// good probe clears the alarm.
				if(isAlarm && exeNum < hung_count) {
					WebServerSnmpAgentTrap.Restore(hung_code, hung_level,hung_type,
							alarmOccurTime, System.currentTimeMillis(), 1, 1L);
					logger.error("send Restore with xbase have normal");
					isAlarm = false;
				}
				
				try {
					Thread.sleep(hung_interval * 1000);//hung_interval秒
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
	/**
	 * One-shot probe. The query runs on its own thread so that a connect or query that hangs can
	 * be abandoned once the waiter's timeout passes. flag becomes true only after the query and
	 * both closes succeed, and lock carries the completion signal.
	 */
	class ExecWatch extends Thread {
		private Connection conn;
		private Statement  stat;
		private Object lock;
		private boolean flag;

		public ExecWatch() {
			lock = new Object();
			flag = false;
		}

		public void run() {
			try {
				conn = DriverManager.getConnection("jdbc:xbase:"+ip+":"+port);
				stat = conn.createStatement();
				stat.execute("select 1");
				stat.close();
				conn.close();
				flag = true;
			} catch (Exception e) {
				logger.error("exec monitor xbase fail!");
				try {
					if (conn != null)
						conn.close();
					if(stat!=null)
						stat.close();
				} catch (Exception e1) { }
			} 
			// Wakes isResponding on success and failure alike, so the waiter need not sit out the full
			// 5000 ms.
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		/**
		 * Call once per instance, since it starts the thread. If run finishes before wait begins,
		 * its notify is missed and the wait runs the full 5000 ms, but flag is still read
		 * afterwards. Closing conn from this thread cuts off a probe still blocked after the
		 * timeout; a failing close throws out of this method.
		 */
		public boolean isResponding() throws Exception {
			boolean tmp = false;
			start();
			synchronized (lock) {
				try {
					lock.wait(5000);
					tmp = flag;
					if(conn!=null)
						conn.close();
					if(stat!=null)
						stat.close();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return tmp;
			}
		}
	}
	/**
	 * Runs only the hang monitor, without init, so the hung_* settings keep their int default of
	 * zero and ip and port keep their field initialisers.
	 */
	public static void main(String[] args) {
		System.out.println("EbaseStatusServlet start...");
		System.getProperty("os.name");
			try {
				//ebase监控
				Driver driver = (Driver) Class.forName("com.talletia.xbase.jdbcDriver").newInstance();
				DriverManager.registerDriver(driver);
					CheckEbaseDeadTask dead = new EbaseStatusServlet(). new CheckEbaseDeadTask();
					dead.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
