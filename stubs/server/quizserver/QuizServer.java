package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Stand-in for the quiz game's server at www.quizserver.example: not the real server; a small in-memory server
 * for tests that answers the services of server-api.md from its state (seeded from quizdata.json) and the request.
 * The app reaches it through http.proxyHost/http.proxyPort; it listens on 127.0.0.1 only.
 */
public class QuizServer {

	public static final int SPOT = 47, START_LIVES = 3;
	public static final String NO_QUIZ = "There is no quiz for you please wait for new.";
	static final long TWO_HOURS = 2 * 3600 * 1000L;
	static final String[] PROFILE = { "userId", "username", "firstName", "lastName", "gender", "country", "countryCode",
			"dateOfBirth", "state", "city", "profession", "email", "mobile", "totalScore", "life", "imgData" };

	public final Map<Integer, JSONObject> users = new TreeMap<>();
	public final List<JSONObject> countries = new ArrayList<>(), categories = new ArrayList<>();
	/** catId -> questions as the app gets them; Spot the Difference ones carry their levelId. */
	public final Map<Integer, List<JSONObject>> questions = new HashMap<>();
	/** rows {userId, catId, score, noOfPlayed} */
	public final List<JSONObject> scores = new ArrayList<>();
	public final List<JSONObject> discussions = new ArrayList<>(), contributed = new ArrayList<>();
	/** "userId:catId" -> the open Spot the Difference level (1 when absent) */
	public final Map<String, Integer> spotLevels = new HashMap<>();
	/** userId -> ids of the questions answered right (from quizPlayedHistory); they are not served again */
	public final Map<Integer, Set<String>> solved = new HashMap<>();
	/** userId -> times of the videos watched and of the shares */
	public final Map<Integer, List<Long>> videos = new HashMap<>(), shares = new HashMap<>();
	public final Set<String> imageIds = new HashSet<>();
	public final Set<Integer> busyDummies = new HashSet<>();
	public final Map<Integer, Game> games = new HashMap<>();
	public final Map<Integer, Player> players = new HashMap<>();
	public final List<Player> waiting = new ArrayList<>();
	/** Added to System.currentTimeMillis() for the 2-hour rules and the timeouts below. */
	public volatile long clockOffset;
	/** How long a player waits for an opponent, for the opponent's answer, before an opponent counts as gone; quizReceivedConfirmation waits this, at most 1 s. */
	public volatile long waitMs = 25000;
	int seq = 1000;
	public HttpServer http;
	ExecutorService executor = Executors.newCachedThreadPool();

