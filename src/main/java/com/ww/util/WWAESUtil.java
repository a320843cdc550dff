/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding and returns the raw ciphertext
 * bytes.
 */
package com.ww.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密请求签名；密钥为占位值，需填入真实的 16 位密钥
 */
public class WWAESUtil {

	private static final String KEY = "YOUR_AES_KEY";

	public byte[] encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// init only accepts key bytes 16, 24 or 32 long; otherwise it throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(content.getBytes("UTF-8"));
	}
}
