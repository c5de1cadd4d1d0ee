/*
 * Process-wide java.net Authenticator that answers credential requests with whatever user and
 * password were last stored on the single shared instance. The caller sets the values before
 * connecting and clears them afterwards; the values are not per-connection.
 */
package com.talletia.protocol.javatcp;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * R01Authenticator: 经SOCKS5代理连接时提供用户名和密码的Authenticator, 全局唯一;
 * 调用者在其锁内设置用户名和密码, 连接后清空.
 */
public class R01Authenticator extends Authenticator
{
	private static R01Authenticator instance = new R01Authenticator();

	private String user = "";

	private String password = "";

	private R01Authenticator()
	{
	}

	public static R01Authenticator getInstance()
	{
		return instance;
	}

	public void setUser(String user)
	{
		// Null is stored as an empty string, so getPasswordAuthentication never meets a null.
		this.user = user == null ? "" : user;
	}

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		// Reads the fields at call time, so it returns the values set just before the connection.
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
