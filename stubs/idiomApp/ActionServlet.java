// Stand-in for the idiom server, which can't be had. It answers the app's POST on 127.0.0.1:9999
// with today's idiom, written with writeUTF as name, html file, mp3 file and type ("0": served),
// picked by the date from a tab-separated data file, a line an idiom in that order.
package idiomApp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

public class ActionServlet {
	private final HttpServer server;

	public ActionServlet(final File data) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
		server.createContext("/idiomApp/ActionServlet", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
				String line = lines.get((int) (LocalDate.now().toEpochDay() % lines.size()));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				for (String field : line.split("\t")) {
					out.writeUTF(field);
				}
				exchange.sendResponseHeaders(200, bytes.size());
				exchange.getResponseBody().write(bytes.toByteArray());
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ActionServlet(new File(args.length > 0 ? args[0] : "stubs/idioms.tsv"));
		System.out.println("idiom server on 127.0.0.1:9999");
	}
}
