package com.talletia.thirdgs.event.tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts XML over HTTP and hands back the reply stream, which the caller reads and closes.
 */
public class HttpHelper {
	public static DataInputStream send(String url, String xml) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream os = con.getOutputStream();
		try {
			os.write(xml.getBytes("UTF-8"));
			os.flush();
		} finally {
			os.close();
		}
		return new DataInputStream(con.getInputStream());
	}
}
