/*
 * Collects 20-value performance samples per index ID into per-index lists and runs a daemon thread
 * that, once a minute, hands each index's pending list to
 * PerformanceTableRequestHandler.addBatchData when the minute counter is a multiple of that
 * index's grain size, and every third minute asks it to drop data older than liveTime. The static
 * setters configure range, grain sizes, live time and start alignment; they must run before
 * getInstance, because the constructor validates them, sets freeze, and every setter then throws.
 * addPerfomance, doCounting and the monitor's key snapshot all lock the singleton, so samples
 * added during a hand-off land in the fresh list.
 */
package com.talletia.snmp;

import com.talletia._utillog.JOSLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 远程性能数据的收集与按颗粒度定时统计
 */
public class PerformanceSnmp {

	static JOSLogger logger = JOSLogger.getLogger(PerformanceSnmp.class);

	private static PerformanceSnmp instance = null;

	public static synchronized PerformanceSnmp getInstance() {
		if (instance == null) {
			instance = new PerformanceSnmp();
		}
		return instance;
	}

	/**
	 * Checks run in a fixed order: range, then default grain size, then liveTime against the
	 * largest grain. With the defaults, liveTime 300 is not below the largest grain 30, so
	 * construction passes.
	 */
	private PerformanceSnmp() {
		logger.info("begin PerformanceSnmp()");
		//输入参数正确性判断
		if (index_min > index_max) {
			logger
					.error("##SNMP-ERROR-40007:Illegal variable, index_min["
							+ index_min + "] is not greater than index_max["
							+ index_max + "]");
			throw new IllegalStateException(
					"##SNMP-ERROR-40007:Illegal variable, index_min["
							+ index_min + "] is not greater than index_max["
							+ index_max + "]");
		}

		if (default_grainSize < 1) {
			logger.error("##SNMP-ERROR-40008:Illegal variable, default_grainSize["
					+ default_grainSize + "] not less than 1.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40008:Illegal variable, default_grainSize["
							+ default_grainSize + "] not less than 1.");
		}
		
		//获取其中最大的颗粒度
		int _grainSizeMax = default_grainSize;
		// Starts from the default and takes the maximum over all per-index grains; e.g. default 30
		// with grains {5, 45} gives 45, so liveTime must be at least 45.
		Iterator _it=grainSizeMap.values().iterator();
		while (_it.hasNext()) {
			Integer _grainSize=(Integer) _it.next();
			if (_grainSizeMax < _grainSize) {
				_grainSizeMax = _grainSize;
			}
		}
		
		if (liveTime < _grainSizeMax) {
			logger
			.error("##SNMP-ERROR-40009:Illegal variable, liveTime["
					+ liveTime
					+ "] is not less than _grainSizeMax["
					+ _grainSizeMax + "]");
			throw new IllegalStateException(
					"##SNMP-ERROR-40009:Illegal variable, liveTime["
							+ liveTime
							+ "] is not less than _grainSizeMax["
							+ _grainSizeMax + "]");
		}
		//设置输入参数冻结
		freeze = true;

		// The monitor thread starts only after freeze is set, so the configuration it reads no
		// longer changes.
		PerformanceMonitor _monitor = new PerformanceMonitor();
		_monitor.start();

		logger.info("end PerformanceSnmp()");
	}

	//定义性能数据的最大保持时间,单位为分钟
	static int liveTime = 300;
	//定义性能数据的缺省粒度,单位为分钟
	static int default_grainSize = 30;
	//远程性能数据分类索引ID的下限值
	static int index_min = 0;
	//远程性能数据分类索引ID的上限值
	static int index_max = 0;
	//性能数据颗粒度队列
	static Map grainSizeMap = new HashMap();
	//私有的性能数据存取队列
	Map listMap = new HashMap();
	//输入参数的冻结标志。生效后,不允许重新设定。
	static boolean freeze = false;
	//启动计算的整分钟阀值,单位为分钟
	static int startMinRound = 5;

