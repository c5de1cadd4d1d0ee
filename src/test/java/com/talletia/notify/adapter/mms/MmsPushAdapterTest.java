/*
 * Sends an MMS through MmsPushAdapter to a stub MMSC on 17502 and checks both the success path and
 * the failure when nothing listens there. On success, the stub records exactly one
 * multipart/related request. It must carry a SubmitReq for the destination and VASPID, plus the
 * text and image parts with their Content-IDs. The TransactionID from that request is then looked
 * up in today's log file to confirm the adapter logged it, followed by the success status.
 */
package com.talletia.notify.adapter.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.wrap.mms.MmsPushMessage;
import com.talletia.sapi.notify.MimeBody;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmsc.StubMmsc;

import org.junit.Test;

public class MmsPushAdapterTest {

	@Test
	public void mmsWithTextAndImageReachesTheMmscAndItsStatusIsRead() throws Exception {
		StubMmsc mmsc = new StubMmsc(17502);
		try {
			MmsPushMessage message = new MmsPushMessage();
			byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0 };
			message.setContents(new MimeBody[] { new MimeBody("text", MimeBody.TEXT, "hello mms".getBytes("UTF-8")),
					new MimeBody("img", MimeBody.PNG, png) });
			message.setMessageText("notice");
			message.setDestinationAddress(new String[] { "13900000001" });
			new MmsPushAdapter().pushMessage(message);

			assertEquals(1, mmsc.received.size());
			assertTrue(mmsc.contentTypes.get(0).startsWith("multipart/related"));
			// ISO-8859-1 maps each byte to exactly one char, so the binary image part survives the
			// conversion and can be matched with contains.
			String body = new String(mmsc.received.get(0), "ISO-8859-1");
			assertTrue(body, body.contains("<SubmitReq") && body.contains("<Number>13900000001</Number>")
					&& body.contains("<VASPID>901234</VASPID>") && body.contains("<Content href=\"cid:notice\"/>"));
			assertTrue(body, body.contains("Content-Type: text/plain\r\nContent-ID: <text>\r\n\r\nhello mms\r\n"));
			assertTrue(body, body.contains("Content-Type: image/png\r\nContent-ID: <img>\r\n\r\n" + new String(png, "ISO-8859-1")));

			// the adapter logs the answer's TransactionID, then its status
			Matcher m = Pattern.compile("TransactionID[^>]*>([^<]*)<").matcher(body);
			assertTrue(m.find());
			File log = new File("logs/talletia_JOS_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			// \R matches any line break, so the TransactionID must end one log line and the status
			// must appear on the next.
			assertTrue(text, Pattern.compile(Pattern.quote(m.group(1)) + "\\R.*statuscode=1000;submitRes.statusText=Success").matcher(text).find());
		} finally {
			mmsc.close();
		}
	}

	@Test
	public void mmsIsReportedNotSentWhenTheMmscIsDown() throws Exception {
		// nothing listens on 17502, so the caller must learn that the send failed
		MmsPushMessage message = new MmsPushMessage();
		message.setContents(new MimeBody[] { new MimeBody("text", MimeBody.TEXT, "hello mms".getBytes("UTF-8")) });
		message.setMessageText("notice");
		message.setDestinationAddress(new String[] { "13900000001" });
		try {
			// A failed connection must surface as NotifySendException; any other exception escapes
			// and errors the test.
			new MmsPushAdapter().pushMessage(message);
			fail();
		} catch (NotifySendException expected) {
		}
	}
}
