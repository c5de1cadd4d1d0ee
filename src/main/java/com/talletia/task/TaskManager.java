/*
 * Runs one task on its own thread and lets other threads exit, stop, resume and inspect it. The
 * constructor copies the task definition from a BasicSchedulerBean. run stamps the start time and
 * calls runTask, which creates the Taskable by reflection, through either a public no-argument
 * constructor or a static factory method, and then calls start with the parameter map; for a task
 * like PrintTask, that call blocks until exit. Afterwards run removes the task from the scheduler.
 * runStatus is shared with the control methods: it goes from 0 to 1 on start, stop and resume
 * switch it between 1 and 2, and exit sets 3.
 */
package com.talletia.task;

import com.talletia.sapi.task.MethodParameter;
import com.talletia.sapi.task.RunInfo;
import com.talletia.sapi.task.Taskable;
import com.talletia.task.startup.StartupScheduler;
import com.talletia.task.startup.data.StartupTaskEntryBean;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;

/**
 * Manages the SELF-BEAN class instance.
 * 
 * 
 */
public class TaskManager extends Thread {
	// The task scheduler
	private Schedulerable scheduler = null;

	// The identifier of the task
	private int identifier;

	// The name of the task
	private String taskName;

	// The name of class implements the Task interface
	private String strClassName;

	// The parameters map of the task
	private Map paramsMap = null;

	// Is the task a factory and produced by the singleton method?
	private boolean isSingleton;

	// If so, the singleton method is assigned
	private String singleMethod;

	// Dynamic invoke the singleton method with parameters
	private MethodParameter[] singleMethodParams = null;

	// The task class program
	private Taskable taskClass = null;

	// The running status of the task
	/*
	 * 0 -> stopped. 
	 * 1 -> running. 
	 * 2 -> suspended. 
	 * 3 -> exiting
	 */
	private int runStatus = 0;

	// The time the task starts running.
	private String startTime;

	// the startup Task successfully
	private boolean isSuccessStart = true;

	// Startup Task number
	private int Count = 0;

	/**
	 * Constructs.
	 */
	public TaskManager(Schedulerable scheduler, BasicSchedulerBean bean) {
		// Count is taken only from startup entries, and the factory fields only when the bean is
		// marked singleton.
		this.scheduler = scheduler;
		identifier = bean.getTaskID();
		taskName = bean.getTaskName();
		strClassName = bean.getClassName();
		if (bean instanceof StartupTaskEntryBean)
			this.Count = ((StartupTaskEntryBean) bean).getCount();
		paramsMap = bean.getParamsInfo();
		if (bean.isSingleton()) {
			isSingleton = true;
			singleMethod = bean.getSingleMethod();
			singleMethodParams = bean.getSingleMethodParams();
		}
	}

	/**
	 * Begin running the task
	 */
	private void runTask() {
		try {
			// The task is marked running before its object exists, so until reflection finishes
			// the control methods still throw, because taskClass is null.
			runStatus = 1;

			if (isSingleton) {
				Class cl = Class.forName(strClassName);
				// A null or empty parameter list looks up a no-argument method; because it is
				// invoked with a null target, that method must be static.
				if (singleMethodParams == null
						|| singleMethodParams.length <= 0) {
					Method mMethod = cl.getMethod(singleMethod, null);
					taskClass = (com.talletia.sapi.task.Taskable) mMethod.invoke(
							null, null);

					taskClass.start(paramsMap);
				}
				else {
					// Type names are matched case-insensitively to wrapper classes. For example,
					// type integer with value 42 gives Integer.class and Integer.valueOf("42"), so
					// the factory must declare Integer, not int. An unrecognised type leaves both
					// slots null.
					Class[] paramsType = new Class[singleMethodParams.length];
					Object[] paramsValue = new Object[singleMethodParams.length];
					String type;
					for (int i = 0; i < singleMethodParams.length; i++) {
						type = singleMethodParams[i].getType();

						if (type.equalsIgnoreCase("String")) {
							paramsType[i] = String.class;
							paramsValue[i] = singleMethodParams[i]
									.getValue();
						}
						else if (type.equalsIgnoreCase("Boolean")) {
							paramsType[i] = Boolean.class;
							paramsValue[i] = Boolean
									.valueOf(singleMethodParams[i].getValue());
						}
						else if (type.equalsIgnoreCase("Long")) {
							paramsType[i] = Long.class;
							paramsValue[i] = Long
									.valueOf(singleMethodParams[i].getValue());
						}
						else if (type.equalsIgnoreCase("Integer")) {
							paramsType[i] = Integer.class;
							paramsValue[i] = Integer
									.valueOf(singleMethodParams[i].getValue());
						}
						else if (type.equalsIgnoreCase("Double")) {
							paramsType[i] = Double.class;
							paramsValue[i] = Double
									.valueOf(singleMethodParams[i].getValue());
						}
						else if (type.equalsIgnoreCase("Character")) {
							paramsType[i] = Character.class;
							// Only the first character is taken; an empty value throws and goes to
							// the failure path.
							paramsValue[i] = new Character(
									singleMethodParams[i].getValue()
											.charAt(0));
						}
						else if (type.equalsIgnoreCase("Byte")) {
							paramsType[i] = Byte.class;
							paramsValue[i] = Byte.valueOf(singleMethodParams[i]
									.getValue());
						}
						else if (type.equalsIgnoreCase("Float")) {
							paramsType[i] = Float.class;
							paramsValue[i] = Float
									.valueOf(singleMethodParams[i].getValue());
						}
						else if (type.equalsIgnoreCase("Short")) {
							paramsType[i] = Short.class;
							paramsValue[i] = Short
									.valueOf(singleMethodParams[i].getValue());
						}
					}
					Method mMethod = cl.getMethod(singleMethod, paramsType);
					taskClass = (com.talletia.sapi.task.Taskable) mMethod.invoke(
							null, paramsValue);
					taskClass.start(paramsMap);
				}
			}
			else {
				// An ordinary task needs a public no-argument constructor.
				taskClass = (com.talletia.sapi.task.Taskable) Class.forName(
						strClassName).newInstance();
				taskClass.start(paramsMap);
			}
			// This is reached only after start has returned without throwing.
			isSuccessStart = true;
		}
		catch (Exception e) {
			// Any failure while loading, creating or starting the task lands here, including
			// exceptions thrown by start itself.
			runStatus = 0;
			if (scheduler.getFaultTaskMap() != null) {
				synchronized (scheduler.getFaultTaskMap()) {
					// Counts failures per task, keyed by the id as a decimal string. For example,
					// if task 7 fails twice, the map holds "7" mapped to 2.
					Integer count = (Integer) scheduler.getFaultTaskMap().get(
							Integer.toString(identifier));
					if (count == null) {
						scheduler.getFaultTaskMap().put(
								Integer.toString(identifier),
								new Integer(1));
					}
					else {
						scheduler.getFaultTaskMap().put(
								Integer.toString(identifier),
								new Integer(count.intValue() + 1));
					}
				}
			}

			// Wakes any thread waiting on the parameter map. PrintTask notifies the same map once
			// it has started, so a waiter is released on both success and failure.
			synchronized (paramsMap) {
				paramsMap.notify();
			}

			isSuccessStart = false;
		}
	}

