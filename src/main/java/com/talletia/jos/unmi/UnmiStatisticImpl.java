/*
 * Collects statistics from registered UnmiStatable sources and from direct reports, merges them
 * per window, and sends them over the TCP service. The worker thread ticks every intervalMill
 * milliseconds. It polls the registered sources once per tick through processRegistors into
 * addStatData. When the window end passes, it swaps out statisticStructList and hands the old list
 * to sendStatisData. That method numbers each struct and keeps it in statisticStructMap, resending
 * it in later windows until an acknowledgement, the send limit or three failures removes it.
 * messageReceived takes those acknowledgements and also handles console commands. startTime and
 * endTime are shared with the reporting methods under the instance lock.
 */
package com.talletia.jos.unmi;

import com.talletia._utillog.JOSLogger;
import com.talletia.protocol.javatcp.TCPServiceImpl;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.protocol.PID;
import com.talletia.sapi.protocol.TCPService;
import com.talletia.sapi.protocol.TcpMessageListener;
import com.talletia.sapi.unmi.UnmiStatData;
import com.talletia.sapi.unmi.UnmiStatable;
import com.talletia.sapi.unmi.UnmiStatisticService;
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

public class UnmiStatisticImpl extends Thread implements UnmiStatisticService, TcpMessageListener {

    private static JOSLogger logger = JOSLogger.getLogger(UnmiStatisticImpl.class);

    /**
     * Structs for the current window. run replaces the whole list at each window end, and reads
     * and appends are done under lock_ssl.
     */
    private LinkedList statisticStructList = new LinkedList();
    private Object lock_ssl = new Object();

    /**
     * Copy-on-write array. registerStat and unRegisterStat build a new array and swap the
     * reference, so processRegistors can walk the array it read without holding a lock.
     */
    private UnmiStatable[] registeredStatableArray = new UnmiStatable[0];
    /**
     * Current window bounds. New structs are stamped with them, and run and console event 5 change
     * them inside synchronized(this).
     */
    private volatile long startTime;
    private volatile long endTime;

    /** packageSerial-- UnmiStatisticStruct */
    private Hashtable statisticStructMap = new Hashtable(64);
    /**
     * Incremented once per struct handed to sendStatisData. The resulting number is the key that
     * an acknowledgement names in messageReceived.
     */
    private int packageSerial = 0;

    /**
     * Created after the thread starts; run calls check() on it every sysstatistic$intervalsecond
     * one-second loop passes when sysstatistic is on.
     */
    UnmiSysStatic sysStatistic = null;

    TCPService tcpService;
    private String moduleName;
    /** 任务间隔 */
    private volatile int intervalMill;
    /** 循环次数 */
    private int cycleNum;
    /** 发送次数 */
    private int sendLimit;
    private boolean sysstatistic;
    private String byteorder;

    /**
     * localPid is both the sender and the listening port. remotePid receives type 1 and type 5
     * data, and deviceremotePid receives type 2 data.
     */
    protected PID localPid;
    protected PID remotePid;
    protected PID deviceremotePid;
    /** 接口事件 */
    private int reportEvent;
    /**
     * Incoming event whose payload begins with a four-byte big-endian serial; that serial's struct
     * is dropped from statisticStructMap.
     */
    private int responseEvent;
    int devicereportEvent;
    /**
     * Number of one-second loop passes between system checks; it is read from config only when
     * sysstatistic is true.
     */
    int sysstatistic$intervalsecond;

    private static UnmiStatisticImpl instance;

    /**
     * Lazy singleton guarded by the class lock. The first call runs the constructor, which loads
     * config, registers the listener and starts the thread. If the constructor throws, instance
     * stays null and the next call tries again.
     */
    public static synchronized UnmiStatisticImpl getInstance() {
        if (instance == null) {
            instance = new UnmiStatisticImpl();
        }
        return instance;
    }

