/*
 * Encrypts text to Base64 and decrypts Base64 back to text with Triple DES in CBC mode with PKCS5
 * padding, using one fixed key and IV for both directions.
 */
package com.sellalor.kangmeihospital.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密：与服务器约定的请求参数和返回数据的加密方式
 */
public class Des3 {
	private final static String SECRET_KEY = "KangMeiHospital@2015#Key";
	private final static String IV = "kmyy2015";
	private final static Charset ENCODING = Charset.forName("UTF-8");

	public static String encode(String plainText) {
		if (plainText == null) {
			plainText = "";
		}
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, plainText.getBytes(ENCODING)), Base64.NO_WRAP);
	}

	public static String decode(String encryptText) {
		return new String(cipher(Cipher.DECRYPT_MODE, Base64.decode(encryptText, Base64.DEFAULT)), ENCODING);
	}

	private static byte[] cipher(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			// DESedeKeySpec reads the first 24 key bytes and the IV must be 8 bytes, the 3DES
			// block size; a wrong length or bad ciphertext throws and surfaces as
			// IllegalStateException.
			cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING))),
					new IvParameterSpec(IV.getBytes(ENCODING)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
