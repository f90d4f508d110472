package channelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the channel server: serves the files of a folder over HTTP on loopback and logs
 * each request. A channel's list is the folder's CHANNEL.json; an item's link names a file that
 * lists its stream URLs, one a line.
 */
public final class ChannelServer implements HttpHandler {
	private final File root;
	private final HttpServer server;

	public ChannelServer(File root, int port) throws IOException {
		this.root = root;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this);
		this.server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		System.out.println("channel server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
				+ (body != null ? 200 : 404));
		exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		if (body != null) {
			out.write(body);
		}
		out.close();
	}
}
