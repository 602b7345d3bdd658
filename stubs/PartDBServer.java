// Stand-in for the part-database web server that PartDBDownloader fetches from, which can't be had
// here. It serves the files of one folder over HTTP on loopback: a GET of /<path> answers the bytes
// of <folder>/<path>, 404 where there is none. It holds no database of its own: put the file that
// export.Exporter makes into the folder.
// Start: java stubs/PartDBServer.java <folder> <port>   (port 0 takes a free one; the line printed
// at the start names it)

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PartDBServer {
	public static void main(String[] args) throws IOException {
		Path root = Paths.get(args[0]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				byte[] data = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Serving " + root + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
