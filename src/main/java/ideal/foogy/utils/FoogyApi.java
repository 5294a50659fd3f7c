/*
 * Blocking HTTP client for the backend, kept as one process-wide instance. Each request method
 * builds its request with the get/post/put/upload helpers against the base URL plus /api/v1. It
 * then runs the request in execute, which adds the stored OAuth token when auth is set, and passes
 * the result through deliver, which hands every listener a numeric code before returning it. login
 * is the only call that stores results: it saves the tokens and the user in DbManager, and later
 * authenticated calls read that account back. A null ResponseData means an IOException, not an
 * HTTP error status.
 */
package ideal.foogy.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Client of the app's backend. Each call blocks (callers run it on a worker thread), hands its result to
 * every registered listener as onResponse(code, data) on that thread and returns it; data is null when the
 * server cannot be reached. The base URL is the system property "foogy.api.url".
 */
public class FoogyApi {
	public static final String BASE_URL_PROPERTY = "foogy.api.url";
	/**
	 * Used only when foogy.api.url is unset; the property is read on every request, so setting or
	 * clearing it applies to the next call.
	 */
	public static final String DEFAULT_BASE_URL = "http://api.service.example";

	/**
	 * login reports its outcome to listeners with these codes, which sit among the other calls'
	 * numeric codes, so listeners have to tell them apart by code.
	 */
	public static final int STATUS_SUCCESS = 5;
	public static final int STATUS_FAILURE = 6;

	private static FoogyApi instance;

	/**
	 * Copy-on-write lets deliver iterate on a worker thread while listeners are added or removed
	 * elsewhere, without ConcurrentModificationException.
	 */
	private final List<ResponseCallback> listeners = new CopyOnWriteArrayList<ResponseCallback>();
	/**
	 * Replaced on every getInstance call; appContext resolves it to the application context only
	 * when a request runs.
	 */
	private Context context;

	private FoogyApi() {
	}

	/**
	 * Keeps the given context without touching it: callers include field initialisers of Activities
	 * that have no base context yet.
	 */
	public static synchronized FoogyApi getInstance(Context context) {
		if (instance == null)
			instance = new FoogyApi();
		instance.context = context;
		return instance;
	}

