/*
 * Stand-in for the game server (not the real one, which can't be had here): a small JDK HttpServer
 * on 127.0.0.1 that answers the redeem requests of TNTnew.redeemCode (/androidpay/payCode.jsp)
 * from a small table of codes and takes the pay and install reports (any other path) with "ok".
 * Start it with `java -cp target/classes gameserver.GameServer [port]`, or from a test.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameServer {
	/** code -> {name, amount, x, type}, as the "paycode" array answers it */
	static final Map<String, String[]> CODES = Map.of(
			"CASH100", new String[] {"金币", "100", "0", "cash"},
			"JH2000", new String[] {"全部赛道解锁", "20", "0", "game_jh"},
			"JHCASH50", new String[] {"全部赛道解锁", "50", "0", "game_jh_cash"});

	private final HttpServer server;
	/** the path and query of every request taken, in order */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** the base address, e.g. http://127.0.0.1:8080 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		String body = "ok";
		if (path.endsWith("/payCode.jsp")) {
			String[] reward = CODES.get(param(query, "paycode"));
			StringBuilder json = new StringBuilder("{\"paycode\":[");
			for (int i = 0; reward != null && i < reward.length; i++) {
				json.append(i == 0 ? "\"" : ",\"").append(reward[i]).append('"');
			}
			body = json.append("]}").toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game server stand-in at " + server.url());
	}
}
