/*
 * Loads task settings from the shared XML configuration into one lazily created singleton and lets
 * callers add, change and remove timed tasks at run time. On first getInstance the constructor
 * reads the system port and refresh frequency, then the startup tasks into a map keyed by their
 * configured ID, then the timed tasks into a list with IDs drawn from a counter. Each timed field
 * is kept as its text and also as a boolean array filled by TimeTaskEntryBean.parseToken. The add,
 * modify and remove methods work on that same list under a lock on it, and each refuses to run
 * unless loading finished without an exception.
 */
package com.talletia.task.config;

import com.talletia._utillog.JOSLogger;
import com.talletia.sapi.task.MethodParameter;
import com.talletia.sapi.task.TaskConfigService;
import com.talletia.sapi.task.TimeTaskInfo;
import com.talletia.sapi.task.TouchTaskInfo;
import com.talletia.sapi.task.exception.AddTaskException;
import com.talletia.sapi.task.exception.ModifyTaskException;
import com.talletia.sapi.task.exception.RemoveTaskException;
import com.talletia.task.SystemEntryBean;
import com.talletia.task.startup.data.StartupTaskEntryBean;
import com.talletia.task.time.data.TimeTaskEntryBean;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.ConfigTypeUtil;
import com.talletia.webos.config.XmlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * "/config/task_config/system"
 * "/config/task_config/startup_task"
 * "/config/task_config/time_task"
 */
public class TaskConfig implements TaskConfigService {

    /**
     * Timed task beans in configuration order followed by run-time additions; the add, modify and
     * remove paths all synchronize on this list object.
     */
    private ArrayList timeTaskList = new ArrayList();
    /**
     * Startup task beans keyed by the decimal string of their configured ID, so a later task with
     * the same ID replaces the earlier one.
     */
    private HashMap startupTaskList = new HashMap();
    private SystemEntryBean systemBean = new SystemEntryBean();
    /**
     * Static counter behind timed task IDs, shared by loaded and added tasks; startup tasks take
     * their IDs from configuration and do not touch it.
     */
    private static int sequenceNumber = 0;
    /**
     * Set only when loadConfig reaches its end; it stays false after any exception, and the add,
     * modify and remove methods then throw.
     */
    private boolean isParse;
    private static JOSLogger logger = JOSLogger.getLogger(TaskConfig.class);
    private static TaskConfig instance = null;

    private TaskConfig() {
        loadConfig();
    }

    /**
     * Pre-increments, so the first ID handed out is 1; with three timed tasks in the configuration
     * they get 1, 2 and 3 and the first addTimeTask returns 4.
     */
    protected synchronized int assignSequenceNumber() {
        return ++sequenceNumber;
    }

    /**
     * Synchronized so that concurrent first callers build the configuration only once and all
     * receive the same object.
     */
    public static synchronized TaskConfig getInstance() {
        if (instance == null) {
            instance = new TaskConfig();
        }
        return instance;
    }

    public void parse() {

    }

