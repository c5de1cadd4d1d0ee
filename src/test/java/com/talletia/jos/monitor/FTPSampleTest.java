/*
 * Drives the FTP pool monitor and the database pool monitor until each sends its pool-full trap to
 * TrapSink. The FTP test runs an Apache FtpServer on loopback port 17721 with one user. It builds
 * a pool of at most one connection and holds that connection, so every sample sees the pool full.
 * The database test does the same with an in-memory H2 pool of one connection.
 */
package com.talletia.jos.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talletia.jos.monitor.sample.FTPSample;
import com.talletia.jos.monitor.sample.ZXDBSample;
import com.talletia.protocol.ftppool.FtpPool;
import com.talletia.protocol.ftppool.FtpPoolManager;
import com.talletia.snmp.TrapSink;
import com.talletia.zxywpub.DBConnectionManager;

import java.nio.file.Files;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Test;
import org.snmp4j.PDU;

/** The FTP and database pool monitors (test zxjosmonitor.xml: a sample each second, poolfull in 2 samples of a 3 s cycle). */
public class FTPSampleTest {

    @Test
    public void fullPoolTrapsWithItsTriggerCount() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(17721);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("mon");
        user.setPassword("monpass");
        user.setHomeDirectory(Files.createTempDirectory("monftp").toString());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        TrapSink sink = new TrapSink();
        try {
            Properties prop = new Properties();
            prop.setProperty("name", "monpool");
            prop.setProperty("ip", "127.0.0.1");
            prop.setProperty("port", "17721");
            prop.setProperty("username", "mon");
            prop.setProperty("password", "monpass");
            // With maxsize 1 and freenum 0, taking the single connection leaves the pool full.
            prop.setProperty("maxsize", "1");
            prop.setProperty("freenum", "0");
            FtpPool pool = FtpPoolManager.getInstance().createFTPPool(prop);
            // The connection is kept and never returned, so the pool stays full for every sample.
            pool.getConnection();
            FTPSample.getInstance().init();
            PDU trap = sink.await(801060, 0, 20);
            assertNotNull("no poolfull trap", trap);
            // Column 8 holds the alarm text naming the pool, and column 12 holds "2", the sample
            // count that triggers the alarm.
            assertEquals("ftp pool full . Pool name:monpool", TrapSink.column(trap, 8));
            assertEquals("2", TrapSink.column(trap, 12));
        } finally {
            sink.close();
            server.stop();
        }
    }

    @Test
    public void fullDatabasePoolTraps() throws Exception {
        TrapSink sink = new TrapSink();
        try {
            Properties props = new Properties();
            props.setProperty("scpid", "h2mon");
            props.setProperty("url", "jdbc:h2:mem:mon");
            props.setProperty("user", "sa");
            props.setProperty("password", "");
            props.setProperty("maxconn", "1");
            props.setProperty("minconn", "1");
            DBConnectionManager.getInstance().activePool(props);
            // Takes the pool's only connection and keeps it, so the sampler finds h2mon full.
            DBConnectionManager.getInstance().getConnection("h2mon", 10);
            // ZXDBSample is run as a Runnable on its own thread instead of through an init call.
            new Thread(ZXDBSample.getInstance()).start();
            PDU trap;
            // Other pools can send traps with the same id, so traps are skipped until column 8
            // names h2mon. The loop also stops when await returns null, which the assertion then
            // reports.
            do {
                trap = sink.await(801070, 0, 20);
            } while (trap != null && !TrapSink.column(trap, 8).startsWith("ZXDBPool:h2mon "));
            assertNotNull("no poolfull trap for h2mon", trap);
        } finally {
            sink.close();
        }
    }
}
