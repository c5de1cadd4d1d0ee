package com.talletia.task;

import java.util.HashMap;

/**
 * Schedluer should extend this interface.
 * 
 */
public interface Schedulerable {
	/**
	 * The method is used to delete the specified task record in the task table.
	 * 
	 * @param taskID
	 *            the task id to delete
	 * 
	 */
	public boolean deleteTask(int taskID);

	/**
	 * Get task table.
	 */
	public HashMap getTasks();

	/**
	 * Get fault task Map.
	 */
	public HashMap getFaultTaskMap();
}