	/**
	 * 设置远程性能数据分类索引ID的上下限值。包含上下限的值所表示的性能数据。
	 * 在PerformanceSnmp.getInstance()前设定这个范围 
	 * 
	 * @param begin 远程性能数据分类索引ID的下限值
	 * @param end 远程性能数据分类索引ID的上限值
	 */
	public static void setIndexRange(int begin, int end) {
		// With the default range of 0 to 0, only index 0 is accepted. setGrainSize checks against
		// the current range, so this call has to come before it.
		if (freeze) {
			logger
					.error("##SNMP-ERROR-40010:Instance is freeze. Can not change.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40010:Instance is freeze. Can not change.");

		}
		if (end < begin) {
			logger
					.error("##SNMP-ERROR-40011:Illegal input argument, begin["
							+ begin + "] is not less than end[" + end + "]");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40011:Illegal input argument, begin[" + begin
							+ "] is not less than end[" + end + "]");

		}
		index_min = begin;
		index_max = end;
	}

	/**
	 * 设置启动计算的整分钟阀值。设置值不能小于1。
	 * 缺省值为5。
	 * 在PerformanceSnmp.getInstance()前设定
	 * @param round
	 */

	public static void setStartMinRound(int round){
		
		if (freeze) {
			logger
					.error("##SNMP-ERROR-40010:Instance is freeze. Can not change.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40010:Instance is freeze. Can not change.");

		}
		// Zero and negative rounds are rejected because the value becomes the modulus in
		// getTimemillToNextMinute.
		if (round <= 0) {
			logger
					.error("##SNMP-ERROR-40012:Illegal input argument, round["
							+ round + "] is not less than 1.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40012:Illegal input argument, round["
							+ round + "] is not less than 1.");

		}
		startMinRound = round;
		
	}
	
	/**
	 * 设置远程性能数据分类索引ID下缺省的颗粒度值。单位：分钟 
	 * 设置值不能小于1。
	 * 缺省值为30。
	 * 在PerformanceSnmp.getInstance()前设定
	 * @param defaultValue
	 */
	public static void setDefaultGrainSize(int defaultValue) {
		if (freeze) {
			logger
					.error("##SNMP-ERROR-40010:Instance is freeze. Can not change.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40010:Instance is freeze. Can not change.");

		}
		if (defaultValue < 1) {
			logger
					.error("##SNMP-ERROR-40013:Illegal input argument, defaultValue["
							+ defaultValue + "] is not less than 1.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40013:Illegal input argument, defaultValue["
							+ defaultValue + "] is not less than 1.");

		}
		default_grainSize = defaultValue;
	}

	/**
	 * 设置特别的远程性能数据分类索引ID下的颗粒度值。单位：分钟 
	 * index 远程性能数据分类索引ID，须在上下限值范围内。
	 * time 颗粒度值。设置值不能小于1。
	 * 未设置时使用缺省颗粒度值。
	 * 在PerformanceSnmp.getInstance()前设定
	 * @param index
	 * @param time
	 */
	public static void setGrainSize(int index, int time) {
		if (freeze) {
			logger
					.error("##SNMP-ERROR-40010:Instance is freeze. Can not change.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40010:Instance is freeze. Can not change.");
		}
		// A repeated index replaces the earlier grain size, because the value is stored with a map
		// put.
		if (index < index_min || index > index_max) {
			logger
					.error("##SNMP-ERROR-40014:Illegal input argument, index["
							+ index
							+ "] is not less than index_min and index["
							+ index + "] is not greater than index_max.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40014:Illegal input argument, index["
							+ index
							+ "] is not less than index_min and index["
							+ index + "] is not greater than index_max.");
		}
		if (time < 1) {
			logger
					.error("##SNMP-ERROR-40015:Illegal input argument, time["
							+ time + "] is not less than 1.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40015:Illegal input argument, time[" + time
							+ "] is not less than 1.");

		}
		grainSizeMap.put(new Integer(index), new Integer(time));
	}
	
	
	/**
	 * 设置远程性能数据的最长保存时间。单位：分钟 
	 * time 保存时间值。设置值不能小于1。
	 * 缺省值为300。
	 * 在PerformanceSnmp.getInstance()前设定
	 * @param time
	 */
	
	public static void setLiveTime(int time) {
		if (freeze) {
			logger
					.error("##SNMP-ERROR-40010:Instance is freeze. Can not change.");
			throw new IllegalStateException(
					"##SNMP-ERROR-40010:Instance is freeze. Can not change.");
		}

		if (time < 1) {
			logger
					.error("##SNMP-ERROR-40015:Illegal input argument, time["
							+ time + "] is not less than 1.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40015:Illegal input argument, time[" + time
							+ "] is not less than 1.");
		}
		liveTime = time;
	}

