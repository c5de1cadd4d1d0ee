/*
 * Starts the task system once, with extra RecordTask startup and time tasks put into TaskConfig
 * beforehand, and then checks it from outside. The checks cover the order in which RecordTask
 * records its events, the dependency-cycle check, the monitor's socket protocol through raw
 * sockets and TaskMsgClient, and the Struts TaskAction page driven by a proxy request. Several
 * tests read the shared static RecordTask.EVENTS list, so what they expect rests on the state
 * startTaskSystem set up once for the class.
 */
package com.talletia.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.omm.StartupClass;
import com.talletia.pl.task.action.TaskAction;
import com.talletia.pl.task.form.TaskActionForm;
import com.talletia.sapi.task.TimeTaskInfo;
import com.talletia.sapi.task.monitor.TaskMsgClient;
import com.talletia.sapi.task.monitor.data.BindRequest;
import com.talletia.sapi.task.monitor.data.BindResponse;
import com.talletia.sapi.task.monitor.data.ExitRequest;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateRequest;
import com.talletia.sapi.task.monitor.data.SingleTaskOperateResponse;
import com.talletia.sapi.task.monitor.data.TaskRunInfoBlock;
import com.talletia.task.config.TaskConfig;
import com.talletia.task.startup.DependTestTools;
import com.talletia.task.startup.data.StartupTaskEntryBean;
import com.talletia.task.time.data.TimeTaskEntryBean;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task system as omm/StartupClass starts it, with the shipped task_config (monitor on
 * 127.0.0.1:17600) and RecordTask tasks added before the start: startup task 91 depends on 92, a
 * time task is due this minute and one in half an hour.
 */
public class TaskSystemTest {
	/**
	 * Monitor port of the shipped task configuration; the live monitor tests and the task page
	 * connect here.
	 */
	private static final int PORT = 17600;

	/**
	 * Builds a startup task that runs RecordTask with parameter key "s" plus the ID, so its events
	 * read e.g. "start s92". A non-null depend names the one task ID it must wait for.
	 */
	private static StartupTaskEntryBean startupTask(int id, String depend) {
		StartupTaskEntryBean bean = new StartupTaskEntryBean();
		bean.setTaskID(id);
		bean.setTaskName("record " + id);
		bean.setClassName(RecordTask.class.getName());
		Map params = new HashMap();
		params.put("key", "s" + id);
		bean.setParamsInfo(params);
		if (depend != null) {
			ArrayList depends = new ArrayList();
			depends.add(depend);
			bean.setDependTask(depends);
		}
		return bean;
	}

	/**
	 * Builds a time task for RecordTask that is due at one minute of every hour, day, month and
	 * weekday. It is keyed by the given name, so its events read "start " plus that key.
	 */
	private static TimeTaskInfo timeTask(String key, int minute) {
		TimeTaskInfo info = new TimeTaskInfo();
		info.setName(key);
		info.setClassName(RecordTask.class.getName());
		info.setMinutes(Integer.toString(minute));
		info.setHours("*");
		info.setDaysOfMonth("*");
		info.setMonths("*");
		info.setDaysOfWeek("*");
		Map params = new HashMap();
		params.put("key", key);
		info.setIsParams(true);
		info.setParamsInfo(params);
		return info;
	}

