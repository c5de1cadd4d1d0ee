package com.talletia.omm;

import com.talletia.jos.unmi.GeneralAlarmImpl;
import com.talletia.jos.unmi.UnmiAlarmImpl;
import com.talletia.jos.unmi.UnmiStatisticImpl;
import com.talletia.sapi.omm.StatData;
import com.talletia.sapi.protocol.AppMsg;
import com.talletia.sapi.unmi.UnmiStatData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * The agents of OmmPeerTest in their own JVM: args[0] is a folder holding their own
 * com/talletia/zteconfig.xml. Raises and clears alarms and reports statistics through the real
 * classes, then prints what the acks left behind.
 */
public class OmmAgent {

	/** how often this class, which is no Statable, was created by a register message (event 4) */
	private static int created;

	public OmmAgent() {
		created++;
	}

	public static void main(String[] args) throws Exception {
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, OmmAgent.class.getClassLoader()) {
					public URL getResource(String name) {
						URL _url = findResource(name);
						return _url != null ? _url : super.getResource(name);
					}

					public Enumeration<URL> getResources(String name) throws IOException {
						Enumeration<URL> _urls = findResources(name);
						return _urls.hasMoreElements() ? _urls : super.getResources(name);
					}
				});
		AlarmImpl alarm = AlarmImpl.getInstance();
		UnmiAlarmImpl unmi = UnmiAlarmImpl.getInstance();
		alarm.sendAlarm(505, 0, 4, 1, "wapp", true, "test alarm");
		unmi.sendAlarm(606, 0, 5, 2, "unmi", true, "unmi alarm");
		StatisticImpl.getInstance().reportStatData(new StatData(1, "65537", 12, true, 199));
		UnmiStatisticImpl.getInstance().reportStatData(new UnmiStatData(1, "65538", 3, false, 42));
		byte[] _name = OmmAgent.class.getName().getBytes();
		StatisticImpl.getInstance().messageReceived(new AppMsg(4, _name, _name.length, 0, null, null, 0), _name);
		System.out.println("OMMAGENT NOT STATABLE CREATED " + created);
		GeneralAlarmImpl.getInstance().sendGeneralAlarm(0, 1001, 2, 10, "general alarm", 3, 10, 30, 0);
		int alarmId = alarm.sendAlarmMessage(3, 10, 30, 0, 2001, 1, false, 11, "message alarm");
		alarm.sendRestoreMessage(alarmId);
		Thread.sleep(8000);
		System.out.println("OMMAGENT ALARMS " + states(alarm) + " " + states(unmi));
		alarm.sendRestore(505, 0, 4, "wapp");
		unmi.sendRestore(606, 0, 5, "unmi");
		Thread.sleep(3000);
		System.out.println("OMMAGENT RESTORES " + states(alarm) + " " + states(unmi));
		System.out.println("OMMAGENT UNACKED STATISTICS " + ((Map) field(StatisticImpl.getInstance(), "statisticStructMap")).size()
				+ " " + ((Map) field(UnmiStatisticImpl.getInstance(), "statisticStructMap")).size());
		System.exit(0);
	}

	/** the status of each tracked alarm: 2 sent, 3 acked, 5 restore sent, 6 restore acked */
	private static String states(Object impl) throws Exception {
		StringBuffer sb = new StringBuffer();
		List items = (List) field(impl, "itemList");
		synchronized (impl) {
			for (int i = 0; i < items.size(); i++) {
				Object item = items.get(i);
				sb.append(field(item, "alarmCode")).append('=').append(field(item, "status")).append(',');
			}
		}
		return sb.toString();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