	/**
	 * 将远程系统的性能统计值添加到本地队列中。
	 * @param index 远程性能数据分类索引ID
	 * @param valueArray 性能数据值
	 * @param timeMill 系统时间(毫秒)
	 * @throws Exception
	 */
	public synchronized void addPerfomance(int index, int[] valueArray,
			long timeMill) throws Exception {
		logger.trace("begin addPerfomance()");
		if (index < index_min || index > index_max) {
			logger
					.error("##SNMP-ERROR-40014:Illegal input argument, index["
							+ index
							+ "] is not less than index_min and index["
							+ index + "] is not greater than index_max.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40014:Illegal input argument, index["
							+ index
							+ "] is not less than index_min and index["
							+ index + "] is not greater than index_max.");
		}

		// A null array only logs a warning and returns, while a wrong length throws.
		if (valueArray == null) {
			logger
					.warn("##SNMP-WARN-40017:Illegal input argument, valueArray is null.");
			return;
		}

		if (valueArray.length != 20) {
			logger
					.error("##SNMP-ERROR-40016:Illegal input argument, valueArray length["
							+ valueArray.length + "] not equal to 20.");
			throw new IllegalArgumentException(
					"##SNMP-ERROR-40016:Illegal input argument, valueArray length["
							+ valueArray.length + "] not equal to 20.");
		}
		
		// The grain size is resolved when the sample is added and stored on the bean, falling back
		// to the default when the index has no entry.
		Integer _grainSize = (Integer) grainSizeMap.get(new Integer(index));
		if (_grainSize == null) {
			_grainSize = default_grainSize;
		}
		
		PerformanceBean _bean = new PerformanceBean();
		_bean.index = index;
		// Copies the values element by element, so the caller's array is not kept.
		for (int i = 0; i < 20; i++) {
			_bean.valueArray[i] = valueArray[i];
		}
		_bean.timeMill = timeMill;
		_bean.grainSize=_grainSize;

		// Creates the list for an index the first time a sample arrives. Without a sample, the
		// index never appears in listMap, so the monitor never counts it.
		List _beanList = (List) listMap.get(new Integer(_bean.index));
		if (_beanList == null) {
			_beanList = new ArrayList();
			listMap.put(new Integer(_bean.index), _beanList);
		}

		_beanList.add(_bean);

		logger.trace("_bean=" + _bean);

		logger.trace("end addPerfomance(). listMap=" + listMap);
	}

	/**
	 * 性能数据统计频率监听器。
	 * 每分钟检查一次，按各索引的颗粒度执行doCounting()操作。
	 * 每隔3分钟执行一次doClearing()操作。
	 */
	class PerformanceMonitor extends Thread {
		JOSLogger in_logger = JOSLogger.getLogger(PerformanceMonitor.class);

		PerformanceMonitor() {
			super.setName("PerformanceMonitor");
			super.setDaemon(true);
		}

		boolean runFlag = true;

