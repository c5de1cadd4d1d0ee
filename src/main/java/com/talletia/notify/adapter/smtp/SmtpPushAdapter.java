package com.talletia.notify.adapter.smtp;

import com.talletia._utillog.JOSLogger;
import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.notify.adapter.SenderAdapter;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.util.NotifyUtil;
import com.talletia.notify.wrap.email.SmtpPushMessage;
import com.talletia.sapi.notify.MimeBody;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 
 * implements senderAdapter. this classes can sent E-mail to one or more signed
 * users. For single push, please use class SmtpPushMessage. if you need sent
 * E-mail to some users, you can set multi E-mail address in the destination
 * address.
 *
 */
public class SmtpPushAdapter implements SenderAdapter {
	/*
	 * only one logger.
	 */
	static JOSLogger logger = JOSLogger.getLogger(SmtpPushAdapter.class);
	/*
	 * email properties.
	 */
	Properties props = new Properties();
	/**
	 * Shared singleton. Its values are copied into props once per adapter, so later config changes
	 * don't reach an adapter that already exists.
	 */
	SmtpHelper helper;
	SendAuthenticator au = new SendAuthenticator();

	/*
	 * some help method.
	 */
	NotifyUtil util = new NotifyUtil();

	/**
	 * Properties rejects null values. If host or port failed to load, the put calls below throw
	 * NullPointerException.
	 */
	public SmtpPushAdapter() {
		helper = SmtpHelper.getConfig();
		props.put("mail.transport.default", "smtp");
		props.put("mail.smtp.host", helper.serverIp);
		props.put("mail.smtp.port", helper.port);
		props.put("mail.smtp.auth", String.valueOf(helper.auth));

		au.check(helper.userId, helper.password);
	}

	/**
	 * implements interface senderadapter for s single E-mail or multi E-mails.
	 * here you'd better to use multi E-mail when the E-mails have the same body
	 * (with no personal messages);
	 * 
	 * @param pushmessage
	 *            an SmtpPushMessage, which contains all parameters for SMTP
	 * 
	 */
	@Override
	public PushResponse pushMessage(PushMessage pushmessage)
			throws NotifySendException {
		/*
		 * the pushResponse is kept null.
		 */
		PushResponse pushResponse = null;
		// A message of any other type throws ClassCastException here. This is before the try, so
		// it reaches the caller unwrapped.
		SmtpPushMessage smtpMsg = (SmtpPushMessage) pushmessage;
		// prepare dest address
		String[] destarray = smtpMsg.getDestinationAddress();

		// The total is set only while it is still 0, so a retry with a shortened list keeps the
		// original count. For example, 5 addresses with 1 left unsent keeps the total at 5.
		if (destarray != null && smtpMsg.getAllSendNum() == 0) {
			smtpMsg.setAllSendNum(destarray.length);
		}

		try {
			Session session = Session.getInstance(props, au);
			MimeMessage outgoingMessage = new MimeMessage(session);

			String fromAddr = smtpMsg.getOverrideFrom();
			// An override sender wins. Otherwise the configured localAddr is used.
			if (fromAddr == null) {
				fromAddr = helper.localAddr;
			}
			outgoingMessage.setFrom(new InternetAddress(fromAddr));

			
			InternetAddress[] dests = new InternetAddress[destarray.length];

			// A malformed address throws AddressException, which is a MessagingException, so it
			// goes to processMsgExcept and ends as a connection failure.
			for (int i = 0; i < destarray.length; i++) {
				dests[i] = new InternetAddress(destarray[i]);
			}

			outgoingMessage.addRecipients(Message.RecipientType.TO, dests);

			if (smtpMsg.getSubject() != null) {
		
				outgoingMessage.setSubject(smtpMsg.getSubject());
			}

			// Without attachments the body is plain text. Otherwise the text part comes first,
			// followed by the attachments in array order.
			if (smtpMsg.getAffix() == null || smtpMsg.getAffix().length == 0) {
				// single message
				outgoingMessage.setText(smtpMsg.getMessageText());
			} else {
				// Create a multi-part to combine the parts
				Multipart mp = new MimeMultipart();

				// Create part 1, the message text
				MimeBodyPart textPart = new MimeBodyPart();
				textPart.setText(smtpMsg.getMessageText());
				mp.addBodyPart(textPart);

				// Create part 2, the attachment
				MimeBody[] affixes = smtpMsg.getAffix();

				for (int i = 0; i < affixes.length; i++) {
					MimeBody body = affixes[i];
					MimeBodyPart mbp = new MimeBodyPart();
					// Attachment content is taken from the file named by fileUrl.
					FileDataSource fds = new FileDataSource(body.fileUrl);
					mbp.setDataHandler(new DataHandler(fds));
					mp.addBodyPart(mbp);
				}

				// Add parts to the message
				outgoingMessage.setContent(mp);
			}

			// set which date to send, here set as now.
			outgoingMessage.setSentDate(new Date());

			Transport transport = session.getTransport("smtp");

			if (helper.auth) {
				// With auth on, any connect failure becomes "smtp auth failed!", and the
				// NotifySendException catch below rethrows it unchanged.
				try {
					transport.connect(helper.serverIp, helper.userId,
							helper.password);
					String[] params = null;

				} catch (Exception ex1) {
					String[] params = null;
					throw new NotifySendException("smtp auth failed!");
				}
			} else {
				try {
					transport.connect();

				} catch (MessagingException e) {
					// With auth off, a connect failure goes to processMsgExcept, which throws for
					// anything other than SendFailedException.
					processMsgExcept(smtpMsg, e);
				}
			}

			try {
				Transport.send(outgoingMessage);
			} finally {
				transport.close();
			}
			String[] params = { destarray[0], "" + smtpMsg.getAllSendNum(),
					"" + (smtpMsg.getSentNum() + destarray.length), null };

		} catch (MessagingException ex) {
			ex.printStackTrace();
			// A partial SendFailedException throws so the caller can retry with the remaining
			// addresses. A full one returns, and the method then returns null.
			processMsgExcept(smtpMsg, ex);
		} catch (NotifySendException ex) {
			throw ex;
		} catch (Exception ex) {

			// Any other failure is wrapped, so callers only ever see NotifySendException.
			throw new NotifySendException(ex); // the
			// unknown
			// exception are
			// recorded

		}
		// Always null on the success path.
		return pushResponse;
	}

