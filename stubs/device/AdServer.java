// Stands in for the ad service that the ad SDK (com.zentezo) asks for its ads: a plain HTTP server
// on loopback port 8082 (the SDK's host name recommend.example points here through stubs/hosts).
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /api/Recommend answers a page of ads (StartNum is 1-based, at most MaxNum ads, none past
 * the end); GET /logo/ID.png serves an ad's logo from stubs/device/logos (made by tools/MakeArt.java).
 */
public class AdServer {
	public static final int PORT = 8082;
	static final String HOST = "http://recommend.example:" + PORT;
	/** The ads, with ids 1001, 1002, ... in this order: type (0 opens DirectUrl), name, category. */
	static final String[][] ADS = {
		{"0", "Star Puzzle", "Puzzle"}, {"1", "Road Racer", "Racing"}, {"0", "Fish Farm", "Casual"},
		{"1", "Chess Club", "Board"}, {"0", "Sky Fighter", "Shooting"}, {"1", "Word Hunt", "Word"},
		{"0", "Kart Rally", "Racing"}, {"1", "Gem Match", "Puzzle"}, {"0", "Dungeon Run", "RPG"},
		{"1", "Golf Day", "Sports"}, {"0", "Space Trader", "Strategy"}, {"1", "Card Duel", "Card"}};

	private final HttpServer server;

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/Recommend", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String req = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				send(ex, 200, "text/xml; charset=UTF-8", page(number(req, "StartNum"), number(req, "MaxNum")));
			}
		});
		server.createContext("/logo/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = new File(ex.getRequestURI().getPath()).getName();
				File f = new File("stubs/device/logos", name);
				if (f.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "no such logo".getBytes("UTF-8"));
				}
			}
		});
	}

	/** Starts the server on 127.0.0.1:8082. */
	public static AdServer start() throws IOException {
		AdServer s = new AdServer();
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	static byte[] page(int start, int max) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EmbeddedInfoResp>\n");
		xml.append("<Head><MsgType>AppInfoResp</MsgType><ReturnCode>0</ReturnCode></Head>\n");
		int end = Math.min(ADS.length, start - 1 + max);
		int first = Math.max(1, start);
		xml.append("<Body><TotalNum>").append(ADS.length).append("</TotalNum><BatchNum>")
				.append(Math.max(0, end - first + 1)).append("</BatchNum>\n<InfoList>\n");
		for (int i = first; i <= end; i++) {
			long id = 1000 + i;
			xml.append("<InfoItem><InfoType>").append(ADS[i - 1][0]).append("</InfoType><InfoID>").append(id)
					.append("</InfoID><InfoName>").append(ADS[i - 1][1]).append("</InfoName><InfoLogo>")
					.append(HOST).append("/logo/").append(id).append(".png</InfoLogo><DirectUrl>")
					.append(HOST).append("/app/").append(id).append("</DirectUrl><AppcateName>")
					.append(ADS[i - 1][2]).append("</AppcateName></InfoItem>\n");
		}
		xml.append("</InfoList></Body>\n</EmbeddedInfoResp>\n");
		return xml.toString().getBytes("UTF-8");
	}

	static int number(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">\\s*(\\d+)\\s*</" + tag + ">").matcher(xml);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
