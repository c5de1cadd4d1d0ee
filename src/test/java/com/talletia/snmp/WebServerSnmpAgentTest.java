/*
 * Exercises the SNMP agent end to end over loopback UDP. An snmp4j client sends GET, GETNEXT,
 * GETBULK and SET requests, while a second snmp4j session puts every incoming trap into a shared
 * queue that awaitTrap scans. start opens the trap receiver first, sets the TCP module's port,
 * deletes the saved web table and only then creates the agent. The tests share the agent, the
 * client and the queue, so traps left by one test may still be queued in the next; awaitTrap skips
 * them by alarm code and reason.
 */
package com.talletia.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utils.agent.InstrumentHandlerInterface;
import com.adventnet.utils.agent.utils;
import com.talletia.jos.common.AlarmCommonQueue;
import com.talletia.jos.monitor.time.InspectTime;
import com.talletia.protocol.javatcp.LocalProfile;
import com.talletia.protocol.javatcp.MsgRoute;
import com.talletia.protocol.javatcp.TCPServiceImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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
 * The agent on 127.0.0.1:16201 (test snmp.xml), a trap receiver on 127.0.0.1:16202, the agent's
 * TCP module on 16203 and an FTP server on 17800.
 */
public class WebServerSnmpAgentTest
{
    /**
     * Root OID of the tested MIB; the helpers append a suffix, so ".7.2.0" names MIB + ".7.2.0".
     */
    private static final String MIB = "1.3.6.1.4.1.3902.150.11.3";

    /**
     * Column 3 of the alarm table; matched as a prefix because each trap's instance suffix is its
     * serial number.
     */
    private static final OID ALARM_CODE = new OID(MIB + ".4.1.3");

    private static Snmp client;

    private static Snmp receiver;

    /**
     * Filled on the receiver's listener thread and drained with timed polls on the test thread.
     */
    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();

