/*
 * Receives SNMP traps on a local UDP port into a queue and lets a test wait for one alarm trap by
 * code and state. The constructor binds and starts the listener before it creates the agent
 * singleton, so traps sent at agent startup are already queued. processPdu fills the queue on the
 * listener thread, and await drains it on the caller's thread. Traps that do not match are
 * discarded.
 */
package com.talletia.snmp;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** The second trap manager of the test snmp.xml (127.0.0.1:17763), with the agent's heartbeat running. */
public class TrapSink implements CommandResponder {
    private static final String ALARM_TABLE = "1.3.6.1.4.1.3902.150.11.3.4.1.";
    private final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
    private final Snmp snmp;

    public TrapSink() throws Exception {
        snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/17763")));
        snmp.addCommandResponder(this);
        snmp.listen();
        WebServerSnmpAgent.getInstance();
    }

    public void processPdu(CommandResponderEvent event) {
        traps.add(event.getPDU());
    }

    /** The value of alarm table column 1..13 in a trap. */
    public static String column(PDU pdu, int column) {
        for (VariableBinding vb : pdu.getVariableBindings()) {
            // The trailing dot keeps column 1 from also matching columns 10 to 13, whose prefixes
            // begin with the same digit.
            if (vb.getOid().toDottedString().startsWith(ALARM_TABLE + column + ".")) {
                return vb.getVariable().toString();
            }
        }
        return null;
    }

    /** Waits for the trap of this alarm code and isAlarm (0 alarm, 1 restore); null if none came. */
    public PDU await(int alarmCode, int isAlarm, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        // The remaining wait is recomputed on each pass. Once the deadline passes, poll returns
        // only a trap that is already queued, or null.
        for (PDU pdu; (pdu = traps.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (String.valueOf(alarmCode).equals(column(pdu, 3)) && String.valueOf(isAlarm).equals(column(pdu, 7))) {
                return pdu;
            }
        }
        return null;
    }

    public void close() throws Exception {
        snmp.close();
    }
}
