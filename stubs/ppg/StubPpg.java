package ppg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in WAP push proxy gateway (no real PPG runs here): takes the PAP posts of
 * notify/adapter/wappush/WapPushAdapter on 127.0.0.1, prints and keeps each one (Content-type
 * line, then the body) and answers 202 with a PAP push-response "1001 Accepted for processing".
 * java ppg.StubPpg [port] (default 17480, the shipped /config/wap ppgaddr).
 */
public class StubPpg implements HttpHandler {
	public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final HttpServer server;

	public StubPpg(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void handle(HttpExchange exchange) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				body.write(chunk, 0, n);
			}
			String post = exchange.getRequestHeaders().getFirst("Content-type") + "\n" + body.toString("UTF-8");
			System.out.println("PPG GOT " + post);
			received.add(post);
			byte[] reply = "<pap><push-response push-id=\"1\"><response-result code=\"1001\" desc=\"Accepted for processing\"/></push-response></pap>".getBytes();
			exchange.sendResponseHeaders(202, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new StubPpg(args.length > 0 ? Integer.parseInt(args[0]) : 17480);
		System.out.println("PPG READY");
	}
}
