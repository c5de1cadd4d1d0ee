package com.talletia.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talletia.event.EventProcessor;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.jms.JmsProcessException;

import org.junit.Test;
import org.w3c.dom.Element;

public class EventProcessorTest {

	@Test
	public void picksTheHandlerByEventIdAndRejectsOthers() throws Exception {
		Element services = JmsFixture.configElement("/config/EventService");
		Element service = services.getOwnerDocument().createElement("service");
		service.setAttribute("eventId", "7");
		service.setAttribute("className", JmsFixture.class.getName());
		service.setAttribute("isSingleton", "false");
		services.appendChild(service);
		JmsFixture.received.clear();
		EventContainer container = new EventContainer();
		container.setEventId(7);
		container.setEventObj("seven");
		EventProcessor.getInstance().processMsg(container);
		assertEquals("seven", JmsFixture.received.poll());
		container.setEventId(8);
		try {
			EventProcessor.getInstance().processMsg(container);
			fail("event 8 has no handler");
		} catch (JmsProcessException expected) {
		}
		try {
			EventProcessor.getInstance().processMsg("not a container");
			fail("only EventContainer is processed");
		} catch (JmsProcessException expected) {
		}
	}
}