    private UnmiStatisticImpl() {
        logger.info("begin StatisticImpl()");

        // The settings are read before initR01 registers the listener, so a failed load leaves no
        // listener behind.
        try {
            this.loadStatisticConfig();
        } catch (Exception e) {
            logger.fatal("loadStatisticConfig failed.", e);
            throw new RuntimeException(e);
        }
        try {
            this.initR01();
        } catch (Exception e2) {
            logger.fatal("init R01 failed.", e2);
            throw new RuntimeException(e2);
        }

        // Name and daemon flag must be set before start(), because setDaemon on a started thread
        // throws IllegalThreadStateException. As a daemon, the thread does not keep the JVM alive.
        super.setName("UNMIStatisticThread");
        super.setDaemon(true);
        super.start();

        sysStatistic = new UnmiSysStatic(this);
        logger.info("end StatisticImpl()");
    }

    /**
     * 获取配置信息 初始化R01接口
     */
    private void initR01() {
        logger.info("begin initR01()");

        // The statistic and pno nodes must exist in the config, since their attributes are read
        // without a null check.
        XmlConfig _xmlConfig = XmlConfig.getInstance();
        ConfigNode _statisticNode = _xmlConfig
                .selectSingleNode("/config/unmi/statistic");
        this.moduleName = _statisticNode.getAttribute("modulename");

        ConfigNode _pnoNode = _xmlConfig
                .selectSingleNode("/config/unmi/statistic/pno");
        int _localPno = ConfigTypeUtil.toInt(_pnoNode.getAttribute("localpno"));
        int _remotePno = ConfigTypeUtil.toInt(_pnoNode
                .getAttribute("remotepno"));
        int _deviceremotePno = ConfigTypeUtil.toInt(_pnoNode
                .getAttribute("deviceremotepno"));

        tcpService = TCPServiceImpl.getInstance();

        // The remote PIDs are resolved by module name plus pno, and both use the same modulename
        // attribute.
        localPid = tcpService.getLocalPID(_localPno);
        remotePid = tcpService.getModulePID(moduleName, _remotePno);
        deviceremotePid = tcpService.getModulePID(moduleName, _deviceremotePno);

        // From here on, messages addressed to the local pno reach messageReceived on this
        // instance.
        tcpService.addMessageListener(this, _localPno);

        logger.info("end initR01(). moduleName=" + moduleName + ",_localPno="
                + _localPno + ",_remotePno=" + _remotePno + ",_deviceremotePno=" + _deviceremotePno);
    }

    /**
     * Reads the timing and event settings. The window length is intervalMill * cycleNum: for
     * example, 60000 ms and 5 cycles give a 300000 ms window. sendLimit caps how many successful
     * sends one struct gets.
     */
    private void loadStatisticConfig() {
        logger.info("begin loadStatisticConfig()");

        XmlConfig _xmlConfig = XmlConfig.getInstance();

        ConfigNode _statisticNode = _xmlConfig
                .selectSingleNode("/config/unmi/statistic");

        this.intervalMill = ConfigTypeUtil.toInt(_statisticNode
                .getAttribute("intervalmill"));
        // toInt gives 0 for a missing or malformed value, and the worker loop would then spin.
        if (this.intervalMill <= 0) {
            throw new IllegalArgumentException("intervalmill must be > 0: " + this.intervalMill);
        }
        this.cycleNum = ConfigTypeUtil.toInt(_statisticNode
                .getAttribute("cyclenum"));
        this.sendLimit = ConfigTypeUtil.toInt(_statisticNode
                .getAttribute("sendlimit"));
        this.sysstatistic = ConfigTypeUtil.isTrueIgnoreCase(_statisticNode
                .getAttribute("sysstatistic"));

        ConfigNode _eventNode = _xmlConfig
                .selectSingleNode("/config/unmi/statistic/event");
        this.reportEvent = ConfigTypeUtil.toInt(_eventNode
                .getAttribute("reportevent"));
        this.responseEvent = ConfigTypeUtil.toInt(_eventNode
                .getAttribute("responseevent"));
        this.devicereportEvent = ConfigTypeUtil.toInt(_eventNode
                .getAttribute("devicereportevent"));

        // Passed to every struct's getBytes; "L" is the fallback given to toString.
        this.byteorder = ConfigTypeUtil.toString(_eventNode.getAttribute("byteorder"), "L");

        // The sysstatistic section is read only when the flag is set; 300 and 30776 are the
        // fallbacks given to toInt.
        if (sysstatistic) {
        	ConfigNode _sysstatisticNode = _xmlConfig
        			.selectSingleNode("/config/unmi/statistic/sysstatistic");
        	
        	this.sysstatistic$intervalsecond = ConfigTypeUtil.toInt(_sysstatisticNode.getAttribute("intervalsecond"), 300);
            this.sysReportEvent = ConfigTypeUtil.toInt(_sysstatisticNode.getAttribute("sysreportevent"), 30776);
        }

        logger.info("end loadStatisticConfig(). intervalMill=" + intervalMill
                + ",cycleNum=" + cycleNum + ",sendLimit=" + sendLimit
                + ",reportEvent=" + reportEvent + ",responseEvent="
                + responseEvent + ",devicereportEvent=" + devicereportEvent);
    }

