/*
 * Stand-in for the app's own backend (the server ideal.foogy.utils.FoogyApi talks to): a small in-memory HTTP
 * server on the JDK's com.sun.net.httpserver, JDK only. It keeps accounts and tokens, friends and follow
 * requests, notifications, health readings (with daily and monthly averages), moments with pictures, likes and
 * comments, and reminders with an optional voice file, and answers under /api/v1 with the JSON the app's
 * ModelParser reads. Requests carry form fields (or query fields plus a raw file body for uploads); errors
 * answer a plain-text reason. Uploaded files are kept in memory and served back under /uploads/...
 *
 * Run on its own:  java stubs/src/main/java/com/selmeria/standin/BackendServer.java 8080
 * In tests:        BackendServer server = BackendServer.start(0); ... server.getPort(); server.stop();
 */
package com.selmeria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class BackendServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(new InetSocketAddress(port));
		System.out.println("backend stand-in listening on http://localhost:" + server.getPort());
	}

	/** Starts on a loopback port (0 = any free one). */
	public static BackendServer start(int port) throws IOException {
		return start(new InetSocketAddress("127.0.0.1", port));
	}

	private static BackendServer start(InetSocketAddress address) throws IOException {
		BackendServer backend = new BackendServer();
		backend.http = HttpServer.create(address, 0);
		backend.http.createContext("/", backend::handle);
		backend.http.start();
		return backend;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- data ----

	static class User {
		long id;
		String name, email = "", phone, password, city = "", tempCity = "", uid, clientNumber, clientPwd;
		String avatar = "", thumbAvatar = "", createdAt, updatedAt;
		Set<Long> followed = new TreeSet<Long>(), followers = new TreeSet<Long>();
	}

	static class UserRequest {
		long id, fromUserId, toUserId;
		String key, parameter, status = "pending", event = "", proveTime = "", createdAt, updatedAt;
	}

	static class Notification {
		long id, userId, senderId;
		String code, subject, body, createdAt, updatedAt;
	}

	static class Health {
		long id, userId;
		int heartRate, systolic, diastolic, bloodSugar;
		String checkTime;
	}

	static class Micropost {
		long id, userId;
		String content, createdAt, updatedAt;
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
	}

	static class Comment {
		long id, micropostId, userId;
		String content, createdAt, updatedAt;
	}

	static class Like {
		long id, micropostId, userId;
		String createdAt, updatedAt;
	}

	static class Remind {
		long id, userId, remindeeId;
		String name, remindTime, repeatType, times = "0", ringtone = "", createdAt, updatedAt;
	}

	static class Upload {
		byte[] data;
		String type;
	}

	private HttpServer http;
	private long nextId = 1;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, User> users = new TreeMap<Long, User>();
	private final Map<String, Long> accessTokens = new HashMap<String, Long>();
	private final Set<String> registerTokens = new HashSet<String>();
	private final Set<String> usedNonces = new HashSet<String>();
	private final Map<Long, UserRequest> requests = new TreeMap<Long, UserRequest>();
	private final Map<Long, Notification> notifications = new TreeMap<Long, Notification>();
	private final Map<Long, Health> healths = new TreeMap<Long, Health>();
	private final Map<Long, Micropost> microposts = new TreeMap<Long, Micropost>();
	private final Map<Long, Comment> comments = new TreeMap<Long, Comment>();
	private final Map<Long, Like> likes = new TreeMap<Long, Like>();
	private final Map<Long, Remind> reminds = new TreeMap<Long, Remind>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();

	/** The app's current release, answered by GET /api/v1/version. */
	String version = "1", versionDescription = "First release", versionFile = "/uploads/foogyc.apk";

	// ---- HTTP ----

	static class Reply extends RuntimeException {
		final int status;
		final String body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, String body) {
			super(null, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	static class Request {
		String method, path;
		String[] parts;
		Map<String, String> params = new HashMap<String, String>();
		byte[] body;
		String token;

		String param(String key) {
			return params.get(key);
		}

		String required(String key) {
			String value = params.get(key);
			if (value == null || value.isEmpty())
				throw new Reply(422, key + " is required");
			return value;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		byte[] raw = null;
		String type = "application/json; charset=utf-8";
		try {
			Request request = read(exchange);
			if (request.path.startsWith("/uploads/")) {
				Upload upload;
				synchronized (this) {
					upload = uploads.get(request.path);
				}
				if (upload == null)
					throw new Reply(404, "no such file");
				reply = new Reply(200, null);
				raw = upload.data;
				type = upload.type;
			} else {
				synchronized (this) {
					reply = route(request);
				}
			}
		} catch (Reply r) {
			reply = r;
		} catch (NumberFormatException e) {
			reply = new Reply(422, "not a number: " + e.getMessage());
		}
		if (raw == null) {
			raw = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
			if (reply.status >= 300 || !(reply.body.startsWith("{") || reply.body.startsWith("[")))
				type = "text/plain; charset=utf-8";
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
		exchange.getResponseHeaders().set("Content-Type", type);
		for (Map.Entry<String, String> h : reply.headers.entrySet())
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		exchange.sendResponseHeaders(reply.status, raw.length == 0 ? -1 : raw.length);
		OutputStream out = exchange.getResponseBody();
		out.write(raw);
		out.close();
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		request.parts = request.path.replaceAll("^/+|/+$", "").split("/");
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		request.body = bytes.toByteArray();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.toLowerCase(Locale.US).startsWith("bearer "))
			request.token = auth.substring(7).trim();
		return request;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private Reply route(Request r) {
		String[] p = r.parts;
		if (p.length < 3 || !p[0].equals("api") || !p[1].equals("v1"))
			throw new Reply(404, "no such path");
		String res = p[2];
		String id = p.length > 3 ? p[3] : null;
		String sub = p.length > 4 ? p[4] : null;
		String m = r.method;
		if (res.equals("tokens") && m.equals("POST") && id == null)
			return registerToken(r);
		if (res.equals("oauth") && "token".equals(id) && m.equals("POST"))
			return login(r);
		if (res.equals("passwords") && m.equals("PUT") && id == null)
			return resetPassword(r);
		if (res.equals("version") && m.equals("GET"))
			return ok(200, Json.write(versionJson()));
		if (res.equals("users") && id == null && m.equals("POST"))
			return register(r);
		User me = me(r);
		if (res.equals("users")) {
			if (id == null && m.equals("GET"))
				return escaped(ok(200, Json.write(searchUsers(me, r.param("q")))));
			if (id == null)
				throw new Reply(404, "no such path");
			User user = id.equals("me") ? me : user(Long.parseLong(id));
			if (sub == null && m.equals("GET"))
				return ok(200, Json.write(userJson(user, user == me)));
			if (sub == null && m.equals("PUT"))
				return updateUser(me, user, r);
			if ("avatar".equals(sub) && m.equals("POST") && user == me)
				return uploadAvatar(me, r);
			if ("follow".equals(sub) && m.equals("DELETE"))
				return unfollow(me, user);
			if ("user_healths".equals(sub) && m.equals("GET"))
				return userHealths(me, user, r.param("range"));
		}
		if (res.equals("user_requests")) {
			if (id == null && m.equals("POST"))
				return escaped(sendUserRequest(me, r));
			if (id == null && m.equals("GET"))
				return escaped(listUserRequests(me));
			if (id != null && m.equals("PUT"))
				return escaped(answerUserRequest(me, Long.parseLong(id), r.param("status")));
		}
		if (res.equals("notifications")) {
			if (id == null && m.equals("GET"))
				return listNotifications(me);
			if (id != null && m.equals("DELETE"))
				return deleteNotification(me, Long.parseLong(id));
		}
		if (res.equals("user_healths")) {
			if (id == null && m.equals("POST"))
				return addHealth(me, r);
			if (id == null && m.equals("GET"))
				return pageOfHealths(me, r);
		}
		if (res.equals("microposts")) {
			if (id == null && m.equals("GET"))
				return feed(me, r);
			if (id == null && m.equals("POST"))
				return postMicropost(me, r);
			if (id == null)
				throw new Reply(404, "no such path");
			Micropost post = micropost(Long.parseLong(id));
			if (sub == null && m.equals("DELETE"))
				return deleteMicropost(me, post);
			if ("images".equals(sub) && m.equals("POST"))
				return addImage(me, post, r);
			if ("comments".equals(sub) && m.equals("GET"))
				return listComments(post);
			if ("comments".equals(sub) && m.equals("POST"))
				return addComment(me, post, r);
			if ("likes".equals(sub) && m.equals("GET"))
				return listLikes(post);
			if ("likes".equals(sub) && m.equals("POST"))
				return like(me, post);
			if ("likes".equals(sub) && m.equals("DELETE"))
				return unlike(me, post);
		}
		if (res.equals("comments") && id != null && m.equals("DELETE"))
			return deleteComment(me, Long.parseLong(id));
		if (res.equals("reminds")) {
			if (id == null && m.equals("GET"))
				return listReminds(me);
			if (id == null && m.equals("POST"))
				return saveRemind(me, new Remind(), r, 201);
			if (id == null)
				throw new Reply(404, "no such path");
			Remind remind = reminds.get(Long.parseLong(id));
			if (remind == null || remind.userId != me.id)
				throw new Reply(404, "no such reminder");
			if (m.equals("PUT"))
				return saveRemind(me, remind, r, 200);
			if (m.equals("DELETE")) {
				reminds.remove(remind.id);
				return ok(200, "true");
			}
		}
		throw new Reply(404, "no such path");
	}

	// ---- account ----

	private Reply registerToken(Request r) {
		String nonce = r.required("nonce");
		r.required("timestamp");
		if (!usedNonces.add(nonce))
			throw new Reply(409, "request already used");
		String token = randomHex(16);
		registerTokens.add(token);
		return ok(201, token);
	}

	private Reply register(Request r) {
		if (!registerTokens.remove(r.param("token")))
			throw new Reply(403, "invalid register token");
		String phone = r.required("phone");
		for (User u : users.values())
			if (u.phone.equals(phone))
				throw new Reply(422, "phone already registered");
		User user = new User();
		user.id = nextId++;
		user.name = r.required("name");
		user.password = r.required("password");
		user.phone = phone;
		user.email = r.param("email") == null ? "" : r.param("email");
		user.uid = String.valueOf(100000 + user.id);
		user.clientNumber = String.valueOf(60000000000L + user.id);
		user.clientPwd = randomHex(4);
		user.createdAt = user.updatedAt = now();
		users.put(user.id, user);
		return ok(201, Json.write(userJson(user, true)));
	}

	private Reply login(Request r) {
		String account = r.required("username");
		String password = r.required("password");
		for (User u : users.values()) {
			if ((account.equals(u.name) || account.equals(u.phone) || account.equalsIgnoreCase(u.email))
					&& password.equals(u.password)) {
				String token = randomHex(16);
				accessTokens.put(token, u.id);
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("access_token", token);
				json.put("token_type", "bearer");
				json.put("refresh_token", randomHex(16));
				return ok(200, Json.write(json));
			}
		}
		throw new Reply(401, "wrong account or password");
	}

	private Reply resetPassword(Request r) {
		String nonce = r.required("nonce");
		r.required("timestamp");
		String phone = r.required("phone");
		String password = r.required("password");
		if (!usedNonces.add(nonce))
			throw new Reply(409, "request already used");
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				u.password = password;
				u.updatedAt = now();
				return ok(200, "true");
			}
		}
		throw new Reply(404, "no account with this phone");
	}

	private User me(Request r) {
		Long id = r.token == null ? null : accessTokens.get(r.token);
		if (id == null)
			throw new Reply(401, "not logged in");
		return users.get(id);
	}

	private User user(long id) {
		User user = users.get(id);
		if (user == null)
			throw new Reply(404, "no such user");
		return user;
	}

	private Reply updateUser(User me, User user, Request r) {
		if (user != me)
			throw new Reply(403, "only your own details can be changed");
		String[] keys = { "name", "email", "phone", "temp_city" };
		for (String key : keys) {
			String value = r.param(key);
			if (value == null)
				continue;
			if (key.equals("name"))
				me.name = value;
			else if (key.equals("email"))
				me.email = value;
			else if (key.equals("phone"))
				me.phone = value;
			else
				me.tempCity = value;
			me.updatedAt = now();
			return ok(200, Json.write(userJson(me, true)));
		}
		throw new Reply(422, "name, email, phone or temp_city expected");
	}

	private Reply uploadAvatar(User me, Request r) {
		String base = "/uploads/avatars/" + me.id + "/" + safeName(r.param("filename"));
		me.avatar = store(base, r.body);
		me.thumbAvatar = storeScaled(base, "thumb_", r.body, 100);
		me.updatedAt = now();
		return ok(200, Json.write(userJson(me, true)));
	}

	private List<Object> searchUsers(User me, String query) {
		List<Object> found = new ArrayList<Object>();
		String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
		if (q.isEmpty())
			return found;
		for (User u : users.values())
			if (u != me && (u.name.toLowerCase(Locale.ROOT).contains(q) || u.phone.contains(q)))
				found.add(userJson(u, false));
		return found;
	}

	private Reply unfollow(User me, User user) {
		if (!me.followed.contains(user.id) && !me.followers.contains(user.id))
			throw new Reply(404, "not a friend");
		me.followed.remove(user.id);
		me.followers.remove(user.id);
		user.followed.remove(me.id);
		user.followers.remove(me.id);
		return ok(200, Json.write(userJson(me, true)));
	}

	private Map<String, Object> userJson(User u, boolean self) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", u.id);
		json.put("email", u.email);
		json.put("name", u.name);
		json.put("uid", u.uid);
		json.put("phone", u.phone);
		json.put("city", u.city);
		json.put("temp_city", u.tempCity);
		json.put("created_at", u.createdAt);
		json.put("updated_at", u.updatedAt);
		json.put("clientnumber", u.clientNumber);
		if (self)
			json.put("clientpwd", u.clientPwd);
		json.put("avatar", urlJson(u.avatar, "thumb", urlJson(u.thumbAvatar)));
		json.put("followed_user_ids", new ArrayList<Object>(u.followed));
		json.put("follower_ids", new ArrayList<Object>(u.followers));
		return json;
	}

	private Map<String, Object> versionJson() {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("version", version);
		json.put("category", "android");
		json.put("description", versionDescription);
		json.put("download_file", urlJson(versionFile));
		json.put("created_at", "2016-01-01T00:00:00.000Z");
		json.put("updated_at", "2016-01-01T00:00:00.000Z");
		return json;
	}

	// ---- friends and requests ----

	private Reply sendUserRequest(User me, Request r) {
		User to = user(Long.parseLong(r.required("to_user_id")));
		if (to == me || me.followed.contains(to.id))
			throw new Reply(422, "already a friend");
		UserRequest q = new UserRequest();
		q.id = nextId++;
		q.fromUserId = me.id;
		q.toUserId = to.id;
		q.key = r.required("key");
		q.parameter = r.param("parameter") == null ? "" : r.param("parameter");
		q.createdAt = q.updatedAt = now();
		requests.put(q.id, q);
		notify(to.id, me.id, "user_request", me.name, q.parameter);
		return ok(201, Json.write(requestJson(q)));
	}

	private Reply listUserRequests(User me) {
		List<Object> list = new ArrayList<Object>();
		for (UserRequest q : requests.values())
			if (q.toUserId == me.id)
				list.add(requestJson(q));
		return ok(200, Json.write(list));
	}

	private Reply answerUserRequest(User me, long id, String status) {
		UserRequest q = requests.get(id);
		if (q == null || q.toUserId != me.id)
			throw new Reply(404, "no such request");
		if (!"proved".equals(status) && !"unproved".equals(status))
			throw new Reply(422, "status must be proved or unproved");
		if (!q.status.equals("pending"))
			throw new Reply(422, "request already answered");
		q.status = status;
		q.proveTime = q.updatedAt = now();
		User from = users.get(q.fromUserId);
		if (status.equals("proved")) {
			from.followed.add(me.id);
			from.followers.add(me.id);
			me.followed.add(from.id);
			me.followers.add(from.id);
		}
		notify(from.id, me.id, "user_request_handle", me.name, status);
		return ok(200, Json.write(requestJson(q)));
	}

	private static Map<String, Object> requestJson(UserRequest q) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", q.id);
		json.put("from_user_id", q.fromUserId);
		json.put("to_user_id", q.toUserId);
		json.put("parameter", q.parameter);
		json.put("status", q.status);
		json.put("event", q.event);
		json.put("prove_time", q.proveTime);
		json.put("key", q.key);
		json.put("created_at", q.createdAt);
		json.put("updated_at", q.updatedAt);
		return json;
	}

	// ---- notifications ----

	private void notify(long userId, long senderId, String code, String subject, String body) {
		Notification n = new Notification();
		n.id = nextId++;
		n.userId = userId;
		n.senderId = senderId;
		n.code = code;
		n.subject = subject;
		n.body = body;
		n.createdAt = n.updatedAt = now();
		notifications.put(n.id, n);
	}

	private Reply listNotifications(User me) {
		List<Object> list = new ArrayList<Object>();
		for (Notification n : newestFirst(notifications.values()))
			if (n.userId == me.id) {
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put("id", n.id);
				json.put("sender_id", n.senderId);
				json.put("notification_code", n.code);
				json.put("subject", n.subject);
				json.put("body", n.body);
				json.put("created_at", n.createdAt);
				json.put("updated_at", n.updatedAt);
				list.add(json);
			}
		return ok(200, Json.write(list));
	}

	private Reply deleteNotification(User me, long id) {
		Notification n = notifications.get(id);
		if (n == null || n.userId != me.id)
			throw new Reply(404, "no such notification");
		notifications.remove(id);
		return ok(200, "true");
	}

	// ---- health ----

	private Reply addHealth(User me, Request r) {
		Health h = new Health();
		h.id = nextId++;
		h.userId = me.id;
		h.heartRate = Integer.parseInt(r.required("heart_rate"));
		h.systolic = Integer.parseInt(r.required("systolic"));
		h.diastolic = Integer.parseInt(r.required("diastolic"));
		h.bloodSugar = r.param("blood_sugar") == null ? 0 : Integer.parseInt(r.param("blood_sugar"));
		h.checkTime = r.required("check_time");
		if (!h.checkTime.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.000Z"))
			throw new Reply(422, "check_time must look like 2016-01-31T08:30:00.000Z");
		healths.put(h.id, h);
		return ok(201, Json.write(healthJson(h)));
	}

	/** A user's readings, newest first. */
	private List<Health> readings(long userId) {
		List<Health> list = new ArrayList<Health>();
		for (Health h : healths.values())
			if (h.userId == userId)
				list.add(h);
		list.sort((a, b) -> b.checkTime.compareTo(a.checkTime));
		return list;
	}

	/** The home feed: the current user's and followed users' readings, newest first. */
	private Reply pageOfHealths(User me, Request r) {
		List<Health> list = readings(me.id);
		for (long id : me.followed)
			list.addAll(readings(id));
		list.sort((a, b) -> b.checkTime.compareTo(a.checkTime));
		List<Object> all = new ArrayList<Object>();
		for (Health h : list)
			all.add(healthJson(h));
		return page(all, r);
	}

	private Reply userHealths(User me, User user, String range) {
		if (user != me && !me.followed.contains(user.id) && !me.followers.contains(user.id))
			throw new Reply(403, "not a friend");
		List<Object> list = new ArrayList<Object>();
		if (range == null || range.equals("0")) {
			for (Health h : readings(user.id))
				list.add(healthJson(h));
		} else if (range.equals("2") || range.equals("3")) {
			int length = range.equals("2") ? 10 : 7;
			Map<String, List<Health>> groups = new TreeMap<String, List<Health>>(); // oldest first
			for (Health h : readings(user.id))
				groups.computeIfAbsent(h.checkTime.substring(0, length), k -> new ArrayList<Health>()).add(h);
			for (Map.Entry<String, List<Health>> g : groups.entrySet()) {
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				json.put(range.equals("2") ? "date" : "month", g.getKey());
				int hr = 0, sys = 0, dia = 0, sugar = 0, n = g.getValue().size();
				for (Health h : g.getValue()) {
					hr += h.heartRate;
					sys += h.systolic;
					dia += h.diastolic;
					sugar += h.bloodSugar;
				}
				json.put("heart_rate", Math.round((float) hr / n));
				json.put("systolic", Math.round((float) sys / n));
				json.put("diastolic", Math.round((float) dia / n));
				json.put("blood_sugar", Math.round((float) sugar / n));
				list.add(json);
			}
		} else {
			throw new Reply(422, "range must be 0, 2 or 3");
		}
		return ok(200, Json.write(list));
	}

	private static Map<String, Object> healthJson(Health h) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", h.id);
		json.put("user_id", h.userId);
		json.put("heart_rate", h.heartRate);
		json.put("systolic", h.systolic);
		json.put("diastolic", h.diastolic);
		json.put("blood_sugar", h.bloodSugar);
		json.put("check_time", h.checkTime);
		return json;
	}

	// ---- moments ----

	private Micropost micropost(long id) {
		Micropost post = microposts.get(id);
		if (post == null)
			throw new Reply(404, "no such moment");
		return post;
	}

	private Reply feed(User me, Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Micropost post : newestFirst(microposts.values()))
			if (post.userId == me.id || me.followed.contains(post.userId))
				list.add(micropostJson(post));
		return page(list, r);
	}

	private Reply postMicropost(User me, Request r) {
		checkSelf(me, r);
		Micropost post = new Micropost();
		post.id = nextId++;
		post.userId = me.id;
		post.content = r.required("content");
		post.createdAt = post.updatedAt = now();
		microposts.put(post.id, post);
		return ok(201, Json.write(micropostJson(post)));
	}

	private Reply deleteMicropost(User me, Micropost post) {
		if (post.userId != me.id)
			throw new Reply(403, "not your moment");
		microposts.remove(post.id);
		comments.values().removeIf(c -> c.micropostId == post.id);
		likes.values().removeIf(l -> l.micropostId == post.id);
		return ok(200, "true");
	}

	private Reply addImage(User me, Micropost post, Request r) {
		if (post.userId != me.id)
			throw new Reply(403, "not your moment");
		long id = nextId++;
		String base = "/uploads/images/" + id + "/" + safeName(r.param("filename"));
		Map<String, Object> file = urlJson(store(base, r.body));
		file.put("medium", urlJson(storeScaled(base, "medium_", r.body, 400)));
		file.put("thumb", urlJson(storeScaled(base, "thumb_", r.body, 100)));
		Map<String, Object> image = new LinkedHashMap<String, Object>();
		image.put("id", id);
		image.put("file", file);
		post.images.add(image);
		post.updatedAt = now();
		return ok(201, Json.write(image));
	}

	private Reply listComments(Micropost post) {
		List<Object> list = new ArrayList<Object>();
		for (Comment c : comments.values())
			if (c.micropostId == post.id)
				list.add(commentJson(c));
		return ok(200, Json.write(list));
	}

	private Reply addComment(User me, Micropost post, Request r) {
		checkSelf(me, r);
		Comment c = new Comment();
		c.id = nextId++;
		c.micropostId = post.id;
		c.userId = me.id;
		c.content = r.required("content");
		c.createdAt = c.updatedAt = now();
		comments.put(c.id, c);
		return ok(201, Json.write(commentJson(c)));
	}

	private Reply deleteComment(User me, long id) {
		Comment c = comments.get(id);
		if (c == null)
			throw new Reply(404, "no such comment");
		Micropost post = microposts.get(c.micropostId);
		if (c.userId != me.id && (post == null || post.userId != me.id))
			throw new Reply(403, "not your comment");
		comments.remove(id);
		return ok(200, "true");
	}

	private Reply listLikes(Micropost post) {
		List<Object> list = new ArrayList<Object>();
		for (Like l : likes.values())
			if (l.micropostId == post.id)
				list.add(likeJson(l));
		return ok(200, Json.write(list));
	}

	private Reply like(User me, Micropost post) {
		for (Like l : likes.values())
			if (l.micropostId == post.id && l.userId == me.id)
				throw new Reply(422, "already liked");
		Like l = new Like();
		l.id = nextId++;
		l.micropostId = post.id;
		l.userId = me.id;
		l.createdAt = l.updatedAt = now();
		likes.put(l.id, l);
		return ok(201, Json.write(likeJson(l)));
	}

	private Reply unlike(User me, Micropost post) {
		for (Iterator<Like> it = likes.values().iterator(); it.hasNext();) {
			Like l = it.next();
			if (l.micropostId == post.id && l.userId == me.id) {
				it.remove();
				return ok(200, "true");
			}
		}
		throw new Reply(404, "not liked");
	}

	private Map<String, Object> micropostJson(Micropost post) {
		int likeCount = 0, commentCount = 0;
		for (Like l : likes.values())
			if (l.micropostId == post.id)
				likeCount++;
		for (Comment c : comments.values())
			if (c.micropostId == post.id)
				commentCount++;
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", post.id);
		json.put("content", post.content);
		json.put("user_id", post.userId);
		json.put("likes_count", likeCount);
		json.put("comments_count", commentCount);
		json.put("created_at", post.createdAt);
		json.put("updated_at", post.updatedAt);
		json.put("images", new ArrayList<Object>(post.images));
		return json;
	}

	private static Map<String, Object> commentJson(Comment c) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", c.id);
		json.put("content", c.content);
		json.put("micropost_id", c.micropostId);
		json.put("user_id", c.userId);
		json.put("created_at", c.createdAt);
		json.put("updated_at", c.updatedAt);
		return json;
	}

	private static Map<String, Object> likeJson(Like l) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", l.id);
		json.put("micropost_id", l.micropostId);
		json.put("user_id", l.userId);
		json.put("created_at", l.createdAt);
		json.put("updated_at", l.updatedAt);
		return json;
	}

	// ---- reminders ----

	private Reply listReminds(User me) {
		List<Object> list = new ArrayList<Object>();
		for (Remind remind : reminds.values())
			if (remind.userId == me.id)
				list.add(remindJson(remind));
		return ok(200, Json.write(list));
	}

	private Reply saveRemind(User me, Remind remind, Request r, int status) {
		User remindee = user(Long.parseLong(r.required("remindee_id")));
		if (remindee != me && !me.followed.contains(remindee.id) && !me.followers.contains(remindee.id))
			throw new Reply(403, "not a friend");
		remind.remindeeId = remindee.id;
		remind.name = r.required("name");
		remind.remindTime = r.required("remind_time");
		remind.repeatType = r.param("repeat_type") == null ? "0" : r.param("repeat_type");
		remind.updatedAt = now();
		if (remind.id == 0) {
			remind.id = nextId++;
			remind.userId = me.id;
			remind.createdAt = remind.updatedAt;
			if (r.body.length > 0 && r.param("filename") != null)
				remind.ringtone = store("/uploads/ringtones/" + remind.id + "/" + safeName(r.param("filename")), r.body);
			reminds.put(remind.id, remind);
			notify(remindee.id, me.id, "remind", remind.name, remind.remindTime);
		}
		return ok(status, Json.write(remindJson(remind)));
	}

	private static Map<String, Object> remindJson(Remind remind) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", remind.id);
		json.put("name", remind.name);
		json.put("remind_time", remind.remindTime);
		json.put("remindee_id", remind.remindeeId);
		json.put("repeat_type", remind.repeatType);
		json.put("times", remind.times);
		json.put("created_at", remind.createdAt);
		json.put("updated_at", remind.updatedAt);
		json.put("ringtone", urlJson(remind.ringtone));
		return json;
	}

	// ---- helpers ----

	private static Reply ok(int status, String body) {
		return new Reply(status, body);
	}

	/** Bodies the app URL-decodes before parsing (user requests, user search): '%' and '+' are escaped. */
	private static Reply escaped(Reply reply) {
		Reply escaped = new Reply(reply.status, reply.body.replace("%", "%25").replace("+", "%2B"));
		escaped.headers.putAll(reply.headers);
		return escaped;
	}

	private static Reply page(List<Object> all, Request r) {
		int page = r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
		int perPage = r.param("per_page") == null ? 15 : Math.max(1, Integer.parseInt(r.param("per_page")));
		int from = Math.min(all.size(), (page - 1) * perPage);
		Reply reply = ok(200, Json.write(all.subList(from, Math.min(all.size(), from + perPage))));
		reply.headers.put("Total", String.valueOf(all.size()));
		return reply;
	}

	private static void checkSelf(User me, Request r) {
		if (r.param("user_id") != null && Long.parseLong(r.param("user_id")) != me.id)
			throw new Reply(403, "user_id is not the signed-in user");
	}

	private static <T> List<T> newestFirst(Collection<T> byId) {
		List<T> list = new ArrayList<T>(byId);
		java.util.Collections.reverse(list);
		return list;
	}

	private static Map<String, Object> urlJson(String url, Object... more) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("url", url);
		for (int i = 0; i + 1 < more.length; i += 2)
			json.put((String) more[i], more[i + 1]);
		return json;
	}

	private String store(String path, byte[] data) {
		if (data.length == 0)
			throw new Reply(422, "empty file");
		Upload upload = new Upload();
		upload.data = data;
		String lower = path.toLowerCase(Locale.ROOT);
		upload.type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? "image/jpeg" : lower.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
		uploads.put(path, upload);
		return path;
	}

	/** A copy at most size pixels wide (the original bytes when they are no readable image). */
	private String storeScaled(String path, String prefix, byte[] data, int size) {
		int slash = path.lastIndexOf('/') + 1;
		String scaledPath = path.substring(0, slash) + prefix + path.substring(slash);
		byte[] scaled = data;
		try {
			java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null && image.getWidth() > size) {
				int height = Math.max(1, image.getHeight() * size / image.getWidth());
				java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(size, height,
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				small.getGraphics().drawImage(image, 0, 0, size, height, null);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(small, path.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg", out);
				scaled = out.toByteArray();
			}
		} catch (IOException | RuntimeException e) {
			scaled = data;
		}
		return store(scaledPath, scaled);
	}

	private static String safeName(String name) {
		return name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private String randomHex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON. */
	static class Json {
		static String write(Object value) {
			StringBuilder sb = new StringBuilder();
			write(value, sb);
			return sb.toString();
		}

		private static void write(Object value, StringBuilder sb) {
			if (value == null) {
				sb.append("null");
			} else if (value instanceof Number || value instanceof Boolean) {
				sb.append(value);
			} else if (value instanceof Map) {
				sb.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					sb.append(sep);
					write(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
					sep = ",";
				}
				sb.append('}');
			} else if (value instanceof Collection) {
				sb.append('[');
				String sep = "";
				for (Object item : (Collection<?>) value) {
					sb.append(sep);
					write(item, sb);
					sep = ",";
				}
				sb.append(']');
			} else {
				sb.append('"');
				for (char c : value.toString().toCharArray()) {
					if (c == '"' || c == '\\')
						sb.append('\\').append(c);
					else if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
				}
				sb.append('"');
			}
		}
	}
}
