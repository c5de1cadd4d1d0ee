package com.talletia.jms;

import com.talletia.sapi.event.EventProcessBase;
import com.talletia.sapi.jms.JmsBaseProcessor;
import com.talletia.webos.config.ConfigNode;
import com.talletia.webos.config.XmlConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.activemq.broker.BrokerService;
import org.w3c.dom.Element;

/**
 * Test helper: an embedded ActiveMQ broker on loopback, the shipped .bindings pointed at it, and a
 * handler that keeps what arrives. main starts a broker for runs by hand (default port 61616).
 */
public class JmsFixture implements JmsBaseProcessor, EventProcessBase {
	public static final LinkedBlockingQueue received = new LinkedBlockingQueue();

	public Object processMsg(Object bizMsg) {
		received.add(bizMsg);
		return "done";
	}

	public void processEvent(Object eventObj) {
		received.add(eventObj);
	}

	/** queueIds: queues of the configuration to load before the JNDI folder is set; extraNames: more queues to bind. */
	public static BrokerService startBroker(int port, String[] queueIds, String[] extraNames) throws Exception {
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES",
				"java.lang,java.util,java.sql,org.apache.activemq,com.talletia");
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:" + port);
		broker.start();
		File dir = Files.createTempDirectory("jndi").toFile();
		String bindings = new String(Files.readAllBytes(Paths.get("src/main/jndi/.bindings")), "ISO-8859-1");
		bindings = bindings.replace("61616", "" + port);
		for (int i = 0; i < extraNames.length; i++) {
			String name = extraNames[i];
			bindings += name + "/ClassName=org.apache.activemq.command.ActiveMQQueue\n" + name
					+ "/FactoryName=org.apache.activemq.jndi.JNDIReferenceFactory\n" + name + "/RefAddr/0/Type=physicalName\n"
					+ name + "/RefAddr/0/Content=" + name + "\n" + name + "/RefAddr/0/Encoding=String\n";
		}
		Files.write(new File(dir, ".bindings").toPath(), bindings.getBytes("ISO-8859-1"));
		for (int i = 0; i < queueIds.length; i++) {
			JmsHelper.getConfig(queueIds[i]);
		}
		QueueConf.provideUrl = dir.toURI().toString();
		return broker;
	}

	private static boolean handlerAdded = false;

	/** Configures this class as the handler of event 5, before EventProcessor reads the configuration. */
	public static synchronized void addEventHandler() throws Exception {
		if (!handlerAdded) {
			Element services = configElement("/config/EventService");
			Element service = services.getOwnerDocument().createElement("service");
			service.setAttribute("eventId", "5");
			service.setAttribute("className", JmsFixture.class.getName());
			services.appendChild(service);
			handlerAdded = true;
		}
	}

	/** The element of the shipped configuration at path, to add test entries to. */
	public static Element configElement(String path) throws Exception {
		ConfigNode node = XmlConfig.getInstance().selectSingleNode(path);
		Field field = ConfigNode.class.getDeclaredField("elem");
		field.setAccessible(true);
		return (Element) field.get(node);
	}

	public static void main(String[] args) throws Exception {
		startBroker(args.length > 0 ? Integer.parseInt(args[0]) : 61616, new String[] { "log" }, new String[0]);
		Thread.sleep(Long.MAX_VALUE);
	}
}
