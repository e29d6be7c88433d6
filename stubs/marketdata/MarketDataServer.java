/*
 * Stand-in for the market-data server the app talks to, which can't be had (see
 * shared/protocol.md for the contract). It listens on 127.0.0.1, speaks the app's frames
 * ([int32 length][flag: key index << 4 | gzip][body], AES-128-CBC with the app's own keys) and
 * answers from its own data: users.json, markets.json and securities.csv on the class path under
 * marketdata/, and the price bars of PriceBars. It also serves the update file that
 * newVersionUrl names over HTTP on a port of its own. The client's idle probe (the frame
 * [0 0 0 1][0][0]) is answered with the same frame, as the client waits for a short reply.
 */
package marketdata;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midanor.util.AESOperator;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MarketDataServer {

	public static final int DEFAULT_PORT = 54777;
	private static final String IV = "7^&%n;bBloi34*&6";
	private static final int ZIP_LENGTH = 200;
	private static final byte[] UPDATE_FILE = "Stand-in update package of the market-data server.\n"
			.getBytes(StandardCharsets.UTF_8);

	private final int port;
	private volatile String version = System.getProperty("marketdata.version", "1");
	private final Map<String, User> users = new HashMap<String, User>();
	private final Set<String> symbols = new HashSet<String>();
	private final int maxLine;
	private final JsonArray brokerInfo;
	private final String marketsList;
	private final PriceBars priceBars = new PriceBars();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>(); // by token
	private final Set<String> replacedTokens = ConcurrentHashMap.newKeySet();
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
	// Alert ids stay unique across restarts: a server started in a later second counts from a block
	// of 1000 ids of its own (the app keeps alerts by id and drops one whose id it has stored).
	private final AtomicInteger alertIds = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 2000000) * 1000);
	private final Random random = new Random();
	private ServerSocket serverSocket;
	private HttpServer http;

	public MarketDataServer() {
		this(DEFAULT_PORT);
	}

	/** port 0 takes a free port (see getPort). */
	public MarketDataServer(int port) {
		this.port = port;
		JsonObject userData = JsonParser.parseString(resource("users.json")).getAsJsonObject();
		maxLine = userData.get("maxLine").getAsInt();
		for (JsonElement e : userData.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			JsonObject workspaces = new JsonObject();
			workspaces.add("workspaceList", u.get("workspaceList"));
			users.put(u.get("username").getAsString(), new User(u.get("password").getAsString(),
					u.get("serialNumber").getAsString(), workspaces.toString()));
		}
		JsonObject marketData = JsonParser.parseString(resource("markets.json")).getAsJsonObject();
		brokerInfo = marketData.getAsJsonArray("brokerInfo");
		JsonObject markets = new JsonObject();
		markets.add("marketsList", marketData.get("marketsList"));
		marketsList = markets.toString();
		for (String line : resource("securities.csv").split("\r?\n"))
			if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("symbol,"))
				symbols.add(line.split(",")[0]);
	}

	public static void main(String[] args) throws Exception {
		MarketDataServer server = new MarketDataServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.start();
		System.out.println("market-data stand-in on 127.0.0.1:" + server.getPort() + ", version "
				+ server.version + ", update file " + server.getUpdateUrl());
		Thread.currentThread().join();
	}

	/** The app version announced at login (an integer string; the app's versionCode is 1). */
	public void setVersion(String version) {
		this.version = version;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String getUpdateUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/update.apk";
	}

	public synchronized void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(loopback, port));
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/update.apk", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, UPDATE_FILE.length);
			exchange.getResponseBody().write(UPDATE_FILE);
			exchange.close();
		});
		http.start();
		final ServerSocket listening = serverSocket;
		Thread acceptor = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Connection connection = new Connection(listening.accept());
					connections.add(connection);
					Thread reader = new Thread(connection, "marketdata-connection");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "marketdata-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Connection connection : connections)
			connection.close();
		if (http != null)
			http.stop(0);
	}

	private void handle(JsonObject request, Connection connection) {
		String method = text(request, "method");
		if (method.equals("Able_heartbeat"))
			return;
		JsonObject reply = new JsonObject();
		reply.addProperty("method", method + "_return");
		if (request.has("requestId"))
			reply.add("requestId", request.get("requestId"));
		reply.addProperty("error_code", 0);
		reply.addProperty("error_msg", "");
		if (method.equals("Able_login")) {
			login(request, reply, connection);
			connection.send(reply);
			return;
		}
		if (method.equals("Able_logout")) {
			Session session = sessions.remove(text(request, "token"));
			if (session != null) {
				synchronized (session.user) {
					session.user.sessions.remove(session.deviceId);
				}
			}
			connection.send(reply);
			return;
		}
		if (method.equals("Able_get_data_head")) {
			reply.addProperty("symbol", text(request, "symbol"));
			reply.addProperty("interval", text(request, "interval"));
			reply.add("head", head());
		} else if (method.equals("Able_get_markets_list")) {
			// the client reads marketsList before it looks at the error code
			reply.addProperty("marketsList", "{\"marketsList\":[]}");
		}
		String token = text(request, "token");
		Session session = sessions.get(token);
		if (session == null) {
			boolean replaced = replacedTokens.contains(token);
			reply.addProperty("error_code", replaced ? 7 : 8);
			reply.addProperty("error_msg", replaced ? "This user has logged in elsewhere." : "Session expired, please log in.");
			connection.send(reply);
			return;
		}
		User user = session.user;
		if (method.equals("Able_get_workspace_list")) {
			synchronized (user) {
				reply.addProperty("workspaceList", user.workspaces);
			}
		} else if (method.equals("Able_update_workspace_data")) {
			String workspaces = text(request, "workspaceList");
			try {
				// throws unless it is {"workspaceList":[...]}
				JsonParser.parseString(workspaces).getAsJsonObject().getAsJsonArray("workspaceList").size();
				synchronized (user) {
					user.workspaces = workspaces;
				}
			} catch (RuntimeException e) {
				reply.addProperty("error_code", 1);
				reply.addProperty("error_msg", "Invalid workspace list.");
			}
		} else if (method.equals("Able_get_markets_list")) {
			reply.addProperty("marketsList", marketsList);
		} else if (method.equals("Able_get_data_head")) {
			dataHead(request, reply, session, connection);
			return;
		} else if (!method.equals("Able_unsubscribe")) { // bars go out only when asked for: nothing to stop
			reply.addProperty("error_code", 1);
			reply.addProperty("error_msg", "Unknown method " + method + ".");
		}
		connection.send(reply);
	}

	private void login(JsonObject request, JsonObject reply, Connection connection) {
		User user = users.get(text(request, "username"));
		reply.addProperty("token", "");
		if (user == null || !user.password.equals(text(request, "password"))) {
			reply.addProperty("error_code", 3);
			reply.addProperty("error_msg", "Invalid user name or password.");
			return;
		}
		if (!user.serial.equals(text(request, "serialNumber"))) {
			reply.addProperty("error_code", 3);
			reply.addProperty("error_msg", "Invalid serial number.");
			return;
		}
		String deviceId = text(request, "deviceID");
		Session session;
		synchronized (user) {
			// The same device logging in again (relogin, reconnect) keeps its session; a login from
			// another device, or from another live connection, takes the user over: the older
			// session's token gets code 7 from then on.
			session = user.sessions.get(deviceId);
			if (session == null || session.connection != connection && session.connection.open) {
				for (Session old : user.sessions.values()) {
					sessions.remove(old.token);
					replacedTokens.add(old.token);
				}
				user.sessions.clear();
				session = new Session(user, deviceId, UUID.randomUUID().toString());
				user.sessions.put(deviceId, session);
				sessions.put(session.token, session);
			}
			session.connection = connection;
		}
		reply.addProperty("token", session.token);
		reply.addProperty("maxLine", maxLine);
		reply.add("brokerInfo", brokerInfo);
		reply.addProperty("version", version);
		reply.addProperty("newVersionUrl", getUpdateUrl());
	}

	/** Replies with the head, then pushes the bars, then an alert if they show a stop crossed. */
	private void dataHead(JsonObject request, JsonObject reply, Session session, Connection connection) {
		String symbol = text(request, "symbol"), interval = text(request, "interval");
		if (!symbols.contains(symbol) || !PriceBars.INTERVALS.contains(interval)) {
			reply.addProperty("error_code", 6);
			reply.addProperty("error_msg", "No data for " + symbol + " " + interval + ".");
			connection.send(reply);
			return;
		}
		connection.send(reply);
		int count = request.has("barCount") ? request.get("barCount").getAsInt() : maxLine;
		long before = Long.MAX_VALUE;
		if (text(request, "type").equals("update")) {
			try {
				before = Long.parseLong(text(request, "time"));
			} catch (NumberFormatException e) {
				// no time: the newest bars
			}
		}
		List<double[]> bars = priceBars.bars(symbol, interval, before, count > 0 ? count : maxLine, LocalDateTime.now());
		JsonArray arrayData = new JsonArray();
		for (double[] bar : bars) {
			JsonArray base = new JsonArray();
			base.add(symbol);
			base.add(interval);
			base.add((long) bar[PriceBars.DATE]);
			base.add((long) bar[PriceBars.TIME]);
			for (int k = PriceBars.OPEN; k <= PriceBars.CLOSE; k++)
				base.add(bar[k]);
			base.add((int) bar[PriceBars.VOLUME]);
			JsonArray row = new JsonArray();
			row.add(base);
			row.add(values(bar, PriceBars.BUY_STOP, PriceBars.SELL_STOP));
			row.add(values(bar, PriceBars.ATR1, PriceBars.ATR2));
			arrayData.add(row);
		}
		JsonObject push = new JsonObject();
		push.addProperty("method", "Able_candlestick_chart_data");
		push.addProperty("symbol", symbol);
		push.addProperty("interval", interval);
		push.add("arrayData", arrayData);
		connection.send(push);

		double[] flip = null;
		for (double[] bar : bars)
			if (bar[PriceBars.FLIP] == 1 || bar[PriceBars.FLIP] == -1)
				flip = bar;
		if (flip != null && holds(session.user, symbol, interval) && session.alerted.add(symbol + interval)) {
			boolean up = flip[PriceBars.FLIP] > 0;
			long date = (long) flip[PriceBars.DATE], time = (long) flip[PriceBars.TIME];
			String when = String.format("%d-%02d-%02d", date / 10000, date / 100 % 100, date % 100)
					+ (interval.matches("\\d+") ? String.format(" %02d:%02d", time / 10000, time / 100 % 100) : "");
			JsonObject alert = new JsonObject();
			alert.addProperty("method", "Able_push_alert_message");
			alert.addProperty("id", alertIds.incrementAndGet());
			alert.addProperty("symbol", symbol);
			alert.addProperty("interval", interval);
			alert.addProperty("alertMessage", String.format("%s %s: close %.2f crossed %s the %s stop %.2f at %s",
					symbol, interval, flip[PriceBars.CLOSE], up ? "above" : "below", up ? "buy" : "sell",
					PriceBars.round(flip[PriceBars.CROSSED]), when));
			alert.addProperty("message", symbol + " " + interval + ": " + (up ? "buy" : "sell") + " stop crossed");
			connection.send(alert);
		}
	}

	private static JsonArray values(double[] bar, int from, int to) {
		JsonArray values = new JsonArray();
		for (int k = from; k <= to; k++)
			values.add(Double.isNaN(bar[k]) ? null : Double.valueOf(PriceBars.round(bar[k])));
		return values;
	}

	/** Every head has this layout: base data, then the indicators in bar order. */
	private static JsonArray head() {
		JsonArray head = new JsonArray();
		JsonArray baseData = new JsonArray();
		for (String name : new String[] { "symbol", "interval", "startDate", "startTime", "open", "high", "low",
				"close", "volume" })
			baseData.add(name);
		JsonObject base = new JsonObject();
		base.add("baseData", baseData);
		head.add(base);
		head.add(indicator("TrendStop", plot("BuyStop", 2, "trendStop", "down1"), plot("SellStop", 2, "trendStop", "up1")));
		head.add(indicator("ATRBand", plot("ATR1", 1, "line", "up2"), plot("ATR2", 1, "line", "down2")));
		return head;
	}

	private static JsonObject indicator(String name, JsonObject... plots) {
		JsonArray list = new JsonArray();
		for (JsonObject plot : plots)
			list.add(plot);
		JsonObject indicator = new JsonObject();
		indicator.add(name, list);
		return indicator;
	}

	private static JsonObject plot(String name, int weight, String style, String color) {
		JsonObject content = new JsonObject();
		content.addProperty("weight", weight);
		content.addProperty("style", style);
		content.addProperty("color", color);
		JsonObject plot = new JsonObject();
		plot.add(name, content);
		return plot;
	}

	private static boolean holds(User user, String symbol, String interval) {
		String workspaces;
		synchronized (user) {
			workspaces = user.workspaces;
		}
		for (JsonElement workspace : JsonParser.parseString(workspaces).getAsJsonObject().getAsJsonArray("workspaceList"))
			for (JsonElement held : workspace.getAsJsonObject().getAsJsonArray("symbolList"))
				if (symbol.equals(text(held.getAsJsonObject(), "name"))
						&& interval.equals(text(held.getAsJsonObject(), "interval")))
					return true;
		return false;
	}

	private static String text(JsonObject json, String name) {
		JsonElement value = json.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static String resource(String name) {
		try (InputStream in = MarketDataServer.class.getResourceAsStream("/marketdata/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("missing resource marketdata/" + name, e);
		}
	}

	/** AES-128-CBC with key index key of the app's keys; PKCS5 gives the bytes of the app's PKCS7. */
	static byte[] crypt(int mode, byte[] data, int key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AESOperator.screatKeys[key].getBytes(StandardCharsets.US_ASCII), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
		return cipher.doFinal(data);
	}

	static byte[] gzip(byte[] data, boolean zip) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (zip) {
			try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
				gzip.write(data);
			}
		} else {
			try (GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
				gunzip.transferTo(out);
			}
		}
		return out.toByteArray();
	}

	private static final class User {
		final String password, serial;
		String workspaces; // the JSON string {"workspaceList":[...]} as last stored
		final Map<String, Session> sessions = new HashMap<String, Session>(); // by device

		User(String password, String serial, String workspaces) {
			this.password = password;
			this.serial = serial;
			this.workspaces = workspaces;
		}
	}

	private static final class Session {
		final User user;
		final String deviceId, token;
		volatile Connection connection;
		final Set<String> alerted = ConcurrentHashMap.newKeySet();

		Session(User user, String deviceId, String token) {
			this.user = user;
			this.deviceId = deviceId;
			this.token = token;
		}
	}

	/** One client connection: reads frames and answers each request on its own thread. */
	private final class Connection implements Runnable {
		private final Socket socket;
		private final DataOutputStream out;
		volatile boolean open = true;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
				while (true) {
					int length = in.readInt();
					int flag = in.readUnsignedByte();
					if (length < 0 || length > 1 << 24)
						break;
					byte[] body = new byte[length];
					in.readFully(body);
					if (length == 1 && flag == 0 && body[0] == 0) {
						probe();
						continue;
					}
					JsonObject request;
					try {
						if (flag >> 4 > 0)
							body = crypt(Cipher.DECRYPT_MODE, body, (flag >> 4) - 1);
						if ((flag & 15) == 1)
							body = gzip(body, false);
						JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
						if (!json.isJsonObject())
							continue; // not a request
						request = json.getAsJsonObject();
					} catch (Exception e) {
						continue;
					}
					try {
						handle(request, this);
					} catch (RuntimeException e) {
						e.printStackTrace(); // a malformed request: the client times out
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				close();
			}
		}

		/** Answers the client's idle probe with the same frame. */
		synchronized void probe() throws IOException {
			out.writeInt(1);
			out.writeByte(0);
			out.writeByte(0);
			out.flush();
		}

		/** Writes json in a frame like the app's: a random key, gzip from ZIP_LENGTH bytes on. */
		synchronized void send(JsonObject json) {
			try {
				byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
				int zip = body.length >= ZIP_LENGTH ? 1 : 0;
				int key = random.nextInt(AESOperator.screatKeys.length);
				body = crypt(Cipher.ENCRYPT_MODE, zip == 1 ? gzip(body, true) : body, key);
				out.writeInt(body.length);
				out.writeByte((key + 1) << 4 | zip);
				out.write(body);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			open = false;
			connections.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
