// Stand-in for the share server at http://share.example/api, which can't be had here. It listens
// on 127.0.0.1:80 (stubs/hosts points share.example there) and keeps the shares while it runs:
//   msgType=SHAREU  POST of {title, contents, scheme, host, packagename}: stores contents, answers {"shid": ID}
//   msgType=SHARE&shid=ID  answers {"contents": ...}, or {} for an unknown ID
//   msgType=SLINK&scheme=S&host=H&appid=A&shid=ID  redirects to S://H?shid=ID, the link a receiver opens
package example.share;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareServer {
	private static final Map<String, String> sShares = new HashMap<String, String>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api", ShareServer::handle);
		server.start();
		System.out.println("share server stand-in listening on 127.0.0.1:80");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : (raw == null ? "" : raw).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			JSONObject answer = new JSONObject();
			String type = query.get("msgType");
			if ("SHAREU".equals(type)) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String shid = String.valueOf(sShares.size() + 1);
				sShares.put(shid, new JSONObject(body).getString("contents"));
				answer.put("shid", shid);
			} else if ("SHARE".equals(type)) {
				answer.putOpt("contents", sShares.get(query.get("shid")));
			} else if ("SLINK".equals(type)) {
				exchange.getResponseHeaders().set("Location", query.get("scheme") + "://" + query.get("host") + "?shid=" + query.get("shid"));
				exchange.sendResponseHeaders(302, -1);
				return;
			}
			send(exchange, 200, answer.toString());
		} catch (Exception e) {
			send(exchange, 400, "{}");
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
