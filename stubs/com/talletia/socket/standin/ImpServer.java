package com.talletia.socket.standin;

import com.talletia.zxywpub.encrypt;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stand-in IMP server for the socket/imp pools: no served package speaks this protocol. Packets
 * are ASCII: 4-digit length, opcode (8), status (4), markers (12), "000000", index (4), data.
 * It answers the random request (08010101) with an 8-digit random number, the bind (08010102)
 * with status 0000 when the code matches authcode (plain, its encrypted form, MD5 of authcode and
 * the random number, or the random number's length in copy mode) and 0001 otherwise, and every
 * other packet, heartbeat included, with status 0000, the same opcode and index, sequence
 * 000000010001 and the packet's data.
 */
public class ImpServer extends Thread
{
	private ServerSocket server;
	/** the code a bind must carry; may be changed while running */
	public volatile String authcode;
	/** binds answered 0000 */
	public volatile int binds = 0;

	public ImpServer(int port, String authcode) throws Exception
	{
		super("impserver");
		this.server = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
		this.authcode = authcode;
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
				new Thread("impserver-link")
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
			String random = "";
			while (true)
			{
				byte[] len = new byte[4];
				in.readFully(len);
				byte[] rest = new byte[Integer.parseInt(new String(len, "ISO-8859-1")) - 4];
				in.readFully(rest);
				String msg = new String(len, "ISO-8859-1") + new String(rest, "ISO-8859-1");
				String opcode = msg.substring(4, 12);
				String status = "0000";
				String data;
				if (opcode.equals("08010101"))
				{
					random = String.valueOf(10000000 + new java.util.Random().nextInt(90000000));
					data = "0008" + random;
				}
				else if (opcode.equals("08010102"))
				{
					status = bound(msg.substring(58), random) ? "0000" : "0001";
					if (status.equals("0000"))
					{
						binds++;
					}
					data = "";
				}
				else
				{
					data = "000000010001" + msg.substring(38);
				}
				String reply = opcode + status + "$$$$$$$$$$$$000000" + msg.substring(34, 38) + data;
				out.write((String.format("%04d", reply.length() + 4) + reply).getBytes("ISO-8859-1"));
				out.flush();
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

	/** the bind's data after the 20-byte spcode: a 4-digit length and the code */
	private boolean bound(String auth, String random) throws Exception
	{
		if (auth.length() == 4)
		{
			return Integer.parseInt(auth) == random.length();
		}
		String code = auth.substring(4);
		byte[] md5 = MessageDigest.getInstance("MD5").digest((authcode + random).getBytes("UTF-8"));
		return code.equals(authcode) || code.equals(encrypt.VarLenEncrypt(authcode + "11", 30))
			|| Arrays.equals(code.getBytes("ISO-8859-1"), md5);
	}

	public static void main(String[] args) throws Exception
	{
		new ImpServer(args.length > 0 ? Integer.parseInt(args[0]) : 17300, "IMPV1.2CrbtITV10").join();
	}
}
