package com.talletia.notify.adapter.smtp;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Hands the configured SMTP user and password to the mail session when the server asks for AUTH.
 */
public class SendAuthenticator extends Authenticator {
	private String userId;
	private String password;

	/**
	 * Keeps the credentials that the session will be given.
	 */
	public void check(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userId, password);
	}
}
