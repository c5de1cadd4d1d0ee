/*
 * Builds and sends a mail over SMTP with a text body and optional file attachments, and reports
 * the outcome as a status code. The array overloads join their arrays with arrayToStr into
 * comma-separated strings. Every overload ends in the string-based mailReport, which reads the
 * SMTP host and port from ConfigUtil, opens a new Session, fills in the headers and a multipart
 * body, and sends the message. main assembles a timestamp from DateFormat fields and mails it as
 * the body.
 */
package com.talletia.guard;

import com.talletia.guard.util.ConfigUtil;
import com.talletia.guard.util.DateFormat;
import com.talletia.guard.util.Logger;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

class ReportHelper {
	private static Logger logger = Logger.getInstance();

	/**
	 * Each recipient argument is a comma-separated list for InternetAddress.parse, and a null
	 * leaves that header unset. A sent mail gives 200. Any exception, such as a bad address or an
	 * unreadable attachment, is logged and gives 300.
	 */
	public static int mailReport(String mailTo, String mailCC, String mailBCC,
			String subject, String body, File[] attach) {
		try {
			
			Properties props = new Properties();
			
			// These defaults are used when a key is missing or when config.properties was never
			// loaded, because getConfigPara returns defValue in both cases.
			String smtpaddr = ConfigUtil.getInstance().getConfigPara("smtpaddr", "10.40.11.1");
			String smtpport = ConfigUtil.getInstance().getConfigPara("smtpport", "25");
			
			//发送SMTP邮件的设置
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.host", smtpaddr);
			props.put("mail.smtp.port", smtpport);
			// Session.getInstance, unlike getDefaultInstance, gives each call its own session
			// built from these properties rather than a shared one.
			Session mailSession = Session.getInstance(props);
			Message msg = new MimeMessage(mailSession);
			if (subject != null) {
				logger.info("subject=" + subject);
				msg.setSubject(subject);
			}
			if (mailTo != null) {
				logger.info("mailTo=" + mailTo);
				msg.setRecipients(Message.RecipientType.TO, InternetAddress
						.parse(mailTo));
			}
			String mailFrom = "sender@mail.example";
			if (mailFrom == null) {
				logger.info("mailReportFrom address config error. mailReportFrom=null");
				return 503;
			}
			// The InternetAddress constructor parses the fixed sender and throws AddressException
			// if it is malformed, which the catch turns into 300.
			msg.setFrom(new InternetAddress(mailFrom));
			if (mailCC != null) {
				logger.info("mailCC=" + mailCC);
				msg.setRecipients(Message.RecipientType.CC, InternetAddress
						.parse(mailCC));
			}
			if (mailBCC != null) {
				logger.info("mailBCC=" + mailBCC);
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress
						.parse(mailBCC));
			}
			msg.setSentDate(new Date());
			// body+attach
			Multipart mailBody = new MimeMultipart();
			MimeBodyPart mainBody = new MimeBodyPart();
			String mailBodyText = body;
			if (mailBodyText == null) {
				mailBodyText = "";
			}
			// A null body is sent as empty text; setText with a charset marks the part as
			// text/plain in gb2312.
			mainBody.setText(mailBodyText, "gb2312");
			mailBody.addBodyPart(mainBody);
			// attach支持多个附件
			if (attach != null) {
				for (int num = 0; num < attach.length; num++) {
					MimeBodyPart mimeAttach = new MimeBodyPart();
					// The file is only wrapped here; its bytes are read when Transport.send writes
					// the message out.
					FileDataSource fds = new FileDataSource(attach[num]);
					mimeAttach.setDataHandler(new DataHandler(fds));
					// encodeText leaves plain ASCII names unchanged and RFC 2047-encodes other
					// names, so non-ASCII file names survive in the header.
					mimeAttach.setFileName(MimeUtility.encodeText(fds.getName()));
					mailBody.addBodyPart(mimeAttach);
				}
			}
			msg.setContent(mailBody);
			// Transport.send calls saveChanges, then connects to the configured host and port; any
			// failure there ends in the catch below.
			Transport.send(msg);
			return 200;
		} catch (Exception e) {
			// Only the exception message is logged, with no stack trace, and it may be null.
			logger.info(e.getMessage());
			return 300;
		}
	}

	/**
	 * Puts flag after each element and then drops the last one. For example, {"a@x","b@y"} with
	 * ',' first builds "a@x,b@y," and then returns "a@x,b@y". A null or empty array gives null, so
	 * the caller leaves that header unset.
	 */
	private static String arrayToStr(String[] array, char flag) {
		if (array == null || array.length == 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			buffer.append(array[i]).append(flag);
		}
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}

	/**
	 * Resolves to the array overload with no CC or BCC, so the recipients are joined before
	 * sending.
	 */
	public static int mailReport(String[] to, String subject, String content,
			File[] attch) {

		return mailReport(to, null, null, subject, content, attch);
	}

	/**
	 * Resolves directly to the string overload; to may already hold several comma-separated
	 * addresses.
	 */
	public static int mailReport(String to, String subject, String content,
			File[] attch) {
		return mailReport(to, null, null, subject, content, attch);
	}

	/**
	 * Each array is joined independently, so a null or empty array only removes its own header.
	 */
	public static int mailReport(String[] to, String[] cc, String[] bcc,
			String subject, String body, File[] attach) {
		String mailTo = arrayToStr(to, ',');
		String mailCC = arrayToStr(cc, ',');
		String mailBCC = arrayToStr(bcc, ',');
		return mailReport(mailTo, mailCC, mailBCC, subject, body, attach);
	}
	
	/**
	 * Manual send to two recipients. The body is year, month and day with Chinese markers,
	 * followed by hour:minute:second taken from a DateFormat.
	 */
	public static void main(String[] args) {
		String[] mailTo = {"user1@mail.example","user2@mail.example"};
		File[] attach = {new File("E:\\Download\\s50ring.n")};
		DateFormat dateFor = new DateFormat();
		String loginTime = null;
		StringBuffer strTime = new StringBuffer();
		strTime.append(dateFor.getYear()).append("年").append(dateFor.getMonth()).append(
                "月").append(dateFor.getDay()).append("日 ").append(dateFor.getHour()).append(
                ":").append(dateFor.getMinute()).append(":").append(
                dateFor.getSecond());
        loginTime = strTime.toString();
		mailReport(mailTo,"彩铃局点web探测情况", loginTime,null);
	}
}
