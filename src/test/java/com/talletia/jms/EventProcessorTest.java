/*
 * Checks that EventProcessor passes an EventContainer to the handler configured for its event id,
 * and that it throws JmsProcessException for an id with no handler or for any message that is not
 * an EventContainer.
 */
package com.talletia.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talletia.event.EventProcessor;
import com.talletia.sapi.event.EventContainer;
import com.talletia.sapi.jms.JmsProcessException;

import org.junit.Test;

public class EventProcessorTest {

	@Test
	public void picksTheHandlerByEventIdAndRejectsOthers() throws Exception {
		// Registers JmsFixture for event 5 and empties its shared queue, so the poll below sees
		// only this call.
		JmsFixture.addEventHandler();
		JmsFixture.received.clear();
		EventContainer container = new EventContainer();
		container.setEventId(5);
		container.setEventObj("five");
		EventProcessor.getInstance().processMsg(container);
		assertEquals("five", JmsFixture.received.poll());
		container.setEventId(6);
		try {
			EventProcessor.getInstance().processMsg(container);
			fail("event 6 has no handler");
		} catch (JmsProcessException expected) {
		}
		try {
			EventProcessor.getInstance().processMsg("not a container");
			fail("only EventContainer is processed");
		} catch (JmsProcessException expected) {
		}
	}
}
