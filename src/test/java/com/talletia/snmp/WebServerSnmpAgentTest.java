package com.talletia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talletia.jos.common.AlarmCommonQueue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The agent on 127.0.0.1:16201 (test snmp.xml) and a trap receiver on 127.0.0.1:16202.
 */
public class WebServerSnmpAgentTest
{
    private static final String MIB = "1.3.6.1.4.1.3902.150.11.3";

    private static final OID ALARM_CODE = new OID(MIB + ".4.1.3");

    private static Snmp client;

    private static Snmp receiver;

    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();

    @BeforeClass
    public static void start() throws Exception
    {
        receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/16202")));
        receiver.addCommandResponder(new CommandResponder()
        {
            public void processPdu(CommandResponderEvent event)
            {
                traps.add(event.getPDU());
            }
        });
        receiver.listen();
        assertNotNull(WebServerSnmpAgent.getInstance());
        assertTrue(WebServerSnmpAgent.isStart());
        client = new Snmp(new DefaultUdpTransportMapping());
        client.listen();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        WebServerSnmpAgent.getInstance().stop();
        client.close();
        receiver.close();
    }

    private static CommunityTarget<UdpAddress> target(int version, String community, long timeout)
    {
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
            new UdpAddress("127.0.0.1/16201"), new OctetString(community));
        target.setVersion(version);
        target.setTimeout(timeout);
        target.setRetries(0);
        return target;
    }

    private static PDU request(int version, int type, VariableBinding... vbs) throws Exception
    {
        PDU pdu = version == SnmpConstants.version1 ? new PDUv1() : new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs)
        {
            pdu.add(vb);
        }
        return client.send(pdu, target(version, "public", 20000)).getResponse();
    }

    private static PDU request(int type, String... oids) throws Exception
    {
        VariableBinding[] vbs = new VariableBinding[oids.length];
        for (int i = 0; i < oids.length; i++)
        {
            vbs[i] = new VariableBinding(new OID(MIB + oids[i]));
        }
        return request(SnmpConstants.version2c, type, vbs);
    }

    private static PDU set(String oid, int value) throws Exception
    {
        return request(SnmpConstants.version2c, PDU.SET, new VariableBinding(new OID(MIB + oid), new Integer32(value)));
    }

    /** The next trap whose alarm code is the one given, within 40 s. */
    private static PDU awaitTrap(int code) throws Exception
    {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end)
        {
            PDU trap = traps.poll(1, TimeUnit.SECONDS);
            for (int i = 0; trap != null && i < trap.size(); i++)
            {
                if (trap.get(i).getOid().startsWith(ALARM_CODE) && trap.get(i).getVariable().toInt() == code)
                {
                    return trap;
                }
            }
        }
        throw new AssertionError("no trap " + code);
    }

    @Test
    public void getNextWalksAcrossGroupsAndEnds() throws Exception
    {
        VariableBinding first = request(PDU.GETNEXT, "").get(0);
        assertEquals(new OID(MIB + ".1.1.1.0"), first.getOid());
        assertEquals("09155026", first.getVariable().toString());
        // from the last Attributeinfo scalar into Hardwareinfo
        assertTrue(request(PDU.GETNEXT, ".1.1.15.0").get(0).getOid().startsWith(new OID(MIB + ".1.2")));
        // GETBULK: the 17 AlarmConfig scalars, then on into CmdParameter
        PDU bulk = new PDU();
        bulk.setType(PDU.GETBULK);
        bulk.setMaxRepetitions(18);
        bulk.add(new VariableBinding(new OID(MIB + ".7")));
        List<? extends VariableBinding> rows = client.send(bulk, target(SnmpConstants.version2c, "public", 20000))
            .getResponse().getVariableBindings();
        assertEquals(18, rows.size());
        assertEquals(new OID(MIB + ".7.17.0"), rows.get(16).getOid());
        assertTrue(rows.get(17).getOid().startsWith(new OID(MIB + ".12")));
        assertEquals(Null.endOfMibView, request(PDU.GETNEXT, ".15").get(0).getVariable());
    }

    @Test
    public void getAnswersTheErrorsOfEachVersion() throws Exception
    {
        PDU v2 = request(PDU.GET, ".7.99.0", ".7.1.1");
        assertEquals(Null.noSuchObject, v2.get(0).getVariable());
        assertEquals(Null.noSuchInstance, v2.get(1).getVariable());
        PDU v1 = request(SnmpConstants.version1, PDU.GET, new VariableBinding(new OID(MIB + ".7.1.0")),
                         new VariableBinding(new OID(MIB + ".7.1.1")));
        assertEquals(PDU.noSuchName, v1.getErrorStatus());
        assertEquals(2, v1.getErrorIndex());
        PDU get = new PDU();
        get.add(new VariableBinding(new OID(MIB + ".7.1.0")));
        assertNull(client.send(get, target(SnmpConstants.version2c, "private", 1500)).getResponse());
    }

    @Test
    public void setChangesAlarmConfigAndRollsBackOnError() throws Exception
    {
        assertEquals(0, set(".7.2.0", 70).getErrorStatus());
        assertEquals(70, AlarmConfigInstrument.getCpuThresholdGrade2().intValue());
        PDU failed = request(SnmpConstants.version2c, PDU.SET,
                             new VariableBinding(new OID(MIB + ".7.2.0"), new Integer32(65)),
                             new VariableBinding(new OID(MIB + ".7.3.0"), new OctetString("x")));
        assertEquals(PDU.wrongType, failed.getErrorStatus());
        assertEquals(2, failed.getErrorIndex());
        assertEquals(70, request(PDU.GET, ".7.2.0").get(0).getVariable().toInt());
        assertEquals(PDU.notWritable, set(".4.1.3.1", 1).getErrorStatus());
    }

    @Test
    public void trapFromCodeArrivesWithTheAlarminfoColumns() throws Exception
    {
        WebServerSnmpAgentTrap.trap(111, 3L, 2, "test", 5, 9);
        PDU trap = awaitTrap(111);
        assertEquals(2 + 13, trap.size());
        assertEquals(new OID(MIB + ".3.0.1"), trap.getVariable(SnmpConstants.snmpTrapOID));
        int serial = trap.get(2).getVariable().toInt();
        assertEquals(new OID(MIB + ".4.1.1." + serial), trap.get(2).getOid());
        assertEquals("test", trap.get(9).getVariable().toString());
        assertEquals(5, trap.get(12).getVariable().toInt());
        assertEquals(9, trap.get(13).getVariable().toInt());
    }

    @Test
    public void thresholdSetBelowTheLoadRaisesTheCpuAlarm() throws Exception
    {
        set(".7.1.0", -1);
        try
        {
            assertEquals(0, awaitTrap(47).get(8).getVariable().toInt());
        }
        finally
        {
            set(".7.1.0", 90);
        }
    }

    @Test
    public void queuedBrokenLinkIsSentAndCounted() throws Exception
    {
        SnmpCollectImpl.getInstance().resetCycleVar();
        AlarmCommonQueue.getInstance().putSnmpMessage("sendZXDBBrokenAlarm#ZXDB[pool] was broken!#" + System.currentTimeMillis());
        // a ZXDB pool of config.xml with no server behind it, started by an earlier test in this
        // JVM, sends the same alarm: wait for this one
        PDU trap = awaitTrap(802100);
        while (!"ZXDB[pool] was broken!".equals(trap.get(9).getVariable().toString()))
        {
            trap = awaitTrap(802100);
        }
        assertTrue(SnmpCollectImpl.getInstance().isModuleStart());
        assertTrue(SnmpCollectImpl.getInstance().getCycleAlarmNumByLevel(2) >= 1);
    }
}
