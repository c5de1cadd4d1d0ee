/*
 * Serves one monitoring client connection on its own thread. It reads fixed-size binary requests,
 * each a header followed by a body whose length depends on the request ID, and writes one response
 * per handled request. A bind request compares the client's string with the configured bind value,
 * and single-task and all-task operations answer with a fault status until a bind has matched.
 * Task operations look up running entries in the scheduler chosen by task type, keyed by the task
 * ID as a decimal string, and use the task configuration to find or start tasks that are not
 * running. The loop ends on an exit request, a short read or an I/O error, and the finally block
 * closes the socket.
 */
package com.talletia.task.monitor;

import com.talletia.sapi.task.RunInfo;
import com.talletia.sapi.task.monitor.data.AllTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.AllTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.BindRequest;
import com.talletia.sapi.task.monitor.data.BindResponse;
import com.talletia.sapi.task.monitor.data.ExitResponse;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.TaskMsgConstant;
import com.talletia.sapi.task.monitor.data.TaskMsgHeader;
import com.talletia.sapi.task.monitor.data.TaskRunInfoBlock;
import com.talletia.sapi.task.monitor.util.ByteBuffer;
import com.talletia.task.RunningTaskEntry;
import com.talletia.task.Schedulerable;
import com.talletia.task.config.TaskConfig;
import com.talletia.task.startup.StartupScheduler;
import com.talletia.task.startup.data.StartupTaskEntryBean;
import com.talletia.task.time.TimeScheduler;
import com.talletia.task.time.data.TimeSchedulerBean;
import com.talletia.task.time.data.TimeTaskEntryBean;
import com.talletia.webos.config.XmlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The constructor starts the thread itself once both streams are open, so creating an instance is
 * enough to begin serving the connection.
 */
class TaskMsgProcess extends Thread{

	private Socket clientSocket;
	private InputStream from_client;
	private OutputStream to_client;
	
	/**
	 * Set only by an exit request; the do-while condition checks it after each message.
	 */
	private boolean isClose;
	
	private TaskConfig config; 
	/**
	 * Indexed by task type: a request's task type is used directly as the array index.
	 */
	private Schedulerable[] schedulerArray;
	
	
	public TaskMsgProcess(Socket client_socket,
						  TaskConfig config,
						  Schedulerable[] schedulerArray){
		
		clientSocket = client_socket;
		
		this.config = config;
		this.schedulerArray = schedulerArray;
		
		// If either stream cannot be obtained, the socket is closed and the thread is never
		// started.
		try{
			from_client = clientSocket.getInputStream();
			to_client = clientSocket.getOutputStream();
		}catch(IOException ioexception){
			try{
				clientSocket.close();
			}catch(IOException anIOException){}
			return;
		}
		// start() comes after both streams are assigned, so run() sees them set.
		this.start();
	}
	
