/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hexadecimal.
 */
package com.ww.util;

import java.security.MessageDigest;

public class MD5Utils {

	/** 32位小写MD5 */
	public static String encodeByMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads, so
				// 0x0a becomes "0a" and each of the 16 bytes gives 2 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked, so a null result means only a null input.
			throw new RuntimeException(e);
		}
	}
}
