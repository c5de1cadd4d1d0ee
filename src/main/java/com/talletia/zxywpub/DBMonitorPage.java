/*
 * Builds JSON strings for a pool monitoring page from the DBConnectionManager singleton: sorted
 * pool names, each pool's settings, per-connection statistics and one connection's detail. The
 * constructor stores the singleton in a static field only when the manager reports it is started,
 * so every JSON method depends on a page having been built while the pool was running. Connection
 * rows arrive as one flat list of ten values per connection; sortConnInfo regroups them into
 * ConnInfo objects and ComparatorConn orders them. SQL text passes through escapeHtml so quotes,
 * backslashes and line breaks cannot end the JSON string they sit in.
 */
package com.talletia.zxywpub;

import com.talletia.util.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class DBMonitorPage 
{
	/**
	 * Shared by all instances and assigned only in the constructor, so a page built while the
	 * manager was stopped still uses whatever an earlier instance stored.
	 */
	private static DBConnectionManager connmgr;
	
	/**
	 * 是否已经启用
	 */
	static boolean isStart = false;
	
	public DBMonitorPage()
	{
		/**
		 * 是否使用数据库连接池
		 */
		if (DBConnectionManager.isStart())
		{
			/**
			 * 获取数据库连接池单例
			 */
			connmgr = DBConnectionManager.getInstance();
			// Once set this flag stays true; the isStart() method below ignores it and asks the
			// manager on every call.
			isStart = true;
		}
	}
	
	public boolean isStart()
	{
		return DBConnectionManager.isStart();
	}
	
	/**
	 * 取所有的连接池名
	 */
	public List getAllPoolName() {
		Object[] oPoolNames = connmgr.getAllPoolName();
		// Arrays.asList gives a fixed-size list backed by the array, and the sort reorders it in
		// place by natural order, so the names must be mutually comparable.
		List poolNames = Arrays.asList(oPoolNames);
		Collections.sort(poolNames);
		return poolNames;
	}
	
	/**
	 * 以Json格式返回数据库池名
	 */
	public String getJsonPoolNames(List poolNames) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"DBPool\":[");
		int poolSize = poolNames.size();
		if (poolNames != null && poolSize > 0) {
			for (int i = 0; i < poolSize; i++) {
				// The last entry is written without a trailing comma, e.g. names a and b give
				// {"DBPool":[{"poolName":"a"},{"poolName":"b"}]}; an empty list gives
				// {"DBPool":[]}.
				if (i == poolSize - 1) {
					sb.append("{\"poolName\":\"" + poolNames.get(i) + "\"}");
					break;
				}
				sb.append("{\"poolName\":\"" + poolNames.get(i) + "\"},");
			}
		}
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * 返回连接池信息的JSON串
	 */
	public String getJsionPoolInfos(List poolNames) {
		int poolSize = poolNames.size();
		StringBuilder sb = new StringBuilder();
		sb.append("{\"DBPoolInfo\":[");
		if (poolNames != null && poolSize > 0) {
			for (int i = 0; i < poolSize; i++) {
				String name = poolNames.get(i).toString();
				String driverName = connmgr.getDriverName(name);
				// An empty driver name from the manager falls back to one worked out from the
				// pool's URL.
				if ("".equals(driverName)) {
					driverName = connmgr.getDriverNameByUrl(connmgr.getUrl(name));
				}
				sb.append("{\"sourceName\":\"" + name + "\",");
				sb.append("\"jdbcURL\":\"" + connmgr.getUrl(name) + "\",");
				sb.append("\"maxConn\":\"" + connmgr.getMaxConn(name) + "\",");
				sb.append("\"dbType\":\"" + getDBTypeValue(connmgr.getDBType(name)) + "\",");
				sb.append("\"driverName\":\"" + driverName + "\",");
				sb.append("\"user\":\"" + connmgr.getUser(name) + "\",");
				String pwd = connmgr.getPassword(name);
				// A non-empty password is shown as six asterisks and a null or empty one as an
				// empty string; the closing quote and brace come from the branch below.
				sb.append("\"pwd\":\"" + ((pwd == null || pwd.length() == 0) ? "" : "******"));
				if (i == poolSize - 1) {
					sb.append("\"}");
					break;
				}
				sb.append("\"},");
			}
		}
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * 以Json格式返回连接池所有连接信息
	 */
	public String getJsonConnInfoList(String poolName) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"DBConnList\":[");
		Hashtable allPoolinfo = connmgr.getPoolinfo();
		// An unknown pool name gives an empty row list and so {"DBConnList":[]}.
		ArrayList conns = (ArrayList) allPoolinfo.get(poolName) == null ? new ArrayList()
				: (ArrayList) allPoolinfo.get(poolName);
		List<ConnInfo> infos = sortConnInfo(conns);
		int conSize = infos.size();
		// k is always i + 1, so names get 1-based suffixes [1], [2] in sorted order.
		int k = 0;
		for (int i = 0; i < conSize; i++) {
			k = k + 1;
			sb.append("{\"conName\":\"" + infos.get(i).getConName() + "[" + k + "]" + "\",");
			// State and creation times must be numeric millisecond strings, or parseLong throws
			// NumberFormatException; zero or negative values print as "Free".
			sb.append("\"state\":\"" + timedsp(Long.parseLong(infos.get(i).getState())) + "\",");
			sb.append("\"firstCreteT\":\"" + timedsp(Long.parseLong(infos.get(i).getFirstCreteT())) + "\",");			
			sb.append("\"lastCreteT\":\"" + timedsp(Long.parseLong(infos.get(i).getLastCreteT())) + "\",");
			sb.append("\"createNums\":\"" + infos.get(i).getCreateNums() + "\",");
			sb.append("\"avgBusy\":\"" + infos.get(i).getAvgBusy() + "\",");
			sb.append("\"avgFree\":\"" + infos.get(i).getAvgFree() + "\",");
			sb.append("\"times\":\"" + infos.get(i).getTimes() + "\",");
			sb.append("\"currentSql\":\"" + escapeHtml(infos.get(i).getCurrentSql()) + "\",");
			sb.append("\"objId\":\"" + infos.get(i).getObjId() );
			if (i==conSize-1) {
				sb.append("\"}");
				break;
			}
			sb.append("\"},");
		}
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * 以json格式返回连接的详细信息
	 */
	public String getJsonConnDetailInfo(String connId) {
		// An unknown id leaves obj null and the result is {"ConnDetail":[]}.
		DBObj obj = connmgr.getDBObjById(connId);
		StringBuilder sb = new StringBuilder();
		sb.append("{\"ConnDetail\":[");
		if (obj != null) {
			String stackInfo = TypeUtil.getCurrentStackInfoForHtml(obj.getStackInfo());
			BlockingQueue<String> list = obj.getConn().getSqlList();
			String sList = "";
			if (list.size() > 0) {
				Iterator<String> it = list.iterator();
				int k = 0;
				while (it.hasNext()) {
					k = k + 1;
					// Each queued SQL is numbered from 1 and ends with </br>, e.g.
					// "&nbsp;[1]&nbsp;select 1</br>"; iterating does not remove items from the
					// queue.
					sList = sList + "&nbsp;[" + k + "]&nbsp;" + escapeHtml(it.next()) + "</br>";
				}
			}
			// "&nbsp;-" marks an empty field so the page cell is not blank.
			if ("".equals(stackInfo)) {
				stackInfo = "&nbsp;-";
			}
			if ("".equals(sList)) {
				sList = "&nbsp;-";
			}
			// A null current SQL shows the same "&nbsp;-" placeholder as the empty fields above.
			String currentSql = obj.getConn().getCurrentSql() == null ? "&nbsp;-"
					: "&nbsp;" + escapeHtml(obj.getConn().getCurrentSql());
			sb.append("{\"poolName\":\"" + obj.getConn().getPoolName() + "\",");
			sb.append("\"currentSql\":\"" + currentSql + "\",");
			sb.append("\"stackInfo\":\"" + stackInfo + "\",");
			sb.append("\"sqlList\":\"" + sList);
			sb.append("\"}");
		}
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * 将文本转为HTML实体形式，以便在页面中按原文显示
	 */
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null".
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Backslash, CR and LF also become numeric entities so the text cannot break the
			// surrounding JSON string literal.
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			case '\\': out.append("&#92;"); break;
			case '\r': out.append("&#13;"); break;
			case '\n': out.append("&#10;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 将毫秒数转化为时间形式
	 */
	private static String timedsp(long ltime) {
		String sTime = "Free";
		if (ltime>0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(ltime);

			// MONTH is zero-based, hence the + 1; no field is zero-padded, so month 3, day 2 at
			// 09:05:07 prints as the year followed by .3.2 9:5:7, in the default time zone.
			sTime = "" + cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1);

			sTime = sTime + "." + cal.get(Calendar.DAY_OF_MONTH);
			sTime = sTime + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
			sTime = sTime + ":" + cal.get(Calendar.SECOND);
		}
		return sTime;
	}
	
	/**
	 * Any code not listed yields an empty string.
	 */
	private static String getDBTypeValue(int type) {
		String value = "";
		switch (type) {
		case DBCode.SysbaseCode:
			value = "sybase";
			break;
		case DBCode.OracleCode:
			value = "oracle";
			break;
		case DBCode.XbaseCode:
			value = "xbase";
			break;
		case DBCode.SqlServerCode:
			value = "sqlserver";
			break;
		case DBCode.HsqlDBCode:
			value = "hsqldb";
			break;
		case DBCode.MySqlCode:
			value = "mysql";
			break;
		case DBCode.DhssCode:
			value = "dhss";
			break;
        case DBCode.Ebase4Code:
            value = "ebase";
        break;
		}
		return value;
	}
	
	/**
	 * Each connection takes ten consecutive entries read in a fixed order; a list whose length is
	 * not a multiple of ten throws IndexOutOfBoundsException on its last partial group.
	 */
	private List<ConnInfo> sortConnInfo(ArrayList lists) {
		List<ConnInfo> allList = new ArrayList<ConnInfo>();
		int conSize = lists.size();
		int colNum = 10;//实例中变量的数量
		for (int i = 0; i < conSize;) {
			ConnInfo info = new ConnInfo();
			info.setConName(lists.get(i).toString());// 连接名称
			info.setState(lists.get(i + 1).toString());// 连接状态
			info.setFirstCreteT(lists.get(i + 2).toString());// 初次连接创建时间
			info.setLastCreteT(lists.get(i + 3).toString());// 最后连接创建时间
			info.setCreateNums(lists.get(i + 4).toString());// 连接创建次数
			info.setAvgBusy(lists.get(i + 5).toString());// 平均繁忙时间
			info.setAvgFree(lists.get(i + 6).toString());// 平均空闲时间
			info.setTimes(lists.get(i + 7).toString());// 使用次数
			info.setCurrentSql(lists.get(i + 8).toString());// 当前使用SQL
			info.setObjId(lists.get(i + 9).toString());// 连接实例ID
			allList.add(info);
			i=i+colNum;
		}
		Collections.sort(allList, new ComparatorConn());
		return allList;
	}
	
	/**
	 * 用来对连接信息进行排序的比较类
	 */
	class ComparatorConn implements Comparator {
		public int compare(Object o1, Object o2) {
			ConnInfo info1 = (ConnInfo) o1;
			ConnInfo info2 = (ConnInfo) o2;
			// 按连接状态降序比较
			int flag = info2.getState().compareTo(info1.getState());
			if (flag == 0) {
				// 状态相同时按平均繁忙时间降序
				int agrBusy1 = Integer.parseInt(info1.getAvgBusy());
				int agrBusy2 = Integer.parseInt(info2.getAvgBusy());
				if (agrBusy1 == agrBusy2) {
					flag = 0;
				} else {
					// Larger busy time comes first: 30 against 10 returns -1, putting info1 ahead.
					flag = agrBusy1 > agrBusy2 ? -1 : 1;
				}
			}
			return flag;
		}
	}
	
	/**
	 * 用来保存连接信息的内部类
	 */
	class ConnInfo {
		/**
		 * All fields keep the string form of the raw values from the manager's list.
		 */
		private String conName;
		private String state;
		private String firstCreteT;
		private String lastCreteT;
		private String createNums;
		private String avgBusy;
		private String avgFree;
		private String times;
		private String currentSql;
		private String objId;

		public String getConName() {
			return conName;
		}

		public void setConName(String conName) {
			this.conName = conName;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getFirstCreteT() {
			return firstCreteT;
		}

		public void setFirstCreteT(String firstCreteT) {
			this.firstCreteT = firstCreteT;
		}

		public String getLastCreteT() {
			return lastCreteT;
		}

		public void setLastCreteT(String lastCreteT) {
			this.lastCreteT = lastCreteT;
		}

		public String getCreateNums() {
			return createNums;
		}

		public void setCreateNums(String createNums) {
			this.createNums = createNums;
		}

		public String getAvgBusy() {
			return avgBusy;
		}

		public void setAvgBusy(String avgBusy) {
			this.avgBusy = avgBusy;
		}

		public String getAvgFree() {
			return avgFree;
		}

		public void setAvgFree(String avgFree) {
			this.avgFree = avgFree;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getCurrentSql() {
			return currentSql;
		}

		public void setCurrentSql(String currentSql) {
			this.currentSql = currentSql;
		}

		public String getObjId() {
			return objId;
		}

		public void setObjId(String objId) {
			this.objId = objId;
		}
	}
}