	public void run(){
		
		TaskMsgHeader messageHeader = new TaskMsgHeader();
		byte[] byteArray = new byte[messageHeader.size()];
		int len;
		int off = 0;
		
		// Per-connection bind flag: it becomes true on a matching bind, and a later failed bind
		// does not clear it.
		boolean validate = false;
		try {
			do{
				// header is 12 bytes; end of stream before a full header ends the session
				len = readFully(byteArray, 0, TaskMsgConstant.TASK_HEADER_SIZE);
				// A short header read only happens when the stream has ended; the method then
				// returns, skipping the explicit closes below, and the finally block closes the
				// socket.
				if(len == TaskMsgConstant.TASK_HEADER_SIZE){

					ByteBuffer buffer = new ByteBuffer();
					buffer.appendByte(byteArray, len);
					
					messageHeader.setData(buffer);
					// Each body is read into a fresh array from its start, so the offset is always
					// 0 here.
					off = 0;
					
					// Request IDs not listed here read no body and send no reply, and the next
					// header read starts at the byte right after this header.
					switch(messageHeader.getRequestID()){
					
						case TaskMsgConstant.BIND_REQUEST:{
							byte[] loginReqByte = new byte[TaskMsgConstant.TOTAL_BINDREQ_SIZE];
							len = readFully(loginReqByte, off, loginReqByte.length);
							// A short body means the stream ended, so no reply is sent; the next
							// header read then gets 0 bytes and ends the session.
							if(len == TaskMsgConstant.TOTAL_BINDREQ_SIZE){
								ByteBuffer bindBuffer = new ByteBuffer();
								bindBuffer.appendByte(loginReqByte, len);
								
								BindRequest bindReq = new BindRequest();
								bindReq.setSequenceID(messageHeader.getSequenceID());
								bindReq.setBodyData(bindBuffer);
								
								BindResponse bindResponse = new BindResponse();
								bindResponse.setSequenceID(messageHeader.getSequenceID());
								bindResponse.setParketLength();
								
								// The request bytes are decoded with the platform default charset
								// and compared with the /config/task_config/system/bind value; if
								// the lookup yields null, equals is false and the bind fails.
								if(new String(bindReq.getRequestString()).equals(XmlConfig.getInstance().getStringValue("/config/task_config/system/bind", null))){
									validate = true;
									bindResponse.setResult(TaskMsgConstant.STATUS_SUCCESS);
								}else
									bindResponse.setResult(TaskMsgConstant.STATUS_FAULT);
								
								to_client.write(bindResponse.getData().getBuffer());
							}
							break;
						}//END BIND REQUEST	
						case TaskMsgConstant.SINGLE_TASK_OPERATE_REQUEST:{
							byte[] singleReqByte = new byte[TaskMsgConstant.TOTAL_SINGLEREQ_SIZE];
							len = readFully(singleReqByte, off, singleReqByte.length);
							if(len == TaskMsgConstant.TOTAL_SINGLEREQ_SIZE){
								ByteBuffer bindBuffer = new ByteBuffer();
								bindBuffer.appendByte(singleReqByte, len);
								
								SingleTaskOperateRequest singleReq = new SingleTaskOperateRequest();
								singleReq.setSequenceID(messageHeader.getSequenceID());
								singleReq.setBodyData(bindBuffer);
								
								TaskRunInfoBlock taskRunInfo=null;
								int resultFlag = TaskMsgConstant.STATUS_FAULT;
								// An unbound session, a task type that is not a valid index into
								// schedulerArray, or an unknown operate type all leave resultFlag
								// at fault.
								if(validate && singleReq.getTaskType() >= 0 && singleReq.getTaskType() < schedulerArray.length)
								switch(singleReq.getOperateType()){
									case TaskMsgConstant.GETINFO_OPERATE: {
										taskRunInfo = getTaskRunInfo(singleReq.getTaskID(),singleReq.getTaskType());
										// A task that is not running still yields a block with run
										// status 0. Null comes back only when reading a running
										// task's details throws.
										resultFlag = (taskRunInfo != null) ? TaskMsgConstant.STATUS_SUCCESS : TaskMsgConstant.STATUS_FAULT;
										break;
									}
									case TaskMsgConstant.START_OPERATE:{
										resultFlag = startupTask(singleReq.getTaskID(),singleReq.getTaskType());
										break;
									}
									case TaskMsgConstant.EXIT_OPERATE: {
										resultFlag = exitTask(singleReq.getTaskID(),singleReq.getTaskType());
										break;
									}
									case TaskMsgConstant.STOP_OPERATE: {
										resultFlag = stopTask(singleReq.getTaskID(),singleReq.getTaskType());
										break;
									}
									case TaskMsgConstant.RESUME_OPERATE: {
										resultFlag = resumeTask(singleReq.getTaskID(),singleReq.getTaskType());
										break;
									}
								}
								
								SingleTaskOperateResponse singleResponse = new SingleTaskOperateResponse();
								singleResponse.setSequenceID(messageHeader.getSequenceID());
								singleResponse.setResult(resultFlag);
								// Run info is attached only after a GETINFO that produced a block.
								if(taskRunInfo!=null)
									singleResponse.setTaskRunInfo(taskRunInfo);
								singleResponse.setParketLength();
								
								to_client.write(singleResponse.getData().getBuffer());
							}
							break;
						}//END SINGLE REQUEST	
						case TaskMsgConstant.ALL_TASK_OPERATE_REQUEST:{
							byte[] allReqByte = new byte[TaskMsgConstant.TOTAL_ALLREQ_SIZE];
							len = readFully(allReqByte, off, allReqByte.length);
							if(len == TaskMsgConstant.TOTAL_ALLREQ_SIZE){
								ByteBuffer allBuffer = new ByteBuffer();
								allBuffer.appendByte(allReqByte, len);
								
								AllTaskOperateRequest allReq = new AllTaskOperateRequest();
								allReq.setSequenceID(messageHeader.getSequenceID());
								allReq.setBodyData(allBuffer);
								
								ArrayList taskRunInfoArray = null;
								int resultFlag = TaskMsgConstant.STATUS_FAULT;
								// The task type is not range-checked here. The helpers act only on
								// STARTUP_TASK and TIME_TASK; for any other value they return an
								// empty list or success without touching a scheduler.
								if(validate)
								switch(allReq.getOperateType()){ 
									case TaskMsgConstant.GETINFO_OPERATE: {
										taskRunInfoArray = getTaskRunInfo(allReq.getTaskType());
										// Success is reported even when the list is empty.
										resultFlag = TaskMsgConstant.STATUS_SUCCESS;
										break;
									}
									case TaskMsgConstant.START_OPERATE: {
										// The all-task start returns no status, so this branch
										// always reports success.
										startupTask(allReq.getTaskType());
										resultFlag = TaskMsgConstant.STATUS_SUCCESS;
										break;
									}
									case TaskMsgConstant.EXIT_OPERATE:{
										resultFlag = exitTask(allReq.getTaskType());
										break;
									}
									case TaskMsgConstant.STOP_OPERATE:{
										resultFlag = stopTask(allReq.getTaskType());
										break;
									}
									case TaskMsgConstant.RESUME_OPERATE:{
										resultFlag = resumeTask(allReq.getTaskType());
										break;
									}
								}

								AllTaskOperateResponse allResponse = new AllTaskOperateResponse();
								allResponse.setSequenceID(messageHeader.getSequenceID());
								allResponse.setResult(resultFlag);
								// The list is null for every operation except a bound GETINFO, and
								// then the response carries a count of 0.
								if(taskRunInfoArray==null){
									allResponse.setTaskCount(0);
								}else {
									allResponse.setTaskCount(taskRunInfoArray.size());
									allResponse.setTaskInfoArray(taskRunInfoArray);
								}
								allResponse.setParketLength();
								
								to_client.write(allResponse.getData().getBuffer());
							}
							break;
						}//END ALL REQUEST	
						case TaskMsgConstant.EXIT_REQUEST:{
							ExitResponse exitResponse = new ExitResponse();
							exitResponse.setSequenceID(messageHeader.getSequenceID());
							exitResponse.setParketLength();
							
							to_client.write(exitResponse.getData().getBuffer());
							// The reply is written before the flag is set, and the do-while
							// condition then leaves the loop.
							isClose = true;
							break;
						}//END EXIT REQUEST	
					}//END switch
				}else
					return;
			}while(! isClose);
			// These explicit closes run only on the exit-request path. The finally block closes
			// the socket again, which has no effect on a socket that is already closed.
			from_client.close();
			to_client.close();
			clientSocket.close();
		}catch(IOException e) {
			e.printStackTrace();
		}finally{
			try{
				clientSocket.close();
			}catch(IOException anIOexception){
				anIOexception.printStackTrace();
			}
		}

	}
	