    private boolean runFlag = true;
    /**
     * Field initializers run before the constructor body, so a value loaded by loadStatisticConfig
     * is not overwritten by this 30776.
     */
    int sysReportEvent = 30776;

    /**
     * Loop with one-second granularity. With intervalMill 60000 and cycleNum 5, sources are polled
     * once in each 60 s tick. At the first tick boundary at or after the 300 s window end, the
     * window's structs are sent and the window moves forward 300 s.
     */
    public void run() {
        logger.info("begin run()");

        int _count = 0;

        startTime = System.currentTimeMillis();
        endTime = startTime + intervalMill * cycleNum;
        boolean _doneInTree = false;
        // Ticks advance from the previous boundary, not from the current time, so they stay
        // aligned to startTime even when a pass runs late.
        long _nextTree = this.startTime + this.intervalMill;

        while (runFlag) {
            // A tick boundary has passed, so _doneInTree is cleared to let the next pass poll the
            // sources again.
            if (System.currentTimeMillis() >= _nextTree) {
                _doneInTree = false;
                _nextTree = _nextTree + this.intervalMill;
                if (System.currentTimeMillis() >= endTime) {
                    /** clear statisticStructList */

                    LinkedList _tempList = statisticStructList;
                    synchronized (this) {
                        synchronized (lock_ssl) {
                            statisticStructList = new LinkedList();
                        }
                    }
                    // Send errors are logged instead of thrown, so the loop and the window
                    // rollover continue.
                    try {
                        Map _statMap = sendStatisData(_tempList);

                        logger.debug("sendStatisData()." + _statMap);
                    } catch (Exception e) {
                        logger.error("sendStatisData failed.", e);
                    }

                    // The next window starts exactly where the old one ended. Updating the pair
                    // under the instance lock keeps new structs from seeing a mixed start and end.
                    synchronized (this) {
                        startTime = endTime;
                        endTime = endTime + this.intervalMill * this.cycleNum;
                    }
                }
            } else {
                // Polls the sources only once per tick, on the first pass after a boundary.
                if (!_doneInTree) {
                    try {
                        Map _registMap = processRegistors();

                        logger.debug("processRegistors()." + _registMap);
                    } catch (Exception e) {
                        logger.error("processRegistors failed.", e);
                    }
                    _doneInTree = true;
                }
                try {
                    // An interrupt only cuts the one-second sleep short; the loop keeps running.
                    Thread.sleep(1000L);
                } catch (Exception e1) {
                }

                // When sysstatistic is false, && skips the modulo, so an unset interval of 0 is
                // never used as a divisor. _count counts sleep passes, about one per second.
                if (this.sysstatistic && (++_count % sysstatistic$intervalsecond == 0)) {
                    _count = 0;
                    sysStatistic.check();
                }
            }
        }
        logger.info("end run()");
    }

