// The apps' DES3 traffic scheme, server side: 3DES CBC PKCS5, UTF-8 key and IV, Base64 text.
package hospital.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3 {

    public static String encode(String text, String key, String iv) {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv));
    }

    public static String decode(String text, String key, String iv) {
        return new String(cipher(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text), key, iv), StandardCharsets.UTF_8);
    }

    private static byte[] cipher(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
