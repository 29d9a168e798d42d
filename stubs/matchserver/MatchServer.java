// Stand-in for the game's match server (getaction.aspx?action=1..7), not a rebuild of it: a small
// HTTP server on 127.0.0.1 at a free port that answers the match client's actions from its own
// players and scores. Whether a match runs and its texts are set through its own calls. An upload's
// parameter is "uid_psw_score".
package matchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MatchServer {
	public static final String PATH = "/game9/getaction.aspx";
	public static final String LIMIT = "3-30-5";

	private static class Player {
		int uid;
		int psw;
		String nick;
		String mobile = "";
		int best;
	}

	private final HttpServer server;
	private final List<Player> players = new ArrayList<Player>();
	private final Random random = new Random();
	private int nextUid = 10001;
	private String[] match;

	private MatchServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public static MatchServer start() throws IOException {
		return new MatchServer();
	}

	/** The address the client appends "action=" to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void startMatch(String name, String notice, String rule, String startTime, String endTime,
			String prize, String subName, int version, String bigPrize) {
		match = new String[] {name, notice, rule, startTime, endTime, prize, subName, "" + version, bigPrize, LIMIT};
	}

	public synchronized void endMatch() {
		match = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer;
		try {
			answer = answer(query);
		} catch (NumberFormatException e) {
			answer = "0";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(Map<String, String> q) {
		switch (q.getOrDefault("action", "")) {
		case "1": {
			Player player = new Player();
			player.uid = nextUid++;
			player.psw = 100000 + random.nextInt(900000);
			player.nick = q.getOrDefault("nick", "");
			players.add(player);
			return "1▨" + player.uid + "▨" + player.psw;
		}
		case "2": {
			Player player = find(q.get("id"), q.get("p"));
			if (player == null) {
				return "0";
			}
			player.mobile = q.getOrDefault("m", player.mobile);
			player.nick = q.getOrDefault("nick", player.nick);
			return "1";
		}
		case "3": {
			String[] param = q.getOrDefault("param", "").split("_");
			Player player = param.length == 3 ? find(param[0], param[1]) : null;
			if (player == null) {
				return "0";
			}
			if (match == null) {
				return "4";
			}
			int score = Integer.parseInt(param[2]);
			if (score > player.best) {
				int previous = rankOf(player);
				player.best = score;
				return "1▨" + rankOf(player) + "▨" + previous;
			}
			return "2▨" + player.best + "▨" + rankOf(player);
		}
		case "4": {
			Player player = find(q.get("id"), q.get("p"));
			if (player == null) {
				return "0";
			}
			List<Player> ranked = ranked();
			int count = Integer.parseInt(q.get("c"));
			int start = Math.max(0, Math.min(ranked.indexOf(player) - count / 2, ranked.size() - count));
			return "1▨" + (start + 1) + "▨" + rows(ranked, start, count);
		}
		case "5":
			return "1▨1▨" + rows(ranked(), 0, Integer.parseInt(q.get("c")));
		case "7":
			return match != null ? "1▨" + String.join("▤", match) : "4▨" + LIMIT;
		default:
			return "0";
		}
	}

	private Player find(String uid, String psw) {
		for (Player player : players) {
			if (("" + player.uid).equals(uid) && ("" + player.psw).equals(psw)) {
				return player;
			}
		}
		return null;
	}

	/** Best score first, earlier players first among equal scores. */
	private List<Player> ranked() {
		List<Player> ranked = new ArrayList<Player>(players);
		ranked.sort((a, b) -> a.best != b.best ? b.best - a.best : a.uid - b.uid);
		return ranked;
	}

	private int rankOf(Player player) {
		return ranked().indexOf(player) + 1;
	}

	/** Rows "uid▤nick▤show▤level▤score" joined by ▧: the show id is one of three, the level one per 100 points. */
	private static String rows(List<Player> ranked, int start, int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = start; i < Math.min(ranked.size(), start + count); i++) {
			Player p = ranked.get(i);
			rows.add(p.uid + "▤" + p.nick + "▤" + p.uid % 3 + "▤" + p.best / 100 + "▤" + p.best);
		}
		return String.join("▧", rows);
	}
}