    /**
     * Reads the three sections in a fixed order: system, startup tasks, timed tasks. Any exception
     * is logged and stops the load where it happened, leaving isParse false while entries already
     * stored stay in the collections.
     */
    private void loadConfig() {
        try {
            XmlConfig config = XmlConfig.getInstance();

            ConfigNode _systemNode = config
                    .selectSingleNode("/config/task_config/system");
            ConfigNode _portNode = _systemNode.selectSingleChildNode("port");
            ConfigNode _refreshFrequencyNode = _systemNode
                    .selectSingleChildNode("refresh_frequency");

            // The second argument to toInt supplies the value used here, 10000 for the port and 5
            // for the refresh frequency.
            int _port = ConfigTypeUtil.toInt(_portNode.getText(), 10000);
            int _refreshFrequency = ConfigTypeUtil.toInt(_refreshFrequencyNode
                    .getText(), 5);
            systemBean.setPort(_port);
            systemBean.setRefreshFrequency(_refreshFrequency);

            ConfigNode _startupTaskNode = config
                    .selectSingleNode("/config/task_config/startup_task");
            List _startupTaskList = _startupTaskNode.selectChildNodes("task");
            for (int i = 0; i < _startupTaskList.size(); i++) {
                ConfigNode _taskNode = (ConfigNode) _startupTaskList
                        .get(i);
                // Unlike the port, the task ID is converted without a default value.
                int _id = ConfigTypeUtil.toInt(_taskNode.getAttribute("id"));
                String _name = _taskNode.getAttribute("name");
                String _classname = _taskNode.getAttribute("classname");
                StartupTaskEntryBean tmpStartupTask = new StartupTaskEntryBean();
                tmpStartupTask.setTaskID(_id);
                tmpStartupTask.setTaskName(_name);
                tmpStartupTask.setClassName(_classname);
                List _dependTaskIdList = _taskNode
                        .selectChildNodes("depend/taskid");
                // Dependency IDs stay as the raw text of each depend/taskid node, not as numbers.
                ArrayList _dependIds = new ArrayList();
                for (int j = 0; j < _dependTaskIdList.size(); j++) {
                    ConfigNode _taskIdNode = (ConfigNode) _dependTaskIdList
                            .get(j);
                    _dependIds.add(_taskIdNode.getText());
                }
                // With no dependency nodes setDependTask is never called, so the bean keeps
                // whatever value it starts with.
                if (_dependIds.size() > 0) {
                    tmpStartupTask.setDependTask(_dependIds);
                }

                List _paramList = _taskNode
                        .selectChildNodes("params/param");
                HashMap _paramMap = new HashMap();
                for (int j = 0; j < _paramList.size(); j++) {
                    ConfigNode _paramNode = (ConfigNode) _paramList.get(j);
                    // Parameters are stored by key, so two param nodes with key "a" leave only the
                    // second value.
                    _paramMap.put(_paramNode.getAttribute("key"), _paramNode
                            .getAttribute("value"));

                }
                // isParams is switched on only when at least one parameter was read.
                if (_paramMap.size() > 0) {
                    tmpStartupTask.setIsParams(true);
                    tmpStartupTask.setParamsInfo(_paramMap);
                }

                ConfigNode _singletonNode = _taskNode
                        .selectSingleChildNode("singleton");
                // A singleton node counts only when its method attribute is present and not empty;
                // otherwise the task keeps its non-singleton settings.
                if (_singletonNode != null
                        && !(ConfigTypeUtil.isEmpty(_singletonNode
                        .getAttribute("method")))) { // 有静态方法的节点
                    tmpStartupTask.setIsSingleton(true);
                    tmpStartupTask.setSingleMethod(_singletonNode
                            .getAttribute("method"));

                    List _singletomParamList = _singletonNode
                            .selectChildNodes("param");
                    // One slot per param child, filled in the order the nodes are listed.
                    MethodParameter[] methodParams = new MethodParameter[_singletomParamList
                            .size()];
                    for (int j = 0; j < _singletomParamList.size(); j++) {
                        ConfigNode _singletomParamNode = (ConfigNode) _singletomParamList
                                .get(j);
                        String _type = _singletomParamNode
                                .getAttribute("type");
                        String _value = _singletomParamNode
                                .getAttribute("value");
                        methodParams[j] = new MethodParameter();
                        // A startup task parameter with no type becomes "String" and one with an
                        // empty value becomes null before both are stored.
                        if (ConfigTypeUtil.isEmpty(_type)) {
                            _type = "String"; // 参数类型默认为String
                        }
                        if (ConfigTypeUtil.isEmpty(_value)) {
                            _value = null;
                        }
                        methodParams[j].setType(_type);
                        methodParams[j].setValue(_value);
                    }
                    tmpStartupTask.setSingleMethodParams(methodParams);
                }

                // 错误处理
                ConfigNode _faultDisposeNode = _taskNode
                        .selectSingleChildNode("fault_dispose");
                // A fault_dispose node whose reload attribute reads true in any letter case, such
                // as reload="TRUE" count="3", gives isReload true and count 3; any other reload
                // value, or no node at all, gives false and 0.
                if (_faultDisposeNode != null) {
                    if (ConfigTypeUtil.isTrueIgnoreCase(_faultDisposeNode
                            .getAttribute("reload"))) {
                        tmpStartupTask.setIsReload(true);
                        // 获取重启次数
                        int _count = ConfigTypeUtil
                                .toInt(_faultDisposeNode.getAttribute("count"));
                        tmpStartupTask.setCount(_count);
                    } else {
                        tmpStartupTask.setIsReload(false);
                        tmpStartupTask.setCount(0);
                    }
                } else { // 如果没有当前节点，则默认为不重启
                    tmpStartupTask.setIsReload(false);
                    tmpStartupTask.setCount(0);
                }

                // The ID is turned back into a string for the key, so callers look tasks up with
                // strings such as "7".
                startupTaskList.put(Integer.toString(tmpStartupTask
                        .getTaskID()), tmpStartupTask);
            }

            ConfigNode _timeTaskNode = config
                    .selectSingleNode("/config/task_config/time_task");
            List _timeTaskList = _timeTaskNode.selectChildNodes("task");
            for (int i = 0; i < _timeTaskList.size(); i++) {
                ConfigNode _taskNode = (ConfigNode) _timeTaskList.get(i);

                TimeTaskEntryBean tmpTimeTask = new TimeTaskEntryBean();
                // Timed tasks take their ID from the shared counter rather than from the
                // configuration, so removeTimeTask and modifyTimeTask must be given these
                // generated numbers.
                tmpTimeTask.setId(assignSequenceNumber());
                tmpTimeTask.setName(_taskNode.getAttribute("name"));
                tmpTimeTask.setClassName(_taskNode.getAttribute("classname"));

                ConfigNode _minuteNode = _taskNode
                        .selectSingleChildNode("time/minute");
                // A missing time/minute node is stored as "*"; the hour, day, month and
                // day-of-week fields below fall back to the same default.
                if (_minuteNode != null) {
                    tmpTimeTask.setMinutes(_minuteNode.getText());
                } else {
                    tmpTimeTask.setMinutes("*");
                }
                // Sixty slots, one for each minute; parseToken fills this array from the minute
                // text and the bean keeps both forms.
                boolean[] bMinute = new boolean[60];
                TimeTaskEntryBean.parseToken(tmpTimeTask.getMinutes(), bMinute,
                        false);
                tmpTimeTask.setBMinutes(bMinute);

                ConfigNode _hourNode = _taskNode
                        .selectSingleChildNode("time/hour");
                if (_hourNode != null) {
                    tmpTimeTask.setHours(_hourNode.getText());
                } else {
                    tmpTimeTask.setHours("*");
                }
                // The arrays have 24, 31, 12 and 7 slots for hours, days of month, months and days
                // of week, and parseToken gets true only for the day-of-month and month fields.
                boolean[] bHour = new boolean[24];
                TimeTaskEntryBean.parseToken(tmpTimeTask.getHours(), bHour,
                        false);
                tmpTimeTask.setBHours(bHour);

                ConfigNode _dayNode = _taskNode
                        .selectSingleChildNode("time/day");
                if (_dayNode != null) {
                    tmpTimeTask.setDaysOfMonth(_dayNode.getText());
                } else {
                    tmpTimeTask.setDaysOfMonth("*");
                }
                boolean[] bDay = new boolean[31];
                TimeTaskEntryBean.parseToken(tmpTimeTask.getDaysOfMonth(),
                        bDay, true);
                tmpTimeTask.setBDaysOfMonth(bDay);

                ConfigNode _monthNode = _taskNode
                        .selectSingleChildNode("time/month");
                if (_monthNode != null) {
                    tmpTimeTask.setMonths(_monthNode.getText());
                } else {
                    tmpTimeTask.setMonths("*");
                }
                boolean[] bMonth = new boolean[12];
                TimeTaskEntryBean.parseToken(tmpTimeTask.getMonths(), bMonth,
                        true);
                tmpTimeTask.setBMonths(bMonth);

                ConfigNode _dayofweekNode = _taskNode
                        .selectSingleChildNode("time/dayofweek");
                if (_dayofweekNode != null) {
                    tmpTimeTask.setDaysOfWeek(_dayofweekNode.getText());
                } else {
                    tmpTimeTask.setDaysOfWeek("*");
                }
                boolean[] bDayOfWeek = new boolean[7];
                TimeTaskEntryBean.parseToken(tmpTimeTask.getDaysOfWeek(),
                        bDayOfWeek, false);
                tmpTimeTask.setBDaysOfWeek(bDayOfWeek);

                List _paramList = _taskNode
                        .selectChildNodes("params/param");
                HashMap paramMap = new HashMap();
                for (int j = 0; j < _paramList.size(); j++) {
                    ConfigNode _paramNode = (ConfigNode) _paramList.get(j);
                    paramMap.put(_paramNode.getAttribute("key"), _paramNode
                            .getAttribute("value"));

                }
                // Timed tasks from configuration are always marked as having parameters, even when
                // the map is empty, unlike startup tasks.
                tmpTimeTask.setIsParams(true);
                tmpTimeTask.setParamsInfo(paramMap);

                ConfigNode _singletonNode = _taskNode
                        .selectSingleChildNode("singleton");
                if (_singletonNode != null
                        && !(ConfigTypeUtil.isEmpty(_singletonNode
                        .getAttribute("method")))) { // 有静态方法的节点
                    tmpTimeTask.setIsSingleton(true);
                    tmpTimeTask.setSingleMethod(_singletonNode
                            .getAttribute("method"));

                    List _pList = _singletonNode
                            .selectChildNodes("param");
                    MethodParameter[] methodParams = new MethodParameter[_pList
                            .size()];
                    for (int j = 0; j < _pList.size(); j++) {
                        ConfigNode _pNode = (ConfigNode) _pList.get(j);
                        methodParams[j] = new MethodParameter();
                        String _type = _pNode.getAttribute("type");
                        // Here an empty type becomes "java.lang.String" while startup tasks use
                        // "String", and an empty value is stored as read rather than turned into
                        // null.
                        if (ConfigTypeUtil.isEmpty(_type)) {
                            _type = "java.lang.String";
                        }
                        String _value = _pNode.getAttribute("value");
                        methodParams[j].setType(_type);
                        methodParams[j].setValue(_value);
                    }
                    tmpTimeTask.setSingleMethodParams(methodParams);
                }

                timeTaskList.add(tmpTimeTask);
            }

            this.isParse = true;
        } catch (Exception ex) {
            logger.error("Parse error", ex);
        }
    }