	/**
	 * Exit the task
	 */
	public void exitTask()
			throws Exception {
		if (taskClass == null) {
			throw new Exception("Exit Task Exception");
		}
		// Exit is accepted from running or suspended and marks the task as exiting; the state is
		// set only after exit returns.
		if ((runStatus == 1) || (runStatus == 2)) {
			taskClass.exit();
			runStatus = 3; //exiting
		}
		else {
			throw new Exception("Exit Task Exception");
		}
	}

	/**
	 * Stop the task
	 */
	public void stopTask()
			throws Exception {
		if (taskClass == null) {
			throw new Exception("Stop Task Exception");
		}
		// Only a running task can be suspended.
		if (runStatus == 1) {
			taskClass.stop();
			runStatus = 2;
		}
		else {
			throw new Exception("Stop Task Exception");
		}
	}

	/**
	 * Resume the task
	 */
	public void resumeTask()
			throws Exception {
		if (this.taskClass == null) {
			throw new Exception("Resume Task Ecxeption");
		}

		// Only a suspended task can be resumed to running.
		if (this.runStatus == 2 && this.taskClass != null) {
			this.taskClass.resume();
			runStatus = 1;
		}
		else {
			throw new Exception("Resume Task Ecxeption");
		}
	}

	/**
	 * Get the run-time Info of the task
	 */
	public RunInfo getRunInfo() {
		// Returns null before the task object is created, or when creating it failed.
		if (taskClass == null) {
			return null;
		}
		return taskClass.getRunInfo();
	}

	/**
	 * The main function the thread execute
	 */
	public final void run() {
		try {
			this.startTime = getCurrentTime();
			// Blocks for as long as the task's start call runs.
			runTask();
			// This runs whether startup succeeded or failed, so the scheduler drops the entry
			// either way. The fault count is cleared only after a clean run under a
			// StartupScheduler.
			scheduler.deleteTask(identifier);
			if (isSuccessStart && scheduler instanceof StartupScheduler) {
				((StartupScheduler) scheduler).deleteFaultTaskMap(identifier);
			}
		}
		catch (Exception e) {
		}
	}

	public Taskable getTaskClass() {
		return taskClass;
	}

	public int getRunStatus() {
		return runStatus;
	}

	private String getCurrentTime() {
		Calendar dt = Calendar.getInstance();
		int year = dt.get(Calendar.YEAR);
		// Calendar months start at zero, hence the +1. Each part below is zero-padded to two
		// digits, so hour 7 and minute 5 print as 07:05.
		int month = dt.get(Calendar.MONTH) + 1;
		int day = dt.get(Calendar.DATE);
		int hour = dt.get(Calendar.HOUR_OF_DAY);
		int minute = dt.get(Calendar.MINUTE);
		int second = dt.get(Calendar.SECOND);

		String strMonth = month >= 10 ? Integer.toString(month) : "0"
				+ Integer.toString(month);
		String strDay = day >= 10 ? Integer.toString(day) : "0"
				+ Integer.toString(day);
		String strHour = hour >= 10 ? Integer.toString(hour) : "0"
				+ Integer.toString(hour);
		String strMinute = minute >= 10 ? Integer.toString(minute) : "0"
				+ Integer.toString(minute);
		String strSecond = second >= 10 ? Integer.toString(second) : "0"
				+ Integer.toString(second);

		return Integer.toString(year) + "-" + strMonth + "-" + strDay + " "
				+ strHour + ":" + strMinute + ":" + strSecond;
	}

	public String getStartTime() {
		return startTime;
	}
}
