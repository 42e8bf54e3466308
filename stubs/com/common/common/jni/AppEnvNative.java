package com.common.common.jni;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library behind {@code com.common.common.UserAppEnv.jniCall}: the original is
 * a JNI call that no served package provides. Op "3" encrypts a request payload (ENCODE_DATA) the way the
 * clients' own reply decryption works: AES/CBC/PKCS5 with the network layer's key written in the code
 * ({@code com.common.net.util.AesUtils.DEFAULT_KEY}, padded with '0' to 16 bytes as AesUtils does) and an
 * IV of sixteen '0', then URL-safe Base64 without line breaks (the value travels in queries and forms).
 * The stand-in server undoes it with {@link #decrypt(String)}.
 */
public final class AppEnvNative {
    static final String KEY = "YOUR_AES_KEY";
    static final String IV = "0000000000000000";

    private AppEnvNative() {
    }

    /** The native entry point: op "3" encrypts {@code data}; other ops are not used by the code. */
    public static Object call(String op, String data) {
        if ("3".equals(op)) {
            return data == null ? null : encrypt(data);
        }
        return null;
    }

    public static String encrypt(String data) {
        return Base64.getUrlEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, KEY, IV,
                data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Inverse of {@link #encrypt(String)}; accepts URL-safe or standard Base64. */
    public static String decrypt(String encoded) {
        String b64 = encoded.trim().replace('+', '-').replace('/', '_').replace(' ', '-');
        return new String(cipher(Cipher.DECRYPT_MODE, KEY, IV, Base64.getUrlDecoder().decode(b64)),
                StandardCharsets.UTF_8);
    }

    /** AES/CBC/PKCS5 + standard Base64, for replies the client decrypts with its own key and IV. */
    public static String aesEncrypt(String plain, String key, String iv) {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv,
                plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] cipher(int mode, String key, String iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(pad(key), "AES"), new IvParameterSpec(pad(iv)));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES failed", e);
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
}
