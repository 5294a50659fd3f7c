/*
 * Stand-in for the SMS/VoIP REST service the app's com.selmeria.yzx.rest.SmsSender posts to: a small in-memory
 * HTTP server on the JDK's com.sun.net.httpserver, JDK only. It checks each request's signature
 * (sig = MD5(accountSid + token + timestamp), upper-case hex; Authorization = Base64(accountSid + ":" +
 * timestamp)), keeps every template SMS and prints its phone and text to its log, and creates IM clients.
 * Replies are {"resp":{"respCode":"000000",...}} on success, another respCode otherwise.
 * The account it accepts is the system properties foogy.sms.account_sid / foogy.sms.token / foogy.sms.app_id /
 * foogy.sms.template_id, with the same defaults as the app.
 *
 * Run on its own:  java stubs/src/main/java/com/selmeria/standin/SmsServer.java 8090
 * In tests:        SmsServer server = SmsServer.start(0); ... server.getPort(); server.textsTo(phone); server.stop();
 */
package com.selmeria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsServer {
	public static final String RESP_OK = "000000";
	public static final String RESP_AUTH_FAILED = "100001";
	public static final String RESP_BAD_REQUEST = "100002";

	/** The text of the one template; {1}, {2}... are the comma-separated params. */
	public static final String TEMPLATE_TEXT = "Your Foogy verification code is {1}.";

	public static class Sms {
		public final String to, text, date;

		Sms(String to, String text, String date) {
			this.to = to;
			this.text = text;
			this.date = date;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		SmsServer server = start(new InetSocketAddress(port));
		System.out.println("SMS stand-in listening on http://localhost:" + server.getPort() + " (account "
				+ server.accountSid + ", app " + server.appId + ", template " + server.templateId + ")");
	}

	/** Starts on a loopback port (0 = any free one). */
	public static SmsServer start(int port) throws IOException {
		return start(new InetSocketAddress("127.0.0.1", port));
	}

	private static SmsServer start(InetSocketAddress address) throws IOException {
		SmsServer sms = new SmsServer();
		sms.http = HttpServer.create(address, 0);
		sms.http.createContext("/", sms::handle);
		sms.http.start();
		return sms;
	}

	private HttpServer http;
	private final String accountSid = System.getProperty("foogy.sms.account_sid", "foogy-account");
	private final String accountToken = System.getProperty("foogy.sms.token", "foogy-token");
	private final String appId = System.getProperty("foogy.sms.app_id", "foogy-app");
	private final String templateId = System.getProperty("foogy.sms.template_id", "1");
	private final List<Sms> messages = new ArrayList<Sms>();
	private long nextClient = 1;

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The texts sent to a phone, oldest first. */
	public synchronized List<String> textsTo(String phone) {
		List<String> texts = new ArrayList<String>();
		for (Sms sms : messages)
			if (sms.to.equals(phone))
				texts.add(sms.text);
		return texts;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status;
		String body;
		try {
			String reply = route(exchange);
			status = 200;
			body = reply;
		} catch (Failure f) {
			status = f.status;
			body = "{\"resp\":{\"respCode\":\"" + f.code + "\",\"msg\":" + quote(f.getMessage()) + "}}";
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
		byte[] raw = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(status, raw.length);
		OutputStream out = exchange.getResponseBody();
		out.write(raw);
		out.close();
	}

	static class Failure extends RuntimeException {
		final int status;
		final String code;

		Failure(int status, String code, String message) {
			super(message, null, false, false);
			this.status = status;
			this.code = code;
		}
	}

	private synchronized String route(HttpExchange exchange) throws IOException {
		String[] p = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
		// {version}/Accounts/{sid}/Messages/templateSMS or {version}/Accounts/{sid}/Clients
		if (!exchange.getRequestMethod().equals("POST") || p.length < 4 || !p[1].equals("Accounts"))
			throw new Failure(404, RESP_BAD_REQUEST, "no such path");
		checkSignature(p[2], exchange);
		String body = read(exchange.getRequestBody());
		String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		if (p.length == 5 && p[3].equals("Messages") && p[4].equals("templateSMS")) {
			String to = field(body, "to");
			String param = field(body, "param");
			if (!appId.equals(field(body, "appId")))
				throw new Failure(400, RESP_BAD_REQUEST, "unknown appId");
			if (!templateId.equals(field(body, "templateId")))
				throw new Failure(400, RESP_BAD_REQUEST, "unknown templateId");
			if (to == null || to.isEmpty())
				throw new Failure(400, RESP_BAD_REQUEST, "to is required");
			String text = TEMPLATE_TEXT;
			String[] params = param == null ? new String[0] : param.split(",");
			for (int i = 0; i < params.length; i++)
				text = text.replace("{" + (i + 1) + "}", params[i]);
			for (String phone : to.split(",")) {
				messages.add(new Sms(phone, text, date));
				System.out.println("SMS to " + phone + ": " + text);
			}
			return "{\"resp\":{\"respCode\":\"" + RESP_OK + "\",\"templateSMS\":{\"createDate\":\"" + date
					+ "\",\"smsId\":\"" + messages.size() + "\"}}}";
		}
		if (p.length == 4 && p[3].equals("Clients")) {
			if (!appId.equals(field(body, "appId")))
				throw new Failure(400, RESP_BAD_REQUEST, "unknown appId");
			long number = 70000000000L + nextClient++;
			return "{\"resp\":{\"respCode\":\"" + RESP_OK + "\",\"client\":{\"clientNumber\":\"" + number
					+ "\",\"clientPwd\":\"" + md5(number + accountToken).substring(0, 8).toLowerCase(Locale.ROOT)
					+ "\",\"balance\":\"0\",\"createDate\":\"" + date + "\"}}}";
		}
		throw new Failure(404, RESP_BAD_REQUEST, "no such path");
	}

	private void checkSignature(String sid, HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String query = exchange.getRequestURI().getQuery();
		String timestamp = null;
		try {
			String decoded = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8);
			if (decoded.startsWith(sid + ":"))
				timestamp = decoded.substring(sid.length() + 1);
		} catch (RuntimeException e) {
		}
		if (!sid.equals(accountSid) || timestamp == null || query == null
				|| !query.equals("sig=" + md5(sid + accountToken + timestamp)))
			throw new Failure(401, RESP_AUTH_FAILED, "authentication failed");
	}

	/** A string field of the flat JSON objects the app sends. */
	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find())
			return null;
		StringBuilder sb = new StringBuilder();
		String s = m.group(1);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'u') {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
			}
		}
		return sb.toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
