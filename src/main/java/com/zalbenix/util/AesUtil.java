/*
 * Encrypts text with a fixed key. encode builds a fresh Cipher on every call, encodes the text as
 * UTF-8 and returns the ciphertext as single-line Base64.
 */
package com.zalbenix.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key the server shares, Base64 out: signs the SMS request.
 */
public class AesUtil {

	private static final String KEY = "AES_KEY_16_BYTES";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static AesUtil instance;

	/**
	 * Created lazily; it holds no state, so every caller shares the one instance.
	 */
	public static synchronized AesUtil getInstance() {
		if (instance == null) {
			instance = new AesUtil();
		}
		return instance;
	}

	public String encode(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any cipher failure comes out as an unchecked exception, so callers need no try
			// block.
			throw new IllegalStateException(e);
		}
	}
}
