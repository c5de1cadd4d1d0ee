package mmsc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN: a small MMSC for loopback runs of the MM7 sender (no real MMSC runs here). It takes
 * HTTP POSTs on 127.0.0.1:port/mm7, prints each request (headers, then the body with
 * non-printable bytes as dots) and answers every one with a SOAP SubmitRsp: the request's
 * TransactionID, StatusCode 1000, StatusText and a new MessageID.
 * Usage: java mmsc.StubMmsc port
 */
public class StubMmsc implements HttpHandler {

	private final HttpServer server;
	/** Every request body received, in order. */
	public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
	/** The Content-Type header of every request, in order. */
	public final List<String> contentTypes = new CopyOnWriteArrayList<String>();
	private int messageId = 0;

	public StubMmsc(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/mm7", this);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new StubMmsc(Integer.parseInt(args[0]));
		System.out.println("stand-in MMSC on http://127.0.0.1:" + args[0] + "/mm7");
	}

	public void close() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		byte[] body = bytes.toByteArray();
		received.add(body);
		contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
		StringBuilder sb = new StringBuilder("MMSC got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n");
		for (String name : exchange.getRequestHeaders().keySet()) {
			sb.append(name).append(": ").append(exchange.getRequestHeaders().getFirst(name)).append('\n');
		}
		sb.append('\n');
		for (byte b : body) {
			sb.append(b >= 0x20 && b < 0x7f || b == '\r' || b == '\n' ? (char) b : '.');
		}
		System.out.println(sb);

		Matcher m = Pattern.compile("TransactionID[^>]*>([^<]*)<").matcher(new String(body, "UTF-8"));
		String transactionId = m.find() ? m.group(1) : "";
		int id;
		synchronized (this) {
			id = ++messageId;
		}
		String ns = "http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-6-MM7-1-0";
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<env:Header><mm7:TransactionID xmlns:mm7=\"" + ns + "\" env:mustUnderstand=\"1\">" + transactionId
				+ "</mm7:TransactionID></env:Header>"
				+ "<env:Body><SubmitRsp xmlns=\"" + ns + "\"><MM7Version>6.3.0</MM7Version>"
				+ "<Status><StatusCode>1000</StatusCode><StatusText>Success</StatusText></Status>"
				+ "<MessageID>" + id + "</MessageID></SubmitRsp></env:Body></env:Envelope>";
		byte[] out = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
