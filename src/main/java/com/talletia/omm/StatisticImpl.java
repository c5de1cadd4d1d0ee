/*
 * Collects statistic records, either pulled from registered Statable objects or pushed through the
 * report methods, and merges them into per-period structures. It sends those structures over a TCP
 * service and keeps each sent package until a response carrying its serial removes it, or until it
 * reaches a send limit. The single instance does all its setup in the constructor: it loads
 * settings, registers as a TCP listener and starts a daemon thread. From then on, run gathers once
 * per small interval and, at each report period boundary, swaps out statisticStructList and passes
 * the old list to sendStatisData. statisticStructList is shared with the report callers under
 * lock_ssl, and statisticStructMap holds packages awaiting a response.
 */
package com.talletia.omm;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.omm.StatData;
import com.talletia.sapi.omm.Statable;
import com.talletia.sapi.omm.StatisticService;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * Runs as its own reporting thread and is also the message listener for the local process number,
 * so messageReceived runs on whatever thread the TCP service uses to deliver messages.
 */
public class StatisticImpl extends Thread implements StatisticService,TcpMessageListener {

	private static JOSLogger logger = JOSLogger.getLogger(StatisticImpl.class);

	/**
	 * Records gathered in the current report period; run replaces the whole list at each period
	 * end rather than clearing it, so the old list can be sent while new data goes into the fresh
	 * one.
	 */
	private LinkedList/* <StatisticStruct> */ statisticStructList = new LinkedList();  //类型为：StatisticStruct
    private Object lock_ssl = new Object(); //对于statisticStructList的同步锁
    
    /**
     * Replaced by a new array on every register or unregister and never changed in place, so
     * processRegistors can loop over the array reference it read without holding a lock.
     */
    private Statable[] registeredStatableArray = new Statable[0];  // 类型为：Statable
	
    /**
     * Stamped into each new CALL or DEVICE struct by addStatData; run moves both forward by one
     * full report period when a period closes.
     */
    private long startTime; //本轮上报统计的起始时间
    private long endTime;   //本轮上报统计的终止时间
    /**
     * Sent but not yet answered packages, keyed by packageSerial; an entry leaves on a response
     * with its serial, or once sendCnt reaches sendLimit or sendFailCnt reaches 3.
     */
    private Hashtable statisticStructMap = new Hashtable(64); 
    /**
     * Only sendStatisData increments this, and only from the reporting thread, so serials rise by
     * one for each struct handed over for sending.
     */
    private int packageSerial = 0;
    
    SysStatic sysStatistic = null;
    
	TCPService tcpService;
    private String moduleName;
    private int intervalMill;
    private int cycleNum;
    private int sendLimit;
    private boolean sysstatistic;
    private String byteorder;
    
	PID localPid;
	private PID remotePid;
	PID    deviceremotePid;
	private int reportEvent;
	private int responseEvent;
	int devicereportEvent;
    /**
     * Counted in passes of run's one-second sleep; it is read only when sysstatistic is true,
     * which is also the only case in which it gets a value.
     */
    int sysstatistic$intervalsecond; //统计系统资源情况的周期，默认为300s
	////////////////////////////////////////////////////////////////////////////
	private static StatisticImpl instance;
	/**
	 * Lazy singleton; the first call does config loading, TCP setup and thread start, and if the
	 * constructor throws, instance stays null, so a later call tries again.
	 */
	public static synchronized StatisticImpl getInstance() {
		if (instance == null) {
			instance = new StatisticImpl();
		}
		return instance;
	}

	/**
	 * Config is loaded before the TCP service because initR01 registers this object as a listener,
	 * and the thread starts only after both succeed, since run reads intervalMill and cycleNum.
	 */
	private StatisticImpl() {
		logger.info("begin StatisticImpl()");
		//先加载统计参数，加载失败时不会留下已注册的监听
		try {
			loadStatisticConfig(); //从配置文件加载统计参数
		} catch (Exception e) {
			logger.fatal("loadStatisticConfig failed.", e);
			throw new RuntimeException(e);
		}
		
		try {
			initR01(); //初始化TCP服务，得到本地和远端模块的PID
		} catch (Exception e) {
			logger.fatal("init R01 failed.", e);
			throw new RuntimeException(e);
		}
		
		// 启动线程进行数据上报
		super.setName("OMMStatisticThread");
		// Daemon, so the reporting thread does not keep the JVM alive on its own.
		super.setDaemon(true);
		start();
        
        //加载系统资源统计对象
        sysStatistic = new SysStatic(this);
        
		logger.info("end StatisticImpl()");
	}
    