	public static QuizServer start(int port) throws Exception {
		QuizServer s = new QuizServer();
		s.load();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.setExecutor(s.executor);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	void load() throws Exception {
		JSONObject d = new JSONObject(new String(QuizServer.class.getResourceAsStream("quizdata.json").readAllBytes(), StandardCharsets.UTF_8));
		for (JSONObject c : list(d, "countries")) {
			countries.add(c);
			imageIds.add(c.getString("flagId"));
		}
		for (JSONObject c : list(d, "categories")) {
			categories.add(c);
			imageIds.add(c.getString("fileId"));
		}
		// an answer written "c_RRGGBB" is a picture of that colour
		for (JSONObject x : list(d, "questions")) {
			JSONArray options = new JSONArray(), answers = x.getJSONArray("answers");
			for (int i = 0; i < 4; i++) {
				String a = answers.getString(i);
				boolean img = a.startsWith("c_");
				options.put(new JSONObject().put("answer", img ? "" : a).put("ansType", img ? "img" : "text")
						.put("ansFileId", img ? a : JSONObject.NULL).put("correct", i == x.getInt("correct") ? "1" : "0"));
				if (img)
					imageIds.add(a);
			}
			String file = x.optString("quizFileId", null);
			if (file != null)
				imageIds.add(file);
			pool(x.getInt("catId")).add(new JSONObject().put("id", x.getInt("id")).put("quiz", x.getString("quiz"))
					.put("quizType", file == null ? "text" : "img").put("quizFileId", file == null ? JSONObject.NULL : file).put("options", options));
		}
		// Spot the Difference: 12 questions a level, (level+1)^2 cells, `level` of them differ
		Random r = new Random(SPOT);
		for (int level = 1; level <= 3; level++)
			for (int i = 1; i <= 12; i++) {
				int id = SPOT * 1000 + level * 100 + i, cells = (level + 1) * (level + 1);
				List<Integer> order = new ArrayList<>();
				for (int c = 0; c < cells; c++)
					order.add(c);
				Collections.shuffle(order, r);
				JSONArray options = new JSONArray();
				for (int c = 0; c < cells; c++)
					options.put(new JSONObject().put("correct", order.indexOf(c) < level ? "1" : "0"));
				pool(SPOT).add(new JSONObject().put("id", id).put("levelId", level).put("quiz", "Find " + level + (level == 1 ? " difference" : " differences"))
						.put("quizFileId", "spot" + id + "a").put("quizFileId2", "spot" + id + "b").put("options", options));
			}
		for (JSONObject u : list(d, "users"))
			users.put(u.getInt("userId"), u);
		scores.addAll(list(d, "scores"));
	}

	static List<JSONObject> list(JSONObject d, String key) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = d.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	List<JSONObject> pool(int catId) {
		return questions.computeIfAbsent(catId, k -> new ArrayList<>());
	}

	/** The category's questions; for Spot the Difference those of the level. */
	List<JSONObject> pool(int catId, int level) {
		List<JSONObject> l = new ArrayList<>(pool(catId));
		if (catId == SPOT)
			l.removeIf(x -> x.optInt("levelId") != level);
		return l;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getPath().replaceAll("/+", "/").split("/");
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String kv : raw.split("&"))
					if (kv.indexOf('=') > 0)
						q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			Object answer;
			try {
				answer = route(path, q, body.isEmpty() ? new JSONObject() : new JSONObject(body));
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
				return;
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	synchronized Object route(String[] p, Map<String, String> q, JSONObject in) throws Exception {
		try {
			return answer(p, q, in);
		} finally {
			notifyAll();
		}
	}

	Object answer(String[] p, Map<String, String> q, JSONObject in) throws Exception {
		String arg = p.length > 3 ? p[3] : "";
		int userId = num(q, "userId", in.optInt("userId"));
		JSONObject user = user(userId);
		switch (p[1] + "/" + p[2]) {
		case "contentsws/image":
			return png(arg.replaceAll("\\.png$", ""));
		case "user/addUserWS":
			return addUser(in);
		case "user/isexistws":
			return obj("status", byName(q.get("username")) == null ? 1 : 208);
		case "user/loginUserWS":
			user = byName(in.optString("username"));
			if (user == null || !in.optString("password").equals(user.optString("password", null)))
				return obj("status", 401).put("error", "Invalid username or password");
			return profile(user).put("status", 1);
		case "user/forgotpasswordws":
			for (JSONObject u : users.values())
				if (u.optString("email").equalsIgnoreCase(q.get("email")))
					return obj("result", "User name & password are sent to " + u.getString("email"));
			return obj("result", "Email id doesn't exist");
		case "user/updatews":
			return update(user, in);
		case "user/deleteaccountws":
			userId = Integer.parseInt(arg);
			scores.removeIf(s -> s.optInt("userId") == Integer.parseInt(arg));
			return obj("result", users.remove(userId) == null ? "No such user" : "User account deleted successfully");
		case "user/countrylistws":
			JSONArray countryList = new JSONArray();
			for (JSONObject c : countries)
				countryList.put(new JSONObject(c, new String[] { "countryName", "countryCode" }));
			return countryList;
		case "user/getUserLifeDetailWS":
			return obj("life", user(Integer.parseInt(arg)).getInt("life"));
		case "user/updateUserLifeWS":
			user.put("life", Math.max(0, user.optInt("life") + num(q, "life", 0)));
			return obj("life", user.getInt("life")).put("userId", userId);
		case "user/releaseDummyUserWS":
			busyDummies.remove(Integer.parseInt(arg));
			return obj("result", "ok");
		case "quiz/categoryws":
			JSONArray cats = new JSONArray();
			for (JSONObject c : categories)
				if (c.getJSONArray("ageGroups").toString().contains("\"" + arg + "\""))
					cats.put(c);
			return cats;
		case "quiz/quiztoplayws":
		case "quiz/quiztoguestws":
			Set<String> done = solved.getOrDefault(userId, Collections.emptySet());
			JSONArray quiz = new JSONArray();
			for (JSONObject x : pool(num(q, "catId", 0), num(q, "levelId", 0)))
				if (quiz.length() < num(q, "size", 6) && !done.contains(x.getString("id")))
					quiz.put(x);
			return quiz.length() == 0 ? obj("message", NO_QUIZ) : quiz;
		case "quiz/getcurrentlevelws":
			return obj("level", String.valueOf(spotLevels.getOrDefault(userId + ":" + num(q, "catId", SPOT), 1)));
		case "quiz/contributequizaddws":
			contributed.add(new JSONObject(in.toString()).put("id", ++seq));
			return obj("result", "Your question has been submitted").put("id", seq);
		case "result/savescoreWS":
			return save(in, in.optInt("categoryId"), in.optInt("levelId"));
		case "result/leaderboardws":
			return leaderboard(num(q, "catId", 0), num(q, "start", 0), num(q, "count", 20), q.get("country"));
		case "discussionws/discussionlist":
			JSONArray list = new JSONArray();
			for (JSONObject t : discussions)
				if (t.optString("categoryId").equals(arg))
					list.put(t);
			return list;
		case "discussionws/creatediscussion":
			JSONObject topic = new JSONObject().put("id", ++seq).put("categoryId", in.optInt("categoryId")).put("userId", userId)
					.put("username", user.getString("username")).put("topic", in.optString("topic")).put("discussionHistory", new JSONArray());
			discussions.add(topic);
			return topic;
		case "discussionws/postdiscussion":
			for (JSONObject t : discussions)
				if (t.getInt("id") == in.optInt("id")) {
					t.getJSONArray("discussionHistory").put(new JSONObject().put("text", in.optString("text")).put("username", user.getString("username")));
					return obj("id", t.getInt("id")).put("discussionHistory", t.getJSONArray("discussionHistory"));
				}
			return null;
		case "activityWS/checkVideoEligibiltiy":
			return obj("result", recent(videos, userId).size() < 3 ? "1" : "0");
		case "activityWS/watchvideo":
			return obj("result", take(videos, userId, 3));
		case "activityWS/share":
			return obj("result", take(shares, userId, 1));
		}
		return multiplayer(p, q, in);
	}

	static int num(Map<String, String> q, String key, int otherwise) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (Exception e) {
			return otherwise;
		}
	}

	static JSONObject obj(String key, Object value) throws Exception {
		return new JSONObject().put(key, value);
	}

	public JSONObject user(int userId) {
		return users.get(userId);
	}

	public JSONObject byName(String username) {
		for (JSONObject u : users.values())
			if (u.optString("username").equalsIgnoreCase(username))
				return u;
		return null;
	}

	JSONObject country(String key, String value) {
		for (JSONObject c : countries)
			if (c.optString(key).equalsIgnoreCase(value))
				return c;
		return null;
	}

	JSONObject addUser(JSONObject in) throws Exception {
		if (byName(in.optString("username")) != null)
			return obj("status", 208).put("error", "Username already exists");
		int id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
		JSONObject u = new JSONObject(in.toString()).put("userId", id).put("totalScore", 0).put("life", START_LIVES);
		users.put(id, u);
		return new JSONObject(u, new String[] { "userId", "username", "email", "totalScore", "life" }).put("status", 1);
	}

	/** The user as login answers it: every profile field (null where unset) and the flag of the country. */
	public JSONObject profile(JSONObject u) throws Exception {
		JSONObject v = new JSONObject();
		for (String f : PROFILE)
			v.put(f, u.isNull(f) ? JSONObject.NULL : u.get(f));
		return v.put("flagImageData", flag(u));
	}

	Object flag(JSONObject u) throws Exception {
		JSONObject c = country("countryCode", u.optString("countryCode"));
		return c == null ? JSONObject.NULL : Base64.getEncoder().encodeToString(png(c.getString("flagId")));
	}

	/** Stores every field sent; the country is sent by name and answered by code (country, countryCode) and name. */
	JSONObject update(JSONObject u, JSONObject in) throws Exception {
		for (Iterator<String> k = in.keys(); k.hasNext();) {
			String key = k.next();
			if (!key.equals("userId"))
				u.put(key, in.get(key));
		}
		if (in.has("country")) {
			JSONObject c = country("countryName", in.optString("country"));
			u.put("countryCode", c == null ? JSONObject.NULL : c.get("countryCode"));
		}
		JSONObject v = profile(u).put("country", u.opt("countryCode")).put("countryName", u.opt("country"));
		for (String f : new String[] { "firstName", "lastName", "gender", "state", "city", "profession", "email", "mobile" })
			v.put(f, u.optString(f, ""));
		return v;
	}

	/**
	 * Adds the score to the user's total and to the category's row, applies life (-1 on a loss, never below 0),
	 * marks the questions answered right as solved, and opens the next Spot the Difference level on a won game
	 * (the app sends life -1 only on a loss and result -1 on a draw).
	 */
	JSONObject save(JSONObject in, int catId, int level) throws Exception {
		int userId = in.optInt("userId"), score = in.optInt("score");
		JSONObject u = user(userId), row = null;
		u.put("totalScore", u.optInt("totalScore") + score);
		for (JSONObject s : scores)
			if (s.optInt("userId") == userId && s.optInt("catId") == catId)
				row = s;
		if (row == null)
			scores.add(row = new JSONObject().put("userId", userId).put("catId", catId));
		row.put("score", row.optInt("score") + score).put("noOfPlayed", row.optInt("noOfPlayed") + 1);
		if (in.has("life"))
			u.put("life", Math.max(0, u.optInt("life") + in.optInt("life")));
		for (String h : in.optString("quizPlayedHistory").split(","))
			if (h.endsWith(":1"))
				solved.computeIfAbsent(userId, k -> new HashSet<>()).add(h.substring(0, h.length() - 2));
		if (catId == SPOT && !in.has("life") && in.optInt("result") != -1)
			spotLevels.merge(userId + ":" + catId, Math.min(3, level + 1), Math::max);
		return obj("score", score).put("totalScore", u.getInt("totalScore")).put("life", u.getInt("life"));
	}

	JSONArray leaderboard(int catId, int start, int count, String country) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : scores) {
			JSONObject u = user(s.optInt("userId"));
			if (s.optInt("catId") == catId && u != null && (country == null || country.equalsIgnoreCase(u.optString("countryCode"))))
				rows.add(s);
		}
		rows.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(rows.size(), start + count); i++) {
			JSONObject s = rows.get(i), u = user(s.optInt("userId"));
			page.put(new JSONObject().put("rank", i + 1).put("username", u.getString("username")).put("imgData", u.isNull("imgData") ? JSONObject.NULL : u.get("imgData"))
					.put("flagImageData", flag(u)).put("noOfPlayed", s.optInt("noOfPlayed")).put("score", s.optInt("score")).put("maxUserSize", rows.size()));
		}
		return page;
	}

	/** The user's times within the last 2 hours. */
	List<Long> recent(Map<Integer, List<Long>> times, int userId) {
		List<Long> l = times.computeIfAbsent(userId, k -> new ArrayList<>());
		l.removeIf(t -> t <= now() - TWO_HOURS);
		return l;
	}

	String take(Map<Integer, List<Long>> times, int userId, int max) {
		List<Long> l = recent(times, userId);
		if (l.size() >= max)
			return "0";
		l.add(now());
		return "1";
	}

	/**
	 * A solid colour for each known id ("c_RRGGBB" gives that colour); a category's thumbnail in its own colour with its
	 * name on it; a Spot the Difference pair for "spot<id>a"/"b".
	 */
	byte[] png(String id) throws Exception {
		BufferedImage img;
		JSONObject category = null;
		for (JSONObject c : categories)
			if (c.getString("fileId").equals(id))
				category = c;
		if (category != null) {
			img = new BufferedImage(360, 100, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(category.getString("colour"), 16)));
			g.fillRect(0, 0, 360, 100);
			String name = category.getString("category");
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
			g.setFont(g.getFont().deriveFont(Math.min(40f, 40f * 330 / g.getFontMetrics().stringWidth(name))));
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			FontMetrics m = g.getFontMetrics();
			g.drawString(name, (360 - m.stringWidth(name)) / 2, (100 + m.getAscent() - m.getDescent()) / 2);
		} else if (id.matches("spot\\d+[ab]")) {
			JSONObject x = null;
			for (JSONObject s : pool(SPOT))
				if (id.startsWith("spot" + s.getInt("id")))
					x = s;
			if (x == null)
				return null;
			img = spot(x.getJSONArray("options"), x.getInt("id"), id.endsWith("b"));
		} else if (imageIds.contains(id) || id.matches("c_[0-9A-F]{6}")) {
			img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(id.startsWith("c_") ? Integer.parseInt(id.substring(2), 16) : id.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, 120, 80);
		} else
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** An n x n grid of coloured cells, option i at row i / n, column i % n; the second picture has a disc in each cell marked correct. */
	static BufferedImage spot(JSONArray options, int seed, boolean second) throws Exception {
		int n = (int) Math.round(Math.sqrt(options.length())), w = 240 / n, h = 180 / n;
		BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Random r = new Random(seed);
		for (int i = 0; i < options.length(); i++) {
			int colour = r.nextInt(0x1000000), x = i % n * w, y = i / n * h;
			g.setColor(new Color(colour));
			g.fillRect(x, y, w, h);
			if (second && options.getJSONObject(i).getString("correct").equals("1")) {
				g.setColor(new Color(colour ^ 0xFFFFFF));
				g.fillOval(x + w / 4, y + h / 4, w / 2, h / 2);
			}
		}
		return img;
	}

	// ---------------------------------------------------------------- multiplayer

	/** One side of a multiplayer game, or a player waiting for one. */
	public class Player {
		public final int gameUserId = ++seq, userId, catId, level;
		public Game game;
		public long seen = now();
		/** asked for a rematch; told of the opponent's ask; the playAgainStatus kept for the next poll */
		boolean ask, told;
		int pending = -1;
		public String message;
		public int conversationId;

		Player(int userId, int catId, int level) {
			this.userId = userId;
			this.catId = catId;
			this.level = level;
			players.put(gameUserId, this);
		}

		public Player opponent() {
			return game.a == this ? game.b : game.a;
		}
	}

	public class Game {
		public final int id = ++seq;
		public final Player a, b;
		/** quizNumber -> the questions both players get; quizNumber -> gameUserIds that fetched them */
		public final Map<Integer, JSONArray> rounds = new HashMap<>();
		final Map<Integer, Set<Integer>> received = new HashMap<>();
		/** "quizId/gameUserId" -> {status, timeBar} */
		public final Map<String, int[]> answers = new HashMap<>();
		public int chatId;
		public boolean chatOffline;

		Game(Player a, Player b) {
			this.a = a;
			this.b = b;
			a.game = b.game = this;
			games.put(id, this);
		}
	}

	Object multiplayer(String[] p, Map<String, String> q, JSONObject in) throws Exception {
		Player me = players.get(num(q, "gameUserId", in.optInt("gameUserId")));
		int quizNumber = num(q, "quizNumber", 1);
		switch (p[1] + "/" + p[2]) {
		case "multiplayerQuizWS/multiPlayerReq":
			return request(num(q, "userId", 0), num(q, "catId", 0), num(q, "levelId", 0));
		case "multiplayerQuizWS/multiquiztoplayWS":
			// gameUserId is the opponent's; statuses 1, 6, 7 fetch the game's questions, others are the rematch poll
			me = me.opponent();
			me.seen = now();
			int status = num(q, "status", 1);
			if (status != 1 && status != 6 && status != 7)
				return rematch(me, status, quizNumber);
			JSONArray round = round(me.game, quizNumber, num(q, "size", 6));
			me.game.received.computeIfAbsent(quizNumber, k -> new HashSet<>()).add(me.gameUserId);
			return round;
		case "multiplayerQuizWS/multiquiztoplayfordummyWS":
			return round(games.get(num(q, "gameId", 0)), 1, num(q, "size", 6));
		case "multiplayerQuizWS/quizReceivedConfirmation":
			me = me.opponent();
			me.seen = now();
			Set<Integer> got = me.game.received.computeIfAbsent(quizNumber, k -> new HashSet<>());
			return obj("quizRecStat", await(() -> got.size() == 2, Math.min(1000, waitMs)) ? 2 : 0);
		case "multiplayerQuizWS/saveQuizHistoryMultiWS":
			return history(me, q.get("quizId"), new int[] { num(q, "status", 0), num(q, "timeBar", 0) });
		case "multiplayerQuizWS/saveMultiScoreWS":
		case "multiplayerQuizWS/saveMultiScoreForDummyWS":
			Game g = games.get(in.optInt("gameId"));
			if (me != null)
				me.seen = now();
			if (in.has("dummyUserId"))
				save(obj("userId", in.opt("dummyUserId")).put("score", in.optInt("dummyScore")).put("result", in.optInt("dummyResult")), g.a.catId, g.a.level);
			return save(in, g.a.catId, g.a.level);
		case "chatws/pollingforMultiChatId":
		case "chatws/pollingformultiplay":
			me.seen = now();
			if (me.game.chatId == 0 && p[2].equals("pollingformultiplay"))
				me.game.chatId = ++seq;
			return me.game.chatId == 0 ? obj("status", 0) : obj("chatId", me.game.chatId);
		case "chatws/getlastmessageForMulti":
			me = players.get(Integer.parseInt(p[4]));
			me.seen = now();
			Player other = me.opponent();
			boolean offline = me.game.chatOffline || now() - other.seen > waitMs;
			return obj("status", offline ? 0 : 1).put("conversationId", other.conversationId).put("message", other.message == null ? "" : other.message);
		case "chatws/postmessageformulti":
			me.seen = now();
			me.message = in.optString("message");
			me.conversationId = ++seq;
			return obj("status", 1).put("conversationId", me.conversationId);
		case "chatws/goOffline":
			for (Game game : games.values())
				if (game.chatId != 0 && game.chatId == in.optInt("chatId"))
					game.chatOffline = true;
			return obj("status", 1);
		}
		return null;
	}

	/**
	 * Pairs the caller with a player waiting in the same category and level, else with a free dummy player
	 * (userType "0", busy until releaseDummyUserWS), else answers the caller's entry alone and keeps the caller
	 * waiting for waitMs; a waiting caller that was paired meanwhile gets its game on its next request.
	 */
	JSONArray request(int userId, int catId, int level) throws Exception {
		waiting.removeIf(w -> now() - w.seen > waitMs);
		Player me = null, other = null;
		for (Player w : waiting)
			if (w.userId == userId && w.catId == catId && w.level == level)
				me = w;
		if (me == null)
			me = new Player(userId, catId, level);
		me.seen = now();
		if (me.game == null) {
			for (Player w : waiting)
				if (other == null && w.game == null && w.userId != userId && w.catId == catId && w.level == level)
					other = w;
			for (JSONObject u : users.values())
				if (other == null && u.optString("userType").equals("0") && busyDummies.add(u.getInt("userId")))
					other = new Player(u.getInt("userId"), catId, level);
			if (other == null) {
				if (!waiting.contains(me))
					waiting.add(me);
				return new JSONArray().put(obj("userId", userId).put("gameUserId", me.gameUserId));
			}
			new Game(me, other);
		}
		waiting.remove(me);
		return new JSONArray().put(entry(me)).put(entry(me.opponent()));
	}

	JSONObject entry(Player p) throws Exception {
		JSONObject u = user(p.userId);
		return obj("userId", p.userId).put("gameUserId", p.gameUserId).put("gameId", p.game.id).put("username", u.getString("username"))
				.put("firstName", u.isNull("firstName") ? JSONObject.NULL : u.get("firstName")).put("profileId", p.userId % 4 + 1)
				.putOpt("imgData", u.isNull("imgData") ? null : u.get("imgData")).put("userType", u.optString("userType", "1"));
	}

	/** The questions of one round (quizNumber) of the game, the same for both players; a new round starts a new chat. */
	JSONArray round(Game g, int quizNumber, int size) {
		JSONArray round = g.rounds.get(quizNumber);
		if (round == null) {
			List<JSONObject> pool = pool(g.a.catId, g.a.level);
			round = new JSONArray();
			for (int i = 0; i < Math.min(size, pool.size()); i++)
				round.put(pool.get((i + (quizNumber - 1) * size) % pool.size()));
			g.rounds.put(quizNumber, round);
			g.answers.clear();
			g.chatId = 0;
			g.chatOffline = false;
			for (Player p : new Player[] { g.a, g.b }) {
				p.message = null;
				p.conversationId = 0;
				p.ask = p.told = false;
			}
		}
		return round;
	}

	/**
	 * Records the answer and waits for the opponent's to the same question. oppStatus: -1 when none came within
	 * waitMs, else the opponent's status. oppCoinStatus: who gets the 5 coins, 0 me, 1 the opponent, 2 both
	 * (both right in the same second); when both are right the one who used less time gets them.
	 */
	JSONObject history(Player me, String quizId, int[] mine) throws Exception {
		Player other = me.opponent();
		Map<String, int[]> answers = me.game.answers;
		me.seen = now();
		answers.put(quizId + "/" + me.gameUserId, mine);
		notifyAll();
		if (!await(() -> answers.containsKey(quizId + "/" + other.gameUserId), waitMs))
			return obj("oppStatus", -1).put("oppCoinStatus", 0);
		int[] his = answers.get(quizId + "/" + other.gameUserId);
		int coins = his[0] == 0 ? 0 : mine[0] == 0 || mine[1] > his[1] ? 1 : mine[1] < his[1] ? 0 : 2;
		return obj("oppStatus", his[0]).put("oppCoinStatus", coins);
	}

	/**
	 * The rematch poll of ResultPage. The app sends -1 (polling), 2 (asks), 5 (accepts), 0 (leaves); an ask seen by
	 * the opponent (answered 2) and followed by his -1 or 0 is declined. Answers: 2 the opponent asks, 0 declined,
	 * 3 the opponent was not seen for waitMs, 7 (to the one accepting, with couId = the new quizNumber) and 6 (to the
	 * asker) a new game, -1 nothing yet.
	 */
	JSONObject rematch(Player me, int status, int quizNumber) throws Exception {
		Player other = me.opponent();
		int answer = -1;
		if (me.pending >= 0) {
			answer = me.pending;
			me.pending = -1;
		} else {
			if (status == 2)
				me.ask = true;
			if (other.ask && (status == 5 || status == 2)) {
				other.ask = me.ask = me.told = false;
				other.pending = 6;
				answer = 7;
			} else if (other.ask && (status == 0 || status == -1 && me.told)) {
				other.ask = me.told = false;
				other.pending = 0;
			} else if (other.ask && !me.told) {
				me.told = true;
				answer = 2;
			} else if (me.ask && now() - other.seen > waitMs) {
				me.ask = false;
				answer = 3;
			}
		}
		return obj("playAgainStatus", answer).put("couId", quizNumber);
	}

	/** Waits (giving up the lock) until the condition holds or ms pass. */
	boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return condition.getAsBoolean();
	}
}
