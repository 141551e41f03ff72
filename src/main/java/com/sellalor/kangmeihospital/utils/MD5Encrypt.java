/*
 * Hashes UTF-8 text with MD5 into 32 lowercase hex characters; a null text ends as
 * IllegalStateException.
 */
package com.sellalor.kangmeihospital.utils;

import java.security.MessageDigest;

/**
 * MD5摘要（十六进制小写）
 */
public class MD5Encrypt {

	public static String encryptMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff avoids negative bytes, and %02x keeps leading zeros.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