	@BeforeClass
	public static void startTaskSystem() throws Exception {
		// Past second 50 the minute could turn before the scheduler looks at the "now" task, so
		// the setup sleeps 11 seconds into the next minute first and reads the minute only after
		// that.
		if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
			Thread.sleep(11000);
		}
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		TaskConfig config = TaskConfig.getInstance();
		// Tasks go into TaskConfig before StartupClass.run, so the started system sees them beside
		// the shipped ones; 91 lists 92 as its dependency.
		config.getStartupTaskList().put("91", startupTask(91, "92"));
		config.getStartupTaskList().put("92", startupTask(92, null));
		config.addTimeTask(timeTask("now", minute));
		// Half an hour away, so it is not due during the run: at minute 45 this gives (45 + 30) %
		// 60 = 15.
		config.addTimeTask(timeTask("later", (minute + 30) % 60));
		new StartupClass().run();
	}

	/**
	 * Polls RecordTask.EVENTS every 100 ms, at most 50 times (about five seconds), and reports
	 * whether the event turned up.
	 */
	private static boolean waitFor(String event) throws InterruptedException {
		for (int i = 0; i < 50 && !RecordTask.EVENTS.contains(event); i++) {
			Thread.sleep(100);
		}
		return RecordTask.EVENTS.contains(event);
	}

	@Test
	public void startupTaskRunsAfterItsDependency() {
		// Both startup tasks ran during startTaskSystem, so their order in EVENTS is the order in
		// which they started.
		int dependency = RecordTask.EVENTS.indexOf("start s92");
		assertTrue(dependency >= 0);
		assertTrue(RecordTask.EVENTS.indexOf("start s91") > dependency);
	}

	@Test
	public void twoStartupTasksInAChainAreNoCycle() {
		HashMap tasks = new HashMap();
		tasks.put("91", startupTask(91, "92"));
		tasks.put("92", startupTask(92, "99"));
		assertFalse(DependTestTools.IsDependLock(tasks));
	}

	@Test
	public void timeTaskFiresAtItsMinute() throws Exception {
		// Due this minute, "now" must start within the five-second wait, while "later" is thirty
		// minutes away.
		assertTrue(waitFor("start now"));
		assertFalse(RecordTask.EVENTS.contains("start later"));
	}

	@Test
	public void timeTaskAddedForSundayIsDueOnDayOfWeekZero() throws Exception {
		// A weekday field of "0" is expected to set the first entry of the parsed weekday flags.
		// The task is set half an hour out so it does not fire, and its bean is found by the ID
		// that addTimeTask returned.
		TimeTaskInfo info = timeTask("sunday", (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60);
		info.setDaysOfWeek("0");
		int id = TaskConfig.getInstance().addTimeTask(info);
		for (Object bean : TaskConfig.getInstance().getTimeTaskList()) {
			if (((TimeTaskEntryBean) bean).getId() == id) {
				assertTrue(((TimeTaskEntryBean) bean).getBDaysOfWeek()[0]);
			}
		}
	}

	@Test(timeout = 20000)
	public void monitorAnswersAHeaderThatArrivesInTwoParts() throws Exception {
		// Sends a bind request in two writes split after byte 6, with a 300 ms pause, so the
		// monitor first sees only part of the header. The test passes once a whole reply of
		// BindResponse's packet length has been read, and the 20-second timeout fails it if the
		// monitor keeps waiting.
		BindRequest bind = new BindRequest();
		bind.setRequestString("TaskSystem".toCharArray());
		// Sets the packet length field before the buffer is taken, so the bytes sent carry it.
		bind.setParketLength();
		byte[] request = bind.getData().getBuffer();
		Socket socket = new Socket("127.0.0.1", PORT);
		try {
			OutputStream out = socket.getOutputStream();
			out.write(request, 0, 6);
			out.flush();
			Thread.sleep(300);
			out.write(request, 6, request.length - 6);
			BindResponse response = new BindResponse();
			response.setParketLength();
			// The response object only sizes the read; the reply's contents are not checked.
			new DataInputStream(socket.getInputStream()).readFully(new byte[response.getData().getBuffer().length]);
		} finally {
			socket.close();
		}
	}

	/**
	 * Sends one operation for startup task 92 with task type 0 and returns the monitor's answer.
	 */
	private static SingleTaskOperateResponse operate(TaskMsgClient client, int operateType) throws Exception {
		SingleTaskOperateRequest request = new SingleTaskOperateRequest();
		request.setTaskID(92);
		request.setTaskType(0);
		request.setOperateType(operateType);
		return client.singleTaskOperate(request);
	}

	/**
	 * Connects to the local monitor with a 5000 timeout, binds under the given name and returns
	 * the bind result.
	 */
	private static int bind(TaskMsgClient client, String name) throws Exception {
		client.initialize("127.0.0.1", PORT, 5000);
		BindRequest bind = new BindRequest();
		bind.setRequestString(name.toCharArray());
		return client.bind(bind).getResult();
	}

	@Test
	public void monitorClientStopsAndResumesATask() throws Exception {
		// A client bound as "Other" gets result 1 for its bind and for operate type 3.
		TaskMsgClient stranger = new TaskMsgClient();
		assertEquals(1, bind(stranger, "Other"));
		assertEquals(1, operate(stranger, 3).getResult());
		stranger.exit(new ExitRequest());

		TaskMsgClient client = new TaskMsgClient();
		// Bound as "TaskSystem", operate type 3 makes RecordTask record "stop s92", and a query
		// with type 0 then reports run status 2. Type 4 records "resume s92" and brings the status
		// back to 1.
		assertEquals(0, bind(client, "TaskSystem"));
		assertEquals(0, operate(client, 3).getResult());
		assertTrue(RecordTask.EVENTS.contains("stop s92"));
		assertEquals(2, operate(client, 0).getTaskRunInfo().getRunStatus());
		assertEquals(0, operate(client, 4).getResult());
		assertTrue(RecordTask.EVENTS.contains("resume s92"));
		// resume only from suspended
		assertEquals(1, operate(client, 4).getResult());
		assertEquals(1, operate(client, 0).getTaskRunInfo().getRunStatus());
		client.exit(new ExitRequest());
	}

	@Test(timeout = 20000)
	public void monitorThatHangsUpBeforeAnsweringFailsTheRequest() throws Exception {
		// A local server socket on an ephemeral port plays the monitor, so the client faces a peer
		// that closes without replying; bind must then throw IOException rather than return.
		final ServerSocket monitor = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			// reads the whole bind request (12-byte header, 10-byte body), then closes unanswered
			new Thread() {
				public void run() {
					try {
						Socket peer = monitor.accept();
						new DataInputStream(peer.getInputStream()).readFully(new byte[22]);
						peer.close();
					} catch (IOException e) {
					}
				}
			}.start();
			TaskMsgClient client = new TaskMsgClient();
			client.initialize("127.0.0.1", monitor.getLocalPort(), 5000);
			BindRequest bind = new BindRequest();
			bind.setRequestString("TaskSystem".toCharArray());
			try {
				client.bind(bind);
				fail("no reply, no error");
			} catch (IOException expected) {
			}
		} finally {
			monitor.close();
		}
	}

	/** Runs TaskAction on a request with these parameters; returns its attributes. */
	private static Map<String, Object> taskPage(final Map<String, String> parameters, String... checked) throws Exception {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		// A dynamic proxy answers getParameter from the map and records setAttribute calls; every
		// other request method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getParameter")) {
							return parameters.get(args[0]);
						}
						if (method.getName().equals("setAttribute")) {
							attributes.put((String) args[0], args[1]);
						}
						return null;
					}
				});
		ActionMapping mapping = new ActionMapping();
		// TaskAction forwards through "virtasklist", so the mapping needs that forward, and
		// taskPage asserts that each run ends on the task list JSP.
		mapping.addForwardConfig(new ActionForward("virtasklist", "/WEB-INF/jsp/tasklist.jsp", false));
		TaskActionForm form = new TaskActionForm();
		// The check box values are the IDs of the tasks the action works on.
		form.setCheckBox(checked);
		ActionForward forward = new TaskAction().execute(mapping, form, request, null);
		assertEquals("/WEB-INF/jsp/tasklist.jsp", forward.getPath());
		return attributes;
	}

	/**
	 * Looks up one task's run status in the "taskRunInfo" list that the page put on the request;
	 * -1 means the task is not listed.
	 */
	private static int statusOnPage(Map<String, Object> attributes, int taskID) {
		for (Object block : (List) attributes.get("taskRunInfo")) {
			if (((TaskRunInfoBlock) block).getTaskID() == taskID) {
				return ((TaskRunInfoBlock) block).getRunStatus();
			}
		}
		return -1;
	}

	@Test
	public void taskPagePausesAndContinuesTheCheckedTask() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		// The page reaches the monitor through the host parameter; taskCount comes back unchanged
		// as an attribute.
		parameters.put("host", "127.0.0.1:" + PORT);
		parameters.put("taskType", "0");
		parameters.put("taskCount", "4");
		parameters.put("actType", "PAUSE");
		// Pausing checked task 91 gives it status 2, while unchecked task 1 stays at 1. Continuing
		// returns 91 to 1, and RecordTask records "resume s91".
		Map<String, Object> page = taskPage(parameters, "91");
		assertEquals("4", page.get("taskCount"));
		assertEquals(2, statusOnPage(page, 91));
		assertEquals(1, statusOnPage(page, 1));
		parameters.put("actType", "CONTINUE");
		assertEquals(1, statusOnPage(taskPage(parameters, "91"), 91));
		assertTrue(RecordTask.EVENTS.contains("resume s91"));
	}
}