	/**
	 * 
	 * process push failed messages. if several addresses fails, it will put
	 * the valid unsent addresses into destinationaddress, and throw a reconnect
	 * exception.
	 * 
	 * 
	 * @param msg
	 * @param e
	 * @throws NotifySendException
	 */
	public void processMsgExcept(SmtpPushMessage msg, MessagingException e)
			throws NotifySendException {
		// Only SendFailedException reports the outcome for each address. Every other
		// MessagingException is treated as the server being down.
		if (e instanceof SendFailedException) {
			SendFailedException ex = (SendFailedException) e;

			Address[] resents = ex.getValidUnsentAddresses();
			int invalidAddressNum = ex.getInvalidAddresses() == null ? 0 : ex
					.getInvalidAddresses().length;
			int validSentAddressNum = ex.getValidSentAddresses() == null ? 0
					: ex.getValidSentAddresses().length;
			int validUnsentAddressNum = ex.getValidUnsentAddresses() == null ? 0
					: ex.getValidUnsentAddresses().length;
			// Example: 2 invalid, 3 sent and 1 unsent give 6.
			int allNum = invalidAddressNum + validSentAddressNum
					+ validUnsentAddressNum;
			String[] params = null;

			// The message is rewritten for a retry: it keeps only the unsent addresses, and
			// sentNum grows by the sent count. For example, sentNum 0 with 3 sent and 1 unsent
			// leaves 1 destination and sentNum 3.
			if (resents != null && resents.length > 0) {
				// send failed, but there are addresses to sent.
				String[] dests = new String[resents.length];

				for (int i = 0; i < resents.length; i++) {
					dests[i] = ((InternetAddress) resents[i]).getAddress();
				}
				msg.setDestinationAddress(dests);
				msg.setSentNum(msg.getSentNum() + validSentAddressNum);
				throw new NotifySendException(new SmtpConnectionFailedException(
						e.toString()));
			}
			// Reached only when nothing valid is left unsent. Invalid addresses are dropped
			// without a retry.
			String sentAddress = "";
			if (ex.getValidSentAddresses() != null) {
				sentAddress = ex.getValidSentAddresses()[0].toString();
			} else if (ex.getValidUnsentAddresses() != null) {
				sentAddress = ex.getValidUnsentAddresses()[0].toString();
			} else {
				sentAddress = ex.getInvalidAddresses()[0].toString();
			}

			params = new String[] { sentAddress, "" + allNum,
					"" + validSentAddressNum };

			// Returning without throwing counts the push as finished.
			return;
		}

		// not sendfailedexception. we just processed it as sent failed.
		logger.error("Failed to connect to smtp server", e);

		// we have one th problem, we can not treat it as one push failed,
		// perhaps we can call it as one push server down.
		// that is to say, if we still send push to sent-failed address, it is
		// very possible that we will also get the same exception.
		throw new NotifySendException(new SmtpConnectionFailedException(e
				.toString()));

	}

}
