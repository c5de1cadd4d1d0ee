/*
 * Thread that fires timed tasks at their minute. run builds a timetable covering the next
 * iFrequency minutes, waits for each entry's time, and hands the entry to the scheduler's newTask.
 * When it reaches the marker entry placed last, it rebuilds the table. shouldRun is static, so
 * stopInTheNextTask stops every Timer.
 */
package com.talletia.task.time;

import com.talletia.task.time.data.TimeSchedulerBean;
import com.talletia.task.time.data.TimeTaskEntryBean;

import java.util.ArrayList;
import java.util.Calendar;

public class Timer extends Thread {
	/**
	 * Checked only between entries, so a thread in wait keeps waiting until that entry's time has
	 * come.
	 */
	private static volatile boolean shouldRun = true;
	private static final String GENERATE_TIMETABLE_TASK = "generate_timetable";
	
	private TimeScheduler scheduler;
	private int iFrequency;
	
	private TimeSchedulerBean[] taskQueue;
	
	private TimeTaskEntryBean[] taskEntryArray;
	
	public static void stopInTheNextTask() {
		shouldRun = false;
	}
	
	/**
	 * Uses the shared scheduler and a five-minute table.
	 */
	public Timer() {
		this.scheduler = TimeScheduler.getInstance();
		this.iFrequency = 5;
	}
	
	public Timer(TimeScheduler scheduler, int generateTableFreq) {
		this.scheduler = scheduler;
		this.iFrequency = generateTableFreq;
	}
		
		public void run() {
			int counter = 0;
			generateTaskTimeTable();
			
			while(shouldRun) {
				// Both branches of generateTaskTimeTable end the table with the marker, and
				// reaching it resets counter to 0, so counter never runs past the array.
				TimeSchedulerBean nextRunTask = taskQueue[counter];
				
				long l = nextRunTask.getTimeMillis();
				long intervalTime = l - System.currentTimeMillis(); 
				// Entries whose time has already passed run at once.
				if(intervalTime > 0) {
					try{
						synchronized(this){
							wait(intervalTime);
						}
					}catch(InterruptedException ex) {
						// counter has not moved yet, so an interrupt retries the same entry.
						continue;
					}
				}
				
				counter ++;
				
				//when the time table marker task is reached, regenerate the task time table.
				if(nextRunTask.getClassName().equals(GENERATE_TIMETABLE_TASK)){
					generateTaskTimeTable();
					counter = 0;
				} else {
					scheduler.newTask(nextRunTask);
				}
			}
		
		}
	
	private void generateTaskTimeTable() {
		try {
			this.taskEntryArray = this.scheduler.readTimeTaskBean();
			
			ArrayList listTask = new ArrayList();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Zeroes the seconds but keeps the milliseconds. Example: at 10:07:42 with frequency
			// 5, minutes 10:07 to 10:11 are matched and the marker goes at 10:12; the 10:07 entry
			// is already past, so it runs at once.
			cal.set(Calendar.SECOND,0);
	
	        for(int minute=0; minute<this.iFrequency; minute++){
			
				for(int count=0; count<this.taskEntryArray.length; count++){
					if(this.taskEntryArray[count].equalsCalendar(cal)){
						TimeSchedulerBean runTaskBean = new TimeSchedulerBean();
						runTaskBean.setTaskID(this.taskEntryArray[count].getId());
						runTaskBean.setTaskName(this.taskEntryArray[count].getName());
						runTaskBean.setTimeMillis(cal.getTimeInMillis());
						runTaskBean.setClassName(this.taskEntryArray[count].getClassName());
						runTaskBean.setIsParams(this.taskEntryArray[count].isParams());
						runTaskBean.setParamsInfo(this.taskEntryArray[count].getParamsInfo());
						runTaskBean.setIsSingleton(this.taskEntryArray[count].isSingleton());
						runTaskBean.setSingleMethod(this.taskEntryArray[count].getSingleMethod());
						runTaskBean.setSingleMethodParams(this.taskEntryArray[count].getSingleMethodParams());
						
						listTask.add(runTaskBean);
					}
				}
				// One pass per minute, each checking every entry against that minute.
				cal.add(cal.MINUTE, 1);
			}
	
			TimeSchedulerBean generateTask = new TimeSchedulerBean();
			generateTask.setTimeMillis(cal.getTimeInMillis());
			generateTask.setClassName(this.GENERATE_TIMETABLE_TASK);
			
			listTask.add(generateTask);
			
			this.taskQueue = new TimeSchedulerBean[listTask.size()];
			for(int i=0; i<listTask.size(); i++) {
				this.taskQueue[i] = (TimeSchedulerBean)listTask.get(i);
			}
		
		} catch(Exception e) {
			// Any failure, such as a null task list, leaves only a marker at the current minute.
			// That time is already past, so run rebuilds the table straight away.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.SECOND,0);
			
			TimeSchedulerBean generateTask = new TimeSchedulerBean();
			generateTask.setTimeMillis(cal.getTimeInMillis());
			generateTask.setClassName(this.GENERATE_TIMETABLE_TASK);
			
			this.taskQueue = new TimeSchedulerBean[1];
			this.taskQueue[ 0] = generateTask;
		}
	}
}
