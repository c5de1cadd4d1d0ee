/*
 * Publishes events on the "logTopic" topic of an embedded broker on port 17201 and checks they
 * reach the processor configured under TopicEventService. Setup replaces that processor with a
 * non-singleton JmsFixture. Events are read back from the fixture's shared queue in publish order,
 * and a second subscriber must get its own copy of each event.
 */
package com.talletia.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talletia.event.TopicEventImpl;
import com.talletia.sapi.event.TopicEventService;

import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TopicEventTest {
	static BrokerService broker;

	@BeforeClass
	public static void start() throws Exception {
		broker = JmsFixture.startBroker(17201, new String[] { "logTopic" }, new String[0]);
		// Points the configured service at JmsFixture, so each delivered event lands in its
		// received queue.
		JmsFixture.configElement("/config/TopicEventService/service").setAttribute("className", JmsFixture.class.getName());
		JmsFixture.configElement("/config/TopicEventService/service").setAttribute("isSingleton", "false");
	}

	@AfterClass
	public static void stop() throws Exception {
		broker.stop();
	}

	@Test
	public void publishedEventReachesTheConfiguredProcessor() throws Exception {
		TopicEventService service = TopicEventImpl.getInstance("logTopic");
		service.initConsumer();
		service.publishEvent("first");
		service.publishEvent("second");
		assertEquals("first", JmsFixture.received.poll(10, TimeUnit.SECONDS));
		assertEquals("second", JmsFixture.received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void aSecondSubscriberHandlesEachEventOnce() throws Exception {
		TopicEventService service = TopicEventImpl.getInstance("logTopic");
		service.initConsumer();
		// A topic hands every event to each subscriber, so the event must appear exactly twice and
		// not a third time within 2 s.
		TopicEventSubscriber second = new TopicEventSubscriber("logTopic");
		try {
			service.publishEvent("once");
			assertEquals("once", JmsFixture.received.poll(10, TimeUnit.SECONDS));
			assertEquals("once", JmsFixture.received.poll(10, TimeUnit.SECONDS));
			assertNull(JmsFixture.received.poll(2, TimeUnit.SECONDS));
		} finally {
			// Closes the second subscriber's connection so it stops consuming events published
			// later.
			second.connection.close();
		}
	}
}
