package com.talletia.task;

/**
 * The class is the entity-bean for entry of the runningTaskMap of
 * StartupScheduler.
 * 
 * 
 */
public class RunningTaskEntry {
	// 任务名称
	private String taskName;

	// 任务管理实例对象
	private TaskManager runningTask;

	/**
	 * Pairs a task name with the TaskManager thread running it.
	 */
	public RunningTaskEntry(String taskName, TaskManager runningTask)
	{
		this.taskName = taskName;
		this.runningTask = runningTask;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public TaskManager getRunningTask()
	{
		return runningTask;
	}

	public void setRunningTask(TaskManager runningTask)
	{
		this.runningTask = runningTask;
	}

}
