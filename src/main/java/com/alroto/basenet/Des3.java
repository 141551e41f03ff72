/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using a fixed key and
 * IV, and carries the ciphertext as Base64. Empty input and any failure both give an empty string,
 * so callers cannot tell them apart.
 */
package com.alroto.basenet;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/*
*描述:  3DES加解密（DESede/CBC/PKCS5Padding，Base64文本）
*/
public class Des3 {

    private final static String SECRET_KEY = "AlrotoOutsourceHosp!2018";
    private final static String IV = "alroto18";

    public static String encode(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String encryptText) {
        if (TextUtils.isEmpty(encryptText)) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fresh Cipher on each call, since a Cipher carries state between init and doFinal.
     * DESedeKeySpec uses the first 24 bytes of the key, and CBC needs an 8-byte IV.
     */
    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