	public static String getBaseUrl() {
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	/** A host the code names for the backend's files (avatars, pictures, the update): the setting when set. */
	public static String host(String codeHost) {
		// Unlike getBaseUrl, the fallback is the caller's own host, so file URLs follow the same
		// property as the API.
		return System.getProperty(BASE_URL_PROPERTY, codeHost);
	}

	public void addListener(ResponseCallback listener) {
		// The contains check keeps one registration per listener, so a listener is not notified
		// twice for one call.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ResponseCallback listener) {
		listeners.remove(listener);
	}


	/** 3: a one-time register token (body), then 2: the new user. */
	public ResponseData register(String nonce, long timestamp, String email, String password, String nick,
			String phone) {
		// The token step is delivered under code 3 even when it fails; registration then stops
		// there and returns that response, so listeners never see code 2.
		ResponseData token = deliver(3, execute(post("/tokens", "nonce", nonce, "timestamp", String.valueOf(timestamp)), false));
		if (!ok(token))
			return token;
		// token.body is the raw response text, sent as it is; a null email, phone or nick is
		// dropped by pairs rather than sent empty.
		return deliver(2, execute(post("/users", "token", token.body, "email", email, "password", password,
				"name", nick, "phone", phone), false));
	}

	/**
	 * Gets the account's tokens, stores the account, fetches and stores the current user and marks the app
	 * logged in (HOST_LOGIN_KEY); then STATUS_SUCCESS with the user, else STATUS_FAILURE with the failed
	 * response (body = the server's message).
	 */
	public ResponseData login(String account, String password) {
		// Sent without auth, because this password grant is what produces the token.
		ResponseData data = execute(post("/oauth/token", "grant_type", "password", "username", account,
				"password", password), false);
		// A failed status, an unreachable server (null) or a body that does not parse all end as
		// STATUS_FAILURE with this same data.
		AccountInfo info = ok(data) ? ModelParser.parseAccountInfo(data.body) : null;
		if (info == null)
			return deliver(STATUS_FAILURE, data);
		info.setAccount(account);
		info.setPassword(password);
		DbManager db = DbManager.getInstance(appContext());
		// The account has to be saved before /users/me, because execute with auth reads the token
		// back from DbManager.
		db.saveAccount(info);
		data = execute(get("/users/me"), true);
		UserInfo user = ok(data) ? ModelParser.parseUserInfoJson(data.body) : null;
		// On this failure the tokens stay saved but HOST_LOGIN_KEY is not set.
		if (user == null)
			return deliver(STATUS_FAILURE, data);
		db.saveUser(user);
		// commit writes synchronously, so the flag is stored before login returns.
		PreferenceManager.getDefaultSharedPreferences(appContext()).edit().putInt(DbManager.HOST_LOGIN_KEY, 1)
				.commit();
		// The data delivered here is the /users/me response, not the token response.
		return deliver(STATUS_SUCCESS, data);
	}

	/** 42: body "true", or the reason it failed. */
	public ResponseData resetPassword(String nonce, long timestamp, String phone, String password) {
		return deliver(42, execute(put("/passwords", "nonce", nonce, "timestamp", String.valueOf(timestamp),
				"phone", phone, "password", password), false));
	}

	public ResponseData fetchUser(long userId) {
		return deliver(7, execute(get("/users/" + userId), true));
	}

	public ResponseData loadCurrentUser() {
		return deliver(8, execute(get("/users/me"), true));
	}

	/** key: name, email, phone or temp_city. */
	public ResponseData updateUserField(long userId, String key, String value) {
		// Sends one form field named by key, e.g. key name with value Ann gives the body name=Ann;
		// a null value sends an empty form because pairs drops it.
		return deliver(4, execute(put("/users/" + userId, key, value), true));
	}

	public ResponseData uploadAvatar(String path) {
		return deliver(9, execute(upload("/users/me/avatar", new File(path)), true));
	}

	public ResponseData checkVersion() {
		return deliver(36, execute(get("/version"), false));
	}

	/** A GET of an absolute URL, with the token when auth is set. */
	public ResponseData getRequest(String url, boolean auth) {
		// The url is used as given, without the base URL or /api/v1.
		return deliver(43, execute(new HttpGet(url), auth));
	}


	public ResponseData searchUsers(String query) {
		return deliver(35, execute(get("/users", "q", query), true));
	}

	public ResponseData sendUserRequest(String key, long toUserId, String message) {
		return deliver(24, execute(post("/user_requests", "key", key, "to_user_id", String.valueOf(toUserId),
				"parameter", message), true));
	}

	/** 25: the requests sent to the current user. */
	public ResponseData loadUserRequests() {
		return deliver(25, execute(get("/user_requests"), true));
	}

	public ResponseData agreeUserRequest(long requestId) {
		return deliver(26, execute(put("/user_requests/" + requestId, "status", "proved"), true));
	}

	public ResponseData refuseUserRequest(long requestId) {
		return deliver(27, execute(put("/user_requests/" + requestId, "status", "unproved"), true));
	}

	public ResponseData unfollowUser(long userId) {
		return deliver(21, execute(new HttpDelete(url("/users/" + userId + "/follow")), true));
	}


	public ResponseData loadNotifications() {
		return deliver(38, execute(get("/notifications"), true));
	}

	public ResponseData deleteNotification(long notificationId) {
		return deliver(39, execute(new HttpDelete(url("/notifications/" + notificationId)), true));
	}


	/** 40: the current user's and friends' readings, newest first; header Total. */
	public ResponseData loadUserHealths(int page, int perPage) {
		return deliver(40, execute(get("/user_healths", "page", String.valueOf(page), "per_page",
				String.valueOf(perPage)), true));
	}

	/** 33: range 0 readings, 2 daily and 3 monthly averages of a user. */
	public ResponseData loadHealthInfo(long userId, int range) {
		return deliver(33, execute(get("/users/" + userId + "/user_healths", "range", String.valueOf(range)), true));
	}

	public ResponseData uploadHealth(HealthsInfo info) {
		// A new formatter on each call, since SimpleDateFormat instances are not thread-safe; in
		// UTC with a literal .000Z, milliseconds are always dropped, so a reading at 12:00:01.750
		// UTC goes out as T12:00:01.000Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return deliver(41, execute(post("/user_healths", "heart_rate", String.valueOf(info.getHeartRate()),
				"systolic", String.valueOf(info.getSystolic()), "diastolic", String.valueOf(info.getDiastolic()),
				"blood_sugar", String.valueOf(info.getBloodSugar()), "check_time",
				format.format(new Date(info.getTime()))), true));
	}


	/** 10: the current user's and followed users' posts, newest first; header Total. */
	public ResponseData loadMicroposts(int perPage, int page) {
		// The parameters come in the order perPage, then page, the reverse of loadUserHealths.
		return deliver(10, execute(get("/microposts", "page", String.valueOf(page), "per_page",
				String.valueOf(perPage)), true));
	}

	public ResponseData loadComments(long micropostId) {
		return deliver(11, execute(get("/microposts/" + micropostId + "/comments"), true));
	}

	public ResponseData loadLikes(long micropostId) {
		return deliver(12, execute(get("/microposts/" + micropostId + "/likes"), true));
	}

	public ResponseData commentMicropost(long userId, long micropostId, String content) {
		return deliver(13, execute(post("/microposts/" + micropostId + "/comments", "user_id",
				String.valueOf(userId), "content", content), true));
	}

	public ResponseData deleteComment(long commentId) {
		return deliver(14, execute(new HttpDelete(url("/comments/" + commentId)), true));
	}

	public ResponseData likeMicropost(long userId, long micropostId) {
		return deliver(15, execute(post("/microposts/" + micropostId + "/likes", "user_id",
				String.valueOf(userId)), true));
	}

	public ResponseData unlikeMicropost(long micropostId) {
		return deliver(16, execute(new HttpDelete(url("/microposts/" + micropostId + "/likes")), true));
	}

	public ResponseData deleteMicropost(long micropostId) {
		return deliver(17, execute(new HttpDelete(url("/microposts/" + micropostId)), true));
	}

	/** 18: the new post (its pictures follow with uploadImage). */
	public ResponseData sendContent(long userId, String content) {
		return deliver(18, execute(post("/microposts", "user_id", String.valueOf(userId), "content", content), true));
	}

	/** 19: the picture added to a post. */
	public ResponseData uploadImage(long micropostId, String path) {
		return deliver(19, execute(upload("/microposts/" + micropostId + "/images", new File(path)), true));
	}


	/** 28: the reminders the current user set. */
	public ResponseData loadReminderEvents() {
		return deliver(28, execute(get("/reminds"), true));
	}

	public ResponseData createEvent(long remindeeId, String name, String remindTime, String repeatType, File record) {
		String[] params = { "remindee_id", String.valueOf(remindeeId), "name", name, "remind_time", remindTime,
				"repeat_type", repeatType };
		// Without a recording the fields go as a form body; with one, upload moves them into the
		// query string and the file becomes the body.
		if (record == null)
			return deliver(29, execute(post("/reminds", params), true));
		return deliver(29, execute(upload("/reminds", record, params), true));
	}

	public ResponseData updateEvent(long id, long remindeeId, String name, String remindTime, String repeatType) {
		return deliver(30, execute(put("/reminds/" + id, "remindee_id", String.valueOf(remindeeId), "name", name,
				"remind_time", remindTime, "repeat_type", repeatType), true));
	}

	public ResponseData deleteEvent(long id) {
		return deliver(31, execute(new HttpDelete(url("/reminds/" + id)), true));
	}


	private ResponseData deliver(int code, ResponseData data) {
		// Listeners run on the calling thread in registration order, before the result is
		// returned; a listener that throws stops the remaining listeners and the return.
		for (ResponseCallback listener : listeners)
			listener.onResponse(code, data);
		return data;
	}

	private static boolean ok(ResponseData data) {
		// Only 200 and 201 count as success; another 2xx such as 204 does not.
		return data != null && (data.statusCode == 200 || data.statusCode == 201);
	}

	private Context appContext() {
		// Needs a non-null context from getInstance; it is looked up when a request runs, not when
		// getInstance is called.
		return context.getApplicationContext();
	}

	private static String url(String path) {
		return getBaseUrl() + "/api/v1" + path;
	}

	private static List<NameValuePair> pairs(String... keyValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Reads key/value pairs two at a time: a trailing key without a value is ignored and a
		// pair with a null value is skipped, e.g. a,1,b,null,c gives only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			if (keyValues[i + 1] != null)
				list.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		return list;
	}

	private static HttpGet get(String path, String... query) {
		// Query values are URL-encoded as UTF-8, e.g. q a b becomes ?q=a+b; with no query
		// arguments the bare URL is used.
		return new HttpGet(query.length == 0 ? url(path) : url(path) + "?" + URLEncodedUtils.format(pairs(query), "UTF-8"));
	}

	private static HttpPost post(String path, String... form) {
		return withForm(new HttpPost(url(path)), form);
	}

	private static HttpPut put(String path, String... form) {
		return withForm(new HttpPut(url(path)), form);
	}

	private static <T extends HttpEntityEnclosingRequestBase> T withForm(T request, String... form) {
		try {
			request.setEntity(new UrlEncodedFormEntity(pairs(form), "UTF-8"));
		} catch (IOException e) {
			// The only IOException here is an unsupported charset, which UTF-8 never is, so it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return request;
	}

	/** The file is the body; its name and the other fields go in the query. */
	private static HttpPost upload(String path, File file, String... query) {
		List<NameValuePair> list = pairs(query);
		// The file's name goes into the query as filename, after the caller's fields; the body is
		// the raw file bytes, not multipart.
		list.add(new BasicNameValuePair("filename", file.getName()));
		HttpPost request = new HttpPost(url(path) + "?" + URLEncodedUtils.format(list, "UTF-8"));
		request.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
		return request;
	}

	private ResponseData execute(HttpRequestBase request, boolean auth) {
		if (auth) {
			AccountInfo account = DbManager.getInstance(appContext()).getAccount();
			// Without a saved token the request goes out unauthenticated instead of failing; token
			// abc with a null type gives Bearer abc.
			if (account != null && account.getToken() != null)
				request.setHeader("Authorization", (account.getTokenType() == null ? "Bearer" : account.getTokenType())
						+ " " + account.getToken());
		}
		// A new client for each request, and the finally block shuts its connection manager down,
		// so no connection is reused between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			ResponseData data = new ResponseData();
			data.statusCode = response.getStatusLine().getStatusCode();
			data.headers = response.getAllHeaders();
			// A response with no entity leaves body null, while status and headers are still set.
			if (response.getEntity() != null)
				data.body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
