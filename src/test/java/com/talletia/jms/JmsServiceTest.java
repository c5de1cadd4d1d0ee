/*
 * Runs the generic queue producer and consumer, queued events and configured service lookup
 * through ServiceAccess against one embedded ActiveMQ broker on port 17202. Class setup edits the
 * loaded configuration in memory before the broker fixture reads it. The edit adds a "sync" queue
 * whose requests go to the "Event" processor and whose replies come back on a separate queue. Each
 * message ends up at the JmsFixture handler of event 5, and the tests poll that handler's shared
 * queue to see what arrived.
 */
package com.talletia.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.event.EventProcessor;
import com.talletia.sapi.ServiceAccess;
import com.talletia.sapi.ServiceAccessException;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.event.EventService;
import com.talletia.sapi.jms.JmsProducerService;

import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Queues through ServiceAccess: generic producer and consumer (a sync queue added here), queue
 * events on the shipped "event" queue, and the configured service lookup.
 */
public class JmsServiceTest {
	static BrokerService broker;

	@BeforeClass
	public static void start() throws Exception {
		JmsFixture.addEventHandler();
		Element queues = JmsFixture.configElement("/config/jms/defination");
		// Copies an existing queue definition so the new one keeps its other settings, then gives
		// it the id and type "sync".
		Element queue = (Element) queues.getFirstChild().getNextSibling().cloneNode(true);
		queue.setAttribute("id", "sync");
		queue.setAttribute("type", "sync");
		Element request = (Element) queue.getElementsByTagName("requestQueue").item(0);
		request.setAttribute("name", "SYNC_QUEUE");
		request.setAttribute("processerID", "Event");
		// A sync queue needs somewhere for replies, so a responseQueue element naming SYNC_REPLY
		// is created and appended.
		Element response = queues.getOwnerDocument().createElement("responseQueue");
		response.setAttribute("name", "SYNC_REPLY");
		queue.appendChild(response);
		queues.appendChild(queue);
		// This must come after the edits, because startBroker loads the "event" and "sync"
		// configurations; SYNC_QUEUE and SYNC_REPLY are bound in JNDI as extra names.
		broker = JmsFixture.startBroker(17202, new String[] { "event", "sync" }, new String[] { "SYNC_QUEUE", "SYNC_REPLY" });
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
	}

	private static EventContainer event(Object obj) {
		EventContainer container = new EventContainer();
		container.setEventId(5);
		container.setEventObj(obj);
		return container;
	}

	@Test
	public void syncSendWaitsForTheConsumersReply() throws Exception {
		assertTrue(ServiceAccess.getJmsConsumerService("sync") != null);
		JmsProducerService producer = ServiceAccess.getJmsProducerService("sync");
		// The two-argument send blocks until the consumer's reply comes back, while the message
		// itself reaches the event-5 handler polled below.
		assertEquals("first", producer.send(event("sync"), 20));
		assertEquals("sync", JmsFixture.received.poll(10, TimeUnit.SECONDS));
		try {
			// The one-argument send on the async "event" queue must throw.
			ServiceAccess.getJmsProducerService("event").send("x");
			fail("an async queue refuses send");
		} catch (Exception expected) {
		}
	}

	@Test
	public void writtenEventReachesItsHandler() throws Exception {
		EventService events = ServiceAccess.getEventService();
		// The consumer is started before writing so the queued event is picked up and handed to
		// the event-5 handler.
		events.initConsumer();
		events.writeEvent(event("queued"), 5);
		assertEquals("queued", JmsFixture.received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void processorsAndServicesComeFromConfiguration() throws Exception {
		assertTrue(ServiceAccess.getJmsBaseProcessorService("Event") instanceof EventProcessor);
		try {
			ServiceAccess.getJmsBaseProcessorService("event");
			// Only the exact id "Event" is registered, so the lowercase lookup must throw
			// ServiceAccessException.
			fail("processor ids are case-sensitive");
		} catch (ServiceAccessException expected) {
		}
		// The service configured as "eventService" is the same instance getEventService returns;
		// an unknown name gives null, not an exception.
		assertSame(ServiceAccess.getEventService(), ServiceAccess.getService("eventService", null, null));
		assertNull(ServiceAccess.getService("noSuchService", null, null));
	}
}
