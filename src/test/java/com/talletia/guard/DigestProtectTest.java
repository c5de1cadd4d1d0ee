/*
 * Tests the web-page guard end to end. A page file is written under the watched folder and
 * WebProtectServlet is started. Changing the page must raise an alarm trap and send a mail, and
 * writing the original text back must raise a restore trap. An embedded GreenMail SMTP server on
 * loopback port 17725 receives the mails, and TrapSink collects the traps. A second test sends a
 * report through ReportHelper and expects status 200 with exactly one delivered message.
 */
package com.talletia.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.talletia.snmp.TrapSink;

import java.io.File;
import java.io.FileWriter;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** Web page protection (test config.properties: target/webprotect/, a check each second, mail to GreenMail on 17725). */
public class DigestProtectTest {

    /**
     * Overwrites the whole file in the platform default charset, so each call replaces the
     * contents the guard compares.
     */
    static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void changedPageAlarmsAndMailsThenRestores() throws Exception {
        File dir = new File("target/webprotect/pages");
        dir.mkdirs();
        File page = new File(dir, "index.html");
        write(page, "<html>home</html>");
        GreenMail mail = new GreenMail(new ServerSetup(17725, "127.0.0.1", "smtp"));
        mail.start();
        TrapSink sink = new TrapSink();
        try {
            new WebProtectServlet().init();
            // Waits one and a half seconds so that at least one check, run each second, records
            // the original page before it is changed.
            Thread.sleep(1500);
            write(page, "<html>defaced</html>");
            // The second argument of await tells the alarm (0) apart from the restore (1) awaited
            // further down.
            assertNotNull("no alarm trap", sink.await(8025700, 0, 20));
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            MimeMessage msg = mail.getReceivedMessages()[0];
            assertEquals("webmaster@localhost", msg.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(msg), GreenMailUtil.getBody(msg).contains("pages/index.html=modified"));
            // The restore trap is expected because the contents once again match the first ones
            // the guard recorded.
            write(page, "<html>home</html>");
            assertNotNull("no restore trap", sink.await(8025800, 1, 20));
        } finally {
            new WebProtectServlet().destroy();
            sink.close();
            mail.stop();
        }
    }

    @Test
    public void sentReportGivesSuccessNotTheSenderConfigError() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(17725, "127.0.0.1", "smtp"));
        mail.start();
        try {
            // A report accepted by the SMTP server must give 200, and exactly one message must
            // have arrived.
            assertEquals(200, ReportHelper.mailReport("webmaster@localhost", "report", "body", null));
            assertEquals(1, mail.getReceivedMessages().length);
        } finally {
            mail.stop();
        }
    }
}
