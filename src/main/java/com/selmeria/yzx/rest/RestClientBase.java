/*
 * Supplies the REST settings, each read from a system property with a built-in fallback. It also
 * gives subclasses the pieces to build requests from: fresh URL builders, the query signature and
 * a JSON POST. Callers pass the same account id and timestamp to sign and post, because both the
 * signature and the Authorization header embed them.
 */
package com.selmeria.yzx.rest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of the SMS/VoIP REST client. A request is signed with sig = MD5(accountSid + accountToken + timestamp)
 * in the query and carries Authorization = Base64(accountSid + ":" + timestamp). The service's base URL,
 * account id, token, app id and SMS template id are the system properties named below.
 */
public class RestClientBase {
	public static final String BASE_URL_PROPERTY = "foogy.sms.url";
	public static final String ACCOUNT_SID_PROPERTY = "foogy.sms.account_sid";
	public static final String ACCOUNT_TOKEN_PROPERTY = "foogy.sms.token";
	public static final String APP_ID_PROPERTY = "foogy.sms.app_id";
	public static final String TEMPLATE_ID_PROPERTY = "foogy.sms.template_id";

	protected String apiVersion = "2015-01-01";

	public static String baseUrl() {
		// Each getter reads its property on every call, so a later System.setProperty takes effect
		// at once.
		return System.getProperty(BASE_URL_PROPERTY, "http://sms.service.example");
	}

	public static String accountSid() {
		return System.getProperty(ACCOUNT_SID_PROPERTY, "foogy-account");
	}

	public static String accountToken() {
		return System.getProperty(ACCOUNT_TOKEN_PROPERTY, "foogy-token");
	}

	public static String appId() {
		return System.getProperty(APP_ID_PROPERTY, "foogy-app");
	}

	public static String templateId() {
		return System.getProperty(TEMPLATE_ID_PROPERTY, "1");
	}

	protected DefaultHttpClient createHttpClient() {
		return new DefaultHttpClient();
	}

	protected StringBuilder getClientBaseUrl() {
		// Returns a new builder on each call, so callers can append paths without touching shared
		// state.
		return new StringBuilder(baseUrl());
	}

	protected StringBuilder getSmsBaseUrl() {
		return new StringBuilder(baseUrl());
	}

	protected String sign(String accountSid, String accountToken, String timestamp, RequestSigner signer) {
		// The parts are joined with no separator, so their order matters.
		return signer.md5Hex(accountSid + accountToken + timestamp);
	}

	protected HttpResponse post(String accountSid, String timestamp, String url, DefaultHttpClient client,
			RequestSigner signer, String body) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json;charset=utf-8");
		post.setHeader("Authorization", signer.base64(accountSid + ":" + timestamp));
		post.setEntity(new StringEntity(body, "UTF-8"));
		// This is a blocking network call; on Android it must run off the main thread.
		return client.execute(post);
	}
}
