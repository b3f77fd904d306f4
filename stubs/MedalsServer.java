// Stand-in for the medals server, which can't be had here. It serves the standings in a plain data
// file (default stubs/medals.txt; a line a country: key, country code, gold, silver, bronze), read
// anew on every request, at http://localhost:8012/. A GET with s=N gets {} when N is the sum of all
// the medals in the file, else {"cs":[...]}, one object a country. Run: java stubs/MedalsServer.java
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class MedalsServer {

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/medals.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8012), 0);
		server.createContext("/", exchange -> {
			long changed = data.lastModified();
			StringBuilder cs = new StringBuilder();
			int sum = 0;
			for (String line : Files.readAllLines(data.toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 5) {
					continue;
				}
				int g = Integer.parseInt(f[2]), s = Integer.parseInt(f[3]), b = Integer.parseInt(f[4]);
				sum += g + s + b;
				cs.append(cs.length() == 0 ? "" : ",").append(String.format(
						"{\"k\":\"%s\",\"c\":\"%s\",\"g\":%d,\"s\":%d,\"b\":%d,\"t\":%d,\"p\":%d}",
						f[0], f[1], g, s, b, g + s + b, changed));
			}
			String query = exchange.getRequestURI().getQuery();
			boolean same = query != null && Arrays.asList(query.split("&")).contains("s=" + sum);
			byte[] body = (same ? "{}" : "{\"cs\":[" + cs + "]}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Medals server stand-in on http://localhost:8012/, data " + data);
	}
}