    /**
     * First gives each struct of the closed window the next serial, finalizes its averages and
     * stores it under that serial. Then it walks every stored struct, including unacknowledged
     * ones from earlier windows, and sends or drops each one. Returns per-type success and failure
     * counts for logging.
     */
    private Map sendStatisData(LinkedList stuList) {
        Map _statMap = new HashMap();
        int _upLimitNum = 0;
        int _sendCallSuccNum = 0;
        int _sendCallFailNum = 0;
        int _sendDeviSuccNum = 0;
        int _sendDeviFailNum = 0;
        int _sendUnmiSuccNum = 0;
        int _sendUnmiFailNum = 0;

        int i = 0;
        for (; i < stuList.size(); i++) {
            UnmiStatisticStruct _stu = (UnmiStatisticStruct) stuList.get(i);

            // For example, with packageSerial at 7 and three structs, the structs get 8, 9 and 10.
            _stu.packageSerial = ++packageSerial;

            _stu.calculateAverage();

            statisticStructMap.put(new Integer(_stu.packageSerial), _stu);
        }

        logger.debug("statisticStructMap=" + statisticStructMap);

        Enumeration enumeration = statisticStructMap.elements();
        while (enumeration.hasMoreElements()) {
            UnmiStatisticStruct _stu = (UnmiStatisticStruct) enumeration
                    .nextElement();

            // A struct is sent while it has fewer than sendLimit successful sends and fewer than
            // three failed sends. Otherwise the else branch removes it.
            if ((_stu.sendCnt < sendLimit) && (_stu.sendFailCnt < 3)) {
                if (_stu.statType == 1) {
                    UnmiStatisticStruct_call _callStruct = (UnmiStatisticStruct_call) _stu;
                    try {
                        byte[] data = _callStruct.getBytes(this.byteorder);
                        int event = reportEvent;

                        int _result = tcpService.ASEND(event, data, data.length,
                                localPid, remotePid);

                        logger.info("ASEND(). result=" + _result + ", event="
                                + event + ",data="
                                + (data == null ? 0 : data.length)
                                + ",localPid=" + localPid + ",remotePid="
                                + remotePid);

                        // A result of 0 counts as success. A struct therefore goes out once per
                        // window until an acknowledgement removes it or it has been sent sendLimit
                        // times.
                        if (_result == 0) {
                            _callStruct.sendCnt++;
                            ++_sendCallSuccNum;

                        } else {
                            _callStruct.sendFailCnt++;
                            ++_sendCallFailNum;
                        }
                    } catch (Exception e) {
                        ++_sendCallFailNum;
                        logger.error("tcpService.ASEND failed.", e);
                    }
                } else if (_stu.statType == 2) {
                    UnmiStatisticStruct_device _deviceStruct = (UnmiStatisticStruct_device) _stu;
                    try {
                        byte[] data = _deviceStruct.getBytes(this.byteorder);
                        int event = this.devicereportEvent;

                        int _result = tcpService.ASEND(event, data, data.length,
                                localPid, deviceremotePid);

                        logger.info("ASEND(). event=" + event + ",data="
                                + (data == null ? 0 : data.length)
                                + ",localPid=" + localPid + ",remotePid="
                                + deviceremotePid);

                        if (_result == 0) {
                            _deviceStruct.sendCnt++;
                            ++_sendDeviSuccNum;

                        } else {
                            _deviceStruct.sendFailCnt++;
                            ++_sendDeviFailNum;
                        }

                    } catch (Exception e) {
                        ++_sendDeviFailNum;
                        logger.error("tcpService.ASEND failed.", e);

                    }
                } else if (_stu.statType == 5) {
                    // Type 5 goes to the same remote PID and event as type 1.
                    UnmiStatisticStruct_unmi _unmiStruct =  (UnmiStatisticStruct_unmi)_stu;
                    try {
                        byte[] data = _unmiStruct.getBytes(this.byteorder);
                        int event = reportEvent;//接口事件，用reportEvent

                        int _result = tcpService.ASEND(event, data, data.length,
                                localPid, remotePid);

                        logger.info("ASEND() result=" + _result + ". event="
                                + event + ",data="
                                + (data == null? 0 : data.length)
                                + ",localPid=" + localPid + ",remotePid="
                                + remotePid);

                        if (_result == 0) {
                            // Setting sendCnt to sendLimit makes the next run drop this struct, so
                            // one successful send is enough.
                            _unmiStruct.sendCnt = sendLimit;//无需重复发送
                            ++_sendUnmiSuccNum;
                        } else {
                            _unmiStruct.sendFailCnt++;
                            ++_sendUnmiFailNum;
                        }
                    } catch (Exception e) {
                        ++_sendUnmiFailNum;
                        logger.error("tcpService.ASEND failed.", e);
                    }
                }
            } else {
                logger.warn("reach sendLimit:" + this.sendLimit + ",_stu:"
                        + _stu + " _stu.sendFailCnt:" + _stu.sendFailCnt);
                // The serial is the map key, so this removes the exact entry being visited.
                statisticStructMap.remove(new Integer(_stu.packageSerial));

                ++_upLimitNum;
            }
        }
        _statMap.put("upLimitNum", _upLimitNum);
        _statMap.put("sendCallSuccNum", _sendCallSuccNum);
        _statMap.put("sendCallFailNum", _sendCallFailNum);
        _statMap.put("sendDeviSuccNum", _sendDeviSuccNum);
        _statMap.put("sendDeviFailNum", _sendDeviFailNum);
        _statMap.put("sendUnmiSuccNum", _sendUnmiSuccNum);
        _statMap.put("sendUnmiFailNum", _sendUnmiFailNum);

        return _statMap;
    }

