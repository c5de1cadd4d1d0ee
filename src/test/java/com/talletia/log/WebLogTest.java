/*
 * Tests the two stores of WebLog. The first is attribute lists kept on a ServletContext or
 * HttpSession under "SYSLOG" and trimmed to a maximum length. The second is log files written in
 * transactions or as single records, then read back with loadLog. Both servlet types are faked by
 * dynamic proxies backed by a HashMap, so no container is needed. Records begin with a level
 * letter (E, W or I) and end with the message or the exception's string form.
 */
package com.talletia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class WebLogTest {

	/**
	 * Only getAttribute and setAttribute are served. Every other method returns null, which would
	 * throw for any method with a primitive return type.
	 */
	private static Object attributes(Class type) {
		final Map map = new HashMap();
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getAttribute")) {
					return map.get(args[0]);
				}
				if (method.getName().equals("setAttribute")) {
					map.put(args[0], args[1]);
				}
				return null;
			}
		});
	}

	@Test
	public void contextAndSessionListsKeepTheNewestRecords() throws Exception {
		ServletContext application = (ServletContext) attributes(ServletContext.class);
		// With a maximum of 2, only the two newest of the records below stay in the list.
		WebLog.setMaxLength(application, 2);
		WebLog.errorLog(application, "first");
		WebLog.warningLog(application, "second");
		WebLog.infoLog(application, new IllegalStateException("third"));
		// A blank message is expected to be dropped: the list ends as "second" then the "third"
		// exception, not "third" then the blank.
		WebLog.infoLog(application, " ");
		Vector list = (Vector) application.getAttribute("SYSLOG");
		assertEquals(2, list.size());
		assertTrue(((String) list.get(0)).startsWith("W") && ((String) list.get(0)).endsWith("second\r\n"));
		assertTrue(((String) list.get(1)).startsWith("I") && ((String) list.get(1)).endsWith("java.lang.IllegalStateException: third\r\n"));

		HttpSession session = (HttpSession) attributes(HttpSession.class);
		// No maximum is set on the session, so 201 records show a default of 200: record 0 is
		// dropped and record 1 becomes the first entry.
		for (int i = 0; i < 201; i++) {
			WebLog.errorLog(session, "record " + i);
		}
		list = (Vector) session.getAttribute("SYSLOG");
		assertEquals(200, list.size());
		assertTrue(((String) list.get(0)).endsWith("record 1\r\n"));
	}

	@Test
	public void transactionAndSingleRecordsLoadBack() throws Exception {
		File file = File.createTempFile("weblog", ".log");
		// createTempFile only supplies an unused path, and deleting the file leaves that path free
		// for WebLog to create.
		file.delete();
		WebLog log = new WebLog();
		log.beginTrans(file.getPath());
		try {
			// A second beginTrans while one is open on the same WebLog must throw LogException.
			log.beginTrans(file.getPath());
			fail("second transaction");
		} catch (LogException expected) {
		}
		log.errorMultiLog("multi\r\nline");
		log.warningMultiLog(new RuntimeException("cause"));
		log.endTrans();
		WebLog.infoSingleLog(file.getPath(), "single");
		Vector records = WebLog.loadLog(file.getPath());
		// Two transaction records and one single record load back as three entries, and the
		// multi-line text stays one record.
		assertEquals(3, records.size());
		assertTrue(((String) records.get(0)).startsWith("E") && ((String) records.get(0)).endsWith("multi\r\nline"));
		assertTrue(((String) records.get(1)).startsWith("W") && ((String) records.get(1)).endsWith("java.lang.RuntimeException: cause"));
		assertTrue(((String) records.get(2)).startsWith("I") && ((String) records.get(2)).endsWith("single"));
		file.delete();
		// Once the file is gone, loadLog must report it with LogException rather than return an
		// empty list.
		try {
			WebLog.loadLog(file.getPath());
			fail("missing file");
		} catch (LogException expected) {
		}
	}
}