	/**
	 * Loops because one read may return fewer bytes than asked for. It returns len unless the
	 * stream ends first, and then returns the count read so far. For example, asking for 12 bytes
	 * when the peer sends 5 and closes returns 5, and a stream already at its end returns 0.
	 */
	private int readFully(byte[] buf, int off, int len) throws IOException {
		int total = 0;
		while(total < len){
			int n = from_client.read(buf, off + total, len - total);
			if(n < 0)
				break;
			total += n;
		}
		return total;
	}
	
	/**
	 * Looks the task up by its decimal-string ID in the scheduler for this type. A missing entry
	 * gives a block with only run status 0, without name, start time or task ID. A running entry
	 * fills in name, start time, status and run content. Any exception while reading these,
	 * including a null run info, returns null, which the caller reports as a fault.
	 */
	private TaskRunInfoBlock getTaskRunInfo(int taskID,int taskType) {
		RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(taskID));
		TaskRunInfoBlock tmpInfoBlock = new TaskRunInfoBlock();
		if(tmpEntry!=null){
			try{
				RunInfo tmpInfo = null;
				tmpInfo = tmpEntry.getRunningTask().getRunInfo();
				
				tmpInfoBlock.setTaskName(tmpEntry.getTaskName().toCharArray());
				tmpInfoBlock.setStartTime(tmpEntry.getRunningTask().getStartTime().toCharArray());
				tmpInfoBlock.setRunStatus(tmpEntry.getRunningTask().getRunStatus());
				tmpInfoBlock.setRunContent(tmpInfo.getRunContent().toCharArray());
				
			}catch(Exception e){
				
				return null;
			}
		}else{
			tmpInfoBlock.setRunStatus(0);
		}
		return tmpInfoBlock;
	}

	/**
	 * Builds one block per configured task of the given type, so tasks that are not running still
	 * appear, with status 0 and their configured name. Running tasks use the running entry's name
	 * and live details. Any other task type gives an empty list. Unlike the single-task lookup,
	 * exceptions while reading a running task's details are not caught here.
	 */
	private ArrayList getTaskRunInfo(int taskType) {
		ArrayList tmpArray = new ArrayList();
		switch(taskType){
			case TaskMsgConstant.STARTUP_TASK: {
				// HashMap iteration order is unspecified, so startup tasks may come back in any
				// order. Time tasks follow the configured list order.
				HashMap startupTaskMap = config.getStartupTaskList();
				Iterator it = startupTaskMap.keySet().iterator();
				while(it.hasNext()){
					TaskRunInfoBlock tmpInfoBlock = new TaskRunInfoBlock();
					
					StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
					RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpStartupTask.getTaskID()));
					if(tmpEntry==null){
						tmpInfoBlock.setTaskID(tmpStartupTask.getTaskID());
						tmpInfoBlock.setTaskName(tmpStartupTask.getTaskName().toCharArray());
						tmpInfoBlock.setRunStatus(0);
						tmpArray.add(tmpInfoBlock);
						continue;
					}
					RunInfo tmpInfo = tmpEntry.getRunningTask().getRunInfo();
					
					tmpInfoBlock.setTaskID(tmpStartupTask.getTaskID());
					tmpInfoBlock.setTaskName(tmpEntry.getTaskName().toCharArray());
					tmpInfoBlock.setStartTime(tmpEntry.getRunningTask().getStartTime().toCharArray());
					tmpInfoBlock.setRunStatus(tmpEntry.getRunningTask().getRunStatus());
					tmpInfoBlock.setRunContent(tmpInfo.getRunContent().toCharArray());
					
					tmpArray.add(tmpInfoBlock);
				}
				break;
			}
			case TaskMsgConstant.TIME_TASK:{
				ArrayList timeTaskArray = config.getTimeTaskList();
				for(int i=0;i<timeTaskArray.size();i++){
					TaskRunInfoBlock tmpInfoBlock = new TaskRunInfoBlock();
					
					TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
					RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpTimeTask.getId()));
					if(tmpEntry==null){
						tmpInfoBlock.setTaskID(tmpTimeTask.getId());
						tmpInfoBlock.setTaskName(tmpTimeTask.getName().toCharArray());
						tmpInfoBlock.setRunStatus(0);
						tmpArray.add(tmpInfoBlock);
						continue;
					}
					RunInfo tmpInfo = tmpEntry.getRunningTask().getRunInfo();
					
					tmpInfoBlock.setTaskID(tmpTimeTask.getId());
					tmpInfoBlock.setTaskName(tmpEntry.getTaskName().toCharArray());
					tmpInfoBlock.setStartTime(tmpEntry.getRunningTask().getStartTime().toCharArray());
					tmpInfoBlock.setRunStatus(tmpEntry.getRunningTask().getRunStatus());
					tmpInfoBlock.setRunContent(tmpInfo.getRunContent().toCharArray());
					
					tmpArray.add(tmpInfoBlock);
				}
				break;
			}
		}
		return tmpArray;
	}

	/**
	 * If the task is already in the scheduler's map, it returns success without doing anything.
	 * Otherwise a startup task is fetched from the config map by its decimal-string ID and handed
	 * to StartupScheduler, and a time task is found by a linear search of the config list and
	 * copied field by field into a new TimeSchedulerBean. An ID missing from the config gives
	 * fault, and a type that matches neither case returns success.
	 */
	private int startupTask(int taskID,int taskType) {
		if(schedulerArray[taskType].getTasks().get(Integer.toString(taskID))==null){
			switch(taskType){
			case TaskMsgConstant.STARTUP_TASK: {
				StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) config.getStartupTaskList().get(Integer.toString(taskID));
				if(tmpStartupTask == null)
					return TaskMsgConstant.STATUS_FAULT;
				((StartupScheduler)schedulerArray[taskType]).newTask(tmpStartupTask);
				break;
			}
			case TaskMsgConstant.TIME_TASK:{
				ArrayList timeTaskArray = config.getTimeTaskList();
				for(int i=0;i<timeTaskArray.size();i++){
					TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
					// The first configured time task with this ID wins, and any later duplicates
					// are never reached.
					if(tmpTimeTask.getId()==taskID){
						TimeSchedulerBean tmpTimeBean = new TimeSchedulerBean();
						tmpTimeBean.setTaskID(tmpTimeTask.getId());
						tmpTimeBean.setTaskName(tmpTimeTask.getName());
						tmpTimeBean.setClassName(tmpTimeTask.getClassName());
						tmpTimeBean.setIsParams(tmpTimeTask.isParams());
						tmpTimeBean.setParamsInfo(tmpTimeTask.getParamsInfo());
						tmpTimeBean.setIsSingleton(tmpTimeTask.isSingleton());
						tmpTimeBean.setSingleMethod(tmpTimeTask.getSingleMethod());
						tmpTimeBean.setSingleMethodParams(tmpTimeTask.getSingleMethodParams());
						
						((TimeScheduler)schedulerArray[taskType]).newTask(tmpTimeBean);
						return TaskMsgConstant.STATUS_SUCCESS;
					}
				}
				return TaskMsgConstant.STATUS_FAULT;
			}
		}
		}
		return TaskMsgConstant.STATUS_SUCCESS;
	}
	
	/**
	 * Starts each configured task of the type that has no running entry yet; tasks already running
	 * are left alone and nothing is reported back.
	 */
	private void startupTask(int taskType) {
		switch(taskType){
			case TaskMsgConstant.STARTUP_TASK: {
				HashMap startupTaskMap = config.getStartupTaskList();
				Iterator it = startupTaskMap.keySet().iterator();
				while(it.hasNext()){
					StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
					RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpStartupTask.getTaskID()));
					if(tmpEntry == null){
						((StartupScheduler)schedulerArray[taskType]).newTask(tmpStartupTask);
					}
				}
				break;
			}
			case TaskMsgConstant.TIME_TASK:{
				ArrayList timeTaskArray = config.getTimeTaskList();
				for(int i=0;i<timeTaskArray.size();i++){
					TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
					RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpTimeTask.getId()));
					if(tmpEntry == null){
						TimeSchedulerBean tmpTimeBean = new TimeSchedulerBean();
						tmpTimeBean.setTaskID(tmpTimeTask.getId());
						tmpTimeBean.setTaskName(tmpTimeTask.getName());
						tmpTimeBean.setClassName(tmpTimeTask.getClassName());
						tmpTimeBean.setIsParams(tmpTimeTask.isParams());
						tmpTimeBean.setParamsInfo(tmpTimeTask.getParamsInfo());
						tmpTimeBean.setIsSingleton(tmpTimeTask.isSingleton());
						tmpTimeBean.setSingleMethod(tmpTimeTask.getSingleMethod());
						tmpTimeBean.setSingleMethodParams(tmpTimeTask.getSingleMethodParams());
						
						((TimeScheduler)schedulerArray[taskType]).newTask(tmpTimeBean);
					}
				}
				break;
			}
			
		}
		
	}

	/**
	 * Returns fault when the task has no running entry or when its exitTask throws.
	 */
	private int exitTask(int taskID,int taskType) {
		RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(taskID));
		if(tmpEntry!=null){
			try{
				tmpEntry.getRunningTask().exitTask();
				return TaskMsgConstant.STATUS_SUCCESS;
			}catch(Exception e){
				return TaskMsgConstant.STATUS_FAULT;
			}
		}else
			return TaskMsgConstant.STATUS_FAULT;
	}

	/**
	 * Calls exitTask on each configured task of the type that has a running entry. The first
	 * exception stops the loop and returns fault, so tasks already handled stay exited and the
	 * rest are untouched. Any other task type returns success.
	 */
	private int exitTask(int taskType) {
		try{
			switch(taskType){
				case TaskMsgConstant.STARTUP_TASK: {
					HashMap startupTaskMap = config.getStartupTaskList();
					Iterator it = startupTaskMap.keySet().iterator();
					while(it.hasNext()){
						StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpStartupTask.getTaskID()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().exitTask();
						}
					}
					break;
				}
				case TaskMsgConstant.TIME_TASK:{
					ArrayList timeTaskArray = config.getTimeTaskList();
					for(int i=0;i<timeTaskArray.size();i++){
						TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpTimeTask.getId()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().exitTask();
						}
					}
					break;
				}
			}
			return TaskMsgConstant.STATUS_SUCCESS;
		}catch(Exception e){
			return TaskMsgConstant.STATUS_FAULT;
		}
	}

	/**
	 * Returns fault when the task has no running entry or when its stopTask throws.
	 */
	private int stopTask(int taskID,int taskType) {
		RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(taskID));
		if(tmpEntry!=null){
			try{
				tmpEntry.getRunningTask().stopTask();
				return TaskMsgConstant.STATUS_SUCCESS;
			}catch(Exception e){
				return TaskMsgConstant.STATUS_FAULT;
			}
		}else
			return TaskMsgConstant.STATUS_FAULT;
	}

	/**
	 * Same pattern as exitTask(int): the first exception stops the loop and returns fault, leaving
	 * earlier tasks already stopped.
	 */
	private int stopTask(int taskType) {
		try{
			switch(taskType){
				case TaskMsgConstant.STARTUP_TASK: {
					HashMap startupTaskMap = config.getStartupTaskList();
					Iterator it = startupTaskMap.keySet().iterator();
					while(it.hasNext()){
						StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpStartupTask.getTaskID()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().stopTask();
						}
					}
					break;
				}
				case TaskMsgConstant.TIME_TASK:{
					ArrayList timeTaskArray = config.getTimeTaskList();
					for(int i=0;i<timeTaskArray.size();i++){
						TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpTimeTask.getId()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().stopTask();
						}
					}
					break;
				}
			}
			return TaskMsgConstant.STATUS_SUCCESS;
		}catch(Exception e){
			return TaskMsgConstant.STATUS_FAULT;
		}
	}

	/**
	 * Returns fault when the task has no running entry or when its resumeTask throws.
	 */
	private int resumeTask(int taskID,int taskType) {
		RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(taskID));
		if(tmpEntry!=null){
			try{
				tmpEntry.getRunningTask().resumeTask();
				return TaskMsgConstant.STATUS_SUCCESS;
			}catch(Exception e){
				return TaskMsgConstant.STATUS_FAULT;
			}
		}else
			return TaskMsgConstant.STATUS_FAULT;
	}

	/**
	 * Same pattern as exitTask(int): the first exception stops the loop and returns fault, leaving
	 * earlier tasks already resumed.
	 */
	private int resumeTask(int taskType) {
		try{
			switch(taskType){
				case TaskMsgConstant.STARTUP_TASK: {
					HashMap startupTaskMap = config.getStartupTaskList();
					Iterator it = startupTaskMap.keySet().iterator();
					while(it.hasNext()){
						StartupTaskEntryBean tmpStartupTask = (StartupTaskEntryBean) startupTaskMap.get(it.next());
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpStartupTask.getTaskID()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().resumeTask();
						}
					}
					break;
				}
				case TaskMsgConstant.TIME_TASK:{
					ArrayList timeTaskArray = config.getTimeTaskList();
					for(int i=0;i<timeTaskArray.size();i++){
						TimeTaskEntryBean tmpTimeTask = (TimeTaskEntryBean) timeTaskArray.get(i);
						RunningTaskEntry tmpEntry = (RunningTaskEntry) schedulerArray[taskType].getTasks().get(Integer.toString(tmpTimeTask.getId()));
						if(tmpEntry != null){
							tmpEntry.getRunningTask().resumeTask();
						}
					}
					break;
				}
			}
			return TaskMsgConstant.STATUS_SUCCESS;
		}catch(Exception e){
			return TaskMsgConstant.STATUS_FAULT;
		}		
	}

}