    /**
     * Returns the live list; callers that walk it while other threads add or remove tasks should
     * synchronize on it as the methods below do.
     */
    public ArrayList getTimeTaskList() {
        return timeTaskList;
    }

    /**
     * Returns the live map filled during loading; nothing in this class changes it afterwards.
     */
    public HashMap getStartupTaskList() {
        return startupTaskList;
    }

    public SystemEntryBean getSystemBean() {
        return systemBean;
    }

    @Override
    public int addTimeTask(TimeTaskInfo taskInfo) throws AddTaskException {
        if (taskInfo == null)
            throw new AddTaskException("TimeTaskInfo is null");

        // Class name and name must be neither null nor empty; the checks run in this order and the
        // first failure is the message thrown.
        if (taskInfo.getClassName() == null
                || taskInfo.getClassName().equals(""))
            throw new AddTaskException("Task's ClassName is null or empty");

        if (taskInfo.getName() == null || taskInfo.getName().equals(""))
            throw new AddTaskException("Task's Name is null or empty");

        TimeTaskEntryBean tmpTimeTask = new TimeTaskEntryBean();
        tmpTimeTask.setId(assignSequenceNumber());
        tmpTimeTask.setName(taskInfo.getName());
        tmpTimeTask.setClassName(taskInfo.getClassName());

        try {
            // Time texts are taken exactly as given, with no "*" fallback as used for configured
            // tasks.
            boolean[] bMinute = new boolean[60];
            tmpTimeTask.setMinutes(taskInfo.getMinutes());
            TimeTaskEntryBean.parseToken(tmpTimeTask.getMinutes(), bMinute,
                    false);
            tmpTimeTask.setBMinutes(bMinute);

            boolean[] bHour = new boolean[24];
            tmpTimeTask.setHours(taskInfo.getHours());
            TimeTaskEntryBean.parseToken(tmpTimeTask.getHours(), bHour, false);
            tmpTimeTask.setBHours(bHour);

            boolean[] bDay = new boolean[31];
            tmpTimeTask.setDaysOfMonth(taskInfo.getDaysOfMonth());
            TimeTaskEntryBean.parseToken(tmpTimeTask.getDaysOfMonth(), bDay,
                    true);
            tmpTimeTask.setBDaysOfMonth(bDay);

            boolean[] bMonth = new boolean[12];
            tmpTimeTask.setMonths(taskInfo.getMonths());
            TimeTaskEntryBean.parseToken(tmpTimeTask.getMonths(), bMonth, true);
            tmpTimeTask.setBMonths(bMonth);

            boolean[] bDayOfWeek = new boolean[7];
            tmpTimeTask.setDaysOfWeek(taskInfo.getDaysOfWeek());
            TimeTaskEntryBean.parseToken(tmpTimeTask.getDaysOfWeek(),
                    bDayOfWeek, false);
            tmpTimeTask.setBDaysOfWeek(bDayOfWeek);
        } catch (Exception e) {
            // An exception from any of the five parses becomes one AddTaskException without saying
            // which field failed, and nothing is added.
            throw new AddTaskException("Task's Time Error");
        }

        tmpTimeTask.setIsParams(taskInfo.isParams());
        // When the caller reports no parameters an empty map is stored, so the bean never holds
        // the caller's map in that case.
        if (taskInfo.isParams()) {
            tmpTimeTask.setParamsInfo(taskInfo.getParamsInfo());
        } else {
            tmpTimeTask.setParamsInfo(new HashMap());
        }

        tmpTimeTask.setIsSingleton(taskInfo.isSingleton());
        tmpTimeTask.setSingleMethod(taskInfo.getSingleMethod());
        tmpTimeTask.setSingleMethodParams(taskInfo.getSingleMethodParams());
        // This check comes after the bean and its ID are built, so a rejected call still advances
        // the counter.
        if (!this.isParse) {
            throw new AddTaskException("Task't Config file is't parse");
        }
        synchronized (timeTaskList) {
            timeTaskList.add(tmpTimeTask);
        }

        return tmpTimeTask.getId();
    }