		@Override
		public void run() {
			in_logger.info("begin run()");
			long _count = 0L;
			
			//颗粒度统计值的公倍数
			double _minCommonMultiple = default_grainSize;
			// Collects each distinct per-index grain size, then sorts them before the multiple is
			// built.
			Iterator _it= grainSizeMap.values().iterator();
			List _grainSizeList=new ArrayList();
			//颗粒度值去重
			while (_it.hasNext()) {
				Integer _grainSize=(Integer) _it.next();
				if (!_grainSizeList.contains(_grainSize)) {
					_grainSizeList.add(_grainSize);
				}
			}
			in_logger.debug("_grainSizeList="+_grainSizeList);
			//按从小到大排序
			Collections.sort(_grainSizeList);
			in_logger.debug("_grainSizeList="+_grainSizeList);
			for(int i=0;i<_grainSizeList.size();i++){
				Integer _grainSize=(Integer) _grainSizeList.get(i);
				// Multiplies only when the running value is not already divisible. E.g. default 30
				// with grains {5, 45}: 30 % 5 == 0 keeps 30, and 30 % 45 != 0 gives 1350.
				if (_minCommonMultiple%_grainSize!=0d) {
					_minCommonMultiple=_minCommonMultiple*_grainSize;
				}
			}
			in_logger.debug("_minCommonMultiple="+_minCommonMultiple);
			
			//算出后续启动操作前的等待时间
			long _blokeTimemill=getTimemillToNextMinute(startMinRound);
			in_logger.debug("_blokeTimemill="+_blokeTimemill);
			
			try {
				Thread.sleep(_blokeTimemill);
			} catch (InterruptedException e1) {
			}
			in_logger.debug("start at round.");
			try {
				// Deletes all stored data once before the first tick. A failure is only logged.
				Map _del=doClearAll();
				in_logger.trace("doClearAll(). _del="+_del);
			} catch (Exception e) {
				in_logger.error("Failed doClearAll()",e);
			}
			while (runFlag) {
				in_logger.debug("_count="+_count);
				Iterator _it_index;
				// Copies the keys under the instance lock so addPerfomance can add indexes while
				// this loop iterates the copy.
				synchronized (PerformanceSnmp.this) {
					_it_index=new ArrayList(listMap.keySet()).iterator();
				}
				while (_it_index.hasNext()) {
					Integer _index=(Integer) _it_index.next();
					
					// grainSizeMap is read without the lock. Its only writer, setGrainSize, throws
					// after freeze.
					Integer _grainSize_seted = (Integer) grainSizeMap.get(_index);
					int _grainSize = 0;
					if (_grainSize_seted == null) {
						_grainSize = default_grainSize;
					} else {
						_grainSize = _grainSize_seted.intValue();
					}
					//_count与定义的颗粒度求余，余0时进行统计操作
					if (_count%_grainSize==0) {
						try {
							doCounting(_index,_grainSize);
							in_logger.trace("end doCounting(). _index="+_index);
						} catch (Exception e) {
							in_logger.error("Failed doCounting()",e);
						}
					}
				}
				
				//执行一次超时数据删除操作
				if (_count%3==0) {
					try {
						List _del=doClearing(liveTime);
						in_logger.trace("doClear("+liveTime+"). _del="+_del);
					} catch (Exception e) {
						in_logger.error("Failed doClear("+liveTime+").",e);
					}
				}
				//防止_count无限的增加直至越界
				if (_count!=0 && _count%_minCommonMultiple==0) {
					in_logger.info("reset count to 0. count="+_count+", minCommonMultiple="+_minCommonMultiple);
					_count=0;
				}
				
				//休眠直到下一分钟
				long _sleepTimemill=getTimemillToNextMinute(1);
				try {
					Thread.sleep(_sleepTimemill);
				} catch (InterruptedException e) {
				}
				
				_count++;
			}
		}
		
	}

	/**
	 * 距下一个整分钟的毫秒数
	 * @param mod 阀值。单位：分钟。
	 * @return 毫秒
	 */
	private long getTimemillToNextMinute(int mod) {
		long _now = System.currentTimeMillis();
		
		// Returns a value in (0, mod*60000], never 0. E.g. now at 125000 ms with mod 1 gives 60000
		// - 5000 = 55000. With mod 5 it gives 300000 - 125000 = 175000. Exactly on a boundary, it
		// returns a full period.
		long _inteval = mod * 60000 - ((_now + mod * 60000) % (mod * 60000));
		return _inteval;
	}

	/**
	 * 性能数据计数操作。
	 * 调用addBatchData()方法。
	 * @param index 远程性能数据分类索引ID
	 * @param grainSize 颗粒度值。单位：分钟。
	 */
		private synchronized void doCounting(int index,int grainSize) {
			logger.trace("begin doCounting()");
			//计算颗粒度的毫秒数
			long _grainSize_timeMill = 0;
			// Converts minutes to milliseconds, e.g. 30 becomes 1800000.
			_grainSize_timeMill = grainSize * 1000 * 60;

			logger.trace("listMap=" + listMap);
			List _beanList = (List) listMap.get(new Integer(index));
			//如果存在未统计的纪录,则进行统计操作
			if (_beanList != null && _beanList.size() > 0) {
				// Puts a new empty list in place before handing the old one off. Samples that
				// arrive after the lock is released go into the new list, and the handed-off list
				// is no longer touched here.
				listMap.put(new Integer(index), new ArrayList());
				logger.trace("index=" + index + ",_beanList=" + _beanList);

				PerformanceTableRequestHandler.addBatchData(index,
						_grainSize_timeMill, _beanList);
			}
			logger.trace("end doCounting()");
			
		}
	
