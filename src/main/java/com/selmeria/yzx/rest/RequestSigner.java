package com.selmeria.yzx.rest;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for signing SMS REST requests: the upper-case MD5 hex of the signed text, and Base64 for the
 * Authorization header.
 */
public class RequestSigner {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this should not be reached.
			throw new IllegalStateException(e);
		}
	}

	public String base64(String text) {
		// NO_WRAP keeps line breaks out of the header value.
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}
}
