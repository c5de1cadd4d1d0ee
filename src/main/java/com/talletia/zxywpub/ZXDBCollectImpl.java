/*
 * Reports connection-pool figures to monitoring callers by reading them from DBConnectionManager.
 * One lazily created instance serves both ZXDBCollect and ZXDBPoolsInfoCollect. Each per-pool
 * getter asks the manager about one pool. The plural getters walk getPoolNames, trim each name and
 * fill an array in the same order, so index i of every array refers to the same pool. collecting
 * builds one DBManagerBean per pool from the per-pool getters.
 */
package com.talletia.zxywpub;

import com.talletia.jos.monitor.collect.ZXDBCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ZXDBCollectImpl implements ZXDBCollect, ZXDBPoolsInfoCollect {
	private static ZXDBCollectImpl instance;

	private ZXDBCollectImpl() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static ZXDBCollectImpl getInstance() {
		if (instance == null) {
			instance = new ZXDBCollectImpl();
		}
		return instance;
	}
	
	public boolean isStart(){
		// This is a static check on the manager, unlike the other queries, which go through
		// getInstance.
		return DBConnectionManager.isStart();
	}

	public int getBusyNum(String poolName) {
		return DBConnectionManager.getInstance().getBusy(poolName);
	}

	public int[] getBusyNums() {

		// Position i of the result matches names[i]; an empty pool list gives an empty array.
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getBusyNum(names[i].trim());
		}

		return arr;

	}

	public String[] getFailedSql(String poolName) {
		// TODO 客户化空白程序
		return null;
	}

	public int getFailedNum(String poolName) {
		// TODO 客户化空白程序
		return 0;
	}

	public int[] getFailedNums() {
		// TODO 客户化空白程序
		return null;
	}

	public String[][] getFailedSqls() {
		// TODO 客户化空白程序
		return null;
	}

	public int getFreeNum(String poolName) {
		return DBConnectionManager.getInstance().getFree(poolName);
	}

	public int[] getFreeNums() {
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getFreeNum(names[i].trim());
		}

		return arr;
	}

	public String[] getPoolNames() {
		DBConnectionManager pool = DBConnectionManager.getInstance();
		// The manager returns Object[], and each element is cast to String, so a non-string name
		// would raise ClassCastException. The result is a fresh array with one slot per pool and
		// is never null.
		Object[] poolname = pool.getAllPoolName();

		String[] names = new String[poolname.length];

		for (int i = 0; i < poolname.length; i++) {
			names[i] = (String) poolname[i];
		}
		return names;
	}

	public int getPoolSize(String poolName) {
		return DBConnectionManager.getInstance().getMaxConn(poolName);
	}

	public int[] getPoolSizes() {
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getPoolSize(names[i].trim());
		}

		return arr;
	}

	public int getTimeOutNum(String poolName) {
		return DBConnectionManager.getInstance().getTimeOut(poolName);
	}

	public int[] getTimeOutNums() {
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getTimeOutNum(names[i].trim());
		}

		return arr;
	}

	public String[] getTimeOutSql(String poolName) {
		// TODO 客户化空白程序
		return null;
	}

	public String[][] getTimeOutSqls() {
		// TODO 客户化空白程序
		return null;
	}

	public int getTotalFailedNum(String poolName) {
		// TODO 客户化空白程序
		return 0;
	}

	public int[] getTotalFailedNums() {
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getTotalFailedNum(names[i].trim());
		}

		return arr;
	}

	public int getTotalTimeOutNum(String poolName) {
		// TODO 客户化空白程序
		return 0;
	}

	public int[] getTotalTimeOutNums() {
		String[] names = getPoolNames();

		if (names == null) {
			return new int[0];
		}

		int arr[] = null;
		int len = names.length;
		arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = getTotalTimeOutNum(names[i].trim());
		}

		return arr;
	}

	public List<DBManagerBean> collecting() {
		String[] names = getPoolNames();
		List<DBManagerBean> list = new ArrayList<DBManagerBean>();
		// getPoolNames always returns an array, so no null guard is needed before this loop.
		for (int i = 0; i < names.length; i++) {
			list.add(collecting(names[i].trim()));
		}
		return list;
	}

	/**
	 * Each figure comes from its own call: size, free, busy and timeout counts are separate
	 * requests to the manager, while the failed and total counts come from the local getters.
	 */
	public DBManagerBean collecting(String poolName) {
		DBManagerBean bean = new DBManagerBean();
		bean.setPoolName(poolName);
		bean.setPoolSize(getPoolSize(poolName));
		bean.setFreeNum(getFreeNum(poolName));
		bean.setBusyNum(getBusyNum(poolName));
		bean.setTotalFailNum(getTotalFailedNum(poolName));
		bean.setFailNum(getFailedNum(poolName));
		bean.setFailSql(toList(getFailedSql(poolName)));
		bean.setTimeOutNum(getTimeOutNum(poolName));
		bean.setTotalTimeOutNum(getTotalTimeOutNum(poolName));
		bean.setTimeOutSql(toList(getTimeOutSql(poolName)));
		return bean;
	}

	/**
	 * Turns a null SQL array into an empty list so that the bean's SQL lists are never null. A
	 * non-null array is copied into a new modifiable ArrayList, because Arrays.asList alone gives
	 * a fixed-size list.
	 */
	private ArrayList toList(String[] sqls) {
		return sqls == null ? new ArrayList() : new ArrayList(Arrays.asList(sqls));
	}

	private int getWarnTimes(String poolName) {
		int times = 0;
		return times;
	}

	private int getPoolTimes(String poolName) {
		int times = 0;
		return times;
	}

	public DBManagerBean immediateInfo(String poolName) {
		// TODO 客户化空白程序
		return null;
	}

	public List<DBManagerBean> immediateInfo() {
		// TODO 客户化空白程序
		return null;
	}

	public long avgFreeTime(String poolName) {
		// TODO 客户化空白程序
		return 0;
	}

	public long avgBusyTime(String poolName) {
		// TODO 客户化空白程序
		return 0;
	}

	public Map avgFreeTime() {
		// TODO 客户化空白程序
		return null;
	}

	public Map avgBusyTime() {
		// TODO 客户化空白程序
		return null;
	}

	public static void main(String arges[]) {
		// Typed as the interface, so only its five methods are used; pool names are passed
		// untrimmed here, unlike in the array getters.
		ZXDBPoolsInfoCollect db = ZXDBCollectImpl.getInstance();
		String pools[] = db.getPoolNames();

		for (int i = 0; i < pools.length; i++) {
			String poolName = pools[i];

			System.out.println("db pool name is " + poolName);
			System.out.println("busy number is " + db.getBusyNum(poolName));
			System.out.println("free number is " + db.getFreeNum(poolName));
			System.out.println("size number is " + db.getPoolSize(poolName));
			System.out.println("timeout number is "
					+ db.getTotalTimeOutNum(poolName));
		}
	}
}