	/**
	 * Reads modulename and three process numbers: localPid is the sender for every package,
	 * remotePid receives CALL, UOE and IN data, deviceremotePid receives DEVICE data, and the
	 * listener on the local number routes responses to messageReceived.
	 */
	private void initR01(){
		logger.info("begin initR01()");
		
		XmlConfig _xmlConfig = XmlConfig.getInstance();
		
		ConfigNode _statisticNode = _xmlConfig.selectSingleNode("/config/omm/statistic");
		moduleName = _statisticNode.getAttribute("modulename");
		
		ConfigNode _pnoNode = _xmlConfig.selectSingleNode("/config/omm/statistic/pno");
		int _localPno  = ConfigTypeUtil.toInt(_pnoNode.getAttribute("localpno"));
		int _remotePno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("remotepno"));
		int _deviceremotePno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("deviceremotepno"));
		
		tcpService  = TCPServiceImpl.getInstance();
		localPid    = tcpService.getLocalPID(_localPno);
		remotePid   = tcpService.getModulePID(moduleName, _remotePno);
		deviceremotePid = tcpService.getModulePID(moduleName, _deviceremotePno);
		tcpService.addMessageListener(this,_localPno);
		
		logger.info("end initR01(). moduleName="+moduleName+",_localPno="+_localPno+",_remotePno="+_remotePno+",_deviceremotePno="+_deviceremotePno);
	}
	/**
	 * Fills the interval, send and event settings; intervalmill is checked because a zero value
	 * would leave run with no time to sleep between boundaries.
	 */
	private void loadStatisticConfig(){
		logger.info("begin loadStatisticConfig()");
		
		XmlConfig _xmlConfig = XmlConfig.getInstance();
		ConfigNode _statisticNode = _xmlConfig.selectSingleNode("/config/omm/statistic");
		intervalMill = ConfigTypeUtil.toInt(_statisticNode.getAttribute("intervalmill"));
		//intervalmill缺失或非法时toInt返回0，上报线程会空转
		if (intervalMill <= 0) {
			throw new IllegalArgumentException("intervalmill must be > 0: " + intervalMill);
		}
		// cycleNum is the number of small intervals in one report period, and sendLimit is how
		// many successful sends a package gets before sendStatisData drops it.
		cycleNum     = ConfigTypeUtil.toInt(_statisticNode.getAttribute("cyclenum"));
		sendLimit    = ConfigTypeUtil.toInt(_statisticNode.getAttribute("sendlimit"));
		sysstatistic = ConfigTypeUtil.isTrueIgnoreCase(_statisticNode.getAttribute("sysstatistic"));
		
		ConfigNode _eventNode = _xmlConfig.selectSingleNode("/config/omm/statistic/event");
		reportEvent   = ConfigTypeUtil.toInt(_eventNode.getAttribute("reportevent"));
		responseEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("responseevent"));
		devicereportEvent = ConfigTypeUtil.toInt(_eventNode.getAttribute("devicereportevent"));
		// Falls back to "L" when unset; the value is handed unchanged to each struct's getBytes.
		byteorder = ConfigTypeUtil.toString(_eventNode.getAttribute("byteorder"),"L");
		
		if (sysstatistic) {
			ConfigNode _sysstatisticNode = _xmlConfig.selectSingleNode("/config/omm/statistic/sysstatistic");
			// Only read when system statistics are enabled, with 300 as the fallback when the
			// attribute is missing.
			sysstatistic$intervalsecond = ConfigTypeUtil.toInt(_sysstatisticNode.getAttribute("intervalsecond"),300);
		}
		
		logger.info("end loadStatisticConfig(). intervalMill="+intervalMill+",cycleNum="+cycleNum+",sendLimit="+sendLimit+
				",reportEvent="+reportEvent+",responseEvent="+responseEvent
				   +",devicereportEvent="+devicereportEvent);
	}
	
	//****************************************************************************************
	
	private boolean runFlag = true;
	/**
	 * Splits time into small intervals of intervalMill and report periods of
	 * intervalMill*cycleNum; for example, 60000 and 5 give one gather per minute and one send
	 * every 5 minutes, with the first endTime 300000 ms after start.
	 */
	public void run() {
		logger.info("begin run()");
		
        int _count = 0;        
        startTime = System.currentTimeMillis();
        endTime = startTime + intervalMill * cycleNum;
        boolean _doneInCycle = false; // doneInThisTimeCycle
        long _nextCycle = startTime + intervalMill ;
        while (runFlag) {
            //首先在小周期结束的时候调用processRegistors方法
            if (System.currentTimeMillis() < _nextCycle) {
                if (!_doneInCycle) {
                    try {
                        Map _registMap = processRegistors();
                        logger.debug("processRegistors()."+_registMap);
                    } catch (Exception e) {
                        logger.error("processRegistors failed.", e);
                    }
                    // Set even after a failure, so a failing gather is not retried within the same
                    // small interval.
                    _doneInCycle = true;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception _e) {
                }
                
                //处理系统资源统计数据
                _count++;
                if (sysstatistic) {
                    if (_count%sysstatistic$intervalsecond == 0) {
                        _count = 0;
                        sysStatistic.check();
                    }                	
                }
                
            } else if (System.currentTimeMillis() >= _nextCycle) {
                //表示开始新一轮了,需要重新标记等待processRegistors()
                _doneInCycle = false;
                // Advances by exactly one interval and does not sleep in this branch, so after a
                // long stall the loop steps through the missed boundaries one pass at a time.
                _nextCycle += intervalMill;
                
                // Only at a report period boundary is the collected list sent; at the other small
                // boundaries the loop just re-arms the gather.
                if (System.currentTimeMillis() >= endTime) {
                    //立即复制另外一份，同时清空statisticStructList
                    LinkedList _tempList = statisticStructList;
                    // Swapping under lock_ssl means adders that acquire the lock afterwards write
                    // into the new list, while the old list is sent outside the lock.
                    synchronized (lock_ssl) {
                        statisticStructList = new LinkedList();
                    }
                    try {
                        //上报数据
                        Map _statMap = sendStatisData(_tempList);
                        logger.debug("sendStatisData()."+_statMap);
                    } catch (Exception e) {
                        logger.error("sendStatisData failed.", e);
                    }
                    // The next period starts where the last one ended, not at the current time, so
                    // periods stay back to back even when the loop runs late.
                    startTime = endTime;
                    endTime += (intervalMill * cycleNum);
                }
            }
        } //END OF while(runFlag)
		logger.info("end run()");
	}
	//****************************************************************************************
	
	//处理上报数据
	private Map sendStatisData(LinkedList stuList){
		// First gives each new struct a serial, averages it and files it in statisticStructMap,
		// then tries to send every package in the map, including unanswered ones from earlier
		// periods. The returned counters are only logged by run.
		Map _statMap = new HashMap();
        
        int _upLimitNum = 0;
        int _sendCallSuccNum = 0;
        int _sendCallFailNum = 0;
        int _sendDeviSuccNum = 0;
        int _sendDeviFailNum = 0;
        
        //每发一个包就在原来的基础上加1
        StatisticStruct _stu = null;
        for (int i = 0; i < stuList.size(); i++) {
            _stu = (StatisticStruct)stuList.get(i);
            // The serial is stamped before sending, so a response carrying it can find the package
            // in statisticStructMap.
            _stu.packageSerial = ++packageSerial;  //序列号需要累加
            _stu.calculateAverage();
            statisticStructMap.put(new Integer(_stu.packageSerial), _stu);
        }
        logger.debug("statisticStructMap="+statisticStructMap);
        Enumeration _enumeration = statisticStructMap.elements();
        while (_enumeration.hasMoreElements()) {
            _stu = (StatisticStruct)_enumeration.nextElement();
            // For example, with sendLimit 3 a package goes out at most three times with success,
            // and three failed results also retire it, whichever comes first.
            if (_stu.sendCnt < sendLimit && _stu.sendFailCnt < 3) {
                if (_stu.statType == StatData.STATTYPE_CALL) {
                	StatisticStruct_call _callStruct = (StatisticStruct_call)_stu;
					try {
						byte[] data = _callStruct.getBytes(byteorder);
						// A result of 0 counts as success; any other value raises sendFailCnt
						// toward the limit of 3.
						int _result = tcpService.ASEND(reportEvent, data, data.length, localPid, remotePid);
						logger.info("ASEND(). result="+_result+", event="+reportEvent+",data="+(data==null?0:data.length)
								+",localPid="+localPid+",remotePid="+remotePid);
						if (_result == 0) {
		                    _callStruct.sendCnt++;
		                    _sendCallSuccNum++;
		                }
						else {
		                    _callStruct.sendFailCnt++;
		                    _sendCallFailNum++;
						}
					} catch (Exception e) {
                        // An exception is counted here but does not raise sendFailCnt, so a
                        // package whose sends only ever throw is not retired by the failure limit.
                        _sendCallFailNum++;
						logger.error("tcpService.ASEND failed.", e);
					}
                }
                if (_stu.statType == StatData.STATTYPE_DEVICE) {
                	StatisticStruct_device _deviceStruct = (StatisticStruct_device)_stu;
                	try {
                		byte[] data = _deviceStruct.getBytes(byteorder);
						int _result = tcpService.ASEND(devicereportEvent, data, data.length, localPid, deviceremotePid);
						logger.info("ASEND(). event="+devicereportEvent+",data="+(data==null?0:data.length)
								+",localPid="+localPid+",remotePid="+deviceremotePid);
						if (_result == 0){
		                    _deviceStruct.sendCnt++;
		                    _sendDeviSuccNum++;
						}
						else {
		                    _deviceStruct.sendFailCnt++;
		                    _sendDeviFailNum++;
						}
					} catch (Exception e) {
                        _sendDeviFailNum++;
						logger.error("tcpService.ASEND failed.", e);
					}
                }
                if (_stu.statType == StatData.STATTYPE_UOE) {
                	StatisticStruct_UOE _Struct = (StatisticStruct_UOE)_stu;
                	try {
						byte[] data = _Struct.getBytes(byteorder);
						// UOE and IN packages carry their own event but go to remotePid like CALL
						// data, and their results are tallied in the device counters.
						int _result = tcpService.ASEND(_Struct.event, data, data.length, localPid, remotePid);
						logger.info("ASEND()."
								+"_result="+_result+" event="+_Struct.event+",data="+(data==null?0:data.length)
								+",localPid="+localPid+",remotePid="+remotePid);
						if (_result == 0) {
		                    _Struct.sendCnt++;
		                    _sendDeviSuccNum++;
						}
						else {
		                    _Struct.sendFailCnt++;
		                    _sendDeviFailNum++;
						}
					} catch (Exception e) {
                        _sendDeviFailNum++;
						logger.error("tcpService.ASEND failed.", e);
					}
                }
                if (_stu.statType == StatData.STATTYPE_IN) {
                	StatisticStruct_IN _Struct = (StatisticStruct_IN)_stu;
                	try {
						byte[] data = _Struct.getBytes(byteorder);
						int _result = tcpService.ASEND(_Struct.event, data, data.length, localPid, remotePid);
						logger.info("ASEND(). _result="+_result
								+" event="+_Struct.event+",data="+(data==null?0:data.length)
								+",localPid="+localPid+",remotePid="+remotePid);
						if (_result == 0) {
		                    _Struct.sendCnt++;
		                    _sendDeviSuccNum++;
						}
						else {
		                    _Struct.sendFailCnt++;
		                    _sendDeviFailNum++;
						}
					} catch (Exception e) {
                        _sendDeviFailNum++;
						logger.error("tcpService.ASEND failed.", e);
					}
                }
            }
            else {
            	logger.warn("reach sendLimit:"+sendLimit+",_stu:"+_stu+" _stu.sendFailCnt:"+_stu.sendFailCnt);
            	// Retired packages stay out of the map, so any later response with their serial
            	// finds nothing to remove.
            	statisticStructMap.remove(new Integer(_stu.packageSerial));
            	_upLimitNum++;
            }
        }
        
        _statMap.put("upLimitNum", _upLimitNum);
        _statMap.put("sendCallSuccNum", _sendCallSuccNum);
        _statMap.put("sendCallFailNum", _sendCallFailNum);
        _statMap.put("sendDeviSuccNum", _sendDeviSuccNum);
        _statMap.put("sendDeviFailNum", _sendDeviFailNum);
        
        return _statMap;
    }
    
	private Map processRegistors()
    {
    	// Pulls one StatData from each registered Statable and merges it through addStatData; a
    	// null result counts as neither success nor failure.
    	Map _statMap = new HashMap();
    	
    	int _gatherSuccNum = 0;
    	int _gatherFailNum = 0;
    	
    	//拷贝一份数据，以免中间改变了registered数组
    	Statable[] _tmpArray = registeredStatableArray;
    	StatData data = null;

    	for (int i = 0; i < _tmpArray.length; i++)
        {
            try
            {               
                data = _tmpArray[i].gatherStatData();
                if (data != null) {                	
                    addStatData(data);
                    _gatherSuccNum++;
                }
            }
            catch (Throwable t)
            {
                // Throwable is caught per object, so one failing Statable does not stop the others
                // from being gathered.
                _gatherFailNum++;
                logger.error("Get stat data fail", t);
            }
        }
        
        _statMap.put("gatherSuccNum", _gatherSuccNum);
        _statMap.put("gatherFailNum", _gatherFailNum);
        
        return _statMap;
    }

	//添加数据
    private synchronized void addStatData(StatData data){
    	// Merges one value into the current period: it finds a struct with the same statType and
    	// serviceKey, or creates one. Only CALL and DEVICE types add anything here. statCode is
    	// 1-based, so code 2 writes index 1.
    	boolean _foundFlag = false;
    	StatisticStruct _stuInList = null;
    	
    	// The whole method holds this object's monitor, so adders run one at a time, while
    	// lock_ssl keeps the search from overlapping run's list swap.
    	synchronized (lock_ssl) {  //以防在中间进行了sendStatisData操作
	    	for (int i = 0; i < statisticStructList.size(); i++) {
				_stuInList = (StatisticStruct)statisticStructList.get(i);
				if (_stuInList.equals_for(data)) {
					_foundFlag = true;
					break;
				}
			}
    	}
    	if (!_foundFlag) {
    		if (data.statType == StatData.STATTYPE_CALL) {
	    		// The new struct takes the current period's times, the local post and module, and
	    		// the service key used for later matching.
	    		StatisticStruct_call _newStu = new StatisticStruct_call(data.statType, startTime, endTime, localPid.iPost, localPid.iModule, 0, data.serviceKey);
	    		if (data.average) {  //需要计算平均数
		    		// Averaged values are summed with a count, so 10 then 20 leave 30 and a count
		    		// of 2 for calculateAverage; non-averaged values overwrite and reset the count
		    		// to 1.
		    		_newStu.itemArray[data.statCode - 1] += data.statValue;
	                _newStu.countArray[data.statCode - 1]++;
	        	}
	            else {  //没有计算平均数，则覆盖前一个值
	            	_newStu.itemArray[data.statCode - 1] = data.statValue;
	                _newStu.countArray[data.statCode - 1] = 1;
	            }
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(_newStu);
				}
    		}
    		else if (data.statType == StatData.STATTYPE_DEVICE) {
	    		// DEVICE structs keep only the latest value per code, with no count.
	    		StatisticStruct_device _newStu = new StatisticStruct_device(data.statType, startTime, endTime, localPid.iPost, localPid.iModule);
	    		_newStu.itemArray[data.statCode - 1] = data.statValue;
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(_newStu);
				}
    		}
    	}
    	else {
    		// When a match is found, the existing struct is updated in place using the same
    		// sum-or-overwrite rule as a new one.
    		if (_stuInList instanceof StatisticStruct_call) {
				if (data.average) {
			    	((StatisticStruct_call)_stuInList).itemArray[data.statCode-1] += data.statValue;
			        ((StatisticStruct_call)_stuInList).countArray[data.statCode-1]++;
		    	}
	            else {
			        ((StatisticStruct_call)_stuInList).itemArray[data.statCode-1] = data.statValue;
			        ((StatisticStruct_call)_stuInList).countArray[data.statCode-1] = 1;
	            }
			}
    		else if (_stuInList instanceof StatisticStruct_device) {
    			((StatisticStruct_device)_stuInList).itemArray[data.statCode-1] = data.statValue;
			}
    	}
    }
    
    //添加数据
    private synchronized void addStatDataWithTime(StatData data, long start_time, long end_time){
    	// Behaves like addStatData, except that the caller supplies the period times, and on a
    	// merge the existing struct's start and end times are replaced by the new ones.
    	boolean _foundFlag = false;
    	StatisticStruct _stuInList = null;
    	
    	synchronized (lock_ssl) {  //以防在中间进行了sendStatisData操作
	    	for (int i = 0; i < statisticStructList.size(); i++) {
				_stuInList = (StatisticStruct)statisticStructList.get(i);
				if (_stuInList.equals_for(data)) {
					_foundFlag = true;
					break;
				}
			}
    	}
    	if (!_foundFlag) {
    		if (data.statType == StatData.STATTYPE_CALL) {
	    		StatisticStruct_call _newStu = new StatisticStruct_call(data.statType, start_time, end_time, localPid.iPost, localPid.iModule, 0, data.serviceKey);
	    		if (data.average) {
		    		_newStu.itemArray[data.statCode - 1] += data.statValue;
	                _newStu.countArray[data.statCode - 1]++;
	        	}
	            else {
	            	_newStu.itemArray[data.statCode - 1] = data.statValue;
	                _newStu.countArray[data.statCode - 1] = 1;
	            }
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(_newStu);
				}
    		}
    		else if (data.statType == StatData.STATTYPE_DEVICE) {
	    		StatisticStruct_device _newStu = new StatisticStruct_device(data.statType, start_time, end_time, localPid.iPost, localPid.iModule);
	    		_newStu.itemArray[data.statCode - 1] = data.statValue;
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(_newStu);
				}
    		}
    	}
    	else {
    		if (_stuInList instanceof StatisticStruct_call) {
    			((StatisticStruct_call)_stuInList).startTime = start_time;
    			((StatisticStruct_call)_stuInList).endTime = end_time;
				if (data.average) {
			    	((StatisticStruct_call)_stuInList).itemArray[data.statCode-1] += data.statValue;
			        ((StatisticStruct_call)_stuInList).countArray[data.statCode-1]++;
		    	}
	            else {
			        ((StatisticStruct_call)_stuInList).itemArray[data.statCode-1] = data.statValue;
			        ((StatisticStruct_call)_stuInList).countArray[data.statCode-1] = 1;
	            }
			}
    		else if (_stuInList instanceof StatisticStruct_device) {
    			((StatisticStruct_device)_stuInList).startTime = start_time;
    			((StatisticStruct_device)_stuInList).endTime = end_time;
    			((StatisticStruct_device)_stuInList).itemArray[data.statCode-1] = data.statValue;
			}
    	}
    }    
    
  //添加数据
    private synchronized void addStatDataWithTime(StatData data, String start_time, String end_time){
    	// Handles only UOE and IN data, with string times; on a match the whole value array is
    	// replaced by the incoming one rather than summed.
    	boolean _foundFlag = false;
    	StatisticStruct _stuInList = null;
    	
    	synchronized (lock_ssl) {  //以防在中间进行了sendStatisData操作
	    	for (int i = 0; i < statisticStructList.size(); i++) {
				_stuInList = (StatisticStruct)statisticStructList.get(i);
				if (_stuInList.equals_for(data)) {
					_foundFlag = true;
					break;
				}
			}
    	}
    	if (!_foundFlag) {
    		// A new UOE struct copies event, task, service key and cpId from the data, plus the
    		// local module and post.
    		if (data.statType == StatData.STATTYPE_UOE) {
	    		StatisticStruct_UOE newUOE = new StatisticStruct_UOE(data.statType, data.event, 
	    				localPid.iModule, localPid.iPost, data.taskId, data.serviceKey, data.cpId, 
	    				start_time, end_time, data.array);
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(newUOE);
				}
    		}
    		else if (data.statType == StatData.STATTYPE_IN) {
	    		// IN structs also carry three numeric and three string identifiers from the data.
	    		StatisticStruct_IN newIN = new StatisticStruct_IN(data.statType, data.event, 
	    				localPid.iModule, localPid.iPost, data.serviceKey, start_time, end_time, data.array, 
	    				data.ID1, data.ID2, data.ID3, data.strID1, data.strID2, data.strID3);
	    	    synchronized (lock_ssl) {
	    	    	statisticStructList.addLast(newIN);
				}
    		}
    	}
    	else {
    		// The replaced array is data.array itself, assigned directly to itemArray.
    		if (_stuInList instanceof StatisticStruct_UOE) {
    			((StatisticStruct_UOE)_stuInList).startTime = start_time;
    			((StatisticStruct_UOE)_stuInList).endTime = end_time;
    			((StatisticStruct_UOE)_stuInList).itemArray = data.array;
			}
    		else if (_stuInList instanceof StatisticStruct_IN) {
    			((StatisticStruct_IN)_stuInList).startTime = start_time;
    			((StatisticStruct_IN)_stuInList).endTime = end_time;
    			((StatisticStruct_IN)_stuInList).itemArray = data.array;
			}
    	}
    }    
    ////////////////////////////////////////////////////////////////////////////
	public void reportStatData(StatData data) {
		// Entry point for pushed statistics; it merges into the current period exactly as gathered
		// data does.
		addStatData(data);
	}
	public void reportStatDataWithTime(StatData data, long startTime, long endTime) {
		addStatDataWithTime(data, startTime, endTime);
	}
	public void reportStatDataWithTime(StatData data, String startTime, String endTime) {
		addStatDataWithTime(data, startTime, endTime);
	}
	/**
	 * Rejects the same object registered twice, compared by identity, then appends through a
	 * one-larger copy so processRegistors never sees a half-built array.
	 */
	public synchronized void registerStat(Statable obj) {
        if (indexOfStatObj(obj) != -1)
        {
            logger.error("##JOS-ERROR-80006:Duplicate register statobj!");
            return;
        }
        int len = registeredStatableArray.length;
        Statable[] tmp = new Statable[len + 1];
        System.arraycopy(registeredStatableArray, 0, tmp, 0, len);
        tmp[len] = obj;
        registeredStatableArray = tmp;
    }
	private int indexOfStatObj(Statable obj)
    {
        for (int i = 0; i < registeredStatableArray.length; i++)
        {
            // Identity comparison: two distinct objects that are equal by equals are both
            // accepted.
            if (registeredStatableArray[i] == obj) { return i; }
        }
        return -1;
    }
	/**
	 * Removes by identity through a one-smaller copy; for example, with length 3 and idx 1,
	 * element 0 is copied and then element 2 moves into slot 1.
	 */
	public synchronized void unRegisterStat(Statable obj) {
        int idx = indexOfStatObj(obj);
        if (idx == -1)
        {
            logger.error("Statobj not registered");
            return;
        }
        int len = registeredStatableArray.length;
        Statable[] tmp = new Statable[len - 1];
        // When idx is 0 there is no prefix to copy.
        if (idx > 0)
        {
            System.arraycopy(registeredStatableArray, 0, tmp, 0, idx);
        }
        // When the last element is removed there is no suffix to shift.
        if (idx != len - 1)
        {
            System.arraycopy(registeredStatableArray,
                             idx + 1,
                             tmp,
                             idx,
                             (len - 1 - idx));
        }

        registeredStatableArray = tmp;
    }
	
	//定时数据上报的响应，从发送列表中删除它
	public void messageReceived(AppMsg header, byte[] data) {
		// Handles responses to sent packages, plus events 1 to 5, which the code labels as test
		// commands for printing, injecting data, registering and changing the interval.
		logger.info("begin messageReceived(). header="+header+",data="+data);
		
		// The first four bytes of the response are the package serial in big-endian order;
		// removing it from the map stops further resends.
		if (header.iEvent == responseEvent) {
			ByteBuffer buf = ByteBuffer.wrap(data);
			buf.order(ByteOrder.BIG_ENDIAN); //缺省为BigEndian
			int serial = buf.getInt();
			statisticStructMap.remove(new Integer(serial));
		}
		
		// For test purpose
		else if(header.iEvent == 1){
			// Event 1 logs the number of packages awaiting a response, the current interval
			// settings and a help text listing the test commands.
			logger.debug("Wait send data size=" + statisticStructMap.size());
			logger.debug("interval:" + intervalMill + "," + cycleNum);
			String help = "\n****************************************************\n" +
						  "       report statdata: zxtool send 200 3 \"type=dev/call,skey=201,code=1,true,2\"\n" +
					      "              register: zxtool send 200 4 classname\n" +
					      "       modify interval: zxtool send 200 5 10\n" +
					      "print current interval: zxtool send 200 2 \n" +
					      "          enable debug: zxtool send 200 7 \n" + 
					      "        disable  debug: zxtool send 200 6 \n" +
					      "***************************************************";
			logger.debug(help);
		}
		
		// For test purpose
		else if(header.iEvent == 2){
			StringBuffer sb = new StringBuffer();
			// Held while reading statisticStructList so run cannot swap the list mid-loop.
			synchronized(lock_ssl){
				for(int i=0;i<statisticStructList.size();i++){
					StatisticStruct _stu = (StatisticStruct)statisticStructList.get(i);
					if(_stu != null)
						sb.append("_stu=").append(_stu).append("\n");
				}
			}
			logger.debug("CurrentInterval statdata=\n" + sb);
		}
		
		// For test purpose
		else if(header.iEvent == 3){
			// Expects text such as "type=dev,skey=201,code=1,true,2" in quotes; any type other
			// than "dev" is treated as CALL, and a non-number code or value throws
			// NumberFormatException.
			String s = new String(data).trim();
			String[] cols = Utils.scanf("\"type=%s,skey=%s,code=%s,%s,%s\"", s);
			int type = "dev".equals(cols[0]) ? StatData.STATTYPE_DEVICE : StatData.STATTYPE_CALL;
			String skey = cols[1];
			int code = Integer.parseInt(cols[2]);
			boolean average = "true".equals(cols[3]);
			int value = Integer.parseInt(cols[4]);
			StatData stat = new StatData(type,skey,code,average,value);
			reportStatData(stat);
			logger.debug("Send statdata success " + stat);
		}
		
		// For test purpose
		else if(header.iEvent == 4){
			try{
				String className = new String(data).trim();
				// Loads the named class without running its initialisers, requires it to implement
				// Statable, and needs a no-argument constructor.
				Statable statTask = Class.forName(className, false, StatisticImpl.class.getClassLoader()).asSubclass(Statable.class).newInstance();
				registerStat(statTask);
				logger.debug("Register " + className + " success");
			} catch (Exception e){
				logger.debug("Register task fail",e);
			}
		}
		
		// For test purpose
		else if(header.iEvent == 5){
			String interval = new String(data);
			// The payload is in seconds; for example, 10 sets intervalMill to 10000, and values
			// below 1 are rejected before anything changes.
			int n = Integer.parseInt(interval.trim());
			if(n < 1){
				logger.warn("##JOS-ERROR-80007:Gather statistic data interval must > 1s");
				return;
			}
			intervalMill = n*1000;
			// Restarts the current report period from now with the new length; data already
			// gathered stays in statisticStructList.
			startTime = System.currentTimeMillis();
	        endTime = startTime + intervalMill * cycleNum;
			logger.info("Modify gather interval to " + n + " seconds success");
		}
		
		else{
			logger.info("header.iEvent="+header.iEvent);
		}
		logger.info("end messageReceived()");
	}
}
