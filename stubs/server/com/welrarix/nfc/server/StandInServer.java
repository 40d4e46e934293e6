package com.welrarix.nfc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrarix.nfc.util.AesCipher;
import com.welrarix.nfc.util.Md5Util;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend (README, "Stand-ins"): an HTTP server on loopback, at the URL of the app's
 * setting R.string.serverUrl. It takes the form NetworkTask/ServiceClient post (msgType, data, client, token,
 * cardNo, ver, sign), checks the sign and decrypts data with the app's own Md5Util and AesCipher, and answers
 * "msgType=NNNN&data=<AES>&sign=<MD5>" from the request and the state kept here in memory.
 * A message type NNNN is answered by a static method onNNNN(Request) returning reply(...), in this class or in
 * a class listed in AREAS. Payments stay unpaid unless a test calls markPaid.
 */
public class StandInServer {

	/** Classes whose static onNNNN(Request) methods answer message type NNNN; an area adds its class here. */
	static final List<Class<?>> AREAS = new ArrayList<Class<?>>(List.of(StandInServer.class, CardServer.class, LogonArea.class, LifeArea.class, PayArea.class, MiscArea.class));

	// state, in memory; reset() restores it
	public static String version;                                    // the app version the server offers (0232)
	public static boolean mustUpgrade;                               // the offered version is a forced upgrade (0232, 0196)
	public static String adCode;                                     // the splash ad's picture code (0232); null: no ad
	public static int whiteListVersion;                              // 0169
	public static final Map<String, String> whiteList = new LinkedHashMap<String, String>(); // phone model -> coordinate
	public static final List<JSONObject> announcements = new ArrayList<JSONObject>(); // push messages (0226), newest last
	public static final Map<String, String> users = new HashMap<String, String>();  // mobile -> password
	public static final Map<String, String> tokens = new HashMap<String, String>(); // token -> mobile
	public static final Map<String, List<String>> cards = new HashMap<String, List<String>>(); // mobile -> card numbers
	public static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>(); // orderCode -> order
	public static final List<JSONObject> records = new ArrayList<JSONObject>();
	public static final List<JSONObject> redPackets = new ArrayList<JSONObject>();
	public static final Map<String, Double> points = new HashMap<String, Double>(); // mobile -> points balance

	private static HttpServer server;

	static {
		reset();
	}

	public static synchronized void reset() {
		version = "1.0";
		mustUpgrade = false;
		adCode = null;
		whiteListVersion = 1;
		whiteList.clear();
		whiteList.put("robolectric", "0,0"); // the model the Robolectric host reports
		for (Map<?, ?> m : List.of(users, tokens, cards, orders, points)) {
			m.clear();
		}
		announcements.clear();
		LogonArea.smsCodes.clear();
		CardServer.reset();
		PayArea.reset();
		MiscArea.reset();
		records.clear();
		redPackets.clear();
	}

