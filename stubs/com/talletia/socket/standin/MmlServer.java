package com.talletia.socket.standin;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in MML ("`SC`") server for the socket/sc pools: no served package speaks this protocol.
 * It checks each frame's check value, answers LOGIN with RETN=0000 and a dialog id when user and
 * password match (else RETN=0001), a heartbeat body with a heartbeat, and any other command with
 * a TXEND reply "RETN=0000,CMD=..." carrying the command's transaction id.
 */
public class MmlServer extends Thread
{
	private ServerSocket server;
	private String user;
	private String pwd;
	/** frames whose check value did not match, the peer is dropped after one */
	public int badFrames = 0;

	public MmlServer(int port, String user, String pwd) throws Exception
	{
		super("mmlserver");
		this.server = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
		this.user = user;
		this.pwd = pwd;
		setDaemon(true);
		start();
	}

	public void close() throws Exception
	{
		server.close();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket s = server.accept();
				new Thread("mmlserver-link")
				{
					public void run()
					{
						serve(s);
					}
				}.start();
			}
			catch (Exception e)
			{
			}
		}
	}

	private void serve(Socket s)
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String dialog = String.format("%08X", s.getPort());
			while (true)
			{
				byte[] head = new byte[8];
				in.readFully(head);
				String starttok = new String(head, 0, 4, "ISO-8859-1");
				byte[] rest = new byte[Integer.parseInt(new String(head, 4, 4, "ISO-8859-1"), 16) + 8];
				in.readFully(rest);
				String frame = new String(head, "ISO-8859-1") + new String(rest, "ISO-8859-1");
				String body = frame.substring(8, frame.length() - 8);
				if (!check(frame.substring(0, frame.length() - 8)).equals(frame.substring(frame.length() - 8)))
				{
					badFrames++;
					s.close();
					return;
				}
				if (body.length() < 56)
				{
					out.write(frame(starttok, body).getBytes("ISO-8859-1"));
					continue;
				}
				String mml = body.substring(56).trim();
				String retn;
				if (body.substring(28, 34).equals("DLGLGN"))
				{
					retn = mml.equals("LOGIN:USER=" + user + ",PSWD=" + pwd) ? "RETN=0000" : "RETN=0001";
				}
				else
				{
					retn = "RETN=0000,CMD=" + mml;
				}
				String reply = body.substring(0, 20) + dialog + body.substring(28, 38)
					+ body.substring(38, 46) + "TXEND     " + retn;
				while (reply.length() % 4 != 0)
				{
					reply += " ";
				}
				out.write(frame(starttok, reply).getBytes("ISO-8859-1"));
			}
		}
		catch (Exception e)
		{
			try
			{
				s.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/** start token, hex length of the body, the body and its check value */
	private static String frame(String starttok, String body)
	{
		String f = starttok + String.format("%04x", body.length()) + body;
		return f + check(f);
	}

	/** XOR of the 4-byte words from byte 8 on, inverted, as 8 uppercase hex digits */
	public static String check(String frame)
	{
		int x = 0;
		for (int i = 8; i + 4 <= frame.length(); i += 4)
		{
			for (int j = 0; j < 4; j++)
			{
				x ^= (frame.charAt(i + j) & 0xff) << (24 - 8 * j);
			}
		}
		return String.format("%08X", ~x);
	}

	public static void main(String[] args) throws Exception
	{
		new MmlServer(args.length > 0 ? Integer.parseInt(args[0]) : 17301, "super", "123").join();
	}
}
