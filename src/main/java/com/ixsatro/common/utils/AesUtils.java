package com.ixsatro.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of the key text (16, 24 or 32 bytes; the
 * callers pass the setting HttpManager.AES_KEY) and the IV is the same bytes; the cipher text is
 * Base64 without line wraps. encrypt/decrypt return null when the data is null or cannot be
 * processed (a blank or wrong-sized key included).
 */
public class AesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = key.getBytes(UTF8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw, 0, 16));
        return cipher;
    }

    public static String encrypt(String key, String data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("AesUtils", "encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String key, String data) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            LogUtils.e("AesUtils", "decrypt failed: " + e);
            return null;
        }
    }
}