	/** Starts the server on the port of the app's setting (no-op when it runs already). */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		URL url = new URL(serverUrl());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext(url.getPath(), StandInServer::exchange);
		server.createContext("/download", StandInServer::download);
		server.createContext("/pictures/", StandInServer::picture);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server at " + serverUrl());
	}

	/** R.string.serverUrl as src/main/res/values/strings.xml sets it. */
	static String serverUrl() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "utf-8");
		Matcher m = Pattern.compile("name=\"serverUrl\">([^<]+)<").matcher(xml);
		m.find();
		return m.group(1);
	}

	/** The new version's file at the app's setting R.string.upgradeUrl (UpGradeService downloads it): 64 KB. */
	private static void download(HttpExchange ex) throws java.io.IOException {
		byte[] file = new byte[64 * 1024];
		ex.sendResponseHeaders(200, file.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(file);
		}
	}

	/** The URL of a picture the server serves (the splash ad, the subway stations' maps). */
	static String pictureUrl(String name) throws Exception {
		URL url = new URL(serverUrl());
		return url.getProtocol() + "://" + url.getAuthority() + "/pictures/" + name;
	}

	/** Any picture under /pictures/: one solid shape, orange for the splash ad, light blue for a station's map (placeholder art). */
	private static void picture(HttpExchange ex) throws java.io.IOException {
		boolean ad = ex.getRequestURI().getPath().startsWith("/pictures/ad");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(ad ? 360 : 400, ad ? 240 : 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new java.awt.Color(ad ? 0xFB8C00 : 0x90CAF9));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		ex.sendResponseHeaders(200, png.size());
		try (OutputStream os = ex.getResponseBody()) {
			png.writeTo(os);
		}
	}

	/** Logs a user in (the login types and tests): a new token for the mobile number. */
	public static synchronized String login(String mobile) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, mobile);
		return token;
	}

	/** Only a test's own call pays an order. */
	public static synchronized void markPaid(String orderCode) throws Exception {
		orders.get(orderCode).put("paid", true);
	}

	/** One request: its form fields and its decrypted data. */
	public static class Request {
		public final Map<String, String> form;
		public final JSONObject data;

		Request(Map<String, String> form, JSONObject data) {
			this.form = form;
			this.data = data;
		}

		public String get(String key) {
			return data.optString(key);
		}

		/** The mobile number of the token's user; a missing or unknown token answers 1111 with errorCode 401. */
		public String user() {
			String mobile = tokens.get(form.get("token"));
			if (mobile == null) {
				throw new NotLoggedIn();
			}
			return mobile;
		}
	}

	static class NotLoggedIn extends RuntimeException {
	}

	/** A JSON object of key, value pairs. */
	public static JSONObject json(Object... pairs) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			json.put((String) pairs[i], pairs[i + 1]);
		}
		return json;
	}

	/** A signed, encrypted reply of the given type (data: JSON object, array or text). */
	public static String reply(String msgType, Object data) {
		String enc = AesCipher.encrypt(data.toString());
		return "msgType=" + msgType + "&data=" + enc + "&sign=" + Md5Util.sign(msgType, enc);
	}

	private static void exchange(HttpExchange ex) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			for (String field : new String(ex.getRequestBody().readAllBytes(), "utf-8").split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(field.substring(0, eq), "utf-8"), URLDecoder.decode(field.substring(eq + 1), "utf-8"));
				}
			}
			String agent = ex.getRequestHeaders().getFirst("USER-AGENT"); // NetworkTask's: "<phone model>,Android <release>"
			form.put("USER-AGENT", agent == null ? "" : agent);
			String answer;
			synchronized (StandInServer.class) {
				answer = answer(form);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || !cookie.contains("JSESSIONID=")) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
			}
			byte[] out = answer.getBytes("utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static String answer(Map<String, String> form) {
		String type = form.get("msgType");
		String data = form.get("data");
		try {
			if (type == null || data == null || !Md5Util.sign(type, data).equals(form.get("sign"))) {
				return "msgType=9993&data=" + json("errorMsg", "验签失败");
			}
			Method handler = null;
			for (Class<?> area : AREAS) {
				try {
					handler = area.getDeclaredMethod("on" + type, Request.class);
				} catch (NoSuchMethodException e) {
					continue;
				}
				break;
			}
			if (handler == null) {
				return "msgType=9993&data=" + json("errorMsg", "不支持的消息类型" + type);
			}
			handler.setAccessible(true);
			return (String) handler.invoke(null, new Request(form, new JSONObject(AesCipher.decrypt(data))));
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof NotLoggedIn) {
				try {
					return reply("1111", json("errorCode", "401", "errorMsg", "请先登录"));
				} catch (Exception e2) {
					throw new RuntimeException(e2);
				}
			}
			e.getCause().printStackTrace();
			return "msgType=9993&data={\"errorMsg\":\"服务器异常\"}";
		} catch (Exception e) {
			e.printStackTrace();
			return "msgType=9993&data={\"errorMsg\":\"数据异常\"}";
		}
	}

	// 0232 version check: the server's version, an upgrade when the app's differs (forced when mustUpgrade), the splash ad,
	// and whether the token's user has an abnormal order (paid, never written to the card: 0253)
	static String on0232(Request r) throws Exception {
		String mobile = tokens.get(r.form.get("token"));
		boolean awaitRefunds = false;
		for (JSONObject order : orders.values()) {
			awaitRefunds |= order.optString("mobile").equals(mobile) && PayArea.abnormal(order);
		}
		String picture = adCode == null ? "" : pictureUrl("ad" + adCode + ".png");
		return reply("0233", json("version", version, "isUpgrade", version.equals(r.get("appVersion")) ? "0" : "1",
				"mustUpgrade", mustUpgrade ? "Y" : "N", "repMsg", "最新版本" + version, "ad", picture, "imgIdentifying",
				String.valueOf(adCode != null), "imgCode", adCode == null ? "0" : adCode, "imgUrlName", picture,
				"isAwaitRefounds", awaitRefunds ? "1" : "0"));
	}

	// 0184 coordinate of the phone model; 0186 for a model not in the white list
	static String on0184(Request r) throws Exception {
		String coordinate = whiteList.get(r.get("deviceModel"));
		if (coordinate == null) {
			return reply("0186", json("errorCode", "0186", "errorMsg", "该机型暂不支持充值"));
		}
		return reply("0185", json("coordinate", coordinate));
	}

	// 0169 white list: every model with its coordinate, and the list's version
	static String on0169(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : whiteList.entrySet()) {
			list.put(json("mobileType", e.getKey(), "coordinate", e.getValue(), "version", whiteListVersion));
		}
		return reply("0170", json("currentVer", r.data.optInt("version"), "maxVer", whiteListVersion, "increase", "0", "list", list));
	}

	// 0226 push message: the newest announcement after the app's messageCode, or an empty one (annouce_id 0)
	static String on0226(Request r) throws Exception {
		String code = r.get("messageCode");
		for (int i = announcements.size() - 1; i >= 0; i--) {
			if (announcements.get(i).getString("newMessageCode").compareTo(code) > 0) {
				return reply("0227", announcements.get(i));
			}
		}
		return reply("0227", json("annouce_id", 0, "title", "", "des", "", "effectiveTime", "0", "announce_type", "0",
				"newMessageCode", code));
	}
}
