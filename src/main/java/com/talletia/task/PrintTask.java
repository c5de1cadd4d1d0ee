package com.talletia.task;

import com.talletia.sapi.task.RunInfo;
import com.talletia.sapi.task.Taskable;
import com.talletia.sapi.task.exception.StartTaskException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

/*
 * 一个测试任务，打印任务的key属性,然后每隔5秒钟循环一次直到手动结束(exit).
 */
public class PrintTask implements Taskable {
	private static PrintTask instance = null;

	private RunInfo taskInfo;

	private volatile boolean running = true;
	//自定义打印流
	static private PrintWriter pw;
	
	static{
		// Opened once when the class loads and shared by every instance. Where C:/ can't be
		// written (not Windows), prints to stdout.
		try{
			pw = new PrintWriter(new FileOutputStream(new File("C://task.txt")));
		}catch(Exception e){
			pw = new PrintWriter(System.out);
		}
	}
	
	/**
	 * The main entry-point for the PrintTask task
	 */
	public void start(Map conf) throws StartTaskException{
		// Blocks until exit is called.
		taskInfo = new RunInfo();
		taskInfo.setRunContent("printing " + "(key = "
				+ conf.get("key") + ")");
		
		//use self print to print
		pw.println("Start Time:" + new Date(System.currentTimeMillis()));
		pw.println("key:" + conf.get("key"));
		pw.flush();
		
		int count;
		// Wakes a thread waiting on conf. TaskManager notifies the same map when start fails, so a
		// waiter is released either way.
		synchronized (conf) {
			conf.notify();
			count = 0;
		}

		while (running) {
			// the run content is switched only on the first pass
			if (count == 0) {
				taskInfo.setRunContent("while " + "(key = "
						+ conf.get("key") + ")");
			}
			count = 1;

			try {
				// running is checked every 5 seconds, so start may return up to 5 seconds after
				// exit.
				Thread.sleep(5 * 1000);
			} catch (Exception exception) {

			}
		}
	}

	/**
	 * Ends the loop in start; the other callbacks only log.
	 */
	public void exit(){
		//self print method
		pw.println("exit Time:" + new Date(System.currentTimeMillis()));
		pw.flush();
		running = false;
	}
	
	public void stop() {
		pw.println("stop()");
		pw.flush();
	}

	public void resume() {
		pw.println("resume()");
		pw.flush();
	}

	public RunInfo getRunInfo() {
		pw.println("getRunInfo()");
		pw.flush();
		return taskInfo;
	}
}