    @BeforeClass
    public static void start() throws Exception
    {
        // Bound before the agent starts, so traps sent during agent startup are already collected.
        receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/16202")));
        receiver.addCommandResponder(new CommandResponder()
        {
            public void processPdu(CommandResponderEvent event)
            {
                traps.add(event.getPDU());
            }
        });
        receiver.listen();
        LocalProfile tcp = MsgRoute.loadLocalProfile();
        // The profile is set before WebServerSnmpAgent.getInstance below, so the agent is created
        // after the port is replaced.
        tcp.CurPort = 16203;
        TCPServiceImpl.setLocalprofile(tcp);
        // With no saved WebTable.xml, the file read by the web table test holds only what this run
        // writes.
        new File(WebServerSnmpAgent.snmpConf, "conf/WebTable.xml").delete();
        assertNotNull(WebServerSnmpAgent.getInstance());
        assertTrue(WebServerSnmpAgent.isStart());
        // The client uses a free local port; listen is needed for responses to be delivered back
        // to send.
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

    /**
     * Retries are 0, so a request that gets no answer waits exactly one timeout; with 1500 ms, the
     * wrong-community GET returns after about 1.5 s.
     */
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
        // SNMPv1 requests need snmp4j's PDUv1 class; v2c uses the plain PDU.
        PDU pdu = version == SnmpConstants.version1 ? new PDUv1() : new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs)
        {
            pdu.add(vb);
        }
        // getResponse is null when the timeout passes without an answer.
        return client.send(pdu, target(version, "public", 20000)).getResponse();
    }

    /**
     * Each string is a suffix of MIB, and "" gives the bare root. Each binding has no value, as
     * GET and GETNEXT expect.
     */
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

    private static PDU awaitTrap(int code) throws Exception
    {
        return awaitTrap(code, "");
    }

    /** The next trap whose alarm code is the one given and whose reason starts so, within 40 s. */
    private static PDU awaitTrap(int code, String reason) throws Exception
    {
        // Polls one second at a time, so the 40 s deadline is re-checked even while no trap
        // arrives.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end)
        {
            PDU trap = traps.poll(1, TimeUnit.SECONDS);
            // Any binding under ALARM_CODE with the given code counts, but binding 9 (the reason)
            // must also start with the prefix; "" accepts any reason. A trap that does not match
            // has already been taken from the queue and is lost.
            for (int i = 0; trap != null && i < trap.size(); i++)
            {
                if (trap.get(i).getOid().startsWith(ALARM_CODE) && trap.get(i).getVariable().toInt() == code
                    && trap.get(9).getVariable().toString().startsWith(reason))
                {
                    return trap;
                }
            }
        }
        // Thrown as AssertionError, so JUnit reports a test failure.
        throw new AssertionError("no trap " + code);
    }

    @Test
    public void getNextWalksAcrossGroupsAndEnds() throws Exception
    {
        // A GETNEXT from the bare root lands on the first scalar of the first group.
        VariableBinding first = request(PDU.GETNEXT, "").get(0);
        assertEquals(new OID(MIB + ".1.1.1.0"), first.getOid());
        assertEquals("09155026", first.getVariable().toString());
        // from the last Attributeinfo scalar into Hardwareinfo
        assertTrue(request(PDU.GETNEXT, ".1.1.15.0").get(0).getOid().startsWith(new OID(MIB + ".1.2")));
        // GETBULK: the 17 AlarmConfig scalars, then on into CmdParameter
        PDU bulk = new PDU();
        bulk.setType(PDU.GETBULK);
        // 18 repetitions are the 17 AlarmConfig scalars plus one more. The extra one shows that
        // the walk continues straight into the .12 group after .7.17.0.
        bulk.setMaxRepetitions(18);
        bulk.add(new VariableBinding(new OID(MIB + ".7")));
        List<? extends VariableBinding> rows = client.send(bulk, target(SnmpConstants.version2c, "public", 20000))
            .getResponse().getVariableBindings();
        assertEquals(18, rows.size());
        // Index 16 is the 17th binding, the last AlarmConfig scalar.
        assertEquals(new OID(MIB + ".7.17.0"), rows.get(16).getOid());
        assertTrue(rows.get(17).getOid().startsWith(new OID(MIB + ".12")));
        // Nothing follows .15, so v2c reports endOfMibView instead of an error status.
        assertEquals(Null.endOfMibView, request(PDU.GETNEXT, ".15").get(0).getVariable());
    }

    @Test
    public void getAnswersTheErrorsOfEachVersion() throws Exception
    {
        // v2c reports each binding on its own: .7.99.0 names no object (noSuchObject), and .7.1.1
        // is a known scalar with the wrong instance (noSuchInstance).
        PDU v2 = request(PDU.GET, ".7.99.0", ".7.1.1");
        assertEquals(Null.noSuchObject, v2.get(0).getVariable());
        assertEquals(Null.noSuchInstance, v2.get(1).getVariable());
        // v1 has no per-binding exceptions, so the whole PDU fails with noSuchName. The 1-based
        // error index 2 points at .7.1.1.
        PDU v1 = request(SnmpConstants.version1, PDU.GET, new VariableBinding(new OID(MIB + ".7.1.0")),
                         new VariableBinding(new OID(MIB + ".7.1.1")));
        assertEquals(PDU.noSuchName, v1.getErrorStatus());
        assertEquals(2, v1.getErrorIndex());
        PDU get = new PDU();
        get.add(new VariableBinding(new OID(MIB + ".7.1.0")));
        // A request with community "private" gets no answer at all, so the response is null after
        // the short timeout.
        assertNull(client.send(get, target(SnmpConstants.version2c, "private", 1500)).getResponse());
    }

    @Test
    public void setChangesAlarmConfigAndRollsBackOnError() throws Exception
    {
        // The value is read back through the instrument's static getter, which shows that the SET
        // reached the stored configuration.
        assertEquals(0, set(".7.2.0", 70).getErrorStatus());
        assertEquals(70, AlarmConfigInstrument.getCpuThresholdGrade2().intValue());
        // The first binding is valid and the second has the wrong type. The whole SET fails at
        // index 2, and the GET below still returns 70, not 65.
        PDU failed = request(SnmpConstants.version2c, PDU.SET,
                             new VariableBinding(new OID(MIB + ".7.2.0"), new Integer32(65)),
                             new VariableBinding(new OID(MIB + ".7.3.0"), new OctetString("x")));
        assertEquals(PDU.wrongType, failed.getErrorStatus());
        assertEquals(2, failed.getErrorIndex());
        assertEquals(70, request(PDU.GET, ".7.2.0").get(0).getVariable().toInt());
        // Alarm table columns cannot be written.
        assertEquals(PDU.notWritable, set(".4.1.3.1", 1).getErrorStatus());
    }

    @Test
    public void trapFromCodeArrivesWithTheAlarminfoColumns() throws Exception
    {
        // Alarm code 111 with reason "test"; the values 5 and 9 are checked below at bindings 12
        // and 13.
        WebServerSnmpAgentTrap.trap(111, 3L, 2, "test", 5, 9);
        PDU trap = awaitTrap(111);
        // An SNMPv2 trap starts with sysUpTime.0 and snmpTrapOID.0, followed here by the 13 alarm
        // columns.
        assertEquals(2 + 13, trap.size());
        assertEquals(new OID(MIB + ".3.0.1"), trap.getVariable(SnmpConstants.snmpTrapOID));
        // Binding k carries alarm column k-1. Column 1 is the serial and also the instance suffix:
        // serial 5 gives MIB.4.1.1.5.
        int serial = trap.get(2).getVariable().toInt();
        assertEquals(new OID(MIB + ".4.1.1." + serial), trap.get(2).getOid());
        assertEquals("test", trap.get(9).getVariable().toString());
        assertEquals(5, trap.get(12).getVariable().toInt());
        assertEquals(9, trap.get(13).getVariable().toInt());
    }

    @Test
    public void clockJumpTrapCarriesTheTimeBeforeTheJump() throws Exception
    {
        InspectTime inspect = InspectTime.getInstance();
        // The private field last is set ten minutes ahead, so the next inspect sees the clock as
        // having gone back.
        Field last = InspectTime.class.getDeclaredField("last");
        last.setAccessible(true);
        long before = System.currentTimeMillis() + 600000;
        last.setLong(inspect, before);
        inspect.inspect();
        String reason = awaitTrap(600600).get(9).getVariable().toString();
        assertTrue(reason, reason.startsWith("Inspect time jump change last=" + before + " current="));
        // The current time follows the last '=' in the reason and must be below the forged earlier
        // time.
        assertTrue(reason, Long.parseLong(reason.substring(reason.lastIndexOf('=') + 1)) < before);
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
        // Resets the per-cycle counters before the message is queued, so the count checked below
        // starts from zero.
        SnmpCollectImpl.getInstance().resetCycleVar();
        // The middle '#' field comes back as the trap's reason, binding 9, which the loop below
        // matches exactly.
        AlarmCommonQueue.getInstance().putSnmpMessage("sendZXDBBrokenAlarm#ZXDB[pool] was broken!#" + System.currentTimeMillis());
        // a ZXDB pool of config.xml with no server behind it, started by an earlier test in this
        // JVM, sends the same alarm: wait for this one
        PDU trap = awaitTrap(802100);
        // Traps with the same code but another reason are skipped until this message's reason
        // arrives.
        while (!"ZXDB[pool] was broken!".equals(trap.get(9).getVariable().toString()))
        {
            trap = awaitTrap(802100);
        }
        assertTrue(SnmpCollectImpl.getInstance().isModuleStart());
        assertTrue(SnmpCollectImpl.getInstance().getCycleAlarmNumByLevel(2) >= 1);
    }

    @Test
    public void tcpMessageToProcess100BecomesATrap() throws Exception
    {
        // 4+8+4+4 bytes, three chars of 2 bytes and two more ints make 34 bytes. The first int,
        // 1001, returns as the alarm code, the chars as reason "dsk", and the last int, 80, as
        // binding 13.
        ByteBuffer body = ByteBuffer.allocate(34);
        body.putInt(1001).putLong(2L).putInt(3).putInt(3).putChar('d').putChar('s').putChar('k').putInt(50).putInt(80);
        TCPServiceImpl tcp = TCPServiceImpl.getInstance();
        // Event 1000 is sent from local PID 200 to local PID 100; a return of 0 means the call was
        // accepted.
        assertEquals(0, tcp.onLocalMsg(1000, body.array(), 34, 0, tcp.getLocalPID(200), tcp.getLocalPID(100), 0));
        PDU trap = awaitTrap(1001);
        assertEquals("dsk", trap.get(9).getVariable().toString());
        assertEquals(80, trap.get(13).getVariable().toInt());
    }

    @Test
    public void webInfoBecomesAWebTableRowKeyedByTheMinuteAndASetSavesIt() throws Exception
    {
        // The agent picks up this info without waiting for the caller, so GETNEXT on .13.1.2 is
        // retried every 500 ms for up to 10 s.
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("webIp", "10.1.2.3");
        WebInfo.getInstance().setWebInfo(info);
        long end = System.currentTimeMillis() + 10000;
        VariableBinding row = null;
        while (System.currentTimeMillis() < end
               && !"10.1.2.3".equals((row = request(PDU.GETNEXT, ".13.1.2").get(0)).getVariable().toString()))
        {
            Thread.sleep(500);
        }
        assertEquals("10.1.2.3", row.getVariable().toString());
        // yyMMddHHmm of this minute, above the int range since 2022
        long date = row.getOid().getUnsigned(row.getOid().size() - 1);
        // The tolerance of 1 lets the minute advance between the agent's row creation and this
        // check.
        assertEquals(Long.parseLong(new java.text.SimpleDateFormat("yyMMddHHmm").format(new java.util.Date())), date, 1);
        // Setting the row's value makes the agent save the table. The file must then hold the
        // quoted minute key and the new address.
        assertEquals(0, request(SnmpConstants.version2c, PDU.SET,
                                new VariableBinding(row.getOid(), new OctetString("10.1.2.4"))).getErrorStatus());
        String file = new String(Files.readAllBytes(new File(WebServerSnmpAgent.snmpConf, "conf/WebTable.xml").toPath()), "UTF-8");
        assertTrue(file, file.contains("\"" + date + "\"") && file.contains("10.1.2.4"));
    }

    @Test
    public void cmdParameterSetUploadsTheFileAndReportsByTrap() throws Exception
    {
        // A temporary directory serves as the FTP user's home, and target/snmpftp.txt is the file
        // to upload.
        File home = Files.createTempDirectory("snmpftp").toFile();
        Files.write(new File("target", "snmpftp.txt").toPath(), "upload".getBytes("UTF-8"));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(17800);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        // A fixed passive port range keeps the data connections on loopback ports that are known
        // in advance.
        data.setPassivePorts("17801-17809");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("ftppass");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try
        {
            // The parameter scalars .12.2 to .12.5 come before .12.1 = 2 in the same PDU. The
            // value 7 in .12.2.0 returns in the trap's reason as 3=7, which ties the trap to this
            // command.
            PDU set = request(SnmpConstants.version2c, PDU.SET,
                new VariableBinding(new OID(MIB + ".12.2.0"), new OctetString("7")),
                new VariableBinding(new OID(MIB + ".12.3.0"), new OctetString("1001")),
                new VariableBinding(new OID(MIB + ".12.4.0"), new Integer32(5)),
                new VariableBinding(new OID(MIB + ".12.5.0"),
                                    new OctetString("1=up;2=127.0.0.1:17800:/;3=ftpuser;4=ftppass;5=snmpftp.txt")),
                new VariableBinding(new OID(MIB + ".12.1.0"), new Integer32(2)));
            assertEquals(0, set.getErrorStatus());
            // 2=0 in the reason marks success here, where the failure test expects 2=1.
            awaitTrap(1876, "1=1;2=0;3=7");
            assertEquals("upload", new String(Files.readAllBytes(new File(home, "snmpftp.txt").toPath()), "UTF-8"));
        }
        finally
        {
            // Stopped in finally, so the listener port is freed whether or not the checks pass.
            server.stop();
        }
    }

    @Test
    public void cmdParameterWithABareHostReportsTheFailureByTrap() throws Exception
    {
        Files.write(new File("target", "snmpftp.txt").toPath(), "upload".getBytes("UTF-8"));
        // The host has no ":port:path" part. Command 8 keeps this trap apart from the upload
        // test's trap 7.
        PDU set = request(SnmpConstants.version2c, PDU.SET,
            new VariableBinding(new OID(MIB + ".12.2.0"), new OctetString("8")),
            new VariableBinding(new OID(MIB + ".12.3.0"), new OctetString("1001")),
            new VariableBinding(new OID(MIB + ".12.4.0"), new Integer32(5)),
            new VariableBinding(new OID(MIB + ".12.5.0"),
                                new OctetString("1=up;2=127.0.0.1;3=ftpuser;4=ftppass;5=snmpftp.txt")),
            new VariableBinding(new OID(MIB + ".12.1.0"), new Integer32(2)));
        assertEquals(0, set.getErrorStatus());
        awaitTrap(1876, "1=1;2=1;3=8;10=The specified remote path is invalid");
    }

    @Test
    public void getNextFailuresKeepTheirPlaceInTheRequest() throws Exception
    {
        // Every attribute lookup returns an empty table, so no binding can get a value.
        InstrumentHandlerInterface noValues = new InstrumentHandlerInterface()
        {
            public Hashtable getAttributes()
            {
                return new Hashtable();
            }

            public Hashtable getAttributes(Enumeration attributes)
            {
                return new Hashtable();
            }

            public void setAttributes(Hashtable values, Vector subIds)
            {
            }

            public Integer getFailedSubId()
            {
                return null;
            }
        };
        WebServerSnmpAgent agent = WebServerSnmpAgent.getInstance();
        SimpleRequestHandler[] groups = {new AttributeinfoRequestHandler(agent), new HardwareinfoRequestHandler(agent),
            new SoftwareinfoRequestHandler(agent), new StatinfoRequestHandler(agent), new AlarmConfigRequestHandler(agent),
            new CmdParameterRequestHandler(agent)};
        for (SimpleRequestHandler group : groups)
        {
            group.addInstrumentHandler(noValues);
            Vector varbinds = new Vector();
            Vector nodes = new Vector();
            for (int i = 0; i < 2; i++)
            {
                // Both bindings ask for the group's OID plus .1.
                varbinds.addElement(new SnmpVarBind(new SnmpOID(utils.addIntArrays(group.getOidRep(), new int[] {1})), null));
            }
            // the first has no node, the second no value
            nodes.addElement(null);
            nodes.addElement(new AgentNode(1));
            VarBindRequestEvent pe = new VarBindRequestEvent(1, false);
            // getDeclaredMethod finds only a method declared on the handler's own class, so each
            // group must declare processGetNextRequest itself.
            group.getClass().getDeclaredMethod("processGetNextRequest", Vector.class, Vector.class, VarBindRequestEvent.class)
                .invoke(group, varbinds, nodes, pe);
            // Both bindings fail, and their failures keep the indices 0 and 1 in request order.
            assertEquals(group.getClass().getSimpleName(), 2, pe.getFailedList().size());
            assertEquals(0, ((VarBindAndFailure) pe.getFailedList().get(0)).getIndex());
            assertEquals(group.getClass().getSimpleName(), 1, ((VarBindAndFailure) pe.getFailedList().get(1)).getIndex());
        }
    }

    @Test
    public void memoryLimitIsTheMaximumOfTheJvm()
    {
        // The limit is reported in MiB: a 4294967296-byte maximum gives 4096.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024, StatInfo.getMemoryUsedMax().longValue());
    }

    @Test
    public void bytesKeepTheirOrderWithoutTheReverseSetting()
    {
        byte[] bytes = new byte[2];
        // Round trips of a 16-bit and a 32-bit value must return the value that was written.
        StatisticUtil.setBytesUINT16(bytes, 0x1234, 0, 1);
        assertEquals(0x1234, StatisticUtil.getUINT16(bytes, 0));
        assertEquals(0x01020304, StatisticUtil.getUINT32(StatisticUtil.getBytesUINT32(0x01020304), 0));
    }
}