    @Override
    public void removeTimeTask(int taskID) throws RemoveTaskException {
        boolean isNotExist = true;

        // Refuses to run when loading did not finish, before taking the lock on the list.
        if (!this.isParse) {
            throw new RemoveTaskException("Task't Config file is't parse");
        }
        synchronized (timeTaskList) {
            for (int i = 0; i < timeTaskList.size(); i++) {
                if (((TimeTaskEntryBean) timeTaskList.get(i)).getId() == taskID) {
                    timeTaskList.remove(i);
                    isNotExist = false;
                }
            }
        }
        if (isNotExist) {
            throw new RemoveTaskException("TaskID isn't exise");
        }
    }

    @Override
    public void modifyTimeTask(int taskID, TimeTaskInfo taskInfo) throws ModifyTaskException {
        boolean isNotExist = true;

        if (taskInfo == null)
            throw new ModifyTaskException("TimeTaskInfo is null");

        if (!this.isParse) {
            throw new ModifyTaskException("Task't Config file is't parse");

        }

        boolean[] bMinute = null;
        boolean[] bHour = null;
        boolean[] bDay = null;
        boolean[] bMonth = null;
        boolean[] bDayOfWeek = null;
        try {
            // Every time field the caller supplies is parsed before the list is locked, so an
            // invalid expression throws with no bean changed.
            if (taskInfo.getMinutes() != null
                    && !taskInfo.getMinutes().equals("")) {
                bMinute = new boolean[60];
                TimeTaskEntryBean
                        .parseToken(taskInfo.getMinutes(), bMinute, false);
            }

            if (taskInfo.getHours() != null && !taskInfo.getHours().equals("")) {
                bHour = new boolean[24];
                TimeTaskEntryBean.parseToken(taskInfo.getHours(), bHour, false);
            }

            if (taskInfo.getDaysOfMonth() != null
                    && !taskInfo.getDaysOfMonth().equals("")) {
                bDay = new boolean[31];
                TimeTaskEntryBean
                        .parseToken(taskInfo.getDaysOfMonth(), bDay, true);
            }

            if (taskInfo.getMonths() != null
                    && !taskInfo.getMonths().equals("")) {
                bMonth = new boolean[12];
                TimeTaskEntryBean.parseToken(taskInfo.getMonths(), bMonth, true);
            }

            if (taskInfo.getDaysOfWeek() != null
                    && !taskInfo.getDaysOfWeek().equals("")) {
                bDayOfWeek = new boolean[7];
                TimeTaskEntryBean.parseToken(taskInfo.getDaysOfWeek(),
                        bDayOfWeek, false);
            }
        } catch (Exception e) {
            throw new ModifyTaskException("Task's Time Error");
        }
        // Each bean with a matching ID receives the same changes; if none matches,
        // ModifyTaskException is thrown after the scan.
        synchronized (timeTaskList) {
            for (int i = 0; i < timeTaskList.size(); i++) {
                TimeTaskEntryBean tmpBean = (TimeTaskEntryBean) timeTaskList
                        .get(i);
                if (tmpBean.getId() == taskID) {
                    if (taskInfo.getName() != null
                            && !taskInfo.getName().equals("")) {
                        tmpBean.setName(taskInfo.getName());
                    }

                    if (taskInfo.getClassName() != null
                            && !taskInfo.getClassName().equals("")) {
                        tmpBean.setClassName(taskInfo.getClassName());
                    }

                    // A non-null array means that field was supplied and parsed, so the text and
                    // its array are always replaced together.
                    if (bMinute != null) {
                        tmpBean.setMinutes(taskInfo.getMinutes());
                        tmpBean.setBMinutes(bMinute);
                    }

                    if (bHour != null) {
                        tmpBean.setHours(taskInfo.getHours());
                        tmpBean.setBHours(bHour);
                    }

                    if (bDay != null) {
                        tmpBean.setDaysOfMonth(taskInfo.getDaysOfMonth());
                        tmpBean.setBDaysOfMonth(bDay);
                    }

                    if (bMonth != null) {
                        tmpBean.setMonths(taskInfo.getMonths());
                        tmpBean.setBMonths(bMonth);
                    }

                    if (bDayOfWeek != null) {
                        tmpBean.setDaysOfWeek(taskInfo.getDaysOfWeek());
                        tmpBean.setBDaysOfWeek(bDayOfWeek);
                    }
                    // isParams is copied even when the parameter map is null, in which case the
                    // old map stays with the new flag.
                    tmpBean.setIsParams(taskInfo.isParams());
                    if (taskInfo.getParamsInfo() != null) {
                        tmpBean.setParamsInfo(taskInfo.getParamsInfo());
                    }
                    // The singleton flag always follows the caller, but the method name and its
                    // parameters are replaced only when given.
                    tmpBean.setIsSingleton(taskInfo.isSingleton());
                    if (taskInfo.getSingleMethod() != null
                            && !taskInfo.getSingleMethod().equals("")) {
                        tmpBean.setSingleMethod(taskInfo.getSingleMethod());
                    }
                    if (taskInfo.getSingleMethodParams() != null) {
                        tmpBean.setSingleMethodParams(taskInfo
                                .getSingleMethodParams());
                    }
                    isNotExist = false;
                }
            }
        }
        if (isNotExist) {
            throw new ModifyTaskException("TaskID isn't exise");
        }
    }

    @Override
    public int addTouchTask(TouchTaskInfo taskInfo) throws AddTaskException {
        return 0;
    }

    @Override
    public void modifyTouchTask(int taskID, TouchTaskInfo taskInfo) throws ModifyTaskException {
    }

    @Override
    public void removeTouchTask(int taskID) throws RemoveTaskException {
    }
}