    /**
     * Works on the array reference read at entry, so registrations made during the loop take
     * effect next tick. Null results are neither merged nor counted. Throwable is caught so one
     * failing source does not stop the others.
     */
    private Map processRegistors() {
        Map _statMap = new HashMap();
        int _gatherSuccNum = 0;
        int _gatherFailNum = 0;
        UnmiStatable[] _tmpArray = registeredStatableArray;

        for (int i = 0; i < _tmpArray.length; i++) {
            try {
                UnmiStatData data = _tmpArray[i].gatherStatData();
                if (data != null) {
                    addStatData(data);
                    ++_gatherSuccNum;
                }
            } catch (Throwable t) {
                ++_gatherFailNum;

                logger.error("Get stat data fail", t);
            }
        }
        _statMap.put("gatherSuccNum", _gatherSuccNum);
        _statMap.put("gatherFailNum", _gatherFailNum);

        return _statMap;
    }

    /**
     * Merges one report into the current window, using the first struct whose type and service key
     * match through equals_for. statCode is 1-based. An averaged report adds its value and bumps
     * the count, so reports 4 and 6 for code 2 give itemArray[1] = 10 and countArray[1] = 2. A
     * non-averaged report overwrites the value and sets the count to 1.
     */
    private synchronized void addStatData(UnmiStatData data) {
        boolean _foundFlag = false;
        UnmiStatisticStruct _stuInList = null;
        synchronized (lock_ssl) {
            for (int i = 0; i < statisticStructList.size(); i++) {
                _stuInList = (UnmiStatisticStruct) statisticStructList.get(i);
                if (_stuInList.equals_for(data)) {
                    _foundFlag = true;
                    break;
                }
            }
        }

        if (!_foundFlag) {
            if (data.statType == 1) {
                UnmiStatisticStruct_call _newStu = new UnmiStatisticStruct_call(
                        data.statType, startTime, endTime, localPid.iPost,
                        localPid.iModule, 0, data.serviceKey);
                if (data.average) {
                    _newStu.itemArray[data.statCode - 1] += data.statValue;
                    _newStu.countArray[data.statCode - 1] += 1;
                } else {
                    _newStu.itemArray[(data.statCode - 1)] = data.statValue;
                    _newStu.countArray[(data.statCode - 1)] = 1;
                }
                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }
            } else if (data.statType == 2) {
                UnmiStatisticStruct_device _newStu = new UnmiStatisticStruct_device(
                        data.statType, startTime, endTime, localPid.iPost,
                        localPid.iModule);
                // Device slots keep only the latest value reported for each code.
                _newStu.itemArray[(data.statCode - 1)] = data.statValue;

                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }
            } else if (data.statType == 5) {
                // The period is passed in seconds: (60000 * 5) / 1000 = 300.
                UnmiStatisticStruct_unmi _newStu = new UnmiStatisticStruct_unmi(
                        data.statType, (intervalMill * cycleNum)/1000, startTime, endTime, localPid.iPost,
                        localPid.iModule, data.unmiStatArray, data.id_t);

                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }
            }
        } else if (_stuInList instanceof UnmiStatisticStruct_call) {
            if (data.average) {
                ((UnmiStatisticStruct_call) _stuInList).itemArray[(data.statCode - 1)] += data.statValue;
                ((UnmiStatisticStruct_call) _stuInList).countArray[(data.statCode - 1)] += 1;
            } else {
                ((UnmiStatisticStruct_call) _stuInList).itemArray[(data.statCode - 1)] = data.statValue;
                ((UnmiStatisticStruct_call) _stuInList).countArray[(data.statCode - 1)] = 1;
            }
        } else if (_stuInList instanceof UnmiStatisticStruct_device) {
            ((UnmiStatisticStruct_device) _stuInList).itemArray[(data.statCode - 1)] = data.statValue;
        } else if (_stuInList instanceof UnmiStatisticStruct_unmi) {
            // Type 5 reports are never merged; a match still appends a separate struct holding
            // this report's array.
            UnmiStatisticStruct_unmi _newStu = new UnmiStatisticStruct_unmi(
                    data.statType, (intervalMill * cycleNum)/1000, startTime, endTime, localPid.iPost,
                    localPid.iModule, data.unmiStatArray, data.id_t);

            synchronized (lock_ssl) {
                statisticStructList.addLast(_newStu);
            }
        }
    }

    /**
     * Same merge as addStatData, but it uses the caller's times for new structs and overwrites the
     * times of a matched call or device struct.
     */
    private synchronized void addStatDataWithTime(UnmiStatData data,
                                                  long start_time, long end_time) {
        boolean _foundFlag = false;
        UnmiStatisticStruct _stuInList = null;
        synchronized (lock_ssl) {
            for (int i = 0; i < statisticStructList.size(); i++) {
                _stuInList = (UnmiStatisticStruct) statisticStructList.get(i);
                if (_stuInList.equals_for(data)) {
                    _foundFlag = true;
                    break;
                }
            }
        }

        if (!_foundFlag) {
            if (data.statType == 1) {
                UnmiStatisticStruct_call _newStu = new UnmiStatisticStruct_call(
                        data.statType, start_time, end_time, localPid.iPost,
                        localPid.iModule, 0, data.serviceKey);
                if (data.average) {
                    _newStu.itemArray[data.statCode - 1] += data.statValue;
                    _newStu.countArray[data.statCode - 1] += 1;
                } else {
                    _newStu.itemArray[(data.statCode - 1)] = data.statValue;
                    _newStu.countArray[(data.statCode - 1)] = 1;
                }

                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }

            } else if (data.statType == 2) {
                UnmiStatisticStruct_device _newStu = new UnmiStatisticStruct_device(
                        data.statType, start_time, end_time, localPid.iPost,
                        localPid.iModule);
                _newStu.itemArray[(data.statCode - 1)] = data.statValue;

                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }
            } else if (data.statType == 5) {
                UnmiStatisticStruct_unmi _newStu = new UnmiStatisticStruct_unmi(
                        data.statType, (intervalMill * cycleNum)/1000, start_time, end_time, localPid.iPost,
                        localPid.iModule, data.unmiStatArray, data.id_t);

                synchronized (lock_ssl) {
                    statisticStructList.addLast(_newStu);
                }
            }

        } else if (_stuInList instanceof UnmiStatisticStruct_call) {
            ((UnmiStatisticStruct_call) _stuInList).startTime = start_time;
            ((UnmiStatisticStruct_call) _stuInList).endTime = end_time;

            if (data.average) {
                ((UnmiStatisticStruct_call) _stuInList).itemArray[(data.statCode - 1)] += data.statValue;
                ((UnmiStatisticStruct_call) _stuInList).countArray[(data.statCode - 1)] += 1;
            } else {
                ((UnmiStatisticStruct_call) _stuInList).itemArray[(data.statCode - 1)] = data.statValue;
                ((UnmiStatisticStruct_call) _stuInList).countArray[(data.statCode - 1)] = 1;
            }
        } else if (_stuInList instanceof UnmiStatisticStruct_device) {
            ((UnmiStatisticStruct_device) _stuInList).startTime = start_time;
            ((UnmiStatisticStruct_device) _stuInList).endTime = end_time;
            ((UnmiStatisticStruct_device) _stuInList).itemArray[(data.statCode - 1)] = data.statValue;
        } else if (_stuInList instanceof UnmiStatisticStruct_unmi) {
            UnmiStatisticStruct_unmi _newStu = new UnmiStatisticStruct_unmi(
                    data.statType, (intervalMill * cycleNum)/1000, start_time, end_time, localPid.iPost,
                    localPid.iModule, data.unmiStatArray, data.id_t);

            synchronized (lock_ssl) {
                statisticStructList.addLast(_newStu);
            }
        }
    }

    /**
     * Public entry points that merge a report into the window being collected now.
     */
    public void reportStatData(UnmiStatData data) {
        addStatData(data);
    }

    public void reportStatDataWithTime(UnmiStatData data, long startTime,
                                       long endTime) {
        addStatDataWithTime(data, startTime, endTime);
    }

    /**
     * Duplicates are detected by identity and ignored with an error log. The new array is one slot
     * longer, with the new source appended last.
     */
    public synchronized void registerStat(UnmiStatable obj) {
        if (indexOfStatObj(obj) != -1) {
            logger.error("##JOS-ERROR-80006:Duplicate register statobj!");
            return;
        }
        int len = registeredStatableArray.length;
        UnmiStatable[] tmp = new UnmiStatable[len + 1];
        System.arraycopy(registeredStatableArray, 0, tmp, 0, len);
        tmp[len] = obj;
        registeredStatableArray = tmp;
    }

    /**
     * Compares with ==, so two equal but distinct objects both count as registered.
     */
    private int indexOfStatObj(UnmiStatable obj) {
        for (int i = 0; i < registeredStatableArray.length; i++) {
            if (registeredStatableArray[i] == obj)
                return i;
        }
        return -1;
    }

    /**
     * Copies everything except the slot at idx. For example, with len 4 and idx 1, element 0 is
     * copied, then elements 2..3 move to slots 1..2 (len - 1 - idx = 2).
     */
    public synchronized void unRegisterStat(UnmiStatable obj) {
        int idx = indexOfStatObj(obj);
        if (idx == -1) {
            logger.error("Statobj not registered");
            return;
        }
        int len = registeredStatableArray.length;
        UnmiStatable[] tmp = new UnmiStatable[len - 1];
        if (idx > 0) {
            System.arraycopy(registeredStatableArray, 0, tmp, 0, idx);
        }
        if (idx != (len - 1)) {
            System.arraycopy(registeredStatableArray, idx + 1, tmp, idx, len - 1
                    - idx);
        }
        registeredStatableArray = tmp;
    }

    /**
     * 收到节点内部的回响
     */
    public void messageReceived(AppMsg header, byte[] data) {
        logger.info("begin messageReceived(). header=" + header + ",data=" + data);

        // The response event is checked first, so it takes precedence if it is configured to one
        // of the console event numbers 1 to 5. Its serial is the packageSerial set in
        // sendStatisData.
        if (header.iEvent == responseEvent) {
            ByteBuffer buf = ByteBuffer.wrap(data);
            buf.order(ByteOrder.BIG_ENDIAN);
            int serial = buf.getInt();
            this.statisticStructMap.remove(new Integer(serial));
        } else if (header.iEvent == 1) {
            logger.debug("Wait send data size=" + statisticStructMap.size());
            logger.debug("interval:" + intervalMill + "," + cycleNum);

            // Event 1 only logs the pending count, the timing and the command help.
            String help = "\n****************************************************"
                    + "\n       report statdata: zxtool send 200 3 \"type=dev/call,skey=201,code=1,true,2\""
                    + "\n              register: zxtool send 200 4 classname"
                    + "\n       modify interval: zxtool send 200 5 10"
                    + "\nprint current interval: zxtool send 200 2 "
                    + "\n          enable debug: zxtool send 200 7 "
                    + "\n        disable  debug: zxtool send 200 6 "
                    + "\n***************************************************";
            logger.debug(help);
        } else if (header.iEvent == 2) {
            // Event 2 dumps the structs collected so far in the current window.
            StringBuffer sb = new StringBuffer();
            synchronized (lock_ssl) {
                for (int i = 0; i < statisticStructList.size(); i++) {
                    UnmiStatisticStruct _stu = (UnmiStatisticStruct) statisticStructList
                            .get(i);
                    if (_stu != null) {
                        sb.append("_stu=").append(_stu).append("\n");
                    }
                }
            }
            logger.debug("CurrentInterval statdata=\n" + sb);
        } else if (header.iEvent == 3) {
            //report statdata:type=dev|call,skey=44444,code=2,average=true|false,value=34;type=call,skey=12315,code=2,average=false,value=1212
            String s = new String(data).trim();

            // Expects a quoted line such as "type=call,skey=201,code=1,true,2". Any type other
            // than "dev" becomes type 1, and non-numeric code or value fields make parseInt throw
            // out of this method.
            String[] cols = UnmiUtils.scanf("\"type=%s,skey=%s,code=%s,%s,%s\"", s);
            int type = "dev".equals(cols[0]) ? 2
                    : 1;
            String skey = cols[1];
            int code = Integer.parseInt(cols[2]);
            boolean average = "true".equals(cols[3]);
            int value = Integer.parseInt(cols[4]);

            UnmiStatData stat = new UnmiStatData(type, skey, code, average,
                    value);
            this.reportStatData(stat);

            logger.debug("Send statdata success " + stat);
        } else if (header.iEvent == 4) {
            try {
                String className = new String(data).trim();
                // The class is loaded without initialization through this class's loader. It must
                // implement UnmiStatable and have an accessible no-argument constructor, and any
                // failure is only logged.
                Class<?> statClass = Class.forName(className, false,
                        UnmiStatisticImpl.class.getClassLoader());
                UnmiStatable statTask = statClass.asSubclass(UnmiStatable.class)
                        .newInstance();
                this.registerStat(statTask);
                logger.debug("Register " + className + " success");
            } catch (Exception e) {
                logger.debug("Register task fail", e);
            }
        } else if (header.iEvent == 5) {
            // The payload is a number of seconds; for example, "10" gives intervalMill 10000. The
            // window then restarts from now, with length 10000 * cycleNum ms.
            String interval = new String(data);
            int n = Integer.parseInt(interval.trim());
            if (n < 1) {
                logger.warn("##JOS-ERROR-80007:Gather statistic data interval must > 1s");
                return;
            }
            synchronized (this) {
                intervalMill = n * 1000;
                startTime = System.currentTimeMillis();
                endTime = startTime + intervalMill * cycleNum;
            }

            logger.info("Modify gather interval to " + n + " seconds success");

        } else {
            logger.info("header.iEvent=" + header.iEvent);
        }

        logger.info("end messageReceived()");
    }
}
