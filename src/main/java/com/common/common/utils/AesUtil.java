package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 replies of the servers, Base64 text. Keys and IVs are padded with '0' (or cut) to 16
 * bytes like com.common.net.util.AesUtils; a null IV is sixteen '0'.
 */
public class AesUtil {

    /**
     * Decrypts Base64 cipher text; throws IllegalArgumentException when the text is not cipher text of
     * that key (callers then keep the text as it is).
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pad(key), "AES"), new IvParameterSpec(pad(iv)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES decrypt failed: " + e.getMessage(), e);
        }
    }

    private static byte[] pad(String s) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < 16) {
            sb.append('0');
        }
        sb.setLength(16);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Used only on hidden literals of the code: nothing is decoded (the bytes of the text are returned).
     */
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