	/**
	 * 按以分钟为单位的超时参数limit，执行删除超时数据操作。
	 * @param limit 以分钟为单位的参数
	 * @return  被删除数据的信息队列
	 */
	private synchronized List doClearing(int limit) {
		logger.trace("begin doClearing(). limit=" + limit);

		long _limit_timemill = 0;
		// For the default liveTime of 300, the limit is 18000000 ms.
		_limit_timemill = limit * 1000 * 60;

		List result = PerformanceTableRequestHandler
				.clearOldData(_limit_timemill);
		logger.trace("end doClearing(). limit=" + limit);
		return result;
	}

	/**
	 * 执行删除全部性能数据操作。一般在启动阶段完成。
	 * @return 被删除数据的信息队列
	 */
	private synchronized Map doClearAll() {
		// Because the method is synchronized, it cannot overlap addPerfomance or doCounting on
		// this instance.
		return PerformanceTableRequestHandler.clearAll();
	}
	
	public static void main(String[] args) {
		// The setters run before getInstance because the constructor freezes them. Only the first
		// six array slots hold 0 to 5, and the rest stay 0.
		WebServerSnmpAgent.getInstance();
		
		int[] intArr = new int[20];
		for (int i = 0; i < 6; i++) {
			intArr[i] = i;
		}

		setIndexRange(100, 199);
		setDefaultGrainSize(5);
		setLiveTime(10);
		setStartMinRound(15);
		PerformanceSnmp _instance = getInstance();
		
		for(int i=100;i<200;i++){
			try {
				Thread.sleep(1000*60);
			} catch (InterruptedException e) {
				logger.error(e);
			}
			try {
				// Adds one sample for index 100 per minute, 100 times, so with grain 5 each batch
				// holds about five samples.
				_instance.addPerfomance(100, intArr, System.currentTimeMillis());
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
	}
	
	static long getTimeMill_1994() {
		// Fields are set one at a time on a calendar for the default time zone and locale, so the
		// result depends on that zone.
		Calendar _cal = Calendar.getInstance();
		_cal.set(Calendar.YEAR, 1994);
		_cal.set(Calendar.MONTH, 0);
		_cal.set(Calendar.DAY_OF_MONTH, 1);
		_cal.set(Calendar.HOUR_OF_DAY, 0);
		_cal.set(Calendar.MINUTE, 0);
		_cal.set(Calendar.SECOND, 0);
		_cal.set(Calendar.MILLISECOND, 0);
		long _1994 = _cal.getTimeInMillis();
		
		return _1994;
	}
	
	
	public static void main7(String[] args) {

		// getInstance is called inside the loop. The first call freezes the configuration, and
		// later calls return the same object.
		WebServerSnmpAgent.getInstance();

		setIndexRange(100, 199);

		setDefaultGrainSize(5);
		// Index 100 lies within the range 100 to 199 set just above, so this call passes the range
		// check.
		setGrainSize(100, 5);
		setLiveTime(60);
		
		for(int i=100;i<2000;i++){
			try {
				Thread.sleep(1000*60);
			} catch (InterruptedException e) {
				logger.error(e);
			}
			// Every sample in the same five-minute window gets the same timestamp.
			long curTime = getUniqeTime();
			int[] countGroup = { 1, 2, 3, 4, 5, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

			// performance
			PerformanceSnmp performService = PerformanceSnmp.getInstance();

			try {
				performService.addPerfomance(100, countGroup, curTime);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	static long getUniqeTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		int minu = cal.get(Calendar.MINUTE);
		// Rounds the minute down to a multiple of 5 and zeroes the seconds, but the milliseconds
		// are kept. E.g. 12:37:42.123 becomes 12:35:00.123.
		minu = minu - minu%5;
		cal.set(Calendar.MINUTE, minu);
		
		cal.set(Calendar.SECOND, 0);
		
		return cal.getTimeInMillis();
	}
	
	public static void main4(String[] args) {

		for (int i = 0; i < 100; i++) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long _now= System.currentTimeMillis();
			long _theTime=getUniqeTime();
			
			// Prints the minutes elapsed since the rounded time, which is always from 0 to 4.
			long inteval_inMinute=(_now-_theTime)/1000/60;
			System.out.println("inteval_inMinute="+inteval_inMinute);
		}
	}

	
}
