/*
 * Stand-in for the publisher's data server (the web services of fr.ixsator.android_v2.ws.WsUrl),
 * which cannot be reached here. A small HTTP server on the loopback interface serving, from the
 * data file stubs/data/ncal-data.json:
 *   /data/version  {"version": n, "size": bytes of the data file}, n read from the file
 *   /data/file     the data file
 *   /disruptions   the disruption tables of the data file, in the same form
 *   /time          the server's clock in milliseconds
 *   /contact       the contact page (HTML)
 *   /roadtraffic?bbox=minLong,minLat,maxLong,maxLat&width=w&height=h&type=t
 *                  a plain PNG of w x h pixels; bad parameters give HTTP 400
 * Bodies are gzipped when the request accepts gzip.
 */
package fr.ixsator.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/** The data server stand-in; see the top comment. */
public class DataServer implements HttpHandler {
	private final HttpServer server;

	private DataServer(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on the loopback port (retrying a few seconds while the port is taken). */
	public static DataServer start(int port) throws IOException {
		for (int i = 0;; i++) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				DataServer dataServer = new DataServer(http);
				http.createContext("/", dataServer);
				http.start();
				return dataServer;
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] data() throws IOException {
		return Files.readAllBytes(Paths.get("stubs/data/ncal-data.json"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/data/version")) {
				byte[] data = data();
				int version = new JSONObject(new String(data, "UTF-8")).getInt("version");
				send(exchange, 200, "application/json", ("{\"version\":" + version + ",\"size\":" + data.length + "}").getBytes("UTF-8"));
			} else if (path.equals("/data/file")) {
				send(exchange, 200, "application/json", data());
			} else if (path.equals("/disruptions")) {
				JSONObject all = new JSONObject(new String(data(), "UTF-8"));
				JSONObject tables = new JSONObject();
				for (String t : new String[] { "disruption", "disruption_event", "disruption_event_comment" }) {
					tables.put(t, all.getJSONObject("tables").getJSONObject(t));
				}
				JSONObject out = new JSONObject().put("version", all.getInt("version")).put("tables", tables);
				send(exchange, 200, "application/json", out.toString().getBytes("UTF-8"));
			} else if (path.equals("/time")) {
				send(exchange, 200, "text/plain", String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
			} else if (path.equals("/contact")) {
				send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>Contact</h1><p>Network information desk, "
						+ "Place des Cocotiers, Nouméa.</p><p>Open Monday to Friday, 7:30 to 17:30.</p></body></html>").getBytes("UTF-8"));
			} else if (path.equals("/roadtraffic")) {
				byte[] png = roadTraffic(exchange.getRequestURI().getRawQuery());
				if (png == null) {
					send(exchange, 400, "text/plain", "bad parameters".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "image/png", png);
				}
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** A plain traffic image of the requested size, or null when a parameter is missing or wrong. */
	private static byte[] roadTraffic(String query) throws IOException {
		String bbox = null, type = null;
		int width = 0, height = 0;
		try {
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				String v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
				if (kv[0].equals("bbox")) {
					bbox = v;
				} else if (kv[0].equals("width")) {
					width = Integer.parseInt(v);
				} else if (kv[0].equals("height")) {
					height = Integer.parseInt(v);
				} else if (kv[0].equals("type")) {
					type = v;
				}
			}
			String[] b = bbox == null ? new String[0] : bbox.split(",");
			if (b.length != 4 || Double.parseDouble(b[0]) >= Double.parseDouble(b[2])
					|| Double.parseDouble(b[1]) >= Double.parseDouble(b[3])) {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == null || type.isEmpty() || width < 1 || height < 1 || width > 4096 || height > 4096) {
			return null;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(46, 160, 67, 160));
		g.fillRect(0, height / 3, width, Math.max(1, height / 12));
		g.setColor(new Color(230, 81, 0, 160));
		g.fillRect(width / 2, 0, Math.max(1, width / 12), height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		String accept = exchange.getRequestHeaders().getFirst("Accept-encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(zipped);
			gz.write(body);
			gz.close();
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
