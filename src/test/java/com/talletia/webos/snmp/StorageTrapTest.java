/*
 * Starts AlarmFilter's trap server with one listener that queues every AlarmItemBackBean it gets.
 * It then sends SNMPv2c traps from a local SNMP4J sender and checks the alarm code, reason and
 * text that each trap turns into. Each trap call sends one trap and takes one bean from the queue,
 * so the tests rely on one bean per trap.
 */
package com.talletia.webos.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talletia.webos.snmp.alarm.AlarmFilter;
import com.talletia.webos.snmp.alarm.AlarmItemBackBean;
import com.talletia.webos.snmp.alarm.AlarmListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** A storage trap sent to /config/Snmp@listenPort (127.0.0.1:17762) reaches an AlarmListener graded. */
public class StorageTrapTest {
    /**
     * Filled by the listener and drained by trap(); the blocking queue lets the test wait for the
     * next bean.
     */
    static final BlockingQueue<AlarmItemBackBean> received = new LinkedBlockingQueue<AlarmItemBackBean>();
    static Snmp sender;

    @BeforeClass
    public static void start() throws Exception {
        AlarmFilter.addAlarmListener(new AlarmListener() {
            public void receiveAlarmInfo(String host, AlarmItemBackBean bean) {
                received.add(bean);
            }
        });
        AlarmFilter.startServer();
        // The sender binds its own UDP port; listen starts its transport.
        sender = new Snmp(new DefaultUdpTransportMapping());
        sender.listen();
    }

    @AfterClass
    public static void stop() throws Exception {
        sender.close();
    }

    /**
     * Sends one trap whose fields under 1.3.6.1.4.1.1981.1.4 carry a host name, a device number,
     * the given alarm code and a description. It then waits up to ten seconds for the bean the
     * trap produces.
     */
    private AlarmItemBackBean trap(String code) throws Exception {
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.1981")));
        pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.1981.1.4.3"), new OctetString("array1")));
        pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.1981.1.4.4"), new OctetString("APM001")));
        pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.1981.1.4.5"), new OctetString(code)));
        pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.1981.1.4.6"), new OctetString("disk fault")));
        // Sent with community "public" and version 2c to the configured listen address.
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/17762"), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        sender.send(pdu, target);
        AlarmItemBackBean bean = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no alarm for " + code, bean);
        return bean;
    }

    @Test
    public void trapReachesListenerGradedAndLocalised() throws Exception {
        AlarmItemBackBean bean = trap("12348765");
        // Code "12348765" gives alarm code 0x15A2 and reason 10. The text names the sender's IP,
        // the host name and device number from the trap, the code with a 0x prefix, and the
        // description.
        assertEquals(0x15A2, bean.getCode());
        assertEquals(10, bean.getReason());
        assertTrue(bean.getContent(), bean.getContent().startsWith("存储告警,位置=[IP:127.0.0.1,主机名=array1,设备号=APM001],告警码=0x12348765,描述=disk fault"));
    }

    @Test
    public void gradesByCodeLengthAndConfiguredLists() throws Exception {
        // The four eight-digit codes differ only in their fifth character (0, 4, 8, 9) and give
        // four different alarm codes. The three-, four- and six-digit codes are graded by rules of
        // their own, and "123456" falls to 0x15A0.
        assertEquals(0x15A0, trap("12340765").getCode());
        assertEquals(0x15A1, trap("12344765").getCode());
        assertEquals(0x15A3, trap("12349765").getCode());
        assertEquals(0x15A1, trap("812").getCode());
        assertEquals(0x15A2, trap("912").getCode());
        assertEquals(0x15A0, trap("712").getCode());
        assertEquals(0x15A3, trap("4001").getCode());
        assertEquals(0x15A2, trap("3000").getCode());
        assertEquals(0x15A1, trap("2001").getCode());
        assertEquals(0x15A0, trap("5555").getCode());
        assertEquals(0x15A0, trap("123456").getCode());
    }
}
